/*
 * Receives a broadcast and, for the action "connect.garvalin.xmpp", starts the XmppConnect service
 * with the extra connect set to true. Other actions and null intents do nothing.
 */
package com.garvalin.edusensenote.xmpp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garvalin.edusensenote.Edusense;

public class XmppReconnect extends BroadcastReceiver {
    private static final String TAG = XmppReconnect.class.getSimpleName();
    public NewXmppClass xmpp = new NewXmppClass();

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (intent != null) {
                // A null action makes the string switch throw, which the catch below swallows.
                switch (intent.getAction()) {
                    case "connect.garvalin.xmpp":
                        connection();
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void connection() throws Exception {
        Intent xmppConnect = new Intent(Edusense.getInstance(), XmppConnect.class);
        xmppConnect.putExtra("connect", true);
        Edusense.getInstance().startService(xmppConnect);
    }
}
