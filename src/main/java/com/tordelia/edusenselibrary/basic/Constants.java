/*
 * Supplies the library's fixed settings: server bases that switch to a local server when the
 * edusense.stubs system property is set, table and dataset names, preference keys, and mutable
 * static fields for the signed-in user's ids and token. The server values are computed once when
 * the class loads, so the property must be set before Constants is first used. Changing the
 * property afterwards has no effect.
 */
package com.tordelia.edusenselibrary.basic;

/**
 * Global constants used by the library
 */
public class Constants {

    /**
     * Base URL of a local stand-in for the outside servers (system property edusense.stubs, e.g.
     * http://127.0.0.1:8040); null on a phone, where the addresses below apply.
     */
    public static final String stubsServer = System.getProperty("edusense.stubs");

    /**
     * The chosen base is followed by a fixed method path ending in a dot, so callers append a
     * method name directly. stubsServer is read here by simple name, so it must stay declared
     * above; moving it below is an illegal forward reference.
     */
    public static final String ilmServer = (stubsServer != null ? stubsServer : "http://203.0.113.10") + "/api/method/erpnext.edusense.MobileFunctions.";

    /**
     * host:port of a local chat server for the app's XMPP domain (system property edusense.xmpp);
     * null on a phone.
     */
    public static final String xmppServer = System.getProperty("edusense.xmpp");

    /**
     * Unlike ilmServer, no path is appended, so when stubs are set this equals stubsServer
     * exactly.
     */
    public static final String translateServer = stubsServer != null ? stubsServer : "https://www.googleapis.com";

    /**
     * Cognito Identity Pool ID
     */
    public static final String IDENTITY_POOL_ID = "YOUR_IDENTITY_POOL_ID";

    /**
     * Google Sender ID
     */
    public static final String GOOGLE_SENDER_ID = "YOUR_GOOGLE_SENDER_ID";


    /**
     * DynamoDB Table Name
     */
    public static final String NOTIFICATION_TABLE = "AFNotificationTableLive";
    public static final String ACTIVITY_TABLE = "AFActivityTableLive";
    public static final String ATTENDANCE_TABLE = "AFAttendanceTableLive";
    public static final String PERIODATTENDANCE_TABLE = "AFPeriodAttendanceTableLive";
    public static final String BATCHATTENDANCE_TABLE = "AFBatchAttendanceTableLive";
    public static final String CLASSPERIODATTENDANCE_TABLE = "AFClassPeriodAttendanceTableLive";
    public static final String COMMENT_TABLE = "EdusenseCommentLiveV2";
    public static final String FEES_TABLE = "FeesTableLiveV2";
    public static final String NEWS_TABLE = "NewsLiveV2";
    public static final String SCHOOLNOTIFICATION_TABLE = "AFSchoolNotificationTableLive";
    public static final String BATCHNOTIFICATION_TABLE = "AFBatchNotificationTableLive";
    public static final String SCHOOL_SETTINGS = "AFSchoolSettingTableLive";
    public static final String BATCH_SETTINGS = "AFBatchSettingTableLive";
    public static final String USER_UPDATES_TABLE = "AFUserUpdatesTableLive";
    public static final String PAYMENT_HISTORY_TABLE = "AFPaymentHistoryTableLive";


    /**
     * DynamoDB Table Name
     */
    public static final String ATTENDANCEGRAPH_TABLE = "AttendanceGraphLiveV2";

    /**
     * Cognito DataSet name
     */
    public static final String DATASET = "edusenseNote";
    public static final String DATASETCHILD = "settingChild";
    public static final String DATASETBATCH = "settingBatch";
    public static final String DATASETNEWBATCH = "multiBatchSetting";
    public static final String DATASETEMPLOYEE = "settingEmployee";

    /**
     * Provider
     */
    public static final String DEVELOPERPROVIDER = "garvalin.edusense.note";

    /**
     * These are not final and start as empty strings, so they are process-wide state that any code
     * can overwrite; readers see "" until something assigns them.
     */
    public static String USER_ID = "";
    public static String TOKEN = "";
    public static String IDENTITY_ID = "";

    /**
     * These are key names, not values; "userid" is the same key KlanderPreference uses for the
     * stored user id.
     */
    public static final String USERID = "userid";
    public static final String GCM_TOKEN = "gcmToken";
    public static String DEVICE_ID = "";
    public static final String APPNAME = "EdusenseNote";

    public static final String CREATION_DATE_FOR_DELETE_DATA = "1527811200000";
    public static final String CLEAR_NOTIFICATION_SCHOOL_IDS = "[\"50797\",\"50868\",\"50871\",\"50836\",\"50837\",\"50870\",\"50832\",\"50833\",\"50787\"]";
    public static final String RESULT_MODULE_SCHOOL_ID = "50788";

    public static final String BUCKET_NAME = "eduschool";
}
