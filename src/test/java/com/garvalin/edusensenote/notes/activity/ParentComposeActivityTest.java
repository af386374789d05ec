/*
 * Drives ParentComposeActivity for a signed-in parent. The first test types a message, sends it
 * from the menu and confirms the dialog. It waits for the sent toast, then checks the parent's
 * local sent note and the class teacher's DynamoDB copy. The second test feeds the document
 * picker's result with an oversized file. It checks that the screen refuses the file and attaches
 * nothing.
 */
package com.garvalin.edusensenote.notes.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A parent composes a note to the class teacher. */
@RunWith(RobolectricTestRunner.class)
public class ParentComposeActivityTest {

    @BeforeClass
    public static void stubs() throws Exception {
        StubsServer.start();
    }

    @Test
    public void meetingRequestReachesTheClassTeacher() throws Exception {
        // The parent's number is signed in first so the compose screen has a user id and child to
        // send from.
        NotesSession.signIn("9000000001");
        // The subject extra becomes the note's subject; the test later expects "Meeting" on the
        // saved note.
        ParentComposeActivity compose = Robolectric.buildActivity(ParentComposeActivity.class,
                new Intent().putExtra("subject", "Meeting")).setup().get();
        ((EditText) compose.findViewById(R.id.compose_message)).setText("Can we meet about Aarav's reading?");
        // Send goes through the options menu and opens a confirmation AlertDialog; its positive
        // button actually starts the send.
        Shadows.shadowOf(compose).clickMenuItem(R.id.action_send);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The send finishes asynchronously; the msg_send toast is the completion signal, polled
        // with a limit of 20.
        Host.waitFor("the ERP's answer", 20, () -> compose.getString(R.string.msg_send).equals(ShadowToast.getTextOfLatestToast()));

        // the parent's sent note, kept for the child
        List<NoteModel> sent = ParentNoteDetailsTest.notesOf("Student", "2001");
        // The sent note is stored under type Student and id 2001 rather than the parent's user id,
        // and exactly one is expected.
        assertEquals(1, sent.size());
        NoteModel note = sent.get(0);
        assertTrue(note.getSent());
        assertEquals("Meeting", note.getSubject());

        // the class teacher's copy, for her sync
        JSONArray items = NotesSession.items("AFNotificationTableLive", "3001");
        // The loop scans every item the teacher's account 3001 can read and keeps the last one
        // whose notificationId matches the sent note.
        JSONObject item = null;
        for (int i = 0; i < items.length(); i++) {
            if (items.getJSONObject(i).getJSONObject("notificationId").getString("S").equals(note.getNotificationId())) {
                item = items.getJSONObject(i);
            }
        }
        assertTrue(item != null);
        assertEquals("3001", item.getJSONObject("toUserId").getString("S"));
        assertEquals("Employee", item.getJSONObject("type").getString("S"));
        // DynamoDB items hold these values as S attributes, so the boolean inbox flag is compared
        // as the string "true".
        assertEquals("true", item.getJSONObject("inbox").getString("S"));
        assertEquals("Aarav Kumar", item.getJSONObject("fromUserName").getString("S"));
        assertEquals("601", item.getJSONObject("batchId").getString("S"));
        // The description attribute is itself a JSON document stored as a string, so it is parsed
        // again to reach the message.
        assertEquals("Can we meet about Aarav's reading?",
                new JSONObject(item.getJSONObject("description").getString("S")).getString("message"));
    }

    @Test
    public void fileOverTheSizeLimitIsNotAttached() throws Exception {
        NotesSession.signIn("9000000001");
        // 11 MB, over the 10 MB an attachment may have
        File report = new File(RuntimeEnvironment.getApplication().getCacheDir(), "term-report-scan.txt");
        try (RandomAccessFile out = new RandomAccessFile(report, "rw")) {
            // setLength grows the file to 11 × 1024 × 1024 = 11,534,336 bytes without writing
            // content, which is enough for a size check.
            out.setLength(11L * 1024 * 1024);
        }
        // Storage permissions are granted up front so the grid click goes straight to the picker
        // instead of asking for permissions.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ParentComposeActivity compose = Robolectric.buildActivity(ParentComposeActivity.class,
                new Intent().putExtra("subject", "Meeting")).setup().get();

        // attach: the file grid item, then the document picker's answer
        GridView grid = compose.findViewById(R.id.gridView);
        // performItemClick with a null view, position 3 and id 3 fires the grid's item listener as
        // a real tap would.
        grid.performItemClick(null, 3, 3);
        // The picker intent the activity started for a result is taken back so the same request
        // can be answered.
        Intent pick = Shadows.shadowOf(compose).getNextStartedActivityForResult().intent;
        // Answering with RESULT_OK and a file Uri hands the activity the 11 MiB file as if the
        // user had chosen it.
        Shadows.shadowOf(compose).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(report)));
        assertEquals(compose.getString(R.string.too_large_file), ShadowToast.getTextOfLatestToast());
        // No child view in compose_file_layout means the refused file was not added as an
        // attachment.
        assertEquals(0, ((ViewGroup) compose.findViewById(R.id.compose_file_layout)).getChildCount());
    }
}
