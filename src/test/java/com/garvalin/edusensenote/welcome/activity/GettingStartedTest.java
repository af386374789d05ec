/*
 * Checks that GettingStarted's terms button starts WebViewActivity, and that its get-started
 * button starts VerifyNumber and finishes the screen.
 */
package com.garvalin.edusensenote.welcome.activity;

import android.content.Intent;

import com.garvalin.edusensenote.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Getting started leads to the number check, and shows the terms. */
@RunWith(RobolectricTestRunner.class)
public class GettingStartedTest {

    @Test
    public void getStartedOpensVerifyNumberAndTermsOpenTheWebView() {
        GettingStarted activity = Robolectric.buildActivity(GettingStarted.class).setup().get();

        activity.findViewById(R.id.btn_terms).performClick();
        // Started intents are read from the application's shadow. getNextStartedActivity removes
        // the intent it returns, so the second read sees only the intent from the get-started
        // click.
        Intent terms = Shadows.shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), terms.getComponent().getClassName());

        activity.findViewById(R.id.btn_getstart).performClick();
        Intent verify = Shadows.shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(VerifyNumber.class.getName(), verify.getComponent().getClassName());
        // Checked after both clicks. It holds only because of the get-started click, since the
        // terms click leaves the screen open for the second click.
        assertTrue(activity.isFinishing());
    }
}
