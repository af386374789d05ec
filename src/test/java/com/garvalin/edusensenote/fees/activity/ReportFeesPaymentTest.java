/*
 * Opens the child's fees payment report from the reports screen and checks its figures. The total
 * of 32000 splits into 27000 pending and 5000 paid in cash, the online, DD and cheque amounts are
 * all 0, and a FeePaiChart sits in the chart holder. A child with no fees gets no report, only a
 * two-line message. Fees come from SignedInParent and SyncedFees, as in the other fee tests.
 */
package com.garvalin.edusensenote.fees.activity;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import com.garvalin.edusensenote.R;
import com.garvalin.edusensenote.fees.SignedInParent;
import com.garvalin.edusensenote.fees.SyncedFees;
import com.garvalin.edusensenote.report.activity.ReportActivity;
import com.garvalin.edusensenote.testing.StubsServer;
import com.garvalin.edusensenote.utils.FeePaiChart;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.garvalin.edusensenote.fees.FeesScreens.nextStarted;
import static com.garvalin.edusensenote.fees.FeesScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The fees payment report of the child, from the reports screen. */
@RunWith(RobolectricTestRunner.class)
public class ReportFeesPaymentTest {

    /**
     * Starts the stub server once for the class.
     */
    @BeforeClass
    public static void stubs() throws Exception {
        StubsServer.start();
    }

    @Test
    public void theReportSplitsTheChildsFeesIntoPendingAndPaidByMode() throws Exception {
        SignedInParent.as("9000000001");
        SyncedFees.load("1001");
        ReportActivity reports = Robolectric.buildActivity(ReportActivity.class).setup().get();
        // The fees button records an intent for ReportFeesPayment, which is then built from that
        // intent.
        reports.findViewById(R.id.fees).performClick();
        Intent started = nextStarted(reports);
        assertEquals(ReportFeesPayment.class.getName(), started.getComponent().getClassName());

        ReportFeesPayment report = Robolectric.buildActivity(ReportFeesPayment.class, started).setup().get();
        assertEquals(View.VISIBLE, report.findViewById(R.id.main_layout).getVisibility());
        assertEquals("Aarav Kumar", text(report, R.id.tv_student));
        assertEquals("32000", text(report, R.id.tv_total));
        // Pending is the total minus what has been paid: 32000 - 5000 = 27000. The only payment is
        // in cash.
        assertEquals("27000", text(report, R.id.tv_pending));
        assertEquals("5000", text(report, R.id.tv_cash));
        assertEquals("0", text(report, R.id.tv_online));
        assertEquals("0", text(report, R.id.tv_dd));
        assertEquals("0", text(report, R.id.tv_cheque));
        // The chart is added at run time as the first child of the chart holder.
        assertTrue(((FrameLayout) report.findViewById(R.id.chart_holder)).getChildAt(0) instanceof FeePaiChart);
    }

    @Test
    public void aChildWithoutFeesHasNoReport() throws Exception {
        // User 1003 has no fee items, so the report hides its main layout.
        SignedInParent.as("9000000003");
        SyncedFees.load("1003");
        ReportFeesPayment report = Robolectric.buildActivity(ReportFeesPayment.class).setup().get();
        assertEquals(View.GONE, report.findViewById(R.id.main_layout).getVisibility());
        // The text is the no-fee-assigned string and the contact-admin string joined by a newline.
        assertEquals(report.getString(R.string.no_fee_assign) + "\n" + report.getString(R.string.contact_school_admin),
                text(report, R.id.no_data));
    }
}
