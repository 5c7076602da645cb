/*
 * Shows one game's details, loaded by the id passed in the "gameID" extra: title, teams and
 * scores, date, time and place, the referee crew with the user's own slot marked, a self rating
 * and a list of notes. onResume opens the database and fills the views, and onPause closes it, so
 * the handle stays open while the screen is visible, which the delete dialog relies on. The
 * options menu offers deleting the game or editing it in UpdateActivity. Deleting removes the row,
 * starts a background request, asks three home-screen widgets to update and closes the screen.
 * After an edit, the next resume reloads the changed row.
 */
package com.zennotor.ldf.supercalendar;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;

public class GameActivity extends AppCompatActivity {


    /**
     * Rows for the note list, one per non-empty note, rebuilt on each load.
     */
    ArrayList<HashMap<String, Object>> notelist;
    private static final String DATABASE_NAME = "games.db";
    private SQLiteDatabase mSQLiteDatabase = null;
    /**
     * Set by loadFromDatabase and used later by the delete and edit menu actions, so those rely on
     * a resume having run first.
     */
    String gameId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate refreshes the screen after returning from
        // UpdateActivity.
        loadFromDatabase();
    }
    /**
     * Closes the handle that loadFromDatabase opened; the next resume opens it again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mSQLiteDatabase.close();
    }
    public void loadFromDatabase() {

        // Opened here and kept open until onPause, because the delete confirmation runs its SQL on
        // this handle.
        mSQLiteDatabase = openOrCreateDatabase(DATABASE_NAME, MODE_PRIVATE, null);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle( getString(R.string.app_name) );
        actionBar.setSubtitle(getString(R.string.app_subtitle) );
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.BLACK));


        Bundle bundle = getIntent().getExtras();
        gameId = bundle.getString("gameID");
        Log.d("gameID", gameId);

        // The id is passed as a bound parameter. Only the first row is read, so exactly one
        // matching row is expected.
        Cursor cursor = mSQLiteDatabase.rawQuery("select * from games where game_id=?", new String[]{gameId});
        cursor.moveToFirst();
        Log.d("count", Integer.toString(cursor.getCount()));



        TextView tv_gamename = (TextView) findViewById(R.id.tv_gamename);
        TextView tv_teamA = (TextView) findViewById(R.id.tv_teamA);
        TextView tv_teamB = (TextView) findViewById(R.id.tv_teamB);
        TextView tv_scoreA = (TextView) findViewById(R.id.tv_scoreA);
        TextView tv_scoreB = (TextView) findViewById(R.id.tv_scoreB);

        TextView tv_cc = (TextView) findViewById(R.id.tv_cc);
        TextView tv_u1 = (TextView) findViewById(R.id.tv_u1);
        TextView tv_u2 = (TextView) findViewById(R.id.tv_u2);
        TextView tv_cm = (TextView) findViewById(R.id.tv_cm);
        TextView tv_datetimelocation = (TextView) findViewById(R.id.tv_datetimelocation);
        ListView lv_note = (ListView) findViewById(R.id.lv_note);


        notelist = new ArrayList<>();


        // Columns are read by position: 1 name, 2 location, 3 date, 4 time, 5 and 6 teams, 7 and 8
        // scores, 9 role, 10 referees, 12 notes, 13 self rating. Double quotes in text are shown
        // as single quotes.
        tv_gamename.setText(cursor.getString(1).replace("\"", "'"));
        tv_teamA.setText(cursor.getString(5).replace("\"", "'"));
        tv_teamB.setText(cursor.getString(6).replace("\"", "'"));
        tv_scoreA.setText(cursor.getString(7));
        tv_scoreB.setText(cursor.getString(8));


        tv_datetimelocation.setText(cursor.getString(3) + " " + cursor.getString(4) + "  @  " + cursor.getString(2).replace("\"", "'"));

        // Role picks which of the four crew slots shows the user: 0 to 3 in the order cc, u1, u2,
        // cm. Any other value clears all four.
        int role = cursor.getInt(9);
        Log.d("Role", Integer.toString(role));

        // Referees are the other crew names separated by semicolons. Padding adds a trailing "f"
        // because split drops trailing empty strings; this way split still returns at least three
        // entries. A blank value becomes ";;;f", giving "", "", "", "f"; "A" becomes "A;;;f",
        // giving "A", "", "", "f"; "A;B" becomes "A;B;;f", giving "A", "B", "", "f". Three names
        // are left as they are.
        String referees = cursor.getString(10).replace("\"", "'");
        if (referees.replace(" ", "").equals("")) referees = ";;;f";
        if (referees.split(";").length == 1) referees += ";;;f";
        else if (referees.split(";").length == 2) referees += ";;f";
        Log.d("referees", referees);
        String[] referee_str = referees.split(";");
        Log.d("referees", referees + Integer.toString(referee_str.length));
        // The other names fill the three remaining slots in order, so index 0 always goes to the
        // first slot the user does not hold.
        switch (role) {
            case 0:
                tv_cc.setText(getString(R.string.you));
                tv_u1.setText(referee_str[0]);
                tv_u2.setText(referee_str[1]);
                tv_cm.setText(referee_str[2]);
                break;

            case 1:
                tv_cc.setText(referee_str[0]);
                tv_u1.setText(getString(R.string.you));
                tv_u2.setText(referee_str[1]);
                tv_cm.setText(referee_str[2]);
                break;
            case 2:
                tv_cc.setText(referee_str[0]);
                tv_u1.setText(referee_str[1]);
                tv_u2.setText(getString(R.string.you));
                tv_cm.setText(referee_str[2]);
                break;
            case 3:
                tv_cc.setText(referee_str[0]);
                tv_u1.setText(referee_str[1]);
                tv_u2.setText(referee_str[2]);
                tv_cm.setText(getString(R.string.you));
                break;
            default:
                tv_cc.setText("");
                tv_u1.setText("");
                tv_u2.setText("");
                tv_cm.setText("");
        }


        RatingBar rb_self = (RatingBar) findViewById(R.id.rb_selfevaluation);
        rb_self.setStepSize(1f);
        rb_self.setNumStars(5);
        // Column 13 is read as a float and shown on a five-star bar with whole-star steps.
        rb_self.setRating(cursor.getFloat(13));

        String note = cursor.getString(12).replace("\"", "'");
        // Notes are semicolon-separated. Empty pieces, such as those from doubled or leading
        // semicolons, are skipped below.
        String[] noteArray = note.split(";");
        Log.d("noteLength", "'" + cursor.getString(12) + "'");

        for (int i = 0; i < noteArray.length; i++) {
            HashMap<String, Object> item = new HashMap<>();
            item.put("note", noteArray[i]);
            if (!noteArray[i].equals("")) notelist.add(item);
        }
        SimpleAdapter adapter = new SimpleAdapter(
                GameActivity.this,
                notelist,
                R.layout.noteitem,
                new String[]{"note"},
                new int[]{R.id.tv_note});
        lv_note.setAdapter(adapter);
        // Only the cursor is closed here; the database stays open for the menu actions.
        cursor.close();


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.game, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_delete:
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setTitle(getString(R.string.deleterecord));
                alert.setMessage(getString(R.string.deleterecorddetail)); //content
                alert.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        String s = "Delete from games where game_id=?";
                        Log.d("deleteSQL", s + " " + gameId);

                        // Deletes by bound id on the handle opened in loadFromDatabase, then
                        // starts the background request without waiting for it.
                        mSQLiteDatabase.execSQL(s, new Object[]{gameId});
                        DeleteTask deleteTask = new DeleteTask();
                        deleteTask.execute();
                        // Each of the three widget providers gets an update broadcast carrying all
                        // of its current widget ids, so every placed instance of it is asked to
                        // update.
                        Intent intent = new Intent(GameActivity.this, NextGameWidget.class);
                        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS
                                , AppWidgetManager.getInstance(GameActivity.this.getApplication()).getAppWidgetIds(new ComponentName(GameActivity.this.getApplication(), NextGameWidget.class)));
                        GameActivity.this.sendBroadcast(intent);

                        intent = new Intent(GameActivity.this, StatisticsWidget.class);
                        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS
                                , AppWidgetManager.getInstance(GameActivity.this.getApplication()).getAppWidgetIds(new ComponentName(GameActivity.this.getApplication(), StatisticsWidget.class)));
                        GameActivity.this.sendBroadcast(intent);

                        intent = new Intent(GameActivity.this, NextGameStatisticsWidget.class);
                        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS
                                , AppWidgetManager.getInstance(GameActivity.this.getApplication()).getAppWidgetIds(new ComponentName(GameActivity.this.getApplication(), NextGameStatisticsWidget.class)));
                        GameActivity.this.sendBroadcast(intent);

                        // Closes the screen, since its game row has just been removed.
                        finish();
                    }
                });
                alert.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

                alert.show();
                break;
            case R.id.menu_edit:
                Intent intent = new Intent();
                intent.setClass(GameActivity.this, UpdateActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("gameID", gameId);
                intent.putExtras(bundle);
                startActivity(intent);

                // Edit returns true here, while delete breaks out to the superclass call below.
                return true;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    private class DeleteTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            // Runs on a background thread. It sets the user agent to the system http.agent
            // property and issues a GET with add=-1. The response is not read, an IOException only
            // prints a stack trace, and the result is always null.
            HttpClient client = new DefaultHttpClient();
            client.getParams().setParameter(CoreProtocolPNames.USER_AGENT, System.getProperty("http.agent"));
            String sqlstring = "http://stats.example/myrefcalendar/myrefcalendar_android.php?add=-1";
            HttpGet request = new HttpGet(sqlstring);

            try {
                client.execute(request);

            } catch (IOException e) {
                e.printStackTrace();
            }


            return null;
        }
    }


}
