/*
 * Turns DynamoDB note items into NoteDataModel objects and writes one local database row for each
 * recipient profile the note reaches. insertBatchSchoolNote copies the item's attributes into a
 * JSONObject, fills defaults for optional ones, and lets Gson build the model before handing it to
 * insertNote. insertNote reads the "child" and "teacher" JSON arrays from the Cognito dataset and
 * sends the note to insertStudent, insertEmployee or both. Each recipient row gets a key made from
 * user, notification and batch ids, and Database.checkNote on that key decides whether a row is
 * inserted. clearOldAcadamicData separately deletes local data for a fixed list of school ids.
 */
package com.garvalin.edusensenote.data;

import android.util.Log;

import com.amazonaws.mobileconnectors.cognito.Dataset;
import com.amazonaws.services.dynamodbv2.model.AttributeValue;
import com.tordelia.edusenselibrary.ilmPreference.KlanderPreference;
import com.garvalin.edusensenote.Edusense;
import com.garvalin.edusensenote.database.Database;
import com.garvalin.edusensenote.mumbaimodel.ChildM;
import com.garvalin.edusensenote.mumbaimodel.TeacherM;
import com.garvalin.edusensenote.notes.mumbaimodel.NoteDataModel;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonNote {
    private static final String TAG = CommonNote.class.getSimpleName();


    //::---------------------Insert school notes into database when send by dynamodb --------------------------------------------------------------------------------------------//
    static boolean insertBatchSchoolNote(Map<String, AttributeValue> item, String type) {
        // Stays false unless insertNote runs and reports success; any exception while reading the
        // item skips the insert and returns false.
        boolean isInserted = false;
        try {
            JSONObject obj = new JSONObject();
            // With a null item the JSON object stays empty and is still converted and passed to
            // insertNote.
            if (item != null) {
                if (item.containsKey("batchId")) {
                    obj.put("batchId", item.get("batchId").getS());
                }
                else {
                    // A missing batchId becomes a single space, which is the exact value
                    // insertEmployee tests to take its school-wide path instead of matching a
                    // batch.
                    obj.put("batchId", " ");
                }
                if (item.containsKey("batchName")) {
                    obj.put("batchName", item.get("batchName").getS());
                }
                else {
                    obj.put("batchName", "");
                }
                // These attributes are required: Map.get returns null for a missing key, the getS
                // call then throws, and the outer catch returns false with nothing inserted.
                obj.put("periodId", item.get("periodId").getS());
                obj.put("reminder", (item.get("reminder").getS()));
                obj.put("schoolId", item.get("schoolId").getS());
                obj.put("allowReply", item.get("allowReply").getS());
                // When the item has no replyStatus it is derived from allowReply; for example
                // allowReply "false" gives "false", while "true" or any other text gives "true".
                if (item.containsKey("replyStatus")) {
                    obj.put("replyStatus", item.get("replyStatus").getS());
                }
                else {
                    if (item.get("allowReply").getS().equals("false")) {
                        obj.put("replyStatus", "false");
                    }
                    else {
                        obj.put("replyStatus", "true");
                    }
                }
                // creationDate and lastWrittenDate are DynamoDB number attributes, so getN returns
                // their string form.
                obj.put("creationDate", item.get("creationDate").getN());
                obj.put("description", item.get("description").getS());
                obj.put("fromUserId", item.get("fromUserId").getS());
                obj.put("fromUserName", item.get("fromUserName").getS());
                obj.put("lastWrittenDate", item.get("lastWrittenDate").getN());
                // Every note built here is marked as sent to a batch, whatever the item says.
                obj.put("msgToBatch", true);
                obj.put("notificationId", item.get("notificationId").getS());
                obj.put("subject", item.get("subject").getS());
                obj.put("template", item.get("template").getS());
                obj.put("sender", item.get("sender").getS());
                if (!item.containsKey("fromUserJid")) {
                    obj.put("fromUserJid", "");
                }
                else {
                    obj.put("fromUserJid", item.get("fromUserJid").getS());
                }
                // Each file entry is a DynamoDB map, and its bucket is set to the fixed name here
                // instead of read from the item. If the item has no "files" list, or an entry
                // lacks a key, the resulting NullPointerException is not a JSONException, so the
                // catch below ends the loop and keeps only the entries gathered so far.
                JSONArray files = new JSONArray();
                try {
                    List<AttributeValue> l = item.get("files").getL();
                    if (l.size() != 0) {
                        for (int j = 0; j < l.size(); j++) {
                            Map<String, AttributeValue> fItem = l.get(j).getM();
                            JSONObject file = new JSONObject();
                            try {
                                file.put("path", fItem.get("path").getS());
                                file.put("id", fItem.get("id").getN());
                                file.put("fileType", fItem.get("fileType").getS());
                                file.put("size", fItem.get("size").getN());
                                file.put("bucket", "edusenses");
                                file.put("name", fItem.get("name").getS());
                                file.put("sName", fItem.get("sName").getS());
                                files.put(file);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Attachments are stored as serialized JSON text, not as a nested array, so the
                // model receives a string for this field.
                obj.put("files", files.toString());
                JSONArray voiceFiles = new JSONArray();
                try {
                    // Voice files are optional; duration is copied only for entries that carry it.
                    if (item.containsKey("voiceFiles")) {
                        List<AttributeValue> l = item.get("voiceFiles").getL();
                        if (l.size() != 0) {
                            for (int j = 0; j < l.size(); j++) {
                                Map<String, AttributeValue> fItem = l.get(j).getM();
                                JSONObject file = new JSONObject();
                                try {
                                    file.put("path", fItem.get("path").getS());
                                    file.put("id", fItem.get("id").getN());
                                    file.put("fileType", fItem.get("fileType").getS());
                                    file.put("size", fItem.get("size").getN());
                                    file.put("bucket", "edusenses");
                                    file.put("name", fItem.get("name").getS());
                                    file.put("sName", fItem.get("sName").getS());
                                    if (fItem.containsKey("duration")) {
                                        file.put("duration", fItem.get("duration").getN());
                                    }
                                    voiceFiles.put(file);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                obj.put("voiceFiles", voiceFiles.toString());
                // Only the id and name of each addressed user are kept; a missing list leaves this
                // as "[]".
                JSONArray noteToUser = new JSONArray();
                try {
                    List<AttributeValue> notificationToUser = item.get("notificationToUser").getL();
                    if (notificationToUser.size() != 0) {
                        for (int k = 0; k < notificationToUser.size(); k++) {
                            Map<String, AttributeValue> toUser = notificationToUser.get(k).getM();
                            JSONObject file = new JSONObject();
                            try {
                                file.put("id", toUser.get("id").getN());
                                file.put("name", toUser.get("name").getS());
                                noteToUser.put(file);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                obj.put("notificationToUser", noteToUser.toString());

            }
            // The receiver is fixed to "Batch" so both students and employees are considered;
            // "dynamodb" goes in as the type argument and the caller's type becomes the sender
            // argument.
            NoteDataModel data = Constant.getGson().fromJson(obj.toString(), NoteDataModel.class);
            isInserted = insertNote(data, "Batch", "dynamodb", type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isInserted;
    }

    //::---------------------Insert student and employee notes  into database --------------------------------------------------------------------------------------------//
    public static boolean insertNote(NoteDataModel data, String receiver, String type, String sender) {
        // insertStudent and insertEmployee catch their own exceptions, so false comes only from
        // reading or parsing the dataset arrays here or from a null receiver. A true result does
        // not mean any row was written.
        boolean isInsert = true;
        try {
            Dataset common = DatasetUser.getDataset();
            // Both keys must hold parsable JSON arrays; otherwise the JSONArray constructor throws
            // and the method returns false.
            JSONArray child = new JSONArray(common.get("child"));
            JSONArray batch = new JSONArray(common.get("teacher"));
            // "Batch" covers both recipient groups. An unknown receiver writes nothing and still
            // returns true, and a null receiver throws inside the switch, which returns false.
            switch (receiver) {
                case "Batch":
                    insertStudent(child, data, type, sender);
                    insertEmployee(batch, data, type, sender);
                    break;
                case "Student":
                    insertStudent(child, data, type, sender);
                    break;
                case "Employee":
                    insertEmployee(batch, data, type, sender);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            isInsert = false;
        }
        return isInsert;
    }

    /**
     * Writes the note for the user's teacher profiles, either for the batch the note names or once
     * for the whole school. The role argument is not read.
     */
    private static void insertEmployee(JSONArray batch, NoteDataModel data, String type, String role) {
        try {
            // Parsing a template description fails early when it is not valid JSON
            if (data.getVoiceFilesArray().length() <= 0) {
                if (data.getTemplate()) {
                    JSONObject obj = new JSONObject(data.getDescription());
                    if (obj.has("message")) {
                        obj.getString("message");
                    }

                } else {
                    data.getDescription();
                }
            }
            // Only the exact single-space batchId set by insertBatchSchoolNote selects the
            // school-wide branch; an empty string goes through the batch loop instead.
            if (!data.getBatchId().equals(" ")) {
                // Entries are scanned from last to first, and each is parsed in its own try, so a
                // bad entry is skipped without stopping the rest.
                for (int i = batch.length() - 1; i >= 0; i--) {

                    try {
                        TeacherM tClass = Constant.getGson().fromJson(batch.getJSONObject(i).toString(), TeacherM.class);
                        // Only profiles where the user is batch admin and whose id equals the
                        // note's batchId receive the note.
                        if (tClass.getBatchAdmin()) {
                            if (tClass.getId().equals(data.getBatchId())) {
                                // The key joins user id, notification id and profile id with
                                // underscores, so ids 7, N1 and B2 give "7_N1_B2". The same note
                                // therefore gets one row per admin profile.
                                String randomno = KlanderPreference.getUserID(Edusense.getInstance()) + "_" + data.getNotificationId() + "_" + tClass.getId();
                                String notificationId = data.getNotificationId();
                                if (Database.checkNote(randomno, notificationId)) {
                                    JSONObject newNote = new JSONObject(Constant.getGson().toJson(data));
                                    //update columns table by writer info
                                    newNote.put("toUserId", KlanderPreference.getUserID(Edusense.getInstance()));
                                    newNote.put("randomno", randomno);
                                    newNote.put("batchName", tClass.getBatchName());
                                    newNote.put("msgToBatch", "true");
                                    newNote.put("type", "Employee");
                                    newNote.put("role", data.getSender());
                                    newNote.put("fromUserJid", data.getFromUserJid());
                                    newNote.put("schoolId", data.getSchoolId());
                                    // A disabled profile is matched and checked but gets no row.
                                    if (tClass.getEnabled()) {
                                        if (Database.insertNotificationSelf(newNote,type)) {
                                            type.equals("xmpp");
                                        }
                                    }
                                }

                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            } else {
                // The school-wide key ends in "_0" in place of a batch id, so it cannot collide
                // with the per-batch keys above.
                String randomno = KlanderPreference.getUserID(Edusense.getInstance()) + "_" + data.getNotificationId() + "_0";
                String notificationId = data.getNotificationId();
                // A school-wide note is stored only when its schoolId equals the school currently
                // held in Edusense.schoolData.
                if (Edusense.schoolData.getSchoolId().equals(data.getSchoolId()) && Database.checkNote(randomno, notificationId)) {
                    JSONObject newNote = new JSONObject(Constant.getGson().toJson(data));
                    //update columns table by writer info
                    newNote.put("toUserId", KlanderPreference.getUserID(Edusense.getInstance()));
                    newNote.put("randomno", randomno);
                    // Batch fields are blanked, and msgToBatch is set to the string "false", so
                    // the row is stored as a school-wide note and not a batch note.
                    newNote.put("batchId", "");
                    newNote.put("batchName", "");
                    newNote.put("msgToBatch", "false");
                    newNote.put("type", "Employee");
                    newNote.put("role", data.getSender());
                    newNote.put("fromUserJid", data.getFromUserJid());
                    newNote.put("schoolId", data.getSchoolId());
                    if (Database.insertNotificationSelf(newNote,type)) {
                        type.equals("xmpp");
                    }

                }
            }
        } catch (Exception e) {
            // A failure here is logged with the notification id, and the remaining profiles are
            // not processed.
            Log.e("ExceptionNOte", data.getNotificationId() + "");
            e.printStackTrace();
        }
    }


    /**
     * Writes the note for each matching child profile. The role argument is the sender value that
     * insertNote passes on, and it decides how children are matched.
     */
    private static void insertStudent(JSONArray child, NoteDataModel data, String type, String role) {

        try {
            // Parsing a template description fails early when it is not valid JSON
            if (data.getVoiceFilesArray().length() <= 0) {
                if (data.getTemplate()) {
                    JSONObject obj = new JSONObject(data.getDescription());
                    if (obj.has("message")) {
                        obj.getString("message");
                    }

                } else {
                    data.getDescription();
                }
            }
            // Children are scanned from last to first, each in its own try, so a malformed entry
            // is logged and skipped.
            for (int i = child.length() - 1; i >= 0; i--) {

                try {
                    ChildM stClass = Constant.getGson().fromJson(child.getJSONObject(i).toString(), ChildM.class);
                    // A "school" sender, in any letter case, reaches a child that shares either
                    // the batch or the school, so a school note reaches every child of that
                    // school. Other senders need both to match, as checked further below.
                    if (role.equalsIgnoreCase("school")) {
                        if (stClass.getBatchId().equals(data.getBatchId()) || stClass.getSchoolId().equalsIgnoreCase(data.getSchoolId())) {
                            // The key joins child id, notification id and the child's batchId, so
                            // each child and batch pair gets at most one row for a note.
                            String randomno = stClass.getId() + "_" + data.getNotificationId() + "_" + stClass.getBatchId();
                            String notificationId = data.getNotificationId();
                            // With no toUserId the note goes to every matching child. With a
                            // toUserId only the child with that id is written, and the loop stops
                            // after that child's row is inserted.
                            if (data.getToUserId() == null) {
                                if (Database.checkNote(randomno, notificationId)) {
                                    JSONObject newNote = new JSONObject(Constant.getGson().toJson(data));
                                    //update columns table by writer info
                                    newNote.put("toUserId", stClass.getId());
                                    newNote.put("randomno", randomno);
                                    newNote.put("batchId", stClass.getBatchId());
                                    newNote.put("batchName", stClass.getbatchName());
                                    newNote.put("msgToBatch", "false");
                                    newNote.put("type", "Student");
                                    newNote.put("role", data.getSender());
                                    newNote.put("fromUserJid", data.getFromUserJid());
                                    newNote.put("schoolId", data.getSchoolId());
                                    if (stClass.getEnabled()) {
                                        if (Database.insertNotificationSelf(newNote, type)) {
                                            type.equals("xmpp");
                                        }

                                    }
                                }

                            } else if (data.getToUserId() != null) {
                                // For a school sender, a targeted child whose row already exists
                                // is left unchanged and the scan continues.
                                if (data.getToUserId().equals(stClass.getId()) && Database.checkNote(randomno, notificationId)) {
                                    JSONObject newNote = new JSONObject(Constant.getGson().toJson(data));
                                    //update columns table by writer info
                                    newNote.put("toUserId", stClass.getId());
                                    newNote.put("randomno", randomno);
                                    newNote.put("batchId", stClass.getBatchId());
                                    newNote.put("batchName", stClass.getbatchName());
                                    newNote.put("msgToBatch", "false");
                                    newNote.put("type", "Student");
                                    newNote.put("role", data.getSender());
                                    newNote.put("fromUserJid", data.getFromUserJid());
                                    newNote.put("schoolId", data.getSchoolId());
                                    if (stClass.getEnabled()) {
                                        if (Database.insertNotificationSelf(newNote, type)) {
                                            type.equals("xmpp");
                                        }

                                    }

                                    break;

                                }
                            }

                        }
                    } else {
                        // Non-school senders reach a child only when the batch id and the school
                        // id both match.
                        if (stClass.getBatchId().equals(data.getBatchId()) && stClass.getSchoolId().equalsIgnoreCase(data.getSchoolId())) {
                            String randomno = stClass.getId() + "_" + data.getNotificationId() + "_" + stClass.getBatchId();
                            String notificationId = data.getNotificationId();
                            if (data.getToUserId() == null) {
                                if (Database.checkNote(randomno, notificationId)) {
                                    JSONObject newNote = new JSONObject(Constant.getGson().toJson(data));
                                    //update columns table by writer info
                                    newNote.put("toUserId", stClass.getId());
                                    newNote.put("randomno", randomno);
                                    newNote.put("batchId", stClass.getBatchId());
                                    newNote.put("batchName", stClass.getbatchName());
                                    newNote.put("msgToBatch", "false");
                                    newNote.put("type", "Student");
                                    newNote.put("role", data.getSender());
                                    newNote.put("fromUserJid", data.getFromUserJid());
                                    newNote.put("schoolId", data.getSchoolId());
                                    if (stClass.getEnabled()) {
                                        if (Database.insertNotificationSelf(newNote, type)) {
                                            type.equals("xmpp");
                                        }

                                    }

                                } else {
                                    JSONObject newNote = new JSONObject(Constant.getGson().toJson(data));

                                    if (stClass.getEnabled()) {
                                        Database.updateNotificationReplyStatus(newNote, randomno, notificationId);

                                    }

                                }

                            } else if (data.getToUserId() != null) {
                                if (data.getToUserId().equals(stClass.getId())) {
                                    if (Database.checkNote(randomno, notificationId)) {
                                        JSONObject newNote = new JSONObject(Constant.getGson().toJson(data));
                                        //update columns table by writer info
                                        newNote.put("toUserId", stClass.getId());
                                        newNote.put("randomno", randomno);
                                        newNote.put("batchId", stClass.getBatchId());
                                        newNote.put("batchName", stClass.getbatchName());
                                        newNote.put("msgToBatch", "false");
                                        newNote.put("type", "Student");
                                        newNote.put("role", data.getSender());
                                        newNote.put("fromUserJid", data.getFromUserJid());
                                        newNote.put("schoolId", data.getSchoolId());
                                        if (stClass.getEnabled()) {
                                            if (Database.insertNotificationSelf(newNote, type)) {
                                                type.equals("xmpp");
                                            }

                                        }

                                        // A targeted note has one recipient child, so the scan
                                        // stops once that child's row is inserted.
                                        break;

                                    } else {
                                        JSONObject newNote = new JSONObject(Constant.getGson().toJson(data));

                                        if (stClass.getEnabled()) {
                                            Database.updateNotificationReplyStatus(newNote, randomno, notificationId);

                                        }

                                    }

                                }
                            }
                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // The whole note is logged so a failing child entry can be traced back to its
                    // note.
                    Log.e("11111111111", data.toString());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes local data for each school id in the fixed list, one Database.clearDataBySchoolId
     * call per id in list order; an exception stops the remaining ids and is only printed.
     */
    public static void clearOldAcadamicData() {
        try {

            // The ids are parsed from literal JSON text on each call.
            JSONArray jsonArray = new JSONArray("[\"50797\",\"50868\",\"50871\",\"50836\",\"50837\",\"50870\",\"50832\",\"50833\",\"50787\"]");
            for (int i = 0; i < jsonArray.length(); i++) {
                Database.clearDataBySchoolId(jsonArray.getString(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
