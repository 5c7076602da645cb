/*
 * Counts the current calendar month's games and sums their salaries from games.db, then shows both
 * numbers on a widget. onUpdate hands its layout to showThisMonth, which NextGameStatisticsWidget
 * also calls. showThisMonth opens and closes the database on each call.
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
 * Home-screen widget: this month's number of games and salary sum, as MonthGameActivity counts
 * them for a month.
 */
public class StatisticsWidget extends AppWidgetProvider {

    private static final String DATABASE_NAME = "games.db";

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_statistics);
        showThisMonth(context, views);
        appWidgetManager.updateAppWidget(appWidgetIds, views);
    }

    static void showThisMonth(Context context, RemoteViews views) {
        // The month prefix is used with LIKE, so a prefix of the form yyyy-MM becomes yyyy-MM% and
        // matches every day of that month in zero-padded dates.
        String monthString = new SimpleDateFormat("yyyy-MM").format(new Date());
        SQLiteDatabase database = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
        Cursor cursor;
        try {
            cursor = database.rawQuery("select count(*),sum(game_salary) from games where game_date like ?",
                    new String[]{monthString + "%"});
        } catch (SQLiteException e) { // the launcher has not made the games table yet: no games
            // A single row holding count 0 and a null sum mirrors what the aggregate query returns
            // on an empty table, so the code below needs no separate branch.
            MatrixCursor none = new MatrixCursor(new String[]{"count", "sum"});
            none.addRow(new Object[]{0, null});
            cursor = none;
        }
        cursor.moveToFirst();
        views.setTextViewText(R.id.tv_widget_games, cursor.getString(0));
        // With 0 games the salary shows 0 instead of the null sum.
        views.setTextViewText(R.id.tv_widget_salary, cursor.getInt(0) == 0 ? "0" : cursor.getString(1));
        cursor.close();
        database.close();
    }
}
