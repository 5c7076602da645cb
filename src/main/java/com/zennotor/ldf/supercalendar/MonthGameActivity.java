/*
 * Shows the games of one month: the game count and salary total at the top, and a list with each
 * game's date and time, name and salary. Tapping a row opens GameActivity with that game's id. The
 * database is opened once in onCreate, kept in a field while the activity lives, and closed in
 * onDestroy. onResume rebuilds the list every time, so changes made in GameActivity show up on
 * return.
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
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class MonthGameActivity extends AppCompatActivity {

    private static final String DATABASE_NAME = "games.db";
    private SQLiteDatabase mSQLiteDatabase = null;
    /**
     * numGames is set again on every onResume and decides whether the list is queried at all.
     */
    int minYear,maxYear,minMonth,maxMonth,numGames;
    ArrayList<HashMap<String, Object>> list;
    String monthString;
    ListView lv_statistics;
    TextView tv_numgames,tv_sumsalary;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_monthgame);
        Bundle bundle=this.getIntent().getExtras();
        // The starting intent must carry a monthString extra; it is the prefix that game_date
        // values are matched against.
        monthString =bundle.getString("monthString");
        ActionBar actionbar = getSupportActionBar();
        actionbar.setSubtitle(monthString+" "+getString(R.string.app_statistics));
        actionbar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#336600")));
        mSQLiteDatabase=openOrCreateDatabase(DATABASE_NAME, SQLiteDatabase.OPEN_READWRITE, null); //open existing databse
        tv_numgames=(TextView) findViewById(R.id.tv_numgames);
        tv_sumsalary=(TextView) findViewById(R.id.tv_sumsalary);
        lv_statistics=(ListView) findViewById(R.id.lv_statistics);
        list=new ArrayList<HashMap<String, Object>>();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing the list before building it again keeps rows from earlier resumes from
        // appearing twice.
        list.clear();
        SimpleAdapter adapter = new SimpleAdapter(MonthGameActivity.this, list,
                R.layout.statistics_layout, new String[]{"monthString", "numGamesShow", "sumSalary"},
                new int[]{R.id.tv_month, R.id.tv_Games, R.id.tv_Salaries});
        lv_statistics.setAdapter(adapter);
        // A monthString of M matches every game_date that begins with M. With no matching rows
        // count is 0 and sum is NULL, so the branch below writes "0" instead of reading column 1.
        Cursor c = mSQLiteDatabase.rawQuery("select count(*),sum(game_salary),min(game_date),max(game_date) from games where game_date like ?",new String[]{monthString+"%"});
        c.moveToFirst();
        numGames = c.getInt(0);
        Log.d("Number of Games:",Integer.toString(numGames));
        if (numGames==0){
            tv_numgames.setText("0");
            tv_sumsalary.setText("0");
        } else {
            tv_numgames.setText(c.getString(0));
            tv_sumsalary.setText(c.getString(1));
        }
        c.close();
        if (numGames>0) {
            // No ORDER BY is given, so rows come in the order the database returns them.
            Cursor c2=mSQLiteDatabase.rawQuery("select game_id,game_name,game_date,game_time,game_salary from games where game_date like ?",new String[]{monthString+"%"});
            c2.moveToFirst();
            while(!c2.isAfterLast()){
                HashMap<String, Object> item=new HashMap<String, Object>();
                item.put("monthString", c2.getString(2)+" "+c2.getString(3));
                // Double quotes in game names are shown as single quotes.
                item.put("numGamesShow", c2.getString(1).replace("\"","\'"));
                item.put("sumSalary", c2.getString(4));
                // game_id is not bound to any view; it is kept so the click handler can open the
                // right game.
                item.put("game_id",c2.getString(0));
                list.add(item);
                c2.moveToNext();
            }
            c2.close();
            // The adapter is set again after the list is filled so the ListView shows the new
            // rows.
            lv_statistics.setAdapter(adapter);
            lv_statistics.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    HashMap<String, Object> item=list.get(position);
                    Intent intent=new Intent();
                    intent.setClass(MonthGameActivity.this,GameActivity.class);
                    Bundle bundle=new Bundle();
                    bundle.putString("gameID",(String)item.get("game_id"));
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The handle opened in onCreate stays open for the whole life of the activity and is
        // closed only here.
        mSQLiteDatabase.close();
    }
}
