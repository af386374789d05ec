package com.garvalin.edusensenote.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import com.garvalin.edusensenote.data.Constant;
import com.garvalin.edusensenote.exam.model.ResultModel;
import com.garvalin.edusensenote.mumbaimodel.SettingsM;
import com.garvalin.edusensenote.news.model.LikeUser;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All methods here read and write through the one static database handle, so it has to be open
 * before any of them is called.
 */
public class Database {
    private static SQLiteDatabase database;


    /**
     * Counts this student's rows marked 'true' whose attendanceDate lies within the bounds, both
     * ends included. For example, bounds 1000 and 2000 match dates 1000 through 2000. Both bounds
     * are bound as decimal strings.
     */
    public static int getAttendancePresent(String stUserId, long startYear, long endYear) {
        Cursor mCount = null;

        String query = "SELECT * FROM Attendance WHERE stUserId = ? AND atStatus = 'true' AND attendanceDate BETWEEN ? AND ?";
        try {
            mCount = database.rawQuery(query, new String[]{stUserId, String.valueOf(startYear), String.valueOf(endYear)});
            if (mCount != null) {
                // The count is read before the finally block closes the cursor, so the returned
                // value is not affected by the close.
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
     * A COUNT query always yields exactly one row, so reading column 0 after moveToFirst gives the
     * count, which is 0 when nothing matches. The date has to match exactly.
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
     * Same as getPresentCountByBatch but for 'false'. Rows whose atStatus is neither 'true' nor
     * 'false' are counted by neither method.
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
     * Returns null when no row matches or the query throws. Only the first matching row is passed
     * on.
     */
    public static SettingsM getBatchSettings(String batchId, String schoolId) {
        Cursor settingsCursor = null;

        String query = "SELECT * FROM BatchSettings WHERE batchId = ? AND schoolId = ?";
        try {
            settingsCursor = database.rawQuery(query, new String[]{batchId, schoolId});
            if (settingsCursor != null) {
                // The cursor must sit on the first row before DataFilter reads the column values.
                settingsCursor.moveToFirst();
                if (settingsCursor.getCount() > 0) {
                    return DataFilter.getBatchSetting(settingsCursor);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Same contract as getBatchSettings, looked up by school only.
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
        }

        return null;
    }

    /**
     * Returns true only when this randomno and notificationId pair has not been stored yet. A
     * failed query also returns false, so the pair is then treated as already seen.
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
     * insert returns the new row id, or -1 on failure, so only a positive id counts as success.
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

    /**
     * Stores the like users as JSON array text in the FeesTable row whose newsId matches. An empty
     * list stores "[]". An entry that fails to serialise is left out and the rest are still
     * stored.
     */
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
     * Marks every comment with this randomno as seen. Returns true if at least one row changed.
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
     * Inserts or updates one Result row per model, keyed by stUserId and term. The return value
     * reflects only the last model in the list, and an empty list returns false. An exception on
     * one model is printed and the loop moves on to the next model.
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
     * Returns false when the insert returns -1 or filling the values throws.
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
     * Matches on stUserId and term and leaves resultId out of the values, so an existing row keeps
     * its own resultId.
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


    public static String getResultLastDate() {
        // Empty lastWrittenDate values are mapped to 0, so they never supply the maximum.
        String query = "SELECT max(CAST(CASE WHEN lastwrittenDate != ''  THEN lastWrittenDate  ELSE 0  END AS bit)) FROM Result";
        Cursor cursor = DataFilter.query(query);
        return DataFilter.getFirstColomnValue(cursor);
    }

    /**
     * Both arguments are bound as strings. Building the model from the cursor, including when no
     * row matches, is left to DataFilter.
     */
    public static ResultModel getTermResult(String stUserId, String term) {
        ResultModel model = null;
        String query = "select * from Result WHERE stUserId = ? AND term = ?";
        Cursor cursor = database.rawQuery(query, new String[]{stUserId, term});

        model = DataFilter.getResultModel(cursor);
        return model;
    }


    /**
     * Empties each listed table but keeps the tables themselves. Every statement runs on its own
     * with no transaction, so an error part way through leaves the earlier tables already emptied.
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
     * Deletes only UserUpdates rows for one fixed school id that are older than a fixed cutoff.
     * Both are literals, and the cutoff is compared as a quoted value.
     */
    public static void clearFeesUpdateForFCIDSchool() {
        String query = "delete from UserUpdates where schoolId = '50923' and lastWrittenDate < '1539216000000'";
        database.execSQL(query);
    }


    /**
     * Builds a FeesTable row from one fee JSON object. Optional keys get fixed defaults. A
     * required key that is missing makes its getter throw, which stops filling the row there, and
     * the insert still runs with whatever values were put before that point.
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
                // bank is kept as JSON array text. It falls back to "[]" when the key is absent or
                // is not an array.
                cValues.put("bank", item.getJSONArray("bank").toString());
            } catch (Exception e) {
                cValues.put("bank", "[]");
                e.printStackTrace();
            }

            if (item.has("feeCategoryId")) {
                cValues.put("feeCategoryId", item.getLong("feeCategoryId"));
            } else {
                // When the server sends no category id, the shared default category constant is
                // stored.
                cValues.put("feeCategoryId", Constant.DEFAULT_FEE_CATAGORY);
            }

            if (item.has("feeName")) {
                cValues.put("feeName", item.getLong("feeName"));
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
                // Fees without a feeType are stored as COMPULSORY.
                cValues.put("feeType", "COMPULSORY");
            }


            if (item.has("reminderDate")) {
                cValues.put("reminderDate", item.getLong("reminderDate"));
            } else {
                // A missing reminderDate is stored as a single space string, not a number, so
                // readers must handle both forms.
                cValues.put("reminderDate", " ");
            }


        } catch (Exception e) {

        }

        return (database.insert("FeesTable", null, cValues) > 0);


    }

    /**
     * Uses the same field mapping and defaults as insertFeesItem, but writes onto the FeesTable
     * rows that match both userId and randomno.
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
                // The same bank fallback to "[]" as in insertFeesItem applies here.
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
                cValues.put("feeName", item.getLong("feeName"));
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

        }

        String query = "";
        String[] whereArgs = null;

        try {
            whereArgs = new String[]{item.getString("userId"), item.getString("randomno")};
            query = "userId = ? AND randomno = ?";
        } catch (Exception e) {

        }
        return (database.update("FeesTable", cValues, query, whereArgs) > 0);


    }


}
