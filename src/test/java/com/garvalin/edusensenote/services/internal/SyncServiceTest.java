/*
 * Robolectric tests that sign in through the app's own screens against the local stubs server,
 * then check what the sync left behind. They look at three things: local table rows, the per-table
 * cursors kept in UserPref, and the status strings broadcast on the syncing action. A receiver
 * registered before each test collects every status into a list. Host.freshDevice wipes tables and
 * Cognito first, and Host.settle drains queued AsyncTasks afterwards, because the app's static
 * database and Cognito handles outlive a single test.
 */
package com.garvalin.edusensenote.services.internal;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.support.v4.content.LocalBroadcastManager;

import com.garvalin.edusensenote.data.DatasetUser;
import com.garvalin.edusensenote.database.Database;
import com.garvalin.edusensenote.testing.Host;
import com.garvalin.edusensenote.testing.SignIn;
import com.garvalin.edusensenote.testing.StubsServer;
import com.garvalin.edusensenote.welcome.activity.VerifyNumber;
import com.tordelia.edusenselibrary.amazon.CognitoClient;
import com.tordelia.edusenselibrary.basic.Constants;
import com.tordelia.edusenselibrary.model.UserPref;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The sync after sign-in (SyncService, Cognito datasets, DynamoDB tables) fills the local
 * tables, moves each table's cursor on and reports "syncComplete"; a login token the server
 * rejects is renewed with getToken; an account deleted on the server wipes the device.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncServiceTest {

    /**
     * Keeps statuses in arrival order, so tests can count repeats with frequency and compare
     * positions with indexOf. A test clears it before starting a second sync, so later checks see
     * only the new run.
     */
    private final List<String> statuses = Collections.synchronizedList(new ArrayList<String>());
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without a status extra adds null, which no contains or indexOf check
            // here matches.
            statuses.add(intent.getStringExtra("status"));
        }
    };

    @BeforeClass
    public static void stubs() throws Exception {
        // Runs once per class, before the app's Constants is used, because the stubs address comes
        // from a system property that is read only once.
        StubsServer.start();
    }

    @Before
    public void listen() throws Exception {
        // Wiping first means every row and cursor counted later comes only from this test's own
        // sign-in.
        Host.freshDevice();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication())
                .registerReceiver(receiver, new IntentFilter("garvalin.edusense.note.syncing"));
    }

    @After
    public void settle() throws Exception {
        Host.settle();
        // Unregistering only after settle lets this test's queued tasks finish and report while
        // the receiver still listens.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).unregisterReceiver(receiver);
    }

    private static int rows(String table, String column, String value) {
        // Table and column are concatenated into the SQL, so only fixed names from these tests go
        // there; the value is bound as a parameter. COUNT(*) always returns one row, so
        // moveToFirst succeeds and 0 means no match.
        try (Cursor cursor = Database.getSqLiteWrite().rawQuery("SELECT COUNT(*) FROM " + table + " WHERE " + column + " = ?", new String[]{value})) {
            cursor.moveToFirst();
            return cursor.getInt(0);
        }
    }

    /**
     * Turns the checked exception from Database.getPref into an AssertionError, so it can be
     * called inside BooleanSupplier lambdas, which cannot throw checked exceptions.
     */
    private static UserPref pref() {
        try {
            return Database.getPref();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void signInBringsTheUsersTablesInAndReportsSyncComplete() throws Exception {
        SignIn.withOtp("9000000001");
        Host.waitFor("syncComplete", 20, () -> statuses.contains("syncComplete"));
        // This second wait covers the payment history write, which the test does not assume has
        // finished when syncComplete is seen.
        Host.waitFor("the payment history stored", 20, () -> !"0".equals(pref().getPaymentHistorylastseen()));
        Host.settle();

        // Ravi Kumar's child 2001 is in batch 601 of school 50788 (stubs/server/school.json).
        assertEquals(1, rows("FeesTable", "feeId", "FEE-1101"));
        assertEquals(1, rows("PaymentHistory", "transactionId", "CASH-101"));
        assertEquals(1, rows("UserUpdates", "Id", "FEE-1103"));
        assertEquals(1, rows("News", "randomno", "news-801"));
        assertEquals(1, rows("SchoolSettings", "schoolId", "50788"));
        assertEquals(1, rows("BatchSettings", "batchId", "601"));
        UserPref pref = pref();
        // A cursor of "0" means the table was never synced, so each table's last-seen value must
        // have moved off its starting 0.
        assertNotEquals("fees cursor", "0", pref.getFeeslastseen());
        assertNotEquals("payment history cursor", "0", pref.getPaymentHistorylastseen());
        assertNotEquals("user updates cursor", "0", pref.getUserUpdateslastseen());
        assertNotEquals("news cursor", "0", pref.getNewslastseen());
        assertNotEquals("school settings cursor", "0", pref.getSchoolSettingslastseen());
        assertNotEquals("batch settings cursor", "0", pref.getBatchSettingslastseen());
        // Exactly one syncComplete is expected; a second one would mean the sync reported
        // completion twice.
        assertEquals(1, Collections.frequency(statuses, "syncComplete"));
        // The Cognito stage must be reported before the DynamoDB stage. If dynamodb never arrives,
        // its index is -1 and the check fails.
        assertTrue(statuses.indexOf("cognitotrue") < statuses.indexOf("dynamodb"));
    }

    @Test
    public void paymentHistoryIsReadFromItsOwnCursor() throws Exception {
        // The fee updates were seen up to tomorrow; the payments never.
        UserPref pref = pref();
        // Puts the user updates cursor a day ahead (24 × 3600 × 1000 = 86,400,000 ms), so nothing
        // new exists for that table, while payment history still starts from its own unset cursor.
        pref.setUserUpdateslastseen(System.currentTimeMillis() + 24 * 3600 * 1000L);
        Database.setUserPref(pref);

        SignIn.withOtp("9000000001");
        Host.waitFor("the payment history stored", 20, () -> rows("PaymentHistory", "transactionId", "CASH-101") == 1);
        // No user update rows for this user shows that the future cursor was honoured, while the
        // payment rows arrived anyway.
        assertEquals(0, rows("UserUpdates", "userId", "1001"));
    }

    @Test
    public void syncCompleteComesForAParentWithNoChildLeft() throws Exception {
        SignIn.withOtp("9000000004");
        Host.waitFor("syncComplete", 20, () -> statuses.contains("syncComplete"));
    }

    @Test
    public void aRejectedTokenIsRenewedWithGetTokenAndTheSyncRunsAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SignIn.withOtp("9000000001");
        Host.waitFor("syncComplete", 20, () -> statuses.contains("syncComplete"));
        Host.settle();

        // The device has lost its AWS credentials and holds a login token the server does not know.
        CognitoClient.clearCognito();
        // With no AWS credentials and a token the stubs server rejects, the Cognito step fails and
        // the token has to be renewed.
        Constants.TOKEN = "stub-token-unknown";
        statuses.clear();
        // startService only records the intent; runStartedServices runs it. The wait ends when a
        // new service is started, which is the sync being restarted after getToken.
        SyncService.startService(app);
        Host.runStartedServices();
        Host.waitFor("getToken starting the sync again", 20, () -> Shadows.shadowOf(app).peekNextStartedService() != null);
        assertTrue(statuses.contains("cognitofail"));
        // The renewed token has the stubs server's prefix but differs from the rejected one.
        assertTrue(Constants.TOKEN.startsWith("stub-token-"));
        assertNotEquals("stub-token-unknown", Constants.TOKEN);

        // Runs the restarted sync. Because statuses were cleared before the failed run, this
        // syncComplete can only come from the retry.
        Host.runStartedServices();
        Host.waitFor("syncComplete", 20, () -> statuses.contains("syncComplete"));
    }

    @Test
    public void anAccountDeletedOnTheServerWipesTheDeviceAndAsksForTheNumber() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SignIn.withOtp("9000000001");
        Host.waitFor("syncComplete", 20, () -> statuses.contains("syncComplete"));
        Host.settle();
        // Drains the activities the sign-in started, so the next started activity checked is the
        // one the wipe opens.
        while (Shadows.shadowOf(app).getNextStartedActivity() != null) {
            // screens of the sign-in
        }

        // The school deletes the account: its profile dataset goes.
        String identityId = pref().getIdentityId();
        // Deletes the profile dataset straight on the stubs server, bypassing any proxy, with the
        // identity id URL-encoded as a path segment.
        HttpURLConnection delete = (HttpURLConnection) new URL(Constants.stubsServer + "/identitypools/pool/identities/"
                + URLEncoder.encode(identityId, "UTF-8") + "/datasets/edusenseNote").openConnection(Proxy.NO_PROXY);
        delete.setRequestMethod("DELETE");
        assertEquals(200, delete.getResponseCode());
        delete.disconnect();

        SyncService.startService(app);
        Host.runStartedServices();
        Host.waitFor("the number screen", 20, () -> Shadows.shadowOf(app).peekNextStartedActivity() != null);
        Intent next = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(VerifyNumber.class.getName(), next.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK being set means the number screen replaces the whole back stack
        // rather than sitting on top of it.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // The wipe must clear the stored token, the synced tables and the local profile dataset.
        assertNull(pref().getToken());
        assertEquals(0, rows("FeesTable", "feeId", "FEE-1101"));
        assertEquals(0, DatasetUser.getDataset().getAllRecords().size());
    }
}
