/*
 * Tests the home-screen widgets by placing them through Robolectric's AppWidgetManager shadow and
 * checking that their texts follow changes made on the app's own screens: adding, editing,
 * deleting and a cloud restore. place returns the widget's rendered view. nextGame and figures
 * idle the main looper before reading it, so an update the app has just posted is drawn first.
 * Games are stored directly with Games.add for setup, but every change under test goes through a
 * screen.
 */
package com.zennotor.ldf.supercalendar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(AppHostRunner.class)
public class WidgetsTest {

    @Test
    public void nextGameWidgetFollowsAddingAndDeleting() {
        Games.add("In three days", "Arena", Games.day(3), "10:00", "A", "B", 0, "", 0, "");
        // The next-game widget shows the date and time, then the name, then the location of the
        // soonest game to come.
        View widget = place(NextGameWidget.class, R.layout.widget_nextgame);
        assertEquals(List.of(Games.day(3) + " 10:00", "In three days", "Arena"), nextGame(widget));

        SyllabusActivity main = Screens.launcher();
        Screens.menu(main, R.id.menu_calendar);
        Add2Activity add = Screens.follow(main, Add2Activity.class).get();
        add.findViewById(R.id.bt_gamename).performClick();
        // The name button first offers choices. Another name leads to a text box, which
        // Screens.type fills and confirms.
        Screens.pick("Another name");
        Screens.type("Tomorrow's");
        add.findViewById(R.id.bt_location).performClick();
        Screens.type("Gym");
        add.findViewById(R.id.bt_date).performClick();
        String tomorrow = Games.day(1);
        ((DatePickerDialog) Screens.dialog()).updateDate(Integer.parseInt(tomorrow.substring(0, 4)),
                Integer.parseInt(tomorrow.substring(5, 7)) - 1, Integer.parseInt(tomorrow.substring(8)));
        Screens.press(Dialog.BUTTON_POSITIVE);
        add.findViewById(R.id.bt_time).performClick();
        // The time dialog is accepted with the time it starts with.
        Screens.press(Dialog.BUTTON_POSITIVE);
        add.findViewById(R.id.bt_add).performClick();
        // Tomorrow's game now comes before the one three days ahead, so the widget switches to it.
        assertEquals(List.of("Tomorrow's", "Gym"), nextGame(widget).subList(1, 3));

        // Games.column lists ids in stored order, so index 1 is the game added through the screen.
        delete(Games.column("game_id").get(1));
        assertEquals("In three days", nextGame(widget).get(1));
        delete(Games.column("game_id").get(0));
        // With no games left, the widget shows its placeholder text and blanks the other two
        // fields.
        assertEquals(List.of("No game to come", "", ""), nextGame(widget));
    }

    @Test
    public void statisticsWidgetFollowsEditing() {
        // Creates the games table before the widget is placed, so the widget reads an existing
        // empty table.
        Games.database();
        View widget = place(StatisticsWidget.class, R.layout.widget_statistics);
        assertEquals(List.of("0", "0"), figures(widget));

        Games.add("This month", "Hall", Games.dayOfMonth(0, 1), "10:00", "A", "B", 0, "", 100, "");
        String id = Games.add("Also this month", "Hall", Games.dayOfMonth(0, 2), "10:00", "A", "B", 0, "", 100, "");
        Games.add("Next month", "Hall", Games.dayOfMonth(1, 1), "10:00", "A", "B", 0, "", 100, "");
        GameActivity game = Robolectric.buildActivity(GameActivity.class, new Intent().putExtra("gameID", id)).setup().get();
        Screens.menu(game, R.id.menu_edit);
        UpdateActivity edit = Screens.follow(game, UpdateActivity.class).get();
        // The second game's salary rises from 100 to 350. This month then holds 2 games and 100 +
        // 350 = 450. The game next month is not counted.
        edit.findViewById(R.id.bt_salary).performClick();
        Screens.type("350");
        edit.findViewById(R.id.bt_add).performClick();
        assertEquals(List.of("2", "450"), figures(widget));
    }

    @Test
    public void widgetsPlacedBeforeTheAppEverRanShowNoGames() {
        // No test code creates the table here, and both widgets must still show their empty
        // values.
        assertEquals(List.of("No game to come", "", ""), nextGame(place(NextGameWidget.class, R.layout.widget_nextgame)));
        assertEquals(List.of("0", "0"), figures(place(StatisticsWidget.class, R.layout.widget_statistics)));
    }

    @Test
    public void bothWidgetFollowsARestore() throws Exception {
        Server.start();
        // Four hundred days ahead, so this is the next game to come.
        Games.add("Backed up", "Arena", Games.day(400), "10:00", "A", "B", 0, "", 0, "");
        // This game falls at 00:00 on the 1st of this month, so it counts in the month's figures
        // but not as the next game.
        Games.add("This month", "Hall", Games.dayOfMonth(0, 1), "00:00", "A", "B", 0, "", 70, "");
        View widget = place(NextGameStatisticsWidget.class, R.layout.widget_nextgame_statistics);
        SyllabusActivity main = Screens.launcher();
        Screens.menu(main, R.id.menu_cloud);
        GoogleLoginActivity cloud = Screens.follow(main, GoogleLoginActivity.class).get();
        cloud.findViewById(R.id.sign_in_button).performClick();
        // Replays the sign-in screen's answer: -1 is Activity.RESULT_OK, with the email the upload
        // is stored under.
        shadowOf(cloud).receiveResult(shadowOf(cloud).getNextStartedActivity(), -1,
                new Intent().putExtra("email", "widgets@example.com"));
        cloud.findViewById(R.id.bt_upload).performClick();
        Screens.press(Dialog.BUTTON_POSITIVE);
        // The upload runs in the background and reports with a toast, so the main looper is run
        // until that toast appears.
        Server.waitFor(() -> "Backup done".equals(ShadowToast.getTextOfLatestToast()));
        // Emptying the table means only the restore can bring the games back.
        Games.database().execSQL("delete from games");

        cloud.findViewById(R.id.bt_download).performClick();
        // A progress dialog is shown while downloading, so the wait is for a later dialog with a
        // positive button to confirm.
        Server.waitFor(() -> Screens.button(Dialog.BUTTON_POSITIVE) != null && !(Screens.dialog() instanceof android.app.ProgressDialog));
        Screens.press(Dialog.BUTTON_POSITIVE);
        assertEquals("Backed up", nextGame(widget).get(1));
        // After the restore the widget must again count the month's one game and its 70.
        assertEquals(List.of("1", "70"), figures(widget));
    }

    /**
     * Places a widget of provider. Robolectric also hands an explicit broadcast to every receiver
     * whose filter has its action, so the other providers, which a device would not ask, are
     * unregistered: they would redraw this widget with their own layouts.
     */
    private static View place(Class<? extends AppWidgetProvider> provider, int layout) {
        Application app = RuntimeEnvironment.getApplication();
        // Registered receivers are copied first because unregistering while looping would change
        // the list being walked.
        for (ShadowApplication.Wrapper receiver : new ArrayList<>(shadowOf(app).getRegisteredReceivers())) {
            BroadcastReceiver other = receiver.getBroadcastReceiver();
            if (other instanceof AppWidgetProvider && other.getClass() != provider) app.unregisterReceiver(other);
        }
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
        // createWidget sends the update to the provider. getViewFor returns the views it set for
        // the new widget id.
        return widgets.getViewFor(widgets.createWidget(provider, layout));
    }

    private static void delete(String id) {
        // Builds GameActivity directly with the id, then deletes it through its menu and confirms
        // the dialog.
        GameActivity game = Robolectric.buildActivity(GameActivity.class, new Intent().putExtra("gameID", id)).setup().get();
        Screens.menu(game, R.id.menu_delete);
        Screens.press(Dialog.BUTTON_POSITIVE);
    }

    private static List<String> nextGame(View widget) {
        ShadowLooper.idleMainLooper();
        return List.of(Screens.text(widget, R.id.tv_widget_datetime), Screens.text(widget, R.id.tv_widget_name),
                Screens.text(widget, R.id.tv_widget_location));
    }

    private static List<String> figures(View widget) {
        ShadowLooper.idleMainLooper();
        return List.of(Screens.text(widget, R.id.tv_widget_games), Screens.text(widget, R.id.tv_widget_salary));
    }
}
