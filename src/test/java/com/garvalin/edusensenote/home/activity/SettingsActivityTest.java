/*
 * Opens the settings screen for a signed-in account and taps its rows through `row`. `row` clicks
 * the parent of a labelled view, and `performClick` returns true only when a click listener ran.
 * The language and default-profile tests read the choices of the dialog's `listItem` list through
 * `items`, pick the second entry, and check the stored preference and the row label. The
 * notification test follows the started intent into `NotificationSettings` and toggles vibration
 * twice, reading `Database.getPref` after each tap.
 */
package com.garvalin.edusensenote.home.activity;

import android.app.Application;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garvalin.edusensenote.R;
import com.garvalin.edusensenote.database.Database;
import com.garvalin.edusensenote.services.internal.SyncService;
import com.garvalin.edusensenote.testing.SignedIn;
import com.garvalin.edusensenote.testing.StubsServer;
import com.tordelia.edusenselibrary.model.UserPref;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Settings (language, default profile, notification settings), from the home menu. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * Settings starts a sync on creation, which needs the server to answer.
     */
    @BeforeClass
    public static void stubs() throws Exception {
        StubsServer.start();
    }

    /** The row of the settings screen that holds the view with this id (the row a user taps). */
    private static View row(SettingsActivity settings, int id) {
        // Casts the `ViewParent` to `View`, which holds here because the labelled view sits inside
        // a layout row.
        return (View) settings.findViewById(id).getParent();
    }

    /**
     * Entries are compared through `String.valueOf`, so each adapter item is matched by its
     * `toString` text.
     */
    private static List<String> items(ListView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts.add(String.valueOf(list.getAdapter().getItem(i)));
        }
        return texts;
    }

    @Test
    public void choosingALanguageStoresItAndRestartsHome() throws Exception {
        SignedIn.as("9000000001");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertTrue(row(settings, R.id.defaultLang).performClick());

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.listItem);
        assertEquals(Arrays.asList("English", "Hindi", "Marathi"), items(list));
        // Position 1 is the second entry, "Hindi" in the list asserted just above. Choosing it
        // stores both the name and the code "hi", relabels the row, starts `HomeActivity` and
        // finishes settings.
        list.performItemClick(list.getChildAt(1), 1, 1);

        UserPref pref = Database.getPref();
        assertEquals("Hindi", pref.getLanguage());
        assertEquals("hi", pref.getLanguageCode());
        assertEquals("Hindi", ((TextView) settings.findViewById(R.id.defaultLang)).getText().toString());
        assertEquals(HomeActivity.class.getName(), Shadows.shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void defaultProfileListsTheChildren() throws Exception {
        // This account has two children, so the profile dialog lists two full names.
        SignedIn.as("9000000002");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertTrue(row(settings, R.id.defaultUser).performClick());

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.listItem);
        assertEquals(Arrays.asList("Diya Sharma", "Kabir Sharma"), items(list));
        list.performItemClick(list.getChildAt(1), 1, 1);
        // Picking an entry closes the dialog and puts the chosen child's name on the row.
        assertFalse(dialog.isShowing());
        assertEquals("Kabir Sharma", ((TextView) settings.findViewById(R.id.defaultUser)).getText().toString());
    }

    @Test
    public void notificationSettingsStoreVibration() throws Exception {
        SignedIn.as("9000000001");
        Application app = RuntimeEnvironment.getApplication();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // the settings screen syncs when it starts
        assertEquals(SyncService.class.getName(), Shadows.shadowOf(app).getNextStartedService().getComponent().getClassName());

        assertTrue(row(settings, R.id.appNotificaiton).performClick());
        // The started intent carries the toolbar title in its "toolbarName" extra.
        Intent opened = Shadows.shadowOf(settings).getNextStartedActivity();
        assertEquals(NotificationSettings.class.getName(), opened.getComponent().getClassName());
        assertEquals("Sound and vibration", opened.getStringExtra("toolbarName"));

        // Building the activity with the recorded intent gives it the extras it would get from the
        // system.
        NotificationSettings notifications = Robolectric.buildActivity(NotificationSettings.class, opened).setup().get();
        assertEquals("Notification level", ((TextView) notifications.findViewById(R.id.level_title)).getText().toString());
        SwitchCompat vibrate = notifications.findViewById(R.id.switch_vibrate);
        // Vibration starts off, and each tap on the `lyt_vibrate` row flips the stored flag, so
        // two taps bring it back to false.
        assertFalse(vibrate.isChecked());
        notifications.findViewById(R.id.lyt_vibrate).performClick();
        assertTrue(Database.getPref().getVibrate());
        notifications.findViewById(R.id.lyt_vibrate).performClick();
        assertFalse(Database.getPref().getVibrate());
    }
}
