/*
 * Puts five template notes for one child into the notification table with `SchoolNotes`. It signs
 * the parent in and syncs until the local database holds three assignments and two reminders, then
 * opens the "View all" screen from a home card. The due dates fall 10 and 45 days from now, so
 * each list gets two month headers. `rows` flattens the laid-out list into header texts marked "#
 * " and row titles. Assignments list the later month first, reminders the sooner, and tapping an
 * assignment starts `ReminderDetails` for it.
 */
package com.garvalin.edusensenote.home.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.garvalin.edusensenote.R;
import com.garvalin.edusensenote.database.Database;
import com.garvalin.edusensenote.reminders.activity.ReminderDetails;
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
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** View all reminders / assignments, grouped by month, from the home cards. */
@RunWith(RobolectricTestRunner.class)
public class ViewAllActivityTest {

    /**
     * One day in seconds, because due dates are epoch seconds (`now / 1000`), not milliseconds.
     */
    private static final long DAY = 86400;

    @BeforeClass
    public static void stubs() throws Exception {
        StubsServer.start();
    }

    /**
     * Each test signs in afresh through `signInWithWork`, so the account is signed out after every
     * test.
     */
    @After
    public void signOut() {
        SignedInSync.signOut();
    }

    private static String month(long seconds) {
        // Turns seconds back into milliseconds so the expected header text is formatted the same
        // way the screen formats it.
        return DateFormater.getMMMM(new Date(seconds * 1000L));
    }

    /** Three assignments and two reminders for Aarav, in two months (35 days apart), synced to his parent. */
    private static long[] signInWithWork() throws Exception {
        long now = System.currentTimeMillis();
        // For example, `soon` is `now/1000 + 864000` and `later` is `soon + 3024000`. 35 days is
        // longer than any month, so the two dates fall in different months.
        long soon = now / 1000 + 10 * DAY, later = soon + 35 * DAY;
        String[] ids = {"v6-1", "v6-2", "v6-3", "v6-4", "v6-5"};
        try {
            // The write times are 10 s apart, oldest first, so each note has its own creation
            // date.
            SchoolNotes.sendToAarav(ids[0], "Task And Assignment", assignment("Maths", "Table of 7", soon), true, now - 50000);
            SchoolNotes.sendToAarav(ids[1], "Task And Assignment", assignment("English", "Poem by heart", later), true, now - 40000);
            SchoolNotes.sendToAarav(ids[2], "Task And Assignment", assignment("Science", "Leaf album", later), true, now - 30000);
            SchoolNotes.sendToAarav(ids[3], "Exam And Assessment", new JSONObject().put("message", "Unit test")
                    .put("date", String.valueOf(soon)).toString(), true, now - 20000);
            SchoolNotes.sendToAarav(ids[4], "Exam And Assessment", new JSONObject().put("message", "Term exam")
                    .put("date", String.valueOf(later)).toString(), true, now - 10000);
            SignedInSync.signIn("9000000001");
            // The sync repeats until both local counts are reached: three assignments of subject
            // "Task And Assignment", and two custom reminders from the "Exam And Assessment"
            // notes.
            SignedInSync.sync(() -> Database.getTypeReminder("2001", "Student", "Task And Assignment", "50788").size() == 3
                    && Database.getCustomReminder("2001", "Student", "50788").size() == 2);
        } finally {
            // The notes are removed whether the sync succeeded or threw.
            for (String id : ids) {
                SchoolNotes.remove(id);
            }
        }
        return new long[]{soon, later};
    }

    private static String assignment(String subject, String message, long due) throws Exception {
        // The due date is written as a string of epoch seconds under "submissiondate".
        return new JSONObject().put("subject", subject).put("message", message).put("submissiondate", String.valueOf(due)).toString();
    }

    /** Opens home and taps the "View all" button of a card, then opens the screen it starts. */
    private static ViewAllActivity viewAll(int button) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The card buttons live inside `main_pager`, so they are found through it.
        home.findViewById(R.id.main_pager).findViewById(button).performClick();
        Intent opened = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(ViewAllActivity.class.getName(), opened.getComponent().getClassName());
        ViewAllActivity all = Robolectric.buildActivity(ViewAllActivity.class, opened).setup().get();
        RecyclerView list = all.findViewById(R.id.recyclerview);
        // `RecyclerView` creates rows only during measure and layout. The 4000-pixel height has to
        // hold every row, because `rows` counts only laid-out children.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return all;
    }

    /** Per row of the list: the month header's text, or the row's title (topic_type / tv_description). */
    private static List<String> rows(ViewAllActivity all, int titleId) {
        RecyclerView list = all.findViewById(R.id.recyclerview);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            View month = row.findViewById(R.id.month);
            // A row that has a month view is a header; any other row is read through the given
            // title id.
            rows.add(month != null ? "# " + ((android.widget.TextView) month).getText()
                    : ((android.widget.TextView) row.findViewById(titleId)).getText().toString());
        }
        return rows;
    }

    @Test
    public void allAssignmentsByMonthLatestFirst() throws Exception {
        long[] due = signInWithWork();
        ViewAllActivity all = viewAll(R.id.layout_assignment_btn);
        assertEquals("assignment", all.getIntent().getStringExtra("type"));
        List<String> rows = rows(all, R.id.tv_description);
        // Two month headers plus three assignments.
        assertEquals(5, rows.size());
        assertEquals("# " + month(due[1]), rows.get(0));
        // the two due the same day, in either order
        assertTrue(rows.toString(), rows.subList(1, 3).containsAll(Arrays.asList("Leaf album", "Poem by heart")));
        assertEquals(Arrays.asList("# " + month(due[0]), "Table of 7"), rows.subList(3, 5));

        // a tap opens that assignment
        RecyclerView list = all.findViewById(R.id.recyclerview);
        // Row 4 is the single assignment under the sooner month.
        list.getChildAt(4).findViewById(R.id.main_row).performClick();
        Intent detail = Shadows.shadowOf(all).getNextStartedActivity();
        assertEquals(ReminderDetails.class.getName(), detail.getComponent().getClassName());
        // The extra is "R_" followed by the note's randomno, which `sendToAarav` set to "r" + id,
        // giving "R_rv6-1".
        assertEquals("R_rv6-1", detail.getStringExtra("randomNo"));
    }

    @Test
    public void allRemindersByMonthSoonestFirst() throws Exception {
        long[] due = signInWithWork();
        ViewAllActivity all = viewAll(R.id.layout_remainder_btn);
        // Reminders show their subject in `topic_type` and run sooner month first, the reverse of
        // the assignment list.
        assertEquals(Arrays.asList("# " + month(due[0]), "Exam And Assessment", "# " + month(due[1]), "Exam And Assessment"),
                rows(all, R.id.topic_type));
    }
}
