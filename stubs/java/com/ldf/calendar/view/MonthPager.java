package com.ldf.calendar.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.ldf.calendar.component.CalendarViewAdapter;

/**
 * Stand-in for the calendar view library: pages month cards, one page a month, with today's month
 * at CURRENT_DAY_INDEX.
 */
public class MonthPager extends ViewPager {
    public static final int CURRENT_DAY_INDEX = 1000;

    /** The listener type that addOnPageChangeListener takes. */
    public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
    }

    public MonthPager(Context context) {
        this(context, null);
    }

    public MonthPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Added first, so the cards show the new page's months before the app's listeners run.
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (getAdapter() instanceof CalendarViewAdapter) {
                    ((CalendarViewAdapter) getAdapter()).showAround(position);
                }
            }
        });
    }

    public void setViewheight(int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        params.height = height;
        setLayoutParams(params);
    }

    public int getCurrentPosition() {
        return getCurrentItem();
    }

    /** Moves offset months from the current page. */
    public void selectOtherMonth(int offset) {
        setCurrentItem(getCurrentItem() + offset);
    }
}
