/*
 * Checks three screens reached from the launcher menu. The court diagram's markers follow a drag
 * and switch icon sets on a button. The About list shows the apps and opens their store pages. The
 * mail export puts every game into one text. Touch events are built by hand and dispatched to a
 * marker, and drawables are identified by the resource they were created from.
 */
package com.zennotor.ldf.supercalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

@RunWith(AppHostRunner.class)
public class CourtAboutMailTest {

    @Test
    public void courtMarkersFollowTheFingerAndSwitchIcons() {
        SyllabusActivity main = Screens.launcher();
        Screens.menu(main, R.id.menu_court);
        CourtActivity court = Screens.follow(main, CourtActivity.class).get();
        // The court screen is expected to hide the action bar.
        assertFalse(court.getSupportActionBar().isShowing());

        ImageView cc = court.findViewById(R.id.imageView2);
        int left = cc.getLeft();
        int top = cc.getTop();
        // Pressing at 10,10 inside the marker and moving to 40,50 must shift it by 30 and 40, so
        // the marker keeps the point where it was grabbed instead of jumping to put its corner
        // under the finger.
        touch(cc, MotionEvent.ACTION_DOWN, left + 10, top + 10);
        touch(cc, MotionEvent.ACTION_MOVE, left + 40, top + 50);
        assertEquals(left + 30, cc.getLeft());
        assertEquals(top + 40, cc.getTop());

        View button = court.findViewById(R.id.button3);
        // Each tap switches between two icon sets, lead, central and trail, then back to cc, u1
        // and u2, so two taps return to the start.
        button.performClick();
        assertEquals(List.of(R.drawable.icon_lead, R.drawable.icon_central, R.drawable.icon_trail), icons(court));
        button.performClick();
        assertEquals(List.of(R.drawable.icon_cc, R.drawable.icon_u1, R.drawable.icon_u2), icons(court));
    }

    @Test
    public void aboutListsTheAppsAndOpensTheirStorePages() {
        SyllabusActivity main = Screens.launcher();
        Screens.menu(main, R.id.menu_about);
        AboutActivity about = Screens.follow(main, AboutActivity.class).get();
        ListView apps = about.findViewById(R.id.lv_apps);

        assertEquals(5, apps.getAdapter().getCount());
        View first = Screens.row(apps, 0);
        assertEquals("Basketball rules", Screens.text(first, R.id.tv_name));
        assertEquals("The rules of basketball, in English.", Screens.text(first, R.id.tv_intro));
        // Icons are compared by the resource id the Robolectric shadow records for each drawable.
        assertEquals(R.drawable.ibasketballrules_en,
                shadowOf(((ImageView) first.findViewById(R.id.iv_icon)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.bkrules_cn,
                shadowOf(((ImageView) Screens.row(apps, 4).findViewById(R.id.iv_icon)).getDrawable()).getCreatedFromResId());

        Screens.tapRow(apps, 1);
        Intent store = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=tw.com.phonebot.fibarulestwpublic", store.getDataString());
    }

    @Test
    public void mailExportSendsEveryGameInDateOrder() {
        // The games are added out of date order, so the expected export shows it sorts by date and
        // time rather than by insertion.
        Games.add("Late", "Gym", "2031-01-02", "18:00", "Bears", "Wolves", 1, "Zed;;;f", 50, "a;b;");
        Games.add("Early", "Hall", "2031-01-01", "09:00", "Lions", "Tigers", 0, "Amy;frank;;f", 100, "");
        SyllabusActivity main = Screens.launcher();
        Screens.menu(main, R.id.menu_mail);
        Intent mail = shadowOf(main).getNextStartedActivity();

        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        // In the expected text, role 0 reads Crew chief and role 1 Umpire 1, partners lose their
        // last field, an empty note reads n/a, both scores show 0 and the self rating reads 3.
        assertEquals("No.|Date and time|Game|Location|Teams (scores)|Role|Partners|Notes|Self rating|Salary\n"
                        + "1|2031-01-01 09:00|Early|Hall|Lions(0) - Tigers(0)|Crew chief|Amy;frank;|n/a|3|100\n"
                        + "2|2031-01-02 18:00|Late|Gym|Bears(0) - Wolves(0)|Umpire 1|Zed;;|a;b;|3|50\n",
                mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** A touch at (x, y) of the marker's parent, as the screen reports it. */
    private static void touch(View view, int action, int x, int y) {
        // The event is built in the parent's coordinates, then shifted by the marker's position,
        // because dispatchTouchEvent expects points local to the view.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        event.offsetLocation(-view.getLeft(), -view.getTop());
        view.dispatchTouchEvent(event);
        // recycle hands the obtained event back to the pool.
        event.recycle();
    }

    /**
     * The three marker icons in order, imageView2 to imageView4, as their resource ids.
     */
    private static List<Integer> icons(CourtActivity court) {
        return List.of(shadowOf(((ImageView) court.findViewById(R.id.imageView2)).getDrawable()).getCreatedFromResId(),
                shadowOf(((ImageView) court.findViewById(R.id.imageView3)).getDrawable()).getCreatedFromResId(),
                shadowOf(((ImageView) court.findViewById(R.id.imageView4)).getDrawable()).getCreatedFromResId());
    }
}
