/*
 * Draws one calendar day cell. On each refresh it shows either the day number or a today label
 * with its own background, colors the number by whether the day is selected, in the shown month or
 * outside it, and shows a marker when the mark data holds an entry for the date. The three render
 * steps run before the base class's refresh.
 */
package com.zennotor.ldf.supercalendar;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ldf.calendar.Utils;
import com.ldf.calendar.component.State;
import com.ldf.calendar.interf.IDayRenderer;
import com.ldf.calendar.model.CalendarDate;
import com.ldf.calendar.view.DayView;

/**
 * 自定义天数视图，重写了{@link DayView}的refreshContent方法，用于视图的更新，只需修改里面的逻辑即可；<br>
 * 这种写法大大增加了自由度，也方便根据需求来自定义；<br>
 * 当然，这里只是代码实现，如果想要修改样式，记得去layout中修改
 */
public class CustomDayView extends DayView {

    /**
     * Captured when the view is built and compared with each rendered date via equals.
     */
    private final CalendarDate today = new CalendarDate();
    private TextView dateTv;
    private ImageView marker;
    private View selectedBackground;
    private View todayBackground;

    public CustomDayView(Context context, int layoutResource) {
        super(context, layoutResource);
        dateTv = (TextView) findViewById(R.id.date);
        marker = (ImageView) findViewById(R.id.maker);

        selectedBackground = findViewById(R.id.selected_background);
        todayBackground = findViewById(R.id.today_background);

    }

    @Override
    public void refreshContent() {
        renderToday(day.getDate());
        renderSelect(day.getState());
        renderMarker(day.getDate(), day.getState());

        super.refreshContent();
    }

    /**
     * 渲染标记点
     *
     * @param date The target date.
     * @param state The state of the target date.
     */

    private void renderMarker(CalendarDate date, State state) {

        // Mark data is keyed by the date's string form. A value of "1" shows the marker enabled,
        // any other value shows it disabled, and no entry hides it entirely.
        if (Utils.loadMarkData().containsKey(date.toString())) {

            marker.setVisibility(VISIBLE);

            if (((String) Utils.loadMarkData().get(date.toString())).equals("1")) marker.setEnabled(true);
            else marker.setEnabled(false);
        }else marker.setVisibility(GONE);
    }

    private void renderSelect(State state) {
        if (state == State.SELECT) {
            selectedBackground.setVisibility(VISIBLE);
            dateTv.setTextColor(Color.WHITE);
        } else if (state != State.NEXT_MONTH && state != State.PAST_MONTH) {
            selectedBackground.setVisibility(GONE);
            dateTv.setTextColor(Color.parseColor("#111111"));
        } else {
            selectedBackground.setVisibility(GONE);
            dateTv.setTextColor(Color.parseColor("#d5d5d5"));
        }
    }

    private void renderToday(CalendarDate date) {
        // A null date leaves the text and the today background as they were.
        if (date != null) {
            if (date.equals(today)) {

                dateTv.setText(context.getString(R.string.todayabbr));
                todayBackground.setVisibility(VISIBLE);
            } else {

                dateTv.setText(date.day + "");
                todayBackground.setVisibility(GONE);
            }
        }
    }

    @Override
    public IDayRenderer copy() {
        // Returns a fresh view with the same context and layout, so each copy finds its own child
        // views rather than sharing this one's.
        return new CustomDayView(context, layoutResource);
    }
}
