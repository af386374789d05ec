/*
 * Robolectric tests of the screen where a teacher writes and sends a note. Before each test the
 * teacher signs in; each test opens TeacherComposeActivity with a subject extra and sends through
 * send(), which types the message, taps the send menu item, confirms and polls until the success
 * toast appears. The checks then read the teacher's sent note from Database.getNoteList and the
 * parents' copies from the AFNotificationTableLive items of each parent, with only() and count()
 * selecting items by note id. Because a note's id depends on the second it is sent in, send()
 * first sleeps into a fresh second so that notes of different tests get different ids.
 */
package com.garvalin.edusensenote.notes.activity;

import android.Manifest;
import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Spinner;

import com.garvalin.edusensenote.Edusense;
import com.garvalin.edusensenote.R;
import com.garvalin.edusensenote.database.Database;
import com.garvalin.edusensenote.notes.NotesSession;
import com.garvalin.edusensenote.notes.mumbaimodel.NoteModel;
import com.garvalin.edusensenote.testing.Host;
import com.garvalin.edusensenote.testing.StubsServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A teacher composes a note to a batch or to chosen students. */
@RunWith(RobolectricTestRunner.class)
public class TeacherComposeActivityTest {

    @BeforeClass
    public static void stubs() throws Exception {
        // The ERP, the item tables and the file bucket are all served by the stub server, which
        // must be running before any screen sends.
        StubsServer.start();
    }

    @Before
    public void teacher() throws Exception {
        // Every test composes as this teacher, whose sent notes are then read back under user
        // 3001.
        NotesSession.signIn("9000000011");
    }

    /** The compose screen as the Notes tab's grid opens it, for a subject. */
    private static TeacherComposeActivity open(String subject) throws Exception {
        // The subject extra decides which fields the screen shows, such as the start and end times
        // used for a meeting.
        Intent intent = new Intent().putExtra("subject", subject);
        TeacherComposeActivity compose = Robolectric.buildActivity(TeacherComposeActivity.class, intent).setup().get();
        Host.pass(100);
        return compose;
    }

    private static void send(TeacherComposeActivity compose, String message) throws Exception {
        // a note's id is the teacher's id after the second it is sent in: one note a second
        Thread.sleep(1010 - System.currentTimeMillis() % 1000);
        ((EditText) compose.findViewById(R.id.compose_message)).setText(message);
        Shadows.shadowOf(compose).clickMenuItem(R.id.action_send);
        // The latest dialog is the confirmation that the send menu item opens; the note goes out
        // only once its positive button is tapped.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the host runs the upload service that TransferUtility starts for attachments
        Host.waitFor("the ERP's answer", 30, () -> {
            Host.runStartedServices();
            return compose.getString(R.string.msg_send).equals(ShadowToast.getTextOfLatestToast());
        });
    }

    @Test
    public void meetingToTheWholeBatchReachesEveryParent() throws Exception {
        TeacherComposeActivity compose = open("Meeting");
        Spinner batches = compose.findViewById(R.id.batch_spinner);
        // Class 5 A is the batch selected when the screen opens.
        assertEquals("Class 5 A", batches.getSelectedItem());
        send(compose, "Parents' meeting on Friday at 10");

        // the teacher's sent note, on the device
        List<NoteModel> mine = Database.getNoteList("Employee", "3001", "50788");
        // A single sent note is expected in the teacher's list for these ids.
        assertEquals(1, mine.size());
        NoteModel note = mine.get(0);
        assertEquals("Meeting", note.getSubject());
        assertTrue(note.getSent());
        assertEquals("601", note.getBatchId());
        // The description is stored as JSON with the typed text under "message".
        assertEquals("Parents' meeting on Friday at 10", new JSONObject(note.getDescription()).getString("message"));

        // an item for each parent of Class 5 A, for their sync
        for (String[] parentChild : new String[][]{{"1001", "2001"}, {"1002", "2002"}}) {
            JSONObject item = only(NotesSession.items("AFNotificationTableLive", parentChild[0]), note.getNotificationId());
            assertEquals(parentChild[1], item.getJSONObject("toUserId").getString("S"));
            assertEquals("Student", item.getJSONObject("type").getString("S"));
            assertEquals("true", item.getJSONObject("inbox").getString("S"));
            assertEquals("Meera Iyer", item.getJSONObject("fromUserName").getString("S"));
            // The parent's randomno joins child id, note id and batch id with underscores, for
            // example 2001, the note id and 601.
            assertEquals(parentChild[1] + "_" + note.getNotificationId() + "_601", item.getJSONObject("randomno").getString("S"));
            assertEquals("Parents' meeting on Friday at 10",
                    new JSONObject(item.getJSONObject("description").getString("S")).getString("message"));
        }
        // no one in Class 6 B
        assertEquals(0, count(NotesSession.items("AFNotificationTableLive", "1003"), note.getNotificationId()));
    }

    @Test
    public void aDisabledClassIsNotOfferedAndTheChosenOneGetsTheNote() throws Exception {
        // the school has switched off Meera's Class 5 A entry
        Edusense.schoolData.getTeacherData().get(0).setEnabled("false");
        TeacherComposeActivity compose = open("Complaints");
        Spinner batches = compose.findViewById(R.id.batch_spinner);
        // No entry of the batch spinner may begin with Class 5 A, whatever subject text follows.
        for (int i = 0; i < batches.getCount(); i++) {
            assertTrue(!batches.getItemAtPosition(i).toString().startsWith("Class 5 A"));
        }
        // With Class 5 A gone, Class 6 B is the selected batch, shown with its subject after a
        // bar.
        assertEquals("Class 6 B | English", batches.getSelectedItem());
        send(compose, "Class 6 B: sports kit needed tomorrow");

        NoteModel note = Database.getNoteList("Employee", "3001", "50788").get(0);
        // Batch 602 is Class 6 B, and parent 1003's item goes to its student 2004.
        assertEquals("602", note.getBatchId());
        JSONObject item = only(NotesSession.items("AFNotificationTableLive", "1003"), note.getNotificationId());
        assertEquals("2004", item.getJSONObject("toUserId").getString("S"));
    }

    @Test
    public void complaintToOneChosenStudentReachesOnlyThatParent() throws Exception {
        TeacherComposeActivity compose = open("Complaints");
        // The right-hand field starts the student picker for a result, not a plain activity.
        compose.findViewById(R.id.lyt_right).performClick();
        Intent pick = Shadows.shadowOf(compose).getNextStartedActivityForResult().intent;
        assertEquals(SelectStudentActivity.class.getName(), pick.getComponent().getClassName());

        // everyone starts picked: unpick all, then pick Diya
        SelectStudentActivity students = Robolectric.buildActivity(SelectStudentActivity.class, pick).setup().get();
        // Every student starts picked, so one click on select-all clears them all.
        students.findViewById(R.id.selectAll_chk).performClick();
        RecyclerView list = students.findViewById(R.id.recyclerView);
        // Measuring and laying out creates the rows, so the loop can find Diya's checkbox.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.student_name)).getText().toString().startsWith("Diya")) {
                row.findViewById(R.id.mark_chk).performClick();
            }
        }
        // The counter reads picked over total, here one of the two students of the class.
        assertEquals("1/2", ((TextView) students.findViewById(R.id.selected_result)).getText().toString());
        students.findViewById(R.id.done_btn).performClick();
        // The picker's result intent is handed back to the compose screen as its activity result,
        // as the system would after done.
        Shadows.shadowOf(compose).receiveResult(pick, Activity.RESULT_OK, Shadows.shadowOf(students).getResultIntent());

        send(compose, "Diya's homework is missing");
        NoteModel note = Database.getNoteList("Employee", "3001", "50788").get(0);
        // A note to chosen students is not marked as a note to the whole batch.
        assertEquals("false", String.valueOf(note.getMsgToBatch()));
        JSONObject item = only(NotesSession.items("AFNotificationTableLive", "1002"), note.getNotificationId());
        assertEquals("2002", item.getJSONObject("toUserId").getString("S"));
        // Aarav's parent, 1001, receives nothing from a note to Diya alone.
        assertEquals(0, count(NotesSession.items("AFNotificationTableLive", "1001"), note.getNotificationId()));
    }

    @Test
    public void attachedFileGoesToS3WithTheNote() throws Exception {
        // The file is written to the app's cache directory with known text, so the bucket's copy
        // can be compared with it.
        File timetable = new File(RuntimeEnvironment.getApplication().getCacheDir(), "exam-timetable.txt");
        try (FileOutputStream out = new FileOutputStream(timetable)) {
            out.write("Maths on Monday, English on Tuesday".getBytes("UTF-8"));
        }
        // Storage permissions are granted first, so attaching goes on without a permission
        // request.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        TeacherComposeActivity compose = open("Complaints");

        // attach: the file grid item, then the document picker's answer
        GridView grid = compose.findViewById(R.id.gridView);
        // The grid click passes no view and uses 3 for both position and id.
        grid.performItemClick(null, 3, 3);
        // The attach tap starts an activity for a result; the file's Uri is returned to the screen
        // as if the user picked it.
        Intent pick = Shadows.shadowOf(compose).getNextStartedActivityForResult().intent;
        Shadows.shadowOf(compose).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(timetable)));
        // The attachment appears as one row in the screen's file list.
        assertEquals(1, ((ViewGroup) compose.findViewById(R.id.compose_file_layout)).getChildCount());

        send(compose, "Exam timetable attached");
        NoteModel note = Database.getNoteList("Employee", "3001", "50788").get(0);
        // The note's files are a JSON array whose first entry carries the stored name sName.
        JSONObject file = new JSONArray(note.getFiles()).getJSONObject(0);
        JSONObject item = only(NotesSession.items("AFNotificationTableLive", "1001"), note.getNotificationId());
        // In the parent's item, files is a list under "L" of maps under "M", each attribute again
        // wrapped in "S".
        JSONObject itemFile = item.getJSONObject("files").getJSONArray("L").getJSONObject(0).getJSONObject("M");
        assertEquals(file.getString("sName"), itemFile.getJSONObject("sName").getString("S"));
        assertEquals("files", itemFile.getJSONObject("fileType").getString("S"));
        // the bucket holds what the parent's app will download
        assertEquals("Maths on Monday, English on Tuesday", StubsServer.get("/eduschool/" + file.getString("sName")));
    }

    @Test
    public void aRefusedEndTimeIsNotSent() throws Exception {
        TeacherComposeActivity compose = open("Meeting");
        // The start is set to 15:00 and the end then to 14:00, an hour before.
        pickTime(compose, R.id.start_time_lyt, 15);
        // an end before the start is refused with a warning
        pickTime(compose, R.id.end_time_lyt, 14);
        send(compose, "Parents' meeting this afternoon");

        NoteModel note = Database.getNoteList("Employee", "3001", "50788").get(0);
        JSONObject item = only(NotesSession.items("AFNotificationTableLive", "1001"), note.getNotificationId());
        JSONObject meeting = new JSONObject(item.getJSONObject("description").getString("S"));
        // Whatever the screen does with the refused end, the times the parent receives never put
        // the end before the start.
        assertTrue(meeting.getLong("endTime") >= meeting.getLong("startTime"));
    }

    @Test
    public void aRecordedVoiceNoteShowsItsLength() throws Exception {
        TeacherComposeActivity compose = open("Complaints");
        // a take of four seconds, as the recorder leaves it
        File take = new File(RuntimeEnvironment.getApplication().getCacheDir(), "V1.mp4");
        try (FileOutputStream out = new FileOutputStream(take)) {
            out.write(new byte[]{1, 2, 3, 4});
        }
        // Media info of 4000 ms duration and no preparation delay is registered for the file's
        // path, so the player reports four seconds.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(take.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(4000, 0));
        // The file path is set and recording stopped directly, so no real recorder runs.
        compose.voiceFile = take.getAbsolutePath();
        compose.stopRecordingAndAddToList();

        View voiceNote = ((ViewGroup) compose.findViewById(R.id.compose_file_layout)).getChildAt(0);
        // 4000 ms is shown as minutes and seconds, 00:04, while the seek bar's maximum stays in
        // milliseconds.
        assertEquals("00:04", ((TextView) voiceNote.findViewById(R.id.tv_audio_total_time)).getText().toString());
        assertEquals(4000, ((SeekBar) voiceNote.findViewById(R.id.record_progress)).getMax());
    }

    /**
     * Opens the time field's picker dialog, sets the given hour with zero minutes and confirms it.
     */
    private static void pickTime(TeacherComposeActivity compose, int field, int hour) {
        compose.findViewById(field).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, 0);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static JSONObject only(JSONArray items, String notificationId) throws Exception {
        // Exactly one item must match, so the loop below always finds it and needs no end
        // condition.
        assertEquals("items for note " + notificationId, 1, count(items, notificationId));
        for (int i = 0; ; i++) {
            if (items.getJSONObject(i).getJSONObject("notificationId").getString("S").equals(notificationId)) {
                return items.getJSONObject(i);
            }
        }
    }

    /**
     * Counts the items whose notificationId string equals the note id; zero for an empty array.
     */
    private static int count(JSONArray items, String notificationId) throws Exception {
        int count = 0;
        for (int i = 0; i < items.length(); i++) {
            if (items.getJSONObject(i).getJSONObject("notificationId").getString("S").equals(notificationId)) {
                count++;
            }
        }
        return count;
    }
}
