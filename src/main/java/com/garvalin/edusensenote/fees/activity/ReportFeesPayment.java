/*
 * Builds the report in one pass from onCreate: the toolbar and legend swatches are set first, then
 * initData reads the current child from the static Edusense state. It queries Database for six
 * totals by the child's id and then takes one of three paths. It shows the layout's no-data text,
 * shows a no-fee message, or fills the amount views and places a FeePaiChart built from the five
 * partial amounts into the chart holder. Nothing is loaded again after onCreate.
 */
package com.garvalin.edusensenote.fees.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garvalin.edusensenote.Edusense;
import com.garvalin.edusensenote.R;
import com.garvalin.edusensenote.SuperActivity;
import com.garvalin.edusensenote.database.Database;
import com.garvalin.edusensenote.utils.FeePaiChart;

/**
 * Fee payment report of the current child, from the reports screen: the fee total, the amounts
 * still pending and paid by cash, online, DD and cheque, and a pie chart of those amounts in the
 * legend's colours.
 */
public class ReportFeesPayment extends SuperActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_fees_payment);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("Fees payment report");
        }

        // The chart's colours, in the same order as its slices.
        setSwatch(R.id.color_pending, R.color.red_ec);
        setSwatch(R.id.color_cash, R.color.colorGreen);
        setSwatch(R.id.color_online, R.color.colorPrimary);
        setSwatch(R.id.color_dd, R.color.gray);
        setSwatch(R.id.color_cheque, R.color.colorOrange);

        // Runs last because it needs the inflated layout and shows or hides views the steps above
        // have already set up.
        initData();
    }

    /**
     * Paints the view's background with a colour resource, which ContextCompat resolves on every
     * API level; the view id must exist in this layout or findViewById returns null.
     */
    private void setSwatch(int viewId, int colorId) {
        findViewById(viewId).setBackgroundColor(ContextCompat.getColor(this, colorId));
    }

    private void initData() {
        View mainLayout = findViewById(R.id.main_layout);
        TextView noData = (TextView) findViewById(R.id.no_data);
        // With no child selected or an anonymous user, the report is hidden and the no_data view
        // keeps the text it has in the layout.
        if (Edusense.childData == null || Edusense.defaultUser.equals("Anonymous")) {
            mainLayout.setVisibility(View.GONE);
            noData.setVisibility(View.VISIBLE);
            return;
        }
        String stUserId = Edusense.childData.getId();
        // The total comes from its own query with the "all" mode, so the Total figure on screen
        // need not equal the sum of the five amounts below it.
        int total = Database.getFeePaymentModeTotal("all", stUserId);
        int pending = Database.getPendingPaymentTotal(stUserId);
        int cash = Database.getCashPaymentTotal(stUserId);
        int online = Database.getOnlinePaymentTotal(stUserId);
        int dd = Database.getDDPaymentTotal(stUserId);
        int cheque = Database.getChequePaymentTotal(stUserId);

        // Only the five parts decide whether there is data, not the total: for example 0+0+0+0+0
        // shows the message, while a child with just 500 pending still gets the full report.
        if (pending + cash + online + dd + cheque == 0) {
            mainLayout.setVisibility(View.GONE);
            noData.setVisibility(View.VISIBLE);
            // Joins the two messages on separate lines of the one text view.
            noData.setText(getResources().getString(R.string.no_fee_assign) + "\n" + getResources().getString(R.string.contact_school_admin));
            return;
        }
        // Both visibilities are set so the screen is correct whatever the layout's starting state.
        mainLayout.setVisibility(View.VISIBLE);
        noData.setVisibility(View.GONE);

        ((TextView) findViewById(R.id.tv_student)).setText(Edusense.childData.getFullName());
        ((TextView) findViewById(R.id.tv_total)).setText(String.valueOf(total));
        ((TextView) findViewById(R.id.tv_pending)).setText(String.valueOf(pending));
        ((TextView) findViewById(R.id.tv_cash)).setText(String.valueOf(cash));
        ((TextView) findViewById(R.id.tv_online)).setText(String.valueOf(online));
        ((TextView) findViewById(R.id.tv_dd)).setText(String.valueOf(dd));
        ((TextView) findViewById(R.id.tv_cheque)).setText(String.valueOf(cheque));

        FrameLayout chartHolder = (FrameLayout) findViewById(R.id.chart_holder);
        // Keeps the holder to one chart if initData runs again.
        chartHolder.removeAllViews();
        // The amounts are passed in the same order as the swatches above (pending, cash, online,
        // DD, cheque), and the chart fills the holder.
        chartHolder.addView(new FeePaiChart(this, pending, cash, online, dd, cheque),
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen with the slide-back animation; every other item
        // goes to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.slide_out_right, R.anim.slide_in_right);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
