/*
 * Turns JSON message bodies into locally stored notifications, tagging each insert with the source
 * "xmpp". insertGroup reads the child and teacher arrays from the dataset that DatasetUser
 * returns. It chooses recipients from the body's sender and receiver fields and writes
 * per-recipient fields into the one parsed object. It then hands that object to Database once for
 * each recipient that Database.checkNote accepts. insertChat maps a chat body onto NoteDataModel
 * with Gson and passes it to CommonNote. Both methods print and swallow any exception, so a bad
 * body stores nothing past the point of failure.
 */
package com.garvalin.edusensenote.xmpp;

import android.util.Log;

import com.amazonaws.mobileconnectors.cognito.Dataset;
import com.google.gson.Gson;
import com.tordelia.edusenselibrary.ilmPreference.KlanderPreference;
import com.garvalin.edusensenote.Edusense;
import com.garvalin.edusensenote.data.CommonNote;
import com.garvalin.edusensenote.data.DatasetUser;
import com.garvalin.edusensenote.database.Database;
import com.garvalin.edusensenote.notes.mumbaimodel.NoteDataModel;

import org.json.JSONArray;
import org.json.JSONObject;

public class XmppData {
    private static String TAG = XmppData.class.getSimpleName();
    /**
     * One static Gson instance is shared by every insertChat call.
     */
    private static Gson gson = new Gson();

    /**
     * Fans one group notification out into one row per matching recipient, all built on the same
     * JSONObject. Fields such as randomno and toUserId are overwritten before each insert, so each
     * insert sees the values set just before it. Keys left unset in a branch (for example
     * batchName in Batch) keep whatever the body or an earlier recipient put there.
     */
    static void insertGroup(String body) {
        try {
            JSONObject tempFirst;
            Dataset dataset = DatasetUser.getDataset();
            // Both dataset values must be JSON array text; if either fails to parse, the catch
            // below ends the method before anything is inserted.
            JSONArray childs = new JSONArray(dataset.get("child"));
            JSONArray batch = new JSONArray(dataset.get("teacher"));
            JSONObject temp = new JSONObject(body);
            String genSms = temp.getString("template");
            // Boolean.valueOf is true only for "true" in any case. When it is true, description
            // must itself be a JSON object with a message field, or parsing throws and the whole
            // notification is dropped.
            if (Boolean.valueOf(genSms)) {
                tempFirst = new JSONObject(temp.getString("description"));
                String message = tempFirst.getString("message");
            } else {
                String message = temp.getString("description");
            }
            // A sender with no matching case inserts nothing; the Employee sender's inner cases
            // are also empty.
            switch (temp.getString("sender")) {
                case "School Admin":
                    // Each break inside this switch leaves only the inner switch; the break after
                    // it ends School Admin handling before the Support Admin case below.
                    switch (temp.getString("receiver")) {
                        case "Student":
                            break;
                        case "Batch":
                            Log.e(TAG, "BATCH");
                            // Children are walked from last to first, so inserts happen in reverse
                            // array order. A child matches only when its batchId equals the body's
                            // exactly and its schoolId matches ignoring case.
                            for (int i = childs.length() - 1; i >= 0; i--) {
                                JSONObject stClass = childs.getJSONObject(i);
                                if (stClass.getString("batchId").equals(temp.getString("batchId")) && stClass.getString("schoolId").equalsIgnoreCase(temp.getString("schoolId"))) {
                                    // Key is child id, notificationId and batch id joined by
                                    // underscores, e.g. "17", "900", "4" gives "17_900_4".
                                    String randomno = stClass.getString("id") + "_" + temp.getString("notificationId") + "_" + stClass.getString("batchId");
                                    temp.put("randomno", randomno);
                                    temp.put("toUserId", stClass.getString("id"));
                                    temp.put("msgToBatch", "false");
                                    temp.put("type", "Student");
                                    temp.put("role", "School Admin");
                                    // The insert runs only when checkNote returns true for this
                                    // key and notificationId.
                                    if (Database.checkNote(randomno, temp.getString("notificationId"))) {
                                        if (Database.insertNotificationSelf(temp, "xmpp")) {

                                        }
                                    }
                                }
                            }
                            for (int j = batch.length() - 1; j >= 0; j--) {
                                JSONObject baClass = batch.getJSONObject(j);
                                // A teacher entry counts only when its batchAdmin text parses as
                                // true and its id equals the body's batchId. The recipient is then
                                // the current user from KlanderPreference, not the entry's id.
                                if (Boolean.valueOf(baClass.getString("batchAdmin"))) {
                                    if (baClass.getString("id").equals(temp.getString("batchId"))) {
                                        String randomno = KlanderPreference.getUserID(Edusense.getInstance()) + "_" + temp.getString("notificationId") + "_" + temp.getString("batchId");
                                        temp.put("randomno", randomno);
                                        temp.put("toUserId", KlanderPreference.getUserID(Edusense.getInstance()));
                                        temp.put("msgToBatch", "false");
                                        temp.put("type", "Employee");
                                        temp.put("role", "School Admin");
                                        if (Database.checkNote(randomno, temp.getString("notificationId"))) {
                                            if (Database.insertNotificationSelf(temp, "xmpp")) {

                                            }
                                        }
                                    }
                                }
                            }
                            break;
                        case "School":
                            Log.e(TAG, "SCHOOL");
                            for (int i = childs.length() - 1; i >= 0; i--) {
                                JSONObject stClass = childs.getJSONObject(i);
                                // Here schoolId is compared case-sensitively, unlike the Batch
                                // branch, and batchName is copied from the child.
                                if (stClass.getString("schoolId").equals(temp.getString("schoolId"))) {
                                    String randomno = stClass.getString("id") + "_" + temp.getString("notificationId") + "_" + stClass.getString("batchId");
                                    temp.put("randomno", randomno);
                                    temp.put("toUserId", stClass.getString("id"));
                                    temp.put("msgToBatch", "false");
                                    temp.put("type", "Student");
                                    temp.put("role", "School Admin");
                                    temp.put("batchName", stClass.getString("batchName"));
                                    if (Database.checkNote(randomno, temp.getString("notificationId"))) {
                                        if (Database.insertNotificationSelf(temp, "xmpp")) {

                                        }
                                    } else {
                                        Log.d(TAG, "note status = false ");
                                    }
                                }
                            }
                            // After the children, the current user also gets a copy if the
                            // dataset's own schoolId equals the body's.
                            if (dataset.get("schoolId").equals(temp.getString("schoolId"))) {
                                // Employee keys use "0" as the batch part, e.g. user "u5" and
                                // notification "900" give "u5_900_0".
                                String randomno = KlanderPreference.getUserID(Edusense.getInstance()) + "_" + temp.getString("notificationId") + "_" + "0";
                                temp.put("randomno", randomno);
                                temp.put("toUserId", KlanderPreference.getUserID(Edusense.getInstance()));
                                temp.put("msgToBatch", "false");
                                temp.put("type", "Employee");
                                temp.put("role", "School Admin");
                                temp.put("batchName", " ");
                                if (Database.checkNote(randomno, temp.getString("notificationId"))) {
                                    if (Database.insertNotificationSelf(temp, "xmpp")) {
                                    }
                                }
                            }
                            break;
                    }
                    break;
                case "Support Admin":
                    switch (temp.getString("receiver")) {
                        case "Student":
                            for (int i = childs.length() - 1; i >= 0; i--) {
                                JSONObject stClass = childs.getJSONObject(i);
                                // allSchool "false" limits students to the body's school; "true"
                                // (next branch) takes every child. Any other value skips the
                                // child, so nothing is inserted.
                                if (temp.getString("allSchool").equalsIgnoreCase("false")) {
                                    if (stClass.getString("schoolId").equals(temp.getString("schoolId"))) {
                                        String randomno = stClass.getString("id") + "_" + temp.getString("notificationId") + "_" + stClass.getString("batchId");
                                        temp.put("randomno", randomno);
                                        temp.put("toUserId", stClass.getString("id"));
                                        temp.put("msgToBatch", "false");
                                        temp.put("type", "Student");
                                        temp.put("role", "Support Admin");
                                        temp.put("batchName", stClass.getString("batchName"));
                                        if (Database.checkNote(randomno, temp.getString("notificationId"))) {
                                            if (Database.insertNotificationSelf(temp, "xmpp")) {
                                            }
                                        }
                                    }
                                } else if (temp.getString("allSchool").equalsIgnoreCase("true")) {
                                    // With allSchool true, each child gets a copy regardless of
                                    // school, and batchName is blanked to a single space.
                                    String randomno = stClass.getString("id") + "_" + temp.getString("notificationId") + "_" + stClass.getString("batchId");
                                    temp.put("randomno", randomno);
                                    temp.put("toUserId", stClass.getString("id"));
                                    temp.put("msgToBatch", "false");
                                    temp.put("type", "Student");
                                    temp.put("batchName", " ");
                                    temp.put("role", "Support Admin");
                                    if (Database.checkNote(randomno, temp.getString("notificationId"))) {
                                        if (Database.insertNotificationSelf(temp, "xmpp")) {
                                        }
                                    }
                                }
                            }
                            break;
                        case "Employee":
                            // A Support Admin message to Employee always targets the current user,
                            // with no school or batch check.
                            String randomno = KlanderPreference.getUserID(Edusense.getInstance()) + "_" + temp.getString("notificationId") + "_" + "0";
                            temp.put("randomno", randomno);
                            temp.put("toUserId", KlanderPreference.getUserID(Edusense.getInstance()));
                            temp.put("msgToBatch", "false");
                            temp.put("batchName", " ");
                            temp.put("type", "Employee");
                            temp.put("role", "Support Admin");
                            if (Database.checkNote(randomno, temp.getString("notificationId"))) {
                                if (Database.insertNotificationSelf(temp, "xmpp")) {
                                }
                            }
                            break;
                    }
                    break;
                case "Employee":
                    switch (temp.getString("receiver")) {
                        case "Student":
                            break;
                        case "Employee":
                            break;
                    }
                    break;
            }
        } catch (Exception e) {
            // Inserts made before an exception stay stored; the remaining recipients are skipped.
            e.printStackTrace();
        }
    }

    /**
     * Unlike insertGroup, this is public, and recipient handling is left to CommonNote.insertNote,
     * which gets the body's receiver field.
     */
    public static void insertChat(String body) {
        try {
            JSONObject obj = new JSONObject(body);
            // Each getString throws if the key is missing, which aborts the insert. Writing the
            // values back stores them as strings before Gson maps them. The role field is set from
            // the sender field.
            obj.put("notificationToUser", obj.getString("notificationToUser"));
            obj.put("files", obj.getString("files"));
            obj.put("voiceFiles", obj.getString("voiceFiles"));
            obj.put("description", obj.getString("description"));
            obj.put("role", obj.getString("sender"));
            obj.put("fromUserJid", obj.getString("fromUserJid"));
            // Gson fills NoteDataModel from the JSON text by field name; keys without a matching
            // field are ignored.
            NoteDataModel noteDataModel = gson.fromJson(obj.toString(), NoteDataModel.class);
            CommonNote.insertNote(noteDataModel, obj.getString("receiver"), "xmpp", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
