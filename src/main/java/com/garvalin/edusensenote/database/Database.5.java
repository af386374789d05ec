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
 * Static helpers that copy DynamoDB query results into local SQLite tables, inserting a row when
 * none matches the item's key and updating the matching rows otherwise.
 */
public class Database {
    /**
     * Must be open before any insert or update is called. If it is null, insertNewsItem returns
     * false from its catch, and updateNewsItem throws up to NewsInsert's per-item catch.
     */
    private static SQLiteDatabase database;

    /**
     * Upserts every News item, keyed on schoolId plus randomno. The result reflects only the last
     * item that got through: earlier results are overwritten, an item that throws leaves the
     * previous value, and an empty result gives false.
     */
    public static Boolean NewsInsert(QueryResult dynamo) {

        Boolean isInsert = false;

        for (Map<String, AttributeValue> item : dynamo.getItems()) {


            // String.valueOf turns a null string into the text "null", so such an item is matched
            // against that literal. A missing schoolId or randomno attribute throws here and is
            // caught below, which skips the item. sqlEscapeString quotes the value and doubles any
            // embedded quotes.
            String SELECT = "SELECT * FROM " + "News" + " " +
                    "WHERE " + "schoolId" + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(item.get("schoolId").getS())) + " " +
                    "AND " + "randomno" + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(item.get("randomno").getS()));
            Cursor cursor = null;

            try {

                // 新着が存在しているかチェックする
                cursor = DataFilter.query(SELECT);
                // If DataFilter.query returns null, this throws and the item is skipped via the
                // catch, unlike BatchSettingsInsert, which checks for null first.
                cursor.moveToFirst();
                int cn = cursor.getCount();
                // When more than one row shares the key, the update path rewrites all of them.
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
     * Builds a full News row from one item and inserts it. Returns false if any scalar attribute
     * is absent, if commentUser, likeUser or fromUser cannot be read, or if the insert itself
     * fails.
     */
    private static Boolean insertNewsItem(Map<String, AttributeValue> item) {
        boolean isInsert = true;
        ContentValues cValues = new ContentValues();
        try {
            // Each text attribute is stored as-is unless it is null, empty or the literal string
            // "null", in which case "" is stored. If the attribute is absent, item.get returns
            // null, the call throws, and the whole item is abandoned at the outer catch.
            if (item.get("schoolId").getS() != null && !TextUtils.equals(item.get("schoolId").getS(), "null") && !TextUtils.isEmpty(item.get("schoolId").getS())) {
                cValues.put("schoolId", item.get("schoolId").getS());
            } else
                cValues.put("schoolId", "");
            if (item.get("commentCount").getS() != null && !TextUtils.equals(item.get("commentCount").getS(), "null") && !TextUtils.isEmpty(item.get("commentCount").getS())) {
                cValues.put("commentCount", item.get("commentCount").getS());
            } else
                cValues.put("commentCount", "");
            // The dates are numeric attributes, so getN is used, and they default to "0" rather
            // than "".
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
            // Only "deleted" has its own guard, so an item without it is still inserted with ""
            // rather than abandoned.
            try {
                if (item.get("deleted").getS() != null && !TextUtils.equals(item.get("deleted").getS(), "null") && !TextUtils.isEmpty(item.get("deleted").getS())) {
                    cValues.put("deleted", item.get("deleted").getS());
                } else
                    cValues.put("deleted", "");
            } catch (Exception e) {
                cValues.put("deleted", "");
            }
            // These two are stored unchecked. A null getN or getS puts SQL NULL, while a missing
            // attribute throws to the outer catch.
            cValues.put("lastWrittenDate", item.get("lastWrittenDate").getN());
            cValues.put("randomno", item.get("randomno").getS());
            try {
                // commentUser

                List<AttributeValue> commentUser = item.get("commentUser").getL();
                // Each list is flattened to a JSON array string. An empty list stores "[]". A
                // JSONException drops only that entry, but an entry missing one of the listed keys
                // throws a NullPointerException, which escapes the inner catch and fails the whole
                // list.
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
                // A commentUser, likeUser or fromUser failure blocks the insert below, although
                // the remaining lists are still built.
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
                // coverFile and files fall back to "[]" on failure and do not block the insert.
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
                // SQLiteDatabase.insert returns -1 on failure, otherwise the new row ID, which is
                // positive for an ordinary rowid table.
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
     * Rewrites every column of the rows matching schoolId plus randomno. Unlike insertNewsItem
     * there is no outer try, so an absent scalar attribute throws to the caller. The method
     * returns true when at least one row changed.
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
            // "deleted" is guarded as on insert, so its absence stores "" instead of throwing.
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
        // Stored unchecked, as on insert.
        cValues.put("lastWrittenDate", item.get("lastWrittenDate").getN());
        cValues.put("randomno", item.get("randomno").getS());
        if (item.get("publish").getS() != null && !TextUtils.equals(item.get("publish").getS(), "null") && !TextUtils.isEmpty(item.get("publish").getS())) {
            cValues.put("publish", item.get("publish").getS());
        } else
            cValues.put("publish", "");

        // If a list fails here, its column is simply left out of cValues. update then keeps the
        // stored value for that column instead of blocking the write.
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

        // Bound arguments, not escaped literals, but String.valueOf is applied as in the SELECT. A
        // null id therefore becomes "null" in both places, so the update targets the same rows the
        // SELECT counted.
        String UPDATE = "schoolId" + " = ?"
                + " AND "
                + "randomno" + " = ?";
        String[] updateArgs = new String[]{String.valueOf(item.get("schoolId").getS()),
                String.valueOf(item.get("randomno").getS())};

        // Returns the number of rows changed, which can exceed 1 when several rows share the key.
        int len = database.update("News", cValues, UPDATE, updateArgs);

        if (len > 0) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Same upsert loop as NewsInsert, keyed on batchId, schoolId and randomno, and again returning
     * only the last item's outcome.
     */
    public static Boolean BatchSettingsInsert(QueryResult dynamo) {

        Boolean isInsert = false;
        for (Map<String, AttributeValue> item : dynamo.getItems()) {
            // A missing batchId, schoolId or randomno attribute throws here and is caught below,
            // skipping the item.
            final String SELECT = "SELECT * FROM " + "BatchSettings" + " "
                    + "WHERE " + "batchId" + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(item.get("batchId").getS()))
                    + " " + "AND " + "schoolId" + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(item.get("schoolId").getS()))
                    + " " + "AND " + "randomno" + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(item.get("randomno").getS()));

            Cursor cursor = null;
            try {
                // Check whether the row already exists
                cursor = DataFilter.query(SELECT);
                // A null cursor skips the item without changing isInsert.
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

}
