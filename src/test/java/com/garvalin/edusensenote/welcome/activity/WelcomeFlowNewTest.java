/*
 * Checks WelcomeFlowNew after an OTP sign-in: the profile fields it shows, the language dialog
 * that records the choice and opens HomeActivity, and the layout for a parent account with no
 * child left. SignIn.withOtp signs a number in against StubsServer and returns the intent that
 * starts the welcome screen. Each test starts on Host.freshDevice and ends with Host.settle. The
 * default Locale saved when the test object is created is restored afterwards.
 */
package com.garvalin.edusensenote.welcome.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garvalin.edusensenote.R;
import com.garvalin.edusensenote.database.Database;
import com.garvalin.edusensenote.home.activity.HomeActivity;
import com.garvalin.edusensenote.testing.Host;
import com.garvalin.edusensenote.testing.SignIn;
import com.garvalin.edusensenote.testing.StubsServer;
import com.tordelia.edusenselibrary.model.UserPref;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The welcome screen after sign-in, and the first language choice that opens home. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeFlowNewTest {

    /**
     * JUnit creates a new instance for each test, so this captures the default Locale before every
     * test.
     */
    private final Locale locale = Locale.getDefault();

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
        // Restored after settle, so each test begins with the Locale that was the default when its
        // instance was created.
        Locale.setDefault(locale);
    }

    private static String text(WelcomeFlowNew screen, int id) {
        // Reads a TextView's text as a String. The cast fails if the id names a view of another
        // type.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void welcomeShowsTheProfileAndTheLanguagePickOpensHome() throws Exception {
        Intent started = SignIn.withOtp("9000000001");
        WelcomeFlowNew welcome = Robolectric.buildActivity(WelcomeFlowNew.class, started).setup().get();
        assertEquals("Ravi Kumar", text(welcome, R.id.student_name));
        assertEquals("9000000001", text(welcome, R.id.mobile));
        assertEquals("4 Lake View, Pune", text(welcome, R.id.address));

        welcome.findViewById(R.id.proceed).performClick();
        Dialog languages = ShadowDialog.getLatestDialog();
        ListView list = languages.findViewById(R.id.listItem);
        // Index 1 of the dialog's list is Hindi, and clicking that index selects it through the
        // list's item listener.
        assertEquals("Hindi", list.getItemAtPosition(1));
        Shadows.shadowOf(list).performItemClick(1);

        // The choice is stored at once: the welcome-screen flag is set, and the language is Hindi
        // with code "hi".
        UserPref pref = Database.getPref();
        assertTrue(pref.getWelcomeScreen());
        assertEquals("Hindi", pref.getLanguage());
        assertEquals("hi", pref.getLanguageCode());
        Intent home = Shadows.shadowOf(welcome).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void aParentWithNoChildLeftSeesTheDeletedTextAndNoContinue() throws Exception {
        // A second parent number, one whose account has no child left.
        Intent started = SignIn.withOtp("9000000004");
        WelcomeFlowNew welcome = Robolectric.buildActivity(WelcomeFlowNew.class, started).setup().get();
        assertEquals("Kiran Joshi", text(welcome, R.id.student_name));
        // The deleted-student text replaces the welcome text, and the continue card is hidden.
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.ll_deleted_student_text).getVisibility());
        assertEquals(View.GONE, welcome.findViewById(R.id.ll_welcome_text).getVisibility());
        assertEquals(View.GONE, welcome.findViewById(R.id.card_continue_button).getVisibility());
    }
}
