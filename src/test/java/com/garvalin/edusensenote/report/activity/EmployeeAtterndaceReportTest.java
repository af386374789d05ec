package com.garvalin.edusensenote.report.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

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
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;

/** The employee's own attendance report, month by month, with the school's holidays. */
@RunWith(RobolectricTestRunner.class)
public class EmployeeAtterndaceReportTest {

    @BeforeClass
    public static void stubs() throws Exception {
        StubsServer.start();
    }

    @After
    public void signOut() {
        SignedInSync.signOut();
    }

    /** Clicks a month button and waits for the ERP's answer to fill the list again. */
    private static void move(EmployeeAtterndaceReport report, int button) throws Exception {
        RecyclerView list = report.findViewById(R.id.recyclerView);
        RecyclerView.Adapter before = list.getAdapter();
        report.findViewById(button).performClick();
        SignedInSync.await(() -> list.getAdapter() != before);
    }

    @Test
    public void employeeSeesPresentAbsentAndHolidayDaysOfAMonth() throws Exception {
        SignedInSync.signIn("9000000021");
        SignedInSync.sync(() -> Database.getSchoolSettings("50788") != null);

        ReportActivity reports = Robolectric.buildActivity(ReportActivity.class).setup().get();
        assertEquals(View.VISIBLE, reports.findViewById(R.id.ll_emp_att).getVisibility());
        reports.findViewById(R.id.ll_emp_att).performClick();
        EmployeeAtterndaceReport report = Screens.next(EmployeeAtterndaceReport.class);
        RecyclerView list = report.findViewById(R.id.recyclerView);
        SignedInSync.await(() -> list.getAdapter() != null);
        assertEquals("Sunita Desai", Screens.text(report.getWindow().getDecorView(), R.id.tv_employee_name));

        // back to November 2026: a leave day (school.json staffAbsences), the Diwali break of the
        // school settings, a Sunday and a school day
        Calendar now = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        int back = (now.get(Calendar.YEAR) - 2026) * 12 + now.get(Calendar.MONTH) - Calendar.NOVEMBER;
        for (int i = 0; i < back; i++) {
            move(report, R.id.month_previous);
        }
        assertEquals("November, 26", Screens.text(report.getWindow().getDecorView(), R.id.month_name));
        assertEquals(report.getString(R.string.absent), Screens.text(Screens.row(report, R.id.recyclerView, 22), R.id.tv_status));
        assertEquals("Diwali break", Screens.text(Screens.row(report, R.id.recyclerView, 8), R.id.tv_status));
        assertEquals(report.getString(R.string.non_working_day), Screens.text(Screens.row(report, R.id.recyclerView, 14), R.id.tv_status));
        assertEquals(report.getString(R.string.present), Screens.text(Screens.row(report, R.id.recyclerView, 1), R.id.tv_status));
        // the summary: 21 working days (30 less 5 Sundays and 4 break days), one of them the leave day
        View root = report.getWindow().getDecorView();
        assertEquals("21", Screens.text(root, R.id.total_class));
        assertEquals("20", Screens.text(root, R.id.present_days));
        assertEquals("1", Screens.text(root, R.id.absent_days));

        // back to the academic year's first month (April 2025), and no further
        for (int i = 0; i < 19; i++) {
            move(report, R.id.month_previous);
        }
        report.findViewById(R.id.month_previous).performClick();
        assertEquals(report.getString(R.string.academic_start), ShadowToast.getTextOfLatestToast());
        assertEquals("April, 25", Screens.text(root, R.id.month_name));
    }
}
