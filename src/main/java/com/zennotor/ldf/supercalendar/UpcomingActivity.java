/*
 * Lists games scheduled from the current minute onward, in date and time order, and opens
 * GameActivity for a tapped row. onResume redoes the query and list each time the screen becomes
 * visible, so games added or edited elsewhere appear on return. The database is opened, read and
 * closed within that one call.
 */
package com.zennotor.ldf.supercalendar;

import android.content.Context;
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

public class UpcomingActivity extends AppCompatActivity {

    private static final String DATABASE_NAME = "games.db";

    /**
     * Rows shown by the list, rebuilt on each onResume. Click positions index this list.
     */
    ArrayList<HashMap<String, Object>> list;
    private SQLiteDatabase mSQLiteDatabase = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upcoming);

        ActionBar bar = getSupportActionBar();
        bar.setSubtitle(getString(R.string.app_upcoming));
        ColorDrawable colorDrawable
                = new ColorDrawable(Color.RED);

        bar.setBackgroundDrawable(colorDrawable);
    }

    @Override
    protected void onResume() {
        super.onResume();

        Calendar c = Calendar.getInstance();
        System.out.println("Current time => " + c.getTime());
        // The date and time are formatted the same way the rows are compared. The query compares
        // them as text, which orders chronologically only for zero-padded yyyy-MM-dd and HH:mm
        // values.
        SimpleDateFormat dfDate = new SimpleDateFormat("yyyy-MM-dd");
        String formattedDate = dfDate.format(c.getTime());
        SimpleDateFormat dfTime = new SimpleDateFormat("HH:mm");
        String formattedTime = dfTime.format(c.getTime());

        Log.d("Current:", formattedDate + " " + formattedTime);
        mSQLiteDatabase = openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null); //create or open games database

        // Keeps games on later days plus today's games at or after the current minute. For
        // example, at 14:30 a game today at 14:30 is included and one at 14:00 is not.
        Cursor cursor = mSQLiteDatabase.rawQuery("Select * from games where game_date> '" + formattedDate + "' OR " +
                "(game_date='" + formattedDate + "' and game_time>='" + formattedTime + "') order by game_date ASC, game_time ASC", null);

        cursor.moveToFirst();
        list = new ArrayList<HashMap<String, Object>>();
        while (!cursor.isAfterLast()) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("game_id",cursor.getString(0));
            map.put("game_name",cursor.getString(1).replace("\"","'"));
            map.put("game_location",cursor.getString(2).replace("\"","'"));
            map.put("game_date",cursor.getString(3));
            map.put("game_time",cursor.getString(4));
            map.put("game_datetime",cursor.getString(3)+" "+cursor.getString(4));
            if(cursor.getString(5).equals("")){
                map.put("game_teamA",getString(R.string.na));
            }else {
                map.put("game_teamA",cursor.getString(5).replace("\"","'"));
            }
            if(cursor.getString(6).equals("")){
                map.put("game_teamB",getString(R.string.na));
            }else {
                map.put("game_teamB",cursor.getString(6).replace("\"","'"));
            }
            list.add(map);

            cursor.moveToNext();
        }
        cursor.close();
        // Closed right after reading because the map list holds copies of every value the screen
        // needs.
        mSQLiteDatabase.close();
        ListView listView = (ListView) findViewById(R.id.list_upcoming);

        SimpleAdapter adapter = new SimpleAdapter(
                this,
                list,
                R.layout.game_layout,
                new String[]{"game_datetime", "game_name", "game_location", "game_teamA", "game_teamB"},
                new int[]{R.id.tv_date, R.id.tv_game, R.id.tv_location, R.id.tv_teamA, R.id.tv_teamB});
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Looks up the row by list position and passes its game_id to GameActivity as the
                // "gameID" extra.
                HashMap<String, Object> map = list.get(position);
                String getid = (String) map.get("game_id");

                Intent intent_upcoming2game = new Intent();
                intent_upcoming2game.setClass(UpcomingActivity.this,GameActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("gameID",getid);
                intent_upcoming2game.putExtras(bundle);
                startActivity(intent_upcoming2game);
            }
        });
    }
}
