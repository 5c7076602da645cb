/*
 * Helpers that drive screens the way a person would and read back what they show, built on
 * Robolectric's records of started activities and dialogs. Most actions idle the main looper
 * afterwards, so work the app posts (a dialog, a started screen) is done before the next read.
 * Rows are read from views that the adapter builds itself, not from the ListView's laid-out
 * children, so every row counts whether or not it would fit on screen. The calendar helpers go
 * from the launcher's month pager to the card shown now, its day cells, the cells marked with
 * games, and the cell for a given day.
 */
package com.zennotor.ldf.supercalendar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ldf.calendar.component.CalendarViewAdapter;
import com.ldf.calendar.model.CalendarDate;
import com.ldf.calendar.view.Calendar;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** Test helper: what a person does on a screen, and what it shows. */
final class Screens {
    private Screens() {
    }

    static SyllabusActivity launcher() {
        // setup() runs create, start, resume and makes the activity visible, so data loaded in
        // onResume is already in the lists.
        return Robolectric.buildActivity(SyllabusActivity.class).setup().get();
    }

    /** Opens the activity that from started last, as the system would. */
    static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent it returns, so each call follows a later start
        // than the one before.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (!intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("started " + intent.getComponent());
        }
        // The new screen is built from the captured intent, so extras such as gameID reach it as
        // they would on a device.
        return Robolectric.buildActivity(type, intent).setup();
    }

    static void menu(Activity activity, int id) {
        // The RoboMenuItem carries only the id, which is enough for handlers that switch on
        // getItemId.
        activity.onOptionsItemSelected(new RoboMenuItem(id));
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static View row(ListView list, int position) {
        // Passing no recycled view makes the adapter inflate and fill a new row for that position.
        return list.getAdapter().getView(position, null, list);
    }

    static void tapRow(ListView list, int position) {
        // The position is passed as the row id as well, then the looper is idled so whatever the
        // click listener posts has run.
        list.performItemClick(row(list, position), position, position);
        ShadowLooper.idleMainLooper();
    }

    /** The texts of one view in every row of list. */
    static List<String> column(ListView list, int id) {
        List<String> texts = new ArrayList<>();
        // The bound comes from the adapter's count, so rows that were never laid out are included.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts.add(text(row(list, i), id));
        }
        return texts;
    }

    static Dialog dialog() {
        // Idling first lets a dialog whose show() was posted exist before the latest one is asked
        // for.
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog();
    }

    static Button button(int which) {
        Dialog dialog = dialog();
        // The app shows both framework and support-library AlertDialogs, and each has its own
        // getButton. which is a Dialog.BUTTON_ constant.
        return dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(which)
                : ((android.support.v7.app.AlertDialog) dialog).getButton(which);
    }

    static void press(int which) {
        button(which).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The items the latest dialog offers. */
    static List<String> items() {
        // Each entry is the adapter item's toString, which is what pick later matches against.
        ListView list = ((android.support.v7.app.AlertDialog) dialog()).getListView();
        List<String> items = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            items.add(list.getAdapter().getItem(i).toString());
        }
        return items;
    }

    static void pick(String item) {
        ListView list = ((android.support.v7.app.AlertDialog) dialog()).getListView();
        // The first item equal to the text is picked. If none matches, the error lists what the
        // dialog did offer.
        int position = items().indexOf(item);
        if (position < 0) throw new AssertionError(item + " not in " + items());
        list.performItemClick(row(list, position), position, position);
        ShadowLooper.idleMainLooper();
    }

    /** Types into the latest dialog's text box and confirms. */
    static void type(String text) {
        find(dialog().getWindow().getDecorView()).setText(text);
        press(Dialog.BUTTON_POSITIVE);
    }

    /**
     * Searches depth-first in child order and returns the first EditText, or null if the tree
     * holds none. The loop condition also stops at views that are not ViewGroups.
     */
    private static EditText find(View view) {
        if (view instanceof EditText) return (EditText) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    static Calendar card(SyllabusActivity activity) {
        CalendarViewAdapter adapter = (CalendarViewAdapter) activity.monthPager.getAdapter();
        // The adapter reuses a small ring of card views across all pager positions, so the
        // position modulo their count picks the one shown. With three cards, for example, position
        // 1000 gives card 1.
        return adapter.getPagers().get(activity.monthPager.getCurrentPosition() % adapter.getPagers().size());
    }

    static List<View> cells(Calendar card) {
        List<View> cells = new ArrayList<>();
        // Each child of the card is a week row, and the cells are listed week by week, left to
        // right.
        for (int week = 0; week < card.getChildCount(); week++) {
            ViewGroup row = (ViewGroup) card.getChildAt(week);
            for (int i = 0; i < row.getChildCount(); i++) cells.add(row.getChildAt(i));
        }
        return cells;
    }

    static List<View> marked(Calendar card) {
        List<View> marked = new ArrayList<>();
        for (View cell : cells(card)) {
            if (cell.findViewById(R.id.maker).getVisibility() == View.VISIBLE) marked.add(cell);
        }
        return marked;
    }

    /**
     * The cell of a day of the shown month: a number below 15 shows first in the month, one above
     * after the previous month's greyed days; today's cell reads Today.
     */
    static View cell(SyllabusActivity activity, int day) {
        CalendarDate today = new CalendarDate();
        CalendarDate shown = card(activity).getSeedDate();
        String text = shown.monthsTo(today) == 0 && day == today.getDay() ? "Today" : Integer.toString(day);
        View found = null;
        for (View cell : cells(card(activity))) {
            if (((TextView) cell.findViewById(R.id.date)).getText().toString().equals(text)) {
                found = cell;
                // A number can appear twice on a card. The previous month's greyed days lead with
                // high numbers and the next month's greyed days trail with low ones. A day below
                // 15 therefore stops at its first match. A higher day keeps its last match, so 30
                // skips a greyed 30 in the first week.
                if (day < 15) break;
            }
        }
        return found;
    }
}
