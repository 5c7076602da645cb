/*
 * Tests the launcher screen: its month card with markers on days that hold games, the list of one
 * day's games below it, the month paging controls, and the hand-off to the add and game screens.
 * Each test stores its games before building the launcher, because the screen reads them when it
 * is created or resumed. Days are found with Screens.cell, whose matching rule is why the two
 * fixed test days are chosen as they are. Month and year labels are compared against strings built
 * from Games.dayOfMonth.
 */
package com.zennotor.ldf.supercalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;

import com.ldf.calendar.view.MonthPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

import java.util.List;

@RunWith(AppHostRunner.class)
public class SyllabusActivityTest {
    /**
     * Read once when the test instance is built. Screens.cell uses it to expect the Today label.
     */
    private final int today = java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_MONTH);
    /** Two days of this month other than today. */
    private final int first = today == 10 ? 11 : 10;
    /**
     * Today 10 gives first 11; otherwise first is 10. Second is 20, or 21 when today is the 20th.
     * Both exist in every month, neither is today, and first stays below 15 while second stays
     * above, as Screens.cell needs.
     */
    private final int second = today == 20 ? 21 : 20;

    @Test
    public void launcherListsTodaysGamesUnderTheCalendarWithItsMenu() {
        Games.add("Cup final", Games.day(0), "19:30");
        // Tomorrow's game must stay out of the list, which starts on today's games only.
        Games.add("League", Games.day(1), "10:00");
        SyllabusActivity activity = Screens.launcher();

        assertEquals(List.of("Cup final"), Screens.column(list(activity), R.id.tv_game));
        // month(0) has no leading zero, for example "3" for March.
        assertEquals(month(0), Screens.text(activity.getWindow().getDecorView(), R.id.show_month_view));
        assertEquals("Today", Screens.text(Screens.cell(activity, today), R.id.date));
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        // The options menu the launcher inflates has eight entries.
        assertEquals(8, menu.size());
    }

    @Test
    public void returningToTheScreenReloadsTheGames() {
        // The controller is kept so the same activity can be taken through its lifecycle after a
        // game is added behind its back.
        ActivityController<SyllabusActivity> controller = Robolectric.buildActivity(SyllabusActivity.class).setup();
        Games.add("Late game", Games.day(0), "21:00");
        // Going through restart and resume must reload both the list and today's marker from the
        // table.
        controller.pause().stop().restart().start().resume();
        assertEquals(List.of("Late game"), Screens.column(list(controller.get()), R.id.tv_game));
        assertEquals(View.VISIBLE, Screens.cell(controller.get(), today).findViewById(R.id.maker).getVisibility());
    }

    @Test
    public void onlyGameDaysAreMarked() {
        Games.add("A", Games.dayOfMonth(0, first), "10:00");
        Games.add("B", Games.dayOfMonth(0, second), "10:00");
        // Two games on one day still give a single marked cell. The game next month is not marked
        // on this month's card.
        Games.add("B again", Games.dayOfMonth(0, second), "18:00");
        Games.add("C", Games.dayOfMonth(1, 20), "10:00");
        SyllabusActivity activity = Screens.launcher();

        // Marked cells come in card order, and first is below second, so the expected order
        // matches.
        assertEquals(List.of(Screens.cell(activity, first), Screens.cell(activity, second)), Screens.marked(Screens.card(activity)));
    }

    @Test
    public void tappingADayListsItsGamesAndAGameOpensIt() {
        // Team B is left empty so it shows n/a. Team A's apostrophe must read back as typed.
        String id = Games.add("Derby", "Arena", Games.dayOfMonth(0, first), "15:00", "St. John's", "", 0, "", 0, "");
        SyllabusActivity activity = Screens.launcher();

        // Tapping a day cell replaces the list with that day's games only.
        Screens.cell(activity, first).performClick();
        ListView list = list(activity);
        assertEquals(List.of("St. John's"), Screens.column(list, R.id.tv_teamA));
        assertEquals(List.of("n/a"), Screens.column(list, R.id.tv_teamB));
        Screens.tapRow(list, 0);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(id, opened.getStringExtra("gameID"));

        // The second day holds no games, so the list empties.
        Screens.cell(activity, second).performClick();
        assertEquals(0, list(activity).getAdapter().getCount());
    }

    @Test
    public void monthButtonsAndGreyedDaysPageTheMonths() {
        Games.add("Next month", Games.dayOfMonth(1, 20), "10:00");
        SyllabusActivity activity = Screens.launcher();
        View screen = activity.getWindow().getDecorView();

        screen.findViewById(R.id.next_month).performClick();
        assertEquals(month(1), Screens.text(screen, R.id.show_month_view));
        assertEquals(year(1), Screens.text(screen, R.id.show_year_view));
        // Next month's card marks only its day 20.
        assertEquals(List.of(Screens.cell(activity, 20)), Screens.marked(Screens.card(activity)));

        screen.findViewById(R.id.last_month).performClick();
        assertEquals(month(0), Screens.text(screen, R.id.show_month_view));
        // No game falls in the current month, so going back shows no marks.
        assertEquals(List.of(), Screens.marked(Screens.card(activity)));

        List<View> cells = Screens.cells(Screens.card(activity));
        // The card's last cell is taken as a greyed day of the next month. Tapping it pages
        // forward one month, to CURRENT_DAY_INDEX + 1.
        cells.get(cells.size() - 1).performClick();
        assertEquals(month(1), Screens.text(screen, R.id.show_month_view));
        assertEquals(MonthPager.CURRENT_DAY_INDEX + 1, activity.monthPager.getCurrentPosition());
    }

    @Test
    public void backToTodayShowsTodaysMonthAndGames() {
        Games.add("Today's game", Games.day(0), "20:00");
        Games.add("Other day", Games.dayOfMonth(0, first), "20:00");
        SyllabusActivity activity = Screens.launcher();
        View screen = activity.getWindow().getDecorView();
        // A day other than today is selected first, so the list holds Other day before the reset.
        Screens.cell(activity, first).performClick();
        screen.findViewById(R.id.next_month).performClick();
        screen.findViewById(R.id.next_month).performClick();
        assertNotEquals(month(0), Screens.text(screen, R.id.show_month_view));

        // Back to today must restore the pager position, the month label and today's games, not
        // those of the last tapped day.
        screen.findViewById(R.id.back_today_button).performClick();
        assertEquals(month(0), Screens.text(screen, R.id.show_month_view));
        assertEquals(MonthPager.CURRENT_DAY_INDEX, activity.monthPager.getCurrentPosition());
        assertEquals(List.of("Today's game"), Screens.column(list(activity), R.id.tv_game));
    }

    @Test
    public void addEntryGetsTheDateLastTappedZeroPadded() {
        SyllabusActivity activity = Screens.launcher();
        // If today is the 5th, Screens.cell finds the cell labelled Today instead.
        Screens.cell(activity, 5).performClick();
        Screens.menu(activity, R.id.menu_calendar);
        Intent add = shadowOf(activity).getNextStartedActivity();
        assertEquals(Add2Activity.class.getName(), add.getComponent().getClassName());
        // selectDate is yyyy-MM-dd with a two-digit day, for example ending in -05.
        assertEquals(Games.dayOfMonth(0, 5), add.getStringExtra("selectDate"));
    }

    private static ListView list(SyllabusActivity activity) {
        return activity.findViewById(R.id.lv_list);
    }

    private static String month(int months) {
        // Characters 5 to 7 are the month digits. Parsing drops a leading zero, so "03" becomes
        // "3".
        return Integer.toString(Integer.parseInt(Games.dayOfMonth(months, 1).substring(5, 7)));
    }

    private static String year(int months) {
        // The year of the month that many months away. One month on from December gives the next
        // year.
        return Games.dayOfMonth(months, 1).substring(0, 4);
    }

}
