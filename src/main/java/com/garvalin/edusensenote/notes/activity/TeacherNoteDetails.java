/*
 * Shows one stored note in detail, with the body layout picked from the note's kind, and lets the
 * user star it, translate it, open its info screen, open per-student reply threads and switch
 * whether replies are allowed. onCreate loads the note from the local Database using the noteId
 * and randomNo extras. noteViewCast then inflates the body layout and binds its TextViews to
 * fields that bindNoteDetails fills, so the two must run in that order. Seen and starred changes
 * are saved to the Database and, only when that succeeds, posted to the server; the reply-allowed
 * switch is posted first and saved only after the server answers Success. Every server request
 * started here passes this activity as its listener, so all answers return through onTaskComplete
 * or onTaskFailed, which tell a reply-status answer from a translation by the keys it holds.
 */
package com.garvalin.edusensenote.notes.activity;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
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
import com.garvalin.edusensenote.data.Constant;
import com.garvalin.edusensenote.database.Database;
import com.garvalin.edusensenote.home.activity.MyFilesActivity;
import com.garvalin.edusensenote.interfacePref.ClickListener;
import com.garvalin.edusensenote.mumbaimodel.Files;
import com.garvalin.edusensenote.mumbaimodel.StudentM;
import com.garvalin.edusensenote.mumbaimodel.TeacherM;
import com.garvalin.edusensenote.notes.adapter.ReplyAdapter;
import com.garvalin.edusensenote.notes.mumbaimodel.ChatModel;
import com.garvalin.edusensenote.notes.mumbaimodel.NoteModel;
import com.garvalin.edusensenote.notes.mumbaimodel.ReplyModel;
import com.garvalin.edusensenote.utils.CustomViews;
import com.garvalin.edusensenote.utils.DateFormater;
import com.garvalin.edusensenote.utils.Tools;
import com.garvalin.edusensenote.utils.VoiceFilesViewWithProgressBar;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import garvalin.com.materialedusense.roboto.RobotoTextView;

/**
 * Implements ClickListener so taps on reply rows reach onItemClicked, and AsyncTaskListener so the
 * answers to the star, seen, translate and reply-status requests come back here.
 */
public class TeacherNoteDetails extends SuperActivity implements ClickListener,AsyncTaskListener{

    Activity activity;
    private static final String TAG = TeacherNoteDetails.class.getSimpleName();
    /**
     * Holds one entry per chosen student who has at least one comment on this note. loadChat
     * clears and refills this same list, and the reply adapter is built from it.
     */
    ArrayList<ReplyModel> replyModels = new ArrayList<>();
    /**
     * Stays null when the intent has no extras or the Database has no matching note; onResume and
     * onCreateOptionsMenu check for that before using it.
     */
    NoteModel noteModel;
    LayoutInflater inflater, layoutInflater;
    Context context;
    Edusense global;
    ActionBar actionBar;
    Toolbar toolbar;
    AlertDialog dialogConfirmation;
    MaterialRippleLayout marknote_holder, info_holder, translate_holder, remainder_holder;
    TextView textmarknote, th, date, month, am, end_time, end_am, end_date, end_th, end_month, year, time, duration,
            start_date;
    RobotoTextView total_replies;

    TextView sendername, note_date, lecture_description, subject_name, submission_date, request_type, title, tx_chat,
            venue;
    /**
     * Static, so they belong to the class rather than to one screen instance; initData sets them
     * from the intent, and the info and reply screens receive them as extras.
     */
    static String randomNo, notificationId;
    ImageView mark_note;
    View notes_detail_view;
    LinearLayout main_row_layout, attachment_file_layout;
    RelativeLayout message_details;
    LinearLayoutManager linearLayoutManager;
    LinearLayout load_button, top_part_holder, layoutVoiceFiles;
    RecyclerView recyclerView;
    ReplyAdapter replyAdapter;
    ArrayList<StudentM> students;
    UserPref userPref;
    /**
     * Parsed template description, kept by bindNoteDetails so the translate click and the
     * translation answer can read its message key and write back the message and language keys.
     */
    JSONObject msg;
    String encoded = " ";
    /**
     * Counts translate clicks; only the click that brings it to 1 sends a request.
     */
    int count = 0;
    /**
     * Player views for the voice-note layout; the list is created only when the note has voice
     * files and stays null otherwise, which the audio helpers check for.
     */
    ArrayList<VoiceFilesViewWithProgressBar> voiceFilesViewWithProgressBar;
    /**
     * Click gate for opening the info or reply screens: onResume sets it true and the first launch
     * clears it, so a quick double tap starts only one activity until the screen resumes.
     */
    boolean status;
    private MenuItem allowReplyProgressBar;
    private MenuItem itemAllowReply;
    private ProgressBar progressBar;
    /**
     * True from the moment the confirmation's OK is pressed until an answer or a failure arrives;
     * onTaskComplete relies on it to recognise the reply-status answer.
     */
    private boolean allowReplyPending;

    //S3
    private File cameraImageFile;
    TransferUtility transferUtility;
    /**
     * Download transfers known to the transfer utility; filled by initS3 and appended to by
     * beginDownload.
     */
    private List<TransferObserver> observers;
    /**
     * Last reported download percentage, written by DownloadListener.
     */
    int progress = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teacher_note_details);
        context = getApplicationContext();
        activity = this;
        global = Edusense.getInstance();
        // The transfer utility must exist before initS3 asks it for download transfers.
        transferUtility = CognitoClient.getTransferUtility(this);
        initS3();
        // initView must run before initData, because initData and the methods it calls change the
        // visibility of the holders found there. initToolbar must also come first, since
        // bindNoteDetails sets the action bar title.
        initView();
        initToolbar();
        initData();
    }

    /**
     * Loads the existing download transfers into observers, which beginDownload later appends to.
     */
    private void initS3(){
        // Use TransferUtility to get all download transfers.
        observers = transferUtility.getTransfersWithType(TransferType.DOWNLOAD);
        for (TransferObserver observer : observers) {

            HashMap<String, Object> map = new HashMap<>();
            if (!TransferState.COMPLETED.equals(observer.getState())  && !TransferState.FAILED.equals(observer.getState()) && !TransferState.CANCELED.equals(observer.getState())){
            }
        }
    }

    /**
     * Finds the fixed parts of the screen and hides the reminder, translate and info holders;
     * initData and bindNoteDetails show them again depending on the note.
     */
    private void initView() {
        inflater = LayoutInflater.from(this);
        layoutInflater = LayoutInflater.from(this);
        //--------Top Part of Inner Note--------------
        textmarknote = (TextView) findViewById(R.id.textmarknote);
        mark_note = (ImageView) findViewById(R.id.mark_note);
        total_replies = (RobotoTextView) findViewById(R.id.total_replies);
        main_row_layout = (LinearLayout) findViewById(R.id.main_row_layout);
        top_part_holder = (LinearLayout) findViewById(R.id.top_part_holder);


        marknote_holder = (MaterialRippleLayout) findViewById(R.id.marknote_holder);
        info_holder = (MaterialRippleLayout) findViewById(R.id.info_holder);
        translate_holder = (MaterialRippleLayout) findViewById(R.id.translate_holder);
        remainder_holder = (MaterialRippleLayout) findViewById(R.id.remainder_holder);
        // All three start hidden so a missing note or a failed bind never shows actions for a note
        // that is not there.
        remainder_holder.setVisibility(View.GONE);
        translate_holder.setVisibility(View.GONE);
        info_holder.setVisibility(View.GONE);


        //---------Note Inner Redails---------
        message_details = (RelativeLayout) findViewById(R.id.message_details);
        load_button = (LinearLayout) findViewById(R.id.load_button);
        attachment_file_layout = (LinearLayout) findViewById(R.id.attachment_file_layout);
        recyclerView = (RecyclerView) findViewById(R.id.recycler);

    }


    private void initToolbar() {
        toolbar = findViewById(R.id.top);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        assert actionBar != null;
        // Shows the up arrow; selecting it reaches the android.R.id.home case in
        // onOptionsItemSelected, which finishes the activity.
        actionBar.setDisplayHomeAsUpEnabled(true);
    }


    /**
     * Reads the noteId and randomNo extras, loads the matching note and, if one exists, builds the
     * body, fills it and wires the listeners, in that order. Any exception, such as a null subject
     * reaching the string switch, is caught and printed, and the steps after it are skipped.
     */
    private void initData() {
        try {
            if (this.getIntent().getExtras() != null) {
                notificationId = getIntent().getStringExtra("noteId");
                randomNo = getIntent().getStringExtra("randomNo");
                noteModel = Database.getSingleNote(notificationId, randomNo);
                if (noteModel != null) {
                    noteViewCast();
                    bindNoteDetails();
                    initListener();

                    // Runs after noteViewCast, so its choice for the reminder holder overrides the
                    // one made there for voice notes. Only Complaints and Others show the
                    // reminder.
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
                    // Only notes this user sent get the info holder, whose click opens
                    // NotesInfoActivity.
                    if (noteModel.getSent()) {
                        info_holder.setVisibility(View.VISIBLE);
                    } else {
                        info_holder.setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks the note seen, then inflates the body layout that fits the note and binds the TextView
     * fields that bindNoteDetails fills. Voice files are checked before the template flag.
     * Template notes choose a layout by subject, and plain notes use the complaint layout. A field
     * not bound by the chosen branch keeps whatever value it held before.
     */
    private void noteViewCast() {
        // The server is told only when the local update reports success, so a failed save sends
        // nothing.
        if (!noteModel.getSeen()) {
            noteModel.setSeen(true);
            if (Database.updateData(noteModel, "seen", "", "")) {
                createData(noteModel, "seen", true);
            }
        }
        // A voice note shows its players instead of a description, so the description view is
        // hidden and translation is turned off.
        if (noteModel.getArrayVoiceFiles() != null && noteModel.getArrayVoiceFiles().length() > 0) {
            // The list is created only here; bindNoteDetails adds one player per voice file to it.
            voiceFilesViewWithProgressBar = new ArrayList<>();
            notes_detail_view = layoutInflater.inflate(R.layout.note_detail_voice_note, null);
            // Each branch clears the row before adding its view, so exactly one body view is
            // shown, even when the body is rebuilt.
            main_row_layout.removeAllViews();
            main_row_layout.addView(notes_detail_view);
            tx_chat = (TextView) notes_detail_view.findViewById(R.id.tx_chat);
            note_date = (TextView) notes_detail_view.findViewById(R.id.note_date);
            sendername = (TextView) notes_detail_view.findViewById(R.id.sender_name);
            lecture_description = (TextView) notes_detail_view.findViewById(R.id.lecture_description);
            lecture_description.setVisibility(View.GONE);
            title = (TextView) notes_detail_view.findViewById(R.id.title);
            layoutVoiceFiles = (LinearLayout) notes_detail_view.findViewById(R.id.layout_voice_files);
            remainder_holder.setVisibility(View.GONE);
            translate_holder.setVisibility(View.GONE);
            info_holder.setVisibility(View.VISIBLE);

        } else if (noteModel.getTemplate()) {
            //-------TEMPLATE CAST-------------
            switch (noteModel.getSubject()) {
                // Subjects not listed below, Complaints among them, use the complaint layout with
                // its date-part views. Java checks every case label before falling back to
                // default, so placing default first does not change which branch runs.
                default:
                    notes_detail_view = layoutInflater.inflate(R.layout.note_detail_complaint, null);
                    main_row_layout.removeAllViews();
                    main_row_layout.addView(notes_detail_view);
                    tx_chat = (TextView) notes_detail_view.findViewById(R.id.tx_chat);
                    note_date = (TextView) notes_detail_view.findViewById(R.id.note_date);
                    sendername = (TextView) notes_detail_view.findViewById(R.id.sender_name);
                    lecture_description = (TextView) notes_detail_view.findViewById(R.id.lecture_description);
                    am = (TextView) notes_detail_view.findViewById(R.id.am);
                    th = (TextView) notes_detail_view.findViewById(R.id.th);
                    end_th = (TextView) notes_detail_view.findViewById(R.id.end_th);
                    month = (TextView) notes_detail_view.findViewById(R.id.month);
                    end_month = (TextView) notes_detail_view.findViewById(R.id.end_month);

                    break;


                case "Extra Lecture":
                    notes_detail_view = layoutInflater.inflate(R.layout.note_detail_extra_lecture, null);
                    main_row_layout.removeAllViews();
                    main_row_layout.addView(notes_detail_view);
                    tx_chat = (TextView) notes_detail_view.findViewById(R.id.tx_chat);
                    note_date = (TextView) notes_detail_view.findViewById(R.id.note_date);
                    sendername = (TextView) notes_detail_view.findViewById(R.id.sender_name);
                    lecture_description = (TextView) notes_detail_view.findViewById(R.id.lecture_description);
                    subject_name = (TextView) notes_detail_view.findViewById(R.id.subject_name);
                    date = (TextView) notes_detail_view.findViewById(R.id.date);
                    time = (TextView) notes_detail_view.findViewById(R.id.time);
                    duration = (TextView) notes_detail_view.findViewById(R.id.duration);
                    am = (TextView) notes_detail_view.findViewById(R.id.am);


                    break;
                case "Exam And Assessment":
                    // Reuses the extra lecture layout, because bindNoteDetails fills the same
                    // subject, date, time and duration fields for both subjects.
                    notes_detail_view = layoutInflater.inflate(R.layout.note_detail_extra_lecture, null);
                    main_row_layout.removeAllViews();
                    main_row_layout.addView(notes_detail_view);
                    tx_chat = (TextView) notes_detail_view.findViewById(R.id.tx_chat);
                    note_date = (TextView) notes_detail_view.findViewById(R.id.note_date);
                    sendername = (TextView) notes_detail_view.findViewById(R.id.sender_name);
                    lecture_description = (TextView) notes_detail_view.findViewById(R.id.lecture_description);
                    subject_name = (TextView) notes_detail_view.findViewById(R.id.subject_name);
                    date = (TextView) notes_detail_view.findViewById(R.id.date);
                    time = (TextView) notes_detail_view.findViewById(R.id.time);
                    duration = (TextView) notes_detail_view.findViewById(R.id.duration);
                    am = (TextView) notes_detail_view.findViewById(R.id.am);

                    break;
                case "Task And Assignment":
                    notes_detail_view = layoutInflater.inflate(R.layout.note_detail_task_assignment, null);
                    main_row_layout.removeAllViews();
                    main_row_layout.addView(notes_detail_view);
                    tx_chat = (TextView) notes_detail_view.findViewById(R.id.tx_chat);
                    note_date = (TextView) notes_detail_view.findViewById(R.id.note_date);
                    sendername = (TextView) notes_detail_view.findViewById(R.id.sender_name);
                    lecture_description = (TextView) notes_detail_view.findViewById(R.id.lecture_description);
                    subject_name = (TextView) notes_detail_view.findViewById(R.id.subject_name);
                    submission_date = (TextView) notes_detail_view.findViewById(R.id.submission_date);

                    break;
                case "Others":
                    notes_detail_view = layoutInflater.inflate(R.layout.note_detail_others, null);
                    main_row_layout.removeAllViews();
                    main_row_layout.addView(notes_detail_view);
                    tx_chat = (TextView) notes_detail_view.findViewById(R.id.tx_chat);
                    note_date = (TextView) notes_detail_view.findViewById(R.id.note_date);
                    sendername = (TextView) notes_detail_view.findViewById(R.id.sender_name);
                    lecture_description = (TextView) notes_detail_view.findViewById(R.id.lecture_description);
                    title = (TextView) notes_detail_view.findViewById(R.id.title);

                    break;
                case "Request":
                    notes_detail_view = layoutInflater.inflate(R.layout.note_detail_request, null);
                    main_row_layout.removeAllViews();
                    main_row_layout.addView(notes_detail_view);
                    tx_chat = (TextView) notes_detail_view.findViewById(R.id.tx_chat);
                    note_date = (TextView) notes_detail_view.findViewById(R.id.note_date);
                    sendername = (TextView) notes_detail_view.findViewById(R.id.sender_name);
                    lecture_description = (TextView) notes_detail_view.findViewById(R.id.lecture_description);
                    request_type = (TextView) notes_detail_view.findViewById(R.id.request_type);

                    break;
                case "Leave":
                    notes_detail_view = layoutInflater.inflate(R.layout.note_detail_leave, null);
                    main_row_layout.removeAllViews();
                    main_row_layout.addView(notes_detail_view);
                    tx_chat = (TextView) notes_detail_view.findViewById(R.id.tx_chat);
                    note_date = (TextView) notes_detail_view.findViewById(R.id.note_date);
                    sendername = (TextView) notes_detail_view.findViewById(R.id.sender_name);
                    lecture_description = (TextView) notes_detail_view.findViewById(R.id.lecture_description);
                    start_date = (TextView) notes_detail_view.findViewById(R.id.start_date);
                    end_date = (TextView) notes_detail_view.findViewById(R.id.end_date);
                    th = (TextView) notes_detail_view.findViewById(R.id.th);
                    end_th = (TextView) notes_detail_view.findViewById(R.id.end_th);
                    month = (TextView) notes_detail_view.findViewById(R.id.month);
                    end_month = (TextView) notes_detail_view.findViewById(R.id.end_month);
                    break;
                case "Event And Activity":
                    notes_detail_view = layoutInflater.inflate(R.layout.note_detail_activity_event, null);
                    main_row_layout.removeAllViews();
                    main_row_layout.addView(notes_detail_view);
                    tx_chat = (TextView) notes_detail_view.findViewById(R.id.tx_chat);
                    note_date = (TextView) notes_detail_view.findViewById(R.id.note_date);
                    sendername = (TextView) notes_detail_view.findViewById(R.id.sender_name);
                    lecture_description = (TextView) notes_detail_view.findViewById(R.id.lecture_description);
                    //Times
                    time = (TextView) notes_detail_view.findViewById(R.id.time);
                    am = (TextView) notes_detail_view.findViewById(R.id.am);
                    end_time = (TextView) notes_detail_view.findViewById(R.id.end_time);
                    end_am = (TextView) notes_detail_view.findViewById(R.id.end_am);
                    venue = (TextView) notes_detail_view.findViewById(R.id.venue);
                    //Dates
                    start_date = (TextView) notes_detail_view.findViewById(R.id.start_date);
                    end_date = (TextView) notes_detail_view.findViewById(R.id.end_date);
                    title = (TextView) notes_detail_view.findViewById(R.id.title);
                    th = (TextView) notes_detail_view.findViewById(R.id.th);
                    end_th = (TextView) notes_detail_view.findViewById(R.id.end_th);
                    month = (TextView) notes_detail_view.findViewById(R.id.month);
                    end_month = (TextView) notes_detail_view.findViewById(R.id.end_month);

                    break;
                case "Meeting":
                    // The layout depends on the type key inside the JSON description: Student gets
                    // the parent layout with only the common fields, and any other type gets the
                    // teacher layout with date and time fields. If the description is not JSON or
                    // has no type key, nothing is inflated and the row keeps what it held.
                    try {
                        JSONObject msg = new JSONObject(noteModel.getDescription());
                        switch (msg.getString("type")) {
                            case "Student":
                                notes_detail_view = layoutInflater.inflate(R.layout.note_detail_meeting_parent, null);
                                main_row_layout.removeAllViews();
                                main_row_layout.addView(notes_detail_view);
                                tx_chat = (TextView) notes_detail_view.findViewById(R.id.tx_chat);
                                note_date = (TextView) notes_detail_view.findViewById(R.id.note_date);
                                sendername = (TextView) notes_detail_view.findViewById(R.id.sender_name);
                                lecture_description = (TextView) notes_detail_view.findViewById(R.id.lecture_description);

                                break;
                            default:
                                notes_detail_view = layoutInflater.inflate(R.layout.note_detail_meeting_teacher, null);
                                main_row_layout.removeAllViews();
                                main_row_layout.addView(notes_detail_view);
                                tx_chat = (TextView) notes_detail_view.findViewById(R.id.tx_chat);
                                note_date = (TextView) notes_detail_view.findViewById(R.id.note_date);
                                sendername = (TextView) notes_detail_view.findViewById(R.id.sender_name);
                                lecture_description = (TextView) notes_detail_view.findViewById(R.id.lecture_description);
                                date = (TextView) notes_detail_view.findViewById(R.id.date);
                                month = (TextView) notes_detail_view.findViewById(R.id.month);
                                year = (TextView) notes_detail_view.findViewById(R.id.year);
                                time = (TextView) notes_detail_view.findViewById(R.id.time);
                                am = (TextView) notes_detail_view.findViewById(R.id.am);
                                end_time = (TextView) notes_detail_view.findViewById(R.id.end_time);
                                end_am = (TextView) notes_detail_view.findViewById(R.id.end_am);

                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
            }

        } else {
            //-------TEXT CAST -------------
            notes_detail_view = layoutInflater.inflate(R.layout.note_detail_complaint, null);
            main_row_layout.removeAllViews();
            main_row_layout.addView(notes_detail_view);
            tx_chat = (TextView) notes_detail_view.findViewById(R.id.tx_chat);
            note_date = (TextView) notes_detail_view.findViewById(R.id.note_date);
            sendername = (TextView) notes_detail_view.findViewById(R.id.sender_name);
            lecture_description = (TextView) notes_detail_view.findViewById(R.id.lecture_description);


        }
    }


    /**
     * Fills the header, sender, date and body of the layout chosen by noteViewCast, then attaches
     * files, loads reply threads and sets up the reply list. An exception outside the inner try
     * blocks, such as from a view the chosen layout does not contain, skips every later step,
     * including attachFile, loadChat and replyData.
     */
    private void bindNoteDetails() {
        try {
            if (noteModel != null) {
                // Sent notes use the blue backgrounds and never offer translation; received notes
                // show the translate holder. For a received note that is starred, only the icon
                // and text change here and the background stays as the layout set it.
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
                } else {
                    if (noteModel.getStarred()) {
                        mark_note.setImageResource(R.drawable.unmark_note);
                        textmarknote.setText(getResources().getString(R.string.unmark_note));
                    } else {
                        top_part_holder.setBackgroundResource(R.drawable.tear_background_nocut_yellowish);
                        mark_note.setImageResource(R.drawable.mark_note);
                        textmarknote.setText(getResources().getString(R.string.mark_note));
                    }
                    lecture_description.setTextColor(context.getResources().getColor(R.color.colorTextSecondary));
                    translate_holder.setVisibility(View.VISIBLE);
                }
                // The last written date is stored as the text of a long; a value that does not
                // parse throws and, through the outer catch, ends this method.
                note_date.setText(DateFormater.getTimeAgo(Long.parseLong(noteModel.getLastWrittendate())));
                JSONArray jsonFile;
                JSONObject jsonObject;
                try {
                    if (noteModel.getSent()) {
                        // For a sent note, the sender line shows the first recipient in the JSON
                        // list plus the number of others. For example, three recipients whose
                        // first is named A give A+2, and a single recipient gives just A. An empty
                        // list leaves the line as the layout set it.
                        jsonFile = new JSONArray(noteModel.getNotificationToUser());
                        if (jsonFile.length() > 0) {
                            jsonObject = jsonFile.getJSONObject(0);
                            // The id is read only to require that it exists: a missing id throws
                            // JSONException, which the catch below prints, leaving the sender line
                            // unset.
                            jsonObject.getString("id");
                            String toUserName = jsonObject.getString("name");
                            int myCount = jsonFile.length() - 1;
                            if (jsonFile.length() == 1)
                                sendername.setText("" + toUserName);
                            else
                                sendername.setText(toUserName + "+" + myCount);

                        }
                    } else {
                        sendername.setText(noteModel.getFromUserName());
                    }
                } catch (Exception jex) {
                    jex.printStackTrace();
                }
                // The user preferences fetched here also give the language code that the translate
                // click and the translation answer use later.
                userPref = Database.getPref();
                actionBar.setTitle(Constant.getSubject(noteModel.getSubject()));
                if (noteModel.getArrayVoiceFiles() != null && noteModel.getArrayVoiceFiles().length() > 0) {
                    layoutVoiceFiles.removeAllViews();
                    // Voice files are labelled Audio when sent and Received otherwise. Each file
                    // gets its own player view, registered in the shared list so
                    // OnPlayPauseListener can pause the others, and its index i serves as that
                    // player's position.
                    String type = (noteModel.getSent()) ? "Audio" : "Received";
                    for (int i = 0; i < noteModel.getArrayVoiceFiles().length(); i++) {
                        VoiceFilesViewWithProgressBar obj = new VoiceFilesViewWithProgressBar(new OnPlayPauseListener());
                        voiceFilesViewWithProgressBar.add(obj);
                        Files files = Constant.getGson().fromJson(noteModel.getArrayVoiceFiles().getJSONObject(i).toString(), Files.class);
                        layoutVoiceFiles.addView(obj.getSingleVoiceFilesView(files, noteModel.getArrayVoiceFiles().getJSONObject(i), type, context, i));
                    }
                } else if (noteModel.getTemplate()) {
                    try {
                        msg = new JSONObject(noteModel.getDescription());
                        // When the stored description already carries the user's language, as it
                        // does after onTaskComplete saved a translation, the translate holder is
                        // hidden. The match ignores case.
                        if (msg.has("language") && userPref.getLanguageCode().equalsIgnoreCase(msg.getString("language"))) {
                            translate_holder.setVisibility(View.GONE);
                        }

                        // The message key holds HTML, which is rendered into styled text.
                        lecture_description.setText(Html.fromHtml(msg.getString("message")));
                        switch (noteModel.getSubject()) {
                            case "Complaints":
                                break;
                            case "Exam And Assessment":
                                subject_name.setText(msg.getString("subject"));
                                // Exam and lecture dates and times are passed to DateFormater as
                                // stored, while the Leave, Event and Meeting dates below are
                                // multiplied by 1000 first. The start time is formatted twice,
                                // once for the clock time and once for the AM or PM label.
                                date.setText(DateFormater.getAttendanceDate(Long.parseLong(msg.getString("date"))));
                                time.setText(DateFormater.getGMTHHMM(Long.parseLong(msg.getString("startTime"))));
                                am.setText(DateFormater.getGMTAMPM(Long.parseLong(msg.getString("startTime"))));
                                duration.setText(msg.getString("duration"));

                                break;
                            case "Extra Lecture":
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
                            case "Others":
                                title.setText(msg.getString("title"));
                                break;
                            case "Request":
                                request_type.setText(msg.getString("title"));
                                break;
                            case "Leave":
                                //Start date mean Form date
                                Date lfirstDate = new Date(Long.parseLong(msg.getString("tstartDate")) * 1000);
                                start_date.setText(DateFormater.getDD(lfirstDate));
                                th.setText(DateFormater.getDayOfMonthSuffix(DateFormater.getDD(lfirstDate)));
                                month.setText(DateFormater.getMMM(lfirstDate));
                                // End date mean To date
                                Date lendDate = new Date(Long.parseLong(msg.getString("tendDate")) * 1000);
                                end_date.setText(DateFormater.getDD(lendDate));
                                end_th.setText(DateFormater.getDayOfMonthSuffix(DateFormater.getDD(lendDate)));
                                end_month.setText(DateFormater.getMMM(lendDate));

                                break;
                            case "Event And Activity":
                                // Event times are passed as stored, while the start and end dates
                                // below are seconds scaled to milliseconds, as for Leave.
                                time.setText(DateFormater.getGMTHHMM(Long.parseLong(msg.getString("startTime"))));
                                am.setText(DateFormater.getGMTAMPM(Long.parseLong(msg.getString("startTime"))));
                                end_time.setText(DateFormater.getGMTHHMM(Long.parseLong(msg.getString("endTime"))));
                                end_am.setText(DateFormater.getGMTAMPM(Long.parseLong(msg.getString("endTime"))));
                                Date firstDate = new Date(Long.parseLong(msg.getString("startDate")) * 1000);
                                start_date.setText(DateFormater.getDD(firstDate));
                                th.setText(DateFormater.getDayOfMonthSuffix(DateFormater.getDD(firstDate)));
                                month.setText(DateFormater.getMMM(firstDate));

                                Date lastDate = new Date(Long.parseLong(msg.getString("endDate")) * 1000);
                                end_date.setText(DateFormater.getDD(lastDate));
                                end_th.setText(DateFormater.getDayOfMonthSuffix(DateFormater.getDD(lastDate)));
                                end_month.setText(DateFormater.getMMM(lastDate));
                                venue.setText(msg.getString("venue"));
                                title.setText(msg.getString("title"));

                                break;
                            case "Meeting":
                                switch (msg.getString("type")) {
                                    // Only Employee meetings fill the date and time views. Student
                                    // meetings, whose parent layout binds none of them, need only
                                    // the message set above, and any other type gets the teacher
                                    // layout but no values here.
                                    case "Employee":
                                        Date date_meeting = new Date(Long.parseLong(msg.getString("date")) * 1000);
                                        date.setText(DateFormater.getDD(date_meeting));
                                        month.setText(DateFormater.getMMMM(date_meeting));
                                        year.setText(DateFormater.getYYYY(date_meeting));
                                        time.setText(DateFormater.getGMTHHMM(Long.parseLong(msg.getString("startTime"))));
                                        am.setText(DateFormater.getGMTAMPM(Long.parseLong(msg.getString("startTime"))));
                                        end_time.setText(DateFormater.getGMTHHMM(Long.parseLong(msg.getString("endTime"))));
                                        end_am.setText(DateFormater.getGMTAMPM(Long.parseLong(msg.getString("endTime"))));
                                        break;
                                    case "Student":

                                        break;
                                }
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // A plain note's whole description is HTML.
                    lecture_description.setText(Html.fromHtml(noteModel.getDescription()));
                }
                // These run on every call, including the rebind after a finished download, and
                // each rebuilds its part from the current note.
                attachFile();
                loadChat();
                replyData(noteModel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds replyModels for a sent note that allows replies. It finds the batch in the school
     * data whose id matches the note's batchId, makes that batch the global batchData, and adds a
     * ReplyModel with its unread count for each chosen student who has comments. A note sent to
     * the whole batch checks every student; otherwise only students whose ids appear in the
     * recipient JSON are checked. The list is cleared first, so repeated calls from onResume do
     * not duplicate rows. For a received note the list is left empty and visibility is not changed
     * here.
     */
    public void loadChat() {
        replyModels.clear();
        if (noteModel.getAllowReply()) {
            if (noteModel.getSent()) {
                message_details.setVisibility(View.VISIBLE);

                students = new ArrayList<>();
                // Only the first batch with a matching id is used, because of the break at the end
                // of this branch.
                for (int i = 0; i < Edusense.schoolData.getTeacherData().size(); i++) {
                    TeacherM t = Edusense.schoolData.getTeacherData().get(i);
                    if (t.getId().equals(noteModel.getBatchId())) {
                        Edusense.batchData = t;
                        if (noteModel.getMsgToBatch()) {
                            for (int k = 0; k < t.getStudents().size(); k++) {
                                students.add(t.getStudents().get(k));
                                // Students without comments are still added to students, but they
                                // get no reply row.
                                ArrayList<ChatModel> items = Database.getComments(noteModel.getNotificationId(), noteModel.getBatchId(), t.getStudents().get(k).getId(), Edusense.defaultUser);
                                if (items != null && items.size() > 0) {
                                    int unreadComment = Database.getCommentCountForTeacher(noteModel.getNotificationId(), noteModel.getBatchId(), t.getStudents().get(k).getId(), Edusense.defaultUser);
                                    replyModels.add(new ReplyModel(t.getStudents().get(k).getId(), noteModel.getBatchId(), t.getStudents().get(k).getFirstName(), null, noteModel, items, unreadComment, t.getStudents().get(k).getP_jId()));
                                }

                            }
                        } else {
                            try {
                                JSONArray array = new JSONArray(noteModel.getNotificationToUser());
                                String ids;
                                // Each recipient id is matched against the batch's students: an id
                                // not in the batch adds nothing, and an id listed twice adds the
                                // student twice.
                                for (int j = 0; j < array.length(); j++) {
                                    ids = array.getJSONObject(j).getString("id");
                                    for (int k = 0; k < t.getStudents().size(); k++) {
                                        if (t.getStudents().get(k).getId().equals(ids)) {
                                            students.add(t.getStudents().get(k));
                                            ArrayList<ChatModel> items = Database.getComments(noteModel.getNotificationId(), noteModel.getBatchId(), t.getStudents().get(k).getId(), Edusense.defaultUser);
                                            if (items != null && items.size() > 0) {
                                                int unreadComment = Database.getCommentCountForTeacher(noteModel.getNotificationId(), noteModel.getBatchId(), t.getStudents().get(k).getId(), Edusense.defaultUser);
                                                replyModels.add(new ReplyModel(t.getStudents().get(k).getId(), noteModel.getBatchId(), t.getStudents().get(k).getFirstName(), null, noteModel, items, unreadComment, t.getStudents().get(k).getP_jId()));
                                            }
                                        }
                                    }

                                }
                            } catch (Exception arry) {
                                // A recipient list that is not valid JSON stops the matching here,
                                // and any rows added before that are kept.
                                arry.printStackTrace();
                            }
                        }
                        break;
                    }

                }
            }
        } else {
            // Notes that do not allow replies hide the whole reply section.
            message_details.setVisibility(View.GONE);
        }
    }


    /**
     * Shows the reply count and hides the section when there are no replies, then attaches a
     * vertical list whose adapter gets this activity as its click listener, so row taps reach
     * onItemClicked. The parameter shadows the field; its only caller passes the field itself.
     */
    private void replyData(NoteModel noteModel) {
        total_replies.setText(String.valueOf(replyModels.size()));
        if (replyModels.size() <= 0) {
            message_details.setVisibility(View.GONE);
        }
        linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        linearLayoutManager.scrollToPosition(0);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        replyAdapter = new ReplyAdapter(context, replyModels, noteModel, this);
        recyclerView.setAdapter(replyAdapter);
    }

    /**
     * Rebuilds the attachment row from the note's file JSON, turning each entry into Files through
     * Gson. Files are labelled Sent or Received by direction. A null file array or a bad entry
     * ends the loop in the catch, and the views added so far are kept.
     */
    private void attachFile() {
        try {
            attachment_file_layout.removeAllViews();
            Files files;
            String type = (noteModel.getSent()) ? "Sent" : "Received";
            for (int i = 0; i < noteModel.getArrayFiles().length(); i++) {
                files = Constant.getGson().fromJson(noteModel.getArrayFiles().getJSONObject(i).toString(), Files.class);
                attachment_file_layout.addView(CustomViews.getComposeView(files, type, null));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Wires the star, translate, load and info holders. It must run after noteViewCast and
     * bindNoteDetails, because the handlers use the views and the msg object those methods set.
     */
    private void initListener() {

        // A one-element array lets the anonymous listener change the starred state, since captured
        // locals must be final; it starts from the note's stored value.
        final boolean[] flag = {noteModel.getStarred()};
        marknote_holder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the state and swaps the icon, the label and the background; sent
                // and received notes use different background pairs.
                if (flag[0]) {
                    flag[0] = false;
                    noteModel.setStarred(flag[0]);
                    mark_note.setImageResource(R.drawable.mark_note);
                    textmarknote.setText(getResources().getString(R.string.mark_note));
                    if (noteModel.getSent()) {
                        top_part_holder.setBackgroundResource(R.drawable.bg_note_blue);
                    } else
                        top_part_holder.setBackgroundResource(R.drawable.tear_background_nocut_yellowish);

                } else {
                    flag[0] = true;
                    noteModel.setStarred(flag[0]);
                    mark_note.setImageResource(R.drawable.unmark_note);
                    textmarknote.setText(getResources().getString(R.string.unmark_note));
                    if (noteModel.getSent()) {
                        top_part_holder.setBackgroundResource(R.drawable.bg_note_blue_marked);
                    } else
                        top_part_holder.setBackgroundResource(R.drawable.tear_background_yellowish);

                }
                // The new state is saved to the Database and, only when that succeeds, posted to
                // the server.
                if (Database.updateData(noteModel, "starred", "", "")) {
                    createData(noteModel, "starred", noteModel.getStarred());
                }
            }
        });

        translate_holder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first click sends a request; later taps only raise the counter, for the
                // life of this screen.
                count++;
                if (count <= 1) {
                    try {
                        String message_to_translate;
                        try {
                            // Template notes translate the message key of msg, and plain notes
                            // translate the whole description. In both cases the HTML is reduced
                            // to plain text before it is URL-encoded as UTF-8.
                            if (noteModel.getTemplate()) {
                                message_to_translate = String.valueOf(Html.fromHtml(msg.getString("message")));
                                Log.d(TAG, "onClick: message" + message_to_translate);
                            } else {
                                message_to_translate = String.valueOf(Html.fromHtml(noteModel.getDescription()));
                            }
                            encoded = URLEncoder.encode(message_to_translate, "UTF-8");
                            // The query asks for the user's language code and carries the encoded
                            // text as q; the answer arrives in onTaskComplete.
                            String Api = Constants.translateServer + "/language/translate/v2?key=YOUR_GOOGLE_API_KEY&target=" + userPref.getLanguageCode() + "&q=" + encoded;
                            translate(Api);
                            Log.d(TAG, "dONE+--Translate");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                            Log.d(TAG, "onClick:Translate" + e.toString());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.d(TAG, "onClick:Translate" + e.toString());
                    }
                }
            }
        });

        load_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only shows a toast; no further replies are loaded here.
                Toast.makeText(TeacherNoteDetails.this, "Load more", Toast.LENGTH_SHORT).show();
            }
        });


        info_holder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The gate is cleared before the network check, so after an offline tap the info
                // screen cannot be opened again until onResume sets the gate back.
                if (status) {
                    status = false;
                    if (Tools.isNetworkAvailable(context)) {
                        Intent intent = new Intent(context, NotesInfoActivity.class);
                        intent.putExtra("noteId", notificationId);
                        intent.putExtra("randomNo", randomNo);
                        startActivity(intent);
                    } else
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                }
            }

        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // Up finishes the screen with slide animations, and the allow-reply item starts the
            // confirmation flow. Every item, handled or not, returns true.
            case android.R.id.home:
                finish();
                overridePendingTransition(R.anim.slide_out_right, R.anim.slide_in_right);
                break;

            case R.id.item_allow_reply:
                sendAllowReplaySttusToServer();
                break;
        }
        return true;
    }

    @Override
    public void onItemClicked(int position) {
        // Uses the same gate as the info holder. It opens the reply thread for the tapped student
        // and passes the student and batch ids, the note keys, the p_jid and the note's current
        // reply status.
        if (status) {
            status = false;
            ReplyModel reply = replyModels.get(position);
            Intent intent = new Intent(context, ReplyActivity.class);
            intent.putExtra("studentId", reply.getId());
            intent.putExtra("batchId", reply.getBatchId());
            intent.putExtra("toUserName", reply.getFromuser());
            intent.putExtra("noteId", notificationId);
            intent.putExtra("randomNo", randomNo);
            intent.putExtra("p_jid", reply.getP_jid());
            intent.putExtra("isReplayStatus",noteModel.getReplyStatus());
            startActivity(intent);
        }
    }

    /**
     * Posts one column change for this note to the server's commonFunction, with the note keys and
     * the new boolean status; the answer comes back through onTaskComplete. It is used for seen
     * and starred, each time only after the Database update succeeded. On a JSON error the error
     * is printed and nothing is sent.
     */
    private void createData(NoteModel noteModel, String columnName, boolean status) {
        new Enum(Enum.Request.POST);
        JSONObject params = new JSONObject();

        try {
            params.put("columnName", columnName);
            params.put("userId", noteModel.getUserId());
            params.put("randomNo", noteModel.getRandomno());
            params.put("notificationId", noteModel.getNotificationId());
            params.put("id", noteModel.getToUserId());
            params.put("status", status);
            CommonFunc.getServerData("commonFunction", params.toString(),this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Routes a server answer by its shape. An object with msg, data, msgType and Function keys is
     * taken as the allow-reply answer. Otherwise, a data value that is itself an object is taken
     * as a translation, and any other data value shows the can-not-translate toast. A missing data
     * key or text that is not JSON throws JSONException, which is only printed.
     */
    @Override
    public void onTaskComplete(String data) {
        try{
            JSONObject object = new JSONObject(data);
            //Allow-reply status response
            if (object.has("msg") && object.has("data") && object.has("msgType") && object.has("Function")){
                // Only the answer to a confirmed reply-status change is handled. createData posts
                // to the same server function with this listener, so its answers may have this
                // shape too, and they return here.
                if (!allowReplyPending) return;
                allowReplyPending = false;
                // The spinner is removed and the item re-enabled whether or not the server reports
                // success.
                if (allowReplyProgressBar != null) allowReplyProgressBar.setActionView(null);

                object.toString();
                itemAllowReply.setEnabled(true);
                // On Success the local state is flipped: true becomes false with a gray title, and
                // false becomes true with a red title, matching onCreateOptionsMenu; the new value
                // is then saved. Any other msg leaves the reply status as it was.
                if (object.getString("msg").equals("Success")) {
                    if (noteModel.getReplyStatus()) {
                        if (dialogConfirmation.isShowing()) dialogConfirmation.dismiss();
                        SpannableString s1 = new SpannableString(itemAllowReply.getTitle());
                        s1.setSpan(new ForegroundColorSpan(Color.GRAY), 0, s1.length(), 0);
                        itemAllowReply.setTitle(s1);
                        noteModel.setReplyStatus("false");
                    } else {
                        SpannableString s1 = new SpannableString(itemAllowReply.getTitle());
                        s1.setSpan(new ForegroundColorSpan(Color.RED), 0, s1.length(), 0);
                        itemAllowReply.setTitle(s1);
                        noteModel.setReplyStatus("true");
                    }
                    Database.updateData(noteModel, "replyStatus", "", "");
                }
            }
            //getting translate data
            else if(object.get("data") instanceof JSONObject){
                //it means translate response is coming
                String message=object.getJSONObject("data").getString("translations");
                //Message translate is in become JSONOBJECT with KEY = translations
                JSONArray jsonArray=new JSONArray(message);
                message=jsonArray.getJSONObject(0).getString("translatedText");
                lecture_description.setText(message);
                // For templates, the translated message and the user's language code are written
                // into msg, and its JSON text is passed to Database.updateData. Plain notes pass
                // the translated text itself.
                if(noteModel.getTemplate()){
                    //--When message is template and need to save translated message as per old message format
                    msg.put("language",userPref.getLanguageCode());
                    msg.put("message",message);
                    Database.updateData(noteModel, msg.toString(),"","");
                }else {
                    Database.updateData(noteModel, message,"","");
                }
            }else {
                Toast.makeText(context, getResources().getString(R.string.can_not_translate), Toast.LENGTH_SHORT).show();
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    @Override
    public void onTaskFailed(Exception e) {
        Log.d("onTaskFailed","onTaskFailed "+e);
        if (allowReplyPending) {
            allowReplyPending = false;
            if (allowReplyProgressBar != null) allowReplyProgressBar.setActionView(null);
            itemAllowReply.setEnabled(true);
        }
    }

    /**
     * Lets only one voice note play at a time: when a player starts, every other player that is
     * playing is paused and its buttons switch back to Play. The position passed in is the index
     * given in bindNoteDetails. Both callbacks return 0, and a pause needs no extra work.
     */
    class OnPlayPauseListener implements VoiceFilesViewWithProgressBar.OnPlayPauseClick {
        @Override
        public int onPlayClick(int position) {
            if (voiceFilesViewWithProgressBar != null) {
                for (int playerPostion = 0; playerPostion < voiceFilesViewWithProgressBar.size(); playerPostion++) {
                    if (voiceFilesViewWithProgressBar.get(playerPostion).mp.isPlaying() && playerPostion != position) {
                        voiceFilesViewWithProgressBar.get(playerPostion).mp.pause();
                        voiceFilesViewWithProgressBar.get(playerPostion).btnPause.setVisibility(View.GONE);
                        voiceFilesViewWithProgressBar.get(playerPostion).btnPlay.setVisibility(View.VISIBLE);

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
     * Sends the GET request only when a network is available. An offline tap sends nothing, yet it
     * still uses up the single allowed translate click.
     */
    private void translate(String Api) {

        if (Tools.isNetworkAvailable(context)) {
            try {
                new Enum(Enum.Request.GET);
                CommonFunc.getData(Api,context,this);
                Log.d(TAG, "onClick:Translate......doNE");
            } catch (Exception e) {
                e.printStackTrace();
                Log.d(TAG, "onClick:Translate...." + e.toString());

            }
        }
    }

    /**
     * Downloads the S3 object with the given key from the eduschool bucket into
     * EdusenseNote/Received on external storage, using the key as the file name. The new observer
     * is added to observers and gets a DownloadListener.
     */
    private void beginDownload(String key) {
        // Location to download files from S3 to.
        String directory= Environment.getExternalStorageDirectory()+ File.separator+"EdusenseNote"+File.separator+"Received";
        File file=new File(directory,key);
        TransferObserver observer = transferUtility.download("eduschool",key, file);

        Bundle params = new Bundle();
        params.putString("key", key);


        Intent intent = new Intent(this, MyFilesActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        PendingIntent pendingIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT);


        observers.add(observer);
        observer.setTransferListener(new DownloadListener());
    }

    /**
     * Tracks a download's progress and, when the download finishes, rebuilds the note views and
     * shows a toast.
     */
    private class DownloadListener implements TransferListener {
        @Override
        public void onError(int id, Exception e) {
        }

        @Override
        public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
            // Stores the percentage read
            progress = (int) ((bytesCurrent * 100.0) / bytesTotal);
        }

        @Override
        public void onStateChanged(int id, TransferState newState) {
            // Displays the current state of the transfer

            if (newState.toString().equals("COMPLETED")){
                // Attachments are cleared and the whole note is bound again, which also reloads
                // the reply threads and creates a new reply adapter.
                attachment_file_layout.removeAllViews();
                bindNoteDetails();
                Toast.makeText(getApplicationContext(),getResources().getString(R.string.download_complete),Toast.LENGTH_SHORT).show();
            } else if (newState.toString().equals("FAILED")){
                Toast.makeText(getApplicationContext(),getResources().getString(R.string.download_faild),Toast.LENGTH_SHORT).show();
            }

        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-arms the click gate for the info and reply screens each time the screen comes back,
        // including right after onCreate.
        status = true;
        if (noteModel != null) {
            // Reply rows and unread counts are rebuilt from the Database on every resume, for
            // instance after returning from a reply thread; the adapter was built from
            // replyModels, so it is notified to redraw.
            loadChat();
            total_replies.setText(String.valueOf(replyModels.size()));
            if (replyModels.size() <= 0) {
                message_details.setVisibility(View.GONE);
            }
            // The adapter is null when bindNoteDetails never reached replyData.
            if (replyAdapter != null) replyAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The players are released after the activity starts finishing; onDestroy calls the same
        // method again.
        stopVoiceNOteAudio();
    }

    /**
     * Players that are currently playing are stopped, and every player is released.
     */
    private void stopVoiceNOteAudio() {
        if (voiceFilesViewWithProgressBar != null) {
            for (VoiceFilesViewWithProgressBar obj : voiceFilesViewWithProgressBar) {
                // Callbacks for the player's runnable are removed before the player stops, so the
                // queued runnable does not run again after release.
                obj.myHandler.removeCallbacks(obj.runnable);
                // The try keeps one player's failure, such as a player already released by an
                // earlier call, from stopping the loop over the rest.
                try {
                    if (obj.mp.isPlaying()) {
                        obj.mp.stop();
                    }
                    obj.mp.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                obj.myHandler.removeCallbacks(null);
            }
        }
    }

    /**
     * Pauses the players that are playing without releasing them; each player's failure is caught
     * separately so the others are still paused.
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
        // Leaving the screen pauses every voice note.
        pauseVoiceNOteAudio();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the players when the activity is destroyed.
        stopVoiceNOteAudio();
    }

    /**
     * Starts the reply-allowed switch. It disables the menu item, puts a spinner in the progress
     * item, builds a request whose status is the inverse of the current reply status as text, and
     * asks the user to confirm. The request is sent only from the dialog's OK button.
     */
    private void sendAllowReplaySttusToServer() {

        itemAllowReply.setEnabled(false);


        progressBar = new ProgressBar(context);
        progressBar.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        // The 40 by 40 size is in pixels, so the spinner's apparent size varies with screen
        // density.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(40, 40);
        progressBar.setLayoutParams(params);
        allowReplyProgressBar.setActionView(progressBar);
        itemAllowReply.setEnabled(false);
        if (noteModel.getAllowReply()) {
            JSONObject json_params = new JSONObject();

            try {
                json_params.put("userId", noteModel.getUserId());
                json_params.put("randomNo", noteModel.getRandomno());
                json_params.put("notificationId", noteModel.getNotificationId());
                json_params.put("id", noteModel.getToUserId());
                json_params.put("columnName", "replyStatus");

                // When replies are currently allowed, false is sent with the strings named enable;
                // when they are not, true is sent with the strings named disable.
                if (noteModel.getReplyStatus()) {
                    json_params.put("status", "false");
                    showCancleAllowReplyConfirmationDialog(getString(R.string.allow_reply_enable_dialog_tital), getString(R.string.allow_reply_enable_dialog_message), "", json_params.toString());
                } else {
                    json_params.put("status", "true");
                    showCancleAllowReplyConfirmationDialog(getString(R.string.allow_reply_disable_dialog_tital), getString(R.string.allow_reply_disable_dialog_message), "", json_params.toString());
                }
            } catch (Exception e) {
                allowReplyProgressBar.setActionView(null);
            }
        }
    }

    /**
     * Keeps both menu items for later use and hides the allow-reply item when there is no note.
     * Otherwise its title is red while replies are currently allowed and gray when they are not,
     * and the item is shown only for notes whose allowReply flag is set.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_note_details, menu);

        itemAllowReply = menu.findItem(R.id.item_allow_reply);
        allowReplyProgressBar = menu.findItem(R.id.item_allow_reply_progressbar);
        // noteModel is null here when initData found no extras or no stored note.
        if (noteModel == null) {
            itemAllowReply.setVisible(false);
            return super.onCreateOptionsMenu(menu);
        }

        SpannableString s = new SpannableString(itemAllowReply.getTitle());


        if (noteModel.getReplyStatus()) {
            s.setSpan(new ForegroundColorSpan(Color.RED), 0, s.length(), 0);
        } else {
            s.setSpan(new ForegroundColorSpan(Color.GRAY), 0, s.length(), 0);
        }
        itemAllowReply.setTitle(s);

        itemAllowReply.setVisible(true);
        if (!noteModel.getAllowReply()) {
            itemAllowReply.setVisible(false);
        }

        if (noteModel.getAllowReply()) {
            itemAllowReply.setVisible(true);
            if (noteModel.getReplyStatus()) {
                s.setSpan(new ForegroundColorSpan(Color.RED), 0, s.length(), 0);
                itemAllowReply.setTitle(s);
            } else {
                s.setSpan(new ForegroundColorSpan(Color.GRAY), 0, s.length(), 0);
                itemAllowReply.setTitle(s);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Builds and shows the confirmation dialog. OK disables its own button against a second tap,
     * marks the change pending and posts the prepared JSON as a higher-priority commonFunction
     * request. Cancel and back both remove the spinner and re-enable the item.
     */
    private void showCancleAllowReplyConfirmationDialog(String titalMsg, String msg, String msgType, String data) {


        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            LayoutInflater inflater = LayoutInflater.from(this);

            builder.setMessage(titalMsg + "\n" + msg);

            String positiveText = getString(R.string.ok);
            builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    // User clicked OK button
                    dialogConfirmation.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                    // Set before the request is sent, so that even an immediate answer is
                    // recognised in onTaskComplete.
                    allowReplyPending = true;
                    new Enum(Enum.Request.POST);
                    CommonFunc.getServerDataHighrePriorityRequest("commonFunction", data,TeacherNoteDetails.this);
                }
            });
            String negativeText = getString(android.R.string.cancel);
            builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    // User cancelled the dialog
                    if (allowReplyProgressBar != null) allowReplyProgressBar.setActionView(null);
                    itemAllowReply.setEnabled(true);
                    // cancel also fires the OnCancelListener below, which repeats the same
                    // restore.
                    dialog.cancel();
                }
            });

            dialogConfirmation = builder.create();

            // Covers dismissing by the back key or a tap outside the dialog, where the negative
            // button never runs.
            dialogConfirmation.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    if (allowReplyProgressBar != null) allowReplyProgressBar.setActionView(null);
                    itemAllowReply.setEnabled(true);

                }

            });

            dialogConfirmation.show();
        } catch (Exception e) {
            // If the dialog cannot be built or shown, the spinner is removed.
            allowReplyProgressBar.setActionView(null);
            e.printStackTrace();
        }
    }
}
