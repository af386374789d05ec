package com.garvalin.edusensenote.testing;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.garvalin.edusensenote.R;
import com.garvalin.edusensenote.welcome.activity.VerifyOTP;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/**
 * Signs in through the app's own screens, as a person does after VerifyNumber: VerifyOTP with the
 * number and dial code, the code read from the stubs server, the sync service run by the host,
 * until VerifyOTP opens the welcome screen. Needs {@link StubsServer#start()}.
 */
public final class SignIn {

    private SignIn() {
    }

    /** Signs in with a +91 number of stubs/server/school.json; returns the intent VerifyOTP started (the welcome screen). */
    public static Intent withOtp(String contactNo) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<VerifyOTP> screen = openOtp(contactNo);
        VerifyOTP otp = screen.get();
        ((TextView) otp.findViewById(R.id.txt_otp)).setText(StubsServer.lastOtp(contactNo));
        otp.findViewById(R.id.btn_verify_otp).performClick();
        Host.waitFor("verifiedUser starting the sync", 10, () -> Shadows.shadowOf(app).peekNextStartedService() != null);
        Host.runStartedServices();
        Host.waitFor("the welcome screen", 30, () -> Shadows.shadowOf(otp).peekNextStartedActivity() != null);
        Intent welcome = Shadows.shadowOf(otp).getNextStartedActivity();
        // VerifyOTP has finished itself; the system ends it (its sync receiver goes when it pauses).
        screen.pause().stop().destroy();
        return welcome;
    }

    /** VerifyOTP as VerifyNumber opens it for a +91 number, once its code is requested and the countdown runs. */
    public static ActivityController<VerifyOTP> openOtp(String contactNo) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_SMS);
        Intent intent = new Intent(app, VerifyOTP.class).putExtra("phonenumber", contactNo).putExtra("code", "91");
        ActivityController<VerifyOTP> screen = Robolectric.buildActivity(VerifyOTP.class, intent).setup();
        TextView timer = screen.get().findViewById(R.id.otp_timer);
        Host.waitFor("the OTP countdown", 10, () -> timer.getText().length() > 0);
        return screen;
    }
}
