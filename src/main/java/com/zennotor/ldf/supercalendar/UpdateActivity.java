/*
 * Loads one stored game row from the games table into fields and buttons, lets each button edit
 * one field through a dialog, and writes every field back with a single UPDATE. onCreate takes the
 * row key from the launching intent, and initilization fills the fields and views. Each handler
 * then changes one field and its button text. The game name drives getRefereeList, which gathers
 * official and team names from earlier games of the same name to offer as choices. Stored text
 * holds double quotes where the screen shows apostrophes, and the quotes are swapped on load and
 * back on save. onAdd checks the required fields, saves, closes the screen and asks three widget
 * classes to refresh.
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
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.SimpleAdapter;
import android.widget.TimePicker;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * The activity's fields hold the edited values between dialogs, so every handler reads and writes
 * the same state. onAdd is the only place that writes that state to the database.
 */
public class UpdateActivity extends AppCompatActivity
{
    /**
     * Each button both opens its dialog and shows the current value of its field. The handlers
     * rewrite the button text whenever the field changes.
     */
    Button bt_gamename,bt_location,bt_gamedate,bt_gametime,bt_teamA,bt_teamB,bt_scoreA,bt_scoreB,bt_u1,bt_u2,bt_cm,bt_cc,bt_salary;
    ListView lv_note;
    /**
     * Backs the notes ListView. Index 0 is always the add-note row, and the real notes start at
     * index 1. getnote and the list's click handler both rely on this layout.
     */
    ArrayList<HashMap<String,Object>> notelist;
    RatingBar rb_evaluation;
    String gameId;
    /**
     * Empty strings mean the value is unset. onAdd refuses to save while gamename, gamedate,
     * gametime or gameloacation is empty. onGameDate and onGameTime use today's date or the
     * current time only while their field is empty.
     */
    String gamename="",gamedate ="",gametime="",gameloacation="",teamA="",teamB="";
    String scoreA="0",scoreB="0";
    /**
     * The four official names start as a single space. listPartners and the dialog handlers treat
     * both "" and " " as blank and show the name prompt for them.
     */
    String crewchief=" ",umpire1=" ",umpire2=" ",commissioner=" ";
    String gamenote="",salary="0";
    /**
     * role says which of the four official slots is the user: 0 for bt_cc, 1 for bt_u1, 2 for
     * bt_u2 and 3 for bt_cm. Any other value, such as the initial -1, fills no slot.
     */
    int role=-1,selfevaluation=0;
    private static final String DATABASE_NAME = "games.db";
    private SQLiteDatabase mSQLiteDatabase = null;
    /**
     * Both lists are built by getRefereeList as semicolon-terminated text, for example "Ann;Bob;".
     * The selection dialogs append an "other" entry to them and split them into choices.
     */
    String refereeList="";
    String teamList="";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);
        // The launching intent must carry a "gameID" extra. The same value is the key for the load
        // query here and for the WHERE clause of the UPDATE in onAdd.
        gameId = getIntent().getExtras().getString("gameID");
        initilization();
    }
    public void initilization()
    {
        int i=0;
        // The handle is kept in mSQLiteDatabase because the location, name and referee queries run
        // later from click handlers on the same connection.
        mSQLiteDatabase = openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
        // The query is expected to match one row, and moveToFirst positions on it. The reads below
        // use column positions 1 to 13, so they depend on the table's column order.
        Cursor originalGames=mSQLiteDatabase.rawQuery("select * from games where game_id=?",new String[]{gameId});
        originalGames.moveToFirst();

        bt_gamename=(Button)findViewById(R.id.bt_gamename);
        // gamename has to be set before getRefereeList runs on the next lines, because that method
        // filters earlier games by this name. The quote replacement turns stored double quotes
        // back into apostrophes for display.
        gamename=originalGames.getString(1).replace("\"","\'");
        bt_gamename.setText(gamename);
        getRefereeList();
        bt_location=(Button)findViewById(R.id.bt_location);
        gameloacation=originalGames.getString(2).replace("\"","\'");
        // A blank or whitespace-only location leaves the button's layout text in place. The field
        // still takes the blank value, so onAdd's required-field check sees it.
        if(!gameloacation.replace(" ","").equals(""))
            bt_location.setText(gameloacation);
        bt_gamedate=(Button)findViewById(R.id.bt_date);
        gamedate=originalGames.getString(3);
        if (! gamedate.replace(" ","").equals("")) bt_gamedate.setText(gamedate);
        bt_gametime=(Button)findViewById(R.id.bt_time);
        gametime=originalGames.getString(4);
        if (!gametime.replace(" ","").equals("")) bt_gametime.setText(gametime);
        bt_teamA=(Button)findViewById(R.id.bt_teamA);
        teamA=originalGames.getString(5).replace("\"","\'");
        if(!teamA.replace(" ","").equals("")) bt_teamA.setText(teamA);
        bt_teamB=(Button)findViewById(R.id.bt_teamB);
        teamB=originalGames.getString(6).replace("\"","\'");
        if(!teamB.replace(" ","").equals("")) bt_teamB.setText(teamB);
        bt_scoreA=(Button)findViewById(R.id.bt_scoreA);
        scoreA=originalGames.getString(7);
        // Scores are shown as stored, with no blank check, so a stored "0" shows as 0.
        bt_scoreA.setText(scoreA);
        bt_scoreB=(Button)findViewById(R.id.bt_scoreB);
        scoreB=originalGames.getString(8);
        bt_scoreB.setText(scoreB);
        role=originalGames.getInt(9);
        // The partners column holds the other officials' names separated by semicolons.
        // listPartners turns it into the four slot buttons.
        String partners=originalGames.getString(10).replace("\"","\'");
        bt_cc=(Button)findViewById(R.id.bt_cc);
        bt_u1=(Button)findViewById(R.id.bt_u1);
        bt_u2=(Button)findViewById(R.id.bt_u2);
        bt_cm=(Button)findViewById(R.id.bt_cm);
        // The four official buttons must be looked up before this call, because listPartners sets
        // their text.
        listPartners(role,partners);

        lv_note=(ListView)findViewById(R.id.lv_note);
        notelist=new ArrayList<>();
        // The first row holds the localized add-note label. It never comes from the database, and
        // getnote skips it when saving.
        HashMap<String,Object> firstLine=new HashMap<>();
        firstLine.put("note",this.getString(R.string.addnote));
        notelist.add(firstLine);
        gamenote=originalGames.getString(12).replace("\"","\'");
        Log.d("gamenote",gamenote);
        // split drops trailing empty strings, so the stored "a;b;" gives ["a","b"]. An empty
        // column gives [""], and the check below skips that entry, leaving only the add-note row.
        String[] notes=gamenote.split(";");
        for(;i<notes.length;i++)
        {
            HashMap<String,Object> hm=new HashMap<>();
            hm.put("note",notes[i]);
            if(!notes[i].equals(""))
                notelist.add(hm);
            Log.d("gamenote item",notes[i]);
        }
        loadListView();

        salary=originalGames.getString(11);
        bt_salary=(Button)findViewById(R.id.bt_salary);
        // An empty stored salary is shown and later saved as "0", so the field always holds digits
        // or "0".
        if(salary.equals(""))
            salary="0";
        bt_salary.setText(salary);

        ActionBar actionBar=getSupportActionBar();
        actionBar.setTitle(this.getString(R.string.app_name));
        actionBar.setSubtitle(getString(R.string.updatearecord));
        ColorDrawable colorDrawable=new ColorDrawable(Color.BLACK);
        actionBar.setBackgroundDrawable(colorDrawable);
        rb_evaluation=(RatingBar) findViewById(R.id.rb_selfevaluation);
        // The rating is stored as a whole number and applied directly to the bar.
        selfevaluation=originalGames.getInt(13);
        originalGames.close();
        rb_evaluation.setRating(selfevaluation);
        rb_evaluation.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener()
        {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b)
            {
                // The bar may report fractions. The value is cut to an int and written back, so
                // 3.5 becomes 3 and the bar shows the same whole number that onAdd will save.
                selfevaluation=(int)v;
                ratingBar.setRating(selfevaluation);
                Log.d("rating",Integer.toString(selfevaluation));
            }
        });
    }
    /**
     * Pads the stored partner list to at least three fields before indexing. "" becomes ";;;f",
     * which splits to ["","","","f"]. "Ann" becomes "Ann;;;f", which splits to ["Ann","","","f"].
     * "Ann;Bob" becomes "Ann;Bob;;f", which splits to ["Ann","Bob","","f"]. split keeps the empty
     * fields here because a non-empty "f" ends the string.
     */
    public void listPartners(int role,String partners)
    {
        String[] partnerlist;
        if(partners.replace(" ","").equals(""))
            partners=";;;f";
        if(partners.split(";").length==1)
            partners=partners+";;;f";
        else if(partners.split(";").length==2)
            partners=partners+";;f";
        partnerlist=partners.split(";");
        // The user's own slot shows the "you" text. The other three slots take partnerlist[0..2]
        // in the order bt_cc, bt_u1, bt_u2, bt_cm, skipping the user's slot. This is the same
        // order in which onAdd writes the list back.
        if(role==0)
        {
            bt_cc.setText(R.string.you);
            bt_u1.setText(partnerlist[0]);umpire1=partnerlist[0];
            bt_u2.setText(partnerlist[1]);umpire2=partnerlist[1];
            bt_cm.setText(partnerlist[2]);commissioner=partnerlist[2];
        }
        else if(role==1)
        {
            bt_u1.setText(R.string.you);
            bt_cc.setText(partnerlist[0]);crewchief=partnerlist[0];
            bt_u2.setText(partnerlist[1]);umpire2=partnerlist[1];
            bt_cm.setText(partnerlist[2]);commissioner=partnerlist[2];
        }
        else if(role==2)
        {
            bt_u2.setText(R.string.you);
            bt_cc.setText(partnerlist[0]);crewchief=partnerlist[0];
            bt_u1.setText(partnerlist[1]);umpire1=partnerlist[1];
            bt_cm.setText(partnerlist[2]);commissioner=partnerlist[2];
        }
        else if(role==3)
        {
            bt_cm.setText(R.string.you);
            bt_cc.setText(partnerlist[0]);crewchief=partnerlist[0];
            bt_u1.setText(partnerlist[1]);umpire1=partnerlist[1];
            bt_u2.setText(partnerlist[2]);umpire2=partnerlist[2];
        }
        else
        {
            // With no valid role, all four buttons are cleared. The blank checks below then
            // overwrite them with the name prompt, because the four name fields are still blank
            // here.
            bt_cc.setText("");
            bt_u1.setText("");
            bt_u2.setText("");
            bt_cm.setText("");
        }
        // Every slot that is not the user's and whose name is "" or " " shows the name prompt
        // instead of an empty button. The user's own slot keeps the "you" text.
        if((crewchief.equals("")||crewchief.equals(" "))&&this.role!=0) bt_cc.setText(this.getString(R.string.name));
        if((umpire1.equals("")||umpire1.equals(" "))&&this.role!=1) bt_u1.setText(this.getString(R.string.name));
        if((umpire2.equals("")||umpire2.equals(" "))&&this.role!=2) bt_u2.setText(this.getString(R.string.name));
        if((commissioner.equals("")||commissioner.equals(" "))&&this.role!=3) bt_cm.setText(this.getString(R.string.name));
    }
    /**
     * The keyboard offers digits, and the current score is placed in the box for editing.
     */
    public void onScoreA(View view)
    {
        final AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.scoreA));
        final EditText editText=new EditText(this);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        editText.setText(scoreA);
        builder.setView(editText);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i)
            {
                int temp;
                // An empty box saves 0. Other input is parsed and turned back into text, so "007"
                // is stored as "7". The field and the button always end up agreeing.
                if(editText.getText().toString().equals("")) temp=0;
                else try { temp=Integer.valueOf(editText.getText().toString()); }
                catch (NumberFormatException e) { return; } // too many digits: the score stays
                scoreA=Integer.toString(temp);
                bt_scoreA.setText(scoreA);
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i)
            {
                // Cancel only closes the dialog, and scoreA keeps its previous value.
                dialogInterface.cancel();
            }
        });
        builder.show();
    }
    /**
     * Same flow as onScoreA, applied to scoreB and its button.
     */
    public void onScoreB(View view)
    {
        final AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.scoreB));
        final EditText editText=new EditText(this);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        editText.setText(scoreB);
        builder.setView(editText);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i)
            {
                int temp;
                if(editText.getText().toString().equals("")) temp=0;
                else try { temp=Integer.valueOf(editText.getText().toString()); }
                catch (NumberFormatException e) { return; } // too many digits: the score stays
                scoreB=Integer.toString(temp);
                bt_scoreB.setText(scoreB);
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i)
            {
                dialogInterface.cancel();
            }
        });
        builder.show();
    }
    /**
     * Refreshes teamList for the current game name, then offers those teams plus a final localized
     * "other" entry. For example, teamList "Lions;Tigers;" splits with the "other" entry into
     * three items, so count is 3.
     */
    public void onTeamA(View view)
    {
        getRefereeList();
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.teamA));
        String tempListA=teamList+getString(R.string.otherteam);
        final String[] teamNames=tempListA.split(";");
        final int count=teamNames.length;
        // count is 1 when no earlier team exists for this game name, because the split then yields
        // only the "other" entry. In that case the user goes straight to free text entry.
        if(count>1)
        {
            builder.setItems(teamNames, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialogInterface, int i)
                {
                    // Every index before the last is a known team name. The last index, count-1,
                    // is the "other" entry, which opens a text box prefilled with the current
                    // teamA.
                    if (i<count-1)
                    {
                        teamA =teamNames[i];
                        bt_teamA.setText(teamA);
                    }
                    else
                    {
                        AlertDialog.Builder builder=new AlertDialog.Builder(UpdateActivity.this);
                        builder.setTitle(UpdateActivity.this.getString(R.string.teamA));
                        final EditText text=new EditText(UpdateActivity.this);
                        text.setInputType(InputType.TYPE_CLASS_TEXT);
                        text.setText(teamA);
                        builder.setView(text);
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i)
                            {
                                teamA=text.getText().toString();
                                bt_teamA.setText(teamA);
                            }
                        });
                        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i)
                            {
                                dialogInterface.cancel();
                            }
                        }).show();
                    }
                }
            });
            builder.show();
        }
        else
        {
            // With no known teams there is nothing to pick from, so the text box opens at once,
            // prefilled with the current teamA.
            AlertDialog.Builder builder2=new AlertDialog.Builder(this);
            builder2.setTitle(getString(R.string.teamA));
            final EditText input = new EditText(this);
            input.setInputType(InputType.TYPE_CLASS_TEXT);
            input.setText(teamA);
            builder2.setView(input);
            builder2.setPositiveButton("OK", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialogInterface, int i)
                {
                    teamA=input.getText().toString();
                    bt_teamA.setText(teamA);
                }
            });

            builder2.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialogInterface, int i)
                {
                    dialogInterface.cancel();
                }
            });
            builder2.show();
        }
    }
    /**
     * Mirrors onTeamA for teamB. It uses the same refreshed teamList, so names entered for either
     * side can be offered for both.
     */
    public void onTeamB(View view)
    {
        getRefereeList();
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.teamB));
        String tempListB=teamList+getString(R.string.otherteam);
        final String[] teamNames=tempListB.split(";");
        final int count=teamNames.length;
        if(count>1)
        {
            builder.setItems(teamNames, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialogInterface, int i)
                {
                    if (i<count-1)
                    {
                        teamB =teamNames[i];
                        bt_teamB.setText(teamB);
                    }
                    else
                    {
                        AlertDialog.Builder builder=new AlertDialog.Builder(UpdateActivity.this);
                        builder.setTitle(UpdateActivity.this.getString(R.string.teamB));
                        final EditText text=new EditText(UpdateActivity.this);
                        text.setInputType(InputType.TYPE_CLASS_TEXT);
                        text.setText(teamB);
                        builder.setView(text);
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i)
                            {
                                teamB=text.getText().toString();
                                bt_teamB.setText(teamB);
                            }
                        });
                        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i)
                            {
                                dialogInterface.cancel();
                            }
                        }).show();
                    }
                }
            });
            builder.show();
        }
        else
        {
            AlertDialog.Builder builder2=new AlertDialog.Builder(this);
            builder2.setTitle(getString(R.string.teamB));
            final EditText input = new EditText(this);
            input.setInputType(InputType.TYPE_CLASS_TEXT);
            input.setText(teamB);
            builder2.setView(input);
            builder2.setPositiveButton("OK", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialogInterface, int i)
                {
                    teamB=input.getText().toString();
                    bt_teamB.setText(teamB);
                }
            });

            builder2.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialogInterface, int i)
                {
                    dialogInterface.cancel();
                }
            });
            builder2.show();
        }
    }
    /**
     * An empty box stores "0". Other input is parsed and turned back into text, so leading zeros
     * are dropped and "050" becomes "50". More digits than an int holds leave the salary as it was.
     */
    public void onSalary(View view)
    {
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.salary));
        final EditText editText=new EditText(this);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        editText.setText(salary);
        builder.setView(editText);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i)
            {
                if(editText.getText().toString().equals(""))
                    salary="0";
                else try { salary=Integer.toString(Integer.valueOf(editText.getText().toString())); }
                catch (NumberFormatException e) { return; }
                bt_salary.setText(salary);
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i)
            {
                dialogInterface.cancel();
            }
        });
        builder.show();
    }
    public void onU1(View view)
    {
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.U1));
        final String[] refereeNames=(getString(R.string.iam)+" "+getString(R.string.U1)+";"+refereeList+getString(R.string.otherofficialname)).split(";");
        final int count=refereeNames.length;
        builder.setItems(refereeNames, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialogInterface, int i)
            {
                // Taking the U1 slot frees the slot the user held before. That slot shows the name
                // prompt and its name field is emptied, and then role becomes 1. If role was
                // already 1, nothing is cleared. umpire1 keeps its old text, but onAdd leaves
                // umpire1 out for role 1.
                if(i==0)
                {
                    if(role==0) {
                        bt_cc.setText(getString(R.string.name));
                        crewchief="";
                    }
                    else if(role==2)
                    {
                        bt_u2.setText(getString(R.string.name));
                        umpire2="";
                    }
                    else if(role==3)
                    {
                        bt_cm.setText(getString(R.string.name));
                        commissioner="";
                    }
                    role=1;
                    bt_u1.setText(getString(R.string.you));
                }
                else if (i<count-1)
                {
                    umpire1=refereeNames[i];
                    bt_u1.setText(refereeNames[i]);
                }
                else
                {
                    AlertDialog.Builder builder=new AlertDialog.Builder(UpdateActivity.this);
                    builder.setTitle(UpdateActivity.this.getString(R.string.U1));
                    final EditText text=new EditText(UpdateActivity.this);
                    text.setInputType(InputType.TYPE_CLASS_TEXT);
                    // The free text box starts from the current umpire1, which may be the default
                    // single space.
                    text.setText(umpire1);
                    builder.setView(text);
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i)
                        {
                            umpire1=text.getText().toString();
                            // A blank entry keeps "" or " " in umpire1 but shows the name prompt,
                            // so onAdd saves an empty field for this slot.
                            if(umpire1.equals("")||umpire1.equals(" ")) bt_u1.setText(getString(R.string.name));
                            else bt_u1.setText(umpire1);

                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i)
                        {
                            dialogInterface.cancel();
                        }
                    }).show();
                }
            }
        });
        builder.show();
    }
    /**
     * Same choice list and rules as onU1, for the U2 slot and role 2. Choosing the self entry
     * frees the user's earlier slot, whichever of bt_cc, bt_u1 or bt_cm it was.
     */
    public void onU2(View view)
    {
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.U2));
        final String[] refereeNames=(getString(R.string.iam)+" "+getString(R.string.U2)+";"+refereeList+getString(R.string.otherofficialname)).split(";");
        final int count=refereeNames.length;
        builder.setItems(refereeNames, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialogInterface, int i)
            {
                if(i==0)
                {
                    if(role==1)
                    {
                        bt_u1.setText(getString(R.string.name));
                        umpire1="";
                    }
                    else if(role==0) {
                        bt_cc.setText(getString(R.string.name));
                        crewchief="";
                    }
                    else if(role==3)
                    {
                        bt_cm.setText(getString(R.string.name));
                        commissioner="";
                    }
                    role=2;
                    bt_u2.setText(getString(R.string.you));
                }
                else if (i<count-1)
                {
                    umpire2=refereeNames[i];
                    bt_u2.setText(refereeNames[i]);
                }
                else
                {
                    AlertDialog.Builder builder=new AlertDialog.Builder(UpdateActivity.this);
                    builder.setTitle(UpdateActivity.this.getString(R.string.U2));
                    final EditText text=new EditText(UpdateActivity.this);
                    text.setInputType(InputType.TYPE_CLASS_TEXT);
                    text.setText(umpire2);
                    builder.setView(text);
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i)
                        {
                            umpire2=text.getText().toString();
                            if(umpire2.equals("")||umpire2.equals(" ")) bt_u2.setText(getString(R.string.name));
                            else bt_u2.setText(umpire2);
                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i)
                        {
                            dialogInterface.cancel();
                        }
                    }).show();
                }
            }
        });
        builder.show();
    }
    /**
     * Same choice list and rules as onU1, for the commissioner slot and role 3.
     */
    public void onCM(View view)
    {
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.Commissioner));
        final String[] refereeNames=(getString(R.string.iam)+" "+getString(R.string.Commissioner)+";"+refereeList+getString(R.string.otherofficialname)).split(";");
        final int count=refereeNames.length;
        builder.setItems(refereeNames, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialogInterface, int i)
            {
                if(i==0)
                {
                    if(role==1)
                    {
                        bt_u1.setText(getString(R.string.name));
                        umpire1="";
                    }
                    else if(role==2)
                    {
                        bt_u2.setText(getString(R.string.name));
                        umpire2="";
                    }
                    else if (role==0)
                    {
                        bt_cc.setText(getString(R.string.name));
                        crewchief="";
                    }
                    role=3;
                    bt_cm.setText(getString(R.string.you));
                }
                else if (i<count-1)
                {
                    commissioner=refereeNames[i];
                    bt_cm.setText(refereeNames[i]);
                }
                else
                {
                    AlertDialog.Builder builder=new AlertDialog.Builder(UpdateActivity.this);
                    builder.setTitle(UpdateActivity.this.getString(R.string.Commissioner));
                    final EditText text=new EditText(UpdateActivity.this);
                    text.setInputType(InputType.TYPE_CLASS_TEXT);
                    text.setText(commissioner);
                    builder.setView(text);
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i)
                        {
                            commissioner=text.getText().toString();
                            if(commissioner.equals(" ")||commissioner.equals("")) bt_cm.setText(getString(R.string.name));
                            else bt_cm.setText(commissioner);
                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i)
                        {
                            dialogInterface.cancel();
                        }
                    }).show();
                }
            }
        });
        builder.show();
    }
    /**
     * Same choice list and rules as onU1, for the bt_cc slot and role 0. Choosing the self entry
     * clears the name of the slot the user held before.
     */
    public void onCC(View view)
    {
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.CC));
        final String[] refereeNames=(getString(R.string.iam)+" "+getString(R.string.CC)+";"+refereeList+getString(R.string.otherofficialname)).split(";");
        final int count=refereeNames.length;
        builder.setItems(refereeNames, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialogInterface, int i)
            {
                if(i==0)
                {
                    if(role==1)
                    {
                        bt_u1.setText(getString(R.string.name));
                        umpire1="";
                    }
                    else if(role==2)
                    {
                        bt_u2.setText(getString(R.string.name));
                        umpire2="";
                    }
                    else if(role==3)
                    {
                        bt_cm.setText(getString(R.string.name));
                        commissioner="";
                    }
                    role=0;
                    bt_cc.setText(getString(R.string.you));
                }
                else if (i<count-1)
                {
                    crewchief=refereeNames[i];
                    bt_cc.setText(refereeNames[i]);
                }
                else
                {
                    AlertDialog.Builder builder=new AlertDialog.Builder(UpdateActivity.this);
                    builder.setTitle(UpdateActivity.this.getString(R.string.CC));
                    final EditText text=new EditText(UpdateActivity.this);
                    text.setInputType(InputType.TYPE_CLASS_TEXT);
                    text.setText(crewchief);
                    builder.setView(text);
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i)
                        {
                            crewchief=text.getText().toString();
                            Log.d("crewchief","\'"+crewchief+"\'");
                            if(crewchief.equals(" ")||crewchief.equals("")) bt_cc.setText(getString(R.string.name));
                            else bt_cc.setText(crewchief);
                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i)
                        {
                            dialogInterface.cancel();
                        }
                    }).show();
                }
            }
        });
        builder.show();
    }
    /**
     * The picker opens at the current time while gametime is empty. Otherwise it opens at the
     * stored time, which must be in the "HH:mm" form this method writes.
     */
    public void onGameTime(View view)
    {
        final Calendar c = Calendar.getInstance();
        int timehour = c.get(Calendar.HOUR_OF_DAY);
        int timeMinute = c.get(Calendar.MINUTE);
        if (!gametime.equals(""))
        {
            String[] temp=gametime.split(":");
            timehour=Integer.valueOf(temp[0]);
            timeMinute=Integer.valueOf(temp[1]);
        }
        // The final true argument selects the 24-hour picker. The hour and minute are zero-padded,
        // so hour 9 and minute 5 give "09:05". This keeps stored times at a fixed width.
        TimePickerDialog timepicker = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener()
        {
            @Override
            public void onTimeSet(TimePicker timePicker, int i, int i1)
            {
                String timeset="";
                if(i<10) timeset=timeset+"0"+i+":";
                else timeset=timeset+i+":";
                if(i1<10) timeset=timeset+"0"+i1;
                else timeset=timeset+i1;
                gametime=timeset;
                bt_gametime.setText(timeset);
            }
        },timehour,timeMinute,true);
        timepicker.show();
    }
    /**
     * The picker opens at today while gamedate is empty. Otherwise it opens at the stored value,
     * split on '-' into year, month and day.
     */
    public void onGameDate(View view)
    {
        final Calendar c = Calendar.getInstance();
        int date_year =c.get(Calendar.YEAR);
        int date_month= c.get(Calendar.MONTH);
        int date_day= c.get(Calendar.DAY_OF_MONTH);
        if (!gamedate.equals(""))
        {
            String[] temp=gamedate.split("-");
            date_year=Integer.valueOf(temp[0]);
            // Months are stored counting from 1, but the picker counts from 0, so 1 is taken off
            // here and added back in onDateSet. A stored month of "03" opens the picker at index
            // 2.
            date_month=Integer.valueOf(temp[1])-1;
            date_day=Integer.valueOf(temp[2]);
        }
        DatePickerDialog datepicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener()
        {
            @Override
            public void onDateSet(DatePicker datePicker, int i, int i1, int i2)
            {
                // Month and day are zero-padded. A picker month index of 0 and a day of 7 give
                // "-01-07" after the year. onGameName's max(game_date) compares these values as
                // text and relies on this fixed width.
                String dateset=i+"-";
                if(i1+1<10) dateset=dateset+"0"+(i1+1)+"-";
                else dateset=dateset+(i1+1)+"-";
                if(i2<10) dateset=dateset+"0"+i2;
                else dateset=dateset+i2;
                gamedate=dateset;
                bt_gamedate.setText(dateset);
            }
        },date_year,date_month,date_day);
        datepicker.show();

    }
    public void onGameLocation(View view)
    {
        // Offers the distinct locations of earlier games with the same name. The name is converted
        // back to its stored double-quote form so it matches the column.
        Cursor locationHistory=mSQLiteDatabase.rawQuery("Select Distinct(game_location) from games where  game_name=?",new String[]{gamename.replace("\'","\"")});
        // With no earlier locations, a blank text box opens. It is not prefilled, so confirming an
        // empty box sets an empty location, and onAdd will then refuse to save.
        if(locationHistory.getCount()==0)
        {
            AlertDialog.Builder builder=new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.gamelocation));
            final EditText input = new EditText(this);
            input.setInputType(InputType.TYPE_CLASS_TEXT);
            builder.setView(input);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialogInterface, int i)
                {
                    gameloacation=input.getText().toString();
                    bt_location.setText(gameloacation);
                }
            });

            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialogInterface, int i)
                {
                    dialogInterface.cancel();
                }
            });
            builder.show();
        }
        else
        {
            locationHistory.moveToFirst();
            String locationList="";
            while(!locationHistory.isAfterLast())
            {
                // Each stored location is shown with apostrophes and ended with ';', then split
                // into the choice list. The localized "other" entry is added last, so count-1 is
                // always the free text index.
                locationList=locationList+locationHistory.getString(0).replace("\"","\'")+";";
                locationHistory.moveToNext();
            }
            locationList=locationList+getString(R.string.otherlocations);
            final String[] location=locationList.split(";");
            final int count=location.length;
            AlertDialog.Builder builder=new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.gamelocation));
            builder.setItems(location, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialogInterface, int i)
                {
                    if (i<count-1)
                    {
                        gameloacation =location[i];
                        bt_location.setText(gameloacation);
                    }
                    else
                    {
                        AlertDialog.Builder builder=new AlertDialog.Builder(UpdateActivity.this);
                        builder.setTitle(UpdateActivity.this.getString(R.string.gamelocation));
                        final EditText text=new EditText(UpdateActivity.this);
                        text.setInputType(InputType.TYPE_CLASS_TEXT);
                        builder.setView(text);
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i)
                            {
                                gameloacation=text.getText().toString();
                                bt_location.setText(gameloacation);
                            }
                        });
                        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i)
                            {
                                dialogInterface.cancel();
                            }
                        }).show();
                    }
                }
            });
            builder.show();
        }
        locationHistory.close();
    }
    public void onGameName(View view)
    {
        // Lists every distinct game name in the table, newest first by its latest game_date.
        // Because dates are zero-padded year-month-day text, text order follows date order.
        Cursor nameHistory=mSQLiteDatabase.rawQuery("Select Distinct(game_name),max(game_date) as mdate  from games where 1 group by game_name order by mdate DESC",null);
        // An empty table leads straight to free text entry for the name.
        if(nameHistory.getCount()==0)
        {
            AlertDialog.Builder builder=new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.gamename));
            final EditText input = new EditText(this);
            input.setInputType(InputType.TYPE_CLASS_TEXT);
            builder.setView(input);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialogInterface, int i)
                {
                    gamename = input.getText().toString();
                    bt_gamename.setText(gamename);
                }
            });

            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialogInterface, int i)
                {
                    dialogInterface.cancel();
                }
            });
            builder.show();
        }
        else
        {
            nameHistory.moveToFirst();
            String nameList="";
            while(!nameHistory.isAfterLast())
            {
                nameList=nameList+nameHistory.getString(0).replace("\"","\'")+";";
                nameHistory.moveToNext();
            }
            nameList=nameList+getString(R.string.othernames);
            final String[] name=nameList.split(";");
            final int count=name.length;
            AlertDialog.Builder builder=new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.gamename));
            builder.setItems(name, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialogInterface, int i)
                {
                    if (i<count-1)
                    {
                        gamename =name[i];
                        bt_gamename.setText(gamename);
                        // A new game name changes which earlier games count as related, so
                        // refereeList and teamList are rebuilt at once. The next official or team
                        // dialog then offers the matching names.
                        getRefereeList();
                    }
                    else
                    {
                        AlertDialog.Builder builder=new AlertDialog.Builder(UpdateActivity.this);
                        builder.setTitle(UpdateActivity.this.getString(R.string.gamename));
                        final EditText text=new EditText(UpdateActivity.this);
                        text.setInputType(InputType.TYPE_CLASS_TEXT);
                        builder.setView(text);
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i)
                            {
                                // A typed name also rebuilds the lists. A name with no earlier
                                // games leaves both lists empty, so only the self and "other"
                                // entries remain in the official dialogs.
                                gamename = text.getText().toString();
                                bt_gamename.setText(gamename);
                                getRefereeList();
                            }
                        });

                        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i)
                            {
                                dialogInterface.cancel();
                            }
                        });
                        builder.show();
                    }
                }
            });
            builder.show();
        }
        nameHistory.close();
    }
    /**
     * Rebuilds refereeList and teamList from every stored game whose name equals gamename. Both
     * are cleared first, so a blank name leaves them empty.
     */
    void getRefereeList()
    {
        refereeList="";
        teamList="";
        if(!gamename.replace(" ","").equals(""))
        {
            // The name is matched in its stored form, with apostrophes turned back into double
            // quotes.
            Cursor referees=mSQLiteDatabase.rawQuery("Select game_partners from games where game_name=?",new String[]{gamename.replace("'","\"")});
            referees.moveToFirst();
            while(!referees.isAfterLast())
            {
                String referee=referees.getString(0).replace("\"","\'");
                Log.d("referees",referee);
                // An empty partners value becomes the all-blank placeholder. Its fields are then
                // skipped by the filter below like any other blank entry.
                if(referee.equals("")) referee=";;;f";
                String[] individual=referee.split(";");
                for(int i=0;i<individual.length;i++)
                {
                    // An entry is added only if it is not "", " " or the "f" marker, and is not
                    // already an entry of the list. For example, "Ann;;;f" after "Bob;" gives
                    // "Bob;Ann;".
                    if(!individual[i].equals("")&&!individual[i].equals(" ")&&!(";"+refereeList).contains(";"+individual[i]+";")&&!individual[i].equals("f"))
                        refereeList=refereeList+individual[i]+";";
                }
                referees.moveToNext();
            }
            referees.close();
            Log.d("refereeList",refereeList);
            Cursor teams=mSQLiteDatabase.rawQuery("Select game_teamA,game_teamB from games where game_name=?",new String[]{gamename.replace("'","\"")});
            teams.moveToFirst();
            while(!teams.isAfterLast())
            {
                String wordA=teams.getString(0).replace("\"","\'");
                String wordB=teams.getString(1).replace("\"","\'");
                // Teams follow the same rule as officials. Both sides of each stored game are
                // added once each, with apostrophes restored for display.
                if(!wordA.equals("")&&!wordA.equals(" ")&&!(";"+teamList).contains(";"+wordA+";")) teamList=teamList+wordA+";";
                if(!wordB.equals("")&&!wordB.equals(" ")&&!(";"+teamList).contains(";"+wordB+";")) teamList=teamList+wordB+";";
                teams.moveToNext();
            }
            teams.close();
        }
        else refereeList="";
        return;
    }
    public void onAdd(View view)
    {
        // Builds the partners text from the three officials other than the user, in bt_cc, bt_u1,
        // bt_u2, bt_cm order, ending with ";f". listPartners reads them back in this order. With
        // no valid role, the placeholder ";;;f" is saved and no names are kept.
        String temp=";;;f";
        if (role==0) temp=umpire1+";"+umpire2+";"+commissioner+";"+"f";
        else if (role==1) temp=crewchief+";"+umpire2+";"+commissioner+";f";
        else if (role==2) temp=crewchief+";"+umpire1+";"+commissioner+";f";
        else if (role==3) temp=crewchief+";"+umpire1+";"+umpire2+";f";

        String noteString=getnote();
        Log.d("noteString",noteString);
        // The name, date, time and location must all be non-empty. Only the empty string counts
        // here, so a location of " " passes this check.
        if  (gamedate.equals("")||gamename.equals("")||gametime.equals("")||gameloacation.equals(""))
        {
            Toast.makeText(this,this.getString(R.string.add_warning),Toast.LENGTH_LONG).show();
        }
        else
        {
            // All values are passed as bind arguments to execSQL rather than joined into the
            // statement text. Every column is rewritten, even the ones the user did not touch.
            String sqlupdategames = "Update games set game_name=?,game_location=?,game_date=?"+
                    ",game_time=?,game_teamA=?,game_teamB=?,game_scoreA=?,game_scoreB=?"+
                    ",game_role=?,game_partners=?,game_salary=?,game_note=?,game_selfevaluation=?"+
                    " where game_id=?";
            // Text fields go back to their stored form, with apostrophes replaced by double
            // quotes, mirroring the replacement done on load. Date, time, scores and salary are
            // written as they are held.
            Object[] updateArgs = new Object[]{
                    gamename.replace("\'","\""),
                    gameloacation.replace("\'","\""),
                    gamedate,
                    gametime,
                    teamA.replace("\'","\""),
                    teamB.replace("\'","\""),
                    scoreA,
                    scoreB,
                    role,
                    temp.replace("\'","\""),
                    salary,
                    noteString.replace("\'","\""),
                    selfevaluation,
                    gameId};
            Log.d("sql",sqlupdategames);
            mSQLiteDatabase.execSQL(sqlupdategames, updateArgs);
            // finish runs only after a successful update. When the check fails, the screen stays
            // open with the toast.
            finish();
        }
        // Each widget class gets an ACTION_APPWIDGET_UPDATE broadcast carrying all of its current
        // widget ids, so placed widgets can redraw from the changed table. These broadcasts are
        // sent whether or not the update ran.
        Intent intent = new Intent(this, NextGameWidget.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        int[] ids = AppWidgetManager.getInstance(getApplication()).getAppWidgetIds(new ComponentName(getApplication(), NextGameWidget.class));
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        sendBroadcast(intent);
        intent = new Intent(this, StatisticsWidget.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        ids = AppWidgetManager.getInstance(getApplication()).getAppWidgetIds(new ComponentName(getApplication(), StatisticsWidget.class));
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        sendBroadcast(intent);
        intent = new Intent(this, NextGameStatisticsWidget.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        ids = AppWidgetManager.getInstance(getApplication()).getAppWidgetIds(new ComponentName(getApplication(), NextGameStatisticsWidget.class));
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        sendBroadcast(intent);
    }
    /**
     * Joins notes from index 1, skipping the add-note row, and ends each with ';'. Notes "a" and
     * "b" give "a;b;", and no notes give "". initilization's split turns this back into the same
     * list.
     */
    public String getnote()
    {
        String temp="";
        for(int i=1;i<notelist.size();i++)
        {
            temp=temp+(String)notelist.get(i).get("note")+";";
        }
        return temp;
    }
    /**
     * Called after every change to notelist. It builds a new adapter over the list and attaches a
     * new click listener, so the shown rows and the positions used by the handlers always match
     * the list.
     */
    public void loadListView()
    {
        SimpleAdapter adapter=new SimpleAdapter(this,notelist,R.layout.noteitem,new String[]{"note"},new int[]{R.id.tv_note});
        for(int i=0;i<notelist.size();i++)
        {
            Log.d("notes",(String)notelist.get(i).get("note"));
        }
        lv_note.setAdapter(adapter);
        lv_note.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int pos, long l)
            {
                // Position 0 is the add-note row, so it opens an empty box for a new note. Every
                // other position opens the delete, edit or cancel choice for that note.
                if(pos==0)
                {
                    AlertDialog.Builder builder=new AlertDialog.Builder(UpdateActivity.this);
                    builder.setTitle(UpdateActivity.this.getString(R.string.addnote));
                    final EditText input = new EditText(UpdateActivity.this);
                    builder.setView(input);
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i)
                        {
                            HashMap<String,Object> hm=new HashMap<>();
                            hm.put("note",input.getText().toString());
                            // Confirming an empty box adds nothing, but the list is still
                            // reloaded.
                            if(!input.getText().toString().equals(""))
                                notelist.add(hm);
                            loadListView();
                        }
                    });

                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.cancel();
                        }
                    }).show();
                }
                else
                {
                    AlertDialog.Builder builder=new AlertDialog.Builder(UpdateActivity.this);
                    builder.setTitle(UpdateActivity.this.getString(R.string.deleteoredit));
                    builder.setMessage((String)notelist.get(pos).get("note"));
                    // The negative button is used for delete, the neutral button for edit, and the
                    // positive button only closes the dialog. pos is captured when the row is
                    // clicked, and it stays valid because each change reloads the list before the
                    // next click.
                    builder.setNegativeButton(UpdateActivity.this.getString(R.string.delete), new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i)
                        {
                            // Removing the entry shifts the later notes down by one. The reload
                            // that follows rebinds positions to the new order.
                            notelist.remove(pos);
                            loadListView();
                        }
                    });
                    builder.setNeutralButton(UpdateActivity.this.getString(R.string.edit), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i)
                        {
                            AlertDialog.Builder builder=new AlertDialog.Builder(UpdateActivity.this);
                            builder.setTitle(UpdateActivity.this.getString(R.string.edit));
                            final EditText input = new EditText(UpdateActivity.this);
                            input.setText((String)notelist.get(pos).get("note"));
                            builder.setView(input);
                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i)
                                {
                                    Log.d("input.text","\'"+input.getText().toString()+"\'");
                                    // Clearing the text and confirming removes the note, the same
                                    // as delete. Any other text replaces the note in place,
                                    // keeping its position.
                                    if (input.getText().toString().equals("")) notelist.remove(pos);
                                    else notelist.get(pos).put("note", input.getText().toString());
                                    loadListView();
                                }
                            });

                            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i)
                                {
                                    dialogInterface.cancel();
                                }
                            }).show();
                        }
                    });
                    builder.setPositiveButton(UpdateActivity.this.getString(R.string.cancel),null);
                    builder.show();
                }
            }
        });
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        mSQLiteDatabase.close();
    }
}
