/*
 * Shows one timetable period for the child in Edusense.childData. It displays the period's start
 * and end times, its date, the attendance state, the activity remark with its attachments, and the
 * notes, reminders and assignments stored for that period. onCreate prepares the S3 download
 * observers, then finds views, sets up two vertical lists, reads the period from the launching
 * intent, fills every section, and finally sets the toolbar title and the syllabus click. The data
 * comes from the SubjectM and timeStamp in the intent and from Database lookups keyed by
 * slotId_timeStamp_batchId. Note rows are built in two steps that share view fields: noteViewCast
 * inflates a row and stores its views, then notesBind writes into those same fields. A status
 * flag, set in onResume and cleared by every launch, lets only one tap open a follow-up screen.
 */
package com.garvalin.edusensenote.timetable.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferType;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.tordelia.edusenselibrary.amazon.CognitoClient;
import com.squareup.picasso.Picasso;
import com.garvalin.edusensenote.Edusense;
import com.garvalin.edusensenote.R;
import com.garvalin.edusensenote.SuperActivity;
import com.garvalin.edusensenote.activity.model.ActivityMum;
import com.garvalin.edusensenote.assignment.AssignmentHomeAdapter;
import com.garvalin.edusensenote.data.Constant;
import com.garvalin.edusensenote.database.Database;
import com.garvalin.edusensenote.mumbaimodel.Files;
import com.garvalin.edusensenote.notes.activity.ParentNoteDetails;
import com.garvalin.edusensenote.notes.activity.TeacherNoteDetails;
import com.garvalin.edusensenote.notes.mumbaimodel.NoteModel;
import com.garvalin.edusensenote.reminders.activity.ReminderDetails;
import com.garvalin.edusensenote.reminders.adapter.ReminderHomeAdapter;
import com.garvalin.edusensenote.reminders.model.Reminders;
import com.garvalin.edusensenote.timetable.models.SubjectM;
import com.garvalin.edusensenote.utils.CustomViews;
import com.garvalin.edusensenote.utils.DateFormater;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import garvalin.com.materialedusense.roboto.RobotoTextView;
import garvalin.com.materialedusense.swipeview.DividerItemDecoration;
import garvalin.com.materialedusense.widget.CircleTransform;

/**
 * Handles taps from both recycler adapters. Each adapter is given this activity as its listener
 * and reports only a row position, which the callbacks below look up in remindersArrayList or
 * assignmentArrayList.
 */
public class TimeTableSubjectDetails extends SuperActivity implements ReminderHomeAdapter.RemindersViewHolder.ReminderListener,
        AssignmentHomeAdapter.AssignmentViewHolder.AssignmentListener {


    /**
     * Header views of the period screen, found once in initView. toolbar_date is bound to the
     * layout's R.id.date view, which is a different object from the date field below that note
     * rows reuse.
     */
    RobotoTextView name, remarks_text, toolbar_date, subject_date;
    /**
     * Views of the current note row. noteViewCast rebinds whichever of these its row layout uses
     * each time it inflates a row, so after initNotes they point at the last row built. am and
     * end_am start as the period header views from initView and are taken over by rows that need
     * them, which is why initData writes the header times before initNotes runs.
     */
    TextView month, year, time, fromTo, request_type, submission_date, tx_chat, title, date, subject_name, subject_duration_start, subject_duration_end, end_date,
            end_th, end_month, start_date, th, am, end_time, end_am, note_date, sendername, duration, venue, tx_attendence;
    /**
     * notes_layout receives one inflated row per note. retry_btn is rebound per row along with the
     * other row views.
     */
    LinearLayout attachment_file_layout, remark_txt_lyt, notes_layout, retry_btn, syllabus_layout;
    CardView remark_attachment, assignment_layout, reminder_layout;
    ActionBar mActionbar;
    Toolbar toolbar;
    /**
     * Lists for the period's reminders and assignments. The click callbacks index into
     * remindersArrayList and assignmentArrayList by position, so those lists must be the ones
     * their adapters were built with.
     */
    RecyclerView remainder_recycler, assignment_recycler;
    ArrayList<Reminders> remindersArrayList, assignmentArrayList;
    private static final String TAG = TimeTableSubjectDetails.class.getSimpleName();
    Context context;
    /**
     * Download observers. initS3 fills this from transferUtility and beginDownload appends to it,
     * so initS3 has to run before any download starts.
     */
    private List<TransferObserver> observers;
    TransferUtility transferUtility;
    Activity activity;
    ImageView profile_img;
    RelativeLayout main_row_layout, submain_layout, retry_layout;
    TextView note_subject;
    ImageView img_attachment;
    LayoutInflater inflater, layoutInflater;
    /**
     * Last download percentage written by DownloadListener.onProgressChanged.
     */
    int progress = 0;
    /**
     * Base time of the period, taken from the intent (0 if the extra is absent). It is added to
     * the slot's start and end times, multiplied by 1000 to build a Date, and embedded in every
     * Database key for this period.
     */
    long timeStamp;
    /**
     * Position taken from the launching intent and passed back unchanged to SyllabusActivity.
     */
    Integer position;
    LinearLayoutManager reminderLayoutManager, assignmentLayoutManager;
    SubjectM subjectM;
    /**
     * Most recently inflated note row, overwritten for each note.
     */
    View row_notes;
    ArrayList<NoteModel> notesArrayList;
    TextView lecture_description;
    /**
     * Single-launch gate. onResume sets it true, and every click handler clears it before starting
     * another screen, so repeat taps do nothing until this activity is resumed again.
     */
    boolean status;

    /**
     * Order matters in onCreate: the layout must exist before views are found, and transferUtility
     * must be assigned before initS3 reads transfers through it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before initView, which looks up views in this layout.
        setContentView(R.layout.parent_subject_details);

        // The application context is used for colors, strings, layout managers and intents. The
        // activity itself is kept separately in activity.
        context = getApplicationContext();
        activity = this;

        transferUtility = CognitoClient.getTransferUtility(this);
        // Loads the existing download transfers into observers through the utility assigned just
        // above.
        initS3();

        // initView runs first because initRecycler, initData and initListener all use the views it
        // finds.
        initView();
        initRecycler();
        // initData must come before initToolbar, which reads subjectM for the title.
        initData();
        initToolbar();
        initListener();

    }

    /*
     *
     * Amazon S3 Connect for Download.
     *
     * */

    private void initS3() {

        // Use TransferUtility to get all download transfers.
        observers = transferUtility.getTransfersWithType(TransferType.DOWNLOAD);

        for (Iterator<TransferObserver> tt = observers.iterator(); tt.hasNext(); ) {
            TransferObserver transferObserver = tt.next();


            HashMap<String, Object> map = new HashMap<String, Object>();

            if (!TransferState.COMPLETED.equals(transferObserver.getState())
                    && !TransferState.FAILED.equals(transferObserver.getState())
                    && !TransferState.CANCELED.equals(transferObserver.getState())) {


            }


        }


    }


    /**
     * Installs the layout's Toolbar as the action bar, with an up arrow and the subject name as
     * title.
     */
    private void initToolbar() {
        //Initialize ToolBar here....
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Makes the toolbar the support action bar, so getSupportActionBar below returns it.
        setSupportActionBar(toolbar);

        //To get the action bar and use as a reference from the main toolbar
        mActionbar = getSupportActionBar();

        assert mActionbar != null;
        mActionbar.setDisplayHomeAsUpEnabled(true);
        mActionbar.setHomeButtonEnabled(true);
        // The title is the period's subject, so subjectM must already be set by initData.
        mActionbar.setTitle(subjectM.getSubject());

    }

    /*
     * Finish the activity on home press
     * */

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up button closes this screen and plays the slide animation. Every other
        // item falls through unchanged.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                overridePendingTransition(R.anim.slide_out_right, R.anim.slide_in_right);
                break;
            default:
                break;
        }
        return false;
    }


    /**
     * Finds the header views, the attachment and notes containers, and the reminder and assignment
     * cards with their lists. It must run after setContentView.
     */
    private void initView() {

        //current activity views here
        profile_img = (ImageView) findViewById(R.id.profile_img);
        name = (RobotoTextView) findViewById(R.id.name);
        remarks_text = (RobotoTextView) findViewById(R.id.remarks_text);
        remark_txt_lyt = (LinearLayout) findViewById(R.id.remark_txt_lyt);
        syllabus_layout = (LinearLayout) findViewById(R.id.syllabus_layout);
        subject_date = (RobotoTextView) findViewById(R.id.subject_date);
        tx_attendence = (TextView) findViewById(R.id.tx_attendence);
        subject_duration_start = (TextView) findViewById(R.id.subject_duration_start);
        subject_duration_end = (TextView) findViewById(R.id.subject_duration_end);
        am = (TextView) findViewById(R.id.am);
        end_am = (TextView) findViewById(R.id.end_am);
        toolbar_date = (RobotoTextView) findViewById(R.id.date);
        attachment_file_layout = (LinearLayout) findViewById(R.id.attachment_file_layout);
        remark_attachment = (CardView) findViewById(R.id.remark_attachment);
        // Both inflaters come from the same system service. Note rows are inflated with
        // layoutInflater.
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        notes_layout = (LinearLayout) findViewById(R.id.notes_layout);

        // The reminder and assignment cards wrap their lists and are shown only when initReminder
        // or initAssignment finds items.
        reminder_layout = (CardView) findViewById(R.id.reminder_card);
        remainder_recycler = (RecyclerView) findViewById(R.id.remainder_recycler);
        assignment_layout = (CardView) findViewById(R.id.assignment_card);
        assignment_recycler = (RecyclerView) findViewById(R.id.assignment_recycler);

    }

    /**
     * Makes the syllabus row open SyllabusActivity for this period. The extras are the subject id,
     * the base timeStamp, the whole SubjectM as Gson JSON, and the intent position.
     */
    private void initListener() {
        syllabus_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked and cleared before launching, so a second tap before onResume cannot
                // open a second syllabus screen.
                if (status) {
                    status = false;
                    Intent intent = new Intent(context, SyllabusActivity.class);
                    intent.putExtra("subject_id", subjectM.getSubjectId());
                    intent.putExtra("timeStamp", timeStamp);
                    intent.putExtra("subject", Constant.getGson().toJson(subjectM));
                    intent.putExtra("position", position);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Gives each list its own vertical LinearLayoutManager, a default animator and a divider
     * between rows. Adapters are attached later, only when data exists.
     */
    private void initRecycler() {

        // A layout manager can serve only one RecyclerView, so each list gets its own instance.
        reminderLayoutManager = new LinearLayoutManager(context);
        reminderLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        assignmentLayoutManager = new LinearLayoutManager(context);
        assignmentLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        // setHasFixedSize tells the RecyclerView that adapter changes never alter its own size,
        // which lets it skip a relayout when items change.
        remainder_recycler.setHasFixedSize(true);
        remainder_recycler.scrollToPosition(0);
        remainder_recycler.setLayoutManager(reminderLayoutManager);


        assignment_recycler.setHasFixedSize(true);
        assignment_recycler.scrollToPosition(0);
        assignment_recycler.setLayoutManager(assignmentLayoutManager);


        //this is the default;
        remainder_recycler.setItemAnimator(new DefaultItemAnimator());
        // Draws the divider drawable between reminder rows; the assignment list gets the same
        // decoration below.
        remainder_recycler.addItemDecoration(new DividerItemDecoration(ContextCompat.getDrawable(context, R.drawable.divider)));


        //this is the default;
        assignment_recycler.setItemAnimator(new DefaultItemAnimator());
        assignment_recycler.addItemDecoration(new DividerItemDecoration(ContextCompat.getDrawable(context, R.drawable.divider)));

    }



    /*
    * initial data on the view  and used...
    * */

    private void initData() {

        // The intent must carry the period as a Gson JSON string under subjectM, because
        // everything below reads subjectM.
        if (getIntent().getStringExtra("subjectM") != null) {
            subjectM = Constant.getGson().fromJson(getIntent().getStringExtra("subjectM"), SubjectM.class);
            // A missing timeStamp or position extra defaults to 0.
            timeStamp = getIntent().getLongExtra("timeStamp", 0);
            position = getIntent().getIntExtra("position", 0);
        }
        // java.util.Date takes milliseconds, so timeStamp is scaled by 1000; for example, 86400
        // becomes 86400000. This local date also hides the date TextView field inside this method.
        java.util.Date date = new java.util.Date(timeStamp * 1000);

        // Start and end are offsets added to the base timeStamp, so SubjectM times must use the
        // same unit. For example, base 86400 plus start 30600 gives 117000, which DateFormater
        // turns into hour-minute text and an AM/PM marker.
        long finalStartTime=timeStamp+subjectM.getStartTime();
        long finalEndTime=timeStamp+subjectM.getEndTime();

        subject_duration_start.setText(DateFormater.getHHMM(finalStartTime));
        am.setText(DateFormater.getAMPM(finalStartTime));




        subject_duration_end.setText(DateFormater.getHHMM(finalEndTime));
        end_am.setText(DateFormater.getAMPM(finalEndTime));


        // Produces the day number, its suffix, a space and the short month name, all taken from
        // the same scaled Date.
        subject_date.setText(DateFormater.getDD(date) + DateFormater.getDayOfMonthSuffix(DateFormater.getDD(date)) + " " + DateFormater.getMMM(date));
        // The header name and picture come from Edusense.childData, not from the intent.
        name.setText(Edusense.childData.getFullName());

        // Attendance code: -1 shows not marked and 0 shows absent, both in red; 1 shows present in
        // green. Any other value leaves the text and color as the layout sets them.
        switch (subjectM.getAvialibilty()) {
            case -1:
                tx_attendence.setTextColor(ContextCompat.getColor(context, R.color.colorRed));
                tx_attendence.setText(context.getResources().getString(R.string.attendance_not_marked));
                break;
            case 0:
                tx_attendence.setTextColor(ContextCompat.getColor(context, R.color.colorRed));
                tx_attendence.setText(context.getResources().getString(R.string.absent));
                break;
            case 1:
                tx_attendence.setTextColor(ContextCompat.getColor(context, R.color.colorGreen));
                tx_attendence.setText(context.getResources().getString(R.string.present));
                break;
        }

        // ... Set the profile here
        Picasso.with(context).
                load(Edusense.childData.getPicture()).
                transform(new CircleTransform()).resize(120, 120).
                into(profile_img);


        // These four steps need subjectM and timeStamp from above. initNotes also takes over am
        // and end_am, so it must come after the header times are written.
        bindData();
        initNotes();
        initReminder();
        initAssignment();
    }

    /*
    * bind data on the view
    * */

    private void bindData() {
        try {
            // Looks up the activity remark recorded for this subject at this timeStamp. When it
            // returns null, the remark card keeps whatever visibility the layout gives it.
            ActivityMum objDetails = Database.getActivityData(subjectM, timeStamp);

            if (objDetails != null) {
                remark_attachment.setVisibility(View.VISIBLE);
                remark_txt_lyt.setVisibility(View.VISIBLE);
                remarks_text.setText(objDetails.getDescription());
                try {
                    // files is a JSON array string, and each element becomes one attachment view.
                    // A null string hides the attachment card but keeps the remark text visible.
                    if (objDetails.getFiles() != null) {
                        JSONArray jsonArray = new JSONArray(objDetails.getFiles());
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // Elements without a size get size 0 before Gson maps them onto Files,
                            // so every Files object carries a size; an entry holding only a name
                            // is parsed with size 0.
                            if (!jsonObject.has("size")) {
                                jsonObject.put("size", 0);
                            }
                            Files att = Constant.getGson().fromJson(jsonObject.toString(), Files.class);

                            // Employee users see attachments labelled Sent, and every other user
                            // type sees Received.
                            attachment_file_layout.addView(CustomViews.getComposeView(att, ((Edusense.defaultUser.equals("Employee") ? "Sent" : "Received")), null));
                        }
                    } else {
                        remark_attachment.setVisibility(View.GONE);
                    }
                } catch (Exception ee) {
                    ee.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
    * Notes feature on the view
    * */

    private void initNotes() {
        // Both Database lookups below run inside this try, so an exception from either one skips
        // the remaining notes.
        try {
            notesArrayList = new ArrayList<>();
            // Notes for a period are stored under slotId_timeStamp_batchId; for example, slot S3,
            // timeStamp 86400 and batch B1 give S3_86400_B1. Reminders and assignments use the
            // same key form.
            notesArrayList = Database.getCustomPeriodNotes(Edusense.id, subjectM.getSlotId() + "_" + timeStamp + "_" + subjectM.getBatchId());

            // The notes container is shown only when at least one note matches the key.
            if (notesArrayList.size() > 0) {
                notes_layout.setVisibility(View.VISIBLE);
            } else {
                notes_layout.setVisibility(View.GONE);
            }
            for (int i = 0; i < notesArrayList.size(); i++) {
                // Each note is loaded by notification id and random number for both calls.
                // noteViewCast must run before notesBind for the same note, because it sets the
                // shared row fields that notesBind writes into.
                noteViewCast(Database.getSingleNote(notesArrayList.get(i).getNotificationId(), notesArrayList.get(i).getRandomno()));
                notesBind(Database.getSingleNote(notesArrayList.get(i).getNotificationId(), notesArrayList.get(i).getRandomno()));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Inflates one note row, chosen by the note subject, into notes_layout, stores its child views
     * in the shared fields, and wires the row's tap to the matching note detail screen.
     */
    private void noteViewCast(NoteModel noteModel) {

        try {

            // The note subject picks the row layout. Each case finds the views that notesBind
            // writes for that subject, then appends the row to notes_layout.
            switch (noteModel.getSubject()) {
                case "Leave":
                    // Leave rows add start and end day, suffix and month views, which are filled
                    // from startDate and endDate.
                    row_notes = layoutInflater.inflate(R.layout.row_notes_leave, null);
                    img_attachment = (ImageView) row_notes.findViewById(R.id.img_attachment);
                    note_subject = (TextView) row_notes.findViewById(R.id.note_subject);
                    tx_chat = (TextView) row_notes.findViewById(R.id.tx_chat);
                    note_date = (TextView) row_notes.findViewById(R.id.note_date);
                    sendername = (TextView) row_notes.findViewById(R.id.sender_name);
                    fromTo = (TextView) row_notes.findViewById(R.id.fromTo);
                    main_row_layout = (RelativeLayout) row_notes.findViewById(R.id.main_row_layout);
                    submain_layout = (RelativeLayout) row_notes.findViewById(R.id.submain_layout);
                    retry_btn = (LinearLayout) row_notes.findViewById(R.id.retry_btn);
                    retry_layout = (RelativeLayout) row_notes.findViewById(R.id.retry_layout);
                    lecture_description = (TextView) row_notes.findViewById(R.id.lecture_description);
                    start_date = (TextView) row_notes.findViewById(R.id.start_date);
                    th = (TextView) row_notes.findViewById(R.id.th);
                    month = (TextView) row_notes.findViewById(R.id.month);
                    end_date = (TextView) row_notes.findViewById(R.id.end_date);
                    end_th = (TextView) row_notes.findViewById(R.id.end_th);
                    end_month = (TextView) row_notes.findViewById(R.id.end_month);
                    notes_layout.addView(row_notes);
                    break;

                // Meeting descriptions are JSON. If parsing fails, the empty object is used,
                // optString returns an empty string, and the row falls to the complaints layout.
                case "Meeting":
                    JSONObject object = new JSONObject();
                    try {
                        object = new JSONObject(noteModel.getDescription());
                    } catch (Exception ee) {
                        ee.printStackTrace();
                    }
                    // Only meetings whose type is Employee get the teacher meeting layout with
                    // date, month, year and start and end time views.
                    if (object.optString("type").equals("Employee")) {
                        row_notes = layoutInflater.inflate(R.layout.row_notes_meeting_teacher, null);
                        img_attachment = (ImageView) row_notes.findViewById(R.id.img_attachment);
                        note_subject = (TextView) row_notes.findViewById(R.id.note_subject);
                        tx_chat = (TextView) row_notes.findViewById(R.id.tx_chat);
                        note_date = (TextView) row_notes.findViewById(R.id.note_date);
                        sendername = (TextView) row_notes.findViewById(R.id.sender_name);
                        fromTo = (TextView) row_notes.findViewById(R.id.fromTo);
                        main_row_layout = (RelativeLayout) row_notes.findViewById(R.id.main_row_layout);
                        submain_layout = (RelativeLayout) row_notes.findViewById(R.id.submain_layout);
                        retry_btn = (LinearLayout) row_notes.findViewById(R.id.retry_btn);
                        retry_layout = (RelativeLayout) row_notes.findViewById(R.id.retry_layout);
                        lecture_description = (TextView) row_notes.findViewById(R.id.lecture_description);
                        date = (TextView) row_notes.findViewById(R.id.date);
                        month = (TextView) row_notes.findViewById(R.id.month);
                        year = (TextView) row_notes.findViewById(R.id.year);
                        time = (TextView) row_notes.findViewById(R.id.time);
                        am = (TextView) row_notes.findViewById(R.id.am);
                        end_time = (TextView) row_notes.findViewById(R.id.end_time);
                        end_am = (TextView) row_notes.findViewById(R.id.end_am);
                        notes_layout.addView(row_notes);
                    } else {
                        row_notes = layoutInflater.inflate(R.layout.row_notes_complaints, null);
                        img_attachment = (ImageView) row_notes.findViewById(R.id.img_attachment);
                        note_subject = (TextView) row_notes.findViewById(R.id.note_subject);
                        tx_chat = (TextView) row_notes.findViewById(R.id.tx_chat);
                        note_date = (TextView) row_notes.findViewById(R.id.note_date);
                        sendername = (TextView) row_notes.findViewById(R.id.sender_name);
                        fromTo = (TextView) row_notes.findViewById(R.id.fromTo);
                        main_row_layout = (RelativeLayout) row_notes.findViewById(R.id.main_row_layout);
                        submain_layout = (RelativeLayout) row_notes.findViewById(R.id.submain_layout);
                        retry_btn = (LinearLayout) row_notes.findViewById(R.id.retry_btn);
                        retry_layout = (RelativeLayout) row_notes.findViewById(R.id.retry_layout);
                        lecture_description = (TextView) row_notes.findViewById(R.id.lecture_description);

                        notes_layout.addView(row_notes);
                    }
                    break;
                case "Request":
                    // Request rows add request_type, which notesBind fills from the template
                    // title.
                    row_notes = layoutInflater.inflate(R.layout.row_notes_request, null);
                    request_type = (TextView) row_notes.findViewById(R.id.request_type);
                    img_attachment = (ImageView) row_notes.findViewById(R.id.img_attachment);
                    note_subject = (TextView) row_notes.findViewById(R.id.note_subject);
                    tx_chat = (TextView) row_notes.findViewById(R.id.tx_chat);
                    note_date = (TextView) row_notes.findViewById(R.id.note_date);
                    sendername = (TextView) row_notes.findViewById(R.id.sender_name);
                    fromTo = (TextView) row_notes.findViewById(R.id.fromTo);
                    main_row_layout = (RelativeLayout) row_notes.findViewById(R.id.main_row_layout);
                    submain_layout = (RelativeLayout) row_notes.findViewById(R.id.submain_layout);
                    retry_btn = (LinearLayout) row_notes.findViewById(R.id.retry_btn);
                    retry_layout = (RelativeLayout) row_notes.findViewById(R.id.retry_layout);
                    lecture_description = (TextView) row_notes.findViewById(R.id.lecture_description);
                    notes_layout.addView(row_notes);

                    break;


                case "Exam And Assessment":
                    // Exam rows add subject, date, start time with AM/PM marker, and duration
                    // views.
                    row_notes = layoutInflater.inflate(R.layout.row_notes_exam_assesment, null);
                    img_attachment = (ImageView) row_notes.findViewById(R.id.img_attachment);
                    note_subject = (TextView) row_notes.findViewById(R.id.note_subject);
                    tx_chat = (TextView) row_notes.findViewById(R.id.tx_chat);
                    note_date = (TextView) row_notes.findViewById(R.id.note_date);
                    sendername = (TextView) row_notes.findViewById(R.id.sender_name);
                    fromTo = (TextView) row_notes.findViewById(R.id.fromTo);
                    main_row_layout = (RelativeLayout) row_notes.findViewById(R.id.main_row_layout);
                    submain_layout = (RelativeLayout) row_notes.findViewById(R.id.submain_layout);
                    retry_btn = (LinearLayout) row_notes.findViewById(R.id.retry_btn);
                    retry_layout = (RelativeLayout) row_notes.findViewById(R.id.retry_layout);
                    lecture_description = (TextView) row_notes.findViewById(R.id.lecture_description);
                    subject_name = (TextView) row_notes.findViewById(R.id.subject_name);
                    date = (TextView) row_notes.findViewById(R.id.date);//exam date on exam and assessment
                    time = (TextView) row_notes.findViewById(R.id.time);
                    am = (TextView) row_notes.findViewById(R.id.am);
                    duration = (TextView) row_notes.findViewById(R.id.duration);
                    notes_layout.addView(row_notes);
                    break;

                case "Task And Assignment":
                    // Task rows add subject and submission date views.
                    row_notes = layoutInflater.inflate(R.layout.row_notes_taskassignment, null);
                    img_attachment = (ImageView) row_notes.findViewById(R.id.img_attachment);
                    note_subject = (TextView) row_notes.findViewById(R.id.note_subject);
                    tx_chat = (TextView) row_notes.findViewById(R.id.tx_chat);
                    note_date = (TextView) row_notes.findViewById(R.id.note_date);
                    sendername = (TextView) row_notes.findViewById(R.id.sender_name);
                    fromTo = (TextView) row_notes.findViewById(R.id.fromTo);
                    main_row_layout = (RelativeLayout) row_notes.findViewById(R.id.main_row_layout);
                    submain_layout = (RelativeLayout) row_notes.findViewById(R.id.submain_layout);
                    retry_btn = (LinearLayout) row_notes.findViewById(R.id.retry_btn);
                    retry_layout = (RelativeLayout) row_notes.findViewById(R.id.retry_layout);
                    lecture_description = (TextView) row_notes.findViewById(R.id.lecture_description);
                    subject_name = (TextView) row_notes.findViewById(R.id.subject_name);
                    submission_date = (TextView) row_notes.findViewById(R.id.submission_date);
                    notes_layout.addView(row_notes);
                    break;

                case "Extra Lecture":
                    // Extra lecture rows use the same extra views as exam rows.
                    row_notes = layoutInflater.inflate(R.layout.row_notes_extra_lecture, null);
                    img_attachment = (ImageView) row_notes.findViewById(R.id.img_attachment);
                    note_subject = (TextView) row_notes.findViewById(R.id.note_subject);
                    tx_chat = (TextView) row_notes.findViewById(R.id.tx_chat);
                    note_date = (TextView) row_notes.findViewById(R.id.note_date);
                    sendername = (TextView) row_notes.findViewById(R.id.sender_name);
                    fromTo = (TextView) row_notes.findViewById(R.id.fromTo);
                    main_row_layout = (RelativeLayout) row_notes.findViewById(R.id.main_row_layout);
                    submain_layout = (RelativeLayout) row_notes.findViewById(R.id.submain_layout);
                    retry_btn = (LinearLayout) row_notes.findViewById(R.id.retry_btn);
                    retry_layout = (RelativeLayout) row_notes.findViewById(R.id.retry_layout);
                    lecture_description = (TextView) row_notes.findViewById(R.id.lecture_description);
                    subject_name = (TextView) row_notes.findViewById(R.id.subject_name);
                    date = (TextView) row_notes.findViewById(R.id.date);
                    time = (TextView) row_notes.findViewById(R.id.time);
                    am = (TextView) row_notes.findViewById(R.id.am);
                    duration = (TextView) row_notes.findViewById(R.id.duration);
                    notes_layout.addView(row_notes);
                    break;

                case "Event And Activity":
                    // Event rows add start and end dates with suffixes, start and end times, venue
                    // and title.
                    row_notes = layoutInflater.inflate(R.layout.row_notes_event, null);
                    img_attachment = (ImageView) row_notes.findViewById(R.id.img_attachment);
                    note_subject = (TextView) row_notes.findViewById(R.id.note_subject);
                    tx_chat = (TextView) row_notes.findViewById(R.id.tx_chat);
                    note_date = (TextView) row_notes.findViewById(R.id.note_date);
                    sendername = (TextView) row_notes.findViewById(R.id.sender_name);
                    fromTo = (TextView) row_notes.findViewById(R.id.fromTo);
                    main_row_layout = (RelativeLayout) row_notes.findViewById(R.id.main_row_layout);
                    submain_layout = (RelativeLayout) row_notes.findViewById(R.id.submain_layout);
                    retry_btn = (LinearLayout) row_notes.findViewById(R.id.retry_btn);
                    retry_layout = (RelativeLayout) row_notes.findViewById(R.id.retry_layout);
                    lecture_description = (TextView) row_notes.findViewById(R.id.lecture_description);
                    time = (TextView) row_notes.findViewById(R.id.time);
                    am = (TextView) row_notes.findViewById(R.id.am);
                    end_time = (TextView) row_notes.findViewById(R.id.end_time);
                    end_am = (TextView) row_notes.findViewById(R.id.end_am);
                    venue = (TextView) row_notes.findViewById(R.id.venue);
                    start_date = (TextView) row_notes.findViewById(R.id.start_date);
                    th = (TextView) row_notes.findViewById(R.id.th);
                    month = (TextView) row_notes.findViewById(R.id.month);
                    end_date = (TextView) row_notes.findViewById(R.id.end_date);
                    end_th = (TextView) row_notes.findViewById(R.id.end_th);
                    end_month = (TextView) row_notes.findViewById(R.id.end_month);
                    title = (TextView) row_notes.findViewById(R.id.title);
                    notes_layout.addView(row_notes);
                    break;

                case "Others":
                    // Rows for the Others subject add only a title view.
                    row_notes = layoutInflater.inflate(R.layout.row_notes_others, null);
                    img_attachment = (ImageView) row_notes.findViewById(R.id.img_attachment);
                    note_subject = (TextView) row_notes.findViewById(R.id.note_subject);
                    tx_chat = (TextView) row_notes.findViewById(R.id.tx_chat);
                    note_date = (TextView) row_notes.findViewById(R.id.note_date);
                    sendername = (TextView) row_notes.findViewById(R.id.sender_name);
                    fromTo = (TextView) row_notes.findViewById(R.id.fromTo);
                    main_row_layout = (RelativeLayout) row_notes.findViewById(R.id.main_row_layout);
                    submain_layout = (RelativeLayout) row_notes.findViewById(R.id.submain_layout);
                    retry_btn = (LinearLayout) row_notes.findViewById(R.id.retry_btn);
                    retry_layout = (RelativeLayout) row_notes.findViewById(R.id.retry_layout);
                    lecture_description = (TextView) row_notes.findViewById(R.id.lecture_description);
                    title = (TextView) row_notes.findViewById(R.id.title);
                    notes_layout.addView(row_notes);
                    break;

                default:
                    // Any unrecognised subject gets the plain complaints layout with the common
                    // views only.
                    row_notes = layoutInflater.inflate(R.layout.row_notes_complaints, null);
                    img_attachment = (ImageView) row_notes.findViewById(R.id.img_attachment);
                    note_subject = (TextView) row_notes.findViewById(R.id.note_subject);
                    tx_chat = (TextView) row_notes.findViewById(R.id.tx_chat);
                    note_date = (TextView) row_notes.findViewById(R.id.note_date);
                    sendername = (TextView) row_notes.findViewById(R.id.sender_name);
                    fromTo = (TextView) row_notes.findViewById(R.id.fromTo);
                    main_row_layout = (RelativeLayout) row_notes.findViewById(R.id.main_row_layout);
                    submain_layout = (RelativeLayout) row_notes.findViewById(R.id.submain_layout);
                    retry_btn = (LinearLayout) row_notes.findViewById(R.id.retry_btn);
                    retry_layout = (RelativeLayout) row_notes.findViewById(R.id.retry_layout);
                    lecture_description = (TextView) row_notes.findViewById(R.id.lecture_description);
                    notes_layout.addView(row_notes);
                    break;

            }


            // The listener goes on the submain_layout of the row just inflated and captures this
            // noteModel, so each row opens its own note.
            submain_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (status) {
                        status = false;

                        // Employee users open TeacherNoteDetails for sent notes and for notes that
                        // are neither sent nor in the inbox, and ParentNoteDetails for inbox
                        // notes. Every other user type opens ParentNoteDetails.
                        switch (Edusense.defaultUser) {

                            case "Employee":
                                Intent intent;
                                if (noteModel.getSent()) {
                                    intent = new Intent(Edusense.getInstance(), TeacherNoteDetails.class);
                                } else {
                                    if (noteModel.getInbox()) {
                                        intent = new Intent(Edusense.getInstance(), ParentNoteDetails.class);
                                    } else {
                                        intent = new Intent(Edusense.getInstance(), TeacherNoteDetails.class);
                                    }
                                }
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                // The detail screen receives the notification id and random number
                                // that identify the note in Database.
                                intent.putExtra("noteId", noteModel.getNotificationId());
                                intent.putExtra("randomNo", noteModel.getRandomno());
                                startActivity(intent);
                                break;

                            default:
                                Intent intentParent = new Intent(Edusense.getInstance(), ParentNoteDetails.class);
                                intentParent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intentParent.putExtra("noteId", noteModel.getNotificationId());
                                intentParent.putExtra("randomNo", noteModel.getRandomno());
                                startActivity(intentParent);
                                break;
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
    * Notes bindings on the view
    * */

    private void notesBind(NoteModel noteModel) {

        // Errors anywhere in the outer block end binding for this row only; rows already built
        // keep their content.
        try {

//row background and text color according to sent, read and unread
            if (noteModel.getSent()) {
                if (noteModel.getStarred()) {

                    main_row_layout.setBackgroundResource(R.drawable.bg_note_blue_marked);
                } else {
                    main_row_layout.setBackgroundResource(R.drawable.bg_note_blue);
                }
                note_subject.setTextColor(ContextCompat.getColor(context, R.color.colorTextSecondary));
                lecture_description.setTextColor(ContextCompat.getColor(context, R.color.colorTextSecondary));

            } else if (noteModel.getSeen()) {
                if (noteModel.getStarred()) {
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
                // For sent notes the label reads to, and the name shows the first recipient plus a
                // count of the others: three recipients whose first is A give A+2, and one gives
                // A. An empty recipient array leaves the name unset. Received notes show the
                // sender's name.
                if (noteModel.getSent()) {
                    fromTo.setText(context.getResources().getString(R.string.to));
                    JSONArray jsonArray = new JSONArray(noteModel.getNotificationToUser());
                    if (jsonArray.length() > 0) {
                        String name = jsonArray.getJSONObject(0).getString("name");
                        int occurence = jsonArray.length() - 1;
                        if (jsonArray.length() == 1) {
                            sendername.setText("" + name);
                        } else {
                            sendername.setText(name + "+" + occurence);
                        }
                    }
                } else {
                    sendername.setText(noteModel.getFromUserName());
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            note_subject.setText(noteModel.getSubject());

            // Counts this note's comments in its batch for the current user. Above 99 the badge
            // shows 99+ (150 gives 99+, 5 gives 5), and zero hides it.
            int commentCount = Database.getCommentCount(noteModel.getNotificationId(), noteModel.getBatchId(), Edusense.id);
            if (commentCount > 0) {
                tx_chat.setVisibility(View.VISIBLE);
                tx_chat.setText(commentCount > 99 ? "99+" : String.valueOf(commentCount));
            } else {
                tx_chat.setVisibility(View.GONE);
            }

            /// attachment handling

            try {
                // The attachment icon shows only when the files JSON array is non-empty. If the
                // string does not parse, the icon keeps its current visibility.
                JSONArray fileArray = new JSONArray(noteModel.getFiles());

                if (fileArray.length() > 0) {
                    img_attachment.setVisibility(View.VISIBLE);
                } else {
                    img_attachment.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (noteModel.getSendStatus()) {
                retry_layout.setVisibility(View.GONE);
            } else {
                retry_layout.setVisibility(View.VISIBLE);
            }

            // A note that was sent shows its relative time, and one not yet sent shows the retry
            // layout instead of a date. The stored date string is parsed and divided by 1000
            // before formatting, so 90000 becomes 90. A non-numeric string is caught by the outer
            // handler, which ends binding for this row.
            if (noteModel.getSendStatus()) {
                retry_layout.setVisibility(View.GONE);
                note_date.setVisibility(View.VISIBLE);
                note_date.setText(DateFormater.getTimeAgo(Long.parseLong(noteModel.getLastWrittendate()) / 1000));
            } else {
                retry_layout.setVisibility(View.VISIBLE);
                note_date.setVisibility(View.GONE);
            }


            try {
                // Template notes carry a JSON description whose message field is HTML. The subject
                // then chooses which extra fields fill the row views found in noteViewCast.
                // Non-template notes render the whole description as HTML.
                if (noteModel.getTemplate()) {
                    JSONObject object = new JSONObject(noteModel.getDescription());
                    lecture_description.setText(Html.fromHtml(object.getString("message")));
                    switch (noteModel.getSubject()) {

                        case "Meeting":
                            try {
                                if (object.getString("type").equals("Employee")) {
                                    // The meeting date is scaled by 1000 into a java.util.Date,
                                    // while start and end times go to the GMT formatters as
                                    // stored.
                                    java.util.Date date_meeting = new java.util.Date(Long.parseLong(object.getString("date")) * 1000);
                                    date.setText(DateFormater.getDD(date_meeting));
                                    month.setText(DateFormater.getMMMM(date_meeting));
                                    year.setText(DateFormater.getYYYY(date_meeting));
                                    time.setText(DateFormater.getGMTHHMM(Long.parseLong(object.getString("startTime"))));
                                    am.setText(DateFormater.getGMTAMPM(Long.parseLong(object.getString("startTime"))));
                                    end_time.setText(DateFormater.getGMTHHMM(Long.parseLong(object.getString("endTime"))));
                                    end_am.setText(DateFormater.getGMTAMPM(Long.parseLong(object.getString("endTime"))));
                                } else {
                                    // Non-Employee meetings show only the message, which is the
                                    // same text already set above.
                                    lecture_description.setText(Html.fromHtml(object.getString("message")));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;

                        case "Leave":
                            try {
                                // Leave start and end values are scaled by 1000 into Dates and
                                // shown as day, suffix and short month. A missing field raises a
                                // JSONException, which is caught here; a non-numeric value reaches
                                // the outer handler instead.
                                java.util.Date start_date_leave = new java.util.Date(Long.parseLong(object.getString("startDate")) * 1000);
                                start_date.setText(DateFormater.getDD(start_date_leave));
                                th.setText(DateFormater.getDayOfMonthSuffix(DateFormater.getDD(start_date_leave))); //day-of-month suffix
                                month.setText(DateFormater.getMMM(start_date_leave));
                                java.util.Date end_leave = new java.util.Date(Long.parseLong(object.getString("endDate")) * 1000);
                                end_date.setText(DateFormater.getDD(end_leave));
                                end_th.setText(DateFormater.getDayOfMonthSuffix(DateFormater.getDD(end_leave)));
                                end_month.setText(DateFormater.getMMM(end_leave));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            break;

                        case "Event And Activity":
                            try {
                                // Event rows fill both date ranges the same way as leave, plus GMT
                                // start and end times, venue and title. Any failure stops the
                                // remaining fields.
                                java.util.Date start_event = new java.util.Date(Long.parseLong(object.getString("startDate")) * 1000);
                                start_date.setText(DateFormater.getDD(start_event));
                                th.setText(DateFormater.getDayOfMonthSuffix(DateFormater.getDD(start_event))); //day-of-month suffix
                                month.setText(DateFormater.getMMM(start_event));

                                java.util.Date end_event = new java.util.Date(Long.parseLong(object.getString("endDate")) * 1000);
                                end_date.setText(DateFormater.getDD(end_event));
                                end_th.setText(DateFormater.getDayOfMonthSuffix(DateFormater.getDD(end_event)));
                                end_month.setText(DateFormater.getMMM(end_event));

                                time.setText(DateFormater.getGMTHHMM(Long.parseLong(object.getString("startTime"))));
                                am.setText(DateFormater.getGMTAMPM(Long.parseLong(object.getString("startTime"))));
                                end_time.setText(DateFormater.getGMTHHMM(Long.parseLong(object.getString("endTime"))));
                                end_am.setText(DateFormater.getGMTAMPM(Long.parseLong(object.getString("endTime"))));
                                venue.setText(object.getString("venue"));
                                title.setText(object.getString("title"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;

                        case "Request":
                            try {
                                // The request's title goes into the request_type view.
                                request_type.setText(object.getString("title"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;


                        case "Exam And Assessment":
                            try {
                                // Unlike the meeting date, the exam date goes to getAttendanceDate
                                // as stored. The start time goes through the GMT formatters, and
                                // the duration text is shown as given.
                                subject_name.setText(object.getString("subject"));
                                date.setText(DateFormater.getAttendanceDate(Long.parseLong(object.getString("date"))));
                                time.setText(DateFormater.getGMTHHMM(Long.parseLong(object.getString("startTime"))));
                                am.setText(DateFormater.getGMTAMPM(Long.parseLong(object.getString("startTime"))));
                                duration.setText(object.getString("duration"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            break;


                        case "Task And Assignment":
                            try {
                                // The submission date is formatted with getAttendanceDate from the
                                // stored value, followed by the subject text.
                                submission_date.setText(DateFormater.getAttendanceDate(Long.parseLong(object.getString("submissiondate"))));
                                subject_name.setText(object.getString("subject"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;


                        case "Extra Lecture":
                            try {
                                // Extra lecture rows are filled exactly like exam rows.
                                subject_name.setText(object.getString("subject"));
                                date.setText(DateFormater.getAttendanceDate(Long.parseLong(object.getString("date"))));
                                time.setText(DateFormater.getGMTHHMM(Long.parseLong(object.getString("startTime"))));
                                am.setText(DateFormater.getGMTAMPM(Long.parseLong(object.getString("startTime"))));
                                duration.setText(object.getString("duration"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;

                        case "Others":
                            try {
                                // Rows for the Others subject show only the template title.
                                title.setText(object.getString("title"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                    }

                } else {
                    lecture_description.setText(Html.fromHtml(noteModel.getDescription()));
                }
            } catch (Exception e) {
                e.printStackTrace();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /*
    * Reminder feature on the view
    *
    * */

    private void initReminder() {


        // The list from Database, looked up for this user type and period key, replaces the empty
        // one. When it has items, the card is shown and the adapter receives this activity as its
        // click listener; otherwise the card is hidden.
        remindersArrayList = new ArrayList<>();
        remindersArrayList = Database.getCustomPeriodReminders(Edusense.id, Edusense.defaultUser, subjectM.getSlotId() + "_" + timeStamp + "_" + subjectM.getBatchId());
        if (remindersArrayList.size() > 0) {

            reminder_layout.setVisibility(View.VISIBLE);
            ReminderHomeAdapter reminderHomeAdapter = new ReminderHomeAdapter(remindersArrayList, context, TimeTableSubjectDetails.this);
            remainder_recycler.setAdapter(reminderHomeAdapter);

        } else {
            reminder_layout.setVisibility(View.GONE);
        }

    }


    /**
     * Same as initReminder, but reads assignment reminders for the period key and also passes the
     * user type to AssignmentHomeAdapter.
     */
    private void initAssignment() {

        assignmentArrayList = new ArrayList<>();
        assignmentArrayList = Database.getPeriodAssignmentReminders(Edusense.id, Edusense.defaultUser, subjectM.getSlotId() + "_" + timeStamp + "_" + subjectM.getBatchId());
        if (assignmentArrayList.size() > 0) {

            assignment_layout.setVisibility(View.VISIBLE);
            AssignmentHomeAdapter assignmentHomeAdapter = new AssignmentHomeAdapter(assignmentArrayList, context, Edusense.defaultUser, TimeTableSubjectDetails.this);
            assignment_recycler.setAdapter(assignmentHomeAdapter);

        } else {
            assignment_layout.setVisibility(View.GONE);
        }

    }




    /*
    * Download a file from amazon s3
    *
    * */
    private void beginDownload(String fileName) {
        // Location to download files from S3 to. You can choose any accessible
        // file.
        String filePath = Environment.getExternalStorageDirectory() + File.separator + "EdusenseNote" + File.separator + "Received";

        // The file goes under EdusenseNote/Received in external storage and is named after the S3
        // key it is downloaded from.
        File file = new File(filePath, fileName);
        // Initiate the download
        TransferObserver observer = transferUtility.download("eduschool",
                fileName, file);
        // The observer is kept with the others and given a DownloadListener, which updates
        // progress and reacts to completion or failure.
        observers.add(observer);
        observer.setTransferListener(new DownloadListener());
    }

    /*
    * get callback to open the reminder details activity
    * */

    @Override
    public void onAssignmentClicked(int position) {

        // Opens ReminderDetails for the tapped assignment, using its id and random number. It is
        // guarded by status like every other launch from this screen.
        if (status) {
            status = false;

            Intent startReminderDetails = new Intent(context, ReminderDetails.class);
            startReminderDetails.putExtra("id", assignmentArrayList.get(position).getId());
            startReminderDetails.putExtra("randomNo", assignmentArrayList.get(position).getRandomno());
            startActivity(startReminderDetails);
        }
    }

    @Override
    public void onReminderClicked(int position) {

        // Opens ReminderDetails for the tapped reminder, using its id and random number, under the
        // same status gate.
        if (status) {
            status = false;

            Intent startReminderDetails = new Intent(context, ReminderDetails.class);
            startReminderDetails.putExtra("id", remindersArrayList.get(position).getId());
            startReminderDetails.putExtra("randomNo", remindersArrayList.get(position).getRandomno());
            startActivity(startReminderDetails);
        }
    }


    /*
    * Download listener on the s3 bucket
    *
    * */

    private class DownloadListener implements TransferListener {

        /*
        * Stores the download progress as a percentage
        * */

        @Override
        public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
            // The percentage is computed in double and then truncated; for example, 512 of 2048
            // bytes gives 25 and 1000 of 3000 gives 33.
            progress = (int) ((bytesCurrent * 100.0) / bytesTotal);
        }

        /*
        * if the state change on the download file
        * */

        @Override
        public void onStateChanged(int id, TransferState newState) {

            // Compares state names as strings. Completion clears the attachment views and shows a
            // toast, failure only shows a toast, and every other state is ignored.
            if (newState.toString().equals("COMPLETED")) {
                attachment_file_layout.removeAllViews();
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.download_complete), Toast.LENGTH_SHORT).show();
            } else if (newState.toString().equals("FAILED")) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.download_faild), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(int id, Exception ex) {
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-arms the single-launch gate whenever the screen returns to the front, including the
        // first start right after onCreate.
        status = true;
    }
}
