/*
 * Collects a dial code and mobile number, then hands them to the OTP verification screen. On
 * creation the dial code is prefilled by matching the network country against a bundled country
 * list, and a country picker can overwrite the code and name through its activity result. A text
 * watcher enables submit only while the number field has text. Submit checks connectivity, a
 * non-empty code and a number of at least 7 characters, shows a loader after 500 ms, and after a
 * further 3000 ms starts VerifyOTP and finishes. The hitCount and status fields block repeated
 * submits and repeated picker launches.
 */
package com.garvalin.edusensenote.welcome.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.garvalin.edusensenote.R;
import com.garvalin.edusensenote.SuperActivity;
import com.garvalin.edusensenote.data.Config;
import com.garvalin.edusensenote.data.Constant;
import com.garvalin.edusensenote.utils.Tools;

import java.util.Locale;

import org.json.JSONArray;

import otp.PhoneNumberUtils;

import garvalin.com.materialedusense.loader.CircleProgressBar;
import garvalin.com.materialedusense.roboto.RobotoTextView;

public class VerifyNumber extends SuperActivity {

    /**
     * One builder serves every validation dialog, so each call to setMessage replaces the previous
     * text.
     */
    AlertDialog.Builder alertDialog;

    Button btn_submit;
    LinearLayout select_country;
    RobotoTextView choose_country;
    MaterialEditText mobile_no, country_code;
    String countryName;
    /**
     * Set true in onResume and cleared when the picker opens, so a second tap before this screen
     * resumes does nothing.
     */
    boolean status;
    CircleProgressBar progressBar;
    RobotoTextView txt_load_msg;
    FrameLayout frame_layout;
    /**
     * Zero means a submit tap is accepted. The first tap raises it to 1. Validation failures, no
     * network and onRestart put it back to 0. After a valid submit it stays at 1, so later taps
     * are ignored.
     */
    int hitCount = 0;
    /**
     * Runs the delayed loader and navigation steps. onBackPressed clears its queue.
     */
    Handler mHandler = new Handler();

    static final String TAG = VerifyNumber.class.getSimpleName();
    Context mContext;

    /**
     * Extra keys under which createData passes the typed number and dial code to VerifyOTP.
     */
    public static final String INTENT_PHONENUMBER = "phonenumber";
    public static final String INTENT_COUNTRY_CODE = "code";
    LinearLayout main_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.verify_no);
        mContext = this;
        alertDialog = new AlertDialog.Builder(this);
        this.initView();
        this.initDefaultCountry();
        this.eventListener();
    }

    private void initView() {
        mobile_no = (MaterialEditText) findViewById(R.id.mobile_no);
        country_code = (MaterialEditText) findViewById(R.id.country_code);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        select_country = (LinearLayout) findViewById(R.id.country);
        choose_country = (RobotoTextView) findViewById(R.id.choosecountry);
        main_layout = (LinearLayout) findViewById(R.id.main_layout);
        progressBar = (CircleProgressBar) findViewById(R.id.loadingpanel);
        frame_layout = (FrameLayout) findViewById(R.id.loader_layout);
        txt_load_msg = (RobotoTextView) findViewById(R.id.txt_load_msg);
        // Submit starts disabled until the number field receives text.
        btn_submit.setClickable(false);
        btn_submit.setEnabled(false);
        btn_submit.setOnClickListener(new SubmitButton());
    }

    private void initDefaultCountry() {
        String mCountryIso = PhoneNumberUtils.getDefaultCountryIso(this);
        new Locale("", mCountryIso).getDisplayName();
        String code = getCountry();
        // An empty result leaves the code field blank and the country label and focus unchanged.
        if (code.equals(""))
            country_code.setText("");
        else {
            country_code.setText(code);
            choose_country.setText(countryName);
            mobile_no.requestFocus();
        }
    }

    private void eventListener() {
        mobile_no.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count is the number of characters just inserted, so a deletion gives 0 and
                // disables submit even if text remains. afterTextChanged then re-checks the full
                // length, so the final state follows whether the field is empty.
                if (count > 0) {
                    buttonStatusEnable();
                } else {
                    buttonStatusDisable();
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    buttonStatusEnable();
                } else {
                    buttonStatusDisable();
                }
            }
        });
        //Country Picker
        this.select_country.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (status) {
                    status = false;
                    Intent country = new Intent(getApplicationContext(), CountryCode.class);
                    startActivityForResult(country, Config.ACTIVITY_SELECT_COUNTRYCODE);
                }
            }
        });
    }

    public void buttonStatusEnable() {
        btn_submit.setClickable(true);
        btn_submit.setEnabled(true);
        btn_submit.setTextColor(getResources().getColor(R.color.colorLightBlue));
        btn_submit.setBackgroundResource(R.drawable.button_shape_active);
    }

    public void buttonStatusDisable() {
        this.btn_submit.setClickable(false);
        this.btn_submit.setEnabled(false);
        this.btn_submit.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.btntxtgrey));
        this.btn_submit.setBackgroundResource(R.drawable.button_shape_inactive);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // check if the request code is the one passed to the country picker, here it is 15
        if (null != data && requestCode == Config.ACTIVITY_SELECT_COUNTRYCODE) {
            String country_code1 = data.getStringExtra("countrycode");
            String country_name = data.getStringExtra("countryname");
            country_code.setText(country_code1);
            choose_country.setText(country_name);

        }
    }

    /**
     * Returns the list's "code" for the entry whose "iso2" matches the network country ISO,
     * ignoring case, and stores that entry's name in countryName. With no match it returns the ISO
     * string itself. It returns "" when the network reports no country. Any exception is printed
     * and whatever value was held at that point is returned.
     */
    public String getCountry() {
        String countryCodeValue = "";
        try {
            TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
            countryCodeValue = tm.getNetworkCountryIso();
            if (!countryCodeValue.isEmpty()) {
                JSONArray countryArray = Constant.loadAssetsJson("countryList.json");
                for (int i = 0; i < countryArray.length(); i++) {
                    if (countryArray.getJSONObject(i).getString("iso2").equalsIgnoreCase(countryCodeValue)) {
                        countryName = countryArray.getJSONObject(i).getString("name");
                        countryCodeValue = countryArray.getJSONObject(i).getString("code");
                        break;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return countryCodeValue;
    }

    @Override
    public void onBackPressed() {
        // Drops pending delayed runnables so a scheduled jump to VerifyOTP cannot fire after
        // returning to GettingStarted.
        mHandler.removeCallbacksAndMessages(null);
        this.startActivity(new Intent(this, GettingStarted.class));
        this.finish();
    }

    private class SubmitButton implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (hitCount <= 0) {
                hitCount++;
                switch (v.getId()) {
                    case R.id.btn_submit:
                        // Submit is disabled before validation to block repeat taps. Each failure
                        // branch below re-enables it.
                        btn_submit.setClickable(false);
                        btn_submit.setEnabled(false);
                        Tools.hideKeyboard(VerifyNumber.this);
                        if (Tools.isNetworkAvailable(mContext)) {
                            if (country_code.getText().toString().length() == 0) {
                                // showMessage must run before hitCount is reset, because it only
                                // shows a dialog while hitCount is 1.
                                showMessage("dialCode");
                                hitCount = 0;
                                country_code.setPrimaryColor(getResources()
                                        .getColor(R.color.red_ec));
                                btn_submit.setClickable(true);
                                btn_submit.setEnabled(true);
                            } else if (mobile_no.getText().toString().length() < 7) {
                                showMessage("mobileNo");
                                hitCount = 0;
                                mobile_no.setPrimaryColor(ContextCompat.getColor(getApplicationContext(), R.color.red_ec));
                                btn_submit.setClickable(true);
                                btn_submit.setEnabled(true);
                            } else {
                                // The loader appears 500 ms after the tap, and createData waits a
                                // further 3000 ms, so navigation happens about 3.5 s after submit.
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        frame_layout.setVisibility(View.VISIBLE);
                                        progressBar.setVisibility(View.VISIBLE);
                                        txt_load_msg.setText("");
                                        txt_load_msg.setText(R.string.verify_no);
                                        createData();
                                    }
                                }, 500);
                            }
                        } else {
                            btn_submit.setClickable(true);
                            btn_submit.setEnabled(true);
                            hitCount = 0;
                            Constant.showSnackBar(main_layout, "Internet");
                        }
                        break;
                }
            }
        }
    }

    private void showMessage(String status) {
        // Callers reset hitCount to 0 only after this call, so a dialog appears once per rejected
        // tap.
        if (hitCount == 1) {
            switch (status) {
                case "mobileNo":
                    alertDialog.setMessage("The phone number you enter is incorrect, Enter a valid number ranging between 7-20");
                    break;
                case "dialCode":
                    alertDialog.setMessage("Invalid country code");
                    break;
                default:
                    break;
            }
            alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alertDialog.show();
        }
    }

    private void createData() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //GO to Verify OTP's page
                frame_layout.setVisibility(View.GONE);
                Intent verification = new Intent(VerifyNumber.this, VerifyOTP.class);
                verification.putExtra(INTENT_PHONENUMBER, mobile_no.getText().toString());
                verification.putExtra(INTENT_COUNTRY_CODE, country_code.getText().toString());
                startActivity(verification);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                finish();
            }
        }, 3000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-arms the country picker each time the screen resumes, including after returning from
        // it.
        status = true;
    }

    @Override
    protected void onRestart() {
        // Resetting here allows a new submit after coming back to this screen from another
        // activity.
        hitCount = 0;
        super.onRestart();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // The mask keeps only the high 16 bits, so any code above 0xFFFF, such as 70000, or any
        // negative code other than -1 is rejected. -1 passes because it requests no result.
        if (requestCode != -1 && ((-65536 & requestCode) != 0)) {
            throw new IllegalArgumentException("Can only use lower 16 bits for requestCode");
        }
        super.startActivityForResult(intent, requestCode);
    }
}
