/*
 * Exercises ParentNoteDetails from the parent's side against the stubs server. Each test first
 * plays the teacher's part through ERP calls, and in one case an S3 upload. It then signs the
 * parent in and either runs the app's sync or opens the screen from a push-notification intent.
 * Checks look at the local Database, at the ERP's sentNotInfo answer and at DynamoDB items of the
 * accounts involved. The static helpers are package-visible so the other notes tests can reuse
 * them. They wrap checked exceptions in AssertionError so they can be called inside waitFor
 * lambdas.
 */
package com.garvalin.edusensenote.notes.activity;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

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

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A parent opens a note from the class teacher: details, star, reminder, translate, comment thread; from a push notification; an attachment. */
@RunWith(RobolectricTestRunner.class)
public class ParentNoteDetailsTest {

    @BeforeClass
    public static void stubs() throws Exception {
        StubsServer.start();
    }

    /** The class teacher's app sends a note to Class 5 A (an exam's fields read only by an exam note); returns its notificationId. */
    static String teacherSendsToClass5A(String notificationId, String subject, String message) throws Exception {
        // The teacher's randomno is built from 3001, the notification id and batch 601; the
        // parent's copy is later looked up with the same id between 2001 and 601.
        JSONObject note = new JSONObject()
                .put("notificationId", notificationId).put("randomno", "3001_" + notificationId + "_601")
                .put("periodId", " ").put("xmppSubject", "note").put("subject", subject).put("status", "SENT_NOTES")
                .put("allowReply", true).put("creationDate", System.currentTimeMillis())
                .put("files", new JSONArray()).put("voiceFiles", new JSONArray()).put("template", true)
                .put("fromUserId", "3001").put("type", "Employee").put("msgToBatch", "true")
                .put("notificationToUser", new JSONArray().put(new JSONObject().put("id", "601").put("name", "Class 5 A")))
                .put("batchName", "Class 5 A").put("batchId", "601").put("fromUserJid", "3001@im.chat-service.example")
                .put("batchAdmin", true).put("subId", "701")
                .put("description", new JSONObject().put("title", "Library books").put("message", message).put("type", "Employee")
                        .put("subject", "Science").put("date", "1775001600").put("startTime", "1775034000").put("duration", "45"));
        // The reply's msg must be "Success"; if the compose call fails, the test stops here
        // instead of timing out later in sync.
        assertEquals("Success", NotesSession.erp("composeNotification", note).getString("msg"));
        return notificationId;
    }

    @Test
    public void parentReadsStarsAndRepliesToTheTeachersNote() throws Exception {
        // The teacher sends before the parent signs in, so the first sync already finds the note.
        String nId = teacherSendsToClass5A("1790000000003001", "Others", "Please return the library books by Monday");
        NotesSession.signIn("9000000001");
        // Aarav's copy: its randomno is the student's
        NotesSession.sync("the note", () -> Database.getSingleNote(nId, "2001_" + nId + "_601") != null);
        // The note is read again after the wait because the lambda only checked that it exists.
        NoteModel note = Database.getSingleNote(nId, "2001_" + nId + "_601");
        assertEquals(nId, note.getNotificationId());
        // A note received from the teacher is stored with inbox set.
        assertTrue(note.getInbox());

        // opened from the Notes tab
        Intent intent = new Intent().putExtra("noteId", note.getNotificationId()).putExtra("randomNo", note.getRandomno());
        ParentNoteDetails details = Robolectric.buildActivity(ParentNoteDetails.class, intent).setup().get();
        // Host.pass(300) gives the screen's asynchronous work time to fill the views before the
        // description is read.
        Host.pass(300);
        assertEquals("Please return the library books by Monday",
                ((TextView) details.findViewById(R.id.lecture_description)).getText().toString());

        // seen: on the device and, for the teacher's "who read it", on the server
        assertTrue(Database.getSingleNote(nId, note.getRandomno()).getSeen());
        // status returns "" until the parent's row in sentNotInfo reads "seen", so the poll waits
        // for the server update.
        Host.waitFor("seen on the server", 10, () -> status(nId, "Aarav Kumar").equals("seen"));

        // star
        tap(details.findViewById(R.id.marknote_holder));
        assertTrue(Database.getSingleNote(nId, note.getRandomno()).getStarred());
        // The starred flag is read from the DynamoDB items of account 1001, where it is stored as
        // the string "true".
        Host.waitFor("starred on the server", 10, () -> itemValue("1001", nId, "starred").equals("true"));

        // reminder: an "Others" note offers one
        tap(details.findViewById(R.id.remainder_holder));
        // Only the recorded intent is checked; the reminder screen itself is not built.
        assertEquals(com.garvalin.edusensenote.reminders.activity.AddReminder.class.getName(),
                org.robolectric.Shadows.shadowOf(details).getNextStartedActivity().getComponent().getClassName());

        // translate: the stand-in answers the text as it is, kept with the user's language
        tap(details.findViewById(R.id.translate_holder));
        // The translation is confirmed by the stored description JSON gaining "language":"en"; the
        // shown text is expected to stay the same.
        Host.waitFor("the translation", 10, () -> Database.getSingleNote(nId, note.getRandomno()).getDescription().contains("\"language\":\"en\""));
        assertEquals("Please return the library books by Monday",
                ((TextView) details.findViewById(R.id.lecture_description)).getText().toString());

        // a reply to the teacher
        ((EditText) details.findViewById(R.id.et_message)).setText("Aarav will bring them on Monday");
        // The reply is stored locally before the click returns, so the thread can be checked right
        // away, while the teacher's copy needs polling.
        details.findViewById(R.id.btn_send_txt).performClick();
        // The thread is keyed by notification id, batch 601, student 2001 and type Student.
        List<ChatModel> thread = Database.getComments(nId, "601", "2001", "Student");
        assertEquals(1, thread.size());
        // The reply is written to EdusenseCommentLiveV2 under the teacher's account 3001;
        // teacherComment returns null until it appears.
        Host.waitFor("the teacher's copy", 10, () -> teacherComment(nId) != null);
        JSONObject comment = teacherComment(nId);
        assertEquals("Aarav will bring them on Monday", comment.getJSONObject("description").getString("S"));
        assertEquals("2001", comment.getJSONObject("fromUserId").getString("S"));
        assertEquals("Employee", comment.getJSONObject("type").getString("S"));
    }

    @Test
    public void openedFromThePushNotificationBeforeAnySync() throws Exception {
        // This note gets its own id and an exam subject, and no sync runs, so the screen must
        // fetch it itself.
        String nId = teacherSendsToClass5A("1790000000053001", "Exam And Assessment", "School closes early on Friday");
        NotesSession.signIn("9000000001");
        String randomno = "2001_" + nId + "_601";
        // the notification's intent (CommonFunc.setPendingIntent)
        Intent intent = new Intent().putExtra("from", "notificationbar").putExtra("noteId", nId).putExtra("randomNo", randomno)
                .putExtra("noteinfo", new JSONObject().put("randomno", randomno).put("notificationId", nId).toString());
        // The "from" extra set to notificationbar, together with noteinfo, is the path that loads
        // the note from the ERP when the device has no copy.
        ParentNoteDetails details = Robolectric.buildActivity(ParentNoteDetails.class, intent).setup().get();
        // The view is checked for null before its text, and the poll ends only once the ERP's
        // description is shown.
        Host.waitFor("the note from the ERP", 10, () -> details.findViewById(R.id.lecture_description) != null
                && "School closes early on Friday".equals(((TextView) details.findViewById(R.id.lecture_description)).getText().toString()));
        // After the fetch, the note has been saved to the Database under the parent's randomno.
        NoteModel note = Database.getSingleNote(nId, randomno);
        assertEquals("2001", note.getToUserId());
        assertEquals("Meera Iyer", note.getFromUserName());
        assertEquals("Science", ((TextView) details.findViewById(R.id.subject_name)).getText().toString());
        assertTrue(note.getSeen());
    }

    @Test
    public void parentDownloadsTheAttachedFileFromS3() throws Exception {
        // the teacher's app has uploaded the file (key = its name) and sent the note naming it
        String key = "reading-list.txt";
        // The object is uploaded before the note is sent, so the download finds it under the same
        // key.
        NotesSession.putS3(key, "1. The Jungle Book\n2. Panchatantra");
        String nId = "1790000000063001";
        // size 34 is the byte length of the uploaded text: "1. The Jungle Book" (18) plus the
        // newline (1) plus "2. Panchatantra" (15).
        JSONObject note = new JSONObject()
                .put("notificationId", nId).put("randomno", "3001_" + nId + "_601").put("subject", "Others")
                .put("allowReply", true).put("creationDate", System.currentTimeMillis()).put("template", true)
                .put("files", new JSONArray().put(new JSONObject().put("name", key).put("sName", key)
                        .put("path", "http://cdn.example/" + key).put("fileType", "files").put("size", 34)))
                .put("voiceFiles", new JSONArray()).put("fromUserId", "3001").put("type", "Employee").put("msgToBatch", "true")
                .put("notificationToUser", new JSONArray().put(new JSONObject().put("id", "601").put("name", "Class 5 A")))
                .put("batchName", "Class 5 A").put("batchId", "601").put("periodId", " ")
                .put("description", new JSONObject().put("title", "Reading list").put("message", "Books for the holidays").put("type", "Employee"));
        // The reply is not checked here; the sync wait below fails if the note never arrives.
        NotesSession.erp("composeNotification", note);
        NotesSession.signIn("9000000001");
        String randomno = "2001_" + nId + "_601";
        NotesSession.sync("the note", () -> Database.getSingleNote(nId, randomno) != null);

        Intent intent = new Intent().putExtra("noteId", nId).putExtra("randomNo", randomno);
        ParentNoteDetails details = Robolectric.buildActivity(ParentNoteDetails.class, intent).setup().get();
        Host.pass(300);
        android.view.View attachment = details.findViewById(R.id.download_icon);
        assertEquals(key, ((TextView) details.findViewById(R.id.file_name)).getText().toString());
        attachment.performClick();
        // Each poll runs the started services, so the download service started by the click gets
        // to run before the toast is checked.
        Host.waitFor("the download", 20, () -> {
            Host.runStartedServices();
            return details.getString(R.string.download_complete).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        });
        // The downloaded file is read from the app's received folder under the S3 key and must
        // match the uploaded text byte for byte.
        java.io.File received = new java.io.File(com.garvalin.edusensenote.utils.MainFileUtils.getReceivedPath(), key);
        assertEquals("1. The Jungle Book\n2. Panchatantra",
                new String(java.nio.file.Files.readAllBytes(received.toPath()), "UTF-8"));
    }

    /** A tap on a ripple holder reaches the view it wraps, which holds the click listener. */
    static void tap(android.view.View holder) {
        ((com.balysv.materialripple.MaterialRippleLayout) holder).getChildView().performClick();
    }

    /**
     * The Database call's checked exception becomes an AssertionError so callers need no throws
     * clause; "50788" is passed as is.
     */
    static List<NoteModel> notesOf(String type, String id) {
        try {
            return Database.getNoteList(type, id, "50788");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Returns "" rather than null when no row has that fullName, so a polling lambda can call
     * equals on the result while the server has not caught up.
     */
    static String status(String nId, String name) {
        try {
            JSONArray rows = NotesSession.erp("sentNotInfo", new JSONObject().put("notificationId", nId)).getJSONArray("data");
            for (int i = 0; i < rows.length(); i++) {
                if (rows.getJSONObject(i).getString("fullName").equals(name)) {
                    return rows.getJSONObject(i).getString("status");
                }
            }
            return "";
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Returns the S value of the first item matching nId; a matching item without that attribute
     * makes getJSONObject throw, which surfaces as an AssertionError.
     */
    static String itemValue(String account, String nId, String key) {
        try {
            JSONArray items = NotesSession.items("AFNotificationTableLive", account);
            for (int i = 0; i < items.length(); i++) {
                if (items.getJSONObject(i).getJSONObject("notificationId").getString("S").equals(nId)) {
                    return items.getJSONObject(i).getJSONObject(key).getString("S");
                }
            }
            return "";
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Returns null until the teacher's comment item exists, which is the condition the reply test
     * polls on.
     */
    private static JSONObject teacherComment(String nId) {
        try {
            JSONArray items = NotesSession.items("EdusenseCommentLiveV2", "3001");
            for (int i = 0; i < items.length(); i++) {
                if (items.getJSONObject(i).getJSONObject("notificationId").getString("S").equals(nId)) {
                    return items.getJSONObject(i);
                }
            }
            return null;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
