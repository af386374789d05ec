/*
 * Robolectric tests of the home dashboard for a parent, a teacher and an anonymous user. Some
 * tests sign in through SignedInSync and wait until a sync has filled the local database, then
 * reach home from the splash screen; others seed a user with SignedIn and build HomeActivity
 * directly. texts gathers the visible, non-empty texts of a view tree depth-first, and text reads
 * one TextView inside main_pager. @After signs out, so no test's user carries into the next.
 */
package com.garvalin.edusensenote.home.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvalin.edusensenote.R;
import com.garvalin.edusensenote.SplashScreen;
import com.garvalin.edusensenote.database.Database;
import com.garvalin.edusensenote.news.activity.NewsActivity;
import com.garvalin.edusensenote.profile.activity.ProfileActivity;
import com.garvalin.edusensenote.testing.SignedIn;
import com.garvalin.edusensenote.testing.SignedInSync;
import com.github.clans.fab.FloatingActionButton;
import com.tordelia.edusenselibrary.model.UserPref;
import com.garvalin.edusensenote.testing.StubsServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The home dashboard of a signed-in parent, teacher and anonymous user. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @BeforeClass
    public static void stubs() throws Exception {
        StubsServer.start();
    }

    @After
    public void signOut() {
        // Signs out after each test, even when an assertion fails.
        SignedInSync.signOut();
    }

    /** Lets the splash open the screen a signed-in user gets, and starts that screen. */
    static HomeActivity fromSplash() throws Exception {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // Polls up to 100 times, 100 ms apart (about 10 seconds), for the splash to start a
        // screen; the first one it starts must be HomeActivity, which is built from that same
        // intent, and if nothing starts the test fails with an AssertionError.
        for (int i = 0; i < 100; i++) {
            Intent started = Shadows.shadowOf(splash).getNextStartedActivity();
            if (started != null) {
                assertEquals(HomeActivity.class.getName(), started.getComponent().getClassName());
                return Robolectric.buildActivity(HomeActivity.class, started).setup().get();
            }
            Thread.sleep(100);
        }
        throw new AssertionError("the splash opened nothing");
    }

    @Test
    public void parentSeesTabsHeaderAndCards() throws Exception {
        long now = System.currentTimeMillis();
        // The submission date is in epoch seconds, 7 × 86400 = 604800 s ahead; the exam below is
        // one day earlier, six days ahead.
        long inAWeek = now / 1000 + 7 * 86400;
        // The assignment note is stamped 60 s ago and the exam note 30 s ago, so the exam note is
        // the later one.
        SchoolNotes.sendToAarav("h5-1", "Task And Assignment", new JSONObject().put("subject", "English")
                .put("message", "Write a page about your garden").put("submissiondate", String.valueOf(inAWeek)).toString(), true, now - 60000);
        SchoolNotes.sendToAarav("h5-2", "Exam And Assessment", new JSONObject().put("message", "Spelling test")
                .put("date", String.valueOf(inAWeek - 86400)).toString(), true, now - 30000);
        try {
            SignedInSync.signIn("9000000001");
            // The sync is done only once the child's latest note, at least one news item and the
            // batch settings are stored locally.
            SignedInSync.sync(() -> Database.getLatestNote("Student", "2001", "50788") != null
                    && Database.getTopFiveNewsDataSchoolId("50788").size() > 0 && Database.getBatchSettings("601", "50788") != null);
        } finally {
            // The notes are removed in finally, whether or not the sync succeeded.
            SchoolNotes.remove("h5-1");
            SchoolNotes.remove("h5-2");
        }

        HomeActivity home = fromSplash();
        // Runs looper work posted up to one second ahead, so delayed updates reach the views.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        // the four tabs, the Notes tab badged with the two unseen notes
        assertEquals(Arrays.asList("Home", "Notes", "2", "Timetable", "Calendar"), texts(home.findViewById(R.id.ntb_horizontal)));
        assertEquals("Green Valley Public School", text(home, R.id.text_school_name));
        assertEquals("Aarav Kumar", text(home, R.id.text_username));
        assertEquals("Class 5 A", text(home, R.id.text_school_batch));
        // today's attendance of the child: not marked yet on a school day
        assertEquals(sunday() ? "Holiday" : "Not marked", text(home, R.id.text_indicator));
        assertEquals(View.GONE, home.findViewById(R.id.next_activity_status).getVisibility());

        List<String> latestNote = texts(home.findViewById(R.id.parent_layout));
        // The latest-note card shows the exam note, the later of the two.
        assertTrue(latestNote.toString(), latestNote.containsAll(Arrays.asList("Exam And Assessment", "Meera Iyer", "Spelling test")));
        List<String> reminders = texts(home.findViewById(R.id.remainder_recycler));
        assertTrue(reminders.toString(), reminders.contains("Exam And Assessment"));
        List<String> assignments = texts(home.findViewById(R.id.assignment_recycler));
        assertTrue(assignments.toString(), assignments.containsAll(Arrays.asList("Subject : English", "Write a page about your garden")));
        List<String> news = texts(home.findViewById(R.id.slider));
        assertTrue(news.toString(), news.contains("Parent-Teacher Meeting"));

        // More: News, Fees and Report from more.json; a tap opens the screen named
        View news1 = moreButton(home, "News");
        assertNotNull(moreButton(home, "Fees"));
        assertNotNull(moreButton(home, "Report"));
        news1.performClick();
        // The start is read from the application's shadow, not from home's.
        Intent opened = Shadows.shadowOf(home.getApplication()).getNextStartedActivity();
        assertEquals(NewsActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void toolbarMenuOpensProfileSettingsReportFilesAndHelp() throws Exception {
        SignedIn.as("9000000001");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Toolbar toolbar = home.findViewById(R.id.main_pager).findViewById(R.id.toolbar);
        // items and screens are index-aligned: the menu item at i must open the screen at i.
        int[] items = {R.id.action_profile, R.id.action_settings, R.id.action_report, R.id.action_files, R.id.action_help};
        Class<?>[] screens = {ProfileActivity.class, SettingsActivity.class, ReportIssueActivity.class, MyFilesActivity.class, HelpActivity.class};
        for (int i = 0; i < items.length; i++) {
            // performIdentifierAction returns true only when some handler took the item.
            assertTrue(toolbar.getMenu().performIdentifierAction(items[i], 0));
            assertEquals(screens[i].getName(), Shadows.shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void inactiveDeviceGetsABlockDialogThatStays() throws Exception {
        SignedIn.as("9000000001");
        // The device is marked inactive in the stored prefs before home is built, so the block
        // dialog appears when the screen is created.
        UserPref pref = Database.getPref();
        pref.setDeviceActive(false);
        Database.setUserPref(pref);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(home.getString(R.string.device_block_message), ((TextView) dialog.findViewById(R.id.error_message)).getText().toString());
        // it cannot be cancelled: back leaves the app
        dialog.onBackPressed();
        assertTrue(home.isFinishing());

        // and it is there again on the next start
        Robolectric.buildActivity(HomeActivity.class).setup().get();
        // A new dialog, distinct from the first, is showing again.
        assertTrue(ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void teacherSeesNextActivityAndAttendanceBanner() throws Exception {
        SignedInSync.signIn("9000000011");
        // The teacher's sync waits only for the batch settings.
        SignedInSync.sync(() -> Database.getBatchSettings("601", "50788") != null);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertEquals(Arrays.asList("Home", "Notes", "Activity", "Calendar"), texts(home.findViewById(R.id.ntb_horizontal)));
        assertEquals("Meera Iyer", text(home, R.id.text_username));
        // class teacher of Class 5 A: the banner asks for today's attendance
        assertEquals(sunday() ? "Holiday" : "Take attendance", text(home, R.id.text_head));
        // the next lecture of her timetable, or that there is none left today
        assertEquals(View.VISIBLE, home.findViewById(R.id.next_activity_status).getVisibility());
        String next = text(home, R.id.subject);
        // The next lecture is English, or one of the texts for no lecture left today or no
        // timetable set.
        assertTrue(next, Arrays.asList("English", home.getString(R.string.today_over), home.getString(R.string.not_set)).contains(next));
        if (next.equals("English")) {
            assertTrue(Arrays.asList("Class 5 A", "Class 6 B").contains(text(home, R.id.batch)));
        }
        assertEquals(View.GONE, home.findViewById(R.id.layout_pending_assignment).getVisibility());
    }

    @Test
    public void anonymousUserSeesTheNoteList() throws Exception {
        SignedIn.as("9111111111");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        // The ids onnymous_view and annomous_view are used as they are in the layout.
        assertEquals(View.GONE, home.findViewById(R.id.main_pager).findViewById(R.id.onnymous_view).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.main_pager).findViewById(R.id.annomous_view).getVisibility());
        // no note yet: the list says so
        assertEquals(View.VISIBLE, home.findViewById(R.id.main_pager).findViewById(R.id.lyt_no_data).getVisibility());
        assertEquals("No data", text(home, R.id.error_message));
    }

    private static boolean sunday() {
        // Uses the default time zone, so the expected text follows the machine's local day.
        return Calendar.getInstance().get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY;
    }

    private static View moreButton(HomeActivity home, String label) {
        // Only direct children of R.id.left are searched; it returns null when no
        // FloatingActionButton has that label.
        ViewGroup menu = home.findViewById(R.id.left);
        for (int i = 0; i < menu.getChildCount(); i++) {
            View child = menu.getChildAt(i);
            if (child instanceof FloatingActionButton && label.equals(((FloatingActionButton) child).getLabelText())) {
                return child;
            }
        }
        return null;
    }

    private static String text(HomeActivity home, int id) {
        // The id is looked up inside main_pager, not across the whole window.
        return ((TextView) home.findViewById(R.id.main_pager).findViewById(id)).getText().toString();
    }

    static List<String> texts(View view) {
        return texts(view, new ArrayList<String>());
    }

    static List<String> texts(View view, List<String> into) {
        // A view that is not VISIBLE is skipped along with its whole subtree; TextView subclasses
        // count as well, and texts come in pre-order, so a label comes before its badge, as in
        // "Notes" followed by "2".
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                into.add(((TextView) view).getText().toString());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    texts(((ViewGroup) view).getChildAt(i), into);
                }
            }
        }
        return into;
    }
}
