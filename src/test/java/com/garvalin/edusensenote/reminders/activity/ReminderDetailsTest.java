/*
 * Robolectric tests of the ReminderDetails screen for each kind of stored reminder: a manual one
 * with title and message, fees with a pay button, a meeting, and an assignment whose note carries
 * an attachment. They also check that the calendar list, the home card and the view-all list each
 * start the screen with the same extras. Reminders are written straight into the Database by
 * reminder(), and open() starts the screen with the "R_" extras that the list taps are shown to
 * produce. Signing out after each test keeps the sessions apart.
 */
package com.garvalin.edusensenote.reminders.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.garvalin.edusensenote.R;
import com.garvalin.edusensenote.data.Config;
import com.garvalin.edusensenote.database.Database;
import com.garvalin.edusensenote.fees.activity.PaymentActivity;
import com.garvalin.edusensenote.home.activity.HomeActivity;
import com.garvalin.edusensenote.home.activity.ViewAllActivity;
import com.garvalin.edusensenote.testing.SignedIn;
import com.garvalin.edusensenote.testing.SignedInSync;
import com.garvalin.edusensenote.testing.StubsServer;
import com.garvalin.edusensenote.utils.DateFormater;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A reminder's or an assignment's detail, from the calendar and from the lists that link to it. */
@RunWith(RobolectricTestRunner.class)
public class ReminderDetailsTest {

    /**
     * In seconds, the unit used for every expiry and date below; day() multiplies by 1000 before
     * making a Date.
     */
    private static final long TODAY = Config.CURRENT_DATE_TIMESTAMP;

    @BeforeClass
    public static void stubs() throws Exception {
        StubsServer.start();
    }

    @After
    public void signOut() {
        SignedInSync.signOut();
    }

    /** A reminder of the parent's child as the app stores one. */
    private static void reminder(String id, String subject, JSONObject description, long expiry) throws Exception {
        // The notification id and the randomno are both the given id, and the description is
        // stored as a JSON string. The expiry is in seconds, while the creation date uses
        // System.currentTimeMillis(). Every reminder belongs to the same child, school and batch.
        Database.insertReminder(null, new JSONObject().put("notificationId", id).put("randomno", id)
                .put("subject", subject).put("description", description.toString())
                .put("creationDate", System.currentTimeMillis()).put("expiryDate", expiry)
                .put("toUserId", "2001").put("schoolId", "50788").put("type", "Student").put("template", true)
                .put("periodId", "").put("batchId", "601").put("batchName", "Class 5 A"));
    }

    /**
     * Prefixes both extras with "R_", so id "611" opens with id and randomNo "R_611". The view-all
     * test below checks that a tap sends the same form.
     */
    private static ReminderDetails open(String id) {
        return Robolectric.buildActivity(ReminderDetails.class,
                new Intent().putExtra("id", "R_" + id).putExtra("randomNo", "R_" + id)).setup().get();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String day(long stamp) {
        // Seconds are turned into milliseconds, then formatted as day, short month and four-digit
        // year, as the detail screen shows dates.
        Date date = new Date(stamp * 1000L);
        return DateFormater.getDD(date) + " " + DateFormater.getMMM(date) + " " + DateFormater.getYYYY(date);
    }

    /**
     * Visibility is not checked at all, so hidden texts are collected too; this only serves to
     * find a row by one of its strings.
     */
    private static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    @Test
    public void aReminderTappedInTheCalendarOrOnHomeOpensWithItsTitleMessageAndDate() throws Exception {
        SignedInSync.signIn("9000000001");
        // The full sign-in and sync are needed here because home and its calendar depend on the
        // batch settings of 601.
        SignedInSync.sync(() -> Database.getBatchSettings("601", "50788") != null);
        reminder("601", "Manual Reminder", new JSONObject().put("title", "Science fair")
                .put("message", "Bring the model volcano").put("date", TODAY), TODAY);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        SignedInSync.idle(200);
        HomeActivity.main_pager.setCurrentItem(3);
        SignedInSync.idle(200);
        Spinner filter = home.findViewById(R.id.spinnerCalenderData);
        filter.setSelection(1);
        SignedInSync.idle(200);
        // Confirms that filter position 1 is the reminders list before its rows are read.
        assertEquals("Reminders", filter.getSelectedItem().toString());
        RecyclerView list = home.findViewById(R.id.calendar_holder).findViewById(R.id.recyclerView);
        // Measure and layout create the row views; without them getChildAt(0) is null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        list.getChildAt(0).findViewById(R.id.parent_layout).performClick();

        // The tap's start is read from the application's shadow rather than the activity's, so
        // that is where the intent is taken from.
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ReminderDetails.class.getName(), started.getComponent().getClassName());
        View detail = Robolectric.buildActivity(ReminderDetails.class, started).setup().get()
                .findViewById(R.id.parent_layout);
        assertEquals("Manual Reminder", text(detail, R.id.assignment_topic));
        assertEquals("Science fair", text(detail, R.id.ass_title));
        assertEquals("Bring the model volcano", text(detail, R.id.ass_message));
        // Both the reminder's date and its expiry are TODAY, so the shown date is today's.
        assertEquals(day(TODAY), text(detail, R.id.assignment_date));

        // the same reminder from the home tab's reminders card
        HomeActivity.main_pager.setCurrentItem(0);
        SignedInSync.idle(300);
        RecyclerView card = home.findViewById(R.id.remainder_recycler);
        card.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST));
        card.layout(0, 0, 1080, card.getMeasuredHeight());
        // The home card's rows are tapped on main_row, while calendar rows are tapped on
        // parent_layout.
        card.getChildAt(0).findViewById(R.id.main_row).performClick();
        Intent fromHome = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ReminderDetails.class.getName(), fromHome.getComponent().getClassName());
        // Both paths must send the same id and randomNo, so they open the same reminder.
        assertEquals(started.getStringExtra("id"), fromHome.getStringExtra("id"));
        assertEquals(started.getStringExtra("randomNo"), fromHome.getStringExtra("randomNo"));
    }

    @Test
    public void aReminderTappedInViewAllOpensThatReminder() throws Exception {
        SignedIn.as("9000000001");
        // One day after today; the second reminder is a further day on, so both lie ahead.
        long later = TODAY + 86400L;
        reminder("631", "Manual Reminder", new JSONObject().put("title", "Library books")
                .put("message", "Return two books").put("date", later), later);
        reminder("632", "Manual Reminder", new JSONObject().put("title", "Sports kit")
                .put("message", "White shoes and cap").put("date", later + 86400L), later + 86400L);

        ViewAllActivity all = Robolectric.buildActivity(ViewAllActivity.class,
                new Intent().putExtra("type", "reminder")).setup().get();
        RecyclerView list = all.findViewById(R.id.recyclerview);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        // Finds the row showing "Sports kit"; if several do, the last one wins. If none does, the
        // click below throws NullPointerException.
        View sportsKit = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i), new ArrayList<>()).contains("Sports kit")) {
                sportsKit = list.getChildAt(i);
            }
        }
        sportsKit.findViewById(R.id.main_row).performClick();
        Intent started = Shadows.shadowOf(all).getNextStartedActivity();
        // The tap sends the stored id with the "R_" prefix, the same form that open() builds.
        assertEquals("R_632", started.getStringExtra("id"));
        View detail = Robolectric.buildActivity(ReminderDetails.class, started).setup().get()
                .findViewById(R.id.parent_layout);
        assertEquals("Sports kit", text(detail, R.id.ass_title));
        assertEquals("White shoes and cap", text(detail, R.id.ass_message));
    }

    @Test
    public void aFeesReminderShowsTheAmountAndPayOpensThePaymentOnce() throws Exception {
        SignedIn.as("9000000001");
        // Due seven days ahead. The fees description holds the amount, the message and the due
        // date as a string.
        long due = TODAY + 7 * 86400L;
        reminder("611", "Fees", new JSONObject().put("amount", "1500").put("message", "Term 2 tuition fee")
                .put("dueDate", String.valueOf(due)), due);

        ReminderDetails detail = open("611");
        View body = detail.findViewById(R.id.parent_layout);
        assertEquals("1500", text(body, R.id.amount_payable));
        assertEquals("Term 2 tuition fee", text(body, R.id.fees_type));
        assertEquals(day(due), text(body, R.id.duedate));

        body.findViewById(R.id.pay_now).performClick();
        // Pay now starts PaymentActivity with the amount as the totalAmount extra.
        Intent pay = Shadows.shadowOf(detail).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("1500", pay.getStringExtra("totalAmount"));
        // A second tap starts nothing more, so the payment screen is opened only once.
        body.findViewById(R.id.pay_now).performClick();
        assertNull(Shadows.shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void aMeetingShowsItsDayMonthAndYearApart() throws Exception {
        SignedIn.as("9000000001");
        // Three days ahead, with start and end times 10 and 11 hours after the day's stamp, all in
        // seconds.
        long day = TODAY + 3 * 86400L;
        reminder("641", "Meeting", new JSONObject().put("message", "Parents meeting").put("date", day)
                .put("startTime", String.valueOf(day + 10 * 3600L)).put("endTime", String.valueOf(day + 11 * 3600L)), day);

        View body = open("641").findViewById(R.id.parent_layout);
        Date date = new Date(day * 1000L);
        // The meeting date uses a two-digit year from getYY, unlike day(), which uses four digits.
        assertEquals(DateFormater.getDD(date) + " " + DateFormater.getMMM(date) + " " + DateFormater.getYY(date),
                text(body, R.id.meeting_date));
        assertEquals("Parents meeting", text(body, R.id.remainder_msg));
    }

    @Test
    public void anAssignmentFromANoteShowsTheNotesAttachment() throws Exception {
        SignedIn.as("9000000001");
        long due = TODAY + 2 * 86400L;
        // The note and the reminder share this description, so the topic, message and submission
        // date shown come from the same values.
        JSONObject description = new JSONObject().put("submissiondate", due).put("subject", "Mathematics")
                .put("message", "Exercises 1 to 5").put("type", "Task And Assignment");
        // One attachment entry; the screen is expected to show its sName rather than its name.
        JSONArray files = new JSONArray().put(new JSONObject().put("id", "1").put("name", "worksheet.pdf")
                .put("sName", "worksheet_621.pdf").put("fileType", "files").put("path", "http://cdn.example/worksheet_621.pdf")
                .put("size", "2048"));
        // Stores the note as received by the child. Its notificationId and randomno are "621", the
        // same id the reminder is stored under below, and the attachment check depends on that.
        Database.insertNotificationSelf(new JSONObject()
                .put("toUserId", "2001").put("batchId", "601").put("batchName", "Class 5 A")
                .put("fromUserId", "3002").put("msgToBatch", "true").put("randomno", "621")
                .put("allowReply", "true").put("subject", "Task And Assignment")
                .put("description", description.toString()).put("creationDate", String.valueOf(System.currentTimeMillis()))
                .put("lastWrittenDate", String.valueOf(System.currentTimeMillis())).put("notificationId", "621")
                .put("type", "Student").put("fromUserName", "Arjun Rao").put("role", "Teacher")
                .put("notificationToUser", "[]").put("template", "true").put("files", files.toString())
                .put("voiceFiles", "[]").put("schoolId", "50788"), "receiver");
        reminder("621", "Task And Assignment", description, due);

        ReminderDetails detail = open("621");
        View body = detail.findViewById(R.id.parent_layout);
        assertEquals("Mathematics", text(body, R.id.assignment_topic));
        assertEquals("Exercises 1 to 5", text(body, R.id.ass_message));
        assertEquals(day(due), text(body, R.id.assignment_date));
        LinearLayout attachments = body.findViewById(R.id.ll_attachments);
        // There must be exactly one attachment view, and it must show the file's sName.
        assertEquals(1, attachments.getChildCount());
        assertTrue(texts(attachments, new ArrayList<>()).contains("worksheet_621.pdf"));
    }
}
