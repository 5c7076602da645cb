package com.ldf.calendar.model;

import java.util.Calendar;

/** Stand-in for the calendar view library: a day, with months counted from 1. */
public class CalendarDate {
    private final int year;
    private final int month;
    public final int day;

    /** Today. */
    public CalendarDate() {
        Calendar now = Calendar.getInstance();
        year = now.get(Calendar.YEAR);
        month = now.get(Calendar.MONTH) + 1;
        day = now.get(Calendar.DAY_OF_MONTH);
    }

    public CalendarDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    /** The same day of the month, months later (or earlier), cut to that month's last day. */
    public CalendarDate addMonths(int months) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        c.add(Calendar.MONTH, months);
        int last = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        return new CalendarDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, Math.min(day, last));
    }

    /** Whole months from this date's month to other's. */
    public int monthsTo(CalendarDate other) {
        return (other.year - year) * 12 + other.month - month;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CalendarDate)) return false;
        CalendarDate d = (CalendarDate) o;
        return year == d.year && month == d.month && day == d.day;
    }

    @Override
    public int hashCode() {
        return (year * 12 + month) * 31 + day;
    }

    /** Unpadded, e.g. 2017-3-5: the key of the mark data. */
    @Override
    public String toString() {
        return year + "-" + month + "-" + day;
    }
}
