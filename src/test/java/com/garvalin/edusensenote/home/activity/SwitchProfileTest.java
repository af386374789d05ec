/*
 * Signs in an account with two children and switches the shown child in two ways. The first taps
 * the labelled button of the home screen's floating menu; the second reports a selection to the
 * profile screen's cover flow. After each switch the test checks `Edusense.id`,
 * `Edusense.childData` and the texts under `main_pager`, idling the main looper so that posted
 * screen updates have run. `profiles` collects only labelled buttons, so it holds just the child
 * not currently shown.
 */
package com.garvalin.edusensenote.home.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.garvalin.edusensenote.Edusense;
import com.garvalin.edusensenote.R;
import com.garvalin.edusensenote.profile.activity.ProfileActivity;
import com.garvalin.edusensenote.testing.Host;
import com.garvalin.edusensenote.testing.SignedIn;
import com.garvalin.edusensenote.testing.StubsServer;
import com.github.clans.fab.FloatingActionButton;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;

/** A parent of two switches child, from the home floating menu and from the profile cover flow. */
@RunWith(RobolectricTestRunner.class)
public class SwitchProfileTest {

    @BeforeClass
    public static void stubs() throws Exception {
        // The sign-in and the ERP answers the profile screen loads come from this server.
        StubsServer.start();
    }

    private static String text(HomeActivity home, int id) {
        // The lookup is limited to `main_pager`, so only the views of the pager's pages are read.
        return ((TextView) home.findViewById(R.id.main_pager).findViewById(id)).getText().toString();
    }

    /** The entries of the home profile menu (the menu's own button has no label). */
    private static List<FloatingActionButton> profiles(HomeActivity home) {
        ViewGroup menu = home.findViewById(R.id.right);
        List<FloatingActionButton> buttons = new ArrayList<>();
        for (int i = 0; i < menu.getChildCount(); i++) {
            View child = menu.getChildAt(i);
            // The menu's own toggle button has a null label and is skipped.
            if (child instanceof FloatingActionButton && ((FloatingActionButton) child).getLabelText() != null) {
                buttons.add((FloatingActionButton) child);
            }
        }
        return buttons;
    }

    @Test
    public void homeMenuSwitchesToTheOtherChild() throws Exception {
        SignedIn.as("9000000002");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Idling one second of looper time runs the work home posts with a delay during start-up.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("Diya Sharma", text(home, R.id.text_username));
        List<FloatingActionButton> others = profiles(home);
        assertEquals(1, others.size());
        // The entry is the other child's first name followed by a bracketed school tag.
        assertEquals("Kabir ( GVPS )", others.get(0).getLabelText());

        others.get(0).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("2003", Edusense.id);
        assertEquals("Kabir Sharma", text(home, R.id.text_username));
        assertEquals("Class 6 B", text(home, R.id.text_school_batch));
        // After the switch, the menu entry names the first child instead, so the menu is rebuilt
        // around the new current child.
        assertEquals("Diya ( GVPS )", profiles(home).get(0).getLabelText());
        // a reply to a School Admin note goes to the school's JID
        assertEquals("school50788@im.chat-service.example", Edusense.childData.getS_jId());
    }

    @Test
    public void profileCoverFlowSwitchesChildAndHome() throws Exception {
        // Registers an `attendanceMark` answer for batch 602 with one date and an empty attendance
        // list. The second child's statistics are then expected to show one marked day.
        StubsServer.erp("attendanceMark", new JSONObject().put("attendanceDate", 1743984000).put("batchId", "602").put("attendance", new JSONArray()));
        SignedIn.as("9000000002");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Home is built first and kept, so its later update can be checked after the profile
        // switch.
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        View root = profile.getWindow().getDecorView();
        assertEquals("Class 5 A", ((TextView) root.findViewById(R.id.grade)).getText().toString());

        // the user swipes to the second cover: the cover flow reports it selected
        AdapterView<?> coverFlow = root.findViewById(R.id.fancyCoverFlow);
        // Robolectric does not swipe, so the test builds the view for position 1 and calls the
        // selection listener itself with that view, position and item id.
        View second = coverFlow.getAdapter().getView(1, null, coverFlow);
        coverFlow.getOnItemSelectedListener().onItemSelected(coverFlow, second, 1, coverFlow.getAdapter().getItemId(1));
        ShadowLooper.idleMainLooper();
        assertEquals("2003", Edusense.id);
        assertEquals("Class 6 B", ((TextView) root.findViewById(R.id.grade)).getText().toString());
        assertEquals("Kabir Sharma", Edusense.childData.getFullName());
        assertEquals("Kabir", ((TextView) root.findViewById(R.id.sample_text)).getText().toString());
        // his statistics: the one day marked in his class (none in Diya's)
        Host.waitFor("Kabir's statistics", 20, () -> root.findViewById(R.id.loadingpanel).getVisibility() == View.GONE);
        assertEquals("1", ((TextView) root.findViewById(R.id.tv_marked_days)).getText().toString());

        // home follows 3 s later
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals("Kabir Sharma", text(home, R.id.text_username));
    }
}
