/*
 * Keeps a local SQLite copy of school records and answers screen queries from it, through static
 * methods that share one helper and one database handle. Records to import arrive as DynamoDB
 * query items or as JSON objects. Most import methods look each record up by its key columns, then
 * call a private builder that maps fields to ContentValues, swaps null, "null" and empty text for
 * fixed defaults, and stores nested lists as JSON text. Most methods read the static database
 * field, so open() must run first. Failures are mostly printed and returned as false, null or an
 * empty value.
 */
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
import com.tordelia.edusenselibrary.ilmPreference.KlanderPreference;
import java.util.Date;
import android.database.DatabaseUtils;
import com.garvalin.edusensenote.activity.model.ActivityMum;
import com.garvalin.edusensenote.data.Constant;
import com.garvalin.edusensenote.notes.mumbaimodel.ChatModel;
import com.garvalin.edusensenote.notes.mumbaimodel.NoteModel;
import com.garvalin.edusensenote.reminders.model.Reminders;
import com.garvalin.edusensenote.timetable.models.SubjectM;
import com.garvalin.edusensenote.utils.DateFormater;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import com.garvalin.edusensenote.attendance.model.Attendance;
import com.garvalin.edusensenote.attendance.model.Period;
import com.garvalin.edusensenote.fees.model.FeesModel;
import com.garvalin.edusensenote.news.model.LikeUser;
import com.garvalin.edusensenote.news.model.News;
import com.garvalin.edusensenote.news.model.NewsComment;
import android.util.Log;
import com.garvalin.edusensenote.exam.model.ResultModel;
import com.garvalin.edusensenote.mumbaimodel.SettingsM;
import com.garvalin.edusensenote.fees.model.FeesStructure;
import com.garvalin.edusensenote.fees.model.PaymentHistory;
import com.garvalin.edusensenote.userUpdates.model.UserUpdates;

public class Database {

    private static String TAG = Database.class.getSimpleName();
    /**
     * The shared helper. It stays null until open() or one of the getSqLite accessors creates it.
     * The constructor and both accessors decide what to do by checking whether it is null.
     */
    private static DBHelper mDBHandler = null;
    /**
     * The shared handle that most methods below read and write through. open() sets it to the
     * helper's readable database, and the two attendance-graph builders reassign it. Nothing else
     * assigns it, so it stays null until one of those has run.
     */
    private static SQLiteDatabase database;
    /**
     * One Gson instance serves two uses: the UserPref JSON kept in MobilePref, and building an
     * ActivityMum from a JSON object assembled out of a cursor row.
     */
    private static Gson gson = new Gson();

    /**
     * Opens the shared handle only when no helper exists yet, so later instances reuse the first
     * helper and its handle. The helper is always built from the app singleton returned by
     * Edusense.getInstance(), not from the context passed here.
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

    /**
     * Leaves all static state as it is. Use it only when the shared handle has already been opened
     * by the other constructor or by open().
     */
    public Database() {

    }

    /**
     * Returns the stored helper, or builds a new one when none is stored. The new one is not
     * saved, so each call made while the field is null builds yet another helper.
     */
    private static DBHelper getHelper() {
        return mDBHandler == null ? new DBHelper(Edusense.getInstance()) : mDBHandler;
    }

    /**
     * When no helper exists, this creates and stores one and returns that helper's readable
     * database, but the database field keeps its old value. Once a helper exists, it returns the
     * database field, which only open() and the graph builders fill.
     */
    static SQLiteDatabase getSqLiteRead() {
        return mDBHandler == null ?
                (mDBHandler = new DBHelper(Edusense.getInstance())).getReadableDatabase() : database;

    }

    /**
     * Follows the same rule as getSqLiteRead, except that the first call returns the helper's
     * writable database. After that it returns the shared database field.
     */
    public static SQLiteDatabase getSqLiteWrite() {
        return mDBHandler == null ?
                (mDBHandler = new DBHelper(Edusense.getInstance())).getWritableDatabase() : database;
    }

    /**
     * Lets callers close a cursor without checking it for null first. getPref, getTasKAssignment
     * and the settings and fee lookups rely on this.
     */
    private static void close(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Normalizes text read from a DynamoDB string attribute. null, the literal text "null" and ""
     * all become "", and anything else is returned unchanged. For example, "null" gives "" and
     * "B7" gives "B7".
     */
    private static String getS(String s) {
        return s == null || TextUtils.equals(s, "null") || TextUtils.isEmpty(s) ? "" : s;
    }

    /**
     * Builds a new helper on every call, replacing any earlier one, and points the database field
     * at its readable database. Any failure is printed and swallowed, so the declared SQLException
     * never leaves. The caller gets this instance back in every case.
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
     * Closes the shared helper but leaves both static fields set. The null checks in the
     * constructor and the accessors therefore still treat the helper as present afterwards.
     */
    public void close() {
        if (mDBHandler != null)
            mDBHandler.close();
    }

    /**
     * Reads the single preferences row (_id 1). Its mobilePref column holds a UserPref serialized
     * to JSON by setUserPref. Returns a fresh UserPref when the row is missing. Any failure,
     * including malformed JSON, becomes AppException.
     */
    public static UserPref getPref() throws AppException {
        String sql = "SELECT mobilePref FROM MobilePref WHERE _id = 1";
        Cursor cursor = null;
        try {
            cursor = DataFilter.query(sql);
            if (cursor != null) {
                // moveToFirst runs before the count check, so getString(0) below reads the first
                // row. With zero rows the check skips the read and the default object is returned
                // after the finally block.
                cursor.moveToFirst();
                if (cursor.getCount() > 0) {
                    return gson.fromJson(cursor.getString(0), UserPref.class);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new AppException("User Error");
        } finally {
            close(cursor);
        }
        return new UserPref();
    }

    /**
     * Stores the whole UserPref as JSON in MobilePref row _id 1, inserting when that row is absent
     * and updating it otherwise. Errors go no further: the inner rethrow is caught by the outer
     * catch, so callers never see a failure even though the method declares SQLException.
     */
    public static void setUserPref(UserPref userPref) throws SQLException {
        try {
            String sql = "SELECT *FROM MobilePref WHERE _id = 1";
            try {
                Cursor cursor = DataFilter.query(sql);
                if (cursor != null) {
                    cursor.moveToFirst();
                    if (cursor.getCount() == 0) {
                        // A missing row is created here; an existing one is overwritten with the
                        // new JSON instead of being duplicated.
                        insertUserPref(gson.toJson(userPref));
                    } else {
                        updateUserPref(gson.toJson(userPref));
                    }
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                throw new Exception("User update error");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Overwrites mobilePref in row _id 1 and reports whether any row changed. The write goes
     * through getSqLiteRead(), which returns the shared handle once a helper exists.
     */
    private static boolean updateUserPref(String userPref) throws Exception {
        ContentValues cValues = new ContentValues();
        cValues.put("mobilePref", userPref);
        String where = "_id = 1";
        int update = getSqLiteRead().update("MobilePref", cValues,
                where, null);

        return update > 0;
    }

    /**
     * Adds a MobilePref row without an explicit _id, so SQLite assigns the row id. Returns true
     * when insert gives a positive row id and false on its -1 failure value.
     */
    private static boolean insertUserPref(String userPref) throws Exception {

        ContentValues cValues = new ContentValues();
        cValues.put("mobilePref", userPref);
        long value = getSqLiteRead().insert("MobilePref", null, cValues);
        if (value > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Upserts each DynamoDB item into Notification, keyed by userId, randomno and notificationId.
     * The result is the status of the last item reached, not of the whole batch. For example,
     * three items where only the first succeeds return false.
     */
    public static Boolean notificationInsert(QueryResult dynamo) {
        boolean status = false;
        try {
            for (Map<String, AttributeValue> item : dynamo.getItems()) {
                String selectQuery = "SELECT * FROM Notification WHERE userId = ? AND randomno = ? AND notificationId = ?";
                // These arguments are built before the inner try. An item lacking userId, randomno
                // or notificationId therefore throws into the outer catch, which ends the loop for
                // every later item. A present attribute with null text becomes the string "null".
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
                        // Zero matching rows means a new note, which gets a full insert. Any
                        // existing row gets only the partial refresh done by
                        // updateNotificationItem.
                        if (num == 0) {
                            status = insertNotificationItem(item);
                        } else {
                            status = updateNotificationItem(item);
                        }
                    }
                } catch (Exception e) {
                    // An error in one item's lookup or write is printed here, and the loop moves
                    // on to the next item.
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
     * Returns the seen column of the first note matching all three keys, exactly as stored (for
     * example "true" or "false"). Returns "" when no row matches or the query fails.
     * String.valueOf turns null arguments into the text "null", so a null key only matches rows
     * holding that text.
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
                        return cur.getString(cur
                                .getColumnIndex("seen"));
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

    /**
     * Maps one DynamoDB notification item to a new Notification row. On success it reports
     * delivery and may add a Reminder. Keys read without a guard, such as userId, toUserId,
     * subject, description, creationDate, seen, role, draft and archive, must exist. A missing one
     * throws, the outer catch prints it, and the method returns false with nothing inserted.
     * Optional parts fall back to defaults instead.
     */
    private static boolean insertNotificationItem(Map<String, AttributeValue> item) {
        boolean status = false;
        try {
            ContentValues cValues = new ContentValues();
            cValues.put("userId", item.get("userId").getS());
            cValues.put("toUserId", item.get("toUserId").getS());
            // batchId is the only id normalized here: a null, "null" or empty batchId is stored as
            // "".
            cValues.put("batchId", getS(item.get("batchId").getS()));
            cValues.put("fromUserId", item.get("fromUserId").getS());
            cValues.put("msgToBatch", item.get("msgToBatch").getS());
            cValues.put("randomno", item.get("randomno").getS());
            cValues.put("allowReply", item.get("allowReply").getS());

            // An explicit replyStatus attribute wins. Otherwise replyStatus follows allowReply:
            // only the exact text "false" gives "false", and every other value, including "FALSE",
            // gives "true".
            if (item.containsKey("replyStatus")) {
                cValues.put("replyStatus", item.get("replyStatus").getS());
            } else {
                if (item.get("allowReply").getS().equals("false")) {
                    cValues.put("replyStatus", "false");
                } else {
                    cValues.put("replyStatus", "true");

                }

            }

            cValues.put("subject", item.get("subject").getS());
            cValues.put("description", item.get("description").getS());
            // creationDate and lastWrittenDate come from number attributes, and their text form is
            // stored unchanged, for example "1700".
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

            // startDate and endDate start at 0 and notificationTo at "[]". The list block below
            // overwrites notificationTo whenever the attribute can be read.
            cValues.put("startDate", 0);
            cValues.put("endDate", 0);
            cValues.put("notificationTo", "[]");
            cValues.put("draft", item.get("draft").getS());
            cValues.put("archived", item.get("archive").getS());
            // commentCount goes through getS, so a blank count is stored as "" rather than as
            // "null".
            cValues.put("commentCount", getS(item.get("commentCount").getS()));
            // fromUserJid is stored only when it is present and not null, "null" or empty. Every
            // other case stores "", so the column is never left unset.
            if (item.containsKey("fromUserJid")) {
                if (item.get("fromUserJid") != null && !"null".equals(item.get("fromUserJid").getS()) && !"".equals(item.get("fromUserJid").getS())) {
                    cValues.put("fromUserJid", item.get("fromUserJid").getS());
                } else {
                    cValues.put("fromUserJid", "");
                }
            } else {
                cValues.put("fromUserJid", "");
            }

            // Every downloaded note is written with status "true". updateData's "status" case
            // later sets it to "false".
            cValues.put("status", "true");
            cValues.put("schoolId", item.get("schoolId").getS());

            try {

                // Each list entry is a number attribute, and its text becomes the id of a JSON
                // object. For example, the list [12, 15] is stored as [{"id":"12"},{"id":"15"}]. A
                // missing attribute throws into the catch below, which leaves the "[]" written
                // earlier.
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
            try {

                List<AttributeValue> n_to_user_data = item.get("notificationToUser").getL();

                if (n_to_user_data.size() != 0) {

                    for (int i = 0; i < n_to_user_data.size(); i++) {

                        AttributeValue xVal = n_to_user_data.get(i);
                        Map<String, AttributeValue> fItem = xVal.getM();


                        JSONObject userJson = new JSONObject();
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

                // null, "null" and empty all store "false", and a missing template attribute
                // throws so that the catch stores "false" too. The stored text later decides
                // whether this note creates a reminder.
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
                // Each file map must carry path, id, fileType, size, name and sName; id and size
                // are number attributes. If files is missing, or an entry lacks a field, the
                // exception escapes the inner JSONException handler and reaches the catch below.
                // In that case no files value is put.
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

            // A missing periodId or batchName throws a NullPointerException here and is stored as
            // "".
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
            // Writes through the shared database field, which must already be open. insert returns
            // -1 on failure, which makes status false.
            long value = database.insert("Notification", null,
                    cValues);
            if (value > 0) {
                status = true;
            } else {
                status = false;
            }
            if (status) {
                try {
                    // Runs only after a successful insert, never for updates. Reminders follow
                    // only for text notes: the voice list must be empty, and template must be
                    // "true" in any letter case, since Boolean.valueOf accepts only that.
                    CommonInterface.notificationDelivered(item.get("toUserId").getS(), item.get("notificationId").getS());

                    // reminders only for text templates, not for voice notes
                    if (voicefiles.length() <= 0 && Boolean.valueOf(item.get("template").getS())) {

                        String remSub = item.get("subject").getS();
                        // Four subjects always get a reminder. Meeting gets one only when its
                        // description JSON has type "Employee", and Fees only when the item's type
                        // is Student in any case. Any other subject gets none. For example,
                        // subject "Meeting" with description {"type":"Staff"} adds nothing.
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
                                    JSONObject descObj = new JSONObject(item.get("description").getS());
                                    String type1 = descObj.getString("type");
                                    if (type1.equals("Employee")) {
                                        insertReminder(item, null);
                                    }
                                } catch (Exception e) {
                                    // An unparsable Meeting description is printed and skipped, so
                                    // that note stays stored without a reminder.
                                    e.printStackTrace();
                                }
                                break;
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
     * Refreshes the mutable fields of an existing note: sender name, lastWrittenDate, the seen,
     * starred, inbox and sent flags, allowReply, replyStatus, status and periodId. The row is
     * found by notificationId and randomno only, not by userId as in the lookup, so every row
     * sharing that pair is updated. Content, files and creationDate keep their stored values.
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

            // Same replyStatus rule as on insert: an explicit value wins, otherwise only
            // allowReply "false" gives "false".
            if (item.containsKey("replyStatus")) {
                cValues.put("replyStatus", item.get("replyStatus").getS());
            } else {
                if (item.get("allowReply").getS().equals("false")) {
                    cValues.put("replyStatus", "false");
                } else {
                    cValues.put("replyStatus", "true");
                }

            }

            // A missing periodId stores a single space here, while a new row gets "". Code
            // comparing periodId must allow for both.
            try {
                cValues.put("periodId", item.get("periodId").getS());
            } catch (Exception e) {
                cValues.put("periodId", " ");
            }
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
     * Sets replyStatus on the note with this notificationId and randomno. The value comes from the
     * JSON replyStatus, or is derived from allowReply as in the other writers. If neither key can
     * be read, no column is put, and any exception from the update is caught, giving false.
     * Returns true when at least one row changed.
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
        return status;
    }

    /**
     * Stores a note created on this device. part "self" makes the sender's copy: seen, in sent,
     * not in inbox. Any other value makes a recipient copy: unseen, in inbox, not sent. userId
     * comes from the stored preferences. Every unguarded getString must succeed, otherwise the
     * method prints the error and returns false.
     */
    public static boolean insertNotificationSelf(JSONObject selfObject, String part) {
        boolean status = false;
        try {
            ContentValues cValues = new ContentValues();
            // getPref throws AppException when the preferences cannot be read, and the outer catch
            // turns that into a false result before anything is written.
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
            // Dates arrive here as JSON text and are stored as given, unlike the number attributes
            // of the DynamoDB path.
            cValues.put("creationDate", selfObject.getString("creationDate"));
            cValues.put("lastWrittenDate", selfObject.getString("lastWrittenDate"));
            cValues.put("notificationId", selfObject.getString("notificationId"));
            cValues.put("type", selfObject.getString("type"));
            cValues.put("starred", "false");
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
            // notificationTo is put again further down. The later put replaces this value, so the
            // row keeps the one set there.
            cValues.put("notificationTo", "[]");
            cValues.put("notificationToUser", selfObject.getString("notificationToUser"));
            cValues.put("template", selfObject.getString("template"));
            cValues.put("files", selfObject.getString("files"));
            // A missing voiceFiles key stores "[]". That exact text is what the check after the
            // insert treats as a note without voice files.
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

            // get() returns the raw JSON value here, so it is compared with the text "null" and
            // with "". If either matches, or the key is absent, "" is stored.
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

            // Draft, archived, comment count and status get fixed starting values for a new local
            // note.
            cValues.put("startDate", 0);
            cValues.put("endDate", 0);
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
                return status;
            }
            try {
                CommonInterface.notificationDelivered(selfObject.getString("toUserId"), selfObject.getString("notificationId"));
                // A non-template note ends here with the insert result and no reminder.
                if (!Boolean.valueOf(selfObject.getString("template"))) {
                    return status;
                }


                String remSub = selfObject.getString("subject");
                // The same subject rules as for downloaded notes apply, except that Fees is not
                // listed here. A Fees note created on this device therefore never gets a reminder
                // from this path.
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





	/**
	 * Creates one Reminder row from a note, given either a DynamoDB item (items) or a JSON note
	 * (reminder); items wins when both are given. The ids are the note's ids with "R_" in front,
	 * so note N1 with randomno 42 gives reminderId "R_N1" and randomno "R_42". expireDate starts
	 * as the note's creationDate and is then replaced according to the subject.
	 */
	public static void insertReminder(Map<String, AttributeValue> items,JSONObject reminder){
		try{
			String subject = "";
			String desc = "";
			ContentValues cValues = new ContentValues();
			if(items!=null) {
				subject = items.get("subject").getS();
				desc = items.get("description").getS();
				cValues.put("reminderId","R_"+ items.get("notificationId").getS());
				cValues.put("randomno","R_"+ items.get("randomno").getS());
				cValues.put("subject",items.get("subject").getS());
				cValues.put("description", items.get("description").getS());
				cValues.put("expireDate",items.get("creationDate").getN());
				cValues.put("creationDate", items.get("creationDate").getN());
				cValues.put("toUserId",items.get("toUserId").getS());
				cValues.put("type", items.get("type").getS());
				cValues.put("template", items.get("template").getS());
				cValues.put("batchId", items.get("batchId").getS());
				// batchName is optional in the DynamoDB path and stored as "" when missing.
				// periodId and schoolId pass through getS, so blank values become "".
				try {
					cValues.put("batchName", items.get("batchName").getS());
				}
				catch(Exception e){
					cValues.put("batchName", "");
				}
				try {
					cValues.put("periodId", getS(items.get("periodId").getS()));
				}
				catch(Exception e){
					cValues.put("periodId", "");
				}
				cValues.put("schoolId", getS(items.get("schoolId").getS()));
			}
			else {
				subject = reminder.getString("subject");
				desc = reminder.getString("description");

				// get() returns the raw value, so a numeric id is joined as its text; the number
				// 42 gives "R_42".
				cValues.put("reminderId", "R_" + reminder.get("notificationId"));
				cValues.put("randomno", "R_" + reminder.get("randomno"));
				cValues.put("subject", reminder.getString("subject"));
				cValues.put("description", reminder.getString("description"));
				cValues.put("expireDate", reminder.getString("creationDate"));
				cValues.put("creationDate", reminder.getString("creationDate"));
				cValues.put("toUserId", reminder.getString("toUserId"));
				cValues.put("type", reminder.getString("type"));
				cValues.put("template", reminder.getString("template"));
				cValues.put("batchId", reminder.getString("batchId"));
				try {
					cValues.put("batchName", reminder.getString("batchName"));
				} catch (Exception e) {
					// In the JSON path a missing batchName is stored as a single space rather than
					// "", and a missing periodId likewise.
					cValues.put("batchName", " ");
					e.printStackTrace();
				}
				if (reminder.has("periodId")) {
					cValues.put("periodId", reminder.getString("periodId"));
				} else {
					cValues.put("periodId", " ");
				}
				cValues.put("schoolId", reminder.getString("schoolId"));
			}
			// Each template subject keeps its target date under its own key in the description
			// JSON. Fees uses dueDate; Exam And Assessment, Meeting and Extra Lecture use date;
			// Event And Activity uses endDate; Task And Assignment uses submissiondate. A
			// description that is not JSON or lacks the key leaves expireDate at creationDate and
			// source unset. For example, Task And Assignment with {"submissiondate":"500"} stores
			// expireDate "500" and source "auto".
			if(subject!=null && desc!=null) {
				switch (subject) {
					case "Fees":
					try{
						String duedate = new JSONObject(desc).getString("dueDate");
						cValues.put("expireDate", duedate);
						cValues.put("source", "auto");
					}catch(Exception e){
						e.printStackTrace();
					}
					break;
				case "Exam And Assessment":
					case "Meeting":
				case "Extra Lecture":
					try{
						String examDate = new JSONObject(desc).getString("date");
						cValues.put("expireDate", examDate);
						cValues.put("source", "auto");
					}catch(Exception e){
						e.printStackTrace();
					}
					break;
					case "Event And Activity":
					try{
						String endDate = new JSONObject(desc).getString("endDate");
						cValues.put("expireDate", endDate);
						cValues.put("source", "auto");
					}catch(Exception e){
						e.printStackTrace();
					}
					break;
				case "Task And Assignment":
					try{
						String submissionDate = new JSONObject(desc).getString("submissiondate");
						cValues.put("expireDate", submissionDate);
						cValues.put("source", "auto");
					}catch(Exception e){
						e.printStackTrace();
					}
					break;
				// Other subjects take expiryDate from the JSON note and mark the reminder manual.
				// In the DynamoDB path reminder is null, so this throws and is caught, keeping
				// creationDate and leaving source unset.
				default:
					try {
						String expireDate = reminder.getString("expiryDate");
						cValues.put("expireDate", expireDate);
						cValues.put("source", "manual");
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
			}
			Cursor cursor = null;
			// Duplicates are detected on reminderId, randomno and schoolId. A second call for the
			// same note inserts nothing and does not refresh the stored dates.
			String selectquery = "SELECT * FROM Reminder WHERE reminderId = ? AND randomno = ? AND schoolId = ?";

			try {
				cursor = database.rawQuery(selectquery, new String[]{cValues.getAsString("reminderId"), cValues.getAsString("randomno"), cValues.getAsString("schoolId")});
				if (cursor != null) {
					cursor.moveToFirst();
					int cursorLength = cursor.getCount();
					if(cursorLength==0){
						database.insert("Reminder", null, cValues);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Upserts each DynamoDB comment item into Comment, looked up by randomno and notificationId.
	 * The query arguments are read inside the try, so an item missing either key is printed and
	 * skipped while the loop continues. The result is the last item's outcome.
	 */
	public static Boolean commentInsert(QueryResult result){
	List<Map<String, AttributeValue>> items = result.getItems();
		Boolean isitemUpdatedOrInserted = false;
		for (Map<String, AttributeValue> item : items) {
			String selectquery = "SELECT *FROM Comment WHERE randomno = ? AND notificationId = ?";
			Cursor cursor = null;
			try {
			cursor = database.rawQuery(selectquery, new String[]{item.get("randomno").getS(), item.get("notificationId").getS()});
			 if (cursor != null) {
			 	cursor.moveToFirst();
			 	int cursorLength = cursor.getCount();
			 	if(cursorLength==0){
			 		isitemUpdatedOrInserted = insertCommentItem(item);

			 	}else{
			 		 isitemUpdatedOrInserted = updateCommentItem(item);
			 	}
			}
			} catch (Exception e) {
			e.printStackTrace();
			} finally {
			        if (cursor != null) {
			        cursor.close();
			        }
			}
		}
		return isitemUpdatedOrInserted;
	}
	/**
	 * Inserts prepared comment values only when no comment with the same randomno and
	 * notificationId exists; an existing one is kept and false is returned. It works through
	 * getHelper() instead of the database field, so it does not need open() first. When no helper
	 * is stored, a new one is built for this call.
	 */
	public static Boolean commentInsertFromXAPP(ContentValues cValues){
		Boolean isitemUpdatedOrInserted = false;

			String selectquery = "SELECT *FROM Comment WHERE randomno = ? AND notificationId = ?";
			Cursor cursor = null;
			try {
				DBHelper databaseHelper = getHelper();
				SQLiteDatabase sqLiteDatabase = databaseHelper.getWritableDatabase();
				cursor = sqLiteDatabase.rawQuery(selectquery, new String[]{cValues.getAsString("randomno"), cValues.getAsString("notificationId")});
				if (cursor != null) {
					cursor.moveToFirst();
					int cursorLength = cursor.getCount();
					if(cursorLength==0){
						isitemUpdatedOrInserted =  sqLiteDatabase.insert("Comment", null, cValues) > 0;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}

		return isitemUpdatedOrInserted;
	}
/**
 * Updates only lastWrittenDate and seen. The row is matched by randomno alone, so every comment
 * sharing that randomno, under any notification, receives the same values.
 */
private static boolean updateCommentItem(Map<String, AttributeValue> items) {
		boolean isitemUpdated = false;
		try{
			ContentValues cValues = new ContentValues();
			cValues.put("lastWrittenDate",items.get("lastWrittenDate").getN());
			try{
			// null, "null", empty or a missing seen attribute all store "false", so the unread
			// counts that look for seen = 'false' include such comments.
			if(items.get("seen").getS()!=null && !TextUtils.equals(items.get("seen").getS(), "null") && !TextUtils.isEmpty(items.get("seen").getS())  ) {
				cValues.put("seen",items.get("seen").getS());
			}else {
				cValues.put("seen","false");
			}
			}catch(Exception e){
				cValues.put("seen", "false");
			}
			String where = "randomno = ?";
			if (database.update("Comment", cValues, where, new String[]{items.get("randomno").getS()}) > 0){
				isitemUpdated = true;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return isitemUpdated;
	}

	/**
	 * Builds a full Comment row from a DynamoDB item. Text fields such as fromMe, fromUserId,
	 * batchId and description become "" when null, "null" or empty, but the attribute itself must
	 * exist; only toUserId may be missing altogether. userId, notificationId, dates, fromUserName,
	 * randomno, msgType and type are required, or the method prints the error and returns false.
	 */
	private static Boolean insertCommentItem(Map<String, AttributeValue> items) {
		Boolean isitemInserted = false;
		try{
			ContentValues cValues = new ContentValues();
			if(items.get("fromMe").getS()!=null && !TextUtils.equals(items.get("fromMe").getS(), "null") && !TextUtils.isEmpty(items.get("fromMe").getS())  ) {
				cValues.put("fromMe", items.get("fromMe").getS());
			}else{
				cValues.put("fromMe", "");
			}
			if(items.get("fromUserId").getS()!=null && !TextUtils.equals(items.get("fromUserId").getS(), "null") && !TextUtils.isEmpty(items.get("fromUserId").getS())  ) {
				cValues.put("fromUserId", items.get("fromUserId").getS());
			}else {
				cValues.put("fromUserId", "");
			}
			if(items.get("batchId").getS()!=null && !TextUtils.equals(items.get("batchId").getS(), "null") && !TextUtils.isEmpty(items.get("batchId").getS())  ) {
				cValues.put("batchId", items.get("batchId").getS());
			}else {
				cValues.put("batchId", "");
			}
			if(items.get("description").getS()!=null && !TextUtils.equals(items.get("description").getS(), "null") && !TextUtils.isEmpty(items.get("description").getS())  ) {
				cValues.put("description", items.get("description").getS());
			}else {
				cValues.put("description", "");
			}
            try{
			if(items.get("toUserId").getS()!=null && !TextUtils.equals(items.get("toUserId").getS(), "null") && !TextUtils.isEmpty(items.get("toUserId").getS())  ) {
				cValues.put("toUserId", items.get("toUserId").getS());
			}else {
				cValues.put("toUserId", "");
			}
            }catch (NullPointerException e){
                e.printStackTrace();
				cValues.put("toUserId", "");
            }
			if(items.get("toUserName").getS()!=null && !TextUtils.equals(items.get("toUserName").getS(), "null") && !TextUtils.isEmpty(items.get("toUserName").getS())  ) {
				cValues.put("toUserName", items.get("toUserName").getS());
			}else {
				cValues.put("toUserName", "");
			}
			cValues.put("userId", items.get("userId").getS());
			cValues.put("notificationId", items.get("notificationId").getS());
			cValues.put("creationDate",items.get("creationDate").getN());
			cValues.put("lastWrittenDate",items.get("lastWrittenDate").getN());
			cValues.put("fromUserName", items.get("fromUserName").getS());
			cValues.put("randomno", items.get("randomno").getS());
			cValues.put("msgType",items.get("msgType").getS());
			cValues.put("type", items.get("type").getS());
			// observerId and status get the same fixed values here as in the self and receiver
			// paths, so all stored comments agree on them.
			cValues.put("observerId", "0");
			cValues.put("status","send");
			try{
			// Each file becomes path, id, size, name, sName and extType, plus a fixed bucket name.
			// A missing files attribute or a missing file field ends in the catch below, and then
			// no files value is put.
			List<AttributeValue> id = items.get("files").getL();
			JSONArray jsonarray = new JSONArray();
			if(id.size()!=0){
			for(int i=0;i<id.size();i++){
				Map<String, AttributeValue> map = id.get(i).getM();
				JSONObject jsonObj = new JSONObject();
				try {
					jsonObj.put("path", map.get("path").getS());
					jsonObj.put("id",map.get("id").getN());
					jsonObj.put("size", map.get("size").getN());
					jsonObj.put("bucket", "edusenses");
					jsonObj.put("name", map.get("name").getS());
					jsonObj.put("sName", map.get("sName").getS());
					jsonObj.put("extType", map.get("extType").getS());
					jsonarray.put(jsonObj);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			cValues.put("files",jsonarray.toString());
			}else{
				cValues.put("files",jsonarray.toString());
			}

			}catch(Exception e){
				e.printStackTrace();
			}
			try{
				if(items.get("seen").getS()!=null && !TextUtils.equals(items.get("seen").getS(), "null") && !TextUtils.isEmpty(items.get("seen").getS())  ) {
					cValues.put("seen",items.get("seen").getS());
				}else {
					cValues.put("seen","false");
				}
			}catch(Exception e){
				cValues.put("seen", "false");
			}
				
			// Returns true only when SQLite gives a positive row id for the new comment.
			if(database.insert("Comment", null, cValues)>0){
				isitemInserted = true;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return isitemInserted;
	}

	/**
	 * Stores a comment the user has just written, but only when checkComment finds no comment with
	 * this randomno and notificationId; a repeat call returns false. The creation and last-written
	 * times are the current time in milliseconds, and userId comes from KlanderPreference.
	 */
	public static boolean insertCommentSelf(JSONObject data) {
		boolean isInserted = false;
		try {
			if (checkComment(data.getString("randomno"), data.getString("notificationId"))) {
				ContentValues contentValues = new ContentValues();
				contentValues.put("fromMe", "true");
				contentValues.put("fromUserId", data.getString("fromUserId"));
				contentValues.put("batchId", data.getString("batchId"));
				contentValues.put("description", data.getString("description"));
				contentValues.put("toUserId", data.getString("toUserId"));
				contentValues.put("notificationId", data.getString("notificationId"));
				contentValues.put("userId", KlanderPreference.getUserID(Edusense.getInstance()));
				contentValues.put("creationDate", String.valueOf((new Date().getTime())));
				contentValues.put("lastWrittenDate", String.valueOf((new Date().getTime())));
				contentValues.put("randomno", data.getString("randomno"));
				contentValues.put("msgType", data.getString("msgType"));
				contentValues.put("type", data.getString("type"));
				contentValues.put("files", data.getString("files"));
				contentValues.put("observerId", "0");
				contentValues.put("status", "send");
				contentValues.put("toUserName", data.getString("toUserName"));
				contentValues.put("fromUserName", data.getString("fromUserName"));
				contentValues.put("seen", data.getString("seen"));
				if (database.insert("Comment", null, contentValues) > 0) {
					isInserted = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isInserted;
	}

	/**
	 * Stores the receiver's copy of a comment under a derived randomno: the first "_" segment is
	 * replaced by toUserId and only three segments are kept. For randomno "U1_X_Y" and toUserId
	 * "T9" the stored randomno is "T9_X_Y", and "U1_X_Y_Z" also gives "T9_X_Y". Fewer than three
	 * segments throw, and the method returns false.
	 */
	public static boolean insertCommentReceiver(JSONObject data) {
		boolean isInserted = false;
		try {
			String[] splitRndNo = data.getString("randomno").split("_");
			splitRndNo[0] = data.getString("toUserId");
			String changeRnadomNo = splitRndNo[0] + "_" + splitRndNo[1] + "_" + splitRndNo[2];
			if (checkComment(changeRnadomNo, data.getString("notificationId"))) {
				ContentValues contentValues = new ContentValues();
				contentValues.put("fromMe", "false");
				contentValues.put("fromUserId", data.getString("fromUserId"));
				contentValues.put("batchId", data.getString("batchId"));
				contentValues.put("description", data.getString("description"));
				contentValues.put("toUserId", data.getString("toUserId"));
				contentValues.put("notificationId", data.getString("notificationId"));
				contentValues.put("userId", KlanderPreference.getUserID(Edusense.getInstance()));
				contentValues.put("creationDate", String.valueOf((new Date().getTime())));
				contentValues.put("lastWrittenDate", String.valueOf((new Date().getTime())));
				contentValues.put("randomno",changeRnadomNo );
				contentValues.put("msgType", data.getString("msgType"));
				// The receiver copy takes its type from the "receiver" key, not from "type", so
				// the same JSON can describe both sides.
				contentValues.put("type", data.getString("receiver"));
				contentValues.put("files", data.getString("files"));
				contentValues.put("observerId", "0");
				contentValues.put("status", "send");
				contentValues.put("toUserName", data.getString("toUserName"));
				contentValues.put("fromUserName", data.getString("fromUserName"));
				contentValues.put("seen", "false");
				// commentInsertFromXAPP checks the same randomno and notificationId pair again
				// before it writes, so a row created in between is not duplicated.
				isInserted = commentInsertFromXAPP(contentValues);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isInserted;
	}

	/**
	 * Upserts per-student attendance items keyed by userId, randomno and attendanceId. A missing
	 * key throws inside the per-item try and skips that item. The result reflects the last item.
	 */
	public static Boolean attendanceInsert(QueryResult result){
		List<Map<String, AttributeValue>> items = result.getItems();
		Boolean isitemUpdatedOrInserted = false;
		for (Map<String, AttributeValue> item : items) {
			String selectquery = "SELECT *FROM Attendance WHERE userId = ? AND randomno = ? AND attendanceId = ?";
			Cursor cursor = null;
			try {
				cursor = database.rawQuery(selectquery, new String[]{item.get("userId").getS(), item.get("randomno").getS(), item.get("attendanceId").getS()});
				if (cursor != null) {
					cursor.moveToFirst();
					int cursorLength = cursor.getCount();
					if(cursorLength==0){
						isitemUpdatedOrInserted = insertAttendanceItem(item);

					}else{
						isitemUpdatedOrInserted = updateAttendanceItem(item);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return isitemUpdatedOrInserted;
	}
	/**
	 * A missing batchId, notificationId or nrandomno becomes a single space, not "", while
	 * atStatus and preleave default to "false". The remaining attributes are required; a missing
	 * one makes the method return false.
	 */
	private static Boolean insertAttendanceItem(Map<String, AttributeValue> items) {
		Boolean isitemInserted = false;
		try{
			ContentValues cValues = new ContentValues();
			if(items.get("batchId").getS()!=null && !TextUtils.equals(items.get("batchId").getS(), "null") && !TextUtils.isEmpty(items.get("batchId").getS())  ) {
				cValues.put("batchId", items.get("batchId").getS());
			}else {
				cValues.put("batchId", " ");
			}
			if(items.get("notificationId").getS()!=null && !TextUtils.equals(items.get("notificationId").getS(), "null") && !TextUtils.isEmpty(items.get("notificationId").getS())  ) {
				cValues.put("notificationId", items.get("notificationId").getS());
			}else {
				cValues.put("notificationId", " ");
			}
			if(items.get("atStatus").getS()!=null && !TextUtils.equals(items.get("atStatus").getS(), "null") && !TextUtils.isEmpty(items.get("atStatus").getS())  ) {
				cValues.put("atStatus", items.get("atStatus").getS());
			}else {
				cValues.put("atStatus", "false");
			}
			if(items.get("nrandomno").getS()!=null && !TextUtils.equals(items.get("nrandomno").getS(), "null") && !TextUtils.isEmpty(items.get("nrandomno").getS())  ) {
				cValues.put("nrandomno", items.get("nrandomno").getS());
			}else {
				cValues.put("nrandomno", " ");
			}
			// preleave is optional: an absent key and a blank value both store "false", which
			// isStudentPresent later reads back as false.
			if (items.containsKey("preleave")) {
				if (items.get("preleave").getS() != null && !TextUtils.equals(items.get("preleave").getS(), "null") && !TextUtils.isEmpty(items.get("preleave").getS())){
					cValues.put("preleave", items.get("preleave").getS());
				} else {
					cValues.put("preleave", "false");
				}
			}else {
				cValues.put("preleave", "false");
			}
			cValues.put("schoolId", items.get("schoolId").getS());
			cValues.put("stUserId", items.get("stUserId").getS());
			cValues.put("userId", items.get("userId").getS());
			cValues.put("attendanceId", items.get("attendanceId").getS());
			cValues.put("creationDate",items.get("creationDate").getN());
			cValues.put("lastWrittenDate",items.get("lastWrittenDate").getN());
			cValues.put("randomno", items.get("randomno").getS());
			cValues.put("attendanceDate", items.get("attendanceDate").getN());
			cValues.put("type", items.get("type").getS());

			if(database.insert("Attendance", null, cValues)>0){
				isitemInserted = true;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return isitemInserted;
	}
	/**
	 * Matches rows by attendanceId and randomno only and rewrites every field except batchId and
	 * randomno, using the same defaults as the insert.
	 */
	private static Boolean updateAttendanceItem(Map<String, AttributeValue> items) {
		Boolean isitemUpdated = false;
		try{
			ContentValues cValues = new ContentValues();
			if(items.get("notificationId").getS()!=null && !TextUtils.equals(items.get("notificationId").getS(), "null") && !TextUtils.isEmpty(items.get("notificationId").getS())  ) {
				cValues.put("notificationId", items.get("notificationId").getS());
			}else {
				cValues.put("notificationId", " ");
			}
			if(items.get("atStatus").getS()!=null && !TextUtils.equals(items.get("atStatus").getS(), "null") && !TextUtils.isEmpty(items.get("atStatus").getS())  ) {
				cValues.put("atStatus", items.get("atStatus").getS());
			}else {
				cValues.put("atStatus", "false");
			}
			if(items.get("nrandomno").getS()!=null && !TextUtils.equals(items.get("nrandomno").getS(), "null") && !TextUtils.isEmpty(items.get("nrandomno").getS())  ) {
				cValues.put("nrandomno", items.get("nrandomno").getS());
			}else {
				cValues.put("nrandomno", " ");
			}
			if (items.containsKey("preleave")) {
				if (items.get("preleave").getS() != null && !TextUtils.equals(items.get("preleave").getS(), "null") && !TextUtils.isEmpty(items.get("preleave").getS())){
					cValues.put("preleave", items.get("preleave").getS());
				} else {
					cValues.put("preleave", "false");
				}
			}else {
				cValues.put("preleave", "false");
			}
			cValues.put("schoolId", items.get("schoolId").getS());
			cValues.put("stUserId", items.get("stUserId").getS());
			cValues.put("userId", items.get("userId").getS());
			cValues.put("attendanceId", items.get("attendanceId").getS());
			cValues.put("creationDate",items.get("creationDate").getN());
			cValues.put("lastWrittenDate",items.get("lastWrittenDate").getN());
			cValues.put("attendanceDate", items.get("attendanceDate").getN());
			cValues.put("type", items.get("type").getS());

				String where = "attendanceId = ? AND randomno = ?";
			int updateresult = database.update("Attendance", cValues, where, new String[]{items.get("attendanceId").getS(), items.get("randomno").getS()});
			if (updateresult>0){
				isitemUpdated = true;
			}

		}catch(Exception e){
			e.printStackTrace();
		}
		return isitemUpdated;
	}




    /**
     * Saves one attendance mark made on this device. The lookup adds attendanceDate and stUserId
     * to the keys and takes userId from KlanderPreference. A missing JSON key throws before the
     * query and yields false. An existing mark gets only its atStatus changed.
     */
    public static Boolean checkAttendance(JSONObject item) {
        Boolean success = false;
        try {
            String searchQuery = "SELECT *FROM Attendance WHERE userId = ? AND randomno = ? AND attendanceDate = ? AND stUserId = ? AND attendanceId = ?";
            String[] searchArgs = {String.valueOf(KlanderPreference.getUserID(Edusense.getInstance())), String.valueOf(item.get("randomno")), String.valueOf(item.get("attendanceDate")), String.valueOf(item.get("stUserId")), String.valueOf(item.get("attendanceId"))};
            Cursor cursor = null;
            try {
                cursor = database.rawQuery(searchQuery, searchArgs);
                if (cursor != null) {
                    cursor.moveToFirst();
                    if (cursor.getCount() == 0) {
                        success = insertAttendanceSelf(item);
                    } else {
                        success = updateAttendanceSelf(item);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return success;
    }

    /**
     * Marks made locally carry no notification, so notificationId and nrandomno are "". type and
     * preleave are not set here, and both dates are the current time in milliseconds.
     */
    private static Boolean insertAttendanceSelf(JSONObject item) {
        Boolean success = false;
        ContentValues cValues = new ContentValues();
        try {
            cValues.put("userId", KlanderPreference.getUserID(Edusense.getInstance()));
            cValues.put("randomno", item.getString("randomno"));
            cValues.put("attendanceDate", item.getString("attendanceDate"));
            cValues.put("batchId", item.getString("batchId"));
            cValues.put("creationDate", String.valueOf(new Date().getTime()));
            cValues.put("lastWrittenDate", String.valueOf(new Date().getTime()));
            cValues.put("notificationId", "");
            cValues.put("attendanceId", item.getString("attendanceId"));
            cValues.put("nrandomno", "");
            cValues.put("atStatus", item.getString("atStatus"));
            cValues.put("stUserId", item.getString("stUserId"));
            cValues.put("schoolId", item.getString("schoolId"));
            String table = "Attendance";
            long id = database.insert(table, null, cValues);
            if (id > 0) {
                success = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }

    /**
     * Changes atStatus alone, matched by attendanceId and randomno. lastWrittenDate keeps its old
     * value.
     */
    private static Boolean updateAttendanceSelf(JSONObject item) {
        Boolean success = false;
        ContentValues cValues = new ContentValues();
        try {
            cValues.put("atStatus", item.getString("atStatus"));
            String[] whereArgs = {item.getString("attendanceId"), item.getString("randomno")};
            String whereCondition = "attendanceId = ? AND randomno = ?";
            int num = database.update("Attendance", cValues, whereCondition, whereArgs);

            if (num > 0) {
                success = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }

    /**
     * Upserts batch-level attendance keyed by batchId, randomno and attendanceDate. A non-null
     * singleAttendance JSON is handled on its own, and result is not read in that case. Otherwise
     * every item of result is processed and the last item's outcome is returned.
     */
    public static Boolean attendanceBatchInsert(QueryResult result, JSONObject singleAttendance) {
        Boolean batchSuccess = false;
        String searchQuery = "";
        String[] searchArgs = null;
        if (singleAttendance != null) {
            try {
                searchArgs = new String[]{singleAttendance.getString("batchId"), singleAttendance.getString("randomno"), singleAttendance.getString("attendanceDate")};
                searchQuery = "SELECT *FROM batchAttendance WHERE batchId = ? AND randomno = ? AND attendanceDate = ?";
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Cursor cursor = null;
            try {
                cursor = database.rawQuery(searchQuery, searchArgs);
                if (cursor != null) {
                    cursor.moveToFirst();
                    int total = cursor.getCount();
                    if (total == 0) {
                        batchSuccess = insertBatchAttendanceItem(null, singleAttendance);
                    } else {
                        batchSuccess = updateBatchAttendanceItem(null, singleAttendance);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else {
            List<Map<String, AttributeValue>> items = result.getItems();
            for (Map<String, AttributeValue> item : items) {
                searchQuery = "SELECT *FROM batchAttendance WHERE batchId = ? AND randomno = ? AND attendanceDate = ?";
                // attendanceDate is a number attribute here, while the JSON path passes it as
                // text; both reach SQLite as bound strings.
                searchArgs = new String[]{String.valueOf(item.get("batchId").getS()), String.valueOf(item.get("randomno").getS()), String.valueOf(item.get("attendanceDate").getN())};
                Cursor cursor = null;
                try {
                    cursor = database.rawQuery(searchQuery, searchArgs);
                    if (cursor != null) {
                        cursor.moveToFirst();
                        int total = cursor.getCount();
                        if (total == 0) {
                            batchSuccess = insertBatchAttendanceItem(item, null);
                        } else {
                            batchSuccess = updateBatchAttendanceItem(item, null);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }
        return batchSuccess;
    }

    /**
     * The DynamoDB status attribute is stored in the atStatus column. A null, "null" or empty
     * status becomes "false", and a blank batchId becomes a single space. The JSON path stamps
     * both dates with the current time.
     */
    private static Boolean insertBatchAttendanceItem(Map<String, AttributeValue> item, JSONObject singleAttendance) {
        Boolean success = false;
        ContentValues cValues = new ContentValues();
        if (item != null) {
            if (item.get("batchId").getS() == null || TextUtils.equals(item.get("batchId").getS(), "null") || TextUtils.isEmpty(item.get("batchId").getS())) {
                cValues.put("batchId", " ");
            } else {
                cValues.put("batchId", item.get("batchId").getS());
            }
            if (item.get("status").getS() == null || TextUtils.equals(item.get("status").getS(), "null") || TextUtils.isEmpty(item.get("status").getS())) {
                cValues.put("atStatus", "false");
            } else {
                cValues.put("atStatus", item.get("status").getS());
            }
            cValues.put("creationDate", item.get("creationDate").getN());
            cValues.put("lastWrittenDate", item.get("lastWrittenDate").getN());
            cValues.put("randomno", item.get("randomno").getS());
            cValues.put("attendanceDate", item.get("attendanceDate").getN());
        } else {
            // In the JSON path a missing key stops the method before the insert.
            try {
                cValues.put("batchId", singleAttendance.getString("batchId"));
                cValues.put("atStatus", singleAttendance.getString("status"));
                cValues.put("randomno", singleAttendance.getString("randomno"));
                cValues.put("attendanceDate", singleAttendance.getString("attendanceDate"));
                cValues.put("creationDate", String.valueOf(new Date().getTime()));
                cValues.put("lastWrittenDate", String.valueOf(new Date().getTime()));
            } catch (JSONException e) {
                e.printStackTrace();
                return success;
            }
        }
        try {
            String table = "batchAttendance";
            long id = database.insert(table, null, cValues);
            if (id > 0) {
                success = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }

    /**
     * Rewrites the row matched by batchId, attendanceDate and randomno. Unlike the insert, a blank
     * batchId becomes "" here. JSON marks stamp both dates with the current time.
     */
    private static Boolean updateBatchAttendanceItem(Map<String, AttributeValue> item, JSONObject singleAttendance) {
        String whereCondition = null;
        String[] whereArgs = null;
        Boolean success = false;
        ContentValues cValues = new ContentValues();
        if (item != null) {
            if (item.get("batchId").getS() == null || TextUtils.equals(item.get("batchId").getS(), "null") || TextUtils.isEmpty(item.get("batchId").getS())) {
                cValues.put("batchId", "");
            } else {
                cValues.put("batchId", item.get("batchId").getS());
            }
            if (item.get("status").getS() == null || TextUtils.equals(item.get("status").getS(), "null") || TextUtils.isEmpty(item.get("status").getS())) {
                cValues.put("atStatus", "false");
            } else {
                cValues.put("atStatus", item.get("status").getS());
            }
            cValues.put("creationDate", item.get("creationDate").getN());
            cValues.put("lastWrittenDate", item.get("lastWrittenDate").getN());
            cValues.put("randomno", item.get("randomno").getS());
            cValues.put("attendanceDate", item.get("attendanceDate").getN());
            whereArgs = new String[]{String.valueOf(item.get("batchId").getS()), String.valueOf(item.get("attendanceDate").getN()), String.valueOf(item.get("randomno").getS())};
            whereCondition = "batchId = ? AND attendanceDate = ? AND randomno = ?";
        } else {
            try {
                cValues.put("batchId", singleAttendance.getString("batchId"));
                cValues.put("atStatus", singleAttendance.getString("status"));
                cValues.put("creationDate", String.valueOf(new Date().getTime()));
                cValues.put("lastWrittenDate", String.valueOf(new Date().getTime()));
                cValues.put("randomno", singleAttendance.getString("randomno"));
                cValues.put("attendanceDate", singleAttendance.getString("attendanceDate"));
                whereArgs = new String[]{singleAttendance.getString("batchId"), singleAttendance.getString("attendanceDate"), singleAttendance.getString("randomno")};
                whereCondition = "batchId = ? AND attendanceDate = ? AND randomno = ?";
            } catch (JSONException e) {
                e.printStackTrace();
                return success;
            }
        }
        // This update sits outside any try, so an exception reaches attendanceBatchInsert, which
        // prints it and keeps the earlier result.
        int num = database.update("batchAttendance", cValues, whereCondition, whereArgs);
        if (num > 0) {
            success = true;
        }
        return success;
    }

    /**
     * Upserts per-period attendance keyed by six columns: userId, randomno, slotId, stUserId,
     * attendanceDate and periodId. The arguments are built before the try, so an item missing one
     * of these throws out of this method.
     */
    public static Boolean attendancePeriodInsert(QueryResult result) {
        Boolean batchSuccess = false;
        List<Map<String, AttributeValue>> items = result.getItems();
        for (Map<String, AttributeValue> item : items) {
            String searchQuery = "SELECT *FROM Period WHERE userId = ? AND randomno = ? AND slotId = ? AND stUserId = ? AND attendanceDate = ? AND periodId = ?";
            String[] searchArgs = {String.valueOf(item.get("userId").getS()), String.valueOf(item.get("randomno").getS()), String.valueOf(item.get("slotId").getS()), String.valueOf(item.get("stUserId").getS()), String.valueOf(item.get("attendanceDate").getN()), String.valueOf(item.get("periodId").getS())};
            Cursor cursor = null;
            try {
                cursor = database.rawQuery(searchQuery, searchArgs);
                if (cursor != null) {
                    cursor.moveToFirst();
                    int total = cursor.getCount();
                    if (total == 0) {
                        batchSuccess = insertPeriodAttendanceItem(item);
                    } else {
                        batchSuccess = updatePeriodAttendanceItem(item);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return batchSuccess;
    }

    /**
     * A blank atStatus becomes "false" and a blank batchId becomes "". All other attributes must
     * exist, otherwise the method returns false.
     */
    private static Boolean insertPeriodAttendanceItem(Map<String, AttributeValue> item) {
        Boolean success = false;
        ContentValues cValues = new ContentValues();
        try {
            cValues.put("userId", item.get("userId").getS());
            cValues.put("randomno", item.get("randomno").getS());
            if (item.get("atStatus").getS() == null || TextUtils.equals(item.get("atStatus").getS(), "null") || TextUtils.isEmpty(item.get("atStatus").getS())) {
                cValues.put("atStatus", "false");
            } else {
                cValues.put("atStatus", item.get("atStatus").getS());
            }
            cValues.put("attendanceDate", item.get("attendanceDate").getN());
            cValues.put("attendanceId", item.get("attendanceId").getS());
            if (item.get("batchId").getS() == null || TextUtils.equals(item.get("batchId").getS(), "null") || TextUtils.isEmpty(item.get("batchId").getS())) {
                cValues.put("batchId", "");
            } else {
                cValues.put("batchId", item.get("batchId").getS());
            }
            cValues.put("creationDate", item.get("creationDate").getN());
            cValues.put("lastWrittenDate", item.get("lastWrittenDate").getN());
            cValues.put("schoolId", item.get("schoolId").getS());
            cValues.put("stUserId", item.get("stUserId").getS());
            cValues.put("type", item.get("type").getS());
            cValues.put("periodId", item.get("periodId").getS());
            cValues.put("slotId", item.get("slotId").getS());
            cValues.put("type", item.get("type").getS());
            String table = "Period";
            long id = database.insert(table, null, cValues);
            if (id > 0) {
                success = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }

    /**
     * Updates only atStatus and lastWrittenDate, matched on five keys without userId, so copies
     * saved under different userIds change together.
     */
    private static Boolean updatePeriodAttendanceItem(Map<String, AttributeValue> item) {
        Boolean success = false;
        ContentValues cValues = new ContentValues();
        try {
            if (item.get("atStatus").getS() == null || TextUtils.equals(item.get("atStatus").getS(), "null") || TextUtils.isEmpty(item.get("atStatus").getS())) {
                cValues.put("atStatus", "false");
            } else {
                cValues.put("atStatus", item.get("atStatus").getS());
            }
            cValues.put("lastWrittenDate", item.get("lastWrittenDate").getN());
            String whereCondition = "periodId = ? AND slotId = ? AND attendanceDate = ? AND stUserId = ? AND randomno = ?";
            String[] whereArgs = {String.valueOf(item.get("periodId").getS()), String.valueOf(item.get("slotId").getS()), String.valueOf(item.get("attendanceDate").getN()), String.valueOf(item.get("stUserId").getS()), String.valueOf(item.get("randomno").getS())};
            int num = database.update("Period", cValues, whereCondition, whereArgs);
            if (num > 0) {
                success = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }

    /**
     * Device-side version of the period upsert. It uses the same six-column lookup with userId
     * from KlanderPreference. Values are read with get(), so a missing key throws into the outer
     * catch and returns false.
     */
    public static Boolean checkPeriodAttendance(JSONObject item) {
        Boolean success = false;
        try {
            String searchQuery = "SELECT *FROM Period WHERE userId = ? AND randomno = ? AND slotId = ? AND stUserId = ? AND attendanceDate = ? AND periodId = ?";
            String[] searchArgs = {String.valueOf(KlanderPreference.getUserID(Edusense.getInstance())), String.valueOf(item.get("randomno")), String.valueOf(item.get("slotId")), String.valueOf(item.get("stUserId")), String.valueOf(item.get("attendanceDate")), String.valueOf(item.get("periodId"))};
            Cursor cursor = null;
            try {
                cursor = database.rawQuery(searchQuery, searchArgs);
                if (cursor != null) {
                    cursor.moveToFirst();
                    if (cursor.getCount() == 0) {
                        success = insertPeriodAttendanceSelf(item);
                    } else {
                        success = updatePeriodAttendanceSelf(item);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }

    /**
     * Both dates are the current time in milliseconds, and userId comes from KlanderPreference,
     * matching the lookup in checkPeriodAttendance.
     */
    private static Boolean insertPeriodAttendanceSelf(JSONObject item) {
        Boolean success = false;
        ContentValues cValues = new ContentValues();
        try {
            cValues.put("userId", KlanderPreference.getUserID(Edusense.getInstance()));
            cValues.put("randomno", item.getString("randomno"));
            cValues.put("attendanceDate", item.getString("attendanceDate"));
            cValues.put("batchId", item.getString("batchId"));
            cValues.put("creationDate", String.valueOf(new Date().getTime()));
            cValues.put("lastWrittenDate", String.valueOf(new Date().getTime()));
            cValues.put("attendanceId", item.getString("attendanceId"));
            cValues.put("atStatus", item.getString("atStatus"));
            cValues.put("stUserId", item.getString("stUserId"));
            cValues.put("schoolId", item.getString("schoolId"));
            cValues.put("periodId", item.getString("periodId"));
            cValues.put("slotId", item.getString("slotId"));
            String table = "Period";
            long id = database.insert(table, null, cValues);
            if (id > 0) {
                success = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }

    /**
     * Sets atStatus and refreshes lastWrittenDate to now. The match uses the same five keys as the
     * DynamoDB update.
     */
    private static Boolean updatePeriodAttendanceSelf(JSONObject item) {
        Boolean success = false;
        ContentValues cValues = new ContentValues();
        try {
            cValues.put("atStatus", item.getString("atStatus"));
            cValues.put("lastWrittenDate", String.valueOf(new Date().getTime()));
            String whereCondition = "periodId = ? AND slotId = ? AND stUserId = ? AND attendanceDate = ? AND randomno = ?";
            String[] whereArgs = {item.getString("periodId"), item.getString("slotId"), item.getString("stUserId"), item.getString("attendanceDate"), item.getString("randomno")};
            int num = database.update("Period", cValues, whereCondition, whereArgs);
            if (num > 0)
                success = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }

    /**
     * Upserts period activities keyed by batchId, randomno, slotId and periodId. The loop sits
     * inside one try, so the first failing item, for example one missing slotId, ends the loop for
     * all items after it.
     */
    public static Boolean activityInsert(QueryResult result) {
        Boolean batchSuccess = false;
        List<Map<String, AttributeValue>> items = result.getItems();
        Cursor cursor = null;
        try {
            for (Map<String, AttributeValue> item : items) {
                String searchQuery = "SELECT *FROM Activity WHERE batchId = ? AND randomno = ? AND slotId = ? AND periodId = ?";
                String[] searchArgs = {String.valueOf(item.get("batchId").getS()), String.valueOf(item.get("randomno").getS()), String.valueOf(item.get("slotId").getS()), String.valueOf(item.get("periodId").getS())};
                // release the previous item's cursor before opening the next one
                if (cursor != null) {
                    cursor.close();
                    cursor = null;
                }
                cursor = database.rawQuery(searchQuery, searchArgs);
                if (cursor != null) {
                    cursor.moveToFirst();
                    int total = cursor.getCount();
                    if (total == 0) {
                        batchSuccess = insertActivityDataItem(item);
                    } else {
                        batchSuccess = updateActivityDataItem(item);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return batchSuccess;
    }

    /**
     * Replaces creationDate, description and files of the rows matched by periodId, slotId and
     * randomno. File id and size are read as string attributes here. If files is missing, the
     * catch leaves the stored files unchanged.
     */
    private static Boolean updateActivityDataItem(Map<String, AttributeValue> item) {
        Boolean success = false;
        ContentValues cValues = new ContentValues();
        try {
            cValues.put("creationDate", item.get("creationDate").getN());
            cValues.put("description", item.get("description").getS());
            try {
                List<AttributeValue> files = item.get("files").getL();
                JSONArray fileArray = new JSONArray();
                JSONObject fileObject;
                if (files.size() != 0) {
                    for (int i = 0; i < files.size(); i++) {
                        Map<String, AttributeValue> file = files.get(i).getM();
                        fileObject = new JSONObject();
                        try {
                            fileObject.put("id", file.get("id").getS());
                            fileObject.put("name", file.get("name").getS());
                            fileObject.put("sName", file.get("sName").getS());
                            fileObject.put("fileType", file.get("fileType").getS());
                            fileObject.put("path", file.get("path").getS());
                            fileObject.put("size", file.get("size").getS());
                            fileArray.put(fileObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    cValues.put("files", fileArray.toString());
                } else {
                    cValues.put("files", fileArray.toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            String whereCondition = "periodId = ? AND slotId = ? AND randomno = ?";
            String[] whereArgs = {String.valueOf(item.get("periodId").getS()), String.valueOf(item.get("slotId").getS()), String.valueOf(item.get("randomno").getS())};
            int num = database.update("Activity", cValues, whereCondition, whereArgs);
            if (num > 0) {
                success = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }

    /**
     * files is always written. An empty or unreadable list stores "[]". A file lacking a field
     * stops the loop, and the entries built before it are stored.
     */
    private static Boolean insertActivityDataItem(Map<String, AttributeValue> item) {
        Boolean success = false;
        ContentValues cValues = new ContentValues();
        try {
            if (item.get("batchId").getS() == null || TextUtils.equals(item.get("batchId").getS(), "null") || TextUtils.isEmpty(item.get("batchId").getS())) {
                cValues.put("batchId", "");
            } else {
                cValues.put("batchId", item.get("batchId").getS());
            }
            cValues.put("randomno", item.get("randomno").getS());
            cValues.put("activityId", item.get("activityId").getS());
            cValues.put("creationDate", item.get("creationDate").getN());
            cValues.put("description", item.get("description").getS());
            cValues.put("periodId", item.get("periodId").getS());
            cValues.put("slotId", item.get("slotId").getS());
            cValues.put("lastWrittenDate", item.get("lastWrittenDate").getN());
            JSONArray fileArray = new JSONArray();
            JSONObject fileObject;
            try {
                List<AttributeValue> files = item.get("files").getL();
                if (files.size() != 0) {
                    for (int i = 0; i < files.size(); i++) {
                        Map<String, AttributeValue> file = files.get(i).getM();
                        fileObject = new JSONObject();
                        try {
                            fileObject.put("id", file.get("id").getS());
                            fileObject.put("name", file.get("name").getS());
                            fileObject.put("sName", file.get("sName").getS());
                            fileObject.put("fileType", file.get("fileType").getS());
                            fileObject.put("path", file.get("path").getS());
                            fileObject.put("size", file.get("size").getS());
                            fileArray.put(fileObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            cValues.put("files", fileArray.toString());
            String table = "Activity";
            long id = database.insert(table, null, cValues);
            if (id > 0) {
                success = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }




    /**
     * Saves an activity edited on this device. Its values are escaped into the SQL text with
     * sqlEscapeString. A new row copies creationDate into lastWrittenDate, while an update changes
     * only creationDate, description and files.
     */
    public static void insertActivitySelf(ActivityMum data) {
        Cursor cursor = null;
        try {
            String query = "SELECT *FROM Activity WHERE batchId = " + DatabaseUtils.sqlEscapeString(String.valueOf(data.getBatchId())) + " AND randomno = " + DatabaseUtils.sqlEscapeString(String.valueOf(data.getRandomno())) + " AND slotId = " + DatabaseUtils.sqlEscapeString(String.valueOf(data.getSlotId())) + " AND periodId = " + DatabaseUtils.sqlEscapeString(String.valueOf(data.getPeriodId()));
            cursor = DataFilter.query(query);
            if (cursor != null) {
                cursor.moveToFirst();
                int count = cursor.getCount();
                if (count == 0) {
                    ContentValues cValues = new ContentValues();
                    cValues.put("batchId", data.getBatchId());
                    cValues.put("randomno", data.getRandomno());
                    cValues.put("activityId", data.getActivityId());
                    cValues.put("creationDate", data.getCreationDate());
                    cValues.put("description", data.getDescription());
                    cValues.put("periodId", data.getPeriodId());
                    cValues.put("slotId", data.getSlotId());
                    cValues.put("files", data.getFiles());
                    cValues.put("lastWrittenDate", data.getCreationDate());
                    database.insert("Activity", null, cValues);

                } else {

                    ContentValues cValues = new ContentValues();
                    cValues.put("creationDate", data.getCreationDate());
                    cValues.put("description", data.getDescription());
                    cValues.put("files", data.getFiles());
                    String update_query = "periodId = ? AND " +
                            "slotId = ? AND " +
                            "randomno = ?";
                    // The update matches on periodId, slotId and randomno, without batchId, as the
                    // DynamoDB update does.
                    database.update("Activity", cValues, update_query, new String[]{String.valueOf(data.getPeriodId()), String.valueOf(data.getSlotId()), String.valueOf(data.getRandomno())});

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

    }

    /**
     * Insert-only: records in PeriodAttendance that attendance was taken for a period, keyed by
     * batchId, randomno, slotId and periodId, and leaves any existing row as it is. A null period
     * imports every DynamoDB item; otherwise only the period JSON is written. Returns the outcome
     * of the last insert attempted, or false when every row already existed.
     */
    public static Boolean attendanceActivityInsert(QueryResult dynamo, JSONObject period) {

        Boolean a = false;
        try {
            if (period == null) {
                for (Map<String, AttributeValue> item : dynamo.getItems()) {

                    String query = "SELECT *FROM PeriodAttendance WHERE batchId = " + DatabaseUtils.sqlEscapeString(String.valueOf(item.get("batchId").getS())) + " AND randomno = " + DatabaseUtils.sqlEscapeString(String.valueOf(item.get("randomno").getS())) + " AND slotId = " + DatabaseUtils.sqlEscapeString(String.valueOf(item.get("slotId").getS())) + " AND periodId = " + DatabaseUtils.sqlEscapeString(String.valueOf(item.get("periodId").getS()));

                    Cursor cursor = null;
                    try {
                        cursor = DataFilter.query(query);
                        if (cursor != null) {
                            cursor.moveToFirst();
                            int count = cursor.getCount();
                            if (count == 0) {
                                a = insertActivityAttendanceItem(item, null);

                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }


                }
            } else {
                String query = "SELECT *FROM PeriodAttendance WHERE batchId = " + DatabaseUtils.sqlEscapeString(period.getString("batchId")) + " AND randomno = " + DatabaseUtils.sqlEscapeString(period.getString("randomno")) + " AND slotId = " + DatabaseUtils.sqlEscapeString(period.getString("slotId")) + " AND periodId = " + DatabaseUtils.sqlEscapeString(period.getString("periodId"));
                Cursor cursor = null;
                try {
                    cursor = DataFilter.query(query);
                    if (cursor != null) {
                        cursor.moveToFirst();
                        int count = cursor.getCount();
                        if (count == 0) {
                            a = insertActivityAttendanceItem(null, period);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return a;
    }

    /**
     * The DynamoDB status attribute is stored as atStatus, and a blank one as "false". In the JSON
     * path a missing key stops the puts, but the insert below still runs with the columns gathered
     * so far.
     */
    private static Boolean insertActivityAttendanceItem(Map<String, AttributeValue> item, JSONObject period) {

        try {
            Boolean a = false;
            ContentValues cValues = new ContentValues();
            if (item != null) {
                if (item.get("batchId").getS() != null && !TextUtils.equals(item.get("batchId").getS(), "null") && !TextUtils.isEmpty(item.get("batchId").getS()))
                    cValues.put("batchId", item.get("batchId").getS());
                else
                    cValues.put("batchId", "");

                cValues.put("randomno", item.get("randomno").getS());
                cValues.put("attendanceDate", item.get("attendanceDate").getN());
                cValues.put("creationDate", item.get("creationDate").getN());
                cValues.put("lastWrittenDate", item.get("lastWrittenDate").getN());
                cValues.put("periodId", item.get("periodId").getS());
                cValues.put("slotId", item.get("slotId").getS());


                if (item.get("status").getS() != null && !TextUtils.equals(item.get("status").getS(), "null") && !TextUtils.isEmpty(item.get("status").getS()))
                    cValues.put("atStatus", item.get("status").getS());
                else
                    cValues.put("atStatus", "false");


            } else {
                try {

                    cValues.put("batchId", period.getString("batchId"));
                    cValues.put("randomno", period.getString("randomno"));
                    cValues.put("attendanceDate", period.getString("attendanceDate"));
                    cValues.put("creationDate", String.valueOf(new Date().getTime()));
                    cValues.put("lastWrittenDate", String.valueOf(new Date().getTime()));
                    cValues.put("atStatus", period.getString("status"));
                    cValues.put("periodId", period.getString("periodId"));
                    cValues.put("slotId", period.getString("slotId"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            a = database.insert("PeriodAttendance", null, cValues) > 0;
            return a;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Upserts per-user attendance totals keyed by userId and randomno. Each item's lookup runs in
     * its own try, so a failing item is skipped.
     */
    public static Boolean AttendanceGraphInsert(QueryResult dynamo) {
        Boolean a = false;

        try {
            for (Map<String, AttributeValue> item : dynamo.getItems()) {
                String query = "SELECT * FROM AttendanceGraph WHERE userId = " + DatabaseUtils.sqlEscapeString(String.valueOf(item.get("userId").getS())) + " AND randomno = " + DatabaseUtils.sqlEscapeString(String.valueOf(item.get("randomno").getS()));
                Cursor cursor = null;
                try {
                    cursor = DataFilter.query(query);
                    if (cursor != null) {
                        cursor.moveToFirst();
                        int count = cursor.getCount();
                        if (count == 0) {
                            a = insertAttendanceGraphItem(item);
                        } else {
                            a = updateAttendanceGraphItem(item);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return a;
    }

    /**
     * Reassigns the shared database field from mDBHandler, which therefore must be non-null;
     * otherwise the NullPointerException comes before the try and reaches the caller's catch.
     * present, absent and total default to 0 when blank.
     */
    private static Boolean insertAttendanceGraphItem(Map<String, AttributeValue> item) {
        Boolean a = false;
        database = mDBHandler.getReadableDatabase();
        ContentValues cValues = new ContentValues();
        try {
            if (item.get("batchId").getS() != null && !TextUtils.equals(item.get("batchId").getS(), "null") && !TextUtils.isEmpty(item.get("batchId").getS()))
                cValues.put("batchId", item.get("batchId").getS());
            else
                cValues.put("batchId", "");
            if (item.get("present").getN() != null && !TextUtils.equals(item.get("present").getN(), "null") && !TextUtils.isEmpty(item.get("present").getN()))
                cValues.put("present", item.get("present").getN());
            else
                cValues.put("present", 0);

            if (item.get("absent").getN() != null && !TextUtils.equals(item.get("absent").getN(), "null") && !TextUtils.isEmpty(item.get("absent").getN()))
                cValues.put("absent", item.get("absent").getN());
            else
                cValues.put("absent", 0);

            if (item.get("total").getN() != null && !TextUtils.equals(item.get("total").getN(), "null") && !TextUtils.isEmpty(item.get("total").getN()))
                cValues.put("total", item.get("total").getN());
            else
                cValues.put("total", 0);

            cValues.put("userId", item.get("userId").getS());
            cValues.put("randomno", item.get("randomno").getS());
            cValues.put("schoolId", item.get("schoolId").getS());
            cValues.put("creationDate", item.get("creationDate").getN());
            cValues.put("lastWrittenDate", item.get("lastWrittenDate").getN());
            cValues.put("attendanceDate", item.get("attendanceDate").getN());
            a = database.insert("AttendanceGraph", null, cValues) > 0;
        } catch (Exception e) {
            e.printStackTrace();
            a = false;
        } finally {
            if (database != null) {

            }
        }
        return a;
    }

    /**
     * Same mapping as insertAttendanceGraphItem, written over the row matched by userId and
     * randomno. It also reassigns the shared database field first.
     */
    private static Boolean updateAttendanceGraphItem(Map<String, AttributeValue> item) {
        Boolean a = false;
        database = mDBHandler.getReadableDatabase();
        ContentValues cValues = new ContentValues();
        try {


            if (item.get("batchId").getS() != null && !TextUtils.equals(item.get("batchId").getS(), "null") && !TextUtils.isEmpty(item.get("batchId").getS()))
                cValues.put("batchId", item.get("batchId").getS());
            else
                cValues.put("batchId", "");
            if (item.get("present").getN() != null && !TextUtils.equals(item.get("present").getN(), "null") && !TextUtils.isEmpty(item.get("present").getN())) {
                cValues.put("present", item.get("present").getN());

            } else {
                cValues.put("present", 0);
            }
            if (item.get("absent").getN() != null && !TextUtils.equals(item.get("absent").getN(), "null") && !TextUtils.isEmpty(item.get("absent").getN()))
                cValues.put("absent", item.get("absent").getN());
            else
                cValues.put("absent", 0);
            if (item.get("total").getN() != null && !TextUtils.equals(item.get("total").getN(), "null") && !TextUtils.isEmpty(item.get("total").getN()))
                cValues.put("total", item.get("total").getN());
            else
                cValues.put("total", 0);
            cValues.put("userId", item.get("userId").getS());
            cValues.put("randomno", item.get("randomno").getS());
            cValues.put("schoolId", item.get("schoolId").getS());
            cValues.put("creationDate", item.get("creationDate").getN());
            cValues.put("lastWrittenDate", item.get("lastWrittenDate").getN());
            cValues.put("attendanceDate", item.get("attendanceDate").getN());
            String query = "userId = ? AND " +
                    "randomno = ?";
            a = database.update("AttendanceGraph", cValues, query, new String[]{String.valueOf(item.get("userId").getS()), String.valueOf(item.get("randomno").getS())}) > 0;
        } catch (Exception e) {
            e.printStackTrace();
            a = false;
        } finally {
            if (database != null) {

            }
        }
        return a;
    }


    /**
     * Upserts fee rows keyed by userId and randomno. The query text is built before the per-item
     * try, so an item missing either key ends the whole loop. A null cursor, by contrast, throws
     * inside that try and skips only its item.
     */
    public static Boolean FeesInsert(QueryResult dynamo) {
        boolean a = false;
        try {
            for (Map<String, AttributeValue> item : dynamo.getItems()) {
                String query = "SELECT * FROM FeesTable WHERE userId = " + DatabaseUtils.sqlEscapeString(String.valueOf(item.get("userId").getS())) + " AND randomno = " + DatabaseUtils.sqlEscapeString(String.valueOf(item.get("randomno").getS()));
                Cursor cursor = null;
                try {
                    cursor = DataFilter.query(query);
                    cursor.moveToFirst();
                    int count = cursor.getCount();
                    if (count == 0) {
                        a = insertFeesItem(item);
                    } else {
                        a = updateFeesItem(item);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return a;
    }

    /**
     * Maps a DynamoDB fee item to FeesTable. Only batchId is guarded; every other attribute read
     * without containsKey must exist. This method has no outer try, so a missing attribute throws
     * to FeesInsert, which skips that item.
     */
    private static Boolean insertFeesItem(Map<String, AttributeValue> item) {
        Boolean a;
        ContentValues cValues = new ContentValues();

        try {
            if (item.get("batchId").getS() != null && !TextUtils.equals(item.get("batchId").getS(), "null") && !TextUtils.isEmpty(item.get("batchId").getS())) {
                cValues.put("batchId", item.get("batchId").getS());
            } else {
                cValues.put("batchId", "");
            }

        } catch (Exception e) {
            cValues.put("batchId", "");
        }

        cValues.put("userId", item.get("userId").getS());
        cValues.put("schoolId", item.get("schoolId").getS());

        cValues.put("stUserId", item.get("stUserId").getS());


        cValues.put("randomno", item.get("randomno").getS());
        cValues.put("creationDate", item.get("creationDate").getN());
        cValues.put("lastWrittenDate", item.get("lastWrittenDate").getN());

        cValues.put("payedDate", item.get("payedDate").getN());
        cValues.put("dueDate", item.get("dueDate").getN());

        cValues.put("feeId", item.get("feeId").getS());

        cValues.put("feeAmount", item.get("feeAmount").getS());
        cValues.put("feeStatus", item.get("feeStatus").getS());
        cValues.put("paymentMode", item.get("paymentMode").getS());
        cValues.put("feeCategory", item.get("feeCategory").getS());
        cValues.put("overDue", item.get("overDue").getS());
        cValues.put("lateFees", item.get("lateFees").getS());
        cValues.put("transactionId", item.get("transactionId").getS());


        // bank entries become JSON objects holding account, bank name, date, transaction id,
        // status and payment mode. A missing list leaves bank unset.
        try {
            List<AttributeValue> lItem = item.get("bank").getL();
            JSONArray arr = new JSONArray();
            if (lItem.size() != 0) {
                for (int i = 0; i < lItem.size(); i++) {
                    Map<String, AttributeValue> fItem = lItem.get(i).getM();
                    JSONObject json = new JSONObject();
                    try {
                        json.put("accountNo", fItem.get("accountNo").getS());
                        json.put("bankName", fItem.get("bankName").getS());
                        json.put("date", fItem.get("date").getN());
                        json.put("transactionId", fItem.get("transactionId").getS());
                        json.put("status", fItem.get("status").getS());
                        json.put("paymentMode", fItem.get("paymentMode").getS());
                        arr.put(json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                cValues.put("bank", arr.toString());

            } else {
                cValues.put("bank", arr.toString());
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        // Optional attributes fall back to defaults: category and name from Constant, feeType
        // "COMPULSORY", reminderDate a single space, and "" for the rest. Queries filter on
        // deleted != 'true', so the "" stored here and the "false" used by updates both count as
        // not deleted.
        if (item.containsKey("feeCategoryId")) {
            cValues.put("feeCategoryId", item.get("feeCategoryId").getS());
        } else {
            cValues.put("feeCategoryId", Constant.DEFAULT_FEE_CATAGORY);
        }
        if (item.containsKey("feeName")) {
            cValues.put("feeName", item.get("feeName").getS());
        } else {
            cValues.put("feeName", Constant.FEE_NAME_NOT_FOUND);
        }


        if (item.containsKey("reciptNo")) {
            cValues.put("reciptNo", item.get("reciptNo").getS());
        } else {
            cValues.put("reciptNo", "");
        }

        if (item.containsKey("deleted")) {
            cValues.put("deleted", item.get("deleted").getS());
        } else {
            cValues.put("deleted", "");
        }
        if (item.containsKey("collectedBy")) {
            cValues.put("collectedBy", item.get("collectedBy").getS());
        } else {
            cValues.put("collectedBy", "");
        }
        if (item.containsKey("feeType")) {
            cValues.put("feeType", item.get("feeType").getS());
        } else {
            cValues.put("feeType", "COMPULSORY");
        }
        if (item.containsKey("reminderDate")) {
            cValues.put("reminderDate", item.get("reminderDate").getN());
        } else {
            cValues.put("reminderDate", " ");
        }
        a = database.insert("FeesTable", null, cValues) > 0;
        return a;
    }

    /**
     * Same mapping as insertFeesItem, except that a missing deleted stores "false" and a missing
     * reminderDate stores "". The result is written over the rows matched by userId and randomno.
     * batchId is read without a guard here.
     */
    private static Boolean updateFeesItem(Map<String, AttributeValue> item) {
        Boolean a = false;
        ContentValues cValues = new ContentValues();

        if (item.get("batchId").getS() != null && !TextUtils.equals(item.get("batchId").getS(), "null") && !TextUtils.isEmpty(item.get("batchId").getS())) {
            cValues.put("batchId", item.get("batchId").getS());
        } else {
            cValues.put("batchId", "");
        }

        cValues.put("userId", item.get("userId").getS());
        cValues.put("schoolId", item.get("schoolId").getS());

        cValues.put("stUserId", item.get("stUserId").getS());


        cValues.put("randomno", item.get("randomno").getS());
        cValues.put("creationDate", item.get("creationDate").getN());
        cValues.put("lastWrittenDate", item.get("lastWrittenDate").getN());

        cValues.put("payedDate", item.get("payedDate").getN());
        cValues.put("dueDate", item.get("dueDate").getN());

        cValues.put("feeId", item.get("feeId").getS());

        cValues.put("feeAmount", item.get("feeAmount").getS());
        cValues.put("feeStatus", item.get("feeStatus").getS());
        cValues.put("paymentMode", item.get("paymentMode").getS());
        cValues.put("feeCategory", item.get("feeCategory").getS());
        cValues.put("overDue", item.get("overDue").getS());
        cValues.put("lateFees", item.get("lateFees").getS());
        cValues.put("transactionId", item.get("transactionId").getS());


        try {
            List<AttributeValue> lItem = item.get("bank").getL();
            JSONArray arr = new JSONArray();
            if (lItem.size() != 0) {
                for (int i = 0; i < lItem.size(); i++) {
                    Map<String, AttributeValue> fItem = lItem.get(i).getM();
                    JSONObject json = new JSONObject();
                    try {
                        json.put("accountNo", fItem.get("accountNo").getS());
                        json.put("bankName", fItem.get("bankName").getS());
                        json.put("date", fItem.get("date").getN());
                        json.put("transactionId", fItem.get("transactionId").getS());
                        json.put("status", fItem.get("status").getS());
                        json.put("paymentMode", fItem.get("paymentMode").getS());
                        arr.put(json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                cValues.put("bank", arr.toString());

            } else {
                cValues.put("bank", arr.toString());
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        if (item.containsKey("feeCategoryId")) {
            cValues.put("feeCategoryId", item.get("feeCategoryId").getS());
        } else {
            cValues.put("feeCategoryId", Constant.DEFAULT_FEE_CATAGORY);
        }

        if (item.containsKey("feeName")) {
            cValues.put("feeName", item.get("feeName").getS());
        } else {
            cValues.put("feeName", Constant.FEE_NAME_NOT_FOUND);
        }
        if (item.containsKey("reciptNo")) {
            cValues.put("reciptNo", item.get("reciptNo").getS());
        } else {
            cValues.put("reciptNo", "");
        }

        if (item.containsKey("deleted")) {
            cValues.put("deleted", item.get("deleted").getS());
        } else {
            cValues.put("deleted", "false");
        }
        if (item.containsKey("collectedBy")) {
            cValues.put("collectedBy", item.get("collectedBy").getS());
        } else {
            cValues.put("collectedBy", "");
        }
        if (item.containsKey("feeType")) {
            cValues.put("feeType", item.get("feeType").getS());
        } else {
            cValues.put("feeType", "COMPULSORY");
        }
        if (item.containsKey("reminderDate")) {
            cValues.put("reminderDate", item.get("reminderDate").getN());
        } else {
            cValues.put("reminderDate", "");
        }

        String query = "userId = ? AND " +
                "randomno = ?";
        a = database.update("FeesTable", cValues, query, new String[]{String.valueOf(item.get("userId").getS()), String.valueOf(item.get("randomno").getS())}) > 0;

        return a;
    }





    /**
     * Upserts news items keyed by schoolId and randomno. The query is built before the try, so an
     * item missing either key throws out of this method. A null cursor throws inside the try and
     * skips only that item.
     */
    public static Boolean NewsInsert(QueryResult dynamo) {

        Boolean isInsert = false;

        for (Map<String, AttributeValue> item : dynamo.getItems()) {


            String SELECT = "SELECT * FROM " + "News" + " " +
                    "WHERE " + "schoolId" + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(item.get("schoolId").getS())) + " " +
                    "AND " + "randomno" + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(item.get("randomno").getS()));
            Cursor cursor = null;

            try {

                // 新着が存在しているかチェックする
                cursor = DataFilter.query(SELECT);
                cursor.moveToFirst();
                int cn = cursor.getCount();
                if (cn == 0) {
                    isInsert = insertNewsItem(item);
                } else {
                    isInsert = updateNewsItem(item);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return isInsert;

    }


    /**
     * Builds a News row. Text fields that are null, "null" or empty become "", and blank dates
     * become "0". The commentUser, likeUser and fromUser lists must all be readable; if any
     * throws, isInsert turns false and no row is written. An unreadable coverFile or files just
     * stores "[]".
     */
    private static Boolean insertNewsItem(Map<String, AttributeValue> item) {
        boolean isInsert = true;
        ContentValues cValues = new ContentValues();
        try {
            if (item.get("schoolId").getS() != null && !TextUtils.equals(item.get("schoolId").getS(), "null") && !TextUtils.isEmpty(item.get("schoolId").getS())) {
                cValues.put("schoolId", item.get("schoolId").getS());
            } else
                cValues.put("schoolId", "");
            if (item.get("commentCount").getS() != null && !TextUtils.equals(item.get("commentCount").getS(), "null") && !TextUtils.isEmpty(item.get("commentCount").getS())) {
                cValues.put("commentCount", item.get("commentCount").getS());
            } else
                cValues.put("commentCount", "");
            if (item.get("publishDate").getN() != null && !TextUtils.equals(item.get("publishDate").getN(), "null") && !TextUtils.isEmpty(item.get("publishDate").getN())) {
                cValues.put("publishDate", item.get("publishDate").getN());
            } else
                cValues.put("publishDate", "0");
            if (item.get("creationDate").getN() != null && !TextUtils.equals(item.get("creationDate").getN(), "null") && !TextUtils.isEmpty(item.get("creationDate").getN())) {
                cValues.put("creationDate", item.get("creationDate").getN());
            } else
                cValues.put("creationDate", "0");
            if (item.get("description").getS() != null && !TextUtils.equals(item.get("description").getS(), "null") && !TextUtils.isEmpty(item.get("description").getS())) {
                cValues.put("description", item.get("description").getS());
            } else
                cValues.put("description", "");
            if (item.get("likeCount").getS() != null && !TextUtils.equals(item.get("likeCount").getS(), "null") && !TextUtils.isEmpty(item.get("likeCount").getS())) {
                cValues.put("likeCount", item.get("likeCount").getS());
            } else
                cValues.put("likeCount", "");
            if (item.get("newsId").getS() != null && !TextUtils.equals(item.get("newsId").getS(), "null") && !TextUtils.isEmpty(item.get("newsId").getS())) {
                cValues.put("newsId", item.get("newsId").getS());
            } else
                cValues.put("newsId", "");
            if (item.get("title").getS() != null && !TextUtils.equals(item.get("title").getS(), "null") && !TextUtils.isEmpty(item.get("title").getS())) {
                cValues.put("title", item.get("title").getS());
            } else
                cValues.put("title", "");
            if (item.get("publish").getS() != null && !TextUtils.equals(item.get("publish").getS(), "null") && !TextUtils.isEmpty(item.get("publish").getS())) {
                cValues.put("publish", item.get("publish").getS());
            } else
                cValues.put("publish", "");
            try {
                if (item.get("deleted").getS() != null && !TextUtils.equals(item.get("deleted").getS(), "null") && !TextUtils.isEmpty(item.get("deleted").getS())) {
                    cValues.put("deleted", item.get("deleted").getS());
                } else
                    cValues.put("deleted", "");
            } catch (Exception e) {
                cValues.put("deleted", "");
            }
            cValues.put("lastWrittenDate", item.get("lastWrittenDate").getN());
            cValues.put("randomno", item.get("randomno").getS());
            try {
                // commentUser

                List<AttributeValue> commentUser = item.get("commentUser").getL();
                JSONArray licensesArray = new JSONArray();

                if (commentUser.size() != 0) {

                    for (int i = 0; i < commentUser.size(); i++) {
                        Map<String, AttributeValue> commentUser1 = commentUser.get(i).getM();

                        final JSONObject licensesObject = new JSONObject();

                        try {
                            // Each entry needs createdDate, description, id, name and picture. A
                            // missing one throws a NullPointerException, which the JSONException
                            // handler does not catch, so it reaches the outer handler and blocks
                            // the insert.
                            licensesObject.put("createdDate", commentUser1.get("createdDate").getN());
                            licensesObject.put("description", commentUser1.get("description").getS());
                            licensesObject.put("id", commentUser1.get("id").getN());
                            licensesObject.put("name", commentUser1.get("name").getS());
                            licensesObject.put("picture", commentUser1.get("picture").getS());

                            licensesArray.put(licensesObject);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    cValues.put("commentUser", licensesArray.toString());
                } else {
                    cValues.put("commentUser", licensesArray.toString());
                }

            } catch (Exception e) {
                isInsert = false;
                e.printStackTrace();
            }
            try {
                // likeUser
                List<AttributeValue> likeUser = item.get("likeUser").getL();
                JSONArray licensesArray = new JSONArray();

                if (likeUser.size() != 0) {

                    for (int i = 0; i < likeUser.size(); i++) {
                        Map<String, AttributeValue> likeUser1 = likeUser.get(i).getM();

                        final JSONObject licensesObject = new JSONObject();

                        try {

                            licensesObject.put("id", likeUser1.get("id").getN());
                            licensesObject.put("name", likeUser1.get("name").getS());
                            licensesObject.put("picture", likeUser1.get("picture").getS());
                            licensesObject.put("createdDate", likeUser1.get("createdDate").getN());
                            licensesArray.put(licensesObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    cValues.put("likeUser", licensesArray.toString());
                } else {
                    cValues.put("likeUser", licensesArray.toString());
                }

            } catch (Exception e) {
                e.printStackTrace();
                isInsert = false;

            }
            try {
                // fromUser
                List<AttributeValue> fromUser = item.get("fromUser").getL();
                JSONArray licensesArray = new JSONArray();

                if (fromUser.size() != 0) {

                    for (int i = 0; i < fromUser.size(); i++) {
                        Map<String, AttributeValue> fromUser1 = fromUser.get(i).getM();

                        final JSONObject licensesObject = new JSONObject();

                        try {

                            licensesObject.put("id", fromUser1.get("id").getN());
                            licensesObject.put("name", fromUser1.get("name").getS());
                            licensesObject.put("picture", fromUser1.get("picture").getS());
                            licensesArray.put(licensesObject);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    cValues.put("fromUser", licensesArray.toString());
                } else {
                    cValues.put("fromUser", licensesArray.toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
                isInsert = false;
            }
            try {
                // coverFile
                List<AttributeValue> coverFile = item.get("coverFile").getL();

                JSONArray licensesArray = new JSONArray();

                if (coverFile.size() != 0) {

                    for (int i = 0; i < coverFile.size(); i++) {
                        Map<String, AttributeValue> coverFile1 = coverFile.get(i).getM();

                        final JSONObject licensesObject = new JSONObject();

                        try {

                            // coverFile entries carry id, name, fileType, path and size but no
                            // sName, unlike the files entries below.
                            licensesObject.put("id", coverFile1.get("id").getN());
                            licensesObject.put("name", coverFile1.get("name").getS());
                            licensesObject.put("fileType", coverFile1.get("fileType").getS());
                            licensesObject.put("path", coverFile1.get("path").getS());
                            licensesObject.put("size", coverFile1.get("size").getN());

                            licensesArray.put(licensesObject);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    cValues.put("coverFile", licensesArray.toString());
                } else {
                    cValues.put("coverFile", licensesArray.toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
                cValues.put("coverFile", "[]");
            }

            try {
                // files
                List<AttributeValue> files = item.get("files").getL();
                JSONArray licensesArray = new JSONArray();

                if (files.size() != 0) {

                    for (int i = 0; i < files.size(); i++) {
                        Map<String, AttributeValue> files1 = files.get(i).getM();

                        final JSONObject licensesObject = new JSONObject();

                        try {

                            licensesObject.put("id", files1.get("id").getN());
                            licensesObject.put("name", files1.get("name").getS());
                            licensesObject.put("sName", files1.get("sName").getS());
                            licensesObject.put("fileType", files1.get("fileType").getS());
                            licensesObject.put("path", files1.get("path").getS());
                            licensesObject.put("size", files1.get("size").getN());

                            licensesArray.put(licensesObject);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    cValues.put("files", licensesArray.toString());
                } else {
                    cValues.put("files", licensesArray.toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
                cValues.put("files", "[]");
            }


            // Insert only when the user lists could all be read.
            if (isInsert) {
                if (database.insert("News", null, cValues) > 0) {
                    isInsert = true;
                } else {
                    isInsert = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            isInsert = false;
        }

        return isInsert;
    }

    /**
     * Rewrites an existing row matched by schoolId and randomno, using the same defaults as the
     * insert. Here an unreadable list only leaves that column as stored, and the update still
     * runs. Attributes read outside a try, such as schoolId, throw to NewsInsert.
     */
    private static Boolean updateNewsItem(Map<String, AttributeValue> item) {
        ContentValues cValues = new ContentValues();

        if (item.get("schoolId").getS() != null && !TextUtils.equals(item.get("schoolId").getS(), "null") && !TextUtils.isEmpty(item.get("schoolId").getS())) {
            cValues.put("schoolId", item.get("schoolId").getS());
        } else
            cValues.put("schoolId", "");

        if (item.get("commentCount").getS() != null && !TextUtils.equals(item.get("commentCount").getS(), "null") && !TextUtils.isEmpty(item.get("commentCount").getS())) {
            cValues.put("commentCount", item.get("commentCount").getS());
        } else
            cValues.put("commentCount", "");

        if (item.get("creationDate").getN() != null && !TextUtils.equals(item.get("creationDate").getN(), "null") && !TextUtils.isEmpty(item.get("creationDate").getN())) {
            cValues.put("creationDate", item.get("creationDate").getN());
        } else
            cValues.put("creationDate", "0");

        if (item.get("publishDate").getN() != null && !TextUtils.equals(item.get("publishDate").getN(), "null") && !TextUtils.isEmpty(item.get("publishDate").getN())) {
            cValues.put("publishDate", item.get("publishDate").getN());
        } else
            cValues.put("publishDate", "0");

        if (item.get("description").getS() != null && !TextUtils.equals(item.get("description").getS(), "null") && !TextUtils.isEmpty(item.get("description").getS())) {
            cValues.put("description", item.get("description").getS());
        } else {
            cValues.put("description", "");
        }
        try {
            if (item.get("deleted").getS() != null && !TextUtils.equals(item.get("deleted").getS(), "null") && !TextUtils.isEmpty(item.get("deleted").getS())) {
                cValues.put("deleted", item.get("deleted").getS());
            } else
                cValues.put("deleted", "");
        } catch (Exception e) {
            cValues.put("deleted", "");
        }
        if (item.get("likeCount").getS() != null && !TextUtils.equals(item.get("likeCount").getS(), "null") && !TextUtils.isEmpty(item.get("likeCount").getS())) {
            cValues.put("likeCount", item.get("likeCount").getS());
        } else
            cValues.put("likeCount", "");
        if (item.get("newsId").getS() != null && !TextUtils.equals(item.get("newsId").getS(), "null") && !TextUtils.isEmpty(item.get("newsId").getS())) {
            cValues.put("newsId", item.get("newsId").getS());
        } else
            cValues.put("newsId", "");
        if (item.get("title").getS() != null && !TextUtils.equals(item.get("title").getS(), "null") && !TextUtils.isEmpty(item.get("title").getS())) {
            cValues.put("title", item.get("title").getS());
        } else
            cValues.put("title", "");
        cValues.put("lastWrittenDate", item.get("lastWrittenDate").getN());
        cValues.put("randomno", item.get("randomno").getS());
        if (item.get("publish").getS() != null && !TextUtils.equals(item.get("publish").getS(), "null") && !TextUtils.isEmpty(item.get("publish").getS())) {
            cValues.put("publish", item.get("publish").getS());
        } else
            cValues.put("publish", "");

        try {
            // commentUser

            List<AttributeValue> commentUser = item.get("commentUser").getL();
            JSONArray licensesArray = new JSONArray();

            if (commentUser.size() != 0) {

                for (int i = 0; i < commentUser.size(); i++) {
                    Map<String, AttributeValue> commentUser1 = commentUser.get(i).getM();

                    final JSONObject licensesObject = new JSONObject();

                    try {
                        licensesObject.put("createdDate", commentUser1.get("createdDate").getN());
                        licensesObject.put("description", commentUser1.get("description").getS());
                        licensesObject.put("id", commentUser1.get("id").getN());
                        licensesObject.put("name", commentUser1.get("name").getS());
                        licensesObject.put("picture", commentUser1.get("picture").getS());

                        licensesArray.put(licensesObject);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                cValues.put("commentUser", licensesArray.toString());
            } else {
                cValues.put("commentUser", licensesArray.toString());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // likeUser
            List<AttributeValue> likeUser = item.get("likeUser").getL();
            JSONArray licensesArray = new JSONArray();

            if (likeUser.size() != 0) {

                for (int i = 0; i < likeUser.size(); i++) {
                    Map<String, AttributeValue> likeUser1 = likeUser.get(i).getM();

                    final JSONObject licensesObject = new JSONObject();

                    try {

                        licensesObject.put("id", likeUser1.get("id").getN());
                        licensesObject.put("name", likeUser1.get("name").getS());
                        licensesObject.put("picture", likeUser1.get("picture").getS());
                        licensesObject.put("createdDate", likeUser1.get("createdDate").getN());
                        licensesArray.put(licensesObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                cValues.put("likeUser", licensesArray.toString());
            } else {
                cValues.put("likeUser", licensesArray.toString());
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
        try {
            // fromUser
            List<AttributeValue> fromUser = item.get("fromUser").getL();
            JSONArray licensesArray = new JSONArray();

            if (fromUser.size() != 0) {

                for (int i = 0; i < fromUser.size(); i++) {
                    Map<String, AttributeValue> fromUser1 = fromUser.get(i).getM();

                    final JSONObject licensesObject = new JSONObject();

                    try {

                        licensesObject.put("id", fromUser1.get("id").getN());
                        licensesObject.put("name", fromUser1.get("name").getS());
                        licensesObject.put("picture", fromUser1.get("picture").getS());
                        licensesArray.put(licensesObject);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                cValues.put("fromUser", licensesArray.toString());
            } else {
                cValues.put("fromUser", licensesArray.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // coverFile
            List<AttributeValue> coverFile = item.get("coverFile").getL();

            JSONArray licensesArray = new JSONArray();

            if (coverFile.size() != 0) {

                for (int i = 0; i < coverFile.size(); i++) {
                    Map<String, AttributeValue> coverFile1 = coverFile.get(i).getM();

                    final JSONObject licensesObject = new JSONObject();

                    try {

                        licensesObject.put("id", coverFile1.get("id").getN());
                        licensesObject.put("name", coverFile1.get("name").getS());
                        licensesObject.put("fileType", coverFile1.get("fileType").getS());
                        licensesObject.put("path", coverFile1.get("path").getS());
                        licensesObject.put("size", coverFile1.get("size").getN());

                        licensesArray.put(licensesObject);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                cValues.put("coverFile", licensesArray.toString());
            } else {
                cValues.put("coverFile", licensesArray.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        try {
            // files
            List<AttributeValue> files = item.get("files").getL();
            JSONArray licensesArray = new JSONArray();

            if (files.size() != 0) {

                for (int i = 0; i < files.size(); i++) {
                    Map<String, AttributeValue> files1 = files.get(i).getM();

                    final JSONObject licensesObject = new JSONObject();

                    try {

                        licensesObject.put("id", files1.get("id").getN());
                        licensesObject.put("name", files1.get("name").getS());
                        licensesObject.put("sName", files1.get("sName").getS());
                        licensesObject.put("fileType", files1.get("fileType").getS());
                        licensesObject.put("path", files1.get("path").getS());
                        licensesObject.put("size", files1.get("size").getN());

                        licensesArray.put(licensesObject);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                cValues.put("files", licensesArray.toString());
            } else {
                cValues.put("files", licensesArray.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String UPDATE = "schoolId" + " = ?"
                + " AND "
                + "randomno" + " = ?";
        String[] updateArgs = new String[]{String.valueOf(item.get("schoolId").getS()),
                String.valueOf(item.get("randomno").getS())};

        int len = database.update("News", cValues, UPDATE, updateArgs);

        if (len > 0) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Upserts per-batch settings keyed by batchId, schoolId and randomno. The query is built
     * before the try, so an item missing one of these throws out of the method.
     */
    public static Boolean BatchSettingsInsert(QueryResult dynamo) {

        Boolean isInsert = false;
        for (Map<String, AttributeValue> item : dynamo.getItems()) {
            final String SELECT = "SELECT * FROM " + "BatchSettings" + " "
                    + "WHERE " + "batchId" + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(item.get("batchId").getS()))
                    + " " + "AND " + "schoolId" + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(item.get("schoolId").getS()))
                    + " " + "AND " + "randomno" + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(item.get("randomno").getS()));

            Cursor cursor = null;
            try {
                // Check whether the row already exists
                cursor = DataFilter.query(SELECT);
                if (cursor != null) {
                    cursor.moveToFirst();
                    int cn = cursor.getCount();
                    if (cn == 0) {
                        isInsert = insertBatchSettingsItem(item);
                    } else {
                        isInsert = updateBatchSettingsItem(item);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

        }

        return isInsert;
    }




    /**
     * Renames some attributes on the way in: start becomes startDate, end becomes endDate, and
     * createdDate becomes creationDate. magicCardService defaults to "false", and a blank start or
     * end to 0.
     */
    private static Boolean insertBatchSettingsItem(Map<String, AttributeValue> item) {
        ContentValues cValues = new ContentValues();
        Boolean success = false;

        try {

            if(item.containsKey("magicCardService")) {

                if((item.get("magicCardService").getS() != null) && !TextUtils.equals(item.get("magicCardService").getS(), "null") && !TextUtils.isEmpty(item.get("magicCardService").getS())){
                    cValues.put("magicCardService", item.get("magicCardService").getS());
                } else {
                    cValues.put("magicCardService", "false");
                }

            } else {
                cValues.put("magicCardService", "false");
            }

            if((item.get("batchId").getS() != null) && !TextUtils.equals(item.get("batchId").getS(), "null") && !TextUtils.isEmpty(item.get("batchId").getS())){
                cValues.put("batchId", item.get("batchId").getS());
            } else {
                cValues.put("batchId", "");
            }

            if((item.get("schoolId").getS() != null) && !TextUtils.equals(item.get("schoolId").getS(), "null") && !TextUtils.isEmpty(item.get("schoolId").getS())){
                cValues.put("schoolId", item.get("schoolId").getS());
            } else {
                cValues.put("schoolId", "");
            }

            if((item.get("randomno").getS() != null) && !TextUtils.equals(item.get("randomno").getS(), "null") && !TextUtils.isEmpty(item.get("randomno").getS())){
                cValues.put("randomno", item.get("randomno").getS());
            } else {
                cValues.put("randomno", "");
            }

            if((item.get("start").getS() != null) && !TextUtils.equals(item.get("start").getS(), "null") && !TextUtils.isEmpty(item.get("start").getS())){
                cValues.put("startDate", item.get("start").getS());
            } else {
                cValues.put("startDate", 0);
            }

            if((item.get("end").getS() != null) && !TextUtils.equals(item.get("end").getS(), "null") && !TextUtils.isEmpty(item.get("end").getS())){
                cValues.put("endDate", item.get("end").getS());
            } else {
                cValues.put("endDate", 0);
            }

            cValues.put("creationDate", item.get("createdDate").getN());

            cValues.put("lastWrittenDate", item.get("lastWrittenDate").getN());

            // Each holiday stores endDate, notes, startDate, status and title. An entry missing a
            // field ends in the catch below, and then no holidays value is put.
            try {

                java.util.List<AttributeValue> data = item.get("holidays").getL();
                JSONArray arr = new JSONArray();

                if (data.size() != 0) {

                    for (int i = 0; i < data.size(); i++) {

                        Map<String, AttributeValue> holiday = data.get(i).getM();
                        JSONObject json = new JSONObject();
                        try {

                            json.put("endDate", holiday.get("endDate").getN());
                            json.put("notes", holiday.get("notes").getS());
                            json.put("startDate", holiday.get("startDate").getN());
                            json.put("status", holiday.get("status").getS());
                            json.put("title", holiday.get("title").getS());
                            arr.put(json);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }

                    cValues.put("holidays", arr.toString());

                } else {

                    cValues.put("holidays", arr.toString());

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {

                // Stored as one JSON object of seven booleans, for example {"Friday":false,...}.
                // An empty map stores "{}". A map missing any day throws and leaves weekHoliday
                // unset.
                Map<String, AttributeValue> data = item.get("weekHoliday").getM();
                JSONArray arr = new JSONArray();
                JSONObject json = new JSONObject();

                if (data.size() != 0) {

                    json.put("Friday", data.get("Friday").getBOOL());
                    json.put("Monday", data.get("Monday").getBOOL());
                    json.put("Saturday", data.get("Saturday").getBOOL());
                    json.put("Sunday", data.get("Sunday").getBOOL());
                    json.put("Thursday", data.get("Thursday").getBOOL());
                    json.put("Tuesday", data.get("Tuesday").getBOOL());
                    json.put("Wednesday", data.get("Wednesday").getBOOL());

                    arr.put(json);
                    cValues.put("weekHoliday", json.toString());

                } else {

                    cValues.put("weekHoliday", json.toString());

                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            success = database.insert("BatchSettings", null, cValues) > 0;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return success;
    }

    /**
     * Same mapping as insertBatchSettingsItem, written over the row found by the same three keys.
     */
    private static Boolean updateBatchSettingsItem(Map<String, AttributeValue> item) {

        Boolean success = false;
        ContentValues cValues = new ContentValues();

        try {

            if(item.containsKey("magicCardService")) {

                if((item.get("magicCardService").getS() != null) && !TextUtils.equals(item.get("magicCardService").getS(), "null") && !TextUtils.isEmpty(item.get("magicCardService").getS())){
                    cValues.put("magicCardService", item.get("magicCardService").getS());
                } else {
                    cValues.put("magicCardService", "false");
                }

            } else {
                cValues.put("magicCardService", "false");
            }

            if((item.get("batchId").getS() != null) && !TextUtils.equals(item.get("batchId").getS(), "null") && !TextUtils.isEmpty(item.get("batchId").getS())){
                cValues.put("batchId", item.get("batchId").getS());
            } else {
                cValues.put("batchId", "");
            }

            if((item.get("schoolId").getS() != null) && !TextUtils.equals(item.get("schoolId").getS(), "null") && !TextUtils.isEmpty(item.get("schoolId").getS())){
                cValues.put("schoolId", item.get("schoolId").getS());
            } else {
                cValues.put("schoolId", "");
            }

            if((item.get("randomno").getS() != null) && !TextUtils.equals(item.get("randomno").getS(), "null") && !TextUtils.isEmpty(item.get("randomno").getS())){
                cValues.put("randomno", item.get("randomno").getS());
            } else {
                cValues.put("randomno", "");
            }

            if((item.get("start").getS() != null) && !TextUtils.equals(item.get("start").getS(), "null") && !TextUtils.isEmpty(item.get("start").getS())){
                cValues.put("startDate", item.get("start").getS());
            } else {
                cValues.put("startDate", 0);
            }

            if((item.get("end").getS() != null) && !TextUtils.equals(item.get("end").getS(), "null") && !TextUtils.isEmpty(item.get("end").getS())){
                cValues.put("endDate", item.get("end").getS());
            } else {
                cValues.put("endDate", 0);
            }

            cValues.put("creationDate", item.get("createdDate").getN());

            cValues.put("lastWrittenDate", item.get("lastWrittenDate").getN());

            try {

                java.util.List<AttributeValue> data = item.get("holidays").getL();
                JSONArray arr = new JSONArray();

                if (data.size() != 0) {

                    for (int i = 0; i < data.size(); i++) {

                        Map<String, AttributeValue> holiday = data.get(i).getM();
                        JSONObject json = new JSONObject();
                        try {

                            json.put("endDate", holiday.get("endDate").getN());
                            json.put("notes", holiday.get("notes").getS());
                            json.put("startDate", holiday.get("startDate").getN());
                            json.put("status", holiday.get("status").getS());
                            json.put("title", holiday.get("title").getS());
                            arr.put(json);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }

                    cValues.put("holidays", arr.toString());

                } else {

                    cValues.put("holidays", arr.toString());

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {

                Map<String, AttributeValue> data = item.get("weekHoliday").getM();
                JSONArray arr = new JSONArray();
                JSONObject json = new JSONObject();

                if (data.size() != 0) {

                    json.put("Friday", data.get("Friday").getBOOL());
                    json.put("Monday", data.get("Monday").getBOOL());
                    json.put("Saturday", data.get("Saturday").getBOOL());
                    json.put("Sunday", data.get("Sunday").getBOOL());
                    json.put("Thursday", data.get("Thursday").getBOOL());
                    json.put("Tuesday", data.get("Tuesday").getBOOL());
                    json.put("Wednesday", data.get("Wednesday").getBOOL());

                    arr.put(json);
                    cValues.put("weekHoliday", json.toString());

                } else {

                    cValues.put("weekHoliday", json.toString());

                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Values are bound as arguments; a missing value is matched as the text "null"
            String whereClause = "batchId = ? AND schoolId = ? AND randomno = ?";
            String[] whereArgs = new String[] {
                    String.valueOf(item.get("batchId").getS()),
                    String.valueOf(item.get("schoolId").getS()),
                    String.valueOf(item.get("randomno").getS())
            };

            success = database.update("BatchSettings", cValues, whereClause, whereArgs) > 0;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return success;
    }

    /**
     * Upserts school settings keyed by schoolId and randomno. The query is built before the try,
     * so an item missing either key throws out of the method.
     */
    public static Boolean SchoolSettingsInsert(QueryResult dynamo) {

        String query;
        Boolean success = false;

        for (Map<String, AttributeValue> item : dynamo.getItems()) {

            Cursor cursor = null;

            query = "SELECT * FROM SchoolSettings WHERE schoolId = " + DatabaseUtils.sqlEscapeString(String.valueOf(item.get("schoolId").getS())) + " AND randomno = " + DatabaseUtils.sqlEscapeString(String.valueOf(item.get("randomno").getS()));


            try {

                cursor = DataFilter.query(query);

                if (cursor != null) {

                    cursor.moveToFirst();

                    if (cursor.getCount() == 0) {

                        success = insertSchoolSettingsItem(item);

                    } else {

                        success = updateSchoolSettingsItem(item);

                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

        }

        return success;
    }

    /**
     * Adds schoolPicture and periodAttendance to the batch-settings mapping, with blank values
     * stored as "".
     */
    private static Boolean insertSchoolSettingsItem(Map<String, AttributeValue> item) {


        ContentValues cValues = new ContentValues();
        Boolean success = false;

        try {

            if(item.containsKey("magicCardService")) {

                if((item.get("magicCardService").getS() != null) && !TextUtils.equals(item.get("magicCardService").getS(), "null") && !TextUtils.isEmpty(item.get("magicCardService").getS())){
                    cValues.put("magicCardService", item.get("magicCardService").getS());
                } else {
                    cValues.put("magicCardService", "false");
                }

            } else {
                cValues.put("magicCardService", "false");
            }

            if((item.get("schoolId").getS() != null) && !TextUtils.equals(item.get("schoolId").getS(), "null") && !TextUtils.isEmpty(item.get("schoolId").getS())){
                cValues.put("schoolId", item.get("schoolId").getS());
            } else {
                cValues.put("schoolId", "");
            }

            if((item.get("randomno").getS() != null) && !TextUtils.equals(item.get("randomno").getS(), "null") && !TextUtils.isEmpty(item.get("randomno").getS())){
                cValues.put("randomno", item.get("randomno").getS());
            } else {
                cValues.put("randomno", "");
            }

            if((item.get("schoolPicture").getS() != null) && !TextUtils.equals(item.get("schoolPicture").getS(), "null") && !TextUtils.isEmpty(item.get("schoolPicture").getS())){
                cValues.put("schoolPicture", item.get("schoolPicture").getS());
            } else {
                cValues.put("schoolPicture", "");
            }

            if((item.get("periodAttendance").getS() != null) && !TextUtils.equals(item.get("periodAttendance").getS(), "null") && !TextUtils.isEmpty(item.get("periodAttendance").getS())){
                cValues.put("periodAttendance", item.get("periodAttendance").getS());
            } else {
                cValues.put("periodAttendance", "");
            }

            if((item.get("start").getS() != null) && !TextUtils.equals(item.get("start").getS(), "null") && !TextUtils.isEmpty(item.get("start").getS())){
                cValues.put("startDate", item.get("start").getS());
            } else {
                cValues.put("startDate", 0);
            }

            if((item.get("end").getS() != null) && !TextUtils.equals(item.get("end").getS(), "null") && !TextUtils.isEmpty(item.get("end").getS())){
                cValues.put("endDate", item.get("end").getS());
            } else {
                cValues.put("endDate", 0);
            }

            // onlinePayment is stored only when the item has that key; a blank value gives
            // "false", and an absent key puts nothing.
            if(item.containsKey("onlinePayment")) {

                if((item.get("onlinePayment").getS() != null) && !TextUtils.equals(item.get("onlinePayment").getS(), "null") && !TextUtils.isEmpty(item.get("onlinePayment").getS())){
                    cValues.put("onlinePayment", item.get("onlinePayment").getS());
                } else {
                    cValues.put("onlinePayment", "false");
                }

            } else {
                item.containsKey("onlinePayment");
            }

            if(item.containsKey("onlinePayment")) {

                if((item.get("onlinePayment").getS() != null) && !TextUtils.equals(item.get("onlinePayment").getS(), "null") && !TextUtils.isEmpty(item.get("onlinePayment").getS())){
                    cValues.put("onlinePayment", item.get("onlinePayment").getS());
                } else {
                    cValues.put("onlinePayment", "false");
                }

            } else {
                item.containsKey("onlinePayment");
            }

            cValues.put("creationDate", item.get("createdDate").getN());

            cValues.put("lastWrittenDate", item.get("lastWrittenDate").getN());

            try {

                java.util.List<AttributeValue> data = item.get("holidays").getL();
                JSONArray arr = new JSONArray();

                if (data.size() != 0) {

                    for (int i = 0; i < data.size(); i++) {

                        Map<String, AttributeValue> holiday = data.get(i).getM();
                        JSONObject json = new JSONObject();
                        try {

                            json.put("endDate", holiday.get("endDate").getN());
                            json.put("notes", holiday.get("notes").getS());
                            json.put("startDate", holiday.get("startDate").getN());
                            json.put("status", holiday.get("status").getS());
                            json.put("title", holiday.get("title").getS());
                            arr.put(json);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }

                    cValues.put("holidays", arr.toString());

                } else {

                    cValues.put("holidays", arr.toString());

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {

                Map<String, AttributeValue> data = item.get("weekHoliday").getM();
                JSONArray arr = new JSONArray();
                JSONObject json = new JSONObject();

                if (data.size() != 0) {

                    json.put("Friday", data.get("Friday").getBOOL());
                    json.put("Monday", data.get("Monday").getBOOL());
                    json.put("Saturday", data.get("Saturday").getBOOL());
                    json.put("Sunday", data.get("Sunday").getBOOL());
                    json.put("Thursday", data.get("Thursday").getBOOL());
                    json.put("Tuesday", data.get("Tuesday").getBOOL());
                    json.put("Wednesday", data.get("Wednesday").getBOOL());

                    arr.put(json);
                    cValues.put("weekHoliday", json.toString());

                } else {

                    cValues.put("weekHoliday", json.toString());

                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            success = database.insert("SchoolSettings", null, cValues) > 0;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return success;
    }

    /**
     * Same mapping as insertSchoolSettingsItem, but onlinePayment is not among these columns, so
     * an update keeps its stored value.
     */
    private static Boolean updateSchoolSettingsItem(Map<String, AttributeValue> item) {

        Boolean success = false;
        ContentValues cValues = new ContentValues();

        try {

            if(item.containsKey("magicCardService")) {

                if((item.get("magicCardService").getS() != null) && !TextUtils.equals(item.get("magicCardService").getS(), "null") && !TextUtils.isEmpty(item.get("magicCardService").getS())){
                    cValues.put("magicCardService", item.get("magicCardService").getS());
                } else {
                    cValues.put("magicCardService", "false");
                }

            } else {
                cValues.put("magicCardService", "false");
            }


            if((item.get("schoolId").getS() != null) && !TextUtils.equals(item.get("schoolId").getS(), "null") && !TextUtils.isEmpty(item.get("schoolId").getS())){
                cValues.put("schoolId", item.get("schoolId").getS());
            } else {
                cValues.put("schoolId", "");
            }

            if((item.get("randomno").getS() != null) && !TextUtils.equals(item.get("randomno").getS(), "null") && !TextUtils.isEmpty(item.get("randomno").getS())){
                cValues.put("randomno", item.get("randomno").getS());
            } else {
                cValues.put("randomno", "");
            }

            if((item.get("schoolPicture").getS() != null) && !TextUtils.equals(item.get("schoolPicture").getS(), "null") && !TextUtils.isEmpty(item.get("schoolPicture").getS())){
                cValues.put("schoolPicture", item.get("schoolPicture").getS());
            } else {
                cValues.put("schoolPicture", "");
            }

            if((item.get("periodAttendance").getS() != null) && !TextUtils.equals(item.get("periodAttendance").getS(), "null") && !TextUtils.isEmpty(item.get("periodAttendance").getS())){
                cValues.put("periodAttendance", item.get("periodAttendance").getS());
            } else {
                cValues.put("periodAttendance", "");
            }

            if((item.get("start").getS() != null) && !TextUtils.equals(item.get("start").getS(), "null") && !TextUtils.isEmpty(item.get("start").getS())){
                cValues.put("startDate", item.get("start").getS());
            } else {
                cValues.put("startDate", 0);
            }

            if((item.get("end").getS() != null) && !TextUtils.equals(item.get("end").getS(), "null") && !TextUtils.isEmpty(item.get("end").getS())){
                cValues.put("endDate", item.get("end").getS());
            } else {
                cValues.put("endDate", 0);
            }

            cValues.put("creationDate", item.get("createdDate").getN());

            cValues.put("lastWrittenDate", item.get("lastWrittenDate").getN());


            try {

                java.util.List<AttributeValue> data = item.get("holidays").getL();
                JSONArray arr = new JSONArray();

                if (data.size() != 0) {

                    for (int i = 0; i < data.size(); i++) {

                        Map<String, AttributeValue> holiday = data.get(i).getM();
                        JSONObject json = new JSONObject();
                        try {

                            json.put("endDate", holiday.get("endDate").getN());
                            json.put("notes", holiday.get("notes").getS());
                            json.put("startDate", holiday.get("startDate").getN());
                            json.put("status", holiday.get("status").getS());
                            json.put("title", holiday.get("title").getS());
                            arr.put(json);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }

                    cValues.put("holidays", arr.toString());

                } else {

                    cValues.put("holidays", arr.toString());

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {

                Map<String, AttributeValue> data = item.get("weekHoliday").getM();
                JSONArray arr = new JSONArray();
                JSONObject json = new JSONObject();

                if (data.size() != 0) {

                    json.put("Friday", data.get("Friday").getBOOL());
                    json.put("Monday", data.get("Monday").getBOOL());
                    json.put("Saturday", data.get("Saturday").getBOOL());
                    json.put("Sunday", data.get("Sunday").getBOOL());
                    json.put("Thursday", data.get("Thursday").getBOOL());
                    json.put("Tuesday", data.get("Tuesday").getBOOL());
                    json.put("Wednesday", data.get("Wednesday").getBOOL());

                    arr.put(json);
                    cValues.put("weekHoliday", json.toString());

                } else {

                    cValues.put("weekHoliday", json.toString());

                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Values are bound as arguments; a missing value is matched as the text "null"
            String whereClause = "schoolId = ? AND randomno = ?";
            String[] whereArgs = new String[] {
                    String.valueOf(item.get("schoolId").getS()),
                    String.valueOf(item.get("randomno").getS())
            };

            success = database.update("SchoolSettings", cValues, whereClause, whereArgs) > 0;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return success;
    }



	/**
	 * Returns true when no note with this randomno and notificationId exists, that is, when the
	 * note is new. Returns false when it exists or the query fails.
	 */
	public static boolean checkNote(String rNo, String nId) {
		Cursor mCursor = null;
		boolean isNote = false;
		try {
			String query = "SELECT * FROM Notification WHERE randomno = "
					+ quote(rNo) + " AND notificationId = " + quote(nId);

			mCursor = DataFilter.query(query);

			if (mCursor != null) {
				mCursor.moveToFirst();
				int count = mCursor.getCount();

				if (count == 0) {
					isNote = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return isNote;
	}

	/**
	 * Updates one column of a note chosen by value. "status" clears the status flag of the note
	 * given by notificationId and randomNo. "seen", "replyStatus" and "starred" copy that field
	 * from note and locate the row by note's own ids, ignoring the two id arguments. An empty
	 * value returns false without touching the database.
	 */
	public static boolean updateData(NoteModel note, String value,
			String notificationId, String randomNo) {
		long isUpdate = 0;
		if (value.equals("") || value.equals(null)) {
			return false;
		}
		ContentValues cValues = new ContentValues();
		cValues.clear();
		String where = "";
		String[] whereArgs = null;
		switch (value) {
		case "status":
			try {
				cValues.put("status", "false");
			} catch (Exception e) {
				e.printStackTrace();
			}
			where = "notificationId = ? AND randomno = ?";
			whereArgs = new String[] { String.valueOf(notificationId),
					String.valueOf(randomNo) };
			break;

		case "seen":
			try {
				cValues.put("seen",
						String.valueOf(note.getSeen()));
			} catch (Exception e) {
				e.printStackTrace();
			}
			where = "notificationId = ? AND randomno = ?";
			whereArgs = new String[] {
					String.valueOf(note.getNotificationId()),
					String.valueOf(note.getRandomno()) };
			break;

		case "replyStatus":
			try {
				cValues.put("replyStatus",
						String.valueOf(note.getReplyStatus()));
			} catch (Exception e) {
				e.printStackTrace();
			}
			where = "notificationId = ? AND randomno = ?";
			whereArgs = new String[] {
					String.valueOf(note.getNotificationId()),
					String.valueOf(note.getRandomno()) };
			break;

		case "starred":
			try {
				cValues.put("starred",
						String.valueOf(note.getStarred()));
			} catch (Exception e) {
				e.printStackTrace();
			}
			where = "notificationId = ? AND randomno = ?";
			whereArgs = new String[] {
					String.valueOf(note.getNotificationId()),
					String.valueOf(note.getRandomno()) };
			break;

		default:
			// Any other value is stored as the note's description
			try {
				cValues.put("description", value);
			} catch (Exception e) {
				e.printStackTrace();
			}
			where = "notificationId = ? AND randomno = ?";
			whereArgs = new String[] {
					String.valueOf(note.getNotificationId()),
					String.valueOf(note.getRandomno()) };
			break;
		}
		// Returns true when at least one row matched. Calling with a note whose ids match nothing
		// returns false.
		isUpdate = database.update("Notification",
				cValues, where, whereArgs);
		return isUpdate > 0;
	}

	/**
	 * Returns the newest inbox note for the user id and type, ordered by lastWrittenDate.
	 * "Anonymous" skips the schoolId filter. Returns null when nothing matches or the query fails.
	 */
	public static NoteModel getLatestNote(String defaultUser, String id,
			String schoolId) {
		Cursor cursor = null;
		try {
			String query = "";
			if (defaultUser.equals("Anonymous")) {
				query = "SELECT * FROM Notification WHERE "
						+ "toUserId = " + quote(id)
						+ " AND type = "
						+ quote(defaultUser) + "  AND "
						+ "inbox = 'true' "
						+ "ORDER BY lastWrittenDate"
						+ " DESC LIMIT 1 ";
			} else {
				query = "SELECT * FROM Notification WHERE "
						+ "toUserId = " + quote(id)
						+ " AND schoolId = "
						+ quote(schoolId) + " AND type"
						+ " = " + quote(defaultUser) + "  AND "
						+ "inbox = 'true' "
						+ "ORDER BY lastWrittenDate"
						+ " DESC LIMIT 1 ";
			}

			cursor = DataFilter.query(query);

			if (cursor == null) {
				return null;
			}

			int count = cursor.getCount();

			if (count > 0) {
				return DataFilter.getNoteModel(cursor);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * Looks a note up by notificationId and randomno through the database field, using quoted
	 * literals. Returns null when absent.
	 */
	public static NoteModel getSingleNote(String nId, String rNo) {
		Cursor cursor = null;
		NoteModel note = null;
		try {
			String query = "SELECT * FROM Notification WHERE "
					+ "notificationId = " + quote(nId)
					+ " AND randomno = " + quote(rNo);

			cursor = database.rawQuery(query, null);
			if (cursor == null) {
				return null;
			}

			int count = cursor.getCount();

			if (count > 0) {
				note = DataFilter.getNoteModel(cursor);
				return note;
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return note;
	}

	/**
	 * Counts notes for a badge or filter. from "note" counts unseen inbox notes. from "filter"
	 * appends the caller's query text after the toUserId condition, so that text must be empty or
	 * start with a connector such as AND. Anonymous omits schoolId. Any other from, or any
	 * failure, returns 0.
	 */
	public static int getNoteCount(String defaultUser, String id, String from,
			String query, String schoolId) {
		Cursor mCount = null;
		int count = 0;
		String mQuery = "";
		try {
			switch (from) {
			case "note":
				if (defaultUser.equalsIgnoreCase("Anonymous")) {
					mQuery = "SELECT COUNT(*) FROM Notification"
							+ " WHERE toUserId"
							+ " = " + quote(id) + " AND "
							+ "inbox = '"
							+ "true'  AND seen = '"
							+ "false'  AND type"
							+ " = " + quote(defaultUser);
				} else {
					mQuery = "SELECT COUNT(*) FROM Notification"
							+ " WHERE toUserId"
							+ " = " + quote(id) + " AND "
							+ "inbox = '"
							+ "true'  AND seen = '"
							+ "false'  AND schoolId"
							+ " = " + quote(schoolId) + " AND "
							+ "type = " + quote(defaultUser);
				}
				break;

			case "filter":
				if (defaultUser.equalsIgnoreCase("Anonymous")) {
					mQuery = "SELECT COUNT(*) FROM Notification"
							+ " WHERE type = "
							+ quote(defaultUser) + " AND "
							+ "toUserId = " + quote(id)
							+ " " + query;
				} else {
					mQuery = "SELECT COUNT(*) FROM Notification"
							+ " WHERE type = "
							+ quote(defaultUser) + " AND "
							+ "schoolId = "
							+ quote(schoolId) + " AND "
							+ "toUserId = " + quote(id)
							+ " " + query;
				}
				break;
			}

			mCount = database.rawQuery(mQuery, null);

			if (mCount == null) {
				return count;
			}

			mCount.moveToFirst();
			count = mCount.getInt(0);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mCount != null) {
				mCount.close();
			}
		}
		return count;
	}

	/**
	 * Lists notes of one type for a user, newest first, with the caller's query fragment added
	 * before ORDER BY. Employees never see notes whose subject is Absent. No schoolId filter
	 * applies here.
	 */
	public static ArrayList<NoteModel> getFilteredNotes(String type, String id,
			String query) {
		String sql = "";
		if (type.equalsIgnoreCase("Employee")) {
			sql = "SELECT * FROM Notification"
					+ " WHERE "
					+ "type"
					+ " = "
					+ quote(type)
					+ " AND "
					+ "subject"
					+ " != 'Absent' AND "
					+ "toUserId"
					+ " = "
					+ quote(id)
					+ " "
					+ query
					+ " ORDER BY "
					+ "lastWrittenDate"
					+ " DESC";
		} else {
			sql = "SELECT * FROM Notification"
					+ " WHERE "
					+ "type"
					+ " = "
					+ quote(type)
					+ " AND "
					+ "toUserId"
					+ " = "
					+ quote(id)
					+ " "
					+ query
					+ " ORDER BY "
					+ "lastWrittenDate"
					+ " DESC";

		}
		Cursor cursor = DataFilter.query(sql);
		return DataFilter.getNotificationData(cursor);
	}

	/**
	 * Lists all notes of a type for a user, newest first. Only Anonymous omits the schoolId
	 * filter; the other two branches build the same query.
	 */
	public static ArrayList<NoteModel> getNoteList(String type, String id,
			String school) throws SQLException {
		String query = "";

		if (type.equalsIgnoreCase("Employee")) {
			query = "SELECT * FROM Notification"
					+ " WHERE "
					+ "toUserId"
					+ " = "
					+ quote(id)
					+ " AND "
					+ "schoolId"
					+ " = "
					+ quote(school)
					+ " AND "
					+ "type"
					+ " = "
					+ quote(type)
					+ "  ORDER BY "
					+ "lastWrittenDate"
					+ " DESC";
		} else if (type.equalsIgnoreCase("Anonymous")) {
			query = "SELECT * FROM Notification"
					+ " WHERE "
					+ "toUserId"
					+ " = "
					+ quote(id)
					+ " AND "
					+ "type"
					+ " = "
					+ quote(type)
					+ "  ORDER BY "
					+ "lastWrittenDate"
					+ " DESC";
		} else {
			query = "SELECT * FROM Notification"
					+ " WHERE "
					+ "toUserId"
					+ " = "
					+ quote(id)
					+ " AND "
					+ "schoolId"
					+ " = "
					+ quote(school)
					+ " AND "
					+ "type"
					+ " = "
					+ quote(type)
					+ "  ORDER BY "
					+ "lastWrittenDate"
					+ " DESC";
		}
		Cursor cursor = DataFilter.query(query);
		return DataFilter.getNotificationData(cursor);
	}

	/**
	 * Counts the default user's notes tied to period pId, and returns 0 when the cursor is null.
	 */
	public static int getTasKAssignment(String id, String timeStamp, String pId) {
		String query = "SELECT * FROM Notification"
				+ " WHERE "
				+ "toUserId"
				+ " = "
				+ quote(id)
				+ " AND "
				+ "type"
				+ " = "
				+ quote(Edusense.defaultUser)
				+ " AND "
				+ "periodId"
				+ " = "
				+ quote(pId);

		Cursor cursor = DataFilter.query(query);

		int count = 0;

		if (cursor != null)
			count = cursor.getCount();

		close(cursor);
		return count;
	}

	/**
	 * Lists current reminders other than Task And Assignment, soonest expiry first. Today is taken
	 * by formatting now with format2 and parsing it back, which drops whatever format2 does not
	 * print. getGmtDate of that value is then compared with expireDate as quoted text.
	 */
	public static ArrayList<Reminders> getCustomReminder(String id, String type,
			String sId) {
		ArrayList<Reminders> data = null;
		Calendar cal = Calendar.getInstance();
		String cals = DateFormater.format2.format(cal.getTime());
		Date date = null;
		try {
			date = DateFormater.format2.parse(cals);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		String query = "SELECT * FROM Reminder"
				+ " WHERE toUserId = " + quote(id)
				+ " AND type = " + quote(type)
				+ " AND schoolId = " + quote(sId)
				+ " AND subject != 'Task And Assignment' AND "
				+ "expireDate >= '"
				+ DateFormater.getGmtDate(date) + "' ORDER BY "
				+ "expireDate";
		Cursor cursor = DataFilter.query(query);
		data = DataFilter.getReminderData(cursor);
		return data;
	}

	/**
	 * Same as getCustomReminder for a single subject, ordered with the latest expiry first.
	 */
	public static ArrayList<Reminders> getTypeReminder(String id,
			String defaultUser, String subject, String sId) {
		ArrayList<Reminders> data = null;
		Calendar cal = Calendar.getInstance();
		String cals = DateFormater.format2.format(cal.getTime());
		Date date = null;
		try {
			date = DateFormater.format2.parse(cals);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		String query = "SELECT * FROM Reminder"
				+ " WHERE toUserId = " + quote(id)
				+ " AND type = " + quote(defaultUser)
				+ " AND schoolId = " + quote(sId)
				+ " AND subject = " + quote(subject)
				+ " AND expireDate >= '"
				+ DateFormater.getGmtDate(date) + "' ORDER BY "
				+ "expireDate DESC ";
		Cursor cursor = DataFilter.query(query);
		data = DataFilter.getReminderData(cursor);

		return data;
	}

	/**
	 * Returns reminders whose expireDate lies between from and to, both ends included, excluding
	 * Task And Assignment. The bounds are written into the SQL as quoted text.
	 */
	public static ArrayList<Reminders> getFilteredReminder(String id, String type,
			long from, long to, String sId) {
		ArrayList<Reminders> data = null;
		String query = "SELECT * FROM Reminder"
				+ " WHERE toUserId = " + quote(id)
				+ " AND type = " + quote(type)
				+ " AND schoolId = " + quote(sId)
				+ " AND subject != 'Task And Assignment'" + " AND "
				+ "expireDate BETWEEN '" + from
				+ "' AND '" + to + "' ORDER BY "
				+ "expireDate DESC ";
		Cursor cursor = DataFilter.query(query);
		data = DataFilter.getReminderData(cursor);
		return data;
	}

	/**
	 * Same range query as getFilteredReminder, but over every subject.
	 */
	public static ArrayList<Reminders> getAllFilteredReminder(String id,
			String defaultUser, long from, long to, String sId) {
		ArrayList<Reminders> data = null;
		String query = "SELECT * FROM Reminder"
				+ " WHERE toUserId = " + quote(id)
				+ " AND type = " + quote(defaultUser)
				+ " AND schoolId = " + quote(sId)
				+ " AND expireDate BETWEEN '"
				+ from + "' AND '" + to + "' ORDER BY "
				+ "expireDate DESC ";
		Cursor cursor = DataFilter.query(query);
		data = DataFilter.getReminderData(cursor);
		return data;
	}

	/**
	 * Same range query for a single subject.
	 */
	public static ArrayList<Reminders> getTypeFilteredReminder(String id,
			String defaultUser, long from, long to, String subject, String sId) {
		ArrayList<Reminders> data = null;
		String query = "SELECT * FROM Reminder"
				+ " WHERE toUserId = " + quote(id)
				+ " AND type = " + quote(defaultUser)
				+ " AND schoolId = " + quote(sId)
				+ " AND subject = " + quote(subject)
				+ " AND expireDate BETWEEN '"
				+ from + "' AND '" + to + "' ORDER BY "
				+ "expireDate DESC ";

		Cursor cursor = DataFilter.query(query);
		data = DataFilter.getReminderData(cursor);
		return data;
	}

	/**
	 * True when some reminder expires exactly at fromTimeStamp. The match is equality, not a
	 * range.
	 */
	public static boolean isAnyReminder(String id, String defaultUser,
			long fromTimeStamp, String sId) throws SQLException {
		long toTimeStamp = fromTimeStamp + 86400;
		String query = "SELECT * FROM Reminder"
				+ " WHERE toUserId = " + quote(id)
				+ " AND type = " + quote(defaultUser)
				+ " AND schoolId = " + quote(sId)
				+ " AND expireDate = '"
				+ fromTimeStamp + "'";
		ArrayList<Reminders> reminderlist = DataFilter
				.getReminderData(DataFilter.query(query));
		int count = reminderlist.size();
		return count > 0;
	}

	/**
	 * Same exact-time test as isAnyReminder, restricted to one subject.
	 */
	public static boolean isAnyTypeReminder(String id, String defaultUser,
			long fromTimeStamp, String subject, String sId)
			throws SQLException {
		long toTimeStamp = fromTimeStamp + 86400;
		String query = "SELECT * FROM Reminder"
				+ " WHERE toUserId = " + quote(id)
				+ " AND type = " + quote(defaultUser)
				+ " AND schoolId = " + quote(sId)
				+ " AND subject = " + quote(subject)
				+ " AND expireDate = '"
				+ fromTimeStamp + "'";
		ArrayList<Reminders> reminderlist = DataFilter
				.getReminderData(DataFilter.query(query));
		int count = reminderlist.size();
		return count > 0;
	}

	/**
	 * Finds a reminder by reminderId and randomno; both carry the "R_" prefix given by
	 * insertReminder. Returns null when absent.
	 */
	public static Reminders getSingleReminder(String id, String rNo) {
		Cursor cursor = null;
		try {
			String query = "SELECT * FROM Reminder"
					+ " WHERE reminderId = "
					+ quote(id) + " AND randomno = "
					+ quote(rNo);

			cursor = DataFilter.query(query);

			if (cursor == null) {
				return null;
			}

			int count = cursor.getCount();

			if (count > 0) {
				return DataFilter.getReminderModel(cursor);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * Counts the default user's reminders linked to period pId.
	 */
	public static int getPeriodReminder(String id, String timeStamp, String pId) {
		String query = "SELECT * FROM Reminder"
				+ " WHERE toUserId = " + quote(id)
				+ " AND type = "
				+ quote(Edusense.defaultUser) + " AND "
				+ "periodId = " + quote(pId);
		Cursor cursor = DataFilter.query(query);
		int count = 0;
		if (cursor != null)
			count = cursor.getCount();

		close(cursor);
		return count;
	}

	/**
	 * Looks for Extra Lecture or Event And Activity reminders expiring exactly at timeStamp,
	 * newest created first. DataFilter then builds a SubjectM from them with the given start and
	 * end times.
	 */
	public static SubjectM checkForTimeTable(String id, String defaultUser,
			long timeStamp, long startTime, long endTime) {
		Cursor cursor = null;
		try {
			String query = "SELECT * FROM "
					+ "Reminder WHERE "
					+ "toUserId = " + quote(id) + " AND "
					+ "type = " + quote(defaultUser) + " "
					+ "AND expireDate = '"
					+ timeStamp + "' AND (subject = 'Extra Lecture'" + " OR "
					+ "subject = 'Event And Activity') ORDER BY "
					+ "creationDate DESC";
			cursor = DataFilter.query(query);
			if (cursor == null) {
				return null;
			}

			int count = cursor.getCount();

			if (count > 0) {
				return DataFilter.getSubjectModel(cursor,
						startTime, endTime);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * Returns true when no comment with this randomno and notificationId exists, and also when the
	 * query fails. The insert helpers use it as permission to write.
	 */
	private static boolean checkComment(String rNo, String nId) {
		Cursor mCursor = null;
		boolean isNote = true;
		try {
			String query = "SELECT * FROM Comment"
					+ " WHERE randomno = "
					+ quote(rNo) + " AND notificationId"
					+ " = " + quote(nId);

			mCursor = DataFilter.query(query);

			if (mCursor != null) {
				mCursor.moveToFirst();
				int count = mCursor.getCount();

				if (count != 0) {
					isNote = false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return isNote;
	}

	/**
	 * Counts unseen comments on a note where the user is sender or receiver, for the default user
	 * type. A batchId of a single space means no batch filter. For example, batchId "B1" adds
	 * batchId = 'B1' AND before the user condition.
	 */
	public static int getCommentCount(String nId, String batchId, String id) {
		Cursor mCount = null;
		int count = 0;
		String mQuery = "";
		try {
			String q = "";
			if (!batchId.equals(" ")) {
				q = "batchId = " + quote(batchId)
						+ " AND ";
			}
			mQuery = "SELECT COUNT(*) FROM "
					+ "Comment WHERE "
					+ "notificationId = " + quote(nId)
					+ " AND " + q + "(toUserId"
					+ " = " + quote(id) + " OR fromUserId"
					+ " = " + quote(id) + ") AND type"
					+ " = " + quote(Edusense.defaultUser) + " AND "
					+ "seen = 'false'";

			mCount = DataFilter.query(mQuery);
			if (mCount == null) {
				return count;
			}

			mCount.moveToFirst();
			count = mCount.getInt(0);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mCount != null) {
				mCount.close();
			}
		}
		return count;
	}

	/**
	 * Same count as getCommentCount, with the user type passed in rather than the default user.
	 */
	public static int getCommentCountForTeacher(String nId, String batchId,
			String id, String defaultUser) {
		Cursor mCount = null;
		int count = 0;
		String mQuery = "";
		try {
			String q = "";
			if (!batchId.equals(" ")) {
				q = "batchId = " + quote(batchId)
						+ " AND ";
			}
			mQuery = "SELECT COUNT(*) FROM "
					+ "Comment WHERE "
					+ "notificationId = " + quote(nId)
					+ " AND " + q + "(toUserId"
					+ " = " + quote(id) + " OR fromUserId"
					+ " = " + quote(id) + ") AND type"
					+ " = " + quote(defaultUser) + " AND "
					+ "seen = 'false'";
			mCount = DataFilter.query(mQuery);
			if (mCount == null) {
				return count;
			}

			mCount.moveToFirst();
			count = mCount.getInt(0);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mCount != null) {
				mCount.close();
			}
		}
		return count;
	}

	/**
	 * Returns all matching comments, seen or not, oldest first. Returns null if building the list
	 * fails.
	 */
	public static ArrayList<ChatModel> getComments(String nId, String batchId,
			String id, String defaultUser) {
		ArrayList<ChatModel> commentList = null;
		try {
			String q = "";
			if (!batchId.equals(" ")) {
				q = "batchId = " + quote(batchId)
						+ " AND ";
			}
			String query = "SELECT * FROM "
					+ "Comment WHERE "
					+ "notificationId = " + quote(nId)
					+ " AND " + q + "(toUserId"
					+ " = " + quote(id) + " OR fromUserId"
					+ " = " + quote(id) + ") AND type"
					+ " = " + quote(defaultUser) + " ORDER BY "
					+ "creationDate";

			Cursor cursor = DataFilter.query(query);
			commentList = DataFilter.getCommentList(cursor);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return commentList;
	}

	/**
	 * Returns only the randomno of unseen matching comments, oldest first, ready for
	 * updateCommentSeenStatus.
	 */
	public static ArrayList<String> getUnseenCommentRandomNo(String nId,
			String batchId, String id, String defaultUser) {
		ArrayList<String> commentList = null;
		try {
			String q = "";
			if (!batchId.equals(" ")) {
				q = "batchId = " + quote(batchId)
						+ " AND ";
			}
			String query = "SELECT randomno FROM "
					+ "Comment WHERE "
					+ "notificationId = " + quote(nId)
					+ " AND " + q + "(toUserId"
					+ " = " + quote(id) + " OR fromUserId"
					+ " = " + quote(id) + ") AND type"
					+ " = " + quote(defaultUser) + " AND  seen = 'false' ORDER BY "
					+ "creationDate";

			Cursor cursor = DataFilter.query(query);
			commentList = DataFilter.getUnseenCommentIdList(cursor);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return commentList;
	}

	/**
	 * Turns a value into a SQL string literal. null becomes the text 'null', and embedded quotes
	 * are doubled, so it's becomes 'it''s'.
	 */
	private static String quote(String value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}




    /**
     * Runs a parameterized query on the shared handle and returns null instead of throwing, so
     * callers must check for null.
     */
    private static Cursor queryWithArgs(String sql, String... args) {
        try {
            return database.rawQuery(sql, args);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Counts all comments on a note for the user, seen or not, using bound arguments. The args
     * list must follow the placeholders: nId, then batchId when it is not a single space, then id
     * twice, then the default user type.
     */
    public static int hasComments(String nId, String batchId, String id) {
        Cursor mCount = null;
        int count = 0;
        try {
            String query, query2 = "";
            ArrayList<String> args = new ArrayList<>();
            args.add(String.valueOf(nId));
            if (!batchId.equals(" ")) {
                query2 = "batchId = ? AND ";
                args.add(batchId);
            }
            args.add(String.valueOf(id));
            args.add(String.valueOf(id));
            args.add(String.valueOf(Edusense.defaultUser));

            query = "SELECT COUNT(*) FROM Comment WHERE notificationId = ? AND " + query2 + "(toUserId = ? OR fromUserId = ?) AND type = ?";
            mCount = queryWithArgs(query, args.toArray(new String[0]));
            if (mCount != null) {
                mCount.moveToFirst();
                count = mCount.getInt(0);
                return count;
            }
            return count;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mCount != null) {
                mCount.close();
            }
        }
        return count;
    }

    /**
     * Returns -1 when the query cannot run, so callers can tell a failure from a count of zero.
     */
    public static int countPresentStudent(String timestamp, String bId) {
        Cursor mCount = null;
        String query = "SELECT COUNT(*) FROM Attendance WHERE attendanceDate = ? " +
                "AND atStatus  = 'false' " +//here false means present
                " AND batchId = ?";
        try {
            mCount = queryWithArgs(query, String.valueOf(timestamp), String.valueOf(bId));
            if (mCount == null) {
                return -1;
            }
            mCount.moveToFirst();
            return mCount.getInt(0);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mCount != null) {
                mCount.close();
            }
        }
        return -1;
    }
    /**
     * Returns the first attendance row for the student, date and batch as an Attendance, or null.
     * preleave is read leniently: a null or unreadable value counts as false.
     */
    public static Attendance isStudentPresent(String sId, String timestamp,String bId) {
        Cursor cursor = null;
        String query = "SELECT * FROM Attendance WHERE stUserId = ? AND attendanceDate = ? AND batchId = ?";
        try {
            cursor = database.rawQuery(query, new String[]{String.valueOf(sId), String.valueOf(timestamp), String.valueOf(bId)});
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    boolean b = false;
                    try{
                        b =Boolean.parseBoolean( cursor.getString(cursor.getColumnIndex("preleave")));
                    }catch (Exception e){

                    }
                    return new Attendance(cursor.getString(cursor.getColumnIndex("attendanceId")),
                            cursor.getString(cursor.getColumnIndex("atStatus")),
                            cursor.getString(cursor.getColumnIndex("randomno")),
                            cursor.getString(cursor.getColumnIndex("notificationId")),
                            cursor.getString(cursor.getColumnIndex("nrandomno")),b);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {cursor.close();
            }
        }
        return null;
    }

    /**
     * True when the batch has a batchAttendance row with atStatus 'true' for this date.
     */
    public static boolean getBatchAttendance(String bId, String timestamp) {
        Cursor cursor = null;
        String query = "SELECT * FROM batchAttendance WHERE batchId = ? AND atStatus  = 'true' " + " AND attendanceDate = ?";
        try {
            cursor = database.rawQuery(query, new String[]{String.valueOf(bId), String.valueOf(timestamp)});
            if (cursor.getCount() > 0) {
                return true;
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        finally {
            assert cursor != null;
            cursor.close();
        }
            return false;
    }

    /**
     * Finds a student's mark for one period. periodId is derived as slotId_timestamp_batchId, so
     * slot S1, time 100 and batch B2 look for "S1_100_B2". It uses a readable database from
     * getHelper() in a local variable, so it does not depend on open().
     */
    public static Period periodAttendance(String sId,  SubjectM subject,long timestamp){
        Cursor cursor = null;
        SQLiteDatabase database = getHelper().getReadableDatabase();
        String query = "SELECT * FROM Period WHERE stUserId = ? AND attendanceDate = ?" +
          " AND slotId  = ?" +
          " AND periodId  = ?" +
                " AND batchId = ?";
        try {
            cursor = database.rawQuery(query, new String[]{String.valueOf(sId), String.valueOf(timestamp),
                    String.valueOf(subject.getSlotId()),
                    subject.getSlotId() + "_" + timestamp + "_" + subject.getBatchId(),
                    String.valueOf(subject.getBatchId())});
            if(cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    return new Period(cursor.getString(cursor.getColumnIndex("atStatus")),
                        cursor.getString(cursor.getColumnIndex("attendanceId")),
                        cursor.getString(cursor.getColumnIndex("periodId")),
                        cursor.getString(cursor.getColumnIndex("slotId")));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }


    /**
     * Returns 1 when the mark's atStatus is "true", 0 for any other stored value, and -1 when no
     * mark exists or the query fails.
     */
    public static int getPeriodAttendance(SubjectM subject,String sId,
                                            long timestamp) {
        Cursor cursor = null;
        final String query = "SELECT * FROM Period WHERE stUserId = ? AND attendanceDate = ?" +
                " AND slotId  = ?" +
                " AND periodId  = ?" +
                " AND batchId = ?";
        try {

            cursor = database.rawQuery(query, new String[]{String.valueOf(sId), String.valueOf(timestamp),
                    String.valueOf(subject.getSlotId()),
                    subject.getSlotId() + "_" + timestamp + "_" + subject.getBatchId(),
                    String.valueOf(subject.getBatchId())});
            if(cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    return cursor.getString(cursor.getColumnIndex("atStatus")).equals("true")?1:0;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return -1;
    }
    //mean for current period is attendance has been taken for every student for the period
    public static boolean getPeriodMarkAttendance(SubjectM subject,long timeStamp) {
        Cursor cursor = null;
        // The arguments follow the placeholders: batchId, the derived periodId, slotId and the
        // date.
        String query = "SELECT * FROM PeriodAttendance WHERE batchId = ? AND periodId = ?"
                + " AND slotId = ?" + " AND attendanceDate = ?";
        try {

            cursor = database.rawQuery(query, new String[]{String.valueOf(subject.getBatchId()),
                    subject.getSlotId() + "_" + timeStamp + "_" + subject.getBatchId(),
                    String.valueOf(subject.getSlotId()), String.valueOf(timeStamp)});
            if (cursor.getCount() > 0) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            assert cursor != null;
            cursor.close();
        }
        return false;
    }

    /**
     * This method will get the fees list for any student
     * @param stUserId : student user Id
     * **/
    public static ArrayList<FeesModel> getFeesStructure(String stUserId){
        // Rows whose deleted is 'true' are hidden. The "" and "false" stored by the writers both
        // count as live.
        String query = "SELECT * FROM FeesTable WHERE stUserId = ?  AND deleted != 'true'";
        Cursor cursor = queryWithArgs(query, String.valueOf(stUserId));
        return DataFilter.getFeesData(cursor);
    }

    /**
     * This method will get the pending fees list for any student
     * @param stUserId : student user Id
     * **/
    public static ArrayList<FeesModel> getPendingFees(String stUserId){
        String query = "SELECT * FROM FeesTable WHERE stUserId = ?" +
                " AND feeStatus = 'Pending'" +
                " AND deleted != 'true'";
        Cursor cursor = queryWithArgs(query, String.valueOf(stUserId));
        return DataFilter.getFeesData(cursor);
    }
    /**
     * This method will get the history fees list for any student
     * @param stUserId : student user Id
     * **/
    public static ArrayList<FeesModel> getHistoryFees(String stUserId){
        // Groups paid, non-deleted fees by transaction. CAST(... AS bit) gives NUMERIC affinity in
        // SQLite, so text late fees add as numbers, and they count only when overDue is 'true'.
        // For two paid rows in one transaction with fees 200 and 300 and a late fee of 50 on the
        // overdue one, the fees sum to 500, the late fees to 50 and totalAmount to 550.
        String query = "SELECT *,count(feeId) as feeCount,sum(feeAmount)as totalFeeAmount" +
                ",sum(CAST(" +
                "CASE" +
                " WHEN overDue = 'true'  THEN lateFees " +
                " ELSE 0 " +
                " END " +
                "AS bit))as totalLateFeeAmount," +
                "sum(feeAmount)+sum(" +
                "CAST(" +
                "CASE" +
                " WHEN overDue = 'true'  THEN lateFees " +
                " ELSE 0 " +
                " END " +
                "AS bit)) as totalAmount " +
                "FROM FeesTable WHERE stUserId = ? AND feeStatus = 'Paid' " +
                " AND deleted != 'true'"+
                "GROUP BY transactionId";
        Cursor cursor = queryWithArgs(query, String.valueOf(stUserId));
        return DataFilter.getFeesData(cursor);
    }

    /**
     * This method will get the single fees data having certain transactionId for any student
     * @param stUserId : student user Id
     * **/
    public static ArrayList<FeesModel> getSingleFees(String stUserId,String transactionId){
        String query = "SELECT * FROM FeesTable WHERE stUserId = ? AND transactionId ="
                + " ? ";
        Cursor cursor = queryWithArgs(query, String.valueOf(stUserId), String.valueOf(transactionId));
        return DataFilter.getFeesData(cursor);
    }

    /**
     * This method will get the single fees data  for any student
     * @param stUserId : student user Id
     * @param feeId : feeId for the particular fees model
     * **/
    public static FeesModel getFeesModel(String stUserId,String feeId, String randomNo){
        // Exactly one fee is meant here, so the student, randomno and feeId must all match, and
        // deleted rows are excluded.
        String query = "SELECT * FROM FeesTable WHERE stUserId = ? AND randomno = ? AND feeId = ? " +
                " AND deleted != 'true'";
        Cursor cursor = queryWithArgs(query, String.valueOf(stUserId), String.valueOf(randomNo), String.valueOf(feeId));
        return DataFilter.getFeesModel(cursor);
    }

    /**
     * Returns the published, non-deleted news of a school, newest publishDate first.
     */
    public static ArrayList<News> getNewsDataSchoolId(String schoolId){
        String query = "SELECT * FROM News WHERE publish = 'true' AND deleted != 'true' AND schoolId = ? ORDER BY publishDate DESC";
        Cursor cursor = queryWithArgs(query, String.valueOf(schoolId));
        return DataFilter.getNewsDataList(cursor);
    }

    /**
     * Same list as getNewsDataSchoolId, cut to the five newest.
     */
    public static ArrayList<News> getTopFiveNewsDataSchoolId(String schoolId){
        String query = "SELECT * FROM News WHERE publish = 'true' AND deleted != 'true' AND schoolId = ? ORDER BY publishDate DESC limit 5";
        Cursor cursor = queryWithArgs(query, String.valueOf(schoolId));
        return DataFilter.getNewsDataList(cursor);
    }

    /**
     * Matches by newsId among published items. Unlike the lists above, deleted items are not
     * filtered out.
     */
    public static ArrayList<News> getNewsDataNewsId(String newsId){
        String query = "SELECT * FROM News WHERE newsId = ? AND publish = 'true'";
        Cursor cursor = queryWithArgs(query, String.valueOf(newsId));
        return DataFilter.getNewsModel(cursor);
    }

    /**
     * Replaces the whole likeUser JSON of every News row with this newsId; an empty list stores
     * "[]". Returns true when a row changed.
     */
    public static boolean updateLikeList(String newsId, ArrayList<LikeUser> likeUser){
        ContentValues cValues = new ContentValues();
        try {
            JSONArray arr = new JSONArray();
            if (likeUser.size() != 0) {
                for (int i = 0; i < likeUser.size(); i++) {
                    JSONObject json = new JSONObject();
                    try {
                        json.put("id", likeUser.get(i).getId());
                        json.put("name", likeUser.get(i).getName());
                        json.put("picture", likeUser.get(i).getPicture());
                        json.put("createdDate", likeUser.get(i).getCreatedDate());
                        arr.put(json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                cValues.put("likeUser", arr.toString());
            }else{
                cValues.put("likeUser", arr.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String query = "newsId = ?";

        return database.update("News", cValues, query, new String[]{String.valueOf(newsId)}) > 0;
    }

    /**
     * Replaces the whole commentUser JSON of the matching News rows. Each entry keeps createdDate,
     * description, id, name and picture, the same shape the import writes.
     */
    public static boolean updateCommentList(String newsId, ArrayList<NewsComment> cmtUser){
        ContentValues cValues = new ContentValues();
        try {
            JSONArray arr = new JSONArray();
            if (cmtUser.size() != 0) {
                for (int i = 0; i < cmtUser.size(); i++) {
                    JSONObject json = new JSONObject();
                    try {
                        json.put("createdDate", cmtUser.get(i).getCreatedDate());
                        json.put("description", cmtUser.get(i).getComment_description());
                        json.put("id", cmtUser.get(i).getComment_id());
                        json.put("name", cmtUser.get(i).getComment_name());
                        json.put("picture", cmtUser.get(i).getComment_picture());
                        arr.put(json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                cValues.put("commentUser", arr.toString());
            }else{
                cValues.put("commentUser", arr.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String query = "newsId = ?";
        return database.update("News", cValues, query, new String[]{String.valueOf(newsId)}) > 0;
    }

     /**
      * Returns the period's Task And Assignment reminders for the user and type, soonest first.
      */
     public static ArrayList<Reminders> getPeriodAssignmentReminders(String id,String defaultUser,String periodId) {
         String query ="SELECT * FROM Reminder WHERE toUserId = ? "+"AND type = ? AND periodId = ? "
                 +"AND subject = 'Task And Assignment' ORDER BY expireDate";
         Cursor cursor = queryWithArgs(query, String.valueOf(id), String.valueOf(defaultUser), String.valueOf(periodId));
         return DataFilter.getReminderData(cursor);
     }


    /**
     * Returns the period's reminders of every other subject, soonest first.
     */
    public static ArrayList<Reminders> getCustomPeriodReminders(String id,String defaultUser, String periodId) {
        String query ="SELECT * FROM Reminder WHERE toUserId = ? "+"AND type = ? AND periodId = ? " +
                "AND subject != 'Task And Assignment' ORDER BY expireDate";
        Cursor cursor = queryWithArgs(query, String.valueOf(id), String.valueOf(defaultUser), String.valueOf(periodId));
        return DataFilter.getReminderData(cursor);
    }
    
    /**
     * The slotId argument is bound to the periodId column. Results are the default user's notes
     * for that period, newest first.
     */
    public static ArrayList<NoteModel> getCustomPeriodNotes(String id, String slotId) throws SQLException {
        String query ="SELECT * FROM Notification WHERE toUserId = ? "+"AND periodId = ? " +"AND type = ? ORDER BY lastWrittenDate DESC";
        Cursor cursor = queryWithArgs(query, String.valueOf(id), String.valueOf(slotId), String.valueOf(Edusense.defaultUser));
        return DataFilter.getNotificationData(cursor);
    }

    /**
     * Returns the remarks and files of the first activity matching the period, slot and batch, or
     * null. files is wrapped in an array holding the stored JSON text as one string, giving
     * ["[...]"].
     */
    public static JSONObject  getActivityData(String slotId,String periodId,String batchId) {
        Cursor cursor = null;
            String query = "SELECT * FROM Activity WHERE periodId = ? " +
                           "AND slotId = ? " +
                           "AND batchId = ? ";

              JSONObject jsonObject = null;

              try {

                  cursor = database.rawQuery(query, new String[]{String.valueOf(periodId), String.valueOf(slotId), String.valueOf(batchId)});
                  int count = cursor.getCount();
                  if (count > 0) {
                      cursor.moveToFirst();
                      jsonObject = new JSONObject();
                      jsonObject.put("remarks", cursor.getString(cursor.getColumnIndex("description")));
                      JSONArray jsonArray = new JSONArray();
                      jsonArray.put(cursor.getString(cursor.getColumnIndex("files")));
                      jsonObject.put("files", jsonArray);
                  }
              } catch (Exception e) {
                  e.printStackTrace();
              }
              finally {
                  assert cursor != null;
                  cursor.close();
              }
              return jsonObject;
    }

    /**
     * Derives periodId as slotId_timeStamp_batchId, copies the first matching row into a JSON
     * object, and lets Gson build the ActivityMum from it. Returns null when no row matches.
     */
    public static ActivityMum getActivityData(SubjectM subjectM, long timeStamp) {
        Cursor cursor = null;
        String periodId = subjectM.getSlotId()+"_"+timeStamp+"_"+subjectM.getBatchId();
        String query = "SELECT * FROM Activity WHERE periodId = ? " +
                "AND slotId = ? " +
                "AND batchId = ? ";
        try {
            cursor = database.rawQuery(query, new String[]{periodId, String.valueOf(subjectM.getSlotId()), String.valueOf(subjectM.getBatchId())});
            int count = cursor.getCount();
            if (count > 0) {
                cursor.moveToFirst();
                JSONObject act = new JSONObject();
                act.put("batchId", cursor.getString(cursor.getColumnIndex("batchId")));
                act.put("randomno", cursor.getString(cursor.getColumnIndex("randomno")));
                act.put("activityId", cursor.getString(cursor.getColumnIndex("activityId")));
                act.put("description", cursor.getString(cursor.getColumnIndex("description")));
                act.put("files", cursor.getString(cursor.getColumnIndex("files")));
                act.put("periodId", cursor.getString(cursor.getColumnIndex("periodId")));
                act.put("slotId", cursor.getString(cursor.getColumnIndex("slotId")));
                return gson.fromJson(act.toString(), ActivityMum.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            assert cursor != null;
            cursor.close();
        }
        return null;
    }


    /**
     * Sums absent and total over all graph rows of the batch within the range and returns
     * {present, absent, total}, with present = total − absent. Two rows with absent 2, total 30
     * and absent 1, total 28 give {55, 3, 58}. Returns null when nothing matches or a value is not
     * an integer.
     */
    public static int[] getMonthGraphValue(String bId, long timestampStart, long timestampEnd) {
        Cursor cursor = null;
        String query = "SELECT * FROM AttendanceGraph WHERE batchId = ? AND attendanceDate BETWEEN ? AND ?";

        int total = 0, absent = 0;
        int present;
        int count;
        int absentCount;
        int totalCount;
        try {
            cursor = queryWithArgs(query, String.valueOf(bId), String.valueOf(timestampStart), String.valueOf(timestampEnd));
            if (cursor != null) {
                cursor.moveToFirst();
                count = cursor.getCount();
                if (count > 0 ) {
                    for(int i=0;i<count;i++){

                        absentCount = Integer.parseInt(cursor.getString(cursor.getColumnIndex("absent")));
                        totalCount = Integer.parseInt(cursor.getString(cursor.getColumnIndex("total")));

                        absent = absent + absentCount;
                        total = total + totalCount;


                        cursor.moveToNext();
                    }
                    present = total - absent;
                    return new int[]{present, absent, total};
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Same result as getMonthGraphValue for a single date, taken from the first matching row only.
     */
    public static int[] getMonthGraphValueByDate(String bId, long timestampStart) {
        Cursor cursor = null;
        String query = "SELECT * FROM AttendanceGraph WHERE batchId = ? AND attendanceDate = ?";

        int total = 0, absent = 0;
        int present;
        int count;
        int absentCount;
        int totalCount;
        try {

            cursor = queryWithArgs(query, String.valueOf(bId), String.valueOf(timestampStart));
            if (cursor != null) {
                cursor.moveToFirst();
                count = cursor.getCount();
                if (count > 0 ) {

                        absentCount = Integer.parseInt(cursor.getString(cursor.getColumnIndex("absent")));
                        totalCount = Integer.parseInt(cursor.getString(cursor.getColumnIndex("total")));

                        absent = absent + absentCount;
                        total = total + totalCount;


                        cursor.moveToNext();

                    present = total - absent;
                    return new int[]{present, absent, total};
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Returns the student's first attendance row for that date, whatever its batch, or null.
     */
    public static Attendance getAttendanceModelById(long timestamp, String userid) {
        Cursor c = null;
        try {
            String query = "SELECT * FROM Attendance WHERE stUserId = ? AND attendanceDate = ? ";
            c = queryWithArgs(query, String.valueOf(userid), String.valueOf(timestamp));
            if (c != null) {
                int count = c.getCount();
                if(count > 0){
                    return DataFilter.getSingleAttendance(c);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return null;
    }

    /**
     * Counts the distinct attendanceId values among the student's rows with atStatus 'false' in
     * the range.
     */
    public static int getAttendanceAbsent(String stUserId, long startYear, long endYear) {
        Cursor mCount = null;
        String query = "SELECT * FROM Attendance WHERE stUserId = ? AND atStatus = 'false' AND attendanceDate BETWEEN ? AND ? group by attendanceId";

        try {
            mCount = queryWithArgs(query, String.valueOf(stUserId), String.valueOf(startYear), String.valueOf(endYear));
            if (mCount != null) {
                return mCount.getCount();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mCount != null) {
                mCount.close();
            }
        }
        assert mCount != null;
        return mCount.getCount();
    }



    /**
     * Counts the student's rows with atStatus 'true' in the range, without grouping.
     */
    public static int getAttendancePresent(String stUserId, long startYear, long endYear) {
        Cursor mCount = null;

        String query = "SELECT * FROM Attendance WHERE stUserId = ? AND atStatus = 'true' AND attendanceDate BETWEEN ? AND ?";
        try {
            mCount = database.rawQuery(query, new String[]{stUserId, String.valueOf(startYear), String.valueOf(endYear)});
            if (mCount != null) {
                return mCount.getCount();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mCount != null) {
                mCount.close();
            }
        }

        assert mCount != null;
        return mCount.getCount();


    }

    /**
     * Counts the rows of the batch on that date with atStatus 'true'.
     */
    public static int getPresentCountByBatch(long date, String batchid) {
        Cursor mCount = null;

        String query = "SELECT COUNT(attendanceDate) FROM Attendance WHERE batchId = ? AND attendanceDate = ? AND atStatus = 'true'";
        try {
            mCount = database.rawQuery(query, new String[]{batchid, String.valueOf(date)});
            if (mCount != null) {
                mCount.moveToFirst();
                return mCount.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mCount != null) {
                mCount.close();
            }
        }

        assert mCount != null;
        return mCount.getCount();


    }

    /**
     * Counts the rows of the batch on that date with atStatus 'false'.
     */
    public static int getAbsentCountByBatch(long date, String batchid) {
        Cursor mCount = null;

        String query = "SELECT COUNT(attendanceDate) FROM Attendance WHERE batchId = ? AND attendanceDate = ? AND atStatus = 'false'";
        try {
            mCount = database.rawQuery(query, new String[]{batchid, String.valueOf(date)});
            if (mCount != null) {
                mCount.moveToFirst();
                return mCount.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mCount != null) {
                mCount.close();
            }
        }

        assert mCount != null;
        return mCount.getCount();


    }


    /**
     * Returns the batch settings row for the batch and school as a SettingsM, or null when none is
     * stored.
     */
    public static SettingsM getBatchSettings(String batchId, String schoolId) {
        Cursor settingsCursor = null;

        String query = "SELECT * FROM BatchSettings WHERE batchId = ? AND schoolId = ?";
        try {
            settingsCursor = database.rawQuery(query, new String[]{batchId, schoolId});
            if (settingsCursor != null) {
                settingsCursor.moveToFirst();
                if (settingsCursor.getCount() > 0) {
                    return DataFilter.getBatchSetting(settingsCursor);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(settingsCursor);
        }

        return null;
    }

    /**
     * Returns the school's settings row as a SettingsM, or null when none is stored.
     */
    public static SettingsM getSchoolSettings(String schoolId) {
        Cursor settingsCursor = null;

        String query = "SELECT * FROM SchoolSettings WHERE schoolId = ?";
        try {
            settingsCursor = database.rawQuery(query, new String[]{schoolId});
            if (settingsCursor != null) {
                settingsCursor.moveToFirst();
                if (settingsCursor.getCount() > 0) {
                    return DataFilter.getSchoolSetting(settingsCursor);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(settingsCursor);
        }

        return null;
    }

    /**
     * True when this push pair has not been recorded yet; false when it has, or when the query
     * fails. insertPushNotification records a pair.
     */
    public static boolean checkPushNote(String rNo, String nId) {
        Cursor mCursor = null;
        boolean result = false;
        String query = "SELECT * FROM PushNotification WHERE randomno = ? AND notificationId = ?";
        try {
            mCursor = database.rawQuery(query, new String[]{rNo, nId});
            if (mCursor != null) {
                mCursor.moveToFirst();
                int count = mCursor.getCount();
                if (count == 0) {
                    result = true;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mCursor != null) {
                mCursor.close();
            }
        }
        return result;
    }

    /**
     * Records a push by its notificationId and randomno, so that checkPushNote reports it as
     * already seen.
     */
    public static boolean insertPushNotification(String randomNo, String noteId) {

        boolean status = false;
        try {

            ContentValues cValues = new ContentValues();
            // Assign values for each row.
            cValues.put("notificationId", noteId);
            cValues.put("randomno", randomNo);

            if (database.insert("PushNotification", null, cValues) > 0) {
                status = true;
            } else {
                status = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return status;
    }

    public static boolean updateFees(String newsId , ArrayList<LikeUser> likeUser) {

        ContentValues cValues = new ContentValues();
        try {
            JSONArray arr = new JSONArray();
            if (likeUser.size() != 0) {
                for (int i = 0; i < likeUser.size(); i++) {
                    JSONObject json = new JSONObject();
                    try {
                        json.put("id", likeUser.get(i).getId());
                        json.put("name", likeUser.get(i).getName());
                        json.put("picture", likeUser.get(i).getPicture());
                        json.put("createdDate", likeUser.get(i).getCreatedDate());
                        arr.put(json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                cValues.put("likeUser", arr.toString());

            } else {

                cValues.put("likeUser", arr.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String query = "newsId = ?";
        if (database.update("FeesTable", cValues, query, new String[]{newsId}) > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Marks seen every comment with this randomno, whatever note it belongs to.
     */
    public static boolean updateCommentSeenStatus(String rndNO) {

        ContentValues cValues = new ContentValues();
        cValues.put("seen", "true");

        String query = "randomno = ?";

        if (database.update("Comment", cValues, query, new String[]{rndNO}) > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Upserts exam results keyed by stUserId and term; a null cursor goes straight to insert.
     * Returns the last model's outcome, or false for an empty list.
     */
    public static boolean insertResult(List<ResultModel> modelList) {
        boolean result = false;

        for (int i = 0; i < modelList.size(); i++) {

            ResultModel model = modelList.get(i);
            Cursor mCursor = null;
            String query = "SELECT * FROM Result WHERE stUserId = ? AND term = ?";
            try {
                mCursor = database.rawQuery(query, new String[]{String.valueOf(model.getStUserId()), String.valueOf(model.getTerm())});
                if (mCursor != null) {
                    mCursor.moveToFirst();
                    int count = mCursor.getCount();
                    if (count == 0) {
                        result = insertResultRow(model);
                    } else {
                        result = updateResultRow(model);
                    }
                } else {
                    result = insertResultRow(model);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (mCursor != null) {
                    mCursor.close();
                }
            }

        }
        Log.e("3333333", "" + result);
        return result;
    }


    /**
     * Inserts one Result row from the model. Returns false when SQLite gives no positive row id or
     * a getter throws.
     */
    private static boolean insertResultRow(ResultModel model) {
        boolean result = true;
        Boolean status = true;


        ContentValues cValues = new ContentValues();
        try {
            cValues.put("resultId", model.getResultId());
            cValues.put("term", model.getTerm());
            cValues.put("stUserId", model.getStUserId());
            cValues.put("files", model.getFile());
            cValues.put("lastWrittenDate", model.getLastWrittenDate());
            cValues.put("creationDate", model.getCreationDate());
            cValues.put("description", model.getDescription());
            cValues.put("schoolId", model.getSchoolId());


            if (status) {
                if (database.insert("Result", null, cValues) > 0) {
                } else {
                    result = false;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }


    /**
     * Rewrites the Result row for the student and term. resultId is not among the updated columns.
     */
    private static boolean updateResultRow(ResultModel model) {
        boolean result = true;
        ContentValues cValues = new ContentValues();
        try {
            cValues.put("term", model.getTerm());
            cValues.put("stUserId", model.getStUserId());
            cValues.put("files", model.getFile());
            cValues.put("lastWrittenDate", model.getLastWrittenDate());
            cValues.put("creationDate", model.getCreationDate());
            cValues.put("description", model.getDescription());
            cValues.put("schoolId", model.getSchoolId());

            String query = "stUserId = ? and term = ?";
            String[] whereArgs = new String[]{String.valueOf(model.getStUserId()), String.valueOf(model.getTerm())};

            if (database.update("Result", cValues, query, whereArgs) > 0) {
            } else {
                result = false;
            }

        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }


    /**
     * Returns the largest lastWrittenDate in Result, reading empty values as 0. SQLite column
     * names ignore case, so lastwrittenDate is the same column.
     */
    public static String getResultLastDate() {
        String query = "SELECT max(CAST(CASE WHEN lastwrittenDate != ''  THEN lastWrittenDate  ELSE 0  END AS bit)) FROM Result";
        Cursor cursor = DataFilter.query(query);
        return DataFilter.getFirstColomnValue(cursor);
    }

    /**
     * Returns the result for the student and term, as DataFilter builds it from the cursor.
     */
    public static ResultModel getTermResult(String stUserId, String term) {
        ResultModel model = null;
        String query = "select * from Result WHERE stUserId = ? AND term = ?";
        Cursor cursor = database.rawQuery(query, new String[]{stUserId, term});

        model = DataFilter.getResultModel(cursor);
        return model;
    }


    /**
     * Empties these tables but keeps their schema. UserUpdates, PaymentHistory, PendingRequest and
     * MagicCardAttendaceCache are not in this list and keep their rows.
     */
    public static void clearAllData() {

        database.execSQL("delete from MobilePref");
        database.execSQL("delete from Notification");
        database.execSQL("delete from Comment");
        database.execSQL("delete from Reminder");
        database.execSQL("delete from Attendance");
        database.execSQL("delete from batchAttendance");
        database.execSQL("delete from Period");
        database.execSQL("delete from PeriodAttendance");
        database.execSQL("delete from Activity");
        database.execSQL("delete from FeesTable");
        database.execSQL("delete from News");

        database.execSQL("delete from AttendanceGraph");
        database.execSQL("delete from BatchSettings");
        database.execSQL("delete from SchoolSettings");
        database.execSQL("delete from PushNotification");
        database.execSQL("delete from Result");


    }

    /**
     * Deletes UserUpdates rows of one fixed schoolId whose lastWrittenDate is below a fixed
     * cutoff; both values are literals in the SQL.
     */
    public static void clearFeesUpdateForFCIDSchool() {
        String query = "delete from UserUpdates where schoolId = '50923' and lastWrittenDate < '1539216000000'";
        database.execSQL(query);
    }


    /**
     * Builds a FeesTable row from one fee JSON object. Optional keys get fixed defaults. A
     * required key that is missing makes its getter throw, and the method then returns false
     * without inserting a row.
     */
    private static Boolean insertFeesItem(JSONObject item) {

        ContentValues cValues = new ContentValues();
        try {
            if (item.has("batchId")) {
                cValues.put("batchId", "" + item.getString("batchId"));
            } else {
                cValues.put("batchId", "");
            }
            cValues.put("userId", item.getString("userId"));
            cValues.put("schoolId", item.getString("schoolId"));

            cValues.put("stUserId", item.getString("stUserId"));
            cValues.put("randomno", item.getString("randomno"));

            // creationDate, lastWrittenDate, payedDate and dueDate are read with getLong, so they
            // must be numbers or numeric strings.
            cValues.put("creationDate", item.getLong("creationDate"));
            cValues.put("lastWrittenDate", item.getLong("lastWrittenDate"));
            if (item.has("payedDate")) {
                cValues.put("payedDate", item.getLong("payedDate"));
            } else {
                cValues.put("payedDate", item.getLong("payedDate"));
            }
            cValues.put("dueDate", item.getLong("dueDate"));

            cValues.put("feeId", item.getString("feeId"));
            cValues.put("feeAmount", item.getString("feeAmount"));
            cValues.put("feeStatus", item.getString("feeStatus"));

            cValues.put("paymentMode", item.getString("paymentMode"));
            cValues.put("feeCategory", item.getString("feeCategory"));
            cValues.put("overDue", item.getString("overDue"));
            cValues.put("lateFees", item.getString("lateFees"));
            if (item.has("transactionId")) {
                cValues.put("transactionId", item.getString("transactionId"));
            } else {
                cValues.put("transactionId", "");
            }

            // A missing or non-array bank stores "[]". A present array is stored as its JSON text
            // unchanged.
            try {
                cValues.put("bank", item.getJSONArray("bank").toString());
            } catch (Exception e) {
                cValues.put("bank", "[]");
                e.printStackTrace();
            }

            if (item.has("feeCategoryId")) {
                cValues.put("feeCategoryId", item.getLong("feeCategoryId"));
            } else {
                cValues.put("feeCategoryId", Constant.DEFAULT_FEE_CATAGORY);
            }

            if (item.has("feeName")) {
                cValues.put("feeName", item.getString("feeName"));
            } else {
                cValues.put("feeName", Constant.FEE_NAME_NOT_FOUND);
            }

            if (item.has("reciptNo")) {
                cValues.put("reciptNo", item.getString("reciptNo"));
            } else {
                cValues.put("reciptNo", "");
            }

            if (item.has("deleted")) {
                cValues.put("deleted", item.getString("deleted"));
            } else {
                cValues.put("deleted", "");
            }

            if (item.has("collectedBy")) {
                cValues.put("collectedBy", item.getString("collectedBy"));
            } else {
                cValues.put("collectedBy", "");
            }

            if (item.has("feeType")) {
                cValues.put("feeType", item.getString("feeType"));
            } else {
                cValues.put("feeType", "COMPULSORY");
            }


            if (item.has("reminderDate")) {
                cValues.put("reminderDate", item.getLong("reminderDate"));
            } else {
                cValues.put("reminderDate", " ");
            }


        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return (database.insert("FeesTable", null, cValues) > 0);


    }

    /**
     * Same mapping as the JSON insert, applied to the rows with this userId and randomno. Returns
     * false when any required key is missing.
     */
    private static Boolean updateFeesItem(JSONObject item) {

        ContentValues cValues = new ContentValues();
        try {

            if (item.has("batchId")) {
                cValues.put("batchId", "" + item.getString("batchId"));
            } else {
                cValues.put("batchId", "");
            }

            cValues.put("userId", item.getString("userId"));
            cValues.put("schoolId", item.getString("schoolId"));

            cValues.put("stUserId", item.getString("stUserId"));
            cValues.put("randomno", item.getString("randomno"));


            cValues.put("creationDate", item.getLong("creationDate"));
            cValues.put("lastWrittenDate", item.getLong("lastWrittenDate"));

            if (item.has("payedDate")) {
                cValues.put("payedDate", item.getLong("payedDate"));
            } else {
                cValues.put("payedDate", item.getLong("payedDate"));
            }
            cValues.put("dueDate", item.getLong("dueDate"));

            cValues.put("feeId", item.getString("feeId"));
            cValues.put("feeAmount", item.getString("feeAmount"));
            cValues.put("feeStatus", item.getString("feeStatus"));


            cValues.put("paymentMode", item.getString("paymentMode"));
            cValues.put("feeCategory", item.getString("feeCategory"));
            cValues.put("overDue", item.getString("overDue"));
            cValues.put("lateFees", item.getString("lateFees"));
            if (item.has("transactionId")) {
                cValues.put("transactionId", item.getString("transactionId"));
            } else {
                cValues.put("transactionId", "");
            }


            try {
                cValues.put("bank", item.getJSONArray("bank").toString());
            } catch (Exception e) {
                cValues.put("bank", "[]");
                e.printStackTrace();
            }

            if (item.has("feeCategoryId")) {
                cValues.put("feeCategoryId", item.getLong("feeCategoryId"));
            } else {
                cValues.put("feeCategoryId", Constant.DEFAULT_FEE_CATAGORY);
            }

            if (item.has("feeName")) {
                cValues.put("feeName", item.getString("feeName"));
            } else {
                cValues.put("feeName", Constant.FEE_NAME_NOT_FOUND);
            }

            if (item.has("reciptNo")) {
                cValues.put("reciptNo", item.getString("reciptNo"));
            } else {
                cValues.put("reciptNo", "");
            }

            if (item.has("deleted")) {
                cValues.put("deleted", item.getString("deleted"));
            } else {
                cValues.put("deleted", "");
            }

            if (item.has("collectedBy")) {
                cValues.put("collectedBy", item.getString("collectedBy"));
            } else {
                cValues.put("collectedBy", "");
            }

            if (item.has("feeType")) {
                cValues.put("feeType", item.getString("feeType"));
            } else {
                cValues.put("feeType", "COMPULSORY");
            }

            if (item.has("reminderDate")) {
                cValues.put("reminderDate", item.getLong("reminderDate"));
            } else {
                cValues.put("reminderDate", " ");
            }


        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        String query = "";
        String[] whereArgs = null;

        try {
            // userId and randomno were already read above, so this lookup succeeds whenever
            // execution reaches it.
            whereArgs = new String[]{item.getString("userId"), item.getString("randomno")};
            query = "userId = ? AND randomno = ?";
        } catch (Exception e) {

        }
        return (database.update("FeesTable", cValues, query, whereArgs) > 0);


    }




    //-----------------FEES-----------------------

    private static Boolean insertPaymentHistoryItem(Map<String, AttributeValue> item) {
        // Maps a DynamoDB payment item to PaymentHistory. Blank text becomes "", and blank charges
        // and dates become "0". Every attribute is read without containsKey, so a missing one
        // throws, is printed, and the method returns false.
        ContentValues cValues = new ContentValues();
        Boolean suc = false;

        try {
            if (checkDataConditionSting(item.get("schoolId").getS())) {
                cValues.put("schoolId", item.get("schoolId").getS());
            } else cValues.put("schoolId", "");

            if (checkDataConditionSting(item.get("edusenseMiscellaneousCharges").getS())) {
                cValues.put("edusenseMiscellaneousCharges", item.get("edusenseMiscellaneousCharges").getS());
            } else cValues.put("edusenseMiscellaneousCharges", "0");

            if (checkDataConditionSting(item.get("paymentGatetwayCharges").getS())) {
                cValues.put("paymentGatetwayCharges", item.get("paymentGatetwayCharges").getS());
            } else cValues.put("paymentGatetwayCharges", "0");

            if (checkDataConditionSting(item.get("accountNo").getS())) {
                cValues.put("accountNo", item.get("accountNo").getS());
            } else cValues.put("accountNo", "");

            if (checkDataConditionSting(item.get("collectedBy").getS())) {
                cValues.put("collectedBy", item.get("collectedBy").getS());
            } else cValues.put("collectedBy", "");

            if (checkDataConditionSting(item.get("DDNo").getS())) {
                cValues.put("DDNo", item.get("DDNo").getS());
            } else cValues.put("DDNo", "");

            if (checkDataConditionSting(item.get("draftDate").getN())) {
                cValues.put("draftDate", item.get("draftDate").getN());
            } else cValues.put("draftDate", "0");

            if (checkDataConditionSting(item.get("accountNo").getS())) {
                cValues.put("accountNo", item.get("accountNo").getS());
            } else cValues.put("accountNo", "");

            if (checkDataConditionSting(item.get("feeAmount").getS())) {
                cValues.put("feeAmount", item.get("feeAmount").getS());
            } else cValues.put("feeAmount", "");

            if (checkDataConditionSting(item.get("lateFees").getS())) {
                cValues.put("lateFees", item.get("lateFees").getS());
            } else cValues.put("lateFees", "");

            if (checkDataConditionSting(item.get("MICRNo").getS())) {
                cValues.put("MICRNo", item.get("MICRNo").getS());
            } else cValues.put("MICRNo", "");

            if (checkDataConditionSting(item.get("PaidAmount").getS())) {
                cValues.put("PaidAmount", item.get("PaidAmount").getS());
            } else cValues.put("PaidAmount", "");

            if (checkDataConditionSting(item.get("payedDate").getN())) {
                cValues.put("payedDate", item.get("payedDate").getN());
            } else cValues.put("payedDate", "0");

            if (checkDataConditionSting(item.get("paymentStatus").getS())) {
                cValues.put("paymentStatus", item.get("paymentStatus").getS());
            } else cValues.put("paymentStatus", "");

            if (checkDataConditionSting(item.get("receiptNo").getS())) {
                cValues.put("receiptNo", item.get("receiptNo").getS());
            } else cValues.put("receiptNo", "");

            if (checkDataConditionSting(item.get("stUserId").getS())) {
                cValues.put("stUserId", item.get("stUserId").getS());
            } else cValues.put("stUserId", "");

            if (checkDataConditionSting(item.get("totalAmount").getS())) {
                cValues.put("totalAmount", item.get("totalAmount").getS());
            } else cValues.put("totalAmount", "");

            if (checkDataConditionSting(item.get("transactionId").getS())) {
                cValues.put("transactionId", item.get("transactionId").getS());
            } else cValues.put("transactionId", "");

            if (checkDataConditionSting(item.get("paymentMode").getS())) {
                cValues.put("paymentMode", item.get("paymentMode").getS());
            } else cValues.put("paymentMode", "");

            if (checkDataConditionSting(item.get("batchId").getS())) {
                cValues.put("batchId", item.get("batchId").getS());
            } else cValues.put("batchId", "");

            if (checkDataConditionSting(item.get("payeeName").getS())) {
                cValues.put("payeeName", item.get("payeeName").getS());
            } else cValues.put("payeeName", "");

            if (checkDataConditionSting(item.get("chequeNo").getS())) {
                cValues.put("chequeNo", item.get("chequeNo").getS());
            } else cValues.put("chequeNo", "");

            if (checkDataConditionSting(item.get("userId").getS())) {
                cValues.put("userId", item.get("userId").getS());
            } else cValues.put("userId", "");

            try {
                // bank and feeId are lists of strings stored as JSON arrays, for example
                // ["F1","F2"]. An unreadable list leaves its column unset.
                List<AttributeValue> lItem = item.get("bank").getL();
                JSONArray arr = new JSONArray();
                if (lItem.size() != 0) {
                    for (int i = 0; i < lItem.size(); i++) {
                        try {
                            arr.put(lItem.get(i).getS());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    cValues.put("bank", arr.toString());
                } else cValues.put("bank", arr.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }


            try {
                List<AttributeValue> lItem = item.get("feeId").getL();
                JSONArray arr = new JSONArray();
                if (lItem.size() != 0) {
                    for (int i = 0; i < lItem.size(); i++) {
                        try {
                            arr.put(lItem.get(i).getS());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    cValues.put("feeId", arr.toString());
                } else cValues.put("feeId", arr.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

            cValues.put("chequeIssueDate", item.get("chequeIssueDate").getN());
            cValues.put("creationDate", item.get("creationDate").getN());

            cValues.put("lastWrittenDate", item.get("lastWrittenDate").getN());

            cValues.put("randomno", item.get("randomno").getS());

            long result = database.insert("PaymentHistory", null, cValues);
            suc = result > 0;
        } catch (Exception e) {
            e.printStackTrace();
            suc = false;
        }
        return suc;
    }


    /**
     * Returns the stored payment record for the student and transaction, as built by DataFilter.
     */
    public static PaymentHistory getPaymentHistoryTransaction(String stUserId, String transactionId) {
        String getTransactionsQuery = "SELECT * FROM PaymentHistory WHERE stUserId = " + quote(stUserId) + " AND transactionId = " + quote(transactionId) + " ";
        Cursor cursor = DataFilter.query(getTransactionsQuery);
        return DataFilter.getPaymentHistoryModel(cursor);
    }

    /**
     * Insert-only: an item whose schoolId and randomno already exist is skipped. The query is
     * built before the try, so a missing key throws out of the method.
     */
    public static Boolean insertPaymentHistory(QueryResult dynamo) {
        Boolean status = false;
        for (Map<String, AttributeValue> item : dynamo.getItems()) {
            String query = "SELECT * FROM PaymentHistory WHERE schoolId = " + quote(item.get("schoolId").getS()) + " AND randomno = " + quote(item.get("randomno").getS());
            Cursor cursor = null;
            try {
                try {
                    cursor = DataFilter.query(query);
                    if (cursor != null) {
                        cursor.moveToFirst();
                        if (cursor.getCount() == 0) {
                            status = insertPaymentHistoryItem(item);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } finally {
                if (cursor != null) cursor.close();
            }
        }
        return status;
    }


    /**
     * Returns the pending, non-deleted fees with an empty feeCategoryId, meaning those outside any
     * category.
     */
    public static ArrayList<FeesModel> getPendingFeeStructureWithoutCatagory(String stUserId, String status) {
        String query = "SELECT * FROM FeesTable WHERE stUserId = " + quote(stUserId) + " and feeCategoryId ='' and feeStatus = 'Pending' AND deleted != 'true'";
        Cursor cursor = DataFilter.query(query);
        return DataFilter.getFeesData(cursor);
    }


    /**
     * Returns all non-deleted fees of one type that have no category, whatever their status.
     */
    public static ArrayList<FeesModel> getAllFeeStructureWithoutCatagory(String stUserId, String status, String feesType) {
        String query = "SELECT * FROM FeesTable WHERE stUserId = " + quote(stUserId) + " and feeType=" + quote(feesType) + " and feeCategoryId ='' " +
                " AND deleted != 'true'";
        Cursor cursor = DataFilter.query(query);
        return DataFilter.getFeesData(cursor);
    }

    /**
     * status selects the filter: "all", "Pending" or "Paid". Any other status leaves query empty.
     */
    public static ArrayList<FeesModel> getFeesForCatagory(String stUserId, String catagoryId, String status) {
        String query = "";

        if (status.equals("all")) {
            query = "SELECT * FROM FeesTable WHERE stUserId = " + quote(stUserId) + " and feeCategoryId = " + quote(catagoryId) + " " +
                    "AND deleted != 'true'";
        }
        if (status.equals("Pending")) {
            query = "SELECT * FROM FeesTable WHERE stUserId = " + quote(stUserId) + " and feeCategoryId = " + quote(catagoryId) + " " +
                    "and feeStatus = 'Pending' AND deleted != 'true'";
        }
        if (status.equals("Paid")) {
            query = "SELECT * FROM FeesTable WHERE stUserId = " + quote(stUserId) + " and feeCategoryId = " + quote(catagoryId) + " and " +
                    "feeStatus = 'Paid' AND deleted != 'true'";
        }
        Cursor cursor = DataFilter.query(query);
        return DataFilter.getFeesData(cursor);
    }

    /**
     * Same choice of filter as the overload above, with an extra match on feeType.
     */
    public static ArrayList<FeesModel> getFeesForCatagory(String stUserId, String catagoryId, String status, String feeType) {
        String query = "";

        if (status.equals("all")) {
            query = "SELECT * FROM FeesTable WHERE stUserId = " + quote(stUserId) + " and feeType = " + quote(feeType) + " and feeCategoryId = " + quote(catagoryId) + " " +
                    "AND deleted != 'true'";
        }
        if (status.equals("Pending")) {
            query = "SELECT * FROM FeesTable WHERE stUserId = " + quote(stUserId) + " and feeType = " + quote(feeType) + " and feeCategoryId = " + quote(catagoryId) + " " +
                    "and feeStatus = 'Pending' AND deleted != 'true'";
        }
        if (status.equals("Paid")) {
            query = "SELECT * FROM FeesTable WHERE stUserId = " + quote(stUserId) + " and feeType = " + quote(feeType) + " and feeCategoryId = " + quote(catagoryId) + " and " +
                    "feeStatus = 'Paid' AND deleted != 'true'";
        }
        Cursor cursor = DataFilter.query(query);
        return DataFilter.getFeesData(cursor);
    }

    /**
     * Returns the paid, non-deleted fees of a category that belong to one transaction.
     */
    public static ArrayList<FeesModel> getFeesForCatagoryWithTransaction(String stUserId, String catagoryId, String status, String transactionId) {
        String query = "SELECT * FROM FeesTable WHERE stUserId = " + quote(stUserId) + " and feeCategoryId = " + quote(catagoryId) + " " +
                "and feeStatus = 'Paid' AND transactionId = " + quote(transactionId) + " AND deleted != 'true'";
        Cursor cursor = DataFilter.query(query);
        return DataFilter.getFeesData(cursor);
    }


    //-----------------FEECATEGORY-----------------------

    public static ArrayList<FeesStructure> getPendingFeeStructureGroup(String stUserId, String status) {
        // Returns one row per non-empty category that has a pending, non-deleted fee. DataFilter
        // expands each group using stUserId and status.
        String query = "SELECT * FROM FeesTable WHERE stUserId = " + quote(stUserId) + " and feeCategoryId != ''" +
                "and feeStatus='Pending' AND deleted != 'true' GROUP BY feeCategoryId";
        Cursor cursor = DataFilter.query(query);
        return DataFilter.getFeesDataGroupBy(cursor,stUserId,status);
    }


    /**
     * Returns one row per non-empty category for a fee type, whatever the status. DataFilter
     * expands each group with status and feeType.
     */
    public static ArrayList<FeesStructure> getAllFeeStructureGroup(String stUserId, String status, String feeType) {
        String query = "SELECT * FROM FeesTable WHERE stUserId = " + quote(stUserId) + " and feeType = " + quote(feeType) + " AND feeCategoryId != '' " +
                "AND deleted != 'true' GROUP BY feeCategoryId";
        Cursor cursor = DataFilter.query(query);
        return DataFilter.getFeesDataGroupBy(cursor,stUserId,status,feeType);
    }


    /**
     * randomnos is pasted into IN(...), so it must already be a list of SQL literals: "'a','b',"
     * selects randomno 'a' and 'b'. An empty string throws StringIndexOutOfBoundsException.
     */
    public static JSONArray getSelectedFees(String randomnos) {
        // the last character of randomnos is a trailing separator and is dropped
        String query = "SELECT  * FROM FeesTable WHERE randomno IN (" + randomnos.substring(0, randomnos.length() - 1) + ")";
        Cursor cursor = DataFilter.query(query);
        return DataFilter.getSelectedFeesJson(cursor);
    }


    /**
     * Queues a request body under a name in PendingRequest. Returns true when the row was added.
     */
    public static boolean insertIntoPendingRequest(String data, String name) {
        ContentValues cValues = new ContentValues();
        boolean suc = false;
        try {
            cValues.put("data", data);
            cValues.put("name", name);

            suc = database.insert("PendingRequest", null, cValues) > 0;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return suc;
    }

    /**
     * Marks every row with this feeId for the student with the transaction, status, date and
     * payment mode.
     */
    public static boolean updateFeesTransactionStatus(String transactionId, String feesId, String studentId, String transactionStatus, String paymentMode, String date) {
        boolean status = false;
        try {
            ContentValues cValues = new ContentValues();
            cValues.put("transactionId", transactionId);
            cValues.put("feeStatus", transactionStatus);
            cValues.put("payedDate", date);
            cValues.put("paymentMode", paymentMode);
            String condition = "feeId = ? and stUserId = ?";
            status = database.update("FeesTable", cValues, condition, new String[]{String.valueOf(feesId), String.valueOf(studentId)}) > 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return status;
    }

    /**
     * Sums the non-deleted fees of one type. Any value Integer.parseInt rejects, such as a
     * fractional sum, yields 0.
     */
    public static int getFeeTotal(String feeType, String stUserId){
        int totalFeesAmount=0;
        String query =  "SELECT sum(feeAmount) FROM FeesTable WHERE stUserId = " + quote(stUserId) + " and feeType = " + quote(feeType) + " AND deleted != 'true'";
        try{
            Cursor cursor = DataFilter.query(query);
            totalFeesAmount = Integer.parseInt(DataFilter.getFirstColomnValue(cursor));
        }catch (Exception e){}

       return totalFeesAmount;

    }

    //-----------------USERUPDATES-----------------------

    public static Boolean insertUserUpdates(QueryResult dynamo) {
        // Upserts update items keyed by schoolId and randomno. A missing key throws before the try
        // and ends the call.
        Boolean status = false;
        for (Map<String, AttributeValue> item : dynamo.getItems()) {
            String query = "SELECT * FROM UserUpdates WHERE schoolId = " + quote(item.get("schoolId").getS()) + " AND randomno = " + quote(item.get("randomno").getS());
            Cursor cursor = null;
            try {
                try {
                    cursor = DataFilter.query(query);
                    if (cursor != null) {
                        cursor.moveToFirst();
                        if (cursor.getCount() == 0) {
                            status = insertUserUpdatesItem(item);
                        } else {
                            status = updateUserUpdatesItem(item);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } finally {
                if (cursor != null) cursor.close();
            }
        }
        return status;
    }


    /**
     * Each text attribute that fails checkDataConditionSting is stored as "", but the attribute
     * must exist. creationDate, lastWrittenDate and randomno are required.
     */
    private static Boolean insertUserUpdatesItem(Map<String, AttributeValue> item) {
        ContentValues cValues = new ContentValues();
        Boolean suc = false;
        try {
            if (checkDataConditionSting(item.get("schoolId").getS())) {
                cValues.put("schoolId", item.get("schoolId").getS());
            } else cValues.put("schoolId", "");

            if (checkDataConditionSting(item.get("description").getS())) {
                cValues.put("description", item.get("description").getS());
            } else cValues.put("description", "");

            if (checkDataConditionSting(item.get("batchId").getS())) {
                cValues.put("batchId", item.get("batchId").getS());
            } else cValues.put("batchId", "");

            if (checkDataConditionSting(item.get("fromUserId").getS())) {
                cValues.put("fromUserId", item.get("fromUserId").getS());
            } else cValues.put("fromUserId", "");

            if (checkDataConditionSting(item.get("Id").getS())) {
                cValues.put("Id", item.get("Id").getS());
            } else cValues.put("Id", "");


            if (checkDataConditionSting(item.get("seen").getS())) {
                cValues.put("seen", item.get("seen").getS());
            } else cValues.put("seen", "");

            if (checkDataConditionSting(item.get("subject").getS())) {
                cValues.put("subject", item.get("subject").getS());
            } else cValues.put("subject", "");

            if (checkDataConditionSting(item.get("title").getS())) {
                cValues.put("title", item.get("title").getS());
            } else cValues.put("title", "");

            if (checkDataConditionSting(item.get("toUserId").getS())) {
                cValues.put("toUserId", item.get("toUserId").getS());
            } else cValues.put("toUserId", "");

            if (checkDataConditionSting(item.get("type").getS())) {
                cValues.put("type", item.get("type").getS());
            } else cValues.put("type", "");

            if (checkDataConditionSting(item.get("userId").getS())) {
                cValues.put("userId", item.get("userId").getS());
            } else cValues.put("userId", "");

            cValues.put("creationDate", item.get("creationDate").getN());
            cValues.put("lastWrittenDate", item.get("lastWrittenDate").getN());
            cValues.put("randomno", item.get("randomno").getS());
            long result = database.insert("UserUpdates", null, cValues);
            suc = result > 0;
        } catch (Exception e) {
            e.printStackTrace();
            suc = false;
        }
        return suc;
    }


    /**
     * Matched by randomno alone; creationDate keeps its stored value.
     */
    private static boolean updateUserUpdatesItem(Map<String, AttributeValue> item) {
        try {
            ContentValues cValues = new ContentValues();
            if (checkDataConditionSting(item.get("schoolId").getS())) {
                cValues.put("schoolId", item.get("schoolId").getS());
            } else cValues.put("schoolId", "");

            if (checkDataConditionSting(item.get("description").getS())) {
                cValues.put("description", item.get("description").getS());
            } else cValues.put("description", "");

            if (checkDataConditionSting(item.get("batchId").getS())) {
                cValues.put("batchId", item.get("batchId").getS());
            } else cValues.put("batchId", "");

            if (checkDataConditionSting(item.get("fromUserId").getS())) {
                cValues.put("fromUserId", item.get("fromUserId").getS());
            } else cValues.put("fromUserId", "");

            if (checkDataConditionSting(item.get("Id").getS())) {
                cValues.put("Id", item.get("Id").getS());
            } else cValues.put("Id", "");


            if (checkDataConditionSting(item.get("seen").getS())) {
                cValues.put("seen", item.get("seen").getS());
            } else cValues.put("seen", "");

            if (checkDataConditionSting(item.get("subject").getS())) {
                cValues.put("subject", item.get("subject").getS());
            } else cValues.put("subject", "");

            if (checkDataConditionSting(item.get("title").getS())) {
                cValues.put("title", item.get("title").getS());
            } else cValues.put("title", "");

            if (checkDataConditionSting(item.get("toUserId").getS())) {
                cValues.put("toUserId", item.get("toUserId").getS());
            } else cValues.put("toUserId", "");

            if (checkDataConditionSting(item.get("type").getS())) {
                cValues.put("type", item.get("type").getS());
            } else cValues.put("type", "");

            if (checkDataConditionSting(item.get("userId").getS())) {
                cValues.put("userId", item.get("userId").getS());
            } else cValues.put("userId", "");

            cValues.put("lastWrittenDate", item.get("lastWrittenDate").getN());
            cValues.put("randomno", item.get("randomno").getS());
            String condition = "randomno = ?";
            long result = database.update("UserUpdates", cValues, condition, new String[]{item.get("randomno").getS()});
            return result > 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * True only for text that is non-null, not "null" and not empty: "x" passes, while "" and
     * "null" do not.
     */
    private static boolean checkDataConditionSting(String str) {
        return str != null && !TextUtils.equals(str, "null") && !TextUtils.isEmpty(str);
    }


    /**
     * Same test as checkDataConditionSting, meant for the text of number attributes.
     */
    private static boolean checkDataConditionNumber(String num) {
        return num != null && !TextUtils.equals(num, "null") && !TextUtils.isEmpty(num);
    }




    /**
     * Returns a student's fee updates, newest first.
     */
    public static ArrayList<UserUpdates> getFeesUpdateList(String studentId) {

        String query = "SELECT * FROM UserUpdates WHERE toUserId = " + quote(studentId) + " and type ='Fees' " +
                " ORDER BY lastWrittenDate DESC";
        Cursor cursor = DataFilter.query(query);
        return DataFilter.getUserFeesUpdatesData(cursor);
    }

    /**
     * Same list as getFeesUpdateList, restricted to updates whose Id equals this fee id.
     */
    public static ArrayList<UserUpdates> getFeesUpdateList(String studentId, String feesId) {

        String query = "SELECT * FROM UserUpdates WHERE toUserId = " + quote(studentId) + " and type ='Fees' " +
                " and Id =" + quote(feesId) + " " +
                " ORDER BY lastWrittenDate DESC";
        Cursor cursor = DataFilter.query(query);
        return DataFilter.getUserFeesUpdatesData(cursor);
    }




	/**
	 * Returns the count of unseen fee updates as text read from the first column.
	 */
	public static String  getFeesUpdateUnseenCount(String stUserId)
    {
		String getCountFees = "SELECT count(*) FROM UserUpdates WHERE toUserId = '"+stUserId+"' and type ='Fees'  and seen ='false' ";
		return DataFilter.getFirstColomnValue(DataFilter.query(getCountFees));
    }
	
	/**
	 * Returns the ids from feeIdforSearch that have no categorized, pending, non-deleted row for
	 * the student, in input order. A null cursor throws inside the try, and that id is not added.
	 */
	public static ArrayList<CharSequence> getFeesIdNotInMyDatabase(ArrayList<CharSequence> feeIdforSearch, String stUserId){
		ArrayList<CharSequence> notFoundFeeID=new ArrayList<CharSequence>();
		
		for(int i=0;i<feeIdforSearch.size();i++){
			String feesIds = "SELECT * FROM FeesTable WHERE stUserId = '"+stUserId+"' and feeCategoryId !='' " +
					"and  feeId ='"+String.valueOf(feeIdforSearch.get(i))+"' and feeStatus = 'Pending' AND deleted != 'true'";
			Cursor feesCursor = DataFilter.query(feesIds);
			// fee id not found locally, add to list
			try {
				if(feesCursor.getCount()==0){
					notFoundFeeID.add(feeIdforSearch.get(i));
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				close(feesCursor);
			}
		}
		
		return notFoundFeeID;
	}
	
	/**
	 * Returns the sum of fees plus overdue late fees for one transaction, as text.
	 */
	public static String getTransactionTotal(String stUserId , String transactionId){

        String SQL_SELECT = "SELECT sum(feeAmount)+sum(CAST(\n" +
                "             CASE \n" +
                "                  WHEN overDue = 'true' \n" +
                "                     THEN lateFees \n" +
                "                  ELSE 0 \n" +
                "             END AS bit)) as totalAmount FROM FeesTable WHERE stUserId = '"+stUserId+"'  AND transactionId='"+transactionId+"'";

        return DataFilter.getFirstColomnValue( DataFilter.query(SQL_SELECT));
    }
	
	/**
	 * selectedIds is pasted after IN, so it must be a parenthesized list such as ('F1','F2').
	 */
	public static ArrayList<FeesStructure> getPendingFeeStructureGroup(String stUserId, String feeStatus,String selectedIds)
    {
        String SQL_SELECT = "SELECT * FROM FeesTable WHERE stUserId = '"+stUserId+"' and feeCategoryId != ''and " +
                "feeStatus='Pending' AND deleted != 'true' AND feeId in "+selectedIds+" GROUP BY feeCategoryId";
        ArrayList<FeesStructure> feesStructures= DataFilter.getSelectedFeesDataGroupBy(DataFilter.query(SQL_SELECT), stUserId, feeStatus,selectedIds);// populating the feestructure
        return feesStructures;    
    }
	
	/**
	 * Returns the pending, non-deleted fees of one category whose feeId is in selectedIds, which
	 * must be a parenthesized list.
	 */
	public static ArrayList<FeesModel> getSelectedFeesForCatagory(String stUserId, String catagoryId,String selectedIds)
    {
    	String SQL_SELECT = "SELECT * FROM FeesTable WHERE stUserId = '" + stUserId
                + "' and feeCategoryId = '" + catagoryId + "' and feeStatus = 'Pending' AND deleted != 'true' AND feeId In "+selectedIds;
        return DataFilter.getFeesData(DataFilter.query(SQL_SELECT));
    }
	
	/**
	 * Returns the paid total plus overdue late fees across all transactions. Deleted rows are not
	 * excluded here.
	 */
	public static String  getAllTransactionTotal(String stUserId){

		 String SQL_SELECT = "SELECT sum(feeAmount)+sum(CAST(CASE WHEN overDue = 'true'  THEN lateFees  ELSE 0  END AS bit)) as totalAmount FROM FeesTable WHERE stUserId = '"+stUserId+"'  And feeStatus = 'Paid'";
	     return DataFilter.getFirstColomnValue( DataFilter.query(SQL_SELECT));
    }

    /**
     * Matches by student and feeId without the deleted filter, so deleted fees are found too.
     */
    public static FeesModel getFeesModelDeleted(String stUserId,String feeId)
    {
        String SQL_SELECT = "SELECT * FROM FeesTable WHERE stUserId = '"+stUserId+"' AND feeId = '"+feeId+"' ";

        return DataFilter.getFeesModel(DataFilter.query(SQL_SELECT));
    }

    /**
     * Groups one transaction's fees by category with the same numeric totals as getHistoryFees.
     * DataFilter builds the structures as Paid.
     */
    public static ArrayList<FeesStructure> getSingleTransaction(String stUserId, String transactionId)
    {
        String SQL_SELECT =
                "SELECT * , sum(feeAmount)as totalFeeAmount,sum(CAST(CASE WHEN overDue = 'true'  THEN lateFees  " +
                        "ELSE 0  END AS bit))as totalLateFeeAmount," +
                        "sum(feeAmount)+sum(CAST(CASE WHEN overDue = 'true'  THEN lateFees  " +
                        "ELSE 0  END AS bit)) as totalAmount FROM FeesTable WHERE stUserId = '"+stUserId+"' AND transactionId = '"+transactionId+"' " +
                        " GROUP BY feeCategoryId";

        ArrayList<FeesStructure> feesStructures= DataFilter.getFeesDataGroupByForTransaction(DataFilter.query(SQL_SELECT), stUserId, "Paid",transactionId);// populating the feestructure
        return  feesStructures;
    }

	/**
	 * Upserts each JSON fee keyed by userId and randomno; randomno is read with get(), so a
	 * numeric value works. A JSON element without userId ends the loop, since that read sits
	 * outside the per-item try.
	 */
	public static Boolean FeesInsert(JSONArray dynamo)
	{
		boolean insert=false;
		try {
			String userid;
			String randomno;
			for(int i=0;i<dynamo.length();i++)
			{
				userid=dynamo.getJSONObject(i).getString("userId");
				randomno = dynamo.getJSONObject(i).get("randomno").toString();
				String SQL_SELECT = "SELECT * FROM FeesTable WHERE userId = ? AND randomno = ?";
				Cursor cursor = null;
				try {
					cursor = database.rawQuery(SQL_SELECT, new String[]{userid, randomno});
					cursor.moveToFirst();
					int count = cursor.getCount();
					if (count == 0) {
						insert = insertFeesItem(dynamo.getJSONObject(i));
					} else {
						insert = updateFeesItem(dynamo.getJSONObject(i));
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (cursor != null)
						cursor.close();
				}
			}

		} catch (Exception e1) {
			e1.printStackTrace();
		} 
		return insert;
	}

	/**
	 * Adds a Fees reminder for a DynamoDB fee item unless one with the same reminderId, randomno
	 * and schoolId exists. reminderId is "R_" plus feeId. expireDate keeps the first ten
	 * characters of reminderDate, so "1234567890123" becomes "1234567890". The description holds a
	 * fixed title JSON.
	 */
	public static void insertFeesReminder(Map<String, AttributeValue> item, JSONObject data) {
		try {
			ContentValues cValues = new ContentValues();
			if (item != null) {
				cValues.put("reminderId", "R_" + item.get("feeId").getS());
				cValues.put("randomno", "R_" + item.get("randomno").getS());
				cValues.put("subject", "Fees");

				cValues.put("expireDate", item.get("reminderDate").getN().substring(0, 10));
				cValues.put("toUserId", item.get("stUserId").getS());
				cValues.put("type", "Student");
				cValues.put("template", "true");
				cValues.put("dueDate", item.get("dueDate").getN());
				cValues.put("feeAmount", item.get("feeAmount").getS());
				cValues.put("lateFees", item.get("lateFees").getS());
				cValues.put("deleted", "false");
				cValues.put("batchId", item.get("batchId").getS());

				try {
					cValues.put("batchName", item.get("batchName").getS());
				} catch (Exception e) {
					cValues.put("batchName", "");
				}

				JSONObject descriptionJson = new JSONObject();
				descriptionJson.put("title", "Pay Fees");
				cValues.put("description", descriptionJson.toString());
				cValues.put("schoolId", item.get("schoolId").getS());
				cValues.put("source", "auto");
			}
			String SQL_SELECT = "SELECT * FROM Reminder WHERE reminderId = ? AND " +
					"randomno = ? AND schoolId = ?";
			Cursor cursor = null;
			try {
				cursor = database.rawQuery(SQL_SELECT, new String[]{
						String.valueOf(cValues.get("reminderId")),
						String.valueOf(cValues.get("randomno")),
						String.valueOf(cValues.get("schoolId"))});
				if (cursor != null) {
					cursor.moveToFirst();
					int count = cursor.getCount();
					if (count == 0) {
						database.insert("Reminder", null, cValues);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null)
					cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Marks seen every UserUpdates row with this update's randomno.
	 */
	public static boolean updateUserUpdateSeen(UserUpdates userUpdate) {
		boolean bResult = false;
		try {
			ContentValues cValues = null;
			cValues = new ContentValues();
			cValues.put("seen", "true");
			
			String whereClause = "randomno = ?";
			if (database.update("UserUpdates", cValues,whereClause,new String[]{String.valueOf(userUpdate.getRandomno())}) > 0) {
				bResult = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bResult;
	}
	
	/**
	 * Keeps one cache row per batch: an existing row gets new data and a fresh creationDate,
	 * otherwise a row is inserted. data is the list's toString, for example "[a, b]", and
	 * creationDate is Unix seconds from strftime.
	 */
	public static void insertMagicCardAttendaceCache(List<String> settingsMS,String batchId) {
		 Boolean bResult = true;
		 try{

         Cursor cursor = database.rawQuery("select * from MagicCardAttendaceCache where batchId = ?", new String[]{String.valueOf(batchId)});
         if(cursor != null){
         int count = cursor.getCount();
         cursor.close();
         if(count > 0)
        	{
    		 String insertdata = "update MagicCardAttendaceCache set creationDate=(strftime('%s', 'now')),data=? where  batchId = ?";
    		 // The argument order follows each statement's placeholders: data then batchId for the
    		 // update, and batchId then data for the insert.
    		 database.execSQL(insertdata, new Object[]{settingsMS.toString(), String.valueOf(batchId)});
    		 
        	}else{
    		 
        		String insertdata = "insert into MagicCardAttendaceCache(creationDate,batchId,data) values((strftime('%s', 'now')),?,?)";
        		database.execSQL(insertdata, new Object[]{String.valueOf(batchId), settingsMS.toString()});
         	}
         }else
        	{
        	 String insertdata = "insert into MagicCardAttendaceCache(creationDate,batchId,data) values((strftime('%s', 'now')),?,?)";
     		database.execSQL(insertdata, new Object[]{String.valueOf(batchId), settingsMS.toString()});
        	}
      
      }catch(Exception e){
    	  e.printStackTrace();
      }
		
	}
	/**
	 * Returns the newest cached data for the batch, or "" when there is none or the query fails.
	 */
	public static String getMagicCardCache(String batchId) {
		 Boolean bResult = true;
		 String data ="";
		 try{
			 
         Cursor cursor = database.rawQuery("select * from MagicCardAttendaceCache where batchId = ? order by creationDate DESC limit 1", new String[]{String.valueOf(batchId)});
       if(cursor != null) {
           if (cursor.getCount() > 0) {
        	   cursor.moveToFirst();
               data = cursor.getString(cursor.getColumnIndex("data"));
           }
           cursor.close();
       }
      }catch(Exception e){
    	  e.printStackTrace();
      }
		
		return data;
		
	}
	/**
	 * Deletes cache rows whose creationDate is more than five minutes before now, using the same
	 * seconds clock as the writer.
	 */
	public static void deleteHalfHrOldRecord() {
		 Boolean bResult = true;
		 try{
			 
    	 String insertdata = "delete from MagicCardAttendaceCache where creationDate < strftime('%s', datetime('now','-5 minute'))";
		database.execSQL(insertdata);
     }catch(Exception e){
   	  e.printStackTrace();
     }
		
	}

	
	/**
	 * Sums feeAmount over every non-deleted fee of the student, whatever its type, status or mode.
	 * Parse failures give 0.
	 */
	public static int getFeePaymentModeTotal(String feeType ,String stUserId){
    	String SQL_SELECT = "SELECT sum(feeAmount) FROM FeesTable WHERE stUserId = '"+stUserId+"'" +
    			" AND deleted != 'true'";
    	
		int sum = 0;
		try {
			String amount = DataFilter.getFirstColomnValue(DataFilter.query(SQL_SELECT));
			sum = Integer.parseInt(amount);
		} catch (Exception e) {
		}
        return sum;
    }
    
    /**
     * Sums the non-deleted fees recorded with payment mode Cash.
     */
    public static int getCashPaymentTotal(String stUserId){
     String SQL_SELECT = "SELECT sum(feeAmount) FROM FeesTable WHERE stUserId = '"+stUserId+"" +
     		"' and paymentMode = 'Cash' AND deleted != 'true'";
     
   		int sum = 0;
		try {
			String amount = DataFilter.getFirstColomnValue(DataFilter.query(SQL_SELECT));
			sum = Integer.parseInt(amount);
		} catch (Exception e) {
		}
       return sum;
   }
    
    
    /**
     * Sums the non-deleted fees recorded with payment mode DD.
     */
    public static int getDDPaymentTotal(String stUserId){
     String SQL_SELECT = "SELECT sum(feeAmount) FROM FeesTable WHERE stUserId = '"+stUserId+"" +
     		"' and paymentMode = 'DD' AND deleted != 'true'";
     
   		int sum = 0;
		try {
			String amount = DataFilter.getFirstColomnValue(DataFilter.query(SQL_SELECT));
			sum = Integer.parseInt(amount);
		} catch (Exception e) {
		}
       return sum;
   }
    
    
    /**
     * Sums the non-deleted fees recorded with payment mode Cheque.
     */
    public static int getChequePaymentTotal(String stUserId){
     String SQL_SELECT = "SELECT sum(feeAmount) FROM FeesTable WHERE stUserId = '"+stUserId+"" +
     		"' and paymentMode = 'Cheque' AND deleted != 'true'";
     
   		int sum = 0;
		try {
			String amount = DataFilter.getFirstColomnValue(DataFilter.query(SQL_SELECT));
			sum = Integer.parseInt(amount);
		} catch (Exception e) {
		}
		
        return sum;
   }
    
    /**
     * Sums the pending, non-deleted fees, whatever their mode.
     */
    public static int getPendingPaymentTotal(String stUserId){
     String SQL_SELECT = "SELECT sum(feeAmount) FROM FeesTable WHERE stUserId = '"+stUserId+"" +
     		"' and feeStatus = 'Pending' AND deleted != 'true'";
     
   		int sum = 0;
		try {
			String amount = DataFilter.getFirstColomnValue(DataFilter.query(SQL_SELECT));
			sum = Integer.parseInt(amount);
		} catch (Exception e) {
		}
		
        return sum;
}
    
    /**
     * Sums the paid fees whose mode is anything other than Cash, DD or Cheque.
     */
    public static int getOnlinePaymentTotal(String stUserId){
         String SQL_SELECT = "SELECT sum(feeAmount) FROM FeesTable WHERE stUserId = '"+stUserId+"" +
         		"' and feeStatus = 'Paid' and paymentMode not in ('Cash','DD','Cheque') AND deleted != 'true'";
         
       		int sum = 0;
   		try {
   			String amount = DataFilter.getFirstColomnValue(DataFilter.query(SQL_SELECT));
   			sum = Integer.parseInt(amount);
   		} catch (Exception e) {
   		}
   			
           return sum;
   }
    
	/**
	 * Builds a PaymentHistory row from a model. Text fields that fail checkDataConditionSting
	 * become "", and the two charges default to "0". Any exception is printed and the method
	 * returns false.
	 */
	private static Boolean insertPaymentHistoryItem( PaymentHistory item) {
		 Boolean bResult = false;
		 try{
         ContentValues cValues = new ContentValues();
         if(checkDataConditionSting(item.getSchoolId())) {
             cValues.put("schoolId", item.getSchoolId());
         }else{cValues.put("schoolId","");}
         
         if(checkDataConditionSting(item.getEdusenseMiscellaneousCharges())) {
             cValues.put("edusenseMiscellaneousCharges", item.getEdusenseMiscellaneousCharges());
         }else{cValues.put("edusenseMiscellaneousCharges","0");}

         if(checkDataConditionSting(item.getPaymentGatetwayCharges())) {
             cValues.put("paymentGatetwayCharges", item.getPaymentGatetwayCharges());
         }else{cValues.put("paymentGatetwayCharges","0");}

         if(checkDataConditionSting(item.getAccountNo())) {
             cValues.put("accountNo", item.getAccountNo());
         }else{cValues.put("accountNo", "");}

         if(checkDataConditionSting(item.getCollectedBy())) {
             cValues.put("collectedBy", item.getCollectedBy());
         }else{cValues.put("collectedBy", "");}

         if(checkDataConditionSting(item.getDDNo())) {
             cValues.put("DDNo", item.getDDNo());
         }else{cValues.put("DDNo", "");}

         if(Long.valueOf(item.getDraftDate()) != null){
             cValues.put("draftDate", Long.valueOf(item.getDraftDate()));
         }else {
             cValues.put("draftDate", "0");
         }
         
         if(item.getAccountNo() != null){
             cValues.put("accountNo", item.getAccountNo());
         }else {
             cValues.put("accountNo", "");
         }
         if(item.getFeeAmount() != null){
             cValues.put("feeAmount", item.getFeeAmount());
         }else {
             cValues.put("feeAmount", "");
         }
         if(item.getLateFees() != null){
             cValues.put("lateFees", item.getLateFees());
         }else {
             cValues.put("lateFees", "");
         }
         if(item.getMICRNo() != null){
             cValues.put("MICRNo", item.getMICRNo());
         }else {
             cValues.put("MICRNo", "");
         }
         if(item.getPaidAmount() != null){
             cValues.put("PaidAmount", item.getPaidAmount());
         }else {
             cValues.put("PaidAmount", "");
         }
         if(Long.valueOf(item.getPayedDate()) != null){
             cValues.put("payedDate", Long.valueOf(item.getPayedDate()));
         }else {
             cValues.put("payedDate", "0");
         }
         if(item.getPaymentStatus() != null){
             cValues.put("paymentStatus", item.getPaymentStatus());
         }else {
             cValues.put("paymentStatus", "");
         }

         if(item.getReceiptNo() != null){
             cValues.put("receiptNo", item.getReceiptNo());
         }else {
             cValues.put("receiptNo", "");
         }
         if(item.getStUserId() != null){
             cValues.put("stUserId", item.getStUserId());
         }else {
             cValues.put("stUserId", "");
         }

         if(item.getTotalAmount() != null){
             cValues.put("totalAmount", item.getTotalAmount());
         }else {
             cValues.put("totalAmount", "");
         }

         if(item.getTransactionId() != null){
             cValues.put("transactionId", item.getTransactionId());
         }else {
             cValues.put("transactionId", "");
         }

        String paymentMode = ""+item.getPayedDate();
         if(checkDataConditionSting(paymentMode)){
             cValues.put("paymentMode",Long.valueOf(item.getPayedDate()));
         }else {
             cValues.put("paymentMode", "");
         }

         if(checkDataConditionSting(item.getBatchId())){
             cValues.put("batchId",item.getBatchId());
         }else {
             cValues.put("batchId", "");
         }

        if(checkDataConditionSting(item.getPayeeName())){
             cValues.put("payeeName",item.getPayeeName());
         }else {
             cValues.put("payeeName", "");
         }

        if(checkDataConditionSting(item.getChequeNo())){
             cValues.put("chequeNo",item.getChequeNo());
         }else {
             cValues.put("chequeNo", "");
         }

         if(checkDataConditionSting(item.getUserId())){
             cValues.put("userId",item.getUserId());
         }else {
             cValues.put("userId", "");
         }

         try {
             cValues.put("bank", item.getBank());
         } catch (Exception e) {
             e.printStackTrace();
             cValues.put("bank", "[]");
         }

         try {
             String feeIds = item.getFeeId().toString();
             cValues.put("feeId", feeIds);
         } catch (Exception e) {
             e.printStackTrace();
         }
         cValues.put("chequeIssueDate", Long.valueOf(item.getChequeIssueDate()));

         cValues.put("creationDate", Long.valueOf(item.getCreationDate()));

         cValues.put("lastWrittenDate", Long.valueOf(item.getLastWrittenDate()));

         cValues.put("randomno", item.getRandomno());

         if (database.insert("PaymentHistory", null, cValues) > 0) {
             bResult = true;
         }
     }catch(Exception e){
   	  e.printStackTrace();
     }
		return bResult;
		
	}

	/**
	 * Deletes a school's rows created before a fixed cutoff from five tables and from Reminder.
	 * Each delete prints its own failure, and the rest still run.
	 */
	public static void clearDataBySchoolId(String schoolId){
		try{

			deleteTableData(schoolId, "Notification");
			deleteTableData(schoolId, "FeesTable");
			deleteTableData(schoolId, "PaymentHistory");
			deleteTableData(schoolId, "Attendance");
			deleteTableData(schoolId, "UserUpdates");
			deleteReminderTableData(schoolId);
		}catch (Exception e){
			e.printStackTrace();
		}
	}


	/**
	 * tableName is joined into the SQL text, so it must be a plain table name, while schoolId is
	 * bound. The cutoff is in milliseconds and is compared with creationDate as a quoted value.
	 */
	public static void deleteTableData(String schoolId, String tableName){
		long timeCurrent = 1527811200000L;
		String deleteWhereTableData = "delete from " + tableName + " where creationDate < '"+ timeCurrent +"' " +
				"AND schoolId = ?;";
		try { 
			database.execSQL(deleteWhereTableData, new Object[]{schoolId});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void deleteReminderTableData(String schoolId){
		long timeCurrent = 1527811200000L;
		String time = String.valueOf(timeCurrent);
		// first 10 digits of the cutoff: Reminder creationDate is compared in seconds
		String deleteWhereTableData = "delete from Reminder where creationDate < '"+ time.substring(0, 10) +"' AND schoolId = ?;";
		try {
			database.execSQL(deleteWhereTableData, new Object[]{schoolId});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
