/*
 * Shows a month calendar above a list of the games stored in the local games table for the chosen
 * day, and offers menu actions that open other screens or email every record. All rows are read
 * once into list_record by getrecordlist. Each list rebuild then filters that cache by an exact
 * date string into show_record, which backs the ListView. The same cache also supplies the
 * calendar's mark data. onCreate opens the database and loads rows before any view is filled.
 * onRestart reloads the rows and rebuilds the marks and pager so edits made in other screens
 * appear.
 */
package com.zennotor.ldf.supercalendar;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.TimePicker;

import com.ldf.calendar.Utils;
import com.ldf.calendar.component.CalendarAttr;
import com.ldf.calendar.component.CalendarViewAdapter;
import com.ldf.calendar.interf.OnSelectDateListener;
import com.ldf.calendar.model.CalendarDate;
import com.ldf.calendar.view.Calendar;
import com.ldf.calendar.view.MonthPager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class SyllabusActivity extends AppCompatActivity {

    /**
     * Same file name that UpcomingActivity opens, so both screens read one table.
     */
    private static final String DATABASE_NAME = "games.db";

    ActionBar bar;

    TextView backToday;
    TextView themeSwitch;
    TextView scrollSwitch;
    TextView nextMonthBtn;
    TextView lastMonthBtn;
    TextView textViewMonthDisplay;
    TextView textViewYearDisplay;

    /**
     * 当前日历的 date
     */
    private CalendarDate currentDate;
    /**
     * 日历展示 viewpager 的 monthPager
     */
    MonthPager monthPager;
    ListView lv_list;
    /**
     * Cache of every games row as a map keyed by column-like names, filled by getrecordlist. It is
     * the source for both the day list and the calendar marks.
     */
    ArrayList<HashMap<String, Object>> list_record;
    /**
     * Rows of list_record whose stored date equals the selected day. Its positions match ListView
     * positions, which the item click handler relies on.
     */
    ArrayList<HashMap<String, Object>> show_record;
    /**
     * Pager views returned by the calendar adapter, refreshed on each page selection.
     */
    private ArrayList<Calendar> currentCalendars = new ArrayList<>();
    /**
     * 日历卡的 Adapter
     */
    private CalendarViewAdapter calendarAdapter;

    private Context context;

    /**
     * Listener 监听点击的日期, 上月, 下月
     */
    private OnSelectDateListener onSelectDateListener;
    /**
     * Kept as a field so initMonthPager can remove the previous listener before adding a new one.
     */
    private MonthPager.OnPageChangeListener pageChangeListener;
    /**
     * 当前滚动到日历卡的位置
     */
    private int mCurrentPage = MonthPager.CURRENT_DAY_INDEX;
    /**
     * Ensures the first-focus refresh in onWindowFocusChanged runs only once per activity
     * instance.
     */
    private boolean initiated = false;
    String selectDate = "";

    /**
     * Opened in onCreate by initializeDatabase and closed in onDestroy; every query in this class
     * runs on it.
     */
    private SQLiteDatabase mSQLiteDatabase = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Runs before getrecordlist so the handle is open and the table exists when rows are read.
        initializeDatabase();

        bar = getSupportActionBar();
        bar.setTitle(getString(R.string.app_name));
        bar.setSubtitle(getString(R.string.app_subtitle));
        bar.setBackgroundDrawable(new ColorDrawable(Color.BLACK));

        // Both lists must exist before getrecordlist and getRecordOnSelectedDate run, since those
        // methods clear and fill them.
        list_record = new ArrayList<HashMap<String, Object>>();
        show_record = new ArrayList<HashMap<String, Object>>();
        getrecordlist();

        context = this;
        monthPager = (MonthPager) findViewById(R.id.calendar_view);
        monthPager.setViewheight(Utils.dpi2px(context, 270));
        textViewYearDisplay = (TextView) findViewById(R.id.show_year_view);
        textViewMonthDisplay = (TextView) findViewById(R.id.show_month_view);
        backToday = (TextView) findViewById(R.id.back_today_button);
        scrollSwitch = (TextView) findViewById(R.id.scroll_switch);
        themeSwitch = (TextView) findViewById(R.id.theme_switch);
        nextMonthBtn = (TextView) findViewById(R.id.next_month);
        lastMonthBtn = (TextView) findViewById(R.id.last_month);
        // lv_list has to be bound here, before getRecordOnSelectedDate sets its adapter below.
        lv_list = (ListView) findViewById(R.id.lv_list);

        // Today's date as a zero-padded yyyy-MM-dd string, the form compared against
        // game_showdate.
        String nowString = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        getrecordlist();
        Log.d("list length", list_record.size()+" "+nowString);
        getRecordOnSelectedDate(nowString);
        initCurrentDate();
        // Comes after the rows are loaded because initCalendarView builds the calendar marks from
        // list_record.
        initCalendarView();
        initToolbarClickListener();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // 在windows 初始化完成后记载监听, 防止初始化时候的无用刷新
        if (hasFocus && !initiated) {
            refreshMonthPager();
            initiated = true;
        }
    }

    public void initializeDatabase() {
        // MODE_PRIVATE keeps the file in this app's own storage, and the CREATE TABLE IF NOT
        // EXISTS leaves an existing table and its rows untouched. getrecordlist and mailExport
        // read columns by position, so indices 0 to 13 follow this column order: id, name,
        // location, date, time, team A, team B, score A, score B, role, partners, salary, note,
        // self evaluation.
        mSQLiteDatabase = openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null); //create or open games database
        mSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS games (game_id" +
                " INTEGER PRIMARY KEY AUTOINCREMENT, game_name TEXT, game_location TEXT, " +
                "game_date TEXT, game_time TEXT, game_teamA TEXT, game_teamB TEXT, game_scoreA " +
                "INTEGER, game_scoreB INTEGER, game_role INTEGER, game_partners TEXT, game_salary INTEGER, game_note TEXT, game_selfevaluation INTEGER)");
    }

    private void initToolbarClickListener() {
        backToday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickBackToDayBtn();
            }
        });
        // Moves the pager by one page. The page change listener then updates currentDate and the
        // year and month labels.
        nextMonthBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                monthPager.setCurrentItem(monthPager.getCurrentPosition() + 1);
            }
        });
        lastMonthBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                monthPager.setCurrentItem(monthPager.getCurrentPosition() - 1);
            }
        });
    }

    private void initCurrentDate() {
        // A no-argument CalendarDate is used as today here and in refreshMonthPager. This resets
        // the header to the current year and month.
        currentDate = new CalendarDate();
        textViewYearDisplay.setText("" + currentDate.getYear());
        textViewMonthDisplay.setText("" + currentDate.getMonth());
    }

    private void initCalendarView() {
        // Must run first so onSelectDateListener is set before the adapter receives it.
        initListener();
        // 使用适配器
        CustomDayView dayView = new CustomDayView(context,
                R.layout.custom_day);
        calendarAdapter = new CalendarViewAdapter(
                context,
                onSelectDateListener,
                CalendarAttr.CalendayType.MONTH,
                dayView);

        initMarkData();
        initMonthPager();
    }

    /**
     * Builds a date-to-"1" map from game_realdate, the unpadded form of each stored date, and
     * hands it to the adapter as its mark data. Several games on one day collapse into a single
     * key.
     */
    private void initMarkData() {
        HashMap<String, String> markData = new HashMap<>();

        for (int i = 0; i < list_record.size(); i++) {
            markData.put((String) list_record.get(i).get("game_realdate"), "1");
        }
        calendarAdapter.setMarkData(markData);
    }

    private void initListener() {
        // Day taps update the header and the list. Taps on a day of a neighbouring month are
        // forwarded to the pager as an offset.
        onSelectDateListener = new OnSelectDateListener() {
            @Override
            public void onSelectDate(CalendarDate date) {
                refreshClickDate(date);
            }

            @Override
            public void onSelectOtherMonth(int offset) {
                //偏移的支持
                monthPager.selectOtherMonth(offset);

            }
        };
    }

    /**
     * Makes the tapped day current and turns it into a zero-padded yyyy-MM-dd string, then
     * rebuilds the day list. The string must match the stored game_showdate exactly. For example,
     * month 3 and day 5 become "03" and "05", while 10 and above are appended unchanged.
     */
    private void refreshClickDate(CalendarDate date) {
        currentDate = date;
        textViewYearDisplay.setText("" + currentDate.getYear());
        textViewMonthDisplay.setText("" + currentDate.getMonth());
        String clickDate = currentDate.getYear() + "-";
        if (currentDate.getMonth() < 10) {
            clickDate += "0" + currentDate.getMonth() + "-";
        } else {
            clickDate += currentDate.getMonth() + "-";
        }
        if (currentDate.getDay() < 10) {
            clickDate += "0" + currentDate.getDay();
        } else {
            clickDate += currentDate.getDay();
        }
        Log.d("date", clickDate);
        getRecordOnSelectedDate(clickDate);
    }

    private void initMonthPager() {
        monthPager.setAdapter(calendarAdapter);
        // 设置当前显示的为下标为 CurrentItem
        monthPager.setCurrentItem(MonthPager.CURRENT_DAY_INDEX);
        // Fades pages by distance from the centre. At position 0.75, alpha is 1 - 0.75 = 0.25, and
        // the square root gives an opacity of 0.5.
        monthPager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View view, float position) {
                float alpha = 1 - Math.abs(position);
                view.setAlpha((float) Math.sqrt(alpha));
            }
        });

        // onRestart calls this again, so the listener added last time is taken off first.
        monthPager.removeOnPageChangeListener(pageChangeListener);
        pageChangeListener = new MonthPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mCurrentPage = position;
                currentCalendars = calendarAdapter.getPagers();
                if (currentCalendars.get(position % currentCalendars.size()) instanceof Calendar) {
                    CalendarDate date = currentCalendars.get(position % currentCalendars.size()).getSeedDate();
                    currentDate = date;
                    textViewYearDisplay.setText("" + date.getYear());
                    textViewMonthDisplay.setText("" + date.getMonth());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        monthPager.addOnPageChangeListener(pageChangeListener);
    }

    /**
     * Shows today's games in the list, then moves the calendar back to today.
     */
    public void onClickBackToDayBtn() {
        getRecordOnSelectedDate(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        refreshMonthPager();
    }

    /**
     * Points the adapter at today and resets the year and month labels. The day list is not
     * changed here.
     */
    private void refreshMonthPager() {
        CalendarDate today = new CalendarDate();
        calendarAdapter.notifyDataChanged(today);
        textViewYearDisplay.setText("" + today.getYear());
        textViewMonthDisplay.setText("" + today.getMonth());
    }


    private void refreshSelectBackground() {
        ThemeDayView themeDayView = new ThemeDayView(context, R.layout.custom_day_focus);
        calendarAdapter.setCustomDayRenderer(themeDayView);
        calendarAdapter.notifyDataSetChanged();
        calendarAdapter.notifyDataChanged(new CalendarDate());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        switch (item.getItemId()) {
            case R.id.menu_calendar:
                // Builds the same zero-padded yyyy-MM-dd form as refreshClickDate from
                // currentDate. It is passed to Add2Activity under the "selectDate" extra.
                String selectDate = currentDate.getYear() + "-";
                if (currentDate.getMonth() < 10) {
                    selectDate += "0" + currentDate.getMonth() + "-";
                } else {
                    selectDate += currentDate.getMonth() + "-";
                }
                if (currentDate.getDay() < 10) {
                    selectDate += "0" + currentDate.getDay();
                } else {
                    selectDate += currentDate.getDay();
                }
                Intent intent_calendar = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("selectDate", selectDate);
                intent_calendar.putExtras(bundle);
                intent_calendar.setClass(this, Add2Activity.class);
                startActivity(intent_calendar);
                return true;
            case R.id.menu_upcominglist:
                Intent intent_upcoming = new Intent();
                intent_upcoming.setClass(this, UpcomingActivity.class);
                startActivity(intent_upcoming);
                return true;
            case R.id.menu_completedlist:
                Intent intent_completed = new Intent();
                intent_completed.setClass(this, CompletedActivity.class);
                startActivity(intent_completed);
                return true;
            case R.id.menu_court:
                Intent intent_court = new Intent();
                intent_court.setClass(this, CourtActivity.class);
                startActivity(intent_court);
                return true;
            case R.id.menu_statistics:
                Intent intent_statistics = new Intent();
                intent_statistics.setClass(this, StatisticsActivity.class);
                startActivity(intent_statistics);
                return true;
            case R.id.menu_cloud:
                Intent intent_google = new Intent();
                intent_google.setClass(this, GoogleLoginActivity.class);
                startActivity(intent_google);
                return true;
            case R.id.menu_mail:
                // Builds the export text and hands it to a mail app; no new screen of this app is
                // opened.
                mailExport();
                return true;
            case R.id.menu_about:
                Intent intent_about = new Intent();
                intent_about.setClass(this, AboutActivity.class);
                startActivity(intent_about);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }


    }

    /**
     * Returning from another screen may have changed the table. The rows are reloaded first, then
     * the day list is rebuilt for today, and then the marks and pager are rebuilt from the fresh
     * list_record.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        initCurrentDate();
        getrecordlist();
        getRecordOnSelectedDate(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        refreshMonthPager();
        initMarkData();
        initMonthPager();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the handle opened in onCreate.
        mSQLiteDatabase.close();
    }

    public void selectDateTime() {
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                String date = "" + dayOfMonth + "-" + (monthOfYear + 1) + "-" + year;

            }
        }, 2017, 10, 10).show();
        timePicker();
    }

    private void timePicker() {
        new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hour, int min) {
                bar.setSubtitle(hour + ":" + min);

            }
        }, 20, 20, false).show();
    }

    /**
     * Replaces list_record with every row of the games table, read by column position. Several
     * forms of each row are stored together. game_showdate is the date as stored and is used for
     * day filtering. game_realdate has "-0" replaced by "-", so a "-03-05" month-day part becomes
     * "-3-5" for the calendar marks. game_datetime is the text shown in the list. Double quotes in
     * names, locations and team names become single quotes, and an empty team name becomes the na
     * string.
     */
    public void getrecordlist() {
        // Cleared first so repeated calls, as in onCreate and onRestart, do not duplicate rows.
        list_record.clear();

        Cursor cursor = mSQLiteDatabase.rawQuery("select * from games where 1", null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {

            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("game_datetime", cursor.getString(3) + " " + cursor.getString(4));
            map.put("game_showdate", cursor.getString(3));
            map.put("game_realdate", cursor.getString(3).replace("-0", "-"));
            map.put("game_name", cursor.getString(1).replace("\"", "'"));
            map.put("game_teams", cursor.getString(5) + " - " + cursor.getString(6));
            map.put("game_location", cursor.getString(2).replace("\"", "'"));
            if (cursor.getString(5).equals("")) {
                map.put("game_teamA", getString(R.string.na));
            } else {
                map.put("game_teamA", cursor.getString(5).replace("\"", "'"));
            }
            if (cursor.getString(6).equals("")) {
                map.put("game_teamB", getString(R.string.na));
            } else {
                map.put("game_teamB", cursor.getString(6).replace("\"", "'"));
            }
            map.put("game_scoreA", cursor.getString(7));
            map.put("game_scoreB", cursor.getString(8));
            map.put("game_role", cursor.getInt(9));
            map.put("game_partners", cursor.getString(10));
            map.put("game_id", cursor.getString(0));
            // Every row read here gets 0, which the item click handler in getRecordOnSelectedDate
            // checks before opening GameActivity.
            map.put("game_from", 0);

            list_record.add(map);


            cursor.moveToNext();
        }
        cursor.close();

    }

    /**
     * Filters list_record by exact string equality between getDate and game_showdate into
     * show_record. It then installs a new adapter and click listener on each call. An empty result
     * leaves the list empty.
     */
    void getRecordOnSelectedDate(String getDate) {
        show_record.clear();
        Log.d("showlist length", getDate+" "+list_record.size());
        for (int i = 0; i < list_record.size(); i++) {
            HashMap<String, Object> map = list_record.get(i);
            if (getDate.equals(map.get("game_showdate"))) {
                Log.d("here","show_record");
                show_record.add(map);
            }
        }

        SimpleAdapter recordListAdapter = new SimpleAdapter(this, show_record, R.layout.game_layout,
                new String[]{"game_datetime", "game_name", "game_location", "game_teamA", "game_teamB"},
                new int[]{R.id.tv_date, R.id.tv_game, R.id.tv_location, R.id.tv_teamA, R.id.tv_teamB});
        lv_list.setAdapter(recordListAdapter);

        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position indexes show_record, because that list backs the adapter.
                HashMap<String, Object> map = show_record.get(position);
                String getid = (String) map.get("game_id");

                int gamefrom = (Integer) map.get("game_from");
                if (gamefrom == 0) {
                    Intent intent_gamefromsyllabus = new Intent();
                    intent_gamefromsyllabus.setClass(SyllabusActivity.this, GameActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("gameID", getid);
                    intent_gamefromsyllabus.putExtras(bundle);
                    startActivity(intent_gamefromsyllabus);
                }
            }
        });
    }

    /**
     * Builds pipe-separated text: a header of localized column titles, then one line per game
     * sorted by date and time. Each line is numbered from 1, and the team column takes the form
     * A(scoreA) - B(scoreB). It then opens a mail composer with that text as the body.
     */
    public void mailExport() {
        String mailMessage = "";

        String role;
        mailMessage = getString(R.string.gamenum) + "|" + getString(R.string.gamedatetime) + "|"
                + getString(R.string.gamename) + "|" + getString(R.string.gamelocation) + "|"
                + getString(R.string.gameteamscores) + "|" + getString(R.string.gamerole) + "|"
                + getString(R.string.gamepartners) + "|" + getString(R.string.gamenote) + "|"
                + getString(R.string.gamese) + "|" + getString(R.string.gamesalary) + "\n";

        Cursor cursor = mSQLiteDatabase.rawQuery("Select * from games where 1 " + "order by game_date ASC, game_time ASC", null);

        cursor.moveToFirst();
        int i = 1;
        while (!cursor.isAfterLast()) {
            String gamedatetime = cursor.getString(3) + " " + cursor.getString(4);
            String gamename = cursor.getString(1);
            String gamelocation = cursor.getString(2);
            String gameteam = cursor.getString(5) + "(" + cursor.getString(7) + ") - " + cursor.getString(6) + "(" + cursor.getString(8) + ")";
            // Role codes 0 to 3 map to the CC, U1, U2 and Commissioner strings. Any other value
            // gives the na string.
            if (cursor.getInt(9) == 0) {
                role = getString(R.string.CC);
            } else if (cursor.getInt(9) == 1) {
                role = getString(R.string.U1);
            } else if (cursor.getInt(9) == 2) {
                role = getString(R.string.U2);
            } else if (cursor.getInt(9) == 3) {
                role = getString(R.string.Commissioner);
            } else {
                role = getString(R.string.na);
            }

            // A trailing ";f" is dropped from the partners text; other content is kept as stored.
            String gamepartners = cursor.getString(10).replaceAll(";f$", "");
            String gamenote = cursor.getString(12);
            if (gamenote.equals("")) {
                gamenote = getString(R.string.na);
            }
            String gamese = cursor.getString(13);
            String gamesalary = cursor.getString(11);

            String recordid = Integer.toString(i);
            String perrecord = recordid + "|" + gamedatetime + "|" + gamename + "|" + gamelocation + "|" + gameteam + "|" + role + "|" + gamepartners + "|" + gamenote + "|" + gamese + "|" + gamesalary + "\n";
            mailMessage = mailMessage + perrecord;

            i = i + 1;
            cursor.moveToNext();
        }
        cursor.close();

        String Time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        Intent i2 = new Intent();
        i2.setAction(Intent.ACTION_SENDTO);
        // ACTION_SENDTO with a bare mailto: URI restricts the chooser to email apps and leaves the
        // recipient empty.
        i2.setData(Uri.parse("mailto:"));

        i2.putExtra(Intent.EXTRA_SUBJECT,
                getString(R.string.app_name) + " " + getString(R.string.exportdata) + " " + Time);
        i2.putExtra(Intent.EXTRA_TEXT, mailMessage.replace("\"", "'"));
        startActivity(i2);
    }

}
