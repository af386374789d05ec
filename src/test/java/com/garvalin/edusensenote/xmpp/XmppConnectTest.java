/*
 * Runs XmppConnect against a local XmppServer and checks chat traffic in both directions. The test
 * registers a parent and a teacher through StubsServer's verifiedUser and writes the parent's chat
 * id and password into the user dataset. It fires the next scheduled alarm after Tools.setManager
 * and builds XmppConnect from the intent that alarm starts. It polls NewXmppClass.connection until
 * it is authenticated, then connects a second Smack client as the teacher. A comment from the
 * teacher must appear in Database.getComments, and a note from the service must reach the
 * teacher's listener.
 */
package com.garvalin.edusensenote.xmpp;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.amazonaws.mobileconnectors.cognito.Dataset;
import com.garvalin.edusensenote.Edusense;
import com.garvalin.edusensenote.data.DatasetUser;
import com.garvalin.edusensenote.database.Database;
import com.garvalin.edusensenote.notes.mumbaimodel.ChatModel;
import com.garvalin.edusensenote.testing.StubsServer;
import com.garvalin.edusensenote.testing.XmppServer;
import com.garvalin.edusensenote.utils.Tools;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.chat.Chat;
import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The app connects to the chat server and exchanges comments and notes in real time. */
@RunWith(RobolectricTestRunner.class)
public class XmppConnectTest {

    /**
     * Both clients form chat ids as userId@DOMAIN.
     */
    private static final String DOMAIN = "im.chat-service.example";

    @BeforeClass
    public static void servers() throws Exception {
        XmppServer.start();
        StubsServer.start();
    }

    /** The teacher's app, as another device would run it: a plain client of the same server. */
    private static XMPPTCPConnection teacher(String userId) throws Exception {
        // The port is the part after the colon of the edusense.xmpp system property, read as
        // host:port, and the host is fixed to 127.0.0.1. SecurityMode.required makes the
        // connection fail unless TLS is negotiated.
        XMPPTCPConnection connection = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setServiceName(DOMAIN).setHost("127.0.0.1")
                .setPort(Integer.parseInt(System.getProperty("edusense.xmpp").split(":")[1]))
                .setSecurityMode(ConnectionConfiguration.SecurityMode.required)
                .setUsernameAndPassword(userId, "pw-" + userId).build());
        connection.connect();
        connection.login();
        return connection;
    }

    @Test
    public void connectsOnTheReconnectAlarmThenReceivesAndSendsMessages() throws Exception {
        // sign-in at the ERP creates both chat accounts; the parent's reach the app's dataset
        JSONObject parent = StubsServer.erp("verifiedUser", new JSONObject().put("dialCode", "91").put("contactNo", "9000000001"));
        JSONObject staff = StubsServer.erp("verifiedUser", new JSONObject().put("dialCode", "91").put("contactNo", "9000000011"));
        String parentId = parent.getString("userId");
        String teacherId = staff.getString("userId");
        Dataset profile = DatasetUser.getDataset();
        // The dataset gets the parent's full chat id and a password in the same "pw-" + id form
        // the teacher client logs in with.
        profile.put("jId", parentId + "@" + DOMAIN);
        profile.put("jPassword", "pw-" + parentId);

        Context app = Edusense.getInstance();
        Tools.setManager(app);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Sending the alarm's PendingIntent makes it go off now. Idling the main looper then lets
        // the started service intent be recorded.
        Shadows.shadowOf(alarms).getNextScheduledAlarm().operation.send();
        ShadowLooper.idleMainLooper();
        Intent start = Shadows.shadowOf(Edusense.getInstance()).getNextStartedService();
        assertEquals(XmppConnect.class.getName(), start.getComponent().getClassName());
        // Robolectric starts no service by itself, so XmppConnect is created and started by hand
        // from the captured intent, with flags 0 and start id 1.
        XmppConnect service = Robolectric.buildService(XmppConnect.class, start).create().startCommand(0, 1).get();
        // Polls every 100 ms, at most 100 times (about ten seconds), until the static connection
        // exists and is authenticated.
        for (int i = 0; i < 100 && (NewXmppClass.connection == null || !NewXmppClass.connection.isAuthenticated()); i++) {
            Thread.sleep(100);
        }
        assertTrue(NewXmppClass.connection.isAuthenticated());

        XMPPTCPConnection other = teacher(teacherId);
        final BlockingQueue<Message> received = new LinkedBlockingQueue<>();
        // The listener is attached to every chat the teacher's side creates or receives, and it
        // queues each message for the poll below.
        ChatManager.getInstanceFor(other).addChatListener((chat, local) -> chat.addMessageListener((c, m) -> received.add(m)));

        // a comment from the teacher is stored for the note
        Message comment = new Message(parentId + "@" + DOMAIN, Message.Type.chat);
        comment.setSubject("comment");
        comment.setBody(new JSONObject().put("randomno", teacherId + "_" + parentId + "_77").put("toUserId", parentId)
                .put("fromUserId", teacherId).put("batchId", "b1").put("description", "Please bring the form")
                .put("notificationId", "n77").put("msgType", "text").put("receiver", "Student").put("files", "[]")
                .put("toUserName", "Parent").put("fromUserName", "Teacher").toString());
        ChatManager.getInstanceFor(other).createChat(parentId + "@" + DOMAIN).sendMessage(comment);
        List<ChatModel> comments = null;
        // Each round sleeps 100 ms and idles the main looper so any work posted there can store
        // the comment. The loop gives up after about ten seconds.
        for (int i = 0; i < 100 && (comments == null || comments.isEmpty()); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            comments = Database.getComments("n77", "b1", parentId, "Student");
        }
        assertEquals(1, comments.size());

        // a note sent from the app reaches the teacher
        service.xmpp.sendMessage(teacherId + "@" + DOMAIN, "{\"notificationId\":\"n78\"}", "note", "n78");
        // Waits up to 10 seconds, and null means the note never arrived.
        Message note = received.poll(10, TimeUnit.SECONDS);
        assertNotNull(note);
        assertEquals("note", note.getSubject());
        assertEquals("{\"notificationId\":\"n78\"}", note.getBody());
        other.disconnect();
    }
}
