/*
 * Lets a teacher compose one kind of note (exam, meeting, complaint, extra lecture, task, event,
 * other or voice note), pick a batch or specific students, attach files or recordings, and send
 * it. The kind arrives as the "subject" intent extra; composeViewCast inflates the matching form
 * and binds its fields, while the date, time and duration pickers keep startdate, enddate,
 * startTime and endTime in step. Each attachment becomes a row in compose_file_layout whose tag
 * holds a JSON record of its uri, type and, for audio, its duration. On send, manageFileData reads
 * those tags, starts uploads through the S3 TransferUtility and onStateChanged counts completions;
 * createData runs once every row is accounted for, or at once with no rows, posts the payload to
 * the server and stores a local copy. Both recorders share one MediaRecorder and one Timer: a
 * dialog for plain voice attachments, and for voice notes an inline start/stop control that
 * attaches each take as a playable row.
 */
package com.garvalin.edusensenote.notes.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.LruCache;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferType;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.google.gson.Gson;
import com.tordelia.edusenselibrary.amazon.CognitoClient;
import com.tordelia.edusenselibrary.ilminterface.AsyncTaskListener;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.garvalin.edusensenote.Edusense;
import com.garvalin.edusensenote.R;
import com.garvalin.edusensenote.SuperActivity;
import com.garvalin.edusensenote.data.CommonFunc;
import com.garvalin.edusensenote.data.Config;
import com.garvalin.edusensenote.data.Constant;
import com.garvalin.edusensenote.database.Database;
import com.garvalin.edusensenote.interfacePref.Upload;
import com.garvalin.edusensenote.interfacePref.UploadListener;
import com.garvalin.edusensenote.mumbaimodel.Reveal;
import com.garvalin.edusensenote.mumbaimodel.StudentM;
import com.garvalin.edusensenote.mumbaimodel.TeacherM;
import com.garvalin.edusensenote.notes.mumbaimodel.NoteModel;
import com.garvalin.edusensenote.utils.CustomViews;
import com.garvalin.edusensenote.utils.DateFormater;
import com.garvalin.edusensenote.utils.DefaultViews;
import com.garvalin.edusensenote.utils.ImageLoadingUtils;
import com.garvalin.edusensenote.utils.MainFileUtils;
import com.garvalin.edusensenote.utils.RevealAdapter;
import com.garvalin.edusensenote.utils.Tools;
import com.garvalin.edusensenote.widgets.DurationPickerDialog;
import com.garvalin.edusensenote.xmpp.LocalBinder;
import com.garvalin.edusensenote.xmpp.XmppConnect;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import garvalin.com.materialedusense.reveal.RevealFrameLayout;

/**
 * Acts as the AsyncTaskListener that receives the server's reply to createData's request in
 * onTaskComplete or onTaskFailed, and as the Upload handed to each UploadListener that beginUpload
 * creates.
 */
public class TeacherComposeActivity extends SuperActivity implements AsyncTaskListener, Upload {
    /**********************************************************************************************/
    private static final String TAG = TeacherComposeActivity.class.getSimpleName();
    /**************************Edusense class************************************************************************/
    Context context;
    /**
     * activity is this screen and context the application context; dialogs, keyboard hiding and
     * permission helpers get activity, while the student picker intent and colour lookups use
     * context.
     */
    Activity activity;
    /**
     * Used only by startRecord, to check the Audio directory before a recorder is created.
     */
    Edusense global;
    /**************************Cloud classs************************************************************************/
    TransferUtility transferUtility;
    /**
     * Upload observers: initReveal seeds the list with the transfer utility's existing uploads and
     * beginUpload appends one observer per file it starts.
     */
    private List<TransferObserver> observers;
    /*****************************Attachment reveal**************************************************************/
    boolean hidden = true;
    /*****************************Screen Layout***********************************************************************/
    Toolbar toolbar;
    /**
     * Both inflaters come from this activity; layoutInflater builds the subject forms and inflater
     * builds the attachment rows in fileView.
     */
    LayoutInflater inflater, layoutInflater;
    /**
     * One builder is reused for every send confirmation, so each send sets its message and both
     * buttons again before show() builds a new dialog from it.
     */
    AlertDialog.Builder alertDialog;
    Button send_btn;
    /**
     * The subject form currently inside parent_layout; composeViewCast replaces it, and every form
     * field is looked up inside it.
     */
    View view;
    /**
     * compose_file_layout holds one row per attachment and its child count is the number of
     * finished rows the send waits for; compose_parent anchors the date and time snackbars.
     */
    LinearLayout compose_layout, compose_file_layout, compose_parent;
    /**
     * The reveal frame starts invisible and is shown or hidden through DefaultViews.revealCall,
     * which returns the new hidden flag that callers store.
     */
    RevealFrameLayout reveal_frame;
    LinearLayout mRevealView;
    /**
     * Grid of attachment kinds inside the reveal panel, filled by initReveal with four choices per
     * row.
     */
    GridView gridView = null;
    /**
     * The last picked or captured attachment uri, overwritten by each onActivityResult that
     * handles a file.
     */
    Uri uri = null;
    /**
     * Camera output file: created before the capture intent is sent and read back when the camera
     * returns with no data.
     */
    private File cameraImageFile;
    private LruCache<String, Bitmap> memoryCache;
    /**********************************Batch Student**********************************************************************/
    AppCompatSpinner batch_spinner;
    /**
     * These labels belong to the current form and are rebound each time composeViewCast inflates
     * one.
     */
    TextView selected_batch, selected_student, subject_type;
    /**
     * subject is the note kind from the intent and picks the form, the send checks and the
     * payload; action_type is "Image" or "Video" and decides which capture item
     * onCreateContextMenu offers.
     */
    String subject = null, action_type;
    /**
     * isClassSelected turns true once a batch is known, and createData adds recipients only then;
     * isStudentData is true while the student picker returned a specific list, so createData sends
     * to those ids instead of the whole batch.
     */
    boolean isStudentData = false, isClassSelected = false;
    /**
     * Objects with "id" and "name" from SelectStudentActivity; sent back to it to preselect the
     * list and read by createData for recipients.
     */
    JSONArray selectedStudentIds;
    /**
     * The tap target that opens the student picker; initStudent installs its listener.
     */
    LinearLayout lyt_right;
    /*********************************Subject Common Component****************************************************/
    AppCompatCheckBox reply_checkBox;
    /**
     * The Voice Note form never binds this field, so the send check skips the message test when it
     * is null.
     */
    MaterialEditText compose_message;
    TextView voice_title;
    LinearLayout parent_layout;
    /*****************************Exam Assesement***********************************************************************/
    TextView end_time, duration, end_date, start_time, start_date;
    /**
     * subject_compose exists in the exam, extra lecture and task forms, title_compose in the event
     * and others forms, venue_compose only in the event form; createData reads whichever its kind
     * uses.
     */
    MaterialEditText subject_compose, title_compose, venue_compose;
    LinearLayout start_time_lyt, end_time_lyt, start_date_lyt, end_date_lyt, duration_lyt;
    /**
     * startdate and enddate are day stamps from DateFormater.getGmtDate; startTime and endTime
     * come from DateFormater.getGmtTime for a calendar on one of those days. The pickers compare
     * startdate with enddate and startTime with endTime directly, so each pair must come from the
     * same helpers.
     */
    long startdate, enddate, startTime, endTime;
    /*********************************Comman**********************************************************************/
    String notificationId = "";
    /**
     * periodId is a single space unless the screen was opened with a "fromActivity" extra, and is
     * sent as is; voiceFile is the path of the latest recording, replaced each time startRecord
     * runs.
     */
    String periodId = " ", voiceFile;
    ActionBar actionBar;
    int count;
    /**
     * File records for the payload's "files" list, filled by manageFileData for every row that is
     * not a voice note.
     */
    JSONArray attachFile = new JSONArray();
    TextView startTimeText;
    Timer timer;
    /**
     * Recording clock: startTimer is the uptime at start, timeInMilliseconds the time since then
     * and updatedTimer that value plus timeSwapBuff, which the timer tasks format for the labels.
     */
    long startTimer = 0, timeInMilliseconds = 0, timeSwapBuff = 0, updatedTimer = 0;
    /**
     * One recorder serves both the record dialog and the voice note control; stopRecord releases
     * it and sets it back to null.
     */
    MediaRecorder recorder = null;
    /**
     * A short-lived player used by the record dialog only to read a finished recording's length.
     */
    MediaPlayer mediaPlayer = null;
    /**
     * Progress bar of the record dialog; its max is 100 and it advances one step per timer tick.
     */
    ProgressBar record_progress;
    /**
     * currentFormat indexes output_formats and file_ext in step, so index 0 pairs MPEG_4 with
     * ".mp4"; progressCount counts timer ticks since the last record press.
     */
    int currentFormat = 0, progressCount = 0;
    int[] output_formats = {MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.OutputFormat.THREE_GPP};
    String[] file_ext = {".mp4", ".3gp"};
    /**
     * The record dialog currently shown; its button listeners dismiss it through this field.
     */
    AlertDialog dialog;
    /**
     * randomno and notificationId identify the sent note; createData sets both, and onTaskComplete
     * gets them back from the server when a send fails.
     */
    String randomno = "";
    /**
     * True between onStart and onStop.
     */
    private boolean isActive = false;
    Gson gJson = new Gson();
    /**
     * Stays true except in the exam and extra lecture forms, which set it false so that send
     * demands a duration.
     */
    Boolean duration_status = true;
    private ImageLoadingUtils utils;
    /*********************************Teacher Voice Note****************************************************/
    private TextView tvNoteSubject, tvRecordTime;
    /**
     * Views of the inline voice note recorder, all bound in composeViewCast's Voice Note case; the
     * tag on ivStartPauseRecording, "startFlag" or "pauseFlag", is the toggle state
     * chageStartStopImg reads.
     */
    private AppCompatSpinner noteSubjectSpinner;
    private ImageView ivMicIcon, ivStartPauseRecording;
    private RelativeLayout layoutInnerCircle, btnDeleteRecording, btnStartPauseRecording, btnStartStopRecording;
    private ProgressBar progressBarAudioRecording;
    /**
     * Last playback position read by a voice note row, in milliseconds.
     */
    private double startTimeMedia = 0;
    /**
     * Records for voice note attachments; manageFileData rebuilds it on each send and createData
     * puts it under "voiceFiles".
     */
    private JSONArray voiceNoteVoiceAttachment = new JSONArray();
    /**
     * mpList and voiceView move together: fileView adds a row's player and view at the same time
     * and removal takes both out, so index i of one matches index i of the other, which the play
     * button handler relies on.
     */
    private ArrayList<MediaPlayer> mpList = new ArrayList<>();
    private ArrayList<View> voiceView = new ArrayList<>();
    /**
     * Holds one timestamp per attached voice note and is only used as a count: a Voice Note cannot
     * be sent while it is empty.
     */
    private List<Long> voiceFileAttachCount = new ArrayList<>();
    /**
     * One progress-polling handler per voice note row; finish() clears their pending callbacks.
     */
    private List<Handler> voicefileHandlerList = new ArrayList<>();
    /**
     * Labels from compose_teacher_subject_type, the choices of the voice note subject spinner.
     */
    private List<String> subjectList;
    /*********************************XMPP Connect********************************************************************/
    private final ServiceConnection mConnection = new ServiceConnection() {

        // The binder handed back is a LocalBinder whose service is the XmppConnect instance
        // exposed by getmService(); mBounded follows the connection, and both are cleared on
        // disconnect.
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            mService = (XmppConnect) ((LocalBinder) service).getService();
            mBounded = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            mService = null;
            mBounded = false;
        }

    };
    private boolean mBounded;
    XmppConnect mService;

    /**
     * Setup order matters: context must be set before initToolbar reads resources through it,
     * initView must bind parent_layout and gridView before initData inflates the form, and
     * initReveal reads subject, which initData sets. The microphone request and the service bind
     * only start here and finish asynchronously.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.compose_layout);
        utils = new ImageLoadingUtils(this);
        context = getApplicationContext();
        activity = this;
        global = Edusense.getInstance();
        checkMicPermission();
        doBindService();
        initToolbar();
        initView();
        initData();
        initReveal();
    }

    /**
     * Asks for the microphone as soon as the screen opens; the answer arrives in
     * onRequestPermissionsResult under REQUEST_RECORD_PERMISSION_FOR_VOICE_NOTE, which may close
     * the screen.
     */
    private void checkMicPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_DENIED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.RECORD_AUDIO}, Config.REQUEST_RECORD_PERMISSION_FOR_VOICE_NOTE);
        }
    }
/*********************************************Component****************************************************************/
    private void initView() {
        // Binds the views of the shared compose layout; the form fields themselves are bound later
        // by composeViewCast.
        inflater = LayoutInflater.from(this);
        layoutInflater = LayoutInflater.from(this);
        alertDialog = new AlertDialog.Builder(this);
        compose_layout = (LinearLayout) findViewById(R.id.compose_layout);
        compose_file_layout = (LinearLayout) findViewById(R.id.compose_file_layout);
        compose_parent = (LinearLayout) findViewById(R.id.compose_parent);
        parent_layout = (LinearLayout) findViewById(R.id.parent_layout);
        reveal_frame = (RevealFrameLayout) findViewById(R.id.reveal_frame);
        mRevealView = (LinearLayout) findViewById(R.id.reveal_items);
        // Hidden until the attach menu item reveals it.
        reveal_frame.setVisibility(View.INVISIBLE);
        gridView = (GridView) findViewById(R.id.gridView);
        gridView.setNumColumns(4);
        send_btn = (Button) findViewById(R.id.send);
    }
    
    /**
     * Reads the title through context, so onCreate must set context first; the up arrow is handled
     * as android.R.id.home in onOptionsItemSelected.
     */
    private void initToolbar() {
        toolbar = (android.support.v7.widget.Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        assert actionBar != null;
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(context.getResources().getString(R.string.compose));
    }

    /**
     * Reads the note kind and recipients from the launch intent; nothing here runs when the intent
     * carries no extras.
     */
    @SuppressWarnings({"deprecation", "ConstantConditions"})
    private void initData() {
        if (getIntent().getExtras() != null) {
            subject = getIntent().getStringExtra("subject");
            // Must run before the batch lines below, because batch_spinner, selected_batch and
            // selected_student belong to the form it inflates.
            composeViewCast(subject);
            // With "fromActivity" the batch is fixed: the extra becomes the period id, the already
            // chosen Edusense.batchData is used, the spinner is hidden and the student picker is
            // armed at once.
            if (getIntent().hasExtra("fromActivity")) {
                periodId = getIntent().getStringExtra("fromActivity");
                batch_spinner.setVisibility(View.GONE);
                isClassSelected = true;
                selected_batch.setText(Edusense.batchData.getBatchName());
                selected_student.setText(getResources().getString(R.string.all_student));
                initStudent();
            } else {
                // Otherwise the teacher picks the batch from the spinner, whose selection listener
                // also arms the student picker.
                batch_spinner.setVisibility(View.VISIBLE);
                initBatchStudent();
            }
            // Runs after composeViewCast, so it replaces the startdate that method parsed; start
            // and end begin on the same day, and both times are computed from that day.
            startdate = Config.CURRENT_DATE_TIMESTAMP;
            enddate = Config.CURRENT_DATE_TIMESTAMP;
            Calendar calendar = Calendar.getInstance();
            startTime = DateFormater.getGmtTime(calendar, startdate);
            endTime = DateFormater.getGmtTime(calendar, enddate);
        }
    }

    /**
     * Inflates the form for the given kind into parent_layout, replacing any earlier form, and
     * binds the fields every form shares (type label, reply box, message, batch and student
     * labels, batch spinner) plus the kind's own date, time, duration and text fields. The date
     * label starts at today and the time labels at the current time. A string that matches no case
     * inflates nothing.
     */
    @SuppressWarnings("deprecation")
    private void composeViewCast(String subject) {
        switch (subject) {
            case "Exam And Assessment":
                view = layoutInflater.inflate(R.layout.teacher_compose_exam_assesment, null);
                parent_layout.removeAllViews();
                parent_layout.addView(view);
                subject_type = (TextView) view.findViewById(R.id.subject_type);
                reply_checkBox = (AppCompatCheckBox) view.findViewById(R.id.reply_checkBox);
                compose_message = (MaterialEditText) view.findViewById(R.id.compose_message);
                selected_batch = (TextView) view.findViewById(R.id.selected_batch);
                selected_student = (TextView) view.findViewById(R.id.selected_student);
                lyt_right = (LinearLayout) view.findViewById(R.id.lyt_right);
                batch_spinner = (AppCompatSpinner) view.findViewById(R.id.batch_spinner);
                start_date = (TextView) view.findViewById(R.id.start_date);
                subject_type.setText(getResources().getString(R.string.exam_assesment));
                start_date_lyt = (LinearLayout) view.findViewById(R.id.start_date_lyt);
                start_time_lyt = (LinearLayout) view.findViewById(R.id.start_time_lyt);
                subject_compose = (MaterialEditText) view.findViewById(R.id.subject_compose);
                start_time = (TextView) view.findViewById(R.id.start_time);
                duration = (TextView) view.findViewById(R.id.duration);
                duration_lyt = (LinearLayout) view.findViewById(R.id.duration_lyt);

                // Listeners are created per view; selectDate and selectTime switch on the clicked
                // view's id to tell start from end.
                start_date_lyt.setOnClickListener(new selectDate());
                start_time_lyt.setOnClickListener(new selectTime());
                duration_lyt.setOnClickListener(new selectDuration());

                // This form has a duration field, so the send check requires it to be filled.
                duration_status = false;

                try {
                    // The date label starts at DateFormater.g_date, shown as day, day suffix and
                    // month, and startdate is set to the same day; a parse failure leaves both
                    // unchanged.
                    Date date = DateFormater.format2.parse(DateFormater.g_date);
                    start_date.setText(DateFormater.getDD(date) + DateFormater.getDayOfMonthSuffix(DateFormater.getDD(date)) + " " + DateFormater.getMMM(date));
                    startdate = DateFormater.getGmtDate(date);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    Date date = new Date(System.currentTimeMillis());
                    // Twelve-hour clock in English, so 14:05 shows as "02:05 PM". Only the label
                    // is set here; startTime keeps the value initData computes.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm aa", Locale.ENGLISH);
                    String formattedTime = dateFormat.format(date);
                    start_time.setText(formattedTime);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;

            case "Meeting":

                view = layoutInflater.inflate(R.layout.teacher_compose_meeting, null);
                parent_layout.removeAllViews();
                parent_layout.addView(view);
                subject_type = (TextView) view.findViewById(R.id.subject_type);
                reply_checkBox = (AppCompatCheckBox) view.findViewById(R.id.reply_checkBox);
                compose_message = (MaterialEditText) view.findViewById(R.id.compose_message);
                selected_batch = (TextView) view.findViewById(R.id.selected_batch);
                selected_student = (TextView) view.findViewById(R.id.selected_student);
                lyt_right = (LinearLayout) view.findViewById(R.id.lyt_right);
                batch_spinner = (AppCompatSpinner) view.findViewById(R.id.batch_spinner);

                subject_type.setText(getResources().getString(R.string.meeting));
                start_date_lyt = (LinearLayout) view.findViewById(R.id.start_date_lyt);
                start_date = (TextView) view.findViewById(R.id.start_date);
                start_time_lyt = (LinearLayout) view.findViewById(R.id.start_time_lyt);
                end_time_lyt = (LinearLayout) view.findViewById(R.id.end_time_lyt);
                start_time = (TextView) view.findViewById(R.id.start_time);
                end_time = (TextView) view.findViewById(R.id.end_time);

                start_date_lyt.setOnClickListener(new selectDate());
                start_time_lyt.setOnClickListener(new selectTime());
                end_time_lyt.setOnClickListener(new selectTime());

                try {
                    Date date = DateFormater.format2.parse(DateFormater.g_date);
                    start_date.setText(DateFormater.getDD(date) + DateFormater.getDayOfMonthSuffix(DateFormater.getDD(date)) + " " + DateFormater.getMMM(date));
                    startdate = DateFormater.getGmtDate(date);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    Date date = new Date(System.currentTimeMillis());
                    SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm aa", Locale.ENGLISH);
                    String formattedTime = dateFormat.format(date);
                    start_time.setText(formattedTime);
                    // Both times start at the current time, matching startTime and endTime
                    // starting out equal.
                    end_time.setText(formattedTime);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case "Complaints":

                // Only the shared fields: no dates or times, and createData sends just the
                // message.
                view = layoutInflater.inflate(R.layout.teacher_compose_complaint, null);
                parent_layout.removeAllViews();
                parent_layout.addView(view);
                subject_type = (TextView) view.findViewById(R.id.subject_type);
                reply_checkBox = (AppCompatCheckBox) view.findViewById(R.id.reply_checkBox);
                compose_message = (MaterialEditText) view.findViewById(R.id.compose_message);
                selected_batch = (TextView) view.findViewById(R.id.selected_batch);
                selected_student = (TextView) view.findViewById(R.id.selected_student);
                lyt_right = (LinearLayout) view.findViewById(R.id.lyt_right);
                batch_spinner = (AppCompatSpinner) view.findViewById(R.id.batch_spinner);
                subject_type.setText(getResources().getString(R.string.complaints));


                break;
            case "Extra Lecture":
                // Same shape as the exam form: date, start time and a duration that send requires.
                view = layoutInflater.inflate(R.layout.teacher_compose_extra_lecture, null);
                parent_layout.removeAllViews();
                parent_layout.addView(view);
                subject_type = (TextView) view.findViewById(R.id.subject_type);
                reply_checkBox = (AppCompatCheckBox) view.findViewById(R.id.reply_checkBox);
                compose_message = (MaterialEditText) view.findViewById(R.id.compose_message);
                selected_batch = (TextView) view.findViewById(R.id.selected_batch);
                selected_student = (TextView) view.findViewById(R.id.selected_student);
                lyt_right = (LinearLayout) view.findViewById(R.id.lyt_right);
                batch_spinner = (AppCompatSpinner) view.findViewById(R.id.batch_spinner);
                subject_type.setText(getResources().getString(R.string.extra_lecture));
                start_date_lyt = (LinearLayout) view.findViewById(R.id.start_date_lyt);
                start_date = (TextView) view.findViewById(R.id.start_date);
                start_time_lyt = (LinearLayout) view.findViewById(R.id.start_time_lyt);
                subject_compose = (MaterialEditText) view.findViewById(R.id.subject_compose);
                start_time = (TextView) view.findViewById(R.id.start_time);
                duration = (TextView) view.findViewById(R.id.duration);
                duration_lyt = (LinearLayout) view.findViewById(R.id.duration_lyt);
                start_date_lyt.setOnClickListener(new selectDate());
                start_time_lyt.setOnClickListener(new selectTime());
                duration_lyt.setOnClickListener(new selectDuration());
                duration_status = false;

                try {
                    Date date = DateFormater.format2.parse(DateFormater.g_date);
                    start_date.setText(DateFormater.getDD(date) + DateFormater.getDayOfMonthSuffix(DateFormater.getDD(date)) + " " + DateFormater.getMMM(date));
                    startdate = DateFormater.getGmtDate(date);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    Date date = new Date(System.currentTimeMillis());
                    SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm aa", Locale.ENGLISH);
                    String formattedTime = dateFormat.format(date);
                    start_time.setText(formattedTime);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "Task And Assignment":
                // Task forms have one date, which createData sends as the submission date.
                view = layoutInflater.inflate(R.layout.teacher_compose_task_assignment, null);
                parent_layout.removeAllViews();
                parent_layout.addView(view);
                subject_type = (TextView) view.findViewById(R.id.subject_type);
                reply_checkBox = (AppCompatCheckBox) view.findViewById(R.id.reply_checkBox);
                compose_message = (MaterialEditText) view.findViewById(R.id.compose_message);
                selected_batch = (TextView) view.findViewById(R.id.selected_batch);
                selected_student = (TextView) view.findViewById(R.id.selected_student);
                lyt_right = (LinearLayout) view.findViewById(R.id.lyt_right);
                batch_spinner = (AppCompatSpinner) view.findViewById(R.id.batch_spinner);


                subject_type.setText(getResources().getString(R.string.task_assignment));
                start_date_lyt = (LinearLayout) view.findViewById(R.id.start_date_lyt);
                start_date = (TextView) view.findViewById(R.id.start_date);
                subject_compose = (MaterialEditText) view.findViewById(R.id.subject_compose);


                start_date_lyt.setOnClickListener(new selectDate());


                try {
                    Date date = DateFormater.format2.parse(DateFormater.g_date);
                    start_date.setText(DateFormater.getDD(date) + DateFormater.getDayOfMonthSuffix(DateFormater.getDD(date)) + " " + DateFormater.getMMM(date));
                    startdate = DateFormater.getGmtDate(date);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case "Event And Activity":
                // The only form with both a start and an end date; both start on the same day and
                // show the same time.
                view = layoutInflater.inflate(R.layout.teacher_compose_activity_event, null);
                parent_layout.removeAllViews();
                parent_layout.addView(view);
                subject_type = (TextView) view.findViewById(R.id.subject_type);
                reply_checkBox = (AppCompatCheckBox) view.findViewById(R.id.reply_checkBox);
                compose_message = (MaterialEditText) view.findViewById(R.id.compose_message);
                selected_batch = (TextView) view.findViewById(R.id.selected_batch);
                selected_student = (TextView) view.findViewById(R.id.selected_student);
                lyt_right = (LinearLayout) view.findViewById(R.id.lyt_right);
                batch_spinner = (AppCompatSpinner) view.findViewById(R.id.batch_spinner);

                subject_type.setText(getResources().getString(R.string.event_activity));
                start_date_lyt = (LinearLayout) view.findViewById(R.id.start_date_lyt);
                end_date_lyt = (LinearLayout) view.findViewById(R.id.end_date_lyt);
                start_date = (TextView) view.findViewById(R.id.start_date);
                end_date = (TextView) view.findViewById(R.id.end_date);
                start_time_lyt = (LinearLayout) view.findViewById(R.id.start_time_lyt);
                end_time_lyt = (LinearLayout) view.findViewById(R.id.end_time_lyt);
                start_time = (TextView) view.findViewById(R.id.start_time);
                end_time = (TextView) view.findViewById(R.id.end_time);
                title_compose = (MaterialEditText) view.findViewById(R.id.title_compose);
                venue_compose = (MaterialEditText) view.findViewById(R.id.venue_compose);

                start_date_lyt.setOnClickListener(new selectDate());
                end_date_lyt.setOnClickListener(new selectDate());
                start_time_lyt.setOnClickListener(new selectTime());
                end_time_lyt.setOnClickListener(new selectTime());

                try {
                    Date date = DateFormater.format2.parse(DateFormater.g_date);
                    start_date.setText(DateFormater.getDD(date) + DateFormater.getDayOfMonthSuffix(DateFormater.getDD(date)) + " " + DateFormater.getMMM(date));
                    startdate = DateFormater.getGmtDate(date);
                    // enddate starts equal to startdate, so the end date picker's before-start
                    // check begins from the same day.
                    end_date.setText(DateFormater.getDD(date) + DateFormater.getDayOfMonthSuffix(DateFormater.getDD(date)) + " " + DateFormater.getMMM(date));
                    enddate = DateFormater.getGmtDate(date);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    Date date = new Date(System.currentTimeMillis());
                    SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm aa", Locale.ENGLISH);
                    String formattedTime = dateFormat.format(date);
                    start_time.setText(formattedTime);
                    end_time.setText(formattedTime);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case "Others":
                // Title and message only.
                view = layoutInflater.inflate(R.layout.teacher_compose_others, null);
                parent_layout.removeAllViews();
                parent_layout.addView(view);
                subject_type = (TextView) view.findViewById(R.id.subject_type);
                reply_checkBox = (AppCompatCheckBox) view.findViewById(R.id.reply_checkBox);
                compose_message = (MaterialEditText) view.findViewById(R.id.compose_message);
                selected_batch = (TextView) view.findViewById(R.id.selected_batch);
                selected_student = (TextView) view.findViewById(R.id.selected_student);
                lyt_right = (LinearLayout) view.findViewById(R.id.lyt_right);
                batch_spinner = (AppCompatSpinner) view.findViewById(R.id.batch_spinner);

                subject_type.setText(getResources().getString(R.string.other));
                title_compose = (MaterialEditText) view.findViewById(R.id.title_compose);

                break;
            case "Voice Note":
                // The voice note form has no message field; its subject comes from a spinner and
                // its content from the inline recorder.
                view = layoutInflater.inflate(R.layout.teacher_compose_voice_note, null);
                parent_layout.removeAllViews();
                parent_layout.addView(view);
                selected_batch = (TextView) view.findViewById(R.id.selected_batch);
                selected_student = (TextView) view.findViewById(R.id.selected_student);
                batch_spinner = (AppCompatSpinner) view.findViewById(R.id.batch_spinner);
                reply_checkBox = (AppCompatCheckBox) view.findViewById(R.id.reply_checkBox);
                lyt_right = (LinearLayout) view.findViewById(R.id.lyt_right);

                noteSubjectSpinner = (AppCompatSpinner) view.findViewById(R.id.note_subject_spinner);
                // The spinner shows the labels from compose_teacher_subject_type and mirrors the
                // choice into tvNoteSubject; createData later maps the selected label back to a
                // subject name.
                String[] subjectTypedArray = context.getResources().getStringArray(R.array.compose_teacher_subject_type);
                subjectList = new ArrayList<>();
                for (int i = 0; i < subjectTypedArray.length; i++) {
                    subjectList.add(subjectTypedArray[i]);
                }
                tvNoteSubject = (TextView) view.findViewById(R.id.tv_note_subject);
                tvNoteSubject.setText(subjectList.get(0));
                ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this,
                        android.R.layout.simple_spinner_dropdown_item, subjectList);
                noteSubjectSpinner.setAdapter(arrayAdapter);
                noteSubjectSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        tvNoteSubject.setText(subjectList.get(position));
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

                // These recorder controls are found through the activity, which searches the whole
                // content view, including the form just added.
                findViewById(R.id.layout_voice_Recording).setVisibility(View.VISIBLE);
                btnDeleteRecording = (RelativeLayout) findViewById(R.id.btn_delete_recording);
                btnStartPauseRecording = (RelativeLayout) findViewById(R.id.btn_start_pause_recording);
                btnStartStopRecording = (RelativeLayout) findViewById(R.id.btn_start_stop_recording);
                ivStartPauseRecording = (ImageView) findViewById(R.id.iv_start_pause_recording);
                // "startFlag" means idle; chageStartStopImg starts recording on it and swaps the
                // tag to "pauseFlag".
                ivStartPauseRecording.setTag("startFlag");
                tvRecordTime = (TextView) findViewById(R.id.tv_record_time);
                progressBarAudioRecording = (ProgressBar) findViewById(R.id.progress_bar_audio_recording);
                tvRecordTime.setText("00:00");
                progressBarAudioRecording.setProgress(0);
                ivMicIcon = (ImageView) findViewById(R.id.iv_mic_icon);
                layoutInnerCircle = (RelativeLayout) findViewById(R.id.layout_inner_circle);
                btnStartStopRecording.setOnClickListener(new RecoringListener());
                btnStartPauseRecording.setOnClickListener(new RecoringListener());
                btnDeleteRecording.setOnClickListener(new RecoringListener());
                // Pause and delete appear only while a recording runs.
                btnStartPauseRecording.setVisibility(View.GONE);
                btnDeleteRecording.setVisibility(View.GONE);
        }
    }
/***********************************************Student ********************************************************************/
    @SuppressWarnings("deprecation")
    private void initBatchStudent() {
        // Builds the batch spinner from the teacher's enabled assignments. shown and
        // stringArrayList are filled together, so a spinner position indexes the matching
        // TeacherM. Batch admin entries show the batch name and the others "Batch | Subject", for
        // example "7A | Maths".
        Tools.hideKeyboard(this);
        ArrayList<String> stringArrayList = new ArrayList<>();
        final ArrayList<TeacherM> shown = new ArrayList<>();
        // Walks every teacher entry; an empty list adds nothing and leaves the spinner empty.
        for (int i = 0; i <= Edusense.schoolData.getTeacherData().size() - 1; i++) {
            TeacherM t = Edusense.schoolData.getTeacherData().get(i);
            if (t.getEnabled()) {
                shown.add(t);
                if (t.getBatchAdmin()) {
                    stringArrayList.add(t.getBatchName());
                } else {
                    stringArrayList.add(t.getBatchName() + " | " + t.getSubjectName());
                }
            }
        }

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item,
                stringArrayList);
        batch_spinner.setAdapter(arrayAdapter);
        batch_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            // Picking a batch stores it in the shared Edusense.batchData, which createData reads,
            // marks a batch as chosen and sets the student label to all students. Android usually
            // reports the first entry once when the spinner is laid out, so a batch is chosen
            // without a tap.
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Edusense.batchData = shown.get(position);
                isClassSelected = true;
                selected_batch.setText(batch_spinner.getSelectedItem().toString());
                selected_student.setText(getResources().getString(R.string.all_student));
                initStudent();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * Arms the recipients row: a tap opens SelectStudentActivity, passing the current selection
     * when one exists so it can be preselected. Without a chosen batch it only shows a toast and
     * installs nothing. The result comes back in onActivityResult under ACTIVITY_SELECT_STUDENT.
     */
    private void initStudent() {
        Tools.hideKeyboard(activity);
        if (!isClassSelected) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_select_student), Toast.LENGTH_SHORT).show();
        } else {
            lyt_right.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, SelectStudentActivity.class);
                    if (isStudentData) {
                        intent.putExtra("studentData", selectedStudentIds.toString());
                    }
                    startActivityForResult(intent, Config.ACTIVITY_SELECT_STUDENT);

                }
            });
        }
    }

/*******************************************Option Menu*********************************************************************/
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu supplies the attach (action_attach) and send (action_send) items handled in
        // onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.compose_menu, menu);
        return true;
    }

    /**
     * Handles up navigation, the attachment panel and sending.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // On a voice note, playback is paused first, and a running recording turns leaving
                // into a discard prompt instead.
                if (subject.equals("Voice Note")) {
                    for (MediaPlayer obj : mpList) {
                        if (obj.isPlaying()) {
                            obj.pause();
                        }
                    }
                    if (isRecorderRunning) {
                        cancelRecordingDialog("", "");
                    } else {
                        finish();
                        overridePendingTransition(R.anim.slide_out_right, R.anim.slide_in_right);
                    }
                } else {
                    finish();
                    overridePendingTransition(R.anim.slide_out_right, R.anim.slide_in_right);
                }
                break;
            case R.id.action_attach:
                Tools.hideKeyboard(activity);
                // revealCall toggles the panel and returns the new hidden state, which is stored
                // for the next toggle.
                hidden = DefaultViews.revealCall(mRevealView, reveal_frame, hidden);
                break;
            case R.id.action_send:
                // An open panel is closed before sending; passing false tells revealCall it is
                // currently shown.
                if (!hidden) {
                    hidden = DefaultViews.revealCall(mRevealView, reveal_frame, false);
                }
                // Checks run in order and the first failure stops the send with a toast: a voice
                // note needs at least one attached recording, a form with a message field needs
                // text, and a form with a duration needs one.
                if (subject.equalsIgnoreCase("Voice Note") && voiceFileAttachCount.size() <= 0) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.voice_note_attach_msg), Toast.LENGTH_SHORT).show();
                } else if (compose_message != null && compose_message.getText().toString().length() <= 0) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.compose_msg), Toast.LENGTH_SHORT).show();
                } else if (!duration_status && duration.getText().toString().equals("")) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.select_duration), Toast.LENGTH_SHORT).show();
                } else {
                    alertDialog.setMessage(getResources().getString(R.string.do_u_really_msg));
                    alertDialog.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.sending), Toast.LENGTH_SHORT).show();
                            // Rows mean uploads first: manageFileData starts them and
                            // onStateChanged calls createData once every row is counted. With no
                            // rows the payload goes out at once.
                            if (compose_file_layout.getChildCount() > 0) {
                                manageFileData();
                            } else {
                                createData();
                            }
                            // The screen closes three seconds after the send begins, from a
                            // background thread.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Thread.sleep(3000);
                                        finish();
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).start();
                        }
                    });
                    alertDialog.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    alertDialog.show();
                }
        }
        // true is returned for every item, including ones not handled above.
        return true;
    }
/*************************************File Attachment*********************************************************************/
    private void initReveal() {
        // Builds the attachment grid and the transfer utility used by beginUpload. attachment_icon
        // and attachment_name are read as parallel arrays, so index i of each describes one
        // choice.
        transferUtility = CognitoClient.getTransferUtility(this);
        observers = transferUtility.getTransfersWithType(TransferType.UPLOAD);

        TypedArray imgs = getResources().obtainTypedArray(R.array.attachment_icon);
        String[] type = getResources().getStringArray(R.array.attachment_name);
        ArrayList<Reveal> attach = new ArrayList<>();
        for (int i = 0; i < imgs.length(); i++) {
            Reveal att = new Reveal(type[i], imgs.getResourceId(i, -1));
            // a voice note has its own recorder, so the voice attachment is left out there
            if (!subject.equalsIgnoreCase("Voice Note") || !type[i].equalsIgnoreCase("Voice")) {
                attach.add(att);
            }
        }
        // The TypedArray must be recycled once its resource ids have been read.
        imgs.recycle();
        gridView.setAdapter(new RevealAdapter(this, attach));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Choices are matched by their label: audio checks the microphone permission and
                // then opens the record dialog, image and video set action_type and open the
                // gallery-or-camera menu, and anything else goes to the file picker through the
                // storage permission check. Each closes the panel first.
                if (attach.get(position).getName().equals(getResources().getString(R.string.audio))) {
                    hidden = DefaultViews.revealCall(mRevealView, reveal_frame, hidden);
                    if (ContextCompat.checkSelfPermission(TeacherComposeActivity.this,
                            Manifest.permission.RECORD_AUDIO)
                            == PackageManager.PERMISSION_DENIED) {
                        ActivityCompat.requestPermissions(TeacherComposeActivity.this,
                                new String[]{Manifest.permission.RECORD_AUDIO}, Config.REQUEST_RECORD_PERMISSION);
                    } else {
                        audioRecordDialog();
                    }
                } else if (attach.get(position).getName().equals(getResources().getString(R.string.image))) {
                    action_type = "Image";
                    hidden = DefaultViews.revealCall(mRevealView, reveal_frame, hidden);
                    showContextMenu(v);
                } else if (attach.get(position).getName().equals(getResources().getString(R.string.video))) {
                    action_type = "Video";
                    hidden = DefaultViews.revealCall(mRevealView, reveal_frame, hidden);
                    showContextMenu(v);
                } else {
                    hidden = DefaultViews.revealCall(mRevealView, reveal_frame, hidden);
                    DefaultViews.checkFilePermission(Config.ACTIVITY_SELECT_FILE, activity, "File", "open");
                }
            }
        });
    }

    /**
     * Continues the flow that asked for a permission, keyed by request code. Most grants go
     * straight on to the action and denials show a toast; codes not listed go to the superclass.
     */
    @SuppressWarnings("ConstantConditions")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode){
            case Config.REQUEST_RECORD_PERMISSION:
                // Empty grantResults counts as denied. The denial toast shows only when Android
                // says a rationale may be shown, so after a permanent refusal nothing appears.
                if (grantResults.length > 0 && grantResults[0] ==
                        PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, getResources().getString(R.string.record_accpt), Toast.LENGTH_SHORT).show();
                    audioRecordDialog();
                } else {
                    if (permissions.length > 0 && ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                        Toast.makeText(this, getResources().getString(R.string.record_denied), Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case Config.ACTIVITY_SELECT_PHOTO:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, getResources().getString(R.string.camera_accpt), Toast.LENGTH_SHORT).show();
                    // A fresh camera file is made here, since the capture intent needs a file to
                    // write to and onActivityResult reads it back.
                    cameraImageFile = DefaultViews.createNewCameraImageFile();
                    DefaultViews.callCameraIntent("photo", activity, cameraImageFile);
                } else {
                    Toast.makeText(this, getResources().getString(R.string.camera_denide), Toast.LENGTH_SHORT).show();
                }
                break;
            case Config.ACTIVITY_SELECT_VIDEO:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, getResources().getString(R.string.video_accpt), Toast.LENGTH_SHORT).show();
                    DefaultViews.callIntent("video", activity);
                } else {
                    Toast.makeText(this, getResources().getString(R.string.video_denied), Toast.LENGTH_SHORT).show();
                }
                break;

            case Config.ACTIVITY_SELECT_FILE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, getResources().getString(R.string.storage_accpt), Toast.LENGTH_SHORT).show();
                    DefaultViews.callIntent("file", activity);
                } else {
                    Toast.makeText(this, getResources().getString(R.string.storage_denied), Toast.LENGTH_SHORT).show();
                }
                break;
            case Config.ACTIVITY_SELECT_GALLERY:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, getResources().getString(R.string.storage_accpt), Toast.LENGTH_SHORT).show();
                    DefaultViews.callIntent("gallery", activity);
                } else {
                    Toast.makeText(this, getResources().getString(R.string.storage_denied), Toast.LENGTH_SHORT).show();
                }
                break;

            // The microphone request from onCreate. The screen closes only when the request was
            // refused and a rationale may still be shown; a grant or a permanent refusal keeps it
            // open. It returns without the superclass call.
            case Config.REQUEST_RECORD_PERMISSION_FOR_VOICE_NOTE:
                if (!(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                        && permissions.length > 0 && ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                    Toast.makeText(this, getResources().getString(R.string.record_denied), Toast.LENGTH_LONG).show();
                    finish();
                }
                return;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Turns a picker or camera result into an attachment row, or applies the student picker's
     * result. A photo capture comes back with null data and is read from cameraImageFile; every
     * other case needs data and RESULT_OK, and anything else is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null && requestCode == Config.ACTIVITY_SELECT_PHOTO && resultCode ==
                Activity.RESULT_OK) {
            try {
                uri = Uri.fromFile(cameraImageFile);
                // The type is guessed from the file extension; an unknown type stops the attach
                // with a toast.
                String fileExtension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
                String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension);
                if (mimeType == null) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.file_not_supported), Toast.LENGTH_SHORT).show();
                } else {
                    // A true result from getMBSize leads to the too-large message, a false one to
                    // the attach.
                    Boolean fileSize = MainFileUtils.getMBSize(getApplicationContext(), uri);
                    if (!fileSize) {
                        if (cameraImageFile != null) {
                            fileView(cameraImageFile, "image");
                        } else {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.file_not_supported), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.too_large_file), Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (data != null && resultCode == Activity.RESULT_OK) {
            if (requestCode == Config.ACTIVITY_SELECT_STUDENT) {
                try {
                    // Both branches treat the result alike: with "isData" the returned students
                    // become the recipients, without it the whole batch does.
                    if (data.getBooleanExtra("isBack", false)) {
                        if (data.getBooleanExtra("isData", false)) {
                            isStudentData = true;
                            selectedStudentIds = new JSONArray(data.getStringExtra("studentIds"));
                            String count;
                            // The label shows the first student's name plus how many more:
                            // totalStudent 1 gives the name and a space, totalStudent 4 gives the
                            // name and " +3".
                            if (Integer.parseInt(data.getStringExtra("totalStudent")) == 1) {
                                count = " ";
                            } else {
                                count = " +" + (Integer.parseInt(data.getStringExtra("totalStudent")) - 1);
                            }
                            selected_student.setText(data.getStringExtra("studentName") + count);
                        } else {
                            isStudentData = false;
                            selected_student.setText(getResources().getString(R.string.all_student));
                        }
                    } else {
                        if (data.getBooleanExtra("isData", false)) {
                            isStudentData = true;
                            selectedStudentIds = new JSONArray(data.getStringExtra("studentIds"));
                            String count;
                            if (Integer.parseInt(data.getStringExtra("totalStudent")) == 1) {
                                count = " ";
                            } else {
                                count = " +" + (Integer.parseInt(data.getStringExtra("totalStudent")) - 1);
                            }
                            selected_student.setText(data.getStringExtra("studentName") + count);
                        } else {
                            isStudentData = false;
                            selected_student.setText(getResources().getString(R.string.all_student));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Extras but no data uri: createNewImageFile builds the image file from the
                // result, and the same type and size checks follow.
                if (data.getExtras() != null && data.getData() == null) {
                    try {
                        uri = MainFileUtils.createNewImageFile(data, "image", cameraImageFile);
                        File imageFile = new File(uri.getPath());
                        String mimeType = MainFileUtils.getMimeType(imageFile);
                        if (mimeType == null) {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.file_not_supported), Toast.LENGTH_SHORT).show();
                        } else {
                            Boolean fileSize = MainFileUtils.getMBSize(getApplicationContext(), uri);
                            if (!fileSize) {
                                String path = MainFileUtils.getPath(getApplicationContext(), uri);
                                File file = null;
                                if (path != null) {
                                    file = new File(path);
                                }
                                String fileName = MainFileUtils.getFileName(getApplicationContext(), uri);
                                // The attachment is the file createNewFile returns under "Sent",
                                // named by getuniquefile; a null result shows the unsupported
                                // message.
                                fileName = MainFileUtils.getuniquefile(fileName);
                                file = MainFileUtils.createNewFile(file, fileName, "Sent");
                                if (file != null) {
                                    fileView(file, mimeType);
                                } else {
                                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.file_not_supported), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.too_large_file), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        // A picked content uri: the type comes from the content resolver, or from
                        // the path's extension when the resolver has none.
                        uri = data.getData();
                        String mimeType = getContentResolver().getType(uri);
                        if (mimeType == null) {
                            String fileExtension = MimeTypeMap.getFileExtensionFromUrl(uri.getPath());
                            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension);
                        }
                        if (mimeType == null) {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.file_not_supported), Toast.LENGTH_SHORT).show();
                        } else {
                            Boolean fileSize = false;
                            if (!fileSize) {
                                String path = MainFileUtils.getPath(getApplicationContext(), uri);
                                File file = null;
                                if (path != null) {
                                    file = new File(path);
                                }
                                String fileName = MainFileUtils.getFileName(getApplicationContext(), uri);
                                fileName = MainFileUtils.getuniquefile(fileName);
                                file = MainFileUtils.createNewFile(file, fileName, "Sent");
                                if (file != null) {
                                    fileView(file, mimeType);
                                } else {
                                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.file_not_supported), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.too_large_file), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }
    }

    /**
     * Offers two choices for the kind in action_type: item 1 is the gallery, item 2 the camera for
     * a photo or a video.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        if (action_type.equals("Image")) {
            menu.add(0, 1, 0, getResources().getString(R.string.choose_from_gallery));
            menu.add(0, 2, 1, getResources().getString(R.string.take_picture));
        } else {
            menu.add(0, 1, 0, getResources().getString(R.string.choose_from_gallery));
            menu.add(0, 2, 1, getResources().getString(R.string.record_video));
        }
    }

    /**
     * Item 1 opens the gallery through the storage permission check; item 2 makes a camera file
     * for a photo, or goes to the video camera, through the camera permission check. The outcome
     * returns in onActivityResult, or first in onRequestPermissionsResult when permission is
     * asked. false is returned even after handling.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        try {
            if (item.getItemId() == 1) {
                DefaultViews.checkFilePermission(Config.ACTIVITY_SELECT_GALLERY, activity, "Gallery", "open");
            } else {
                if (action_type.equals("Image")) {
                    cameraImageFile = DefaultViews.createNewCameraImageFile();
                    DefaultViews.checkCameraPermission(Config.ACTIVITY_SELECT_PHOTO, activity, "Image", cameraImageFile);
                } else {
                    DefaultViews.checkCameraPermission(Config.ACTIVITY_SELECT_VIDEO, activity, "Video");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Opens a context menu for a grid cell on a plain tap: the view is registered just long enough
     * to open the menu, then unregistered so it gets no long-press menu afterwards.
     */
    private void showContextMenu(View view) {
        registerForContextMenu(view);
        openContextMenu(view);
        unregisterForContextMenu(view);
    }
/**************************************************Voice Recirding**************************************************************/
    private void audioRecordDialog() {
        // Shows the dialog for a plain voice attachment. Record starts a new file each time, pause
        // stops it and shows its length, save stops if needed and attaches the latest file as
        // "voice", cancel stops and deletes it, and close only dismisses.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.layout_audio_dailog, null);
        builder.setView(view);
        LinearLayout lyt_close = (LinearLayout) view.findViewById(R.id.lyt_close);
        final LinearLayout layout_record = (LinearLayout) view.findViewById(R.id.layout_record);
        voice_title = (TextView) view.findViewById(R.id.voice_title);
        startTimeText = (TextView) view.findViewById(R.id.startTime);
        record_progress = (ProgressBar) view.findViewById(R.id.record_progress);
        final Button record_btn = (Button) view.findViewById(R.id.record_btn);
        final Button pause_btn = (Button) view.findViewById(R.id.pause_btn);
        Button close_btn = (Button) view.findViewById(R.id.close_btn);
        Button cancel_btn = (Button) view.findViewById(R.id.cancel_btn);
        Button save_btn = (Button) view.findViewById(R.id.save_btn);
        // Only record and close show at first; the recording area appears on the first record tap.
        lyt_close.setVisibility(View.VISIBLE);
        layout_record.setVisibility(View.GONE);
        pause_btn.setVisibility(View.GONE);
        record_progress.setProgress(0);
        record_progress.setMax(100);

        record_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // progressCount restarts, so the dialog's bar counts this take's seconds from
                // zero.
                progressCount = 0;
                record_btn.setVisibility(View.GONE);
                pause_btn.setVisibility(View.VISIBLE);
                lyt_close.setVisibility(View.GONE);
                layout_record.setVisibility(View.VISIBLE);
                startRecording();
                isRecorderRunning = true;
                // When the Audio folder check passed, startRecord has just pointed voiceFile at
                // the new file, so the title uses its name, shown only once the file exists with
                // data.
                if (voiceFile != null) {
                    File file = new File(voiceFile);
                    if (file.exists() && file.length() != 0) {
                        String titleText = "Record " + MainFileUtils.getFileNameWithoutExt(context, Uri.fromFile(file));
                        voice_title.setText(titleText);
                    }
                }
            }
        });

        close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The recording is stopped before its file is deleted; the flag is cleared here
                // because cancelRecording leaves it alone.
                cancelRecording(startTimeText);
                isRecorderRunning= false;
                if (voiceFile != null) {
                    File file = new File(voiceFile);
                    if (file.exists() && file.length() != 0) {
                        MainFileUtils.deleteFile(Uri.fromFile(file));
                    }
                }
            }
        });

        pause_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops rather than pauses: the recorder is released and a later record tap starts
                // a new file. A short-lived player then reads this file's length for the label.
                stopRecording(startTimeText);
                isRecorderRunning = false;
                pause_btn.setVisibility(View.GONE);
                record_btn.setVisibility(View.VISIBLE);

                if (voiceFile != null) {
                    mediaPlayer = new MediaPlayer();
                    try {
                        mediaPlayer.setDataSource(voiceFile);
                        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        // prepare() loads the file so getDuration can report its length; the
                        // player is released right after.
                        mediaPlayer.prepare();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    startTimeText.setText(DateFormater.getTimeDuration(mediaPlayer.getDuration()));
                    mediaPlayer.release();
                }
            }
        });

        save_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Saving while recording stops first, so the file is complete before fileView
                // reads its length.
                if (isRecorderRunning) {
                    stopRecording(startTimeText);
                    isRecorderRunning = false;
                }
                if (!isRecorderRunning) {
                    if (voiceFile != null) {
                        File file = new File(voiceFile);
                        if (file.exists() && file.length() != 0) {
                            fileView(file, "voice");
                        }
                    }
                }
            }
        });
        // Back or an outside tap cancels the dialog without any button; a running recording is
        // stopped, and its file is kept but not attached.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                if (isRecorderRunning) {
                    stopRecording(startTimeText);
                }
            }
        });
        // Kept in the dialog field so the button listeners above can dismiss it.
        dialog = builder.create();
        dialog.show();
    }

    /**
     * Handles the server's reply to createData's request. A reply whose "msg" is "fail" carries
     * the note's notificationId and randomno under "data", which pick the local note whose status
     * Database.updateData changes. Any other "msg" counts as success; a reply that is not such
     * JSON is only logged.
     */
    @Override
    public void onTaskComplete(String result) {
        try {
            JSONObject msg = new JSONObject(result);
            if (msg.getString("msg").equals("fail")) {
                NoteModel noteModel = new NoteModel();
                String failedNoteId = msg.getJSONObject("data").getString("notificationId");
                String failedRandomNo = msg.getJSONObject("data").getString("randomno");
                Database.updateData(noteModel, "status", failedNoteId, failedRandomNo);
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.faild_to_sent), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg_send), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The request itself failed; only a toast is shown and the local copy stays as saved.
     */
    @Override
    public void onTaskFailed(Exception exception) {
        Toast.makeText(getApplicationContext(), getResources().getString(R.string.faild_to_sent), Toast.LENGTH_SHORT).show();
    }

    /**
     * Shared by both recorders; the back, home and delete handlers use it to choose between
     * leaving and a discard prompt.
     */
    boolean isRecorderRunning=false;
    /**
     * Starts the dialog recorder: the clock is read just before the recorder starts, so the
     * timer's ticks measure from the same moment.
     */
    private void startRecording() {
        startTimer = SystemClock.uptimeMillis();
        timer = new Timer();
        VoiceTimerTask voiceTimerTask = new VoiceTimerTask();
        // First run after 1000 ms, then every 1000 ms, on the Timer's own thread.
        timer.schedule(voiceTimerTask, 1000, 1000);
        startRecord();
    }

    /**
     * Recorder errors are only logged; the UI and running flag are left as they are.
     */
    private MediaRecorder.OnErrorListener errorListener = new MediaRecorder.OnErrorListener() {
        @Override
        public void onError(MediaRecorder mr, int what, int extra) {
            Log.e(TAG, "Error: " + what + ", " + extra);
        }
    };

    /**
     * For a voice note, reaching the recorder's maximum duration acts like pressing stop: the bar
     * is reset and chageStartStopImg, seeing "pauseFlag", stops and attaches the take.
     */
    private MediaRecorder.OnInfoListener infoListener = new MediaRecorder.OnInfoListener() {
        @Override
        public void onInfo(MediaRecorder mr, int what, int extra) {
            Log.e(TAG, "Warning: " + what + ", " + extra);
            if (subject.equalsIgnoreCase("Voice Note")) {
                if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                    progressBarAudioRecording.setProgress(0);
                    chageStartStopImg();
                }
            }
        }
    };

    /**
     * Creates a recorder that writes a new file on each call; nothing happens when
     * checkDirectory("Audio") is false. MediaRecorder needs this order: source, output format,
     * encoder, output file, then prepare and start.
     */
    private void startRecord() {
        if (global.checkDirectory("Audio")) {
            try {
                recorder = new MediaRecorder();
                recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                recorder.setOutputFormat(output_formats[currentFormat]);
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                // voiceFile must name the new file before recording, since every stop path
                // attaches or deletes whatever voiceFile names.
                voiceFile = getFilename();
                recorder.setOutputFile(voiceFile);
                recorder.setOnErrorListener(errorListener);
                recorder.setOnInfoListener(infoListener);
                // Only voice notes get a time limit; infoListener reacts when it is reached.
                if (subject.equalsIgnoreCase("Voice Note")) {
                    recorder.setMaxDuration(Config.VOICE_NOTE_MAX_RECORDING_DURATION);
                }
                // A failed prepare or start is only logged, leaving the recorder in place for
                // stopRecord to release.
                try {
                    recorder.prepare();
                    recorder.start();
                } catch (IllegalStateException | IOException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Clock for the record dialog. It runs on the Timer thread, so labels change only through
     * runOnUiThread. The bar steps once per tick against a max of 100, so it fills after about 100
     * seconds.
     */
    public class VoiceTimerTask extends TimerTask {
        @Override
        public void run() {
            timeInMilliseconds = SystemClock.uptimeMillis() - startTimer;
            updatedTimer = timeSwapBuff + timeInMilliseconds;
            final String hms = DateFormater.getTimeDuration(updatedTimer);
            // Seconds within the current minute, used only in the log: 75000 ms gives 75 - 60 =
            // 15.
            long lastsec = TimeUnit.MILLISECONDS.toSeconds(updatedTimer) -
                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(updatedTimer));
            Log.e(TAG, "Running Second : " + lastsec + " hms " + hms);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        progressCount++;
                        if (startTimeText != null) {
                            startTimeText.setText(hms);
                        }
                        if (record_progress != null) {
                            record_progress.setProgress(progressCount);
                        }
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

    /**
     * Stops either recorder: the flag is cleared, the clock timer is cancelled so no more ticks
     * arrive, then the recorder is released.
     */
    @SuppressLint("SetTextI18n")
    private void stopRecording(TextView startTimeText) {
        isRecorderRunning = false;
        if (timer != null) {
            timer.cancel();
        }
        // The label reads "00:00" until the first timer tick, one second after start. A stop
        // within that second can fail, and stopRecord still releases the recorder.
        stopRecord();
    }

    /**
     * Releases the recorder even when stop() throws, then sets it to null, so a second call does
     * nothing.
     */
    private void stopRecord() {
        try {
            if (recorder != null) {
                try {
                    recorder.stop();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                recorder.reset();
                recorder.release();
                recorder = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like stopRecording, but isRecorderRunning is left as it is; callers clear it themselves or
     * follow with stopRecording.
     */
    private void cancelRecording(TextView tv){
        if (timer != null) {
            timer.cancel();
        }
        stopRecord();
    }

    /**
     * Makes the Audio folder under Config.SDCARD_PATH when missing and returns a new path in it
     * built from the user id and the current time.
     */
    private String getFilename() {
        File file = new File(Config.SDCARD_PATH, "Audio");
        if (!file.exists()) {
            file.mkdirs();
        }
        // The name is "V" plus the user id, an underscore, the current millis and the extension for
        // currentFormat, for example ".../Audio/V1001_1700000000000.mp4".
        return (file.getAbsolutePath() + "/V" + Edusense.profileM.getUserId() + "_" + System.currentTimeMillis() + file_ext[currentFormat]);
    }

    /**
     * Builds the preview row for an attachment and adds it to compose_file_layout. The row's tag
     * is a JSON record of its uri and type, plus the duration for audio, which manageFileData
     * reads back on send. Image and video are matched by substring so MIME types such as
     * "image/jpeg" fit; "voiceNote" gets a playable row, "voice" a plain audio row and anything
     * else a generic file row. Each close button deletes the file after confirmation.
     */
    private void fileView(File file, final String type) {
        final Uri selectedUri = Uri.fromFile(file);
        LinearLayout.LayoutParams file_params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        file_params.setMargins(0, 0, 0, 20);
        final JSONObject filesInfo = new JSONObject();
        final View file_view;
        // Order matters: "voiceNote" must be tested before contains("voice"), since "voiceNote"
        // also contains "voice".
        if (type.contains("image")) {
            // compressImage runs on the file's path before the preview is built.
            MainFileUtils.compressImage(file.getAbsolutePath(), getApplicationContext());
            file_view = inflater.inflate(R.layout.compose_attach_imageview, null);
            ImageView file_img = (ImageView) file_view.findViewById(R.id.attach_img_file);
            file_img.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageView close = (ImageView) file_view.findViewById(R.id.close);
            TextView file_name = (TextView) file_view.findViewById(R.id.attach_file_name);
            TextView file_size = (TextView) file_view.findViewById(R.id.attach_file_size);
            CustomViews.loadPicaso(activity, file_img, selectedUri.toString());
            file_name.setText(file.getName());
            file_size.setText(MainFileUtils.getSize(file.length()));
            final View attachedView = file_view;
            close.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        CustomViews.DialogConfirmation dialogConfirmation = new CustomViews.DialogConfirmation();
                        dialogConfirmation.showDialog(TeacherComposeActivity.this, getResources().getString(R.string.cancle_Image_confirmation),
                                new CustomViews.DialogConfirmation.ActionClick() {
                                    @Override
                                    public void positiveClick() {
                                        // Confirming removes the row, so it is neither uploaded
                                        // nor listed on send, and deletes its file.
                                        compose_file_layout.removeView(attachedView);
                                        MainFileUtils.deleteFile(selectedUri);
                                    }

                                    @Override
                                    public void negativeClick() {

                                    }
                                });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            file_img.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Tapping the thumbnail opens the file by its type.
                        MainFileUtils.openFile(getApplicationContext(), file, type);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else if (type.contains("video")) {
            file_view = inflater.inflate(R.layout.compose_attach_videoview, null);
            ImageView close = (ImageView) file_view.findViewById(R.id.close);
            TextView file_name = (TextView) file_view.findViewById(R.id.attach_file_name);
            TextView file_size = (TextView) file_view.findViewById(R.id.attach_file_size);
            // A short-lived player reads the video's length for the label: the first six
            // characters of the name, then the duration in parentheses.
            MediaPlayer media = new MediaPlayer();
            try {
                media.setDataSource(file.getAbsolutePath());
                media.prepare();
            } catch (IOException e) {
                e.printStackTrace();
            }
            file_name.setText(file.getName().substring(0, 6) + " (" + DateFormater.getTimeDuration(media.getDuration()) + ")");
            media.release();
            file_size.setText(MainFileUtils.getSize(file.length()));
            final View attachedView = file_view;
            close.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        CustomViews.DialogConfirmation dialogConfirmation = new CustomViews.DialogConfirmation();
                        dialogConfirmation.showDialog(TeacherComposeActivity.this, getResources().getString(R.string.cancle_Video_confirmation),
                                new CustomViews.DialogConfirmation.ActionClick() {
                                    @Override
                                    public void positiveClick() {
                                        compose_file_layout.removeView(attachedView);
                                        MainFileUtils.deleteFile(selectedUri);
                                    }

                                    @Override
                                    public void negativeClick() {

                                    }
                                });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            file_view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        MainFileUtils.openFile(getApplicationContext(), file, type);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else if (type.equalsIgnoreCase("voiceNote")) {
            // A voice note row with its own player, seek bar and polling handler. The view and the
            // player are added to voiceView and mpList together, keeping their indexes aligned.
            file_view = inflater.inflate(R.layout.compose_attach_voice_note_view, null);
            voiceView.add(file_view);
            try {
                ImageView close = (ImageView) file_view.findViewById(R.id.close_icon);
                TextView file_name = (TextView) file_view.findViewById(R.id.tv_audio_name);
                TextView fileDAteTime = (TextView) file_view.findViewById(R.id.tv_audio_created_date);
                TextView tvTotalTime = (TextView) file_view.findViewById(R.id.tv_audio_total_time);
                TextView tvAudioProgressTime = (TextView) file_view.findViewById(R.id.tv_audio_progress_time);
                TextView view1 = (TextView) file_view.findViewById(R.id.tv_audio_created_date);
                final Button btnPlay = (Button) file_view.findViewById(R.id.btn_play);
                final Button btnPause = (Button) file_view.findViewById(R.id.btn_pause);

                final SeekBar progressBar = (SeekBar) file_view.findViewById(R.id.record_progress);
                // create() returns a player that is already prepared, so its duration can be read
                // at once.
                final MediaPlayer mp = MediaPlayer.create(context, Uri.parse(file.getAbsolutePath()));
                mpList.add(mp);
                // MediaPlayer.create returns the player already prepared, so a prepared listener
                // would never be called: its work runs here at once.
                new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        startTimeMedia = mp.getCurrentPosition();
                        double finalTime = mp.getDuration();
                        try {
                            // The duration stored here goes into the upload record; the seek bar's
                            // range is the length in milliseconds, so a 65-second note gives 0 to
                            // 65000.
                            filesInfo.put("duration", mp.getDuration());
                            tvTotalTime.setText(Tools.converMilisecToTimeFormatMMSS(mp.getDuration()));
                            progressBar.setMax((int) finalTime);
                        } catch (Exception e) {
                        }
                    }
                }.onPrepared(mp);
                progressBar.setProgress(0);
                progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // Seeking happens when the drag ends, not on every change.
                        mp.seekTo(seekBar.getProgress());
                    }
                });
                file_name.setText(file.getName());
                fileDAteTime.setText(MainFileUtils.getSize(file.length()));

                final View voiceAttachView = file_view;
                close.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            CustomViews.DialogConfirmation dialogConfirmation = new CustomViews.DialogConfirmation();
                            dialogConfirmation.showDialog(TeacherComposeActivity.this, getResources().getString(R.string.cancle_Voice_confirmation),
                                    new CustomViews.DialogConfirmation.ActionClick() {
                                        @Override
                                        public void positiveClick() {
                                            // The count list only records how many notes exist, so
                                            // one entry is dropped whichever note is removed.
                                            voiceFileAttachCount.remove(0);
                                            compose_file_layout.removeView(voiceAttachView);
                                            MainFileUtils.deleteFile(selectedUri);
                                            // iterate over a copy, the list is changed inside the loop
                                            for (MediaPlayer obj : new ArrayList<>(mpList)) {
                                                if (!obj.equals(mp)) {
                                                    if (obj.isPlaying()) {
                                                        obj.pause();
                                                    }
                                                } else {
                                                    obj.pause();
                                                    mpList.remove(obj);
                                                    obj.release();
                                                    voiceView.remove(voiceAttachView);
                                                }
                                            }
                                        }

                                        @Override
                                        public void negativeClick() {

                                        }
                                    });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // Starts this row and stops the others: every other index i has its play button
                // shown and its player paused, which relies on mpList and voiceView sharing
                // indexes.
                btnPlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        btnPlay.setVisibility(View.GONE);
                        btnPause.setVisibility(View.VISIBLE);
                        mp.start();
                        for (int i = 0; i < mpList.size(); i++) {
                            if (!mpList.get(i).equals(mp)) {
                                voiceView.get(i).findViewById(R.id.btn_play).setVisibility(View.VISIBLE);
                                voiceView.get(i).findViewById(R.id.btn_pause).setVisibility(View.GONE);
                                if (mpList.get(i).isPlaying()) {
                                    mpList.get(i).pause();
                                }
                            }
                        }
                    }
                });
                btnPause.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        btnPlay.setVisibility(View.VISIBLE);
                        btnPause.setVisibility(View.GONE);
                        mp.pause();
                    }
                });

                // Polls every 100 ms to move the seek bar and time label with playback. It stops
                // rescheduling once the player leaves mpList, after a removal or onDestroy's
                // clear, and finish() also drops its callbacks.
                final Handler myHandler = new Handler();
                voicefileHandlerList.add(myHandler);
                myHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!mpList.contains(mp)) {
                            return;
                        }
                        startTimeMedia = mp.getCurrentPosition();
                        tvAudioProgressTime.setText(Tools.converMilisecToTimeFormatMMSS(mp.getCurrentPosition()));
                        progressBar.setProgress((int) startTimeMedia);
                        // At the end of playback the bar reaches its max and the buttons go back
                        // to play.
                        if (progressBar.getProgress() == progressBar.getMax()) {
                            btnPlay.setVisibility(View.VISIBLE);
                            btnPause.setVisibility(View.GONE);
                        }
                        myHandler.postDelayed(this, 100);
                    }
                }, 100);

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Counted after the block, so the row counts as attached even when setting up its
            // controls failed.
            voiceFileAttachCount.add(new Date().getTime());

        } else if (type.contains("voice")) {
            // A plain voice attachment from the record dialog; its duration is read with a
            // short-lived player and saved for the upload record.
            file_view = inflater.inflate(R.layout.compose_attach_voiceview, null);
            ImageView close = (ImageView) file_view.findViewById(R.id.close_icon);
            TextView file_name = (TextView) file_view.findViewById(R.id.attach_file_name);
            TextView file_size = (TextView) file_view.findViewById(R.id.attach_file_size);
            MediaPlayer media = new MediaPlayer();
            try {
                media.setDataSource(file.getAbsolutePath());
                media.setAudioStreamType(AudioManager.STREAM_MUSIC);
                media.prepare();
                try {
                    filesInfo.put("duration", media.getDuration());
                } catch (Exception e) {
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            file_name.setText(file.getName().substring(0, 6) + " (" + DateFormater.getTimeDuration(media.getDuration()) + ")");
            media.release();
            file_size.setText(MainFileUtils.getSize(file.length()));
            final View attachedView = file_view;
            close.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        CustomViews.DialogConfirmation dialogConfirmation = new CustomViews.DialogConfirmation();
                        dialogConfirmation.showDialog(TeacherComposeActivity.this, getResources().getString(R.string.cancle_Voice_confirmation),
                                new CustomViews.DialogConfirmation.ActionClick() {
                                    @Override
                                    public void positiveClick() {
                                        compose_file_layout.removeView(attachedView);
                                        MainFileUtils.deleteFile(selectedUri);
                                    }

                                    @Override
                                    public void negativeClick() {
                                    }
                                });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            file_view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        MainFileUtils.openFile(getApplicationContext(), file, type);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            // Any other type: name, size and an icon chosen from the file name.
            file_view = inflater.inflate(R.layout.compose_attach_fileview, null);
            ImageView file_icon = (ImageView) file_view.findViewById(R.id.img_fileType);
            TextView file_size = (TextView) file_view.findViewById(R.id.attach_file_size);
            TextView file_name = (TextView) file_view.findViewById(R.id.attach_file_name);
            ImageView close = (ImageView) file_view.findViewById(R.id.close_icon);
            LinearLayout fil_click = (LinearLayout) file_view.findViewById(R.id.fil_click);
            file_name.setText(file.getName());
            file_size.setText(MainFileUtils.getSize(file.length()));
            file_icon.setImageResource(MainFileUtils.getFileIcon(file.getName()));
            final View attachedView = file_view;
            close.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        CustomViews.DialogConfirmation dialogConfirmation = new CustomViews.DialogConfirmation();
                        dialogConfirmation.showDialog(TeacherComposeActivity.this, getResources().getString(R.string.cancle_file_confirmation),
                                new CustomViews.DialogConfirmation.ActionClick() {
                                    @Override
                                    public void positiveClick() {
                                        compose_file_layout.removeView(attachedView);
                                        MainFileUtils.deleteFile(selectedUri);
                                    }

                                    @Override
                                    public void negativeClick() {
                                    }
                                });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
            fil_click.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        MainFileUtils.openFile(getApplicationContext(), file, type);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        try {
            // The Uri object is stored as is; manageFileData parses the tag's text form, where it
            // appears as its string.
            filesInfo.put("uri", selectedUri);
            filesInfo.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        file_view.setTag(filesInfo);
        file_view.setLayoutParams(file_params);
        file_view.setTop(1);
        // Rows are appended, so upload order follows attach order.
        compose_file_layout.addView(file_view);
    }

    /**
     * Called as each upload changes state. Every COMPLETED adds one to count, and the payload goes
     * out when count reaches the number of rows: with 3 rows, the third completion makes count 3
     * and createData runs. A FAILED upload only shows a toast and does not add to count.
     */
    @Override
    public void onStateChanged(int id, TransferState state) {
        if (state.toString().equals("COMPLETED")) {
            count++;
            if (count == compose_file_layout.getChildCount()) {
                createData();
            }
        } else if (state.toString().equals("FAILED")) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.faild_to_sent), Toast.LENGTH_SHORT).show();
        }
    }

    private void manageFileData() {
        voiceNoteVoiceAttachment = new JSONArray();
        String mChild = "";
        for (int i = 0; i < compose_file_layout.getChildCount(); i++) {
            if ((compose_file_layout.getChildAt(i)) instanceof ViewGroup) {
                View mChild1 = compose_file_layout.getChildAt(i);
                JSONObject obj = new JSONObject();
                String fileType = null;
                try {
                    JSONObject data = new JSONObject(mChild1.getTag().toString());
                    mChild = data.getString("uri");
                    String type = data.getString("type");
                    String extension = MimeTypeMap.getFileExtensionFromUrl(mChild);
                    if (extension != null) {
                        fileType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                        if (fileType == null) {
                            fileType = "files";
                        } else if (fileType.contains("image")) {
                            fileType = "image";
                        } else if (fileType.contains("video")) {
                            fileType = "video";
                        } else {
                            fileType = "files";
                        }
                    }
                    String fileName = MainFileUtils.getFileName(getApplicationContext(), Uri.parse(mChild));
                    obj.put("name", fileName);
                    obj.put("sName", fileName);
                    // path is a fixed base address followed by the file name, the same name
                    // beginUpload uses as the upload key.
                    obj.put("path", "http://cdn.example/" + fileName);
                    if (type.equalsIgnoreCase("voice") || type.equalsIgnoreCase("voiceNote")) {
                        obj.put("fileType", "voice");
                        if (data.has("duration")) {
                            obj.put("duration", data.getString("duration"));
                        }
                    } else {
                        obj.put("fileType", fileType);
                    }
                    obj.put("size", MainFileUtils.getIntSize(getApplicationContext(), Uri.parse(mChild)));
                    if (type.equalsIgnoreCase("voiceNote")) {
                        voiceNoteVoiceAttachment.put(obj);
                    } else {
                        attachFile.put(obj);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (!mChild.startsWith("http://")) {
                    beginUpload(mChild);
                } else {
                    count++;
                    if (count == compose_file_layout.getChildCount()) {
                        createData();
                    }
                }
            }
        }
    }


    /**
     * Uploads one local file under its file name to the bucket named in the call and attaches an
     * UploadListener that reports back to this activity. A null uri shows a toast; a uri with no
     * local path starts nothing.
     */
    private void beginUpload(String fileuri) {
        try {
            if (fileuri == null) {
                Toast.makeText(this, getResources().getString(R.string.could_not_file), Toast.LENGTH_LONG).show();
                return;
            } else {
                String path = MainFileUtils.getPath(context, Uri.parse(fileuri));
                if (path != null) {
                    File file = new File(path);
                    MainFileUtils.getuniquefile(file.getName());
                    TransferObserver observer = transferUtility.upload("eduschool", file.getName(), file);
                    observers.add(observer);
                    observer.setTransferListener(new UploadListener(context, this));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
/*****************************************Send Data**********************************************************************/
    private void createData() {
        // Builds the compose payload, sends it to the server and saves a local copy. Recipients
        // come from the selection state, the ids from the user and the batch, and the description
        // from the current form's fields.
        new com.tordelia.edusenselibrary.basic.Enum(com.tordelia.edusenselibrary.basic.Enum.Request.POST);
        JSONArray notificationToUser = new JSONArray();
        JSONObject json = new JSONObject();
        JSONObject notiToUser;
        try {
            // Recipients: chosen students each get an id and name entry with msgToBatch "false";
            // otherwise the batch itself is the only recipient with msgToBatch "true". Without a
            // chosen batch the list stays empty and msgToBatch is left out.
            if (isClassSelected) {
                if (isStudentData) {
                    json.put("msgToBatch", "false");
                    for (int i = 0; i < selectedStudentIds.length(); i++) {
                        notiToUser = new JSONObject();
                        notiToUser.put("id", selectedStudentIds.getJSONObject(i).getString("id"));
                        notiToUser.put("name", selectedStudentIds.getJSONObject(i).getString("name"));
                        notificationToUser.put(notiToUser);
                    }
                } else {
                    json.put("msgToBatch", "true");
                    notiToUser = new JSONObject();
                    notiToUser.put("id", Edusense.batchData.getId());
                    notiToUser.put("name", Edusense.batchData.getBatchName());
                    notificationToUser.put(notiToUser);
                }
            }
            notificationId = CommonFunc.getEncrypted(Edusense.profileM.getUserId());
            // randomno joins the user id, notificationId and batch id with underscores: user 1001,
            // notificationId n7 and batch 42 give "1001_n7_42".
            randomno = Edusense.profileM.getUserId() + "_" + notificationId + "_" + Edusense.batchData.getId();
            json.put("notificationId", notificationId);
            json.put("randomno", randomno);
            json.put("periodId", periodId);
            json.put("xmppSubject", "note");
            json.put("subject", subject);
            json.put("status", "SENT_NOTES");
            json.put("allowReply", reply_checkBox.isChecked());
            json.put("creationDate", new Date().getTime());
            json.put("files", attachFile);
            json.put("voiceFiles", voiceNoteVoiceAttachment);
            json.put("template", true);
            json.put("fromUserId", Edusense.profileM.getUserId());
            json.put("type", "Employee");
            json.put("notificationToUser", notificationToUser);
            json.put("batchName", Edusense.batchData.getBatchName());
            JSONObject desc = new JSONObject();
            json.put("batchId", Edusense.batchData.getId());
            json.put("fromUserJid", Edusense.profileM.getjId());
            json.put("batchAdmin", Edusense.batchData.getBatchAdmin());
            json.put("subId", Edusense.batchData.getSubjectId());

            // Each kind fills description with its own fields; dates and times are the values the
            // pickers keep, and duration is the picker's label text.
            switch (subject) {
                case "Event And Activity":

                    desc.put("startDate", startdate);
                    desc.put("endDate", enddate);
                    desc.put("startTime", startTime);
                    desc.put("endTime", endTime);
                    desc.put("title", title_compose.getText().toString());
                    desc.put("venue", venue_compose.getText().toString());
                    desc.put("message", compose_message.getText().toString());
                    desc.put("type", "Employee");
                    json.put("description", desc);
                    break;
                case "Task And Assignment":
                    desc.put("submissiondate", startdate);
                    desc.put("subject", subject_compose.getText().toString());
                    desc.put("message", compose_message.getText().toString());
                    desc.put("type", "Employee");
                    json.put("description", desc);
                    break;
                case "Meeting":
                    desc.put("message", compose_message.getText().toString());
                    desc.put("date", startdate);
                    desc.put("startTime", startTime);
                    desc.put("endTime", endTime);
                    desc.put("type", "Employee");
                    json.put("description", desc);
                    break;
                case "Complaints":
                    desc.put("message", compose_message.getText().toString());
                    desc.put("type", "Employee");
                    json.put("description", desc);
                    break;
                case "Exam And Assessment":
                    desc.put("date", startdate);
                    desc.put("startTime", startTime);
                    desc.put("duration", duration.getText().toString());
                    desc.put("subject", subject_compose.getText().toString());
                    desc.put("message", compose_message.getText().toString());
                    desc.put("type", "Employee");
                    json.put("description", desc);
                    break;
                case "Extra Lecture":
                    desc.put("date", startdate);
                    desc.put("startTime", startTime);
                    desc.put("duration", duration.getText().toString());
                    desc.put("subject", subject_compose.getText().toString());
                    desc.put("message", compose_message.getText().toString());
                    desc.put("type", "Employee");
                    json.put("description", desc);
                    break;
                case "Others":
                    desc.put("title", title_compose.getText().toString());
                    desc.put("message", compose_message.getText().toString());
                    desc.put("type", "Employee");
                    json.put("description", desc);
                    break;
                // A voice note sends an empty description with its recordings under "voiceFiles";
                // its subject is replaced by the name matching the spinner label, and a label with
                // no match is sent as "Others".
                case "Voice Note":
                    desc.put("voice_files", voiceNoteVoiceAttachment);
                    desc.put("type", "Employee");
                    json.put("description", new JSONObject());
                    if (noteSubjectSpinner.getSelectedItem().toString().equals(context.getResources().getString(R.string.meeting))) {
                        json.put("subject", "Meeting");
                    } else if (noteSubjectSpinner.getSelectedItem().toString().equals(context.getResources().getString(R.string.exam_assesment))) {
                        json.put("subject", "Exam And Assessment");
                    } else if (noteSubjectSpinner.getSelectedItem().toString().equals(context.getResources().getString(R.string.task_assignment))) {
                        json.put("subject", "Task And Assignment");
                    } else if (noteSubjectSpinner.getSelectedItem().toString().equals(context.getResources().getString(R.string.extra_lecture))) {
                        json.put("subject", "Extra Lecture");
                    } else if (noteSubjectSpinner.getSelectedItem().toString().equals(context.getResources().getString(R.string.complaints))) {
                        json.put("subject", "Complaints");
                    } else if (noteSubjectSpinner.getSelectedItem().toString().equals(context.getResources().getString(R.string.event_activity))) {
                        json.put("subject", "Event And Activity");
                    } else if (noteSubjectSpinner.getSelectedItem().toString().equals(context.getResources().getString(R.string.leave))) {
                        json.put("subject", "Leave");
                    } else if (noteSubjectSpinner.getSelectedItem().toString().equals(context.getResources().getString(R.string.request))) {
                        json.put("subject", "Request");
                    } else {
                        json.put("subject", "Others");
                    }
            }
            // The request takes the payload's text at this point, so the fields added below go
            // only into the local copy.
            CommonFunc.getServerData("composeNotification", json.toString(), this);
            json.put("lastWrittenDate", String.valueOf(new Date().getTime()));
            json.put("role", "Me");
            String userName;
            // The sender name prefers the school's employee record and falls back to the profile
            // name when that is empty.
            if (Edusense.schoolData.getEmployeeInfo().getFullName().equals("")) {
                userName = Edusense.profileM.getFullName();
            } else {
                userName = Edusense.schoolData.getEmployeeInfo().getFullName();
            }
            json.put("fromUserName", userName);
            json.put("toUserId", Edusense.profileM.getUserId());
            json.put("sender", "Employee");
            json.put("receiver", "Student");
            json.put("schoolId", Edusense.schoolId);
            json.put("batchAdmin", Edusense.batchData.getBatchAdmin());
            json.put("subId", Edusense.batchData.getSubjectId());

            // The local copy is saved only when checkNote passes; because of &&,
            // insertNotificationSelf is not called otherwise.
            if (Database.checkNote(randomno, notificationId) && Database.insertNotificationSelf(json, "self")) {
                if (!isStudentData) {
                    for (int i = Edusense.batchData.getStudents().size() - 1;
                         i >= 0; i--) {
                        json.put("toUserId", Edusense.batchData.getStudents().get(i).getId());
                        JSONObject shortdata = new JSONObject(json.getString("description"));
                        String msg;
                        if (shortdata.getString("message").length() < 25) {
                            msg = shortdata.getString("message");
                        } else {
                            msg = shortdata.getString("message").substring(0, 25);
                        }
                        JSONObject newData = new JSONObject();
                        newData.put("notificationId", notificationId);
                        newData.put("randomno", randomno);
                        if (Edusense.schoolData.getEmployeeInfo().getFullName().equals("")) {
                            userName = Edusense.profileM.getFullName();
                        } else {
                            userName = Edusense.schoolData.getEmployeeInfo().getFullName();
                        }
                        newData.put("fromUserName", userName);
                        newData.put("description", msg);
                    }
                } else {
                    for (int i = 0;
                         i < selectedStudentIds.length(); i++) {
                        json.put("toUserId", selectedStudentIds.getJSONObject(i).getString("id"));
                        JSONObject shortdata = new JSONObject(json.getString("description"));
                        String msg;
                        if (shortdata.getString("message").length() < 25) {
                            msg = shortdata.getString("message");
                        } else {
                            msg = shortdata.getString("message").substring(0, 25);
                        }
                        JSONObject newData = new JSONObject();
                        newData.put("notificationId", notificationId);
                        newData.put("randomno", randomno);
                        if (Edusense.schoolData.getEmployeeInfo().getFullName().equals("")) {
                            userName = Edusense.profileM.getFullName();
                        } else {
                            userName = Edusense.schoolData.getEmployeeInfo().getFullName();
                        }
                        newData.put("fromUserName", userName);
                        newData.put("description", msg);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*****************************************Active Application****************************************************************/
    @Override
    protected void onStart() {
        // Marks the activity as visible; onStop clears the flag.
        super.onStart();
        isActive = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isActive = false;
    }

    /**
     * Leaving the screen pauses any voice note that is playing; it does not resume on return.
     */
    @Override
    protected void onPause() {
        super.onPause();
        for (MediaPlayer obj : mpList) {
            if (obj.isPlaying()) {
                obj.pause();
            }
        }
    }
/**************************************XMPP Service********************************************************************************/
    @Override
    protected void onDestroy() {
        // Unbinds the XMPP service and releases every voice note player. Clearing mpList also ends
        // each row's polling handler at its next run.
        super.onDestroy();
        doUnbindService();
        for (MediaPlayer obj : mpList) {
            obj.release();
        }
        mpList.clear();
    }

    /**
     * Unbinds mConnection, the connection onCreate bound through doBindService.
     */
    private void doUnbindService() {
        unbindService(mConnection);
    }

    /**
     * BIND_AUTO_CREATE starts the service when needed; mService is set once onServiceConnected
     * arrives.
     */
    private void doBindService() {
        Intent intent = new Intent(this, XmppConnect.class);
        bindService(intent, mConnection, BIND_AUTO_CREATE);
    }

    /**
     * Null until the binding connects and again after it drops.
     */
    public XmppConnect getmService() {
        return mService;
    }


    /**
     * Rejects request codes that use the upper 16 bits: 0x10000 throws while 0xFFFF passes, and -1
     * is allowed as the no-result code.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        if (requestCode != -1 && (requestCode & 0xFFFF0000) != 0) {
            throw new IllegalArgumentException(
                    "Can only use lower 16 bits for requestCode");
        }
        super.startActivityForResult(intent, requestCode);
    }


    /******************************************Selest Date*********************************************************************/
    private class selectDate implements OnClickListener {
        /**
         * Opens a date picker for the start or end date, chosen by the clicked view's id, starting
         * at today.
         */
        @Override
        public void onClick(View v) {
            Calendar mCurrentDate = Calendar.getInstance();
            int mYear = mCurrentDate.get(Calendar.YEAR);
            int mMonth = mCurrentDate.get(Calendar.MONTH);
            int mDay = mCurrentDate.get(Calendar.DAY_OF_MONTH);
            switch (v.getId()) {
                case R.id.start_date_lyt:
                    Tools.hideKeyboard(activity);
                    // A start date in the past is replaced by today with a snackbar, and a start
                    // after the end date pulls the end date along.
                    DatePickerDialog mDatePicker = new DatePickerDialog(TeacherComposeActivity.this, R.style.DialogTheme, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        @SuppressLint("SetTextI18n")
                        public void onDateSet(DatePicker datepicker, int selectedYear, int selectedMonth, int selectedDay) {
                            Calendar calendar = Calendar.getInstance();
                            calendar.set(selectedYear, selectedMonth, selectedDay);
                            String formatedDate = DateFormater.format2.format(calendar.getTime());
                            try {
                                startdate = DateFormater.getGmtDate(DateFormater.format2.parse(formatedDate));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            start_date.setText(DateFormater.getDD(calendar.getTime()) + DateFormater.getDayOfMonthSuffix(DateFormater.getDD(calendar.getTime())) + " " + DateFormater.getMMM(calendar.getTime()));

                            // Forms without their own end date keep startTime and endTime together
                            // on the start day.
                            if (!subject.equals("Event And Activity") && !subject.equals("Meeting")) {
                                startTime = DateFormater.getGmtTime(calendar, startdate);
                                endTime = DateFormater.getGmtTime(calendar, startdate);
                            } else {
                                startTime = DateFormater.getGmtTime(calendar, startdate);
                            }
                            // Past days are refused: startdate is reset from DateFormater.g_date,
                            // the times follow it and the label shows today.
                            long currentTime = DateFormater.getGmtDate(Calendar.getInstance().getTime());
                            if (startdate < currentTime) {
                                try {
                                    startdate = DateFormater.getGmtDate(DateFormater.format2.parse(DateFormater.g_date));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                startTime = DateFormater.getGmtTime(calendar, startdate);
                                if (!subject.equals("Event And Activity") && !subject.equals("Meeting")) {
                                    endTime = startTime;
                                }
                                start_date.setText(DateFormater.getDD(new Date()) + DateFormater.getDayOfMonthSuffix(DateFormater.getDD(new Date())) + " " + DateFormater.getMMM(new Date()));
                                Constant.showSnackBar(compose_parent, getResources().getString(R.string.prev_date_not_allw));
                            } else {
                                // Moving the start past the end drags the end date along: end on
                                // the 10th and start picked as the 12th leaves both on the 12th.
                                if (startdate > enddate) {
                                    try {
                                        enddate = startdate;
                                        end_date.setText(DateFormater.getDD(calendar.getTime()) + DateFormater.getDayOfMonthSuffix(DateFormater.getDD(calendar.getTime())) + " " + DateFormater.getMMM(calendar.getTime()));
                                        start_date.setText(DateFormater.getDD(calendar.getTime()) + DateFormater.getDayOfMonthSuffix(DateFormater.getDD(calendar.getTime())) + " " + DateFormater.getMMM(calendar.getTime()));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                } else {
                                    start_date.setText(DateFormater.getDD(calendar.getTime()) + DateFormater.getDayOfMonthSuffix(DateFormater.getDD(calendar.getTime())) + " " + DateFormater.getMMM(calendar.getTime()));
                                }
                            }
                        }
                    }, mYear, mMonth, mDay);
                    mDatePicker.show();
                    break;
                // End date: a day before startdate is refused, restoring the previous date and
                // time and leaving the label unchanged.
                case R.id.end_date_lyt:
                    Tools.hideKeyboard(activity);
                    DatePickerDialog mDatePicker1 = new DatePickerDialog(TeacherComposeActivity.this, R.style.DialogTheme, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        @SuppressLint("SetTextI18n")
                        public void onDateSet(DatePicker datepicker, int selectedYear, int selectedMonth, int selectedDay) {
                            Calendar calendar = Calendar.getInstance();
                            calendar.set(selectedYear, selectedMonth, selectedDay);
                            String formatedDate = DateFormater.format2.format(calendar.getTime());
                            long previousEndDate = enddate, previousEndTime = endTime;
                            try {
                                enddate = DateFormater.getGmtDate(DateFormater.format2.parse(formatedDate));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // endTime is computed for the new day before the check, and restored
                            // together with the date on refusal.
                            endTime = DateFormater.getGmtTime(calendar, enddate);
                            if (enddate < startdate) {
                                enddate = previousEndDate;
                                endTime = previousEndTime;
                                Constant.showSnackBar(compose_parent, getResources().getString(R.string.date_should_be));
                            } else {
                                end_date.setText(DateFormater.getDD(calendar.getTime()) + DateFormater.getDayOfMonthSuffix(DateFormater.getDD(calendar.getTime())) + " " + DateFormater.getMMM(calendar.getTime()));
                            }
                        }
                    }, mYear, mMonth, mDay);
                    mDatePicker1.show();
                    break;
            }
        }
    }

    /**
     * Opens a 12-hour time picker for the start or end time, chosen by the clicked view's id,
     * starting at the current time.
     */
    private class selectTime implements OnClickListener {
        @Override
        public void onClick(View v) {
            Calendar mcurrentTime = Calendar.getInstance();
            int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
            int minute = mcurrentTime.get(Calendar.MINUTE);
            TimePickerDialog mTimePicker;
            switch (v.getId()) {
                case R.id.start_time_lyt:
                    Tools.hideKeyboard(activity);
                    mTimePicker = new TimePickerDialog(TeacherComposeActivity.this, R.style.DialogTheme, new TimePickerDialog.OnTimeSetListener() {

                        @Override
                        public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                            // Label in 12-hour form: 14 becomes 2 PM, 0 becomes 12 AM, 12 stays 12
                            // PM and 9 stays 9 AM; minutes below 10 get a leading zero, so 14:05
                            // shows "2:05 PM".
                            int hour = selectedHour;
                            String timeSet;
                            if (hour > 12) {
                                hour -= 12;
                                timeSet = "PM";
                            } else if (hour == 0) {
                                hour += 12;
                                timeSet = "AM";
                            } else if (hour == 12)
                                timeSet = "PM";
                            else
                                timeSet = "AM";
                            String min;
                            if (selectedMinute < 10)
                                min = "0" + selectedMinute;
                            else
                                min = String.valueOf(selectedMinute);

                            String aTime = String.valueOf(hour) + ':' + min + " " + timeSet;
                            try {
                                Calendar calendar = Calendar.getInstance();
                                // startTime is the chosen hour and minute on startdate's day, with
                                // seconds cleared.
                                calendar.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
                                calendar.set(Calendar.MINUTE, timePicker.getCurrentMinute());
                                calendar.clear(Calendar.SECOND);
                                startTime = DateFormater.getGmtTime(calendar, startdate);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // On a single-day note, a start later than the end pushes the end time
                            // and its label up to the start.
                            if (startdate == enddate) {
                                if (startTime > endTime) {
                                    endTime = startTime;
                                    start_time.setText(aTime);
                                    try {
                                        end_time.setText(aTime);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                } else {
                                    start_time.setText(aTime);
                                }
                            } else {
                                start_time.setText(aTime);
                            }


                        }
                    }, hour, minute, false);

                    mTimePicker.setTitle("Select Time");
                    mTimePicker.show();

                    break;
                case R.id.end_time_lyt:
                    Tools.hideKeyboard(activity);
                    mTimePicker = new TimePickerDialog(TeacherComposeActivity.this, R.style.DialogTheme, new TimePickerDialog.OnTimeSetListener() {

                        @Override
                        public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                            int hour = selectedHour;
                            String timeSet;
                            if (hour > 12) {
                                hour -= 12;
                                timeSet = "PM";
                            } else if (hour == 0) {
                                hour += 12;
                                timeSet = "AM";
                            } else if (hour == 12)
                                timeSet = "PM";
                            else
                                timeSet = "AM";
                            String min;
                            if (selectedMinute < 10)
                                min = "0" + selectedMinute;
                            else
                                min = String.valueOf(selectedMinute);
                            String aTime = String.valueOf(hour) + ':' + min + " " + timeSet;
                            long previousEndTime = endTime;
                            try {
                                Calendar calendar = Calendar.getInstance();
                                calendar.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
                                calendar.set(Calendar.MINUTE, timePicker.getCurrentMinute());
                                calendar.clear(Calendar.SECOND);
                                // Event and meeting place the end time on enddate; the other forms
                                // on startdate.
                                if (subject.equals("Event And Activity") || subject.equals("Meeting")) {
                                    endTime = DateFormater.getGmtTime(calendar, enddate);
                                } else {
                                    endTime = DateFormater.getGmtTime(calendar, startdate);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                            // On a single-day note an end before the start is refused, restoring
                            // the old endTime with a snackbar.
                            if (startdate == enddate) {
                                if (startTime > endTime) {
                                    endTime = previousEndTime;
                                    Constant.showSnackBar(compose_parent, getResources().getString(R.string.time_should_be));
                                } else {
                                    end_time.setText(aTime);
                                }
                            } else {
                                end_time.setText(aTime);
                            }

                        }
                    }, hour, minute, false);

                    mTimePicker.setTitle("Select Time");
                    mTimePicker.show();

                    break;
            }
        }
    }

    /**
     * Opens DurationPickerDialog on HONEYCOMB and later and writes the picked length into the
     * duration label, which send checks and createData sends as text.
     */
    private class selectDuration implements OnClickListener {

        @Override
        public void onClick(View view) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                DurationPickerDialog newFragment = new DurationPickerDialog();
                newFragment.show(getSupportFragmentManager(), "DatePicker");
                // the duration picker reports hours and minutes in the month and day arguments
                newFragment.setListener(new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int hours, int minutes) {
                        // Hours 1 and minutes 30 give "1 Hr 30 Mins".
                        duration.setText(hours + " Hr " + minutes + " Mins");
                    }
                });
            }
        }
    }
/*************************************************Voice Note *****************************************************************/

    private class RecoringListener implements View.OnClickListener {
        /**
         * Buttons of the inline voice note recorder: start/stop and pause both toggle recording
         * through chageStartStopImg, and delete asks to discard, but only while recording.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_start_stop_recording:
                    btnDeleteRecording.setVisibility(View.GONE);
                    chageStartStopImg();
                    break;
                case R.id.btn_start_pause_recording:
                    chageStartStopImg();
                    break;

                case R.id.btn_delete_recording:
                    if (isRecorderRunning) {
                        cancelRecordingDialog(getResources().getString(R.string.cancle_dialog_tital), getResources().getString(R.string.cancle_dialog_tital));
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Toggles the voice note recorder by the tag on ivStartPauseRecording. From "startFlag" it
     * shows pause and delete, starts a new recording, switches the icons and sets "pauseFlag".
     * From "pauseFlag" it stops, resets the clock and bar, attaches the take as a voice note row
     * and goes back to "startFlag".
     */
    private void chageStartStopImg() {
         if (ivStartPauseRecording.getTag().equals("startFlag")) {
             btnStartPauseRecording.setVisibility(View.VISIBLE);
             btnDeleteRecording.setVisibility(View.VISIBLE);
             startVoiceNoteRecording();
             layoutInnerCircle.setBackgroundResource(R.drawable.blue_circle);
             ivMicIcon.setColorFilter(ContextCompat.getColor(context, R.color.white));
             ivStartPauseRecording.setImageDrawable(getResources().getDrawable(R.drawable.pause_record));
             ivStartPauseRecording.setTag("pauseFlag");
             isRecorderRunning = true;
             if (voiceFile != null) {
                 File file = new File(voiceFile);
                 if (file.exists() && file.length() != 0) {
                     String titleText = "Record " + MainFileUtils.getFileNameWithoutExt(context, Uri.fromFile(file));
                 }
             }
             // Both toggles are disabled for one second after starting, so a stop cannot come
             // before the first timer tick.
             btnStartStopRecording.setEnabled(false);
             btnStartPauseRecording.setEnabled(false);
             new Handler().postDelayed(new Runnable() {
                 @Override
                 public void run() {
                     // postDelayed already runs on the main thread, so runOnUiThread runs the
                     // re-enable directly.
                     runOnUiThread(new Runnable() {
                         @Override
                         public void run() {
                             btnStartStopRecording.setEnabled(true);
                             btnStartPauseRecording.setEnabled(true);
                         }
                     });
                 }
             }, 1000);
         } else {
             btnStartPauseRecording.setVisibility(View.GONE);
             btnDeleteRecording.setVisibility(View.GONE);
             // stopRecording clears isRecorderRunning, so stopRecordingAndAddToList skips its own
             // stop and goes straight to attaching the file.
             stopRecording(tvRecordTime);
             tvRecordTime.setText("00:00");
             progressBarAudioRecording.setProgress(0);
             stopRecordingAndAddToList();
             ivStartPauseRecording.setTag("startFlag");
             layoutInnerCircle.setBackgroundResource(R.drawable.blue_border_circle);
             ivMicIcon.setColorFilter(ContextCompat.getColor(context, R.color.text_blue));
             ivStartPauseRecording.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_arrow_black_24dp));
         }
    }

    /**
     * Starts the inline recorder. The bar's max is the recorder's maximum duration in milliseconds
     * and the timer sets progress to the elapsed milliseconds, so the bar is full when the
     * recorder reaches its limit.
     */
    private void startVoiceNoteRecording() {
        progressBarAudioRecording.setMax(Config.VOICE_NOTE_MAX_RECORDING_DURATION);
        startTimer = SystemClock.uptimeMillis();
        timer = new Timer();
        VoiceNoteTimerTask voiceTimerTask = new VoiceNoteTimerTask();
        timer.schedule(voiceTimerTask, 1000, 1000);
        startRecord();
    }

    /**
     * Clock for the inline recorder, run on the Timer thread with its UI updates posted to the
     * main thread.
     */
    public class VoiceNoteTimerTask extends TimerTask {
        @Override
        public void run() {
            timeInMilliseconds = SystemClock.uptimeMillis() - startTimer;
            updatedTimer = timeSwapBuff + timeInMilliseconds;
            final String hms = DateFormater.getTimeDuration(updatedTimer);
            long lastsec = TimeUnit.MILLISECONDS.toSeconds(updatedTimer) -
                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(updatedTimer));
            Log.e(TAG, "Running Second : " + lastsec + " hms " + hms);
            runOnUiThread(new Runnable() {
                @SuppressLint("SetTextI18n")
                @Override
                public void run() {
                    try {
                        // Elapsed milliseconds become an int by way of their decimal text; any
                        // failure in this block is swallowed.
                        progressBarAudioRecording.setProgress(Integer.parseInt(updatedTimer + ""));
                        progressCount++;
                        if (tvRecordTime != null) {
                            tvRecordTime.setText(hms);
                        }
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

    /**
     * Stops if still recording, then attaches voiceFile as a voice note row when it exists and has
     * data; a missing or empty file adds nothing.
     */
    public void stopRecordingAndAddToList() {
        if (isRecorderRunning) {
            stopRecording(tvRecordTime);
            isRecorderRunning = false;
        }
        if (!isRecorderRunning) {
            if (voiceFile != null) {
                File file = new File(voiceFile);
                if (file.exists() && file.length() != 0) {
                    fileView(file, "voiceNote");
                }
            }
        }
    }

    /**
     * Confirms discarding the inline recording. OK stops the recorder without attaching and resets
     * the controls to idle; the file written so far stays on disk. Cancel leaves the recording
     * running.
     */
    private void cancelRecordingDialog(String dialogTital, String dailogMessage){
        try {
            AlertDialog.Builder cancleDialogBuilde=new AlertDialog.Builder(this);
            final View dialogView = LayoutInflater.from(this).inflate(R.layout.cancle_recording_dialog, null);
            cancleDialogBuilde.setView(dialogView);
            TextView dialogTitleView = (TextView) dialogView.findViewById(R.id.tv_dialog_title);
            TextView dialogMessageView = (TextView) dialogView.findViewById(R.id.tv_dialog_message);
            Button btnCancle=(Button) dialogView.findViewById(R.id.btn_cancle);
            Button btnok=(Button) dialogView.findViewById(R.id.btn_ok);
            final AlertDialog cancledialog=cancleDialogBuilde.create();
            btnCancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancledialog.dismiss();
                }
            });
            btnok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        btnStartPauseRecording.setVisibility(View.GONE);
                        btnDeleteRecording.setVisibility(View.GONE);
                        // cancelRecording releases the recorder; stopRecording then finds it null
                        // and only clears the flag and the timer.
                        cancelRecording(tvRecordTime);
                        stopRecording(tvRecordTime);
                        tvRecordTime.setText("00:00");
                        progressBarAudioRecording.setProgress(0);
                        ivStartPauseRecording.setTag("startFlag");
                        layoutInnerCircle.setBackgroundResource(R.drawable.blue_border_circle);
                        ivMicIcon.setColorFilter(ContextCompat.getColor(context, R.color.text_blue));
                        ivStartPauseRecording.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_arrow_black_24dp));
                        cancledialog.dismiss();
                    }catch (Exception e){
                        e.printStackTrace();
                        Log.e("111111111",e.getMessage());
                    }
                }
            });
            cancledialog.show();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Finishes with the same slide transition the home button uses.
     */
    private void finishActivity(){
        finish();
        overridePendingTransition(R.anim.slide_out_right, R.anim.slide_in_right);
    }

    /**
     * For voice notes, back pauses playback and, while recording, asks to discard instead of
     * leaving.
     */
    @Override
    public void onBackPressed() {
        if (subject.equals("Voice Note")) {
            for (MediaPlayer obj : mpList) {
                if (obj.isPlaying()) {
                    obj.pause();
                }
            }
            if (isRecorderRunning ) {
                cancelRecordingDialog("", "");
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Voice note rows' polling handlers are cleared as the screen finishes, so they stop updating
     * views that are going away.
     */
    @Override
    public void finish() {
        super.finish();
        if (subject.equals("Voice Note")) {
            for (Handler handler : voicefileHandlerList) {
                handler.removeCallbacksAndMessages(null);
            }
        }
    }
}
