package com.zennotor.ldf.supercalendar;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Test helper: games stored as the add screen stores them, in the table the launcher creates. */
final class Games {
    private Games() {
    }

    /** The games table, made by the launcher screen's own initializeDatabase. */
    static SQLiteDatabase database() {
        Robolectric.buildActivity(SyllabusActivity.class).create().get().initializeDatabase();
        return RuntimeEnvironment.getApplication().openOrCreateDatabase("games.db", 0, null);
    }

    /** Stores a game; text is given as typed, with ' stored as " as onAdd does. Returns its id. */
    static String add(String name, String location, String date, String time, String teamA, String teamB,
                      int role, String partners, int salary, String note) {
        SQLiteDatabase db = database();
        db.execSQL("INSERT INTO games (game_name,game_location,game_date,game_time,game_teamA,game_teamB,"
                        + "game_scoreA,game_scoreB,game_role,game_partners,game_salary,game_note,game_selfevaluation)"
                        + " values (?,?,?,?,?,?,0,0,?,?,?,?,3)",
                new Object[]{q(name), q(location), date, time, q(teamA), q(teamB), role, q(partners), salary, q(note)});
        return Long.toString(android.database.DatabaseUtils.longForQuery(db, "select max(game_id) from games", null));
    }

    static String add(String name, String date, String time) {
        return add(name, "Hall", date, time, "Lions", "Tigers", 0, "Ann;Bob;Cid;f", 100, "");
    }

    /** One column of every stored game, in the order they were stored. */
    static List<String> column(String column) {
        List<String> values = new ArrayList<>();
        Cursor cursor = database().rawQuery("select " + column + " from games order by game_id", null);
        while (cursor.moveToNext()) values.add(cursor.getString(0));
        cursor.close();
        return values;
    }

    private static String q(String text) {
        return text.replace("'", "\"");
    }

    /** yyyy-MM-dd, days from today. */
    static String day(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    /** yyyy-MM-dd of the given day of the month months from this one. */
    static String dayOfMonth(int months, int day) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, months);
        c.set(Calendar.DAY_OF_MONTH, day);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }
}
