package com.zennotor.ldf.supercalendar;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SyllabusActivityTest {

    @Test
    public void launcherListsTodaysGames() {
        Games.add("Cup final", Games.day(0), "19:30");
        Games.add("League", Games.day(1), "10:00");
        SyllabusActivity activity = Robolectric.buildActivity(SyllabusActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lv_list);
        assertEquals(1, list.getAdapter().getCount());
        android.view.View row = list.getAdapter().getView(0, null, list);
        assertEquals("Cup final", ((TextView) row.findViewById(R.id.tv_game)).getText().toString());
    }
}
