/*
 * Drives the cloud backup screen under Robolectric against the HTTP server that Server.start runs.
 * Sign-in is simulated by answering the screen's sign-in request with or without an email. Each
 * test reaches the screen from the launcher menu, taps upload or download, answers dialogs and
 * waits for the resulting toast before comparing the games table. A last test checks that adding
 * and then deleting a game through the app moves what Server.count reports up by one and back
 * again.
 */
package com.zennotor.ldf.supercalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(AppHostRunner.class)
public class CloudBackupTest {
    /**
     * One text per game joining every stored column except game_id with |, so comparing these
     * lists compares whole rows while ignoring the row ids a restore may assign.
     */
    private static final String ROWS = "game_name||'|'||game_location||'|'||game_date||'|'||game_time||'|'||game_teamA"
            + "||'|'||game_teamB||'|'||game_scoreA||'|'||game_scoreB||'|'||game_role||'|'||game_partners||'|'"
            + "||game_salary||'|'||game_note||'|'||game_selfevaluation";

    @Test
    public void signingInShowsTheEmailAndEnablesBothButtons() {
        GoogleLoginActivity screen = open();
        assertEquals("Not signed in", Screens.text(screen.getWindow().getDecorView(), R.id.tv_email));
        assertFalse(screen.findViewById(R.id.bt_upload).isEnabled());
        assertFalse(screen.findViewById(R.id.bt_download).isEnabled());

        // A cancelled sign-in leaves the screen signed out.
        signIn(screen, null);
        assertEquals("Not signed in", Screens.text(screen.getWindow().getDecorView(), R.id.tv_email));
        signIn(screen, "ref@example.com");
        assertEquals("ref@example.com", Screens.text(screen.getWindow().getDecorView(), R.id.tv_email));
        assertTrue(screen.findViewById(R.id.bt_upload).isEnabled());
        assertTrue(screen.findViewById(R.id.bt_download).isEnabled());
        // A freshly opened screen still shows the address, so the sign-in outlives the activity
        // that made it.
        assertEquals("ref@example.com", Screens.text(open().getWindow().getDecorView(), R.id.tv_email));
    }

    @Test
    public void uploadThenDownloadReplacesEveryGameWithTheBackup() throws Exception {
        Server.start();
        // Apostrophes, semicolons and plus signs in the fields check that upload and restore carry
        // such text through unchanged.
        Games.add("Saint's Cup", "O'Hara Hall", "2031-03-05", "09:05", "St. John's", "A+B", 2, "Amy;frank;;f", 150, "1+1;ok;");
        Games.add("League", "2031-03-06", "10:00");
        List<String> backedUp = Games.column(ROWS);
        GoogleLoginActivity screen = open();
        signIn(screen, "upload@example.com");
        screen.findViewById(R.id.bt_upload).performClick();
        Screens.press(Dialog.BUTTON_POSITIVE);
        Server.waitFor(() -> "Backup done".equals(ShadowToast.getTextOfLatestToast()));

        // A game added after the upload must be gone after the restore, because the restore
        // replaces the table rather than merging into it.
        Games.add("Local only", "2031-04-01", "10:00");
        screen.findViewById(R.id.bt_download).performClick();
        // ProgressDialog is a subclass of AlertDialog, so it is excluded in order to wait for the
        // confirmation dialog that follows the download.
        Server.waitFor(() -> Screens.dialog() instanceof AlertDialog && !(Screens.dialog() instanceof android.app.ProgressDialog));
        String message = shadowOf((AlertDialog) Screens.dialog()).getMessage().toString();
        // Only the game count and the start of the year after GMT are checked, since the backup
        // time is whenever the upload ran.
        assertTrue(message, message.contains("Games: 2 \nBackup time: GMT 20"));
        Screens.press(Dialog.BUTTON_POSITIVE);

        assertEquals("Restore done", ShadowToast.getTextOfLatestToast());
        assertEquals(backedUp, Games.column(ROWS));
    }

    @Test
    public void aBackupWithARowThatCannotBeReadRestoresNothing() throws Exception {
        Server.start();
        // The only row in this backup lacks every field but the name. The restore must fail as a
        // whole and leave the local game in place.
        Server.backup("partial@example.com", "[{\"game_name\":\"Unreadable\"}]");
        Games.add("Kept", "2031-03-06", "10:00");
        GoogleLoginActivity screen = open();
        signIn(screen, "partial@example.com");
        screen.findViewById(R.id.bt_download).performClick();
        Server.waitFor(() -> Screens.dialog() instanceof AlertDialog && !(Screens.dialog() instanceof android.app.ProgressDialog));
        Screens.press(Dialog.BUTTON_POSITIVE);

        assertEquals("Restore failed", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("Kept"), Games.column("game_name"));
    }

    @Test
    public void downloadingWithoutABackupChangesNothing() throws Exception {
        Server.start();
        Games.add("Kept", "2031-03-06", "10:00");
        GoogleLoginActivity screen = open();
        signIn(screen, "nobody@example.com");
        screen.findViewById(R.id.bt_download).performClick();
        Server.waitFor(() -> "No backup for this account".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(List.of("Kept"), Games.column("game_name"));
    }

    @Test
    public void anUnreachableServerFailsTheBackup() throws Exception {
        // With the server stopped, the upload cannot connect; finally restarts the server so later
        // tests find it running.
        Server.stop();
        try {
            GoogleLoginActivity screen = open();
            signIn(screen, "offline@example.com");
            screen.findViewById(R.id.bt_upload).performClick();
            Screens.press(Dialog.BUTTON_POSITIVE);
            Server.waitFor(() -> "Backup failed".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            Server.start();
        }
    }

    @Test
    public void addingAndDeletingAGameReachTheCounter() throws Exception {
        Server.start();
        // The counter is read first so the check holds whatever earlier tests left on the server.
        int before = Server.count();
        SyllabusActivity main = Screens.launcher();
        Screens.menu(main, R.id.menu_calendar);
        Add2Activity add = Screens.follow(main, Add2Activity.class).get();
        add.findViewById(R.id.bt_gamename).performClick();
        Screens.type("Counted");
        add.findViewById(R.id.bt_location).performClick();
        Screens.type("Hall");
        add.findViewById(R.id.bt_time).performClick();
        // Confirming the time picker supplies the time; with the name, the location and the preset
        // date, the game now has every required field.
        Screens.press(Dialog.BUTTON_POSITIVE);
        add.findViewById(R.id.bt_add).performClick();
        Server.waitFor(() -> count() == before + 1);

        // The game is opened by the first id in the table, which is the one just added.
        Intent game = new Intent().putExtra("gameID", Games.column("game_id").get(0));
        GameActivity screen = org.robolectric.Robolectric.buildActivity(GameActivity.class, game).setup().get();
        Screens.menu(screen, R.id.menu_delete);
        Screens.press(Dialog.BUTTON_POSITIVE);
        Server.waitFor(() -> count() == before);
    }

    /**
     * Rethrows the checked IOException as an AssertionError, so a failed read fails the test and
     * the call can sit inside the waitFor conditions.
     */
    private static int count() {
        try {
            return Server.count();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Reaches the cloud screen the way a user does: launcher, cloud menu item, then the activity
     * that menu item started.
     */
    private static GoogleLoginActivity open() {
        SyllabusActivity main = Screens.launcher();
        Screens.menu(main, R.id.menu_cloud);
        return Screens.follow(main, GoogleLoginActivity.class).get();
    }

    /** Taps sign in and answers as the sign-in service would, with the email or without one. */
    private static void signIn(GoogleLoginActivity screen, String email) {
        // The sign-in button starts an activity for a result; the next started intent is that
        // request, and it is answered below.
        screen.findViewById(R.id.sign_in_button).performClick();
        Intent request = shadowOf(screen).getNextStartedActivity();
        Intent result = new Intent();
        if (email != null) result.putExtra("email", email);
        // A null email gives RESULT_CANCELED with an empty intent; otherwise RESULT_OK carries the
        // email extra.
        shadowOf(screen).receiveResult(request, email == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, result);
    }
}
