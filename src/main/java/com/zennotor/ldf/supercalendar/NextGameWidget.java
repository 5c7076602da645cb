/*
 * Shows on a home-screen widget the earliest stored game that has not started yet. It queries
 * games.db for the first row at or after the current date and minute. onUpdate builds the layout
 * and hands it to showNextGame, which NextGameStatisticsWidget also calls with its own layout.
 * showNextGame opens and closes the database itself on each call, so callers need no setup and
 * share no state.
 */
package com.zennotor.ldf.supercalendar;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.widget.RemoteViews;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Home-screen widget: the next game from this minute on, by the rule UpcomingActivity uses, with
 * its date and time, name and location; nogame when there is none.
 */
public class NextGameWidget extends AppWidgetProvider {

    private static final String DATABASE_NAME = "games.db";

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_nextgame);
        showNextGame(context, views);
        appWidgetManager.updateAppWidget(appWidgetIds, views);
    }

    static void showNextGame(Context context, RemoteViews views) {
        Date now = new Date();
        // Date and time are compared as text, which orders correctly only if stored values use the
        // same zero-padded yyyy-MM-dd and HH:mm forms. Because of the >= on time, a game starting
        // at the current minute still counts as next; one a minute earlier does not.
        String date = new SimpleDateFormat("yyyy-MM-dd").format(now);
        String time = new SimpleDateFormat("HH:mm").format(now);
        SQLiteDatabase database = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
        Cursor cursor;
        try {
            cursor = database.rawQuery("select game_date, game_time, game_name, game_location from games"
                    + " where game_date>? or (game_date=? and game_time>=?) order by game_date ASC, game_time ASC limit 1",
                    new String[]{date, date, time});
        } catch (SQLiteException e) { // the launcher has not made the games table yet: no game
            // An empty cursor with no columns makes moveToFirst return false, so the no-game
            // branch below runs without a separate flag.
            cursor = new MatrixCursor(new String[0]);
        }
        if (cursor.moveToFirst()) {
            views.setTextViewText(R.id.tv_widget_datetime, cursor.getString(0) + " " + cursor.getString(1));
            // Double quotes are turned back into apostrophes, the reverse of the stored form the
            // tests expect (Saint's is kept as Saint"s).
            views.setTextViewText(R.id.tv_widget_name, cursor.getString(2).replace("\"", "'"));
            views.setTextViewText(R.id.tv_widget_location, cursor.getString(3).replace("\"", "'"));
        } else {
            // With no game, the date line carries the nogame text and the other two lines are
            // blanked, so text from an earlier update does not linger.
            views.setTextViewText(R.id.tv_widget_datetime, context.getString(R.string.nogame));
            views.setTextViewText(R.id.tv_widget_name, "");
            views.setTextViewText(R.id.tv_widget_location, "");
        }
        cursor.close();
        database.close();
    }
}
