/*
 * Lets a user compose a note from the current child's account (Edusense.childData) to that child's
 * teacher, with one of five forms chosen by the "subject" intent extra: Leave, Meeting, Request,
 * Others or Voice Note. Attachments come from a reveal grid (audio recording, image, video or
 * file) or from the Voice Note recorder, and each one becomes a row in compose_file_layout whose
 * tag is a JSON object holding its uri and type. When sending, manageFileData reads those tags,
 * uploads local files through the S3 TransferUtility and counts finished attachments in
 * onStateChanged; once the count equals the number of rows, createData builds the note JSON.
 * createData posts that JSON to the server, stores it in the local Database and sends a short XMPP
 * message through the bound XmppConnect service. The MediaRecorder, its Timer, voiceFile and
 * isRecorderRunning are shared by the dialog recorder and the Voice Note recorder, so only one
 * recording can be active at a time.
 */
package com.garvalin.edusensenote.notes.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.Toolbar;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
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
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferType;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.tordelia.edusenselibrary.amazon.CognitoClient;
import com.tordelia.edusenselibrary.basic.Enum;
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
import com.garvalin.edusensenote.notes.mumbaimodel.NoteModel;
import com.garvalin.edusensenote.utils.CustomViews;
import com.garvalin.edusensenote.utils.DateFormater;
import com.garvalin.edusensenote.utils.DefaultViews;
import com.garvalin.edusensenote.utils.MainFileUtils;
import com.garvalin.edusensenote.utils.RevealAdapter;
import com.garvalin.edusensenote.utils.Tools;
import com.garvalin.edusensenote.xmpp.LocalBinder;
import com.garvalin.edusensenote.xmpp.XmppConnect;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import garvalin.com.materialedusense.reveal.RevealFrameLayout;
import garvalin.com.materialedusense.roboto.RobotoTextView;

/**
 * Server replies arrive through AsyncTaskListener (onTaskComplete and onTaskFailed) after
 * CommonFunc.getServerData. Upload progress arrives through Upload.onStateChanged, because
 * beginUpload hands this activity to each UploadListener.
 */
public class ParentComposeActivity extends SuperActivity implements AsyncTaskListener, Upload {

    private static final String TAG = ParentComposeActivity.class.getSimpleName();
    LinearLayout compose_layout, compose_file_layout, compose_parent, parent_layout, mRevealView, end_date, start_date;
    RevealFrameLayout reveal_frame;
    MaterialEditText compose_message, title_compose;
    String action_type, voiceFile;
    Activity activity;
    Button send_btn;
    AppCompatSpinner request_spinner;
    View view;
    LayoutInflater inflater, layoutInflater;
    /**
     * True while the attachment panel is hidden, which matches initView making reveal_frame
     * INVISIBLE. DefaultViews.revealCall toggles the panel and returns the new value, so every
     * caller stores its result back here.
     */
    boolean hidden = true;
    GridView gridView = null;
    Uri uri = null;
    File cameraImageFile;
    String subject = null;
    /**
     * Leave dates, held as values from DateFormater.getGmtDate. initData sets both to
     * Config.CURRENT_DATE_TIMESTAMP after composeViewCast has run, which replaces the values
     * composeViewCast computed for Leave. The date pickers in selectDate overwrite them again.
     */
    long startdate = 0, enddate = 0;
    /**
     * Counts attachments that are finished, either uploaded (COMPLETED in onStateChanged) or
     * skipped by manageFileData because they are already remote. createData runs when the count
     * equals compose_file_layout's child count.
     */
    int count = 0;
    String notificationId = "";
    /**
     * JSON entries for every attachment except voice notes, built by manageFileData and sent as
     * "files" by createData.
     */
    JSONArray attachFile = new JSONArray();
    TextView voice_title, subject_type;
    TextView startTimeText;
    ProgressBar record_progress;
    /**
     * Both timer tasks compute updatedTimer as timeSwapBuff plus (now minus startTimer), using
     * SystemClock.uptimeMillis. timeSwapBuff is only read in this class, so it stays 0 and
     * updatedTimer is simply the time elapsed since the recording started.
     */
    long startTimer = 0L, timeInMilliseconds = 0L, timeSwapBuff = 0L, updatedTimer = 0L;
    Timer timer;
    MediaRecorder recorder = null;
    /**
     * Index into the parallel arrays output_formats and file_ext. It is never reassigned, so
     * recordings use MPEG_4 with the ".mp4" extension.
     */
    int currentFormat = 0;
    /**
     * Number of one-second ticks since the dialog recorder started. The dialog's progress bar has
     * a maximum of 100, so it fills after 100 ticks; for example, 30 ticks show 30 of 100.
     */
    int progressCount = 0;
    /**
     * Entries at the same index belong together: index 0 pairs MPEG_4 with ".mp4" and index 1
     * pairs THREE_GPP with ".3gp".
     */
    int output_formats[] = {MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.OutputFormat.THREE_GPP};
    String file_ext[] = {".mp4", ".3gp"};
    RobotoTextView start_date_text, end_date_text;
    AlertDialog.Builder alertDialog;
    AlertDialog dialog;
    MediaPlayer mediaPlayer = null;
    String randomno = "";
    private boolean isActive = false;
    String fileType = null;
    /**
     * Last playback position read by a voice note row's polling runnable. All rows share this one
     * field.
     */
    private double startTimeMedia = 0;
    /**
     * JSON entries for Voice Note recordings. createData sends them as "voiceFiles".
     */
    private JSONArray voiceNoteVoiceAttachment = new JSONArray();
    /**
     * mpList and voiceView are parallel lists: index i of mpList is the player for the row at
     * index i of voiceView. fileView appends to both together and the close handler removes from
     * both together, and the play button depends on this to reset the other rows by index.
     */
    private ArrayList<MediaPlayer> mpList = new ArrayList<>();
    private ArrayList<View> voiceView = new ArrayList<>();
    /**
     * Only the size of this list is used: one entry per attached voice note. The send action
     * requires at least one entry when the subject is Voice Note.
     */
    private List<Long> voiceFileAttachCount = new ArrayList<>();

    /**
     * One Handler per voice note row, each driving that row's progress polling. finish and
     * onDestroy clear the callbacks on all of them.
     */
    private List<Handler> handlerList = new ArrayList<>();

    // Voice Note recording
    private List<MediaPlayer> mediaPlayerList = new ArrayList<>();
    private TextView tvNoteSubject;
    Toolbar toolbar;
    RelativeLayout btnDeleteRecording, btnStartStopRecording, btnStartPauseRecording;
    private ImageView ivStartPauseRecording, ivMicIcon;
    private List<String> subjectList;
    private Spinner noteSubjectSpinner;
    private TextView tvRecordTime;
    private ProgressBar progressBarAudioRecording;
    private RelativeLayout layoutInnerCircle;
    XmppConnect mService;
    private boolean mBounded;
    ActionBar actionBar;
    Context context;
    TransferUtility transferUtility;
    private List<TransferObserver> observers;

    /**
     * Stores the XmppConnect instance from the LocalBinder and sets mBounded. createData reads the
     * service through getmService, so an XMPP send needs the binding made in onCreate to have
     * connected.
     */
    private final ServiceConnection mConnection = new ServiceConnection() {

        public void onServiceConnected(ComponentName className, IBinder service) {
            mService = (XmppConnect) ((LocalBinder) service).getService();
            mBounded = true;
        }

        public void onServiceDisconnected(ComponentName className) {
            mService = null;
            mBounded = false;
        }

    };

    Edusense global;

    /**
     * The order of the init calls matters. initView must set parent_layout and layoutInflater
     * before initData's composeViewCast inflates into them, and initReveal needs both subject from
     * initData and gridView from initView. context is assigned first because initToolbar reads
     * string resources through it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.compose_layout);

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
     * Asks for the microphone permission when the screen opens. The answer arrives in
     * onRequestPermissionsResult under REQUEST_RECORD_PERMISSION_FOR_VOICE_NOTE, where some
     * refusals close the activity.
     */
    private void checkMicPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_DENIED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO},
                    Config.REQUEST_RECORD_PERMISSION_FOR_VOICE_NOTE);
        }
    }

    /**
     * Finds the shared container views. The subject-specific fields are found later in
     * composeViewCast, once the matching layout has been inflated.
     */
    private void initView() {
        inflater = LayoutInflater.from(this);
        layoutInflater = LayoutInflater.from(this);
        alertDialog = new AlertDialog.Builder(this);
        compose_layout = (LinearLayout) findViewById(R.id.compose_layout);
        compose_file_layout = (LinearLayout) findViewById(R.id.compose_file_layout);
        compose_parent = (LinearLayout) findViewById(R.id.compose_parent);
        parent_layout = (LinearLayout) findViewById(R.id.parent_layout);
        reveal_frame = (RevealFrameLayout) findViewById(R.id.reveal_frame);
        mRevealView = (LinearLayout) findViewById(R.id.reveal_items);
        reveal_frame.setVisibility(View.INVISIBLE);
        gridView = (GridView) findViewById(R.id.gridView);
        // The attachment panel shows four icons per row.
        gridView.setNumColumns(4);
        send_btn = (Button) findViewById(R.id.send);
    }

    /**
     * Callers are expected to pass the "subject" extra: initReveal, the menu handlers, startRecord
     * and createData all call methods on subject. When there are no extras, subject stays null.
     */
    private void initData() {
        if (getIntent().getExtras() != null) {
            subject = getIntent().getStringExtra("subject");
            composeViewCast(subject);
            startdate = Config.CURRENT_DATE_TIMESTAMP;
            enddate = Config.CURRENT_DATE_TIMESTAMP;
        }
    }

    /**
     * Inflates the form for the given subject into parent_layout and binds the fields that
     * createData later reads. The views are added before they are looked up, so the activity-level
     * findViewById calls in the other cases can reach them. A subject matching no case inflates
     * nothing and leaves those fields null, and a null subject makes the string switch throw.
     */
    private void composeViewCast(String subject) {
        switch (subject) {
            case "Leave":
                view = layoutInflater.inflate(R.layout.parent_compose_leave, null);
                parent_layout.removeAllViews();
                parent_layout.addView(view);
                subject_type = (TextView) view.findViewById(R.id.subject_type);
                compose_message = (MaterialEditText) view.findViewById(R.id.compose_message);
                subject_type.setText(getResources().getString(R.string.leave));
                end_date = (LinearLayout) view.findViewById(R.id.end_date);
                start_date = (LinearLayout) view.findViewById(R.id.start_date);
                end_date_text = (RobotoTextView) view.findViewById(R.id.end_date_text);
                start_date_text = (RobotoTextView) view.findViewById(R.id.start_date_text);
                start_date.setOnClickListener(new selectDate());
                end_date.setOnClickListener(new selectDate());

                try {
                    // Both day labels and both timestamps start from DateFormater.g_date parsed
                    // with format2. Each label is the day number, its suffix from
                    // getDayOfMonthSuffix, a space and getMMM's month text. If parsing fails, the
                    // exception is printed and the labels keep their layout text.
                    Date date = DateFormater.format2.parse(DateFormater.g_date);
                    start_date_text.setText(DateFormater.getDD(date) + DateFormater.getDayOfMonthSuffix(DateFormater.getDD(date)) + " " +
                            DateFormater.getMMM(date));
                    startdate = DateFormater.getGmtDate(date);
                    end_date_text.setText(DateFormater.getDD(date) + DateFormater.getDayOfMonthSuffix(DateFormater.getDD(date)) + " " +
                            DateFormater.getMMM(date));

                    enddate = DateFormater.getGmtDate(date);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "Meeting":
                view = layoutInflater.inflate(R.layout.parent_compose_meeting, null);
                parent_layout.removeAllViews();
                parent_layout.addView(view);
                subject_type = (TextView) findViewById(R.id.subject_type);
                compose_message = (MaterialEditText) findViewById(R.id.compose_message);
                subject_type.setText(getResources().getString(R.string.meeting));
                break;
            case "Request":
                view = layoutInflater.inflate(R.layout.parent_compose_request, null);
                parent_layout.removeAllViews();
                parent_layout.addView(view);
                subject_type = (TextView) findViewById(R.id.subject_type);
                compose_message = (MaterialEditText) findViewById(R.id.compose_message);
                request_spinner = (AppCompatSpinner) view.findViewById(R.id.request_spinner);
                subject_type.setText(getResources().getString(R.string.request));
                break;
            case "Others":
                view = layoutInflater.inflate(R.layout.parent_compose_others, null);
                parent_layout.removeAllViews();
                parent_layout.addView(view);
                subject_type = (TextView) findViewById(R.id.subject_type);
                compose_message = (MaterialEditText) findViewById(R.id.compose_message);
                title_compose = (MaterialEditText) findViewById(R.id.title_compose);
                subject_type.setText(getResources().getString(R.string.other));
                break;
            // The Voice Note form has no message field, so compose_message stays null for this
            // subject and the send action skips its empty-message check.
            case "Voice Note":
                view = layoutInflater.inflate(R.layout.parent_compose_voice_note, null);
                parent_layout.removeAllViews();
                parent_layout.addView(view);
                // The spinner and tvNoteSubject show the same list of subjects. tvNoteSubject
                // starts on item 0, follows every spinner selection, and opens the spinner when
                // clicked.
                String[] subjectTypedArray = context.getResources().getStringArray(R.array.compose_parent_subject_type);
                subjectList = new ArrayList<>();
                for (int i = 0; i < subjectTypedArray.length; i++) {
                    subjectList.add(subjectTypedArray[i]);
                }
                tvNoteSubject = (TextView) findViewById(R.id.tv_note_subject);
                noteSubjectSpinner = (Spinner) findViewById(R.id.note_subject_spinner);
                tvNoteSubject.setText(subjectList.get(0));
                View v = findViewById(R.id.layout_voice_Recording);
                v.setVisibility(View.VISIBLE);
                btnDeleteRecording = (RelativeLayout) findViewById(R.id.btn_delete_recording);
                btnStartPauseRecording = (RelativeLayout) findViewById(R.id.btn_start_pause_recording);
                btnStartStopRecording = (RelativeLayout) findViewById(R.id.btn_start_stop_recording);
                ivStartPauseRecording = (ImageView) findViewById(R.id.iv_start_pause_recording);
                // The tag works as the recorder's state for chageStartStopImg: "startFlag" means
                // idle and the next click starts a recording, "pauseFlag" means recording and the
                // next click stops it.
                ivStartPauseRecording.setTag("startFlag");
                tvRecordTime = (TextView) findViewById(R.id.tv_record_time);
                progressBarAudioRecording = (ProgressBar) findViewById(R.id.progress_bar_audio_recording);
                tvRecordTime.setText("00:00");
                progressBarAudioRecording.setProgress(0);
                ivMicIcon = (ImageView) findViewById(R.id.iv_mic_icon);
                layoutInnerCircle = (RelativeLayout) findViewById(R.id.layout_inner_circle);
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

                // All three buttons share one listener class, which branches on the view id.
                btnStartStopRecording.setOnClickListener(new RecoringListener());
                btnStartPauseRecording.setOnClickListener(new RecoringListener());
                btnDeleteRecording.setOnClickListener(new RecoringListener());

                // Until a recording starts, only the start/stop button is shown. chageStartStopImg
                // and cancelRecordingDialog show and hide the other two.
                btnStartPauseRecording.setVisibility(View.GONE);
                btnDeleteRecording.setVisibility(View.GONE);

                tvNoteSubject.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        noteSubjectSpinner.performClick();
                    }
                });
                break;
        }
    }



    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        assert actionBar != null;
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(context.getResources().getString(R.string.compose));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.compose_menu, menu);
        return true;
    }

    /**
     * Home behaves like onBackPressed. For Voice Note it stops any playing row, and while a
     * recording runs it opens the cancel dialog instead of leaving.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                if (subject.equals("Voice Note")) {
                    for (MediaPlayer obj : mpList) {
                        if (obj.isPlaying()) {
                            obj.stop();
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
                // Opens or closes the attachment panel, with the state kept in hidden.
                hidden = DefaultViews.revealCall(mRevealView, reveal_frame, hidden);
                break;
            case R.id.action_send:
                // Closes an open panel before validating. Passing false makes revealCall treat the
                // panel as shown, so it hides it.
                if (!hidden) {
                    hidden = DefaultViews.revealCall(mRevealView, reveal_frame, false);
                }
                // A Voice Note needs at least one recorded row, and the other forms need a
                // non-empty message. Each failed check shows a toast and stops at break without
                // asking to confirm.
                if (subject.equalsIgnoreCase("Voice Note") && voiceFileAttachCount.size() <= 0) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.voice_note_attach_msg), Toast.LENGTH_SHORT).show();
                    break;
                }

                if (compose_message != null && compose_message.getText().toString().length() <= 0) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.compose_msg), Toast.LENGTH_SHORT).show();
                    break;
                }
                alertDialog.setMessage(getResources().getString(R.string.do_u_really_msg));
                alertDialog.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.sennding_msg), Toast.LENGTH_SHORT).show();
                        // With attachments, manageFileData uploads them and createData runs only
                        // after the last one is counted. Without attachments, createData runs at
                        // once.
                        if (compose_file_layout.getChildCount() > 0) {
                            manageFileData();
                        } else {
                            createData();
                        }
                        // close this activity
                        Thread thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(3000);
                                    finish();
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                        thread.start();
                    }
                });
                alertDialog.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertDialog.show();
                break;
        }
        return true;
    }

    /**
     * Builds the attachment grid from two parallel resource arrays: attachment_icon gives the
     * icons and attachment_name gives the labels at the same index. For Voice Note the "Voice"
     * entry is left out. existing upload transfers are loaded into observers, and beginUpload
     * appends new ones to that list.
     */
    private void initReveal() {

        transferUtility = CognitoClient.getTransferUtility(this);

        // Use TransferObserver to get status updates
        observers = transferUtility.getTransfersWithType(TransferType.UPLOAD);

        TypedArray imgs = getResources().obtainTypedArray(R.array.attachment_icon);
        String[] type = getResources().getStringArray(R.array.attachment_name);

        final ArrayList<Reveal> attach = new ArrayList<>();
        for (int i = 0; i < imgs.length(); i++) {
            Reveal att = new Reveal(type[i], imgs.getResourceId(i, -1));
            if (!(subject.equalsIgnoreCase("Voice Note") && type[i].equalsIgnoreCase("Voice"))) {
                attach.add(att);
            }
        }
        imgs.recycle();
        gridView.setAdapter(new RevealAdapter(this, attach));
        // A click is matched by the item's label against the audio, image and video strings, and
        // any other label opens the file picker. Every branch first closes the panel by toggling
        // hidden.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                if (attach.get(position).getName().equals(getResources().getString(R.string.audio))) {
                    hidden = DefaultViews.revealCall(mRevealView, reveal_frame, hidden);
                    // Recording needs the microphone permission. If it is still denied, the
                    // request is answered in onRequestPermissionsResult under
                    // REQUEST_RECORD_PERMISSION, which opens the same dialog once the permission
                    // is granted.
                    if (ContextCompat.checkSelfPermission(ParentComposeActivity.this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_DENIED) {
                        ActivityCompat.requestPermissions(ParentComposeActivity.this, new String[]{Manifest.permission.RECORD_AUDIO},
                                Config.REQUEST_RECORD_PERMISSION);
                    } else {
                        audioRecordDialog();
                    }
                } else if (attach.get(position).getName().equals(getResources().getString(R.string.image))) {
                    // action_type decides which items onCreateContextMenu offers. showContextMenu
                    // opens the menu on the clicked grid cell.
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
     * Each request code belongs to the action that asked for the permission: when the permission
     * is granted, that action is carried out right away, so the user does not have to tap again. A
     * refusal shows a toast. Codes that are not listed go to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[],
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case Config.ACTIVITY_SELECT_FILE:
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    Toast.makeText(this, getResources().getString(R.string.storage_accpt), Toast.LENGTH_SHORT).show();
                    DefaultViews.callIntent("file", activity);

                } else {
                    Toast.makeText(this, getResources().getString(R.string.storage_denied), Toast.LENGTH_SHORT).show();
                }
                break;

            case Config.ACTIVITY_SELECT_GALLERY:
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    Toast.makeText(this, getResources().getString(R.string.storage_accpt), Toast.LENGTH_SHORT).show();
                    DefaultViews.callIntent("gallery", activity);
                } else {
                    Toast.makeText(this, getResources().getString(R.string.storage_denied), Toast.LENGTH_SHORT).show();
                }
                break;

            case Config.ACTIVITY_SELECT_PHOTO:
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    Toast.makeText(this, getResources().getString(R.string.camera_accpt), Toast.LENGTH_SHORT).show();
                    // A new camera file is created here and stored in cameraImageFile, because
                    // onActivityResult reads that field when the camera returns no data Intent.
                    cameraImageFile = DefaultViews.createNewCameraImageFile();
                    DefaultViews.callCameraIntent("photo", activity, cameraImageFile);
                } else {
                    Toast.makeText(this, getResources().getString(R.string.camera_denide), Toast.LENGTH_SHORT).show();
                }
                break;

            case Config.ACTIVITY_SELECT_VIDEO:
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    Toast.makeText(this, getResources().getString(R.string.video_accpt), Toast.LENGTH_SHORT).show();
                    DefaultViews.callIntent("video", activity);
                } else {
                    Toast.makeText(this, getResources().getString(R.string.video_denied), Toast.LENGTH_SHORT).show();
                }
                break;

            case Config.REQUEST_RECORD_PERMISSION:
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    Toast.makeText(this, getResources().getString(R.string.record_accpt), Toast.LENGTH_SHORT).show();
                    audioRecordDialog();
                } else {
                    // The denial toast appears only when shouldShowRequestPermissionRationale is
                    // true for the first permission, that is, when the user has not chosen "don't
                    // ask again".
                    if (permissions.length > 0 && ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                        Toast.makeText(this, getResources().getString(R.string.record_denied), Toast.LENGTH_LONG).show();
                    }
                }
                break;

            case Config.REQUEST_RECORD_PERMISSION_FOR_VOICE_NOTE:
                // Microphone permission asked on start: leave the screen if it was refused
                if (!((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED))
                        && permissions.length > 0 && ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                    // When the system will no longer ask, shouldShowRequestPermissionRationale
                    // returns false, so the screen stays open without the microphone.
                    Toast.makeText(this, getResources().getString(R.string.record_denied), Toast.LENGTH_LONG).show();
                    finish();
                }
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Has three routes to a file. A camera photo with no data Intent is read from cameraImageFile.
     * A result with extras but no data URI goes through MainFileUtils.createNewImageFile. Any
     * other result uses the returned content URI. Each route rejects an unknown MIME type and
     * files that getMBSize reports as too large; the picked routes copy the file into the "Sent"
     * folder under a name from getuniquefile, and then the file is shown through fileView.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The photo was written to cameraImageFile, which callCameraIntent received, so the type
        // comes from that file's extension.
        if (data == null && requestCode == Config.ACTIVITY_SELECT_PHOTO && resultCode == RESULT_OK) {
            try {
                uri = Uri.fromFile(cameraImageFile);
                String fileExtension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
                String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension);

                if (mimeType == null) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.file_not_supported), Toast.LENGTH_SHORT).show();
                } else {
                    // getMBSize returning true means the file is over the size limit, as the
                    // too_large_file branch shows.
                    Boolean filesize = MainFileUtils.getMBSize(getApplicationContext(), uri);
                    if (!filesize) {
                        if (cameraImageFile != null) {
                            // The literal "image" makes fileView take its image branch.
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

        } else if (data != null && resultCode == RESULT_OK) {
            if (data.getExtras() != null && data.getData() == null) {
                try {
                    File finalFile;

                    // The image is written to a new file based on cameraImageFile, and its MIME
                    // type comes from the file itself.
                    uri = MainFileUtils.createNewImageFile(data, "image", cameraImageFile);
                    File imagefile = new File(uri.getPath());
                    String mimeType = MainFileUtils.getMimeType(imagefile);

                    if (mimeType == null) {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.file_not_supported), Toast.LENGTH_SHORT).show();
                    } else {
                        Boolean filesize = MainFileUtils.getMBSize(getApplicationContext(), uri);
                        if (!filesize) {
                            String path = MainFileUtils.getPath(getApplicationContext(), uri);
                            File file = null;
                            if (path != null) {
                                file = new File(path);
                            }
                            String name = MainFileUtils.getFileName(getApplicationContext(), uri);
                            name = MainFileUtils.getuniquefile(name);
                            // createNewFile places a copy named name in the "Sent" folder. If it
                            // returns null, the file is reported as not supported.
                            finalFile = MainFileUtils.createNewFile(file, name, "Sent");
                            if (finalFile != null) {
                                fileView(finalFile, mimeType);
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
                    uri = data.getData();

                    // The content resolver's type is used first. If it is null, the type is
                    // guessed from the extension in the URI path.
                    String mimeType = getContentResolver().getType(uri);
                    if (mimeType == null) {
                        String fileExtension = MimeTypeMap.getFileExtensionFromUrl(uri.getPath());
                        mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension);
                    }
                    if (mimeType == null) {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.file_not_supported), Toast.LENGTH_SHORT).show();
                    } else {
                        Boolean filesize = MainFileUtils.getMBSize(getApplicationContext(), uri);
                        if (!filesize) {
                            String path = MainFileUtils.getPath(getApplicationContext(), uri);
                            File file = null;
                            File finalFile;

                            if (path != null) {
                                file = new File(path);
                            }
                            String name = MainFileUtils.getFileName(getApplicationContext(), uri);
                            name = MainFileUtils.getuniquefile(name);

                            finalFile = MainFileUtils.createNewFile(file, name, "Sent");

                            if (finalFile != null) {
                                // The MIME type, for example "image/jpeg" or "video/mp4", is
                                // passed as the type; fileView matches it with contains("image")
                                // or contains("video") and treats anything else as a generic file.
                                fileView(finalFile, mimeType);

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


    /**
     * Item id 1 is always the gallery. Item id 2 is the camera when action_type is "Image" and
     * video recording otherwise, which is how onContextItemSelected reads the ids.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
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
     * Each choice goes through a DefaultViews permission check. When the permission is already
     * held, the pick starts at once; otherwise it continues in onRequestPermissionsResult under
     * the same request code.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        try {
            if (item.getItemId() == 1) {
                DefaultViews.checkFilePermission(Config.ACTIVITY_SELECT_GALLERY, activity, "Gallery", "open");
            } else {
                if (action_type.equals("Image")) {
                    // The camera file is created before the permission check and stored in
                    // cameraImageFile, which onActivityResult reads for the photo.
                    cameraImageFile = DefaultViews.createNewCameraImageFile();
                    DefaultViews.checkCameraPermission(Config.ACTIVITY_SELECT_PHOTO, activity, "Image", cameraImageFile);
                } else {
                    DefaultViews.checkCameraPermission(Config.ACTIVITY_SELECT_VIDEO, activity, "Video");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returning false lets other handlers also see the menu selection.
        return false;

    }

    /**
     * Registering, opening and unregistering in one call shows the menu only on this explicit tap;
     * without the unregister, a later long press on the cell would also open it.
     */
    private void showContextMenu(View view) {
        registerForContextMenu(view);
        openContextMenu(view);
        unregisterForContextMenu(view);
    }

    /**
     * Shows the attachment recorder dialog. Record starts a recording; the pause button stops it
     * and shows the file's duration; save stops any running recording and attaches a non-empty
     * file as "voice"; cancel stops and deletes the file; close only dismisses. Pressing record
     * again after pause starts a new file with a new name from getFilename.
     */
    private void audioRecordDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.layout_audio_dailog, null);
        builder.setView(view);

        final LinearLayout lyt_close = (LinearLayout) view.findViewById(R.id.lyt_close);
        final LinearLayout layout_record = (LinearLayout) view.findViewById(R.id.layout_record);
        voice_title = (TextView) view.findViewById(R.id.voice_title);
        startTimeText = (TextView) view.findViewById(R.id.startTime);
        record_progress = (ProgressBar) view.findViewById(R.id.record_progress);
        final Button record_btn = (Button) view.findViewById(R.id.record_btn);
        final Button pause_btn = (Button) view.findViewById(R.id.pause_btn);
        Button close_btn = (Button) view.findViewById(R.id.close_btn);
        Button cancel_btn = (Button) view.findViewById(R.id.cancel_btn);
        Button save_btn = (Button) view.findViewById(R.id.save_btn);

        lyt_close.setVisibility(View.VISIBLE);
        layout_record.setVisibility(View.GONE);
        pause_btn.setVisibility(View.GONE);

        record_progress.setProgress(0);
        record_progress.setMax(100);


        record_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the tick count so the progress bar starts again from zero for every
                // recording.
                progressCount = 0;
                record_btn.setVisibility(View.GONE);
                pause_btn.setVisibility(View.VISIBLE);
                lyt_close.setVisibility(View.GONE);
                layout_record.setVisibility(View.VISIBLE);
                startRecording();
                // startRecord sets recorder to null when prepare or start fails, so this is false
                // after a failed start.
                isRecorderRunning = recorder != null;
                // change the heading
                if (voiceFile != null) {
                    File file = new File(voiceFile);
                    if (file.exists() && file.length() > 0) {
                        String title = getResources().getString(R.string.record) + MainFileUtils.getFileNameWithoutExt(context, Uri.fromFile(file));
                        voice_title.setText(title);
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
                // cancelRecording does not clear isRecorderRunning, so it is cleared here; after
                // that the recorded file is deleted if it holds any data.
                dialog.dismiss();
                cancelRecording(startTimeText);
                isRecorderRunning = false;
                if (voiceFile != null) {
                    File file = new File(voiceFile);
                    if (file.exists() && file.length() > 0) {
                        MainFileUtils.deleteFile(Uri.fromFile(file));
                    }
                }
            }
        });

        pause_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // stopRecording clears isRecorderRunning itself, so the assignment below only
                // repeats it.
                stopRecording(startTimeText);
                isRecorderRunning = false;
                pause_btn.setVisibility(View.GONE);
                record_btn.setVisibility(View.VISIBLE);
                if (voiceFile != null) {
                    // A temporary player reads the new file's duration for the label and is
                    // released at once. If prepare throws, the exception is printed and
                    // getDuration is still called on the unprepared player.
                    mediaPlayer = new MediaPlayer();
                    try {
                        mediaPlayer.setDataSource(voiceFile);
                        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        mediaPlayer.prepare();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    startTimeText.setText(DateFormater.getTimeDuration(mediaPlayer.getDuration()));
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            }
        });

        save_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Stops a running recording first so the file is complete before it is attached.
                // Empty or missing files are not attached.
                if (isRecorderRunning) {
                    stopRecording(startTimeText);
                    isRecorderRunning = false;
                }
                if (!isRecorderRunning && voiceFile != null) {
                    File file = new File(voiceFile);
                    if (file.exists() && file.length() > 0) {
                        fileView(file, "voice");
                    }
                }
            }
        });
        // Back or a tap outside the dialog stops a running recording; stopRecording also clears
        // isRecorderRunning. The file stays on disk and is not attached.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                if (isRecorderRunning) {
                    stopRecording(startTimeText);
                }
            }
        });
        dialog = builder.create();
        dialog.show();
    }


    /**
     * The server reply is JSON with a "msg" field. On "fail", data.notificationId and
     * data.randomno identify the stored note, and Database.updateData changes its "status". A
     * reply that does not parse, or lacks those fields, is printed and shows no toast.
     */
    @Override
    public void onTaskComplete(String result) {
        try {
            JSONObject msg = new JSONObject(result);

            if (msg.getString("msg").equals("fail")) {

                NoteModel noteModel = new NoteModel();
                String id = msg.getJSONObject("data").getString("notificationId");
                String randomno = msg.getJSONObject("data").getString("randomno");
                Database.updateData(noteModel, "status", id, randomno);
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.faild_to_sent), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg_send), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTaskFailed(Exception error) {
        Toast.makeText(getApplicationContext(), getResources().getString(R.string.faild_to_sent), Toast.LENGTH_SHORT).show();
    }


    /**
     * The first tick is scheduled one second after the start and the later ones every second.
     * startTimer is set before scheduling so the first tick measures from the start.
     */
    private void startRecording() {
        startTimer = SystemClock.uptimeMillis();
        timer = new Timer();
        VoiceTimerTask voiceTimerTask = new VoiceTimerTask();
        timer.schedule(voiceTimerTask, 1000, 1000);
        startRecord();
    }

    /**
     * Records only when global.checkDirectory("Audio") returns true. It uses the microphone, the
     * format at currentFormat and AAC, and writes to a new file from getFilename. If prepare or
     * start throws, the recorder is released and set to null and the tick timer is cancelled,
     * which callers detect by recorder being null.
     */
    private void startRecord() {
        if (global.checkDirectory("Audio")) {
            try {
                recorder = new MediaRecorder();
                recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                recorder.setOutputFormat(output_formats[currentFormat]);
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                voiceFile = getFilename();
                recorder.setOutputFile(voiceFile);
                recorder.setOnErrorListener(errorListener);
                recorder.setOnInfoListener(infoListener);
                // Only Voice Note recordings have a length limit. When the limit is reached,
                // infoListener receives MEDIA_RECORDER_INFO_MAX_DURATION_REACHED.
                if (subject.equalsIgnoreCase("Voice Note")) {
                    recorder.setMaxDuration(Config.VOICE_NOTE_MAX_RECORDING_DURATION); // Set max duration 5 min.
                }
                try {
                    recorder.prepare();
                    recorder.start();
                } catch (IllegalStateException | IOException e) {
                    e.printStackTrace();
                    recorder.release();
                    recorder = null;
                    if (timer != null) {
                        timer.cancel();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    private MediaRecorder.OnErrorListener errorListener = new MediaRecorder.OnErrorListener() {
        @Override
        public void onError(MediaRecorder mr, int what, int extra) {

        }
    };

    /**
     * When a Voice Note reaches its maximum length, the progress bar is reset and
     * chageStartStopImg runs. With the tag at "pauseFlag", that stops the recording and adds the
     * file as a row, just as a tap on stop would.
     */
    private MediaRecorder.OnInfoListener infoListener = new MediaRecorder.OnInfoListener() {
        @Override
        public void onInfo(MediaRecorder mr, int what, int extra) {
            if (subject.equalsIgnoreCase("Voice Note")) {
                if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                    progressBarAudioRecording.setProgress(0);
                    chageStartStopImg();
                }
            }
        }
    };

    /**
     * True while either recorder is capturing. It is set from recorder != null after a start and
     * cleared by stopRecording and the cancel paths, and the back and home handlers read it to
     * decide whether to confirm first.
     */
    boolean isRecorderRunning = false;

    /**
     * Runs on the Timer's background thread. It computes the elapsed time there and posts the view
     * changes through runOnUiThread, because views may only be changed on the UI thread. Each tick
     * advances progressCount by one, so the dialog bar moves one of its 100 steps per second.
     */
    public class VoiceTimerTask extends TimerTask {
        public void run() {

            timeInMilliseconds = SystemClock.uptimeMillis() - startTimer;
            updatedTimer = timeSwapBuff + timeInMilliseconds;
            final String hms = DateFormater.getTimeDuration(updatedTimer);

            long millis = TimeUnit.MILLISECONDS.toSeconds(updatedTimer)
                    - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(updatedTimer));

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        progressCount = progressCount + 1;
                        if (startTimeText != null)
                            startTimeText.setText(hms);
                        if (record_progress != null)
                            record_progress.setProgress(progressCount);
                    } catch (Exception e) {

                    }
                }
            });

        }
    }

    /**
     * Clears isRecorderRunning and cancels the tick timer before dealing with the recorder, so no
     * tick updates the time after the stop.
     */
    @SuppressLint("SetTextI18n")
    private void stopRecording(TextView startTimeText) {
        isRecorderRunning = false;
        if (timer != null) {
            timer.cancel();
        }
        // The displayed time reads "00:00" until the first timer tick, one second after the start.
        // A stop within that first second therefore only releases the recorder, without stop().
        if (!startTimeText.getText().toString().equals("00:00")) {
            stopRecord();
        } else if (recorder != null) {
            recorder.release();
            recorder = null;
        }

    }

    /**
     * Calls stop, reset and release in that order and then sets recorder to null. If stop throws,
     * the exception is printed and recorder keeps its reference; onDestroy later releases it.
     */
    private void stopRecord() {
        try {
            if (recorder != null) {
                recorder.stop();
                recorder.reset();
                recorder.release();
                recorder = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Works like stopRecording but leaves isRecorderRunning unchanged, so each caller clears the
     * flag itself.
     */
    @SuppressLint("SetTextI18n")
    private void cancelRecording(TextView startTimeText) {
        if (timer != null) {
            timer.cancel();
        }
        if (!startTimeText.getText().toString().equals("00:00")) {
            stopRecord();
        } else if (recorder != null) {
            recorder.release();
            recorder = null;
        }


    }

    /**
     * Creates the "Audio" folder under Config.SDCARD_PATH if it does not exist, then returns a new
     * file path in it.
     */
    private String getFilename() {
        File file = new File(Config.SDCARD_PATH, "Audio");

        if (!file.exists()) {
            file.mkdirs();
        }

        // The name is "V" plus the user id, an underscore, the current millis and the extension,
        // e.g. "V1001_1700000000000.mp4", long enough for the substring(0, 6) used in fileView.
        return (file.getAbsolutePath() + "/V"
                + Edusense.profileM.getUserId() + "_" + System.currentTimeMillis() + file_ext[currentFormat]);
    }

    /**
     * Builds one attachment row for a file, with a layout and handlers that depend on type, and
     * adds it to compose_file_layout. The branch order matters: "voiceNote" is tested before
     * contains("voice"), because "voiceNote" also contains "voice". MIME strings such as
     * "image/png" reach the image branch. The row's tag holds the uri and type, plus the duration
     * for voice notes, and manageFileData reads it when sending.
     */
    private void fileView(final File file, final String type) {

        final Uri selectedUri = Uri.fromFile(file);
        LinearLayout.LayoutParams file_params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        file_params.setMargins(0, 0, 0, 20);
        JSONObject filesInfo = new JSONObject();
        final View file_view;

        if (type.equalsIgnoreCase("voiceNote")) {
            // Each voice note row gets its own Handler, registered in handlerList so finish and
            // onDestroy can stop its polling.
            final Handler myHandler = new Handler();
            handlerList.add(myHandler);
            voiceFileAttachCount.add(new Date().getTime());
            file_view = inflater.inflate(R.layout.compose_attach_voice_note_view, null);
            voiceView.add(file_view);
            ImageView close = (ImageView) file_view.findViewById(R.id.close_icon);
            TextView fileName = (TextView) file_view.findViewById(R.id.tv_audio_name);
            TextView fileDAteTime = (TextView) file_view.findViewById(R.id.tv_audio_created_date);
            TextView tvTotalTime = (TextView) file_view.findViewById(R.id.tv_audio_total_time);
            final TextView tvAudioProgressTime = (TextView) file_view.findViewById(R.id.tv_audio_progress_time);
            TextView tvCreatedDate = (TextView) file_view.findViewById(R.id.tv_audio_created_date);
            final Button btnPlay = (Button) file_view.findViewById(R.id.btn_play);
            final Button btnPause = (Button) file_view.findViewById(R.id.btn_pause);
            final SeekBar progressBar = (SeekBar) file_view.findViewById(R.id.record_progress);
            // MediaPlayer.create returns a prepared player, or null when creation fails; onDestroy
            // skips null entries when it releases mediaPlayerList. Adding to mpList and to
            // voiceView at the same point keeps those two lists aligned.
            final MediaPlayer mp = MediaPlayer.create(context, Uri.parse(file.getAbsolutePath()));
            mediaPlayerList.add(mp);
            mpList.add(mp);
            mp.setAudioStreamType(AudioManager.STREAM_MUSIC);

            final double finalTime = mp.getDuration();

            try {
                // The duration in milliseconds is kept in the tag; manageFileData copies it into
                // the upload entry as "duration".
                filesInfo.put("duration", mp.getDuration());
            } catch (Exception e) {

            }

            startTimeMedia = mp.getCurrentPosition();
            progressBar.setMax((int) finalTime);
            progressBar.setProgress(0);
            // Seeks only when the user lets go of the thumb, so dragging does not seek on every
            // change.
            progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    mp.seekTo(seekBar.getProgress());
                }
            });
            tvTotalTime.setText(Tools.converMilisecToTimeFormatMMSS(mp.getDuration()));
            fileName.setText(file.getName());
            fileDAteTime.setText(MainFileUtils.getSize(file.length()));


            // Polls the player every 100 ms and moves the label and the bar to the current
            // position. When the bar reaches its maximum, the play button comes back. The runnable
            // reposts itself every time, so it keeps running until its handler's callbacks are
            // removed by pause, close, finish or onDestroy.
            final Runnable r = new Runnable() {
                @Override
                public void run() {
                    startTimeMedia = mp.getCurrentPosition();
                    tvAudioProgressTime.setText(Tools.converMilisecToTimeFormatMMSS(mp.getCurrentPosition()));
                    progressBar.setProgress((int) startTimeMedia);
                    if (progressBar.getProgress() == progressBar.getMax()) {
                        btnPlay.setVisibility(View.VISIBLE);
                        btnPause.setVisibility(View.GONE);
                    }
                    myHandler.postDelayed(this, 100);
                }
            };

            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        CustomViews.DialogConfirmation dialogConfirmation = new CustomViews.DialogConfirmation();
                        dialogConfirmation.showDialog(ParentComposeActivity.this,
                                getResources().getString(R.string.cancle_Voice_confirmation),
                                new CustomViews.DialogConfirmation.ActionClick() {
                                    public void positiveClick() {
                                        // Stops the polling first so the runnable does not update
                                        // a row that is being removed. Any entry can go from
                                        // voiceFileAttachCount, because only its size is used.
                                        myHandler.removeCallbacksAndMessages(null);
                                        voiceFileAttachCount.remove(0);
                                        compose_file_layout.removeView(file_view);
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
                                                voiceView.remove(file_view);
                                            }
                                        }
                                    }

                                    public void negativeClick() {

                                    }
                                });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Starts this row's player and pauses every other playing row, resetting their
            // buttons. The loop finds each other row's view through the same index in voiceView.
            btnPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    btnPlay.setVisibility(View.GONE);
                    btnPause.setVisibility(View.VISIBLE);
                    mp.start();
                    for (int mpPosition = 0; mpPosition < mpList.size(); mpPosition++) {
                        if (!mpList.get(mpPosition).equals(mp)) {
                            voiceView.get(mpPosition).findViewById(R.id.btn_play).setVisibility(View.VISIBLE);
                            voiceView.get(mpPosition).findViewById(R.id.btn_pause).setVisibility(View.GONE);
                            if (mpList.get(mpPosition).isPlaying()) {
                                mpList.get(mpPosition).pause();
                            }
                        }
                    }
                    myHandler.postDelayed(r, 100);
                }

            });

            btnPause.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removing all callbacks stops this row's polling while the player is paused.
                    myHandler.removeCallbacksAndMessages(null);
                    btnPlay.setVisibility(View.VISIBLE);
                    btnPause.setVisibility(View.GONE);
                    mp.pause();
                }
            });
        } else if (type.contains("image")) {

            // The image file is compressed in place before its thumbnail and size are shown, so
            // the size label shows the compressed file.
            MainFileUtils.compressImage(file.getAbsolutePath(), getApplicationContext());

            file_view = inflater.inflate(R.layout.compose_attach_imageview, null);
            ImageView file_img = (ImageView) file_view.findViewById(R.id.attach_img_file);
            file_img.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageView close = (ImageView) file_view.findViewById(R.id.close);
            TextView fileName = (TextView) file_view.findViewById(R.id.attach_file_name);
            TextView fileSize = (TextView) file_view.findViewById(R.id.attach_file_size);
            CustomViews.loadPicaso(activity, file_img, selectedUri.toString());
            fileName.setText(file.getName());
            fileSize.setText(MainFileUtils.getSize(file.length()));
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        CustomViews.DialogConfirmation dialogConfirmation = new CustomViews.DialogConfirmation();
                        dialogConfirmation.showDialog(ParentComposeActivity.this,
                                getResources().getString(R.string.cancle_Image_confirmation),
                                new CustomViews.DialogConfirmation.ActionClick() {
                                    public void positiveClick() {
                                        compose_file_layout.removeView(file_view);
                                        MainFileUtils.deleteFile(selectedUri);

                                    }

                                    public void negativeClick() {

                                    }
                                });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            file_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        MainFileUtils.openFile(getApplicationContext(), file, type);

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else if (type.contains("video")) {

            file_view = inflater.inflate(R.layout.compose_attach_videoview, null);
            ImageView close = (ImageView) file_view.findViewById(R.id.close);
            TextView fileName = (TextView) file_view.findViewById(R.id.attach_file_name);
            TextView fileSize = (TextView) file_view.findViewById(R.id.attach_file_size);

            // A temporary player reads the video's duration and is released once the label is
            // built. The label shows the first six characters of the file name and then the
            // duration in parentheses, so the name must have at least six characters.
            MediaPlayer media = new MediaPlayer();
            try {
                media.setDataSource(file.getAbsolutePath());
                media.prepare();
            } catch (IOException e) {
                e.printStackTrace();
            }
            fileName.setText(file.getName().substring(0, 6) + " (" + DateFormater.getTimeDuration(media.getDuration()) + ")");
            media.release();
            fileSize.setText(MainFileUtils.getSize(file.length()));

            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        CustomViews.DialogConfirmation dialogConfirmation = new CustomViews.DialogConfirmation();
                        dialogConfirmation.showDialog(ParentComposeActivity.this,
                                getResources().getString(R.string.cancle_Video_confirmation),
                                new CustomViews.DialogConfirmation.ActionClick() {
                                    public void positiveClick() {
                                        compose_file_layout.removeView(file_view);
                                        MainFileUtils.deleteFile(selectedUri);

                                    }

                                    public void negativeClick() {

                                    }
                                });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            file_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        MainFileUtils.openFile(getApplicationContext(), file, type);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else if (type.contains("voice")) {
            file_view = inflater.inflate(R.layout.compose_attach_voiceview, null);
            ImageView close = (ImageView) file_view.findViewById(R.id.close_icon);
            TextView fileName = (TextView) file_view.findViewById(R.id.attach_file_name);
            TextView fileSize = (TextView) file_view.findViewById(R.id.attach_file_size);
            // The duration is read the same way as for video. Files named by getFilename begin
            // with "V" plus the user id, so the six-character prefix comes from that part of the
            // name.
            MediaPlayer media = new MediaPlayer();
            try {
                media.setDataSource(file.getAbsolutePath());
                media.setAudioStreamType(AudioManager.STREAM_MUSIC);
                media.prepare();
            } catch (IOException e) {
                e.printStackTrace();
            }
            fileName.setText(file.getName().substring(0, 6) + " (" + DateFormater.getTimeDuration(media.getDuration()) + ")");
            media.release();
            fileSize.setText(MainFileUtils.getSize(file.length()));

            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        CustomViews.DialogConfirmation dialogConfirmation = new CustomViews.DialogConfirmation();
                        dialogConfirmation.showDialog(ParentComposeActivity.this,
                                getResources().getString(R.string.cancle_Voice_confirmation),
                                new CustomViews.DialogConfirmation.ActionClick() {
                                    public void positiveClick() {
                                        compose_file_layout.removeView(file_view);
                                        MainFileUtils.deleteFile(selectedUri);

                                    }

                                    public void negativeClick() {

                                    }
                                });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            file_view.setOnClickListener(new View.OnClickListener() {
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
            // Any type not matched above gets the generic row, with an icon chosen from the file
            // name by MainFileUtils.getFileIcon.
            file_view = inflater.inflate(R.layout.compose_attach_fileview, null);
            ImageView fileType = (ImageView) file_view.findViewById(R.id.img_fileType);
            TextView fileSize = (TextView) file_view.findViewById(R.id.attach_file_size);
            TextView fileName = (TextView) file_view.findViewById(R.id.attach_file_name);
            ImageView close = (ImageView) file_view.findViewById(R.id.close_icon);
            LinearLayout fil_click = (LinearLayout) file_view.findViewById(R.id.fil_click);
            fileName.setText(file.getName());
            fileSize.setText(MainFileUtils.getSize(file.length()));
            fileType.setImageResource(MainFileUtils.getFileIcon(file.getName()));

            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        CustomViews.DialogConfirmation dialogConfirmation = new CustomViews.DialogConfirmation();
                        dialogConfirmation.showDialog(ParentComposeActivity.this,
                                getResources().getString(R.string.cancle_file_confirmation),
                                new CustomViews.DialogConfirmation.ActionClick() {
                                    public void positiveClick() {
                                        compose_file_layout.removeView(file_view);
                                        MainFileUtils.deleteFile(selectedUri);
                                    }

                                    public void negativeClick() {
                                    }
                                });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            fil_click.setOnClickListener(new View.OnClickListener() {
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
            filesInfo.put("uri", selectedUri);
            filesInfo.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        file_view.setTag(filesInfo);
        file_view.setLayoutParams(file_params);
        file_view.setTop(1);
        compose_file_layout.addView(file_view);

    }

    /**
     * Called through UploadListener for each transfer. Only the state names COMPLETED and FAILED
     * are acted on. For example, with three rows, one of them already remote (counted in
     * manageFileData) and two that upload, the second COMPLETED brings count to 3 and starts
     * createData. A FAILED state only shows a toast and does not count.
     */
    @Override
    public void onStateChanged(int id, TransferState newState) {
        if (newState.toString().equals("COMPLETED")) {
            count++;
            if (count == compose_file_layout.getChildCount())
                createData();
        } else if (newState.toString().equals("FAILED")) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.faild_to_sent), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Turns each row's tag into an upload entry and starts its upload. The type from the file
     * extension becomes "image", "video" or "files": "photo.jpg" gives "image/jpeg", hence
     * "image", and "notes.pdf" gives "files". Voice rows keep their own type and duration. Voice
     * note entries go to voiceNoteVoiceAttachment and all other entries to attachFile, and the
     * "path" is the fixed URL prefix followed by the file name, the same name beginUpload uses as
     * the key.
     */
    private void manageFileData() {
        String mChild = "";
        for (int i = 0; i < compose_file_layout.getChildCount(); i++) {
            if (compose_file_layout.getChildAt(i) instanceof ViewGroup) {
                View childView = compose_file_layout.getChildAt(i);
                JSONObject obj = new JSONObject();
                try {
                    JSONObject data = new JSONObject(childView.getTag().toString());

                    mChild = data.getString("uri");
                    String type = data.getString("type");
                    String extension = MimeTypeMap.getFileExtensionFromUrl(mChild);
                    if (extension != null) {
                        fileType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                        if (fileType != null && fileType.contains("image"))
                            fileType = "image";
                        else if (fileType != null && fileType.contains("video"))
                            fileType = "video";
                        else
                            fileType = "files";
                    }
                    String fileName = MainFileUtils.getFileName(getApplicationContext(), Uri.parse(mChild));
                    obj.put("name", fileName);
                    obj.put("sName", fileName);
                    obj.put("path", "http://cdn.example/" + fileName);
                    obj.put("size", MainFileUtils.getIntSize(getApplicationContext(), Uri.parse(mChild)));
                    if (type.equalsIgnoreCase("voice") || type.equalsIgnoreCase("voiceNote")) {
                        obj.put("fileType", type);
                        if (data.has("duration"))
                            obj.put("duration", data.getString("duration"));
                    } else
                        obj.put("fileType", fileType);
                    if (type.equalsIgnoreCase("voiceNote"))
                        voiceNoteVoiceAttachment.put(obj);
                    else
                        attachFile.put(obj);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!mChild.startsWith("http://")) {
                    beginUpload(mChild);
                } else {
                    count++;
                    if (count == compose_file_layout.getChildCount())
                        createData();
                }
            }
        }
    }

    /**
     * Resolves the URI to a local path and uploads the file to the named bucket, using the file
     * name as the key, which is the name manageFileData wrote into "path". The observer is added
     * to observers, and its UploadListener reports back to this activity's onStateChanged. When
     * the path cannot be resolved, no upload starts and no state change arrives for that row.
     */
    private void beginUpload(String filePath) {
        try {
            if (filePath == null) {

                Toast.makeText(this, getResources().getString(R.string.could_not_file), Toast.LENGTH_LONG).show();
                return;
            }
            String path = MainFileUtils.getPath(context, Uri.parse(filePath));
            if (path != null) {

                final File file = new File(path);
                final TransferObserver observer = transferUtility.upload(
                        "eduschool",     /* The bucket to upload to */
                        file.getName(),    /* The key for the uploaded object */
                        file        /* The file where the data to upload exists */
                );
                observer.getAbsoluteFilePath();
                observers.add(observer);
                observer.setTransferListener(new UploadListener(context, this));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the note JSON for the current child and teacher, adds a description that depends on
     * the subject, and posts it as "composeNotification". It then adds the fields used only
     * locally and stores the note through Database. When Database.checkNote and
     * insertNotificationSelf both return true, a short XMPP message with a message preview goes to
     * the teacher's jid.
     */
    private void createData() {

        new Enum(Enum.Request.POST);
        JSONArray notificationToUser = new JSONArray();
        JSONObject json = new JSONObject();
        try {
            // randomno joins the child id, the encrypted id and the batch id with underscores. For
            // example, child "12", notificationId "abc" and batch "7" give "12_abc_7".
            // onTaskComplete reads both values back from a failed reply.
            notificationId = CommonFunc.getEncrypted(Edusense.childData.getId());
            randomno = Edusense.childData.getId() + "_" + notificationId + "_" + Edusense.childData.getBatchId();
            json.put("notificationId", notificationId);
            json.put("randomno", randomno);
            json.put("subject", subject);
            json.put("xmppSubject", "note");
            json.put("status", "SENT");
            json.put("batchId", Edusense.childData.getBatchId());
            JSONObject notiToUser = new JSONObject();
            notiToUser.put("id", Edusense.childData.getTeacherId());
            notiToUser.put("name", Edusense.childData.getTeacherName());
            notificationToUser.put(notiToUser);
            json.put("notificationToUser", notificationToUser);
            json.put("allowReply", true);
            json.put("creationDate", new Date().getTime());
            json.put("files", attachFile);
            json.put("voiceFiles", voiceNoteVoiceAttachment);
            json.put("template", true);
            json.put("fromUserId", Edusense.childData.getId());
            json.put("type", "Student");
            json.put("msgToBatch", "false");
            json.put("periodId", " ");
            json.put("batchName", Edusense.childData.getbatchName());
            json.put("fromUserJid", Edusense.profileM.getjId());
            JSONObject desc = new JSONObject();

            switch (subject) {
                case "Leave":
                    desc.put("tstartDate", startdate);
                    desc.put("tendDate", enddate);
                    desc.put("message", compose_message.getText().toString());
                    desc.put("type", "Student");
                    json.put("description", desc);
                    break;
                case "Meeting":
                    desc.put("message", compose_message.getText().toString());
                    desc.put("type", "Student");
                    json.put("description", desc);
                    break;
                case "Request":
                    desc.put("title", request_spinner.getSelectedItem().toString());
                    desc.put("message", compose_message.getText().toString());
                    desc.put("type", "Student");
                    json.put("description", desc);
                    break;
                case "Others":
                    desc.put("title", title_compose.getText().toString());
                    desc.put("message", compose_message.getText().toString());
                    desc.put("type", "Student");
                    json.put("description", desc);
                    break;
                case "Voice Note":
                    desc.put("voice_files", voiceNoteVoiceAttachment);
                    desc.put("type", "Student");
                    // For Voice Note the description is an empty object and the recordings travel
                    // as "voiceFiles". The spinner's text is mapped to one of the fixed subject
                    // keys, and any text that matches none of them is sent as "Others".
                    json.put("description", new JSONObject());
                    if (noteSubjectSpinner.getSelectedItem().toString().equals(context.getResources().getString(R.string.meeting)))
                        json.put("subject", "Meeting");
                    else if (noteSubjectSpinner.getSelectedItem().toString().equals(context.getResources().getString(R.string.exam_assesment)))
                        json.put("subject", "Exam And Assessment");
                    else if (noteSubjectSpinner.getSelectedItem().toString().equals(context.getResources().getString(R.string.task_assignment)))
                        json.put("subject", "Task And Assignment");
                    else if (noteSubjectSpinner.getSelectedItem().toString().equals(context.getResources().getString(R.string.extra_lecture)))
                        json.put("subject", "Extra Lecture");
                    else if (noteSubjectSpinner.getSelectedItem().toString().equals(context.getResources().getString(R.string.complaints)))
                        json.put("subject", "Complaints");
                    else if (noteSubjectSpinner.getSelectedItem().toString().equals(context.getResources().getString(R.string.event_activity)))
                        json.put("subject", "Event And Activity");
                    else if (noteSubjectSpinner.getSelectedItem().toString().equals(context.getResources().getString(R.string.leave)))
                        json.put("subject", "Leave");
                    else if (noteSubjectSpinner.getSelectedItem().toString().equals(context.getResources().getString(R.string.request)))
                        json.put("subject", "Request");
                    else
                        json.put("subject", "Others");
                    break;
            }
            // The request body is taken from json.toString() here, so the fields added afterwards
            // are not sent to the server; they are only for the local copy and the XMPP message.
            CommonFunc.getServerData("composeNotification", json.toString(), this);
            json.put("lastWrittenDate", String.valueOf(new Date().getTime()));
            json.put("role", "Me");
            json.put("fromUserName", Edusense.childData.getFullName());
            json.put("toUserId", Edusense.childData.getId());
            json.put("sender", "Student");
            json.put("receiver", "Employee");
            json.put("schoolId", Edusense.childData.getSchoolId());
            if (Database.checkNote(randomno, notificationId)) {
                if (Database.insertNotificationSelf(json, "self")) {
                    json.put("toUserId", Edusense.childData.getTeacherId());
                    // The preview is the message itself when shorter than 25 characters and
                    // otherwise its first 25; a 40-character message gives its first 25
                    // characters. getString throws when "message" is absent, as with the empty
                    // Voice Note description, and the catch below then ends the method before the
                    // XMPP send.
                    JSONObject shortdata = new JSONObject(json.getString("description"));
                    String msg = "";
                    if (shortdata.getString("message").length() < 25)
                        msg = shortdata.getString("message");
                    else
                        msg = shortdata.getString("message").substring(0, 25);
                    JSONObject newData = new JSONObject();
                    newData.put("notificationId", notificationId);
                    newData.put("randomno", randomno);
                    newData.put("fromUserName", Edusense.childData.getFullName());
                    newData.put("description", msg);
                    getmService().xmpp.sendMessage(Edusense.childData.getT_jId(), newData.toString(), "note",
                            notificationId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // isActive is true from onStart until onStop.
        isActive = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isActive = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen pauses any playing voice note row. The players are kept and released
        // in onDestroy.
        for (MediaPlayer obj : mpList) {
            if (obj.isPlaying()) {
                obj.pause();
            }
        }
    }

    /**
     * Stops the row polling before releasing the players so no runnable reads a released player.
     * It then cancels the tick timer, releases a recorder that was never stopped, and unbinds the
     * service bound in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopRecorderHandler();
        for (MediaPlayer obj : mediaPlayerList) {
            if (obj != null) {
                obj.release();
            }
        }
        if (timer != null) {
            timer.cancel();
        }
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        doUnbindService();
    }

    private void doUnbindService() {
        unbindService(mConnection);
    }

    private void doBindService() {
        bindService(new Intent(this, XmppConnect.class), mConnection,
                Context.BIND_AUTO_CREATE);
    }

    public XmppConnect getmService() {
        return mService;
    }


    /**
     * One listener serves both date rows and branches on the view id. Both pickers open on today's
     * date.
     */
    private class selectDate implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            final Calendar mCurrentDate = Calendar.getInstance();
            int mYear = mCurrentDate.get(Calendar.YEAR);
            int mMonth = mCurrentDate.get(Calendar.MONTH);
            int mDay = mCurrentDate.get(Calendar.DAY_OF_MONTH);


            switch (v.getId()) {
                case R.id.start_date:

                    Tools.hideKeyboard(activity);
                    DatePickerDialog startDatePicker = new DatePickerDialog(ParentComposeActivity.this,
                            R.style.DialogTheme, new DatePickerDialog.OnDateSetListener() {

                        @SuppressLint("SetTextI18n")
                        @Override
                        public void onDateSet(DatePicker datepicker, int selectedYear,
                                              int selectedMonth, int selectedDay) {
                            // The picked date keeps the current time of day. It is formatted and
                            // parsed again with format2, so startdate holds only what format2
                            // keeps.
                            Calendar calendar = Calendar.getInstance();
                            calendar.set(selectedYear, selectedMonth, selectedDay);
                            start_date_text.setText(DateFormater.getDD(calendar.getTime()) + DateFormater.getDayOfMonthSuffix(DateFormater.getDD(calendar.getTime())) + " " +
                                    DateFormater.getMMM(calendar.getTime()));
                            // set Date
                            String formatedDate = DateFormater.format2.format(calendar.getTime());
                            try {
                                startdate = DateFormater.getGmtDate(DateFormater.format2.parse(formatedDate));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            long currentTime = DateFormater.getGmtDate(Calendar.getInstance().getTime());

                            // A start earlier than the current time is reset to g_date with
                            // today's label and a snackbar. A start after the current end moves
                            // the end to the start date, so the range never runs backwards.
                            if (startdate < currentTime) {
                                try {
                                    startdate = DateFormater.getGmtDate(DateFormater.format2.parse(DateFormater.g_date));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                start_date_text.setText(DateFormater.getDD(new Date()) + DateFormater.getDayOfMonthSuffix(DateFormater.getDD(new Date())) + " " +
                                        DateFormater.getMMM(new Date()));
                                Constant.showSnackBar(compose_parent, getResources().getString(R.string.prev_date_not_allw));
                            } else if (startdate > enddate) {
                                enddate = startdate;
                                end_date_text.setText(DateFormater.getDD(calendar.getTime()) + DateFormater.getDayOfMonthSuffix(DateFormater.getDD(calendar.getTime())) + " " +
                                        DateFormater.getMMM(calendar.getTime()));
                            }
                        }
                    }, mYear, mMonth, mDay);
                    startDatePicker.show();
                    break;
                case R.id.end_date:
                    Tools.hideKeyboard(activity);
                    DatePickerDialog dpd = new DatePickerDialog(ParentComposeActivity.this,
                            R.style.DialogTheme, new DatePickerDialog.OnDateSetListener() {
                        @SuppressLint("SetTextI18n")
                        @Override
                        public void onDateSet(DatePicker datepicker, int selectedYear,
                                              int selectedMonth, int selectedDay) {
                            Calendar calendar = Calendar.getInstance();
                            calendar.set(selectedYear, selectedMonth, selectedDay);
                            end_date_text.setText(DateFormater.getDD(calendar.getTime()) + DateFormater.getDayOfMonthSuffix(DateFormater.getDD(calendar.getTime())) + " " +
                                    DateFormater.getMMM(calendar.getTime()));
                            // set Date
                            String formatedDate = DateFormater.format2.format(calendar.getTime());
                            try {
                                enddate = DateFormater.getGmtDate(DateFormater.format2.parse(formatedDate));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // An end before the start is reset to g_date and today's label, and a
                            // snackbar explains why.
                            if (enddate < startdate) {
                                try {
                                    enddate = DateFormater.getGmtDate(DateFormater.format2.parse(DateFormater.g_date));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                end_date_text.setText(DateFormater.getDD(new Date()) + DateFormater.getDayOfMonthSuffix(DateFormater.getDD(new Date())) + " " +
                                        DateFormater.getMMM(new Date()));
                                Constant.showSnackBar(compose_parent, getResources().getString(R.string.date_should_be));
                            }
                        }
                    }, mYear, mMonth, mDay);
                    dpd.show();
                    break;
            }
        }
    }

    private void pauseRecording() {
        try {
            recorder.wait();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }


    /**
     * Both record buttons toggle through chageStartStopImg. Delete works only while recording and
     * asks for confirmation in cancelRecordingDialog.
     */
    private class RecoringListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_start_stop_recording:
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
            }
        }
    }

    /**
     * The tag decides the direction. From "startFlag" it starts a Voice Note recording, shows the
     * pause and delete buttons and sets "pauseFlag". From "pauseFlag" it stops the recording,
     * resets the time and the bar, and adds the recorded file as a row.
     */
    private void chageStartStopImg() {
        if (ivStartPauseRecording.getTag().equals("startFlag")) {
            startVoiceNoteRecording();
            btnStartPauseRecording.setVisibility(View.VISIBLE);
            btnDeleteRecording.setVisibility(View.VISIBLE);
            layoutInnerCircle.setBackgroundResource(R.drawable.blue_circle);
            ivMicIcon.setColorFilter(ContextCompat.getColor(context, R.color.white));
            ivStartPauseRecording.setImageDrawable((getResources().getDrawable((R.drawable.pause_record))));
            ivStartPauseRecording.setTag("pauseFlag");
            isRecorderRunning = recorder != null;

            if (voiceFile != null) {
                File file = new File(voiceFile);
                if (file.exists() && file.length() != 0) {
                    String title = "Record " + MainFileUtils.getFileNameWithoutExt(context, Uri.fromFile(file));
                }
            }
            // Both toggles are disabled for one second, the same delay as the first timer tick, so
            // by the time a stop is possible the time label has normally left "00:00" and
            // stopRecording calls stop rather than only releasing the recorder.
            btnStartStopRecording.setEnabled(false);
            btnStartPauseRecording.setEnabled(false);
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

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
            // stopRecording runs before the label is reset to "00:00", because it reads that label
            // to choose between stop and release. It also clears isRecorderRunning, so the call
            // below only attaches the file.
            stopRecording(tvRecordTime);
            tvRecordTime.setText("00:00");
            progressBarAudioRecording.setProgress(0);
            stopRecordingAndAddToList();
            ivStartPauseRecording.setTag("startFlag");
            ivStartPauseRecording.setImageDrawable((getResources().getDrawable((R.drawable.ic_play_arrow_black_24dp))));
            layoutInnerCircle.setBackgroundResource(R.drawable.blue_border_circle);
            ivMicIcon.setColorFilter(ContextCompat.getColor(context, R.color.text_blue));
        }
    }


    /**
     * The bar's maximum is the recording limit in milliseconds, and each tick sets the progress to
     * the elapsed milliseconds, so both use the same unit. With a 300,000 ms limit, 60,000 ms
     * elapsed fills one fifth of the bar.
     */
    private void startVoiceNoteRecording() {
        progressBarAudioRecording.setMax(Config.VOICE_NOTE_MAX_RECORDING_DURATION); // Set audio progress bar max 5 min.
        startTimer = SystemClock.uptimeMillis();
        timer = new Timer();
        VoiceNoteTimerTask voiceTimerTask = new VoiceNoteTimerTask();
        timer.schedule(voiceTimerTask, 1000, 1000);

        startRecord();
    }

    /**
     * Stops a recording that is still running, then attaches voiceFile as a "voiceNote" row if the
     * file exists and is not empty.
     */
    public void stopRecordingAndAddToList() {
        if (isRecorderRunning) {
            stopRecording(tvRecordTime);
            isRecorderRunning = false;
        }

        if (!isRecorderRunning && voiceFile != null) {
            File file = new File(voiceFile);
            if (file.exists() && file.length() != 0) {
                fileView(file, "voiceNote");
            }
        }
    }


    /**
     * Like VoiceTimerTask, but it drives the Voice Note bar with the elapsed milliseconds and the
     * time label tvRecordTime. Any exception on the UI thread is swallowed, so a failed tick skips
     * only its own update.
     */
    public class VoiceNoteTimerTask extends TimerTask {
        public void run() {

            timeInMilliseconds = SystemClock.uptimeMillis() - startTimer;
            updatedTimer = timeSwapBuff + timeInMilliseconds;
            final String hms = DateFormater.getTimeDuration(updatedTimer);

            long millis = TimeUnit.MILLISECONDS.toSeconds(updatedTimer)
                    - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(updatedTimer));

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        progressBarAudioRecording.setProgress(Integer.parseInt("" + updatedTimer));
                        progressCount = progressCount + 1;
                        if (tvRecordTime != null)
                            tvRecordTime.setText(hms);
                    } catch (Exception e) {

                    }
                }
            });

        }
    }


    /**
     * cancelRecording releases the recorder and sets it to null, so the stopRecording call after
     * it finds no recorder; it only clears isRecorderRunning and cancels the timer. The view is
     * then put back into its idle "startFlag" state, and the recorded file is not added as a row.
     */
    private void cancelRecordingDialog(String dialogTital, String dailogMessage) {
        try {
            final AlertDialog.Builder cancleDialogBuilde = new AlertDialog.Builder(this);
            View dialogView = LayoutInflater.from(this).inflate(R.layout.cancle_recording_dialog, null);
            cancleDialogBuilde.setView(dialogView);
            TextView tvDialogTitle = (TextView) dialogView.findViewById(R.id.tv_dialog_title);
            TextView tvDialogMessage = (TextView) dialogView.findViewById(R.id.tv_dialog_message);
            Button btnCancle = (Button) dialogView.findViewById(R.id.btn_cancle);
            Button btnok = (Button) dialogView.findViewById(R.id.btn_ok);
            final AlertDialog cancledialog = cancleDialogBuilde.create();
            btnCancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancledialog.dismiss();
                }
            });
            btnok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    btnStartPauseRecording.setVisibility(View.GONE);
                    btnDeleteRecording.setVisibility(View.GONE);
                    cancelRecording(tvRecordTime);
                    stopRecording(tvRecordTime);
                    tvRecordTime.setText("00:00");
                    progressBarAudioRecording.setProgress(0);
                    ivStartPauseRecording.setTag("startFlag");
                    layoutInnerCircle.setBackgroundResource(R.drawable.blue_border_circle);
                    ivMicIcon.setColorFilter(ContextCompat.getColor(context, R.color.text_blue));
                    ivStartPauseRecording.setImageDrawable((getResources().getDrawable((R.drawable.ic_play_arrow_black_24dp))));
                    cancledialog.dismiss();
                }
            });
            cancledialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // For Voice Note this stops playing rows, and while a recording runs it asks for
        // confirmation through cancelRecordingDialog instead of leaving.
        if (subject.equals("Voice Note")) {
            for (MediaPlayer obj : mpList) {
                if (obj.isPlaying()) {
                    obj.stop();
                }
            }
            if (isRecorderRunning) {
                cancelRecordingDialog("", "");
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Removes pending polling callbacks from every voice note handler. onDestroy calls it before
     * releasing the players.
     */
    private void stopRecorderHandler() {
        try {
            for (Handler handler : handlerList) {
                handler.removeCallbacksAndMessages(null);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Clears the row polling as soon as the activity finishes, without waiting for onDestroy.
     * finish is also called from the send flow's background thread.
     */
    @Override
    public void finish() {
        super.finish();
        try {
            for (Handler handler : handlerList) {
                handler.removeCallbacksAndMessages(null);
            }
        } catch (Exception e) {

        }
    }
}
