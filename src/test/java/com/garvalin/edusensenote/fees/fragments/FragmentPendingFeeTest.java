/*
 * Robolectric tests that drive paying pending fees: ticking fees on the fees screen, then the
 * terms screen, then paying by card on the payment screen, and finally letting the transaction
 * details screen act on the gateway's answer. Each test signs a parent in and loads or inserts
 * synced fees before it builds any screen. The stub server answers the app's requests, and
 * TestGateway decides whether a payment comes back paid. Results are checked in the local
 * database, in its PendingRequest queue and in the school's items that SyncedFees returns. Two
 * tests swap the JVM-wide ProxySelector for a local socket to make the server slow or unreachable,
 * and they restore the previous selector in finally.
 */
package com.garvalin.edusensenote.fees.fragments;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.amazonaws.services.dynamodbv2.model.AttributeValue;
import com.amazonaws.services.dynamodbv2.model.QueryResult;
import com.ebs.android.sdk.TestGateway;
import com.garvalin.edusensenote.Edusense;
import com.garvalin.edusensenote.R;
import com.garvalin.edusensenote.database.Database;
import com.garvalin.edusensenote.fees.SignedInParent;
import com.garvalin.edusensenote.fees.SyncedFees;
import com.garvalin.edusensenote.fees.activity.FeesActivity;
import com.garvalin.edusensenote.fees.activity.PaymentActivity;
import com.garvalin.edusensenote.fees.activity.SelectFeesActivity;
import com.garvalin.edusensenote.fees.activity.TermsAndCondition;
import com.garvalin.edusensenote.fees.activity.TransactionDetails;
import com.garvalin.edusensenote.fees.model.FeesModel;
import com.garvalin.edusensenote.testing.StubsServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static com.garvalin.edusensenote.fees.FeesScreens.nextStarted;
import static com.garvalin.edusensenote.fees.FeesScreens.row;
import static com.garvalin.edusensenote.fees.FeesScreens.rows;
import static com.garvalin.edusensenote.fees.FeesScreens.serialCallsDone;
import static com.garvalin.edusensenote.fees.FeesScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** Paying pending fees, from the selection to the gateway's answer. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2000dp")
public class FragmentPendingFeeTest {

    @BeforeClass
    public static void stubs() throws Exception {
        // Runs once for the class, before any test builds a screen, so every test's requests reach
        // the stubs.
        StubsServer.start();
    }

    @After
    public void gatewayUnpaid() {
        // Resets the gateway after each test, so a test that sets answerPaid(true) cannot leak a
        // paid answer into the next one; by default tests get the failed-payment answer.
        TestGateway.answerPaid(false);
    }

    /** Parent 1001 signed in, with the fees of child 2001 synced (as school.json has them). */
    private static FeesActivity feesOfAarav() throws Exception {
        // Sign-in and the fee sync must come before the activity is built, since the screen reads
        // the signed-in child's fees when it is created.
        SignedInParent.as("9000000001");
        SyncedFees.load("1001");
        FeesActivity fees = Robolectric.buildActivity(FeesActivity.class).setup().get();
        // setup() runs create, start and resume; idling the main looper then runs posted work, so
        // the fee rows exist before tick looks them up.
        ShadowLooper.idleMainLooper();
        return fees;
    }

    private static void tick(View screen, String feeName) {
        // row finds the fee's row by its shown name; a missing row fails with "<name> listed"
        // instead of a NullPointerException on the next line.
        View fee = row(screen, feeName);
        assertNotNull(feeName + " listed", fee);
        // Clicks the pay checkbox rather than setting it, so its click listener runs just as it
        // would on a user's tap.
        fee.findViewById(R.id.chck_pay).performClick();
    }

    /** From the accepted terms to the gateway's answer, paying the total by debit card. */
    private static Intent payByCard(Intent terms, String total) throws Exception {
        // The terms intent is the one the fees screen started; the accept box must be ticked
        // before btn_accept for the payment screen to be the next one started.
        TermsAndCondition accept = Robolectric.buildActivity(TermsAndCondition.class, terms).setup().get();
        ((CheckBox) accept.findViewById(R.id.cb_accept)).setChecked(true);
        accept.findViewById(R.id.btn_accept).performClick();
        Intent payment = nextStarted(accept);
        assertEquals(PaymentActivity.class.getName(), payment.getComponent().getClassName());

        PaymentActivity pay = Robolectric.buildActivity(PaymentActivity.class, payment).setup().get();
        // The payment screen shows the total handed down from the fees screen, for example "12500"
        // for a 12000 tuition fee plus its 500 late fee.
        assertEquals(total, text(pay, R.id.tv_fee_amount));
        ((CheckBox) pay.findViewById(R.id.cb_debit_credit)).setChecked(true);
        ((CheckBox) pay.findViewById(R.id.cb_read_term_and_condition)).setChecked(true);
        // Next is tapped only after a card method and the terms box are chosen; the looper is then
        // idled so posted work finishes before the card fields are filled.
        pay.findViewById(R.id.btn_next).performClick();
        ShadowLooper.idleMainLooper();
        ((EditText) pay.findViewById(R.id.cardName)).setText("Ravi Kumar");
        ((EditText) pay.findViewById(R.id.cardNumber)).setText("4111111111111111");
        ((EditText) pay.findViewById(R.id.cardExpiry)).setText("12/30");
        ((EditText) pay.findViewById(R.id.cardCVV)).setText("123");
        // Pay sends the card details to the gateway stub; the screen must then start
        // TransactionDetails, whose intent carries the gateway's answer and is returned so the
        // caller can start it.
        pay.findViewById(R.id.btn_pay).performClick();
        Intent answer = nextStarted(pay);
        assertEquals(TransactionDetails.class.getName(), answer.getComponent().getClassName());
        return answer;
    }

    /** Routes every HTTP request of the app through a proxy at this local port. */
    private static void proxyAllTo(int port) {
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", port)));
            }

            // Left empty, so a failed connection shows up only as the request's own IOException.
            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
    }

    private static FeesModel localFee(String feeId) {
        // Reads the local fee structure of the child set in Edusense.childData, so it needs a
        // signed-in child; it returns null when no fee has the id.
        for (FeesModel fee : Database.getFeesStructure(Edusense.childData.getId())) {
            if (fee.getFeeId().equals(feeId)) {
                return fee;
            }
        }
        return null;
    }

    private static List<String[]> pendingRequests() {
        // Each row has a single column holding the queued JSON, which is why callers read
        // get(0)[0].
        return rows("SELECT data FROM PendingRequest WHERE name = 'PaymentDetails'");
    }

    /** The school's item of a table (as the sync would fetch it) whose attribute has the value, or null. */
    private static Map<String, AttributeValue> atSchool(String table, String userId, String attribute, String value) {
        // Items that lack the attribute are skipped, values are compared as strings, and the first
        // match wins.
        for (Map<String, AttributeValue> item : SyncedFees.items(table, userId).getItems()) {
            if (item.containsKey(attribute) && value.equals(item.get(attribute).getS())) {
                return item;
            }
        }
        return null;
    }

    @Test
    public void payingTheOverdueTuitionFeeEndsInAFailedPaymentThatChangesNoFee() throws Exception {
        FeesActivity fees = feesOfAarav();
        tick(fees.getWindow().getDecorView(), "Tuition fee, term 1");
        // The overdue tuition fee adds its 500 late fee: 12000 + 500 = 12500.
        assertEquals("12000", text(fees, R.id.feesamount));
        assertEquals("500", text(fees, R.id.latefee));
        assertEquals("12500", text(fees, R.id.totalamount));

        fees.findViewById(R.id.next).performClick();
        Intent terms = nextStarted(fees);
        assertEquals(TermsAndCondition.class.getName(), terms.getComponent().getClassName());
        // The total goes as an int extra and the selection as a JSON string of the form
        // {"FeesDetails":[...]}, with one entry per ticked fee.
        assertEquals(12500, terms.getIntExtra("totalAmount", 0));
        JSONArray selected = new JSONObject(terms.getStringExtra("feesDetails")).getJSONArray("FeesDetails");
        assertEquals(1, selected.length());
        assertEquals("FEE-1101", selected.getJSONObject(0).getString("feeId"));

        Intent answer = payByCard(terms, "12500");
        // The gateway's answer is a JSON string in payment_id; its TransactionId is then matched
        // on the screen, on the local fee and in the school's history.
        String transactionId = new JSONObject(answer.getStringExtra("payment_id")).getString("TransactionId");
        TransactionDetails details = Robolectric.buildActivity(TransactionDetails.class, answer).setup().get();
        assertEquals("Payment Failed", text(details, R.id.tv_fees_status));
        assertEquals(View.VISIBLE, details.findViewById(R.id.ic_failuer).getVisibility());
        assertEquals(transactionId, text(details, R.id.transaction_id));
        assertEquals("12500", text(details, R.id.tv_total_amount_in_text));
        serialCallsDone();

        // A failed payment keeps the fee Pending both locally and at the school, yet records its
        // transaction id on the local fee; nothing is queued and the school holds no history item
        // with that id.
        FeesModel tuition = localFee("FEE-1101");
        assertEquals("Pending", tuition.getFeeStatus());
        assertEquals(transactionId, tuition.getTransactionId());
        assertEquals(0, pendingRequests().size());
        assertEquals("Pending", atSchool("FeesTableLiveV2", "1001", "feeId", "FEE-1101").get("feeStatus").getS());
        assertNull(atSchool("AFPaymentHistoryTableLive", "1001", "transactionId", transactionId));
    }

    @Test
    public void aFailedPaymentIsQueuedWhenTheServerCannotBeReached() throws Exception {
        FeesActivity fees = feesOfAarav();
        tick(fees.getWindow().getDecorView(), "Tuition fee, term 1");
        fees.findViewById(R.id.next).performClick();
        Intent answer = payByCard(nextStarted(fees), "12500");

        ProxySelector before = ProxySelector.getDefault();
        // Port 0 binds any free port; the thread accepts each connection and closes it at once, so
        // every proxied request fails quickly instead of hanging, and closing deadEnd at the end
        // of the try makes accept throw, which ends the thread.
        try (final ServerSocket deadEnd = new ServerSocket(0)) {
            Thread closer = new Thread(() -> {
                try {
                    while (true) {
                        Socket socket = deadEnd.accept();
                        socket.close();
                    }
                } catch (IOException e) {
                    // closed
                }
            });
            // A daemon thread cannot keep the JVM alive if accept is still blocked when the tests
            // end.
            closer.setDaemon(true);
            closer.start();
            proxyAllTo(deadEnd.getLocalPort());
            // The details screen is built only after the proxy is in place, so its call to record
            // the failed payment cannot reach the server.
            Robolectric.buildActivity(TransactionDetails.class, answer).setup();
            serialCallsDone();
        } finally {
            ProxySelector.setDefault(before);
        }

        // The unsent payment is queued exactly once, with its Failed status and the selected fees
        // under the key "feesDeatils".
        assertEquals(1, pendingRequests().size());
        JSONObject queued = new JSONObject(pendingRequests().get(0)[0]);
        assertEquals("Failed", queued.getString("PaymentStatus"));
        assertEquals("FEE-1101", queued.getJSONObject("feesDeatils").getJSONArray("FeesDetails").getJSONObject(0).getString("feeId"));
    }

    @Test
    public void aPaidAnswerMarksTheFeesPaidHereAndAtTheSchool() throws Exception {
        // A second parent, whose ticked tuition fee totals 12000 with no late fee.
        SignedInParent.as("9000000002");
        SyncedFees.load("1002");
        FeesActivity fees = Robolectric.buildActivity(FeesActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        tick(fees.getWindow().getDecorView(), "Tuition fee, term 1");
        fees.findViewById(R.id.next).performClick();
        Intent terms = nextStarted(fees);
        assertEquals(12000, terms.getIntExtra("totalAmount", 0));

        // The gateway is set to answer paid only for this payment; @After resets it.
        TestGateway.answerPaid(true);
        TransactionDetails details = Robolectric.buildActivity(TransactionDetails.class, payByCard(terms, "12000")).setup().get();
        assertEquals(View.VISIBLE, details.findViewById(R.id.ic_success).getVisibility());
        serialCallsDone();

        FeesModel tuition = localFee("FEE-1201");
        assertEquals("Paid", tuition.getFeeStatus());
        assertEquals("Paid", atSchool("FeesTableLiveV2", "1002", "feeId", "FEE-1201").get("feeStatus").getS());
        // The school's history item is found by the transaction id the local fee received, and its
        // status and total are stored as strings.
        Map<String, AttributeValue> payment = atSchool("AFPaymentHistoryTableLive", "1002", "transactionId", tuition.getTransactionId());
        assertEquals("Paid", payment.get("paymentStatus").getS());
        assertEquals("12000", payment.get("totalAmount").getS());
    }

    @Test
    public void feesTheSchoolChangedSinceTheLastSyncAreUpdatedInsteadOfPaid() throws Exception {
        SignedInParent.as("9000000001");
        // The last sync brought the school bus fee at an older amount, and the admission fee before
        // the school recorded its cash payment.
        QueryResult synced = SyncedFees.items("FeesTableLiveV2", "1001");
        // The items are changed in memory and then written locally by FeesInsert, so the local
        // copy disagrees with the school on FEE-1103's amount and on FEE-1104's payment.
        for (Map<String, AttributeValue> item : synced.getItems()) {
            if (item.get("feeId").getS().equals("FEE-1103")) {
                item.put("feeAmount", new AttributeValue().withS("2500"));
            } else if (item.get("feeId").getS().equals("FEE-1104")) {
                item.put("feeStatus", new AttributeValue().withS("Pending"));
                for (String paid : new String[]{"transactionId", "paymentMode", "reciptNo", "collectedBy"}) {
                    item.put(paid, new AttributeValue().withS(""));
                }
            }
        }
        Database.FeesInsert(synced);
        FeesActivity fees = Robolectric.buildActivity(FeesActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        tick(fees.getWindow().getDecorView(), "School bus");
        tick(fees.getWindow().getDecorView(), "Admission fee");
        // The stale 2500 bus fee is part of this 7500 total.
        assertEquals("7500", text(fees, R.id.totalamount));

        fees.findViewById(R.id.next).performClick();
        // Polls up to 200 times, 50 ms apart (about 10 seconds), idling the looper each round,
        // because the answer to Next arrives only after time passes and posted work runs.
        for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        // Instead of starting the terms screen, Next shows sync_data and takes the school's values
        // into the local fees: the bus fee becomes 3000 and the admission fee gets its cash
        // payment details.
        assertEquals(fees.getString(R.string.sync_data), ShadowToast.getTextOfLatestToast());
        assertNull(Shadows.shadowOf(fees).getNextStartedActivity());
        assertEquals("3000", localFee("FEE-1103").getFeeAmount());
        FeesModel admission = localFee("FEE-1104");
        assertEquals("Paid", admission.getFeeStatus());
        assertEquals("CASH-101", admission.getTransactionId());
        assertEquals("R-101", admission.getReciptNo());
        assertEquals("Sunita Desai", admission.getCollectedBy());
    }

    /** The mend: a note's fee ids (SelectFeesActivity) are quoted in the IN list, so ids that are not numbers find their fees. */
    @Test
    public void aNotesFeesAreListedByTheirIds() throws Exception {
        SignedInParent.as("9000000001");
        SyncedFees.load("1001");
        // The ids go in as a CharSequence list under feeIdList, and they contain letters as well
        // as digits.
        ArrayList<CharSequence> ids = new ArrayList<>();
        ids.add("FEE-1101");
        ids.add("FEE-1103");
        SelectFeesActivity select = Robolectric.buildActivity(SelectFeesActivity.class,
                new Intent().putCharSequenceArrayListExtra("feeIdList", ids)).setup().get();
        ShadowLooper.idleMainLooper();
        View screen = select.getWindow().getDecorView();
        // Only the two listed fees appear; the term 2 tuition fee, which is not in the list, does
        // not, and main_layout is shown because the list is not empty.
        assertNotNull(row(screen, "Tuition fee, term 1"));
        assertNotNull(row(screen, "School bus"));
        assertNull(row(screen, "Tuition fee, term 2"));
        assertEquals(View.VISIBLE, select.findViewById(R.id.main_layout).getVisibility());
    }

    @Test
    public void leavingTheScreenBeforeTheServerAnswersStillShowsItsAnswer() throws Exception {
        SignedInParent.as("9000000001");
        SyncedFees.load("1001");
        ActivityController<FeesActivity> screen = Robolectric.buildActivity(FeesActivity.class).setup();
        FeesActivity fees = screen.get();
        ShadowLooper.idleMainLooper();
        tick(fees.getWindow().getDecorView(), "Tuition fee, term 1");

        ProxySelector before = ProxySelector.getDefault();
        // Synchronized because the holder thread adds sockets while the test thread reads and
        // closes them; looping over it is done inside synchronized(waiting), as a synchronized
        // list requires.
        List<Socket> waiting = Collections.synchronizedList(new ArrayList<>());
        try (final ServerSocket slow = new ServerSocket(0)) {
            // Each accepted connection is kept open, so a proxied request hangs until the test
            // closes its socket.
            Thread holder = new Thread(() -> {
                try {
                    while (true) {
                        waiting.add(slow.accept());
                    }
                } catch (IOException e) {
                    // closed
                }
            });
            holder.setDaemon(true);
            holder.start();
            proxyAllTo(slow.getLocalPort());
            fees.findViewById(R.id.next).performClick();
            // Waits up to about 10 seconds for Next's request to reach the proxy, so the screen is
            // destroyed while that request is still waiting.
            for (int i = 0; i < 200 && waiting.isEmpty(); i++) {
                Thread.sleep(50);
            }
            // The fees screen is gone before any answer arrives.
            screen.pause().stop().destroy();
            // The server cannot be reached after all.
            for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
                synchronized (waiting) {
                    // Closing every held socket each round makes the pending request fail; a
                    // socket accepted later is closed in the next round.
                    for (Socket socket : waiting) {
                        socket.close();
                    }
                }
                ShadowLooper.idleMainLooper();
                Thread.sleep(50);
            }
        } finally {
            ProxySelector.setDefault(before);
        }
        // Even though its screen was destroyed, the failed request still ends in the
        // payment_service_not_activated toast.
        assertEquals(fees.getString(R.string.payment_service_not_activated), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nextWithNoFeeSelectedAsksForOne() throws Exception {
        FeesActivity fees = feesOfAarav();
        // With no fee ticked, Next shows a toast and starts nothing.
        fees.findViewById(R.id.next).performClick();
        assertEquals("Select atleast one fee to pay", ShadowToast.getTextOfLatestToast());
        assertNull(Shadows.shadowOf(fees).getNextStartedActivity());
    }
}
