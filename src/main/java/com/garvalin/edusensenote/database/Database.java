package com.garvalin.edusensenote.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.amazonaws.services.dynamodbv2.model.AttributeValue;
import com.amazonaws.services.dynamodbv2.model.QueryResult;
import com.google.gson.Gson;
import com.tordelia.edusenselibrary.model.UserPref;
import com.garvalin.edusensenote.Edusense;
import com.garvalin.edusensenote.data.AppException;
import com.garvalin.edusensenote.data.CommonInterface;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers over the app's SQLite store: one preferences row and the Notification table, fed
 * from DynamoDB items or local JSON.
 */
public class Database {

    private static String TAG = Database.class.getSimpleName();
    private static DBHelper mDBHandler = null;
    private static SQLiteDatabase database;
    private static Gson gson = new Gson();

    /**
     * Opens the shared handle only when no helper has been created yet; later instances reuse it.
     */
    public Database(Context context) {
        if (mDBHandler == null) {
            try {
                open();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    public Database() {

    }

    private static DBHelper getHelper() {
        // When no helper is stored, a new one is returned on each call and is not kept.
        return mDBHandler == null ? new DBHelper(Edusense.getInstance()) : mDBHandler;
    }

    /**
     * Once a helper exists, this returns the handle open() stored rather than a fresh readable
     * one, so reads and writes share one connection. A helper is created and kept here only when
     * none exists yet.
     */
    static SQLiteDatabase getSqLiteRead() {
        return mDBHandler == null ?
                (mDBHandler = new DBHelper(Edusense.getInstance())).getReadableDatabase() : database;

    }

    public static SQLiteDatabase getSqLiteWrite() {
        return mDBHandler == null ?
                (mDBHandler = new DBHelper(Edusense.getInstance())).getWritableDatabase() : database;
    }

    private static void close(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Treats null, the literal text "null" and "" alike, so "null" becomes "" and "7" stays "7".
     */
    private static String getS(String s) {
        return s == null || TextUtils.equals(s, "null") || TextUtils.isEmpty(s) ? "" : s;
    }

    /**
     * Replaces any stored helper with a new one on every call. Errors are printed, and this is
     * returned even if the handle was not opened.
     */
    public Database open() throws SQLException {
        try {
            mDBHandler = new DBHelper(Edusense.getInstance());
            database = mDBHandler.getReadableDatabase();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * Closes the helper's connections; the static references stay set.
     */
    public void close() {
        if (mDBHandler != null)
            mDBHandler.close();
    }

    /**
     * Reads the single preferences row with _id 1. With no row, a default UserPref is returned.
     */
    public static UserPref getPref() throws AppException {
        String sql = "SELECT mobilePref FROM MobilePref WHERE _id = 1";
        Cursor cursor = null;
        try {
            cursor = DataFilter.query(sql);
            if (cursor != null) {
                cursor.moveToFirst();
                if (cursor.getCount() > 0) {
                    return gson.fromJson(cursor.getString(0), UserPref.class);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including bad JSON, is reported as this AppException instead of the
            // original error.
            throw new AppException("User Error");
        } finally {
            close(cursor);
        }
        return new UserPref();
    }

    /**
     * Upserts the single preferences row with _id 1: insert when it is missing, otherwise update.
     * Errors are printed here and never reach the caller.
     */
    public static void setUserPref(UserPref userPref) throws SQLException {
        try {
            String sql = "SELECT *FROM MobilePref WHERE _id = 1";
            try {
                Cursor cursor = DataFilter.query(sql);
                if (cursor != null) {
                    cursor.moveToFirst();
                    if (cursor.getCount() == 0) {
                        insertUserPref(gson.toJson(userPref));
                    } else {
                        updateUserPref(gson.toJson(userPref));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                throw new Exception("User update error");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static boolean updateUserPref(String userPref) throws Exception {
        ContentValues cValues = new ContentValues();
        cValues.put("mobilePref", userPref);
        String where = "_id = 1";
        int update = getSqLiteRead().update("MobilePref", cValues,
                where, null);

        return update > 0;
    }

    private static boolean insertUserPref(String userPref) throws Exception {

        ContentValues cValues = new ContentValues();
        cValues.put("mobilePref", userPref);
        // insert returns the new row id, or -1 on failure, so only a positive id counts as
        // success.
        long value = getSqLiteRead().insert("MobilePref", null, cValues);
        if (value > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * For each DynamoDB item, inserts a new row when no row has the same userId, randomno and
     * notificationId, and otherwise updates the existing one.
     */
    public static Boolean notificationInsert(QueryResult dynamo) {
        // Only the outcome of the last processed item is returned. An item whose lookup throws
        // keeps the previous item's result.
        boolean status = false;
        try {
            for (Map<String, AttributeValue> item : dynamo.getItems()) {
                String selectQuery = "SELECT * FROM Notification WHERE userId = ? AND randomno = ? AND notificationId = ?";
                // String.valueOf turns a null getS() into the text "null", which is then matched
                // literally. A missing key throws here, outside the inner try, so the outer catch
                // ends the loop and later items are not processed.
                String[] selectArgs = new String[]{
                        String.valueOf(item.get("userId").getS()),
                        String.valueOf(item.get("randomno").getS()),
                        String.valueOf(item.get("notificationId").getS())};
                Cursor cur = null;
                try {
                    cur = getSqLiteRead().rawQuery(selectQuery, selectArgs);
                    if (cur != null) {
                        cur.moveToFirst();
                        int num = cur.getCount();
                        if (num == 0) {
                            status = insertNotificationItem(item);
                        } else {
                            status = updateNotificationItem(item);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                } finally {
                    // close cursor
                    if (cur != null) {
                        cur.close();
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return status;
    }

    /**
     * Returns the seen value of the first matching row, or "" when there is none or the query
     * fails.
     */
    public static String getNotificationSeen(String userId, String randomno, String notificationId) {
        try {
            String selectQuery = "SELECT * FROM Notification WHERE userId = ? AND randomno = ? AND notificationId = ?";
            String[] selectArgs = new String[]{
                    String.valueOf(userId), String.valueOf(randomno), String.valueOf(notificationId)};
            Cursor cur = null;
            try {
                cur = getSqLiteRead().rawQuery(selectQuery, selectArgs);
                if (cur != null) {
                    cur.moveToFirst();
                    if (cur.getCount() > 0) {
                        String status = cur.getString(cur
                                .getColumnIndex("seen"));
                        return status;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // close cursor
                if (cur != null) {
                    cur.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private static boolean insertNotificationItem(Map<String, AttributeValue> item) {
        boolean status = false;
        try {
            // Every key read directly below must be present. A missing one throws a
            // NullPointerException, the outer catch returns false, and no row is inserted.
            ContentValues cValues = new ContentValues();
            cValues.put("userId", item.get("userId").getS());
            cValues.put("toUserId", item.get("toUserId").getS());
            cValues.put("batchId", getS(item.get("batchId").getS()));
            cValues.put("fromUserId", item.get("fromUserId").getS());
            cValues.put("msgToBatch", item.get("msgToBatch").getS());
            cValues.put("randomno", item.get("randomno").getS());
            cValues.put("allowReply", item.get("allowReply").getS());

            // When replyStatus is absent it is derived from allowReply. Only the exact string
            // "false" gives "false"; "FALSE", "no" or anything else gives "true".
            if (item.containsKey("replyStatus")) {
                cValues.put("replyStatus", item.get("replyStatus").getS());
            } else {
                if (item.get("allowReply").getS().equals("false")) {
                    cValues.put("replyStatus", "false");
                } else {
                    cValues.put("replyStatus", "true");

                }

            }

            // These dates are read as DynamoDB numbers and stored in their string form.
            cValues.put("subject", item.get("subject").getS());
            cValues.put("description", item.get("description").getS());
            cValues.put("creationDate", item.get("creationDate").getN());
            cValues.put("lastWrittenDate", item.get("lastWrittenDate").getN());
            cValues.put("notificationId", item.get("notificationId").getS());
            cValues.put("type", item.get("type").getS());
            cValues.put("seen", item.get("seen").getS());
            System.out.print("item value" + item.get("fromUserName").getS());
            cValues.put("fromUserName", item.get("fromUserName").getS());

            cValues.put("role", item.get("role").getS());

            cValues.put("starred", item.get("starred").getS());


            cValues.put("inbox", item.get("inbox").getS());

            cValues.put("sent", item.get("sent").getS());

            // These are placeholder values; notificationTo is overwritten below when the item
            // carries that list.
            cValues.put("startDate", 0);
            cValues.put("endDate", 0);
            cValues.put("notificationTo", "[]");
            cValues.put("draft", item.get("draft").getS());
            cValues.put("archived", item.get("archive").getS());
            cValues.put("commentCount", getS(item.get("commentCount").getS()));
            if (item.containsKey("fromUserJid")) {
                if (item.get("fromUserJid") != null && !"null".equals(item.get("fromUserJid").getS()) && !"".equals(item.get("fromUserJid").getS())) {
                    cValues.put("fromUserJid", item.get("fromUserJid").getS());
                } else {
                    cValues.put("fromUserJid", "");
                }
            } else {
                cValues.put("fromUserJid", "");
            }

            cValues.put("status", "true");
            cValues.put("schoolId", item.get("schoolId").getS());

            try {

                // Each number is stored as a string inside an object, so [N 5, N 7] becomes
                // [{"id":"5"},{"id":"7"}]. If the list is missing, the "[]" put above stays.
                List<AttributeValue> n_to_data = item.get("notificationTo").getL();
                JSONArray nTo = new JSONArray();
                if (n_to_data.size() != 0) {

                    for (int i = 0; i < n_to_data.size(); i++) {

                        AttributeValue xVal = n_to_data.get(i);

                        String num = xVal.getN();

                        JSONObject json = new JSONObject();
                        json.put("id", num);
                        nTo.put(json);
                    }
                    cValues.put("notificationTo", nTo.toString());
                } else {
                    cValues.put("notificationTo", nTo.toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // notificationToUser
            JSONArray noteToUser = new JSONArray();
            // noteToUser is declared before this try so that entries built before a failure are
            // still stored by the catch below.
            try {

                List<AttributeValue> n_to_user_data = item.get("notificationToUser").getL();

                if (n_to_user_data.size() != 0) {

                    for (int i = 0; i < n_to_user_data.size(); i++) {

                        AttributeValue xVal = n_to_user_data.get(i);
                        Map<String, AttributeValue> fItem = xVal.getM();


                        JSONObject userJson = new JSONObject();
                        // Only a JSONException skips a single entry. A missing id or name throws a
                        // NullPointerException, which ends the whole loop.
                        try {
                            userJson.put("id", fItem.get("id").getN());
                            userJson.put("name", fItem.get("name").getS());
                            noteToUser.put(userJson);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    cValues.put("notificationToUser", noteToUser.toString());
                } else {
                    cValues.put("notificationToUser", noteToUser.toString());
                }

            } catch (Exception e) {
                cValues.put("notificationToUser", noteToUser.toString());
                e.printStackTrace();
            }


            try {

                // A missing key, null, the text "null" and "" all store "false".
                if (item.get("template").getS() == null || TextUtils.equals(item.get("template").getS(), "null") || TextUtils.isEmpty(item.get("template").getS())) {
                    cValues.put("template", "false");

                } else {
                    cValues.put("template", item.get("template").getS());
                }

            } catch (Exception e) {
                cValues.put("template", "false");

            }

            // files
            try {
                // If files is missing or an entry lacks a field, the exception is caught before
                // any put, so the insert carries no files value at all.
                List<AttributeValue> list = item.get("files").getL();
                JSONArray files = new JSONArray();

                if (list.size() != 0) {

                    for (int i = 0; i < list.size(); i++) {

                        AttributeValue xVal = list.get(i);
                        Map<String, AttributeValue> fItem = xVal.getM();


                        JSONObject userJson = new JSONObject();
                        try {
                            userJson.put("path", fItem.get("path").getS());
                            userJson.put("id", fItem.get("id").getN());
                            userJson.put("fileType", fItem.get("fileType").getS());
                            userJson.put("size", fItem.get("size").getN());
                            userJson.put("name", fItem.get("name").getS());
                            userJson.put("sName", fItem.get("sName").getS());
                            files.put(userJson);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    cValues.put("files", files.toString());
                } else {
                    cValues.put("files", files.toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // voiceFiles
            JSONArray voicefiles = new JSONArray();
            // voicefiles is declared before this try because its length decides below whether
            // reminders are made. With no voiceFiles key it stays empty and the column is left out
            // of the insert.
            try {
                if (item.containsKey("voiceFiles")) {
                    List<AttributeValue> list = item.get("voiceFiles").getL();

                    if (list.size() != 0) {

                        for (int i = 0; i < list.size(); i++) {

                            AttributeValue xVal = list.get(i);
                            Map<String, AttributeValue> fItem = xVal.getM();


                            JSONObject userJson = new JSONObject();
                            try {
                                userJson.put("path", fItem.get("path").getS());
                                userJson.put("id", fItem.get("id").getN());
                                userJson.put("fileType", fItem.get("fileType").getS());
                                userJson.put("size", fItem.get("size").getN());
                                userJson.put("name", fItem.get("name").getS());
                                userJson.put("sName", fItem.get("sName").getS());
                                if (fItem.containsKey("duration")) {
                                    userJson.put("duration", fItem.get("duration").getN());
                                }
                                voicefiles.put(userJson);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        cValues.put("voiceFiles", voicefiles.toString());
                    } else {
                        cValues.put("voiceFiles", voicefiles.toString());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                cValues.put("periodId", item.get("periodId").getS());
            } catch (Exception e) {
                cValues.put("periodId", "");
            }
            try {
                cValues.put("batchName", item.get("batchName").getS());
            } catch (Exception e) {
                cValues.put("batchName", "");
            }
            // This writes through the static handle set by open(), not through getSqLiteWrite().
            // If that handle is null the insert throws, the outer catch runs, and false is
            // returned with no delivery call and no reminder.
            long value = database.insert("Notification", null,
                    cValues);
            if (value > 0) {
                status = true;
            } else {
                status = false;
            }
            if (status) {
                try {
                    // Reminders need no voice files and a template value that Boolean.valueOf
                    // reads as true, which is only "true" in any letter case. Failures here or in
                    // a reminder are printed and leave the returned true unchanged.
                    CommonInterface.notificationDelivered(item.get("toUserId").getS(), item.get("notificationId").getS());

                    // reminders only for text templates, not for voice notes
                    if (voicefiles.length() <= 0 && Boolean.valueOf(item.get("template").getS())) {

                        String remSub = item.get("subject").getS();
                        // Subjects are compared exactly and case-sensitively; any other subject
                        // gets no reminder.
                        switch (remSub) {
                            case "Task And Assignment":
                                insertReminder(item, null);
                                break;
                            case "Event And Activity":
                                insertReminder(item, null);
                                break;
                            case "Exam And Assessment":
                                insertReminder(item, null);
                                break;
                            case "Meeting":
                                try {
                                    // A Meeting description must be JSON with a type field. A
                                    // parse failure only skips the reminder.
                                    JSONObject descObj = new JSONObject(item.get("description").getS());
                                    String type1 = descObj.getString("type");
                                    if (type1.equals("Employee")) {
                                        insertReminder(item, null);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            // Fees reminders are made only when the item type is Student, ignoring
                            // case.
                            case "Fees":
                                // for student from admin
                                if (item.get("type").getS().equalsIgnoreCase("Student")) {
                                    insertReminder(item, null);
                                }
                                break;
                            case "Extra Lecture":
                                insertReminder(item, null);
                                break;
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = false;
        }

        return status;
    }

    /**
     * Refreshes only the fields that can change after delivery. Subject, description, files and
     * creation data keep their stored values.
     */
    private static boolean updateNotificationItem(Map<String, AttributeValue> item) {
        try {
            ContentValues cValues = new ContentValues();
            System.out.print("item value" + item.get("fromUserName").getS());

            cValues.put("fromUserName", item.get("fromUserName").getS());
            cValues.put("lastWrittenDate", item.get("lastWrittenDate").getN());
            cValues.put("seen", item.get("seen").getS());
            cValues.put("starred", item.get("starred").getS());
            cValues.put("inbox", item.get("inbox").getS());
            cValues.put("sent", item.get("sent").getS());
            cValues.put("allowReply", item.get("allowReply").getS());

            cValues.put("status", "true");

            if (item.containsKey("replyStatus")) {
                cValues.put("replyStatus", item.get("replyStatus").getS());
            } else {
                if (item.get("allowReply").getS().equals("false")) {
                    cValues.put("replyStatus", "false");
                } else {
                    cValues.put("replyStatus", "true");
                }

            }

            try {
                cValues.put("periodId", item.get("periodId").getS());
            } catch (Exception e) {
                // The fallback here is a single space, while the insert path uses "".
                cValues.put("periodId", " ");
            }
            // Rows are matched by notificationId and randomno alone. userId, which the lookup in
            // notificationInsert also checks, is not part of this key.
            String where = "notificationId = ? AND randomno = ?";
            String[] whereArgs = new String[]{
                    String.valueOf(item.get("notificationId").getS()),
                    String.valueOf(item.get("randomno").getS())};

            int update = database.update(
                    "Notification", cValues,
                    where, whereArgs);

            if (update > 0) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                return false;
            } catch (Exception ee) {
                ee.printStackTrace();
                return false;
            }
        }
    }

    /**
     * replyStatus follows the same rule as on insert: it is taken as given, else it is "false"
     * only when allowReply is exactly "false".
     */
    public static boolean updateNotificationReplyStatus(JSONObject selfObject, String randomNO, String notificationId) {
        boolean status = false;
        try {
            ContentValues cValues = new ContentValues();

            try {
                if (selfObject.has("replyStatus")) {
                    cValues.put("replyStatus", selfObject.getString("replyStatus"));
                } else {
                    if (selfObject.getString("allowReply").equals("false")) {
                        cValues.put("replyStatus", "false");
                    } else {
                        cValues.put("replyStatus", "true");
                    }

                }
            } catch (Exception e) {
                // If neither replyStatus nor allowReply is present, getString throws and cValues
                // stays empty.
                e.printStackTrace();
            }

            String where = "notificationId = ? AND randomno = ?";
            String[] whereArgs = new String[]{String.valueOf(notificationId), String.valueOf(randomNO)};

            int update = database.update(
                    "Notification", cValues,
                    where, whereArgs);

            if (update > 0) {
                return true;
            } else {
                return false;
            }
        } catch (Exception ee) {
            ee.printStackTrace();
        }
        // This is reached only when the update throws, giving false.
        return status;
    }

    /**
     * Inserts a locally sent or received note from JSON. If any required key is missing, getString
     * throws and the method returns false without a row.
     */
    public static boolean insertNotificationSelf(JSONObject selfObject, String part) {
        boolean status = false;
        try {
            ContentValues cValues = new ContentValues();
            // A failure reading the stored preferences also ends here with false.
            cValues.put("userId", getPref().getUserId());
            cValues.put("toUserId", selfObject.getString("toUserId"));
            cValues.put("batchId", selfObject.getString("batchId"));
            cValues.put("batchName", selfObject.getString("batchName"));
            cValues.put("fromUserId", selfObject.getString("fromUserId"));
            cValues.put("msgToBatch", selfObject.getString("msgToBatch"));
            cValues.put("randomno", selfObject.getString("randomno"));

            cValues.put("allowReply", selfObject.getString("allowReply"));

            try {
                if (selfObject.has("replyStatus")) {
                    cValues.put("replyStatus", selfObject.getString("replyStatus"));
                } else {
                    if (selfObject.getString("allowReply").equals("false")) {
                        cValues.put("replyStatus", "false");
                    } else {
                        cValues.put("replyStatus", "true");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            cValues.put("subject", selfObject.getString("subject"));
            cValues.put("description", selfObject.getString("description"));
            cValues.put("creationDate", selfObject.getString("creationDate"));
            cValues.put("lastWrittenDate", selfObject.getString("lastWrittenDate"));
            cValues.put("notificationId", selfObject.getString("notificationId"));
            cValues.put("type", selfObject.getString("type"));
            cValues.put("starred", "false");
            // "self" marks the note as sent and already seen; any other value files it as an
            // unseen inbox item.
            if (part.equals("self")) {
                cValues.put("seen", "true");
                cValues.put("inbox", "false");
                cValues.put("sent", "true");
            } else {
                cValues.put("seen", "false");
                cValues.put("inbox", "true");
                cValues.put("sent", "false");
            }
            cValues.put("fromUserName", selfObject.getString("fromUserName"));
            cValues.put("role", selfObject.getString("role"));
            cValues.put("notificationTo", "[]");
            cValues.put("notificationToUser", selfObject.getString("notificationToUser"));
            cValues.put("template", selfObject.getString("template"));
            cValues.put("files", selfObject.getString("files"));
            // A missing voiceFiles key is stored as "[]", which the reminder check below treats as
            // a text note.
            try {
                cValues.put("voiceFiles", selfObject.getString("voiceFiles"));
            } catch (Exception e) {
                cValues.put("voiceFiles", "[]");
            }
            if (selfObject.has("periodId")) {
                cValues.put("periodId", selfObject.getString("periodId"));
            } else {
                cValues.put("periodId", " ");
            }

            if (selfObject.has("fromUserJid")) {
                if (selfObject.get("fromUserJid") != null && !selfObject.get("fromUserJid").equals("null") && !selfObject.get("fromUserJid").equals("")) {
                    cValues.put("fromUserJid", selfObject.getString("fromUserJid"));
                } else {
                    cValues.put("fromUserJid", "");
                }
            } else {
                cValues.put("fromUserJid", "");
            }


            cValues.put("schoolId", selfObject.getString("schoolId"));

            cValues.put("startDate", 0);
            cValues.put("endDate", 0);
            // This later put replaces the "[]" set above, so the stored notificationTo is a single
            // space.
            cValues.put("notificationTo", " ");
            cValues.put("draft", "false");
            cValues.put("archived", "false");
            cValues.put("commentCount", 0);
            cValues.put("status", "true");
            long value = database.insert("Notification", null,
                    cValues);
            if (value > 0) {
                status = true;
            } else {
                status = false;
            }

            // reminders only for text notes that were inserted
            if (!cValues.get("voiceFiles").toString().equals("[]") || !status) {
                // A non-empty voiceFiles value or a failed insert returns here at once, skipping
                // the delivery call and reminders.
                return status;
            }
            try {
                CommonInterface.notificationDelivered(selfObject.getString("toUserId"), selfObject.getString("notificationId"));
                // When template is not "true" (in any case), only the delivery call is made.
                if (!Boolean.valueOf(selfObject.getString("template"))) {
                    return status;
                }


                String remSub = selfObject.getString("subject");
                // Same subject rules as for synced items, except that there is no Fees case here.
                switch (remSub) {
                    case "Task And Assignment":
                        insertReminder(null, selfObject);
                        break;
                    case "Event And Activity":
                        insertReminder(null, selfObject);
                        break;
                    case "Exam And Assessment":
                        insertReminder(null, selfObject);
                        break;
                    case "Meeting":
                        try {
                            JSONObject descObj = new JSONObject(selfObject.getString("description"));
                            String type = descObj.getString("type");
                            if (type.equals("Employee")) {
                                insertReminder(null, selfObject);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case "Extra Lecture":
                        insertReminder(null, selfObject);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return status;
    }
}
