/*
 * Robolectric tests of the teacher's details screen for a sent note, plus two package-visible
 * helpers the reply-thread tests reuse. sentNoteWithAReply has the teacher send to Class 5 A,
 * posts Aarav's parent's reply straight to the ERP, signs the teacher in again and syncs until her
 * copy of the note and the one comment are on the device. The test then checks the description,
 * the reply count and the reply row, starring, turning replies off through the menu and its
 * confirmation, and the intent a reply row starts. Server copies are read from NotesSession.items,
 * where each attribute's string sits under "S".
 */
package com.garvalin.edusensenote.notes.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.garvalin.edusensenote.R;
import com.garvalin.edusensenote.database.Database;
import com.garvalin.edusensenote.notes.NotesSession;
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
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The teacher opens a sent note: details, star, replies per student, allow-reply toggle. */
@RunWith(RobolectricTestRunner.class)
public class TeacherNoteDetailsTest {

    @BeforeClass
    public static void stubs() throws Exception {
        // Sending, replying and syncing all go through the stub server, so it must run before the
        // first test.
        StubsServer.start();
    }

    /** Aarav's parent answers the note from the parent's app. */
    static void parentReplies(String nId, String text) throws Exception {
        // The comment id is the current time in milliseconds followed by 2001, so 123 ms would
        // give 1232001; replies in different milliseconds get different ids.
        String commentId = System.currentTimeMillis() + "2001";
        // The fields are those a parent's comment carries; its randomno joins 2001, the note id
        // and the comment id with underscores.
        JSONObject comment = new JSONObject().put("commentId", commentId).put("xmppSubject", "comment")
                .put("fromUserId", "2001").put("toUserId", "3001").put("type", "Student").put("batchId", "601")
                .put("description", text).put("notificationId", nId).put("msgType", "text")
                .put("randomno", "2001_" + nId + "_" + commentId).put("files", new JSONArray())
                .put("fromUserName", "Aarav Kumar").put("toUserName", "Meera Iyer").put("receiver", "Employee").put("seen", "true");
        // The ERP answers a stored reply with msg Success.
        assertEquals("Success", NotesSession.erp("replyComment", comment).getString("msg"));
    }

    /** The teacher's sent note and Aarav's reply, brought to her device by its sync. */
    static NoteModel sentNoteWithAReply(String nId) throws Exception {
        ParentNoteDetailsTest.teacherSendsToClass5A(nId, "Others", "Please return the library books by Monday");
        parentReplies(nId, "Aarav will bring them on Monday");
        // The parent steps ran in another session, so the teacher signs in again before her device
        // syncs.
        NotesSession.signIn("9000000011");
        // The teacher's own copy is keyed by her id, the note id and batch 601.
        String randomno = "3001_" + nId + "_601";
        // Sync goes on until the note is on the device and exactly one comment from student 2001
        // is stored.
        NotesSession.sync("the sent note and its reply", () -> Database.getSingleNote(nId, randomno) != null
                && Database.getComments(nId, "601", "2001", "Employee").size() == 1);
        return Database.getSingleNote(nId, randomno);
    }

    @Test
    public void teacherSeesRepliesStarsAndStopsReplies() throws Exception {
        NoteModel note = sentNoteWithAReply("1790000000013001");
        assertTrue(note.getSent());

        Intent intent = new Intent().putExtra("noteId", note.getNotificationId()).putExtra("randomNo", note.getRandomno());
        TeacherNoteDetails details = Robolectric.buildActivity(TeacherNoteDetails.class, intent).setup().get();
        // The details screen is given time before its views are read.
        Host.pass(300);
        assertEquals("Please return the library books by Monday",
                ((TextView) details.findViewById(R.id.lecture_description)).getText().toString());

        // one student has replied
        assertEquals("1", ((TextView) details.findViewById(R.id.total_replies)).getText().toString());
        RecyclerView replies = details.findViewById(R.id.recycler);
        // The reply list must be measured and laid out before it has rows to read or click.
        replies.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        replies.layout(0, 0, 1080, 2000);
        View row = replies.getChildAt(0);
        assertEquals("Aarav", ((TextView) row.findViewById(R.id.sender_name)).getText().toString());
        assertEquals("Aarav will bring them on Monday", ((TextView) row.findViewById(R.id.message_last)).getText().toString());

        // star
        ParentNoteDetailsTest.tap(details.findViewById(R.id.marknote_holder));
        // The star is saved on the device at once, while the server copy is polled for.
        assertTrue(Database.getSingleNote(note.getNotificationId(), note.getRandomno()).getStarred());
        Host.waitFor("her copy starred on the server", 10,
                () -> ParentNoteDetailsTest.itemValue("3001", note.getNotificationId(), "starred").equals("true"));

        // replies off: the parents' copies say so after the ERP answers
        Shadows.shadowOf(details).clickMenuItem(R.id.item_allow_reply);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Turn off replies?\nStudents and parents will no longer be able to reply to this note.",
                ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The device's reply status is polled until false; the parent's copy is checked
        // afterwards.
        Host.waitFor("reply status saved", 10,
                () -> !Database.getSingleNote(note.getNotificationId(), note.getRandomno()).getReplyStatus());
        assertEquals("false", parentCopy(note.getNotificationId()).getJSONObject("replyStatus").getString("S"));

        // a student's thread opens the reply screen for that student
        row.performClick();
        Intent thread = Shadows.shadowOf(details).getNextStartedActivity();
        assertEquals(ReplyActivity.class.getName(), thread.getComponent().getClassName());
        assertEquals("2001", thread.getStringExtra("studentId"));
        assertEquals("601", thread.getStringExtra("batchId"));
        // The default of true makes this pass only when the intent holds false.
        assertFalse(thread.getBooleanExtra("isReplayStatus", true));
    }

    /**
     * Returns the first item of parent 1001 for the note, and fails the test if there is none.
     */
    private static JSONObject parentCopy(String nId) throws Exception {
        JSONArray items = NotesSession.items("AFNotificationTableLive", "1001");
        for (int i = 0; i < items.length(); i++) {
            if (items.getJSONObject(i).getJSONObject("notificationId").getString("S").equals(nId)) {
                return items.getJSONObject(i);
            }
        }
        throw new AssertionError("no item for 1001");
    }
}
