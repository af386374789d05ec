package com.garvalin.edusensenote.testing;

import android.app.Application;
import android.content.Intent;

import com.garvalin.edusensenote.data.ConstantMumbai;
import com.garvalin.edusensenote.data.DatasetUser;
import com.garvalin.edusensenote.database.Database;
import com.garvalin.edusensenote.services.internal.SyncService;
import com.tordelia.edusenselibrary.amazon.CognitoClient;
import com.tordelia.edusenselibrary.basic.Constants;
import com.tordelia.edusenselibrary.ilmPreference.KlanderPreference;
import com.tordelia.edusenselibrary.model.UserPref;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;
import java.util.concurrent.Callable;

/**
 * A device signed in to the stubs server as one of the people in school.json: the state VerifyOTP
 * leaves after the OTP (the ERP's verifiedUser reply and the stored preference), then one run of
 * the app's SyncService as the host would run it, then the profile the splash loads from the
 * synced datasets. {@link #signOut()} wipes the device's data again for the next test.
 */
public final class SignedInSync {

    private SignedInSync() {
    }

    /** Signs in with a +91 number from school.json (e.g. "9000000001"). */
    public static String signIn(String contactNo) throws Exception {
        JSONObject reply = new JSONObject(erp("verifiedUser", new JSONObject()
                .put("dialCode", "+91").put("contactNo", contactNo).put("deviceType", "Android")));
        Constants.USER_ID = reply.getString("userId");
        Constants.TOKEN = reply.getJSONObject("data").getString("token");
        Constants.IDENTITY_ID = reply.getJSONObject("data").getString("identityId");
        UserPref pref = Database.getPref();
        pref.setMobileNo(contactNo);
        pref.setDialCode("+91");
        pref.setIdentityId(Constants.IDENTITY_ID);
        pref.setToken(Constants.TOKEN);
        pref.setUserId(Constants.USER_ID);
        pref.setDeviceActive(true);
        pref.setWelcomeScreen(true);
        Database.setUserPref(pref);
        KlanderPreference.setUserID(RuntimeEnvironment.getApplication(), Constants.USER_ID);
        return Constants.USER_ID;
    }

    /** Runs the SyncService until done says yes (at most 30 s), then loads the profile as the splash does. */
    public static void sync(Callable<Boolean> done) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SyncService.startService(app);
        Intent started = Shadows.shadowOf(app).getNextStartedService();
        while (!SyncService.class.getName().equals(started.getComponent().getClassName())) {
            started = Shadows.shadowOf(app).getNextStartedService();
        }
        Robolectric.buildService(SyncService.class, started).create().startCommand(0, 1);
        long end = System.currentTimeMillis() + 30000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("sync did not bring the data in time");
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        idle(300);
        DatasetUser.setProfile();
        ConstantMumbai.setDefaultUser();
    }

    /** Lets background tasks and the main looper run for about ms milliseconds. */
    public static void idle(long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        do {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        ShadowLooper.idleMainLooper();
    }

    /** Waits (at most 20 s) until done says yes, running the main looper meanwhile. */
    public static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /** Clears what the sign-in and sync left on the device (local tables and Cognito records). */
    public static void signOut() {
        try {
            Database.clearAllData();
            CognitoClient.clearCognito();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** One ERP call straight to the stubs server; returns the reply text. */
    public static String erp(String method, JSONObject data) throws Exception {
        URL url = new URL(Constants.stubsServer + "/api/method/erpnext.edusense.MobileFunctions." + method);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection(Proxy.NO_PROXY);
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(("data=" + URLEncoder.encode(data.toString(), "UTF-8")).getBytes("UTF-8"));
            }
            try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
                return scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
            }
        } finally {
            connection.disconnect();
        }
    }
}
