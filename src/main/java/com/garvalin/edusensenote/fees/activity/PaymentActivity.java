/*
 * Works in two stages inside one container. The mode-selection binding is added there as a plain
 * view. The chosen mode's fragment is then placed in the same container while the binding's root
 * is hidden, and the pay button, hidden until then, is shown. Back and Up both go through
 * onBackPressed: from a mode page they return to the selection, and from the selection they leave.
 * pay checks the page's input, hands the amount and the fee details to the EBS SDK, then finishes.
 * BottomSheet.bankName is a static shared with the net banking page and is cleared each time that
 * page opens.
 */
package com.garvalin.edusensenote.fees.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.ebs.android.sdk.EBSPayment;
import com.ebs.android.sdk.PaymentRequest;
import com.garvalin.edusensenote.Edusense;
import com.garvalin.edusensenote.R;
import com.garvalin.edusensenote.SuperActivity;
import com.garvalin.edusensenote.database.Database;
import com.garvalin.edusensenote.databinding.ActivityPaymentModeSelectionBinding;
import com.garvalin.edusensenote.fees.fragments.DebitCreditCard;
import com.garvalin.edusensenote.fees.fragments.FragmentNetBanking;
import com.garvalin.edusensenote.welcome.activity.WebViewActivity;
import com.garvalin.edusensenote.widgets.BottomSheet;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Pays an amount (extra "totalAmount", a number or its text) online: first the payment mode is
 * chosen (debit card, credit card or net banking) and the terms confirmed, then the card or bank
 * is entered in the mode's page, then the payment gateway (EBS SDK) is started with the fee
 * details (extra "feesDetails", the JSON of the selected fees; built from the current child when
 * absent) under the custom post value "data". The gateway's answer reaches TransactionDetails as
 * the extra "payment_id".
 */
public class PaymentActivity extends SuperActivity {

    /**
     * These names also become the action bar title while a mode page is shown.
     */
    static final String MODE_DEBIT_CARD = "Debit Card", MODE_CREDIT_CARD = "Credit Card", MODE_NET_BANKING = "Net Banking";

    ActivityPaymentModeSelectionBinding binding;
    FrameLayout container;
    Button btnPay;
    ActionBar actionBar;
    String totalAmount;
    String feesDetails;
    String paymentMode;
    /**
     * Null while the selection is shown; onBackPressed uses this to decide whether to go back a
     * stage or leave.
     */
    Fragment modeFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getResources().getString(R.string.payment_mode));
        }

        // get() accepts an extra of any type; String.valueOf turns an int 1250 into "1250" and a
        // double 1250.5 into "1250.5". When the extra or all extras are missing, the amount is
        // "0".
        Object amount = getIntent().getExtras() == null ? null : getIntent().getExtras().get("totalAmount");
        totalAmount = amount == null ? "0" : String.valueOf(amount);
        feesDetails = getIntent().getStringExtra("feesDetails");
        if (feesDetails == null) {
            feesDetails = defaultFeesDetails();
        }

        container = (FrameLayout) findViewById(R.id.payment_container);
        btnPay = (Button) findViewById(R.id.btn_pay);
        // Inflated without attaching and then added once by hand. A later fragment replace into
        // this container swaps fragments only and leaves this view in place, so the view is hidden
        // and shown instead.
        binding = ActivityPaymentModeSelectionBinding.inflate(getLayoutInflater(), container, false);
        container.addView(binding.getRoot());
        initModeSelection();

        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pay();
            }
        });
    }

    /**
     * The amount without gateway charges (none are added), and the payment modes as a single
     * choice.
     */
    private void initModeSelection() {
        // The transaction charge is fixed at "0", so the amount with tax always equals
        // totalAmount.
        binding.tvFeeAmount.setText(totalAmount);
        binding.tvFeeTransactionAmount.setText("0");
        binding.tvFeeAmountWithTax.setText(totalAmount);

        // The checkboxes act as a single choice: checking one unchecks the others. Unchecking a
        // box calls the listeners with false, which do nothing, so there is no loop. All three can
        // still end up unchecked.
        final CheckBox[] modes = {binding.cbDebitCredit, binding.cbCreditCard, binding.cbNetBanking};
        for (final CheckBox mode : modes) {
            mode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                    if (checked) {
                        for (CheckBox other : modes) {
                            if (other != mode) {
                                other.setChecked(false);
                            }
                        }
                    }
                }
            });
        }
        binding.tvTermsAndCondition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(PaymentActivity.this, WebViewActivity.class));
            }
        });
        binding.btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first checked box in this order decides the mode; the listeners above keep
                // at most one checked.
                String mode = null;
                if (binding.cbDebitCredit.isChecked()) {
                    mode = MODE_DEBIT_CARD;
                } else if (binding.cbCreditCard.isChecked()) {
                    mode = MODE_CREDIT_CARD;
                } else if (binding.cbNetBanking.isChecked()) {
                    mode = MODE_NET_BANKING;
                }
                // A payment mode is checked before the terms, so only one message shows at a time.
                if (mode == null) {
                    Toast.makeText(PaymentActivity.this, "Select a payment mode", Toast.LENGTH_SHORT).show();
                } else if (!binding.cbReadTermAndCondition.isChecked()) {
                    Toast.makeText(PaymentActivity.this, "Please accept the terms and conditions", Toast.LENGTH_SHORT).show();
                } else {
                    showModePage(mode);
                }
            }
        });
    }

    /**
     * Card details for the card modes, the bank choice for net banking.
     */
    private void showModePage(String mode) {
        paymentMode = mode;
        if (mode.equals(MODE_NET_BANKING)) {
            // Cleared so that a bank chosen on an earlier visit to this page does not count; pay
            // needs a new choice.
            BottomSheet.bankName = "";
            modeFragment = FragmentNetBanking.newInstance(this, totalAmount);
        } else {
            // Both card modes use the same card page; paymentMode records which one was chosen.
            modeFragment = DebitCreditCard.newInstance();
        }
        binding.getRoot().setVisibility(View.GONE);
        getSupportFragmentManager().beginTransaction().replace(R.id.payment_container, modeFragment).commit();
        // For example, an amount of "1250" gives the label "Pay 1250".
        btnPay.setText("Pay " + totalAmount);
        btnPay.setVisibility(View.VISIBLE);
        if (actionBar != null) {
            actionBar.setTitle(mode);
        }
    }

    private void showModeSelection() {
        if (modeFragment != null) {
            // The fragment is removed and the field is cleared, so the next back press leaves the
            // activity.
            getSupportFragmentManager().beginTransaction().remove(modeFragment).commit();
            modeFragment = null;
        }
        binding.getRoot().setVisibility(View.VISIBLE);
        btnPay.setVisibility(View.GONE);
        if (actionBar != null) {
            actionBar.setTitle(getResources().getString(R.string.payment_mode));
        }
    }

    private void pay() {
        // A card page counts as valid when DebitCardData returns data; any other page (net
        // banking) needs a bank in BottomSheet.bankName.
        if (modeFragment instanceof DebitCreditCard) {
            // Shows its own message when a field is empty.
            if (((DebitCreditCard) modeFragment).DebitCardData() == null) {
                return;
            }
        } else if (BottomSheet.bankName == null || BottomSheet.bankName.equals("")) {
            Toast.makeText(this, "Select your bank", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            ArrayList<HashMap<String, String>> customPostValues = new ArrayList<>();
            HashMap<String, String> data = new HashMap<>();
            data.put("data", feesDetails);
            customPostValues.add(data);
            PaymentRequest.getInstance().setCustomPostValues(customPostValues);
            // The custom post values are set on the PaymentRequest singleton before pay is called.
            // The activity then finishes, so coming back from the gateway does not return to this
            // screen.
            EBSPayment.pay(this, totalAmount, TransactionDetails.class.getName());
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, getResources().getString(R.string.payment_service_not_activated), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Fee details of a payment started with an amount only (a fee reminder or note): no single
     * fees, the current child and the amount.
     */
    private String defaultFeesDetails() {
        // Built in two separate try blocks, so a failure in the first (for example, reading the
        // preferences) still lets the amounts be written. An amount of "1250" gives feeAmount and
        // totalFeesAmount "1250" and lateFeeAmount "0".
        JSONObject details = new JSONObject();
        try {
            details.put("FeesDetails", new JSONArray());
            if (Edusense.childData != null) {
                details.put("stUserId", Edusense.childData.getId());
                details.put("batchId", Edusense.childData.getBatchId());
                details.put("schoolId", Edusense.childData.getSchoolId());
            }
            // Added even when there is no child data.
            details.put("pUserId", Database.getPref().getUserId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            details.put("feeAmount", totalAmount);
            details.put("lateFeeAmount", "0");
            details.put("totalFeesAmount", totalAmount);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return details.toString();
    }

    @Override
    public void onBackPressed() {
        // A back press while a mode page is shown only returns to the mode selection.
        if (modeFragment != null) {
            showModeSelection();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up goes through onBackPressed, so it takes the same two steps as the back button.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
