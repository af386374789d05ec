/*
 * Exercises the lecture details screen as a signed-in teacher. Remarks are typed, the send menu
 * item is pressed and its dialog confirmed, and the test then waits for the remarks to appear in
 * the local database. The lecture is opened with an intent from the TimeTableFragmentTest helpers,
 * and that intent's subjectM JSON and timeStamp extras also form the key for looking up the stored
 * data. The second test attaches a gallery picture through the attach menu and checks both the
 * upload on the stubs server and the file list stored with the remarks.
 */
package com.garvalin.edusensenote.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.EditText;

import com.garvalin.edusensenote.R;
import com.garvalin.edusensenote.activity.model.ActivityMum;
import com.garvalin.edusensenote.database.Database;
import com.garvalin.edusensenote.mumbaimodel.Reveal;
import com.garvalin.edusensenote.testing.Host;
import com.garvalin.edusensenote.testing.SignedInSync;
import com.garvalin.edusensenote.testing.StubsServer;
import com.garvalin.edusensenote.timetable.fragments.TimeTableFragmentTest;
import com.garvalin.edusensenote.timetable.models.SubjectM;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static com.garvalin.edusensenote.attendance.Screens.confirm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** A teacher records the class activity of a lecture: remarks and attachments. */
@RunWith(RobolectricTestRunner.class)
public class ActivitySubjectDetailsTest {

    @BeforeClass
    public static void stubs() throws Exception {
        StubsServer.start();
    }

    /**
     * Signing out after each test stops one teacher session from carrying into the next test.
     */
    @After
    public void signOut() {
        SignedInSync.signOut();
    }

    @Test
    public void teacherSendsTheLecturesRemarksAndTheyStayWithTheLecture() throws Exception {
        TimeTableFragmentTest.signInTeacher();
        Intent open = TimeTableFragmentTest.openLecture("Class 6 B");
        ActivitySubjectDetails lecture = Robolectric.buildActivity(ActivitySubjectDetails.class, open).setup().get();
        ((EditText) lecture.findViewById(R.id.tx_suggestion)).setText("Read chapter 3 aloud; tenses worksheet");
        Shadows.shadowOf(lecture).clickMenuItem(R.id.action_send);
        confirm();
        // The subject and stamp are read back from the same intent that opened the screen, so the
        // lookup key matches the key the screen stored under.
        SubjectM subject = new Gson().fromJson(open.getStringExtra("subjectM"), SubjectM.class);
        long stamp = open.getLongExtra("timeStamp", 0);
        // The stored row appears only later, so the test waits for it before checking the toast.
        Host.waitFor("the remarks to be stored", 20, () -> Database.getActivityData(subject, stamp) != null);
        assertEquals(lecture.getString(R.string.msg_send), ShadowToast.getTextOfLatestToast());

        ActivityMum stored = Database.getActivityData(subject, stamp);
        assertEquals("Read chapter 3 aloud; tenses worksheet", stored.getDescription());
        // The period id joins the lecture's slot id, the timestamp and batch 602, the batch of
        // Class 6 B. For example, slot 7 and stamp 1000 give 7_1000_602.
        assertEquals(subject.getSlotId() + "_" + stamp + "_602", stored.getPeriodId());
        assertNotNull(stored.getActivityId());
        // The screen finishes itself after a successful send, and the test waits for that before
        // opening the lecture again.
        Host.waitFor("the screen to close", 10, lecture::isFinishing);

        // opened again, the lecture shows its remarks
        ActivitySubjectDetails again = Robolectric.buildActivity(ActivitySubjectDetails.class, open).setup().get();
        // A new instance built from the same intent shows the remarks, which it can only have read
        // back from storage.
        assertEquals("Read chapter 3 aloud; tenses worksheet", ((EditText) again.findViewById(R.id.tx_suggestion)).getText().toString());
    }

    @Test
    public void aPictureFromTheGalleryIsUploadedAndSentWithTheRemarks() throws Exception {
        TimeTableFragmentTest.signInTeacher();
        Intent open = TimeTableFragmentTest.openLecture("Class 5 A");
        ActivitySubjectDetails lecture = Robolectric.buildActivity(ActivitySubjectDetails.class, open).setup().get();
        // The write permission is granted and png is mapped to image/png, so the screen can handle
        // the picked file and record it with the image type.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Shadows.shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("png", "image/png");
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "board.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // The file's content is plain text bytes, and the last assertion compares the uploaded
            // body with this same string.
            out.write("a photo of the blackboard".getBytes("UTF-8"));
        }

        // attach: Image, then "choose from gallery", then the gallery returns the picture
        Shadows.shadowOf(lecture).clickMenuItem(R.id.action_attach);
        GridView kinds = lecture.findViewById(R.id.gridView);
        // The grid's items are Reveal entries. The image entry is found by comparing names rather
        // than by assuming its position, and the index stays -1 if no entry matches.
        int image = -1;
        for (int i = 0; i < kinds.getAdapter().getCount(); i++) {
            if (lecture.getString(R.string.image).equals(((Reveal) kinds.getAdapter().getItem(i)).getName())) {
                image = i;
            }
        }
        kinds.performItemClick(kinds, image, image);
        // Context menu item 1 chooses the gallery. The activity it starts for a result is answered
        // with RESULT_OK and the picture's file URI.
        lecture.onContextItemSelected(new RoboMenuItem(1));
        ShadowActivity.IntentForResult gallery = Shadows.shadowOf(lecture).getNextStartedActivityForResult();
        Shadows.shadowOf(lecture).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // Exactly one child in the compose file layout means the picture was attached once.
        assertEquals(1, ((LinearLayout) lecture.findViewById(R.id.compose_file_layout)).getChildCount());

        ((EditText) lecture.findViewById(R.id.tx_suggestion)).setText("Blackboard of today's lesson");
        Shadows.shadowOf(lecture).clickMenuItem(R.id.action_send);
        confirm();
        SubjectM subject = new Gson().fromJson(open.getStringExtra("subjectM"), SubjectM.class);
        long stamp = open.getLongExtra("timeStamp", 0);
        Host.waitFor("the picture's upload and the remarks", 30, () -> {
            // Robolectric does not run started services on its own, so they are run on every
            // check, and the upload can then take place.
            Host.runStartedServices();
            return Database.getActivityData(subject, stamp) != null;
        });
        JSONArray files = new JSONArray(Database.getActivityData(subject, stamp).getFiles());
        assertEquals(1, files.length());
        // sName keeps the file's own name, and the image fileType matches the png mapping added
        // earlier.
        assertEquals("board.png", files.getJSONObject(0).getString("sName"));
        assertEquals("image", files.getJSONObject(0).getString("fileType"));
        // The uploaded file is served at /eduschool/ followed by its file name.
        assertEquals("a photo of the blackboard", StubsServer.get("/eduschool/board.png"));
    }
}
