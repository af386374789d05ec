/*
 * Robolectric tests of the attendance report screens, run against a stubs server started once for
 * the class and signed out after each test. The first test marks two school days of batch 601 on
 * the ERP, signs in, syncs and opens the day screen with the intent ReportAttendanceDetail would
 * send. It checks the day's counts and each student's mark, then taps the first row and checks
 * that student's month list. The second test opens the month screen directly for a student outside
 * batch 601's marks and expects only the failure toast.
 */
package com.garvalin.edusensenote.report.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.garvalin.edusensenote.Edusense;
import com.garvalin.edusensenote.R;
import com.garvalin.edusensenote.database.Database;
import com.garvalin.edusensenote.testing.SignedInSync;
import com.garvalin.edusensenote.testing.StubsServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;

/** A class's attendance of one day, then one student's month, from the ERP. */
@RunWith(RobolectricTestRunner.class)
public class ReportDayAttendanceTest {

    @BeforeClass
    public static void stubs() throws Exception {
        StubsServer.start();
    }

    @After
    public void signOut() {
        SignedInSync.signOut();
    }

    private static void awaitList(android.app.Activity activity) throws Exception {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Rows are looked up through the adapter, so each screen's list is polled until an adapter
        // is attached before any row is read.
        SignedInSync.await(() -> list.getAdapter() != null);
    }

    @Test
    public void dayOfTheClassThenOneStudentsMonth() throws Exception {
        // Non-Sunday days counted from the 20th of the month before last. With a count of two they
        // fall between the 20th and the 22nd, so the month screen shows both.
        long[] days = Screens.schoolDaysOfAnEarlierMonth(2);
        // On the first day student 2001 is present and 2002 absent, which gives the totals 2, 1
        // and 1 checked below. On the second day both students are absent.
        Screens.markAttendance("601", days[0], new String[]{"2001", "2002"}, new boolean[]{true, false});
        Screens.markAttendance("601", days[1], new String[]{"2001", "2002"}, new boolean[]{false, false});
        SignedInSync.signIn("9000000011");
        // The sync is done once batch 601's settings for school 50788 are stored locally, and the
        // day screen reads those settings.
        SignedInSync.sync(() -> Database.getBatchSettings("601", "50788") != null);
        assertEquals("601", Edusense.batchData.getId());

        // as ReportAttendanceDetail starts it for a tapped day
        Intent day = new Intent(RuntimeEnvironment.getApplication(), ReportDayAttendance.class)
                .putExtra("selectedDate", days[0]).putExtra("selectedBatchId", "601");
        ReportDayAttendance students = Robolectric.buildActivity(ReportDayAttendance.class, day).setup().get();
        awaitList(students);
        View root = students.getWindow().getDecorView();
        assertEquals("2", Screens.text(root, R.id.totalNumber));
        assertEquals("1", Screens.text(root, R.id.presentNumber));
        assertEquals("1", Screens.text(root, R.id.absentNumber));
        View aarav = Screens.row(students, R.id.recyclerView, 0);
        assertEquals("Aarav Kumar", Screens.text(aarav, R.id.student_full_name));
        assertEquals(View.VISIBLE, aarav.findViewById(R.id.present_image).getVisibility());
        View diya = Screens.row(students, R.id.recyclerView, 1);
        assertEquals("Diya Sharma", Screens.text(diya, R.id.student_full_name));
        assertEquals(View.VISIBLE, diya.findViewById(R.id.absent_image).getVisibility());
        // The tap only records the started intent. Screens.next then builds the month screen from
        // it and checks its class.
        aarav.performClick();

        ReportDetailStudentT month = Screens.next(ReportDetailStudentT.class);
        awaitList(month);
        assertEquals("Aarav Kumar", Screens.text(month.getWindow().getDecorView(), R.id.toolbar_title));
        assertEquals("1", Screens.text(month.getWindow().getDecorView(), R.id.absent_days));
        // the list starts on the month's 1st
        Calendar first = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        first.setTimeInMillis(days[0] * 1000L);
        // The row index is the day of month minus one. A first day on the 20th gives position 19.
        int position = first.get(Calendar.DAY_OF_MONTH) - 1;
        assertEquals(View.VISIBLE, Screens.row(month, R.id.recyclerView, position).findViewById(R.id.present_mark).getVisibility());
        // Stamps are in seconds, so dividing by 86400 counts whole days. A Saturday on the 20th
        // and a Monday on the 22nd moves the position by 2, so the list has a row for every
        // calendar day.
        position += (int) ((days[1] - days[0]) / 86400);
        assertEquals(View.VISIBLE, Screens.row(month, R.id.recyclerView, position).findViewById(R.id.absent_mark).getVisibility());
        // the next school day has no record, so no mark
        first.setTimeInMillis(days[1] * 1000L + 86400000L);
        // When the day after the second marked day is a Sunday, the next school day is two rows
        // on.
        position += first.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY ? 2 : 1;
        View unmarked = Screens.row(month, R.id.recyclerView, position);
        assertEquals(View.GONE, unmarked.findViewById(R.id.present_mark).getVisibility());
        assertEquals(View.GONE, unmarked.findViewById(R.id.absent_mark).getVisibility());
    }

    @Test
    public void aStudentOfAnotherBatchGetsNoMonth() throws Exception {
        // The stamp comes from Screens.day, which gives seconds of GMT midnight, as the app
        // expects.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReportDetailStudentT.class)
                .putExtra("studentId", "2003").putExtra("studentName", "Kabir Sharma")
                .putExtra("selectedTimeStamp", Screens.day(2026, 11, 20)).putExtra("selectedBatchId", "601");
        ReportDetailStudentT month = Robolectric.buildActivity(ReportDetailStudentT.class, intent).setup().get();
        // The wait accepts any toast, and the assertion then requires it to be the failed string.
        SignedInSync.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(month.getString(R.string.failed), ShadowToast.getTextOfLatestToast());
    }
}
