/*
 * Builds and migrates the app's local SQLite database as an SQLiteOpenHelper. It also reads and
 * writes a single JSON-encoded UserPref row. The CREATE TABLE strings are assembled once in the
 * static block from COMMA_SEP and TEXT_TYPE, so every data column is declared VARCHAR. onCreate
 * runs these statements. onUpgrade first drops tables according to the device's old version, then
 * calls onCreate from its finally block, which rebuilds whatever was dropped. The two static
 * version fields are written by onUpgrade and read by onCreate to choose which tables to create,
 * so onUpgrade must set them before onCreate runs. getPref and setUserPref share row _id 1 of
 * MobilePref, which onUpgrade uses to reset sync timestamps.
 */
package com.garvalin.edusensenote.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.tordelia.edusenselibrary.model.UserPref;
import com.garvalin.edusensenote.Edusense;
import com.garvalin.edusensenote.data.AppException;

import java.sql.SQLException;

class DBHelper extends SQLiteOpenHelper {

    /**
     * Database file name used only by the one-argument constructor; the other constructors take
     * the name from the caller.
     */
    private static String DB_NAME = "klander.db";
    /**
     * Each CREATE statement is assigned exactly once in the static block at the end of the class,
     * which static final requires. Every one uses IF NOT EXISTS, so onCreate can run again over a
     * database that still holds some of the tables.
     */
    private static final String SQL_SETTINGS;
    private static final String SQL_CREATE_NOTE;
    private static final String SQL_CREATE_REMINDER;
    private static final String SQL_CREATE_COMMENTS;
    private static final String SQL_CREATE_ATTENDANCE;
    private static final String SQL_CREATE_BATCH_ATTENDANCE;
    private static final String SQL_CREATE_PERIOD;
    private static final String SQL_CREATE_CLASSPERIOD;
    private static final String SQL_CREATE_ACTIVITYDATA;
    private static final String SQL_CREATE_FEES;
    private static final String SQL_CREATE_NEWS;
    private static final String SQL_CREATE_ATTENDANCEGRAPH;
    private static final String SQL_CREATE_BATCHSETTINGS;
    private static final String SQL_CREATE_USER_UPDATES;
    private static final String SQL_CREATE_PENDING_REQUEST;
    private static final String SQL_CREATE_PAYMENT_HISTORY;
    private static final String SQL_CREATE_MAGIC_CARD_ATTENDANCE_CACHE_TAVLE;
    /**
     * Passed to SQLiteOpenHelper by the one-argument constructor. When the version stored in the
     * database file is lower, the framework calls onUpgrade with the stored value as the old
     * version. When it is higher, the framework calls onDowngrade instead.
     */
    private static final int DATABASE_VERSION = 23;
    private static final String SQL_CREATE_SCHOOLSETTINGS;
    private static final String SQL_CREATE_PUSHNOTE;
    private static final String SQL_CREATE_RESULT;
    /**
     * TEXT_TYPE starts with a space so that concatenation yields valid column definitions. For
     * example, COMMA_SEP + "userId" + TEXT_TYPE gives ",userId VARCHAR".
     */
    private static final String COMMA_SEP = ",";
    private static final String TEXT_TYPE = " VARCHAR";
    /**
     * Both fields start at 0, so a first-time onCreate on a fresh install sees newVersion 0 and
     * takes the full-schema branch. They are static, so values set by one onUpgrade stay for the
     * life of the process.
     */
    private static int oldVersion = 0;
    private static int newVersion = 0;

    /**
     * Opens the database file named by DB_NAME at DATABASE_VERSION with the default cursor
     * factory. This is the only constructor that uses the class constants.
     */
    DBHelper(Context context) {
        super(context, DB_NAME, null, DATABASE_VERSION);
    }

    /**
     * Lets the caller pick the file name, version and error handler. DB_NAME and DATABASE_VERSION
     * are then ignored.
     */
    public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, DatabaseErrorHandler errorHandler) {
        super(context, name, factory, version, errorHandler);
    }

    /**
     * Same as the previous constructor without an error handler; name and version still come from
     * the caller.
     */
    public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }


    /**
     * Called by SQLiteOpenHelper when the database file has no schema yet, and also directly from
     * onUpgrade's finally block. Because of the second caller, it must work on a database that
     * already holds some tables, which IF NOT EXISTS allows.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        // This branch is reached after onUpgrade has stored a version of 12 or more, for example
        // 23, coming from a version of 11 or more. It does not create MobilePref, batchAttendance,
        // Period, PeriodAttendance, Activity, FeesTable or AttendanceGraph.
        if (newVersion >= 12 && oldVersion >= 11) {

            // Example: upgrading from 22 to 23 drops these tables in onUpgrade, and this branch
            // recreates them empty. MobilePref is left in place by that upgrade, so it does not
            // need creating here.
            db.execSQL(SQL_CREATE_SCHOOLSETTINGS);
            db.execSQL(SQL_CREATE_PUSHNOTE);

            db.execSQL(SQL_CREATE_NOTE);
            db.execSQL(SQL_CREATE_REMINDER);

            db.execSQL(SQL_CREATE_COMMENTS);


            db.execSQL(SQL_CREATE_NEWS);
            db.execSQL(SQL_CREATE_RESULT);
            db.execSQL(SQL_CREATE_ATTENDANCE);
            db.execSQL(SQL_CREATE_BATCHSETTINGS);
        } else {
            // Taken on a fresh install, where both static versions are still 0, and after an
            // upgrade from a version below 11. In that upgrade case every table, MobilePref
            // included, was dropped beforehand.
            db.execSQL(SQL_SETTINGS);
            db.execSQL(SQL_CREATE_NOTE);
            db.execSQL(SQL_CREATE_COMMENTS);
            db.execSQL(SQL_CREATE_ATTENDANCE);
            db.execSQL(SQL_CREATE_BATCH_ATTENDANCE);
            db.execSQL(SQL_CREATE_PERIOD);
            db.execSQL(SQL_CREATE_CLASSPERIOD);
            db.execSQL(SQL_CREATE_ACTIVITYDATA);
            db.execSQL(SQL_CREATE_REMINDER);
            db.execSQL(SQL_CREATE_FEES);
            db.execSQL(SQL_CREATE_NEWS);
            db.execSQL(SQL_CREATE_ATTENDANCEGRAPH);
            db.execSQL(SQL_CREATE_BATCHSETTINGS);
            db.execSQL(SQL_CREATE_SCHOOLSETTINGS);
            db.execSQL(SQL_CREATE_PUSHNOTE);
            db.execSQL(SQL_CREATE_RESULT);
        }

        // These four tables are created whichever branch ran above. MagicCardAttendaceCache is
        // dropped on every upgrade, so it always comes back empty.
        db.execSQL(SQL_CREATE_PENDING_REQUEST);
        db.execSQL(SQL_CREATE_USER_UPDATES);
        db.execSQL(SQL_CREATE_PAYMENT_HISTORY);
        db.execSQL(SQL_CREATE_MAGIC_CARD_ATTENDANCE_CACHE_TAVLE);

    }

    /**
     * An empty body means a lower target version leaves the schema and data untouched. The base
     * SQLiteOpenHelper implementation would throw on a downgrade instead.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The upgrade jumps straight from the stored version to the current one by dropping and
     * recreating tables, so cached rows in the dropped tables are lost. For example, upgrading
     * from 11 falls into neither version branch below and only drops MagicCardAttendaceCache.
     * onCreate then takes its first branch, and IF NOT EXISTS keeps the existing tables.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersionFromSystem, int newVersionFromSystem) {
        // These must be set before onCreate runs in the finally block, because onCreate picks its
        // branch from newVersion and oldVersion.
        oldVersion = oldVersionFromSystem;
        newVersion = newVersionFromSystem;
        try {


            // Runs for every old version. MagicCardAttendaceCache therefore never survives an
            // upgrade, and onCreate recreates it empty.
            db.execSQL("DROP TABLE IF EXISTS MagicCardAttendaceCache");


            // MobilePref is not among these drops, so the stored UserPref JSON survives. Its sync
            // timestamps are then zeroed just below.
            if (oldVersionFromSystem >= 12) {

                db.execSQL("DROP TABLE IF EXISTS SchoolSettings");

                db.execSQL("DROP TABLE IF EXISTS Notification");
                db.execSQL("DROP TABLE IF EXISTS Reminder");
                db.execSQL("DROP TABLE IF EXISTS PushNotification");
                db.execSQL("DROP TABLE IF EXISTS Comment");
                db.execSQL("DROP TABLE IF EXISTS News");
                db.execSQL("DROP TABLE IF EXISTS Result");
                db.execSQL("DROP TABLE IF EXISTS Attendance");
                db.execSQL("DROP TABLE IF EXISTS BatchSettings");
                db.execSQL("DROP TABLE IF EXISTS FeesTable");
                db.execSQL("DROP TABLE IF EXISTS PendingRequest");
                db.execSQL("DROP TABLE IF EXISTS UserUpdates");
                db.execSQL("DROP TABLE IF EXISTS PaymentHistory");
                db.execSQL("DROP TABLE IF EXISTS MagicCardAttendaceCache");

                // Reset sync timestamps so the dropped tables are fetched again
                try {
                    // MobilePref still exists in this branch, so getPref normally returns the
                    // stored preferences. If row 1 is missing, it returns a new UserPref. If
                    // reading or parsing fails, it throws AppException; the catch below prints it
                    // and keeps going, and the drops above remain in effect.
                    UserPref userPref = getPref(db);
                    userPref.setSchoolnotelastseen(0L);
                    userPref.setBatchnotelastseen(0L);
                    userPref.setNotelastseen(0L);
                    userPref.setSchoolSettings(0L);
                    userPref.setCommentlastseen(0L);
                    userPref.setNewslastseen(0L);
                    userPref.setAttendancelastseen(0L);
                    userPref.setPaymentHistorylastseen(0L);
                    userPref.setBatchSettings(0L);
                    // setUserPref inserts row 1 if it is missing and updates it otherwise, so the
                    // zeroed timestamps are stored either way.
                    setUserPref(userPref, db);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }


            }
            // Databases older than version 11 lose every table, including MobilePref and
            // AttendenceSettingTest, which this class never creates. onCreate's second branch then
            // rebuilds the full schema from scratch.
            if (oldVersionFromSystem < 11) {
                db.execSQL("DROP TABLE IF EXISTS MobilePref");
                db.execSQL("DROP TABLE IF EXISTS Notification");
                db.execSQL("DROP TABLE IF EXISTS Comment");
                db.execSQL("DROP TABLE IF EXISTS Attendance");
                db.execSQL("DROP TABLE IF EXISTS batchAttendance");
                db.execSQL("DROP TABLE IF EXISTS Period");
                db.execSQL("DROP TABLE IF EXISTS PeriodAttendance");
                db.execSQL("DROP TABLE IF EXISTS Activity");
                db.execSQL("DROP TABLE IF EXISTS Reminder");
                db.execSQL("DROP TABLE IF EXISTS FeesTable");
                db.execSQL("DROP TABLE IF EXISTS News");
                db.execSQL("DROP TABLE IF EXISTS AttendanceGraph");
                db.execSQL("DROP TABLE IF EXISTS BatchSettings");
                db.execSQL("DROP TABLE IF EXISTS SchoolSettings");
                db.execSQL("DROP TABLE IF EXISTS PushNotification");
                db.execSQL("DROP TABLE IF EXISTS Result");
                db.execSQL("DROP TABLE IF EXISTS AttendenceSettingTest");

                try {
                    // Mode 0 is Context.MODE_PRIVATE. clear() removes every key in the file, and
                    // apply() writes the change asynchronously.
                    SharedPreferences pref = Edusense.getInstance().getSharedPreferences("klander", 0);
                    pref.edit().clear().apply();

                    SharedPreferences settings = Edusense.getInstance().getSharedPreferences("edusense_settings", 0);
                    settings.edit().clear().apply();
                } catch (Exception ex) {
                    // A failure here is only printed; the tables dropped above stay dropped, and
                    // onCreate still runs afterwards.
                    ex.printStackTrace();
                }
            }
        } catch (Exception ex) {
            // The exception is swallowed, so onUpgrade returns normally. SQLiteOpenHelper then
            // commits the upgrade and records the new version even if some statement above failed.
            ex.printStackTrace();
        } finally {
            // Runs whether or not a drop failed, so each dropped table that the chosen onCreate
            // branch covers is recreated before the database is handed out.
            onCreate(db);
        }
    }

    /**
     * Reads the JSON in column mobilePref of row _id 1 and converts it to a UserPref with Gson. If
     * no such row exists, a default UserPref is returned. Any error, such as a missing MobilePref
     * table or malformed JSON, is printed and turned into AppException. The cursor is closed in
     * the finally block on every path, including the return from inside the try.
     */
    public UserPref getPref(SQLiteDatabase database) throws AppException {
        String selectQuery = "SELECT mobilePref FROM MobilePref WHERE _id = 1";
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(selectQuery, null);
            if (cursor != null) {
                // The result of moveToFirst is not checked. The count test below decides whether a
                // row can be read.
                cursor.moveToFirst();
                if (cursor.getCount() > 0) {
                    Gson gson = new Gson();
                    return gson.fromJson(cursor.getString(0), UserPref.class);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            throw new AppException("User Error");
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }
        // Reached when the query matched no row, so callers always get a non-null object on this
        // path.
        return new UserPref();
    }

    /**
     * Writes the JSON form of userPref to row _id 1: it inserts when the row is missing and
     * updates it otherwise. Every failure is printed and reported to the caller as an SQLException.
     */
    public void setUserPref(UserPref userPref, SQLiteDatabase database) throws SQLException {
        try {
            // Only the number of matching rows is used, not the column values.
            String selectQuery = "SELECT *FROM MobilePref WHERE _id = 1";
            try {
                Cursor cursor = database.rawQuery(selectQuery, null);
                if (cursor != null) {
                    try {
                        Gson gson = new Gson();
                        cursor.moveToFirst();
                        // On an empty table SQLite gives the inserted row rowid 1, which is the
                        // _id that getPref and the update below look for.
                        if (cursor.getCount() == 0) {
                            insertUserPref(gson.toJson(userPref), database);
                        } else {
                            updateUserPref(gson.toJson(userPref), database);
                        }
                    } finally {
                        cursor.close();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // The outer handler just below passes this on to the caller as an SQLException.
                throw new Exception("User update error");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new SQLException("User update error", ex);
        }
    }

    /**
     * Overwrites the JSON in row _id 1. The boolean is true when at least one row changed, but
     * setUserPref ignores it.
     */
    private boolean updateUserPref(String userPref, SQLiteDatabase database) throws Exception {
        ContentValues cValues = new ContentValues();
        cValues.put("mobilePref", userPref);
        String selection = "_id = 1";
        int rows = database.update("MobilePref", cValues, selection, null);
        return (rows > 0);
    }

    /**
     * SQLiteDatabase.insert returns -1 on failure, which makes this false. setUserPref ignores the
     * result.
     */
    private boolean insertUserPref(String userPref, SQLiteDatabase database) throws Exception {
        ContentValues cValues = new ContentValues();
        cValues.put("mobilePref", userPref);
        long newRowId = database.insert("MobilePref", null, cValues);
        return (newRowId > 0);
    }

    static {
        // Holds one row: an integer key plus a JSON string of UserPref. This table is created only
        // by onCreate's full-schema branch and dropped only when upgrading from below version 11.
        SQL_SETTINGS = ("CREATE TABLE IF NOT EXISTS MobilePref (_id INTEGER PRIMARY KEY" +
                COMMA_SEP + "mobilePref" + TEXT_TYPE + ")");


        // Columns are assembled as "name VARCHAR" pairs. The first produced fragment is "_id
        // INTEGER PRIMARY KEY AUTOINCREMENT,userId VARCHAR". With VARCHAR's text affinity, flags,
        // counts and dates are stored as text.
        SQL_CREATE_NOTE = "CREATE TABLE IF NOT EXISTS Notification (" + "_id INTEGER PRIMARY KEY AUTOINCREMENT" +
                COMMA_SEP + "userId" + TEXT_TYPE +
                COMMA_SEP + "batchId" + TEXT_TYPE +
                COMMA_SEP + "toUserId" + TEXT_TYPE +
                COMMA_SEP + "subject" + TEXT_TYPE +
                COMMA_SEP + "description" + TEXT_TYPE +
                COMMA_SEP + "creationDate" + TEXT_TYPE +
                COMMA_SEP + "lastWrittenDate" + TEXT_TYPE +
                COMMA_SEP + "allowReply" + TEXT_TYPE +    //allowReply
                COMMA_SEP + "replyStatus" + TEXT_TYPE +
                COMMA_SEP + "notificationId" + TEXT_TYPE +
                COMMA_SEP + "type" + TEXT_TYPE +
                COMMA_SEP + "files" + TEXT_TYPE +
                COMMA_SEP + "voiceFiles" + TEXT_TYPE +
                COMMA_SEP + "seen" + TEXT_TYPE +
                COMMA_SEP + "fromUserId" + TEXT_TYPE +
                COMMA_SEP + "role" + TEXT_TYPE +
                COMMA_SEP + "starred" + TEXT_TYPE +
                COMMA_SEP + "inbox" + TEXT_TYPE +
                COMMA_SEP + "sent" + TEXT_TYPE +
                COMMA_SEP + "fromUserName" + TEXT_TYPE +
                COMMA_SEP + "msgToBatch" + TEXT_TYPE +
                COMMA_SEP + "template" + TEXT_TYPE +
                COMMA_SEP + "notificationToUser" + TEXT_TYPE +
                COMMA_SEP + "randomno" + TEXT_TYPE +
                COMMA_SEP + "periodId" + TEXT_TYPE +
                COMMA_SEP + "reminder" + TEXT_TYPE +
                COMMA_SEP + "batchName" + TEXT_TYPE +
                COMMA_SEP + "fromUserJid" + TEXT_TYPE +
                COMMA_SEP + "schoolId" + TEXT_TYPE +
                COMMA_SEP + "status" + TEXT_TYPE +
                COMMA_SEP + "archived" + TEXT_TYPE +
                COMMA_SEP + "startDate" + TEXT_TYPE +
                COMMA_SEP + "endDate" + TEXT_TYPE +
                COMMA_SEP + "notificationTo" + TEXT_TYPE +
                COMMA_SEP + "draft" + TEXT_TYPE +
                COMMA_SEP + "commentCount" + TEXT_TYPE +
                " )";


        // Created by both onCreate branches and dropped by both upgrade branches, so an upgrade
        // from 12 or later, or from below 11, leaves it empty.
        SQL_CREATE_REMINDER = "CREATE TABLE IF NOT EXISTS Reminder (" + "_id INTEGER PRIMARY KEY AUTOINCREMENT" +
                COMMA_SEP + "toUserId" + TEXT_TYPE +
                COMMA_SEP + "reminderId" + TEXT_TYPE +
                COMMA_SEP + "randomno" + TEXT_TYPE +
                COMMA_SEP + "source" + TEXT_TYPE +
                COMMA_SEP + "subject" + TEXT_TYPE +
                COMMA_SEP + "description" + TEXT_TYPE +
                COMMA_SEP + "expireDate" + TEXT_TYPE +
                COMMA_SEP + "creationDate" + TEXT_TYPE +
                COMMA_SEP + "type" + TEXT_TYPE +
                COMMA_SEP + "template" + TEXT_TYPE +
                COMMA_SEP + "batchId" + TEXT_TYPE +
                COMMA_SEP + "periodId" + TEXT_TYPE +
                COMMA_SEP + "schoolId" + TEXT_TYPE +
                COMMA_SEP + "feeAmount" + TEXT_TYPE +
                COMMA_SEP + "lateFees" + TEXT_TYPE +
                COMMA_SEP + "deleted" + TEXT_TYPE +
                COMMA_SEP + "dueDate" + TEXT_TYPE +
                COMMA_SEP + "batchName" + TEXT_TYPE +
                " )";

        // Created by both onCreate branches and dropped by both upgrade branches.
        SQL_CREATE_COMMENTS = "CREATE TABLE IF NOT EXISTS Comment (" + "_id INTEGER PRIMARY KEY AUTOINCREMENT" +
                COMMA_SEP + "userId" + TEXT_TYPE +
                COMMA_SEP + "notificationId" + TEXT_TYPE +
                COMMA_SEP + "creationDate" + TEXT_TYPE +
                COMMA_SEP + "lastWrittenDate" + TEXT_TYPE +
                COMMA_SEP + "description" + TEXT_TYPE +
                COMMA_SEP + "fromUserId" + TEXT_TYPE +
                COMMA_SEP + "fromUserName" + TEXT_TYPE +
                COMMA_SEP + "files" + TEXT_TYPE +
                COMMA_SEP + "randomno" + TEXT_TYPE +
                COMMA_SEP + "msgType" + TEXT_TYPE +
                COMMA_SEP + "type" + TEXT_TYPE +
                COMMA_SEP + "batchId" + TEXT_TYPE +
                COMMA_SEP + "toUserId" + TEXT_TYPE +
                COMMA_SEP + "toUserName" + TEXT_TYPE +
                COMMA_SEP + "observerId" + TEXT_TYPE +
                COMMA_SEP + "status" + TEXT_TYPE +
                COMMA_SEP + "seen" + TEXT_TYPE +
                COMMA_SEP + "fromMe" + TEXT_TYPE +
                " )";


        // Unlike most tables here, _id has no AUTOINCREMENT, so SQLite may reuse a rowid after the
        // highest row is deleted.
        SQL_CREATE_NEWS = "CREATE TABLE IF NOT EXISTS News (" + "_id INTEGER PRIMARY KEY" +
                COMMA_SEP + "schoolId" + TEXT_TYPE +
                COMMA_SEP + "randomno" + TEXT_TYPE +
                COMMA_SEP + "commentCount" + TEXT_TYPE +
                COMMA_SEP + "commentUser" + TEXT_TYPE +
                COMMA_SEP + "coverFile" + TEXT_TYPE +
                COMMA_SEP + "files" + TEXT_TYPE +
                COMMA_SEP + "creationDate" + TEXT_TYPE +
                COMMA_SEP + "publishDate" + TEXT_TYPE +
                COMMA_SEP + "deleted" + TEXT_TYPE +
                COMMA_SEP + "publish" + TEXT_TYPE +
                COMMA_SEP + "lastWrittenDate" + TEXT_TYPE +
                COMMA_SEP + "description" + TEXT_TYPE +
                COMMA_SEP + "fromUser" + TEXT_TYPE +
                COMMA_SEP + "likeCount" + TEXT_TYPE +
                COMMA_SEP + "likeUser" + TEXT_TYPE +
                COMMA_SEP + "newsId" + TEXT_TYPE +
                COMMA_SEP + "title" + TEXT_TYPE +
                ")";


        // Created by both onCreate branches and dropped by both upgrade branches.
        SQL_CREATE_ATTENDANCE = "CREATE TABLE IF NOT EXISTS Attendance (" + "_id INTEGER PRIMARY KEY AUTOINCREMENT" +
                COMMA_SEP + "userId" + TEXT_TYPE +
                COMMA_SEP + "randomno" + TEXT_TYPE +
                COMMA_SEP + "attendanceDate" + TEXT_TYPE +
                COMMA_SEP + "attendanceId" + TEXT_TYPE +
                COMMA_SEP + "batchId" + TEXT_TYPE +
                COMMA_SEP + "creationDate" + TEXT_TYPE +
                COMMA_SEP + "lastWrittenDate" + TEXT_TYPE +
                COMMA_SEP + "notificationId" + TEXT_TYPE +
                COMMA_SEP + "schoolId" + TEXT_TYPE +
                COMMA_SEP + "nrandomno" + TEXT_TYPE +
                COMMA_SEP + "atStatus" + TEXT_TYPE +
                COMMA_SEP + "type" + TEXT_TYPE +
                COMMA_SEP + "preleave" + TEXT_TYPE +
                COMMA_SEP + "stUserId" + TEXT_TYPE +
                " )";



        // Created only by the full-schema branch of onCreate and dropped only when upgrading from
        // below version 11.
        SQL_CREATE_BATCH_ATTENDANCE = "CREATE TABLE IF NOT EXISTS batchAttendance (" + "_id INTEGER PRIMARY KEY AUTOINCREMENT" +
                COMMA_SEP + "randomno" + TEXT_TYPE +
                COMMA_SEP + "attendanceDate" + TEXT_TYPE +
                COMMA_SEP + "batchId" + TEXT_TYPE +
                COMMA_SEP + "creationDate" + TEXT_TYPE +
                COMMA_SEP + "lastWrittenDate" + TEXT_TYPE +
                COMMA_SEP + "atStatus" + TEXT_TYPE +
                " )";



        // Created only by the full-schema branch of onCreate and dropped only when upgrading from
        // below version 11.
        SQL_CREATE_PERIOD = "CREATE TABLE IF NOT EXISTS Period (" + "_id INTEGER PRIMARY KEY AUTOINCREMENT" +
                COMMA_SEP + "userId" + TEXT_TYPE +
                COMMA_SEP + "randomno" + TEXT_TYPE +
                COMMA_SEP + "attendanceDate" + TEXT_TYPE +
                COMMA_SEP + "attendanceId" + TEXT_TYPE +
                COMMA_SEP + "batchId" + TEXT_TYPE +
                COMMA_SEP + "creationDate" + TEXT_TYPE +
                COMMA_SEP + "lastWrittenDate" + TEXT_TYPE +
                COMMA_SEP + "schoolId" + TEXT_TYPE +
                COMMA_SEP + "atStatus" + TEXT_TYPE +
                COMMA_SEP + "type" + TEXT_TYPE +
                COMMA_SEP + "periodId" + TEXT_TYPE +
                COMMA_SEP + "slotId" + TEXT_TYPE +
                COMMA_SEP + "stUserId" + TEXT_TYPE +
                " )";


        // The table name is PeriodAttendance. It is created only by the full-schema branch and
        // dropped only when upgrading from below 11.
        SQL_CREATE_CLASSPERIOD = "CREATE TABLE IF NOT EXISTS PeriodAttendance (" + "_id INTEGER PRIMARY KEY AUTOINCREMENT" +
                COMMA_SEP + "randomno" + TEXT_TYPE +
                COMMA_SEP + "attendanceDate" + TEXT_TYPE +
                COMMA_SEP + "batchId" + TEXT_TYPE +
                COMMA_SEP + "creationDate" + TEXT_TYPE +
                COMMA_SEP + "lastWrittenDate" + TEXT_TYPE +
                COMMA_SEP + "atStatus" + TEXT_TYPE +
                COMMA_SEP + "periodId" + TEXT_TYPE +
                COMMA_SEP + "slotId" + TEXT_TYPE +
                COMMA_SEP + "status" + TEXT_TYPE +
                " )";


        // The table name is Activity. It is created only by the full-schema branch and dropped
        // only when upgrading from below 11.
        SQL_CREATE_ACTIVITYDATA = "CREATE TABLE IF NOT EXISTS Activity (" + "_id INTEGER PRIMARY KEY AUTOINCREMENT" +
                COMMA_SEP + "batchId" + TEXT_TYPE +
                COMMA_SEP + "activityId" + TEXT_TYPE +
                COMMA_SEP + "randomno" + TEXT_TYPE +
                COMMA_SEP + "creationDate" + TEXT_TYPE +
                COMMA_SEP + "lastWrittenDate" + TEXT_TYPE +
                COMMA_SEP + "description" + TEXT_TYPE +
                COMMA_SEP + "files" + TEXT_TYPE +
                COMMA_SEP + "periodId" + TEXT_TYPE +
                COMMA_SEP + "slotId" + TEXT_TYPE +
                " )";

        // This table has no _id column, so rows are identified only by SQLite's implicit rowid or
        // by feeId. It is created only by onCreate's full-schema branch but dropped by both
        // upgrade branches.
        SQL_CREATE_FEES = "CREATE TABLE IF NOT EXISTS FeesTable (" +
                "feeId" + TEXT_TYPE +
                COMMA_SEP + "userId" + TEXT_TYPE +
                COMMA_SEP + "randomno" + TEXT_TYPE +
                COMMA_SEP + "batchId" + TEXT_TYPE +
                COMMA_SEP + "schoolId" + TEXT_TYPE +
                COMMA_SEP + "stUserId" + TEXT_TYPE +
                COMMA_SEP + "feeAmount" + TEXT_TYPE +
                COMMA_SEP + "feeStatus" + TEXT_TYPE +
                COMMA_SEP + "creationDate" + TEXT_TYPE +  //field8
                COMMA_SEP + "lastWrittenDate" + TEXT_TYPE +
                COMMA_SEP + "payedDate" + TEXT_TYPE +
                COMMA_SEP + "paymentMode" + TEXT_TYPE +
                COMMA_SEP + "dueDate" + TEXT_TYPE +
                COMMA_SEP + "feeCategory" + TEXT_TYPE +
                COMMA_SEP + "lateFees" + TEXT_TYPE +
                COMMA_SEP + "overDue" + TEXT_TYPE +
                COMMA_SEP + "transactionId" + TEXT_TYPE +       //field16
                COMMA_SEP + "feeCategoryId" + TEXT_TYPE +
                COMMA_SEP + "feeName" + TEXT_TYPE +
                COMMA_SEP + "reciptNo" + TEXT_TYPE +
                COMMA_SEP + "deleted" + TEXT_TYPE +             // field20
                COMMA_SEP + "collectedBy" + TEXT_TYPE +
                COMMA_SEP + "feeType" + TEXT_TYPE +
                COMMA_SEP + "reminderDate" + TEXT_TYPE +
                COMMA_SEP + "bank" + TEXT_TYPE +
                ")";




        // Created only by the full-schema branch of onCreate and dropped only when upgrading from
        // below version 11.
        SQL_CREATE_ATTENDANCEGRAPH = "CREATE TABLE IF NOT EXISTS AttendanceGraph (" + "_id INTEGER PRIMARY KEY AUTOINCREMENT" +
                COMMA_SEP + "userId" + TEXT_TYPE +
                COMMA_SEP + "randomno" + TEXT_TYPE +
                COMMA_SEP + "attendanceDate" + TEXT_TYPE +
                COMMA_SEP + "batchId" + TEXT_TYPE +
                COMMA_SEP + "creationDate" + TEXT_TYPE +
                COMMA_SEP + "lastWrittenDate" + TEXT_TYPE +
                COMMA_SEP + "absent" + TEXT_TYPE +
                COMMA_SEP + "present" + TEXT_TYPE +
                COMMA_SEP + "schoolId" + TEXT_TYPE +
                COMMA_SEP + "total" + TEXT_TYPE +
                ")";



        // Created by both onCreate branches and dropped by both upgrade branches.
        SQL_CREATE_BATCHSETTINGS = "CREATE TABLE IF NOT EXISTS BatchSettings (" + "_id INTEGER PRIMARY KEY AUTOINCREMENT" +
                COMMA_SEP + "batchId" + TEXT_TYPE +
                COMMA_SEP + "randomno" + TEXT_TYPE +
                COMMA_SEP + "creationDate" + TEXT_TYPE +
                COMMA_SEP + "endDate" + TEXT_TYPE +
                COMMA_SEP + "holidays" + TEXT_TYPE +
                COMMA_SEP + "lastWrittenDate" + TEXT_TYPE +
                COMMA_SEP + "schoolId" + TEXT_TYPE +         //field7
                COMMA_SEP + "startDate" + TEXT_TYPE +
                COMMA_SEP + "magicCardService" + TEXT_TYPE +
                COMMA_SEP + "weekHoliday" + TEXT_TYPE +
                ")";


        // Created for every onCreate call, and dropped only when upgrading from version 12 or
        // later.
        SQL_CREATE_USER_UPDATES = "CREATE TABLE IF NOT EXISTS UserUpdates (" + "_id INTEGER PRIMARY KEY AUTOINCREMENT" +
                COMMA_SEP + "userId" + TEXT_TYPE +
                COMMA_SEP + "batchId" + TEXT_TYPE +
                COMMA_SEP + "toUserId" + TEXT_TYPE +
                COMMA_SEP + "subject" + TEXT_TYPE +
                COMMA_SEP + "description" + TEXT_TYPE +
                COMMA_SEP + "creationDate" + TEXT_TYPE +
                COMMA_SEP + "lastWrittenDate" + TEXT_TYPE +
                COMMA_SEP + "type" + TEXT_TYPE +
                COMMA_SEP + "seen" + TEXT_TYPE +
                COMMA_SEP + "fromUserId" + TEXT_TYPE +
                COMMA_SEP + "randomno" + TEXT_TYPE +
                COMMA_SEP + "schoolId" + TEXT_TYPE +
                COMMA_SEP + "Id" + TEXT_TYPE +
                COMMA_SEP + "title" + TEXT_TYPE +

                " )";


        // Holds data, name and type as text. It is created on every onCreate call and dropped only
        // when upgrading from version 12 or later.
        SQL_CREATE_PENDING_REQUEST = "CREATE TABLE IF NOT EXISTS PendingRequest (" + "_id INTEGER PRIMARY KEY AUTOINCREMENT" +
                COMMA_SEP + "data" + TEXT_TYPE +
                COMMA_SEP + "name" + TEXT_TYPE +
                COMMA_SEP + "type" + TEXT_TYPE +
                " )";



        // Created on every onCreate call and dropped only when upgrading from version 12 or later.
        SQL_CREATE_PAYMENT_HISTORY = "CREATE TABLE IF NOT EXISTS PaymentHistory (" + "_id INTEGER PRIMARY KEY AUTOINCREMENT" +
                COMMA_SEP + "feeId" + TEXT_TYPE +
                COMMA_SEP + "userId" + TEXT_TYPE +
                COMMA_SEP + "randomno" + TEXT_TYPE +
                COMMA_SEP + "batchId" + TEXT_TYPE +
                COMMA_SEP + "schoolId" + TEXT_TYPE +
                COMMA_SEP + "stUserId" + TEXT_TYPE +
                COMMA_SEP + "feeAmount" + TEXT_TYPE +
                COMMA_SEP + "paymentStatus" + TEXT_TYPE +
                COMMA_SEP + "creationDate" + TEXT_TYPE +
                COMMA_SEP + "lastWrittenDate" + TEXT_TYPE +
                COMMA_SEP + "payedDate" + TEXT_TYPE +
                COMMA_SEP + "paymentMode" + TEXT_TYPE +
                COMMA_SEP + "transactionId" + TEXT_TYPE +
                COMMA_SEP + "collectedBy" + TEXT_TYPE +
                COMMA_SEP + "accountNo" + TEXT_TYPE +
                COMMA_SEP + "chequeIssueDate" + TEXT_TYPE +
                COMMA_SEP + "DDNo" + TEXT_TYPE +
                COMMA_SEP + "draftDate" + TEXT_TYPE +
                COMMA_SEP + "MICRNo" + TEXT_TYPE +
                COMMA_SEP + "totalAmount" + TEXT_TYPE +
                COMMA_SEP + "lateFees" + TEXT_TYPE +
                COMMA_SEP + "PaidAmount" + TEXT_TYPE +
                COMMA_SEP + "payeeName" + TEXT_TYPE +
                COMMA_SEP + "chequeNo" + TEXT_TYPE +
                COMMA_SEP + "receiptNo" + TEXT_TYPE +
                COMMA_SEP + "edusenseMiscellaneousCharges" + TEXT_TYPE +
                COMMA_SEP + "paymentGatetwayCharges" + TEXT_TYPE +
                COMMA_SEP + "bank" + TEXT_TYPE +
                ")";


        // Has no _id column; rows carry only a creation date, a batch id and a data string. It is
        // dropped at the start of every upgrade and then recreated empty.
        SQL_CREATE_MAGIC_CARD_ATTENDANCE_CACHE_TAVLE = "CREATE TABLE IF NOT EXISTS MagicCardAttendaceCache (" +
                "creationDate" + TEXT_TYPE +
                COMMA_SEP + "batchId" + TEXT_TYPE +
                COMMA_SEP + "data" + TEXT_TYPE +
                " )";


        // Created by both onCreate branches and dropped by both upgrade branches.
        SQL_CREATE_PUSHNOTE = ("CREATE TABLE IF NOT EXISTS PushNotification (_id INTEGER PRIMARY KEY AUTOINCREMENT" +
                COMMA_SEP + "randomno"+ TEXT_TYPE +
                COMMA_SEP + "notificationId" + TEXT_TYPE +
                " )");


        // Created by both onCreate branches and dropped by both upgrade branches.
        SQL_CREATE_RESULT = ("CREATE TABLE IF NOT EXISTS Result (_id INTEGER PRIMARY KEY AUTOINCREMENT" +
                COMMA_SEP + "stUserId" + TEXT_TYPE +
                COMMA_SEP + "schoolId" + TEXT_TYPE +
                COMMA_SEP + "lastWrittenDate" + TEXT_TYPE +
                COMMA_SEP + "creationDate" + TEXT_TYPE +
                COMMA_SEP + "files" + TEXT_TYPE +
                COMMA_SEP + "resultId" + TEXT_TYPE +
                COMMA_SEP + "term" + TEXT_TYPE +
                COMMA_SEP + "description" + TEXT_TYPE +
                " )");


        // Created by both onCreate branches and dropped by both upgrade branches. Its columns
        // mirror BatchSettings, plus school-level fields.
        SQL_CREATE_SCHOOLSETTINGS = ("CREATE TABLE IF NOT EXISTS SchoolSettings (_id INTEGER PRIMARY KEY AUTOINCREMENT" +
                COMMA_SEP + "randomno" + TEXT_TYPE +
                COMMA_SEP + "creationDate" + TEXT_TYPE +
                COMMA_SEP + "endDate" + TEXT_TYPE +
                COMMA_SEP + "holidays" + TEXT_TYPE +
                COMMA_SEP + "lastWrittenDate" + TEXT_TYPE +
                COMMA_SEP + "schoolId" + TEXT_TYPE +
                COMMA_SEP + "startDate" + TEXT_TYPE +
                COMMA_SEP + "schoolPicture" + TEXT_TYPE +
                COMMA_SEP + "periodAttendance" + TEXT_TYPE +
                COMMA_SEP + "onlinePayment" + TEXT_TYPE +
                COMMA_SEP + "magicCardService" + TEXT_TYPE +
                COMMA_SEP + "weekHoliday" + TEXT_TYPE +
                ")");






    }
}
