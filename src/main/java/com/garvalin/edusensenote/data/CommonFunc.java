/*
 * Helps the app talk to its server, store synced records locally and post Android notifications
 * for new notes. The request helpers wrap AsyncTaskClass or OtpAsyncTask and prepend
 * Constants.ilmServer to a command name. Each Insert method takes one DynamoDB QueryResult (or a
 * list of results), writes it through Database on a worker thread, and then on the main thread
 * stamps a matching "last seen" time in UserPref; the three notification variants also report
 * delivery to the server. setNotification builds and posts a notification through static state
 * (the builder, the vibration pattern and a JSON object) that every notification shares, so its
 * steps must run in a fixed order.
 */
package com.garvalin.edusensenote.data;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.StrictMode;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.Html;
import android.util.Log;
import android.widget.RemoteViews;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.services.dynamodbv2.model.AttributeValue;
import com.amazonaws.services.dynamodbv2.model.QueryResult;
import com.tordelia.edusenselibrary.amazon.CognitoClient;
import com.tordelia.edusenselibrary.basic.Constants;
import com.tordelia.edusenselibrary.ilminterface.AsyncTaskListener;
import com.tordelia.edusenselibrary.model.UserPref;
import com.tordelia.edusenselibrary.services.AsyncTaskClass;
import com.tordelia.edusenselibrary.services.OtpAsyncTask;
import com.garvalin.edusensenote.Edusense;
import com.garvalin.edusensenote.R;
import com.garvalin.edusensenote.database.Database;
import com.garvalin.edusensenote.exam.model.ResultModel;
import com.garvalin.edusensenote.home.activity.HomeActivity;
import com.garvalin.edusensenote.notes.activity.ParentNoteDetails;
import com.garvalin.edusensenote.utils.DateFormater;
import com.garvalin.edusensenote.utils.Tools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.RejectedExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

import otp.VerificationListener;

/**
 * Holds only static helpers apart from createNotificationChannel, which is an instance method
 * reached through the single commonFunc instance.
 */
public class CommonFunc {
    private static String TAG = CommonFunc.class.getSimpleName();
    /**
     * Exists so that static code can call the instance method createNotificationChannel.
     */
    private static CommonFunc commonFunc=new CommonFunc();
    /**
     * Shared by every notification. setPendingIntent and setFeesPendingIntent replace it with a
     * fresh builder before the notification builders add content, so one note's title or text does
     * not carry over to the next.
     */
    private static NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(Edusense.getInstance(), "personal_notification");
    private static final String CHANNEL_ID = "personal_notification";
    private static final int NOTIFICATION_ID = 1;
    /**
     * Vibration pattern read by both notification builders. playSound rewrites it before each
     * notification, and it keeps its last value if that update fails.
     */
    private static long[] vibrate = new long[]{};
    /**
     * Static, so every call to setNotification reuses the same object and overwrites its
     * "randomno" and "notificationId" keys instead of starting empty.
     */
    static JSONObject obj = new JSONObject();
    JSONObject noteInfo = new JSONObject();
    /**
     * Written by setNotification with the ids of the most recent notification.
     */
    private static String random_No,noteficationId,receiver_note;
    /**
     * Sends params to the server command cmd (the full URL is Constants.ilmServer + cmd) and
     * delivers the reply to asyncTaskListener. The "URL" string is passed as the third task
     * argument alongside the URL and the params.
     */
    public static void getServerData(String cmd,String params,AsyncTaskListener<String> asyncTaskListener){
        // permitAll turns off StrictMode checks on the calling thread, which includes the check
        // that reports network access on the main thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        AsyncTaskClass atc = new AsyncTaskClass(asyncTaskListener);
        // Plain execute runs on AsyncTask's shared serial executor on API 11 and later, so this
        // request waits behind any other AsyncTask that is already queued or running.
        atc.execute(new String[]{Constants.ilmServer + cmd,params,"URL"});

    }

    /**
     * Same request as getServerData, but on API 11 and later it runs on the parallel thread pool,
     * so it does not wait behind the serial AsyncTask queue.
     */
    public static void getServerDataHighrePriorityRequest(final String cmd, final String params, final AsyncTaskListener<String> asyncTaskListener) {
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        AsyncTaskClass atc = new AsyncTaskClass(asyncTaskListener);
        // executeOnExecutor only exists from Honeycomb on; older devices fall back to execute,
        // which already ran tasks in parallel there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            try {
                // The pool throws RejectedExecutionException when both its threads and its work
                // queue are full; the request is then never sent.
                atc.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{Constants.ilmServer + cmd,params,"URL"});
            } catch (RejectedExecutionException e) {
                e.printStackTrace();
                try {
                    // Reports the rejection through the same listener that would have received the
                    // reply, so callers see a failure instead of waiting forever. A throwing
                    // listener is caught so the caller is not interrupted.
                    asyncTaskListener.onTaskFailed(e);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } else {
            atc.execute(new String[]{Constants.ilmServer + cmd,params,"URL"});

        }
    }

    /**
     * Starts an OTP request with the given URL, key, delivery channel and template id; the result
     * goes to Listener.
     */
    public static void getOtpData(String url,String app_key,String via,String template_id,VerificationListener Listener) {
        // PermitAll method
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        OtpAsyncTask otpClass = new OtpAsyncTask(Listener, Edusense.getInstance());
        // The four strings are passed in this fixed order, so OtpAsyncTask reads them by position.
        otpClass.execute(url, app_key, via, template_id);

    }
     /**
      * Stores personal notifications from a DynamoDB query, then moves the notification last-seen
      * time forward and tells the server they were delivered.
      */
     static void InsertNotification(QueryResult dynamo)
    {
        AsyncTask<QueryResult,Void,Boolean> synNotification=new AsyncTask<QueryResult, Void, Boolean>() {
            boolean status=false;
            @Override
            protected Boolean doInBackground(QueryResult... queryResults) {
                System.out.print("InsertNotification1");
                // Runs on the worker thread. Its result decides whether onPostExecute updates the
                // stored preferences.
                status =  Database.notificationInsert(queryResults[0]);
                return status;
            }

            @Override
            protected void onPostExecute(Boolean status) {
                super.onPostExecute(status);
                // On a failed insert the last-seen time is left as it was.
                if(status)
                {
                    try {
                        UserPref user = Database.getPref();
                        // Parses DateFormater.g_date with format2 and passes the result to
                        // getGmtDate; the 1000L literal makes the product a long, so a large value
                        // is not cut to 32 bits. A parse failure jumps to the catch below and
                        // skips the delivery report too.
                        user.setNotelastseen(DateFormater.getGmtDate(DateFormater.format2.parse(DateFormater.g_date)) * 1000L);

                        Database.setUserPref(user);

                        new com.tordelia.edusenselibrary.basic.Enum(com.tordelia.edusenselibrary.basic.Enum.Request.POST);
                   JSONObject jObj=new JSONObject();

                        // deliverDate is the device's current time in epoch milliseconds, not the
                        // parsed g_date value stored above.
                        jObj.put("deliverDate",new java.util.Date().getTime());
                        jObj.put("type","NOTIFICATION");
                        jObj.put("userId",Database.getPref().getUserId());
                        // The delivery report is sent without waiting for a reply; both outcomes
                        // are only logged, and nothing is retried if it fails.
                        CommonFunc.getServerData("deliveredNote", jObj.toString(), new AsyncTaskListener<String>() {
                            @Override
                            public void onTaskComplete(String result) {
                                Log.d(TAG, "onTaskComplete: "+result);
                            }
                            @Override
                            public void onTaskFailed(Exception e) {
                                Log.d(TAG, "onTaskFailed: "+e.toString());

                            }
                        });
                    }catch (Exception e)
                    {
                        e.printStackTrace();
                    }


                }

            }
        };
        // execute runs this task on the serial AsyncTask queue, so it runs after any sync task
        // started before it.
        synNotification.execute(dynamo);
    }
     /**
      * Stores batch notes one item at a time through CommonNote.insertBatchSchoolNote with the
      * kind "batch", then updates the batch-note last-seen time and reports delivery as
      * BATCHNOTIFICATION.
      */
     static void InsertBatchNotification(QueryResult dynamo)
    {
        AsyncTask<QueryResult,Void,Boolean> synBatchNotification=new AsyncTask<QueryResult, Void, Boolean>() {
            boolean status=false;
            @Override
            protected Boolean doInBackground(QueryResult... queryResults) {
                Map<String, AttributeValue> item;
                // Each item is one DynamoDB row as a map from attribute name to value.
                Iterator<Map<String, AttributeValue>> batchNotifications = queryResults[0].getItems().iterator();
                // Starts true and becomes false for good once any single item fails to insert.
                boolean allInserted = true;
                while (batchNotifications.hasNext()) {
                   item = batchNotifications.next();
                   status =  CommonNote.insertBatchSchoolNote(item,"batch");
                   allInserted = allInserted && status;
                }
                // With an empty result the loop never runs and status stays false, so nothing is
                // stamped and no delivery is reported. Example: three items that succeed, fail and
                // succeed give status true but allInserted false, so the result is false.
                return status && allInserted;
            }

            @Override
            protected void onPostExecute(Boolean status) {
                super.onPostExecute(status);
                // Runs on the main thread after doInBackground; the timestamp moves forward only
                // when every item was stored.
                if(status)
                {
                    try {
                        UserPref user = Database.getPref();
                        // Uses the batch-note field; the personal and school variants write their
                        // own fields, so each kind of note keeps its own sync point.
                        user.setBatchnotelastseen(DateFormater.getGmtDate(DateFormater.format2.parse(DateFormater.g_date)) * 1000L);

                        Database.setUserPref(user);

                        new com.tordelia.edusenselibrary.basic.Enum(com.tordelia.edusenselibrary.basic.Enum.Request.POST);
JSONObject jObj=new JSONObject();

                        jObj.put("deliverDate",new java.util.Date().getTime());
                        // The type string tells the server which kind of note this delivery report
                        // covers.
                        jObj.put("type","BATCHNOTIFICATION");
                        jObj.put("userId",Database.getPref().getUserId());
                        CommonFunc.getServerData("deliveredNote", jObj.toString(), new AsyncTaskListener<String>() {
                            @Override
                            public void onTaskComplete(String result) {
                                Log.d(TAG, "onTaskComplete: "+result);
                            }
                            @Override
                            public void onTaskFailed(Exception e) {
                                Log.d(TAG, "onTaskFailed: "+e.toString());

                            }
                        });

                    }catch (Exception e)
                    {
                        e.printStackTrace();
                    }


                }

            }
        };
        synBatchNotification.execute(dynamo);
    }
     /**
      * Same flow as InsertBatchNotification, but stores items with the kind "school", stamps the
      * school-note last-seen time and reports delivery as SCHOOLNOTIFICATION.
      */
     static void InsertSchoolNotification(QueryResult dynamo)
    {
        AsyncTask<QueryResult,Void,Boolean> synSchoolNotification=new AsyncTask<QueryResult, Void, Boolean>() {
            boolean status=false;
            @Override
            protected Boolean doInBackground(QueryResult... queryResults) {

                Map<String, AttributeValue> item;
                Iterator<Map<String, AttributeValue>> schoolNotifications = queryResults[0].getItems().iterator();
                boolean allInserted = true;
                while (schoolNotifications.hasNext()) {
                    item = schoolNotifications.next();
                    // Every item is attempted even after one fails; the failure only changes the
                    // final result.
                    status =  CommonNote.insertBatchSchoolNote(item,"school");
                    allInserted = allInserted && status;
                }
                // Like the batch variant, an empty item list returns false and leaves the
                // school-note timestamp unchanged.
                return status && allInserted;
            }

            @Override
            protected void onPostExecute(Boolean status) {
                super.onPostExecute(status);
                if(status)
                {
                    try {
                        UserPref user = Database.getPref();
                        user.setSchoolnotelastseen(DateFormater.getGmtDate(DateFormater.format2.parse(DateFormater.g_date)) * 1000L);

                        Database.setUserPref(user);

                        new com.tordelia.edusenselibrary.basic.Enum(com.tordelia.edusenselibrary.basic.Enum.Request.POST);
JSONObject jObj=new JSONObject();

                        jObj.put("deliverDate",new java.util.Date().getTime());
                        jObj.put("type","SCHOOLNOTIFICATION");
                        jObj.put("userId",Database.getPref().getUserId());
                        CommonFunc.getServerData("deliveredNote", jObj.toString(), new AsyncTaskListener<String>() {
                            @Override
                            public void onTaskComplete(String result) {
                                Log.d(TAG, "onTaskComplete: "+result);
                            }
                            @Override
                            public void onTaskFailed(Exception e) {
                                Log.d(TAG, "onTaskFailed: "+e.toString());

                            }
                        });

                    }catch (Exception e)
                    {
                        e.printStackTrace();
                    }


                }

            }
        };
        synSchoolNotification.execute(dynamo);
    }
     /**
      * Stores comments and, if that works, moves the comment last-seen time forward. Unlike the
      * note variants, it sends no delivery report.
      */
     static void InsertComment(QueryResult dynamo)
    {
        AsyncTask<QueryResult,Void,Boolean> syncComment=new AsyncTask<QueryResult, Void, Boolean>() {
            Boolean cstatus = false;

            @Override
            protected Boolean doInBackground(QueryResult... queryResults) {
                // cstatus is a boxed Boolean; if commentInsert returned null, the check in
                // onPostExecute would throw when the value is unboxed.
                cstatus =  Database.commentInsert(queryResults[0]);
                return cstatus;
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                super.onPostExecute(aBoolean);
                if(aBoolean)
                {
                    try {
                        UserPref user = Database.getPref();
                        // The same parsed and multiplied time is used by every Insert method; only
                        // the UserPref field being written changes.
                        user.setCommentlastseen(DateFormater.getGmtDate(DateFormater.format2.parse(DateFormater.g_date)) * 1000L);

                        Database.setUserPref(user);

                         }catch (Exception e)
                    {
                        e.printStackTrace();
                    }


                }

            }
        };
        syncComment.execute(dynamo);
    }

     /**
      * Stores attendance rows and, if that works, updates the attendance last-seen time in
      * UserPref.
      */
     static void InsertAttendance(QueryResult dynamo)
    {
        AsyncTask<QueryResult,Void,Boolean> syncAttendance=new AsyncTask<QueryResult, Void, Boolean>() {
            Boolean cstatus = false;

            @Override
            protected Boolean doInBackground(QueryResult... queryResults) {
                // Runs off the main thread, so database work here does not block the UI.
                cstatus =  Database.attendanceInsert(queryResults[0]);
                return cstatus;
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                super.onPostExecute(aBoolean);
                if(aBoolean)
                {
                    try {
                        UserPref user = Database.getPref();
                        // If parsing g_date throws, the exception is only printed and the stored
                        // time stays old, so the next sync asks from the earlier point.
                        user.setAttendancelastseen(DateFormater.getGmtDate(DateFormater.format2.parse(DateFormater.g_date)) * 1000L);

                        Database.setUserPref(user);

                    }catch (Exception e)
                    {
                        e.printStackTrace();
                    }


                }

            }
        };
        syncAttendance.execute(dynamo);
    }

     /**
      * Stores fee records and, if that works, updates the fee last-seen time.
      */
     static void InsertFees(QueryResult dynamo)
    {
        AsyncTask<QueryResult,Void,Boolean> synFees=new AsyncTask<QueryResult, Void, Boolean>() {
            Boolean cstatus = false;

            @Override
            protected Boolean doInBackground(QueryResult... queryResults) {
                // The result here controls only the timestamp; no caller is told about it.
                cstatus =  Database.FeesInsert(queryResults[0]);
                return cstatus;
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                super.onPostExecute(aBoolean);
                if(aBoolean)
                {
                    try {
                        UserPref user = Database.getPref();
                        // Multiplication binds tighter than +, so the long product is computed
                        // first and then turned into a String. If getGmtDate gave 5, the field
                        // would receive "5000".
                        user.setFeeslastseen("" + DateFormater.getGmtDate(DateFormater.format2.parse(DateFormater.g_date)) * 1000L);

                        Database.setUserPref(user);

                    }catch (Exception e)
                    {
                        e.printStackTrace();
                    }


                }

            }
        };
        synFees.execute(dynamo);
    }
     /**
      * Stores batch attendance and, if that works, updates the batch attendance last-seen time.
      */
     static void InsertBatchAttendance(QueryResult dynamo)
    {
        AsyncTask<QueryResult,Void,Boolean> syncBatchAttendance=new AsyncTask<QueryResult, Void, Boolean>() {
            Boolean cstatus = false;

            @Override
            protected Boolean doInBackground(QueryResult... queryResults) {
                // The second argument is always null from this caller.
                cstatus =  Database.attendanceBatchInsert(queryResults[0],null);
                return cstatus;
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                super.onPostExecute(aBoolean);
                if(aBoolean)
                {
                    try {
                        UserPref user = Database.getPref();
                        // Written only after a successful insert, so a failed sync is fetched
                        // again from the old point.
                        user.setBatchAlastseen(DateFormater.getGmtDate(DateFormater.format2.parse(DateFormater.g_date)) * 1000L);

                        Database.setUserPref(user);

                    }catch (Exception e)
                    {
                        e.printStackTrace();
                    }


                }

            }
        };
        syncBatchAttendance.execute(dynamo);
    }
     /**
      * Stores period-wise attendance and, if that works, updates the period attendance last-seen
      * time.
      */
     static void InsertPeriodAttendance(QueryResult dynamo)
    {
        AsyncTask<QueryResult,Void,Boolean> syncPeriodAttendance=new AsyncTask<QueryResult, Void, Boolean>() {
            Boolean cstatus = false;

            @Override
            protected Boolean doInBackground(QueryResult... queryResults) {
                // Takes only the query result, unlike the batch and activity attendance inserts,
                // which also take a second argument.
                cstatus =  Database.attendancePeriodInsert(queryResults[0]);
                return cstatus;
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                super.onPostExecute(aBoolean);
                if(aBoolean)
                {
                    try {
                        UserPref user = Database.getPref();
                        user.setPeriodAlastseen(DateFormater.getGmtDate(DateFormater.format2.parse(DateFormater.g_date)) * 1000L);

                        Database.setUserPref(user);

                    }catch (Exception e)
                    {
                        e.printStackTrace();
                    }


                }

            }
        };
        syncPeriodAttendance.execute(dynamo);
    }
     /**
      * Stores activity attendance and, if that works, updates the activity attendance last-seen
      * time.
      */
     static void InsertActivityAttendance(QueryResult dynamo)
    {
        AsyncTask<QueryResult,Void,Boolean> syncActivityAttendance=new AsyncTask<QueryResult, Void, Boolean>() {
            Boolean cstatus = false;

            @Override
            protected Boolean doInBackground(QueryResult... queryResults) {
                // The second argument is always null from this caller, the same as in
                // InsertBatchAttendance.
                cstatus =  Database.attendanceActivityInsert(queryResults[0],null);
                return cstatus;
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                super.onPostExecute(aBoolean);
                if(aBoolean)
                {
                    try {
                        UserPref user = Database.getPref();
                        user.setActivityAttendancelastseen(DateFormater.getGmtDate(DateFormater.format2.parse(DateFormater.g_date)) * 1000L);

                        Database.setUserPref(user);

                    }catch (Exception e)
                    {
                        e.printStackTrace();
                    }


                }

            }
        };
        syncActivityAttendance.execute(dynamo);
    }
    /**
     * Stores activity records and, if that works, updates the activity last-seen time. The local
     * variable name is reused from the batch attendance method, but the inserts differ.
     */
    static void InsertActivity(QueryResult dynamo)
    {
        AsyncTask<QueryResult,Void,Boolean> syncBatchAttendance=new AsyncTask<QueryResult, Void, Boolean>() {
            Boolean cstatus = false;

            @Override
            protected Boolean doInBackground(QueryResult... queryResults) {
                // Calls Database.activityInsert, not the attendance insert the variable name
                // suggests.
                cstatus =  Database.activityInsert(queryResults[0]);
                return cstatus;
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                super.onPostExecute(aBoolean);
                if(aBoolean)
                {
                    try {
                        UserPref user = Database.getPref();
                        user.setActivitylastseen(DateFormater.getGmtDate(DateFormater.format2.parse(DateFormater.g_date)) * 1000L);

                        Database.setUserPref(user);

                    }catch (Exception e)
                    {
                        e.printStackTrace();
                    }


                }

            }
        };
        syncBatchAttendance.execute(dynamo);
    }
     /**
      * Stores news items and, if that works, updates the news last-seen time.
      */
     static void InsertNews(QueryResult dynamo)
    {
        AsyncTask<QueryResult,Void,Boolean> synNews=new AsyncTask<QueryResult, Void, Boolean>() {
            Boolean cstatus = false;

            @Override
            protected Boolean doInBackground(QueryResult... queryResults) {
                // The boxed result is checked in onPostExecute on the main thread.
                cstatus =  Database.NewsInsert(queryResults[0]);
                return cstatus;
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                super.onPostExecute(aBoolean);
                if(aBoolean)
                {
                    try {
                        UserPref user = Database.getPref();
                        user.setNewslastseen(DateFormater.getGmtDate(DateFormater.format2.parse(DateFormater.g_date)) * 1000L);

                        Database.setUserPref(user);

                    }catch (Exception e)
                    {
                        e.printStackTrace();
                    }


                }

            }
        };
        synNews.execute(dynamo);
    }
    /**
     * Stores the rows behind the attendance graph and, if that works, updates the graph last-seen
     * time. This insert is public, unlike most of the others.
     */
    public static void InsertAttendanceGraph(QueryResult dynamo)
    {
        AsyncTask<QueryResult,Void,Boolean> synAttendanceGraph=new AsyncTask<QueryResult, Void, Boolean>() {
            Boolean astatus = false;

            @Override
            protected Boolean doInBackground(QueryResult... queryResults) {
                // Writes through AttendanceGraphInsert, separate from the attendance inserts
                // above.
                astatus =  Database.AttendanceGraphInsert(queryResults[0]);
                return astatus;
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                super.onPostExecute(aBoolean);
                if(aBoolean)
                {
                    try {
                        UserPref user = Database.getPref();
                        // Writes setAttendancegraphseen, so the graph keeps a sync point apart
                        // from the attendance lists.
                        user.setAttendancegraphseen(DateFormater.getGmtDate(DateFormater.format2.parse(DateFormater.g_date)) * 1000L);

                        Database.setUserPref(user);

                    }catch (Exception e)
                    {
                        e.printStackTrace();
                    }


                }

            }
        };
        synAttendanceGraph.execute(dynamo);
    }

     /**
      * Stores batch settings and, if that works, records the time in the batch-settings field of
      * UserPref.
      */
     static void InsertBatchSettings(QueryResult dynamo)
    {
        AsyncTask<QueryResult,Void,Boolean> synBatchSettings=new AsyncTask<QueryResult, Void, Boolean>() {
            Boolean astatus = false;

            @Override
            protected Boolean doInBackground(QueryResult... queryResults) {
                // Runs on the worker thread; the timestamp waits until this returns true.
                astatus =  Database.BatchSettingsInsert(queryResults[0]);
                return astatus;
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                super.onPostExecute(aBoolean);
                if(aBoolean)
                {
                    try {
                        UserPref user = Database.getPref();
                        // The batch settings time is stored as a long, like most fields; only fees
                        // and results store a String.
                        user.setBatchSettings(DateFormater.getGmtDate(DateFormater.format2.parse(DateFormater.g_date)) * 1000L);

                        Database.setUserPref(user);

                    }catch (Exception e)
                    {
                        e.printStackTrace();
                    }


                }

            }
        };
        synBatchSettings.execute(dynamo);
    }
     /**
      * Stores school settings and, if that works, records the time in the school-settings field of
      * UserPref.
      */
     static void InsertSchoolSettings(QueryResult dynamo)
    {
        AsyncTask<QueryResult,Void,Boolean> synSchoolSettings=new AsyncTask<QueryResult, Void, Boolean>() {
            Boolean astatus = false;

            @Override
            protected Boolean doInBackground(QueryResult... queryResults) {
                // Takes the whole QueryResult; walking its items is left to Database.
                astatus =  Database.SchoolSettingsInsert(queryResults[0]);
                return astatus;
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                super.onPostExecute(aBoolean);
                if(aBoolean)
                {
                    try {
                        UserPref user = Database.getPref();
                        // Skipped when the insert fails, so the settings are fetched again from
                        // the old time.
                        user.setSchoolSettings(DateFormater.getGmtDate(DateFormater.format2.parse(DateFormater.g_date)) * 1000L);

                        Database.setUserPref(user);

                    }catch (Exception e)
                    {
                        e.printStackTrace();
                    }


                }

            }
        };
        synSchoolSettings.execute(dynamo);
    }
    /**
     * Builds a string from the current epoch time in seconds with id appended. Example: at second
     * 1000 with id "42" the result is "100042".
     */
    public static String getEncrypted(String id)
    {
        // Integer division by 1000 drops the milliseconds, so two calls within the same second
        // with the same id give the same string.
        return String.valueOf(new Date().getTime() / 1000) + id;
    }
    /**
     * Like getEncrypted, but puts a random two-digit number between the seconds and the id, so
     * calls within the same second usually differ.
     */
    public static String get2Encrypted(String id) {
        // Math.random() is in [0,1), so floor(random*90) is 0 to 89 and adding 10 gives 10 to 99,
        // always exactly two digits.
        int digit= (int) Math.floor(Math.random() * 90) + 10;
        // Example: at second 1000 with digit 57 and id "7", the result is "1000577".
        return String.valueOf(new Date().getTime() / 1000) +String.valueOf(digit) + id;
    }
    /**
     * Runs an already prepared job string through AsyncTaskClass when the network is up; otherwise
     * it answers the listener at once with a fake error reply.
     */
    public  static void getData(final String job, Context context, final AsyncTaskListener<String> asyncTaskListener) {
        // The network check runs first, so when offline no task is started and no request is
        // attempted.
        if (Tools.isNetworkAvailable(context)) {
            AsyncTaskClass atc = new AsyncTaskClass(asyncTaskListener);
            atc.execute(job);
            // The StrictMode policy is set after execute, so it applies to later work on the
            // calling thread, not to this task's own background thread.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        } else {
            try {
                // Uses single quotes, which org.json's lenient parser accepts. Listeners can spot
                // the offline case by message.msg being "Network".
                String errData = "{'message':{'msg':'Network'},'data':'','function':'null'}";
                // Offline is reported through onTaskComplete, not onTaskFailed, so listeners must
                // check the message to tell it apart from a real reply.
                asyncTaskListener.onTaskComplete(errData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Posts one notification for a pushed note. The steps run in order: duplicate check, record
     * the push, pick the tap target, set the vibration pattern, build and post. A voice note gets
     * a custom layout.
     */
    public static void setNotification(String desc,String fromUserName, String noteId,String randomNo,String subject){
        try{
             // Nothing is posted unless checkPushNote returns true for this randomNo and noteId
             // pair; the pair is then recorded right away by insertPushNotification.
             if(Database.checkPushNote(randomNo,noteId)) {
                 Database.insertPushNotification(randomNo,noteId);

                 // Kept in static fields, so they describe only the most recent notification.
                 random_No = randomNo;
                 noteficationId = noteId;
                 // These keys are what setPendingIntent reads back with getString, so the names
                 // must match there.
                 obj.put("randomno", randomNo);
                 obj.put("notificationId", noteId);

                 // Fee notifications open HomeActivity; all others open ParentNoteDetails for the
                 // note. Both calls replace mBuilder, so this step must come before the builder is
                 // filled in.
                 if ("feesOperation".equals(subject))
                     setFeesPendingIntent(obj);
                 else
                     setPendingIntent(obj);

                 // Despite its name, this only sets the shared vibration pattern; it must run
                 // before the builder reads vibrate.
                 playSound();
                 // The voice-note check is on the exact prefix "Voice note ("; any other text,
                 // even one only differing in case, gets the standard layout.
                 if (!desc.startsWith("Voice note ("))
                     setNotificationBuilder(desc, fromUserName, noteId);
                 else
                     setNotificationBuilderForVoiceNote(desc, fromUserName, subject,noteId);
             }
        }catch (JSONException e) {
            // Only JSONException is caught here. The builder methods catch their own exceptions,
            // but an unchecked exception from the Database calls reaches the caller.
            e.printStackTrace();
            Log.e(TAG,"ssssssss"+e.getMessage());
        }
    }

    /**
     * Starts a fresh builder and gives it a tap action that opens ParentNoteDetails with the note
     * id, the random number and the whole JSON as extras.
     */
    private static void setPendingIntent(JSONObject json){
        // Replacing the builder here clears any content left from the previous notification.
        mBuilder = new NotificationCompat.Builder(Edusense.getInstance(), "personal_notification");
        try {
            Intent intent = new Intent(Edusense.getInstance(), ParentNoteDetails.class);
            intent.putExtra("from","notificationbar");
            // getString throws JSONException if a key is missing; the catch below then leaves the
            // fresh builder with no tap action.
            intent.putExtra("noteId",json.getString("notificationId"));
            intent.putExtra("randomNo",json.getString("randomno"));
            // Passes the whole JSON object as a string so the detail screen can read any key in
            // it.
            intent.putExtra("noteinfo",json.toString());
            // This extra is only added below Android O, the versions that have no notification
            // channels.
            if (Build.VERSION.SDK_INT< Build.VERSION_CODES.O)
                intent.putExtra("Channle_Id", "personal_notification");
            // CLEAR_TOP with SINGLE_TOP brings an existing ParentNoteDetails forward and hands it
            // the new intent instead of stacking another copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // The request code is the current time in milliseconds cut to an int, so each
                // notification gets its own PendingIntent; with one shared code,
                // FLAG_UPDATE_CURRENT would overwrite the extras of an earlier one.
                PendingIntent contentIntent = PendingIntent.getActivity(Edusense.getInstance(), (int) System.currentTimeMillis(),
                        intent, PendingIntent.FLAG_UPDATE_CURRENT);
                mBuilder.setContentIntent(contentIntent);



        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Like setPendingIntent, but the tap opens HomeActivity with no note extras; the json argument
     * is not read.
     */
    private  static void setFeesPendingIntent(JSONObject json){
        // A fresh builder, for the same reason as in setPendingIntent.
        mBuilder = new NotificationCompat.Builder(Edusense.getInstance(), "personal_notification");
        try {
                // Carries no extras, so the home screen cannot tell which fee note was tapped.
                Intent intent = new Intent(Edusense.getInstance(), HomeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);


                // Uses a time-based request code, the same as setPendingIntent, so each fee
                // notification keeps its own PendingIntent.
                PendingIntent contentIntent = PendingIntent.getActivity(Edusense.getInstance(), (int) System.currentTimeMillis(),
                        intent, PendingIntent.FLAG_UPDATE_CURRENT);


                mBuilder.setContentIntent(contentIntent);

        }catch (Exception e){
            e.printStackTrace();
        }
    }
/**
 * Picks the vibration pattern from the user's stored preference.
 */
private  static void playSound(){
        try {
            UserPref pref = Database.getPref();


            // If getPref or getVibrate throws, the catch leaves the previous pattern in place.
            if (pref.getVibrate()) {
               // The pattern alternates wait and vibrate times in milliseconds: wait 1s, vibrate
               // 1s, wait 1s, vibrate 1s, wait 1s.
               vibrate =new long[]{1000, 1000, 1000, 1000, 1000};
            } else {
                // A zero wait and a zero buzz, so the device does not vibrate.
                vibrate = new long[]{0, 0};

            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Builds and posts the standard notification: sender as title, HTML-rendered text, app icon,
     * grouped, high priority, dismissed on tap.
     */
    private static  void setNotificationBuilder(String desc,String fromUserName,String noteficationId){
        try{
            // The same resource as the small icon is also decoded into a bitmap for the large
            // icon.
            Bitmap largeIcon = BitmapFactory.decodeResource(Edusense.getInstance().getResources(), R.mipmap.ic_edusnese);
            // Must come before notify, because on Android O and later a notification posted to a
            // channel that does not exist is not shown.
            commonFunc.createNotificationChannel();



            // Every note shares this group key, so the system can bundle them together.
            final String GROUP_KEY_EMAILS = "group_key_emails";

            // mBuilder already holds the tap action from the pending-intent step; the calls here
            // add the visible content on top of it.
            Notification notify = mBuilder
                .setContentTitle(fromUserName)
                    .setContentText(Html.fromHtml(desc))
                .setSmallIcon(R.mipmap.ic_edusnese)
                    .setLargeIcon(largeIcon)
                    .setGroup(GROUP_KEY_EMAILS)
                .setAutoCancel(true)
                    .setSound(Uri.parse("android.resource://"+ Edusense.getInstance().getPackageName()+"/"+com.tordelia.edusenselibrary.R.raw.static_notification))
                    .setVibrate(vibrate)
                    .setStyle(new NotificationCompat.InboxStyle()
                            .addLine(Html.fromHtml(desc))
                            .setBigContentTitle(fromUserName))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .build();
                // The compat manager works the same on all supported API levels.
                NotificationManagerCompat notificationManager = NotificationManagerCompat.from(Edusense.getInstance());

                // The notification id comes from five characters of the note id, so two notes with
                // the same digits in those places replace each other.
                notificationManager.notify(getUniqueNo(noteficationId),notify);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Creates the high-importance "personal_notification" channel with a custom sound; before
     * Android O this does nothing.
     */
    private void createNotificationChannel() {
        // Channels exist only from Android O on; older versions take sound and vibration from the
        // builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "Personal Notification";
            String description = "Include all the Personal Notification";
            int importance = NotificationManager.IMPORTANCE_HIGH;

            // Runs on every notification on O and later and changes the device's notification
            // stream volume, not just this app's.
            AudioManager audioManager = (AudioManager) Edusense.getInstance().getSystemService(Context.AUDIO_SERVICE);
            // Asks for volume index 100 with no flags, so no volume panel is shown.
            audioManager.setStreamVolume(
                    AudioManager.STREAM_NOTIFICATION, // Stream type
                    100, // Index
                    0  // Flags
            );
            // The channel sound is tagged as an alarm sonification, which decides which audio
            // rules the system applies to it.
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_ALARM)
                    .build();
            // Uses the same id as the builders, which is what links their notifications to this
            // channel.
            NotificationChannel mChannel = new NotificationChannel("personal_notification", name, importance);
            mChannel.setDescription(description);
            // The channel sound comes from this app's R.raw, while the builders point at the
            // library's R.raw.
            mChannel.setSound(Uri.parse("android.resource://" + Edusense.getInstance().getPackageName() + "/" + R.raw.static_notification),audioAttributes);
            NotificationManager notificationManager = (NotificationManager) Edusense.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
            // Creating a channel that already exists is allowed; Android then updates only its
            // name and description, and keeps the sound and importance it was first created with.
            notificationManager.createNotificationChannel(mChannel);
        }
    }

    /**
     * Returns the S3 TransferUtility that CognitoClient builds for the app context.
     */
    public  static TransferUtility getT(){
        return CognitoClient.getTransferUtility(Edusense.getInstance());
    }

    /**
     * Posts a voice-note notification with a custom layout showing the subject, the current time
     * and the text. It is public, so a caller outside setNotification gets whatever tap action
     * mBuilder currently holds.
     */
    public  static void setNotificationBuilderForVoiceNote(String desc,String fromUserName,String subject,String noteficationId){
        try{
            // Makes sure the channel exists before posting, the same as the standard builder.
            commonFunc.createNotificationChannel();
            // The time shown is when the notification is built, not when the note was sent.
            Date date = new Date();
            String strDateFormat = "hh:mm a";
            // "hh:mm a" gives a 12-hour time with AM or PM, for example "03:07 PM", formatted in
            // the device's default locale.
            SimpleDateFormat sdf = new SimpleDateFormat(strDateFormat);

            // The layout must define tv_title, tv_time and tv_message; otherwise the
            // setTextViewText calls fail when the layout is inflated.
            RemoteViews rv = new RemoteViews(Edusense.getInstance().getPackageName(), R.layout.voice_note_custom_notification);

            // The custom layout shows the subject as its title, while the expanded inbox style
            // shows fromUserName.
            rv.setTextViewText(R.id.tv_title, subject);
            rv.setTextViewText(R.id.tv_time,sdf.format(date));
            // The collapsed layout shows desc as plain text, while the expanded line below renders
            // it as HTML.
            rv.setTextViewText(R.id.tv_message, desc );

            final String GROUP_KEY_EMAILS = "group_key_emails";

            // Unlike the standard builder, no priority or large icon is set here.
            Notification notify = mBuilder
                    .setContent(rv)
                    .setGroup(GROUP_KEY_EMAILS)
                    .setAutoCancel(true)
                    .setSmallIcon(R.mipmap.ic_edusnese)
                    .setSound(Uri.parse("android.resource://"+ Edusense.getInstance().getPackageName()+"/"+com.tordelia.edusenselibrary.R.raw.static_notification))
                    .setVibrate(vibrate)
                    .setStyle(new NotificationCompat.InboxStyle()
                            .addLine(Html.fromHtml(desc))
                            .setBigContentTitle(fromUserName))
                    .build();

            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(Edusense.getInstance());

            // Uses the same id scheme as the standard builder, so a voice note with a matching id
            // replaces an earlier notification.
            notificationManager.notify(getUniqueNo(noteficationId), notify);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Stores exam results from a list of models and, if that works, records the result last-seen
     * time as a String.
     */
    static void InsertResultAsync(List<ResultModel> rModel)
    {
        AsyncTask<List<ResultModel>,Void,Boolean> synResult=new AsyncTask<List<ResultModel>, Void, Boolean>() {
            Boolean astatus = false;

            @Override
            protected Boolean doInBackground(List<ResultModel>... queryResults) {
                // The list is stored as one batch.
                astatus =  Database.insertResult(queryResults[0]);
                return astatus;
            }

            // Runs on the main thread after the insert finishes.
            @Override
            protected void onPostExecute(Boolean aBoolean) {
                super.onPostExecute(aBoolean);
                if(aBoolean)
                {
                    try {
                        UserPref user = Database.getPref();
                        // The product is computed before the String concatenation, the same as in
                        // InsertFees.
                        user.setResultlastseen(""+DateFormater.getGmtDate(DateFormater.format2.parse(DateFormater.g_date)) * 1000L);

                        Database.setUserPref(user);

                    }catch (Exception e)
                    {
                        e.printStackTrace();
                    }


                }

            }
        };
        synResult.execute(rModel);
    }
    /**
     * Stores user-update rows and, if that works, updates the user-updates last-seen time.
     */
    static void insertUserUpdates(QueryResult dynamo)
    {
        AsyncTask<QueryResult,Void,Boolean> synUserUpdateTable=new AsyncTask<QueryResult, Void, Boolean>() {
            Boolean astatus = false;

            @Override
            protected Boolean doInBackground(QueryResult... queryResults) {
                // Calls Database.insertUserUpdates, a method with the same name on another class.
                astatus =  Database.insertUserUpdates(queryResults[0]);
                return astatus;
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                super.onPostExecute(aBoolean);
                if(aBoolean)
                {
                    try {
                        UserPref user = Database.getPref();
                        // Stored as a long; a failed insert leaves the old time.
                        user.setUserUpdateslastseen(DateFormater.getGmtDate(DateFormater.format2.parse(DateFormater.g_date)) * 1000L);

                        Database.setUserPref(user);

                    }catch (Exception e)
                    {
                        e.printStackTrace();
                    }


                }

            }
        };
        synUserUpdateTable.execute(dynamo);
    }
    /**
     * Stores payment history and, if that works, updates the payment-history last-seen time.
     */
    static void insertPaymentHistory(QueryResult dynamo)
    {
        AsyncTask<QueryResult,Void,Boolean> synUserUpdateTable=new AsyncTask<QueryResult, Void, Boolean>() {
            Boolean astatus = false;

            @Override
            protected Boolean doInBackground(QueryResult... queryResults) {
                // Its variable name matches insertUserUpdates, but this writes payment history.
                astatus =  Database.insertPaymentHistory(queryResults[0]);
                return astatus;
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                super.onPostExecute(aBoolean);
                if(aBoolean)
                {
                    try {
                        UserPref user = Database.getPref();
                        // Written only after a successful insert.
                        user.setPaymentHistorylastseen(DateFormater.getGmtDate(DateFormater.format2.parse(DateFormater.g_date)) * 1000L);

                        Database.setUserPref(user);

                    }catch (Exception e)
                    {
                        e.printStackTrace();
                    }


                }

            }
        };
        synUserUpdateTable.execute(dynamo);
    }
    /**
     * Returns a random int in the range min to max, inclusive at both ends.
     */
    private static int getRandomNumberInRange(int min, int max) {

        // Equal bounds are also refused, so the range always holds at least two values.
        if (min >= max) {
            throw new IllegalArgumentException("max must be greater than min");
        }

        // A new Random is created on each call.
        Random r = new Random();
        // nextInt(n) gives 0 to n-1, so adding min covers min to max. Example: min 1 and max 3
        // give nextInt(3), which is 0 to 2, shifted to 1 to 3.
        return r.nextInt((max - min) + 1) + min;
    }
    /**
     * Turns a note id into a notification id by reading the five characters at positions 5 to 9 as
     * a number.
     */
    public static int getUniqueNo(String noteficationId){
        // Throws StringIndexOutOfBoundsException for ids shorter than 10 characters. Example:
        // "16000123456789" gives "12345".
        String uniqNo = noteficationId.substring(5, 10);
        Log.d(TAG, "getUniqueNo: "+uniqNo);
        // Throws NumberFormatException when those five characters are not a number. Five digits
        // are at most 99999, so the result always fits in an int; leading zeros are dropped, so
        // "00042" gives 42.
        return Integer.valueOf(uniqNo);
    }
}
