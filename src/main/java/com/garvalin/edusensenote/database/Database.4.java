package com.garvalin.edusensenote.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.amazonaws.services.dynamodbv2.model.AttributeValue;
import com.amazonaws.services.dynamodbv2.model.QueryResult;
import com.garvalin.edusensenote.activity.model.ActivityMum;
import com.garvalin.edusensenote.data.Constant;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers that copy DynamoDB query results and ActivityMum objects into local SQLite
 * tables. All methods share the static database field, so whichever method last assigns it decides
 * the connection the others write through.
 */
public class Database {

    /**
     * insertAttendanceGraphItem and updateAttendanceGraphItem dereference mDBHandler, so it must
     * be non-null before AttendanceGraphInsert runs. The other writers use database exactly as
     * last assigned.
     */
    private static DBHelper mDBHandler = null;
    private static SQLiteDatabase database;

    public static void insertActivitySelf(ActivityMum data) {
        Cursor cursor = null;
        try {
            // The lookup matches on four columns, and each value becomes a quoted SQL literal
            // through sqlEscapeString. String.valueOf turns a null field into the text "null", so
            // a null id matches only a row that stored that text.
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
                    // On first insert, lastWrittenDate is seeded from creationDate. The update
                    // branch below leaves lastWrittenDate as stored.
                    cValues.put("lastWrittenDate", data.getCreationDate());
                    database.insert("Activity", null, cValues);

                } else {

                    // Only creationDate, description and files are rewritten for an existing row.
                    // activityId, batchId and the other columns keep their stored values.
                    ContentValues cValues = new ContentValues();
                    cValues.put("creationDate", data.getCreationDate());
                    cValues.put("description", data.getDescription());
                    cValues.put("files", data.getFiles());
                    // The update matches on periodId, slotId and randomno only. batchId is not
                    // part of this match, unlike the lookup above.
                    String update_query = "periodId = ? AND " +
                            "slotId = ? AND " +
                            "randomno = ?";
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
     * Insert-only: rows that already exist are left untouched. With period null, every DynamoDB
     * item is considered; otherwise only the JSON period is. The result is the outcome of the last
     * insert actually attempted, so it is false when nothing was inserted.
     */
    public static Boolean attendanceActivityInsert(QueryResult dynamo, JSONObject period) {

        Boolean a = false;
        try {
            if (period == null) {
                for (Map<String, AttributeValue> item : dynamo.getItems()) {

                    // This is outside the inner try, so an item missing batchId, randomno, slotId
                    // or periodId throws NullPointerException to the outer catch. That ends the
                    // loop for all remaining items.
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
                // A missing key makes getString throw JSONException. The outer catch then returns
                // false with nothing inserted.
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
     * Exactly one of item or period is expected to be non-null. item takes precedence when both
     * are given.
     */
    private static Boolean insertActivityAttendanceItem(Map<String, AttributeValue> item, JSONObject period) {

        try {
            Boolean a = false;
            ContentValues cValues = new ContentValues();
            if (item != null) {
                // A null value, the literal text "null" or an empty string are all stored as an
                // empty batchId.
                if (item.get("batchId").getS() != null && !TextUtils.equals(item.get("batchId").getS(), "null") && !TextUtils.isEmpty(item.get("batchId").getS()))
                    cValues.put("batchId", item.get("batchId").getS());
                else
                    cValues.put("batchId", "");

                cValues.put("randomno", item.get("randomno").getS());
                // The date columns receive the DynamoDB number attributes as their decimal
                // strings, unparsed.
                cValues.put("attendanceDate", item.get("attendanceDate").getN());
                cValues.put("creationDate", item.get("creationDate").getN());
                cValues.put("lastWrittenDate", item.get("lastWrittenDate").getN());
                cValues.put("periodId", item.get("periodId").getS());
                cValues.put("slotId", item.get("slotId").getS());


                // A missing or blank status is stored as the text "false".
                if (item.get("status").getS() != null && !TextUtils.equals(item.get("status").getS(), "null") && !TextUtils.isEmpty(item.get("status").getS()))
                    cValues.put("atStatus", item.get("status").getS());
                else
                    cValues.put("atStatus", "false");


            } else {
                try {

                    cValues.put("batchId", period.getString("batchId"));
                    cValues.put("randomno", period.getString("randomno"));
                    cValues.put("attendanceDate", period.getString("attendanceDate"));
                    // JSON rows get creationDate and lastWrittenDate as the current epoch
                    // milliseconds, e.g. "1700000000000".
                    cValues.put("creationDate", String.valueOf(new Date().getTime()));
                    cValues.put("lastWrittenDate", String.valueOf(new Date().getTime()));
                    cValues.put("atStatus", period.getString("status"));
                    cValues.put("periodId", period.getString("periodId"));
                    cValues.put("slotId", period.getString("slotId"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // SQLiteDatabase.insert returns the new row id, or -1 on failure, so only a positive
            // id counts as success.
            a = database.insert("PeriodAttendance", null, cValues) > 0;
            return a;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Upsert keyed on userId and randomno: a new pair is inserted, an existing one fully
     * overwritten. The result reflects only the last item processed, not the whole batch.
     */
    public static Boolean AttendanceGraphInsert(QueryResult dynamo) {
        Boolean a = false;

        try {
            for (Map<String, AttributeValue> item : dynamo.getItems()) {
                // A missing userId or randomno throws here, outside the inner try, and stops
                // processing of all later items.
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

    private static Boolean insertAttendanceGraphItem(Map<String, AttributeValue> item) {
        Boolean a = false;
        // This reassigns the shared static database, which also changes the connection used
        // afterwards by the other writers.
        database = mDBHandler.getReadableDatabase();
        ContentValues cValues = new ContentValues();
        try {
            if (item.get("batchId").getS() != null && !TextUtils.equals(item.get("batchId").getS(), "null") && !TextUtils.isEmpty(item.get("batchId").getS()))
                cValues.put("batchId", item.get("batchId").getS());
            else
                cValues.put("batchId", "");
            // present, absent and total are stored as the DynamoDB number strings when given. A
            // missing or blank value is stored as the integer 0.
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

            // These attributes are required. A missing one throws NullPointerException, which the
            // catch turns into a false result with no row written.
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

    private static Boolean updateAttendanceGraphItem(Map<String, AttributeValue> item) {
        Boolean a = false;
        database = mDBHandler.getReadableDatabase();
        ContentValues cValues = new ContentValues();
        try {


            // Every column is rewritten from the item, including creationDate, so the stored row
            // mirrors the latest DynamoDB copy.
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
            // The match uses the same userId and randomno pair as the lookup in
            // AttendanceGraphInsert.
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
     * Upsert keyed on userId and randomno. Each item has its own try, so one failing item does not
     * stop the others. The result is that of the last item processed.
     */
    public static Boolean FeesInsert(QueryResult dynamo) {
        boolean a = false;
        try {
            for (Map<String, AttributeValue> item : dynamo.getItems()) {
                String query = "SELECT * FROM FeesTable WHERE userId = " + DatabaseUtils.sqlEscapeString(String.valueOf(item.get("userId").getS())) + " AND randomno = " + DatabaseUtils.sqlEscapeString(String.valueOf(item.get("randomno").getS()));
                Cursor cursor = null;
                try {
                    cursor = DataFilter.query(query);
                    // A null cursor throws here and is caught per item, so that item is skipped.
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

    private static Boolean insertFeesItem(Map<String, AttributeValue> item) {
        Boolean a;
        ContentValues cValues = new ContentValues();

        // A missing batchId attribute falls back to an empty string here instead of failing. In
        // updateFeesItem the same case throws and the item is skipped.
        try {
            if (item.get("batchId").getS() != null && !TextUtils.equals(item.get("batchId").getS(), "null") && !TextUtils.isEmpty(item.get("batchId").getS())) {
                cValues.put("batchId", item.get("batchId").getS());
            } else {
                cValues.put("batchId", "");
            }

        } catch (Exception e) {
            cValues.put("batchId", "");
        }

        // These attributes are required. A missing one throws out of this method to the per-item
        // catch in FeesInsert, and no row is written.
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


        // bank is stored as JSON array text; an empty list stores "[]". A bank entry missing a
        // field throws NullPointerException rather than JSONException. That reaches the outer
        // catch, and the bank column is then left out of the insert entirely.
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
        // Optional attributes get defaults when absent. deleted defaults to "" and reminderDate to
        // a single space here, whereas updateFeesItem uses "false" and "".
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
     * Overwrites every column of the row matching userId and randomno. Any missing required
     * attribute throws to FeesInsert's per-item catch, leaving the row unchanged.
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


        // If bank cannot be read, the bank column is omitted from cValues, so the stored bank
        // value is kept.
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



}
