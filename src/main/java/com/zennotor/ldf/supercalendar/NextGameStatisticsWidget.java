/*
 * Fills one combined widget layout with the next game and with this month's totals by calling the
 * two single widgets' static fill methods on the same RemoteViews. It then pushes that layout to
 * all the given widget ids.
 */
package com.zennotor.ldf.supercalendar;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.widget.RemoteViews;

/** Home-screen widget: the next game and this month's figures together. */
public class NextGameStatisticsWidget extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_nextgame_statistics);
        NextGameWidget.showNextGame(context, views);
        StatisticsWidget.showThisMonth(context, views);
        appWidgetManager.updateAppWidget(appWidgetIds, views);
    }
}
