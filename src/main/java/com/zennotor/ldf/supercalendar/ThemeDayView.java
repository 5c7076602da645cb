/*
 * Renders one calendar day cell. refreshContent writes the day number and shows the selection
 * background only in the SELECT state. copy returns a new cell built from the same context and
 * layout resource.
 */
package com.zennotor.ldf.supercalendar;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ldf.calendar.component.State;
import com.ldf.calendar.interf.IDayRenderer;
import com.ldf.calendar.view.DayView;

/** A day cell of layout custom_day_focus: the day's number, on the selected background if chosen. */
public class ThemeDayView extends DayView {
    private TextView dateTv;
    private View selectedBackground;

    public ThemeDayView(Context context, int layoutResource) {
        super(context, layoutResource);
        dateTv = (TextView) findViewById(R.id.date);
        selectedBackground = findViewById(R.id.selected_background);
    }

    @Override
    public void refreshContent() {
        // Appending "" turns the int day into text; TextView.setText with a plain int would treat
        // it as a string resource id.
        dateTv.setText(day.getDate().day + "");
        selectedBackground.setVisibility(day.getState() == State.SELECT ? VISIBLE : GONE);
        super.refreshContent();
    }

    @Override
    public IDayRenderer copy() {
        return new ThemeDayView(context, layoutResource);
    }
}
