package com.garvalin.edusensenote.utils;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.garvalin.edusensenote.BuildConfig;
import com.garvalin.edusensenote.Edusense;
import com.garvalin.edusensenote.database.Database;
import com.garvalin.edusensenote.xmpp.XmppReconnect;
import com.tordelia.edusenselibrary.model.UserPref;

import java.util.Locale;
import java.util.UUID;

/**
 * Device, language, keyboard and scheduling helpers used across the app.
 */
public class Tools {

    /**
     * Broadcast action that XmppReconnect answers by (re)starting the XMPP connection service.
     */
    private static final String XMPP_RECONNECT = "connect.garvalin.xmpp";

    /**
     * How often the XMPP reconnect broadcast repeats (the platform's shortest repeating alarm).
     */
    private static final long RECONNECT_INTERVAL = 60 * 1000L;

    /**
     * Switches the app's resources to the language code (e.g. "en", "hi"). A null or empty code
     * leaves the language as it is.
     */
    @SuppressWarnings("deprecation")
    public static void changeLang(String code, Context context) {
        if (code == null || code.trim().length() == 0)
            return;
        Locale locale = new Locale(code);
        Locale.setDefault(locale);
        updateLocale(context.getResources(), locale);
        Edusense app = Edusense.getInstance();
        if (app != null && app.getResources() != context.getResources())
            updateLocale(app.getResources(), locale);
    }

    @SuppressWarnings("deprecation")
    private static void updateLocale(Resources res, Locale locale) {
        Configuration config = new Configuration(res.getConfiguration());
        config.setLocale(locale);
        res.updateConfiguration(config, res.getDisplayMetrics());
    }

    /**
     * Makes sure a push registration id is stored in the user preferences. No push client
     * library is part of the app, so the id is made on the device once and kept; the server gets
     * it as the deviceId.
     */
    public static void gcmRegistrationId(Activity activity) {
        try {
            UserPref userPref = Database.getPref();
            if (userPref.getRegistrationId() == null) {
                userPref.setRegisrationId("android-" + UUID.randomUUID().toString());
                Database.setUserPref(userPref);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("deprecation")
    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null)
                return false;
            NetworkInfo info = cm.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static String getAppVersion() {
        return BuildConfig.VERSION_NAME;
    }

    /**
     * The device's Settings.Secure.ANDROID_ID.
     */
    public static String getAndroidID() {
        try {
            return Settings.Secure.getString(Edusense.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
            return Edusense.androidId;
        }
    }

    /**
     * Maker and model, e.g. "Google Pixel 6".
     */
    public static String getmodelName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /**
     * A stable id of this device for the XMPP resource: the telephony device id when the splash
     * screen could read one, otherwise the Android id.
     */
    public static String getUniqueId() {
        if (Edusense.deviceId != null && Edusense.deviceId.length() > 0)
            return Edusense.deviceId;
        String androidId = getAndroidID();
        return androidId != null ? androidId : "unknown";
    }

    public static void hideKeyboard(Activity activity) {
        try {
            View view = activity.getCurrentFocus();
            if (view == null)
                view = activity.getWindow().getDecorView();
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null)
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Schedules the repeating XMPP reconnect broadcast, received by XmppReconnect. The first one
     * fires at once; setting it again replaces the earlier schedule.
     */
    public static void setManager(Context context) {
        try {
            Intent intent = new Intent(context, XmppReconnect.class);
            intent.setAction(XMPP_RECONNECT);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (alarmManager != null)
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), RECONNECT_INTERVAL, pendingIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean validateEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    /**
     * Milliseconds as "mm:ss", e.g. 65000 gives "01:05".
     */
    public static String converMilisecToTimeFormatMMSS(long millis) {
        long totalSeconds = Math.max(0, millis) / 1000L;
        return String.format(Locale.ENGLISH, "%02d:%02d", totalSeconds / 60, totalSeconds % 60);
    }
}
