/*
 * Shows one note with its attachments, voice files and reply thread, and lets the user star it,
 * translate it, open info, reminder or payment screens, and reply with text, recorded voice or
 * picked files. A launch with a "from" extra first fetches the note through "MobileNoteDetails"
 * and builds the screen in onTaskComplete; other launches build it at once from the local
 * Database. initData runs noteViewCast to inflate a layout per subject, bindNoteDetails to fill it
 * and initListener to wire the actions. Replies go through createData(String), which updates the
 * list, posts to the server, stores the comment and sends it over the bound XmppConnect service.
 */
package com.garvalin.edusensenote.notes.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.database.DatabaseUtils;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.SystemClock;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amazonaws.com.google.gson.Gson;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferType;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.balysv.materialripple.MaterialRippleLayout;
import com.tordelia.edusenselibrary.amazon.CognitoClient;
import com.tordelia.edusenselibrary.basic.Constants;
import com.tordelia.edusenselibrary.basic.Enum;
import com.tordelia.edusenselibrary.ilminterface.AsyncTaskListener;
import com.tordelia.edusenselibrary.model.UserPref;
import com.garvalin.edusensenote.Edusense;
import com.garvalin.edusensenote.R;
import com.garvalin.edusensenote.SuperActivity;
import com.garvalin.edusensenote.data.CommonFunc;
import com.garvalin.edusensenote.data.Config;
import com.garvalin.edusensenote.data.Constant;
import com.garvalin.edusensenote.data.ConstantMumbai;
import com.garvalin.edusensenote.data.DatasetUser;
import com.garvalin.edusensenote.database.Database;
import com.garvalin.edusensenote.fees.activity.PaymentActivity;
import com.garvalin.edusensenote.fees.activity.SelectFeesActivity;
import com.garvalin.edusensenote.fees.adapter.PaymentCatagoryStructureAdapter;
import com.garvalin.edusensenote.fees.model.FeesStructure;
import com.garvalin.edusensenote.home.activity.HomeActivity;
import com.garvalin.edusensenote.interfacePref.ClickListener;
import com.garvalin.edusensenote.interfacePref.Upload;
import com.garvalin.edusensenote.interfacePref.UploadListener;
import com.garvalin.edusensenote.mumbaimodel.Files;
import com.garvalin.edusensenote.mumbaimodel.Reveal;
import com.garvalin.edusensenote.notes.adapter.ChatAdapter;
import com.garvalin.edusensenote.notes.mumbaimodel.ChatModel;
import com.garvalin.edusensenote.notes.mumbaimodel.NoteModel;
import com.garvalin.edusensenote.reminders.activity.AddReminder;
import com.garvalin.edusensenote.utils.CustomViews;
import com.garvalin.edusensenote.utils.DateFormater;
import com.garvalin.edusensenote.utils.DefaultViews;
import com.garvalin.edusensenote.utils.MainFileUtils;
import com.garvalin.edusensenote.utils.RevealAdapter;
import com.garvalin.edusensenote.utils.Tools;
import com.garvalin.edusensenote.utils.VoiceFilesViewWithProgressBar;
import com.garvalin.edusensenote.widgets.frame.ViewProxy;
import com.garvalin.edusensenote.xmpp.LocalBinder;
import com.garvalin.edusensenote.xmpp.XmppConnect;
import com.garvalin.edusensenote.xmpp.XmppData;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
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

/**
 * Implements AsyncTaskListener so server replies arrive in onTaskComplete and onTaskFailed, and
 * Upload so file transfer state changes arrive in onStateChanged. Both callbacks are shared by
 * several request kinds, so each one decides from the response content or state what it is looking
 * at.
 */
public class ParentNoteDetails extends SuperActivity implements AsyncTaskListener, Upload {

    private static final String TAG = ParentNoteDetails.class.getSimpleName();

    /**
     * mBounded and mService are set by mConnection when the XmppConnect binding completes and
     * cleared when it drops. mService stays null until onServiceConnected has run, and
     * createData(String) reads it through getmService to send each reply.
     */
    private boolean mBounded;
    XmppConnect mService;

    /**
     * Last attachment Uri picked or captured, set in onActivityResult before the file is copied
     * into the Sent folder and attached through selectedUri.
     */
    Uri uri = null;

    Context context;
    Activity activity;
    LayoutInflater layoutInflater;
    MaterialRippleLayout marknote_holder, translate_holder, remainder_holder, pay_holder, info_holder;
    RelativeLayout message_details;
    LinearLayout main_row_layout, attachment_file_layout, message_panel, message_card;
    private LinearLayout layoutVoiceFiles;
    TextView tx_chat, subject_name, lecture_description, time, date, am,note_date;
    TextView end_date, start_date, th, month, end_th, end_month, end_time, end_am;
    TextView venue, title, submission_date, request_type, duedate, duration, year;
    TextView textmarknote, sendername, voice_title, startTimeText;
    MaterialRippleLayout load_button;
    View slideText;
    private RecyclerView rvFees;
    private Button btnPayNow;
    /**
     * randomNo and notificationId come from the "randomNo" and "noteId" extras in initData.
     * Together they select the note in Database.getSingleNote and are forwarded to
     * NotesInfoActivity; notificationId is also part of each reply's "randomno" value and of the
     * XMPP send.
     */
    String randomNo;
    NoteModel noteModel;
    String notificationId;
    LinearLayoutManager linearLayoutManager; //recyclerView
    ChatAdapter chatAdapter;
    RecyclerView recycler_chat;
    ImageView mark_note;
    ImageButton btn_send_txt, btn_send_voice, btn_send_hold;
    NestedScrollView nestedScrollView;
    LinearLayout.LayoutParams message_cardParams;
    EditText et_message;
    TextView recordTimeText;
    ProgressBar record_progress;
    /**
     * A fresh Timer is made by each startRecording call and cancelled by stopRecording or
     * cancelRecording. A cancelled java.util.Timer cannot schedule again, so reusing one across
     * recordings would fail; a new instance per take avoids that.
     */
    Timer timer;
    LinearLayout recordPanel,fees,examassesment;
    UserPref userPref;
    RevealFrameLayout reveal_frame;
    /**
     * File entries of the reply being built in createData(String): left empty for a text reply and
     * given one entry for a voice, image, video or file reply, then sent as the "files" parameter.
     */
    JSONArray arr;
    /**
     * Created in initReveal. beginUpload adds each new upload observer to observers, which starts
     * out holding the uploads the utility already reports.
     */
    TransferUtility transferUtility;

    private List<TransferObserver> observers;
    LinearLayout mRevealView;
    AlertDialog dialog;
    AlertDialog dialogConfirmation;
    /**
     * Parsed JSON description of a template note, set in bindNoteDetails. The translate button
     * reads its "message" field, and onTaskComplete writes the translated text and the user's
     * language back into it before storing it.
     */
    JSONObject msg;
    private MenuItem itemAllowReply;

    /**
     * Stays null on a normal launch and is set to false only on the "from" path. Back and the home
     * arrow then open HomeActivity with FLAG_ACTIVITY_CLEAR_TOP instead of only finishing, so a
     * screen reached that way still leads somewhere.
     */
    Boolean pustNote;

    /**
     * Non-null only while the "from" note load is pending; onTaskComplete dismisses and clears it,
     * and onTaskFailed uses its presence to tell that load's failure apart from other failed
     * requests.
     */
    ProgressDialog progressDialog;

    private File cameraImageFile ;
    /**
     * One-shot guard for the pay, info and reminder buttons: each click sets it false before
     * starting another screen, so a second tap before leaving does nothing. onResume sets it true
     * again when this screen returns.
     */
    boolean status ;
    Integer feeAmount;
    /**
     * True while the attachment reveal panel is hidden. Every call stores the value
     * DefaultViews.revealCall returns; calls that must close the panel check !hidden first and
     * pass false, while toggling calls pass the current value.
     */
    boolean hidden = true;
    float startedDraggingX = -1;
    /**
     * Path of the current recording, produced by getFilename inside startRecord. It stays null
     * until the first recording starts, which is why the dialog buttons test it before touching
     * the file.
     */
    String voiceFile;
    /**
     * URL-encoded note text placed in the translation query string by the translate button.
     */
    String encoded=" ";
    /**
     * Counts translate taps. Only the first tap (count 1) sends a request; from the second tap on,
     * count exceeds 1 and the click only closes the panel, for as long as this activity lives.
     */
    int count = 0;

    /**
     * timer variables for the recording counter
     */
    long startTime = 0L, timeInMilliseconds = 0L, timeSwapBuff = 0L, updatedTime = 0L;
    /**
     * cancelled is 1 while a hold-to-record take is live and 2 once it was cancelled by sliding,
     * which makes later ACTION_MOVE and ACTION_UP events ignore it. progressCount counts dialog
     * timer ticks for the progress bar, reset to 0 at each dialog start.
     */
    private int cancelled = 0, progressCount = 0;

    MediaRecorder recorder = null;
    /**
     * Index shared by output_formats and file_ext, so the recorder format and the file name
     * extension must stay aligned by position: 0 pairs MPEG_4 with ".mp4", 1 pairs THREE_GPP with
     * ".3gp".
     */
    int currentFormat = 0;
    /**
     * Measured width of message_card, taken by a one-time layout listener after the mic button is
     * pressed; the slide gesture widens or shrinks the record panel from this base.
     */
    int recordPanelWidth = 0;
    ActionBar actionBar;
    int[] output_formats = {
            MediaRecorder.OutputFormat.MPEG_4,
            MediaRecorder.OutputFormat.THREE_GPP,
    };
    String[] file_ext = {".mp4", ".3gp", ".mp3"};

    /**
     * Used only by the dialog's pause button to read a take's duration; it is prepared, queried
     * and released right away, then set back to null.
     */
    MediaPlayer mediaPlayer = null;
    /**
     * True when the thread has more than two comments and only the last two are shown, so the
     * load-more row is visible.
     */
    boolean isLoadMoreBtn = false;
    /**
     * Full comment list of this note. The adapter may hold only its last two entries until
     * loadMoreChats rebuilds it with this whole list.
     */
    ArrayList<ChatModel> chatArrayList = new ArrayList<>();
    String fileTypeTosend = "";
    int progress = 0;

    /**
     * True between onStart and onStop; mMessageReceiver checks it before acting on a broadcast.
     */
    private boolean isActive = false;
    /**
     * True while the dialog recorder runs, so save and dialog cancel stop the recorder only when a
     * take is actually in progress.
     */
    boolean isRecorderRunning = false;
    private boolean isclickOnMicIcon = false;


    @Override
    protected void onNewIntent(Intent intent) {
        try {
            super.onNewIntent(intent);
            setIntent(intent);

            doBindService();

            if (intent.hasExtra("from")) {
                // attachFile only appends views, so the old note's attachments are removed before
                // the new note is fetched and bound.
                attachment_file_layout.removeAllViews();
                pustNote = false;
                DatasetUser.setProfile();
                ConstantMumbai.setDefaultUser();

                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(getResources().getString(R.string.waitmsg));
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();

                // A new Enum with the request method is made before each CommonFunc call in this
                // class: POST for server functions and GET for the translation request.
                new Enum(Enum.Request.POST);
                // The "noteinfo" extra must hold a JSON object string; it is parsed and sent on as
                // the request body, and a parse error falls to the catch below.
                JSONObject jsonObject = new JSONObject(intent.getStringExtra("noteinfo"));
                CommonFunc.getServerData("MobileNoteDetails", jsonObject.toString(), this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.parent_note_details);

        context = getApplicationContext();
        activity = this;

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        assert actionBar != null;
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Binding starts early so XmppConnect is usually connected by the time the user sends a
        // reply.
        doBindService();

        if (getIntent().hasExtra("from")) {
            try {
                pustNote = false;
                DatasetUser.setProfile();
                ConstantMumbai.setDefaultUser();

                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(getResources().getString(R.string.waitmsg));
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();

                new Enum(Enum.Request.POST);
                JSONObject jsonObject = new JSONObject(getIntent().getStringExtra("noteinfo"));
                CommonFunc.getServerData("MobileNoteDetails", jsonObject.toString(), this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // The order matters: initView finds the views that initData fills, and initReveal
            // needs gridView from initView.
            initView();
            initData();
            initReveal();
            initPermission();
        }
    }

    /**
     * Asks for RECORD_AUDIO on entry when it is denied; the answer arrives in
     * onRequestPermissionsResult under REQUEST_RECORD_PERMISSION, which only shows a message.
     */
    private void initPermission() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_DENIED) {

            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.RECORD_AUDIO},
                    Config.REQUEST_RECORD_PERMISSION);
        }
    }

    /**
     * Looks up the fixed views of the screen. The views that depend on the note's subject are
     * found later in noteViewCast, after their layout is inflated.
     */
    private void initView() {
        layoutInflater = LayoutInflater.from(this);

        textmarknote = (TextView) findViewById(R.id.textmarknote);
        mark_note = (ImageView) findViewById(R.id.mark_note);
        translate_holder = (MaterialRippleLayout) findViewById(R.id.translate_holder);
        remainder_holder = (MaterialRippleLayout) findViewById(R.id.remainder_holder);
        marknote_holder = (MaterialRippleLayout) findViewById(R.id.marknote_holder);
        layoutMessageCard = (LinearLayout) findViewById(R.id.message_card1);
        pay_holder = (MaterialRippleLayout) findViewById(R.id.pay_holder);
        info_holder = (MaterialRippleLayout) findViewById(R.id.info_holder);

        main_row_layout = (LinearLayout) findViewById(R.id.main_row_layout);
        top_part_holder = (LinearLayout) findViewById(R.id.top_part_holder);

        // All four action holders start hidden; noteViewCast, bindNoteDetails and initData then
        // show the ones that fit the note.
        remainder_holder.setVisibility(View.GONE);
        translate_holder.setVisibility(View.GONE);
        info_holder.setVisibility(View.GONE);
        pay_holder.setVisibility(View.GONE);
        message_card = (LinearLayout) findViewById(R.id.message_card);
        message_details = (RelativeLayout) findViewById(R.id.message_details);
        load_button = (MaterialRippleLayout) findViewById(R.id.load_button);
        nestedScrollView = (NestedScrollView) findViewById(R.id.nested);
        attachment_file_layout = (LinearLayout) findViewById(R.id.attachment_file_layout);

        recycler_chat = (RecyclerView) findViewById(R.id.recycler_chat);
        // Nested scrolling is turned off so the surrounding NestedScrollView scrolls the note and
        // the replies as one page.
        recycler_chat.setNestedScrollingEnabled(false);//put the recycler view  touch to listView

        et_message = (EditText) findViewById(R.id.et_message);
        btn_send_txt = (ImageButton) findViewById(R.id.btn_send_txt);
        btn_send_voice = (ImageButton) findViewById(R.id.btn_send_voice);
        btn_send_hold = (ImageButton) findViewById(R.id.btn_send_hold);

        message_panel = (LinearLayout) findViewById(R.id.message_panel);
        recordPanel = (LinearLayout) findViewById(R.id.record_panel);



        recordTimeText = (TextView) findViewById(R.id.recording_time_text);
        slideText = findViewById(R.id.slideText);

        //attach file
        reveal_frame = (RevealFrameLayout) findViewById(R.id.reveal_frame);
        mRevealView = (LinearLayout) findViewById(R.id.reveal_items);
        gridView = (GridView) findViewById(R.id.gridView);
        // Three columns match the three attachment entries that initReveal builds.
        gridView.setNumColumns(3);

        // Kept as a field because the slide gesture and the stop and cancel paths change its
        // margins and reapply it with setLayoutParams.
        message_cardParams = (LinearLayout.LayoutParams) message_card.getLayoutParams();

        Tools.hideKeyboard(this);
    }

    /**
     * Loads the note named by the "noteId" and "randomNo" extras from the local Database, builds
     * and fills its layout and wires the listeners. A missing note shows "Failed to load data" and
     * closes the screen.
     */
    private void initData() {
        try {
            if (getIntent().getExtras() != null) {
                // runOnUiThread runs the action at once when called on the main thread, so the
                // steps below finish before initData returns.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // get arguments
                        notificationId = getIntent().getStringExtra("noteId");
                        randomNo = getIntent().getStringExtra("randomNo");
                        noteModel = Database.getSingleNote(notificationId, randomNo);
                        if (noteModel != null) {
                            noteViewCast();
                            bindNoteDetails();
                            initListener();

                            // Runs after noteViewCast and bindNoteDetails, so these visibility
                            // choices override the ones made there: Complaints and Others show the
                            // reminder button, every other subject hides it.
                            switch (noteModel.getSubject()) {
                                case "Complaints":
                                    remainder_holder.setVisibility(View.VISIBLE);
                                    break;

                                case "Others":
                                    remainder_holder.setVisibility(View.VISIBLE);
                                    break;

                                default:
                                    remainder_holder.setVisibility(View.GONE);
                                    break;
                            }

                            // Info is shown only for notes this user sent, again overriding the
                            // voice-note branch of noteViewCast.
                            if (noteModel.getSent()) {
                                info_holder.setVisibility(View.VISIBLE);
                            } else {
                                info_holder.setVisibility(View.GONE);
                            }

                            //mark seen noted
                            try {
                                // The seen flag is written locally first, and the server call
                                // through createData(NoteModel, String, boolean) is made only when
                                // the local update reports success.
                                noteModel.setSeen(true);
                                if (Database.updateData(noteModel, "seen", "", "")) {
                                    createData(noteModel, "seen", true);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            Toast.makeText(context, "Failed to load data", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses and inflates the detail layout: notes with voice files first, then template notes by
     * subject, else the complaint layout. Each branch replaces main_row_layout's content and
     * points the shared TextView fields at the new views; fields the chosen layout lacks keep
     * earlier values, so bindNoteDetails must only touch fields that match the subject.
     */
    private void noteViewCast () {
        // A voice note takes this layout whatever its subject or template flag. The player list
        // made here is filled in bindNoteDetails, and stays null for other notes, which the pause
        // and stop loops check.
        if (noteModel.getArrayVoiceFiles() != null && noteModel.getArrayVoiceFiles().length() > 0) {
            voiceFilesViewWithProgressBar = new ArrayList<>();
            View notes_detail_view = layoutInflater.inflate(R.layout.note_detail_voice_note, null);
            main_row_layout.removeAllViews();
            main_row_layout.addView(notes_detail_view);

            tx_chat = notes_detail_view.findViewById(R.id.tx_chat);
            note_date = notes_detail_view.findViewById(R.id.note_date);
            sendername = notes_detail_view.findViewById(R.id.sender_name);
            lecture_description = notes_detail_view.findViewById(R.id.lecture_description);
            lecture_description.setVisibility(View.GONE);
            title = notes_detail_view.findViewById(R.id.title);
            layoutVoiceFiles = notes_detail_view.findViewById(R.id.layout_voice_files);

            remainder_holder.setVisibility(View.GONE);
            translate_holder.setVisibility(View.GONE);
            info_holder.setVisibility(View.VISIBLE);
            pay_holder.setVisibility(View.GONE);

        } else if (noteModel.getTemplate()) {

            // Subject strings must match exactly; any other subject falls through to the complaint
            // layout in default.
            switch (noteModel.getSubject()) {

                case "Leave":

                    View notes_detail_view = layoutInflater.inflate(R.layout.note_detail_leave, null);
                    main_row_layout.removeAllViews();
                    main_row_layout.addView(notes_detail_view);

                    tx_chat = notes_detail_view.findViewById(R.id.tx_chat);
                    note_date = notes_detail_view.findViewById(R.id.note_date);
                    sendername = notes_detail_view.findViewById(R.id.sender_name);
                    lecture_description = notes_detail_view.findViewById(R.id.lecture_description);
                    start_date = notes_detail_view.findViewById(R.id.start_date);
                    th = notes_detail_view.findViewById(R.id.th);
                    month = notes_detail_view.findViewById(R.id.month);

                    end_date = notes_detail_view.findViewById(R.id.end_date);
                    end_th = notes_detail_view.findViewById(R.id.end_th);
                    end_month = notes_detail_view.findViewById(R.id.end_month);

                    break;

                case "Meeting":
                    try {
                        // The description is JSON with a "type" field: "Student" gets the parent
                        // layout with only the common fields, any other type gets the teacher
                        // layout with date and time fields. bindNoteDetails fills those fields
                        // only when the type is "Employee".
                        if (new JSONObject(noteModel.getDescription()).getString("type").equals("Student")) {

                            View notes_detail_view8 = layoutInflater.inflate(R.layout.note_detail_meeting_parent, null);
                            main_row_layout.removeAllViews();
                            main_row_layout.addView(notes_detail_view8);

                            tx_chat = notes_detail_view8.findViewById(R.id.tx_chat);
                            note_date = notes_detail_view8.findViewById(R.id.note_date);
                            sendername = notes_detail_view8.findViewById(R.id.sender_name);
                            lecture_description = notes_detail_view8.findViewById(R.id.lecture_description);

                        } else {

                            View notes_detail_view9 = layoutInflater.inflate(R.layout.note_detail_meeting_teacher, null);
                            main_row_layout.removeAllViews();
                            main_row_layout.addView(notes_detail_view9);

                            tx_chat = notes_detail_view9.findViewById(R.id.tx_chat);
                            note_date = notes_detail_view9.findViewById(R.id.note_date);
                            sendername = notes_detail_view9.findViewById(R.id.sender_name);
                            lecture_description = notes_detail_view9.findViewById(R.id.lecture_description);

                            date = notes_detail_view9.findViewById(R.id.date);
                            month = notes_detail_view9.findViewById(R.id.month);
                            year = notes_detail_view9.findViewById(R.id.year);

                            time = notes_detail_view9.findViewById(R.id.time);
                            am = notes_detail_view9.findViewById(R.id.am);

                            end_time = notes_detail_view9.findViewById(R.id.end_time);
                            end_am = notes_detail_view9.findViewById(R.id.end_am);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;

                case "Request":

                    View notes_detail_view3 = layoutInflater.inflate(R.layout.note_detail_request, null);
                    main_row_layout.removeAllViews();
                    main_row_layout.addView(notes_detail_view3);

                    tx_chat = notes_detail_view3.findViewById(R.id.tx_chat);
                    note_date = notes_detail_view3.findViewById(R.id.note_date);
                    sendername = notes_detail_view3.findViewById(R.id.sender_name);
                    lecture_description = notes_detail_view3.findViewById(R.id.lecture_description);

                    request_type = notes_detail_view3.findViewById(R.id.request_type);

                    break;

                case "Exam And Assessment":

                    // Exam And Assessment reuses the extra lecture layout, then hides its fees
                    // section and shows the exam section.
                    View notes_detail_view5 = layoutInflater.inflate(R.layout.note_detail_extra_lecture, null);
                    main_row_layout.removeAllViews();
                    main_row_layout.addView(notes_detail_view5);

                    tx_chat = notes_detail_view5.findViewById(R.id.tx_chat);
                    note_date = notes_detail_view5.findViewById(R.id.note_date);
                    sendername = notes_detail_view5.findViewById(R.id.sender_name);
                    lecture_description = notes_detail_view5.findViewById(R.id.lecture_description);

                    subject_name = notes_detail_view5.findViewById(R.id.subject_name);
                    date = notes_detail_view5.findViewById(R.id.date);
                    time = notes_detail_view5.findViewById(R.id.time);
                    am = notes_detail_view5.findViewById(R.id.am);
                    duration = notes_detail_view5.findViewById(R.id.duration);

                    fees = notes_detail_view5.findViewById(R.id.fees);
                    examassesment = notes_detail_view5.findViewById(R.id.examassesment);

                    fees.setVisibility(View.GONE);
                    examassesment.setVisibility(View.VISIBLE);
                    break;

                case "Task And Assignment":

                    View notes_detail_view6 = layoutInflater.inflate(R.layout.note_detail_task_assignment, null);
                    main_row_layout.removeAllViews();
                    main_row_layout.addView(notes_detail_view6);

                    tx_chat = notes_detail_view6.findViewById(R.id.tx_chat);
                    note_date = notes_detail_view6.findViewById(R.id.note_date);
                    sendername = notes_detail_view6.findViewById(R.id.sender_name);
                    lecture_description = notes_detail_view6.findViewById(R.id.lecture_description);

                    subject_name = notes_detail_view6.findViewById(R.id.subject_name);
                    submission_date = notes_detail_view6.findViewById(R.id.submission_date);

                    break;

                case "Extra Lecture":

                    View notes_detail_view4 = layoutInflater.inflate(R.layout.note_detail_extra_lecture, null);
                    main_row_layout.removeAllViews();
                    main_row_layout.addView(notes_detail_view4);

                    tx_chat = notes_detail_view4.findViewById(R.id.tx_chat);
                    note_date = notes_detail_view4.findViewById(R.id.note_date);
                    sendername = notes_detail_view4.findViewById(R.id.sender_name);
                    lecture_description = notes_detail_view4.findViewById(R.id.lecture_description);

                    subject_name = notes_detail_view4.findViewById(R.id.subject_name);
                    date = notes_detail_view4.findViewById(R.id.date);
                    time = notes_detail_view4.findViewById(R.id.time);
                    am = notes_detail_view4.findViewById(R.id.am);
                    duration = notes_detail_view4.findViewById(R.id.duration);

                    break;

                case "Event And Activity":

                    View notes_detail_view7 = layoutInflater.inflate(R.layout.note_detail_activity_event, null);
                    main_row_layout.removeAllViews();
                    main_row_layout.addView(notes_detail_view7);

                    tx_chat = notes_detail_view7.findViewById(R.id.tx_chat);
                    note_date = notes_detail_view7.findViewById(R.id.note_date);
                    sendername = notes_detail_view7.findViewById(R.id.sender_name);
                    lecture_description = notes_detail_view7.findViewById(R.id.lecture_description);
                    time = notes_detail_view7.findViewById(R.id.time);
                    am = notes_detail_view7.findViewById(R.id.am);

                    end_time = notes_detail_view7.findViewById(R.id.end_time);
                    end_am = notes_detail_view7.findViewById(R.id.end_am);

                    venue = notes_detail_view7.findViewById(R.id.venue);
                    start_date = notes_detail_view7.findViewById(R.id.start_date);
                    end_date = notes_detail_view7.findViewById(R.id.end_date);

                    th = notes_detail_view7.findViewById(R.id.th);
                    end_th = notes_detail_view7.findViewById(R.id.end_th);

                    month = notes_detail_view7.findViewById(R.id.month);
                    end_month = notes_detail_view7.findViewById(R.id.end_month);

                    title = notes_detail_view7.findViewById(R.id.title);
                    break;

                case "Others":

                    View notes_detail_view2 = layoutInflater.inflate(R.layout.note_detail_others, null);
                    main_row_layout.removeAllViews();
                    main_row_layout.addView(notes_detail_view2);

                    tx_chat = notes_detail_view2.findViewById(R.id.tx_chat);
                    note_date = notes_detail_view2.findViewById(R.id.note_date);
                    sendername = notes_detail_view2.findViewById(R.id.sender_name);
                    lecture_description = notes_detail_view2.findViewById(R.id.lecture_description);

                    title = notes_detail_view2.findViewById(R.id.title);

                    break;

                case "Fees":

                    View notes_detail_view10 = layoutInflater.inflate(R.layout.note_detail_fee, null);
                    main_row_layout.removeAllViews();
                    main_row_layout.addView(notes_detail_view10);

                    rvFees = notes_detail_view10.findViewById(R.id.rv_Fees);
                    date = notes_detail_view10.findViewById(R.id.date);

                    tx_chat = notes_detail_view10.findViewById(R.id.tx_chat);
                    note_date = notes_detail_view10.findViewById(R.id.note_date);
                    sendername = notes_detail_view10.findViewById(R.id.sender_name);
                    lecture_description = notes_detail_view10.findViewById(R.id.lecture_description);

                    subject_name = notes_detail_view10.findViewById(R.id.subject_name);
                    time = notes_detail_view10.findViewById(R.id.time);
                    duration = notes_detail_view10.findViewById(R.id.duration);

                    fees = notes_detail_view10.findViewById(R.id.fees);
                    examassesment = notes_detail_view10.findViewById(R.id.examassesment);

                    duedate = notes_detail_view10.findViewById(R.id.duedate);

                    // Looked up through the activity rather than the inflated view; the activity
                    // search covers the whole hierarchy, including the view just added to
                    // main_row_layout.
                    btnPayNow = findViewById(R.id.btn_pay_now);

                    //for recycler view initialize
                    initRecycler(rvFees, this);

                    break;

                // A template note with an unlisted subject uses the complaint layout, which has
                // only the four common fields.
                default:
                    View notes_detail_view11 = layoutInflater.inflate(R.layout.note_detail_complaint, null);
                    main_row_layout.removeAllViews();
                    main_row_layout.addView(notes_detail_view11);

                    tx_chat = notes_detail_view11.findViewById(R.id.tx_chat);
                    note_date = notes_detail_view11.findViewById(R.id.note_date);
                    sendername = notes_detail_view11.findViewById(R.id.sender_name);
                    lecture_description = notes_detail_view11.findViewById(R.id.lecture_description);

                    break;
            }
        } else {
            // Non-template notes without voice files also use the complaint layout.
            View notes_detail_view7 = layoutInflater.inflate(R.layout.note_detail_complaint, null);
            main_row_layout.removeAllViews();
            main_row_layout.addView(notes_detail_view7);

            tx_chat = notes_detail_view7.findViewById(R.id.tx_chat);
            note_date = notes_detail_view7.findViewById(R.id.note_date);
            sendername = notes_detail_view7.findViewById(R.id.sender_name);
            lecture_description = notes_detail_view7.findViewById(R.id.lecture_description);
        }
    }

    /**
     * Fills the layout chosen by noteViewCast. Colours and the mark icon follow the sent and
     * starred flags, the sender line and date come from the note, the body comes from voice files,
     * template JSON or plain HTML, then attachments and the reply thread are loaded. Any failure
     * is caught as a whole, leaving the rest unfilled.
     */
    private void bindNoteDetails() {

        try {

            if (noteModel.getSent()) {
                if (noteModel.getStarred()) {
                    top_part_holder.setBackgroundResource(R.drawable.bg_note_blue_marked);
                    mark_note.setImageResource(R.drawable.unmark_note);
                    textmarknote.setText(getResources().getString(R.string.unmark_note));
                } else {
                    top_part_holder.setBackgroundResource(R.drawable.bg_note_blue);
                    mark_note.setImageResource(R.drawable.mark_note);
                    textmarknote.setText(getResources().getString(R.string.mark_note));
                }
                lecture_description.setTextColor(context.getResources().getColor(R.color.colorTextSecondary));
                translate_holder.setVisibility(View.GONE);

            } else if (!noteModel.getSent()) {
                if (noteModel.getStarred()) {
                    top_part_holder.setBackgroundResource(R.drawable.tear_background_yellowish);
                    mark_note.setImageResource(R.drawable.unmark_note);
                    textmarknote.setText(getResources().getString(R.string.unmark_note));
                } else {
                    top_part_holder.setBackgroundResource(R.drawable.tear_background_nocut_yellowish);
                    mark_note.setImageResource(R.drawable.mark_note);
                    textmarknote.setText(getResources().getString(R.string.mark_note));
                }
                lecture_description.setTextColor(context.getResources().getColor(R.color.colorTextSecondary));
                // Only received notes offer translation; a later step hides it again when the
                // template is already in the user's language.
                translate_holder.setVisibility(View.VISIBLE);
            }

            // getLastWrittendate holds milliseconds as a string; dividing by 1000 passes seconds
            // to getTimeAgo, e.g. "1700000000000" becomes 1700000000.
            note_date.setText(DateFormater.getTimeAgo(Long.parseLong(noteModel.getLastWrittendate()) / 1000));

            try {
                if (noteModel.getSent()) {
                    // For a sent note the recipients are a JSON array: the first name is shown,
                    // followed by "+n" for the others. With three recipients and the first named
                    // X, the line reads "X +2"; with one it is just "X".
                    JSONArray jsonFile = new JSONArray(noteModel.getNotificationToUser());
                    if (jsonFile.length() > 0) {
                        JSONObject jsonObject = jsonFile.getJSONObject(0);
                        String id = jsonObject.getString("id");
                        String name = jsonObject.getString("name");

                        int count = jsonFile.length() - 1;
                        if (jsonFile.length() == 1){
                            sendername.setText(name);
                        } else {
                            sendername.setText(name + " " + "+" + count);
                        }
                    }
                } else {
                    sendername.setText(noteModel.getFromUserName());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            userPref = Database.getPref();

            actionBar.setTitle(Constant.getSubject(noteModel.getSubject()));

            //set Voice Note
            if (noteModel.getArrayVoiceFiles() != null && noteModel.getArrayVoiceFiles().length() > 0) {

                layoutVoiceFiles.removeAllViews();
                translate_holder.setVisibility(View.GONE);

                // Label passed to each voice file view: "Audio" for notes this user sent,
                // "Received" otherwise.
                String label = null;
                if (noteModel.getSent()) {
                    label = "Audio";
                } else {
                    label = "Received";
                }

                // One player view per voice file; each also goes into the shared list so
                // OnPlayPauseListener can pause the others and onPause and onDestroy can reach
                // them.
                for (int i1 = 0; i1 < noteModel.getArrayVoiceFiles().length(); i1++) {
                    final VoiceFilesViewWithProgressBar voiceFilesViewWithProgressBar = new VoiceFilesViewWithProgressBar(new OnPlayPauseListener());
                    this.voiceFilesViewWithProgressBar.add(voiceFilesViewWithProgressBar);
                    Files files = Constant.getGson().fromJson(noteModel.getArrayVoiceFiles().getJSONObject(i1).toString(), Files.class);
                    layoutVoiceFiles.addView(voiceFilesViewWithProgressBar.getSingleVoiceFilesView(files, noteModel.getArrayVoiceFiles().getJSONObject(i1), label, context, i1));
                }

            } else if (noteModel.getTemplate()) {
                try {
                    // A template description is JSON whose "message" field holds the HTML body;
                    // the other fields read below depend on the subject.
                    msg = new JSONObject(noteModel.getDescription());
                    // A stored "language" equal to the user's language means onTaskComplete
                    // already saved a translation, so the translate button is hidden.
                    if(msg.has("language")){
                        if(userPref.getLanguageCode().equalsIgnoreCase(msg.getString("language"))){
                            translate_holder.setVisibility(View.GONE);
                        }
                    }

                    lecture_description.setText(Html.fromHtml(msg.getString("message")));

                    switch (noteModel.getSubject()) {

                        case "Leave":
                            // Leave dates are stored in seconds and multiplied by 1000 for Date;
                            // the day, its suffix and the month name fill separate views.
                            Date ldate = new Date(Long.parseLong(msg.getString("tstartDate")) * 1000);
                            start_date.setText(DateFormater.getDD(ldate));
                            th.setText(DateFormater.getDayOfMonthSuffix(DateFormater.getDD(ldate)));
                            month.setText(DateFormater.getMMM(ldate));
                            Date ledate = new Date(Long.parseLong(msg.getString("tendDate")) * 1000);
                            end_date.setText(DateFormater.getDD(ledate));
                            end_th.setText(DateFormater.getDayOfMonthSuffix(DateFormater.getDD(ledate)));
                            end_month.setText(DateFormater.getMMM(ledate));
                            break;
                        case "Others":
                            title.setText(msg.getString("title"));
                            break;
                        case "Request":
                            request_type.setText(msg.getString("title"));
                            break;

                        case "Extra Lecture":

                            subject_name.setText(msg.getString("subject"));
                            // Here "date" and "startTime" are passed to DateFormater as stored,
                            // without the multiplication applied to Leave and Event dates.
                            date.setText(DateFormater.getAttendanceDate(Long.parseLong(msg.getString("date"))));
                            time.setText(DateFormater.getGMTHHMM(Long.parseLong(msg.getString("startTime"))));
                            am.setText(DateFormater.getGMTAMPM(Long.parseLong(msg.getString("startTime"))));
                            duration.setText(msg.getString("duration"));
                            break;

                        case "Exam And Assessment":

                            subject_name.setText(msg.getString("subject"));
                            date.setText(DateFormater.getAttendanceDate(Long.parseLong(msg.getString("date"))));
                            time.setText(DateFormater.getGMTHHMM(Long.parseLong(msg.getString("startTime"))));
                            am.setText(DateFormater.getGMTAMPM(Long.parseLong(msg.getString("startTime"))));
                            duration.setText(msg.getString("duration"));
                            break;
                        case "Task And Assignment":

                            submission_date.setText(DateFormater.getAttendanceDate(Long.parseLong(msg.getString("submissiondate"))));
                            subject_name.setText(msg.getString("subject"));
                            break;

                        case "Event And Activity":

                            time.setText(DateFormater.getGMTHHMM(Long.parseLong(msg.getString("startTime"))));
                            am.setText(DateFormater.getGMTAMPM(Long.parseLong(msg.getString("startTime"))));

                            end_time.setText(DateFormater.getGMTHHMM(Long.parseLong(msg.getString("endTime"))));
                            end_am.setText(DateFormater.getGMTAMPM(Long.parseLong(msg.getString("endTime"))));

                            Date adate = new Date(Long.parseLong(msg.getString("startDate")) * 1000);
                            start_date.setText(DateFormater.getDD(adate));
                            th.setText(DateFormater.getDayOfMonthSuffix(DateFormater.getDD(adate)));
                            month.setText(DateFormater.getMMM(adate));

                            Date edate = new Date(Long.parseLong(msg.getString("endDate")) * 1000);
                            end_date.setText(DateFormater.getDD(edate));
                            end_th.setText(DateFormater.getDayOfMonthSuffix(DateFormater.getDD(edate)));
                            end_month.setText(DateFormater.getMMM(edate));

                            venue.setText(msg.getString("venue"));
                            title.setText(msg.getString("title"));
                            break;

                        case "Meeting":
                            // Only "Employee" meetings fill the date and time fields; the other
                            // types show just the common fields of their layout.
                            if(msg.getString("type").equals("Employee")){
                                Date adate1 = new Date(Long.parseLong(msg.getString("date")) * 1000);
                                date.setText(DateFormater.getDD(adate1));
                                month.setText(DateFormater.getMMMM(adate1));
                                year.setText(DateFormater.getYYYY(adate1));

                                time.setText(DateFormater.getGMTHHMM(Long.parseLong(msg.getString("startTime"))));
                                am.setText(DateFormater.getGMTAMPM(Long.parseLong(msg.getString("startTime"))));

                                end_time.setText(DateFormater.getGMTHHMM(Long.parseLong(msg.getString("endTime"))));
                                end_am.setText(DateFormater.getGMTAMPM(Long.parseLong(msg.getString("endTime"))));
                            }

                            break;

                        case "Fees":

                            sendername.setText("From: " + "Institude");

                            // The pay button opens SelectFeesActivity with the same "feeIdList"
                            // extra this screen was started with.
                            btnPayNow.setVisibility(View.VISIBLE);

                            btnPayNow.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(context, SelectFeesActivity.class);
                                    intent.putCharSequenceArrayListExtra("feeIdList",getIntent().getCharSequenceArrayListExtra("feeIdList"));
                                    startActivity(intent);
                                }
                            });

                            // Fills rvFees with the pending fee groups named by the "feeIdList"
                            // extra.
                            initAllSelectedPendingFeesData();

                            break;

                        default:
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // A non-template note stores its body as HTML directly in the description.
                lecture_description.setText(Html.fromHtml(noteModel.getDescription()));
            }

            // Attachments are added after the body so they appear whatever branch filled it.
            attachFile();

            // The list is cleared before reloading so a rebind does not duplicate comments; notes
            // that do not allow replies hide the reply card instead.
            chatArrayList.clear();
            if(noteModel.getAllowReply()){

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        message_card.setVisibility(View.VISIBLE);
                        chatArrayList.addAll(Database.getComments(noteModel.getNotificationId(), noteModel.getBatchId(),
                                Edusense.id, Edusense.defaultUser));

                        //Seen request on every time,if unseen reply found
                        sendSeenChatStatustoServer();

                        // More than two comments shows the load-more row, and only the last two
                        // are put in the adapter below.
                        if (chatArrayList.size() > 2 && chatArrayList.size() != 0) {
                            isLoadMoreBtn = true;
                            message_details.setVisibility(View.VISIBLE);
                        } else {
                            isLoadMoreBtn = false;
                            message_details.setVisibility(View.GONE);
                        }

                        linearLayoutManager = new LinearLayoutManager(context);
                        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                        recycler_chat.setLayoutManager(linearLayoutManager);
                        recycler_chat.setHasFixedSize(true);

                        // subList(size - 2, size) keeps the last two comments: with 5 comments it
                        // is subList(3, 5). With fewer than two the start index is negative,
                        // subList throws, and the catch builds the adapter on the full list
                        // instead.
                        try {
                            ArrayList<ChatModel> tempchatArrayList = new ArrayList<>();
                            tempchatArrayList.addAll(chatArrayList.subList(chatArrayList.size() - 2, chatArrayList.size()));
                            chatAdapter = new ChatAdapter(tempchatArrayList, context, 0);
                        } catch (Exception e) {
                            chatAdapter = new ChatAdapter(chatArrayList, context, 2);
                        }

                        recycler_chat.setAdapter(chatAdapter);
                        // Scrolls to the last item, or to 0 when the adapter is empty.
                        recycler_chat.smoothScrollToPosition(chatAdapter.getItemCount() != 0 ? chatAdapter.getItemCount() - 1 : 0);

                    }
                });

            }else {
                // Without replies allowed the reply card and load-more row stay hidden.
                message_card.setVisibility(View.GONE);
                isLoadMoreBtn = false;
                message_details.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    LinearLayout top_part_holder;
    private LinearLayout layoutMessageCard;

    /**
     * Appends one compose view per entry of getArrayFiles, labelled "Sent" or "Received". Entries
     * are converted with Gson into Files; a failure stops the loop, keeping the views added so
     * far.
     */
    private void attachFile() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Gson gson = new Gson();
                    for (int i = 0; i < noteModel.getArrayFiles().length(); i++) {
                        Files files = gson.fromJson(noteModel.getArrayFiles().getJSONObject(i).toString(), Files.class);
                        attachment_file_layout.addView(CustomViews.getComposeView(files, noteModel.getSent()
                                ? "Sent" : "Received", null));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reads the user's language code into languageType, which the slide gesture switches on; it is
     * reread on every touch of the mic button.
     */
    private void userPreference() {
        try {
            languageType = Database.getPref().getLanguageCode();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // language codes used to mirror the record slide gesture
    static final String ARABIC = "ar";

    /**
     * Static, so it is shared by every instance of this screen and keeps the last value read.
     */
    static String languageType ;

    /**
     * Check, view listener and action perform here
     */
    private void initListener() {

        // A one-element array lets the anonymous click listener flip the starred value, since
        // captured locals must be effectively final. It starts from the note's stored state.
        final boolean[] flag = {noteModel.getStarred()};

        //For mark Note Button
        marknote_holder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each tap flips the flag, updates the icon and label, and picks the blue
                // background for sent notes or the yellowish one for received notes, in the marked
                // or unmarked form.
                if (flag[0]) {
                    flag[0] = false;
                    noteModel.setStarred(flag[0]);
                    textmarknote.setText(getResources().getString(R.string.mark_note));
                    mark_note.setImageResource(R.drawable.mark_note);

                    if (noteModel.getSent()) {
                        top_part_holder.setBackgroundResource(R.drawable.bg_note_blue);
                    }else {
                        top_part_holder.setBackgroundResource(R.drawable.tear_background_nocut_yellowish);
                    }
                } else {
                    flag[0] = true;
                    noteModel.setStarred(flag[0]);
                    textmarknote.setText(getResources().getString(R.string.unmark_note));
                    mark_note.setImageResource(R.drawable.unmark_note);

                    if (noteModel.getSent()) {
                        top_part_holder.setBackgroundResource(R.drawable.bg_note_blue_marked);
                    }else {
                        top_part_holder.setBackgroundResource(R.drawable.tear_background_yellowish);
                    }
                }

                // The starred state is written locally under the key "starred" and sent to the
                // server only when the local update succeeds.
                String key = "starred";
                if (Database.updateData(noteModel, key, "", "")) {
                    createData(noteModel, key, noteModel.getStarred());
                }

            }
        });

       //For Translation Button
        translate_holder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //for hide  menu view
                if (!hidden) {
                    // Any open attachment panel is closed first, as in the other action handlers.
                    hidden = DefaultViews.revealCall(mRevealView, reveal_frame, false);
                }
                count = count + 1;
                if (count <= 1) {
                    try {

                        String message;
                        if (noteModel.getTemplate()) {
                            // Html.fromHtml strips the markup, so the plain text is what is
                            // translated; template notes take it from msg, others from the
                            // description.
                            message = String.valueOf(Html.fromHtml(msg.getString("message")));
                        } else {
                            message = String.valueOf(Html.fromHtml(noteModel.getDescription()));
                        }

                        // URL-encoding in UTF-8 lets spaces and symbols travel in the query
                        // string; the target language is the user's language code, and the reply
                        // arrives in onTaskComplete.
                        encoded = URLEncoder.encode(message, "UTF-8");

                        String Api = Constants.translateServer + "/language/translate/v2?key=YOUR_API_KEY&target="
                                + userPref.getLanguageCode() + "&q=" + encoded;
                        translate(Api);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        //pay_holder
        pay_holder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // status guards against a double launch; onResume resets it.
               if(status){
                   status = false;
                   Intent intent = new Intent(getApplicationContext(), PaymentActivity.class);
                   intent.putExtra("totalAmount", feeAmount);
                   startActivity(intent);
               }
            }
        });

        //For info button
        info_holder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //for hide  menu view
                if(status){
                    status = false;

                    if (!hidden) {
                        hidden = DefaultViews.revealCall(mRevealView, reveal_frame, false);
                    }

                    // Info needs a network connection; without one only a toast is shown, but
                    // status has already been cleared until the next onResume.
                    if (Tools.isNetworkAvailable(context)) {
                        Intent intent = new Intent(context, NotesInfoActivity.class);
                        intent.putExtra("noteId", notificationId);
                        intent.putExtra("randomNo", randomNo);
                        startActivity(intent);
                    } else {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });

        //for remainder
        remainder_holder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Guarded by status like pay and info; opens AddReminder with no extras.
                if(status){
                    status = false;

                    if (!hidden) {
                        hidden = DefaultViews.revealCall(mRevealView, reveal_frame, false);
                    }
                    Intent intent = new Intent(context, AddReminder.class);
                    startActivity(intent);
                }


            }
        });


        //FOR EditText
        et_message.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // A note that allows replies but whose reply status is off blocks typing: focusing
                // the field shows the teacher or parent message by user type, clears the text and
                // drops the focus.
                if (hasFocus && noteModel.getAllowReply() && !noteModel.getReplyStatus()) {
                    //Block Reply on the basis of notification reply status
                    if ( Edusense.defaultUser.equals("Employee") ) {
                        Toast.makeText(context, context.getResources().
                                getString(R.string.teacher_replay_status_block_message), Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(context, context.getResources().
                                getString(R.string.parent_replay_status_block_message), Toast.LENGTH_SHORT).show();
                    }
                    // Clearing the text also resets the send buttons through the text watcher
                    // below.
                    et_message.setText("");
                    et_message.clearFocus();
                }
            }
        });

        //FOR EditText
        et_message.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                if (!hidden) {
                    hidden = DefaultViews.revealCall(mRevealView, reveal_frame, false);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text shows the voice button and any text shows the send button; both
                // callbacks apply the same rule so the buttons stay in step with the field.
                String s1 = s.toString();
                if (s1.length() == 0) {
                    btn_send_voice.setVisibility(View.VISIBLE);
                    btn_send_txt.setVisibility(View.GONE);
                } else {
                    btn_send_voice.setVisibility(View.GONE);
                    btn_send_txt.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                String s1 = s.toString();
                if (s1.length() == 0) {
                    btn_send_voice.setVisibility(View.VISIBLE);
                    btn_send_txt.setVisibility(View.GONE);
                } else {
                    btn_send_voice.setVisibility(View.GONE);
                    btn_send_txt.setVisibility(View.VISIBLE);
                }
            }
        });

        //FOR TEXT SEND
        btn_send_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (noteModel.getAllowReply() && !noteModel.getReplyStatus()) {
                    //Block Reply on the basis of notification reply status
                    if (Edusense.defaultUser.equals("Employee")) {
                        Toast.makeText(context, context.getResources().
                                getString(R.string.teacher_replay_status_block_message), Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(context, context.getResources().
                                getString(R.string.parent_replay_status_block_message), Toast.LENGTH_SHORT).show();
                    }
                    et_message.setText("");
                } else {
                    if (!hidden) {
                        hidden = DefaultViews.revealCall(mRevealView, reveal_frame, false);
                    }

                    // Blank messages are not sent. createData clears the field at its end, and the
                    // posted runnable gives the focus back after the current click has finished.
                    if (et_message.getText().toString().length() > 0) {
                        createData("text");
                        et_message.post(new Runnable() {
                            @Override
                            public void run() {
                                et_message.requestFocus();
                            }
                        });
                    }
                }

            }
        });

        //For Voice Recording
        btn_send_voice.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Blocked replies show the message only on ACTION_UP, so one tap gives one toast
                // rather than one per touch event.
                if (noteModel.getAllowReply() && !noteModel.getReplyStatus()) {
                    //Block Reply on the basis of notification reply status
                    if (event.getActionMasked() == MotionEvent.ACTION_UP)if ( Edusense.defaultUser.equals("Employee")){
                        Toast.makeText(context, context.getResources().
                                getString(R.string.teacher_replay_status_block_message), Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(context, context.getResources().
                                getString(R.string.parent_replay_status_block_message), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // The rest of the gesture is hold to record, slide to cancel and release to
                    // send.
                    userPreference();
                    int action = event.getActionMasked();
                    switch (action) {
                        case MotionEvent.ACTION_DOWN:

                            // to avoid duplicates you can rest the cancelled flag here again.
                            cancelled = 1;
                            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) slideText.getLayoutParams();
                            // pixelTodp(30.0f) returns 30, so the slide hint starts 30 pixels from
                            // the left and fully opaque at each press.
                            params.leftMargin = pixelTodp(30.0f);
                            slideText.setLayoutParams(params);
                            ViewProxy.setAlpha(slideText, 1);
                            startedDraggingX = -1;

                            //start recording
                            startRecording("floating");

                            // Stops the parents, including the scroll view, from intercepting the
                            // drag, so the slide keeps reaching this listener.
                            btn_send_voice.getParent().requestDisallowInterceptTouchEvent(true);
                            recordPanel.setVisibility(View.VISIBLE);

                            // The listener removes itself after the first layout pass, which
                            // measures recordPanelWidth. It stays 0 until that pass.
                            ViewTreeObserver vto = recordPanel.getViewTreeObserver();
                            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    recordPanelWidth = message_card.getMeasuredWidth();
                                    recordPanel.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                }
                            });

                            // The hold button and record panel replace the text field and voice
                            // button until stopRecording or cancelRecording restores them.
                            btn_send_hold.setVisibility(View.VISIBLE);
                            recordTimeText.setText("00:00");
                            message_panel.setVisibility(View.GONE);
                            btn_send_voice.setVisibility(View.GONE);
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // A take already cancelled by sliding ignores the rest of the drag.
                            if (cancelled != 1) {
                                break;
                            }
                            //let's move the button in parent callback

                            float finalx = event.getX();

                            // The gesture is mirrored by language code: "ar" uses its own
                            // thresholds, any other code uses default.
                            switch (languageType) {

                                case ARABIC:

                                    // getX is relative to the button. Below 200 the panel returns
                                    // to full width, above 350 the take is cancelled, and in
                                    // between the panel width drops by twice the offset: with
                                    // recordPanelWidth 1000 and x 250 the width becomes 500.
                                    if (finalx < 200) {
                                        btn_send_hold.setTranslationX(0);
                                        recordPanel.setLayoutParams(new LinearLayout.LayoutParams(
                                                ViewGroup.LayoutParams.MATCH_PARENT,
                                                ViewGroup.LayoutParams.WRAP_CONTENT));
                                    } else if (finalx > 350) {

                                        // cancelled becomes 2 before cancelling, so the remaining
                                        // MOVE events and the final UP leave the recording alone.
                                        cancelled = 2;
                                        startedDraggingX = -1;
                                        cancelRecording("floating");
                                        btn_send_hold.setTranslationX(0);
                                        message_cardParams.leftMargin = 8;
                                        message_card.setLayoutParams(message_cardParams);
                                    } else {
                                        btn_send_hold.setTranslationX(finalx);

                                        recordPanel.setLayoutParams(new LinearLayout.LayoutParams(
                                                recordPanelWidth - (int) finalx * 2,
                                                ViewGroup.LayoutParams.WRAP_CONTENT));
                                    }
                                    break;

                                default:

                                    // Sliding left gives a negative x: the panel width becomes
                                    // recordPanelWidth + x and the card's right margin 8 - x. With
                                    // width 1000 and x -100 the panel is 900 wide and the margin
                                    // 108.
                                    btn_send_hold.setTranslationX(finalx);

                                    recordPanel.setLayoutParams(new LinearLayout.LayoutParams(
                                            recordPanelWidth + (int) finalx,
                                            ViewGroup.LayoutParams.WRAP_CONTENT));

                                    message_cardParams.rightMargin = 8 - (int) finalx;
                                    message_card.setLayoutParams(message_cardParams);

                                    // A drag to the right snaps everything back to full width and
                                    // the default margin of 8.
                                    if (finalx > 0) {
                                        btn_send_hold.setTranslationX(0);
                                        recordPanel.setLayoutParams(new LinearLayout.LayoutParams(
                                                ViewGroup.LayoutParams.MATCH_PARENT,
                                                ViewGroup.LayoutParams.WRAP_CONTENT));

                                        message_cardParams.rightMargin = 8;
                                        message_card.setLayoutParams(message_cardParams);
                                    }

                                    // Past 200 pixels to the left the take is cancelled and
                                    // nothing is sent.
                                    if (finalx < -200) {
                                        btn_send_hold.setTranslationX(0);

                                        cancelled = 2;
                                        startedDraggingX = -1;
                                        cancelRecording("floating");
                                    }
                                    break;
                            }

                            break;
                        case MotionEvent.ACTION_UP:

                            // Releasing sends the take only while it is still live; a take already
                            // cancelled by sliding is left as it is.
                            if (cancelled == 1) {
                                startedDraggingX = -1;
                                stopRecording("floating");
                            }
                            break;
                        // A cancelled touch stream discards the take instead of sending it.
                        case MotionEvent.ACTION_CANCEL:
                            startedDraggingX = -1;
                            cancelRecording("floating");
                            break;
                    }
                }
                // Returning true keeps the button receiving the full gesture, including MOVE and
                // UP, in both the blocked and recording paths.
                return true;
            }
        });

        load_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMoreChats();
            }
        });


    }

    /**
     * Sets up the upload transfer and the attachment grid
     */
    private void initReveal() {
        // The transfer utility is created once here; beginUpload uses it for each attached file.
        transferUtility = CognitoClient.getTransferUtility(this);
        observers = transferUtility.getTransfersWithType(TransferType.UPLOAD);

        TypedArray imgs = getResources().obtainTypedArray(R.array.attachment_icon);
        String[] type = getResources().getStringArray(R.array.attachment_name);

        ArrayList<Reveal> attach = new ArrayList<>();
        // Only the first three entries of the icon and name arrays are used, so both resource
        // arrays must hold at least three items.
        for (int i = 0; i < 3; i++) {
            Reveal att = new Reveal(type[i], imgs.getResourceId(i, -1));
            attach.add(att);
        }

        imgs.recycle();
        RevealAdapter adapter = new RevealAdapter(this, attach);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                // Items are told apart by comparing their display name with string resources, so
                // the attachment_name array must use those same strings.
                if (attach.get(position).getName().equals(getResources().getString(R.string.audio))) {
                    hidden = DefaultViews.revealCall(mRevealView, reveal_frame, hidden);

                    if (ContextCompat.checkSelfPermission(ParentNoteDetails.this,
                            Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_DENIED) {

                        ActivityCompat.requestPermissions(ParentNoteDetails.this,
                                new String[]{Manifest.permission.RECORD_AUDIO},
                                Config.REQUEST_RECORD_PERMISSION);
                    } else {
                        audioRecordDialog();
                    }

                } else if (attach.get(position).getName().equals(getResources().getString(R.string.image))) {
                    // action_type tells onCreateContextMenu and onContextItemSelected whether the
                    // camera choice is a picture or a video.
                    action_type = "Image";
                    hidden = DefaultViews.revealCall(mRevealView, reveal_frame, hidden);
                    showContextMenu(v);

                } else if (attach.get(position).getName().equals(getResources().getString(R.string.video))) {
                    action_type = "Video";
                    hidden = DefaultViews.revealCall(mRevealView, reveal_frame, hidden);
                    showContextMenu(v);

                } else {
                    // Any item that is not audio, image or video opens the file picker after the
                    // storage permission check.
                    hidden = DefaultViews.revealCall(mRevealView, reveal_frame, hidden);
                    DefaultViews.checkFilePermission(Config.ACTIVITY_SELECT_FILE, activity, "File", "open");
                }
            }
        });
    }


    /**
     * Builds the gallery / camera choice menu for an image or video attachment
     *
     * @param menu
     * @param v
     * @param menuInfo
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        // Item id 1 is always the gallery and id 2 the camera choice; onContextItemSelected relies
        // on these ids.
        if (action_type.equals("Image")) {
            menu.add(Menu.NONE, 1, Menu.NONE, getResources().getString(R.string.choose_from_gallery));
            menu.add(Menu.NONE, 2, Menu.FIRST, getResources().getString(R.string.take_picture));
        } else {
            menu.add(Menu.NONE, 1, Menu.NONE, getResources().getString(R.string.choose_from_gallery));
            menu.add(Menu.NONE, 2, Menu.FIRST, getResources().getString(R.string.record_video));
        }

    }

    /**
     * Handles the chosen attachment source
     *
     * @param item
     * @return
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        try {
            // Id 1 opens the gallery. Otherwise an image request makes a new camera file first,
            // because onActivityResult reads the photo from cameraImageFile.
            if (item.getItemId() == 1) {
                DefaultViews.checkFilePermission(Config.ACTIVITY_SELECT_GALLERY, this, "Gallery", "open");
            } else if (action_type.equals("Image")) {
                cameraImageFile = DefaultViews.createNewCameraImageFile();
                DefaultViews.checkCameraPermission(Config.ACTIVITY_SELECT_PHOTO, activity, "Image", cameraImageFile);
            } else {
                DefaultViews.checkCameraPermission(Config.ACTIVITY_SELECT_VIDEO, activity, "Video");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returning false lets normal context menu processing continue.
        return false;
    }

    GridView gridView = null;

    private void showContextMenu(View view) {
        // Registering, opening and unregistering in one step shows the menu on a tap, and the
        // unregister keeps the grid cell from also opening it on a later long press.
        registerForContextMenu(view);
        // IMPORTANT call this function
        openContextMenu(view);
        unregisterForContextMenu(view);
    }

    /**
     * This dialog is used to capture live audio from user
     */
    private void audioRecordDialog() {
        // Builds the dialog for recording a voice reply. Record starts a take, pause stops it and
        // shows its length, save sends the last take, cancel deletes it, and a back or outside
        // dismissal only stops the recorder without sending.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        LinearLayout lyt_close;
        final LinearLayout layout_record;

        LayoutInflater inflater = layoutInflater;
        final View view = inflater.inflate(R.layout.layout_audio_dailog, null);
        builder.setView(view);

        lyt_close = (LinearLayout) view.findViewById(R.id.lyt_close);
        layout_record = (LinearLayout) view.findViewById(R.id.layout_record);
        final Button record_btn, pause_btn, close_btn, cancel_btn, save_btn;

        voice_title = (TextView) view.findViewById(R.id.voice_title);
        startTimeText = (TextView) view.findViewById(R.id.startTime);
        record_progress = (ProgressBar) view.findViewById(R.id.record_progress);

        record_btn = (Button) view.findViewById(R.id.record_btn);
        pause_btn = (Button) view.findViewById(R.id.pause_btn);
        close_btn = (Button) view.findViewById(R.id.close_btn);
        cancel_btn = (Button) view.findViewById(R.id.cancel_btn);
        save_btn = (Button) view.findViewById(R.id.save_btn);

        // Before the first take only the close row is visible; record swaps it for the recording
        // row, so close is offered only before recording starts.
        lyt_close.setVisibility(View.VISIBLE);
        layout_record.setVisibility(View.GONE);
        pause_btn.setVisibility(View.GONE);
        record_progress.setProgress(0);
        record_progress.setMax(100);

        // Each record press starts a fresh take in a new file named by getFilename, and the title
        // is set from that file's name when the file already exists with content.
        record_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                record_btn.setVisibility(View.GONE);
                pause_btn.setVisibility(View.VISIBLE);
                lyt_close.setVisibility(View.GONE);
                layout_record.setVisibility(View.VISIBLE);
                startRecording("dialog");
                isRecorderRunning = true;

                //get voice file name
                if (voiceFile != null) {
                    File file1 = new File(voiceFile);
                    if (file1.exists() && file1.length() != 0) {
                        String titleText = "Record " + MainFileUtils.getFileNameWithoutExt(context, Uri.fromFile(file1));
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

        // Cancel stops the take and deletes its file when the file exists and is not empty.
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                cancelRecording("dialog");
                isRecorderRunning = false;

                //delete the recorded voice file
                if (voiceFile != null) {
                    File file1 = new File(voiceFile);
                    if (file1.exists() && file1.length() != 0) {
                        MainFileUtils.deleteFile(Uri.fromFile(file1));
                    }
                }

            }
        });

        // Pause stops the recorder and reads the take's length with a short-lived MediaPlayer,
        // shown through DateFormater.getTimeDuration.
        pause_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                stopRecording("dialog");
                isRecorderRunning = false;
                pause_btn.setVisibility(View.GONE);
                record_btn.setVisibility(View.VISIBLE);
                //show the recorded duration
                if (voiceFile != null) {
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

        // Save stops a running take first so the file is complete, then sends it only when it
        // exists and is not empty.
        save_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                if (isRecorderRunning) {
                    stopRecording("dialog");
                    isRecorderRunning = false;
                }

                //send the recorded voice file
                if (voiceFile != null) {
                    File file1 = new File(voiceFile);
                    if (file1.exists() && file1.length() != 0) {
                        addVoiceData();
                    }
                }

            }
        });

        // A dialog cancelled by back or an outside tap stops a running take but keeps the file
        // unsent.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                if (isRecorderRunning) {
                    stopRecording("dialog");
                    isRecorderRunning = false;
                }
            }
        });
        dialog = builder.create();
        dialog.show();
    }


    /**
     * This method is used make a vibration call
     */
    private void initVibrate() {
        // A 50 ms vibration marks the start and end of a hold-to-record take.
        try {
            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(50);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // updates the seen or starred state of a note on the server
    private void createData(NoteModel noteModel, String key, boolean status) {
        // Sends a change to one flag of a note, such as "seen" or "starred", to the server
        // function "commonFunction" with the note's ids and the new value. The reply arrives in
        // onTaskComplete, which acts only on note details or translation data.
        new Enum(Enum.Request.POST);
        JSONObject parameter = new JSONObject();
        try {
            parameter.put("columnName", key);
            parameter.put("userId", noteModel.getUserId());
            parameter.put("randomNo", noteModel.getRandomno());
            parameter.put("notificationId", noteModel.getNotificationId());
            parameter.put("id", noteModel.getToUserId());
            parameter.put("status", status);
            CommonFunc.getServerData("commonFunction", parameter.toString(), this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * This method will call on complete of every http requested process
     *
     * @param result
     */
    @Override
    public void onTaskComplete(String result) {
        try {
            // Handles every request that names this activity as listener, telling them apart by
            // content: a "function" of "MobileNoteDetails" is the note load, and a "data" object
            // is treated as a translation.
            JSONObject dataObject = new JSONObject(result);
            // For the note load the dialog is closed first; a "fail" message closes the screen,
            // otherwise the first message is stored through XmppData.insertChat and the screen is
            // built as onCreate would for a normal launch.
            if (dataObject.has("function") && dataObject.getString("function").equalsIgnoreCase("MobileNoteDetails")){
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                if (dataObject.getString("msg").equalsIgnoreCase("fail")) {
                    Toast.makeText(context, "Failed to load data", Toast.LENGTH_SHORT).show();
                    finish();
                }else  {
                    XmppData.insertChat(dataObject.getJSONObject("data").getJSONArray("message").getJSONObject(0).toString());
                    initView();
                    initData();
                    initReveal();
                    initPermission();
                    doBindService();
                }

            } else if (dataObject.get("data") instanceof JSONObject) {
                // "translations" holds a JSON array as a string; the first entry's
                // "translatedText" replaces the shown body.
                String message = dataObject.getJSONObject("data").getString("translations");
                String tMessage = new JSONArray(message).getJSONObject(0).getString("translatedText");
                lecture_description.setText(tMessage);

                // Template notes store the translation together with the language code, so the
                // next bindNoteDetails sees a matching language and hides the translate button;
                // plain notes store the translated text itself.
                if (noteModel.getTemplate()) {
                    msg.put("language",userPref.getLanguageCode());
                    msg.put("message",tMessage);
                    Database.updateData(noteModel,msg.toString(), "", "");
                }else{
                    Database.updateData(noteModel,tMessage, "", "");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onTaskFailed(Exception e) {
        // Only a failure on the "from" path closes the screen, because progressDialog is set only
        // while that load is pending. Other failed requests are silent.
        if (progressDialog != null) {
            progressDialog.dismiss();
            Toast.makeText(context, "Failed to load data", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Functionality to  implement to uploading file
     * function declared from @{@link Upload}
     *
     * @param id
     * @param newState
     */
    @Override
    public void onStateChanged(int id, TransferState newState) {

        // Only the FAILED state shows the failed-to-send message; every other state does nothing
        // here.
        if (!newState.toString().equals("COMPLETED") && newState.toString().equals("FAILED")) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.faild_to_sent), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Starts a take for either the dialog or the hold-to-record panel. Both schedule a timer task
     * with a 1000 ms delay and period, so the time text first changes one second after the start.
     */
    private void startRecording(String from) {
        Log.e(TAG, "startRecording");
        startTime = SystemClock.uptimeMillis();
        timer = new Timer();

        if (from.equals("dialog")) {
            progressCount = 0;
            // initialize a new timer and create a director to run the timer

            VoiceTimerTaskDialog voiceTimerTask = new VoiceTimerTaskDialog();
            // The dialog task also advances the progress bar, one step per second.
            timer.schedule(voiceTimerTask, 1000, 1000);
        } else {
            initVibrate();
            // initialize a new timer and create a director to run the timer

            VoiceTimerTask voiceTimerTask = new VoiceTimerTask();
            timer.schedule(voiceTimerTask, 1000, 1000);
        }

        // The timer starts before the recorder, so the time shown counts from the press.
        startRecord();
    }

    /**
     * Records from the microphone only when Edusense reports the "Audio" directory as available.
     * The format comes from output_formats[currentFormat], and voiceFile gets a new path before
     * setOutputFile, so each take writes its own file.
     */
    private void startRecord() {
        if (Edusense.getInstance().checkDirectory("Audio")) {
            try {
                recorder = new MediaRecorder();
                recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                recorder.setOutputFormat(output_formats[currentFormat]);
                recorder.setAudioEncoder(MediaRecorder.OutputFormat.AMR_NB);

                voiceFile = null;

                voiceFile = getFilename();

                recorder.setOutputFile(voiceFile);

                recorder.setOnErrorListener(errorListener);
                recorder.setOnInfoListener(infoListener);
                // prepare and start failures are caught and logged, leaving voiceFile pointing at
                // a file that may be empty; the dialog buttons check for a non-empty file before
                // using it.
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
     * Stops a take: the dialog path only stops the recorder, while the panel path also restores
     * the text field and buttons, vibrates and sends the take.
     */
    private void stopRecording(String from) {

        Log.e(TAG, "stopRecording");
        // stop the timer, in case we ever get that far
        if (timer != null) {
            timer.cancel();
        }

        // In the dialog the recorder is stopped at once.
        if (from.equals("dialog")) {
            stopRecord();
        } else {
            recordPanel.setVisibility(View.GONE);
            btn_send_hold.setVisibility(View.GONE);
            message_panel.setVisibility(View.VISIBLE);
            btn_send_voice.setVisibility(View.VISIBLE);

            message_cardParams.rightMargin = 8;
            message_card.setLayoutParams(message_cardParams);

            initVibrate();
            stopRecord();
            // A release in under a second leaves the time text at "00:00", because the first timer
            // tick comes after 1000 ms, so such short takes are not sent.
            if (!recordTimeText.getText().toString().equals("00:00")) {

                addVoiceData();
            }
        }
    }

    /**
     * Stops and frees the recorder and sets it to null, so a second call does nothing.
     */
    private void stopRecord() {
        try {
            if (recorder != null) {
                // stop() throws a RuntimeException when no audio has been captured, which is
                // caught. In that case reset is skipped and the recorder is released in the catch.
                recorder.stop();
                recorder.reset();   // set state to idle
                recorder.release();
                recorder = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (recorder != null) {
                recorder.release();
                recorder = null;
            }
        }
    }

    /**
     * Sends the last take as a "voice" reply: selectedUri is set to its file and createData does
     * the rest.
     */
    private void addVoiceData() {
        fileTypeTosend = "voice";
        try {
            if (voiceFile.length() != 0) {
                File file = new File(voiceFile);
                selectedUri = Uri.fromFile(file);
                createData("voice");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uri of the file attached to the next non-text reply, set by addVoiceData and
     * onActivityResult just before createData runs.
     */
    Uri selectedUri = null;
    /**
     * Filled by createData(String) for each reply: the XMPP address, the sender's id and name, and
     * the receiver type sent to the server.
     */
    String toJid,fromUserId,fromUserName,reciever;

    /**
     * Builds and sends one reply of type "text", "voice", "image", "video" or "file". It picks the
     * recipient, adds a file entry and starts the upload for non-text types, shows the reply in
     * the list, posts it to "replyComment", stores it locally and, if that store succeeds, sends
     * it over XMPP. Failures are caught as a whole.
     */
    private void createData(String msgType) {
        try {
            new Enum(Enum.Request.POST);
            JSONObject parameterObject = new JSONObject();

            // For a sent note the reply goes to the first listed recipient; for a received note it
            // goes back to the sender.
            String toUserId = null;
            if (noteModel.getSent()) {
                JSONArray jsonFile = new JSONArray(noteModel.getNotificationToUser());
                JSONObject jsonObject = jsonFile.getJSONObject(0);
                toUserId = jsonObject.getString("id");
            } else {
                toUserId = noteModel.getFromUserId();
            }

            // The target address comes from the note's fromUserJid when present; otherwise it is
            // chosen by user type and sender name, using the "Support Admin" and "School Admin"
            // names to pick a fallback.
            switch (Edusense.defaultUser) {

                case "Student":
                    if (noteModel.getFromUserName().equalsIgnoreCase("Support Admin")){
                        if (noteModel.getFromUserJid()!=null && ! noteModel.getFromUserJid().equals("")){
                            toJid = noteModel.getFromUserJid();
                        }else{
                            toJid= Edusense.profileM.getSupport_jId();
                        }
                        reciever ="Employee";
                    }else if (noteModel.getFromUserName().equalsIgnoreCase("School Admin")){
                        if (noteModel.getFromUserJid()!=null && ! noteModel.getFromUserJid().equals("")){
                            toJid = noteModel.getFromUserJid();
                        }else{
                            toJid= Edusense.childData.getS_jId();
                        }
                        reciever ="Employee";
                    }else {
                        if (noteModel.getFromUserJid()!=null && ! noteModel.getFromUserJid().equals("")){
                            toJid = noteModel.getFromUserJid();
                        }else{
                            toJid= Edusense.childData.getT_jId();
                        }
                        reciever ="Employee";
                    }
                    fromUserId = Edusense.childData.getId();
                    fromUserName= Edusense.childData.getFullName();
                    break;

                case "Employee":

                    if (noteModel.getFromUserName().equalsIgnoreCase("Support Admin")){
                        if (noteModel.getFromUserJid()!=null && ! noteModel.getFromUserJid().equals("")){
                            toJid = noteModel.getFromUserJid();
                        }else{
                            toJid= Edusense.profileM.getSupport_jId();
                        }
                        reciever ="Employee";
                    }else if (noteModel.getFromUserName().equalsIgnoreCase("School Admin")){
                        if (noteModel.getFromUserJid()!=null && ! noteModel.getFromUserJid().equals("")){
                            toJid = noteModel.getFromUserJid();
                        }else{
                            toJid= Edusense.batchData.getS_jId();
                        }
                        reciever ="Employee";
                    }else {
                        if (noteModel.getFromUserJid()!=null && ! noteModel.getFromUserJid().equals("")){
                            toJid = noteModel.getFromUserJid();
                        }else{
                            // An employee replying to an ordinary sender falls back to the
                            // student's address from ConstantMumbai.getStudentJid, and the
                            // receiver type becomes "Student".
                            toJid= ConstantMumbai.getStudentJid(noteModel.getBatchId(),toUserId);
                        }
                        reciever ="Student";
                    }

                    fromUserId  = Edusense.profileM.getUserId();
                    // An empty employee name in schoolData falls back to the profile's full name.
                    if (Edusense.schoolData.getEmployeeInfo().getFullName().equals("")){
                        fromUserName = Edusense.profileM.getFullName();
                    }else{
                        fromUserName = Edusense.schoolData.getEmployeeInfo().getFullName();
                    }

                    break;

                default:
                    if (noteModel.getFromUserJid()!=null && ! noteModel.getFromUserJid().equals("")){
                        toJid = noteModel.getFromUserJid();
                    }else{
                        toJid= Edusense.profileM.getSupport_jId();
                    }
                    fromUserId = Edusense.profileM.getUserId();
                    fromUserName= Edusense.profileM.getFullName();
                    reciever ="Anonymous";
                    break;

            }

            // A new array per reply, so a text reply always sends an empty "files" list.
            arr = new JSONArray();

            // Non-text replies describe the file by name, size and path, and the upload starts at
            // once from selectedUri.
            if (!msgType.equals("text")) {
                JSONObject fileObject = new JSONObject();
                try {
                    fileObject.put("type", msgType);
                    fileObject.put("sName", MainFileUtils.getFileName(getApplicationContext(), selectedUri));
                    fileObject.put("name",MainFileUtils.getFileName(getApplicationContext(),selectedUri));
                    fileObject.put("size",MainFileUtils.getIntSize(getApplicationContext(),selectedUri));
                    fileObject.put("path", "http://files.example/" + MainFileUtils.getFileName(getApplicationContext(), selectedUri));
                    arr.put(fileObject);

                    beginUpload(selectedUri.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            long timestamp = System.currentTimeMillis() ;
            // The reply is added to the local list first, with the current millis as its time, so
            // it shows before the server answers.
            ChatModel chatModel = new ChatModel(notificationId, randomNo, true,
                    fromUserName, et_message.getText().toString(), String.valueOf(timestamp), msgType, Edusense.defaultUser, arr.toString(), null, "0", "send","true");
            chatArrayList.add(chatModel);

            chatAdapter.notifyItemInserted(chatAdapter.getItemCount()-1);

            // Above two comments the list is rebuilt in full through loadMoreChats; otherwise the
            // list and the page are scrolled to the end.
            if (chatArrayList.size() > 2) {
                loadMoreChats();
            } else {
                recycler_chat.getLayoutManager().scrollToPosition((chatAdapter.getItemCount()+1));
                recycler_chat.smoothScrollToPosition(chatAdapter.getItemCount() == 0 ? 0 : chatAdapter.getItemCount() - 1);
                nestedScrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        nestedScrollView.fullScroll(View.FOCUS_DOWN);
                    }
                });
            }

            // The id is the current millis followed by the sender id as text: millis 1700000000000
            // and id "42" give "170000000000042".
            String commentId = System.currentTimeMillis()+ fromUserId;
            parameterObject.put("commentId",commentId);
            parameterObject.put("xmppSubject", "comment");
            parameterObject.put("fromUserId", fromUserId);
            parameterObject.put("toUserId", toUserId);
            parameterObject.put("type", Edusense.defaultUser);
            parameterObject.put("batchId", noteModel.getBatchId());
            parameterObject.put("description", et_message.getText().toString());
            parameterObject.put("notificationId", noteModel.getNotificationId());
            parameterObject.put("msgType", msgType);
            // The "randomno" joins sender id, note id and comment id with underscores.
            parameterObject.put("randomno", fromUserId+"_"+notificationId+"_"+commentId);
            parameterObject.put("files", arr);
            parameterObject.put("fromUserName", fromUserName);
            parameterObject.put("toUserName", noteModel.getFromUserName());
            parameterObject.put("receiver", reciever);
            parameterObject.put("seen","true");

            CommonFunc.getServerData("replyComment", parameterObject.toString(), this);

            // The XMPP message goes out only after insertCommentSelf reports success.
            if(Database.insertCommentSelf(parameterObject)){
                getmService().xmpp.sendMessage(toJid, parameterObject.toString(), "comment",notificationId);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs even after a failure; clearing the field also switches the send button back to the
        // voice button through the text watcher.
        et_message.setText(null);
    }

    /**
     * Uploads the file behind the given Uri string. A missing path shows the could-not-find
     * message; otherwise the file is sent under its own name and its observer reports to this
     * activity through onStateChanged.
     */
    private void beginUpload(String filePath) {

        if (filePath == null) {
            Toast.makeText(this, getResources().getString(R.string.could_not_file), Toast.LENGTH_LONG).show();
            return;
        }

        String path = MainFileUtils.getPath(context, Uri.parse(filePath));

        if (path == null) {
            Toast.makeText(this, getResources().getString(R.string.could_not_file), Toast.LENGTH_LONG).show();
        } else {
            File file = new File(path);
            TransferObserver observer = transferUtility.upload("eduschool", file.getName(), file);
            observers.add(observer);
            observer.setTransferListener(new UploadListener(context, this));
        }
    }


    /**
     * Keeps one voice file playing at a time: starting one pauses every other player that is
     * playing and swaps its buttons back to play.
     */
    class OnPlayPauseListener implements VoiceFilesViewWithProgressBar.OnPlayPauseClick {

        @Override
        public int onPlayClick(int position) {

            if (voiceFilesViewWithProgressBar != null) {
                for (int i = 0; i < voiceFilesViewWithProgressBar.size(); i++) {
                    if (voiceFilesViewWithProgressBar.get(i).mp.isPlaying() && i != position) {
                        voiceFilesViewWithProgressBar.get(i).mp.pause();
                        voiceFilesViewWithProgressBar.get(i).btnPause.setVisibility(View.GONE);
                        voiceFilesViewWithProgressBar.get(i).btnPlay.setVisibility(View.VISIBLE);
                    }
                }
            }
            return 0;
        }

        @Override
        public int onPauseClick(int position) {
            return 0;
        }
    }

    /**
     * Shows the whole thread: hides the load-more row, stops the old adapter's player and replaces
     * the adapter with one on the full chatArrayList, then scrolls to the last comment.
     */
    private void loadMoreChats() {

        isLoadMoreBtn = false;
        message_details.setVisibility(View.GONE);

        linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler_chat.setLayoutManager(linearLayoutManager);
        // The old adapter's player is stopped before the adapter is replaced, so audio does not
        // keep playing from an adapter that is no longer shown.
        chatAdapter.stopPlayer();
        recycler_chat.setHasFixedSize(false);
        chatAdapter = new ChatAdapter(chatArrayList, context, 0);
        recycler_chat.setAdapter(chatAdapter);
        recycler_chat.smoothScrollToPosition(chatAdapter.getItemCount() != 0 ? chatAdapter.getItemCount() - 1 : 0);

        //set scroll to last
        linearLayoutManager.scrollToPosition(chatAdapter.getItemCount() - 1);
        recycler_chat.setScrollingTouchSlop(chatAdapter.getItemCount() - 1);
        // Posting the page scroll lets it run after the new list has been laid out.
        nestedScrollView.post(new Runnable() {
            @Override
            public void run() {
                nestedScrollView.fullScroll(View.FOCUS_DOWN);
            }
        });
    }

    /**
     * Discards a take: the same stop steps as stopRecording, but nothing is ever sent.
     */
    private void cancelRecording(String from) {
        // stop the timer, in case we ever get that far
        if (timer != null) {
            timer.cancel();
        }

        if (from.equals("dialog")) {
            stopRecord();
        } else {
            recordPanel.setVisibility(View.GONE);
            btn_send_hold.setVisibility(View.GONE);
            message_panel.setVisibility(View.VISIBLE);
            btn_send_voice.setVisibility(View.VISIBLE);

            message_cardParams.rightMargin = 8;
            message_card.setLayoutParams(message_cardParams);

            initVibrate();
            stopRecord();
        }
    }


    //To get a file Name
    private String getFilename() {
        // Takes go to a "Sent" folder under the app's directory, created when missing.
        File file = new File(MainFileUtils.getDirectoryPath(), "Sent");

        if (!file.exists()) {
            file.mkdirs();
        }

        // Example name: "<dir>/Sent/V1001_1700000000000.mp4": the user id and the current millis.
        return (file.getAbsolutePath() + "/" + "V" + Edusense.profileM.getUserId() + "_" + System.currentTimeMillis() + file_ext[currentFormat]);
    }

    /**
     * Recorder errors and info events are only logged.
     */
    private MediaRecorder.OnErrorListener errorListener = new MediaRecorder.OnErrorListener() {
        @Override
        public void onError(MediaRecorder mr, int what, int extra) {
            Log.e(TAG, "Error: " + what + ", " + extra);
        }
    };

    private MediaRecorder.OnInfoListener infoListener = new MediaRecorder.OnInfoListener() {
        @Override
        public void onInfo(MediaRecorder mr, int what, int extra) {
            Log.e(TAG, "Warning: " + what + ", " + extra);
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            // Inflate the menu; this adds items to the action bar if it is present.
            getMenuInflater().inflate(R.menu.menu_attach, menu);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        try {
            // The first menu item is shown only when the note allows replies. Before the note is
            // loaded noteModel is null, the exception is ignored, and the item keeps its default
            // visibility.
            menu.getItem(0).setVisible(noteModel.getAllowReply());
        } catch (Exception e) {
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Deal with what happens when the menu items are clicked
     *
     * @param item
     * @return
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                if (!hidden) {
                    hidden = DefaultViews.revealCall(mRevealView, reveal_frame, false);
                }
                if (chatAdapter != null) {
                    chatAdapter.stopPlayer();
                }

                // A screen opened on the "from" path returns to HomeActivity with
                // FLAG_ACTIVITY_CLEAR_TOP; a normal launch just finishes.
                if(pustNote != null && ! pustNote){
                    finish();
                    Intent intent = new Intent(this, HomeActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }else{
                    finish();
                }

                break;

            case R.id.action_attach:
                //Block Reply on the basis of notification reply status
                if (noteModel.getAllowReply() && !noteModel.getReplyStatus()) {
                    if ( Edusense.defaultUser.equals("Employee")) {
                        Toast.makeText(context, context.getResources().
                                getString(R.string.teacher_replay_status_block_message), Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(context, context.getResources().
                                getString(R.string.parent_replay_status_block_message), Toast.LENGTH_SHORT).show();
                    }
                    et_message.setText("");
                } else {
                    hidden = DefaultViews.revealCall(mRevealView, reveal_frame, hidden);
                }
                break;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back closes the panel, stops all chat media, then leaves the same way as the home arrow,
        // with a slide animation on a normal exit.
        if (!hidden) {
            hidden = DefaultViews.revealCall(mRevealView, reveal_frame, false);
        }
        if (chatAdapter != null) {
            chatAdapter.stopPlayer();
            chatAdapter.stopAllMedia();
        }

        if(pustNote != null && ! pustNote){
            finish();
            Intent intent = new Intent(this, HomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }else{
            finish();
            overridePendingTransition(R.anim.slide_out_right, R.anim.slide_in_right);
        }
        super.onBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Each grant continues the action that asked for it: the file picker, the gallery, the
        // camera or the video recorder. A denial only shows a message.
        switch (requestCode) {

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
            case Config.ACTIVITY_SELECT_PHOTO:

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, getResources().getString(R.string.camera_accpt), Toast.LENGTH_SHORT).show();
                    // A new camera file is made here too, since onActivityResult reads the photo
                    // from cameraImageFile.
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
            case Config.REQUEST_RECORD_PERMISSION:

                boolean permissionGranted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
                if (permissionGranted) {
                    Toast.makeText(this, getResources().getString(R.string.record_accpt), Toast.LENGTH_SHORT).show();
                } else {
                    // A denied record permission shows the explanation only while the system still
                    // allows a rationale for it.
                    if (permissions.length > 0 && ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                        //Show permission explanation
                        Toast.makeText(this, getResources().getString(R.string.record_denied), Toast.LENGTH_LONG).show();
                    }
                }

                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A photo request that returns OK with no data Intent is read from cameraImageFile,
        // compressed in place and sent as an image.
        if (data== null && requestCode == Config.ACTIVITY_SELECT_PHOTO && resultCode == Activity.RESULT_OK) {
            try {
                uri = Uri.fromFile(cameraImageFile);
                String url = uri.toString();
                String extension = MimeTypeMap.getFileExtensionFromUrl(url);
                String mime_type;
                mime_type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

                if (cameraImageFile != null) {
                    selectedUri = Uri.fromFile(cameraImageFile);
                    MainFileUtils.compressImage(cameraImageFile.getAbsolutePath(), getApplicationContext());
                    createData("image");
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.file_not_supported), Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (data != null && resultCode == Activity.RESULT_OK){

            // A result with extras but no Uri is turned into an image file by
            // MainFileUtils.createNewImageFile, then copied and sent as an image.
            if (data.getExtras()!= null && data.getData() == null) {

                try {
                    uri = MainFileUtils.createNewImageFile(data,"image",cameraImageFile);

                    // This path always treats the result as an image, so it is compressed and sent
                    // as "image".
                    String mime_type = "image";
                    if (mime_type == null) {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.file_not_supported), Toast.LENGTH_SHORT).show();
                    } else {
                        String path = MainFileUtils.getPath(getApplicationContext(),uri);
                        File file = null;
                        if (path != null) {
                            file = new File(path);
                        }
                        String fileName = MainFileUtils.getFileName(getApplicationContext(), uri);
                        String newfileName = MainFileUtils.getuniquefile(fileName);
                        File newFile = MainFileUtils.createNewFile(file, newfileName, "Sent");

                        if (newFile != null) {
                            selectedUri = Uri.fromFile(newFile);

                            if (mime_type.contains("image")) {
                                MainFileUtils.compressImage(newFile.getAbsolutePath(), getApplicationContext());
                                createData("image");
                            } else if (mime_type.contains("video")) {
                                createData("video");
                            } else {
                                createData("file");
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.file_not_supported), Toast.LENGTH_SHORT).show();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else {
                try {
                    // A result with a Uri takes its MIME type from the content resolver, falling
                    // back to the path's extension when that gives null.
                    uri = data.getData();
                    String mime_type = getContentResolver().getType(uri);

                    if (mime_type == null) {
                        String url = uri.getPath();
                        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
                        mime_type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                    }

                    if (mime_type == null) {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.file_not_supported), Toast.LENGTH_SHORT).show();
                    } else {
                        String path = MainFileUtils.getPath(getApplicationContext(),uri);
                        File file = null;
                        if (path != null) {
                            file = new File(path);
                        }
                        String fileName = MainFileUtils.getFileName(getApplicationContext(), uri);
                        String newfileName = MainFileUtils.getuniquefile(fileName);
                        // The file is copied into the "Sent" folder under a unique name, and that
                        // copy is what gets uploaded.
                        File newFile = MainFileUtils.createNewFile(file, newfileName, "Sent");

                        if (newFile != null) {
                            selectedUri = Uri.fromFile(newFile);

                            // The MIME type picks the reply type: "video/mp4" sends "video",
                            // "application/pdf" sends "file", and image types are compressed
                            // before sending as "image".
                            if (mime_type.contains("image")) {
                                MainFileUtils.compressImage(newFile.getAbsolutePath(), getApplicationContext());
                                createData("image");
                            } else if (mime_type.contains("video")) {
                                createData("video");
                            } else {
                                createData("file");
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.file_not_supported), Toast.LENGTH_SHORT).show();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns the value rounded up, without any display density scaling: 30.0f gives 30.
     */
    public static int pixelTodp(float dp) {

        return (int) Math.ceil(1.0f * dp);
    }


    /**
     * Sends the translation request only when a network is available; the reply arrives in
     * onTaskComplete.
     */
    private void translate(String api){
        if (Tools.isNetworkAvailable(context)) {
            try {
                new Enum(Enum.Request.GET);
                CommonFunc.getData(api, context, this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    String action_type ;
    private final ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder binder) {
            // The binder is the service's LocalBinder, which returns the running XmppConnect.
            mService = ((LocalBinder<XmppConnect>) binder).getService();
            mBounded = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            mService = null;
            mBounded = false;
        }

    };


    public XmppConnect getmService() {
        return mService;
    }

    private void doUnbindService() {
        try{
            // Exceptions from unbinding, such as when no binding exists, are caught and logged.
            unbindService(mConnection);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    private void doBindService() {
        // BIND_AUTO_CREATE starts XmppConnect if it is not already running.
        bindService(new Intent(this, XmppConnect.class), mConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // isActive tracks visibility for mMessageReceiver, set here and cleared in onStop.
        isActive = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isActive = false;
    }

    @Override
    protected void onDestroy() {
        try {
            super.onDestroy();
            doUnbindService();
            // Voice players are stopped and released when the screen is destroyed.
            stopVoiceNOteAudio();
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * on resume
     */

    @Override
    protected void onResume() {
        super.onResume();
        // Re-arms the one-shot guard for pay, info and reminder when the screen comes back.
        status =true;
        // Registered here and unregistered in onPause, so broadcasts are received only while the
        // screen is in front.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("com.garvalin.xmpp.chatstate"));
    }

    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String id = intent.getAction();
            if (isActive) {
                if (id.equals("com.garvalin.xmpp.chatstate")) {

                }

            }
        }
    };

    /**
     * Stops and releases every voice file player on destroy.
     */
    private void stopVoiceNOteAudio() {
        if (voiceFilesViewWithProgressBar != null) {
            for (VoiceFilesViewWithProgressBar obj : voiceFilesViewWithProgressBar) {
                // The progress callback is removed before the player is released, so it cannot
                // touch a released player. Playing players are stopped, and every player is
                // released.
                obj.myHandler.removeCallbacks(obj.runnable);
                try {
                    if (obj.mp.isPlaying()) {
                        obj.mp.stop();
                    }
                    obj.mp.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Pauses playing voice files on leaving the screen without releasing them, so they can resume
     * later.
     */
    private void pauseVoiceNOteAudio() {
        if (voiceFilesViewWithProgressBar != null) {
            for (VoiceFilesViewWithProgressBar obj : voiceFilesViewWithProgressBar) {
                try {
                    if (obj.mp.isPlaying()) {
                        obj.mp.pause();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregisters the receiver registered in onResume, keeping the two calls paired.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        pauseVoiceNOteAudio();
    }

    /**
     * Created only for voice notes in noteViewCast; null otherwise, which every loop over it
     * checks.
     */
    private List<VoiceFilesViewWithProgressBar> voiceFilesViewWithProgressBar;

    /**
     * this class is used to handle timer
     */
    public class VoiceTimerTask extends TimerTask {
        @Override
        public void run() {
            // Runs on the Timer thread once a second; elapsed time is uptime minus startTime,
            // formatted by DateFormater.getTimeDuration.
            timeInMilliseconds = SystemClock.uptimeMillis() - startTime;
            updatedTime = timeSwapBuff + timeInMilliseconds;
            final String hms = DateFormater.getTimeDuration(updatedTime);

            // Seconds within the current minute for the log: 75000 ms gives 75 - 60 = 15.
            long lastsec = TimeUnit.MILLISECONDS.toSeconds(updatedTime) -
                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(updatedTime));

            Log.e(TAG, "Running Second : " + lastsec + " hms " + hms);

            // Views may only be changed on the main thread, so the text update is posted there.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {

                        if (recordTimeText != null) {
                            recordTimeText.setText(hms);
                        }
                    } catch (Exception e) {

                    }
                }
            });
        }
    }

    public class VoiceTimerTaskDialog extends TimerTask {
        @Override
        public void run() {

            timeInMilliseconds = SystemClock.uptimeMillis() - startTime;
            updatedTime = timeSwapBuff + timeInMilliseconds;
            final String hms = DateFormater.getTimeDuration(updatedTime);

            long lastsec = TimeUnit.MILLISECONDS.toSeconds(updatedTime) -
                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(updatedTime));

            Log.e(TAG, "Running Second : " + lastsec + " hms " + hms);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // progressCount is changed on the main thread, one step per tick; with a
                        // maximum of 100 the bar fills after about 100 seconds.
                        progressCount = progressCount + 1;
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
     * This request makes the updation of comment seen status while freshly open this activity
     */
    public void sendSeenChatStatustoServer() {

        try {
            // Marks the unseen comments of this note as seen: each one is updated locally and
            // listed with the note and user ids for the "commentSeen" request.
            ArrayList<String> rndNoList = Database.getUnseenCommentRandomNo(noteModel.getNotificationId(),
                    noteModel.getBatchId(), Edusense.id, Edusense.defaultUser);

            JSONArray jsonArray = new JSONArray();
            for (String rndNo : rndNoList) {
                Database.updateCommentSeenStatus(rndNo);

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("notificationId", noteModel.getNotificationId());
                jsonObject.put("randomNo", rndNo);
                jsonObject.put("userId", noteModel.getUserId());
                jsonObject.put("id", noteModel.getToUserId());
                jsonArray.put(jsonObject);
            }

            JSONObject parameter = new JSONObject();
            parameter.put("userInfo", jsonArray);
            new Enum(Enum.Request.POST);

            // The request is sent only when there was at least one unseen comment, and its reply
            // is ignored.
            if(jsonArray.length() != 0){
                CommonFunc.getServerData("commentSeen", parameter.toString(), new AsyncTaskListener<String>() {
                    @Override
                    public void onTaskComplete(String result) {

                    }

                    @Override
                    public void onTaskFailed(Exception e) {

                    }
                });
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Finishes this screen, opening the home screen first if this is the last activity in the task
     */
    private void stapAllTask() {
        // get the list of tasks
        ActivityManager am = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        // Checks up to 10 running tasks, looking at the first entry only.
        List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(10);

        //if your activity is the only task, fire Main Activity
        if (taskList.get(0).numActivities == 1 && taskList.get(0).topActivity.getClassName().equals(this.getClass().getName())) {
            startActivity(new Intent(this, HomeActivity.class));

            finish();
            Log.i(TAG, "This is last activity in the stack");
        } else {
            // otherwise just finish it
            finish();
            overridePendingTransition(R.anim.slide_out_right, R.anim.slide_in_right);
        }
    }


    /**
     * Gives the fee list a vertical layout manager and the default item animator.
     */
    private void initRecycler(RecyclerView recyclerPending, Context mcontext) {

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mcontext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerPending.setHasFixedSize(true);
        recyclerPending.setLayoutManager(linearLayoutManager);
        recyclerPending.setHorizontalScrollBarEnabled(true);
        recyclerPending.setItemAnimator(new DefaultItemAnimator());
    }

    private void initAllSelectedPendingFeesData() {

        // The fee ids come from the "feeIdList" extra and are passed as a quoted SQL list to the
        // pending fee query for the current child.
        ArrayList<CharSequence> feeIdList = getIntent().getCharSequenceArrayListExtra("feeIdList");
        ArrayList<CharSequence> feesNotInDatabase = Database.getFeesIdNotInMyDatabase(feeIdList, Edusense.childData.getId());
        int feesTotalSize = feesNotInDatabase.size();
        final ArrayList<FeesStructure> feesStructureArrayList = new ArrayList<>();
        String sqlList = toSqlInList(feeIdList);

        feesStructureArrayList.addAll(Database.getPendingFeeStructureGroup(Edusense.childData.getId(), "Pending", sqlList));

        PaymentCatagoryStructureAdapter paymentCatagoryStructureAdapter = null;
        // The adapter is set only when pending fees were found.
        if (feesStructureArrayList.size() > 0){
            try {
                paymentCatagoryStructureAdapter = new PaymentCatagoryStructureAdapter(feesStructureArrayList, this, new ClickListener() {
                    @Override
                    public void onItemClicked(int position) {

                    }
                }, "NOTIFICATION", null);
            } catch (Exception e) {
                e.printStackTrace();
            }

            rvFees.setAdapter(paymentCatagoryStructureAdapter);
        }
    }

    /**
     * Builds a bracketed, comma-separated list of SQL string literals. Each id is escaped with
     * DatabaseUtils.sqlEscapeString, which quotes it and doubles inner quotes: ["a", "b'c"] gives
     * ('a', 'b''c'), and an empty list gives "()".
     */
    public static String toSqlInList(List<CharSequence> ids) {
        StringBuilder builder = new StringBuilder("(");
        for (int i = 0; i < ids.size(); i++) {
            if (i > 0) {
                builder.append(", ");
            }
            builder.append(DatabaseUtils.sqlEscapeString(String.valueOf(ids.get(i))));
        }
        return builder.append(")").toString();
    }
}
