/*
 * Covers the payment history page, one payment's details screen and its downloaded PDF receipt.
 * The first test goes from the History row for CASH-101 to its details and receipt. The second
 * changes the queried fee and payment items to a cheque with a bank before storing them, then
 * opens the details directly and reads the bank name from the receipt text. The third checks that
 * a child with no payments sees the empty state. Robolectric's Config is written out in full
 * because the app's own data.Config is imported under the same simple name.
 */
package com.garvalin.edusensenote.fees.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.amazonaws.services.dynamodbv2.model.AttributeValue;
import com.amazonaws.services.dynamodbv2.model.QueryResult;
import com.garvalin.edusensenote.R;
import com.garvalin.edusensenote.data.Config;
import com.garvalin.edusensenote.database.Database;
import com.garvalin.edusensenote.fees.SignedInParent;
import com.garvalin.edusensenote.fees.SyncedFees;
import com.garvalin.edusensenote.testing.StubsServer;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static com.garvalin.edusensenote.fees.FeesScreens.nextStarted;
import static com.garvalin.edusensenote.fees.FeesScreens.row;
import static com.garvalin.edusensenote.fees.FeesScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The payment history, one payment's details and its PDF receipt. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w411dp-h2000dp")
public class TransactionDetailsTest {

    /**
     * Starts the stub server once for the class.
     */
    @BeforeClass
    public static void stubs() throws Exception {
        StubsServer.start();
    }

    @Test
    public void theCashPaymentTheSchoolRecordedHasItsDetailsAndAReceipt() throws Exception {
        // The fee tables are emptied, signed in for 9000000001 and filled with user 1001's fee and
        // payment items.
        SignedInParent.as("9000000001");
        SyncedFees.load("1001");
        FeesActivity fees = Robolectric.buildActivity(FeesActivity.class).setup().get();
        ((ViewPager) fees.findViewById(R.id.viewpager)).setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        // The History page is the pager's second item. After idling, its rows are searched for the
        // transaction id.
        View history = fees.findViewById(R.id.recyclerHistory);
        View payment = row(history, "CASH-101");
        assertNotNull(payment);
        assertEquals("5000", ((TextView) payment.findViewById(R.id.amount)).getText().toString());
        // The row shows the amount paid and the payment date in the "dd MMM, yyyy" style.
        assertEquals("20 Apr, 2025", ((TextView) payment.findViewById(R.id.due_date_or_latefee)).getText().toString());

        // Tapping the row records an intent for TransactionDetails that carries the transaction id
        // as the transactionId extra.
        payment.performClick();
        Intent started = nextStarted(fees);
        assertEquals(TransactionDetails.class.getName(), started.getComponent().getClassName());
        assertEquals("CASH-101", started.getStringExtra("transactionId"));
        TransactionDetails details = Robolectric.buildActivity(TransactionDetails.class, started).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("CASH-101", text(details, R.id.transaction_id));
        assertEquals("20 Apr, 2025", text(details, R.id.transaction_date));
        // The details show the receipt number, the payment mode, who collected the payment and the
        // payee, and they list the fee category the payment covered.
        assertEquals("R-101", text(details, R.id.tv_recipt_no));
        assertEquals("Cash", text(details, R.id.tv_payment_mode));
        assertEquals("Sunita Desai", text(details, R.id.tv_collected_by));
        assertEquals(View.VISIBLE, details.findViewById(R.id.layout_payee_name).getVisibility());
        assertEquals("Ravi Kumar", text(details, R.id.tv_payee_name));
        assertEquals("5000", text(details, R.id.tv_total_amount_in_text));
        assertNotNull(row(details.findViewById(R.id.recyclerView), "Admission"));

        File receipt = downloadReceipt(details);
        byte[] pdf = Files.readAllBytes(receipt.toPath());
        // Only the first five bytes are decoded as ISO-8859-1, enough to check for the "%PDF"
        // header that starts a PDF file.
        assertTrue(new String(pdf, 0, 5, "ISO-8859-1").startsWith("%PDF"));
    }

    @Test
    public void theReceiptOfAChequePaymentNamesItsBank() throws Exception {
        // Only signs in. The fee tables are filled below from changed copies of the queried items
        // instead of through SyncedFees.load.
        SignedInParent.as("9000000001");
        // The school recorded the admission fee's payment as a cheque on Canara Bank.
        QueryResult fees = SyncedFees.items("FeesTableLiveV2", "1001");
        // Only fee FEE-1104 is switched to the Cheque payment mode. The other fee items are stored
        // unchanged.
        for (Map<String, AttributeValue> item : fees.getItems()) {
            if (item.get("feeId").getS().equals("FEE-1104")) {
                item.put("paymentMode", new AttributeValue().withS("Cheque"));
            }
        }
        Database.FeesInsert(fees);
        QueryResult payments = SyncedFees.items("AFPaymentHistoryTableLive", "1001");
        // Every payment item becomes a cheque. The bank is stored as a list attribute holding one
        // string, the cheque number as a string, and the issue date as a number attribute.
        for (Map<String, AttributeValue> item : payments.getItems()) {
            item.put("paymentMode", new AttributeValue().withS("Cheque"));
            item.put("bank", new AttributeValue().withL(new AttributeValue().withS("Canara Bank")));
            item.put("chequeNo", new AttributeValue().withS("004512"));
            item.put("chequeIssueDate", new AttributeValue().withN("1745107200000"));
        }
        Database.insertPaymentHistory(payments);

        // Built straight from an intent holding the transaction id, without going through the
        // History page.
        TransactionDetails details = Robolectric.buildActivity(TransactionDetails.class,
                new Intent().putExtra("transactionId", "CASH-101")).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("Cheque", text(details, R.id.tv_payment_mode));
        assertTrue(text(details, R.id.tv_bank_name).contains("Canara Bank"));

        File receipt = downloadReceipt(details);
        // Reads the receipt's text from page 1 through the PDF library. If the check fails, the
        // extracted text is used as the assertion message.
        PdfReader pdf = new PdfReader(receipt.getPath());
        String pageText = new PdfTextExtractor(pdf).getTextFromPage(1);
        pdf.close();
        assertTrue(pageText, pageText.contains("Canara Bank"));
    }

    @Test
    public void aChildWithNoPaymentsHasAnEmptyHistory() throws Exception {
        // User 1003 has no payment items, so the History page has no rows to show.
        SignedInParent.as("9000000003");
        SyncedFees.load("1003");
        FeesActivity fees = Robolectric.buildActivity(FeesActivity.class).setup().get();
        ((ViewPager) fees.findViewById(R.id.viewpager)).setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        // Walks up from the history list, since findViewById searches a view and its descendants,
        // until it reaches an ancestor that holds this page's lyt_no_data.
        View page = (View) fees.findViewById(R.id.recyclerHistory).getParent();
        while (page.findViewById(R.id.lyt_no_data) == null) {
            page = (View) page.getParent();
        }
        assertEquals(View.VISIBLE, page.findViewById(R.id.lyt_no_data).getVisibility());
    }

    /** Taps download and returns the one receipt PDF it saved under Documents. */
    private static File downloadReceipt(TransactionDetails details) {
        // Receipts are written to the Documents folder under Config.SDCARD_PATH.
        File documents = new File(Config.SDCARD_PATH, "Documents");
        // The time is taken before the tap, so files named with an earlier time, left by earlier
        // tests, are ignored by the filter below.
        long before = System.currentTimeMillis();
        details.findViewById(R.id.download).performClick();
        // Moves the main looper's clock on by 2.5 s and runs the tasks that fall due, which gives
        // the download time to write the file.
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
        // Receipt names have the form Transaction_<millis>.pdf. The number between the prefix and
        // the ".pdf" is compared with the start time.
        File[] receipts = documents.listFiles((dir, name) -> name.startsWith("Transaction_") && name.endsWith(".pdf")
                && Long.parseLong(name.substring("Transaction_".length(), name.length() - 4)) >= before);
        assertNotNull(receipts);
        // Exactly one new receipt must exist. Two or more made during the same tap would fail
        // here.
        assertEquals(1, receipts.length);
        return receipts[0];
    }
}
