/*
 * Collects the SQLite table and column identifiers of the database layer as string constants, plus
 * one SQL fragment that computes a late fee. Subclasses inherit all of them together with
 * BaseColumns' _ID and _COUNT. Each value is the literal identifier SQL sees, so the strings, not
 * the constant names, must match any table they address. All are compile-time constants, so the
 * Java compiler copies each value into every class that uses it; such classes must be recompiled
 * to see a changed value.
 */
package com.garvalin.edusensenote.database;

import android.provider.BaseColumns;

/***
 * database model class
 */
abstract class DBModel implements BaseColumns {


    /**
     * Public, but the class is abstract and package-private, so only subclasses inside this
     * package can run it.
     */
    public DBModel() {
    }

    /**
     * Yields lateFees when overDue holds the exact text 'true' and 0 otherwise; SQLite's default
     * comparison is case-sensitive, so 'True' or the integer 1 also give 0. Example: overDue
     * 'true', lateFees 50 gives 50; overDue 'false', lateFees 50 gives 0. A type name such as bit
     * gets NUMERIC affinity in SQLite, so the cast keeps the number rather than reducing it to 0
     * or 1.
     */
    static final String lateFeeSelectCondition="CAST(CASE WHEN overDue = 'true'  THEN lateFees  ELSE 0  END AS bit)";

    static final String SCHOOLSETTINGS_TABLE_NAME = "SchoolSettings";
    static final String HOLIDAYS = "holidays";
    static final String WEEKHOLIDAYS = "weekHoliday";
    static final String CREATIONDATE = "creationDate";
    static final String STARTDATE = "startDate";
    static final String ENDDATE = "endDate";
    /**
     * "MobilePref" and PREF's "mobilePref" differ only in letter case, and SQLite matches
     * identifiers case-insensitively, so as column names in one table they would clash.
     */
    static final String MOBILEPREF = "MobilePref";
    static final String PERIOD_ID = "periodId";
    static final String USERID = "userId";
    static final String SCHOOLID = "schoolId";
    static final String BATCHID = "batchId";
    /**
     * Public, unlike most constants here, so code outside this package can read it; REQUEST_DATA
     * is defined from it.
     */
    public static final String COL_DATA = "data";

    /**
     * "periodAttendance" differs from CLASSPERIODATTENDANCE_TABLE's "PeriodAttendance" only in
     * case, so SQLite treats the two as the same identifier.
     */
    static final String SCHOOL_PERIODATTENDANCE = "periodAttendance";


    static final String ATTENDANCEGRAPH_TABLE_NAME = "AttendanceGraph";

    static final String TOTAL_AMOUNT = "totalAmount";
    static final String TABLE_USER_UPDATES = "UserUpdates";
    static final String FEE_PAYMENT_MODE = "paymentMode";
    /**
     * SQL sees the string, not the constant name, so the spelling inside the quotes is what a
     * table's column must carry.
     */
    static final String PAYMENT_GATEWAY_CHARGES = "paymentGatetwayCharges";
    static final String MICR_NO = "MICRNo";
    static final String DD_NO = "DDNo";
    static final String CHEQUE_NO = "chequeNo";
    static final String ACCOUNT_NO = "accountNo";
    static final String FEE_BANK = "bank";
    static final String CHEQUE_ISSUE_DATE = "chequeIssueDate";
    static final String PAYEE_NAME = "payeeName";
    static final String PAYMENT_STATUS = "paymentStatus";
    static final String RECEIPT_NO = "receiptNo";

    static final String FEES_TABLE = "FeesTable";
    static final String FEE_ID = "feeId";
    static final String FEE_CATEGORY = "feeCategory";
    static final String FEE_AMOUNT = "feeAmount";
    static final String EDUSENSE_MISCELLANEOUS_CHARGES = "edusenseMiscellaneousCharges";
    static final String FEE_CATEGORY_ID = "feeCategoryId";
    static final String FEE_NAME = "feeName";
    static final String FEE_STATUS = "feeStatus";
    static final String FEE_PAYED_DATE = "payedDate";
    static final String FEE_DUE_DATE = "dueDate";
    static final String FEE_REMINDER_DATE = "reminderDate";
    static final String FEE_OVERDUE = "overDue";
    static final String FEE_LATE = "lateFees";
    static final String FEE_TYPE = "feeType";
    static final String FEE_TRANSACTION_ID = "transactionId";
    /**
     * "reciptNo" and RECEIPT_NO's "receiptNo" are different strings, so the two constants address
     * two separate columns.
     */
    static final String FEE_RECIPT_NO = "reciptNo";


    static final String ATTENDANCE_TABLE_NAME = "Attendance";
    static final String ATTENDANCE_DATE = "attendanceDate";
    static final String PRESENT = "present";
    static final String PRELEAVE = "preleave";
    static final String ABSENT = "absent";
    static final String TOTAL = "total";

    /**
     * Public, as are COL_DATA and VOICE_FILES, so these names are reachable outside the database
     * package.
     */
    public static final String TABLE_MAGIC_CARD_ATTEDNCE_CACHE="MagicCardAttendaceCache";

    //class attendance period wise table

    static final String CLASSPERIODATTENDANCE_TABLE = "PeriodAttendance";
    static final String PERIODATTENDANCE_TABLE = "Period";

    //attendance table for batch mode
    static final String BATCH_ATTENDANCE_TABLE = "batchAttendance";


    /**
     * "Id" is a different identifier from the inherited _ID, which is "_id", so a query naming one
     * does not match the other.
     */
    static final String ID = "Id";
    static final String RANDOMNO = "randomno";
    static final String NRANDONNO = "nrandomno";
    static final String STATUS = "status";


    static final String NOTE_INBOX = "inbox";
    static final String NOTE_DRAFT = "draft";
    static final String NOTE_ARCHIVE = "archived";
    static final String NOTE_STARRED = "starred";
    static final String NOTE_SENT = "sent";
    static final String NOTE_REMINDER = "reminder";

    static final String MAGIC_CARD_SERVICE="magicCardService";
    static final String ONLINE_PAYMENT="onlinePayment";
    static final String SCHOOL_PICTURE="schoolPicture";


    ///Comment
    static final String COMMENT_TABLE_NAME = "Comment";

    static final String COMMENT_FROMME = "fromMe";
    static final String COMMENT_FROMUSERNAME = "fromUserName";
    static final String COMMENT_TOUSERNAME = "toUserName";
    static final String COMMENT_SEEN = "seen";
    static final String COMMENT_DESCRIPTION = "description";
    static final String COMMENT_MSGTYPE = "msgType";
    static final String COMMENT_OBSERVERID = "observerId" ;
    static final String FROMUSERID = "fromUserId";
    static final String TOUSERID = "toUserId";


    static final String ACTIVITYDATA_TABLE_NAME = "Activity";
    static final String NEWSID = "newsId";
    static final String NEWS_FROMUSER = "fromUser";
    static final String NEWS_TITLE = "title";
    /**
     * Several constants share one value: "description" here and in COMMENT_DESCRIPTION,
     * NOTE_DESCRIPTION and REM_DESCRIPTION; likewise "seen", "commentCount", "template", "title",
     * "creationDate", "periodId" and "fromUserName". They are interchangeable in SQL, and editing
     * one leaves the others unchanged.
     */
    static final String NEWS_DESCRIPTION = "description";
    static final String NEWS_PUBLISH = "publish";
    static final String NEWS_PUBLISHDATE = "publishDate";
    static final String NEWS_COVERFILE = "coverFile";
    static final String NEWS_LIKECOUNT = "likeCount";
    static final String NEWS_COMMENTCOUNT = "commentCount";
    static final String NEWS_COMMENTUSER = "commentUser";
    static final String NEWS_LIKEUSER = "likeUser";
    static final String News_TABLE_NAME = "News";
    static final String PUSHNOTE_TABLE = "PushNotification";
    static final String PREF = "mobilePref";
    static final String COLLECTED_BY = "collectedBy";
    static final String BATCHNAME = "batchName";
    static final String ACTIVTY_ID = "activityId";
    static final String NOTE_TABLE = "Notification";
    static final String NOTE_ID = "notificationId";
    static final String NOTE_FROMUSERNAME = "fromUserName";
    static final String NOTE_FROMUSERJID = "fromUserJid";
    static final String NOTE_TO = "notificationTo";
    static final String NOTE_TOUSER = "notificationToUser";
    static final String NOTE_SUBJECT = "subject";
    static final String NOTE_SEEN = "seen";
    static final String NOTE_PERIODID = "periodId";
    static final String NOTE_MSGTOBATCH = "msgToBatch";
    static final String NOTE_REPLY = "allowReply";
    static final String NOTE_COUNT = "commentCount";
    static final String NOTE_ROLE = "role";
    static final String LASTDATE = "lastWrittenDate";
    static final String NOTE_TEMPLATE = "template";
    static final String NOTE_DESCRIPTION = "description";
    static final String TABLE_PENDING_REQUEST = "PendingRequest";
    static final String REQUEST_NAME = "name";
    /**
     * A constant expression, so it resolves to "data" at compile time and follows any change to
     * COL_DATA.
     */
    static final String REQUEST_DATA = DBModel.COL_DATA;
    static final String REQUEST_TYPE = "type";


    //Reminder table
    static final String REMINDER_TABLE_NAME = "Reminder";
    static final String REM_ID = "reminderId";
    static final String REM_EXPIREDATE = "expireDate";
    static final String REM_SOURCE = "source";
    static final String REM_TEMPLATE = "template";
    static final String REM_SUBJECT = "subject";
    static final String REM_DESCRIPTION = "description";
    static final String REM_CREATIONDATE = "creationDate";
    public static final String VOICE_FILES = "voiceFiles";
    static final String FILES = "files";
    static final String SLOT_ID = "slotId";
    static final String TERM = "term";
    static final String TITLE = "title";
    static final String BATCHSETTINGS_TABLE_NAME = "BatchSettings";
    static final String ATTENDANCEID = "attendanceId";
    static final String ATTENDANCE_STATUS = "atStatus";
    static  final String STUDENTUSERID="stUserId";

    ///Payment History Datamodal
    static final String TABLE_PAYMENT_HISTORY = "PaymentHistory";
    static final String PAID_AMOUNT = "PaidAmount";
    static final String RESULT_ID = "resultId";
    static final String DELETED = "deleted";
    static final String DRAFT_DATE = "draftDate";
    //PUSHNOTE_COLUMNS
    static final String TYPE = "type";
    static final String REPLAY_STATUS = "replyStatus";
    static final String TABLE_RESULT="Result";

}
