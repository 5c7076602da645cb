/*
 * Exercises adding, showing, editing and deleting one game under Robolectric, answering dialogs
 * through the Screens helper and checking both what screens show and what the games table stores.
 * The tests pin down storage rules: apostrophes are stored as double quotes, score text loses its
 * leading zeros, and notes and partners are kept as ;-joined text. game opens a GameActivity for a
 * stored id, and edit goes from there to UpdateActivity through the edit menu. click taps a view
 * and then runs pending main-thread work, so any dialog it opens is ready for the next step.
 */
package com.zennotor.ldf.supercalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(AppHostRunner.class)
public class GameEditingTest {

    @Test
    public void addingAGameThroughEveryPickerStoresItUnderItsDay() {
        // Built as a controller rather than through Screens.launcher, so the test can cycle the
        // main screen's lifecycle later and see it reload.
        ActivityController<SyllabusActivity> main = Robolectric.buildActivity(SyllabusActivity.class).setup();
        Screens.menu(main.get(), R.id.menu_calendar);
        Add2Activity add = Screens.follow(main.get(), Add2Activity.class).get();
        // The date button starts on today's date, in the text form Games.day(0) gives.
        assertEquals(Games.day(0), Screens.text(add.getWindow().getDecorView(), R.id.bt_date));

        click(add, R.id.bt_gamename);
        Screens.type("Saint's Cup");
        click(add, R.id.bt_location);
        Screens.type("Arena");
        click(add, R.id.bt_date);
        // The fifth of the current month. Year and month are cut from the yyyy-MM-dd text, and the
        // month is made zero-based for DatePickerDialog, so month text 03 gives index 2.
        String fifth = Games.dayOfMonth(0, 5);
        ((DatePickerDialog) Screens.dialog()).updateDate(Integer.parseInt(fifth.substring(0, 4)),
                Integer.parseInt(fifth.substring(5, 7)) - 1, 5);
        Screens.press(Dialog.BUTTON_POSITIVE);
        click(add, R.id.bt_time);
        ((TimePickerDialog) Screens.dialog()).updateTime(9, 5);
        Screens.press(Dialog.BUTTON_POSITIVE);
        click(add, R.id.bt_teamA);
        Screens.type("St. John's");
        click(add, R.id.bt_teamB);
        Screens.type("Lions");
        click(add, R.id.bt_scoreA);
        // The typed 07 must be stored as 7.
        Screens.type("07");
        click(add, R.id.bt_scoreB);
        Screens.type("65");
        click(add, R.id.bt_salary);
        Screens.type("1500");
        click(add, R.id.bt_u1);
        Screens.pick("I am Umpire 1");
        click(add, R.id.bt_cc);
        Screens.pick("Another official");
        Screens.type("Amy");
        click(add, R.id.bt_u2);
        Screens.pick("Another official");
        Screens.type("Bob");
        click(add, R.id.bt_cm);
        Screens.pick("Another official");
        Screens.type("Cid");
        ((RatingBar) add.findViewById(R.id.rb_selfevaluation)).setRating(4);
        ListView notes = add.findViewById(R.id.lv_note);
        // Tapping the first row adds a note each time; the two notes are stored in typed order
        // with a closing ;.
        Screens.tapRow(notes, 0);
        Screens.type("Good call");
        Screens.tapRow(notes, 0);
        Screens.type("Late start");
        click(add, R.id.bt_add);

        assertTrue(add.isFinishing());
        assertEquals(List.of("Saint\"s Cup|Arena|" + fifth + "|09:05|St. John\"s|Lions|7|65|1|Amy;Bob;Cid;f|1500|Good call;Late start;|4"),
                Games.column("game_name||'|'||game_location||'|'||game_date||'|'||game_time||'|'||game_teamA||'|'"
                        + "||game_teamB||'|'||game_scoreA||'|'||game_scoreB||'|'||game_role||'|'||game_partners||'|'"
                        + "||game_salary||'|'||game_note||'|'||game_selfevaluation"));
        // Cycling the main screen's lifecycle makes it read the table again; tapping cell 5 must
        // then list the new game with its apostrophe restored.
        main.pause().stop().restart().start().resume();
        Screens.cell(main.get(), 5).performClick();
        assertEquals(List.of("Saint's Cup"), Screens.column(main.get().findViewById(R.id.lv_list), R.id.tv_game));
    }

    @Test
    public void addingWithoutNameDateTimeOrLocationWarnsAndStoresNothing() {
        SyllabusActivity main = Screens.launcher();
        Screens.menu(main, R.id.menu_calendar);
        ActivityController<Add2Activity> add = Screens.follow(main, Add2Activity.class);
        click(add.get(), R.id.bt_gamename);
        Screens.type("Friendly");
        click(add.get(), R.id.bt_location);
        Screens.type("Gym");
        // No time was picked, so the add is refused with the toast and nothing is stored.
        click(add.get(), R.id.bt_add);

        assertEquals("Name, date, time and location are required", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(), Games.column("game_id"));
    }

    @Test
    public void aSecondGameOfTheSameNameIsOfferedTheFirstGamesNames() {
        // Two earlier games feed the pickers. After League is picked, only League's location,
        // teams and officials are offered: Hall, Bears and Wolves never appear.
        Games.add("League", "Arena", Games.day(-3), "10:00", "St. John's", "Lions", 2, "Amy;Bob;;f", 0, "");
        Games.add("Other", "Hall", Games.day(-2), "10:00", "Bears", "Wolves", 0, "Zed;;;f", 0, "");
        SyllabusActivity main = Screens.launcher();
        Screens.menu(main, R.id.menu_calendar);
        Add2Activity add = Screens.follow(main, Add2Activity.class).get();

        click(add, R.id.bt_gamename);
        assertEquals(List.of("Other", "League", "Another name"), Screens.items());
        Screens.pick("League");
        click(add, R.id.bt_location);
        assertEquals(List.of("Arena", "Another location"), Screens.items());
        Screens.pick("Arena");
        click(add, R.id.bt_teamB);
        assertEquals(List.of("St. John's", "Lions", "Another team"), Screens.items());
        Screens.pick("St. John's");
        click(add, R.id.bt_u1);
        // League's partners Amy;Bob;;f hold an empty slot, which is not offered; the own-slot
        // choice comes first and Another official comes last.
        assertEquals(List.of("I am Umpire 1", "Amy", "Bob", "Another official"), Screens.items());
        Screens.pick("Bob");
        assertEquals("Bob", Screens.text(add.getWindow().getDecorView(), R.id.bt_u1));
    }

    @Test
    public void aGameShowsItsTeamsScoresOfficialsRatingAndNotes() {
        // Role 2 puts the user in the U2 slot, so the three partners fill CC, U1 and CM around
        // You.
        String id = Games.add("Saint's Cup", "O'Hara Hall", "2031-03-05", "09:05", "St. John's", "Lions", 2,
                "Amy;Bob;Cid;f", 0, "Good call;Late start;");
        View screen = game(id).get().getWindow().getDecorView();

        assertEquals("Saint's Cup", Screens.text(screen, R.id.tv_gamename));
        assertEquals("St. John's", Screens.text(screen, R.id.tv_teamA));
        assertEquals("0", Screens.text(screen, R.id.tv_scoreB));
        assertEquals("2031-03-05 09:05  @  O'Hara Hall", Screens.text(screen, R.id.tv_datetimelocation));
        assertEquals(List.of("Amy", "Bob", "You", "Cid"), officials(screen, R.id.tv_cc, R.id.tv_u1, R.id.tv_u2, R.id.tv_cm));
        // Games.add takes no rating, and the screen is expected to show 3.
        assertEquals(3f, ((RatingBar) screen.findViewById(R.id.rb_selfevaluation)).getRating(), 0f);
        assertEquals(List.of("Good call", "Late start"), Screens.column(screen.findViewById(R.id.lv_note), R.id.tv_note));
    }

    @Test
    public void editingChangesThatGameOnlyAndTheGameScreenShowsIt() {
        String id = Games.add("League", "Arena", "2031-03-05", "09:05", "Bears", "Lions", 0, "Amy;Bob;Cid;f", 50, "Good call;Late start;");
        // A second game with the same name checks that the edit touches only the game that was
        // opened.
        Games.add("League", "Hall", "2031-04-05", "10:00", "Bears", "Lions", 0, "Amy;;;f", 50, "");
        ActivityController<GameActivity> game = game(id);
        Screens.menu(game.get(), R.id.menu_edit);
        UpdateActivity edit = Screens.follow(game.get(), UpdateActivity.class).get();
        View form = edit.getWindow().getDecorView();
        // Role 0 puts You in the crew chief slot on the edit form as well.
        assertEquals(List.of("You", "Amy", "Bob", "Cid"), officials(form, R.id.bt_cc, R.id.bt_u1, R.id.bt_u2, R.id.bt_cm));
        assertEquals("Arena", Screens.text(form, R.id.bt_location));
        assertEquals(List.of("+ Add a note", "Good call", "Late start"), Screens.column(edit.findViewById(R.id.lv_note), R.id.tv_note));

        click(edit, R.id.bt_location);
        Screens.pick("Another location");
        Screens.type("Gym");
        click(edit, R.id.bt_cm);
        Screens.pick("I am Commissioner");
        // Row 1 is the first note, below the add row. The neutral button lets it be retyped,
        // turning Good call into Fine call in place.
        Screens.tapRow(edit.findViewById(R.id.lv_note), 1);
        Screens.press(Dialog.BUTTON_NEUTRAL);
        Screens.type("Fine call");
        click(edit, R.id.bt_add);
        assertTrue(edit.isFinishing());

        // The game screen is expected to show the saved edit after a pause and a resume.
        game.pause().resume();
        View screen = game.get().getWindow().getDecorView();
        assertEquals("2031-03-05 09:05  @  Gym", Screens.text(screen, R.id.tv_datetimelocation));
        assertEquals(List.of("", "Amy", "Bob", "You"), officials(screen, R.id.tv_cc, R.id.tv_u1, R.id.tv_u2, R.id.tv_cm));
        assertEquals(List.of("Fine call", "Late start"), Screens.column(screen.findViewById(R.id.lv_note), R.id.tv_note));
        // Only the edited game's location changed; the other League game keeps Hall.
        assertEquals(List.of("Gym", "Hall"), Games.column("game_location"));
    }

    @Test
    public void editingAwayTheLocationIsRefusedAndTheGameStays() {
        String id = Games.add("League", "2031-03-05", "09:05");
        ActivityController<GameActivity> game = game(id);
        Screens.menu(game.get(), R.id.menu_edit);
        UpdateActivity edit = Screens.follow(game.get(), UpdateActivity.class).get();
        click(edit, R.id.bt_location);
        Screens.pick("Another location");
        // An empty typed location leaves the form incomplete, so saving must be refused.
        Screens.type("");
        click(edit, R.id.bt_add);

        assertEquals("Name, date, time and location are required", ShadowToast.getTextOfLatestToast());
        // The three-argument Games.add is expected to store Hall as the location, and the refused
        // edit must leave it there.
        assertEquals(List.of("Hall"), Games.column("game_location"));
    }

    @Test
    public void aSalaryWithMoreDigitsThanFitKeepsTheOneBefore() {
        String id = Games.add("League", "2031-03-05", "09:05");
        UpdateActivity edit = edit(id);
        click(edit, R.id.bt_salary);
        // Eleven nines are rejected, and the button keeps the 100 the game was added with; saving
        // then stores that 100.
        Screens.type("99999999999");
        assertEquals("100", Screens.text(edit.getWindow().getDecorView(), R.id.bt_salary));
        click(edit, R.id.bt_add);
        assertEquals(List.of("100"), Games.column("game_salary"));
    }

    @Test
    public void deletingAsksAndOnlyConfirmingRemovesTheGame() {
        String id = Games.add("Old game", Games.day(0), "08:00");
        // The main screen is created before the delete, so its list can be checked afterwards by
        // cycling its lifecycle.
        ActivityController<SyllabusActivity> main = Robolectric.buildActivity(SyllabusActivity.class).setup();
        GameActivity game = game(id).get();
        Screens.menu(game, R.id.menu_delete);
        // Cancelling the confirmation must keep the game.
        Screens.press(Dialog.BUTTON_NEGATIVE);
        assertEquals(List.of(id), Games.column("game_id"));

        Screens.menu(game, R.id.menu_delete);
        Screens.press(Dialog.BUTTON_POSITIVE);
        assertTrue(game.isFinishing());
        assertEquals(List.of(), Games.column("game_id"));
        main.pause().stop().restart().start().resume();
        // The deleted game was dated today, and after the reload the main screen's list has no
        // rows.
        assertEquals(0, ((ListView) main.get().findViewById(R.id.lv_list)).getAdapter().getCount());
    }

    /** Partners are stored without the user's slot and shown back in slot order, for each role. */
    @Test
    public void partnersRoundTripThroughTheEditScreenForEveryRole() {
        // Each row gives the screen order CC, U1, U2, CM for roles 0 to 3: You sits at the role's
        // index, and P, Q, R fill the other slots in order.
        String[][] shown = {{"You", "P", "Q", "R"}, {"P", "You", "Q", "R"}, {"P", "Q", "You", "R"}, {"P", "Q", "R", "You"}};
        for (int role = 0; role < 4; role++) {
            String id = Games.add("G" + role, "Hall", "2031-01-01", "10:00", "A", "B", role, "P;Q;R;f", 0, "");
            View screen = game(id).get().getWindow().getDecorView();
            assertEquals(List.of(shown[role]), officials(screen, R.id.tv_cc, R.id.tv_u1, R.id.tv_u2, R.id.tv_cm));
            UpdateActivity edit = edit(id);
            assertEquals(List.of(shown[role]), officials(edit.getWindow().getDecorView(), R.id.bt_cc, R.id.bt_u1, R.id.bt_u2, R.id.bt_cm));
            // Saving without changes must write back the same partners text for every role.
            click(edit, R.id.bt_add);
        }
        assertEquals(List.of("P;Q;R;f", "P;Q;R;f", "P;Q;R;f", "P;Q;R;f"), Games.column("game_partners"));
    }

    /** Notes are joined with a closing ; and split back, empty ones dropped; quotes round-trip. */
    @Test
    public void notesAndQuotesRoundTripThroughTheEditScreen() {
        // The empty middle note and the apostrophes in several fields test note splitting and
        // quoting in one pass.
        String id = Games.add("Saint's Cup", "O'Hara", "2031-01-01", "10:00", "St. John's", "B", 0, "", 0, "a;;b's;");
        UpdateActivity edit = edit(id);
        ListView notes = edit.findViewById(R.id.lv_note);
        // The empty note between a and b's is dropped, and the add row always comes first.
        assertEquals(List.of("+ Add a note", "a", "b's"), Screens.column(notes, R.id.tv_note));
        assertEquals("St. John's", Screens.text(edit.getWindow().getDecorView(), R.id.bt_teamA));
        Screens.tapRow(notes, 1);
        // Tapping note a and pressing the negative button removes it, leaving b's, stored as b"s;.
        Screens.press(Dialog.BUTTON_NEGATIVE);
        click(edit, R.id.bt_add);
        // An empty partners text comes back from the form as ;;;f, four fields with none filled.
        assertEquals(List.of("Saint\"s Cup|O\"Hara|St. John\"s|b\"s;|;;;f"),
                Games.column("game_name||'|'||game_location||'|'||game_teamA||'|'||game_note||'|'||game_partners"));

        edit = edit(id);
        Screens.tapRow(edit.findViewById(R.id.lv_note), 1);
        Screens.press(Dialog.BUTTON_NEGATIVE);
        click(edit, R.id.bt_add);
        // Removing the last note stores an empty string, and the game screen then lists no notes
        // at all.
        assertEquals(List.of(""), Games.column("game_note"));
        assertEquals(0, game(id).get().<ListView>findViewById(R.id.lv_note).getAdapter().getCount());
    }

    /**
     * Robolectric's setup runs create, start and resume, so the returned screen already shows the
     * game.
     */
    private static ActivityController<GameActivity> game(String id) {
        Intent intent = new Intent().putExtra("gameID", id);
        return Robolectric.buildActivity(GameActivity.class, intent).setup();
    }

    private static UpdateActivity edit(String id) {
        GameActivity game = game(id).get();
        Screens.menu(game, R.id.menu_edit);
        return Screens.follow(game, UpdateActivity.class).get();
    }

    private static List<String> officials(View screen, int... ids) {
        List<String> texts = new ArrayList<>();
        for (int id : ids) texts.add(Screens.text(screen, id));
        return texts;
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Runs queued main-looper tasks so a dialog opened by the click is showing before the next
        // step uses it.
        ShadowLooper.idleMainLooper();
    }
}
