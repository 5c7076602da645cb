package com.ldf.calendar;

import android.content.Context;

import java.util.HashMap;

/**
 * Stand-in for the calendar view library (no registry here serves it): the helpers that the app
 * and the library's own classes share.
 */
public final class Utils {

    private static HashMap<String, String> markData = new HashMap<>();

    private Utils() {
    }

    public static int dpi2px(Context context, float dpi) {
        return (int) (dpi * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** The marks last given to CalendarViewAdapter.setMarkData, keyed by CalendarDate.toString(). */
    public static HashMap<String, String> loadMarkData() {
        return markData;
    }

    public static void setMarkData(HashMap<String, String> data) {
        markData = data;
    }
}
