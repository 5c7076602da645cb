/*
 * Records one refereed game. Buttons open dialogs that fill string fields for the name, place,
 * date, time, teams, scores, pay, officials and notes, and onAdd writes them as one row into the
 * games table of a local SQLite database. Suggestions come from earlier rows: onGameName lists
 * past game names, and choosing one runs getRefereeList, which fills the semicolon-separated
 * teamList and refereeList used by the team and official pickers. The role field marks which of
 * the four official slots the user holds, and the other three slots are saved together in
 * game_partners. Text written to the database has single quotes swapped for double quotes, and
 * text read back is swapped the other way. After a successful insert, a background HTTP request is
 * sent and the activity finishes, and each onAdd call asks three home-screen widgets to update.
 */
package com.zennotor.ldf.supercalendar;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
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
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.SimpleAdapter;
import android.widget.TimePicker;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;

/**
 * All form state lives in plain fields that the dialogs overwrite. Nothing is stored until onAdd
 * runs. The database handle opened in initilization is shared by every query and is closed in
 * onDestroy.
 */
public class Add2Activity extends AppCompatActivity {
    /**
     * Filter key for the location, official and team lookups. Choosing a name through onGameName
     * rebuilds the suggestion lists for that name.
     */
    String gamename = "";
    /**
     * Held as year-month-day text with a zero-padded month and day. onGameDate splits it on "-"
     * and expects three numeric parts. The newest-first sort in onGameName compares these strings
     * as text, and that order matches calendar order only because of the padding.
     */
    String gamedate = "";
    /**
     * Set by onGameTime as zero-padded 24-hour "HH:mm" text.
     */
    String gametime = "";
    String gameloacation = "";
    String teamA = "";
    String teamB = "";
    /**
     * Scores and salary are kept as decimal integer strings because onAdd writes them unquoted
     * into the INSERT. "0" is both the default and the value stored for empty input.
     */
    String scoreA = "0";
    String scoreB = "0";
    /**
     * Names of the other officials. The slot that matches role belongs to the user, so onAdd
     * leaves it out of the saved partner list.
     */
    String crewchief = "";
    String umpire1 = "";
    String umpire2 = "";
    String commissioner = "";
    String gamenote = "";
    String salary = "0";
    /**
     * Slot the user holds: 0 crew chief, 1 umpire 1, 2 umpire 2, 3 commissioner. It starts at 0,
     * which is why the crew-chief button first shows the "you" text.
     */
    int role = 0;
    /**
     * Whole-star self rating, saved as game_selfevaluation.
     */
    int selfevaluation = 0;
    RatingBar rb_evaluation;

    Button bt_gamename;
    Button bt_location;
    Button bt_gamedate;
    Button bt_gametime;
    Button bt_teamA;
    Button bt_teamB;
    Button bt_scoreA;
    Button bt_scoreB;
    Button bt_salary;
    Button bt_cc;
    Button bt_u1;
    Button bt_u2;
    Button bt_cm;

    ListView lv_note;
    /**
     * Rows for the note ListView, each a map with the single key "note". Index 0 is always the
     * fixed "add note" row, and real notes start at index 1.
     */
    ArrayList<HashMap<String,Object>> notelist;

    private SQLiteDatabase mSQLiteDatabase = null;//基于SQLite的数据库
    private static final String DATABASE_NAME = "games.db";//数据库名称

    /**
     * Both lists end every entry with ";", for example "A;B;", and are empty when no game name is
     * set. getRefereeList rebuilds them, and the pickers append their "other" entry straight after
     * the last ";".
     */
    String teamList="";
    String refereeList="";

    /**
     * The launching intent must carry extras holding "selectDate". That string becomes both
     * gamedate and the date button text, so it must use the year-month-day form that onGameDate
     * parses.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add2);
        gamedate= getIntent().getExtras().getString("selectDate");
        initilization();
    }

    /**
     * Opens the database handle used by every later query, binds the views, seeds the note list,
     * styles the action bar and wires the rating bar. It relies on setContentView having already
     * run, because findViewById searches the current layout.
     */
    public void initilization(){
        /*create database*/
        mSQLiteDatabase = openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
        bt_gamename=(Button) findViewById(R.id.bt_gamename);
        bt_location=(Button) findViewById(R.id.bt_location);
        bt_gamedate=(Button) findViewById(R.id.bt_date);
        bt_gamedate.setText(gamedate);
        bt_gametime=(Button) findViewById(R.id.bt_time);
        bt_teamA=(Button) findViewById(R.id.bt_teamA);
        bt_teamB=(Button) findViewById(R.id.bt_teamB);
        bt_scoreA=(Button) findViewById(R.id.bt_scoreA);
        bt_scoreB=(Button) findViewById(R.id.bt_scoreB);
        bt_salary=(Button) findViewById(R.id.bt_salary);
        bt_cc=(Button) findViewById(R.id.bt_cc);
        bt_u1=(Button) findViewById(R.id.bt_u1);
        bt_u2=(Button) findViewById(R.id.bt_u2);
        bt_cm=(Button) findViewById(R.id.bt_cm);
        lv_note=(ListView) findViewById(R.id.lv_note);

        // Matches the initial role of 0, so the crew-chief slot starts as the user's.
        bt_cc.setText(getString(R.string.you));

        // The "add note" row goes in first so that it sits at position 0. loadListView treats a
        // tap there as "add", and getnote skips it.
        notelist=new ArrayList<>();
        HashMap<String,Object> map=new HashMap<>();
        map.put("note", getString(R.string.addnote));
        notelist.add(map);
        loadListView();

        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(getString(R.string.app_name));
        actionBar.setSubtitle(getString(R.string.addarecord));
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.BLACK));

        scoreA="0";
        scoreB="0";
        rb_evaluation = (RatingBar) findViewById(R.id.rb_selfevaluation);
        // The bar starts at 0 stars because selfevaluation starts at 0.
        rb_evaluation.setRating(selfevaluation);
        rb_evaluation.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating,
                                        boolean fromUser) {
                // The cast truncates, so a rating of 3.5 becomes 3. Setting the rating again snaps
                // the bar to that whole value, so what is shown matches what is saved.
                selfevaluation=(int)rating;
                ratingBar.setRating(selfevaluation);
                Log.d("rating",Integer.toString(selfevaluation));
            }
        });
    }

    /**
     * Opens a number dialog prefilled with the current score. On OK, empty text stores "0", and
     * other text passes through Integer.valueOf and back to a string, so "007" is saved as "7".
     * Cancel leaves the score unchanged.
     */
    public void onScoreA(View view){
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.scoreA));
        final EditText input=new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setText(scoreA);
        builder.setView(input);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(input.getText().toString().equals(""))
                    scoreA="0";
                else try {
                    scoreA=Integer.toString(Integer.valueOf(input.getText().toString()));
                } catch (NumberFormatException e) {
                    return; // more digits than an int holds: the value stays as it was
                }
                bt_scoreA.setText(scoreA);
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    /**
     * Same flow as onScoreA, but it writes scoreB and its button.
     */
    public void onScoreB(View view){
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.scoreB));
        final EditText input=new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setText(scoreB);
        builder.setView(input);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(input.getText().toString().equals(""))
                    scoreB="0";
                else try {
                    scoreB=Integer.toString(Integer.valueOf(input.getText().toString()));
                } catch (NumberFormatException e) {
                    return; // more digits than an int holds: the value stays as it was
                }
                bt_scoreB.setText(scoreB);
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    /**
     * Unlike the score dialogs, this input starts empty rather than showing the current salary.
     * Pressing OK without typing therefore resets salary to "0".
     */
    public void onSalary(View view){
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.salary));
        final EditText input=new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setText("");
        builder.setView(input);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(input.getText().toString().equals(""))
                    salary="0";
                else try {
                    // Parsing and re-printing strips leading zeros and keeps the value a plain
                    // integer for the unquoted insert.
                    salary=Integer.toString(Integer.valueOf(input.getText().toString()));
                } catch (NumberFormatException e) {
                    return; // more digits than an int holds: the value stays as it was
                }
                bt_salary.setText(salary);
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    /**
     * Refreshes the lists from the database, then appends the "other team" text as the last entry.
     * With teamList "A;B;" the array is A, B, other, so count is 3: picking index 0 or 1 stores
     * that team, and index 2 opens free-text entry.
     */
    public void onTeamA(View view){
        getRefereeList();
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.teamA));
        final String[] teamname=(teamList+getString(R.string.otherteam)).split(";");
        final int count=teamname.length;
        // When teamList is empty, the split leaves only the "other" entry (count 1), so the list
        // is skipped and the free-text dialog opens directly.
        if(count>1){
            builder.setItems(teamname, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The last index is always the appended "other" entry.
                    if(which<count-1){
                        teamA=teamname[which];
                        bt_teamA.setText(teamA);
                    }
                    else{
                        AlertDialog.Builder builder=new AlertDialog.Builder(Add2Activity.this);
                        builder.setTitle(getString(R.string.teamA));
                        final EditText input=new EditText(Add2Activity.this);
                        input.setInputType(EditorInfo.TYPE_CLASS_TEXT);
                        // Prefilled with the current value so it can be edited rather than
                        // retyped.
                        input.setText(teamA);
                        builder.setView(input);
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                teamA=input.getText().toString();
                                bt_teamA.setText(teamA);
                            }
                        });
                        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                        builder.show();
                    }
                }
            });
            builder.show();
        }
        else{
            // Direct free-text path, used when no earlier teams exist for this game name.
            AlertDialog.Builder builder2=new AlertDialog.Builder(this);
            builder2.setTitle(getString(R.string.teamA));
            final EditText input=new EditText(this);
            input.setInputType(EditorInfo.TYPE_CLASS_TEXT);
            input.setText(teamA);
            builder2.setView(input);
            builder2.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    teamA=input.getText().toString();
                    bt_teamA.setText(teamA);
                }
            });
            builder2.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            builder2.show();
        }
    }

    /**
     * Mirrors onTeamA, but it stores into teamB and its button.
     */
    public void onTeamB(View view){
        getRefereeList();
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.teamB));
        final String[] teamname=(teamList+getString(R.string.otherteam)).split(";");
        final int count=teamname.length;
        if(count>1){
            builder.setItems(teamname, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if(which<count-1){
                        teamB=teamname[which];
                        bt_teamB.setText(teamB);
                    }
                    else{
                        AlertDialog.Builder builder=new AlertDialog.Builder(Add2Activity.this);
                        builder.setTitle(getString(R.string.teamB));
                        final EditText input=new EditText(Add2Activity.this);
                        input.setInputType(EditorInfo.TYPE_CLASS_TEXT);
                        input.setText(teamB);
                        builder.setView(input);
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                teamB=input.getText().toString();
                                bt_teamB.setText(teamB);
                            }
                        });
                        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                        builder.show();
                    }
                }
            });
            builder.show();
        }
        else{
            AlertDialog.Builder builder2=new AlertDialog.Builder(this);
            builder2.setTitle(getString(R.string.teamB));
            final EditText input=new EditText(this);
            input.setInputType(EditorInfo.TYPE_CLASS_TEXT);
            input.setText(teamB);
            builder2.setView(input);
            builder2.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    teamB=input.getText().toString();
                    bt_teamB.setText(teamB);
                }
            });
            builder2.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            builder2.show();
        }
    }

    public void onU1(View view){
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.U1));
        final String[] umpire1list=(getString(R.string.iam)+" "+getString(R.string.U1)+
                ";"+refereeList+getString(R.string.otherofficialname)).split(";");
        final int count=umpire1list.length;
        builder.setItems(umpire1list, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Index 0 moves the user into this slot. The slot the user held before is reset to
                // the placeholder text and its name is emptied. The umpire1 field itself is left
                // as it is, but onAdd omits it while role is 1.
                if(which==0){
                    if(role==0){
                        bt_cc.setText(getString(R.string.name));
                        crewchief="";
                    }
                    else if(role==2) {
                        bt_u2.setText(getString(R.string.name));
                        umpire2 = "";
                    }
                    else if(role==3) {
                        bt_cm.setText(getString(R.string.name));
                        commissioner= "";
                    }
                    role=1;
                    bt_u1.setText(getString(R.string.you));
                }
                else if(which<count-1){
                    umpire1=umpire1list[which];
                    bt_u1.setText(umpire1list[which]);
                }
                else{
                    AlertDialog.Builder builder=new AlertDialog.Builder(Add2Activity.this);
                    builder.setTitle(getString(R.string.U1));
                    final EditText input=new EditText(Add2Activity.this);
                    input.setInputType(EditorInfo.TYPE_CLASS_TEXT);
                    input.setText(umpire1);
                    builder.setView(input);
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            umpire1=input.getText().toString();
                            // An empty or single-space entry shows the placeholder text on the
                            // button, but the field still keeps what was typed.
                            if(umpire1.equals("")||umpire1.equals(" "))
                                bt_u1.setText(getString(R.string.name));
                            else
                                bt_u1.setText(umpire1);
                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    builder.show();
                }
            }
        });
        builder.show();
    }

    /**
     * Mirrors onU1 for the umpire 2 slot and role value 2, clearing whichever other slot the user
     * held before.
     */
    public void onU2(View view){
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.U2));
        final String[] umpire2list=(getString(R.string.iam)+" "+getString(R.string.U2)+
                ";"+refereeList+getString(R.string.otherofficialname)).split(";");
        final int count=umpire2list.length;
        builder.setItems(umpire2list, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(which==0){
                    if(role==1){
                        bt_u1.setText(getString(R.string.name));
                        umpire1="";
                    }
                    else if(role==0) {
                        bt_cc.setText(getString(R.string.name));
                        crewchief = "";
                    }
                    else if(role==3) {
                        bt_cm.setText(getString(R.string.name));
                        commissioner = "";
                    }
                    role=2;
                    bt_u2.setText(getString(R.string.you));
                }
                else if(which<count-1){
                    umpire2=umpire2list[which];
                    bt_u2.setText(umpire2list[which]);
                }
                else{
                    AlertDialog.Builder builder=new AlertDialog.Builder(Add2Activity.this);
                    builder.setTitle(getString(R.string.U2));
                    final EditText input=new EditText(Add2Activity.this);
                    input.setInputType(EditorInfo.TYPE_CLASS_TEXT);
                    input.setText(umpire2);
                    builder.setView(input);
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            umpire2=input.getText().toString();
                            if(umpire2.equals("")||umpire2.equals(" "))
                                bt_u2.setText(getString(R.string.name));
                            else
                                bt_u2.setText(umpire2);
                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    builder.show();
                }
            }
        });
        builder.show();
    }

    /**
     * Mirrors onU1 for the commissioner slot and role value 3.
     */
    public void onCM(View view){
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.Commissioner));
        final String[] commissionerlist=(getString(R.string.iam)+" "+getString(R.string.Commissioner)+
                ";"+refereeList+getString(R.string.otherofficialname)).split(";");
        final int count=commissionerlist.length;
        builder.setItems(commissionerlist, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(which==0){
                    if(role==1){
                        bt_u1.setText(getString(R.string.name));
                        umpire1="";
                    }
                    else if(role==2) {
                        bt_u2.setText(getString(R.string.name));
                        umpire2 = "";
                    }
                    else if(role==0) {
                        bt_cc.setText(getString(R.string.name));
                        crewchief = "";
                    }
                    role=3;
                    bt_cm.setText(getString(R.string.you));
                }
                else if(which<count-1){
                    commissioner=commissionerlist[which];
                    bt_cm.setText(commissionerlist[which]);
                }
                else{
                    AlertDialog.Builder builder=new AlertDialog.Builder(Add2Activity.this);
                    builder.setTitle(getString(R.string.Commissioner));
                    final EditText input=new EditText(Add2Activity.this);
                    input.setInputType(EditorInfo.TYPE_CLASS_TEXT);
                    input.setText(commissioner);
                    builder.setView(input);
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            commissioner=input.getText().toString();
                            if(commissioner.equals(" ")||commissioner.equals(""))
                                bt_cm.setText(getString(R.string.name));
                            else
                                bt_cm.setText(commissioner);
                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    builder.show();
                }
            }
        });
        builder.show();
    }

    public void onCC(View view){
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.CC));
        final String[] crewchieflist=(getString(R.string.iam)+" "+getString(R.string.CC)+
                ";"+refereeList+getString(R.string.otherofficialname)).split(";");
        final int count=crewchieflist.length;
        builder.setItems(crewchieflist, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(which==0){
                    if(role==1){
                        bt_u1.setText(getString(R.string.name));
                        umpire1="";
                    }
                    else if(role==2) {
                        bt_u2.setText(getString(R.string.name));
                        umpire2 = "";
                    }
                    else if(role==3) {
                        bt_cm.setText(getString(R.string.name));
                        commissioner= "";
                    }
                    role=0;
                    bt_cc.setText(getString(R.string.you));
                }
                else if(which<count-1){
                    crewchief=crewchieflist[which];
                    bt_cc.setText(crewchieflist[which]);
                }
                else{
                    AlertDialog.Builder builder=new AlertDialog.Builder(Add2Activity.this);
                    builder.setTitle(getString(R.string.CC));
                    final EditText input=new EditText(Add2Activity.this);
                    input.setInputType(EditorInfo.TYPE_CLASS_TEXT);
                    input.setText(crewchief);
                    builder.setView(input);
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            crewchief=input.getText().toString();
                            // The quotes around the value make leading or trailing spaces visible
                            // in the log.
                            Log.d("crewchief","'"+crewchief+"'");
                            if(crewchief.equals(" ")||crewchief.equals("")) {
                                bt_cc.setText(getString(R.string.name));
                            }
                            else
                                bt_cc.setText(crewchief);
                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    builder.show();
                }
            }
        });
        builder.show();
    }

    /**
     * The picker opens at the current clock time, not at any earlier gametime, and in 24-hour mode
     * because of the final true argument.
     */
    public void onGameTime(View view){
        Calendar calendar = Calendar.getInstance();
        int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // Zero-pads both parts: hour 9 and minute 5 give "09:05", and hour 14 and minute
                // 30 give "14:30".
                String hourstr="";
                String minutestr="";
                if(hourOfDay<10)
                    hourstr="0"+hourOfDay+":";
                else
                    hourstr=hourOfDay+":";
                if(minute<10)
                    minutestr=hourstr+"0"+minute;
                else
                    minutestr=hourstr+minute;
                gametime = minutestr;
                bt_gametime.setText(gametime);
            }
        }, hourOfDay, minute, true).show();
    }

    /**
     * The picker starts at today unless gamedate is already set, in which case it starts at that
     * stored date.
     */
    public void onGameDate(View view){
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);//0~11
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        if(!gamedate.equals("")){
            // Parses the year-month-day text. One is taken off the month because DatePickerDialog
            // counts months 0 to 11.
            String s[]=gamedate.split("-");
            year= Integer.valueOf(s[0]);
            month=Integer.valueOf(s[1])-1;
            day=Integer.valueOf(s[2]);
        }
        new DatePickerDialog(this,new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
                String datestr="";
                String monthstr="";
                String daystr="";
                // Builds the padded form, adding one to the 0-based month: monthOfYear 2 and
                // dayOfMonth 7 give year+"-03-07".
                datestr=year+"-";
                if(monthOfYear+1<10)
                    monthstr=datestr+"0"+(monthOfYear+1)+"-";
                else
                    monthstr=datestr+(monthOfYear+1)+"-";
                if(dayOfMonth<10)
                    daystr=monthstr+"0"+dayOfMonth;
                else
                    daystr=monthstr+dayOfMonth;
                gamedate = daystr;
                bt_gamedate.setText(gamedate);
            }
        },year,month,day).show();
    }

    /**
     * Looks up the distinct locations of earlier rows that have the same game name. The name's
     * single quotes are swapped to double quotes so it matches the stored form.
     */
    public void onGameLocation(View view){
        Cursor mCursor = mSQLiteDatabase.rawQuery("Select Distinct(game_location)" +
                " from games " +
                "where  game_name='"+(gamename).replace("'","\"")+"'", null);
        // With no earlier locations, a plain text dialog prefilled with the current location is
        // shown instead of a list.
        if (mCursor.getCount() == 0) {
            AlertDialog.Builder builder=new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.gamelocation));
            final EditText input=new EditText(this);
            input.setInputType(EditorInfo.TYPE_CLASS_TEXT);
            input.setText(gameloacation);
            builder.setView(input);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    gameloacation=input.getText().toString();
                    bt_location.setText(gameloacation);
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            builder.show();
        }
        else{
            // Copies every location into one ";"-joined string, turning double quotes back into
            // single quotes for display.
            mCursor.moveToFirst();
            String location="";
            while (!mCursor.isAfterLast()) {
                location+=mCursor.getString(0).replace("\"","'")+";";
                mCursor.moveToNext();
            }
            // The "other" text becomes the last array entry, which the click handler treats as
            // free-text entry.
            location+=getString(R.string.otherlocations);
            final String[] locations=location.split(";");
            final int count=locations.length;

            AlertDialog.Builder builder=new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.gamelocation));
            builder.setItems(locations, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if(which<count-1){
                        gameloacation=locations[which];
                        bt_location.setText(gameloacation);
                    }
                    else{
                        AlertDialog.Builder builder=new AlertDialog.Builder(Add2Activity.this);
                        builder.setTitle(getString(R.string.gamelocation));
                        final EditText input=new EditText(Add2Activity.this);
                        input.setInputType(EditorInfo.TYPE_CLASS_TEXT);
                        // In this path the free-text input starts empty rather than holding the
                        // current location.
                        builder.setView(input);
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                gameloacation=input.getText().toString();
                                bt_location.setText(gameloacation);
                            }
                        });
                        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                        builder.show();
                    }
                }
            });
            builder.show();
        }
        // The names were already copied into the locations array, so the cursor can be closed
        // while the dialog is still open.
        mCursor.close();
    }

    /**
     * Returns one row per stored game name along with its latest game_date, newest first. The
     * "where 1" condition keeps every row. Column 0 holds the name.
     */
    public void onGameName(View view){
        Cursor mCursor = mSQLiteDatabase.rawQuery("Select Distinct(game_name),max(game_date) as mdate " +
                " from games " +
                "where " +
                " 1 " +
                " group by game_name " +
                "order by mdate DESC", null);
        // With no stored games, the user types a name directly.
        if (mCursor.getCount() == 0) {
            AlertDialog.Builder builder=new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.gamename));
            final EditText input=new EditText(this);
            input.setInputType(EditorInfo.TYPE_CLASS_TEXT);
            input.setText(gamename);
            builder.setView(input);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    gamename=input.getText().toString();
                    bt_gamename.setText(gamename);
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            builder.show();
        }
        else{
            mCursor.moveToFirst();
            String gamenames="";
            while (!mCursor.isAfterLast()) {
                // Swaps stored double quotes back to single quotes before the names are shown.
                gamenames+=mCursor.getString(0).replace("\"","'")+";";
                mCursor.moveToNext();
            }
            gamenames+=getString(R.string.othernames);
            final String[] gameNames=gamenames.split(";");
            final int count=gameNames.length;
            AlertDialog.Builder builder=new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.gamename));
            builder.setItems(gameNames, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if(which<count-1){
                        gamename=gameNames[which];
                        bt_gamename.setText(gamename);
                        // A chosen name rebuilds teamList and refereeList, so the team and
                        // official pickers then offer only entries recorded for this game.
                        getRefereeList();
                    }
                    else{
                        AlertDialog.Builder builder=new AlertDialog.Builder(Add2Activity.this);
                        builder.setTitle(getString(R.string.gamename));
                        final EditText input=new EditText(Add2Activity.this);
                        input.setInputType(EditorInfo.TYPE_CLASS_TEXT);
                        builder.setView(input);
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                gamename=input.getText().toString();
                                bt_gamename.setText(gamename);
                                getRefereeList();
                            }
                        });
                        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                        builder.show();
                    }
                }
            });
            builder.show();
        }
        mCursor.close();
    }

    /**
     * Clears both lists, then rebuilds them from every row whose game_name equals the current
     * name, keeping names in first-seen order and dropping duplicates. A name that is empty or
     * only spaces leaves both lists empty without querying.
     */
    void getRefereeList(){
        refereeList="";
        teamList="";

        if(gamename.replace(" ","").equals("")){
            refereeList="";
            teamList="";
        }
        else{
            Cursor mCursor = mSQLiteDatabase.rawQuery("Select game_partners " +
                    "from games " +
                    "where game_name='"+(gamename).replace("'","\"")+"'", null);
            mCursor.moveToFirst();

            while (!mCursor.isAfterLast()) {
                // Stored double quotes go back to single quotes. An empty partner string is
                // replaced with ";;;f" so that the split below still yields four parts.
                String tmp=mCursor.getString(0).replace("\"","'");
                if(tmp.equals(""))
                    tmp=";;;f";
                // The trailing "f" stops split from dropping trailing empty parts: ";;;f" gives
                // "", "", "", "f", while ";;;" would give an empty array and ref[0] would not
                // exist.
                String[] ref=tmp.split(";");
                // Only the first three parts are official names. The fourth is the "f" marker that
                // onAdd appends.
                for(int i=0;i<3;i++){
                    if(!ref[i].equals("")){
                        if(!ref[i].equals(" ")){
                            // Skips empty and single-space slots, names already in the list, and
                            // the "f" marker. Each kept name gets a trailing ";".
                            if(!(";"+refereeList).contains(";"+ref[i]+";")){
                                if(!ref[i].equals("f"))
                                    refereeList+=ref[i]+";";
                            }
                        }
                    }
                }
                mCursor.moveToNext();
            }
            mCursor.close();
            Log.d("refereeList",refereeList);
            // A second pass over the same rows collects both team columns into teamList.
            mCursor = mSQLiteDatabase.rawQuery("Select game_teamA,game_teamB " +
                    "from games " +
                    "where game_name='"+(gamename).replace("'","\"")+"'", null);
            mCursor.moveToFirst();
            while (!mCursor.isAfterLast()) {
                String tmpA=mCursor.getString(0).replace("\"","'");
                String tmpB=mCursor.getString(1).replace("\"","'");
                if(!tmpA.equals("")){
                    if(!tmpA.equals(" ")){
                        // The leading ";" makes the test match whole entries only. With teamList
                        // "AB;", the search for "B" looks for ";B;" in ";AB;" and finds nothing,
                        // so B is added.
                        if(!(";"+teamList).contains(";"+tmpA+";"))
                            teamList+=tmpA+";";
                    }
                }
                if(!tmpB.equals("")){
                    if(!tmpB.equals(" ")){
                        if(!(";"+teamList).contains(";"+tmpB+";"))
                            teamList+=tmpB+";";
                    }
                }
                mCursor.moveToNext();
            }
            mCursor.close();

        }
    }

    /**
     * Builds the partner string from the three slots the user does not hold, always in crew chief,
     * umpire 1, umpire 2, commissioner order, and ends it with ";f". For example, with role 1,
     * crewchief "A", umpire2 "" and commissioner "C", the result is "A;;C;f", which getRefereeList
     * later splits into three slots.
     */
    public void onAdd(View view){
        // The default keeps the three-slot-plus-marker form if role falls outside 0 to 3.
        String partnerlist=";;;f";
        if(role==0)
            partnerlist=umpire1+";"+umpire2+";"+commissioner+";f";
        else if(role==1)
            partnerlist=crewchief+";"+umpire2+";"+commissioner+";f";
        else if(role==2)
            partnerlist=crewchief+";"+umpire1+";"+commissioner+";f";
        else if(role==3)
            partnerlist=crewchief+";"+umpire1+";"+umpire2+";f";
        // Joins the notes from index 1 onward. The local String has the same name as the list
        // field.
        String notelist=getnote();

        if(salary.equals(""))
            salary="0";

        // Only the date, name, time and location are required; teams, scores, officials and notes
        // may stay empty. On failure a toast is shown and the activity stays open.
        if(gamedate.equals("")||gamename.equals("")||gametime.equals("")||gameloacation.equals("")){
            Toast.makeText(this, getString(R.string.add_warning), Toast.LENGTH_LONG).show();
        }
        else{
            // text values are bound as arguments; numeric values are always integer strings
            String insertsql="INSERT INTO games (" +
                    "game_name," +
                    "game_location," +
                    "game_date," +
                    "game_time," +
                    "game_teamA," +
                    "game_teamB," +
                    "game_scoreA," +
                    "game_scoreB," +
                    "game_role," +
                    "game_partners," +
                    "game_salary," +
                    "game_note," +
                    "game_selfevaluation) values (" +
                    "?," +
                    "?," +
                    "?," +
                    "?," +
                    "?," +
                    "?," +
                    scoreA+"," +
                    scoreB+"," +
                    Integer.toString(role)+"," +
                    "?," +
                    salary+"," +
                    "?," +
                    Integer.toString(selfevaluation)+")";
            // Logs the statement with its "?" placeholders, so the bound text values do not appear
            // in the log.
            Log.d("sql",insertsql);
            // The eight arguments fill the "?" placeholders in column order: name, location, date,
            // time, teamA, teamB, partners, note. Free text is quote-swapped to the stored form.
            // Date and time are passed as they are.
            mSQLiteDatabase.execSQL(insertsql, new Object[]{
                    gamename.replace("'","\""),
                    gameloacation.replace("'","\""),
                    gamedate,
                    gametime,
                    teamA.replace("'","\""),
                    teamB.replace("'","\""),
                    partnerlist.replace("'","\""),
                    notelist.replace("'","\"")});
            // The request is started and not waited for. finish then returns to the previous
            // screen while the request runs in the background.
            new AddTask().execute();
            finish();
        }
        // Sends ACTION_APPWIDGET_UPDATE to this widget provider with the ids of all its placed
        // instances, so each one redraws. This runs whether or not the insert happened.
        Intent intent = new Intent(this, NextGameWidget.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        int[] ids = AppWidgetManager.getInstance(getApplication()).
                getAppWidgetIds(new ComponentName(getApplication(), NextGameWidget.class));
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        sendBroadcast(intent);
        // Same update broadcast for the statistics widget's instances.
        intent = new Intent(this, StatisticsWidget.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        ids = AppWidgetManager.getInstance(getApplication()).
                getAppWidgetIds(new ComponentName(getApplication(), StatisticsWidget.class));
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        sendBroadcast(intent);
        // Same update broadcast for the combined next-game and statistics widget's instances.
        intent = new Intent(this, NextGameStatisticsWidget.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        ids = AppWidgetManager.getInstance(getApplication()).
                getAppWidgetIds(new ComponentName(getApplication(), NextGameStatisticsWidget.class));
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        sendBroadcast(intent);
    }

    /**
     * Skips index 0, the "add note" row, and adds ";" after each note: notes "x" and "y" give
     * "x;y;", and no notes gives "".
     */
    public String getnote(){
        String NOTE="";
        for(int i=1;i<notelist.size();i++){
            NOTE+=notelist.get(i).get("note").toString()+";";
        }
        return NOTE;
    }

    /**
     * Builds a new adapter over notelist and sets the click listener again. Each change to the
     * notes calls this method to redraw the list.
     */
    public void loadListView(){
        SimpleAdapter listAdapter=new SimpleAdapter(Add2Activity.this,
                notelist,
                R.layout.noteitem,
                new String[]{"note"},
                new int[]{R.id.tv_note});
        lv_note.setAdapter(listAdapter);
        lv_note.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Position 0 is the fixed "add note" row, so a tap there adds a note instead of
                // editing one.
                if(position==0){
                    AlertDialog.Builder builder=new AlertDialog.Builder(Add2Activity.this);
                    builder.setTitle(getString(R.string.addnote));
                    final EditText input=new EditText(Add2Activity.this);
                    builder.setView(input);
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            HashMap<String,Object> map=new HashMap<>();
                            map.put("note", input.getText().toString());
                            // An empty entry is not added, but the list is still reloaded.
                            if(!input.getText().toString().equals("")){
                                notelist.add(map);
                            }
                            loadListView();
                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    builder.show();
                }
                else{
                    // Any other row offers three buttons: delete (negative), edit (neutral) and a
                    // plain cancel (positive). The tapped position is captured for both actions.
                    AlertDialog.Builder builder=new AlertDialog.Builder(Add2Activity.this);
                    builder.setTitle(getString(R.string.deleteoredit));
                    builder.setMessage(notelist.get(position).get("note").toString());
                    builder.setNegativeButton(getString(R.string.delete), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Removing shifts later notes up one place. The reload keeps list
                            // positions equal to notelist indexes.
                            notelist.remove(position);
                            loadListView();
                        }
                    });
                    builder.setNeutralButton(getString(R.string.edit), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            final int idx=position;
                            AlertDialog.Builder builder=new AlertDialog.Builder(Add2Activity.this);
                            builder.setTitle(getString(R.string.edit));
                            final EditText input=new EditText(Add2Activity.this);
                            input.setText(notelist.get(position).get("note").toString());
                            builder.setView(input);
                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Saving an edit as empty text deletes the note. Otherwise the
                                    // text in the same map is replaced in place.
                                    if(input.getText().toString().equals(""))
                                        notelist.remove(idx);
                                    else
                                        notelist.get(idx).put("note",input.getText().toString());
                                    loadListView();
                                }
                            });
                            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });
                            builder.show();
                        }
                    });
                    builder.setPositiveButton(getString(R.string.cancel),null);
                    builder.show();
                }
            }
        });
    }

    /**
     * Closes the shared database handle when the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mSQLiteDatabase.close();
    }

    /**
     * Sends one GET request on a background thread after a record is added. The reply body is only
     * logged, and network errors are printed and then ignored.
     */
    private class AddTask extends AsyncTask<String,Void,String> {
        @Override
        protected String doInBackground(String... params) {
            HttpClient mclientGET = new DefaultHttpClient();
            // Uses the platform's "http.agent" system property as the User-Agent header.
            mclientGET.getParams().setParameter(CoreProtocolPNames.USER_AGENT, System.getProperty("http.agent"));
            HttpGet request = new HttpGet("http://www.app-host.example/myrefcalendar/myrefcalendar_android.php?add=1");
            String result = "";
            try {
                HttpResponse response = mclientGET.execute(request);
                HttpEntity entity = response.getEntity();
                result= EntityUtils.toString(entity);
                Log.d("HTTPConnection",result);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Always returns null, whatever the server replied, so nothing is passed back to the
            // UI thread.
            return null;
        }
    }
}
