/*
 * Pulls new rows from a set of DynamoDB tables in the background and hands each table's result to
 * the app object held by CognitoClient. init reads the user's Cognito dataset and starts one
 * AsyncTask per user-level table, plus one per batch or school table for every child, teacher and
 * school id listed in that dataset. Each task's doInBackground builds a key-condition query (id
 * equals the given value, lastWrittenDate greater than a last-seen value from UserPref) on the
 * table's "lastWrittenDate-index", and queryAllPages collects every page. onPostExecute then
 * passes the QueryResult and the table name to kDynamodb. The task handles and loopTasks are
 * shared static state that cancel walks to stop everything; init must run first because the query
 * builders read userPref.
 */
package com.tordelia.edusenselibrary.amazon;

import android.os.AsyncTask;
import android.os.StrictMode;
import android.util.Log;

import com.amazonaws.mobileconnectors.cognito.Dataset;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDB;
import com.amazonaws.services.dynamodbv2.model.AttributeValue;
import com.amazonaws.services.dynamodbv2.model.ComparisonOperator;
import com.amazonaws.services.dynamodbv2.model.Condition;
import com.amazonaws.services.dynamodbv2.model.DescribeTableRequest;
import com.amazonaws.services.dynamodbv2.model.DescribeTableResult;
import com.amazonaws.services.dynamodbv2.model.QueryRequest;
import com.amazonaws.services.dynamodbv2.model.QueryResult;
import com.amazonaws.services.dynamodbv2.model.ReturnConsumedCapacity;
import com.tordelia.edusenselibrary.basic.Constants;
import com.tordelia.edusenselibrary.basic.Enum.DynamoDBManagerType;
import com.tordelia.edusenselibrary.ilmPreference.KlanderPreference;
import com.tordelia.edusenselibrary.ilminterface.AsyncTaskListener;
import com.tordelia.edusenselibrary.model.UserPref;
import com.tordelia.edusenselibrary.services.AsyncTaskClass;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every member is static, so the process holds a single sync state; init and cancel both reset
 * loopTasks, and each field below is overwritten by the next task of its kind.
 */
public class DynamoDB {

    /**
     * Set only by init and read by getList, getSchoolData, getBatchData and syncResult for the
     * per-table last-seen values, so init has to run before any task or syncFees is started.
     */
    private static UserPref userPref;

    private static String TAG = "DynamoDB";
    /**
     * Each of these handles keeps only the most recently started task of its kind; in init's loops
     * a later child, teacher or school replaces the earlier handle, which is why those tasks are
     * also recorded in loopTasks.
     */
    static AsyncTask notification;
    static AsyncTask comment;
    static AsyncTask attendance;
    static AsyncTask periodAttendance;
    static AsyncTask attendanceGraph;
    static AsyncTask userUpdate;
    static AsyncTask paymentHistory;
    static AsyncTask fees;
    static AsyncTask news;
    static AsyncTask batchNote;
    static AsyncTask schoolNote;
    static AsyncTask schoolSetting;
    static AsyncTask batchSetting;
    static AsyncTask batchAttendance;
    static AsyncTask activity;
    static AsyncTask activityAttendance;
    /**
     * Holds every task started inside init's per-id loops so cancel can reach the ones whose
     * handles were overwritten; CopyOnWriteArrayList iterates over a snapshot, so adding during
     * cancel's loop does not throw ConcurrentModificationException.
     */
    private static final List<AsyncTask> loopTasks = new CopyOnWriteArrayList<>();

    /**
     * Starts a full sync round. With 2 children, 1 teacher and no schools in the dataset, it
     * starts 4 user tasks, then 2×8 + 1×5 = 21 looped tasks, then 4 more user tasks: 29 in all.
     * AsyncTask.execute uses the default serial executor, so they run one after another in start
     * order.
     */
    public static void init(UserPref userData) {
        userPref = userData;
        // Empties the list first so that it holds only the looped tasks of this round.
        loopTasks.clear();

        // The same dataset is opened again by syncResult; its "userStatus", "schoolId", "child",
        // "teacher" and "school" entries drive which tasks start.
        Dataset dataset = CognitoClient.getSyncManager().openOrCreateDataset("edusenseNote");
        try {
            // An empty dataset skips all id-based work; only the four user-level tasks after this
            // block run.
            if (dataset.getAllRecords().size() != 0) {
                try {

                    // The comparison is exact, so any value other than the text "false" (including
                    // "False") takes the full-sync branch.
                    if (!dataset.get("userStatus").equals("false")) {
                        attendance = new DynamoDB.DynamoDbAttendanceTask()
                                .execute(DynamoDBManagerType.LIST_ATTENDANCE);
                        periodAttendance = new DynamoDB.DynamoDbPeriodAttendanceTask()
                                .execute(DynamoDBManagerType.LIST_PERIODATTENDANCE);
                        attendanceGraph = new DynamoDB.DynamoDbAttendanceGraphTask()
                                .execute(DynamoDBManagerType.LIST_ATTENDANCEGRAPH);
                        fees = new DynamoDB.DynamoDbFeesTask()
                                .execute(DynamoDBManagerType.LIST_FEES);
                        // Runs on the calling thread before the per-id tasks are started, and
                        // catches its own exceptions, so a failure there does not stop the loops
                        // below.
                        syncResult();
                        if (dataset.get("schoolId").equals("null"))

                        {

                        } else if (!dataset.get("schoolId").equals(""))

                        {

                        }
                        // A missing or malformed array throws a JSONException, caught below; the
                        // four tasks already started keep running, the loops are skipped and the
                        // tasks after this block still start.
                        JSONArray child_array = new JSONArray(dataset.get("child"));
                        JSONArray teacher_array = new JSONArray(dataset.get("teacher"));
                        JSONArray school_array = new JSONArray(dataset.get("school"));
                        // Each child gives 8 tasks: five keyed by its "batchId" and three keyed by
                        // its "schoolId"; a child object without either key throws and ends the
                        // loop at that point.
                        for (int i = 0; i < child_array.length(); i++) {
                            JSONObject json = child_array.getJSONObject(i);
                            batchSetting = new DynamoBatchSettingsTask()
                                    .execute(json.getString("batchId"));
                            batchAttendance = new DynamoDBBatchAttendance()
                                    .execute(json.getString("batchId"));
                            activityAttendance = new DynamoDBActivityAttendance()
                                    .execute(json.getString("batchId"));
                            activity = new DynamoDBActivity()
                                    .execute(json.getString("batchId"));
                            news = new DynamoDbNewsTask()
                                    .execute(json.getString("schoolId"));
                            schoolSetting = new DynamoDbSchoolSettingsTask()
                                    .execute(json.getString("schoolId"));
                            batchNote = new DynamoDbERPBatchNotification()
                                    .execute(json.getString("batchId"));
                            schoolNote = new DynamoDbERPSchoolNotification()
                                    .execute(json.getString("schoolId"));
                            // Recorded after all eight are started because the next iteration
                            // reassigns these same fields.
                            Collections.addAll(loopTasks, batchSetting, batchAttendance, activityAttendance, activity, news, schoolSetting, batchNote, schoolNote);
                        }
                        // A teacher's "id" is used as the batchId key, and only the five
                        // batch-keyed tasks run for it; no news or school task is started per
                        // teacher.
                        if (teacher_array.length() > 0) {
                            for (int i = 0; i < teacher_array.length(); i++) {
                                JSONObject json = teacher_array.getJSONObject(i);
                                batchSetting = new DynamoBatchSettingsTask()
                                        .execute(json.getString("id"));
                                batchAttendance = new DynamoDBBatchAttendance()
                                        .execute(json.getString("id"));
                                activityAttendance = new DynamoDBActivityAttendance()
                                        .execute(json.getString("id"));
                                activity = new DynamoDBActivity()
                                        .execute(json.getString("id"));
                                batchNote = new DynamoDbERPBatchNotification()
                                        .execute(json.getString("id"));
                                Collections.addAll(loopTasks, batchSetting, batchAttendance, activityAttendance, activity, batchNote);
                            }
                        }

                        // Each school entry adds the three schoolId-keyed tasks: news, school
                        // settings and school notifications.
                        if (school_array.length() > 0) {
                            for (int i = 0; i < school_array.length(); i++) {
                                JSONObject json = school_array.getJSONObject(i);
                                news = new DynamoDbNewsTask()
                                        .execute(json.getString("schoolId"));
                                schoolSetting = new DynamoDbSchoolSettingsTask()
                                        .execute(json.getString("schoolId"));
                                schoolNote = new DynamoDbERPSchoolNotification()
                                        .execute(json.getString("schoolId"));
                                Collections.addAll(loopTasks, news, schoolSetting, schoolNote);
                            }
                        }
                    } else {

                        // When userStatus is "false", only news runs, with "-1" as the schoolId
                        // key value; this task sits in the news field, not in loopTasks, and
                        // cancel reaches it through that field.
                        news = new DynamoDB.DynamoDbNewsTask()
                                .execute("-1");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // These four run whenever the dataset could be opened, whatever its records or
            // userStatus hold; only an exception thrown by the outer try stops them.
            notification = new DynamoDB.DynamoDbNotifictionTask()
                    .execute(DynamoDBManagerType.LIST_NOTIFICATION);

            comment = new DynamoDB.DynamoDbCommentTask()
                    .execute(DynamoDBManagerType.LIST_COMMENT);

            userUpdate = new DynamoDB.DynamoDbUserUpdatesTask()
                    .execute(DynamoDBManagerType.LIST_USER_UPDATES);

            paymentHistory = new DynamoDB.DynamoDbPaymentHistoryTask()
                    .execute(DynamoDBManagerType.LIST_PAYMENT_HISTORY);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the type to its table and asks DynamoDB to describe it, costing one extra network call
     * per task. Returns the status text, "" when the status is null, and null when there is no
     * client, no DynamoDB handle, or describeTable throws. A type not in the chain leaves the
     * table name null.
     */
    private static String getTableStatus(Enum tableName) {

        String m_tableName = null;
        String tableStatus = null;

        if (tableName.equals(DynamoDBManagerType.LIST_NOTIFICATION)) {
            m_tableName = "AFNotificationTableLive";
        } else if (tableName.equals(DynamoDBManagerType.LIST_COMMENT)) {
            m_tableName = "EdusenseCommentLiveV2";
        } else if (tableName.equals(DynamoDBManagerType.LIST_ATTENDANCE)) {
            m_tableName = "AFAttendanceTableLive";
        } else if (tableName.equals(DynamoDBManagerType.LIST_ATTENDANCEGRAPH)) {
            m_tableName = "AttendanceGraphLiveV2";
        } else if (tableName.equals(DynamoDBManagerType.LIST_FEES)) {
            m_tableName = "FeesTableLiveV2";
        } else if (tableName.equals(DynamoDBManagerType.LIST_NEWS)) {
            m_tableName = "NewsLiveV2";
        } else if (tableName.equals(DynamoDBManagerType.LIST_BATCHATTENDANCE)) {
            m_tableName = "AFBatchAttendanceTableLive";
        } else if (tableName.equals(DynamoDBManagerType.LIST_PERIODATTENDANCE)) {
            m_tableName = "AFPeriodAttendanceTableLive";
        } else if (tableName.equals(DynamoDBManagerType.LIST_ACTIVITY)) {
            m_tableName = "AFActivityTableLive";
        } else if (tableName.equals(DynamoDBManagerType.LIST_ACTIVITYATTENDANCE)) {
            m_tableName = "AFClassPeriodAttendanceTableLive";
        } else if (tableName.equals(DynamoDBManagerType.LIST_BATCHNOTIFICATION)) {
            m_tableName = "AFBatchNotificationTableLive";
        } else if (tableName.equals(DynamoDBManagerType.LIST_SCHOOLNOTIFICATION)) {
            m_tableName = "AFSchoolNotificationTableLive";
        } else if (tableName.equals(DynamoDBManagerType.LIST_BATCHSETTINGS)) {
            m_tableName = "AFBatchSettingTableLive";
        } else if (tableName.equals(DynamoDBManagerType.LIST_SCHOOLSETTINGS)) {
            m_tableName = "AFSchoolSettingTableLive";
        } else if (tableName.equals(DynamoDBManagerType.LIST_USER_UPDATES)) {
            m_tableName = "AFUserUpdatesTableLive";
        } else if (tableName.equals(DynamoDBManagerType.LIST_PAYMENT_HISTORY)) {
            m_tableName = "AFPaymentHistoryTableLive";
        }

        // Any failure, such as a network error or an unknown table, is printed and ends in the
        // null return below.
        try {
            if (!(CognitoClient.m_theClient == null)) {
                AmazonDynamoDB m_dynamoDB = CognitoClient.m_theClient.getDynamoDb();
                if (m_dynamoDB != null) {
                    DescribeTableRequest describeTableRequest = new DescribeTableRequest()
                            .withTableName(m_tableName);
                    DescribeTableResult describeTableResult = m_dynamoDB
                            .describeTable(describeTableRequest);
                    tableStatus = describeTableResult.getTable()
                            .getTableStatus();
                    if (tableStatus == null) {
                        tableStatus = "";
                    }
                    return tableStatus;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Queries one of the eight user-level tables for the current user's rows written after that
     * table's last-seen value. With a stored value of "500", only items with lastWrittenDate
     * greater than 500 return; GT is strict, so an item written exactly at 500 is not fetched
     * again. Returns null when no client exists or anything throws.
     */
    private static QueryResult getList(Enum tableName) {

        QueryResult qRes = null;
        String TABLE_NAME = null;
        // Stays "0" only for a type outside the chain, and then TABLE_NAME stays null as well.
        String lastSync = "0";
        try {
            if (tableName.equals(DynamoDBManagerType.LIST_NOTIFICATION)) {
                TABLE_NAME = "AFNotificationTableLive";
                lastSync = userPref.getNotelastseen();
            } else if (tableName.equals(DynamoDBManagerType.LIST_COMMENT)) {
                TABLE_NAME = "EdusenseCommentLiveV2";
                lastSync = userPref.getCommentlastseen();
            } else if (tableName.equals(DynamoDBManagerType.LIST_ATTENDANCE)) {
                TABLE_NAME = "AFAttendanceTableLive";
                lastSync = userPref.getAttendancelastseen();
            } else if (tableName.equals(DynamoDBManagerType.LIST_PERIODATTENDANCE)) {
                TABLE_NAME = "AFPeriodAttendanceTableLive";
                lastSync = userPref.getPeriodAlastseen();
            } else if (tableName.equals(DynamoDBManagerType.LIST_ATTENDANCEGRAPH)) {
                TABLE_NAME = "AttendanceGraphLiveV2";
                lastSync = userPref.getAttendancegraphseen();
            } else if (tableName.equals(DynamoDBManagerType.LIST_FEES)) {
                TABLE_NAME = "FeesTableLiveV2";
                lastSync = userPref.getFeeslastseen();
            } else if (tableName.equals(DynamoDBManagerType.LIST_USER_UPDATES)) {
                TABLE_NAME = "AFUserUpdatesTableLive";
                lastSync = userPref.getUserUpdateslastseen();
            } else if (tableName.equals(DynamoDBManagerType.LIST_PAYMENT_HISTORY)) {
                TABLE_NAME = "AFPaymentHistoryTableLive";
                lastSync = userPref.getPaymentHistorylastseen();
            }


            if (!(CognitoClient.m_theClient == null)) {
                AmazonDynamoDB m_dynamoDB = CognitoClient.m_theClient.getDynamoDb();

                Map<String, Condition> keyConditions = new HashMap<String, Condition>();

                // The hash key comes from KlanderPreference for CognitoClient.mContext, not from
                // userPref.
                Condition hashKeyCondition = new Condition()
                        .withComparisonOperator(ComparisonOperator.EQ.toString())
                        .withAttributeValueList(
                                new AttributeValue().withS(KlanderPreference
                                        .getUserID(CognitoClient.mContext)));

                // lastSync is sent as a number attribute, so the stored last-seen value has to be
                // numeric text.
                Condition timeCondition = new Condition()
                        .withComparisonOperator(ComparisonOperator.GT.toString())
                        .withAttributeValueList(new AttributeValue().withN(lastSync));

                keyConditions.put("userId", hashKeyCondition);
                keyConditions.put("lastWrittenDate", timeCondition);

                // Both conditions are key conditions, so the index named here has to be keyed on
                // userId and lastWrittenDate.
                QueryRequest queryRequest = new QueryRequest()
                        .withTableName(TABLE_NAME).withKeyConditions(keyConditions)
                        .withExclusiveStartKey(null)
                        .withIndexName("lastWrittenDate-index");
                // The consumed capacity is reported only on the first page's result, because
                // queryAllPages returns that object.
                queryRequest.setReturnConsumedCapacity(ReturnConsumedCapacity.TOTAL);

                try {
                    qRes = queryAllPages(m_dynamoDB, queryRequest);
                    queryRequest.clearKeyConditionsEntries();
                } catch (Exception ex) {
                    ex.printStackTrace();

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return qRes;
    }

    /**
     * Same query shape as getList, keyed by schoolId. News always uses "0", so every run fetches
     * all of a school's news; school notifications and school settings use their stored last-seen
     * values.
     */
    private static QueryResult getSchoolData(Enum tableName, String id) {

        QueryResult qRes = null;
        String TABLE_NAME = null;
        String lastSync = null;
        if (tableName.equals(DynamoDBManagerType.LIST_NEWS)) {
            TABLE_NAME = "NewsLiveV2";
            lastSync = "0";
        } else if (tableName.equals(DynamoDBManagerType.LIST_SCHOOLNOTIFICATION)) {
            TABLE_NAME = "AFSchoolNotificationTableLive";
            lastSync = userPref.getSchoolnotelastseen();
        } else if (tableName.equals(DynamoDBManagerType.LIST_SCHOOLSETTINGS)) {
            TABLE_NAME = "AFSchoolSettingTableLive";
            lastSync = userPref.getSchoolSettingslastseen();
        }
        try {
            if (!(CognitoClient.m_theClient == null)) {
                AmazonDynamoDB m_dynamoDB = CognitoClient.m_theClient.getDynamoDb();

                Map<String, Condition> keyConditions = new HashMap<String, Condition>();

                Condition hashKeyCondition = new Condition()
                        .withComparisonOperator(ComparisonOperator.EQ.toString())
                        .withAttributeValueList(
                                new AttributeValue().withS(id));

                Condition timeCondition = new Condition()
                        .withComparisonOperator(ComparisonOperator.GT.toString())
                        .withAttributeValueList(new AttributeValue().withN(String.valueOf(lastSync)));

                // The attribute name must match the index's hash key; getBatchData uses "batchId"
                // and getList "userId" instead.
                keyConditions.put("schoolId", hashKeyCondition);
                keyConditions.put("lastWrittenDate", timeCondition);

                QueryRequest queryRequest = new QueryRequest()
                        .withTableName(TABLE_NAME).withKeyConditions(keyConditions)
                        .withExclusiveStartKey(null)
                        .withIndexName("lastWrittenDate-index");
                queryRequest.setReturnConsumedCapacity(ReturnConsumedCapacity.TOTAL);

                try {
                    // Any service or network error here is printed and qRes stays null, which the
                    // task then passes on to kDynamodb.
                    qRes = queryAllPages(m_dynamoDB, queryRequest);
                    queryRequest.clearKeyConditionsEntries();
                } catch (Exception ex) {
                    ex.printStackTrace();

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return qRes;
    }

    /**
     * Same query shape keyed by batchId. Batch settings always use "0" and are fully refetched
     * each run; the other four types use their stored last-seen values.
     */
    private static QueryResult getBatchData(Enum tableName, String id) {

        QueryResult qRes = null;
        String TABLE_NAME = null;
        String lastSync = null;
        if (tableName.equals(DynamoDBManagerType.LIST_BATCHATTENDANCE)) {
            TABLE_NAME = "AFBatchAttendanceTableLive";
            lastSync = userPref.getBatchAlastseen();
        } else if (tableName.equals(DynamoDBManagerType.LIST_ACTIVITY)) {
            TABLE_NAME = "AFActivityTableLive";
            lastSync = userPref.getActivitylastseen();
        } else if (tableName.equals(DynamoDBManagerType.LIST_ACTIVITYATTENDANCE)) {
            TABLE_NAME = "AFClassPeriodAttendanceTableLive";
            lastSync = userPref.getActivityAttendancelastseen();
        } else if (tableName.equals(DynamoDBManagerType.LIST_BATCHNOTIFICATION)) {
            TABLE_NAME = "AFBatchNotificationTableLive";
            lastSync = userPref.getBatchnotelastseen();
        } else if (tableName.equals(DynamoDBManagerType.LIST_BATCHSETTINGS)) {
            TABLE_NAME = "AFBatchSettingTableLive";
            lastSync = "0";
        }
        try {
            if (!(CognitoClient.m_theClient == null)) {
                AmazonDynamoDB m_dynamoDB = CognitoClient.m_theClient.getDynamoDb();

                Map<String, Condition> keyConditions = new HashMap<String, Condition>();

                Condition hashKeyCondition = new Condition()
                        .withComparisonOperator(ComparisonOperator.EQ.toString())
                        .withAttributeValueList(
                                new AttributeValue().withS(id));

                Condition timeCondition = new Condition()
                        .withComparisonOperator(ComparisonOperator.GT.toString())
                        .withAttributeValueList(new AttributeValue().withN(lastSync));

                // The id is a child's batchId or a teacher's id, whichever init passed to the
                // task.
                keyConditions.put("batchId", hashKeyCondition);
                keyConditions.put("lastWrittenDate", timeCondition);

                QueryRequest queryRequest = new QueryRequest()
                        .withTableName(TABLE_NAME).withKeyConditions(keyConditions)
                        .withExclusiveStartKey(null)
                        .withIndexName("lastWrittenDate-index");
                queryRequest.setReturnConsumedCapacity(ReturnConsumedCapacity.TOTAL);

                try {
                    qRes = queryAllPages(m_dynamoDB, queryRequest);
                    queryRequest.clearKeyConditionsEntries();

                } catch (Exception ex) {
                    ex.printStackTrace();

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return qRes;
    }

    /**
     * Runs the query and follows its LastEvaluatedKey, so the result holds the items of every page.
     */
    private static QueryResult queryAllPages(AmazonDynamoDB m_dynamoDB, QueryRequest queryRequest) {
        QueryResult qRes = m_dynamoDB.query(queryRequest);
        // Copied into a new list so later pages can be appended to it.
        List<Map<String, AttributeValue>> allItems = new ArrayList<>(qRes.getItems());
        Map<String, AttributeValue> lastKey = qRes.getLastEvaluatedKey();
        while (lastKey != null && !lastKey.isEmpty()) {
            // withExclusiveStartKey sets the key on the same request and returns it, so each call
            // resumes after the previous page. Pages of 100, 100 and 40 items give 240 items; the
            // loop ends when the last page's key is null or empty.
            QueryResult page = m_dynamoDB.query(queryRequest.withExclusiveStartKey(lastKey));
            allItems.addAll(page.getItems());
            lastKey = page.getLastEvaluatedKey();
        }
        // Only the item list spans every page; the count, scanned count, consumed capacity and
        // LastEvaluatedKey of the returned object are still those of the first page.
        qRes.setItems(allItems);
        return qRes;
    }

    /**
     * Stops the Cognito dataset task and every sync task this class started. cancel(true) may
     * interrupt a running doInBackground, and AsyncTask does not call onPostExecute for a
     * cancelled task, so no result of a cancelled task reaches kDynamodb.
     */
    public static void cancel() {
        if (CognitoDataSet.cognito != null) {
            CognitoDataSet.cognito.cancel(true);
        }
        if (news != null) {
            news.cancel(true);
        }
        if (attendance != null) {
            attendance.cancel(true);
        }
        if (periodAttendance != null) {
            periodAttendance.cancel(true);
        }
        if (attendanceGraph != null) {
            attendanceGraph.cancel(true);
        }
        if (fees != null) {
            fees.cancel(true);
        }
        if (schoolSetting != null) {
            schoolSetting.cancel(true);
        }
        if (schoolNote != null) {
            schoolNote.cancel(true);
        }
        if (batchSetting != null) {
            batchSetting.cancel(true);
        }
        if (batchAttendance != null) {
            batchAttendance.cancel(true);
        }
        if (activityAttendance != null) {
            activityAttendance.cancel(true);
        }
        if (activity != null) {
            activity.cancel(true);
        }
        if (batchNote != null) {
            batchNote.cancel(true);
        }
        if (notification != null) {
            notification.cancel(true);
        }
        if (comment != null) {
            comment.cancel(true);
        }
        if (userUpdate != null) {
            userUpdate.cancel(true);
        }
        if (paymentHistory != null) {
            paymentHistory.cancel(true);
        }
        // Covers the looped tasks whose fields were overwritten during init; tasks that have
        // already finished are unaffected by cancel.
        for (AsyncTask task : loopTasks) {
            task.cancel(true);
        }
        // Clearing drops the references, so a second cancel only touches the tasks still held in
        // the fields.
        loopTasks.clear();
    }

    /**
     * Reads the children's school ids from the dataset and, when the configured result-module
     * school is among them, posts the user id and the result last-seen value to the server's
     * getResultData endpoint. The response text is handed to LocalRequest under resultKey. A JSON
     * or network error is printed and nothing else runs.
     */
    private static void syncResult() {
        try {
            new com.tordelia.edusenselibrary.basic.Enum(com.tordelia.edusenselibrary.basic.Enum.Request.POST);
            Dataset data = CognitoClient.getSyncManager().openOrCreateDataset("edusenseNote");
            JSONArray jsonArray = new JSONArray(data.get("child"));
            ArrayList<String> schoolIdList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // A child entry without "schoolId" throws here, which skips the request for every
                // child.
                schoolIdList.add(jsonObject.getString("schoolId"));
            }
            final String resultKey = "getResultData";
            // Result data is only fetched when one of the children belongs to this school
            if (schoolIdList.contains(Constants.RESULT_MODULE_SCHOOL_ID)) {
                // Allows the network request to run on the calling thread
                StrictMode.ThreadPolicy oldPolicy = StrictMode.getThreadPolicy();
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
                // On success the result string is passed on unchanged with the fixed key; on
                // failure only the stack trace is logged.
                AsyncTaskClass atc = new AsyncTaskClass(new AsyncTaskListener<String>() {
                    @Override
                    public void onTaskComplete(String result) {
                        CognitoClient.myapp.LocalRequest(resultKey, result);
                    }

                    @Override
                    public void onTaskFailed(final Exception paramException) {
                        Log.e("111111", Log.getStackTraceString(paramException));
                    }
                });
                JSONObject jobj = new JSONObject();
                // Here the user id comes from userPref, whereas getList takes it from
                // KlanderPreference.
                jobj.put("userId", userPref.getUserId());
                jobj.put("lastWrittenDate", userPref.getResultlastseen());
                atc.execute(Constants.ilmServer + "getResultData", jobj.toString(), "URL");
                // Restored right after execute, so the relaxed policy covers only that call on
                // this thread.
                StrictMode.setThreadPolicy(oldPolicy);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts a fresh fees query on its own; the handle is replaced without cancelling an earlier
     * fees task, and init must already have set userPref.
     */
    public static void syncFees() {
        fees = new DynamoDB.DynamoDbFeesTask()
                .execute(DynamoDBManagerType.LIST_FEES);
    }

    /**
     * Runs getList for the type passed to execute, so at least one type must be given. The status
     * lookup costs one describeTable call before the query.
     */
    private static class DynamoDbPaymentHistoryTask extends
            AsyncTask<DynamoDBManagerType, Void, QueryResult> {

        protected QueryResult doInBackground(DynamoDBManagerType... types) {
            String tableStatus = getTableStatus(types[0]);
            DynamoDBManagerTaskResult result = new DynamoDBManagerTaskResult();
            result.setTableStatus(tableStatus);
            result.setTaskType(types[0]);
            return getList(types[0]);
        }

        /**
         * Runs on the main thread; result is null when there was no client or the query failed,
         * and kDynamodb receives it with the same table name getList chose for
         * LIST_PAYMENT_HISTORY.
         */
        protected void onPostExecute(QueryResult result) {
            CognitoClient.myapp.kDynamodb(result, "AFPaymentHistoryTableLive");
        }

    }

    /**
     * Same flow as the payment-history task, for the user-updates table and its own last-seen
     * value.
     */
    private static class DynamoDbUserUpdatesTask extends
            AsyncTask<DynamoDBManagerType, Void, QueryResult> {

        protected QueryResult doInBackground(DynamoDBManagerType... types) {
            String tableStatus = getTableStatus(types[0]);
            DynamoDBManagerTaskResult result = new DynamoDBManagerTaskResult();
            result.setTableStatus(tableStatus);
            result.setTaskType(types[0]);
            return getList(types[0]);
        }

        protected void onPostExecute(QueryResult result) {
            CognitoClient.myapp.kDynamodb(result, "AFUserUpdatesTableLive");
        }

    }

    /**
     * Here the string passed to execute is a batch id, not a type; the type is fixed to
     * LIST_BATCHSETTINGS, so the query always starts from "0".
     */
    private static class DynamoBatchSettingsTask extends
            AsyncTask<String, Void, QueryResult> {

        protected QueryResult doInBackground(String... types) {
            String tableStatus = getTableStatus(DynamoDBManagerType.LIST_BATCHSETTINGS);
            DynamoDBManagerTaskResult result = new DynamoDBManagerTaskResult();
            result.setTableStatus(tableStatus);
            result.setTaskType(DynamoDBManagerType.LIST_BATCHSETTINGS);

            if (isCancelled()) {

            } else {
            }
            return getBatchData(DynamoDBManagerType.LIST_BATCHSETTINGS, types[0]);
        }

        /**
         * The table name given to kDynamodb matches the table getBatchData queried, which lets the
         * receiver tell the results apart.
         */
        protected void onPostExecute(QueryResult result) {
            CognitoClient.myapp.kDynamodb(result, "AFBatchSettingTableLive");

        }
    }

    /**
     * Fetches batch notifications written after the stored batch-notification last-seen value, for
     * the batch id passed to execute.
     */
    private static class DynamoDbERPBatchNotification extends
            AsyncTask<String, Void, QueryResult> {

        protected QueryResult doInBackground(String... types) {
            String tableStatus = getTableStatus(DynamoDBManagerType.LIST_BATCHNOTIFICATION);
            DynamoDBManagerTaskResult result = new DynamoDBManagerTaskResult();
            result.setTableStatus(tableStatus);
            result.setTaskType(DynamoDBManagerType.LIST_BATCHNOTIFICATION);

            if (isCancelled()) {

            } else {
            }
            return getBatchData(DynamoDBManagerType.LIST_BATCHNOTIFICATION, types[0]);
        }

        protected void onPostExecute(QueryResult result) {
            CognitoClient.myapp.kDynamodb(result, "AFBatchNotificationTableLive");

        }

    }

    /**
     * Queries the class-period attendance table for one batch id; the table name differs from the
     * enum name, so the string in onPostExecute has to stay in step with getBatchData.
     */
    private static class DynamoDBActivityAttendance extends AsyncTask<String, Void, QueryResult> {

        protected QueryResult doInBackground(String... types) {
            String tableStatus = getTableStatus(DynamoDBManagerType.LIST_ACTIVITYATTENDANCE);
            DynamoDBManagerTaskResult result = new DynamoDBManagerTaskResult();
            result.setTableStatus(tableStatus);
            result.setTaskType(DynamoDBManagerType.LIST_ACTIVITYATTENDANCE);

            if (isCancelled()) {

            } else {
            }
            return getBatchData(DynamoDBManagerType.LIST_ACTIVITYATTENDANCE, types[0]);
        }

        protected void onPostExecute(QueryResult result) {
            CognitoClient.myapp.kDynamodb(result, "AFClassPeriodAttendanceTableLive");
        }
    }

    /**
     * Fetches activity rows for one batch id, starting after the stored activity last-seen value.
     */
    private static class DynamoDBActivity extends AsyncTask<String, Void, QueryResult> {

        protected QueryResult doInBackground(String... types) {
            String tableStatus = getTableStatus(DynamoDBManagerType.LIST_ACTIVITY);
            DynamoDBManagerTaskResult result = new DynamoDBManagerTaskResult();
            result.setTableStatus(tableStatus);
            result.setTaskType(DynamoDBManagerType.LIST_ACTIVITY);

            if (isCancelled()) {

            } else {
            }
            return getBatchData(DynamoDBManagerType.LIST_ACTIVITY, types[0]);
        }

        protected void onPostExecute(QueryResult result) {
            CognitoClient.myapp.kDynamodb(result, "AFActivityTableLive");
        }
    }

    /**
     * Fetches batch attendance for one batch id, starting after the stored batch-attendance
     * last-seen value.
     */
    private static class DynamoDBBatchAttendance extends
            AsyncTask<String, Void, QueryResult> {

        protected QueryResult doInBackground(String... types) {
            String tableStatus = getTableStatus(DynamoDBManagerType.LIST_BATCHATTENDANCE);
            DynamoDBManagerTaskResult result = new DynamoDBManagerTaskResult();
            result.setTableStatus(tableStatus);
            result.setTaskType(DynamoDBManagerType.LIST_BATCHATTENDANCE);

            if (isCancelled()) {

            } else {
            }
            return getBatchData(DynamoDBManagerType.LIST_BATCHATTENDANCE, types[0]);
        }

        protected void onPostExecute(QueryResult result) {
            CognitoClient.myapp.kDynamodb(result, "AFBatchAttendanceTableLive");
        }
    }

    /**
     * The argument is a school id from a child or school entry; settings newer than the stored
     * school-settings last-seen value are returned.
     */
    private static class DynamoDbSchoolSettingsTask extends
            AsyncTask<String, Void, QueryResult> {

        protected QueryResult doInBackground(String... types) {
            String tableStatus = getTableStatus(DynamoDBManagerType.LIST_SCHOOLSETTINGS);
            DynamoDBManagerTaskResult result = new DynamoDBManagerTaskResult();
            result.setTableStatus(tableStatus);
            result.setTaskType(DynamoDBManagerType.LIST_SCHOOLSETTINGS);

            if (isCancelled()) {

            } else {
            }
            return getSchoolData(DynamoDBManagerType.LIST_SCHOOLSETTINGS, types[0]);
        }

        protected void onPostExecute(QueryResult result) {
            CognitoClient.myapp.kDynamodb(result, "AFSchoolSettingTableLive");

        }
    }

    /**
     * Fetches school notifications for one school id, starting after the stored
     * school-notification last-seen value.
     */
    private static class DynamoDbERPSchoolNotification extends
            AsyncTask<String, Void, QueryResult> {

        protected QueryResult doInBackground(String... types) {
            String tableStatus = getTableStatus(DynamoDBManagerType.LIST_SCHOOLNOTIFICATION);
            DynamoDBManagerTaskResult result = new DynamoDBManagerTaskResult();
            result.setTableStatus(tableStatus);
            result.setTaskType(DynamoDBManagerType.LIST_SCHOOLNOTIFICATION);

            if (isCancelled()) {

            } else {
            }
            return getSchoolData(DynamoDBManagerType.LIST_SCHOOLNOTIFICATION, types[0]);
        }

        protected void onPostExecute(QueryResult result) {
            CognitoClient.myapp.kDynamodb(result, "AFSchoolNotificationTableLive");

        }
    }

    /**
     * The school id may be "-1" when init found userStatus "false"; that text is then queried as
     * the schoolId key, and since news uses "0" the query asks for all of that key's rows.
     */
    private static class DynamoDbNewsTask extends AsyncTask<String, Void, QueryResult> {

        protected QueryResult doInBackground(String... types) {
            String tableStatus = getTableStatus(DynamoDBManagerType.LIST_NEWS);
            DynamoDBManagerTaskResult result = new DynamoDBManagerTaskResult();
            result.setTableStatus(tableStatus);
            result.setTaskType(DynamoDBManagerType.LIST_NEWS);

            if (isCancelled()) {

            } else {
            }
            return getSchoolData(DynamoDBManagerType.LIST_NEWS, types[0]);
        }

        protected void onPostExecute(QueryResult result) {
            CognitoClient.myapp.kDynamodb(result, "NewsLiveV2");
        }
    }

    /**
     * Started by init and by syncFees; both pass LIST_FEES, which getList maps to the fees table
     * and its own last-seen value.
     */
    private static class DynamoDbFeesTask extends
            AsyncTask<DynamoDBManagerType, Void, QueryResult> {

        protected QueryResult doInBackground(DynamoDBManagerType... types) {

            String tableStatus = getTableStatus(types[0]);
            DynamoDBManagerTaskResult result = new DynamoDBManagerTaskResult();
            result.setTableStatus(tableStatus);
            result.setTaskType(types[0]);

            if (isCancelled()) {

            } else {
            }
            return getList(types[0]);
        }

        protected void onPostExecute(QueryResult result) {
            CognitoClient.myapp.kDynamodb(result, "FeesTableLiveV2");
        }

    }

    /**
     * Uses the attendance-graph last-seen value, so only graph rows written after it are fetched
     * for the current user.
     */
    private static class DynamoDbAttendanceGraphTask extends
            AsyncTask<DynamoDBManagerType, Void, QueryResult> {

        protected QueryResult doInBackground(DynamoDBManagerType... types) {
            String tableStatus = getTableStatus(types[0]);

            DynamoDBManagerTaskResult result = new DynamoDBManagerTaskResult();
            result.setTableStatus(tableStatus);
            result.setTaskType(types[0]);

            if (isCancelled()) {

            } else {
            }
            return getList(types[0]);
        }

        protected void onPostExecute(QueryResult result) {
            CognitoClient.myapp.kDynamodb(result, "AttendanceGraphLiveV2");
        }

    }

    /**
     * Same user-level query, for the period-attendance table and its own last-seen value.
     */
    private static class DynamoDbPeriodAttendanceTask extends
            AsyncTask<DynamoDBManagerType, Void, QueryResult> {

        protected QueryResult doInBackground(DynamoDBManagerType... types) {
            String tableStatus = getTableStatus(types[0]);

            DynamoDBManagerTaskResult result = new DynamoDBManagerTaskResult();
            result.setTableStatus(tableStatus);
            result.setTaskType(types[0]);

            if (isCancelled()) {

            } else {
            }
            return getList(types[0]);
        }

        protected void onPostExecute(QueryResult result) {
            CognitoClient.myapp.kDynamodb(result, "AFPeriodAttendanceTableLive");
        }

    }

    /**
     * Same user-level query, for the attendance table and its own last-seen value.
     */
    private static class DynamoDbAttendanceTask extends
            AsyncTask<DynamoDBManagerType, Void, QueryResult> {

        protected QueryResult doInBackground(DynamoDBManagerType... types) {
            String tableStatus = getTableStatus(types[0]);
            DynamoDBManagerTaskResult result = new DynamoDBManagerTaskResult();
            result.setTableStatus(tableStatus);
            result.setTaskType(types[0]);

            if (isCancelled()) {

            } else {
            }
            return getList(types[0]);
        }

        protected void onPostExecute(QueryResult result) {
            CognitoClient.myapp.kDynamodb(result, "AFAttendanceTableLive");
        }

    }

    /**
     * Started for every dataset that opens, even with no records, so notifications sync whatever
     * the user's status.
     */
    private static class DynamoDbNotifictionTask extends
            AsyncTask<DynamoDBManagerType, Void, QueryResult> {

        protected QueryResult doInBackground(DynamoDBManagerType... types) {
            String tableStatus = getTableStatus(types[0]);
            DynamoDBManagerTaskResult result = new DynamoDBManagerTaskResult();
            result.setTableStatus(tableStatus);
            result.setTaskType(types[0]);

            if (isCancelled()) {

            } else {
            }
            return getList(types[0]);
        }

        protected void onPostExecute(QueryResult result) {
            CognitoClient.myapp.kDynamodb(result, "AFNotificationTableLive");
        }

    }

    /**
     * Like the notification task, it runs regardless of dataset contents and fetches comments
     * after the stored comment last-seen value.
     */
    private static class DynamoDbCommentTask extends
            AsyncTask<DynamoDBManagerType, Void, QueryResult> {
        protected QueryResult doInBackground(DynamoDBManagerType... types) {
            String tableStatus = getTableStatus(types[0]);
            DynamoDBManagerTaskResult result = new DynamoDBManagerTaskResult();
            result.setTableStatus(tableStatus);
            result.setTaskType(types[0]);
            return getList(types[0]);
        }

        /**
         * Annotated as an override, unlike its siblings; the behaviour is the same, passing a
         * possibly null result along with the comment table's name.
         */
        @Override
        protected void onPostExecute(QueryResult result) {
            CognitoClient.myapp.kDynamodb(result, "EdusenseCommentLiveV2");
        }
    }
}
