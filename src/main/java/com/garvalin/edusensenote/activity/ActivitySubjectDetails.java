/*
 * Shows one timetable period of a subject on one day and lets the user file a remark with
 * attachments for it. initData reads the period from the intent, fills the header and loads the
 * period's notes, assignments and reminders, all stored under the key slotId_timeStamp_batchId.
 * Attachments come from pickers, the camera or the built-in voice recorder and appear as previews
 * in compose_layout. On send, local files are uploaded with TransferUtility, onStateChanged counts
 * completed uploads, and sendRemark posts once all are done. Launches of other screens check and
 * clear status, which onResume sets again; hidden tracks the reveal panel.
 */
package com.garvalin.edusensenote.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferType;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.gson.Gson;
import com.tordelia.edusenselibrary.amazon.CognitoClient;
import com.tordelia.edusenselibrary.ilminterface.AsyncTaskListener;
import com.garvalin.edusensenote.Edusense;
import com.garvalin.edusensenote.R;
import com.garvalin.edusensenote.SuperActivity;
import com.garvalin.edusensenote.activity.model.ActivityMum;
import com.garvalin.edusensenote.assignment.AssignmentHomeAdapter;
import com.garvalin.edusensenote.attendance.activity.AttendanceSubject;
import com.garvalin.edusensenote.data.CommonFunc;
import com.garvalin.edusensenote.data.Config;
import com.garvalin.edusensenote.data.Constant;
import com.garvalin.edusensenote.data.ConstantMumbai;
import com.garvalin.edusensenote.database.Database;
import com.garvalin.edusensenote.interfacePref.Upload;
import com.garvalin.edusensenote.interfacePref.UploadListener;
import com.garvalin.edusensenote.mumbaimodel.Files;
import com.garvalin.edusensenote.mumbaimodel.Reveal;
import com.garvalin.edusensenote.mumbaimodel.SettingsM;
import com.garvalin.edusensenote.notes.activity.ParentNoteDetails;
import com.garvalin.edusensenote.notes.activity.TeacherComposeActivity;
import com.garvalin.edusensenote.notes.activity.TeacherNoteDetails;
import com.garvalin.edusensenote.notes.mumbaimodel.NoteModel;
import com.garvalin.edusensenote.reminders.activity.AddReminder;
import com.garvalin.edusensenote.reminders.activity.ReminderDetails;
import com.garvalin.edusensenote.reminders.adapter.ReminderHomeAdapter;
import com.garvalin.edusensenote.reminders.model.Reminders;
import com.garvalin.edusensenote.timetable.activity.SyllabusActivity;
import com.garvalin.edusensenote.timetable.models.Subject;
import com.garvalin.edusensenote.timetable.models.SubjectM;
import com.garvalin.edusensenote.utils.CustomViews;
import com.garvalin.edusensenote.utils.DateFormater;
import com.garvalin.edusensenote.utils.DefaultViews;
import com.garvalin.edusensenote.utils.MainFileUtils;
import com.garvalin.edusensenote.utils.RevealAdapter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import garvalin.com.materialedusense.reveal.RevealFrameLayout;
import garvalin.com.materialedusense.swipeview.DividerItemDecoration;

/**
 * The two row listener interfaces let the adapters built in initReminder and initAssignment call
 * back into onReminderClicked and onAssignmentClicked. AsyncTaskListener receives the server reply
 * to the request made in sendRemark. Upload is the receiver type that beginUpload hands to
 * UploadListener, so upload state changes reach onStateChanged here.
 */
public class ActivitySubjectDetails extends SuperActivity implements
        ReminderHomeAdapter.RemindersViewHolder.ReminderListener, AssignmentHomeAdapter.AssignmentViewHolder.AssignmentListener, AsyncTaskListener, Upload {

    private static final String TAG = ActivitySubjectDetails.class.getSimpleName();
    /**
     * Set to Image or Video by the attachment grid just before showContextMenu runs.
     * onCreateContextMenu and onContextItemSelected read it to choose between taking a picture and
     * recording a video. It stays null until the grid sets it, so both methods depend on the grid
     * having run first.
     */
    String action_type;
    Activity activity;
    /**
     * The remark already saved for this period, loaded by bindExistingData; null when there is
     * none. sendRemark reuses its activityId and randomno when it is set, and builds new ids when
     * it is null.
     */
    ActivityMum activityData;
    ArrayList<FloatingActionButton> addButtons;
    AlertDialog.Builder alertDialog;
    TextView am;
    ArrayList<Reminders> assignmentArrayList;
    LinearLayoutManager assignmentLayoutManager;
    CardView assignment_layout;
    RecyclerView assignment_recycler;
    TextView batch_name;
    FloatingActionMenu btn_add;
    /**
     * File a camera photo is written to. It is created just before the camera request in
     * onContextItemSelected, or again in onRequestPermissionsResult, and onActivityResult reads it
     * when the camera returns no data intent.
     */
    private File cameraImageFile;
    LinearLayout compose_layout;
    Context context;
    TextView date;
    AlertDialog dialog;
    TextView duration;
    TextView end_am;
    TextView end_date;
    TextView end_month;
    TextView end_th;
    TextView end_time;
    FrameLayout frame_blur;
    TextView fromTo;
    Edusense global;
    ImageView img_attachment;
    LayoutInflater inflater;
    LayoutInflater layoutInflater;
    TextView lecture_description;
    ActionBar mActionbar;
    LinearLayout mRevealView;
    RelativeLayout main_parent;
    RelativeLayout main_row_layout;
    TextView month;
    TextView msg_1;
    TextView note_date;
    TextView note_subject;
    ArrayList<NoteModel> notesArrayList;
    LinearLayout notes_layout;
    /**
     * Upload transfers known to TransferUtility, seeded in initView with the uploads it already
     * holds; beginUpload appends each new observer to this list.
     */
    List<TransferObserver> observers;
    String periodId;
    /**
     * Intent extra passed on unchanged to the syllabus screen; it is 0 when the extra is absent.
     */
    Integer position;
    ProgressBar record_progress;
    RecyclerView remainder_recycler;
    LinearLayoutManager reminderLayoutManager;
    CardView reminder_layout;
    ArrayList<Reminders> remindersArrayList;
    TextView request_type;
    LinearLayout retry_btn;
    RelativeLayout retry_layout;
    RevealFrameLayout reveal_frame;
    View row_notes;
    TextView sendername;
    TextView startTimeText;
    TextView start_date;
    /**
     * Navigation gate. It is false until onResume runs; each launch of another screen checks it
     * and clears it first, so a second tap before this screen pauses starts nothing more. onResume
     * sets it again when the user returns.
     */
    boolean status;
    /**
     * Period being shown, parsed from JSON in initData. Its slotId and batchId, together with
     * timeStamp, form the key used for the notes, reminders, assignments and the remark.
     */
    SubjectM subjectM;
    TextView subject_name;
    ArrayList<Subject> subjects;
    RelativeLayout submain_layout;
    TextView submission_date;
    LinearLayout take_attendance;
    TextView th;
    TextView time;
    /**
     * Day of the period in seconds since the epoch, taken from the intent and 0 when absent. It is
     * multiplied by 1000 wherever a Date is needed and is embedded unchanged in the period key.
     */
    long timeStamp;
    TextView time_end;
    TextView time_left;
    TextView time_start;
    Timer timer;
    TextView title;
    TextView today_date;
    Toolbar toolbar;
    TransferUtility transferUtility;
    TextView tx_chat;
    EditText tx_remarks;
    TextView venue;
    LinearLayout view_syllabus;
    /**
     * Absolute path of the latest recording, set by startRecord from getFilename. The dialog
     * buttons read it to show the name, build the preview or delete the file.
     */
    String voiceFile;
    TextView voice_title;
    TextView year;

    /**
     * True while the reveal panel is closed. Each toggle stores the value DefaultViews.revealCall
     * returns, and the panel frame starts invisible in initView to match.
     */
    boolean hidden = true;
    GridView gridView = null;
    /**
     * Uri of the last attachment returned to onActivityResult.
     */
    Uri uri = null;

    /**
     * Timer tick for the voice recorder, scheduled every second by startRecording. It runs on the
     * Timer's own thread, so it only computes values there and posts the view updates to the main
     * thread.
     */
    public class VoiceTimerTask extends TimerTask {
        public VoiceTimerTask() {
        }

        public void run() {
            // Elapsed milliseconds since startRecording stored startTimer. uptimeMillis is not
            // affected by changes to the wall clock.
            ActivitySubjectDetails.this.timeInMilliseconds = SystemClock.uptimeMillis() - ActivitySubjectDetails.this.startTimer;
            // timeSwapBuff stays 0 in this class, so updatedTimer equals the elapsed time; for
            // example, 65000 ms after the start it is 65000.
            ActivitySubjectDetails.this.updatedTimer = ActivitySubjectDetails.this.timeSwapBuff + ActivitySubjectDetails.this.timeInMilliseconds;
            final String hms = DateFormater.getTimeDuration(ActivitySubjectDetails.this.updatedTimer);
            final long seconds = TimeUnit.MILLISECONDS.toSeconds(ActivitySubjectDetails.this.updatedTimer) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(ActivitySubjectDetails.this.updatedTimer));
            // Views may only be changed on the main thread, which is why the update is posted with
            // runOnUiThread.
            ActivitySubjectDetails.this.runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        // progressCount grows by one on each tick. With the maximum of 100 set in
                        // audioRecordDialog, the bar is full after about 100 ticks, roughly 100
                        // seconds.
                        ActivitySubjectDetails.this.progressCount = ActivitySubjectDetails.this.progressCount + 1;
                        // The timer views belong to the audio dialog and are null until
                        // audioRecordDialog has run, hence the checks. Any exception from the
                        // update is swallowed.
                        if (ActivitySubjectDetails.this.startTimeText != null) {
                            ActivitySubjectDetails.this.startTimeText.setText(hms);
                        }
                        if (ActivitySubjectDetails.this.record_progress != null) {
                            ActivitySubjectDetails.this.record_progress.setProgress(ActivitySubjectDetails.this.progressCount);
                        }
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

    /**
     * Recording clock: startTimer is the uptime at the start, timeInMilliseconds the time since
     * then, and updatedTimer the value shown.
     */
    long startTimer = 0;
    long timeInMilliseconds = 0;
    long timeSwapBuff = 0;
    long updatedTimer = 0;
    MediaRecorder recorder = null;
    MediaPlayer mediaPlayer = null;
    /**
     * Index into both output_formats and file_ext, so the container format and the file extension
     * stay matched; at 0 the recorder writes MPEG_4 to a name ending in .mp4. The two arrays must
     * keep the same order.
     */
    int currentFormat = 0;
    int progressCount = 0;
    int[] output_formats = {MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.OutputFormat.THREE_GPP};
    String[] file_ext = {".mp4", ".3gp"};
    /**
     * Set on each recorder in startRecord. It only logs the what and extra codes, so an error
     * neither stops the timer nor tells the user.
     */
    private MediaRecorder.OnErrorListener errorListener = new MediaRecorder.OnErrorListener() {
        public void onError(MediaRecorder mr, int what, int extra) {
            Log.e("Error", "Error: " + what + ", " + extra);
        }
    };
    private MediaRecorder.OnInfoListener infoListener = new MediaRecorder.OnInfoListener() {
        public void onInfo(MediaRecorder mr, int what, int extra) {
            Log.e("Error", "Warning: " + what + ", " + extra);
        }
    };
    Gson gJson = new Gson();
    /**
     * Metadata objects for the attachments. manageFileData fills it and sendRemark sends it as the
     * files field.
     */
    JSONArray filesArray = new JSONArray();
    /**
     * Last MIME class worked out in manageFileData, reduced to image, video or files. It carries
     * over to the next loop pass when a uri has no extension.
     */
    String fileType = null;
    /**
     * Attachments finished so far. manageFileData counts remote ones and onStateChanged counts
     * completed uploads; the remark is sent when this reaches compose_layout's child count.
     */
    int count = 0;

    /**
     * The order of the init calls matters. initView finds the views that initRecycler and initData
     * write to, and initToolbar must set up the action bar before initData sets its title.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teacher_subject_details);
        // context is the application context, so an activity started through it needs
        // FLAG_ACTIVITY_NEW_TASK, which initNotesReveal sets.
        this.context = getApplicationContext();
        this.activity = this;
        this.global = Edusense.getInstance();
        initToolbar();
        initView();
        initRecycler();
        initData();
        initAddButton();
        initListener();
    }

    private void initView() {
        // The transfer utility comes from the shared Cognito client, and beginUpload uploads
        // through this same instance.
        transferUtility = CognitoClient.getTransferUtility(this);
        // Starts observers with the upload transfers the utility already holds.
        observers = transferUtility.getTransfersWithType(TransferType.UPLOAD);
        alertDialog = new AlertDialog.Builder(this);
        take_attendance = findViewById(R.id.take_attendance);
        view_syllabus = findViewById(R.id.view_syllabus);
        batch_name = findViewById(R.id.batch_name);
        time_start = findViewById(R.id.time_start);
        time_end = findViewById(R.id.time_end);
        am = findViewById(R.id.am);
        end_am = findViewById(R.id.end_am);
        tx_remarks = findViewById(R.id.tx_suggestion);
        today_date = findViewById(R.id.today_date);
        btn_add = findViewById(R.id.btn_add);
        // The floating menu animates its icon and closes when the user touches outside it.
        btn_add.setIconAnimated(true);
        btn_add.setClosedOnTouchOutside(true);
        frame_blur = findViewById(R.id.frame_blur);
        main_parent = findViewById(R.id.main_parent);
        time_left = findViewById(R.id.time_left);
        inflater = LayoutInflater.from(this);
        reveal_frame = findViewById(R.id.reveal_frame);
        mRevealView = findViewById(R.id.reveal_items);
        // The reveal panel starts invisible, which matches the initial value hidden = true.
        reveal_frame.setVisibility(View.INVISIBLE);
        gridView = findViewById(R.id.gridView);
        msg_1 = findViewById(R.id.msg_1);

        // A second inflater, taken from the system service. noteViewCast inflates note rows with
        // this one, while fileView uses inflater.
        layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        compose_layout = findViewById(R.id.compose_file_layout);
        notes_layout = findViewById(R.id.notes_layout);

        reminder_layout = findViewById(R.id.reminder_card);
        remainder_recycler = findViewById(R.id.remainder_recycler);
        assignment_layout = findViewById(R.id.assignment_card);
        assignment_recycler = findViewById(R.id.assignment_recycler);
    }

    /**
     * Both lists scroll vertically with a divider between rows. setHasFixedSize tells each
     * RecyclerView that changes to the adapter do not change its own size, which saves
     * re-measuring. The adapters are attached later, in initReminder and initAssignment.
     */
    private void initRecycler() {
        reminderLayoutManager = new LinearLayoutManager(context);
        reminderLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        assignmentLayoutManager = new LinearLayoutManager(context);
        assignmentLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        remainder_recycler.setHasFixedSize(true);
        remainder_recycler.scrollToPosition(0);
        remainder_recycler.setLayoutManager(reminderLayoutManager);

        assignment_recycler.setHasFixedSize(true);
        assignment_recycler.scrollToPosition(0);
        assignment_recycler.setLayoutManager(assignmentLayoutManager);

        remainder_recycler.setItemAnimator(new DefaultItemAnimator());
        remainder_recycler.addItemDecoration(new DividerItemDecoration(ContextCompat.getDrawable(context, R.drawable.divider)));

        assignment_recycler.setItemAnimator(new DefaultItemAnimator());
        assignment_recycler.addItemDecoration(new DividerItemDecoration(ContextCompat.getDrawable(context, R.drawable.divider)));
    }

    private void initToolbar() {
        this.toolbar = findViewById(R.id.top);
        // The layout's Toolbar becomes the action bar. The up arrow it shows arrives as
        // android.R.id.home in onOptionsItemSelected.
        setSupportActionBar(this.toolbar);
        this.mActionbar = getSupportActionBar();
        assert this.mActionbar != null;
        this.mActionbar.setDisplayHomeAsUpEnabled(true);
    }

    private void initListener() {
        // A tap on the panel's frame closes the panel, and does so only while it is open, that is,
        // while hidden is false.
        this.reveal_frame.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (!ActivitySubjectDetails.this.hidden) {
                    ActivitySubjectDetails.this.hidden = DefaultViews.revealCall(ActivitySubjectDetails.this.mRevealView, ActivitySubjectDetails.this.reveal_frame, false);
                }
            }
        });
        // Opens attendance marking for this period, passing the subject as Gson JSON and the day's
        // timeStamp. The panel is closed first so it is not open when the user returns.
        this.take_attendance.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (ActivitySubjectDetails.this.status) {
                    ActivitySubjectDetails.this.status = false;
                    ActivitySubjectDetails.this.hidden = DefaultViews.revealCall(ActivitySubjectDetails.this.mRevealView, ActivitySubjectDetails.this.reveal_frame, false);
                    Intent intent = new Intent(ActivitySubjectDetails.this.context, AttendanceSubject.class);
                    intent.putExtra("subject", ActivitySubjectDetails.this.gJson.toJson(ActivitySubjectDetails.this.subjectM));
                    intent.putExtra("timeStamp", ActivitySubjectDetails.this.timeStamp);
                    ActivitySubjectDetails.this.startActivity(intent);
                }
            }
        });
        // Opens the syllabus for the subject, passing its id, the subject JSON, the timeStamp and
        // the position extra it received.
        view_syllabus.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (status) {
                    status = false;
                    ActivitySubjectDetails.this.hidden = DefaultViews.revealCall(ActivitySubjectDetails.this.mRevealView, ActivitySubjectDetails.this.reveal_frame, false);
                    Intent intent = new Intent(context, SyllabusActivity.class);
                    intent.putExtra("subject_id", subjectM.getSubjectId());
                    intent.putExtra("subject", gJson.toJson(subjectM));
                    intent.putExtra("timeStamp", timeStamp);
                    intent.putExtra("position", position);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Rebuilds the floating menu with three entries, note, assignment and reminder, all in the
     * primary colour. A single click handler per button tells the entries apart by comparing the
     * button's label with the string resources, so the label texts decide the behaviour. Any
     * exception while building the menu is only printed.
     */
    private void initAddButton() {
        Constant.getMoreIconSize(this.context);
        try {
            // Removes buttons added by any earlier call, so a rebuild does not duplicate entries.
            this.btn_add.removeAllMenuButtons();
            this.btn_add.setMenuButtonColorNormal(ContextCompat.getColor(context, R.color.colorPrimary));
            this.btn_add.setMenuButtonColorPressed(ContextCompat.getColor(context, R.color.colorPrimary));
            this.addButtons = new ArrayList<>();
            FloatingActionButton notefloating = new FloatingActionButton(context);
            FloatingActionButton assignmentfloating = new FloatingActionButton(context);
            FloatingActionButton remainderfloating = new FloatingActionButton(context);

            notefloating.setColorNormal(ContextCompat.getColor(context, R.color.colorPrimary));
            notefloating.setColorPressed(ContextCompat.getColor(context, R.color.colorPrimary));
            notefloating.setLabelText(getResources().getString(R.string.note));
            notefloating.setImageDrawable(getResources().getDrawable(R.drawable.notes));

            assignmentfloating.setColorNormal(ContextCompat.getColor(context, R.color.colorPrimary));
            assignmentfloating.setColorPressed(ContextCompat.getColor(context, R.color.colorPrimary));
            assignmentfloating.setLabelText(getResources().getString(R.string.assignment));
            assignmentfloating.setImageDrawable(getResources().getDrawable(R.drawable.icon_task_in_assignemnts));

            remainderfloating.setColorNormal(ContextCompat.getColor(context, R.color.colorPrimary));
            remainderfloating.setColorPressed(ContextCompat.getColor(context, R.color.colorPrimary));
            remainderfloating.setLabelText(getResources().getString(R.string.reminder));
            remainderfloating.setImageDrawable(getResources().getDrawable(R.drawable.reminder_white));

            addButtons.add(notefloating);
            addButtons.add(assignmentfloating);
            addButtons.add(remainderfloating);
            for (int i = 0; i < addButtons.size(); i++) {
                this.btn_add.addMenuButton(this.addButtons.get(i));
                // Copied to a final local because the anonymous listener can only capture
                // effectively final values.
                final int finalI = i;
                this.addButtons.get(i).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // toggle(true) flips the menu with animation. The menu is open while a
                        // child button can be clicked, so this closes it.
                        ActivitySubjectDetails.this.btn_add.toggle(true);
                        if (ActivitySubjectDetails.this.addButtons.get(finalI).getLabelText().equals(ActivitySubjectDetails.this.getResources().getString(R.string.note))) {
                            // Note entry: toggles the compose panel. When the panel was closed, it
                            // is opened and refilled with note types by initNotesReveal.
                            if (!ActivitySubjectDetails.this.hidden) {
                                ActivitySubjectDetails.this.hidden = DefaultViews.revealCall(ActivitySubjectDetails.this.mRevealView, ActivitySubjectDetails.this.reveal_frame, false);
                            } else {
                                ActivitySubjectDetails.this.hidden = DefaultViews.revealCall(ActivitySubjectDetails.this.mRevealView, ActivitySubjectDetails.this.reveal_frame, true);
                                ActivitySubjectDetails.this.initNotesReveal();
                            }
                        } else if (ActivitySubjectDetails.this.addButtons.get(finalI).getLabelText().equals(ActivitySubjectDetails.this.getResources().getString(R.string.assignment))) {
                            // Assignment entry: opens the compose screen preset to Task And
                            // Assignment, with the period key as fromActivity.
                            if (ActivitySubjectDetails.this.status) {
                                ActivitySubjectDetails.this.status = false;
                                Intent intent = new Intent(ActivitySubjectDetails.this.context, TeacherComposeActivity.class);
                                intent.putExtra("subject", "Task And Assignment");
                                intent.putExtra("fromActivity", ActivitySubjectDetails.this.subjectM.getSlotId() + "_" + ActivitySubjectDetails.this.timeStamp + "_" + ActivitySubjectDetails.this.subjectM.getBatchId());
                                ActivitySubjectDetails.this.startActivity(intent);
                            }
                        } else if (ActivitySubjectDetails.this.status) {
                            ActivitySubjectDetails.this.status = false;
                            Intent intent = new Intent(ActivitySubjectDetails.this.context, AddReminder.class);
                            intent.putExtra("fromActivity", ActivitySubjectDetails.this.subjectM.getSlotId() + "_" + ActivitySubjectDetails.this.timeStamp + "_" + ActivitySubjectDetails.this.subjectM.getBatchId());
                            ActivitySubjectDetails.this.startActivity(intent);
                        }
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Called from onCreate on the main thread, where runOnUiThread runs the Runnable at once, so
     * every field it sets is ready when onCreate returns. Without a subjectM extra, subjectM stays
     * null and the title line throws a NullPointerException; the catch below absorbs it, and
     * nothing after that line runs.
     */
    private void initData() {
        try {
            runOnUiThread(new Runnable() {
                public void run() {
                    if (ActivitySubjectDetails.this.getIntent().getStringExtra("subjectM") != null) {
                        // subjectM arrives as Gson JSON and is also handed to
                        // ConstantMumbai.setBatchData.
                        ActivitySubjectDetails.this.subjectM = ActivitySubjectDetails.this.gJson.fromJson(ActivitySubjectDetails.this.getIntent().getStringExtra("subjectM"), SubjectM.class);
                        ActivitySubjectDetails.this.periodId = ActivitySubjectDetails.this.subjectM.getBatchId();
                        ConstantMumbai.setBatchData(ActivitySubjectDetails.this.subjectM);
                    }
                    // Both numeric extras default to 0 when absent.
                    ActivitySubjectDetails.this.timeStamp = ActivitySubjectDetails.this.getIntent().getLongExtra("timeStamp", 0);
                    ActivitySubjectDetails.this.position = ActivitySubjectDetails.this.getIntent().getIntExtra("position", 0);
                    ActivitySubjectDetails.this.subjects = new ArrayList();
                    ActivitySubjectDetails.this.mActionbar.setTitle(ActivitySubjectDetails.this.subjectM.getSubject());
                    // Converts seconds to milliseconds for Date; for example, 1700000000 becomes
                    // 1700000000000.
                    Date date = new Date(ActivitySubjectDetails.this.timeStamp * 1000);
                    // DateFormater splits each of the start and end times into an hour-and-minute
                    // part and a separate AM/PM label.
                    ActivitySubjectDetails.this.time_start.setText(DateFormater.getHHMM(ActivitySubjectDetails.this.subjectM.getStartTime()));
                    ActivitySubjectDetails.this.am.setText(DateFormater.getAMPM(ActivitySubjectDetails.this.subjectM.getStartTime()));
                    ActivitySubjectDetails.this.time_end.setText(DateFormater.getHHMM(ActivitySubjectDetails.this.subjectM.getEndTime()));
                    ActivitySubjectDetails.this.end_am.setText(DateFormater.getAMPM(ActivitySubjectDetails.this.subjectM.getEndTime()));
                    // The header date is the day number, then its ordinal suffix from
                    // getDayOfMonthSuffix, a space, and the short month from getMMM.
                    ActivitySubjectDetails.this.today_date.setText(DateFormater.getDD(date) + DateFormater.getDayOfMonthSuffix(DateFormater.getDD(date)) + " " + DateFormater.getMMM(date));
                    // The batch name comes from Edusense.batchData, not from subjectM.
                    ActivitySubjectDetails.this.batch_name.setText(Edusense.batchData.getBatchName());
                    ActivitySubjectDetails.this.time_left.setVisibility(View.GONE);
                    // The school settings decide whether period attendance is offered on this
                    // screen.
                    SettingsM settingsM = Database.getSchoolSettings(Edusense.schoolData.getSchoolId());
                    // The attendance entry is shown only when the school setting equals "true",
                    // ignoring case. A null setting leaves the entry as the layout defines it.
                    if (settingsM.getPeriodAttendance() != null) {
                        if (settingsM.getPeriodAttendance().equalsIgnoreCase("true")) {
                            ActivitySubjectDetails.this.findViewById(R.id.view_attendance).setVisibility(View.VISIBLE);
                            // Here the prompt text is set only when the attendance entry is
                            // visible; onRestart calls periodAttendance regardless of the setting.
                            periodAttendance();
                        } else {
                            ActivitySubjectDetails.this.findViewById(R.id.view_attendance).setVisibility(View.GONE);
                        }
                    }
                    // After the header is filled, any saved remark is restored, then the three
                    // period lists are built.
                    ActivitySubjectDetails.this.bindExistingData();
                    initNotes();
                    initAssignment();
                    initReminder();
                }
            });
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the prompt to attendance taken or take attendance, depending on whether the database
     * records attendance for this subject and timeStamp.
     */
    private void periodAttendance() {
        boolean periodAttendance = Database.getPeriodMarkAttendance(subjectM, timeStamp);
        if (periodAttendance) {
            msg_1.setText(getResources().getString(R.string.attendance_taken));
        } else {
            msg_1.setText(getResources().getString(R.string.take_attendance));
        }
    }

    /**
     * Restores the remark saved earlier for this period. The description goes back into
     * tx_remarks, and each file entry is re-added as a preview through draftFile. A null result
     * leaves the form empty. A files value that is not a JSON array stops the loop, and the error
     * is only printed.
     */
    private void bindExistingData() {
        try {
            activityData = Database.getActivityData(subjectM, timeStamp);
            if (activityData != null) {
                tx_remarks.setText(activityData.getDescription());
                try {
                    if (activityData.getFiles() != null) {
                        // files is stored as a JSON array in string form, which is the form
                        // onTaskComplete saves.
                        JSONArray jsonArray = new JSONArray(activityData.getFiles());
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            draftFile(jsonObject);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void draftFile(JSONObject jsonObject) {
        try {
            // Removes every pair of single quotes from the path before the prefix check; for
            // example, ''a/b.png'' becomes a/b.png.
            String path = jsonObject.getString("path").replaceAll("''", "");
            if (path.startsWith("http://")) {
                File checkFile = MainFileUtils.getFromLocal(jsonObject.getString("name"), "Sent");
                if (checkFile != null) {
                    if (jsonObject.getString("fileType").equals("image")) {
                        String extType = "image";
                        fileView(checkFile, extType);
                    } else {
                        String extType;
                        // For non-image files, a fileType containing video selects the video
                        // preview. Any other type passes the path's extension, which fileView
                        // shows as a generic file unless it contains image or video.
                        if (jsonObject.getString("fileType").contains("video")) {
                            extType = "video";
                        } else {
                            extType = MainFileUtils.getExtension(jsonObject.getString("path"));
                        }
                        fileView(checkFile, extType);
                    }
                } else {
                    new File(path);
                    if (!jsonObject.getString("fileType").contains("video")) {
                        MainFileUtils.getExtension(jsonObject.getString("path"));
                    }
                    Files files = Constant.getGson().fromJson(jsonObject.toString(), Files.class);
                    // Employees get the compose view in Sent mode, and every other user type gets
                    // Received mode.
                    compose_layout.addView(CustomViews.getComposeView(files, Edusense.defaultUser.equals("Employee") ? "Sent" : "Received", null));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the note rows for this period. For each note, noteViewCast inflates a row and
     * points the shared row fields at its views, then notesBind fills those fields. The two calls
     * must stay paired and in this order, because notesBind writes to whichever row noteViewCast
     * inflated last.
     */
    private void initNotes() {
        try {
            notes_layout.removeAllViews();
            notesArrayList = new ArrayList();
            // Items of a period are keyed by slotId_timeStamp_batchId
            notesArrayList = Database.getCustomPeriodNotes(Edusense.id, subjectM.getSlotId() + "_" + timeStamp + "_" + subjectM.getBatchId());
            // The notes section is hidden when the period has no notes.
            if (notesArrayList.size() > 0) {
                notes_layout.setVisibility(View.VISIBLE);
            } else {
                notes_layout.setVisibility(View.GONE);
            }
            for (int i = 0; i < notesArrayList.size(); i++) {
                // If noteViewCast added no row, for example because it threw before addView, the
                // row fields still point at the previous note's views, so binding is skipped.
                int rowsBefore = notes_layout.getChildCount();
                // The list from getCustomPeriodNotes only supplies the ids. The full note is
                // loaded by notification id and random number, once for the layout and again for
                // binding.
                noteViewCast(Database.getSingleNote(notesArrayList.get(i).getNotificationId(), notesArrayList.get(i).getRandomno()));
                if (notes_layout.getChildCount() == rowsBefore) {
                    continue;
                }
                notesBind(Database.getSingleNote(notesArrayList.get(i).getNotificationId(), notesArrayList.get(i).getRandomno()));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Chooses a row layout by the note's subject, adds the row to notes_layout and stores its
     * views in the activity's row fields, which are overwritten for every note. Each layout
     * exposes the common views plus those its template needs, such as start and end dates for
     * Leave. Subjects without a case, including Complaints, use the complaints layout. A null
     * subject, or a Meeting description that is not JSON, throws before any row is added, and the
     * exception is only printed.
     */
    private void noteViewCast(NoteModel model) {
        try {
            switch (model.getSubject()) {
                case "Leave":
                    row_notes = layoutInflater.inflate(R.layout.row_notes_leave, null);
                    img_attachment = row_notes.findViewById(R.id.img_attachment);
                    note_subject = row_notes.findViewById(R.id.note_subject);
                    tx_chat = row_notes.findViewById(R.id.tx_chat);
                    note_date = row_notes.findViewById(R.id.note_date);
                    sendername = row_notes.findViewById(R.id.sender_name);
                    fromTo = row_notes.findViewById(R.id.fromTo);
                    main_row_layout = row_notes.findViewById(R.id.main_row_layout);
                    submain_layout = row_notes.findViewById(R.id.submain_layout);
                    retry_btn = row_notes.findViewById(R.id.retry_btn);
                    retry_layout = row_notes.findViewById(R.id.retry_layout);
                    lecture_description = row_notes.findViewById(R.id.lecture_description);
                    start_date = row_notes.findViewById(R.id.start_date);
                    th = row_notes.findViewById(R.id.th);
                    month = row_notes.findViewById(R.id.month);
                    end_date = row_notes.findViewById(R.id.end_date);
                    end_th = row_notes.findViewById(R.id.end_th);
                    end_month = row_notes.findViewById(R.id.end_month);
                    notes_layout.addView(row_notes);
                    break;
                case "Meeting":
                    // A Meeting description is a JSON template. Type Employee gets the teacher
                    // meeting layout, and any other type falls through to the complaints layout
                    // below.
                    if (new JSONObject(model.getDescription()).getString("type").equals("Employee")) {
                        row_notes = layoutInflater.inflate(R.layout.row_notes_meeting_teacher, null);
                        img_attachment = row_notes.findViewById(R.id.img_attachment);
                        note_subject = row_notes.findViewById(R.id.note_subject);
                        tx_chat = row_notes.findViewById(R.id.tx_chat);
                        note_date = row_notes.findViewById(R.id.note_date);
                        sendername = row_notes.findViewById(R.id.sender_name);
                        fromTo = row_notes.findViewById(R.id.fromTo);
                        main_row_layout = row_notes.findViewById(R.id.main_row_layout);
                        submain_layout = row_notes.findViewById(R.id.submain_layout);
                        retry_btn = row_notes.findViewById(R.id.retry_btn);
                        retry_layout = row_notes.findViewById(R.id.retry_layout);
                        lecture_description = row_notes.findViewById(R.id.lecture_description);
                        date = row_notes.findViewById(R.id.date);
                        month = row_notes.findViewById(R.id.month);
                        year = row_notes.findViewById(R.id.year);
                        time = row_notes.findViewById(R.id.time);
                        // am and end_am also hold the period header's AM/PM views from initView.
                        // Once a row with these ids is built, they point into that row instead, so
                        // the header's labels are set only before initNotes runs.
                        am = row_notes.findViewById(R.id.am);
                        end_time = row_notes.findViewById(R.id.end_time);
                        end_am = row_notes.findViewById(R.id.end_am);
                        notes_layout.addView(row_notes);
                        break;
                    }
                    row_notes = layoutInflater.inflate(R.layout.row_notes_complaints, null);
                    img_attachment = row_notes.findViewById(R.id.img_attachment);
                    note_subject = row_notes.findViewById(R.id.note_subject);
                    tx_chat = row_notes.findViewById(R.id.tx_chat);
                    note_date = row_notes.findViewById(R.id.note_date);
                    sendername = row_notes.findViewById(R.id.sender_name);
                    fromTo = row_notes.findViewById(R.id.fromTo);
                    main_row_layout = row_notes.findViewById(R.id.main_row_layout);
                    submain_layout = row_notes.findViewById(R.id.submain_layout);
                    retry_btn = row_notes.findViewById(R.id.retry_btn);
                    retry_layout = row_notes.findViewById(R.id.retry_layout);
                    lecture_description = row_notes.findViewById(R.id.lecture_description);
                    notes_layout.addView(row_notes);
                    break;
                case "Request":
                    row_notes = layoutInflater.inflate(R.layout.row_notes_request, null);
                    request_type = row_notes.findViewById(R.id.request_type);
                    img_attachment = row_notes.findViewById(R.id.img_attachment);
                    note_subject = row_notes.findViewById(R.id.note_subject);
                    tx_chat = row_notes.findViewById(R.id.tx_chat);
                    note_date = row_notes.findViewById(R.id.note_date);
                    sendername = row_notes.findViewById(R.id.sender_name);
                    fromTo = row_notes.findViewById(R.id.fromTo);
                    main_row_layout = row_notes.findViewById(R.id.main_row_layout);
                    submain_layout = row_notes.findViewById(R.id.submain_layout);
                    retry_btn = row_notes.findViewById(R.id.retry_btn);
                    retry_layout = row_notes.findViewById(R.id.retry_layout);
                    lecture_description = row_notes.findViewById(R.id.lecture_description);
                    notes_layout.addView(row_notes);
                    break;
                case "Exam And Assessment":
                    row_notes = layoutInflater.inflate(R.layout.row_notes_exam_assesment, null);
                    img_attachment = row_notes.findViewById(R.id.img_attachment);
                    note_subject = row_notes.findViewById(R.id.note_subject);
                    tx_chat = row_notes.findViewById(R.id.tx_chat);
                    note_date = row_notes.findViewById(R.id.note_date);
                    sendername = row_notes.findViewById(R.id.sender_name);
                    fromTo = row_notes.findViewById(R.id.fromTo);
                    main_row_layout = row_notes.findViewById(R.id.main_row_layout);
                    submain_layout = row_notes.findViewById(R.id.submain_layout);
                    retry_btn = row_notes.findViewById(R.id.retry_btn);
                    retry_layout = row_notes.findViewById(R.id.retry_layout);
                    lecture_description = row_notes.findViewById(R.id.lecture_description);
                    subject_name = row_notes.findViewById(R.id.subject_name);
                    date = row_notes.findViewById(R.id.date);
                    time = row_notes.findViewById(R.id.time);
                    am = row_notes.findViewById(R.id.am);
                    duration = row_notes.findViewById(R.id.duration);
                    notes_layout.addView(row_notes);
                    break;
                case "Task And Assignment":
                    row_notes = layoutInflater.inflate(R.layout.row_notes_taskassignment, null);
                    img_attachment = row_notes.findViewById(R.id.img_attachment);
                    note_subject = row_notes.findViewById(R.id.note_subject);
                    tx_chat = row_notes.findViewById(R.id.tx_chat);
                    note_date = row_notes.findViewById(R.id.note_date);
                    sendername = row_notes.findViewById(R.id.sender_name);
                    fromTo = row_notes.findViewById(R.id.fromTo);
                    main_row_layout = row_notes.findViewById(R.id.main_row_layout);
                    submain_layout = row_notes.findViewById(R.id.submain_layout);
                    retry_btn = row_notes.findViewById(R.id.retry_btn);
                    retry_layout = row_notes.findViewById(R.id.retry_layout);
                    lecture_description = row_notes.findViewById(R.id.lecture_description);
                    subject_name = row_notes.findViewById(R.id.subject_name);
                    submission_date = row_notes.findViewById(R.id.submission_date);
                    notes_layout.addView(row_notes);
                    break;
                case "Extra Lecture":
                    row_notes = layoutInflater.inflate(R.layout.row_notes_extra_lecture, null);
                    img_attachment = row_notes.findViewById(R.id.img_attachment);
                    note_subject = row_notes.findViewById(R.id.note_subject);
                    tx_chat = row_notes.findViewById(R.id.tx_chat);
                    note_date = row_notes.findViewById(R.id.note_date);
                    sendername = row_notes.findViewById(R.id.sender_name);
                    fromTo = row_notes.findViewById(R.id.fromTo);
                    main_row_layout = row_notes.findViewById(R.id.main_row_layout);
                    submain_layout = row_notes.findViewById(R.id.submain_layout);
                    retry_btn = row_notes.findViewById(R.id.retry_btn);
                    retry_layout = row_notes.findViewById(R.id.retry_layout);
                    lecture_description = row_notes.findViewById(R.id.lecture_description);
                    subject_name = row_notes.findViewById(R.id.subject_name);
                    date = row_notes.findViewById(R.id.date);
                    time = row_notes.findViewById(R.id.time);
                    am = row_notes.findViewById(R.id.am);
                    duration = row_notes.findViewById(R.id.duration);
                    notes_layout.addView(row_notes);
                    break;
                case "Event And Activity":
                    row_notes = layoutInflater.inflate(R.layout.row_notes_event, null);
                    img_attachment = row_notes.findViewById(R.id.img_attachment);
                    note_subject = row_notes.findViewById(R.id.note_subject);
                    tx_chat = row_notes.findViewById(R.id.tx_chat);
                    note_date = row_notes.findViewById(R.id.note_date);
                    sendername = row_notes.findViewById(R.id.sender_name);
                    fromTo = row_notes.findViewById(R.id.fromTo);
                    main_row_layout = row_notes.findViewById(R.id.main_row_layout);
                    submain_layout = row_notes.findViewById(R.id.submain_layout);
                    retry_btn = row_notes.findViewById(R.id.retry_btn);
                    retry_layout = row_notes.findViewById(R.id.retry_layout);
                    lecture_description = row_notes.findViewById(R.id.lecture_description);
                    time = row_notes.findViewById(R.id.time);
                    am = row_notes.findViewById(R.id.am);
                    end_time = row_notes.findViewById(R.id.end_time);
                    end_am = row_notes.findViewById(R.id.end_am);
                    venue = row_notes.findViewById(R.id.venue);
                    start_date = row_notes.findViewById(R.id.start_date);
                    th = row_notes.findViewById(R.id.th);
                    month = row_notes.findViewById(R.id.month);
                    end_date = row_notes.findViewById(R.id.end_date);
                    end_th = row_notes.findViewById(R.id.end_th);
                    end_month = row_notes.findViewById(R.id.end_month);
                    title = row_notes.findViewById(R.id.title);
                    notes_layout.addView(row_notes);
                    break;
                case "Others":
                    row_notes = layoutInflater.inflate(R.layout.row_notes_others, null);
                    img_attachment = row_notes.findViewById(R.id.img_attachment);
                    note_subject = row_notes.findViewById(R.id.note_subject);
                    tx_chat = row_notes.findViewById(R.id.tx_chat);
                    note_date = row_notes.findViewById(R.id.note_date);
                    sendername = row_notes.findViewById(R.id.sender_name);
                    fromTo = row_notes.findViewById(R.id.fromTo);
                    main_row_layout = row_notes.findViewById(R.id.main_row_layout);
                    submain_layout = row_notes.findViewById(R.id.submain_layout);
                    retry_btn = row_notes.findViewById(R.id.retry_btn);
                    retry_layout = row_notes.findViewById(R.id.retry_layout);
                    lecture_description = row_notes.findViewById(R.id.lecture_description);
                    title = row_notes.findViewById(R.id.title);
                    notes_layout.addView(row_notes);
                    break;
                default:
                    row_notes = layoutInflater.inflate(R.layout.row_notes_complaints, null);
                    img_attachment = row_notes.findViewById(R.id.img_attachment);
                    note_subject = row_notes.findViewById(R.id.note_subject);
                    tx_chat = row_notes.findViewById(R.id.tx_chat);
                    note_date = row_notes.findViewById(R.id.note_date);
                    sendername = row_notes.findViewById(R.id.sender_name);
                    fromTo = row_notes.findViewById(R.id.fromTo);
                    main_row_layout = row_notes.findViewById(R.id.main_row_layout);
                    submain_layout = row_notes.findViewById(R.id.submain_layout);
                    retry_btn = row_notes.findViewById(R.id.retry_btn);
                    retry_layout = row_notes.findViewById(R.id.retry_layout);
                    lecture_description = row_notes.findViewById(R.id.lecture_description);
                    notes_layout.addView(row_notes);
                    break;
            }
            // The click listener goes on the row inflated last, which is this note's row, and
            // captures model for the click.
            submain_layout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (status) {
                        status = false;
                        // Employees open TeacherNoteDetails for notes they sent or that are not in
                        // their inbox, and ParentNoteDetails for received inbox notes. Every other
                        // user type gets ParentNoteDetails.
                        switch (Edusense.defaultUser) {
                            case "Employee":
                                Intent intent;
                                if (model.getSent() || !model.getInbox()) {
                                    intent = new Intent(Edusense.getInstance(), TeacherNoteDetails.class);
                                } else {
                                    intent = new Intent(Edusense.getInstance(), ParentNoteDetails.class);
                                }
                                // The activity is started from the application instance rather
                                // than from this activity, which Android allows only with
                                // FLAG_ACTIVITY_NEW_TASK.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("noteId", model.getNotificationId());
                                intent.putExtra("randomNo", model.getRandomno());
                                startActivity(intent);
                                break;
                            default:
                                intent = new Intent(Edusense.getInstance(), ParentNoteDetails.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("noteId", model.getNotificationId());
                                intent.putExtra("randomNo", model.getRandomno());
                                startActivity(intent);
                                break;
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the row fields that noteViewCast set for the same note: background and text colour by
     * state, sender or recipients, comment badge, attachment icon, send status and the template
     * fields. The inner blocks have their own catches, so a failure in one of them leaves the
     * parts already set in place.
     */
    private void notesBind(NoteModel model) {
        try {
            // Sent notes are blue and seen received notes yellowish, each with a marked variant
            // when starred. Unseen received notes use the plain background with the primary text
            // colour.
            if (model.getSent()) {
                if (model.getStarred()) {
                    main_row_layout.setBackgroundResource(R.drawable.bg_note_blue_marked);
                } else {
                    main_row_layout.setBackgroundResource(R.drawable.bg_note_blue);
                }
                note_subject.setTextColor(ContextCompat.getColor(context, R.color.colorTextSecondary));
                lecture_description.setTextColor(ContextCompat.getColor(context, R.color.colorTextSecondary));
            } else if (model.getSeen()) {
                if (model.getStarred()) {
                    main_row_layout.setBackgroundResource(R.drawable.bg_notes_yellowish_marked);
                } else {
                    main_row_layout.setBackgroundResource(R.drawable.bg_note_yellowish);
                }
                note_subject.setTextColor(ContextCompat.getColor(context, R.color.colorTextSecondary));
                lecture_description.setTextColor(ContextCompat.getColor(context, R.color.colorTextSecondary));
            } else {
                main_row_layout.setBackgroundResource(R.drawable.bg_notes);
                note_subject.setTextColor(ContextCompat.getColor(context, R.color.colorTextPrimary));
                lecture_description.setTextColor(ContextCompat.getColor(context, R.color.colorTextPrimary));
            }

            try {
                if (model.getSent()) {
                    fromTo.setText(context.getResources().getString(R.string.to));
                    // For sent notes, the recipients are a JSON array: the first name is shown
                    // together with the count of the others. For example, three recipients give
                    // name+2 and one gives just the name; an empty array leaves the field
                    // unchanged.
                    JSONArray jsonFile = new JSONArray(model.getNotificationToUser());
                    if (jsonFile.length() > 0) {
                        String name = jsonFile.getJSONObject(0).getString("name");
                        int count = jsonFile.length() - 1;
                        if (jsonFile.length() == 1) {
                            sendername.setText("" + name);
                        } else {
                            sendername.setText(name + "+" + count);
                        }
                    }
                } else {
                    sendername.setText(model.getFromUserName());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            note_subject.setText(model.getSubject());
            // Comment counts above 99 are shown as 99+; for example, 120 shows 99+ and 99 shows
            // 99. A count of zero hides the badge.
            int len = Database.getCommentCount(model.getNotificationId(), model.getBatchId(), Edusense.id);
            if (len > 0) {
                tx_chat.setVisibility(View.VISIBLE);
                tx_chat.setText(len > 99 ? "99+" : String.valueOf(len));
            } else {
                tx_chat.setVisibility(View.GONE);
            }
            try {
                // The attachment icon shows only when the files JSON array has at least one entry;
                // a value that cannot be parsed leaves the icon as inflated.
                JSONArray jsonFile = new JSONArray(model.getFiles());
                img_attachment.setVisibility(jsonFile.length() > 0 ? View.VISIBLE : View.GONE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (model.getSendStatus()) {
                retry_layout.setVisibility(View.GONE);
            } else {
                retry_layout.setVisibility(View.VISIBLE);
            }
            // Sent notes show how long ago they were written. getLastWrittendate holds
            // milliseconds and is divided by 1000 for getTimeAgo; for example, 1700000000000
            // becomes 1700000000. Unsent notes hide the date and show the retry row.
            if (model.getSendStatus()) {
                retry_layout.setVisibility(View.GONE);
                note_date.setVisibility(View.VISIBLE);
                note_date.setText(DateFormater.getTimeAgo(Long.parseLong(model.getLastWrittendate()) / 1000));

            } else {
                retry_layout.setVisibility(View.VISIBLE);
                note_date.setVisibility(View.GONE);
            }
            try {
                // Template notes keep a JSON description whose message field is shown as HTML,
                // plus extra fields for the subject's layout. Plain notes hold the HTML directly
                // in the description.
                if (model.getTemplate()) {
                    JSONObject msg = new JSONObject(model.getDescription());
                    lecture_description.setText(Html.fromHtml(msg.getString("message")));
                    switch (model.getSubject()) {
                        case "Meeting":
                            try {
                                if (msg.getString("type").equals("Employee")) {
                                    // Template dates are in seconds and are turned into
                                    // milliseconds for Date. Start and end times are parsed as
                                    // numbers and passed to the GMT formatters.
                                    Date adate = new Date(Long.parseLong(msg.getString("date")) * 1000);
                                    date.setText(DateFormater.getDD(adate));
                                    month.setText(DateFormater.getMMMM(adate));
                                    year.setText(DateFormater.getYYYY(adate));
                                    time.setText(DateFormater.getGMTHHMM(Long.parseLong(msg.getString("startTime"))));
                                    am.setText(DateFormater.getGMTAMPM(Long.parseLong(msg.getString("startTime"))));
                                    end_time.setText(DateFormater.getGMTHHMM(Long.parseLong(msg.getString("endTime"))));
                                    end_am.setText(DateFormater.getGMTAMPM(Long.parseLong(msg.getString("endTime"))));
                                    break;
                                }
                                // A meeting that is not of type Employee uses the complaints
                                // layout, so only the message is set.
                                lecture_description.setText(Html.fromHtml(msg.getString("message")));
                                break;
                            } catch (Exception e) {
                                e.printStackTrace();
                                break;
                            }
                        case "Leave":
                            try {
                                Date adate = new Date(Long.parseLong(msg.getString("startDate")) * 1000);
                                start_date.setText(DateFormater.getDD(adate));
                                th.setText(DateFormater.getDayOfMonthSuffix(DateFormater.getDD(adate)));
                                month.setText(DateFormater.getMMM(adate));
                                Date edate = new Date(Long.parseLong(msg.getString("endDate")) * 1000);
                                end_date.setText(DateFormater.getDD(edate));
                                end_th.setText(DateFormater.getDayOfMonthSuffix(DateFormater.getDD(edate)));
                                end_month.setText(DateFormater.getMMM(edate));
                                break;
                            } catch (JSONException e) {
                                e.printStackTrace();
                                break;
                            }
                        case "Exam And Assessment":
                            try {
                                subject_name.setText(msg.getString("subject"));
                                // Exam and lecture dates go to getAttendanceDate as stored,
                                // without the seconds-to-milliseconds step used for meetings.
                                date.setText(DateFormater.getAttendanceDate(Long.parseLong(msg.getString("date"))));
                                time.setText(DateFormater.getGMTHHMM(Long.parseLong(msg.getString("startTime"))));
                                am.setText(DateFormater.getGMTAMPM(Long.parseLong(msg.getString("startTime"))));
                                duration.setText(msg.getString("duration"));
                                break;
                            } catch (JSONException e) {
                                e.printStackTrace();
                                break;
                            }
                        case "Extra Lecture":
                            try {
                                subject_name.setText(msg.getString("subject"));
                                date.setText(DateFormater.getAttendanceDate(Long.parseLong(msg.getString("date"))));
                                time.setText(DateFormater.getGMTHHMM(Long.parseLong(msg.getString("startTime"))));
                                am.setText(DateFormater.getGMTAMPM(Long.parseLong(msg.getString("startTime"))));
                                duration.setText(msg.getString("duration"));
                                break;
                            } catch (Exception e) {
                                e.printStackTrace();
                                break;
                            }
                        case "Event And Activity":
                            try {
                                // Events show a date range as Leave does, plus start and end
                                // times, the venue and the title.
                                Date adate = new Date(Long.parseLong(msg.getString("startDate")) * 1000);
                                start_date.setText(DateFormater.getDD(adate));
                                th.setText(DateFormater.getDayOfMonthSuffix(DateFormater.getDD(adate)));
                                month.setText(DateFormater.getMMM(adate));
                                Date edate = new Date(Long.parseLong(msg.getString("endDate")) * 1000);
                                end_date.setText(DateFormater.getDD(edate));
                                end_th.setText(DateFormater.getDayOfMonthSuffix(DateFormater.getDD(edate)));
                                end_month.setText(DateFormater.getMMM(edate));
                                time.setText(DateFormater.getGMTHHMM(Long.parseLong(msg.getString("startTime"))));
                                am.setText(DateFormater.getGMTAMPM(Long.parseLong(msg.getString("startTime"))));
                                end_time.setText(DateFormater.getGMTHHMM(Long.parseLong(msg.getString("endTime"))));
                                end_am.setText(DateFormater.getGMTAMPM(Long.parseLong(msg.getString("endTime"))));
                                venue.setText(msg.getString("venue"));
                                title.setText(msg.getString("title"));
                                break;
                            } catch (Exception e) {
                                e.printStackTrace();
                                break;
                            }
                        case "Request":
                            try {
                                request_type.setText(msg.getString("title"));
                                break;
                            } catch (Exception e) {
                                e.printStackTrace();
                                break;
                            }
                        case "Task And Assignment":
                            try {
                                // The key for the submission date is the lower-case
                                // submissiondate.
                                submission_date.setText(DateFormater.getAttendanceDate(Long.parseLong(msg.getString("submissiondate"))));
                                subject_name.setText(msg.getString("subject"));
                                break;
                            } catch (Exception e) {
                                e.printStackTrace();
                                break;
                            }
                        case "Others":
                            try {
                                title.setText(msg.getString("title"));
                                break;
                            } catch (Exception e) {
                                e.printStackTrace();
                                break;
                            }
                        // Complaints and unknown subjects need only the message set above.
                        default:
                            break;
                    }
                } else {
                    lecture_description.setText(Html.fromHtml(model.getDescription()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows this period's reminders for the current user type, or hides the card when there are
     * none. The list is replaced by the database result and a new adapter is set on each call, so
     * onRestart can call it again to refresh.
     */
    private void initReminder() {
        if (this.remindersArrayList != null) {
            this.remindersArrayList.clear();
        } else {
            this.remindersArrayList = new ArrayList<>();
        }
        this.remindersArrayList = Database.getCustomPeriodReminders(Edusense.id, Edusense.defaultUser, this.subjectM.getSlotId() + "_" + this.timeStamp + "_" + this.subjectM.getBatchId());
        if (this.remindersArrayList.size() > 0) {
            this.reminder_layout.setVisibility(View.VISIBLE);
            // The adapter gets this activity as its listener, so a row tap calls onReminderClicked
            // with the row's position in remindersArrayList.
            ReminderHomeAdapter reminderHomeAdapter = new ReminderHomeAdapter(this.remindersArrayList, this.context, this);
            this.remainder_recycler.setAdapter(reminderHomeAdapter);
            return;
        }
        this.reminder_layout.setVisibility(View.GONE);
    }

    /**
     * Follows the same pattern as initReminder, for the assignment reminders from
     * getPeriodAssignmentReminders; this adapter also receives the user type.
     */
    private void initAssignment() {
        if (this.assignmentArrayList != null) {
            this.assignmentArrayList.clear();
        } else {
            this.assignmentArrayList = new ArrayList<>();
        }
        this.assignmentArrayList = Database.getPeriodAssignmentReminders(Edusense.id, Edusense.defaultUser, this.subjectM.getSlotId() + "_" + this.timeStamp + "_" + this.subjectM.getBatchId());
        if (this.assignmentArrayList.size() > 0) {
            this.assignment_layout.setVisibility(View.VISIBLE);
            AssignmentHomeAdapter assignmentHomeAdapter = new AssignmentHomeAdapter(this.assignmentArrayList, this.context, Edusense.defaultUser, this);
            this.assignment_recycler.setAdapter(assignmentHomeAdapter);
            return;
        }
        this.assignment_layout.setVisibility(View.GONE);
    }

    /**
     * Adds a preview of a local file to compose_layout, choosing the layout by type. A type
     * containing image gets a cropped thumbnail; one containing video gets the first six
     * characters of the name plus the duration; anything else gets a generic row with an icon
     * chosen from the file name. The close button removes the preview and passes its uri to
     * MainFileUtils.deleteFile. The tag set at the end is what manageFileData later reads to
     * describe and upload the file.
     */
    private void fileView(File file, String type) {
        final View view;
        Uri selectedUri = Uri.fromFile(file);
        // -1 is MATCH_PARENT for both width and height, and the bottom margin of 20 pixels
        // separates stacked previews.
        LinearLayout.LayoutParams file_params = new LinearLayout.LayoutParams(-1, -1);
        file_params.setMargins(0, 0, 0, 20);
        if (type.contains("image")) {
            view = this.inflater.inflate(R.layout.compose_attach_imageview, null);
            ImageView file_img = view.findViewById(R.id.attach_img_file);
            file_img.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageView close = view.findViewById(R.id.close);
            TextView file_name = view.findViewById(R.id.attach_file_name);
            TextView file_size = view.findViewById(R.id.attach_file_size);
            // The thumbnail is loaded from the file uri through CustomViews.loadPicaso.
            CustomViews.loadPicaso(this.activity, file_img, selectedUri.toString());
            file_name.setText(file.getName());
            file_size.setText(MainFileUtils.getSize(file.length()));
            final View finalView = view;
            final File finalFile = file;
            final Uri finalSelectedUri = selectedUri;
            close.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    try {
                        compose_layout.removeView(finalView);
                        MainFileUtils.deleteFile(finalSelectedUri);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            file_img.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        // Tapping the thumbnail opens the file through MainFileUtils.openFile with
                        // an empty type.
                        MainFileUtils.openFile(ActivitySubjectDetails.this.getApplicationContext(), finalFile, "");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else if (type.contains("video")) {
            view = this.inflater.inflate(R.layout.compose_attach_videoview, null);
            ImageView close = view.findViewById(R.id.close);
            TextView file_name = view.findViewById(R.id.attach_file_name);
            TextView file_size = view.findViewById(R.id.attach_file_size);
            // A MediaPlayer is created only to read the duration and is released right away. Voice
            // recordings come here too, because the recorder dialog saves them with type video.
            // For example, a 65-second V1001_1700000000000.mp4 is labelled V1001_ followed by the
            // duration from getTimeDuration.
            MediaPlayer media = MediaPlayer.create(this.context, selectedUri);
            file_name.setText(file.getName().substring(0, 6) + " (" + DateFormater.getTimeDuration(media.getDuration()) + ")");
            media.release();
            file_size.setText(MainFileUtils.getSize(file.length()));
            final View finalView1 = view;
            final Uri finalSelectedUri1 = selectedUri;
            close.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    try {
                        compose_layout.removeView(finalView1);
                        MainFileUtils.deleteFile(finalSelectedUri1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            view = this.inflater.inflate(R.layout.compose_attach_fileview, null);
            ImageView file_icon = view.findViewById(R.id.img_fileType);
            TextView file_size = view.findViewById(R.id.attach_file_size);
            TextView file_name = view.findViewById(R.id.attach_file_name);
            ImageView close = view.findViewById(R.id.close_icon);
            LinearLayout fil_click = view.findViewById(R.id.fil_click);
            file_name.setText(file.getName());
            file_size.setText(MainFileUtils.getSize(file.length()));
            file_icon.setImageResource(MainFileUtils.getFileIcon(file.getName()));
            final View finalView2 = view;
            final File finalFile2 = file;
            final Uri finalSelectedUri2 = selectedUri;
            close.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    try {
                        compose_layout.removeView(finalView2);
                        MainFileUtils.deleteFile(finalSelectedUri2);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            fil_click.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        MainFileUtils.openFile(ActivitySubjectDetails.this.getApplicationContext(), finalFile2, "");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        // The tag carries the attachment's uri and type for manageFileData()
        JSONObject filesInfo = new JSONObject();
        try {
            // The Uri is stored as an object, and JSONObject writes it out through its toString as
            // a file: uri string, which manageFileData parses back.
            filesInfo.put("uri", selectedUri);
            filesInfo.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        view.setTag(filesInfo);
        view.setLayoutParams(file_params);
        view.setTop(1);
        compose_layout.addView(view);
    }

    /**
     * Fills the reveal grid with the first three attachment kinds from the attachment_name and
     * attachment_icon arrays, and routes taps. Audio goes to the recorder after the microphone
     * permission check; image and video open a context menu offering the gallery or the camera;
     * any other entry goes to the file picker through DefaultViews.checkFilePermission. Entries
     * are told apart by comparing their names with string resources.
     */
    private void initReveal() {
        this.gridView.setNumColumns(3);
        TypedArray imgs = getResources().obtainTypedArray(R.array.attachment_icon);
        String[] type = getResources().getStringArray(R.array.attachment_name);
        final ArrayList<Reveal> attach = new ArrayList();
        // Only three entries are read, so both arrays need at least three items. The same grid is
        // reused for the note types, so its columns, adapter and click listener are replaced each
        // time.
        for (int i = 0; i < 3; i++) {
            attach.add(new Reveal(type[i], imgs.getResourceId(i, -1)));
        }
        // A TypedArray must be recycled after use; the resource ids have already been copied into
        // the Reveal items.
        imgs.recycle();
        this.gridView.setAdapter(new RevealAdapter(this, attach));
        this.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                if (attach.get(position).getName().equals(ActivitySubjectDetails.this.getResources().getString(R.string.audio))) {
                    // hidden is false while the panel is open, so passing it closes the panel
                    // before the next step.
                    ActivitySubjectDetails.this.hidden = DefaultViews.revealCall(ActivitySubjectDetails.this.mRevealView, ActivitySubjectDetails.this.reveal_frame, ActivitySubjectDetails.this.hidden);
                    // The record permission's answer comes to onRequestPermissionsResult.
                    if (ContextCompat.checkSelfPermission(ActivitySubjectDetails.this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_DENIED) {
                        ActivityCompat.requestPermissions(ActivitySubjectDetails.this, new String[]{Manifest.permission.RECORD_AUDIO}, Config.REQUEST_RECORD_PERMISSION);
                    } else {
                        ActivitySubjectDetails.this.audioRecordDialog();
                    }
                } else if (attach.get(position).getName().equals(ActivitySubjectDetails.this.getResources().getString(R.string.image))) {
                    // action_type must be set before showContextMenu runs, because
                    // onCreateContextMenu reads it.
                    ActivitySubjectDetails.this.action_type = "Image";
                    ActivitySubjectDetails.this.hidden = DefaultViews.revealCall(ActivitySubjectDetails.this.mRevealView, ActivitySubjectDetails.this.reveal_frame, ActivitySubjectDetails.this.hidden);
                    ActivitySubjectDetails.this.showContextMenu(v);
                } else if (attach.get(position).getName().equals(ActivitySubjectDetails.this.getResources().getString(R.string.video))) {
                    ActivitySubjectDetails.this.action_type = "Video";
                    ActivitySubjectDetails.this.hidden = DefaultViews.revealCall(ActivitySubjectDetails.this.mRevealView, ActivitySubjectDetails.this.reveal_frame, ActivitySubjectDetails.this.hidden);
                    ActivitySubjectDetails.this.showContextMenu(v);
                } else {
                    ActivitySubjectDetails.this.hidden = DefaultViews.revealCall(ActivitySubjectDetails.this.mRevealView, ActivitySubjectDetails.this.reveal_frame, ActivitySubjectDetails.this.hidden);
                    DefaultViews.checkFilePermission(Config.ACTIVITY_SELECT_FILE, ActivitySubjectDetails.this.activity, "File", "open");
                }
            }
        });
    }

    /**
     * Fills the same grid, in four columns, with every teacher note type from the compose_teacher
     * arrays. A tap closes the panel and opens TeacherComposeActivity with the matching subject
     * and this period's key as fromActivity. Names that match none of the known strings map to
     * Others.
     */
    private void initNotesReveal() {
        gridView.setNumColumns(4);
        TypedArray imagesArray = context.getResources().obtainTypedArray(R.array.compose_teacher_image);
        String[] type = context.getResources().getStringArray(R.array.compose_teacher_type);
        final ArrayList<Reveal> attach = new ArrayList();
        // Reads as many entries as the image array holds, so compose_teacher_type needs at least
        // as many names.
        for (int i = 0; i < imagesArray.length(); i++) {
            attach.add(new Reveal(type[i], imagesArray.getResourceId(i, -1)));
        }
        imagesArray.recycle();
        this.gridView.setAdapter(new RevealAdapter(context, attach));
        this.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                ActivitySubjectDetails.this.hidden = DefaultViews.revealCall(ActivitySubjectDetails.this.mRevealView, ActivitySubjectDetails.this.reveal_frame, ActivitySubjectDetails.this.hidden);
                Intent intent = new Intent(ActivitySubjectDetails.this.context, TeacherComposeActivity.class);
                if (attach.get(position).getName().equals(ActivitySubjectDetails.this.getResources().getString(R.string.meeting))) {
                    intent.putExtra("subject", "Meeting");
                } else if (attach.get(position).getName().equals(ActivitySubjectDetails.this.getResources().getString(R.string.exam_assesment))) {
                    intent.putExtra("subject", "Exam And Assessment");
                } else if (attach.get(position).getName().equals(ActivitySubjectDetails.this.getResources().getString(R.string.task_assignment))) {
                    intent.putExtra("subject", "Task And Assignment");
                } else if (attach.get(position).getName().equals(ActivitySubjectDetails.this.getResources().getString(R.string.extra_lecture))) {
                    intent.putExtra("subject", "Extra Lecture");
                } else if (attach.get(position).getName().equals(ActivitySubjectDetails.this.getResources().getString(R.string.complaints))) {
                    intent.putExtra("subject", "Complaints");
                } else if (attach.get(position).getName().equals(ActivitySubjectDetails.this.getResources().getString(R.string.event_activity))) {
                    intent.putExtra("subject", "Event And Activity");
                } else {
                    intent.putExtra("subject", "Others");
                }
                intent.putExtra("fromActivity", ActivitySubjectDetails.this.subjectM.getSlotId() + "_" + ActivitySubjectDetails.this.timeStamp + "_" + ActivitySubjectDetails.this.subjectM.getBatchId());
                // context is the application context here, and Android requires
                // FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-activity context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ActivitySubjectDetails.this.context.startActivity(intent);
            }
        });
    }

    /**
     * Item ids 1 and 2 are the contract with onContextItemSelected. Id 1 is always the gallery; id
     * 2 is take picture when action_type is Image and record video otherwise.
     */
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        if (this.action_type.equals("Image")) {
            menu.add(0, 1, 0, getResources().getString(R.string.choose_from_gallery));
            menu.add(0, 2, 1, getResources().getString(R.string.take_picture));
            return;
        }
        menu.add(0, 1, 0, getResources().getString(R.string.choose_from_gallery));
        menu.add(0, 2, 1, getResources().getString(R.string.record_video));
    }

    /**
     * Returns false, which lets normal context menu processing continue; the method only starts
     * the chosen action.
     */
    public boolean onContextItemSelected(MenuItem item) {
        try {
            if (item.getItemId() == 1) {
                // The gallery goes through the storage permission check with request code
                // ACTIVITY_SELECT_GALLERY, which onRequestPermissionsResult answers when the
                // permission has to be asked.
                DefaultViews.checkFilePermission(Config.ACTIVITY_SELECT_GALLERY, this.activity, "Gallery", "open");
            } else if (this.action_type.equals("Image")) {
                // A new target file is made for each photo, and onActivityResult reads it when the
                // camera returns no data.
                this.cameraImageFile = DefaultViews.createNewCameraImageFile();
                DefaultViews.checkCameraPermission(Config.ACTIVITY_SELECT_PHOTO, this.activity, "Image", this.cameraImageFile);
            } else {
                DefaultViews.checkCameraPermission(Config.ACTIVITY_SELECT_VIDEO, this.activity, "Video");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Registering, opening and then unregistering shows the menu for this tap without leaving a
     * long-press menu on the grid cell.
     */
    private void showContextMenu(View view) {
        registerForContextMenu(view);
        openContextMenu(view);
        unregisterForContextMenu(view);
    }

    /**
     * Builds the recorder dialog. Record starts the recorder and the timer and swaps in the pause
     * button; pause stops recording and shows the file's duration; save closes the dialog and adds
     * the file as a preview; cancel stops recording, closes the dialog and deletes the file; close
     * only dismisses. The timer views are stored in fields so VoiceTimerTask can update them.
     */
    private void audioRecordDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.layout_audio_dailog, null);
        builder.setView(view);
        final LinearLayout lyt_close = view.findViewById(R.id.lyt_close);
        final LinearLayout layout_record = view.findViewById(R.id.layout_record);
        this.voice_title = view.findViewById(R.id.voice_title);
        this.startTimeText = view.findViewById(R.id.startTime);
        this.record_progress = view.findViewById(R.id.record_progress);
        final Button record_btn = view.findViewById(R.id.record_btn);
        final Button pause_btn = view.findViewById(R.id.pause_btn);
        Button close_btn = view.findViewById(R.id.close_btn);
        final Button cancel_btn = view.findViewById(R.id.cancel_btn);
        Button save_btn = view.findViewById(R.id.save_btn);
        lyt_close.setVisibility(View.VISIBLE);
        layout_record.setVisibility(View.GONE);
        pause_btn.setVisibility(View.GONE);
        // The bar runs from 0 to 100, and VoiceTimerTask adds one to it each second.
        this.record_progress.setProgress(0);
        this.record_progress.setMax(100);
        record_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                record_btn.setVisibility(View.GONE);
                pause_btn.setVisibility(View.VISIBLE);
                lyt_close.setVisibility(View.GONE);
                layout_record.setVisibility(View.VISIBLE);
                ActivitySubjectDetails.this.startRecording();
                // voice_title shows the file's name once the file exists and is not empty.
                if (ActivitySubjectDetails.this.voiceFile != null) {
                    File file = new File(ActivitySubjectDetails.this.voiceFile);
                    if (file.exists() && file.length() != 0) {
                        ActivitySubjectDetails.this.voice_title.setText(file.getName());
                    }
                }
            }
        });
        close_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // dismiss() does not invoke the OnCancelListener set below, so this button closes
                // the dialog without stopping anything.
                ActivitySubjectDetails.this.dialog.dismiss();
            }
        });
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ActivitySubjectDetails.this.dialog.dismiss();
                // The dialog is dismissed first. cancelRecording then stops or releases the
                // recorder, and the file is deleted only when it exists and is not empty.
                ActivitySubjectDetails.this.cancelRecording();
                if (ActivitySubjectDetails.this.voiceFile != null) {
                    File file = new File(ActivitySubjectDetails.this.voiceFile);
                    if (file.exists() && file.length() != 0) {
                        MainFileUtils.deleteFile(Uri.fromFile(file));
                    }
                }
            }
        });
        pause_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Pause ends this recording; pressing record again starts a new file through
                // getFilename.
                ActivitySubjectDetails.this.stopRecording();
                pause_btn.setVisibility(View.GONE);
                record_btn.setVisibility(View.VISIBLE);
                // A temporary MediaPlayer is prepared only to read the duration. That duration
                // replaces the running time in startTimeText, and the player is then released.
                ActivitySubjectDetails.this.mediaPlayer = new MediaPlayer();
                try {
                    ActivitySubjectDetails.this.mediaPlayer.setDataSource(ActivitySubjectDetails.this.voiceFile);
                    ActivitySubjectDetails.this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    ActivitySubjectDetails.this.mediaPlayer.prepare();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                ActivitySubjectDetails.this.startTimeText.setText(DateFormater.getTimeDuration(ActivitySubjectDetails.this.mediaPlayer.getDuration()));
                ActivitySubjectDetails.this.mediaPlayer.release();
                ActivitySubjectDetails.this.mediaPlayer = null;
            }
        });
        save_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ActivitySubjectDetails.this.dialog.dismiss();
                if (ActivitySubjectDetails.this.voiceFile != null) {
                    File file = new File(ActivitySubjectDetails.this.voiceFile);
                    if (file.exists() && file.length() != 0) {
                        // Saved recordings go through fileView as video, so they get the video
                        // preview and its duration label.
                        ActivitySubjectDetails.this.fileView(file, "video");
                    }
                }
            }
        });
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ActivitySubjectDetails.this.dialog.dismiss();
                ActivitySubjectDetails.this.cancelRecording();
                if (ActivitySubjectDetails.this.voiceFile != null) {
                    File file = new File(ActivitySubjectDetails.this.voiceFile);
                    if (file.exists() && file.length() != 0) {
                        MainFileUtils.deleteFile(Uri.fromFile(file));
                    }
                }
            }
        });
        // A back press or a touch outside cancels the dialog, which stops recording and leaves the
        // file in place.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface d) {
                ActivitySubjectDetails.this.stopRecording();
            }
        });
        this.dialog = builder.create();
        this.dialog.show();
    }

    /**
     * The assignment ids carry an R_ prefix that is removed before TeacherNoteDetails opens; for
     * example, R_345 becomes 345. replace removes every occurrence, not just the leading one.
     */
    public void onAssignmentClicked(int position) {
        if (status) {
            status = false;
            Intent intent = new Intent(Edusense.getInstance(), TeacherNoteDetails.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("noteId", this.assignmentArrayList.get(position).getId().replace("R_", ""));
            intent.putExtra("randomNo", this.assignmentArrayList.get(position).getRandomno().replace("R_", ""));
            Edusense.getInstance().startActivity(intent);
        }
    }

    /**
     * Opens the reminder at this position, passing its id and random number unchanged.
     */
    public void onReminderClicked(int position) {
        if (status) {
            status = false;
            Intent intent = new Intent(context, ReminderDetails.class);
            intent.putExtra("id", remindersArrayList.get(position).getId());
            intent.putExtra("randomNo", remindersArrayList.get(position).getRandomno());
            startActivity(intent);
        }
    }

    /**
     * Handles the server's reply to sendRemark. A msg of fail shows the failure toast; any other
     * reply is taken as success, and its data object is saved locally with insertActivitySelf.
     */
    public void onTaskComplete(String result) {
        try {
            JSONObject msg = new JSONObject(result);
            if (msg.getString("msg").equals("fail")) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.faild_to_sent), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg_send), Toast.LENGTH_SHORT).show();
                Gson gson = new Gson();
                // The files array is replaced with its string form, so the saved record holds
                // files as JSON text, which bindExistingData parses back with new JSONArray.
                JSONObject obj = new JSONObject(msg.getString("data"));
                obj.put("files", msg.getJSONObject("data").getJSONArray("files").toString());
                Database.insertActivitySelf(gson.fromJson(obj.toString(), ActivityMum.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only logs the exception.
     */
    public void onTaskFailed(Exception exception) {
        Log.d("onTaskFailed", "" + exception);
    }

    /**
     * Transfer callback for the uploads started in beginUpload. Each COMPLETED state adds one to
     * count, and the remark is sent when count equals the number of previews; for example, with
     * three previews, the third completion calls sendRemark. A FAILED state shows a toast and adds
     * nothing to count.
     */
    public void onStateChanged(int id, TransferState newState) {
        // States are compared by their enum name.
        if (newState.toString().equals("COMPLETED")) {
            // The remark is sent once every attachment has been uploaded
            this.count++;
            if (this.count == compose_layout.getChildCount()) {
                sendRemark();
            }
        } else if (newState.toString().equals("FAILED")) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.faild_to_sent), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Creates a fresh Timer on each start, since a cancelled Timer cannot be reused. The first
     * tick comes after one second and then one every second. The timer runs even when startRecord
     * creates no recorder.
     */
    private void startRecording() {
        this.startTimer = SystemClock.uptimeMillis();
        this.timer = new Timer();
        VoiceTimerTask voiceTimerTask = new VoiceTimerTask();
        this.timer.schedule(voiceTimerTask, 1000, 1000);
        startRecord();
    }

    private void startRecord() {
        // Records only when Edusense's checkDirectory passes for Audio. Otherwise no recorder is
        // made and voiceFile keeps its earlier value.
        if (this.global.checkDirectory("Audio")) {
            try {
                this.recorder = new MediaRecorder();
                // MediaRecorder needs this order: source, then output format, then encoder, then
                // output file, all before prepare and start.
                this.recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                this.recorder.setOutputFormat(this.output_formats[this.currentFormat]);
                this.recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                // The name is made before recording starts, so from here on voiceFile points at
                // the new file.
                this.voiceFile = getFilename();
                this.recorder.setOutputFile(this.voiceFile);
                this.recorder.setOnErrorListener(this.errorListener);
                this.recorder.setOnInfoListener(this.infoListener);
                try {
                    this.recorder.prepare();
                    this.recorder.start();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void stopRecording() {
        if (this.timer != null) {
            this.timer.cancel();
        }
        // The recorder is stopped only after the elapsed time shown has moved off "00:00".
        // MediaRecorder.stop() throws when no data has been recorded yet, so before that it is
        // only released.
        if (!this.startTimeText.getText().toString().equals("00:00")) {
            stopRecord();
        } else if (this.recorder != null) {
            this.recorder.release();
            this.recorder = null;
        }
    }

    /**
     * Stops, resets and releases the recorder in that order, then clears the field so later calls
     * find no recorder.
     */
    private void stopRecord() {
        try {
            if (this.recorder != null) {
                this.recorder.stop();
                this.recorder.reset();
                this.recorder.release();
                this.recorder = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the same steps as stopRecording. The dialog's cancel button calls it and then deletes
     * the file.
     */
    private void cancelRecording() {
        if (this.timer != null) {
            this.timer.cancel();
        }
        if (!this.startTimeText.getText().toString().equals("00:00")) {
            stopRecord();
        } else if (this.recorder != null) {
            this.recorder.release();
            this.recorder = null;
        }
    }

    /**
     * Returns a path under Config.SDCARD_PATH/Audio and creates the folder if needed, e.g.
     * ".../Audio/V1001_1700000000000.mp4": V, the user id, an underscore and the current millis.
     */
    private String getFilename() {
        File file = new File(Config.SDCARD_PATH, "Audio");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath() + "/V" + Edusense.profileM.getUserId() + "_" + System.currentTimeMillis() + this.file_ext[this.currentFormat];
    }

    /**
     * The menu resource supplies the attach item and the other items that reach the last branch of
     * onOptionsItemSelected.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_activity_teacher, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * home closes the screen with slide animations; the attach item toggles the attachment panel
     * and refills it; any other item closes the panel and sends the remark after a confirmation.
     * The superclass result is returned in every case.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.slide_out_right, R.anim.slide_in_right);
        } else if (item.getItemId() == R.id.action_attach) {
            if (!this.hidden) {
                this.hidden = DefaultViews.revealCall(this.mRevealView, this.reveal_frame, false);
            } else {
                this.hidden = DefaultViews.revealCall(this.mRevealView, this.reveal_frame, true);
                initReveal();
            }
        } else {
            if (!this.hidden) {
                this.hidden = DefaultViews.revealCall(this.mRevealView, this.reveal_frame, false);
            }
            // A remark with attachments but no text is refused here, although sendRemark itself
            // accepts files alone.
            if (this.tx_remarks.getText().toString().length() <= 0) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.compose_msg), Toast.LENGTH_SHORT).show();
            } else {
                // The shared builder is reconfigured on each send, so its message and buttons are
                // set fresh.
                this.alertDialog.setMessage(getResources().getString(R.string.do_u_really_msg));
                this.alertDialog.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Toast.makeText(ActivitySubjectDetails.this.getApplicationContext(), ActivitySubjectDetails.this.getResources().getString(R.string.sennding_msg), Toast.LENGTH_SHORT).show();
                        // When previews are present, manageFileData uploads them and the remark is
                        // sent after the last one completes; otherwise it is sent at once.
                        if (ActivitySubjectDetails.this.compose_layout.getChildCount() > 0) {
                            ActivitySubjectDetails.this.manageFileData();
                        } else {
                            ActivitySubjectDetails.this.sendRemark();
                        }
                        // A background thread waits three seconds and then finishes the activity,
                        // whether or not the uploads or the request have completed.
                        new Thread(new Runnable() {
                            public void run() {
                                try {
                                    Thread.sleep(3000);
                                    ActivitySubjectDetails.this.finish();
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    }
                });
                this.alertDialog.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                this.alertDialog.show();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    private void manageFileData() {
        String type;
        String mChild = "";
        for (int i = 0; i < this.compose_layout.getChildCount(); i++) {
            // Previews are inflated layouts, so they pass this test; any other child is skipped.
            if (this.compose_layout.getChildAt(i) instanceof ViewGroup) {
                View composeChild = this.compose_layout.getChildAt(i);
                JSONObject obj = new JSONObject();
                try {
                    JSONObject data = new JSONObject(composeChild.getTag().toString());
                    mChild = data.getString("uri");
                    type = data.getString("type");
                    // The extension comes from the uri text; for example, photo.jpg gives jpg,
                    // whose MIME type image/jpeg reduces to image. A type containing neither image
                    // nor video becomes files.
                    String extension = MimeTypeMap.getFileExtensionFromUrl(mChild);
                    if (extension != null) {
                        this.fileType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                        if (this.fileType != null && this.fileType.contains("image")) {
                            this.fileType = "image";
                        } else if (this.fileType != null && this.fileType.contains("video")) {
                            this.fileType = "video";
                        } else {
                            this.fileType = "files";
                        }
                    }
                    String fileName = MainFileUtils.getFileName(getApplicationContext(), Uri.parse(mChild));
                    obj.put("fileName", fileName);
                    obj.put("name", fileName);
                    obj.put("sName", fileName);
                    obj.put("path", "http://cdn.example/" + fileName);
                    if (type.equalsIgnoreCase("voice")) {
                        obj.put("fileType", type);
                    } else {
                        obj.put("fileType", this.fileType);
                    }
                    obj.put("size", MainFileUtils.getIntSize(getApplicationContext(), Uri.parse(mChild)));
                    this.filesArray.put(obj);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Previews made by fileView hold file: uris and are therefore uploaded; remote
                // ones count as done.
                if (!mChild.startsWith("http://")) {
                    beginUpload(mChild);
                } else {
                    this.count++;
                    if (this.count == this.compose_layout.getChildCount()) {
                        sendRemark();
                    }
                }
            }
        }
    }

    /**
     * Resolves the uri to a local path and uploads that file, using the file's own name as the
     * object key. The observer is kept in observers, and UploadListener receives this activity as
     * its Upload receiver. A uri that resolves to no path starts nothing.
     */
    private void beginUpload(String filePath) {
        try {
            if (filePath == null) {
                Toast.makeText(this, getResources().getString(R.string.could_not_file), Toast.LENGTH_LONG).show();
                return;
            }
            String path = MainFileUtils.getPath(this.context, Uri.parse(filePath));
            if (path != null) {
                File file = new File(path);
                TransferObserver observer = this.transferUtility.upload("eduschool", file.getName(), file);
                this.observers.add(observer);
                observer.setTransferListener(new UploadListener(this.context, this));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the remark and its file metadata to the activityfiles endpoint, and the reply comes
     * back to onTaskComplete. It refuses only when both the text and filesArray are empty.
     */
    private void sendRemark() {
        new com.tordelia.edusenselibrary.basic.Enum(com.tordelia.edusenselibrary.basic.Enum.Request.POST);
        if (this.tx_remarks.getText().toString().length() <= 0 && this.filesArray.length() <= 0) {
            Toast.makeText(this.context, getResources().getString(R.string.type_a_message), Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(this.context, getResources().getString(R.string.sending), Toast.LENGTH_SHORT).show();
        try {
            Date date = new Date();
            JSONObject jsonObject = new JSONObject();
            String randomno;
            // A first remark for the period uses the period key as randomno and an empty
            // activityId, while an existing remark keeps its own ids. For example, slot 12,
            // timeStamp 1700000000 and batch 7 give 12_1700000000_7.
            if (this.activityData == null) {
                randomno = this.subjectM.getSlotId() + "_" + this.timeStamp + "_" + this.subjectM.getBatchId();
            } else {
                randomno = this.activityData.getRandomno();
            }
            jsonObject.put("activityId", this.activityData == null ? "" : this.activityData.getActivityId());
            jsonObject.put("randomno", randomno);
            // batchId comes from Edusense.batchData, while the period key uses subjectM's batch
            // id.
            jsonObject.put("batchId", Edusense.batchData.getId());
            jsonObject.put("slotId", this.subjectM.getSlotId());
            // creationDate is in milliseconds, unlike timeStamp, which is in seconds.
            jsonObject.put("creationDate", date.getTime());
            jsonObject.put("description", this.tx_remarks.getText().toString());
            jsonObject.put("files", this.filesArray);
            jsonObject.put("periodId", this.subjectM.getSlotId() + "_" + this.timeStamp + "_" + this.subjectM.getBatchId());
            CommonFunc.getServerData("activityfiles", jsonObject.toString(), this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The codes are for the file picker, the gallery, a camera photo, video and the microphone.
     * For the microphone, a grant only shows a toast, and the user taps the audio entry again to
     * record. A denial shows a toast only while the system still offers a rationale.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The first four codes share one shape: on a grant, a toast and the matching picker or
        // camera intent; on a denial or an empty result, a toast only. An empty grantResults array
        // means the request was interrupted.
        switch (requestCode) {
            case Config.ACTIVITY_SELECT_FILE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, getResources().getString(R.string.storage_accpt), Toast.LENGTH_SHORT).show();
                    DefaultViews.callIntent("file", this.activity);
                    return;
                }
                Toast.makeText(this, getResources().getString(R.string.storage_denied), Toast.LENGTH_SHORT).show();
                return;
            case Config.ACTIVITY_SELECT_GALLERY:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, getResources().getString(R.string.storage_accpt), Toast.LENGTH_SHORT).show();
                    DefaultViews.callIntent("gallery", this.activity);
                    return;
                }
                Toast.makeText(this, getResources().getString(R.string.storage_denied), Toast.LENGTH_SHORT).show();
                return;
            case Config.ACTIVITY_SELECT_PHOTO:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, getResources().getString(R.string.camera_accpt), Toast.LENGTH_SHORT).show();
                    // A new camera file is made here as well, so the intent and onActivityResult
                    // share the same cameraImageFile.
                    this.cameraImageFile = DefaultViews.createNewCameraImageFile();
                    DefaultViews.callCameraIntent("photo", this.activity, this.cameraImageFile);
                    return;
                }
                Toast.makeText(this, getResources().getString(R.string.camera_denide), Toast.LENGTH_SHORT).show();
                return;
            case Config.ACTIVITY_SELECT_VIDEO:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, getResources().getString(R.string.video_accpt), Toast.LENGTH_SHORT).show();
                    DefaultViews.callIntent("video", this.activity);
                    return;
                }
                Toast.makeText(this, getResources().getString(R.string.video_denied), Toast.LENGTH_SHORT).show();
                return;
            case Config.REQUEST_RECORD_PERMISSION:
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    // shouldShowRequestPermissionRationale returns false once the user has chosen
                    // not to be asked again, and in that case no toast is shown.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                        Toast.makeText(this, getResources().getString(R.string.record_denied), Toast.LENGTH_LONG).show();
                        return;
                    }
                    return;
                }
                Toast.makeText(this, getResources().getString(R.string.record_accpt), Toast.LENGTH_SHORT).show();
                return;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
        }
    }

    /**
     * There are three paths: a camera photo with no data is taken as the photo in
     * cameraImageFile; a result with extras but no data uri goes through createNewImageFile;
     * anything else is a picked uri. The last two reject unknown MIME types and files that
     * getMBSize flags as too large, then pass through createNewFile with "Sent" before the
     * preview.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The camera writes to cameraImageFile and returns no intent. The MIME type comes from the
        // file's extension and is used as the preview type.
        if (data == null && requestCode == Config.ACTIVITY_SELECT_PHOTO && resultCode == Activity.RESULT_OK) {
            try {
                this.uri = Uri.fromFile(this.cameraImageFile);
                String fileExtension = MimeTypeMap.getFileExtensionFromUrl(this.uri.toString());
                String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension);
                if (this.cameraImageFile != null) {
                    fileView(this.cameraImageFile, mimeType);
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.file_not_supported), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (data != null && resultCode == Activity.RESULT_OK) {
            // Extras without a data uri: createNewImageFile builds the file from the intent and
            // cameraImageFile.
            if (data.getExtras() != null && data.getData() == null) {
                try {
                    this.uri = MainFileUtils.createNewImageFile(data, "image", this.cameraImageFile);
                    File file = new File(this.uri.getPath());
                    String mimeType = MainFileUtils.getMimeType(file);
                    if (mimeType == null) {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.file_not_supported), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // getMBSize returns true when the file is too large, which ends the handling
                    // with a toast.
                    Boolean fileSize = MainFileUtils.getMBSize(getApplicationContext(), this.uri);
                    if (fileSize) {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.too_large_file), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String path = MainFileUtils.getPath(getApplicationContext(), this.uri);
                    File file2 = null;
                    if (path != null) {
                        file2 = new File(path);
                    }
                    // createNewFile makes a copy, named by getFileName, in Sent. The preview shows
                    // that copy, so the close button's delete acts on the copy.
                    File createNewFile = MainFileUtils.createNewFile(file2, MainFileUtils.getFileName(getApplicationContext(), this.uri), "Sent");
                    if (createNewFile != null) {
                        fileView(createNewFile, mimeType);
                    } else {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.file_not_supported), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    // A picked uri: the content resolver's type is tried first, then the type from
                    // the path's extension.
                    this.uri = data.getData();
                    String mimeType = getContentResolver().getType(this.uri);
                    if (mimeType == null) {
                        String fileExtension = MimeTypeMap.getFileExtensionFromUrl(this.uri.getPath());
                        mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension);
                    }
                    if (mimeType == null) {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.file_not_supported), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Boolean fileSize = MainFileUtils.getMBSize(getApplicationContext(), this.uri);
                    if (fileSize) {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.too_large_file), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String path = MainFileUtils.getPath(getApplicationContext(), this.uri);
                    File file = null;
                    if (path != null) {
                        file = new File(path);
                    }
                    File createNewFile = MainFileUtils.createNewFile(file, MainFileUtils.getFileName(getApplicationContext(), this.uri), "Sent");
                    if (createNewFile != null) {
                        fileView(createNewFile, mimeType);
                    } else {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.file_not_supported), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Closes the reveal panel so it is not left open when the screen comes back.
     */
    protected void onPause() {
        if (!this.hidden) {
            this.hidden = DefaultViews.revealCall(this.mRevealView, this.reveal_frame, false);
        }
        super.onPause();
    }

    protected void onStart() {
        super.onStart();
    }

    /**
     * Refreshes the attendance text and the three lists when the user comes back, for example from
     * a compose, attendance or reminder screen started here. It runs before onResume opens the
     * status gate again.
     */
    protected void onRestart() {
        super.onRestart();
        periodAttendance();
        initNotes();
        initAssignment();
        initReminder();
    }

    /**
     * Opens the status gate again after the last launch cleared it.
     */
    protected void onResume() {
        super.onResume();
        this.status = true;
    }

    protected void onDestroy() {
        super.onDestroy();
    }
}
