/*
 * Robolectric tests of editing the profile from the profile screen's menu, checking the fields,
 * the validation and what the stub server ends up holding in the user's edusenseNote dataset. One
 * test fills in a profile with no name yet; the other opens an existing parent profile read-only,
 * switches it to editing, and sees a malformed email and an empty name refused before a valid
 * save. The helpers find the toolbar's save item and read single dataset keys back from the stub.
 * The parent test restores the stub's record in a finally block, so later tests find it unchanged.
 */
package com.garvalin.edusensenote.profile.activity;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import com.garvalin.edusensenote.Edusense;
import com.garvalin.edusensenote.R;
import com.garvalin.edusensenote.database.Database;
import com.garvalin.edusensenote.services.internal.SyncService;
import com.garvalin.edusensenote.testing.Host;
import com.garvalin.edusensenote.testing.SignedIn;
import com.garvalin.edusensenote.testing.SignedInSync;
import com.garvalin.edusensenote.testing.StubsServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.net.URLEncoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Edit the profile (anonymousUser), from the profile menu. */
@RunWith(RobolectricTestRunner.class)
public class EditProfileActivityTest {

    @BeforeClass
    public static void stubs() throws Exception {
        StubsServer.start();
    }

    /** What the server now holds in the signed-in user's edusenseNote dataset under key. */
    private static String serverProfile(String key) throws Exception {
        JSONArray records = new JSONObject(StubsServer.get("/identitypools/pool/identities/"
                + URLEncoder.encode(Database.getPref().getIdentityId(), "UTF-8") + "/datasets/edusenseNote?lastSyncCount=0"))
                .getJSONArray("records");
        for (int i = 0; i < records.length(); i++) {
            if (records.getJSONObject(i).getString("key").equals(key)) {
                // Null when the key exists but has no value, as when the key is absent.
                return records.getJSONObject(i).optString("value", null);
            }
        }
        return null;
    }

    private static MenuItem save(EditProfileActivity edit) {
        // The same menu item toggles between the titles Edit and Save.
        return ((Toolbar) edit.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_save);
    }

    private static void tapSave(EditProfileActivity edit) {
        ((Toolbar) edit.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_save, 0);
    }

    /** Opens the profile, then "Edit profile" from its menu. */
    private static EditProfileActivity openFromProfile() {
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // clickMenuItem fires the profile screen's menu handler; the intent it starts is caught
        // and built into EditProfileActivity.
        Shadows.shadowOf(profile).clickMenuItem(R.id.edit_profile);
        Intent opened = Shadows.shadowOf(profile).getNextStartedActivity();
        assertEquals(EditProfileActivity.class.getName(), opened.getComponent().getClassName());
        return Robolectric.buildActivity(EditProfileActivity.class, opened).setup().get();
    }

    @Test
    public void anonymousUserGivesNameAndBirthday() throws Exception {
        SignedIn.as("9111111112");
        EditProfileActivity edit = openFromProfile();
        assertEquals("Save", save(edit).getTitle().toString());
        assertEquals("9111111112", ((EditText) edit.findViewById(R.id.mob_no)).getText().toString());

        ((EditText) edit.findViewById(R.id.full_name)).setText("Neha Gupta");
        ((EditText) edit.findViewById(R.id.tv_email_id)).setText("neha.gupta@mail.example");
        ((EditText) edit.findViewById(R.id.address)).setText("9 Station Road, Pune");
        edit.findViewById(R.id.female).performClick();
        // dobSelect is called directly with the date view, as its click handler would be.
        edit.dobSelect(edit.findViewById(R.id.dob));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so 4 is May, shown as "21 May 1990".
        picker.updateDate(1990, 4, 21);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("21 May 1990", ((TextView) edit.findViewById(R.id.dob)).getText().toString());

        // Clearing earlier services makes the next started service the one the save starts.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        tapSave(edit);
        // The save finishes the activity once it is done, so the test waits for that.
        Host.waitFor("the profile to be saved", 20, edit::isFinishing);

        assertEquals("Neha Gupta", Edusense.profileM.getFullName());
        assertEquals(SyncService.class.getName(), Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        // the server keeps it in the profile the next sync brings
        assertEquals("Neha Gupta", serverProfile("fullName"));
        assertEquals("neha.gupta@mail.example", serverProfile("emailId"));
        assertEquals("9 Station Road, Pune", serverProfile("address"));
        assertEquals("Female", serverProfile("gender"));
        // The birthday is kept as milliseconds at UTC midnight: the epoch day of 21 May 1990 times
        // 86400000.
        assertEquals(String.valueOf(java.time.LocalDate.of(1990, 5, 21).toEpochDay() * 86400000L), serverProfile("dob"));
    }

    @Test
    public void parentEditsFirstAndAWrongEmailIsRefused() throws Exception {
        SignedIn.as("9000000003");
        EditProfileActivity edit = openFromProfile();
        assertEquals("Anil Verma", ((EditText) edit.findViewById(R.id.full_name)).getText().toString());
        // A profile that already has data opens read-only, titled Edit; the first tap only enables
        // the fields and switches the title to Save.
        assertEquals("Edit", save(edit).getTitle().toString());
        assertFalse(edit.findViewById(R.id.full_name).isEnabled());
        tapSave(edit);
        assertEquals("Save", save(edit).getTitle().toString());
        assertTrue(edit.findViewById(R.id.full_name).isEnabled());

        EditText email = edit.findViewById(R.id.tv_email_id);
        email.setText("anil.verma-at-mail");
        tapSave(edit);
        // A malformed email gets an error on its field, and the screen stays open.
        assertNotNull(email.getError());
        assertFalse(edit.isFinishing());

        ((EditText) edit.findViewById(R.id.full_name)).setText("");
        email.setText("anil.verma@mail.example");
        tapSave(edit);
        // An empty name is refused in the same way, even with a valid email.
        assertNotNull(((EditText) edit.findViewById(R.id.full_name)).getError());

        ((EditText) edit.findViewById(R.id.full_name)).setText("Anil K. Verma");
        // The finally block resets the stub's record whether or not the save succeeds.
        try {
            tapSave(edit);
            Host.waitFor("the profile to be saved", 20, edit::isFinishing);
            assertEquals("Anil K. Verma", serverProfile("fullName"));
        } finally {
            // the school's record as it was, for the other tests
            SignedInSync.erp("anonymousUser", new JSONObject().put("userId", "1003").put("fullName", "Anil Verma")
                    .put("emailId", "anil.verma@mail.example").put("address", "7 River Lane, Pune").put("gender", "Male")
                    .put("dob", java.time.LocalDate.of(1981, 6, 17).toEpochDay() * 86400000L));
        }
    }
}
