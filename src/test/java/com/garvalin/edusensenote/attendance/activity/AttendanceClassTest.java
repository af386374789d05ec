/*
 * Drives the attendance screens under Robolectric against a stub server started once for the
 * class. A teacher account signs in and syncs, the home card opens the batch list, a batch row
 * opens the marking screen, and submit confirms the marks and waits for the screen to close; the
 * static helpers form that path and the tests reuse them. The @After sign-out resets the session
 * between tests. Each test then checks the local Database, the list row's colour and text, and the
 * server's copy fetched through SignedInSync.erp.
 */
package com.garvalin.edusensenote.attendance.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.garvalin.edusensenote.R;
import com.garvalin.edusensenote.activity.ParentAttendanceStatus;
import com.garvalin.edusensenote.attendance.model.Attendance;
import com.garvalin.edusensenote.database.Database;
import com.garvalin.edusensenote.home.activity.HomeActivity;
import com.garvalin.edusensenote.testing.Host;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Date;

import static com.garvalin.edusensenote.attendance.Screens.colour;
import static com.garvalin.edusensenote.attendance.Screens.confirm;
import static com.garvalin.edusensenote.attendance.Screens.lastSchoolDay;
import static com.garvalin.edusensenote.attendance.Screens.pickDate;
import static com.garvalin.edusensenote.attendance.Screens.row;
import static com.garvalin.edusensenote.attendance.Screens.schoolDayBefore;
import static com.garvalin.edusensenote.attendance.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A class teacher marks a batch's attendance for a day, by hand or from the beacons. */
@RunWith(RobolectricTestRunner.class)
public class AttendanceClassTest {

    // class teacher of 601 "Class 5 A" (students 2001, 2002) and of 603 "Class 7 C" (beacon cards)
    static final String MEERA = "9000000011";
    /**
     * Parent account used in the first test to check that the saved absence reaches the parent's
     * screens after a sync.
     */
    static final String RAVI = "9000000001";    // parent of 2001 Aarav Kumar

    @BeforeClass
    public static void stubs() throws Exception {
        // Started once for the whole class rather than before each test.
        StubsServer.start();
    }

    @After
    public void signOut() {
        // Signing out after every test lets the next one sign in as whichever account it needs, as
        // the first test does when it switches to the parent partway through.
        SignedInSync.signOut();
    }

    /** Signs the teacher in and syncs until her batches' settings are on the device. */
    static void signInTeacher() throws Exception {
        // sync takes a condition and returns once settings for both batches the tests open, 601
        // and 603 of school 50788, are stored locally.
        SignedInSync.signIn(MEERA);
        SignedInSync.sync(() -> Database.getBatchSettings("601", "50788") != null
                && Database.getBatchSettings("603", "50788") != null);
    }

    /** The teacher's home attendance card opens the batch list. */
    static ActivityController<AttendanceBatchList> openBatchList() throws Exception {
        // setup() runs the activity's lifecycle up to resumed, and Host.pass(300) runs before the
        // attendance card is tapped.
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Host.pass(300);
        home.findViewById(R.id.bglayout).performClick();
        // The tap only records an Intent on the shadow. The next screen is built from that Intent,
        // so its extras reach AttendanceBatchList as the app would pass them.
        Intent next = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(AttendanceBatchList.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(AttendanceBatchList.class, next).setup();
    }

    /** Opens the batch's marking screen from the list (today, or the picked day). */
    static ActivityController<AttendanceClass> openBatch(AttendanceBatchList batches, String name) throws Exception {
        // row() finds the list row showing the given batch name. Clicking its bglayout starts
        // AttendanceClass with the batch and day as extras, and callers read timeStamp from those
        // extras.
        row((RecyclerView) batches.findViewById(R.id.recyclerview), name).findViewById(R.id.bglayout).performClick();
        Intent open = Shadows.shadowOf(batches).getNextStartedActivity();
        assertEquals(AttendanceClass.class.getName(), open.getComponent().getClassName());
        ActivityController<AttendanceClass> controller = Robolectric.buildActivity(AttendanceClass.class, open).setup();
        Host.pass(500);
        return controller;
    }

    /** Confirms the marks and waits until the screen closes with its toast. */
    static void submit(AttendanceClass mark) throws Exception {
        mark.findViewById(R.id.submit_attendance).performClick();
        // confirm() answers the confirmation after the submit tap. Waiting on isFinishing ties the
        // test to the screen closing itself after the save, and callers then read the success
        // toast.
        confirm();
        Host.waitFor("the marks to be saved", 20, mark::isFinishing);
    }

    @Test
    public void teacherMarksADayTheBatchTurnsGreenAndTheParentSeesIt() throws Exception {
        signInTeacher();
        ActivityController<AttendanceBatchList> list = openBatchList();
        AttendanceBatchList batches = list.get();
        // lastSchoolDay gives a day batch 601 meets. When that is not today, the list is moved to
        // it with pickDate, and the same comparison decides further down whether home's today card
        // can be checked.
        Calendar day = lastSchoolDay("601");
        // The stamp from getGmtDate is what the marking screen receives as timeStamp and what the
        // Database and server are keyed on.
        long stamp = DateFormater.getGmtDate(day.getTime());
        if (stamp != DateFormater.getGmtDate(new Date())) {
            pickDate(batches, day);   // today is no school day
        }
        RecyclerView rows = batches.findViewById(R.id.recyclerview);
        // Red marks a batch not yet marked for the shown day; after the submit the same row must
        // turn green.
        assertEquals(batches.getResources().getColor(R.color.colorRed), colour(row(rows, "Class 5 A").findViewById(R.id.bglayout)));

        // The marking screen must open on the list's day: its timeStamp extra equals the day's
        // stamp.
        AttendanceClass mark = openBatch(batches, "Class 5 A").get();
        assertEquals(stamp, mark.getIntent().getLongExtra("timeStamp", 0));
        // The title counts present over total. Both students start present (2/2), and tapping the
        // first student's mark toggle drops it to 1/2.
        assertEquals("Class 5 A(2/2)", mark.getSupportActionBar().getTitle().toString());
        row((RecyclerView) mark.findViewById(R.id.recyclerView), "Aarav Kumar").findViewById(R.id.mark_attendance).performClick();
        assertEquals("Class 5 A(1/2)", mark.getSupportActionBar().getTitle().toString());
        submit(mark);
        assertEquals(mark.getString(R.string.attendace_save_success), ShadowToast.getTextOfLatestToast());

        // the device holds the day: batch marked, Aarav absent, Diya (no record) present
        assertTrue(Database.getBatchAttendance("601", String.valueOf(stamp)));
        // The local attendanceId is kept because the server's copy further down must carry the
        // same id.
        Attendance aarav = Database.isStudentPresent("2001", String.valueOf(stamp), "601");
        assertFalse(aarav.getAtStatus());
        assertNull(Database.isStudentPresent("2002", String.valueOf(stamp), "601"));

        // back on the list the batch is green with the absent count
        list.pause().stop().restart().start().resume();
        // Cycling the list's controller through pause, stop, restart, start and resume is how the
        // test returns to the list; the same rows view is then read again.
        View marked = row(rows, "Class 5 A");
        assertEquals(batches.getResources().getColor(R.color.colorGreen), colour(marked.findViewById(R.id.bglayout)));
        // The row text counts absent students: one absent gives "1 Absent", while a day with none
        // absent reads "All are Present", as the third test shows.
        assertEquals("1 Absent", ((TextView) marked.findViewById(R.id.text_time)).getText().toString());

        // the school's server holds the marks that other teachers' devices read
        JSONArray held = new JSONObject(SignedInSync.erp("studentAttendanceSync",
                new JSONObject().put("fromDate", stamp).put("batchId", "601"))).getJSONArray("data");
        // studentAttendanceSync is queried by day stamp and batch. Exactly one record is expected,
        // the absent one, because students left present with no earlier record get none.
        assertEquals(1, held.length());
        assertEquals("2001", held.getJSONObject(0).getString("stUserId"));
        assertEquals("false", held.getJSONObject(0).getString("atStatus"));
        assertEquals(aarav.getAttendanceId(), held.getJSONObject(0).getString("attendanceId"));

        // Aarav's parent, after a sync: home's card and the status screen say absent
        SignedInSync.signOut();
        // Signing in as the parent and syncing until the absent record for 2001 is stored locally
        // plays the part of the parent's own device.
        SignedInSync.signIn(RAVI);
        SignedInSync.sync(() -> Database.isStudentPresent("2001", String.valueOf(stamp), "601") != null);
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Host.pass(300);
        // The home card's indicator is only checked when the marked day is today.
        if (stamp == DateFormater.getGmtDate(new Date())) {
            assertEquals(home.getString(R.string.absent), text(home, R.id.text_indicator));
        }
        home.findViewById(R.id.bglayout).performClick();
        Intent next = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(ParentAttendanceStatus.class.getName(), next.getComponent().getClassName());
        ParentAttendanceStatus status = Robolectric.buildActivity(ParentAttendanceStatus.class, next).setup().get();
        // When the marked day is not today it is picked on the status screen too, as on the list,
        // before the heading is read.
        if (stamp != DateFormater.getGmtDate(new Date())) {
            pickDate(status, day);
        }
        assertEquals(status.getString(R.string.absent), text(status, R.id.text_head));
    }

    @Test
    public void beaconsPreMarkTheListCardsSeenPresentOthersAbsent() throws Exception {
        signInTeacher();
        // Class 7 C meets every day of the year (school.json), and beacons are read on school days
        long today = DateFormater.getGmtDate(new Date());
        // System properties are global to the JVM, so the finally block clears this one whatever
        // the outcome, and later tests run without it.
        System.setProperty("edusense.beacons", "CARD-2005:87");
        try {
            // Location permission is granted on the shadow application before any screen opens.
            Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
            AttendanceBatchList batches = openBatchList().get();
            ActivityController<AttendanceClass> controller = openBatch(batches, "Class 7 C");
            AttendanceClass mark = controller.get();
            // For this unmarked day firstTimeMark is true; for a day already marked, as in the
            // third test, the extra is missing.
            assertTrue(mark.getIntent().getBooleanExtra("firstTimeMark", false));

            // the scan dialog lists the card it saw; closing it marks the list
            Dialog scan = ShadowDialog.getLatestDialog();
            assertTrue(scan.isShowing());
            // The dialog's count field shows 1, matching the single card given in the property.
            assertEquals("1", ((TextView) scan.findViewById(R.id.tv_scan_student_list)).getText().toString());
            scan.findViewById(R.id.close_btn).performClick();
            // Idling the main looper runs the work queued on the main thread by the close before
            // the title is read.
            ShadowLooper.idleMainLooper();
            // After closing, two of the three students count as present. The saved records show
            // which: 2006 is stored absent, while 2005 and 2007 have no record.
            assertEquals("Class 7 C(2/3)", mark.getSupportActionBar().getTitle().toString());
            // In this mode the usual bottom submit bar is hidden, so the save goes through
            // btn_magic_card_done followed by the same confirm.
            assertEquals(View.GONE, mark.findViewById(R.id.bottom_button).getVisibility());

            mark.findViewById(R.id.btn_magic_card_done).performClick();
            confirm();
            Host.waitFor("the marks to be saved", 20, mark::isFinishing);
            assertEquals(mark.getString(R.string.attendace_save_success), ShadowToast.getTextOfLatestToast());
            assertFalse(Database.isStudentPresent("2006", String.valueOf(today), "603").getAtStatus());
            assertNull(Database.isStudentPresent("2005", String.valueOf(today), "603"));
            assertNull(Database.isStudentPresent("2007", String.valueOf(today), "603"));
            // The seen card ID stays in batch 603's magic-card cache after the save.
            assertTrue(Database.getMagicCardCache("603").contains("CARD-2005"));
        } finally {
            System.clearProperty("edusense.beacons");
        }
    }

    @Test
    public void aDayMarkedOnAnotherDeviceOpensMarkedAndCanBeChanged() throws Exception {
        signInTeacher();
        // One school day before the last one, so this test's day differs from the first test's and
        // the single record checked at the end can only be this test's.
        Calendar day = schoolDayBefore("601", lastSchoolDay("601"));
        final long stamp = DateFormater.getGmtDate(day.getTime());
        // another device of the school marked Diya absent that day
        JSONObject diya = new JSONObject().put("stUserId", "2002").put("attendanceDate", stamp)
                .put("attendanceId", stamp + "332002").put("randomno", "3001_" + stamp + "332002")
                .put("atStatus", false).put("schoolId", "50788").put("batchId", "601");
        // attendanceMark is posted straight to the server with one absent record and no card
        // statistics, as another device's save would send it. The record id, stamp + "332002", is
        // the one the resubmission must keep.
        SignedInSync.erp("attendanceMark", new JSONObject().put("attendanceDate", stamp).put("batchId", "601")
                .put("attendance", new JSONArray().put(diya)).put("cardStatistics", new JSONArray()));
        // Syncing until 2002's record arrives puts the other device's mark on this device before
        // the list opens.
        SignedInSync.sync(() -> Database.isStudentPresent("2002", String.valueOf(stamp), "601") != null);

        ActivityController<AttendanceBatchList> list = openBatchList();
        AttendanceBatchList batches = list.get();
        pickDate(batches, day);
        RecyclerView rows = batches.findViewById(R.id.recyclerview);
        // The list already counts that one absence, read from the synced record.
        assertEquals("1 Absent", ((TextView) row(rows, "Class 5 A").findViewById(R.id.text_time)).getText().toString());

        AttendanceClass mark = openBatch(batches, "Class 5 A").get();
        assertFalse(mark.getIntent().hasExtra("firstTimeMark"));
        // The title starts at 1/2 because of the synced absence. Tapping that student's toggle
        // flips the student to present, giving 2/2.
        assertEquals("Class 5 A(1/2)", mark.getSupportActionBar().getTitle().toString());
        row((RecyclerView) mark.findViewById(R.id.recyclerView), "Diya Sharma").findViewById(R.id.mark_attendance).performClick();
        assertEquals("Class 5 A(2/2)", mark.getSupportActionBar().getTitle().toString());
        submit(mark);

        // the existing record is sent again, now present
        JSONArray held = new JSONObject(SignedInSync.erp("studentAttendanceSync",
                new JSONObject().put("fromDate", stamp).put("batchId", "601"))).getJSONArray("data");
        // There is still one record for the day, now true, and it keeps the synced attendanceId
        // instead of getting a new one.
        assertEquals(1, held.length());
        assertEquals("true", held.getJSONObject(0).getString("atStatus"));
        assertEquals(stamp + "332002", held.getJSONObject(0).getString("attendanceId"));
        list.pause().stop().restart().start().resume();
        // With no absences left, the row reads "All are Present".
        assertEquals("All are Present", ((TextView) row(rows, "Class 5 A").findViewById(R.id.text_time)).getText().toString());
    }

    @Test
    public void aRefusedDayToComeLeavesTheShownDayMarked() throws Exception {
        signInTeacher();
        // Two school days before the last one, a day none of the other tests marks.
        Calendar day = schoolDayBefore("601", schoolDayBefore("601", lastSchoolDay("601")));
        final long stamp = DateFormater.getGmtDate(day.getTime());
        AttendanceBatchList batches = openBatchList().get();
        pickDate(batches, day);
        AttendanceClass mark = openBatch(batches, "Class 5 A").get();
        // The picked day reaches the screen as the timeStamp extra.
        assertEquals(stamp, mark.getIntent().getLongExtra("timeStamp", 0));

        // the screen's own picker refuses a day to come and stays on its day
        Calendar next = Calendar.getInstance();
        // Two days ahead is a future day on whatever day the test runs.
        next.add(Calendar.DATE, 2);
        pickDate(mark, next);
        // The refusal shows as a toast. The marks then still go to the stamp the screen opened
        // with, as the server query confirms.
        assertEquals("Cannot mark attendance on selected date", ShadowToast.getTextOfLatestToast());
        row((RecyclerView) mark.findViewById(R.id.recyclerView), "Aarav Kumar").findViewById(R.id.mark_attendance).performClick();
        submit(mark);

        // the marks are saved for the day shown
        JSONArray held = new JSONObject(SignedInSync.erp("studentAttendanceSync",
                new JSONObject().put("fromDate", stamp).put("batchId", "601"))).getJSONArray("data");
        assertEquals(1, held.length());
        assertEquals("2001", held.getJSONObject(0).getString("stUserId"));
        assertEquals("false", held.getJSONObject(0).getString("atStatus"));
    }

    @Test
    public void onlyPastSchoolDaysCanBeMarked() throws Exception {
        signInTeacher();
        AttendanceBatchList batches = openBatchList().get();
        RecyclerView rows = batches.findViewById(R.id.recyclerview);

        // a holiday of the school: the row is orange and does not open
        Calendar holiday = Calendar.getInstance();
        // Steps back to the most recent Sunday, or stays on today if it is one; from a Wednesday
        // that takes three steps. Batch 601's row is orange for that day.
        while (holiday.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
            holiday.add(Calendar.DATE, -1);
        }
        pickDate(batches, holiday);
        View closed = row(rows, "Class 5 A").findViewById(R.id.bglayout);
        assertEquals(batches.getResources().getColor(R.color.colorOrange), colour(closed));
        // The empty loop drains every Intent already started, such as the permission request, so
        // the null check after the click sees only what the click started.
        while (Shadows.shadowOf(batches).getNextStartedActivity() != null) {
            // what the screen started before (a permission request)
        }
        closed.performClick();
        assertEquals("Cannot mark attendance on selected date", ShadowToast.getTextOfLatestToast());
        // After the click no Intent is started: the orange row shows the refusal toast instead of
        // opening.
        assertNull(Shadows.shadowOf(batches).getNextStartedActivity());

        // a day to come: no list at all
        Calendar next = Calendar.getInstance();
        next.add(Calendar.DATE, 2);
        pickDate(batches, next);
        // For a future day the no_timetable message becomes visible and the rows list is hidden.
        assertEquals(View.VISIBLE, batches.findViewById(R.id.no_timetable).getVisibility());
        assertEquals(View.GONE, rows.getVisibility());
    }
}
