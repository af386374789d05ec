package com.garvalin.edusensenote.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.amazonaws.services.dynamodbv2.model.AttributeValue;
import com.amazonaws.services.dynamodbv2.model.QueryResult;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers that copy DynamoDB items into the local SQLite tables BatchSettings and
 * SchoolSettings, normalizing missing or placeholder values before writing.
 */
public class Database {

    /**
     * Shared handle used by every method here. It must be opened and assigned first; while it is
     * null each insert or update throws inside its try and the method returns false.
     */
    private static SQLiteDatabase database;

    /**
     * Builds one BatchSettings row from a DynamoDB item. The keys batchId, schoolId, randomno,
     * start, end, createdDate and lastWrittenDate must be present: if one is absent, get returns
     * null, the call on it throws, the outer catch logs it and nothing is inserted. holidays and
     * weekHoliday are optional.
     */
    private static Boolean insertBatchSettingsItem(Map<String, AttributeValue> item) {
        ContentValues cValues = new ContentValues();
        Boolean success = false;

        try {

            // magicCardService may be absent. Absent, null, the text "null" and the empty string
            // are all stored as the text "false".
            if(item.containsKey("magicCardService")) {

                if((item.get("magicCardService").getS() != null) && !TextUtils.equals(item.get("magicCardService").getS(), "null") && !TextUtils.isEmpty(item.get("magicCardService").getS())){
                    cValues.put("magicCardService", item.get("magicCardService").getS());
                } else {
                    cValues.put("magicCardService", "false");
                }

            } else {
                cValues.put("magicCardService", "false");
            }

            // String keys follow one rule: null, the text "null" or "" are stored as "". Only the
            // value may be missing, not the key.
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

            // When present, start and end are stored as text, otherwise as the integer 0, so these
            // columns can hold either type. For example, "start" with S "" gives startDate 0.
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

            // getN gives the number as its decimal string, which is stored unchanged.
            cValues.put("creationDate", item.get("createdDate").getN());

            cValues.put("lastWrittenDate", item.get("lastWrittenDate").getN());

            // Holidays are parsed in their own try, so a failure here drops only the holidays
            // column and the row is still inserted without it.
            try {

                java.util.List<AttributeValue> data = item.get("holidays").getL();
                JSONArray arr = new JSONArray();

                // An empty list stores "[]", the same text the loop would give with no entries.
                if (data.size() != 0) {

                    for (int i = 0; i < data.size(); i++) {

                        Map<String, AttributeValue> holiday = data.get(i).getM();
                        JSONObject json = new JSONObject();
                        // Only JSONException is caught per entry. A holiday missing one of its
                        // five keys throws NullPointerException out of the loop, so the whole
                        // holidays column is skipped, not stored as a partial list.
                        try {

                            json.put("endDate", holiday.get("endDate").getN());
                            // getS may return null here; org.json's put with a null value removes
                            // the key, so that entry just lacks the field.
                            json.put("notes", holiday.get("notes").getS());
                            json.put("startDate", holiday.get("startDate").getN());
                            json.put("status", holiday.get("status").getS());
                            json.put("title", holiday.get("title").getS());
                            // For example, two holidays give JSON array text with two objects,
                            // each holding endDate, notes, startDate, status and title.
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

            // weekHoliday is stored as the text of one JSON object keyed by day name, such as
            // {"Friday":false,...,"Sunday":true}. An empty map stores "{}". If any of the seven
            // days is missing, the column is omitted.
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

            // insert returns the new row id, or -1 on failure, so only a positive id counts as
            // success.
            success = database.insert("BatchSettings", null, cValues) > 0;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return success;
    }

    /**
     * Same column mapping as insertBatchSettingsItem, so changes to one must be made in both. The
     * key columns are rewritten too, with their normalized values.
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

            // update returns the number of rows changed; success means at least one row matched.
            success = database.update("BatchSettings", cValues, whereClause, whereArgs) > 0;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return success;
    }

    /**
     * Inserts or updates each item in SchoolSettings, keyed by schoolId and randomno. The result
     * reflects only the last item processed. An empty result set returns false, and a failure on
     * an earlier item does not show in the result.
     */
    public static Boolean SchoolSettingsInsert(QueryResult dynamo) {

        String query;
        Boolean success = false;

        for (Map<String, AttributeValue> item : dynamo.getItems()) {

            Cursor cursor = null;

            // sqlEscapeString wraps the value in single quotes and doubles any embedded quote. A
            // null getS becomes the text "null" through String.valueOf, which only matches a row
            // holding that literal text.
            query = "SELECT * FROM SchoolSettings WHERE schoolId = " + DatabaseUtils.sqlEscapeString(String.valueOf(item.get("schoolId").getS())) + " AND randomno = " + DatabaseUtils.sqlEscapeString(String.valueOf(item.get("randomno").getS()));


            try {

                cursor = DataFilter.query(query);

                // A null cursor skips the item and leaves success as the previous item set it.
                if (cursor != null) {

                    cursor.moveToFirst();

                    // The row count chooses between insert and update. If several rows match, the
                    // update changes all of them.
                    if (cursor.getCount() == 0) {

                        success = insertSchoolSettingsItem(item);

                    } else {

                        success = updateSchoolSettingsItem(item);

                    }

                }

            } catch (Exception e) {
                // An exception on one item is logged and the loop moves on to the next.
                e.printStackTrace();
            } finally {
                // Closing here releases the cursor on every path, including when an exception was
                // thrown.
                if (cursor != null) {
                    cursor.close();
                }
            }

        }

        return success;
    }

    /**
     * Builds one SchoolSettings row. Unlike a batch row, it has no batchId and adds schoolPicture,
     * periodAttendance and onlinePayment. The same required keys apply: a missing one means no
     * insert and a false result.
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

            // schoolPicture and periodAttendance follow the same rule: null, "null" or "" become
            // "".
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

            // onlinePayment is written only when the key exists. Otherwise the column is left out
            // of the insert and takes the table's default.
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

            // As in the batch table, the dates are the numeric strings from getN.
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

            // Success needs a positive row id, as with BatchSettings.
            success = database.insert("SchoolSettings", null, cValues) > 0;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return success;
    }

    /**
     * Same mapping as insertSchoolSettingsItem except onlinePayment, which is not written here, so
     * an update keeps the stored value.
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

}
