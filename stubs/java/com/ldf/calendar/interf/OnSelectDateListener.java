package com.ldf.calendar.interf;

import com.ldf.calendar.model.CalendarDate;

/** Stand-in for the calendar view library: taps on a day of the month or of a neighbouring one. */
public interface OnSelectDateListener {
    void onSelectDate(CalendarDate date);

    /** offset is -1 for a day of the previous month, +1 for one of the next. */
    void onSelectOtherMonth(int offset);
}
