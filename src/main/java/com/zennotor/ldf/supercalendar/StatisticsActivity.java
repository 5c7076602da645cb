/*
 * Lists per-month game counts and salary sums from games.db under the totals of all games, and
 * opens MonthGameActivity for a tapped month. onCreate opens the database and sets up the click
 * listener once. onResume rebuilds both the totals and the month list on every return, so games
 * changed on other screens show up. onDestroy closes the database. The list field is shared:
 * onResume fills it, and the click listener reads the month key of the tapped row from it.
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
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The months that hold games, newest first, each with its number of games and salary sum, under
 * the totals of all games. A tap opens MonthGameActivity for that month.
 */
public class StatisticsActivity extends AppCompatActivity {

    private static final String DATABASE_NAME = "games.db";
    private SQLiteDatabase mSQLiteDatabase = null;
    /**
     * Rows of the month list keyed by the adapter's from-names; row i of the ListView is entry i
     * here, which the click listener relies on.
     */
    ArrayList<HashMap<String, Object>> list;
    ListView lv_statistics;
    TextView tv_numgames, tv_sumsalary;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the activity_monthgame layout, so that layout must hold tv_numgames, tv_sumsalary
        // and lv_statistics, or findViewById returns null.
        setContentView(R.layout.activity_monthgame);
        ActionBar actionbar = getSupportActionBar();
        actionbar.setSubtitle(getString(R.string.app_statistics));
        actionbar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#336600")));
        mSQLiteDatabase = openOrCreateDatabase(DATABASE_NAME, MODE_PRIVATE, null);
        tv_numgames = (TextView) findViewById(R.id.tv_numgames);
        tv_sumsalary = (TextView) findViewById(R.id.tv_sumsalary);
        lv_statistics = (ListView) findViewById(R.id.lv_statistics);
        list = new ArrayList<HashMap<String, Object>>();
        lv_statistics.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(StatisticsActivity.this, MonthGameActivity.class);
                Bundle bundle = new Bundle();
                // Passes the month key in yyyy-MM form, taken from the first seven characters of
                // game_date, under the name monthString.
                bundle.putString("monthString", (String) list.get(position).get("monthString"));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        Cursor c = mSQLiteDatabase.rawQuery("select count(*),sum(game_salary) from games", null);
        c.moveToFirst();
        tv_numgames.setText(c.getString(0));
        // On an empty table the SQL sum is NULL while count(*) is 0, so the count decides and the
        // salary shows 0 instead of a null text.
        tv_sumsalary.setText(c.getInt(0) == 0 ? "0" : c.getString(1));
        c.close();

        // Dates are zero-padded yyyy-MM-dd, so their first seven characters name the month.
        list.clear();
        // Grouping by that prefix and sorting it descending as text puts the newest month first,
        // for example month 04 of a year before month 03. Each group's count and sum fill one row.
        c = mSQLiteDatabase.rawQuery("select substr(game_date,1,7) as month,count(*),sum(game_salary) from games"
                + " group by month order by month DESC", null);
        // moveToNext starts before the first row and visits each row once; with no games the list
        // stays empty.
        while (c.moveToNext()) {
            HashMap<String, Object> item = new HashMap<String, Object>();
            item.put("monthString", c.getString(0));
            item.put("numGamesShow", c.getString(1));
            item.put("sumSalary", c.getString(2));
            list.add(item);
        }
        c.close();
        // A new adapter is set on each resume because the same list object is cleared and
        // refilled.
        lv_statistics.setAdapter(new SimpleAdapter(this, list, R.layout.statistics_layout,
                new String[]{"monthString", "numGamesShow", "sumSalary"},
                new int[]{R.id.tv_month, R.id.tv_Games, R.id.tv_Salaries}));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The database handle opened in onCreate is closed only here, so it stays open while the
        // activity is paused.
        mSQLiteDatabase.close();
    }
}
