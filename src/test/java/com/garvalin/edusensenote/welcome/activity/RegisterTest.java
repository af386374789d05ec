/*
 * Drives the sign-in screens under Robolectric against StubsServer. VerifyNumber takes a dial code
 * and a number, and VerifyOTP takes the issued code, either typed or read from an incoming SMS. A
 * correct code starts SyncService, and WelcomeFlowNew follows. Each test starts from
 * Host.freshDevice and ends with Host.settle, while Host.pass and Host.waitFor let queued work run
 * or poll for a condition. SignIn.openOtp opens the OTP screen directly for the tests that begin
 * there, and StubsServer.lastOtp returns the code it last issued for the number. smsPdu and pack7
 * build the raw bytes that the SMS_RECEIVED broadcast carries.
 */
package com.garvalin.edusensenote.welcome.activity;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.garvalin.edusensenote.R;
import com.garvalin.edusensenote.database.Database;
import com.garvalin.edusensenote.services.internal.SyncService;
import com.garvalin.edusensenote.testing.Host;
import com.garvalin.edusensenote.testing.SignIn;
import com.garvalin.edusensenote.testing.StubsServer;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.tordelia.edusenselibrary.model.UserPref;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Register with the phone number and an OTP (country picker, resend after the countdown, the
 * code read from the SMS); verifiedUser and the first sync lead to the welcome screen.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    /** Ravi Kumar, a parent in stubs/server/school.json. */
    private static final String PHONE = "9000000001";

    @BeforeClass
    public static void stubs() throws Exception {
        StubsServer.start();
    }

    @Before
    public void freshDevice() throws Exception {
        Host.freshDevice();
    }

    @After
    public void settle() throws Exception {
        Host.settle();
    }

    @Test
    public void numberAndOtpSignInSyncsAndOpensWelcome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // VerifyNumber takes its dial code from the network country ISO, so "in" yields the "91"
        // asserted below.
        Shadows.shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso("in");
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_SMS);

        // VerifyNumber: the dial code comes from the network's country; a short number is refused.
        VerifyNumber number = Robolectric.buildActivity(VerifyNumber.class).setup().get();
        MaterialEditText dial = number.findViewById(R.id.country_code);
        MaterialEditText mobile = number.findViewById(R.id.mobile_no);
        assertEquals("91", dial.getText().toString());
        // A six-digit number must be refused: a dialog shows and no next screen starts.
        mobile.setText("900000");
        number.findViewById(R.id.btn_submit).performClick();
        // 4000 ms covers the screen's loading delay before it acts on the number. The back test
        // below presses back inside this delay.
        Host.pass(4000);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(Shadows.shadowOf(number).getNextStartedActivity());
        // Dismissed so the dialog does not stay open over the second attempt.
        ShadowDialog.getLatestDialog().dismiss();

        mobile.setText(PHONE);
        number.findViewById(R.id.btn_submit).performClick();
        Host.pass(4000);
        Intent toOtp = Shadows.shadowOf(number).getNextStartedActivity();
        assertEquals(VerifyOTP.class.getName(), toOtp.getComponent().getClassName());
        // The OTP screen receives the number and the dial code as separate extras, and
        // VerifyNumber finishes itself.
        assertEquals(PHONE, toOtp.getStringExtra("phonenumber"));
        assertEquals("91", toOtp.getStringExtra("code"));
        assertTrue(number.isFinishing());

        // VerifyOTP asks for a code at once; a wrong code is refused, the right one verifies.
        ActivityController<VerifyOTP> otpScreen = Robolectric.buildActivity(VerifyOTP.class, toOtp).setup();
        VerifyOTP otp = otpScreen.get();
        TextView timer = otp.findViewById(R.id.otp_timer);
        // Waiting for the countdown text means the code request has gone out, so lastOtp below
        // returns the code issued for this screen.
        Host.waitFor("the OTP countdown", 10, () -> timer.getText().length() > 0);
        String code = StubsServer.lastOtp(PHONE);
        MaterialEditText field = otp.findViewById(R.id.txt_otp);
        field.setText("0000");   // the server issues 1000-9999
        otp.findViewById(R.id.btn_verify_otp).performClick();
        Host.waitFor("the wrong code refused", 10, () -> field.getError() != null);
        assertEquals(otp.getString(R.string.otp_error_msg), field.getError().toString());
        // A refused code must start no service at all.
        assertNull(Shadows.shadowOf(app).peekNextStartedService());

        field.setText(code);
        otp.findViewById(R.id.btn_verify_otp).performClick();
        // peekNextStartedService looks at the intent without removing it, so the next line can
        // check the same intent.
        Host.waitFor("verifiedUser starting the sync", 10, () -> Shadows.shadowOf(app).peekNextStartedService() != null);
        assertEquals(SyncService.class.getName(), Shadows.shadowOf(app).peekNextStartedService().getComponent().getClassName());
        TextView loader = otp.findViewById(R.id.txt_load_msg);
        assertEquals(otp.getString(R.string.upgrading_profile), loader.getText().toString());

        // The host runs the sync service; the profile arrives and the welcome screen opens.
        Host.runStartedServices();
        // This has the largest limit of the waits in this class, because it spans the whole first
        // sync.
        Host.waitFor("the welcome screen", 30, () -> Shadows.shadowOf(otp).peekNextStartedActivity() != null);
        Intent welcome = Shadows.shadowOf(otp).getNextStartedActivity();
        assertEquals(WelcomeFlowNew.class.getName(), welcome.getComponent().getClassName());
        assertEquals("welcomeScreen", welcome.getAction());
        assertTrue(otp.isFinishing());
        // The test holds this screen's controller, so it ends the finished screen's lifecycle
        // here.
        otpScreen.pause().stop().destroy();

        // The preferences hold what verifiedUser and the sync returned: number, dial code, user id
        // 1001, a token and the identity id.
        UserPref pref = Database.getPref();
        assertEquals(PHONE, pref.getMobileNo());
        assertEquals("91", pref.getDialCode());
        assertEquals("1001", pref.getUserId());
        assertNotNull(pref.getToken());
        assertEquals("us-east-1:e0000000-0000-4000-8000-000000001001", pref.getIdentityId());
    }

    @Test
    public void theCountryPickerSetsTheDialCode() throws Exception {
        VerifyNumber number = Robolectric.buildActivity(VerifyNumber.class).setup().get();
        number.findViewById(R.id.country).performClick();
        // The picker is started for a result with request code 15. Both are checked before the
        // picker screen itself is driven.
        ShadowActivity.IntentForResult picker = Shadows.shadowOf(number).getNextStartedActivityForResult();
        assertEquals(CountryCode.class.getName(), picker.intent.getComponent().getClassName());
        assertEquals(15, picker.requestCode);

        CountryCode countries = Robolectric.buildActivity(CountryCode.class, picker.intent).setup().get();
        ((TextView) countries.findViewById(R.id.search_country)).setText("Austral");
        RecyclerView list = countries.findViewById(R.id.country_list);
        Host.pass(200);
        // The RecyclerView is not in a window here, so it is measured and laid out by hand at 1080
        // by 1920. Without this, no view holders exist and findViewHolderForAdapterPosition
        // returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.countrycode_lyt).performClick();
        assertTrue(countries.isFinishing());

        // Results are not passed between the two built activities, so the picker's result code and
        // intent are handed back to VerifyNumber together with the request intent.
        Shadows.shadowOf(number).receiveResult(picker.intent, Shadows.shadowOf(countries).getResultCode(),
                Shadows.shadowOf(countries).getResultIntent());
        // The dial code field shows only the digits, and the country name goes into choosecountry.
        assertEquals("61", ((TextView) number.findViewById(R.id.country_code)).getText().toString());
        assertEquals("Australia", ((TextView) number.findViewById(R.id.choosecountry)).getText().toString());
    }

    @Test
    public void afterTheCountdownResendIssuesANewCodeThatVerifies() throws Exception {
        ActivityController<VerifyOTP> screen = SignIn.openOtp(PHONE);
        VerifyOTP otp = screen.get();
        TextView timer = otp.findViewById(R.id.otp_timer);
        View resend = otp.findViewById(R.id.resend_otp);

        // 181 seconds of main-looper time lets the countdown end, after which resend shows and the
        // timer hides.
        ShadowLooper.idleMainLooper(181, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, resend.getVisibility());
        assertEquals(View.GONE, timer.getVisibility());

        resend.performClick();
        // Resend requests a new code and restarts the countdown, which hides resend again.
        Host.waitFor("a new countdown", 10, () -> timer.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, resend.getVisibility());
        // lastOtp now returns the resent code, and that code must verify.
        verifyTheLastCode(otp);
        screen.pause().stop();
    }

    @Test
    public void backDuringTheLoadingDelayOpensNoOtpScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso("in");
        VerifyNumber number = Robolectric.buildActivity(VerifyNumber.class).setup().get();
        ((TextView) number.findViewById(R.id.mobile_no)).setText(PHONE);
        number.findViewById(R.id.btn_submit).performClick();
        // One second into the 4000 ms the first test waits, back is pressed while the loading
        // delay is still running.
        Host.pass(1000);
        number.onBackPressed();
        // Back returns to GettingStarted. Reading that intent removes it, so the next read sees
        // only later starts.
        assertEquals(GettingStarted.class.getName(), Shadows.shadowOf(number).getNextStartedActivity().getComponent().getClassName());
        // The rest of the delay passes, and null then means the delayed step never started
        // VerifyOTP.
        Host.pass(4000);
        assertNull(Shadows.shadowOf(number).getNextStartedActivity());
    }

    @Test
    public void afterAnExpiredCodeTheResentCodeVerifiesPastTheOldCountdown() throws Exception {
        ActivityController<VerifyOTP> screen = SignIn.openOtp(PHONE);
        VerifyOTP otp = screen.get();
        TextView timer = otp.findViewById(R.id.otp_timer);
        View resend = otp.findViewById(R.id.resend_otp);

        // A minute on, the OTP service answers that the code has expired.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        // The failure arrives through the screen's own callback, and resend must show at once
        // afterwards.
        otp.onVerificationFailed(new Exception("OTP_EXPIRED"));
        assertEquals(View.VISIBLE, resend.getVisibility());
        resend.performClick();
        Host.waitFor("a new countdown", 10, () -> timer.getVisibility() == View.VISIBLE);

        // Past the end of the first countdown, the new code still verifies.
        ShadowLooper.idleMainLooper(150, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, timer.getVisibility());
        verifyTheLastCode(otp);
        screen.pause().stop();
    }

    @Test
    public void anSmsFromTheOtpSenderFillsInTheCodeAndVerifies() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<VerifyOTP> screen = SignIn.openOtp(PHONE);
        VerifyOTP otp = screen.get();

        // The phone network delivers the code's SMS.
        String code = StubsServer.lastOtp(PHONE);
        // pdus and format are the extras under which the platform's SMS_RECEIVED broadcast carries
        // messages. Here there is one 3gpp PDU from the "EdNote" sender.
        app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[]{smsPdu("EdNote", code + " is your Edusense Note code")})
                .putExtra("format", "3gpp"));
        Host.waitFor("verifiedUser starting the sync", 10, () -> Shadows.shadowOf(app).peekNextStartedService() != null);
        // The field holds exactly the four characters that open the SMS text.
        assertEquals(code, ((TextView) otp.findViewById(R.id.txt_otp)).getText().toString());
        screen.pause().stop();
    }

    @Test
    public void anSmsCodeStartingWithZeroKeepsItAndIsChecked() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<VerifyOTP> screen = SignIn.openOtp(PHONE);
        VerifyOTP otp = screen.get();

        // a code with a leading zero, not the one issued
        String code = StubsServer.lastOtp(PHONE).equals("0427") ? "0428" : "0427";
        app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[]{smsPdu("EdNote", code + " is your Edusense Note code")})
                .putExtra("format", "3gpp"));
        // Running the posted main-looper work fills the field before it is read.
        ShadowLooper.idleMainLooper();
        MaterialEditText field = otp.findViewById(R.id.txt_otp);
        assertEquals(code, field.getText().toString());
        Host.waitFor("the code refused", 10, () -> field.getError() != null);
        assertEquals(otp.getString(R.string.otp_error_msg), field.getError().toString());
        screen.pause().stop();
    }

    /** A GSM SMS-DELIVER PDU from an alphanumeric sender, text in the 7-bit default alphabet (ASCII letters, digits, space). */
    private static byte[] smsPdu(String sender, String text) {
        // Sender and body are packed the same way. The length bytes written later count septets or
        // semi-octets, not these packed bytes.
        byte[] from = pack7(sender);
        byte[] body = pack7(text);
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00);                                  // no service centre address
        pdu.write(0x04);                                  // SMS-DELIVER, no more messages
        // Counts semi-octets of the packed sender: the 6 letters of "EdNote" take 42 bits, and (42
        // + 3) / 4 = 11.
        pdu.write((sender.length() * 7 + 3) / 4);         // address length in semi-octets
        pdu.write(0xD0);                                  // alphanumeric address
        pdu.write(from, 0, from.length);
        pdu.write(0x00);                                  // protocol identifier
        pdu.write(0x00);                                  // default alphabet
        // Seven fixed octets fill the service centre time stamp field, which follows the coding
        // scheme in an SMS-DELIVER.
        pdu.write(new byte[]{0x62, 0x21, 0x71, 0x21, 0x00, 0x00, 0x00}, 0, 7);
        // text.length() equals the septet count only because every character is in the 7-bit
        // alphabet the javadoc requires.
        pdu.write(text.length());                         // length in septets
        pdu.write(body, 0, body.length);
        return pdu.toByteArray();
    }

    /**
     * Places each character's low 7 bits at bit position i * 7, least significant bit first. The
     * array is the bit count rounded up to whole bytes, so 6 characters take 42 bits and (42 + 7)
     * / 8 = 6 bytes.
     */
    private static byte[] pack7(String text) {
        byte[] out = new byte[(text.length() * 7 + 7) / 8];
        for (int i = 0; i < text.length(); i++) {
            int bit = i * 7;
            int septet = text.charAt(i) & 0x7F;
            // The septet's low bits go into the byte that holds its first bit. The byte cast drops
            // the bits that fall past that byte.
            out[bit / 8] |= (byte) (septet << (bit % 8));
            // A septet that starts at bit offset 2 or more within a byte spills into the next
            // byte. At offset 3, five bits stay and the top two move on through a right shift of
            // 5. At offsets 0 and 1 all seven bits fit.
            if (bit % 8 > 1) {
                out[bit / 8 + 1] |= (byte) (septet >> (8 - bit % 8));
            }
        }
        return out;
    }

    /** Enters the code the stubs server issued last and checks that verifying starts the sync. */
    private static void verifyTheLastCode(VerifyOTP otp) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ((TextView) otp.findViewById(R.id.txt_otp)).setText(StubsServer.lastOtp(PHONE));
        otp.findViewById(R.id.btn_verify_otp).performClick();
        // peek returns the oldest unread started service, so this check assumes no service started
        // earlier in the test.
        Host.waitFor("verifiedUser starting the sync", 10, () -> Shadows.shadowOf(app).peekNextStartedService() != null);
        assertEquals(SyncService.class.getName(), Shadows.shadowOf(app).peekNextStartedService().getComponent().getClassName());
    }
}
