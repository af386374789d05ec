package com.garvalin.edusensenote.notes.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.garvalin.edusensenote.R;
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
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 19: a parent composes a note to the class teacher. */
@RunWith(RobolectricTestRunner.class)
public class ParentComposeActivityTest {

    @BeforeClass
    public static void stubs() throws Exception {
        StubsServer.start();
    }

    @Test
    public void meetingRequestReachesTheClassTeacher() throws Exception {
        NotesSession.signIn("9000000001");
        ParentComposeActivity compose = Robolectric.buildActivity(ParentComposeActivity.class,
                new Intent().putExtra("subject", "Meeting")).setup().get();
        ((EditText) compose.findViewById(R.id.compose_message)).setText("Can we meet about Aarav's reading?");
        Shadows.shadowOf(compose).clickMenuItem(R.id.action_send);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.waitFor("the ERP's answer", 20, () -> compose.getString(R.string.msg_send).equals(ShadowToast.getTextOfLatestToast()));

        // the parent's sent note, kept for the child
        List<NoteModel> sent = ParentNoteDetailsTest.notesOf("Student", "2001");
        assertEquals(1, sent.size());
        NoteModel note = sent.get(0);
        assertTrue(note.getSent());
        assertEquals("Meeting", note.getSubject());

        // the class teacher's copy, for her sync
        JSONArray items = NotesSession.items("AFNotificationTableLive", "3001");
        JSONObject item = null;
        for (int i = 0; i < items.length(); i++) {
            if (items.getJSONObject(i).getJSONObject("notificationId").getString("S").equals(note.getNotificationId())) {
                item = items.getJSONObject(i);
            }
        }
        assertTrue(item != null);
        assertEquals("3001", item.getJSONObject("toUserId").getString("S"));
        assertEquals("Employee", item.getJSONObject("type").getString("S"));
        assertEquals("true", item.getJSONObject("inbox").getString("S"));
        assertEquals("Aarav Kumar", item.getJSONObject("fromUserName").getString("S"));
        assertEquals("601", item.getJSONObject("batchId").getString("S"));
        assertEquals("Can we meet about Aarav's reading?",
                new JSONObject(item.getJSONObject("description").getString("S")).getString("message"));
    }
}
