/*
 * Runs the splash activity under Robolectric and checks which screen its timer starts for three
 * stored states: nothing stored, a signed-in user who has seen the welcome, and one who has not. A
 * fourth test checks that leaving the splash early starts nothing. next() builds the splash and
 * polls its queue of started activities, because the next screen is started later and not during
 * setup. signIn writes a token, an identity id and the welcome flag into the stored preferences
 * and fills the profile dataset, so it has to run before next() for the splash to read them.
 */
package com.garvalin.edusensenote;

import android.content.Intent;

import com.garvalin.edusensenote.data.DatasetUser;
import com.garvalin.edusensenote.database.Database;
import com.garvalin.edusensenote.home.activity.HomeActivity;
import com.garvalin.edusensenote.welcome.activity.GettingStarted;
import com.garvalin.edusensenote.welcome.activity.WelcomeFlowNew;
import com.amazonaws.mobileconnectors.cognito.Dataset;
import com.tordelia.edusenselibrary.model.UserPref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** The splash routes to the first screen from what is stored on the device. */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    /** Launches the splash as the launcher does and waits for the screen its timer starts. */
    static Intent next() throws Exception {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // Makes up to 100 checks with a 100 ms sleep after each, about ten seconds in all.
        for (int i = 0; i < 100; i++) {
            Intent started = Shadows.shadowOf(splash).getNextStartedActivity();
            if (started != null) {
                return started;
            }
            Thread.sleep(100);
        }
        // A null result means the splash started nothing within the polling window, and the
        // caller's assertion then fails.
        return null;
    }

    /** A signed-in user whose profile (an anonymous one) is in the edusenseNote dataset. */
    private static void signIn(boolean welcomeSeen) throws Exception {
        UserPref pref = Database.getPref();
        pref.setToken("token-1");
        pref.setIdentityId("us-east-1:identity-1");
        pref.setWelcomeScreen(welcomeSeen);
        Database.setUserPref(pref);
        Dataset profile = DatasetUser.getDataset();
        profile.put("userId", "u1");
        profile.put("userStatus", "false");
        profile.put("child", "[]");
        profile.put("teacher", "[]");
        profile.put("school", "[]");
    }

    @Test
    public void freshInstallGoesToGettingStarted() throws Exception {
        // Robolectric gives each test a new application, so with no signIn call nothing is stored
        // and the splash treats the device as new.
        Intent started = next();
        assertNotNull(started);
        assertEquals(GettingStarted.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void signedInWithWelcomeSeenGoesHome() throws Exception {
        signIn(true);
        assertEquals(HomeActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void leavingTheSplashBeforeItsDelayStartsNoScreen() throws Exception {
        ActivityController<SplashScreen> controller = Robolectric.buildActivity(SplashScreen.class).setup();
        SplashScreen splash = controller.get();
        // The activity is paused, stopped and destroyed straight after setup. The 4 s sleep then
        // gives any pending timer time to run before the queue is checked.
        controller.pause().stop().destroy();
        Thread.sleep(4000);
        assertNull(Shadows.shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void welcomeNotSeenGoesToWelcome() throws Exception {
        signIn(false);
        Intent started = next();
        assertEquals(WelcomeFlowNew.class.getName(), started.getComponent().getClassName());
        // The welcome flow is started with the action welcomeScreen, so the test checks the action
        // as well as the class.
        assertEquals("welcomeScreen", started.getAction());
    }
}
