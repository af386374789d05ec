/*
 * Runs a data sync in response to callbacks from a CognitoClient and reports each stage as a local
 * broadcast with action "garvalin.edusense.note.syncing" and a "status" extra. Creating an
 * instance loads user preferences and asks the client to check its token, or broadcasts "Internet"
 * when offline. The client then calls kSession, datasetUpdate and kDynamodb in turn. datasetUpdate
 * computes how many table results to expect; each kDynamodb call counts one arrival and stores
 * rows, and "syncComplete" is broadcast when the two counts match. createData posts device details
 * to "getToken", and onTaskComplete stores the returned token and starts SyncService.
 */
package com.garvalin.edusensenote.data;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.amazonaws.mobileconnectors.cognito.Dataset;
import com.amazonaws.services.dynamodbv2.model.QueryResult;
import com.google.gson.Gson;
import com.tordelia.edusenselibrary.amazon.CognitoClient;
import com.tordelia.edusenselibrary.basic.Constants;
import com.tordelia.edusenselibrary.basic.Enum;
import com.tordelia.edusenselibrary.ilminterface.AsyncTaskListener;
import com.tordelia.edusenselibrary.ilminterface.CognitoInterface;
import com.tordelia.edusenselibrary.model.UserPref;
import com.garvalin.edusensenote.Edusense;
import com.garvalin.edusensenote.database.Database;
import com.garvalin.edusensenote.exam.model.ResultModel;
import com.garvalin.edusensenote.services.internal.SyncService;
import com.garvalin.edusensenote.utils.Tools;
import com.garvalin.edusensenote.welcome.activity.VerifyNumber;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as both the Cognito callback target and the listener for the getToken server request, so
 * several server and client callbacks meet in this one object.
 */
@SuppressLint("StaticFieldLeak")
public class CommonInterface implements CognitoInterface, AsyncTaskListener<String> {

    private CognitoClient client = null;
    private static CommonInterface instance;
    private CognitoInterface myApp;
    private static final String TAG = CommonInterface.class.getSimpleName();
    /**
     * Number of kDynamodb results expected for the current sync, as computed by syncTableCount; it
     * is reset to zero when a sync completes.
     */
    private int syncCount = 0;
    private Context mContext;
    /**
     * Number of kDynamodb results received so far in the current sync, compared against syncCount
     * after every callback.
     */
    private int mCount = 0;
    private UserPref userPref;


    private CommonInterface() {
        this.mContext = Edusense.getInstance();
        // The client is handed this object, so its session, dataset and table callbacks arrive at
        // the overrides below.
        this.myApp = CommonInterface.this;
        init();
    }

    /**
     * Discards any existing instance and builds a new one on every call, so each call reruns init
     * and a fresh token check; nothing is returned to the caller.
     */
    public static void getInstance() {
        if (instance != null)
            instance = null;
        instance = new CommonInterface();
    }

    private void init() {
        try {
            userPref = Database.getPref();
            client = CognitoClient.getInstance(Edusense.getInstance(), myApp);

            // A null client or no network both lead to the "Internet" broadcast instead of a token
            // check.
            if (client != null && Tools.isNetworkAvailable(mContext)) {
                client.checkToken();
            } else {
                callReciever("Internet");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void kSession(Boolean auth) {
        // With auth false and a network, Cognito is initialised and "cognitotrue" is broadcast;
        // with auth true, "cognitofail" is broadcast and a token is requested from the server
        // through createData.
        if (!auth) {
            if (Tools.isNetworkAvailable(mContext)) {
                client.initCognito();
                callReciever("cognitotrue");
            } else {
                callReciever("Internet");
            }

        } else {
            callReciever("cognitofail");
            createData();
        }

    }

    @Override
    public void datasetUpdate(Dataset dataset) {
        // Both counters are cleared before the new total is computed, so arrivals from an earlier,
        // unfinished sync are not counted toward this one.
        syncCount = 0;
        mCount = 0;
        syncCount = syncTableCount(dataset);

        // Starts the table queries whose results come back one by one through kDynamodb.
        client.initDynamo(userPref);
    }

    @Override
    public void datasetFailed(String failed) {
        // Only the exact string "failed" produces a broadcast; any other value is ignored.
        if (failed.equals("failed")) {
            callReciever("cognitofail");
        }
    }


    @Override
    public void kDynamodb(QueryResult dynamo, String table) {
        try {
            // Counted before the null check, so a null result, an unmatched table name or an
            // insert that throws still counts as one arrival.
            mCount++;
            if (dynamo != null) {
                switch (table) {
                    case "AFNotificationTableLive":
                        CommonFunc.InsertNotification(dynamo);
                        // Only the notification table sends a per-table "dynamodb" broadcast; the
                        // other tables are stored silently.
                        callReciever("dynamodb");
                        break;
                    case "AFBatchNotificationTableLive":
                        CommonFunc.InsertBatchNotification(dynamo);
                        break;
                    case "AFSchoolNotificationTableLive":
                        CommonFunc.InsertSchoolNotification(dynamo);
                        break;
                    case "EdusenseCommentLiveV2":
                        CommonFunc.InsertComment(dynamo);
                        break;
                    case "AFAttendanceTableLive":
                        CommonFunc.InsertAttendance(dynamo);
                        break;
                    case "FeesTableLiveV2":
                        CommonFunc.InsertFees(dynamo);
                        break;
                    case "AFBatchAttendanceTableLive":
                        CommonFunc.InsertBatchAttendance(dynamo);
                        break;
                    case "AFPeriodAttendanceTableLive":
                        CommonFunc.InsertPeriodAttendance(dynamo);
                        break;
                    case "AFActivityTableLive":
                        CommonFunc.InsertActivity(dynamo);
                        break;
                    case "AFClassPeriodAttendanceTableLive":
                        CommonFunc.InsertActivityAttendance(dynamo);
                        break;
                    case "NewsLiveV2":
                        CommonFunc.InsertNews(dynamo);
                        break;
                    case "AttendanceGraphLiveV2":
                        CommonFunc.InsertAttendanceGraph(dynamo);
                        break;
                    case "AFSchoolSettingTableLive":
                        CommonFunc.InsertSchoolSettings(dynamo);
                        break;
                    case "AFBatchSettingTableLive":
                        CommonFunc.InsertBatchSettings(dynamo);
                        break;
                    case "AFUserUpdatesTableLive":
                        CommonFunc.insertUserUpdates(dynamo);
                        break;
                    case "AFPaymentHistoryTableLive":
                        CommonFunc.insertPaymentHistory(dynamo);
                        break;

                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        finally {
            // Completion fires only when the counts are exactly equal; afterwards both counters
            // are reset for the next sync.
            if (mCount == syncCount) {
                callReciever("syncComplete");
                syncCount = 0;
                mCount = 0;
            }
        }

    }

    // Number of table query results expected before the sync is complete
    private int syncTableCount(Dataset dataset) {
        // Worked example: userStatus not "false", two schools, one child and no teachers gives 4 +
        // 4 + 2×3 + 1×8 + 0×5 = 22 expected results.
        int count = 4;
        try {

            // An empty dataset keeps the base count of 4, and userStatus "false" gives 5. If a key
            // is missing or is not a JSON array, the exception stops counting and whatever had
            // accumulated so far is returned.
            if (dataset.getAllRecords().size() != 0) {

                if (dataset.get("userStatus").equals("false")) {
                    count += 1;
                } else {
                    count += 4;
                    // The school array is parsed again on every loop check; only its length
                    // matters, adding 3 per element.
                    for (int i = 0; i < new JSONArray(dataset.get("school")).length(); i++) {
                        count += 3;
                    }



                    JSONArray child_array = new JSONArray(dataset.get("child"));
                    for (int i = 0; i < child_array.length(); i++) {
                        count += 8;

                    }
                    JSONArray teacher_array = new JSONArray(dataset.get("teacher"));
                    for (int i = 0; i < teacher_array.length(); i++) {
                        count += 5;

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }


    private void callReciever(String reciever) {

        // Delivered through LocalBroadcastManager, so only receivers registered in this app
        // process see it.
        Intent intent = new Intent("garvalin.edusense.note.syncing");
        intent.putExtra("status", reciever);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }


    /**
     * Posts the userId and notificationId to "notificationDelivered" and ignores both the response
     * and any failure.
     */
    public static void notificationDelivered(String userId, String notificationId) {
        Enum method = new Enum(Enum.Request.POST);
        try {
            JSONObject obj = new JSONObject();
            obj.put("userId", userId);
            obj.put("notificationId", notificationId);
            CommonFunc.getServerData("notificationDelivered", obj.toString(), new AsyncTaskListener<String>() {
                @Override
                public void onTaskComplete(String paramT) {

                }

                @Override
                public void onTaskFailed(Exception paramException) {

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void createData() {
        Enum method = new Enum(Enum.Request.POST);
        try {
            // Preferences are reloaded here so the request carries the current mobile number, dial
            // code and registration id.
            userPref = Database.getPref();
            JSONObject obj = new JSONObject();
            obj.put("contactNo", userPref.getMobileNo());
            obj.put("cognito", true);
            obj.put("appVersion", Tools.getAppVersion());
            obj.put("dialCode", userPref.getDialCode());
            obj.put("deviceId", userPref.getRegistrationId());
            obj.put("unique_id", Tools.getAndroidID());
            obj.put("modelName", Tools.getmodelName());
            // Passing this object means the server reply is handled by onTaskComplete or
            // onTaskFailed below.
            CommonFunc.getServerData("getToken", obj.toString(), this);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTaskComplete(String paramT) {
        try {

            JSONObject tokenResult = new JSONObject(paramT);

            // Boolean.valueOf is true only for the text "true" in any letter case, so any other
            // msgType leaves the reply unused.
            if (Boolean.valueOf(tokenResult.getString("msgType"))) {

                switch (tokenResult.getString("function")) {
                    case "getToken":

                        if (tokenResult.getString("msg").equals("Valid user")) {
                            // The token and identity id are stored in the shared Constants fields
                            // before SyncService starts.
                            Constants.TOKEN = tokenResult.getJSONObject("data").getString("token");
                            Constants.IDENTITY_ID = (tokenResult.getJSONObject("data").getString("identityId"));
                            // Any DeviceActive value other than "true", ignoring case, stores
                            // false.
                            userPref.setDeviceActive(Boolean.parseBoolean(tokenResult.getString("DeviceActive")) ? true : false);
                            Database.setUserPref(userPref);
                            SyncService.startService(Edusense.getInstance());
                        }


                        break;

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onTaskFailed(Exception paramException) {
        Log.e(TAG, "onTaskFailed = " + paramException);
    }

    @Override
    public void LocalRequest(String requestName, String result) {
        // Only "getResultData" is handled; other request names are ignored.
        if (requestName.equals("getResultData")) {
            try {
                JSONObject resultObj = new JSONObject(result);
                Gson gson = new Gson();
                List<ResultModel> rModel = new ArrayList<>();

                JSONArray jsonArray = resultObj.getJSONArray("data");

                // Every entry must have all the keys read below. One missing key throws before
                // CommonFunc.InsertResultAsync is reached, so no results from this reply are
                // inserted.
                for (int i = 0; i < jsonArray.length(); i++) {
                    ResultModel model = new ResultModel();

                    model.setResultId(jsonArray.getJSONObject(i).getString("resultId"));
                    model.setStUserId(jsonArray.getJSONObject(i).getString("stUserId"));
                    model.setTerm(jsonArray.getJSONObject(i).getString("term"));
                    model.setSchoolId(jsonArray.getJSONObject(i).getString("schoolId"));
                    model.setDescription(jsonArray.getJSONObject(i).getString("description"));
                    model.setFile(jsonArray.getJSONObject(i).getJSONArray("files").toString());
                    // Both timestamps are read as longs and stored as their decimal strings.
                    model.setLastWrittenDate(""+jsonArray.getJSONObject(i).getLong("lastWrittenDate"));
                    model.setCreationDate(""+jsonArray.getJSONObject(i).getLong("creationDate"));
                    rModel.add(model);

                }
                CommonFunc.InsertResultAsync(rModel);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void userIdDeletedFromDB() {
        try {

            // Local data and the Cognito state are cleared before the user is sent back to
            // VerifyNumber.
            Database.clearAllData();
            CognitoClient.clearCognito();
            Intent i = new Intent(Edusense.getInstance(), VerifyNumber.class);
            // NEW_TASK is needed because the activity is started from the application context, and
            // CLEAR_TASK removes any screens already in the task.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            Edusense.getInstance().startActivity(i);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}
