/*
 * Follows exam results from sign-in and sync through to the screens that show them. A synced term
 * result is fetched through the AWS TransferService when its term is tapped, saved under
 * EdusenseNote/Received and opened with an ACTION_VIEW intent. A term with no result for the child
 * shows a "Result not issued" toast. A teacher with no child gets the term-two button hidden and
 * term one not issued. The stub server is started once for the class, and each test signs out
 * afterwards so the next sign-in starts without a session.
 */
package com.garvalin.edusensenote.exam.activity;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferService;
import com.garvalin.edusensenote.Edusense;
import com.garvalin.edusensenote.R;
import com.garvalin.edusensenote.database.Database;
import com.garvalin.edusensenote.report.activity.ReportActivity;
import com.garvalin.edusensenote.testing.SignedInSync;
import com.garvalin.edusensenote.testing.StubsServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Exam results reach the device with the sync and open from the term report cards. */
@RunWith(RobolectricTestRunner.class)
public class ResultListActivityTest {

    /**
     * Starts the stub server once for all tests in the class.
     */
    @BeforeClass
    public static void stubs() throws Exception {
        StubsServer.start();
    }

    /**
     * Runs after each test, so a session left by one test cannot affect the next.
     */
    @After
    public void signOut() {
        SignedInSync.signOut();
    }

    @Test
    public void syncedTermResultDownloadsFromS3AndOpens() throws Exception {
        SignedInSync.signIn("9000000001");
        // The condition passed to sync holds once the Term-I result of child 2001 has a student
        // user id.
        SignedInSync.sync(() -> Database.getTermResult("2001", "Term-I").getStUserId() != null);
        assertEquals("2001", Edusense.childData.getId());

        Application app = RuntimeEnvironment.getApplication();
        // Clicking result on the reports screen records ResultListActivity's intent. Robolectric
        // does not launch it, so the test builds the activity from that intent to keep its extras.
        ReportActivity reports = Robolectric.buildActivity(ReportActivity.class).setup().get();
        reports.findViewById(R.id.result).performClick();
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        ResultListActivity activity = Robolectric.buildActivity(ResultListActivity.class, started).setup().get();
        // Drops services started earlier, so the next getNextStartedService returns only the one
        // that the term click starts.
        Shadows.shadowOf(app).clearStartedServices();
        activity.findViewById(R.id.term1).performClick();

        // The term-one click starts TransferService for the download. Robolectric does not run
        // services on its own, so the captured intent is fed to a service built by hand.
        Intent transfer = Shadows.shadowOf(app).getNextStartedService();
        assertEquals(TransferService.class.getName(), transfer.getComponent().getClassName());
        Robolectric.buildService(TransferService.class, transfer).create().startCommand(0, 1);
        // Waits until an activity start is recorded, which is the viewer being opened once the
        // download completes.
        SignedInSync.await(() -> Shadows.shadowOf(app).peekNextStartedActivity() != null);

        Intent open = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // The saved file is named after the child id (2001) and the term, and the assertion below
        // checks it holds that term's report card text.
        assertTrue(open.getData().getPath().endsWith("/EdusenseNote/Received/result_2001_term1.txt"));
        File file = new File(Environment.getExternalStorageDirectory(), "EdusenseNote/Received/result_2001_term1.txt");
        assertTrue(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)
                .contains("Term-I report card: Aarav Kumar"));
    }

    @Test
    public void aTermWithNoResultOfTheChildIsNotIssued() throws Exception {
        SignedInSync.signIn("9000000001");
        SignedInSync.sync(() -> Database.getTermResult("2001", "Term-I").getStUserId() != null);
        // Term-II has no stored result. getTermResult still returns an object here, with a null
        // student user id.
        assertNull(Database.getTermResult("2001", "Term-II").getStUserId());

        // Built without an intent, so the screen has to take the child from the session set up by
        // the sync.
        ResultListActivity activity = Robolectric.buildActivity(ResultListActivity.class).setup().get();
        activity.findViewById(R.id.term2).performClick();
        assertEquals("Result not issued", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTeacherWithNoChildSeesOnlyTermOneNotIssued() throws Exception {
        SignedInSync.signIn("9000000012");
        // For this teacher, the sync counts as done once settings for batch 602 are stored.
        SignedInSync.sync(() -> Database.getBatchSettings("602", "50788") != null);
        assertEquals("Employee", Edusense.defaultUser);
        // There is no selected child, so any result lookup by child cannot match anything.
        assertNull(Edusense.childData);

        ResultListActivity activity = Robolectric.buildActivity(ResultListActivity.class).setup().get();
        // Term two is hidden, and term one stays clickable but reports no result.
        assertEquals(View.GONE, activity.findViewById(R.id.term2).getVisibility());
        activity.findViewById(R.id.term1).performClick();
        assertEquals("Result not issued", ShadowToast.getTextOfLatestToast());
    }
}
