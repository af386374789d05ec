package com.garvalin.edusensenote.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.amazonaws.services.dynamodbv2.model.AttributeValue;
import com.amazonaws.services.dynamodbv2.model.QueryResult;
import com.tordelia.edusenselibrary.ilmPreference.KlanderPreference;
import com.garvalin.edusensenote.Edusense;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers that insert or update attendance, batch attendance, period and activity rows in
 * the local SQLite database. Input comes either from the app's own JSON records or from DynamoDB
 * query results. Exceptions are printed and swallowed; callers only see the Boolean result.
 */
public class Database {

    /**
     * Shared handle used by every method without opening or checking it, so it must already be
     * open before any call. Nothing here synchronizes access to it.
     */
    private static SQLiteDatabase database;

    /**
     * Upserts one attendance record for the signed-in user. The lookup key is the preference user
     * id plus the item's randomno, attendanceDate, stUserId and attendanceId. Returns false if a
     * key is missing from item or neither write changes a row.
     */
    public static Boolean checkAttendance(JSONObject item) {
        Boolean success = false;
        try {
            String searchQuery = "SELECT *FROM Attendance WHERE userId = ? AND randomno = ? AND attendanceDate = ? AND stUserId = ? AND attendanceId = ?";
            // item.get throws JSONException for a missing key, which the outer catch turns into a
            // false result. A JSON null becomes the string "null" through String.valueOf.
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

    private static Boolean insertAttendanceSelf(JSONObject item) {
        Boolean success = false;
        ContentValues cValues = new ContentValues();
        try {
            cValues.put("userId", KlanderPreference.getUserID(Edusense.getInstance()));
            cValues.put("randomno", item.getString("randomno"));
            cValues.put("attendanceDate", item.getString("attendanceDate"));
            cValues.put("batchId", item.getString("batchId"));
            // Timestamps are milliseconds since the epoch stored as decimal text, a 13-digit
            // string such as "1700000000000".
            cValues.put("creationDate", String.valueOf(new Date().getTime()));
            cValues.put("lastWrittenDate", String.valueOf(new Date().getTime()));
            // Both of these columns always start as empty strings on local inserts.
            cValues.put("notificationId", "");
            cValues.put("attendanceId", item.getString("attendanceId"));
            cValues.put("nrandomno", "");
            cValues.put("atStatus", item.getString("atStatus"));
            cValues.put("stUserId", item.getString("stUserId"));
            cValues.put("schoolId", item.getString("schoolId"));
            String table = "Attendance";
            long id = database.insert(table, null, cValues);
            // SQLiteDatabase.insert returns -1 on failure. Row ids start at 1, so any positive id
            // means the row was written.
            if (id > 0) {
                success = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }

    private static Boolean updateAttendanceSelf(JSONObject item) {
        Boolean success = false;
        ContentValues cValues = new ContentValues();
        try {
            // Only the status changes; creation and write dates keep their inserted values.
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
     * Takes two mutually exclusive inputs: a non-null singleAttendance upserts that one JSON
     * record and ignores result; otherwise every item in result is upserted. The return value
     * reflects only the last item written, so earlier failures are overwritten, and an empty
     * result returns false.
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
                // These lookups sit outside the try, so an item missing batchId, randomno or
                // attendanceDate throws out of this method and the remaining items are not
                // processed.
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
     * Exactly one of item or singleAttendance is expected to be non-null. The DynamoDB attribute
     * "status" is stored in the atStatus column.
     */
    private static Boolean insertBatchAttendanceItem(Map<String, AttributeValue> item, JSONObject singleAttendance) {
        Boolean success = false;
        ContentValues cValues = new ContentValues();
        if (item != null) {
            // A missing, empty or literal "null" batchId is stored as a single space. A missing
            // status becomes "false".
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
            // Number attributes come back as strings from getN(), so dates are stored as the same
            // decimal text as local timestamps.
            cValues.put("creationDate", item.get("creationDate").getN());
            cValues.put("lastWrittenDate", item.get("lastWrittenDate").getN());
            cValues.put("randomno", item.get("randomno").getS());
            cValues.put("attendanceDate", item.get("attendanceDate").getN());
        } else {
            // In the JSON path a missing key leaves the values put so far in cValues, and the
            // insert below still runs with them.
            try {
                cValues.put("batchId", singleAttendance.getString("batchId"));
                cValues.put("atStatus", singleAttendance.getString("status"));
                cValues.put("randomno", singleAttendance.getString("randomno"));
                cValues.put("attendanceDate", singleAttendance.getString("attendanceDate"));
                cValues.put("creationDate", String.valueOf(new Date().getTime()));
                cValues.put("lastWrittenDate", String.valueOf(new Date().getTime()));
            } catch (JSONException e) {
                e.printStackTrace();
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
     * Overwrites every column, including creationDate, with the incoming values. The WHERE clause
     * uses the raw batchId, not the normalized one written to the row.
     */
    private static Boolean updateBatchAttendanceItem(Map<String, AttributeValue> item, JSONObject singleAttendance) {
        String whereCondition = null;
        String[] whereArgs = null;
        Boolean success = false;
        ContentValues cValues = new ContentValues();
        if (item != null) {
            if (item.get("batchId").getS() == null || TextUtils.equals(item.get("batchId").getS(), "null") || TextUtils.isEmpty(item.get("batchId").getS())) {
                // Here a missing batchId becomes an empty string, not the single space used on
                // insert.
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
            }
        }
        // This update sits outside any try, so a database exception propagates to the caller.
        int num = database.update("batchAttendance", cValues, whereCondition, whereArgs);
        if (num > 0) {
            success = true;
        }
        return success;
    }

    /**
     * Upserts every period item from a DynamoDB result. As in the batch method, only the last
     * item's result is returned, and an empty result returns false.
     */
    public static Boolean attendancePeriodInsert(QueryResult result) {
        Boolean batchSuccess = false;
        List<Map<String, AttributeValue>> items = result.getItems();
        for (Map<String, AttributeValue> item : items) {
            String searchQuery = "SELECT *FROM Period WHERE userId = ? AND randomno = ? AND slotId = ? AND stUserId = ? AND attendanceDate = ? AND periodId = ?";
            // The lookup takes userId from the item, while checkPeriodAttendance takes it from the
            // signed-in user's preferences.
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

    private static Boolean insertPeriodAttendanceItem(Map<String, AttributeValue> item) {
        Boolean success = false;
        ContentValues cValues = new ContentValues();
        try {
            cValues.put("userId", item.get("userId").getS());
            cValues.put("randomno", item.get("randomno").getS());
            // A missing, empty or literal "null" status is stored as "false" and batchId as an
            // empty string, matching the update path.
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
            // ContentValues keeps the last value put for a key, so repeating "type" leaves one
            // value.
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
     * Refreshes only the status and lastWrittenDate from the item; all other columns keep their
     * inserted values.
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
     * Same upsert pattern as checkAttendance, for the Period table, keyed by the preference user
     * id plus randomno, slotId, stUserId, attendanceDate and periodId.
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

    private static Boolean updatePeriodAttendanceSelf(JSONObject item) {
        Boolean success = false;
        ContentValues cValues = new ContentValues();
        try {
            cValues.put("atStatus", item.getString("atStatus"));
            // Unlike updateAttendanceSelf, the local period update also stamps lastWrittenDate
            // with the current time.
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
     * Upserts activity rows keyed by batchId, randomno, slotId and periodId. Returns the last
     * item's result, or false for an empty result or when an exception stops the loop.
     */
    public static Boolean activityInsert(QueryResult result) {
        Boolean batchSuccess = false;
        List<Map<String, AttributeValue>> items = result.getItems();
        Cursor cursor = null;
        try {
            // One try wraps the whole loop, so an exception on any item stops all later items,
            // unlike the other bulk methods, which continue after a failed item.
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
            // Closes the cursor from the last item, or the one open when an exception ended the
            // loop.
            if (cursor != null) {
                cursor.close();
            }
        }

        return batchSuccess;
    }

    /**
     * Rewrites creationDate, description and files from the item; batchId, activityId and
     * lastWrittenDate are left unchanged.
     */
    private static Boolean updateActivityDataItem(Map<String, AttributeValue> item) {
        Boolean success = false;
        ContentValues cValues = new ContentValues();
        try {
            cValues.put("creationDate", item.get("creationDate").getN());
            cValues.put("description", item.get("description").getS());
            try {
                // If "files" is absent or any file map lacks a key, the resulting exception is
                // caught below before "files" is put, so the update leaves the stored files column
                // as it was. A JSONException skips only that one file.
                List<AttributeValue> files = item.get("files").getL();
                JSONArray fileArray = new JSONArray();
                JSONObject fileObject;
                if (files.size() != 0) {
                    for (int i = 0; i < files.size(); i++) {
                        Map<String, AttributeValue> file = files.get(i).getM();
                        fileObject = new JSONObject();
                        try {
                            // org.json drops a key whose value is null, so a file attribute with
                            // no string value (getS() null) is left out of the object rather than
                            // stored as null.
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
                    // An empty list is stored as "[]", the same as in the insert path.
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
     * files is always written, as "[]" when the item has no files or the list could not be read.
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
                // A file missing one of the six keys throws from get(...).getS() rather than a
                // JSONException, so this outer catch ends the loop; fileArray was declared before
                // the try, so the files converted so far are still stored. Example: with three
                // files where the second lacks "path", the row gets a one-element array.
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

}
