/*
 * Robolectric tests of the help menu: the FAQ and contact-us links, the call and mail intents of
 * the contact screen, and the received-files list of the my-files screen. Each test signs in
 * through SignedIn and relies on the stub server started once for the class. A tap is checked
 * through the intent the screen starts, not by opening the target screen. The file tests write
 * real files under Config.SDCARD_PATH and lay out the RecyclerView by hand so that its rows exist.
 */
package com.garvalin.edusensenote.home.activity;

import android.Manifest;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.garvalin.edusensenote.R;
import com.garvalin.edusensenote.data.Config;
import com.garvalin.edusensenote.testing.SignedIn;
import com.garvalin.edusensenote.testing.StubsServer;
import com.garvalin.edusensenote.welcome.activity.WebViewActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Help, contact us and my files, from the home menu. */
@RunWith(RobolectricTestRunner.class)
public class HelpAndFilesTest {

    @BeforeClass
    public static void stubs() throws Exception {
        // Runs once, before any test, so every test's screens reach the stubs.
        StubsServer.start();
    }

    private static Intent tap(android.app.Activity screen, int id) {
        // Clicks the view and returns the next intent the screen started, or null if it started
        // none.
        screen.findViewById(id).performClick();
        return Shadows.shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void helpLeadsToFaqAndContactUsWhichCallsAndMails() throws Exception {
        SignedIn.as("9000000001");
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        Intent faq = tap(help, R.id.help_faq);
        assertEquals(WebViewActivity.class.getName(), faq.getComponent().getClassName());
        assertEquals(Config.FAQS, faq.getStringExtra(WebViewActivity.EXTRA_PAGE));

        help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        Intent contact = tap(help, R.id.help_contact);
        assertEquals(ContactUsActivity.class.getName(), contact.getComponent().getClassName());

        // The permission is granted before the contact screen is built, so the phone tap starts
        // ACTION_CALL; the expected call and mail URIs come from the number and address the screen
        // shows.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        ContactUsActivity contactUs = Robolectric.buildActivity(ContactUsActivity.class, contact).setup().get();
        String phone = ((TextView) contactUs.findViewById(R.id.phone_no)).getText().toString();
        Intent call = tap(contactUs, R.id.phone_dail);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + phone, call.getData().toString());
        String mail = ((TextView) contactUs.findViewById(R.id.mail_id)).getText().toString();
        Intent email = tap(contactUs, R.id.mail);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto:" + mail, email.getData().toString());
    }

    @Test
    public void myFilesListsEachFolderAndOpensAFile() throws Exception {
        SignedIn.as("9000000001");
        File received = new File(Config.SDCARD_PATH, Config.DIR_RECEIVED);
        // mkdirs returns false when the folder already exists, which is why isDirectory is checked
        // first.
        assertTrue(received.isDirectory() || received.mkdirs());
        Files.write(new File(received, "term1_result.txt").toPath(), "Term-I report card".getBytes(StandardCharsets.UTF_8));

        MyFilesActivity files = Robolectric.buildActivity(MyFilesActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        ViewPager pager = files.findViewById(R.id.viewpager);
        // The pager has three pages; the first two are titled Received and Sent.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("Received", pager.getAdapter().getPageTitle(0).toString());
        assertEquals("Sent", pager.getAdapter().getPageTitle(1).toString());

        View page = pager.getChildAt(0);
        RecyclerView list = page.findViewById(R.id.GridRecyclerView);
        // A RecyclerView creates its row views only on layout, so an exact 1080x1920 measure and
        // layout are needed before its children can be counted.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // One row is shown, named without its .txt extension.
        assertEquals(1, list.getChildCount());
        assertEquals("term1_result", ((TextView) list.getChildAt(0).findViewById(R.id.filename)).getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.lyt_no_data).getVisibility());

        list.getChildAt(0).performClick();
        Intent open = Shadows.shadowOf(files).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("text/plain", open.getType());
    }

    @Test
    public void aFolderWithASubfolderListsItsFiles() throws Exception {
        SignedIn.as("9000000001");
        File received = new File(Config.SDCARD_PATH, Config.DIR_RECEIVED);
        File subfolder = new File(received, "Term-I");
        assertTrue(subfolder.isDirectory() || subfolder.mkdirs());
        // The receipt is written next to the subfolder; finally deletes both so they do not show
        // up in later tests, and the subfolder can be deleted because it is empty.
        File receipt = new File(received, "fee_receipt.txt");
        Files.write(receipt.toPath(), "Receipt R-101".getBytes(StandardCharsets.UTF_8));
        try {
            MyFilesActivity files = Robolectric.buildActivity(MyFilesActivity.class).setup().get();
            ShadowLooper.idleMainLooper();
            ViewPager pager = files.findViewById(R.id.viewpager);
            RecyclerView list = pager.getChildAt(0).findViewById(R.id.GridRecyclerView);
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            List<String> names = new ArrayList<>();
            for (int i = 0; i < list.getChildCount(); i++) {
                names.add(((TextView) list.getChildAt(i).findViewById(R.id.filename)).getText().toString());
            }
            // The file is listed, but the subfolder's name is not.
            assertTrue(names.toString(), names.contains("fee_receipt"));
            assertFalse(names.toString(), names.contains("Term-I"));
        } finally {
            receipt.delete();
            subfolder.delete();
        }
    }
}
