/*
 * Robolectric tests of the add-reminder screen against the stub server. The first test goes from
 * the home calendar's add button through typing, picking a date, saving and confirming, then
 * checks the stored Database row and that the reminder appears both in the calendar's list and on
 * the home reminders card. The other two check that an empty form is refused and that a past date
 * is rejected while today's date is kept. The helpers pickDate, save and confirm repeat a user's
 * steps in that order, each idling the main looper so the next dialog or toast exists before the
 * next step. Signing out after each test keeps sessions apart.
 */
package com.garvalin.edusensenote.reminders.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.garvalin.edusensenote.Edusense;
import com.garvalin.edusensenote.R;
import com.garvalin.edusensenote.data.Config;
import com.garvalin.edusensenote.database.Database;
import com.garvalin.edusensenote.home.activity.HomeActivity;
import com.garvalin.edusensenote.reminders.model.Reminders;
import com.garvalin.edusensenote.testing.SignedIn;
import com.garvalin.edusensenote.testing.SignedInSync;
import com.garvalin.edusensenote.testing.StubsServer;
import com.garvalin.edusensenote.utils.DateFormater;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A parent adds a reminder from the calendar's add button. */
@RunWith(RobolectricTestRunner.class)
public class AddReminderTest {

    @BeforeClass
    public static void stubs() throws Exception {
        StubsServer.start();
    }

    @After
    public void signOut() {
        // Ends the session after every test, so the next test's sign-in does not inherit this
        // one's user or data.
        SignedInSync.signOut();
    }

    private static ArrayList<Reminders> remindersOn(long day) {
        // Queries one day as an inclusive range in seconds: a day starting at 1000 covers 1000 to
        // 1000 + 86399 = 87399. The user, type and school are fixed to the signed-in parent's
        // child.
        return Database.getFilteredReminder("2001", "Student", day, day + 86399L, "50788");
    }

    /** Picks a day in the date dialog as a user does: turns the picker, then OK. */
    private static void pickDate(AddReminder screen, Calendar day) {
        // Tapping the start date opens a DatePickerDialog, and it is then the latest dialog.
        screen.findViewById(R.id.start_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based like Calendar.MONTH, so the Calendar fields pass
        // straight through.
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the date-set callback run, so the date text and any toast are updated before the
        // test reads them.
        ShadowLooper.idleMainLooper();
    }

    private static void save(AddReminder screen) {
        // Selects the save menu item as the toolbar would. A valid form then shows the
        // confirmation dialog, which confirm() presses.
        Shadows.shadowOf(screen).clickMenuItem(R.id.action_save);
        ShadowLooper.idleMainLooper();
    }

    private static void confirm() {
        // Assumes the newest dialog is the support AlertDialog that save opened. The cast fails if
        // save showed no dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The texts a list shows, laid out as the screen would. */
    private static List<String> shown(RecyclerView list) {
        // The width is fixed at 1080 and the height may grow up to 5000, so every row gets its
        // natural height. The layout then uses the measured height, and the rows become child
        // views.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        List<String> texts = new ArrayList<>();
        texts(list, texts);
        return texts;
    }

    /**
     * Unlike the profile test's helper, only each TextView's own visibility is checked. Children
     * of a hidden group are still visited, and any of them that are themselves VISIBLE are
     * collected.
     */
    private static void texts(View view, List<String> out) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void aReminderAddedFromTheCalendarIsSavedAndShowsInTheCalendarAndOnHome() throws Exception {
        SignedInSync.signIn("9000000001");
        // Waits until the sync has stored batch 601's settings; the calendar and the reminder's
        // batch name depend on them.
        SignedInSync.sync(() -> Database.getBatchSettings("601", "50788") != null);
        assertEquals("Student", Edusense.defaultUser);
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        SignedInSync.idle(200);
        // Pager page 3 holds the add button used next; the idles around it let the page attach and
        // draw.
        HomeActivity.main_pager.setCurrentItem(3);
        SignedInSync.idle(200);
        home.get().findViewById(R.id.action_add).performClick();
        Intent started = Shadows.shadowOf(home.get()).getNextStartedActivity();
        assertEquals(AddReminder.class.getName(), started.getComponent().getClassName());
        // Home is paused while AddReminder is in front and resumed later, so its resume can show
        // the new reminder.
        home.pause();

        AddReminder screen = Robolectric.buildActivity(AddReminder.class, started).setup().get();
        // a later day of this month, so that the month's list shows it
        Calendar day = Calendar.getInstance();
        // Moves one day ahead unless today is the month's last day, so the date is never in the
        // past and stays in this month, whose list is checked later. On the 30th of a 30-day month
        // the date stays today.
        if (day.get(Calendar.DAY_OF_MONTH) < day.getActualMaximum(Calendar.DAY_OF_MONTH)) {
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        // The same GMT stamp is used for the day query and to compare with the stored expiry date.
        long stamp = DateFormater.getGmtDate(day.getTime());
        ((EditText) screen.findViewById(R.id.title)).setText("Science fair");
        ((EditText) screen.findViewById(R.id.description_compose)).setText("Bring the model volcano");
        pickDate(screen, day);
        // The screen shows the picked day as day, short month and four-digit year, separated by
        // spaces.
        assertEquals(DateFormater.getDD(day.getTime()) + " " + DateFormater.getMMM(day.getTime()) + " "
                + DateFormater.getYYYY(day.getTime()), ((TextView) screen.findViewById(R.id.start_date_text)).getText().toString());
        save(screen);
        confirm();
        // The saving toast only appears after the confirmation, so it proves the dialog's OK was
        // handled.
        assertEquals(screen.getString(R.string.saving_reminder), ShadowToast.getTextOfLatestToast());

        ArrayList<Reminders> saved = remindersOn(stamp);
        assertEquals(1, saved.size());
        Reminders reminder = saved.get(0);
        // A reminder added by hand is stored under the subject "Manual Reminder", with the batch
        // name of the child's class.
        assertEquals("Manual Reminder", reminder.getSubject());
        assertEquals(String.valueOf(stamp), reminder.getExpiryDate());
        assertEquals("Class 5 A", reminder.getBatchName());
        // The title and the message are kept together as JSON inside the description field.
        JSONObject description = new JSONObject(reminder.getDescription());
        assertEquals("Science fair", description.getString("title"));
        assertEquals("Bring the model volcano", description.getString("message"));
        // Home is only resumed once the add screen has finished.
        SignedInSync.await(screen::isFinishing);

        home.resume();
        SignedInSync.idle(300);
        Spinner filter = home.get().findViewById(R.id.spinnerCalenderData);
        // Position 1 of the calendar filter lists reminders. The idle lets the list rebind before
        // it is read.
        filter.setSelection(1);
        SignedInSync.idle(200);
        assertTrue(shown(home.get().findViewById(R.id.calendar_holder).findViewById(R.id.recyclerView)).contains("Science fair"));
        // Page 0 is the home tab, whose reminders card must also list the new reminder.
        HomeActivity.main_pager.setCurrentItem(0);
        SignedInSync.idle(300);
        assertTrue(shown(home.get().findViewById(R.id.remainder_recycler)).contains("Science fair"));
    }

    @Test
    public void aReminderWithNeitherTitleNorMessageIsRefusedButEitherOneIsEnough() throws Exception {
        // This sign-in does not wait for a sync; the validation paths here need no synced data.
        SignedIn.as("9000000001");
        AddReminder screen = Robolectric.buildActivity(AddReminder.class).setup().get();
        // With both fields empty, save shows please_fill, opens no dialog and stores nothing for
        // today.
        save(screen);
        assertEquals(screen.getString(R.string.please_fill), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(remindersOn(Config.CURRENT_DATE_TIMESTAMP).isEmpty());

        ((EditText) screen.findViewById(R.id.description_compose)).setText("Pay the bus fee");
        save(screen);
        confirm();
        // With no date picked, the reminder is kept under today's Config.CURRENT_DATE_TIMESTAMP.
        ArrayList<Reminders> saved = remindersOn(Config.CURRENT_DATE_TIMESTAMP);
        assertEquals(1, saved.size());
        assertEquals("", new JSONObject(saved.get(0).getDescription()).getString("title"));
    }

    @Test
    public void aPastDateIsRefusedAndTheReminderKeepsToday() throws Exception {
        SignedIn.as("9000000001");
        AddReminder screen = Robolectric.buildActivity(AddReminder.class).setup().get();
        TextView dateText = screen.findViewById(R.id.start_date_text);
        String today = dateText.getText().toString();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);

        // Picking yesterday is refused with a toast, and the date text keeps the value it had when
        // the screen opened.
        pickDate(screen, yesterday);
        assertEquals("Previous date not allowed", ShadowToast.getTextOfLatestToast());
        assertEquals(today, dateText.getText().toString());

        ((EditText) screen.findViewById(R.id.title)).setText("Library book");
        save(screen);
        confirm();
        // Nothing is saved under yesterday; the single reminder is saved under today.
        long yesterdayStamp = DateFormater.getGmtDate(yesterday.getTime());
        assertTrue(remindersOn(yesterdayStamp).isEmpty());
        assertEquals(1, remindersOn(Config.CURRENT_DATE_TIMESTAMP).size());
    }
}
