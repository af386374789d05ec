/*
 * Splash activity that records device identifiers, waits three seconds, then routes the user from
 * stored preferences. A user with a token and identity id goes to the home screen or a welcome
 * flow, depending on Cognito data and the welcome flag; anyone else goes to GettingStarted. The
 * preference object is loaded in onResume, not onCreate, and the timer task reads it later from
 * the timer's own thread. After routing a signed-in user, InitialTask starts the sync service when
 * the user dataset holds records.
 */
package com.garvalin.edusensenote;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;

import com.tordelia.edusenselibrary.model.UserPref;
import com.garvalin.edusensenote.data.Config;
import com.garvalin.edusensenote.data.ConstantMumbai;
import com.garvalin.edusensenote.data.DatasetUser;
import com.garvalin.edusensenote.database.Database;
import com.garvalin.edusensenote.home.activity.HomeActivity;
import com.garvalin.edusensenote.services.internal.SyncService;
import com.garvalin.edusensenote.utils.Tools;
import com.garvalin.edusensenote.welcome.activity.GettingStarted;
import com.garvalin.edusensenote.welcome.activity.WelcomeFlowNew;

import java.util.Timer;
import java.util.TimerTask;

public class SplashScreen extends SuperActivity {

    private static String TAG = SplashScreen.class.getSimpleName();

    Activity activity;
    UserPref userPref;
    Intent intent;
    /**
     * Kept as a field so that onDestroy can cancel the pending routing task.
     */
    Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splashscreen);

        activity = this;

        initCheckPermission();
    }

    /**
     * Stores the Android ID and the telephony device id in static fields of Edusense. A failure is
     * printed and ignored.
     */
    @SuppressLint({"HardwareIds", "MissingPermission"})
    private void initDeviceConfig() {
        try {
            // androidId is read first, so it is kept even if getDeviceId throws.
            Edusense.androidId = Settings.Secure.getString(
                    getContentResolver(), Settings.Secure.ANDROID_ID);
            final TelephonyManager tm = (TelephonyManager) getBaseContext().getSystemService(
                    Context.TELEPHONY_SERVICE);
            Edusense.deviceId = tm.getDeviceId();
        }
        catch (Exception ex){
           ex.printStackTrace();
        }
    }

    /**
     * Runs device setup and schedules routing straight away; it does not ask for any runtime
     * permission itself.
     */
    private void initCheckPermission() {
        initDeviceConfig();
        initAppLoad();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case Config.REQUEST_PHONE_STATE_PERMISSION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    initDeviceConfig();
                    initAppLoad();
                } else {
                    // After a denial, routing goes ahead only when the system would show a
                    // rationale; otherwise neither setup nor routing runs from this callback.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(SplashScreen.this, permissions[0])) {
                        initAppLoad();
                    }
                }
                break;
            }

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
    /**
     * Timer runs the task once on its own background thread, not on the UI thread.
     */
    private void initAppLoad() {
        try {
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    DatasetUser.setProfile();
                    // Both the token and the identity id must be non-null to treat the user as
                    // signed in.
                    if (userPref.getToken() != null && userPref.getIdentityId() != null) {
                        // Only edusenseUser and none start an activity; any other value starts
                        // none, though InitialTask still runs below.
                        switch (DatasetUser.getCognitoData()){
                            case "edusenseUser" : {
                                ConstantMumbai.setDefaultUser();
                                // With the welcome flag set, a default user equal to DeletedUser
                                // is sent back to the welcome flow, and any other user has the
                                // stored language applied before HomeActivity opens. With the flag
                                // unset, WelcomeFlowNew opens with the welcomeScreen action.
                                if (userPref.getWelcomeScreen()) {

                                    if (Edusense.defaultUser.equals("DeletedUser")) {
                                        startActivity(new Intent(SplashScreen.this, WelcomeFlowNew.class));
                                        finish();
                                    }
                                    else {
                                            Tools.changeLang(userPref.getLanguageCode(), getBaseContext());
                                        startActivity(new Intent(SplashScreen.this, HomeActivity.class));
                                        finish();
                                    }
                                } else {
                                    intent = new Intent(SplashScreen.this, WelcomeFlowNew.class);
                                    intent.setAction("welcomeScreen");
                                    startActivity(intent);
                                    finish();
                                }
                                break;
                            }
                            case "none" : {
                                startActivity(new Intent(SplashScreen.this, GettingStarted.class));
                                finish();
                            }
                        }

                        // Runs after every branch of the switch above, once the chosen activity
                        // has been started.
                        InitialTask initialTask=new InitialTask();
                        initialTask.execute();
                    } else {
                        startActivity(new Intent(SplashScreen.this, GettingStarted.class));
                        finish();
                    }
                }
            };
            timer = new Timer();
            // The 3000 ms delay keeps the splash visible. The timer is cancelled when the activity
            // is destroyed.
            timer.schedule(timerTask, 3000);
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Reloads the preferences on each resume, which also supplies userPref to the timer
            // task. When no registration id is stored yet, Tools.gcmRegistrationId is called.
            userPref=Database.getPref();
            if (userPref!=null) {
                if (userPref.getRegistrationId() == null)
                    Tools.gcmRegistrationId(this);
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    private class InitialTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPostExecute(Void aVoid) {

        }

        @Override
        protected Void doInBackground(Void... params) {

            // Sync starts only when the preferences are loaded and the user dataset has at least
            // one record.
            if (userPref!=null && DatasetUser.getDataset().getAllRecords().size()!=0){
                SyncService.startService(Edusense.getInstance());
            }
            return null;
        }
    }
}
