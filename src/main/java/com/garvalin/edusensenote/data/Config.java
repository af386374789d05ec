/*
 * Holds app-wide constants in a single class: note category labels, attachment type names, status
 * strings, storage folder names, file extensions, and the codes used for activity results and
 * permission requests. Two values are computed when the class first loads: CURRENT_DATE_TIMESTAMP
 * from DateFormater and SDCARD_PATH from the external storage directory.
 */
package com.garvalin.edusensenote.data;

import android.os.Environment;

import com.garvalin.edusensenote.utils.DateFormater;

import java.io.File;

public class Config {

    /**
     * Note category labels; some share text, for example FEESNOTE and Fees are both "Fees", so
     * comparisons against either give the same result.
     */
    public static final String RECEIVED_NOTES = "Received Notes";
    public static final String SENT_NOTES = "Sent Notes";
    public static final String RESULT = "Result";
    public static final String MEETING = "Meeting";
    public static final String EXAMASSESSMENT = "Exam And Assessment";
    public static final String HOLIDAYNOTE = "Holiday";
    public static final String INTERNET = "Internet";
    public static final String NETWORK = "Network";
    public static final String FEESNOTE = "Fees";
    public static final String ABSENTNOTE = "Absent";
    public static final String EXTRALECTURE = "Extra Lecture";
    public static final String MANUAL_REMINDER = "Manual Reminder";
    public static final String LEAVE = "Leave";
    public static final String Fees = "Fees";
    public static final String Report = "Reports";
    public static final String News = "News";
    public static final String EVENTACTIVITY = "Event And Activity";
    public static final String TASKASSIGNMENT = "Task And Assignment";
    public static final String Offers = "Offers";
    public static final String SUPPORTNOTE = "Support Note";
    public static final String MARKED_NOTES = "Marked Notes";
    public static final String WELCOMENOTE = "Welcome Note";
    public static final String ASSIGNMENTS_EVENT = "Task and Assignments";
    public static final String REMAINDERS_EVENT = "Reminders";
    public static final String HOLIDAY_EVENT = "Holidays";
    public static final String COMPLAINTS = "Complaints";
    public static final String OTHERS = "Others";
    public static final String VOICE_NOTE = "Voice Note";
    public static final String ANONYMOUS = "Anonymous";
    public static final String EMPLOYEE = "Employee";

    /**
     * These capitalized labels differ from the lower-case type keys declared below; for example
     * AUDIO is "Voice" while AUDIO_TYPE is "audio", so a comparison must use the set that matches
     * the stored value.
     */
    public static final String STUDENT = "Student";
    public static final String IMAGE = "Image";
    public static final String AUDIO = "Voice";
    public static final String VIDEO = "Video";
    public static final String FILE = "File";
    public static final String GALLERY = "Gallery";
    public static final String Activity = "Activity";
    /**
     * Set once during class initialization, so it holds the time of the first access to Config
     * rather than the time of each later read.
     */
    public static final long CURRENT_DATE_TIMESTAMP = DateFormater.getCurrentTimeStamp();
    public static final String REQUEST = "Request";
    public static final String syncing = "garvalin.edusense.note.syncing";
    public static final String TAB_PROFILE = "Profile";
    /**
     * Lower-case state strings kept as a pair, presumably for open and closed states.
     */
    public static final String OPEN = "open";
    public static final String CLOSE = "close";
    public static final String DELETED_USER = "DeletedUser";
    public static final int ACC_ID = 24907;

    /**
     * Lower-case media kind keys, separate from the display labels above.
     */
    public static final String VOICE = "voice";
    public static final String AUDIO_TYPE = "audio";
    public static final String FILE_TYPE = "file";
    public static final String TEXT = "text";
    public static final String VIDEO_TYPE = "video";
    public static final String IMAGE_TYPE = "image";

    public static final String NONE = "none";

    public static final String SECRET_KEY = "YOUR_SECRET_KEY";

    /**
     * Folder names declared together in one statement.
     */
    public static final String DIR_RECEIVED = "Received", DIR_SENT = "Sent", DIR_DOCUMENTS = "Documents",
            DIR_AUDIO = "Audio", DIR_PROFILE = "Profile";

    /**
     * Private, and used in this class only to build SDCARD_PATH.
     */
    private static final String DIRECTORY = "EdusenseNote";

    /**
     * Built by string concatenation when the class loads; if the external storage directory is
     * /sdcard the result is /sdcard/EdusenseNote.
     */
    public static final String SDCARD_PATH = Environment.getExternalStorageDirectory() + File.separator + DIRECTORY;

    public static final String OTPERROR = "OtpError";
    public static final String OTPEXPIRE = "OtpExpire";
    public static final String WELCOME = "welcomeScreen";
    public static final String TERMS = "termsconditions";
    public static final String EDUSENSEUSER = "edusenseUser";
    public static final String FAQS = "faq";
    /**
     * Each extension keeps its leading dot, so it can be appended to a base name or compared with
     * a file name's suffix directly.
     */
    public static final String EXT_PNG = ".png",EXT_GIF=".gif",EXT_TXT=".txt",EXT_DOC=".doc",EXT_DOCX=".docx",EXT_AVI=".avi",EXT_MIDI=".midi",
            EXT_WEBM = ".webm", EXT_MP3 = ".mp3",
    EXT_MKV = ".mkv",EXT_WAV=".wav",EXT_PDF=".pdf",EXT_PPT=".ppt",EXT_PPTX=".pptx",EXT_XLS=".xls",EXT_XLSX=".xlsx",EXT_RTF = ".rtf",
    EXT_JPG=".jpg",EXT_JPEG=".jpeg",EXT_OGG=".ogg",EXT_AAC=".aac",EXT_ZIP=".zip",EXT_RAR=".rar",
    EXT_MPG=".mpg",EXT_MPEG=".mpeg",EXT_MPE=".mpe",EXT_3GP = ".3gp", EXT_MP4 = ".mp4",EXT_3GPP = ".3gpp", EXT_3GPP2 = ".3gpp2";

    //Activity request codes
    public static final int ACTIVITY_SELECT_FILE = 10;
    public static final int ACTIVITY_SELECT_GALLERY = 11;
    public static final int ACTIVITY_SELECT_PHOTO = 12;
    public static final int ACTIVITY_SELECT_VIDEO = 13;
    /**
     * Codes in this group start at 10 and continue in order, except ACTIVITY_SELECT_STUDENT, which
     * is 18.
     */
    public static final int ACTIVITY_FILTER_NOTES = 14;
    public static final int ACTIVITY_SELECT_COUNTRYCODE = 15;
    public static final int ACTIVITY_SELECT_STUDENT = 18;

    //Permission request codes
    public static final int REQUEST_RECORD_PERMISSION = 16;
    /**
     * Codes in this group run in order from 16 to 25.
     */
    public static final int REQUEST_STORAGE_PERMISSION = 17;
    public static final int REQUEST_PHONE_STATE_PERMISSION = 18;
    public static final int REQUEST_FILE_PERMISSION = 19;
    public static final int REQUEST_CALL_PERMISSION = 20;
    public static final int REQUEST_CAMERA_PERMISSION = 21;
    public static final int REQUEST_ALL_PERMISSION = 22;
    public static final int REQUEST_RECORD_PERMISSION_FOR_VOICE_NOTE = 23;
    public static final int REQUEST_LOCATION_PERMISSION = 24;
    public static final int REQUEST_BLUETOOTH_PERMISSION = 25;

    //for Voice Note recording
    public static final int VOICE_NOTE_MAX_RECORDING_DURATION = 300000; // 5 minutes


}
