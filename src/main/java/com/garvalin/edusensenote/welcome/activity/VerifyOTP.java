/*
 * Runs phone-number verification by one-time code. On creation it reads the phone number and dial
 * code from the launching intent, checks SMS read permission, and asks CommonFunc.getOtpData to
 * send a code, with this activity as listener. A successful send starts a three-minute countdown;
 * a typed or SMS-delivered code can be submitted only during it, and resend appears when it ends.
 * A verified code leads to a "verifiedUser" server call whose user id, token and identity id go
 * into Constants and UserPref before SyncService starts. Sync broadcasts then either open
 * WelcomeFlowNew or clear the stored user; views and flags are static so the static recivedSms and
 * checkOtp reach them.
 */
package com.garvalin.edusensenote.welcome.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.tordelia.edusenselibrary.basic.Constants;
import com.tordelia.edusenselibrary.ilmPreference.KlanderPreference;
import com.tordelia.edusenselibrary.ilminterface.AsyncTaskListener;
import com.tordelia.edusenselibrary.model.UserPref;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.garvalin.edusensenote.Edusense;
import com.garvalin.edusensenote.R;
import com.garvalin.edusensenote.SuperActivity;
import com.garvalin.edusensenote.data.CommonFunc;
import com.garvalin.edusensenote.data.Constant;
import com.garvalin.edusensenote.data.ConstantMumbai;
import com.garvalin.edusensenote.data.DatasetUser;
import com.garvalin.edusensenote.database.Database;
import com.garvalin.edusensenote.services.internal.SyncService;
import com.garvalin.edusensenote.utils.DateFormater;
import com.garvalin.edusensenote.utils.Tools;

import org.json.JSONObject;

import java.util.Locale;

import otp.VerificationListener;

import garvalin.com.materialedusense.loader.CircleProgressBar;
import garvalin.com.materialedusense.roboto.RobotoTextView;

/**
 * Passed as the listener to CommonFunc's OTP and server requests; OTP replies arrive in
 * onInitiated, onVerified and the failure methods, server replies in onTaskComplete and
 * onTaskFailed.
 */
public class VerifyOTP extends SuperActivity implements VerificationListener,AsyncTaskListener {

    /**
     * Kept so it can be cancelled on OTP_EXPIRED and in onDestroy.
     */
    CountDownTimer countDownTimer;
    /**
     * These static references are overwritten by each new instance in onCreate and initView, so
     * static code always sees the latest created screen.
     */
    static Context mContext;
    static Activity activity;
    static RobotoTextView otp_timer;
    static Button btn_validate, btn_resend;
    static MaterialEditText txt_otp;
    static FrameLayout frame_layout;
    static RobotoTextView txt_load_msg;
    static CircleProgressBar progressBar;
    UserPref userPref;

    static Handler handler;
    /**
     * True only while the countdown runs; checkOtp ignores every submission while it is false,
     * until a successful send restarts the timer.
     */
    static boolean isTimer;
    /**
     * Set in onStart and cleared in onStop; the broadcast receiver drops messages while it is
     * false.
     */
    private boolean isActive = false;
    static String TAG = VerifyOTP.class.getSimpleName();


    private static final String sender = "EdNote";
    private static final String auth_key = "YOUR_OTP_AUTH_KEY";
    /**
     * Shared click guard for both buttons: SubmitButton acts only while count <= 0 and then raises
     * it to 1, so every path that ends a request (a response, a failure, a text edit or expiry)
     * must reset it to 0 or both buttons stay inert.
     */
    static int count = 0;
    static LinearLayout main_layout;
    /**
     * Filled from the intent extras "phonenumber" and "code"; reused by the verify request and
     * saved into UserPref when the "cognitotrue" status arrives.
     */
    static String phoneNumberCheck, countryCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.verify_otp);
        // activity and mContext are assigned before anything else because the button helpers and
        // the static checkOtp read them.
        activity=this;
        mContext = this;
        initView();
        eventListener();
        handler = new Handler();
        // Sends the first code request at once; no countdown runs until onInitiated reports
        // success.
        initiateVerification();
    }


    private void initView() {
        txt_otp = (MaterialEditText) findViewById(R.id.txt_otp);
        btn_validate = (Button) findViewById(R.id.btn_verify_otp);
        btn_resend = (Button) findViewById(R.id.resend_otp);
        otp_timer = (RobotoTextView) findViewById(R.id.otp_timer);
        progressBar = (CircleProgressBar) findViewById(R.id.loadingpanel);
        frame_layout = (FrameLayout) findViewById(R.id.loader_layout);
        txt_load_msg = (RobotoTextView) findViewById(R.id.txt_load_msg);
        main_layout = (LinearLayout) findViewById(R.id.main_layout);

        btn_validate.setOnClickListener(new SubmitButton());
        btn_resend.setOnClickListener(new SubmitButton());

    }

    /**
     * Hides and disables resend, sets isTimer, and starts a 180000 ms countdown that ticks every
     * 1000 ms, showing the remaining time on each tick and calling timerFinish at the end.
     */
    private void initTimer() {
        otp_timer.setVisibility(View.VISIBLE);
        btn_resend.setVisibility(View.GONE);
        btn_resend.setClickable(false);
        btn_resend.setEnabled(false);
        isTimer = true;

        try {
            countDownTimer = new CountDownTimer(180000, 1000) { //3 minute countdown timer
                public void onTick(long millisUntilFinished) {
                    otp_timer.setText(DateFormater.getTimeDuration(millisUntilFinished));

                }

                public void onFinish() {
                    timerFinish();
                }
            };

            countDownTimer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Shared by natural expiry and the OTP_EXPIRED failure: clearing isTimer blocks further
     * submissions, while resend becomes visible and usable and the click guard is reopened.
     */
    private void timerFinish() {
        count = 0;
        isTimer = false;

        buttonStatusEnable();
        otp_timer.setVisibility(View.GONE);
        btn_validate.setVisibility(View.VISIBLE);
        btn_validate.setEnabled(true);
        btn_resend.setVisibility(View.VISIBLE);
        btn_resend.setClickable(true);
        btn_resend.setEnabled(true);
    }

    private void eventListener() {

        // Any edit reopens the click guard, and the validate button follows whether the field
        // holds text.
        txt_otp.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                count = 0;
                if (s.length() > 0) {
                    buttonStatusEnable();
                } else {
                    buttonStatusDisable();
                }
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            // The count parameter here shadows the static guard and is the number of characters
            // just inserted. Deleting one character from "123" gives 0 and disables the button;
            // afterTextChanged then sees length 2 and enables it again.
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                if (count > 0) {
                    buttonStatusEnable();
                } else {
                    buttonStatusDisable();
                }
            }
        });

    }

    private void initiateVerification() {
        initiateVerification(false);
    }

    /**
     * Get details from the intent
     * and start OTP call
     */
    void initiateVerification(boolean skipPermissionCheck) {

        Intent intent = getIntent();
        if (intent != null) {
            phoneNumberCheck = intent.getStringExtra("phonenumber");
            countryCode = intent.getStringExtra("code");
            createVerification(phoneNumberCheck, skipPermissionCheck, countryCode);
        }
    }

    /**
     * Send Otp to Specific number of country Code
     *
     * @param phoneNumber          Phone no.
     * @param skipPermissionCheck  Check Permission if manually cancelled permission
     * @param countryCode          Dial code of the phone no.
     */
    void createVerification(String phoneNumber, boolean skipPermissionCheck, String countryCode) {
        // When skipPermissionCheck is false and READ_SMS is not granted, this only asks for the
        // permission; the code is then sent from onRequestPermissionsResult.
        try {
            if ((skipPermissionCheck) ||
                    (ContextCompat
                            .checkSelfPermission(this, Manifest.permission.READ_SMS) ==
                            PackageManager.PERMISSION_GRANTED)) {
                // "getOtp" selects the send action; the code argument is null because no code
                // exists yet.
                CommonFunc.getOtpData("getOtp", phoneNumber, countryCode, null, this);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_SMS}, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The request code is not checked. Granted or denied, verification then proceeds with the
        // permission check skipped, so the code is still sent. A denial only means the code is
        // typed by hand; the explanatory toast appears only when the system reports that a
        // rationale should be shown.
        if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            if (permissions.length > 0 && ActivityCompat
                    .shouldShowRequestPermissionRationale(this, permissions[0])) {
                Toast.makeText(this,
                        "This application needs permission to read your SMS to automatically verify your phone, you may disable the permission once you have been verified.",
                        Toast.LENGTH_LONG).show();
            }
        }
        initiateVerificationAndSuppressPermissionCheck();
    }

    void initiateVerificationAndSuppressPermissionCheck() {
        initiateVerification(true);
    }


    /**
     * Does nothing unless the countdown is running. Without a network it reopens the guard and
     * shows a snackbar. A code shorter than 4 characters gets a field error and the guard reopens
     * after 2000 ms. Otherwise the keyboard is hidden and, 500 ms later, the loader is shown and
     * "verifyOtp" is sent with the typed code. On that path the guard stays closed until a
     * response handler resets it.
     */
    private static void checkOtp() {
        if (isTimer) {
            if (Tools.isNetworkAvailable(mContext)) {
                if (txt_otp.getText().toString().length() < 4) {

                    txt_otp.setError("Please provide valid otp");
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            count = 0;
                        }
                    }, 2000);

                } else {
                    Tools.hideKeyboard(activity);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            frame_layout.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.VISIBLE);
                            txt_load_msg.setText("");
                            txt_load_msg.setText(R.string.validateOtp_msg);
                            // activity holds the latest instance, which implements
                            // VerificationListener, so the reply returns to this screen.
                            CommonFunc.getOtpData("verifyOtp", phoneNumberCheck, countryCode, txt_otp.getText().toString(), (VerificationListener) activity);

                        }
                    }, 500);
                }
            } else {
                count = 0;
                Constant.showSnackBar(main_layout, "Internet");
            }
        }
    }

    /**
     * With a network, resend is disabled and the loader shown before a new code is requested,
     * permission check skipped. Without one, resend stays usable and the guard is reopened.
     */
    private void resendOtp() {
        if (Tools.isNetworkAvailable(mContext)) {
            btn_resend.setClickable(false);
            btn_resend.setEnabled(false);
            Tools.hideKeyboard(activity);
            txt_otp.setHint(R.string.enterOtp);
            frame_layout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            txt_load_msg.setText("");
            txt_load_msg.setText(R.string.resendOtp_msg);
            initiateVerificationAndSuppressPermissionCheck();
        } else {
            btn_resend.setClickable(true);
            btn_resend.setEnabled(true);
            count = 0;
            Constant.showSnackBar(main_layout, "Internet");
        }
    }

    //on Back Pressed Event
    @Override
    public void onBackPressed() {
        // Back returns to VerifyNumber instead of the previous screen; finish removes this screen
        // from the stack.
        Intent i = new Intent(this, VerifyNumber.class);
        startActivity(i);
        finish();
        overridePendingTransition(R.anim.slide_out_right, R.anim.slide_in_right);
    }

    /**
     * Button Click Events
     */
    private class SubmitButton implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (count <= 0) {
                count++;
                switch (v.getId()) {

                    //verify_otp submit code
                    case R.id.btn_verify_otp:
                        checkOtp();
                        break;
                    //resend_otp submit code
                    case R.id.resend_otp:

                        resendOtp();
                        break;

                }


            }
        }

    }

    /**
     * Load Dataset from AWS Cognito
     */
    private void checkDatasetUser() {
        DatasetUser.setProfile();
        if (Edusense.profileM == null) {
            Constants.USER_ID = "";
            Constants.TOKEN = "";
            Constants.IDENTITY_ID = "";
            try {
                userPref.setMobileNo("");
                userPref.setDialCode("");
                userPref.setIdentityId(Constants.IDENTITY_ID);
                userPref.setToken(Constants.TOKEN);
                userPref.setUserId(Constants.USER_ID);
                KlanderPreference.clear();
                Database.setUserPref(userPref);
            } catch (Exception e) {
                e.printStackTrace();
            }

            frame_layout.setVisibility(View.GONE);
            Constant.showSnackBar(main_layout, "Network");


        } else {
            ConstantMumbai.setDefaultUser();
            Intent i = new Intent(VerifyOTP.this, WelcomeFlowNew.class);
            i.setAction("welcomeScreen");
            startActivity(i);
            finish();

        }
    }


    /**
     * Only a JSON reply whose "type" is "success" starts the countdown and hides the loader. Any
     * other type, unparsable text or a missing key goes to onInitiationFailed with an empty
     * message, which brings back the resend button.
     */
    public void onInitiated(String response) {
        try {
            JSONObject otpResponse = new JSONObject(response);
            Log.e(TAG, "onInitiatedtttttttttttttt: "+otpResponse.toString() );
            if (otpResponse.getString("type").equals("success")) {

                Log.e(TAG, "onInitiated: " );
                count = 0;
                initTimer();
                buttonStatusEnable();
                frame_layout.setVisibility(View.GONE);
            } else {
                count = 0;
                onInitiationFailed(new Exception(""));
            }
        } catch (Exception e) {
            e.printStackTrace();
            count = 0;
            onInitiationFailed(new Exception(""));
        }

    }


    /**
     * In both branches the loader is hidden and a snackbar shown. The key-hash error and the empty
     * message also hide the timer, enable resend and grey out validate. Any other message leaves
     * timer and resend as they are.
     */
    public void onInitiationFailed(Exception exception) {
        Log.d(TAG, "parama = " + exception.getMessage());
        String message = exception.getMessage();
        switch (message) { // Checking Other App Error
            case "INVALID_KEY_HASH_OR_PACKAGE_NAME_OR_APP_NOT_EXIST":
                otp_timer.setVisibility(View.GONE);
                btn_resend.setVisibility(View.VISIBLE);
                btn_resend.setClickable(true);
                btn_resend.setEnabled(true);
                buttonStatusDisable();
                frame_layout.setVisibility(View.GONE);
                Constant.showSnackBar(main_layout, "OtpError");
                break;
            default:
                if(message.equals("")){
                    otp_timer.setVisibility(View.GONE);
                    btn_resend.setVisibility(View.VISIBLE);
                    btn_resend.setClickable(true);
                    btn_resend.setEnabled(true);
                    buttonStatusDisable();
                }
                frame_layout.setVisibility(View.GONE);
                Constant.showSnackBar(main_layout, "Network");
                break;

        }

    }


    /**
     * "success" moves on to registering the user. An "error" with message "otp_not_verified" asks
     * for a new code, and any other reply shows the generic code error; both failures reopen the
     * guard and hide the loader. A parse failure is only logged, so the loader and guard keep
     * their current state.
     */
    public void onVerified(String response) {
        try {

            JSONObject otpVerify = new JSONObject(response);
            Log.e(TAG, "onVerified: "+otpVerify.toString() );
            if (otpVerify.getString("type").equals("success")) {

                createData();

            }
            else if (otpVerify.getString("type").equals("error")
                    && otpVerify.getString("message").equals("otp_not_verified")) {
                count = 0;
                frame_layout.setVisibility(View.GONE);
                buttonStatusEnable();
                txt_otp.setPrimaryColor(ContextCompat.getColor(getApplicationContext(),R.color.red_ec));
                txt_otp.setError("Please generate new otp by clicking on resend button");
            }else{
                count = 0;
                frame_layout.setVisibility(View.GONE);
                buttonStatusEnable();
                txt_otp.setPrimaryColor(ContextCompat.getColor(getApplicationContext(),R.color.red_ec));
                txt_otp.setError(getResources().getString(R.string.otp_error_msg));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //If Otp Verify SuccessFully add user using userId and mobile no
    private void createData() {
        // Re-reads the phone number and dial code, loads UserPref (later updated by
        // onTaskComplete), and sends its registration id as deviceId in the "verifiedUser"
        // request. Without a network it re-enables validate and hides the loader instead.
        if (Tools.isNetworkAvailable(this)) {
            Intent intent = getIntent();
            if (intent != null) {
                phoneNumberCheck = intent.getStringExtra("phonenumber");
                countryCode = intent.getStringExtra("code");
            }

            new com.tordelia.edusenselibrary.basic.Enum(com.tordelia.edusenselibrary.basic.Enum.Request.POST);
            JSONObject json = new JSONObject();
            try {
                userPref = Database.getPref();
                json.put("dialCode", countryCode);
                json.put("contactNo", phoneNumberCheck);
                json.put("deviceId", userPref.getRegistrationId());
                json.put("deviceType", "Android");
                json.put("terms", true);
                json.put("appVersion", Tools.getAppVersion());
                json.put("unique_id", Tools.getAndroidID());
                json.put("modelName", Tools.getmodelName());
                CommonFunc.getServerData("verifiedUser", json.toString(), this);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {

            buttonStatusEnable();
            frame_layout.setVisibility(View.GONE);
            Constant.showSnackBar(main_layout, "Network");
        }

    }

    /**
     * OTP_INVALID marks the field in red with the code error. OTP_EXPIRED cancels the countdown
     * before timerFinish so no further tick or finish call follows, then offers resend. Any other
     * message is shown as a network error.
     */
    public void onVerificationFailed(Exception exception) {
        count = 0;

        String message = exception.getMessage();
        switch (message) { // Checking OTP Data is valid or invalid

            case "OTP_INVALID":
                buttonStatusEnable();
                frame_layout.setVisibility(View.GONE);
                txt_otp.setPrimaryColor(getResources().getColor(R.color.red_ec));
                txt_otp.setError(getResources().getString(R.string.otp_error_msg));
                break;
            case "OTP_EXPIRED":
                if (countDownTimer != null)
                    countDownTimer.cancel();
                frame_layout.setVisibility(View.GONE);
                Constant.showSnackBar(main_layout, "OtpExpire");
                timerFinish();
                break;
            default:
                buttonStatusEnable();
                frame_layout.setVisibility(View.GONE);
                Constant.showSnackBar(main_layout, "Network");
                break;

        }

    }

    //Api Response result
    @Override
    public void onTaskComplete(String result) {
        try {
            JSONObject otpResult =new JSONObject(result);

            // Boolean.valueOf treats only "true", ignoring case, as success; any other msgType,
            // including "false", goes to showTaskError.
            if (Boolean.valueOf(otpResult.getString("msgType"))) {
                switch (otpResult.getString("function")){
                    // Only the "verifiedUser" reply is handled; other function names are ignored.
                    // The ids are stored in Constants and UserPref, the progress message is shown,
                    // and SyncService is started. Further progress then arrives as
                    // "garvalin.edusense.note.syncing" broadcasts.
                    case "verifiedUser":

                        Constants.USER_ID = otpResult.getString("userId");
                        Constants.TOKEN = otpResult.getJSONObject("data").getString("token");
                        Constants.IDENTITY_ID = otpResult.getJSONObject("data").getString("identityId");
                        userPref.setDeviceActive(Boolean.parseBoolean(otpResult.getString("DeviceActive")));
                        Database.setUserPref(userPref);
                        // View changes go through runOnUiThread so they run on the main thread
                        // whichever thread delivers the result.
                        runOnUiThread(new Runnable(){
                            public void run() {
                                frame_layout.setVisibility(View.VISIBLE);
                                txt_load_msg.setText("");
                                txt_load_msg.setText(getResources().getString(R.string.upgrading_profile));
                            }
                        });

                        SyncService.startService(Edusense.getInstance());
                        break;

                }
            } else {
                showTaskError();
            }
        } catch (Exception e) {
            e.printStackTrace();
            showTaskError();
        }

    }

    /**
     * Sends negative and unparsable server results into onTaskFailed on the main thread.
     */
    private void showTaskError() {
        runOnUiThread(new Runnable() {
            public void run() {
                onTaskFailed(null);
            }
        });
    }

    @Override
    public void onTaskFailed(Exception e) {
        count = 0;
        buttonStatusEnable();
        frame_layout.setVisibility(View.GONE);
        Constant.showSnackBar(main_layout, "Network");

    }

    //Catch Received SMS
    //Received Otp in code variable fill into editText
    //After that check Otp for Valid user or not
    public static void recivedSms(int code) {

        // The code has four digits; as a number it lost any leading zero, which is put back here.
        String otp = String.format(Locale.ROOT, "%04d", code);
        // Setting the text fires the watcher, which reopens the guard; checkOtp is then called
        // directly, so the submission does not pass through the click guard. Codes up to 9999
        // format to exactly four characters and are submitted, for example 42 gives "0042", while
        // a five-digit code is filled in but not submitted.
        txt_otp.setText(otp);
        try {
            if (otp.length() == 4) {
                Tools.hideKeyboard(activity);
                checkOtp();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //Button Enable
    public void buttonStatusEnable() {
        // Also restores validate after each failed request, as well as after text is entered.
        btn_validate.setClickable(true);
        btn_validate.setEnabled(true);
        btn_validate.setTextColor(ContextCompat.getColor(mContext, R.color.colorLightBlue));
        btn_validate.setBackgroundResource(R.drawable.button_shape_active);
    }

    //Button Disable
    public void buttonStatusDisable() {
        btn_validate.setClickable(false);
        btn_validate.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.btntxtgrey));
        btn_validate.setBackgroundResource(R.drawable.button_shape_inactive);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // The receiver is registered only between onResume and onPause, so sync statuses sent
        // while the screen is paused are not received.
        LocalBroadcastManager.getInstance(Edusense.getInstance())
                .unregisterReceiver(mMessageReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(Edusense.getInstance())
                .registerReceiver((mMessageReceiver),
                        new IntentFilter("garvalin.edusense.note.syncing"));
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Opens the receiver's isActive check while the screen is visible.
        isActive = true;

    }

    @Override
    protected void onStop() {
        super.onStop();
        isActive = false;
    }

    @Override
    protected void onDestroy() {
        // Cancelling keeps onFinish from touching the views after the screen is destroyed.
        if (countDownTimer != null)
            countDownTimer.cancel();
        super.onDestroy();
    }



    /**
     * Handling message from other class
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @SuppressLint("SetTextI18n")
        @Override
        public void onReceive(Context context, Intent intent) {
            // Get extra data included in the Intent
            String action = intent.getAction();
            if (isActive) {
                if (action.equals("garvalin.edusense.note.syncing")) {
                    String message = intent.getStringExtra("status");
                    switch (message) {
                        case "Internet":
                            frame_layout.setVisibility(View.GONE);
                            Constant.showSnackBar(main_layout, "Internet");
                            break;
                        case "cognitofail":
                            Constants.USER_ID = "";
                            Constants.TOKEN = "";
                            Constants.IDENTITY_ID = "";
                            frame_layout.setVisibility(View.GONE);
                            Constant.showSnackBar(main_layout, "Network");
                            break;
                        case "cognitotrue":

                            try {
                                userPref = Database.getPref();
                                userPref.setMobileNo(phoneNumberCheck);
                                userPref.setDialCode(countryCode);
                                userPref.setIdentityId(Constants.IDENTITY_ID);
                                userPref.setToken(Constants.TOKEN);
                                userPref.setUserId(Constants.USER_ID);
                                KlanderPreference.setUserID(getApplicationContext(), Constants.USER_ID);
                                Database.setUserPref(userPref);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            break;
                        case "dynamodb":
                            txt_load_msg.setText(getResources().getString(R.string.sync_complete));
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    frame_layout.setVisibility(View.GONE);
                                    checkDatasetUser();
                                }
                            }, 3000);

                            break;
                    }
                }
            }
        }
    };


}
