/*
 * Tests the upcoming, completed and statistics screens, each reached from the launcher's options
 * menu. Every test first stores games with Games.add and then opens a screen through open, which
 * builds a launcher, selects a menu item and follows the intent it started. Rows are read with
 * Screens.column from views the adapter builds. assertOpens taps a row and checks that the started
 * intent opens GameActivity with the id that Games.add returned. The assertions expect the games
 * table to hold only the games each test adds.
 */
package com.zennotor.ldf.supercalendar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

@RunWith(AppHostRunner.class)
public class ListsTest {

    @Test
    public void upcomingListsGamesToComeSoonestFirstAndOpensThem() {
        // Stored one day back, so the upcoming list must leave it out.
        Games.add("Past", Games.day(-1), "10:00");
        // Later is stored before Sooner, so a list in id order would put it first. Its empty team
        // A and its team B with an apostrophe check how the row shows blanks and the quote that
        // Games.add stores as ".
        String later = Games.add("Later", "Hall", Games.day(9), "10:00", "", "St. John's", 0, "", 0, "");
        String sooner = Games.add("Sooner", Games.day(2), "10:00");
        ListView list = open(R.id.menu_upcominglist, UpcomingActivity.class).findViewById(R.id.list_upcoming);

        // Rows are in date order, day 2 before day 9, not in the order the games were stored.
        assertEquals(List.of("Sooner", "Later"), Screens.column(list, R.id.tv_game));
        // The two-argument Games.add gives Lions and Tigers as teams. The empty team A of Later
        // reads n/a.
        assertEquals(List.of("Lions", "n/a"), Screens.column(list, R.id.tv_teamA));
        assertEquals(List.of("Tigers", "St. John's"), Screens.column(list, R.id.tv_teamB));
        assertOpens(list, 0, sooner);
        assertOpens(list, 1, later);
    }

    /**
     * Mirrors the upcoming test: past games, newest first, and the future game left out.
     */
    @Test
    public void completedListsPastGamesNewestFirstAndOpensThem() {
        Games.add("Future", Games.day(1), "10:00");
        String older = Games.add("Older", Games.day(-9), "10:00");
        String newer = Games.add("Newer", "Hall", Games.day(-2), "10:00", "St. John's", "", 0, "", 0, "");
        // The completed screen uses the same list id, R.id.list_upcoming, as the upcoming screen.
        ListView list = open(R.id.menu_completedlist, CompletedActivity.class).findViewById(R.id.list_upcoming);

        // Two days ago comes before nine days ago, even though Newer was stored last.
        assertEquals(List.of("Newer", "Older"), Screens.column(list, R.id.tv_game));
        // The completed rows show team A under R.id.tv_team1. Newer's apostrophe reads back as
        // typed.
        assertEquals(List.of("St. John's", "Lions"), Screens.column(list, R.id.tv_team1));
        assertOpens(list, 0, newer);
        assertOpens(list, 1, older);
    }

    /** A game at this very minute is still to come; one a minute earlier is done. */
    @Test
    public void theCurrentMinuteIsUpcomingAndTheOneBeforeCompleted() throws InterruptedException {
        // Past second 55 this sleeps 5 s into the next minute, for example from 14:06:57 to
        // 14:07:02, so the minute cannot roll over before both screens are read.
        if (Calendar.getInstance().get(Calendar.SECOND) > 55) Thread.sleep(5000);
        Calendar now = Calendar.getInstance();
        SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat time = new SimpleDateFormat("HH:mm");
        // HH:mm drops the seconds, so this game sits at the start of the current minute and
        // already lies a few seconds in the past. It must still count as upcoming.
        Games.add("Now", date.format(now.getTime()), time.format(now.getTime()));
        // Both strings come from the same Calendar, so going back a minute past midnight also
        // moves the date back a day.
        now.add(Calendar.MINUTE, -1);
        Games.add("Just before", date.format(now.getTime()), time.format(now.getTime()));

        assertEquals(List.of("Now"), Screens.column(open(R.id.menu_upcominglist, UpcomingActivity.class)
                .findViewById(R.id.list_upcoming), R.id.tv_game));
        assertEquals(List.of("Just before"), Screens.column(open(R.id.menu_completedlist, CompletedActivity.class)
                .findViewById(R.id.list_upcoming), R.id.tv_game));
    }

    @Test
    public void statisticsGroupsMonthsNewestFirstDownToOneMonthsGames() {
        // The two February 2020 games earn 100 + 250 = 350 and the November game earns 40. The
        // 2040 game earns 0, so the totals are 4 games and 390.
        Games.add("Past 1", "Hall", "2020-02-03", "10:00", "A", "B", 0, "", 100, "");
        Games.add("Past 2", "Hall", "2020-02-28", "18:00", "A", "B", 0, "", 250, "");
        Games.add("Other month", "Hall", "2020-11-01", "10:00", "A", "B", 0, "", 40, "");
        String game = Games.add("Saint's day", "Hall", "2040-01-15", "10:00", "A", "B", 0, "", 0, "");
        StatisticsActivity statistics = open(R.id.menu_statistics, StatisticsActivity.class);
        View screen = statistics.getWindow().getDecorView();
        ListView months = statistics.findViewById(R.id.lv_statistics);

        assertEquals("4", Screens.text(screen, R.id.tv_numgames));
        assertEquals("390", Screens.text(screen, R.id.tv_sumsalary));
        // Months show as yyyy-MM, newest first, one row per month however many games fall in it.
        assertEquals(List.of("2040-01", "2020-11", "2020-02"), Screens.column(months, R.id.tv_month));
        assertEquals(List.of("1", "1", "2"), Screens.column(months, R.id.tv_Games));
        assertEquals(List.of("0", "40", "350"), Screens.column(months, R.id.tv_Salaries));

        // Row 2 is 2020-02. Tapping it starts MonthGameActivity, which shows only that month's two
        // games and their 350.
        Screens.tapRow(months, 2);
        MonthGameActivity month = Screens.follow(statistics, MonthGameActivity.class).get();
        assertEquals("2", Screens.text(month.getWindow().getDecorView(), R.id.tv_numgames));
        assertEquals("350", Screens.text(month.getWindow().getDecorView(), R.id.tv_sumsalary));
        // On the month screen R.id.tv_Games holds game names, while on the statistics screen it
        // holds counts.
        assertEquals(List.of("Past 1", "Past 2"), Screens.column(month.findViewById(R.id.lv_statistics), R.id.tv_Games));

        // Row 0 is 2040-01. Its one game also checks that the apostrophe round trip reaches the
        // month screen and that its rows open the game.
        Screens.tapRow(months, 0);
        month = Screens.follow(statistics, MonthGameActivity.class).get();
        assertEquals(List.of("Saint's day"), Screens.column(month.findViewById(R.id.lv_statistics), R.id.tv_Games));
        assertOpens(month.findViewById(R.id.lv_statistics), 0, game);
    }

    @Test
    public void everyListIsEmptyAndCountsZeroWithoutGames() {
        // With no games stored, all three lists have no rows and both totals read 0.
        assertEquals(0, open(R.id.menu_upcominglist, UpcomingActivity.class)
                .<ListView>findViewById(R.id.list_upcoming).getAdapter().getCount());
        assertEquals(0, open(R.id.menu_completedlist, CompletedActivity.class)
                .<ListView>findViewById(R.id.list_upcoming).getAdapter().getCount());
        StatisticsActivity statistics = open(R.id.menu_statistics, StatisticsActivity.class);
        assertEquals(0, statistics.<ListView>findViewById(R.id.lv_statistics).getAdapter().getCount());
        assertEquals("0", Screens.text(statistics.getWindow().getDecorView(), R.id.tv_numgames));
        assertEquals("0", Screens.text(statistics.getWindow().getDecorView(), R.id.tv_sumsalary));
    }

    /**
     * A fresh launcher is built on each call. follow fails if the menu item started a different
     * screen.
     */
    private static <T extends Activity> T open(int menuItem, Class<T> screen) {
        SyllabusActivity main = Screens.launcher();
        Screens.menu(main, menuItem);
        return Screens.follow(main, screen).get();
    }

    /**
     * The started intent is taken from the activity that owns the list. getNextStartedActivity
     * removes it from the queue, so each tap is checked against its own intent.
     */
    private static void assertOpens(ListView list, int position, String gameId) {
        Screens.tapRow(list, position);
        Intent intent = shadowOf((Activity) list.getContext()).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(gameId, intent.getStringExtra("gameID"));
    }
}
