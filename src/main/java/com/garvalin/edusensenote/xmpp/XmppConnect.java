/*
 * Runs as an Android service that starts or stops the XMPP session on command. A start intent with
 * the connect extra set to true reads stored credentials from a synced Cognito dataset. When a
 * network is available and the credentials are usable, it initializes and connects the xmpp
 * helper. Any other start intent disconnects it. The two action strings are the broadcast actions
 * for chat updates and login results.
 */
package com.garvalin.edusensenote.xmpp;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.amazonaws.mobileconnectors.cognito.Dataset;
import com.tordelia.edusenselibrary.amazon.CognitoClient;
import com.garvalin.edusensenote.Edusense;
import com.garvalin.edusensenote.utils.Tools;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;

public class XmppConnect extends Service {
    private static final String TAG = XmppConnect.class.getSimpleName();
    public static final String NEW_CHATSTATE = "com.garvalin.xmpp.chatstate";
    public static final String AUTHENTICATED = "com.garvalin.xmpp.authenticated";
    public NewXmppClass xmpp;
    /**
     * Static, so the last credentials read are shared by all service instances.
     */
    private static String userName;
    private static String passWord;

    public XmppConnect() {
        super();
        xmpp = new NewXmppClass();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder<>(this);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            try {
                if (intent.getBooleanExtra("connect", false))
                    reConnect();
                else
                    disConnect();
            } catch (Exception ee) {
                ee.printStackTrace();
            }
        }

        // START_NOT_STICKY: the system does not recreate the service after killing it.
        return START_NOT_STICKY;
    }

    public void reConnect() {
        if (Tools.isNetworkAvailable(Edusense.getInstance())) {

            Dataset dataset = CognitoClient.getSyncManager(Edusense.getInstance()).openOrCreateDataset("edusenseNote");

            if (dataset.getAllRecords().size() > 0) {

                try {
                    String jId = dataset.get("jId");
                    String jPassword = dataset.get("jPassword");

                    // Both the empty string and the literal text null count as missing
                    // credentials.
                    if (!jId.equals("") && !jPassword.equals("") && !jId.equals("null") && !jPassword.equals("null")) {
                        // Keeps only the part of the id before the @, e.g. user@host gives user.
                        userName = jId.split("@")[0];
                        passWord = jPassword;

                        initConnection();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }
    }



    private void initConnection() {
        try {
            // Init and connect run only when there is no connection yet or it is not connected, so
            // a live connection is left untouched by repeated connect commands.
            if(NewXmppClass.connection==null)
            {
                xmpp.init(userName, passWord, getApplicationContext());
                xmpp.connectConnection();
            }else{
                if(!NewXmppClass.connection.isConnected())
                {
                    xmpp.init(userName, passWord, getApplicationContext());
                    xmpp.connectConnection();
                }
            }



        } catch (IOException | SmackException | XMPPException e) {
            e.printStackTrace();
        }
    }


    private void disConnect() {
        xmpp.disconnectConnection();
    }

    @Override
    public void onDestroy() {
        xmpp.disconnectConnection();
        super.onDestroy();
    }
}
