package com.ldf.calendar.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.ldf.calendar.component.State;
import com.ldf.calendar.interf.IDayRenderer;
import com.ldf.calendar.interf.OnSelectDateListener;
import com.ldf.calendar.model.CalendarDate;
import com.ldf.calendar.model.Day;

/**
 * Stand-in for the calendar view library: one month card of six weeks from Sunday, with the
 * neighbouring months' days greyed. A tap on a day of the month selects it; a tap on a greyed
 * day asks for that month.
 */
public class Calendar extends LinearLayout {
    private static final int WEEKS = 6;

    private final OnSelectDateListener listener;
    private final DayView[] cells = new DayView[WEEKS * 7];
    private CalendarDate seedDate = new CalendarDate();

    public Calendar(Context context, OnSelectDateListener listener, IDayRenderer renderer) {
        super(context);
        this.listener = listener;
        setOrientation(VERTICAL);
        setDayRenderer(renderer);
    }

    public CalendarDate getSeedDate() {
        return seedDate;
    }

    /** Builds every cell anew from a copy of renderer; show then gives them their days. */
    public void setDayRenderer(IDayRenderer renderer) {
        removeAllViews();
        for (int week = 0; week < WEEKS; week++) {
            LinearLayout row = new LinearLayout(getContext());
            for (int i = week * 7; i < week * 7 + 7; i++) {
                final DayView cell = (DayView) renderer.copy();
                cell.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onTap(cell.day);
                    }
                });
                cells[i] = cell;
                row.addView(cell, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            }
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        }
    }

    /** Shows seed's month, with selected (if it lies in that month) in the SELECT state. */
    public void show(CalendarDate seed, CalendarDate selected) {
        seedDate = seed;
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(seed.getYear(), seed.getMonth() - 1, 1);
        c.add(java.util.Calendar.DAY_OF_MONTH, java.util.Calendar.SUNDAY - c.get(java.util.Calendar.DAY_OF_WEEK));
        for (DayView cell : cells) {
            CalendarDate date = new CalendarDate(c.get(java.util.Calendar.YEAR),
                    c.get(java.util.Calendar.MONTH) + 1, c.get(java.util.Calendar.DAY_OF_MONTH));
            int offset = seed.monthsTo(date);
            State state = offset < 0 ? State.PAST_MONTH : offset > 0 ? State.NEXT_MONTH
                    : date.equals(selected) ? State.SELECT : State.CURRENT_MONTH;
            cell.setDay(new Day(state, date));
            c.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
    }

    private void onTap(Day day) {
        if (day.getState() == State.PAST_MONTH) {
            listener.onSelectOtherMonth(-1);
        } else if (day.getState() == State.NEXT_MONTH) {
            listener.onSelectOtherMonth(1);
        } else {
            listener.onSelectDate(day.getDate());
        }
    }
}
