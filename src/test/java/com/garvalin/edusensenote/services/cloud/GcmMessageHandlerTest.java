/*
 * Tests that play GCM deliveries into GcmMessageHandler and check what each message type leaves
 * behind: notifications on the shadow NotificationManager, the intents those notifications carry,
 * rows in Database, a local broadcast, or the handler's log of its delivery report to the server.
 * Each push wraps a JSON message as "FROM_JID:json" in the "aps" extra of a receive intent, runs
 * the service, waits for it to stop itself, then drains the main looper so that posted work
 * finishes before the assertions run. The stubs server is started once for the class, and every
 * test begins from Host.freshDevice with a fresh handle on the notification manager. Each note
 * test uses its own notificationId, so the handler's duplicate check cannot carry over from one
 * test to another.
 */
package com.garvalin.edusensenote.services.cloud;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.garvalin.edusensenote.Edusense;
import com.garvalin.edusensenote.R;
import com.garvalin.edusensenote.attendance.model.Attendance;
import com.garvalin.edusensenote.attendance.model.Period;
import com.garvalin.edusensenote.database.Database;
import com.garvalin.edusensenote.home.activity.HomeActivity;
import com.garvalin.edusensenote.notes.NotesSession;
import com.garvalin.edusensenote.notes.activity.ParentNoteDetails;
import com.garvalin.edusensenote.notes.mumbaimodel.ChatModel;
import com.garvalin.edusensenote.testing.Host;
import com.garvalin.edusensenote.testing.StubsServer;
import com.garvalin.edusensenote.timetable.models.SubjectM;
import com.tordelia.edusenselibrary.basic.Enum;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** A GCM push reaches GcmMessageHandler and becomes a notification or a local row. */
@RunWith(RobolectricTestRunner.class)
public class GcmMessageHandlerTest {

    /**
     * The same JID goes into the from_jid extra and in front of every alert text.
     */
    private static final String FROM_JID = "3001@im.chat-service.example";

    private NotificationManager manager;
    private ShadowNotificationManager notifications;

    @BeforeClass
    public static void stubs() throws Exception {
        StubsServer.start();
    }

    @Before
    public void setUp() throws Exception {
        // The manager and its shadow are fetched after the device reset, and every notification
        // count below reads this shadow.
        Host.freshDevice();
        manager = (NotificationManager) Edusense.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        notifications = Shadows.shadowOf(manager);
    }

    /** Plays GCM: starts the listener service with the message's extras and waits until it has run. */
    private static void push(JSONObject message) throws Exception {
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
        intent.putExtra("from", "gcm-sender");
        intent.putExtra("from_jid", FROM_JID);
        // The alert is FROM_JID, a colon, and the message's JSON text. That whole string is then
        // stored as a JSON string under "alert".
        intent.putExtra("aps", new JSONObject().put("alert", FROM_JID + ":" + message).toString());
        final GcmMessageHandler service = Robolectric.buildService(GcmMessageHandler.class, intent).create().startCommand(0, 1).get();
        // The wait ends only when the handler calls stopSelf, so a message the handler never
        // finishes makes the test fail within the limit of 5.
        Host.waitFor("the message handled", 5, () -> Shadows.shadowOf(service).isStoppedBySelf());
        // Notifications or broadcasts the handler posts to the main thread run here, before the
        // caller asserts on them.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A note of teacher 3001, sent at epochSec, as pushed to student 2001 of Class 5 A (601): its
     * randomno is that recipient's (studentId_notificationId_batchId). Each test uses its own.
     */
    private static JSONObject note(String epochSec) throws Exception {
        // The notificationId is epochSec followed by "3001". For example, "1765960001" gives
        // "17659600013001" and the randomno "2001_17659600013001_601", which are the values the
        // delivery test asserts.
        return new JSONObject().put("xmppSubject", "note").put("subject", "Homework")
                .put("description", "Bring the atlas tomorrow").put("fromUserName", "Meera Iyer")
                .put("notificationId", epochSec + "3001").put("randomno", "2001_" + epochSec + "3001_601");
    }

    /** The handler's log line with the stubs server's reply to xmppDeliveredNote, waited for. */
    private static String deliveryReply() throws Exception {
        final String[] reply = {null};
        // Every poll rescans the handler's whole log and keeps the last line starting with
        // onTaskComplete2 or onTaskFailed2. A success line and a failure line both end the wait.
        Host.waitFor("the xmppDeliveredNote reply", 5, () -> {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(GcmMessageHandler.TAG)) {
                if (item.msg.startsWith("onTaskComplete2") || item.msg.startsWith("onTaskFailed2")) {
                    reply[0] = item.msg;
                }
            }
            return reply[0] != null;
        });
        return reply[0];
    }

    @Test
    public void pushedNoteShowsANotificationWhoseTapOpensTheNote() throws Exception {
        // teacher 3001's app sends a note to Class 5 A; the server pushes it to Aarav's parent
        String nId = "17659600063001";
        // The note is composed on the stubs server first, so it exists when ParentNoteDetails
        // later fetches it. Only then does the parent sign in.
        NotesSession.erp("composeNotification", new JSONObject().put("notificationId", nId).put("randomno", "3001_" + nId + "_601")
                .put("xmppSubject", "note").put("subject", "Others").put("type", "Employee").put("fromUserId", "3001")
                .put("description", new JSONObject().put("title", "Atlas").put("message", "Bring the atlas tomorrow").put("type", "Others"))
                .put("msgToBatch", "true").put("notificationToUser", new JSONArray().put(new JSONObject().put("id", "601").put("name", "Class 5 A")))
                .put("batchId", "601").put("batchName", "Class 5 A").put("allowReply", true).put("template", true)
                .put("files", new JSONArray()).put("voiceFiles", new JSONArray()).put("periodId", " ")
                .put("creationDate", System.currentTimeMillis()).put("fromUserJid", FROM_JID));
        NotesSession.signIn("9000000001");

        // The subject is set to "Others" to match the note composed above. The notificationId
        // "17659600063001" equals nId.
        push(note("1765960006").put("subject", "Others"));
        assertEquals(1, notifications.size());

        // Sending the PendingIntent records an activity start on the shadow application, and the
        // screen is built from that recorded intent.
        notifications.getAllNotifications().get(0).contentIntent.send();
        Intent tapped = Shadows.shadowOf(Edusense.getInstance()).getNextStartedActivity();
        final ParentNoteDetails screen = Robolectric.buildActivity(ParentNoteDetails.class, tapped).setup().get();
        // The wait also stops if the screen finishes, so the assertFalse that follows can tell a
        // failed load apart from a timeout.
        Host.waitFor("the note from MobileNoteDetails", 10, () -> screen.isFinishing() || screen.findViewById(R.id.lecture_description) != null);
        assertFalse(screen.isFinishing());
        assertEquals("Bring the atlas tomorrow", ((TextView) screen.findViewById(R.id.lecture_description)).getText().toString());
        // Opening the note also stores it locally under its id and the recipient's randomno.
        assertEquals(nId, Database.getSingleNote(nId, "2001_" + nId + "_601").getNotificationId());
    }

    @Test
    public void noteShowsNotificationThatOpensTheNoteAndIsReportedDelivered() throws Exception {
        // the app's last request was a GET (a translation, say), which leaves Enum's static at GET
        new Enum(Enum.Request.GET);
        // The delivery report sent after this push must still reach the server and succeed, which
        // the check at the end confirms.
        push(note("1765960001"));

        List<Notification> shown = notifications.getAllNotifications();
        assertEquals(1, shown.size());
        Notification notification = shown.get(0);
        assertEquals("personal_notification", notification.getChannelId());
        // The sound is read from the channel, because on channel-based Android versions the sound
        // belongs to the channel rather than the notification.
        assertNotNull(manager.getNotificationChannel("personal_notification").getSound());
        assertEquals("Meera Iyer", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        PendingIntent tap = notification.contentIntent;
        assertTrue(Shadows.shadowOf(tap).isActivityIntent());
        Intent open = Shadows.shadowOf(tap).getSavedIntent();
        assertEquals(ParentNoteDetails.class.getName(), open.getComponent().getClassName());
        assertEquals("notificationbar", open.getStringExtra("from"));
        // These extras must equal the values derived in note: epochSec followed by "3001", and the
        // recipient randomno.
        assertEquals("17659600013001", open.getStringExtra("noteId"));
        assertEquals("2001_17659600013001_601", open.getStringExtra("randomNo"));
        JSONObject noteinfo = new JSONObject(open.getStringExtra("noteinfo"));
        assertEquals("17659600013001", noteinfo.getString("notificationId"));
        assertEquals("2001_17659600013001_601", noteinfo.getString("randomno"));

        String reply = deliveryReply();
        assertTrue(reply, reply.contains("xmppDeliveredNote") && reply.contains("Success"));
    }

    @Test
    public void sameNoteTwiceIsShownOnce() throws Exception {
        push(note("1765960002"));
        assertEquals(1, notifications.size());
        // the user dismisses it; the same note pushed again stays dismissed
        manager.cancelAll();
        push(note("1765960002"));
        // Zero shows that the handler remembers a note it has already shown. The third push, with
        // a new id, is posted normally.
        assertEquals(0, notifications.size());

        push(note("1765960003"));
        assertEquals(1, notifications.size());
    }

    @Test
    public void voiceNoteShowsTheVoiceNoteLayout() throws Exception {
        push(note("1765960005").put("subject", "Voice Note").put("description", "Voice note (0:12)"));

        assertEquals(1, notifications.size());
        Notification notification = notifications.getAllNotifications().get(0);
        // The notification uses a custom content view, which is inflated here so its title and
        // message texts can be read.
        View shown = notification.contentView.apply(Edusense.getInstance(), null);
        assertEquals("Voice Note", ((TextView) shown.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Voice note (0:12)", ((TextView) shown.findViewById(R.id.tv_message)).getText().toString());
        Intent open = Shadows.shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(ParentNoteDetails.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void commentIsStoredAndAnnounced() throws Exception {
        final boolean[] announced = {false};
        // The receiver sets the flag on any chatstate broadcast, so the check at the end only
        // proves that some announcement was sent.
        LocalBroadcastManager.getInstance(Edusense.getInstance()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                announced[0] = true;
            }
        }, new IntentFilter("com.garvalin.xmpp.chatstate"));

        push(new JSONObject().put("xmppSubject", "comment").put("notificationId", "17659600043001")
                .put("randomno", "3001_17659600043001_1765960100000").put("fromUserId", "3001")
                .put("toUserId", "2001").put("batchId", "601").put("description", "Well done")
                .put("msgType", "text").put("receiver", "Student").put("files", "[]")
                .put("fromUserName", "Meera Iyer").put("toUserName", "Aarav Kumar"));

        // The comment is read back by note, batch, student and receiver. Its stored randomno has
        // the sender's prefix 3001 swapped for the recipient 2001 ("3001_..." becomes "2001_...").
        List<ChatModel> comments = Database.getComments("17659600043001", "601", "2001", "Student");
        assertEquals(1, comments.size());
        assertEquals("Well done", comments.get(0).getDescription());
        assertEquals("2001_17659600043001_1765960100000", comments.get(0).getRandomno());
        assertFalse(comments.get(0).getFromMe());
        assertTrue(announced[0]);
        // A comment is stored and announced but raises no notification.
        assertEquals(0, notifications.size());
    }

    @Test
    public void feesOperationShowsNotificationThatOpensHome() throws Exception {
        push(new JSONObject().put("xmppSubject", "feesOperation").put("description", "Term 2 fees are due")
                .put("fromUserName", "Sunita Desai").put("feeId", "17659600022001").put("randomno", "fee_17659600022001"));

        assertEquals(1, notifications.size());
        Intent open = Shadows.shadowOf(notifications.getAllNotifications().get(0).contentIntent).getSavedIntent();
        // A fee notification opens HomeActivity instead of a note screen.
        assertEquals(HomeActivity.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void attendanceMessagesUpdateTheLocalTablesWithoutNotification() throws Exception {
        // The attendance date is sent as a string of milliseconds, and the Database lookups below
        // use the same string.
        String date = "1765929600000";
        JSONObject day = new JSONObject().put("xmppSubject", "attendance").put("randomno", "3001_" + date + "_601")
                .put("attendanceDate", date).put("batchId", "601").put("attendanceId", "a1")
                .put("atStatus", "true").put("stUserId", "2001").put("schoolId", "50788");
        push(day);
        assertTrue(Database.isStudentPresent("2001", date, "601").getAtStatus());
        // The call mutates the same JSON object, so the second push repeats the first with only
        // the status changed. The stored row is overwritten to absent.
        push(day.put("atStatus", "false"));
        Attendance absent = Database.isStudentPresent("2001", date, "601");
        assertFalse(absent.getAtStatus());

        push(new JSONObject().put("xmppSubject", "batchAttendance").put("randomno", "batch_601_" + date)
                .put("attendanceDate", date).put("batchId", "601").put("status", "true"));
        assertTrue(Database.getBatchAttendance("601", date));

        SubjectM slot = new SubjectM("Mathematics", 540, 585, "Arjun Rao", "3002", "S1", "601", "sub1", "Class 5 A", "");
        // The period id is built as slotId_date_batchId, the same form the pushed randomno carries
        // after its prefix.
        String periodId = "S1_" + date + "_601";
        push(new JSONObject().put("xmppSubject", "classPeriodAttendance").put("randomno", "period_" + periodId)
                .put("attendanceDate", date).put("batchId", "601").put("status", "true")
                .put("slotId", "S1").put("periodId", periodId));
        // The slot's id "S1" and batch "601" match the pushed message, so the mark is looked up
        // for that period on that date.
        assertTrue(Database.getPeriodMarkAttendance(slot, Long.parseLong(date)));

        // period attendance stops at its own case: even with a fee notification's fields in the
        // payload it posts nothing
        push(new JSONObject().put("xmppSubject", "periodAttendance").put("randomno", "3002_" + periodId + "_2001")
                .put("attendanceDate", date).put("batchId", "601").put("attendanceId", "p1")
                .put("atStatus", "true").put("stUserId", "2001").put("schoolId", "50788")
                .put("slotId", "S1").put("periodId", periodId)
                .put("description", "Present").put("fromUserName", "Arjun Rao").put("feeId", "17659600053001"));
        // The student's period row is read for the same slot and date. The final count proves that
        // the fee fields in the payload raised nothing.
        Period period = Database.periodAttendance("2001", slot, Long.parseLong(date));
        assertNotNull(period);
        assertTrue(period.getAtStatus());
        assertEquals(0, notifications.size());
    }
}
