/*
 * Robolectric tests of the teacher's screen for one student's thread, run against a stub server
 * started once for the class. openAaravsThread builds a sent note with one parent reply, opens it
 * in TeacherNoteDetails, taps the first reply row and starts ReplyActivity with the intent that
 * tap recorded, so the thread gets the same extras the app would give it. The tests then check the
 * device's records through Database and the parent's server-side comment items through parentItems
 * and parentItem. Each test uses its own note id, so the records of one test never match another
 * test's filters.
 */
package com.garvalin.edusensenote.notes.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.garvalin.edusensenote.R;
import com.garvalin.edusensenote.database.Database;
import com.garvalin.edusensenote.notes.NotesSession;
import com.garvalin.edusensenote.notes.mumbaimodel.ChatModel;
import com.garvalin.edusensenote.notes.mumbaimodel.NoteModel;
import com.garvalin.edusensenote.testing.Host;
import com.garvalin.edusensenote.testing.StubsServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The teacher replies in one student's thread of a sent note. */
@RunWith(RobolectricTestRunner.class)
public class ReplyActivityTest {

    @BeforeClass
    public static void stubs() throws Exception {
        // Every helper here sends ERP calls and reads items through the stub server, so it must be
        // up before the first test.
        StubsServer.start();
    }

    /** Aarav's thread as the sent note's reply list opens it. */
    private static ReplyActivity openAaravsThread(String nId) throws Exception {
        // The note is sent, replied to by Aarav's parent and synced to the teacher's device before
        // the details screen is built.
        NoteModel note = TeacherNoteDetailsTest.sentNoteWithAReply(nId);
        Intent intent = new Intent().putExtra("noteId", note.getNotificationId()).putExtra("randomNo", note.getRandomno());
        TeacherNoteDetails details = Robolectric.buildActivity(TeacherNoteDetails.class, intent).setup().get();
        Host.pass(300);
        RecyclerView replies = details.findViewById(R.id.recycler);
        // A RecyclerView creates no child rows until it is measured and laid out, so without these
        // two calls getChildAt(0) would return null.
        replies.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        replies.layout(0, 0, 1080, 2000);
        replies.getChildAt(0).performClick();
        // The intent recorded by the click is reused unchanged, which keeps studentId, batchId and
        // the reply flag exactly as the details screen set them.
        Intent thread = Shadows.shadowOf(details).getNextStartedActivity();
        ReplyActivity reply = Robolectric.buildActivity(ReplyActivity.class, thread).setup().get();
        Host.pass(300);
        return reply;
    }

    @Test
    public void teacherReadsAndAnswersOneStudentsThread() throws Exception {
        // A note id of its own keeps this test's comments and server items apart from the other
        // tests' notes.
        String nId = "1790000000023001";
        ReplyActivity reply = openAaravsThread(nId);

        // Aarav's comment is shown and now read: on the device and, for the parent, on the server
        RecyclerView chat = reply.findViewById(R.id.recycler_chat);
        // Only the parent's one comment is in the thread before the teacher answers.
        assertEquals(1, chat.getAdapter().getItemCount());
        // An empty list of unseen comment ids for this note, batch 601 and student 2001 shows that
        // opening the thread marked the comment read on the device.
        assertTrue(Database.getUnseenCommentRandomNo(nId, "601", "2001", "Employee").isEmpty());
        // The server copy is updated asynchronously, so the check is polled until it holds, with a
        // limit of 10.
        Host.waitFor("the parent's copy marked seen", 10, () -> "true".equals(parentItem(nId, "2001", "seen")));

        // the teacher's answer: on the device, and for the parent's sync
        ((EditText) reply.findViewById(R.id.et_message)).setText("Thank you");
        reply.findViewById(R.id.btn_send_txt).performClick();
        List<ChatModel> thread = Database.getComments(nId, "601", "2001", "Employee");
        // Two comments: the parent's reply and the teacher's answer just sent.
        assertEquals(2, thread.size());
        // The answer is written by the teacher, user 3001, so the parent's item is looked up by
        // that sender and polled until the upload lands.
        Host.waitFor("the parent's copy of the answer", 10, () -> parentItem(nId, "3001", "description") != null);
        assertEquals("Thank you", parentItem(nId, "3001", "description"));
        assertEquals("Student", parentItem(nId, "3001", "type"));
        assertEquals("2001", parentItem(nId, "3001", "toUserId"));
    }

    @Test
    public void noAnswerWhenRepliesAreOff() throws Exception {
        String nId = "1790000000033001";
        NoteModel note = TeacherNoteDetailsTest.sentNoteWithAReply(nId);
        // The intent is built by hand with isReplayStatus false, so the screen opens with replies
        // already off and no details screen is needed.
        Intent intent = new Intent().putExtra("studentId", "2001").putExtra("batchId", "601").putExtra("toUserName", "Aarav")
                .putExtra("noteId", nId).putExtra("randomNo", note.getRandomno())
                .putExtra("p_jid", "1001@im.chat-service.example").putExtra("isReplayStatus", false);
        ReplyActivity reply = Robolectric.buildActivity(ReplyActivity.class, intent).setup().get();
        ((EditText) reply.findViewById(R.id.et_message)).setText("Thank you");
        reply.findViewById(R.id.btn_send_txt).performClick();
        // Sending is refused with the block message as a toast.
        assertEquals(reply.getString(R.string.teacher_replay_status_block_message), ShadowToast.getTextOfLatestToast());
        // The thread still holds only the parent's comment, so nothing was stored locally.
        assertEquals(1, Database.getComments(nId, "601", "2001", "Employee").size());
        assertNull(parentItem(nId, "3001", "description"));
    }

    /** The parent's (1001) comment items of the note. */
    private static JSONArray parentItems(String nId) throws Exception {
        // Reads the comment table's items for user 1001, Aarav's parent, from the stub server.
        JSONArray all = NotesSession.items("EdusenseCommentLiveV2", "1001");
        JSONArray out = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            // Each attribute is an object whose string value sits under "S", so the note id is
            // read from notificationId's "S".
            if (all.getJSONObject(i).getJSONObject("notificationId").getString("S").equals(nId)) {
                out.put(all.getJSONObject(i));
            }
        }
        return out;
    }

    /** A value of the parent's comment item written by fromUserId, or null. */
    private static String parentItem(String nId, String fromUserId, String key) {
        // Checked exceptions become an AssertionError, so this can be called from the waitFor
        // conditions and the tests without a throws clause.
        try {
            JSONArray items = parentItems(nId);
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                // The first item from that sender wins; null comes back only when no item from the
                // sender exists, while a missing key on a matching item throws.
                if (item.getJSONObject("fromUserId").getString("S").equals(fromUserId)) {
                    return item.getJSONObject(key).getString("S");
                }
            }
            return null;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
