package com.ldf.calendar.component;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.ldf.calendar.Utils;
import com.ldf.calendar.interf.IDayRenderer;
import com.ldf.calendar.interf.OnSelectDateListener;
import com.ldf.calendar.model.CalendarDate;
import com.ldf.calendar.view.Calendar;
import com.ldf.calendar.view.MonthPager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Stand-in for the calendar view library: three month cards reused round the current page; the
 * card for page p is getPagers().get(p % 3) and shows the month p - CURRENT_DAY_INDEX months from
 * today's. One date at a time is selected, today's at first.
 */
public class CalendarViewAdapter extends PagerAdapter {
    private final ArrayList<Calendar> calendars = new ArrayList<>();
    private CalendarDate selectedDate = new CalendarDate();
    private ViewPager pager;

    public CalendarViewAdapter(Context context, final OnSelectDateListener onSelectDateListener,
                               CalendarAttr.CalendayType calendarType, IDayRenderer dayRenderer) {
        OnSelectDateListener selecting = new OnSelectDateListener() {
            @Override
            public void onSelectDate(CalendarDate date) {
                selectedDate = date;
                refresh();
                onSelectDateListener.onSelectDate(date);
            }

            @Override
            public void onSelectOtherMonth(int offset) {
                onSelectDateListener.onSelectOtherMonth(offset);
            }
        };
        for (int i = 0; i < 3; i++) {
            calendars.add(new Calendar(context, selecting, dayRenderer));
        }
    }

    public ArrayList<Calendar> getPagers() {
        return calendars;
    }

    public void setMarkData(HashMap<String, String> markData) {
        Utils.setMarkData(markData);
        refresh();
    }

    /** Selects date and moves the pager to its month. */
    public void notifyDataChanged(CalendarDate date) {
        selectedDate = date;
        if (pager != null) {
            pager.setCurrentItem(MonthPager.CURRENT_DAY_INDEX + new CalendarDate().monthsTo(date), false);
        }
        refresh();
    }

    public void setCustomDayRenderer(IDayRenderer dayRenderer) {
        for (Calendar calendar : calendars) {
            calendar.setDayRenderer(dayRenderer);
        }
        refresh();
    }

    /** Sets the cards of position and its two neighbours to their months. */
    public void showAround(int position) {
        for (int p = position - 1; p <= position + 1; p++) {
            show(p);
        }
    }

    private Calendar show(int position) {
        Calendar calendar = calendars.get(position % calendars.size());
        calendar.setTag(position);
        CalendarDate today = new CalendarDate();
        calendar.show(selectedDate.addMonths(selectedDate.monthsTo(today) + position - MonthPager.CURRENT_DAY_INDEX),
                selectedDate);
        return calendar;
    }

    private void refresh() {
        for (Calendar calendar : calendars) {
            if (calendar.getTag() != null) show((Integer) calendar.getTag());
        }
    }

    @Override
    public int getCount() {
        return MonthPager.CURRENT_DAY_INDEX * 2;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        pager = (ViewPager) container;
        Calendar calendar = show(position);
        if (calendar.getParent() != null) {
            ((ViewGroup) calendar.getParent()).removeView(calendar);
        }
        container.addView(calendar);
        return calendar;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // A card already reused for another page stays.
        if (((View) object).getTag().equals(position)) {
            container.removeView((View) object);
        }
    }
}
