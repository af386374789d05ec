/*
 * Manages one XMPP session over TCP for the app: init builds the connection settings and registers
 * listeners, connectConnection connects and logs in off the main thread, and the send and join
 * methods then use that session. The connection, username and group listener are static, so the
 * most recent init replaces them for every instance and for the static joinGroup. Incoming
 * one-to-one and group messages are routed by subject to database and notification helpers on the
 * main thread, and connection outcomes reach the rest of the app as local broadcasts. init must
 * run before connectConnection, whose background task uses the connection without a null check.
 */
package com.garvalin.edusensenote.xmpp;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.Toast;

import com.amazonaws.com.google.gson.Gson;
import com.tordelia.edusenselibrary.basic.Constants;
import com.garvalin.edusensenote.R;
import com.garvalin.edusensenote.data.CommonFunc;
import com.garvalin.edusensenote.database.Database;
import com.garvalin.edusensenote.utils.Tools;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.chat.Chat;
import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.chat.ChatManagerListener;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.roster.packet.RosterPacket;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.chatstates.ChatState;
import org.jivesoftware.smackx.chatstates.ChatStateListener;
import org.jivesoftware.smackx.chatstates.ChatStateManager;
import org.jivesoftware.smackx.muc.DiscussionHistory;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.jivesoftware.smackx.ping.PingFailedListener;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the per-session credentials and context set by init; the connection itself is static and
 * shared across instances.
 */
public class NewXmppClass {
    private boolean isToasted;
    private String mPassword = "";
    PingManagerListenerImpl mPingListener;
    private ChatManagerListenerImpl mChatManagerListener = new ChatManagerListenerImpl();
    private XMPPConnectionListener connectionListener = new XMPPConnectionListener();
    private static GroupMessageListener groupMessageListener = new GroupMessageListener();
    private static String mUsername = "";
    public static XMPPTCPConnection connection;
    private MMessageListener mMessageListener;
    private Context mContext;

    private static final String TAG = com.garvalin.edusensenote.xmpp.NewXmppClass.class
            .getSimpleName();
    // Constants.xmppServer (host:port) points the connection at another server of this domain.
    private static final int PORT = Constants.xmppServer != null ? Integer.parseInt(Constants.xmppServer.split(":")[1]) : 5222;
    private static final String DOMAIN = "im.chat-service.example";
    private static final String HOST = Constants.xmppServer != null ? Constants.xmppServer.split(":")[0] : "im.chat-service.example";
    Gson gson = new Gson();

    NewXmppClass() {
    }

    /**
     * Stores credentials and context, then builds a new connection without connecting it; calling
     * it again replaces the static connection that other instances and joinGroup use.
     */
    public void init(String userId, String pwd, Context ctx) {
        Log.i("Initializing !", " ");

        // mUsername is static, so this write changes the username seen by every instance and by
        // the group listener's outgoing push registration.
        this.mUsername = userId;
        this.mPassword = pwd;
        this.mContext = ctx;
        // Created here rather than at field declaration because it needs the context; sendMessage
        // and ChatManagerListenerImpl both attach this same listener.
        mMessageListener = new MMessageListener(ctx);

        XMPPTCPConnectionConfiguration.Builder configBuilder = XMPPTCPConnectionConfiguration
                .builder();

        configBuilder.setUsernameAndPassword(mUsername, mPassword);
        configBuilder
                .setSecurityMode(ConnectionConfiguration.SecurityMode.required);

        configBuilder.setServiceName(DOMAIN);
        configBuilder.setHost(HOST);
        configBuilder.setPort(PORT);

        configBuilder.setCompressionEnabled(true);
        configBuilder.setDebuggerEnabled(false);

        // If building the custom context fails, the error is only printed and the builder keeps
        // its default SSL settings, so init still completes.
        try {
            configBuilder.setCustomSSLContext(createContext());
        } catch (Exception e) {
            e.printStackTrace();

        }

        // The resource combines a device id with the username so that each device and user pair
        // gets its own session resource on the server.
        configBuilder.setResource("Android_" + Tools.getUniqueId()+"_"+mUsername);
        connection = new XMPPTCPConnection(configBuilder.build());

        // Registered before connecting so that chats opened by the other side are caught from the
        // first message; authenticated registers it again after each login.
        ChatManager.getInstanceFor(connection).addChatListener(
                mChatManagerListener);
        connection.addConnectionListener(connectionListener);

        // Asks for stream management so the session can be resumed after a drop; the resumed flag
        // passed to authenticated reports whether that happened.
        connection.setUseStreamManagement(true);

        ChatStateManager chatstatemanager = ChatStateManager
                .getInstance(connection);
    }

    /**
     * Builds a TLS context that trusts the device's installed certificate authorities: on API 14
     * and later the AndroidCAStore key store holds them, while the older branch loads an empty BKS
     * store.
     */
    private static SSLContext createContext() throws KeyStoreException,
            NoSuchAlgorithmException, KeyManagementException {
        KeyStore ks;
        if (Build.VERSION.SDK_INT >= 14) {
            ks = KeyStore.getInstance("AndroidCAStore");
        } else {
            ks = KeyStore.getInstance("BKS");
        }
        try {
            // Passing null for both stream and password loads the store without reading a file,
            // which is how AndroidCAStore fills itself from the system.
            ks.load(null, null);
        } catch (IOException | CertificateException e) {
            // Load failures are rewrapped so callers deal with one checked exception family, which
            // init catches as a whole.
            throw new KeyStoreException(e);
        }
        TrustManagerFactory tmf = TrustManagerFactory
                .getInstance(KeyManagerFactory.getDefaultAlgorithm());
        tmf.init(ks);

        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(null, tmf.getTrustManagers(), new SecureRandom());
        return sslContext;
    }

    /**
     * Runs connect and login on an AsyncTask because Android does not allow network calls on the
     * main thread; failures are reported by the fail broadcast, not thrown to the caller.
     */
    void connectConnection() throws IOException, XMPPException, SmackException {
        AsyncTask<Void, Void, Boolean> connectionThread = new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected synchronized Boolean doInBackground(Void... arg0) {
                // An already connected and authenticated session is left as it is, so calling this
                // repeatedly does not reconnect.
                if (connection.isConnected()
                        && connection.isAuthenticated())
                    return false;
                try {
                    connection.connect();
                    login();
                } catch (IOException | SmackException | XMPPException e) {
                    e.printStackTrace();
                    // Every connect or login exception ends here, so listeners of the
                    // authenticated action get "fail" for any cause.
                    sendFailConnection();
                }

                return null;
            }
        };
        connectionThread.execute();
    }

    /**
     * Logs in when the session is not yet authenticated; when it already is, it sends the push
     * registration stanza and then broadcasts success. A login error drops the connection and
     * broadcasts failure.
     */
    private void login() {
        try {
            if (!connection.isAuthenticated()) {
                // This login passes a resource made of the device id alone, without the username
                // suffix set in init.
                connection.login(mUsername, mPassword, ("Android_" + Tools.getUniqueId()));

            } else {
                Log.e(TAG, "Yey! We're connected");
                Presence presence = new Presence(Presence.Type.available);
                presence.setFrom(mUsername);
                presence.setMode(Presence.Mode.available);

                // registers this device for push delivery while the session is offline
                final String gcm = "<iq type='set' id='123'>\n" +
                        "<push xmlns='p1:push'>\n" +
                        "<keepalive max='30'/>\n" +
                        "<session duration='60'/>\n" +
                        "<body send='all' groupchat='true' from='"+mUsername+"@"+DOMAIN+"'/>\n" +
                        "<status type='xa'>Text Message when in push mode</status><offline>true</offline>\n" +
                        "<notification>\n" +
                        "<type>gcm</type>\n" +
                        "<id>"+ Constants.DEVICE_ID+"</id>\n" +
                        "</notification>\n" +
                        "<appid>"+mContext.getResources().getString(R.string.gcm_defaultSenderId)+"</appid>\n" +
                        "</push>\n" +
                        "</iq>";

                // An anonymous Stanza whose toXML returns the fixed string lets the raw IQ above
                // go out without a matching packet class.
                Stanza s =new Stanza(){

                    @Override
                    public CharSequence toXML() {
                        return gcm;
                    }

                };

                connection.sendStanza(s);

                // Success is broadcast only after the push stanza has been handed to the
                // connection.
                sendSuccessConnection();
            }
        } catch (XMPPException | SmackException | IOException e1) {
            disconnectConnection();
            sendFailConnection();
            e1.printStackTrace();
        }
    }

    /**
     * Sends one chat message whose subject carries the message type, which the receiving side uses
     * in MMessageListener to pick a handler. If the session is not authenticated, it starts a
     * login and this message is not sent.
     */
    public void sendMessage(String to, String chatMessage, String type, String id) {
        if (connection != null) {
            // The chat is created with mMessageListener, so replies on this thread reach the same
            // subject dispatch as incoming chats.
            Chat newChat = ChatManager.getInstanceFor(connection)
                    .createChat(to, mMessageListener);

            Message message = new Message();
            message.setBody(chatMessage);
            message.setType(Message.Type.chat);
            message.setSubject(type);
            try {
                if (connection.isAuthenticated()) {
                    // Before each send, the recipient is added to the roster with subscription
                    // "both" through a roster set IQ.
                    RosterPacket r = new RosterPacket();
                    r.setType(IQ.Type.set);
                    RosterPacket.Item ri = new RosterPacket.Item(to, null);
                    ri.setItemType(RosterPacket.ItemType.both);
                    r.addRosterItem(ri);
                    connection.sendStanza(r);

                        newChat.sendMessage(message);

                } else {
                    login();
                }
            } catch (SmackException.NotConnectedException e) {
                Log.e(TAG, "msg Not sent!-Not Connected!");
            } catch (Exception e) {
                Log.e(TAG, "msg Not sent!" + e.getMessage());
            }
        } else {
            Log.d(TAG, "Connection Lost");
        }
    }

    /**
     * Sends a groupchat message to the named room, with the type in the subject as for
     * sendMessage; send errors are logged and rethrown to the caller, and a null connection means
     * nothing happens.
     */
    public void sendGroupMessage(String joinGroup, String chatMessage, String type) throws XMPPException.XMPPErrorException, SmackException {

        if (connection != null) {
            MultiUserChatManager manager = MultiUserChatManager
                    .getInstanceFor(connection);
            MultiUserChat multiUserChat = manager
                    .getMultiUserChat(joinGroup);

            Message message = new Message();

            message.setType(Message.Type.groupchat);
            message.setBody(chatMessage);
            message.setSubject(type);
            try {
                if (connection.isAuthenticated()) {
                    multiUserChat.sendMessage(message);
                } else {
                    // As in sendMessage, an unauthenticated session triggers a login and this
                    // message is not sent.
                    login();
                }
            } catch (Exception e) {
                Log.e("xmpp.SendMessage Exp", "msg Not sent!" + e.getMessage());
                throw e;

            }
        }
    }

    /**
     * Joins a room with the given nickname and an empty password, but only on an authenticated
     * connection; any error is printed and swallowed.
     */
    public static void joinGroup(String joinGroup, String nickName) {

        try {
            if (connection != null && connection.isAuthenticated()) {

                MultiUserChatManager manager = MultiUserChatManager
                        .getInstanceFor(connection);
                MultiUserChat multiUserChat = manager
                        .getMultiUserChat(joinGroup);

                DiscussionHistory history = new DiscussionHistory();
                // joins the group only if not already joined
                if (!multiUserChat.isJoined()) {
                    // The reply timeout is Smack's default, so a server that does not answer in
                    // time makes join throw, which the catch below absorbs.
                    multiUserChat.join(nickName, "", history,
                            SmackConfiguration.getDefaultPacketReplyTimeout());


                    // Adding the listener only inside the not-joined branch keeps repeated calls
                    // from attaching the shared group listener twice to the same room.
                    multiUserChat.addMessageListener(groupMessageListener);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Disconnects on a fresh thread so callers on the main thread, such as login's error path, do
     * not block on network work.
     */
    void disconnectConnection() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (connection != null) {
                        Log.d("disconenct", "");
                        connection.disconnect();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Static and shared so the static joinGroup can attach it; it accepts only groupchat messages
     * with a body and handles them on the main thread.
     */
    private static class GroupMessageListener implements MessageListener {

        @Override
        public void processMessage(final Message message) {
            if (message.getType() == Message.Type.groupchat
                    && message.getBody() != null) {
                groupMessage(message);
            }

        }

        private void groupMessage(final Message xmppMessage) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (xmppMessage.getSubject() != null) {
                        // The subject is lowercased, so "Note" and "NOTE" also match; every other
                        // subject is ignored.
                        switch (xmppMessage.getSubject().toLowerCase()) {
                            case "note":


                                XmppData.insertGroup(xmppMessage.getBody());

                                break;
                            default:
                                break;
                        }

                    }

                }
            });
        }
    }

    /**
     * Both broadcasts use the same action and differ only in the "message" extra, "fail" or
     * "success"; LocalBroadcastManager keeps them inside the app and needs the context set by
     * init.
     */
    private void sendFailConnection() {

        Intent intent = new Intent("com.garvalin.xmpp.authenticated");
        intent.putExtra("message", "fail");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

    }

    private void sendSuccessConnection() {
        Intent intent = new Intent("com.garvalin.xmpp.authenticated");
        intent.putExtra("message", "success");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    /**
     * Connection lifecycle callbacks from Smack; the toasts are shown only when isToasted is true,
     * while the fail broadcast on an error close is sent regardless.
     */
    private class XMPPConnectionListener implements ConnectionListener {

        @Override
        public void connected(XMPPConnection connection) {
            // Connecting alone does not authenticate, so this starts login as soon as the socket
            // is up.
            if (!connection.isAuthenticated()) {
                login();
            }

        }

        @Override
        public void authenticated(XMPPConnection connection, boolean resumed) {
            // Registers the chat listener again on every authentication, including resumed
            // sessions.
            ChatManager.getInstanceFor(connection).addChatListener(
                    mChatManagerListener);

            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            });
            thread.start();
            if (isToasted)
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
        }

        @Override
        public void connectionClosed() {
            Log.e("connectionClosed()", "-");
            if (isToasted)
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
        }

        @Override
        public void connectionClosedOnError(Exception e) {
            if (isToasted)
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mContext, "ConnectionClosedOn Error!!", Toast.LENGTH_SHORT).show();
                    }
                });
            // Any error close is reported to listeners as a failed connection, the same as a
            // failed login.
            sendFailConnection();
        }

        @Override
        public void reconnectingIn(int seconds) {
        }

        @Override
        public void reconnectionFailed(Exception e) {
            if (isToasted) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mContext, "ReconnectionFailed!", Toast.LENGTH_SHORT).show();
                    }
                });

            }
        }

        @Override
        public void reconnectionSuccessful() {
            if (isToasted)
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mContext, "REConnected!", Toast.LENGTH_SHORT).show();
                    }
                });

        }
    }

    /**
     * Attaches mMessageListener only to chats the other side opened; chats opened locally already
     * get it from createChat in sendMessage.
     */
    private class ChatManagerListenerImpl implements ChatManagerListener {

        @Override
        public void chatCreated(final Chat chat, final boolean createdLocally) {
            if (!createdLocally) {
                chat.addMessageListener(mMessageListener);
            }
        }
    }

    /**
     * Handles one-to-one messages: only chat-type messages with a body are passed to the subject
     * dispatch, and chat state changes are ignored.
     */
    private class MMessageListener implements ChatStateListener {

        MMessageListener(Context ctx) {
        }

        @Override
        public void processMessage(Chat chat, final Message message) {
            if (message.getType() == Message.Type.chat
                    && message.getBody() != null) {
                processMessage(message);
            }

        }

        @Override
        public void stateChanged(Chat chat, ChatState state) {
        }

        void processMessage(final Message receivedMessage) {

            // Posting to the main looper runs the parsing, database writes and notifications on
            // the UI thread, in arrival order.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (receivedMessage.getSubject() != null) {
                        // Lowercasing makes subject matching case-insensitive; subjects with no
                        // matching case fall off the switch without any action.
                        String subject = receivedMessage.getSubject().toLowerCase();

                        switch (subject) {

                            // note just save in pending notification

                            case "note":
                                try {
                                    JSONObject jsonObject = new JSONObject(receivedMessage.getBody());
                                    // All five keys must exist in the body; getString throws on a
                                    // missing key, and the whole notification is then skipped.
                                    CommonFunc.setNotification(jsonObject.getString("description"), jsonObject.getString("fromUserName")
                                            , jsonObject.getString("notificationId"), jsonObject.getString("randomno"), jsonObject.getString("subject"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                break;

                            // comment: save and notify the chat screen

                            case "comment":
                                try {
                                    JSONObject jsonObject = new JSONObject(receivedMessage.getBody());
                                    // The chat screen is told to refresh only when the insert
                                    // reports success.
                                    if (Database.insertCommentReceiver(jsonObject)) {
                                        Intent intent = new Intent("com.garvalin.xmpp.chatstate");
                                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;


                            // attendance
                            case "attendance":
                                try {
                                    Database.checkAttendance(new JSONObject(receivedMessage.getBody()));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;

                            // batch attendance
                            case "batchattendance":
                                try {
                                    Database.attendanceBatchInsert(null, new JSONObject(receivedMessage.getBody()));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;

                            // classperiodattendance falls through to the period attendance and notification handling
                            case "classperiodattendance":
                                try {
                                    Database.attendanceActivityInsert(null, new JSONObject(receivedMessage.getBody()));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            case "periodattendance":
                                try {
                                    Database.checkPeriodAttendance(new JSONObject(receivedMessage.getBody()));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            // Reached directly or from either attendance case above, since neither
                            // ends with a break; it reads feeId where the note case reads
                            // notificationId, and a missing key skips the notification.
                            case "fessoerationsnotificastion":
                                try {
                                    JSONObject jsonObject = new JSONObject(receivedMessage.getBody());
                                    CommonFunc.setNotification(jsonObject.getString("description"), jsonObject.getString("fromUserName")
                                            , jsonObject.getString("feeId"), jsonObject.getString("randomno"), jsonObject.getString("subject"));

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                break;
                        }

                    }

                }
            });

        }
    }

    private class PingManagerListenerImpl implements PingFailedListener {

        @Override
        public void pingFailed() {
        }
    }
}
