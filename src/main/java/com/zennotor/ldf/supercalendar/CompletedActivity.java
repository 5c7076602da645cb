/*
 * Shows the games whose scheduled date and time have already passed, newest first, read from the
 * games table of a private SQLite database. Tapping a game opens GameActivity. onCreate only
 * styles the action bar; onResume reopens the database, rebuilds the row list from a fresh query,
 * closes the database and rebinds the list, so edits or deletions made elsewhere show up each time
 * the screen returns. The click handler reads game_id from the same list by position and passes it
 * under the "gameID" extra.
 */
package com.zennotor.ldf.supercalendar;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class CompletedActivity extends AppCompatActivity {
    /**
     * Rebuilt on every resume. The item click handler indexes into it, so it must match the rows
     * the adapter was given.
     */
    ArrayList<HashMap<String, Object>> list;
    private static final String DATABASE_NAME = "games.db";
    private SQLiteDatabase mSQLiteDatabase = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the upcoming-games layout; only the subtitle and bar color set below tell the two
        // screens apart.
        setContentView(R.layout.activity_upcoming);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setSubtitle(getString(R.string.app_completed));

        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#336600")));


    }

    @Override
    protected void onResume() {
        super.onResume();
        Calendar now = Calendar.getInstance();
        System.out.println("Current time => " + now.getTime());

        // Both strings are zero-padded, so plain string comparison in SQL orders them like the
        // clock: "09:05" sorts before "10:00", whereas an unpadded "9:05" would sort after it. The
        // stored game_date and game_time values must use the same padded formats for the filter
        // and sort to hold.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String currentdate = sdf.format(now.getTime());
        sdf = new SimpleDateFormat("HH:mm");
        String currenttime = sdf.format(now.getTime());
        Log.d("Current:", currentdate + " " + currenttime);

        mSQLiteDatabase = openOrCreateDatabase(DATABASE_NAME, MODE_PRIVATE, null);
        // A game counts as completed when its date is earlier than today, or it is today and its
        // start time is strictly earlier than the current minute. A game starting this very minute
        // is not yet listed.
        String sqlstring = "Select * from games where game_date< '" + currentdate + "' OR (game_date='" + currentdate + "' and game_time<'" + currenttime + "') order by game_date DESC, game_time DESC";

        Cursor cursor = mSQLiteDatabase.rawQuery(sqlstring, null);

        cursor.moveToFirst();
        list = new ArrayList<>();
        while (!cursor.isAfterLast()) {  //結果未走到底
            HashMap<String, Object> map = new HashMap<>();
            // Columns are read by position: 0 id, 1 name, 2 location, 3 date, 4 time, 5 team A, 6
            // team B, so the table's column order must not change. Double quotes in text fields
            // are shown as single quotes.
            map.put("game_id", cursor.getString(0));
            map.put("game_name", cursor.getString(1).replace("\"", "'"));
            map.put("game_location", cursor.getString(2).replace("\"", "'"));
            map.put("game_datetime", cursor.getString(3) + " " + cursor.getString(4));
            map.put("game_date", cursor.getString(3));
            map.put("game_time", cursor.getString(4));
            map.put("game_teamA", cursor.getString(5).replace("\"", "'"));
            map.put("game_teamB", cursor.getString(6).replace("\"", "'"));
            list.add(map);

            cursor.moveToNext();

        }
        cursor.close();
        // Both the cursor and the database are closed before binding, since the rows now live in
        // list.
        mSQLiteDatabase.close();

        ListView listView = (ListView) findViewById(R.id.list_upcoming);
        SimpleAdapter simpleAdapter;
        simpleAdapter = new SimpleAdapter(this,
                list,
                R.layout.completegame_layout,
                new String[]{"game_name", "game_datetime", "game_location", "game_teamA", "game_teamB"},
                new int[]{R.id.tv_game, R.id.tv_date, R.id.tv_location, R.id.tv_team1, R.id.tv_team2});
        listView.setAdapter(simpleAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                            public void onItemClick(AdapterView<?> parent, View v,
                                                                    int position, long id) {
                                                // The id is passed as a string under "gameID", the
                                                // key GameActivity reads back from its extras.
                                                String gameid = (String) list.get(position).get("game_id");
                                                Intent intent = new Intent();
                                                intent.setClass(CompletedActivity.this, GameActivity.class);
                                                Bundle bundle = new Bundle();
                                                bundle.putString("gameID", gameid);
                                                intent.putExtras(bundle);
                                                startActivity(intent);


                                            }
                                        }
        );

    }
}
