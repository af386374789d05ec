/*
 * onCreate reads the amounts and the fee details from the intent, shows the three amounts, and
 * keeps the accept button disabled until the checkbox is ticked. Accepting starts PaymentActivity
 * with the total and the unchanged fee details, then finishes this screen. Declining only finishes
 * it. The fields carry the intent values from onCreate to the click handlers.
 */
package com.garvalin.edusensenote.fees.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.garvalin.edusensenote.R;
import com.garvalin.edusensenote.SuperActivity;

/**
 * Terms of online fee payment, shown after the selected pending fees were validated with the
 * server (FragmentPendingFee): the amounts (extras "feesAmount", "latefeeAmount", "totalAmount")
 * and the terms. Accepting goes on to PaymentActivity with the total and the fee details (extra
 * "feesDetails", the JSON sent to validateOnlineFees); declining goes back.
 */
public class TermsAndCondition extends SuperActivity {

    /**
     * Whole-number amounts exactly as received in the extras.
     */
    int feesAmount, latefeeAmount, totalAmount;
    /**
     * Passed on to PaymentActivity untouched; it is null if the extra was not sent.
     */
    String feesDetails;
    /**
     * Kept as a field because the checkbox listener enables and disables it.
     */
    Button btnAccept;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_and_condition);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("Terms and conditions");
        }

        Intent intent = getIntent();
        // A missing fee or late-fee extra reads as 0.
        feesAmount = intent.getIntExtra("feesAmount", 0);
        latefeeAmount = intent.getIntExtra("latefeeAmount", 0);
        // A missing total falls back to the sum, for example 1200 fees plus 100 late fee gives
        // 1300; a total that was sent is used as given.
        totalAmount = intent.getIntExtra("totalAmount", feesAmount + latefeeAmount);
        feesDetails = intent.getStringExtra("feesDetails");

        ((TextView) findViewById(R.id.tv_fees_amount)).setText(String.valueOf(feesAmount));
        ((TextView) findViewById(R.id.tv_late_fee)).setText(String.valueOf(latefeeAmount));
        ((TextView) findViewById(R.id.tv_total_amount)).setText(String.valueOf(totalAmount));

        btnAccept = (Button) findViewById(R.id.btn_accept);
        // Starts disabled, and unticking the box disables it again.
        btnAccept.setEnabled(false);
        CheckBox cbAccept = (CheckBox) findViewById(R.id.cb_accept);
        cbAccept.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                btnAccept.setEnabled(checked);
            }
        });
        btnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent payment = new Intent(TermsAndCondition.this, PaymentActivity.class);
                // Only the total and the details go on; the fee and late-fee split is not
                // forwarded.
                payment.putExtra("totalAmount", totalAmount);
                payment.putExtra("feesDetails", feesDetails);
                startActivity(payment);
                // Finishing removes the terms from the back stack, so going back from payment
                // skips this screen.
                finish();
            }
        });
        findViewById(R.id.btn_decline).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Declining closes the screen without the custom animation the up arrow uses.
                finish();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.slide_out_right, R.anim.slide_in_right);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
