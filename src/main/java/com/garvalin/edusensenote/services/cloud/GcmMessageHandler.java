/*
 * Receives GCM pushes whose aps field holds a JSON object with an alert string, strips the
 * sender's jid prefix from that alert, parses the rest as JSON and dispatches on its xmppSubject.
 * Notes, fee operations and user deletions are passed to CommonFunc.setNotification, and notes
 * also send an xmppDeliveredNote request. Comment and attendance payloads are handed to Database
 * methods. Every step catches and prints its own exceptions, so a malformed push is dropped
 * without affecting later ones.
 */
package com.garvalin.edusensenote.services.cloud;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gms.gcm.GcmListenerService;
import com.tordelia.edusenselibrary.ilminterface.AsyncTaskListener;
import com.garvalin.edusensenote.Edusense;
import com.garvalin.edusensenote.data.CommonFunc;
import com.garvalin.edusensenote.database.Database;

import org.json.JSONObject;

public class GcmMessageHandler extends GcmListenerService {

    public static String TAG = GcmMessageHandler.class.getSimpleName();

    @Override
    public void onMessageReceived(String from, Bundle data) {

        String aps = null;
        String alert = null;
        JSONObject gcm = null;

        try {

            // Any failure in this chain is caught below and the push is ignored: a missing aps,
            // aps that is not JSON, a missing alert, or an alert that is not JSON after stripping.
            aps = data.getString("aps");
            JSONObject aps1 = new JSONObject(aps);
            alert = aps1.getString("alert");
            // the alert is prefixed with the sender's jid
            alert = alert.replace(data.getString("from_jid") + ":", " ");
            gcm = new JSONObject(alert);
            executeNotification(gcm);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void executeNotification(JSONObject gcm) {

        try {

            // Lower-casing makes the match case-insensitive, e.g. Note and NOTE both reach the
            // note case. An unknown subject matches nothing, and a missing xmppSubject throws to
            // the outer catch.
            switch ((gcm.getString("xmppSubject").toLowerCase())) {
                case "note":
                    try {
                        // Every getString here throws if its key is absent, so a note lacking any
                        // of these fields gets no setNotification call and sends no delivery
                        // request.
                        CommonFunc.setNotification(gcm.getString("description"), gcm.getString("fromUserName"), gcm.getString("notificationId"), gcm.getString("randomno"), gcm.getString("subject"));
                        JSONObject obj = new JSONObject();
                        obj.put("randomno", gcm.getString("randomno"));
                        obj.put("notificationId", gcm.getString("notificationId"));
                        Log.d(TAG, "executeNotification: " + obj.toString());
                        new com.tordelia.edusenselibrary.basic.Enum(com.tordelia.edusenselibrary.basic.Enum.Request.POST);
                        // Sends the note's randomno and notificationId; the response or failure is
                        // only logged, with no retry.
                        CommonFunc.getServerDataHighrePriorityRequest("xmppDeliveredNote", obj.toString(), new AsyncTaskListener<String>() {
                            @Override
                            public void onTaskComplete(String response) {
                                Log.d(TAG, "onTaskComplete2: " + response);
                            }

                            @Override
                            public void onTaskFailed(Exception e) {
                                Log.d(TAG, "onTaskFailed2: " + e.toString());
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case "comment":

                    try {
                        // Each Database call receives a fresh object parsed from the payload's
                        // text rather than the gcm instance itself.
                        JSONObject comment = new JSONObject(gcm.toString());
                        Boolean executeStatus = Database.insertCommentReceiver(comment);
                        // Listeners on this action are told only when the insert reports success.
                        if (executeStatus == true) {
                            Intent pushNotification = new Intent("com.garvalin.xmpp.chatstate");
                            LocalBroadcastManager.getInstance(Edusense.getInstance()).sendBroadcast(pushNotification);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;

                case "attendance":

                    try {
                        JSONObject attendance = new JSONObject(gcm.toString());
                        Database.checkAttendance(attendance);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;

                case "batchattendance":

                    try {
                        JSONObject batchattendance = new JSONObject(gcm.toString());
                        Database.attendanceBatchInsert(null, batchattendance);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;


                case "classperiodattendance":

                    try {
                        JSONObject classperiodattendance = new JSONObject(gcm.toString());
                        // No break follows, so after this block the periodattendance block also
                        // runs on the same payload. Each block has its own try, so a failure here
                        // does not stop that second call.
                        Database.attendanceActivityInsert(null, classperiodattendance);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                case "periodattendance":

                    try {
                        JSONObject periodattendance = new JSONObject(gcm.toString());
                        Database.checkPeriodAttendance(periodattendance);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case "feesoperation":
                    try {
                        // The fee id takes the id slot that notes fill with notificationId, and a
                        // fixed feesOperation type replaces the subject.
                        CommonFunc.setNotification(gcm.getString("description"), gcm.getString("fromUserName"), gcm.getString("feeId"), gcm.getString("randomno"), "feesOperation");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case "userdeleted":
                    try {
                        // Reads the same feeId key as fee operations and passes the fixed type
                        // UserDeleted.
                        CommonFunc.setNotification(gcm.getString("description"), gcm.getString("fromUserName"), gcm.getString("feeId"), gcm.getString("randomno"), "UserDeleted");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;


            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}
