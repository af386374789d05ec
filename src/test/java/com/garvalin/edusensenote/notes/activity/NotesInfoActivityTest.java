/*
 * Checks the read-and-delivery screen of a sent note. The first test makes one recipient's app
 * mark the note seen and another's report it delivered through ERP calls. It then opens
 * NotesInfoActivity the way the info button of TeacherNoteDetails launches it, and checks that
 * each recipient appears on the matching card. The second test starts the screen with no active
 * network, checks the retry layout, then restores the network and checks that Try again loads the
 * lists.
 */
package com.garvalin.edusensenote.notes.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.garvalin.edusensenote.R;
import com.garvalin.edusensenote.notes.NotesSession;
import com.garvalin.edusensenote.notes.mumbaimodel.NoteModel;
import com.garvalin.edusensenote.testing.Host;
import com.garvalin.edusensenote.testing.StubsServer;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Who received and who read a sent note. */
@RunWith(RobolectricTestRunner.class)
public class NotesInfoActivityTest {

    @BeforeClass
    public static void stubs() throws Exception {
        StubsServer.start();
    }

    @Test
    public void teacherSeesWhoReadAndWhoGotTheNote() throws Exception {
        // Each test uses its own notification id, so server records written under another test's
        // id never match this test's lookups.
        String nId = "1790000000043001";
        // The returned note supplies the notificationId and randomno that both intents carry as
        // the noteId and randomNo extras.
        NoteModel note = TeacherNoteDetailsTest.sentNoteWithAReply(nId);
        // Aarav's parent opened it; Diya's parent's app has stored it
        NotesSession.erp("commonFunction", new JSONObject().put("columnName", "seen").put("userId", "1001")
                .put("randomNo", "2001_" + nId + "_601").put("notificationId", nId).put("id", "2001").put("status", true));
        // Delivery is recorded for user 2002 only, so that recipient should appear on the
        // delivered card and not on the read card.
        NotesSession.erp("notificationDelivered", new JSONObject().put("userId", "2002").put("notificationId", nId));

        // the info button of the sent note
        Intent intent = new Intent().putExtra("noteId", note.getNotificationId()).putExtra("randomNo", note.getRandomno());
        // setup() takes the activity through create, start and resume, so the info holder is laid
        // out and clickable.
        TeacherNoteDetails details = Robolectric.buildActivity(TeacherNoteDetails.class, intent).setup().get();
        ParentNoteDetailsTest.tap(details.findViewById(R.id.info_holder));
        // Robolectric records the started intent instead of launching the activity; the same
        // intent is then used to build NotesInfoActivity, so it gets exactly the extras the
        // details screen put in.
        Intent infoIntent = Shadows.shadowOf(details).getNextStartedActivity();
        assertEquals(NotesInfoActivity.class.getName(), infoIntent.getComponent().getClassName());
        NotesInfoActivity info = Robolectric.buildActivity(NotesInfoActivity.class, infoIntent).setup().get();
        // The lists arrive asynchronously from the stubs server; main_layout becoming visible is
        // the signal that the ERP answer has been applied, with a limit of 10.
        Host.waitFor("the ERP's answer", 10, () -> info.findViewById(R.id.main_layout).getVisibility() == View.VISIBLE);

        assertEquals(View.VISIBLE, info.findViewById(R.id.read_CardView).getVisibility());
        // The read count is displayed wrapped in parentheses, so one seen recipient gives "(1)".
        assertEquals("(1)", ((TextView) info.findViewById(R.id.tv_readby_count)).getText().toString());
        assertEquals("Aarav Kumar (Class 5 A)", firstName(info.findViewById(R.id.read_recycler)));
        assertEquals(View.VISIBLE, info.findViewById(R.id.deliver_CardView).getVisibility());
        // Unlike the read count, the delivered count is a bare number.
        assertEquals("1", ((TextView) info.findViewById(R.id.deliver_no)).getText().toString());
        assertEquals("Diya Sharma (Class 5 A)", firstName(info.findViewById(R.id.deliver_recycler)));
        // The test expects no "sent" card for this note.
        assertEquals(View.GONE, info.findViewById(R.id.sent_CardView).getVisibility());
    }

    @Test
    public void withoutNetworkTheScreenOffersTryAgain() throws Exception {
        NoteModel note = TeacherNoteDetailsTest.sentNoteWithAReply("1790000000053001");
        Intent intent = new Intent().putExtra("noteId", note.getNotificationId()).putExtra("randomNo", note.getRandomno());
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be put back before Try again is pressed.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With a null active network, the activity's connectivity check sees no connection while
        // it is being set up.
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(null);
        NotesInfoActivity info = Robolectric.buildActivity(NotesInfoActivity.class, intent).setup().get();
        // The latest dialog must not be left open when the activity starts offline.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, info.findViewById(R.id.lyt_phn).getVisibility());

        // back online, Try again loads the lists
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(online);
        // The click re-runs the load now that the active network is restored.
        info.findViewById(R.id.btn_tryagain).performClick();
        Host.waitFor("the ERP's answer", 10, () -> info.findViewById(R.id.main_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, info.findViewById(R.id.lyt_phn).getVisibility());
    }

    /**
     * A RecyclerView creates its item views only during layout, so without the measure and layout
     * with exact sizes (1080 by 1000) getChildAt(0) would return null.
     */
    private static String firstName(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1000);
        return ((TextView) list.getChildAt(0).findViewById(R.id.sender_name)).getText().toString();
    }
}
