/*
 * Manages one XMPP client session over TLS. init builds a Smack TCP connection, stores it in the
 * static connection field and registers chat, connection, ping and reconnection handling on it.
 * connectConnection then connects and logs in on a background task. Login outcomes go to the app
 * as local broadcasts with the XmppConnect.AUTHENTICATED action. Outgoing one-to-one and group
 * messages carry a type string in their subject, and incoming messages are dispatched on that
 * subject on the main thread, mostly into Database calls. connectConnection and the broadcast
 * helpers rely on the connection and context that init sets, so init must come first.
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
import org.jivesoftware.smack.ReconnectionManager;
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
import org.jivesoftware.smack.provider.ProviderManager;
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
import org.jivesoftware.smackx.ping.PingManager;
import org.jivesoftware.smackx.pubsub.ItemPublishEvent;
import org.jivesoftware.smackx.pubsub.listener.ItemEventListener;
import org.jivesoftware.smackx.receipts.DeliveryReceipt;
import org.jivesoftware.smackx.receipts.DeliveryReceiptManager;
import org.jivesoftware.smackx.receipts.DeliveryReceiptRequest;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances share the static connection and username, so a later init replaces the connection that
 * every instance and the static joinGroup use.
 */
public class XmppClass {
    private static final String TAG = XmppClass.class.getSimpleName();

    private static final String DOMAIN = "im.messaging.example";
    private static final int PORT = 5222;
    private static final String HOST = "im.messaging.example";
    /**
     * Static, so the value from the most recent init is shared by all instances.
     */
    private static String mUsername = "";
    private String mPassword = "";
    private ChatManagerListenerImpl mChatManagerListener;
    private MMessageListener mMessageListener;
    private Context mContext;
    /**
     * Public and static so other classes and the static joinGroup can reach the current
     * connection. It is null until init runs and is replaced on each init.
     */
    public static XMPPTCPConnection connection;
    private XMPPConnectionListener connectionListener;
    private boolean isToasted;
    /**
     * A single listener shared by every joined room; it is static because joinGroup is static.
     */
    private static GroupMessageListener groupMessageListener = new GroupMessageListener();

    PingManagerListenerImpl mPingListener;
    Gson gson;


    XmppClass() {
        mChatManagerListener = new ChatManagerListenerImpl();
        connectionListener = new XMPPConnectionListener();
        gson = new Gson();
    }

    /**
     * Only configures; no network I/O happens until connectConnection. Calling it again builds a
     * new connection object with the new credentials and stores it in the static field.
     */
    public void init(String userId, String pwd, Context ctx) {
        Log.i(TAG, "Initializing!");
        mUsername = userId;
        mPassword = pwd;
        mContext = ctx;
        mMessageListener = new MMessageListener(mContext);

        XMPPTCPConnectionConfiguration.Builder configBuilder = XMPPTCPConnectionConfiguration.builder();
        configBuilder.setUsernameAndPassword(mUsername, mPassword);
        // Required mode makes the connection fail rather than continue in plain text when the
        // server does not offer TLS.
        configBuilder.setSecurityMode(ConnectionConfiguration.SecurityMode.required);
        configBuilder.setServiceName(DOMAIN);
        configBuilder.setHost(HOST);
        configBuilder.setPort(PORT);
        configBuilder.setCompressionEnabled(true);
        configBuilder.setDebuggerEnabled(false);

        // If building the SSL context throws, the error is only printed and the builder keeps
        // Smack's default context.
        try {
            configBuilder.setCustomSSLContext(createContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The resource combines the device id and user name, e.g. Android_<id>_<user>, so each
        // device has its own session for the same account.
        configBuilder.setResource("Android_" + Tools.getUniqueId() + "_" + mUsername);

        // Register providers for delivery receipts and receipt requests
        ProviderManager.addExtensionProvider(DeliveryReceipt.ELEMENT,
                DeliveryReceipt.NAMESPACE, new DeliveryReceipt.Provider());
        ProviderManager.addExtensionProvider(DeliveryReceiptRequest.ELEMENT,
                new DeliveryReceiptRequest().getNamespace(), new DeliveryReceiptRequest.Provider());
        // Extension providers are global to Smack and are registered before the connection exists,
        // so receipt elements are parsed from the first stanza read.
        connection = new XMPPTCPConnection(configBuilder.build());
        // Register as chat listener.
        ChatManager.getInstanceFor(connection).addChatListener(mChatManagerListener);
        // Add connection listener
        connection.addConnectionListener(connectionListener);
        // Pings the server every 20 seconds while connected, so a dead link is noticed and the
        // reconnection manager below can act.
        PingManager.getInstanceFor(connection).setPingInterval(20);
        // Lets Smack reconnect on its own after an error close; the reconnect callbacks arrive in
        // XMPPConnectionListener.
        ReconnectionManager reconnectionManager = ReconnectionManager.getInstanceFor(connection);
        if (!reconnectionManager.isAutomaticReconnectEnabled()) {
            reconnectionManager.enableAutomaticReconnection();
        }
        // Called only for its side effect of creating the chat-state manager bound to this
        // connection.
        ChatStateManager.getInstance(connection);
    }

    /**
     * Builds a TLS context whose trust manager uses the device's CA store. No key managers are
     * passed, so the client presents no certificate of its own.
     */
    private static SSLContext createContext() throws KeyStoreException, NoSuchAlgorithmException, KeyManagementException {
        // Create trust store based on certificates included with Android.

        KeyStore trusted_store = null;
        // API 14 and newer expose the system CA certificates as the AndroidCAStore keystore; older
        // devices use a BKS store instead.
        if (Build.VERSION.SDK_INT >= 14) {
            trusted_store = KeyStore.getInstance("AndroidCAStore");
        } else {
            trusted_store = KeyStore.getInstance("BKS");
        }
        try {
            // Loading with a null stream and password initializes the store from its own source
            // rather than from a file. I/O and certificate errors are rewrapped as
            // KeyStoreException to match the declared throws.
            trusted_store.load(null, null);
        } catch (IOException | CertificateException e) {
            throw new KeyStoreException(e);
        }

        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        trustManagerFactory.init(trusted_store);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(null, trustManagerFactory.getTrustManagers(), new SecureRandom());
        return ctx;
    }


    /**
     * Returns at once. Connect and login run on an AsyncTask background thread, and the result
     * arrives only as an AUTHENTICATED broadcast. init must have run, or connection is null inside
     * the task.
     */
    void connectConnection() throws IOException, XMPPException, SmackException {
        AsyncTask<Void, Void, Boolean> connectionThread = new AsyncTask<Void, Void, Boolean>() {
            @Override
            synchronized protected Boolean doInBackground(Void... arg0) {
                // Already connected and authenticated: nothing is done and no broadcast is sent.
                if (connection.isConnected() && connection.isAuthenticated())
                    return false;
                try {
                    // connect() fires XMPPConnectionListener.connected, which calls login() itself
                    // when not yet authenticated, so the connection may already be authenticated
                    // by the next line.
                    connection.connect();
                    login();
                } catch (IOException | SmackException | XMPPException e) {
                    e.printStackTrace();
                    // Any connect or login failure is reported as a fail broadcast.
                    sendFailConnection();
                }
                return null;
            }
        };
        connectionThread.execute();
    }

    /**
     * Either authenticates, or, when already authenticated, announces presence and broadcasts
     * success.
     */
    private void login() {
        try {
            // Trace from connectConnection: if connected() has already logged in, this call sees
            // isAuthenticated true and takes the else branch, which is the only place success is
            // broadcast. A fresh login in this branch broadcasts nothing itself.
            if (!connection.isAuthenticated()) {
                connection.login(mUsername, mPassword, "Android_" + Tools.getUniqueId());
            } else {
                Log.e(TAG, "Yey! We're connected to the Xmpp server!");
                // Available presence tells the server and contacts that this client can receive
                // messages.
                Presence presence = new Presence(Presence.Type.available);
                presence.setFrom(mUsername);
                presence.setMode(Presence.Mode.available);
                connection.sendStanza(presence);
                sendSuccessConnection();
            }
        } catch (XMPPException | SmackException | IOException e) {
            // On failure the connection is disconnected on a separate thread before the fail
            // broadcast is sent.
            disconnectConnection();
            sendFailConnection();
            e.printStackTrace();
        }
    }

    /**
     * Sends one chat message with a delivery-receipt request. The caller's id becomes the stanza
     * id so a later receipt can be matched to it. Nothing happens while connection is null.
     */
    public void sendMessage(String to, String chatMessage, String type, String id) {

        if (connection != null) {
            // A new Chat is created on each call and bound to mMessageListener, so replies in it
            // reach the same dispatcher as remote chats.
            Chat newChat = ChatManager.getInstanceFor(connection).createChat(to, mMessageListener);
            Message message = new Message();
            message.setStanzaId(id);
            message.setBody(chatMessage);
            message.setType(Message.Type.chat);
            // The subject carries the message type, and the receiving side switches on it, e.g.
            // attendance or comment.
            message.setSubject(type);
            DeliveryReceiptRequest.addTo(message);
            DeliveryReceiptManager.addDeliveryReceiptRequest(message);
            try {
                if (connection.isAuthenticated()) {
                    // add the recipient to the roster before sending
                    RosterPacket r = new RosterPacket();
                    // Type set makes this a roster change request; the item is given no display
                    // name.
                    r.setType(IQ.Type.set);
                    RosterPacket.Item ri = new RosterPacket.Item(to, null);
                    ri.setItemType(RosterPacket.ItemType.both);
                    r.addRosterItem(ri);
                    connection.sendStanza(r);
                    newChat.sendMessage(message);
                } else {
                    // When not authenticated, the message is neither sent nor kept; only a new
                    // login starts, so the caller has to resend.
                    this.login();
                }
            } catch (SmackException.NotConnectedException e) {
                Log.e(TAG, "msg Not sent!-Not Connected!");
            } catch (Exception e) {
                Log.e(TAG, "msg Not sent!" + e.getMessage());
            }
        }
    }


    /**
     * Sends a groupchat message to a room looked up by its address. Unlike sendMessage, it
     * requests no receipt and passes failures on to the caller.
     */
    public void sendGroupMessage(String joinGroup, String chatMessage, String type) throws XMPPException.XMPPErrorException, SmackException {
        if (connection != null) {
            MultiUserChatManager manager = MultiUserChatManager.getInstanceFor(connection);
            MultiUserChat multiUserChat = manager.getMultiUserChat(joinGroup);
            Message message = new Message();
            message.setType(Message.Type.groupchat);
            message.setBody(chatMessage);
            message.setSubject(type);
            try {
                if (connection.isAuthenticated()) {
                    multiUserChat.sendMessage(message);
                } else {
                    // Not authenticated: the message is dropped and a login is started instead.
                    this.login();
                }
            } catch (Exception e) {
                // Rethrowing the caught Exception compiles because Java narrows it to the checked
                // types the try block can actually throw.
                throw e;
            }
        }
    }

    /**
     * Joins a room and attaches the group listener. It does nothing when not authenticated or when
     * the room is already joined, and any failure is only printed.
     */
    public static void joinGroup(String joinGroup, String nickName) {

        try {
            if (connection != null && connection.isAuthenticated()) {
                MultiUserChatManager manager = MultiUserChatManager.getInstanceFor(connection);
                MultiUserChat multiUserChat = manager.getMultiUserChat(joinGroup);
                DiscussionHistory history = new DiscussionHistory();
                if(!multiUserChat.isJoined()) {

                    // Joins with an empty password and a default DiscussionHistory, waiting up to
                    // Smack's default reply timeout for the server to confirm.
                    multiUserChat.join(nickName, "", history, SmackConfiguration.getDefaultPacketReplyTimeout());
                    // The listener is added only when this call actually joins, so repeat calls
                    // for the same room do not stack listeners.
                    multiUserChat.addMessageListener(groupMessageListener);
                }


            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Handles one-to-one messages, both for chats created in sendMessage and for remote chats
     * attached by ChatManagerListenerImpl. Broadcasts use the outer mContext.
     */
    private class MMessageListener implements ChatStateListener {
        MMessageListener(Context ctx) {
        }

        @Override
        public void processMessage(Chat chat, final Message message) {
            // Only chat-type messages with a body are dispatched; anything else is just logged.
            if (message.getType() == Message.Type.chat && message.getBody() != null) {
                processMessage(message);
            } else {
                Log.e(TAG, "processmessage not chat = " + message.toXML());
            }
        }

        @Override
        public void stateChanged(Chat chat, ChatState chatState) {
        }

        /**
         * Work is posted to the main thread because Smack delivers messages on its own threads.
         * The lower-cased subject picks the handler and the body is parsed as JSON; a null or
         * unknown subject is ignored.
         */
        void processMessage(final Message message) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (message.getSubject() != null) {
                        switch (message.getSubject().toLowerCase()) {
                            case "attendance":
                                try {
                                    // Each case catches its own exceptions, so a bad body only
                                    // skips that one message.
                                    JSONObject attObj = new JSONObject(message.getBody());
                                    Database.checkAttendance(attObj);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            case "periodattendance":
                                try {
                                    JSONObject PrattObj = new JSONObject(message.getBody());
                                    Database.checkPeriodAttendance(PrattObj);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            // Stored as an attendance activity and then run through the period
                            // attendance check as well. The two parses sit in separate try blocks,
                            // so a failed insert does not skip the check.
                            case "classperiodattendance":
                                try {
                                    JSONObject PrattObj = new JSONObject(message.getBody());
                                    Database.attendanceActivityInsert(null, PrattObj);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // class period attendance is also checked as period attendance
                                try {
                                    JSONObject PrattObj = new JSONObject(message.getBody());
                                    Database.checkPeriodAttendance(PrattObj);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;

                            case "batchattendance":
                                try {
                                    JSONObject PrattObj = new JSONObject(message.getBody());
                                    Database.attendanceBatchInsert(null, PrattObj);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            case "note":
                                try {
                                    JSONObject tObj = new JSONObject(message.getBody());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                break;
                            case "comment":
                                try {
                                    boolean isReceived = false;
                                    JSONObject tObj = new JSONObject(message.getBody());
                                    // The NEW_CHATSTATE broadcast goes out only when the insert
                                    // returns true, so receivers refresh only for stored comments.
                                    isReceived = Database.insertCommentReceiver(tObj);
                                    if (isReceived) {
                                        Intent intent = new Intent(XmppConnect.NEW_CHATSTATE);
                                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                        }
                    }
                }
            });
        }
    }


    /**
     * Receives messages for every room joined through joinGroup. Because it is static, it cannot
     * reach the outer instance's fields.
     */
    private static class GroupMessageListener implements MessageListener {


        @Override
        public void processMessage(final Message message) {
            // Only groupchat messages with a body pass; others are dropped silently.
            if (message.getType() == Message.Type.groupchat && message.getBody() != null) {
                groupMessage(message);
            }
        }

        /**
         * Runs on the main thread and handles only the note subject, handing the raw body string
         * to XmppData.insertGroup.
         */
        private void groupMessage(final Message message) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (message.getSubject() != null) {
                        switch (message.getSubject().toLowerCase()) {
                            case "note":
                                XmppData.insertGroup(message.getBody());
                                break;
                        }
                    }
                }
            });
        }
    }


    /**
     * Disconnecting does network I/O, so it runs on a new thread, since Android rejects network
     * work on the main thread. It returns before the disconnect finishes.
     */
    void disconnectConnection() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (connection != null) {
                        connection.disconnect();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    // Listeners
    private class ItemEventCoordinator implements ItemEventListener {
        @Override
        public void handlePublishedItems(ItemPublishEvent items) {
        }
    }

    /**
     * Remote chats get mMessageListener here; local chats already receive it through createChat in
     * sendMessage.
     */
    private class ChatManagerListenerImpl implements ChatManagerListener {
        @Override
        public void chatCreated(Chat chat, boolean createdLocally) {
            if (!createdLocally)
                chat.addMessageListener(mMessageListener);
        }
    }

    /**
     * Reacts to the connection's lifecycle; the toast branches run only when isToasted is true.
     */
    private class XMPPConnectionListener implements ConnectionListener {
        @Override
        public void connected(final XMPPConnection connection) {
            // Logs in as soon as the socket is up, which is also how reconnects made by
            // ReconnectionManager get authenticated.
            if (!connection.isAuthenticated()) {
                login();
            }
        }

        @Override
        public void connectionClosed() {
            Log.e(TAG, "connectionClosed()");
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
            // An error close is reported as a fail broadcast whether or not a toast is shown.
            sendFailConnection();
        }

        @Override
        public void reconnectingIn(int seconds) {
        }

        @Override
        public void reconnectionFailed(Exception e) {
            if (isToasted)
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mContext, "ReconnectionFailed!", Toast.LENGTH_SHORT).show();
                    }
                });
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

        @Override
        public void authenticated(final XMPPConnection connection, boolean resumed) {
            // Registers the chat listener again on every authentication, including after a
            // reconnect.
            ChatManager.getInstanceFor(connection).addChatListener(mChatManagerListener);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(500L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
            if (isToasted)
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
        }
    }

    /**
     * Both helpers broadcast AUTHENTICATED with a message extra of fail or success. They read
     * mContext from init, so they must not run before it.
     */
    private void sendFailConnection() {
        Intent intent = new Intent(XmppConnect.AUTHENTICATED);
        intent.putExtra("message", "fail");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    private void sendSuccessConnection() {
        Intent intent = new Intent(XmppConnect.AUTHENTICATED);
        intent.putExtra("message", "success");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    private class PingManagerListenerImpl implements PingFailedListener {
        @Override
        public void pingFailed() {
            Log.e(TAG, "pingFailed()");
        }
    }
}
