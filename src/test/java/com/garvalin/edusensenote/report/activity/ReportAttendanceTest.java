/*
 * Robolectric tests of the monthly attendance reports of a parent's child and of a class teacher's
 * batches. Each test records attendance through Screens before signing in, waits until the sync
 * has stored those marks and the batch settings, then goes from ReportActivity to the month list,
 * a month's days and, for the teacher, one day, taking each started screen with Screens.next. Rows
 * of the month list are counted from the academic year's first month, so each position is worked
 * out from a mark's year and month. The stub server is started once for the class, and signing out
 * after each test keeps the sessions apart.
 */
package com.garvalin.edusensenote.report.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;

import com.garvalin.edusensenote.Edusense;
import com.garvalin.edusensenote.R;
import com.garvalin.edusensenote.data.Constant;
import com.garvalin.edusensenote.database.Database;
import com.garvalin.edusensenote.mumbaimodel.SettingsM;
import com.garvalin.edusensenote.testing.SignedInSync;
import com.garvalin.edusensenote.testing.StubsServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;

/** The monthly attendance report of a parent's child and of a class teacher's batch, from the synced attendance. */
@RunWith(RobolectricTestRunner.class)
public class ReportAttendanceTest {

    @BeforeClass
    public static void stubs() throws Exception {
        StubsServer.start();
    }

    @After
    public void signOut() {
        SignedInSync.signOut();
    }

    @Test
    public void parentSeesTheMonthTotalsThenTheDays() throws Exception {
        // days holds two day stamps in seconds, as the * 1000L below shows. Both are used as
        // marked days of one month, with days[1] after days[0].
        long[] days = Screens.schoolDaysOfAnEarlierMonth(2);
        // Student 2004 is present on the first day and absent on the second, which gives that
        // month 1 present and 1 absent. Student 2003 is marked too but is not the child shown.
        Screens.markAttendance("602", days[0], new String[]{"2003", "2004"}, new boolean[]{false, true});
        Screens.markAttendance("602", days[1], new String[]{"2003", "2004"}, new boolean[]{false, false});
        // Marking a month's 1st present checks that it counts in the child's totals but not in the
        // earlier month's row.
        long firstOfMonth = Screens.firstOfAMonth(1);
        Screens.markAttendance("602", firstOfMonth, new String[]{"2003", "2004"}, new boolean[]{true, true});

        SignedInSync.signIn("9000000003");
        // Waits until the sync has stored the last of the child's marks, the first-of-month mark
        // and batch 602's settings.
        SignedInSync.sync(() -> Database.getAttendanceModelById(days[1], "2004") != null
                && Database.getAttendanceModelById(firstOfMonth, "2004") != null
                && Database.getBatchSettings("602", "50788") != null);
        // as home does before the report is reachable (HomeFragment.initAttendanceStatus)
        Edusense.childData.newBatchSettings(Database.getBatchSettings(Edusense.childData.getBatchId(), Edusense.childData.getSchoolId()));

        ReportActivity reports = Robolectric.buildActivity(ReportActivity.class).setup().get();
        reports.findViewById(R.id.report).performClick();
        ReportAttendance months = Screens.next(ReportAttendance.class);
        assertEquals("Isha Verma", Screens.text(months.getWindow().getDecorView(), R.id.student_name));
        // The year's totals: present on days[0] and on the 1st gives 2, absent on days[1] gives 1.
        assertEquals("2", Screens.text(months.getWindow().getDecorView(), R.id.present_percent));
        assertEquals("1", Screens.text(months.getWindow().getDecorView(), R.id.absent_percent));

        // the list runs month by month from the academic year's start (April 2025)
        Calendar marked = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        marked.setTimeInMillis(days[0] * 1000L);
        // Months since the academic year's start month: a mark two months after it gives 0 * 12 +
        // 2 = 2.
        int position = (marked.get(Calendar.YEAR) - 2025) * 12 + marked.get(Calendar.MONTH) - Calendar.APRIL;
        // a month still to come has no report
        Screens.row(months, R.id.recyclerView, 59).performClick();
        assertEquals("No reports in this month", ShadowToast.getTextOfLatestToast());
        // the mark of the 1st of the next month is not counted in this one
        View month = Screens.row(months, R.id.recyclerView, position);
        assertEquals("1", Screens.text(month, R.id.present));
        assertEquals("1", Screens.text(month, R.id.absent));
        month.performClick();

        ReportAttendanceDetail detail = Screens.next(ReportAttendanceDetail.class);
        // Detail rows start at day 1 with index 0, so the marked day's row is its day of the month
        // minus 1.
        int first = marked.get(Calendar.DAY_OF_MONTH) - 1;
        assertEquals(detail.getString(R.string.present), Screens.text(Screens.row(detail, R.id.recyclerView, first), R.id.status));
        // Adds the whole days between the two marks: stamps 2 * 86400 seconds apart give the row
        // first + 2.
        int second = (int) ((days[1] - days[0]) / 86400) + first;
        assertEquals(detail.getString(R.string.absent), Screens.text(Screens.row(detail, R.id.recyclerView, second), R.id.status));
        // Counts the days from the marked day to the next Sunday. With SUNDAY = 1, a Wednesday (4)
        // gives (1 - 4 + 7) % 7 = 4, so that row is first + 4 and must read "Week holiday".
        int sunday = first + ((Calendar.SUNDAY - marked.get(Calendar.DAY_OF_WEEK) + 7) % 7);
        assertEquals("Week holiday", Screens.text(Screens.row(detail, R.id.recyclerView, sunday), R.id.status));
    }

    @Test
    public void theAcademicYearsFirstMonthStaysWhenStepsBackAreRefused() throws Exception {
        SignedInSync.signIn("9000000003");
        SignedInSync.sync(() -> Database.getBatchSettings("602", "50788") != null);
        Edusense.childData.newBatchSettings(Database.getBatchSettings(Edusense.childData.getBatchId(), Edusense.childData.getSchoolId()));

        ReportActivity reports = Robolectric.buildActivity(ReportActivity.class).setup().get();
        reports.findViewById(R.id.report).performClick();
        ReportAttendance months = Screens.next(ReportAttendance.class);
        // the academic year's first month, April 2025 (30 days)
        Screens.row(months, R.id.recyclerView, 0).performClick();
        ReportAttendanceDetail detail = Screens.next(ReportAttendanceDetail.class);
        // The first month has 30 days, so it has 30 rows.
        assertEquals(30, ((RecyclerView) detail.findViewById(R.id.recyclerView)).getAdapter().getItemCount());

        // Going back past the first month is refused with a toast, and the month name and row
        // count stay unchanged.
        detail.findViewById(R.id.month_previous).performClick();
        assertEquals("Academic year starts from here", ShadowToast.getTextOfLatestToast());
        assertEquals("April, 25", Screens.text(detail.getWindow().getDecorView(), R.id.month_name));
        assertEquals(30, ((RecyclerView) detail.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void aYearEndingOnAnEarlierDayOfItsMonthThanItStartedListsItsLastMonth() throws Exception {
        SignedInSync.signIn("9000000003");
        SignedInSync.sync(() -> Database.getBatchSettings("602", "50788") != null);
        // the school's year runs from 15 April 2025 to 10 March 2030
        JSONObject year = new JSONObject(Constant.getGson().toJson(Database.getBatchSettings("602", "50788")))
                .put("start", String.valueOf(Screens.day(2025, 4, 15)))
                .put("end", String.valueOf(Screens.day(2030, 3, 10)));
        Edusense.childData.newBatchSettings(Constant.getGson().fromJson(year.toString(), SettingsM.class));

        ReportActivity reports = Robolectric.buildActivity(ReportActivity.class).setup().get();
        reports.findViewById(R.id.report).performClick();
        ReportAttendance months = Screens.next(ReportAttendance.class);
        // April 2025 to March 2030
        assertEquals(60, ((RecyclerView) months.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void classTeacherSeesTheBatchMonthsThenItsMarkedDays() throws Exception {
        long[] days = Screens.schoolDaysOfAnEarlierMonth(2);
        // Batch 601: one of two present on days[0] and none on days[1], so the month has 4 marks
        // with 1 present. Both are present on the 1st of a later month, and batch 603 gets one
        // mark on days[0].
        Screens.markAttendance("601", days[0], new String[]{"2001", "2002"}, new boolean[]{true, false});
        Screens.markAttendance("601", days[1], new String[]{"2001", "2002"}, new boolean[]{false, false});
        long firstOfMonth = Screens.firstOfAMonth(0);
        Screens.markAttendance("601", firstOfMonth, new String[]{"2001", "2002"}, new boolean[]{true, true});
        Screens.markAttendance("603", days[0], new String[]{"2005"}, new boolean[]{true});

        SignedInSync.signIn("9000000011");
        // Waits until the month graph values of every marked batch and day, and batch 601's
        // settings, are stored.
        SignedInSync.sync(() -> Database.getMonthGraphValueByDate("601", days[1]) != null
                && Database.getMonthGraphValueByDate("601", firstOfMonth) != null
                && Database.getMonthGraphValueByDate("603", days[0]) != null
                && Database.getBatchSettings("601", "50788") != null);

        ReportActivity reports = Robolectric.buildActivity(ReportActivity.class).setup().get();
        reports.findViewById(R.id.report).performClick();
        ReportAttendance months = Screens.next(ReportAttendance.class);
        SignedInSync.idle(100);
        assertEquals("Class 5 A", Screens.text(months.getWindow().getDecorView(), R.id.text_school_batch));
        assertEquals("2", Screens.text(months.getWindow().getDecorView(), R.id.total_student));

        Calendar marked = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        marked.setTimeInMillis(days[0] * 1000L);
        int position = (marked.get(Calendar.YEAR) - 2025) * 12 + marked.get(Calendar.MONTH) - Calendar.APRIL;
        // a month without marks (the academic year's first) has no report
        Screens.row(months, R.id.recyclerView, 0).performClick();
        assertEquals("No reports in this month", ShadowToast.getTextOfLatestToast());
        View month = Screens.row(months, R.id.recyclerView, position);
        // 4 marks in the month, 1 present
        assertEquals("25%", Screens.text(month, R.id.present_percent));
        assertEquals("75%", Screens.text(month, R.id.absent_percent));
        // the current month is listed, its row counting every mark up to it (3 present of 6),
        // also past the unmarked month between
        int thisMonth = position + 2;
        assertEquals("50%", Screens.text(Screens.row(months, R.id.recyclerView, thisMonth), R.id.present_percent));
        month.performClick();

        ReportAttendanceDetail detail = Screens.next(ReportAttendanceDetail.class);
        // rowOfDay finds the row index for the stamp, so the test does not rely on where the month
        // starts.
        View first = Screens.row(detail, R.id.recyclerView, Screens.rowOfDay(detail, R.id.recyclerView, days[0]));
        assertEquals("1", Screens.text(first, R.id.month_present));
        assertEquals("1", Screens.text(first, R.id.month_absent));
        View second = Screens.row(detail, R.id.recyclerView, Screens.rowOfDay(detail, R.id.recyclerView, days[1]));
        assertEquals("0", Screens.text(second, R.id.month_present));
        assertEquals("2", Screens.text(second, R.id.month_absent));
        // Tapping a marked day opens that day's attendance, and Screens.next takes it as the next
        // started screen.
        second.performClick();
        Screens.next(ReportDayAttendance.class);

        // her second class (the class listed between them in her profile is only a subject of hers)
        Robolectric.buildActivity(ReportActivity.class).setup().get().findViewById(R.id.report).performClick();
        ReportAttendance again = Screens.next(ReportAttendance.class);
        ((Spinner) again.findViewById(R.id.batch_spinner)).setSelection(1);
        SignedInSync.idle(100);
        // The same month position is used, and batch 603's mark on days[0] lies in that month, so
        // the tap opens its detail.
        Screens.row(again, R.id.recyclerView, position).performClick();
        ReportAttendanceDetail other = Screens.next(ReportAttendanceDetail.class);
        SignedInSync.idle(100);
        assertEquals("Class 7 C", Screens.text(other.getWindow().getDecorView(), R.id.selented_class));
    }
}
