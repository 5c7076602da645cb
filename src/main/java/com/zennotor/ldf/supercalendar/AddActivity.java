/*
 * Collects one game record through a set of dialogs and saves it as a row of the games table in a
 * private SQLite file. onAdd then asks three home-screen widgets to refresh. Each button handler
 * fills one field of this activity, and onAdd reads all of those fields when it builds the insert.
 * Earlier rows feed the pickers: onGameName lists past game names, onGameLocation lists past
 * locations for the chosen name, and getRefereeList gathers the teams and officials stored under
 * that name into semicolon lists for the team and official dialogs. The user holds one of four
 * official slots, tracked by role, and the three other names are saved together as one partners
 * text. Apostrophes are stored as double quotes and turned back into apostrophes when rows are
 * read.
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
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TimePicker;
import android.widget.Toast;

import java.util.Calendar;

public class AddActivity extends AppCompatActivity {
    /**
     * File opened with openOrCreateDatabase in app-private mode. The queries below expect a games
     * table with the game_* columns they name.
     */
    private static final String DATABASE_NAME = "games.db";
    /**
     * Text fields filled by the dialogs and read by onAdd. An empty string means not set yet, and
     * onAdd will not insert while the name, date, time or location is still empty.
     */
    String gamename = "";
    String gamedate = "";
    String gametime = "";
    String gameloacation = "";
    String teamA = "";
    String teamB = "";
    /**
     * Scores start as "0" because onAdd passes them to Integer.valueOf. The score dialogs also
     * store "0" for blank input, so the text stays a plain number.
     */
    String scoreA = "0";
    String scoreB = "0";
    String crewchief = "";
    String umpire1 = "";
    String umpire2 = "";
    String commissioner = "";
    String gamenote = "";
    /**
     * Salary follows the same rule as the scores: it is kept as digit text and turned into an
     * integer only in onAdd.
     */
    String salary = "0";
    /**
     * The slot the user holds: 0 is crewchief (bt_cc), 1 is umpire1 (bt_u1), 2 is umpire2 (bt_u2)
     * and 3 is commissioner (bt_cm). It starts at 0, which matches bt_cc showing the "you" text in
     * initilization.
     */
    int role = 0;
    /**
     * Whole stars from the rating bar, saved as game_selfevaluation.
     */
    int selfevaluation=0;

    Button bt_gamename;
    Button bt_location;
    Button bt_gamedate;
    Button bt_gametime;
    Button bt_teamA;
    Button bt_teamB;
    Button bt_scoreA;
    Button bt_scoreB;
    Button bt_cc;
    Button bt_u1;
    Button bt_u2;
    Button bt_cm;
    Button bt_salary;
    EditText et_note;
    RatingBar rb_evaluation;

    /**
     * Opened in initilization and closed in onDestroy. Every query and the insert in onAdd use
     * this handle, so none of them may run outside that span.
     */
    private SQLiteDatabase mSQLiteDatabase = null;
    /**
     * Semicolon-terminated lists such as "Al;Bo;", rebuilt by getRefereeList from past games with
     * the current gamename. The trailing semicolon lets the dialogs append their last option and
     * split the whole string at once.
     */
    String teamList = "";
    String refereeList = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add);
        // The starting Intent must carry selectDate. The value presets the date button, and
        // onGameDate later splits it on "-" as year, month and day.
        gamedate = getIntent().getExtras().getString("selectDate");
        initilization();

    }

    public void initilization() {
        // Opened before any button can be pressed, because onGameName and the other handlers query
        // this handle straight away.
        mSQLiteDatabase = openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);

        bt_gamename = (Button) findViewById(R.id.bt_gamename);
        bt_location = (Button) findViewById(R.id.bt_location);
        bt_gamedate = (Button) findViewById(R.id.bt_date);
        // The passed date is shown at once, so a record can be saved without opening the date
        // picker.
        bt_gamedate.setText(gamedate);
        bt_gametime = (Button) findViewById(R.id.bt_time);

        bt_teamA = (Button) findViewById(R.id.bt_teamA);
        bt_teamB = (Button) findViewById(R.id.bt_teamB);

        bt_scoreA = (Button) findViewById(R.id.bt_scoreA);
        bt_scoreB = (Button) findViewById(R.id.bt_scoreB);

        bt_salary = (Button) findViewById(R.id.bt_salary);

        bt_cc = (Button) findViewById(R.id.bt_cc);
        bt_u1 = (Button) findViewById(R.id.bt_u1);
        bt_u2 = (Button) findViewById(R.id.bt_u2);
        bt_cm = (Button) findViewById(R.id.bt_cm);
        // The user starts in the crewchief slot, which matches role 0. The other three slots keep
        // their layout text until a name is picked.
        bt_cc.setText(getString(R.string.you));

        et_note = (EditText) findViewById(R.id.et_note);

        // ActionBar
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(getString(R.string.app_name));
        actionBar.setSubtitle(getString(R.string.addarecord));
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.BLACK));

        scoreA = "0";
        scoreB = "0";

        rb_evaluation=(RatingBar)findViewById(R.id.rb_selfevaluation);
        // Shows the starting value of 0 stars. The listener keeps the field and the bar in step
        // after that.
        rb_evaluation.setRating(selfevaluation);
        rb_evaluation.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                // The bar can report fractions. The cast truncates them, so 3.5 becomes 3, and
                // setRating snaps the bar back to that whole value so the screen shows what will
                // be saved.
                selfevaluation=(int)v;
                ratingBar.setRating(selfevaluation);
                Log.d("rating",Integer.toString(selfevaluation));
            }
        });
    }

    /**
     * Opens a number dialog prefilled with the current scoreA. OK stores the value after a round
     * trip through Integer, so "007" becomes "7", and blank input becomes "0". Cancel leaves
     * scoreA and the button as they were.
     */
    public void onScoreA(View v) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(getString(R.string.scoreA));
        final EditText input = new EditText(AddActivity.this);

        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Prefilling with the stored text lets the user edit the last value instead of typing it
        // again.
        input.setText(scoreA);
        alert.setView(input);

        alert.setPositiveButton(
                "OK", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (input.getText().toString().equals("")) {
                            scoreA = "0";
                        } else {
                            try {
                                scoreA = Integer.toString(Integer.valueOf(input.getText().toString()));
                            } catch (NumberFormatException e) {
                                return; // more digits than an int holds: the value stays as it was
                            }
                        }
                        bt_scoreA.setText(scoreA);
                    }

                });


        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {

                dialog.cancel();

            }

        });

        alert.show();
    }

    /**
     * Works the same way as onScoreA, but for scoreB and bt_scoreB.
     */
    public void onScoreB(View v) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(getString(R.string.scoreB));
        final EditText input = new EditText(AddActivity.this);

        input.setInputType(InputType.TYPE_CLASS_NUMBER);

        input.setText(scoreB);
        alert.setView(input);

        alert.setPositiveButton(
                "OK", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (input.getText().toString().equals("")) {
                            scoreB = "0";
                        } else {
                            try {
                                // The round trip through Integer drops leading zeros, so the text
                                // saved always parses cleanly in onAdd.
                                scoreB = Integer.toString(Integer.valueOf(input.getText().toString()));
                            } catch (NumberFormatException e) {
                                return; // more digits than an int holds: the value stays as it was
                            }
                        }
                        bt_scoreB.setText(scoreB);
                    }

                });


        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {

                dialog.cancel();

            }

        });

        alert.show();
    }

    /**
     * Works like the score dialogs, but the box starts empty rather than showing the current
     * salary. Pressing OK on the untouched box therefore resets salary to "0".
     */
    public void onSalary(View v) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(getString(R.string.salary));
        final EditText input = new EditText(AddActivity.this);

        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setText("");
        alert.setView(input);

        alert.setPositiveButton(
                "OK", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (input.getText().toString().equals("")) {
                            salary = "0";
                        } else {
                            try {
                                // Leading zeros are dropped here too, so "0150" is stored and
                                // shown as "150".
                                salary = Integer.toString(Integer.valueOf(input.getText().toString()));
                            } catch (NumberFormatException e) {
                                return; // more digits than an int holds: the value stays as it was
                            }
                        }
                        bt_salary.setText(salary);
                    }

                });


        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {

                dialog.cancel();

            }

        });

        alert.show();
    }

    /**
     * Reloads teamList for the current gamename, then offers the known teams plus a final "other"
     * entry for free text. When no team is known it skips the list and opens the free-text dialog
     * directly.
     */
    public void onTeamA(View v) {
        //get refereeList
        getRefereeList();
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(getString(R.string.teamA));
        final String otherteam = getString(R.string.otherteam);
        // The other-team text becomes the last item. For example, teamList "Al;Bo;" gives three
        // items, Al, Bo and the other entry, so count is 3. An empty teamList gives one item.
        final String[] teamNames = (teamList + otherteam).split(";");

        final int count = teamNames.length;
        // A count above 1 means at least one earlier team exists. Otherwise the list would hold
        // only the other entry, so plain text entry is used instead.
        if (count > 1) {
            alert.setItems(teamNames, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Every index below the last is a stored team name. The last index opens a
                    // text box prefilled with the current teamA.
                    if (which < count - 1) {
                        teamA = teamNames[which];
                        bt_teamA.setText(teamA);
                    } else {
                        AlertDialog.Builder alert = new AlertDialog.Builder(AddActivity.this);
                        alert.setTitle(getString(R.string.teamA));

                        final EditText input = new EditText(AddActivity.this);
                        input.setInputType(InputType.TYPE_CLASS_TEXT);
                        input.setText(teamA);
                        alert.setView(input);

                        alert.setPositiveButton(
                                "OK", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The typed text is stored as it is, even when it is
                                        // empty. Nothing checks for blank text here, unlike the
                                        // official dialogs.
                                        teamA = input.getText().toString();
                                        bt_teamA.setText(teamA);
                                    }

                                });


                        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {

                                dialog.cancel();

                            }

                        });

                        alert.show();
                    }


                }
            });
            alert.show();
        } else {
            // No earlier teams for this game name, so teamA is typed in directly.
            AlertDialog.Builder alert2 = new AlertDialog.Builder(this);
            alert2.setTitle(getString(R.string.teamA));

            final EditText input2 = new EditText(AddActivity.this);
            input2.setInputType(InputType.TYPE_CLASS_TEXT);
            input2.setText(teamA);
            alert2.setView(input2);

            alert2.setPositiveButton(
                    "OK", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            teamA = input2.getText().toString();
                            bt_teamA.setText(teamA);
                        }

                    });


            alert2.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {

                    dialog.cancel();

                }

            });

            alert2.show();
        }
    }

    /**
     * Mirrors onTeamA for teamB and bt_teamB, including the reload of teamList before the list is
     * built.
     */
    public void onTeamB(View v) {
        //get refereelist
        getRefereeList();

        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(getString(R.string.teamB));
        final String otherteam = getString(R.string.otherteam);
        // The same layout as in onTeamA: the stored teams first, then the other-team text as the
        // last item.
        final String[] teamNames = (teamList + otherteam).split(";");

        final int count = teamNames.length;
        if (count > 1) {
            alert.setItems(teamNames, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Indexes below the last pick a stored team. The last index opens text entry
                    // prefilled with the current teamB.
                    if (which < count - 1) {
                        teamB = teamNames[which];
                        bt_teamB.setText(teamB);
                    } else {
                        AlertDialog.Builder alert = new AlertDialog.Builder(AddActivity.this);
                        alert.setTitle(getString(R.string.teamB));

                        final EditText input = new EditText(AddActivity.this);
                        input.setInputType(InputType.TYPE_CLASS_TEXT);
                        input.setText(teamB);
                        alert.setView(input);

                        alert.setPositiveButton(
                                "OK", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        teamB = input.getText().toString();
                                        bt_teamB.setText(teamB);
                                    }

                                });


                        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {

                                dialog.cancel();

                            }

                        });

                        alert.show();
                    }


                }
            });
            alert.show();
        } else {
            AlertDialog.Builder alert2 = new AlertDialog.Builder(this);
            alert2.setTitle(getString(R.string.teamB));

            final EditText input2 = new EditText(AddActivity.this);
            input2.setInputType(InputType.TYPE_CLASS_TEXT);
            input2.setText(teamB);
            alert2.setView(input2);

            alert2.setPositiveButton(
                    "OK", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            teamB = input2.getText().toString();
                            bt_teamB.setText(teamB);
                        }

                    });


            alert2.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {

                    dialog.cancel();

                }

            });

            alert2.show();
        }
    }

    public void onU1(View v) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(getString(R.string.U1));
        final String otherofficialname = getString(R.string.otherofficialname);
        final String iam = getString(R.string.iam);
        // For example, refereeList "Al;Bo;" gives the items "iam U1", Al, Bo and the other text,
        // so count is 4. Index 0 means the user, indexes 1 and 2 are names, and index 3 opens text
        // entry.
        final String[] refereeNames = (iam + " " + getString(R.string.U1) + ";" + refereeList + otherofficialname).split(";");

        final int count = refereeNames.length;

        alert.setItems(refereeNames, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Index 0 moves the user into this slot. The slot held before is emptied and its
                // button goes back to the placeholder name text, then role becomes 1. Any name
                // left in umpire1 stays in the field, but onAdd leaves the user's own slot out of
                // the partners text.
                if (which == 0) {
                    if (role == 0) {
                        bt_cc.setText(getString(R.string.name));
                        crewchief = "";

                    } else if (role == 2) {
                        bt_u2.setText(getString(R.string.name));
                        umpire2 = "";
                    } else if (role == 3) {
                        bt_cm.setText(getString(R.string.name));
                        commissioner = "";
                    }
                    // Only one slot can hold the user, because the earlier slot is cleared before
                    // role changes.
                    role = 1;
                    bt_u1.setText(getString(R.string.you));
                } else if (which < count - 1) {
                    // A stored name fills this slot. The array index is used directly because
                    // index 0 and the last index were handled above.
                    umpire1 = refereeNames[which];
                    bt_u1.setText(refereeNames[which]);
                } else {
                    AlertDialog.Builder alert = new AlertDialog.Builder(AddActivity.this);
                    alert.setTitle(getString(R.string.U1));

                    final EditText input = new EditText(AddActivity.this);
                    input.setInputType(InputType.TYPE_CLASS_TEXT);
                    input.setText(umpire1);
                    alert.setView(input);

                    alert.setPositiveButton(
                            "OK", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    umpire1 = input.getText().toString();
                                    // Blank text or a single space counts as unset, so the button
                                    // shows the placeholder name text. The field still keeps what
                                    // was typed, and getRefereeList skips both forms when it reads
                                    // the partners text back.
                                    if (umpire1.equals("") || umpire1.equals(" ")) {
                                        bt_u1.setText(getString(R.string.name));
                                    } else {
                                        bt_u1.setText(umpire1);
                                    }
                                }

                            });


                    alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {

                            dialog.cancel();

                        }

                    });

                    alert.show();
                }


            }

        });
        alert.show();

    }

    /**
     * The same flow as onU1 for the umpire2 slot. Index 0 clears the user's previous slot and sets
     * role to 2.
     */
    public void onU2(View v) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(getString(R.string.U2));
        final String otherofficialname = getString(R.string.otherofficialname);
        final String iam = getString(R.string.iam);
        // The list layout matches onU1: the self entry, then refereeList, then the other entry, so
        // the index checks below work the same way.
        final String[] refereeNames = (iam + " " + getString(R.string.U2) + ";" + refereeList + otherofficialname).split(";");

        final int count = refereeNames.length;
        alert.setItems(refereeNames, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The previous slot is found from role, so the user appears in exactly one of the
                // four buttons at a time.
                if (which == 0) {
                    if (role == 1) {
                        bt_u1.setText(getString(R.string.name));
                        umpire1 = "";

                    } else if (role == 0) {
                        bt_cc.setText(getString(R.string.name));
                        crewchief = "";
                    } else if (role == 3) {
                        bt_cm.setText(getString(R.string.name));
                        commissioner = "";
                    }
                    role = 2;
                    bt_u2.setText(getString(R.string.you));
                } else if (which < count - 1) {
                    umpire2 = refereeNames[which];
                    bt_u2.setText(refereeNames[which]);
                } else {
                    AlertDialog.Builder alert = new AlertDialog.Builder(AddActivity.this);
                    alert.setTitle(getString(R.string.U2));

                    final EditText input = new EditText(AddActivity.this);
                    input.setInputType(InputType.TYPE_CLASS_TEXT);

                    input.setText(umpire2);
                    alert.setView(input);

                    alert.setPositiveButton(
                            "OK", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    umpire2 = input.getText().toString();
                                    // Blank text or a single space shows the placeholder, as in
                                    // onU1.
                                    if (umpire2.equals("") || umpire2.equals(" ")) {
                                        bt_u2.setText(getString(R.string.name));
                                    } else {
                                        bt_u2.setText(umpire2);
                                    }
                                }

                            });


                    alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {

                            dialog.cancel();

                        }

                    });

                    alert.show();
                }


            }

        });
        alert.show();

    }

    /**
     * The same flow as onU1 for the commissioner slot. Index 0 clears the user's previous slot and
     * sets role to 3.
     */
    public void onCM(View v) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(getString(R.string.Commissioner));
        final String otherofficialname = getString(R.string.otherofficialname);
        final String iam = getString(R.string.iam);
        final String[] refereeNames = (iam + " " + getString(R.string.Commissioner) + ";" + refereeList + otherofficialname).split(";");

        final int count = refereeNames.length;
        alert.setItems(refereeNames, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Picking the self entry empties whichever of crewchief, umpire1 or umpire2 the
                // user held, then takes this slot.
                if (which == 0) {
                    if (role == 1) {
                        bt_u1.setText(getString(R.string.name));
                        umpire1 = "";

                    } else if (role == 2) {
                        bt_u2.setText(getString(R.string.name));
                        umpire2 = "";
                    } else if (role == 0) {
                        bt_cc.setText(getString(R.string.name));
                        crewchief = "";
                    }
                    role = 3;
                    bt_cm.setText(getString(R.string.you));
                } else if (which < count - 1) {
                    commissioner = refereeNames[which];
                    bt_cm.setText(refereeNames[which]);
                } else {
                    AlertDialog.Builder alert = new AlertDialog.Builder(AddActivity.this);
                    alert.setTitle(getString(R.string.Commissioner));

                    final EditText input = new EditText(AddActivity.this);
                    input.setInputType(InputType.TYPE_CLASS_TEXT);

                    input.setText(commissioner);
                    alert.setView(input);

                    alert.setPositiveButton(
                            "OK", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    commissioner = input.getText().toString();
                                    // Blank text or a single space shows the placeholder, but
                                    // commissioner keeps the typed text.
                                    if (commissioner.equals(" ") || commissioner.equals("")) {
                                        bt_cm.setText(getString(R.string.name));
                                    } else {
                                        bt_cm.setText(commissioner);
                                    }
                                }

                            });


                    alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {

                            dialog.cancel();

                        }

                    });

                    alert.show();
                }


            }

        });
        alert.show();

    }

    /**
     * The same flow as onU1 for the crewchief slot. Index 0 sets role back to 0, the starting
     * role.
     */
    public void onCC(View v) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(getString(R.string.CC));
        final String iam = getString(R.string.iam);
        final String otherofficialname = getString(R.string.otherofficialname);
        final String[] refereeNames = (iam + " " + getString(R.string.CC) + ";" + refereeList + otherofficialname).split(";");

        final int count = refereeNames.length;
        alert.setItems(refereeNames, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Moving back to this slot clears umpire1, umpire2 or commissioner, whichever the
                // user held.
                if (which == 0) {
                    if (role == 1) {
                        bt_u1.setText(getString(R.string.name));
                        umpire1 = "";

                    } else if (role == 2) {
                        bt_u2.setText(getString(R.string.name));
                        umpire2 = "";
                    } else if (role == 3) {
                        bt_cm.setText(getString(R.string.name));
                        commissioner = "";
                    }
                    role = 0;
                    bt_cc.setText(getString(R.string.you));
                } else if (which < count - 1) {
                    crewchief = refereeNames[which];
                    bt_cc.setText(refereeNames[which]);
                } else {
                    AlertDialog.Builder alert = new AlertDialog.Builder(AddActivity.this);
                    alert.setTitle(getString(R.string.CC));

                    final EditText input = new EditText(AddActivity.this);
                    input.setInputType(InputType.TYPE_CLASS_TEXT);

                    input.setText(crewchief);
                    alert.setView(input);

                    alert.setPositiveButton(
                            "OK", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    crewchief = input.getText().toString();
                                    // Logs the text inside quotes so that trailing or lone spaces
                                    // show in the log.
                                    Log.d("crewchief", "'" + crewchief + "'");
                                    if (crewchief.equals(" ") || crewchief.equals("")) {
                                        bt_cc.setText(getString(R.string.name));
                                    } else {
                                        bt_cc.setText(crewchief);
                                    }
                                }

                            });


                    alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {

                            dialog.cancel();

                        }

                    });

                    alert.show();
                }


            }

        });
        alert.show();

    }

    /**
     * Opens a 24-hour time picker set to the current time. The chosen time is saved as zero-padded
     * HH:MM text: 9 and 5 give "09:05", and 14 and 30 give "14:30".
     */
    public void onGameTime(View v) {
        Calendar mcurrentTime = Calendar.getInstance();
        int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        int minute = mcurrentTime.get(Calendar.MINUTE);
        TimePickerDialog mTimePicker;
        mTimePicker = new TimePickerDialog(AddActivity.this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                String hh = "";
                String mm = "";
                // Single-digit hours and minutes get a leading zero, so the stored text always has
                // the same fixed width.
                if (selectedHour < 10) {
                    hh = "0" + selectedHour + ":";
                } else {
                    hh = selectedHour + ":";
                }
                if (selectedMinute < 10) {
                    mm = hh + "0" + selectedMinute;
                } else {
                    mm = hh + selectedMinute;
                }
                gametime = mm;
                bt_gametime.setText(mm);
            }
        }, hour, minute, true);//Yes 24 hour time

        mTimePicker.show();

    }

    /**
     * Opens a date picker at today's date, or at gamedate when one is set. The result is saved
     * back as zero-padded year-month-day text, the same form the parse below expects.
     */
    public void onGameDate(View v) {
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        if (!gamedate.equals("")) {
            String[] date = gamedate.split("-");
            year = Integer.valueOf(date[0]);
            // The picker counts months from 0, so the "03" in stored text becomes 2 here.
            month = Integer.valueOf(date[1]) - 1;
            day = Integer.valueOf(date[2]);
        }

        DatePickerDialog mDatePicker;
        mDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker dView, int year, int month, int day) {
                String ds = "";
                // Converts back to 1-based months before formatting. A picker month of 2 and day 7
                // become "-03-07" after the year.
                month++;
                if (month < 10) {
                    ds = year + "-" + "0" + month + "-";
                } else {
                    ds = year + "-" + month + "-";
                }
                if (day < 10) {
                    ds += "0" + day;
                } else {
                    ds += day;
                }
                gamedate = ds;
                bt_gamedate.setText(ds);
            }
        }, year, month, day);

        mDatePicker.show();
    }

    /**
     * Lists distinct locations from past games with the same gamename, converted to the stored
     * apostrophe form so it matches. When there are no rows, which includes an empty or new
     * gamename, the user types the location directly.
     */
    public void onGameLocation(View v) {
        Cursor c = mSQLiteDatabase.rawQuery("Select Distinct(game_location) from games where " +
                " game_name=?", new String[]{gamename.replace("'", "\"")});
        if (c.getCount() == 0) {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle(getString(R.string.gamelocation));
            final EditText input = new EditText(AddActivity.this);
            input.setInputType(InputType.TYPE_CLASS_TEXT);
            input.setText(gameloacation);
            alert.setView(input);

            alert.setPositiveButton(
                    "OK", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            gameloacation = input.getText().toString();
                            bt_location.setText(gameloacation);
                        }

                    });


            alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {

                    dialog.cancel();

                }

            });

            alert.show();
        } else {
            c.moveToFirst();
            String ss = "";
            while (!c.isAfterLast()) {
                // Turns stored double quotes back into apostrophes for display. Each location ends
                // with ";", so appending otherlocations adds one final item for free text.
                ss += c.getString(0).replace("\"", "'") + ";";
                c.moveToNext();
            }
            final String otherlocations = getString(R.string.otherlocations);
            final String[] location = (ss + otherlocations).split(";");

            final int count = location.length;
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle(getString(R.string.gamelocation));
            alert.setItems(location, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Indexes below the last pick a past location. The last index opens a text
                    // box.
                    if (which < count - 1) {
                        gameloacation = location[which];
                        bt_location.setText(gameloacation);
                    } else {
                        AlertDialog.Builder alert = new AlertDialog.Builder(AddActivity.this);
                        alert.setTitle(getString(R.string.gamelocation));

                        final EditText input = new EditText(AddActivity.this);
                        input.setInputType(InputType.TYPE_CLASS_TEXT);
                        // This text box starts empty, unlike the no-history branch, which prefills
                        // it with the current location.
                        alert.setView(input);

                        alert.setPositiveButton(
                                "OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        gameloacation = input.getText().toString();
                                        bt_location.setText(gameloacation);
                                    }

                                });


                        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {

                                dialog.cancel();

                            }

                        });

                        alert.show();
                    }


                }
            });
            alert.show();
        }
        // Safe to close here because the dialogs keep their own String array, not the cursor.
        c.close();

    }

    /**
     * Lists every distinct game name in the table, since the condition "where 1" is true for every
     * row. With an empty table it falls back to free-text entry.
     */
    public void onGameName(View v) {
        Cursor c = mSQLiteDatabase.rawQuery("Select Distinct(game_name)  from games where 1", null);
        if (c.getCount() == 0) {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle(getString(R.string.gamename));
            final EditText input = new EditText(AddActivity.this);
            input.setInputType(InputType.TYPE_CLASS_TEXT);
            input.setText(gamename);
            alert.setView(input);

            alert.setPositiveButton(
                    "OK", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            gamename = input.getText().toString();
                            bt_gamename.setText(gamename);
                        }

                    });


            alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {

                    dialog.cancel();

                }

            });

            alert.show();
        } else {
            c.moveToFirst();
            String ss = "";
            while (!c.isAfterLast()) {
                // Same storage-to-display swap as the location list. The trailing ";" lets
                // othernames become the last item.
                ss += c.getString(0).replace("\"", "'") + ";";
                c.moveToNext();
            }
            final String othernames = getString(R.string.othernames);
            final String[] location = (ss + othernames).split(";");

            final int count = location.length;
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle(getString(R.string.gamename));
            alert.setItems(location, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (which < count - 1) {
                        gamename = location[which];
                        bt_gamename.setText(gamename);
                        // Choosing a name reloads refereeList and teamList, so later official and
                        // team dialogs show that game's past names. The location chosen earlier is
                        // kept as it was.
                        getRefereeList();
                    } else {
                        AlertDialog.Builder alert = new AlertDialog.Builder(AddActivity.this);
                        alert.setTitle(getString(R.string.gamename));
                        final EditText input = new EditText(AddActivity.this);
                        input.setInputType(InputType.TYPE_CLASS_TEXT);
                        alert.setView(input);
                        alert.setPositiveButton(
                                "OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        gamename = input.getText().toString();
                                        bt_gamename.setText(gamename);
                                        // A typed name also reloads the lists. For a name with no
                                        // past rows, both lists come back empty.
                                        getRefereeList();
                                    }

                                });


                        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {

                                dialog.cancel();

                            }

                        });

                        alert.show();
                    }


                }
            });
            alert.show();
        }
        c.close();

    }

    /**
     * Rebuilds refereeList from the partners text of every row with the current gamename, then
     * rebuilds teamList from the team columns of the same rows. Both lists hold each name once, in
     * first-seen order, and end with ";".
     */
    void getRefereeList() {
        refereeList = "";
        teamList = "";
        // Spaces are removed only to test whether the name is blank. The queries still use the
        // full gamename.
        String gn = gamename.replace(" ", "");
        if (!gn.equals("")) {
            Cursor c = mSQLiteDatabase.rawQuery("Select game_partners from games where " +
                    "game_name=?", new String[]{gamename.replace("'", "\"")});
            // On an empty cursor, moveToFirst leaves isAfterLast true, so the loop body never
            // runs.
            c.moveToFirst();
            while (!c.isAfterLast()) {
                String s = c.getString(0).replace("\"", "'");
                if (s.equals("")) {
                    // An empty partners value is treated as the four-field form with three empty
                    // names, so the split below still yields four fields.
                    s = ";;;f";
                }
                String s2[] = s.split(";");
                // Only the first three fields are names; the fourth is the "f" marker. A field is
                // skipped when it is blank, a single space, the marker, or already an entry of
                // refereeList.
                for (int i = 0; i < 3; i++) {
                    if (s2[i].equals("") || s2[i].equals(" ")) {
                        continue;
                    }
                    // Adding a ";" in front makes the test match whole entries. With refereeList
                    // "Al;Bo;", ";Al;Bo;" contains ";Bo;" but not ";B;", so the name B is still
                    // added.
                    if ((";" + refereeList).contains(";" + s2[i] + ";")) {
                        continue;
                    }
                    if (s2[i].equals("f")) {
                        continue;
                    }
                    refereeList += s2[i] + ";";
                }
                c.moveToNext();
            }
            c.close();
            Log.d("refereeList", refereeList);
            // A second pass over the same rows collects both team columns, with the same
            // storage-to-display swap.
            c = mSQLiteDatabase.rawQuery("Select game_teamA,game_teamB from games" +
                    " where game_name=?", new String[]{gamename.replace("'", "\"")});
            c.moveToFirst();
            while (!c.isAfterLast()) {
                String sA = c.getString(0).replace("\"", "'");
                String sB = c.getString(1).replace("\"", "'");
                // Blank or single-space team names are left out, and a name already an entry of
                // teamList is not added again.
                if (!(sA.equals("") || sA.equals(" "))) {
                    // The same leading-";" test keeps team names unique. Team A is checked before
                    // team B, so a name is added only once even if it appears in both columns.
                    if (!((";" + teamList).contains(";" + sA + ";"))) {
                        teamList += sA + ";";
                    }
                }
                if (!(sB.equals("") || sB.equals(" "))) {
                    if (!((";" + teamList).contains(";" + sB + ";"))) {
                        teamList += sB + ";";
                    }
                }
                c.moveToNext();
            }
            c.close();
        } else {
            // A blank gamename leaves both lists empty, so the dialogs show only their fixed
            // entries.
            refereeList = "";
            teamList = "";
        }

    }

    /**
     * Builds the partners text from the three slots the user does not hold, followed by the "f"
     * field. It inserts the row only when name, date, time and location are all set, and in every
     * case it then broadcasts refreshes to the three widgets.
     */
    public void onAdd(View v) {
        String s = ";;;f";
        // The user's own slot is left out. For example, role 1 with crewchief "X", umpire2 "" and
        // commissioner "Y" gives "X;;Y;f". A role outside 0 to 3 keeps the default ";;;f".
        if (role == 0) {
            s = umpire1 + ";" + umpire2 + ";" + commissioner + ";f";
        } else if (role == 1) {
            s = crewchief + ";" + umpire2 + ";" + commissioner + ";f";
        } else if (role == 2) {
            s = crewchief + ";" + umpire1 + ";" + commissioner + ";f";
        } else if (role == 3) {
            s = crewchief + ";" + umpire1 + ";" + umpire2 + ";f";
        }
        String note = et_note.getText().toString();
        if (salary.equals("")) {
            salary = "0";
        }
        // These four fields are required. A missing one shows a warning and keeps the screen open
        // with its values.
        if (!gamedate.equals("") && !gamename.equals("") && !gametime.equals("") && !gameloacation.equals("")) {
            String sql = "INSERT INTO games (game_name,game_location,game_date,game_time,game_teamA," +
                    "game_teamB,game_scoreA,game_scoreB,game_role,game_partners,game_salary,game_note,game_selfevaluation) " +
                    "values (?,?,?,?,?,?,?,?,?,?,?,?,?)";
            // The values follow the order of the column list above. Text fields swap apostrophes
            // for double quotes, and the scores and salary are passed as integers.
            Object[] args = new Object[]{
                    gamename.replace("'", "\""),
                    gameloacation.replace("'", "\""),
                    gamedate,
                    gametime,
                    teamA.replace("'", "\""),
                    teamB.replace("'", "\""),
                    Integer.valueOf(scoreA),
                    Integer.valueOf(scoreB),
                    role,
                    s.replace("'", "\""),
                    Integer.valueOf(salary),
                    note.replace("'", "\""),
                    selfevaluation
            };
            Log.d("sql", sql);
            // The values are bound to the ? placeholders rather than joined into the SQL text.
            mSQLiteDatabase.execSQL(sql, args);
            // finish only asks the screen to close, so the widget broadcasts below still run
            // before it goes away.
            finish();

        } else {
            // Nothing is written in this case, but the widget broadcasts below are still sent.
            Toast.makeText(this, getString(R.string.add_warning), Toast.LENGTH_LONG).show();
        }
        //update widget
        Intent NextGameIntent = new Intent(this, NextGameWidget.class);
        // Together with the ids of all placed instances, this action asks the provider to refresh
        // each one. The same is repeated for the other two widgets.
        NextGameIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        // Looks up every placed instance of the widget, so the update reaches each one.
        int[] ids = AppWidgetManager.getInstance(getApplication()).getAppWidgetIds(new ComponentName(getApplication(), NextGameWidget.class));
        NextGameIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        sendBroadcast(NextGameIntent);

        // The statistics widget is asked to update in the same way.
        Intent StatisticsIntent = new Intent(this, StatisticsWidget.class);
        StatisticsIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        int[] ids2 = AppWidgetManager.getInstance(getApplication()).getAppWidgetIds(new ComponentName(getApplication(), StatisticsWidget.class));
        StatisticsIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids2);
        sendBroadcast(StatisticsIntent);

        // The third widget gets the same update broadcast with its own id list.
        Intent NextGameStatisticsIntent = new Intent(this, NextGameStatisticsWidget.class);
        NextGameStatisticsIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        int[] ids3 = AppWidgetManager.getInstance(getApplication()).getAppWidgetIds(new ComponentName(getApplication(), NextGameStatisticsWidget.class));
        NextGameStatisticsIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids3);
        sendBroadcast(NextGameStatisticsIntent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the handle opened in initilization, which ends database access for this screen.
        mSQLiteDatabase.close();
    }

}
