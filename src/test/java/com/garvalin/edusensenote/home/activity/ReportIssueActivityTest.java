/*
 * Drives the issue-report screen under Robolectric against the stubs server, which is started once
 * for the class. Each test signs in, then `open` picks a request type and fills in the text, and
 * the test taps send. The picture test feeds a bitmap result to the screen and runs the services
 * the send started. It then waits in `sent` for the confirmation dialog and compares the uploaded
 * file with the bytes `s3Object` reads back from the bucket path. The other tests cover a question
 * with no attachment, an empty text that is refused, and a send with no active network.
 */
package com.garvalin.edusensenote.home.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatSpinner;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.garvalin.edusensenote.R;
import com.garvalin.edusensenote.testing.Host;
import com.garvalin.edusensenote.testing.SignedIn;
import com.garvalin.edusensenote.testing.StubsServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Report an issue (reportIssue), with a picture attached. */
@RunWith(RobolectricTestRunner.class)
public class ReportIssueActivityTest {

    /**
     * The activity's requests and the bucket reads in `s3Object` need the server running;
     * `s3Object` calls `start` again only to use the base address it returns.
     */
    @BeforeClass
    public static void stubs() throws Exception {
        StubsServer.start();
    }

    /**
     * `setup` runs the activity through create, start and resume before the views are read. The
     * loop selects every spinner entry whose text equals `type`, so the last match wins, and with
     * no match the spinner keeps its default entry.
     */
    private static ReportIssueActivity open(String type, String text) {
        ReportIssueActivity report = Robolectric.buildActivity(ReportIssueActivity.class).setup().get();
        AppCompatSpinner spinner = report.findViewById(R.id.request_spinner);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equals(type)) {
                spinner.setSelection(i);
            }
        }
        ((EditText) report.findViewById(R.id.title_compose)).setText(text);
        return report;
    }

    /** Waits for the dialog the app shows when the server took the report. */
    private static AlertDialog sent() throws Exception {
        // Both checks are needed: the latest dialog must be an `AlertDialog` and also be showing,
        // so a hidden dialog or one of another type does not end the wait. The limit of 20 is
        // passed to `Host.waitFor`.
        Host.waitFor("the report to be sent", 20, () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void complaintWithAPictureIsUploadedAndSent() throws Exception {
        // The sign-in comes before `open`, because the activity is built inside `open`.
        SignedIn.as("9000000001");
        // the device knows jpg pictures
        Shadows.shadowOf(android.webkit.MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("jpg", "image/jpeg");
        ReportIssueActivity report = open("Complaint", "The bus came late twice this week");
        // The hint shows that selecting "Complaint" switched the compose field to the complaint
        // wording.
        assertEquals(report.getString(R.string.type_complain), ((EditText) report.findViewById(R.id.title_compose)).getHint().toString());

        // the camera app returns a picture
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        // The bitmap goes in the "data" extra, the form a camera thumbnail result takes. The
        // screen then keeps it as a file and adds exactly one attachment row, named "IMG_…" and
        // ending in ".jpg".
        report.onActivityResult(12, Activity.RESULT_OK, new Intent().putExtra("data", picture));
        ViewGroup attached = report.findViewById(R.id.compose_file_layout);
        assertEquals(1, attached.getChildCount());
        String shown = ((TextView) attached.getChildAt(0).findViewById(R.id.attach_file_name)).getText().toString();
        assertTrue(shown, shown.startsWith("IMG_") && shown.endsWith(".jpg"));

        Application app = RuntimeEnvironment.getApplication();
        // Clearing the recorded services first means `runStartedServices` runs only what the send
        // tap starts.
        Shadows.shadowOf(app).clearStartedServices();
        report.findViewById(R.id.send).performClick();
        // Robolectric only records a started service and does not run it, so the upload must be
        // run here before the success dialog can appear.
        Host.runStartedServices();
        AlertDialog dialog = sent();
        assertEquals(report.getString(R.string.sent_successfully), ShadowToast.getTextOfLatestToast());

        // the picture is in the bucket under the name the report gave
        List<TransferObserver> uploads = report.observers;
        // The last observer in the list is taken as the upload for this send.
        TransferObserver upload = uploads.get(uploads.size() - 1);
        assertEquals("eduschool", upload.getBucket());
        assertTrue(upload.getKey(), upload.getKey().startsWith("IMG_"));
        // The local file and the object stored under the same key must match byte for byte, so a
        // wrong key or changed content both fail.
        byte[] sentCopy = Files.readAllBytes(new File(upload.getAbsoluteFilePath()).toPath());
        assertArrayEquals(sentCopy, s3Object(upload.getKey()));

        assertEquals(report.getString(R.string.back_to_home), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // Idling the main looper after the click lets the posted work run, so the screen is
        // finishing by the next assertion.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(report.isFinishing());
    }

    /**
     * Fetches the object with a plain GET on base address + "/eduschool/" + key, with no proxy. It
     * copies 8 KB at a time until `read` returns -1. The `finally` block disconnects even when
     * reading throws.
     */
    private static byte[] s3Object(String key) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(StubsServer.start() + "/eduschool/" + key).openConnection(Proxy.NO_PROXY);
        try (InputStream in = connection.getInputStream(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            connection.disconnect();
        }
    }

    @Test
    public void questionWithoutAttachmentsIsSentAtOnce() throws Exception {
        // No service is run before `sent()`, so a report without attachments reaches the server
        // from the tap alone.
        SignedIn.as("9000000002");
        ReportIssueActivity report = open("Question", "When does the second term start?");
        report.findViewById(R.id.send).performClick();
        sent();
        assertEquals(report.getString(R.string.sent_successfully), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEmptyReportIsNotSent() throws Exception {
        SignedIn.as("9000000001");
        // An empty text gives the `type_report_msg` toast. `assertNull` shows that no dialog of
        // any kind was created.
        ReportIssueActivity report = open("Suggestion", "");
        report.findViewById(R.id.send).performClick();
        assertEquals(report.getString(R.string.type_report_msg), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aReportWithoutNetworkLeavesNoSpinner() throws Exception {
        SignedIn.as("9000000001");
        ReportIssueActivity report = open("Suggestion", "Please add a second bus stop");
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, `getLatestDialog` must still return a dialog (the assertion
        // would throw on null), so a dialog was shown and then dismissed.
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(null);
        report.findViewById(R.id.send).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
