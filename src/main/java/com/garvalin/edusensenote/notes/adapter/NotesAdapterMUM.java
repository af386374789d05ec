/*
 * Shows notes in a RecyclerView, with a row layout chosen per note kind, filled from the note's
 * fields and its JSON description, plus text filtering and re-sending of failed notes.
 * getItemViewType picks a view type; onCreateViewHolder inflates the matching layout, and
 * AdapterNoteViewHolder looks up only that layout's views, which onBindViewHolder fills.
 * ItemFilter rebuilds filtered_items from original_items, keeps the search text for highlighting
 * and toggles the empty-state views. A row tap passes the static status gate, informs the
 * ClickListener and opens a details activity. A retry tap posts the stored note with this adapter
 * as listener, and onTaskFailed undoes the row's sent mark.
 */
package com.garvalin.edusensenote.notes.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.tordelia.edusenselibrary.ilminterface.AsyncTaskListener;
import com.garvalin.edusensenote.Edusense;
import com.garvalin.edusensenote.R;
import com.garvalin.edusensenote.data.CommonFunc;
import com.garvalin.edusensenote.data.Constant;
import com.garvalin.edusensenote.database.Database;
import com.garvalin.edusensenote.fees.activity.SelectFeesActivity;
import com.garvalin.edusensenote.interfacePref.ClickListener;
import com.garvalin.edusensenote.notes.activity.NoteListActivity;
import com.garvalin.edusensenote.notes.activity.ParentNoteDetails;
import com.garvalin.edusensenote.notes.activity.TeacherNoteDetails;
import com.garvalin.edusensenote.notes.fragments.NotesFragment;
import com.garvalin.edusensenote.notes.mumbaimodel.NoteModel;
import com.garvalin.edusensenote.utils.DateFormater;
import com.garvalin.edusensenote.utils.Tools;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own Filterable, so the list screen can call getFilter().filter(text), and as the
 * AsyncTaskListener for the compose request sent by retry, so server results come back to
 * onTaskComplete and onTaskFailed.
 */
public class NotesAdapterMUM extends RecyclerView.Adapter<NotesAdapterMUM.AdapterNoteViewHolder> implements Filterable,
        AsyncTaskListener {
    /**
     * Held per adapter instance. The inner AdapterNoteViewHolder reads filtered_items in onClick.
     */
    private ArrayList<NoteModel> original_items;
    /**
     * Every position-based method (getItemViewType, onBindViewHolder, getItemCount, the holder's
     * onClick) reads this list. It is the same object as original_items after construction and
     * after an empty filter, and only holds a separate list after a non-empty filter.
     */
    private ArrayList<NoteModel> filtered_items;
    /**
     * Lower-cased text of the last filter run, written in performFiltering and read in
     * onBindViewHolder to highlight the subject label. It stays null until the first filter call,
     * which turns highlighting off.
     */
    private String mSearchText;

    private static final String TAG = NotesAdapterMUM.class.getSimpleName();
    private static final String retryrandomNo = "";
    private static final String retryNoteId = "";
    /**
     * Created once per adapter, so repeated getFilter calls reuse the same filter and its pending
     * work.
     */
    private ItemFilter mFilter = new ItemFilter();
    private Context mcontext;
    /**
     * These view-type numbers only need to be distinct and to agree between getItemViewType,
     * onCreateViewHolder and the holder's switch. Type 9 has no case of its own in either switch,
     * so those rows get the default layout and the default view lookup.
     */
    private static final int VIEW_TYPE_SYSTEM = 9;
    private static final int VIEW_TYPE_LEAVE = 0;
    private static final int VIEW_TYPE_MEETING_PARENT = 1;
    private static final int VIEW_TYPE_COMPLAINTS = 3;
    private static final int VIEW_TYPE_EXAMASSESSMENT = 4;
    private static final int VIEW_TYPE_FEES = 11;
    private static final int VIEW_TYPE_EXTRALECTURE = 5;
    private static final int VIEW_TYPE_EVENTACTIVITY = 6;
    private static final int VIEW_TYPE_REQUEST = 7;
    private static final int VIEW_TYPE_TASKASSIGNMENT = 8;
    private static final int VIEW_TYPE_OTHERS = 10;
    private static final int VIEW_TYPE_VOICE_NOTE = 12;
    private static final int VIEW_TYPE_RESULT = 13;
    //for teacher
    private static final int VIEW_TYPE_MEETING_TEACHER = 2;

    /**
     * Static, so one flag is shared by every instance of this adapter. The constructor sets it
     * true and onClick sets it false at the start of a handled tap; nothing else in this class
     * sets it, so after one tap further row taps are ignored until a new adapter is built.
     */
    private static boolean status;
    /**
     * Position of the previous bind, compared against the next one to pick the slide-in direction.
     */
    private int lastPosition = -1;

    /**
     * Handed to every view holder, which calls it with the tapped position before opening the
     * details screen.
     */
    private ClickListener clickListener;

    /**
     * The note whose retry request is in flight. Only one is tracked, so a second retry tap before
     * the first one fails replaces it, and only the later note is reverted by onTaskFailed.
     */
    private NoteModel pendingRetry;

    /**
     * Public list of fee ids, cleared and refilled each time a Fees row is bound, so it holds the
     * ids of the most recently bound Fees row, not of the row the user taps.
     */
    public ArrayList<CharSequence> feeIdList = new ArrayList<>();

    /**
     * Opens the shared click gate again and makes the given list both the full and the visible set
     * for this adapter instance.
     */
    public NotesAdapterMUM(ArrayList<NoteModel> original, Context mcontext, ClickListener clickListener) {
        status = true;
        this.original_items = original;
        // Both fields point to the caller's list, so changes the caller makes to it show up here
        // too after notifyDataSetChanged.
        this.filtered_items = original;
        this.mcontext = mcontext;
        this.clickListener = clickListener;
    }

    /**
     * Inflates the layout for the view type returned by getItemViewType, attaching nothing to the
     * parent (false) because RecyclerView attaches rows itself.
     */
    @Override
    public AdapterNoteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        switch (viewType) {
            case VIEW_TYPE_LEAVE: itemView = LayoutInflater.from(mcontext).inflate(R.layout.row_notes_leave, parent, false); break;
            // Parent meetings share the complaints layout, so their holder looks up the same views
            // as a complaint row.
            case VIEW_TYPE_MEETING_PARENT: itemView = LayoutInflater.from(mcontext).inflate(R.layout.row_notes_complaints, parent, false); break;
            case VIEW_TYPE_MEETING_TEACHER: itemView = LayoutInflater.from(mcontext).inflate(R.layout.row_notes_meeting_teacher, parent, false); break;
            case VIEW_TYPE_COMPLAINTS: itemView = LayoutInflater.from(mcontext).inflate(R.layout.row_notes_complaints, parent, false); break;
            case VIEW_TYPE_EXAMASSESSMENT: itemView = LayoutInflater.from(mcontext).inflate(R.layout.row_notes_exam_assesment, parent, false); break;
            case VIEW_TYPE_EXTRALECTURE: itemView = LayoutInflater.from(mcontext).inflate(R.layout.row_notes_extra_lecture, parent, false); break;
            case VIEW_TYPE_EVENTACTIVITY: itemView = LayoutInflater.from(mcontext).inflate(R.layout.row_notes_event, parent, false); break;
            case VIEW_TYPE_REQUEST: itemView = LayoutInflater.from(mcontext).inflate(R.layout.row_notes_request, parent, false); break;
            case VIEW_TYPE_TASKASSIGNMENT: itemView = LayoutInflater.from(mcontext).inflate(R.layout.row_notes_taskassignment, parent, false); break;
            case VIEW_TYPE_OTHERS: itemView = LayoutInflater.from(mcontext).inflate(R.layout.row_notes_others, parent, false); break;
            case VIEW_TYPE_FEES: itemView = LayoutInflater.from(mcontext).inflate(R.layout.row_notes_fees, parent, false); break;
            case VIEW_TYPE_VOICE_NOTE: itemView = LayoutInflater.from(mcontext).inflate(R.layout.row_notes_voice_note, parent, false); break;
            case VIEW_TYPE_RESULT: itemView = LayoutInflater.from(mcontext).inflate(R.layout.row_notes_result, parent, false); break;
            // Reached by VIEW_TYPE_SYSTEM (9) and any other unmapped value; such rows use the
            // complaints layout.
            default:itemView = LayoutInflater.from(mcontext).inflate(R.layout.row_notes_complaints, parent, false);
        }
        // The view type goes to the holder so it looks up only the views that exist in the
        // inflated layout; the rest stay null.
        return new AdapterNoteViewHolder(itemView, clickListener, viewType);
    }

    /**
     * Decides the layout per row in a fixed order: any voice file wins, then template notes are
     * split by exact, case-sensitive subject text, and everything else is a system row. For
     * example, a template note with subject "Fees" and no voice files returns 11, while the same
     * note with one voice file returns 12.
     */
    @Override
    public int getItemViewType(int position) {
        NoteModel obj = filtered_items.get(position);
        // Only the length of the voice array is checked here, so a non-empty array routes the row
        // to the voice layout whatever its subject.
        if(obj.getArrayVoiceFiles() != null && obj.getArrayVoiceFiles().length() > 0) {
            return VIEW_TYPE_VOICE_NOTE;
        } else if(obj.getTemplate()){
            switch (obj.getSubject()) {
                case "Leave": {
                return VIEW_TYPE_LEAVE; }
                case "Meeting": {
                    try {
                        // A meeting's description is JSON; a "type" of "Employee" selects the
                        // teacher meeting layout and any other value the parent one.
                        JSONObject object = new JSONObject(obj.getDescription());
                        if (object.getString("type").equals("Employee")) {
                            return VIEW_TYPE_MEETING_TEACHER;
                        } else {
                            return VIEW_TYPE_MEETING_PARENT;
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                    // When the description cannot be parsed or has no "type", the meeting row
                    // falls back to the leave layout.
                    return VIEW_TYPE_LEAVE;
                }
                case "Complaints": {
                    return VIEW_TYPE_COMPLAINTS;
                }
                case "Exam And Assessment":{
                    return VIEW_TYPE_EXAMASSESSMENT;
                }
                case "Extra Lecture":{
                    return VIEW_TYPE_EXTRALECTURE;
                }
                case "Event And Activity":{
                    return VIEW_TYPE_EVENTACTIVITY;
                }
                case "Request":{
                    return VIEW_TYPE_REQUEST;
                }
                case "Task And Assignment":{
                    return VIEW_TYPE_TASKASSIGNMENT;
                }
                case "Others":{
                    return VIEW_TYPE_OTHERS;
                }
                case "Fees":{
                    return VIEW_TYPE_FEES;
                }
                case "Result": {
                    return VIEW_TYPE_RESULT;
                }
                default: {
                    // A template note with an unlisted subject is drawn as a system row, which
                    // uses the default layout.
                    return VIEW_TYPE_SYSTEM;
                }
            }
        } else {
            // Non-template notes always get the system row, so their description is shown as plain
            // HTML in onBindViewHolder.
            return VIEW_TYPE_SYSTEM;
        }
    }

    /**
     * Stops any slide-in animation still running when a row leaves the screen, so a recycled view
     * does not carry it into its next position.
     */
    @Override
    public void onViewDetachedFromWindow(final AdapterNoteViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        holder.itemView.clearAnimation();
    }

    /**
     * Fills one row in stages: animation, background and text colours by state, sender line,
     * attachment icon, comment count, send status with retry button, kind-specific content from
     * the description, and last the subject label with search highlight. Each stage that parses
     * JSON has its own catch, so a bad value in one stage leaves the later stages running.
     */
    @Override
    public void onBindViewHolder(final AdapterNoteViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // Rows bound at a higher position than the previous bind (scrolling down) slide up from
        // the bottom; rows at the same or a lower position slide down from the top. Binding 5
        // after 4 uses up_from_bottom, binding 3 after 4 uses down_from_top.
        Animation animation = AnimationUtils.loadAnimation(mcontext, (position > lastPosition) ? R.anim.up_from_bottom : R.anim.down_from_top);
        holder.itemView.startAnimation(animation);
        lastPosition = position;
        final NoteModel model = filtered_items.get(position);
        //status for row background color
        if (model.getSent()){
            if(model.getStarred()) holder.main_row_layout.setBackgroundResource(R.drawable.bg_note_blue_marked);
            else holder.main_row_layout.setBackgroundResource(R.drawable.bg_note_blue);
            holder.note_subject.setTextColor(mcontext.getResources().getColor(R.color.colorTextSecondary));
            holder.lecture_description.setTextColor(mcontext.getResources().getColor(R.color.colorTextSecondary));
        } else if(model.getSeen()){
            if(model.getStarred()) holder.main_row_layout.setBackgroundResource(R.drawable.bg_notes_yellowish_marked);
            else holder.main_row_layout.setBackgroundResource(R.drawable.bg_note_yellowish);
            holder.note_subject.setTextColor(mcontext.getResources().getColor(R.color.colorTextSecondary));
            // A seen Fees row keeps its description colour, because its description view is not
            // filled from the message text.
            if (!model.getSubject().equals("Fees")) {
                holder.lecture_description.setTextColor(mcontext.getResources().getColor(R.color.colorTextSecondary));
            }
        } else {
            holder.main_row_layout.setBackgroundResource(R.drawable.bg_notes);
            holder.note_subject.setTextColor(mcontext.getResources().getColor(R.color.colorTextPrimary));
            holder.lecture_description.setTextColor(mcontext.getResources().getColor(R.color.colorTextPrimary));
        }


        //SENDER NAME DISPLAY
        try {
            if (model.getSent()){
                holder.fromTo.setText(mcontext.getResources().getString(R.string.to));
                // The recipients are stored as a JSON array of objects with a "name" field; the
                // first name is shown, followed by the count of the others.
                JSONArray aray  = new JSONArray(model.getNotificationToUser());
                String name ;
                // With three recipients, othernum is 2 and the text reads "Name+2"; with one
                // recipient it is just the name. An empty array sets no name on this row.
                int othernum = aray.length() -1;
                if (aray.length() > 0) {JSONObject object = aray.getJSONObject(0); name = object.getString("name");
                    if (aray.length() == 1){
                        holder.sendername.setText(""+name);
                    } else {
                        holder.sendername.setText(""+name+"+"+othernum);
                    }
                }
            } else {
                // For received notes only the sender's name is set; the fromTo label is left as
                // the layout or the previous bind had it.
                holder.sendername.setText(model.getFromUserName());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        //Attachment image show hide
        try{
            // The files field is a JSON array; the paperclip shows only when it has at least one
            // entry, and unparsable text hides it.
            if (model.getFiles() != null) {
                JSONArray array = new JSONArray(model.getFiles());
                holder.img_attachment.setVisibility(array.length() > 0 ? View.VISIBLE : View.GONE);
            } else {
                holder.img_attachment.setVisibility(View.GONE);
            }
        } catch (Exception e){
            e.printStackTrace();
            holder.img_attachment.setVisibility(View.GONE);
        }
        // comment count
        int count = Database.getCommentCount(model.getNotificationId(),model.getBatchId(),Edusense.id);
        if (count > 0){
            holder.tx_chat.setVisibility(View.VISIBLE);
            // Counts above 99 are capped, so 150 shows as "99+" and 7 shows as "7".
            holder.tx_chat.setText( count > 99 ? "99+" : String.valueOf(count));
        } else {
            holder.tx_chat.setVisibility(View.GONE);
        }

        // Shows the retry area for notes whose send did not succeed; the listener set here is
        // replaced by the one in the next block.
        if(model.getSendStatus()) {
            holder.retry_layout.setVisibility(View.GONE);
        } else {
            holder.retry_layout.setVisibility(View.VISIBLE);
            holder.retry_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }

        // Sent notes show their relative time; unsent notes hide the time and show the retry area
        // instead.
        if (model.getSendStatus()){
            holder.retry_layout.setVisibility(View.GONE);
            holder.note_date.setVisibility(View.VISIBLE);
            // The stored last-written value is parsed as a number and divided by 1000 before
            // getTimeAgo, so 5000 becomes 5.
            holder.note_date.setText(DateFormater.getTimeAgo(Long.parseLong(model.getLastWrittendate())/1000));
        } else {
            holder.retry_layout.setVisibility(View.VISIBLE);
            holder.note_date.setVisibility(View.GONE);
            // The click captures this row's model and its bind-time position.
            holder.retry_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The model is marked sent and the row redrawn at once, without waiting for
                    // the server. onTaskFailed marks it unsent again.
                    pendingRetry = model;
                    retry(model);
                    model.setSendStatus(true);
                    // Redraws only the bound position, which hides the retry area and shows the
                    // time because the model now reads as sent.
                    notifyItemChanged(position);
                }
            });
        }

        try {
            // Voice rows show only the duration of the first voice file and skip the description
            // and template content below.
            JSONArray voiceFilesArray = model.getArrayVoiceFiles();
            if(voiceFilesArray != null && voiceFilesArray.length() > 0) {
                JSONObject audioObj = voiceFilesArray.getJSONObject(0);
                if (audioObj.has("duration")) {
                    // The "duration" string is parsed to a long and formatted by
                    // Tools.converMilisecToTimeFormatMMSS, with " sec" added after it.
                    holder.tvVoiceNoteDuration.setText(Tools.converMilisecToTimeFormatMMSS(Long.parseLong(voiceFilesArray.getJSONObject(0).getString("duration"))) + " sec");
                } else {
                    // A voice file without a "duration" field shows a zero duration rather than
                    // leaving the previous row's text.
                    holder.tvVoiceNoteDuration.setText("00:00" + " sec");
                }
            } else {
                if (model.getTemplate()) {
                    // Template descriptions must be a JSON object; if parsing fails, the outer
                    // catch skips all content for this row and binding continues at the subject
                    // label.
                    final JSONObject msg = new JSONObject(model.getDescription());
                    // For Fees the "message" field is an array of fee groups, so it is not shown
                    // as text; every other template shows its "message" as HTML.
                    if (!model.getSubject().equals("Fees")) {
                        holder.lecture_description.setText(Html.fromHtml(msg.getString("message")));
                    }

                    switch (model.getSubject()) {
                        case "Leave": {
                            try {
                                // Leave start and end values are read as seconds and multiplied by
                                // 1000 for Date, so 86400 becomes 86,400,000 milliseconds. The
                                // day, its ordinal suffix and the short month name go into
                                // separate views.
                                Date addate = new Date(Long.parseLong(msg.getString("tstartDate"))*1000);
                                holder.start_date.setText(DateFormater.getDD(addate));
                                holder.th.setText(DateFormater.getDayOfMonthSuffix(DateFormater.getDD(addate)));
                                holder.month.setText(DateFormater.getMMM(addate));
                                Date eddate = new Date(Long.parseLong(msg.getString("tendDate"))*1000);
                                holder.end_date.setText(DateFormater.getDD(eddate));
                                holder.end_th.setText(DateFormater.getDayOfMonthSuffix(DateFormater.getDD(eddate)));
                                holder.end_month.setText(DateFormater.getMMM(eddate));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                        }
                        case "Meeting": {
                            try {
                                // Only employee meetings have the date and time views looked up in
                                // their holder; parent meetings just repeat the message text.
                                if (msg.getString("type").equals("Employee")){
                                    Date addate = new Date(Long.parseLong(msg.getString("date")) * 1000);
                                    holder.date.setText(DateFormater.getDD(addate));
                                    holder.month.setText(DateFormater.getMMMM(addate));
                                    holder.year.setText(DateFormater.getYYYY(addate));
                                    // Start and end times are passed to the GMT formatters as the
                                    // raw numbers, without the multiplication used for the date.
                                    holder.time.setText(DateFormater.getGMTHHMM(Long.parseLong(msg.getString("startTime"))));
                                    holder.am.setText(DateFormater.getGMTAMPM(Long.parseLong(msg.getString("startTime"))));
                                    holder.end_time.setText(DateFormater.getGMTHHMM(Long.parseLong(msg.getString("endTime"))));
                                    holder.end_am.setText(DateFormater.getGMTAMPM(Long.parseLong(msg.getString("endTime"))));
                                } else {
                                    holder.lecture_description.setText(Html.fromHtml(msg.getString("message")));
                                }
                            } catch (Exception e){
                                e.printStackTrace();
                            }
                            break;
                        }
                        // Complaints show only the message text already set above.
                        case "Complaints": {

                            break;
                        }
                        // Here only JSONException is caught, silently; a non-numeric date or time
                        // throws NumberFormatException, which the outer catch handles, skipping
                        // the rest of this case.
                        case "Exam And Assessment":{
                            try {
                                holder.subject_name.setText(msg.getString("subject"));
                                // The date goes to getAttendanceDate as the raw number, unlike the
                                // Leave case, which multiplies by 1000.
                                holder.date.setText(DateFormater.getAttendanceDate(Long.parseLong(msg.getString("date"))));
                                holder.time.setText(DateFormater.getGMTHHMM(Long.parseLong(msg.getString("startTime"))));
                                holder.am.setText(DateFormater.getGMTAMPM(Long.parseLong(msg.getString("startTime"))));
                                holder.duration.setText(msg.getString("duration"));
                            } catch (JSONException e) {
                            }
                            break;
                        }
                        // Result rows force white description text, overriding the colour chosen
                        // earlier from the sent and seen state. The subject label set here is set
                        // again at the end of this method.
                        case "Result": {
                            try {
                                holder.note_subject.setText("Result");
                                holder.lecture_description.setText(Html.fromHtml(msg.getString("message")));
                                holder.lecture_description.setTextColor(Color.parseColor("#ffffff"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        }
                        case "Extra Lecture":{
                            try {
                                holder.subject_name.setText(msg.getString("subject"));
                                holder.date.setText(DateFormater.getAttendanceDate(Long.parseLong(msg.getString("date"))));
                                holder.time.setText(DateFormater.getGMTHHMM(Long.parseLong(msg.getString("startTime"))));
                                holder.am.setText(DateFormater.getGMTAMPM(Long.parseLong(msg.getString("startTime"))));
                                holder.duration.setText(msg.getString("duration"));
                            } catch (Exception e){
                                e.printStackTrace();
                            }
                            break;
                        }
                        // Events need both dates and both times plus "venue" and "title"; the
                        // first missing or bad field stops the remaining views of this row from
                        // being filled.
                        case "Event And Activity":{
                            try {
                                Date addate = new Date(Long.parseLong(msg.getString("startDate")) * 1000);
                                holder.start_date.setText(DateFormater.getDD(addate));
                                holder.th.setText(DateFormater.getDayOfMonthSuffix(DateFormater.getDD(addate)));
                                holder.month.setText(DateFormater.getMMM(addate));

                                Date eddate = new Date(Long.parseLong(msg.getString("endDate")) * 1000);
                                holder.end_date.setText(DateFormater.getDD(eddate));
                                holder.end_th.setText(DateFormater.getDayOfMonthSuffix(DateFormater.getDD(eddate)));
                                holder.end_month.setText(DateFormater.getMMM(eddate));

                                holder.time.setText(DateFormater.getGMTHHMM(Long.parseLong(msg.getString("startTime"))));
                                holder.am.setText(DateFormater.getGMTAMPM(Long.parseLong(msg.getString("startTime"))));
                                holder.end_time.setText(DateFormater.getGMTHHMM(Long.parseLong(msg.getString("endTime"))));
                                holder.end_am.setText(DateFormater.getGMTAMPM(Long.parseLong(msg.getString("endTime"))));
                                holder.venue.setText(msg.getString("venue"));
                                holder.title.setText(msg.getString("title"));
                            } catch (Exception e){
                                e.printStackTrace();
                            }
                            break;
                        }
                        case "Request":{
                            try {
                                // Request rows show the description's "title" as the request type.
                                holder.request_type.setText(msg.getString("title"));
                            } catch (Exception e){
                                e.printStackTrace();
                            }
                            break;
                        }
                        case "Task And Assignment":{
                            try {
                                // The submission date goes to getAttendanceDate as the raw number,
                                // the same way as exam and extra-lecture dates.
                                holder.submission_date.setText(DateFormater.getAttendanceDate(Long.parseLong(msg.getString("submissiondate"))));
                                holder.subject_name.setText(msg.getString("subject"));
                            } catch (Exception e){
                                e.printStackTrace();
                            }
                            break;
                        }
                        case "Others":{
                            try {
                                // "title" is optional for Others; without it the title view keeps
                                // whatever text it had.
                                if(msg.has("title")){

                                    holder.title.setText(msg.getString("title"));
                                }
                            } catch (Exception e){
                                e.printStackTrace();
                            }
                            break;
                        }
                        case "Fees": {
                            // The public list is emptied so it holds only this Fees row's ids
                            // after the loop below.
                            feeIdList.clear();
                            // Pay Now opens fee selection with the ids of this row's note, rebuilt
                            // from the description captured at bind time, so the choice does not
                            // depend on the shared feeIdList.
                            holder.layoutPayNow.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(mcontext, SelectFeesActivity.class);

                                    // This local list hides the field of the same name, so the tap
                                    // never reads or changes the adapter's feeIdList.
                                    ArrayList<CharSequence> feeIdList = new ArrayList<>();
                                    try {
                                        for(int j=0;j<msg.getJSONArray("message").length();j++) {
                                            try {
                                                // Each fee group's "feesData" array holds objects
                                                // with an "id"; a group without a valid "feesData"
                                                // array is skipped and the loop moves to the next
                                                // group.
                                                for (int k = 0; k < msg.getJSONArray("message").getJSONObject(j).getJSONArray("feesData").length(); k++) {
                                                    feeIdList.add(msg.getJSONArray("message").getJSONObject(j).getJSONArray("feesData").getJSONObject(k).getString("id"));
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    // The ids are passed under the key "feeIdList" for
                                    // SelectFeesActivity to read.
                                    intent.putExtra("feeIdList", feeIdList);
                                    mcontext.startActivity(intent);
                                }
                            });
                            // Sums each group's integer "totalAmount": groups of 1500 and 500 give
                            // 2000. A group without "totalAmount" throws here, which ends the loop
                            // and keeps the sum of the groups before it.
                            int totalAmount = 0;
                            
                                try {
                                    for(int j=0;j<msg.getJSONArray("message").length();j++) {
                                        totalAmount = totalAmount + msg.getJSONArray("message").getJSONObject(j).getInt("totalAmount");
                                        try {
                                            for (int k = 0; k < msg.getJSONArray("message").getJSONObject(j).getJSONArray("feesData").length(); k++) {
                                                feeIdList.add(msg.getJSONArray("message").getJSONObject(j).getJSONArray("feesData").getJSONObject(k).getString("id"));
                                            }
                                        } catch (Exception e){
                                            e.printStackTrace();
                                        }
                                    }
                                } catch (Exception e){
                                    e.printStackTrace();
                                }
                            


                            // The total is shown as plain digits in the title view.
                            holder.title.setText(totalAmount + "");
                            holder.subject_name.setText(msg.getString("title"));
                            // Reading "title" or "dueDate" can throw; the outer catch then leaves
                            // the subject and due date as they were.
                            holder.duedate.setText(DateFormater.getAttendanceDate(Long.parseLong(msg.getString("dueDate"))));

                            break;
                        }
                    }


                } else {
                    // Non-template notes store their description as HTML text, not JSON.
                    holder.lecture_description.setText(Html.fromHtml(model.getDescription()));
                }
            }

        } catch (Exception e){
            // Catching here lets the subject label below still be set when the content of a row
            // fails.
            e.printStackTrace();
        }

        // The label comes from a string resource chosen by Constant.getSubject for the subject,
        // not from the raw subject text.
        String str= mcontext.getResources().getString(Constant.getSubject(model.getSubject()));
        if (mSearchText != null && !mSearchText.isEmpty()) {
            // Only the first match is marked. For the label "Extra Lecture" and the search text
            // "lec", startPos is 6 and endPos is 9, so "Lec" gets the light orange background. The
            // label is matched with indexOf, while the filter matched subjects and descriptions by
            // prefix, so a listed row may have no highlight.
            int startPos = str.toLowerCase(Locale.US).indexOf(mSearchText.toLowerCase(Locale.US));
            int endPos = startPos + mSearchText.length();

            if (startPos != -1) {
                Spannable spannable = new SpannableString(str);
                BackgroundColorSpan colorSpan = new BackgroundColorSpan(mcontext.getResources().getColor(R.color.light_orange));
                spannable.setSpan(colorSpan, startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.note_subject.setText(spannable);
            } else {
                holder.note_subject.setText(str);
            }
        } else {
            holder.note_subject.setText(str);
        }

    }

    /**
     * Drops sent notes whose subject is "Absent" in any letter case from filtered_items. When
     * filtered_items is the same object as original_items, the notes are removed from both.
     */
    private void remove() {
        for (int i = 0; i < filtered_items.size(); i++) {
            if (filtered_items.get(i).getSent() && filtered_items.get(i).getSubject().equalsIgnoreCase("Absent")) {
                filtered_items.remove(i);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Counts only the rows currently shown, so it shrinks after a non-empty filter.
        return filtered_items.size();
    }

    @Override
    public android.widget.Filter getFilter() {
        // Recreates the filter only if the field has been cleared.
        if (mFilter == null) mFilter = new ItemFilter();
        return mFilter;
    }

    @Override
    public void onTaskComplete(String result) {

    }

    @Override
    public void onTaskFailed(Exception e) {
        // Reverts the optimistic sent mark on the note that was retried and forgets it, so the
        // retry area shows again on its row.
        if (pendingRetry != null) {
            pendingRetry.setSendStatus(false);
            pendingRetry = null;
            // Redraws every row because the retried note's position may have changed since the
            // click.
            notifyDataSetChanged();
        }
    }

    /**
     * Holds the views of one row. Each view type looks up its own set; every type looks up the
     * shared set that onBindViewHolder touches (background, subject, description, sender,
     * attachment icon, comment count, date, retry area), while kind-specific fields stay null for
     * other types.
     */
    class AdapterNoteViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView img_attachment;
        TextView  note_subject;
        TextView note_date;
        TextView sendername,fromTo;
        TextView tx_chat;
        RelativeLayout main_row_layout,submain_layout;
        LinearLayout retry_btn;
        RelativeLayout retry_layout;
        TextView lecture_description;
        //leave
        TextView start_date,th,month,end_date,end_th,end_month;
        //meeting
        TextView date,year,time,am,end_time,end_am;
        //exam assesment
        TextView subject_name,duration;
        LinearLayout examassesment,fees;
        //event and activity
        TextView venue,title;
        //request
        TextView request_type;
        //task and assignment
        TextView submission_date;
        MaterialRippleLayout layoutPayNow;
        TextView duedate;

        /**
         * Stored in every branch of the constructor and checked for null before use in onClick.
         */
        private ClickListener listener;

        TextView tvVoiceNoteDuration;

        /**
         * Looks up views by id for the given view type and makes submain_layout the tap target, so
         * taps elsewhere in the row, such as the retry button, are not handled here.
         */
        AdapterNoteViewHolder(View itemView, ClickListener listener, int viewType) {
            super(itemView);
            switch (viewType){
                case VIEW_TYPE_COMPLAINTS:{
                    img_attachment = itemView.findViewById(R.id.img_attachment);
                    note_subject = itemView.findViewById(R.id.note_subject);
                    tx_chat = itemView.findViewById(R.id.tx_chat);
                    note_date = itemView.findViewById(R.id.note_date);
                    sendername = itemView.findViewById(R.id.sender_name);
                    fromTo = itemView.findViewById(R.id.fromTo);
                    main_row_layout = itemView.findViewById(R.id.main_row_layout);
                    submain_layout = itemView.findViewById(R.id.submain_layout);
                    retry_btn = itemView.findViewById(R.id.retry_btn);
                    retry_layout = itemView.findViewById(R.id.retry_layout);
                    lecture_description = itemView.findViewById(R.id.lecture_description);
                    this.listener = listener;
                    submain_layout.setOnClickListener(this);
                    break;
                }
                // Parent meetings use the complaints layout, so they look up the same views as
                // complaints.
                case VIEW_TYPE_MEETING_PARENT:{
                    img_attachment = itemView.findViewById(R.id.img_attachment);
                    note_subject = itemView.findViewById(R.id.note_subject);
                    tx_chat = itemView.findViewById(R.id.tx_chat);
                    note_date = itemView.findViewById(R.id.note_date);
                    sendername = itemView.findViewById(R.id.sender_name);
                    fromTo = itemView.findViewById(R.id.fromTo);
                    main_row_layout = itemView.findViewById(R.id.main_row_layout);
                    submain_layout = itemView.findViewById(R.id.submain_layout);
                    retry_btn = itemView.findViewById(R.id.retry_btn);
                    retry_layout = itemView.findViewById(R.id.retry_layout);
                    lecture_description = itemView.findViewById(R.id.lecture_description);
                    this.listener = listener;
                    submain_layout.setOnClickListener(this);
                    break;
                }
                case VIEW_TYPE_LEAVE:{
                    img_attachment = itemView.findViewById(R.id.img_attachment);
                    note_subject = itemView.findViewById(R.id.note_subject);
                    tx_chat = itemView.findViewById(R.id.tx_chat);
                    note_date = itemView.findViewById(R.id.note_date);
                    sendername = itemView.findViewById(R.id.sender_name);
                    fromTo = itemView.findViewById(R.id.fromTo);
                    main_row_layout = itemView.findViewById(R.id.main_row_layout);
                    submain_layout = itemView.findViewById(R.id.submain_layout);
                    retry_btn = itemView.findViewById(R.id.retry_btn);
                    retry_layout = itemView.findViewById(R.id.retry_layout);
                    lecture_description = itemView.findViewById(R.id.lecture_description);
                    start_date  = itemView.findViewById(R.id.start_date);
                    th  = itemView.findViewById(R.id.th);
                    month = itemView.findViewById(R.id.month);
                    end_date = itemView.findViewById(R.id.end_date);
                    end_th = itemView.findViewById(R.id.end_th);
                    end_month = itemView.findViewById(R.id.end_month);
                    this.listener = listener;
                    submain_layout.setOnClickListener(this);
                    break;
                }
                case VIEW_TYPE_MEETING_TEACHER:{
                    img_attachment = itemView.findViewById(R.id.img_attachment);
                    note_subject = itemView.findViewById(R.id.note_subject);
                    tx_chat = itemView.findViewById(R.id.tx_chat);
                    note_date = itemView.findViewById(R.id.note_date);
                    sendername = itemView.findViewById(R.id.sender_name);
                    fromTo = itemView.findViewById(R.id.fromTo);
                    main_row_layout = itemView.findViewById(R.id.main_row_layout);
                    submain_layout = itemView.findViewById(R.id.submain_layout);
                    retry_btn = itemView.findViewById(R.id.retry_btn);
                    retry_layout = itemView.findViewById(R.id.retry_layout);
                    lecture_description = itemView.findViewById(R.id.lecture_description);
                    date = itemView.findViewById(R.id.date);
                    month = itemView.findViewById(R.id.month);
                    year = itemView.findViewById(R.id.year);
                    time = itemView.findViewById(R.id.time);
                    am = itemView.findViewById(R.id.am);
                    end_time = itemView.findViewById(R.id.end_time);
                    end_am = itemView.findViewById(R.id.end_am);
                    this.listener = listener;
                    submain_layout.setOnClickListener(this);
                    break;
                }
                // The fees layout also holds exam-style views (date, time, duration) and the Pay
                // Now button; unlike the exam type, the visibility of the examassesment and fees
                // sections is not set here.
                case VIEW_TYPE_FEES:{
                    examassesment = itemView.findViewById(R.id.examassesment);
                    fees = itemView.findViewById(R.id.fees);
                    duedate = itemView.findViewById(R.id.duedate);
                    img_attachment = itemView.findViewById(R.id.img_attachment);
                    note_subject = itemView.findViewById(R.id.note_subject);
                    tx_chat = itemView.findViewById(R.id.tx_chat);
                    note_date = itemView.findViewById(R.id.note_date);
                    sendername = itemView.findViewById(R.id.sender_name);
                    fromTo = itemView.findViewById(R.id.fromTo);
                    main_row_layout = itemView.findViewById(R.id.main_row_layout);
                    submain_layout = itemView.findViewById(R.id.submain_layout);
                    retry_btn = itemView.findViewById(R.id.retry_btn);
                    retry_layout = itemView.findViewById(R.id.retry_layout);
                    lecture_description = itemView.findViewById(R.id.lecture_description);
                    subject_name = itemView.findViewById(R.id.subject_name);
                    date = itemView.findViewById(R.id.date);
                    time = itemView.findViewById(R.id.time);
                    layoutPayNow = itemView.findViewById(R.id.layout_pay_now);
                    am = itemView.findViewById(R.id.am);
                    duration = itemView.findViewById(R.id.duration);
                    this.listener = listener;
                    title = itemView.findViewById(R.id.title);
                    submain_layout.setOnClickListener(this);
                    break;
                }
                case VIEW_TYPE_EXAMASSESSMENT:{
                    img_attachment = itemView.findViewById(R.id.img_attachment);
                    note_subject = itemView.findViewById(R.id.note_subject);
                    tx_chat = itemView.findViewById(R.id.tx_chat);
                    note_date = itemView.findViewById(R.id.note_date);
                    sendername = itemView.findViewById(R.id.sender_name);
                    fromTo = itemView.findViewById(R.id.fromTo);
                    main_row_layout = itemView.findViewById(R.id.main_row_layout);
                    submain_layout = itemView.findViewById(R.id.submain_layout);
                    retry_btn = itemView.findViewById(R.id.retry_btn);
                    retry_layout = itemView.findViewById(R.id.retry_layout);
                    lecture_description = itemView.findViewById(R.id.lecture_description);
                    subject_name = itemView.findViewById(R.id.subject_name);
                    date = itemView.findViewById(R.id.date);
                    time = itemView.findViewById(R.id.time);
                    am = itemView.findViewById(R.id.am);
                    duration = itemView.findViewById(R.id.duration);
                    this.listener = listener;
                    submain_layout.setOnClickListener(this);
                    examassesment = itemView.findViewById(R.id.examassesment);
                    fees = itemView.findViewById(R.id.fees);
                    // The exam layout holds both sections; exam rows always show the exam part and
                    // hide the fees part.
                    examassesment.setVisibility(View.VISIBLE);
                    fees.setVisibility(View.GONE);
                    break;
                }
                case VIEW_TYPE_EXTRALECTURE:{
                    img_attachment = itemView.findViewById(R.id.img_attachment);
                    note_subject = itemView.findViewById(R.id.note_subject);
                    tx_chat = itemView.findViewById(R.id.tx_chat);
                    note_date = itemView.findViewById(R.id.note_date);
                    sendername = itemView.findViewById(R.id.sender_name);
                    fromTo = itemView.findViewById(R.id.fromTo);
                    main_row_layout = itemView.findViewById(R.id.main_row_layout);
                    submain_layout = itemView.findViewById(R.id.submain_layout);
                    retry_btn = itemView.findViewById(R.id.retry_btn);
                    retry_layout = itemView.findViewById(R.id.retry_layout);
                    lecture_description = itemView.findViewById(R.id.lecture_description);
                    subject_name = itemView.findViewById(R.id.subject_name);
                    date = itemView.findViewById(R.id.date);
                    time = itemView.findViewById(R.id.time);
                    am = itemView.findViewById(R.id.am);
                    duration = itemView.findViewById(R.id.duration);
                    this.listener = listener;
                    submain_layout.setOnClickListener(this);
                    break;
                }
                case VIEW_TYPE_TASKASSIGNMENT:{
                    img_attachment = itemView.findViewById(R.id.img_attachment);
                    note_subject = itemView.findViewById(R.id.note_subject);
                    tx_chat = itemView.findViewById(R.id.tx_chat);
                    note_date = itemView.findViewById(R.id.note_date);
                    sendername = itemView.findViewById(R.id.sender_name);
                    fromTo = itemView.findViewById(R.id.fromTo);
                    main_row_layout = itemView.findViewById(R.id.main_row_layout);
                    submain_layout = itemView.findViewById(R.id.submain_layout);
                    retry_btn = itemView.findViewById(R.id.retry_btn);
                    retry_layout = itemView.findViewById(R.id.retry_layout);
                    lecture_description = itemView.findViewById(R.id.lecture_description);
                    subject_name = itemView.findViewById(R.id.subject_name);
                    submission_date = itemView.findViewById(R.id.submission_date);
                    this.listener = listener;
                    submain_layout.setOnClickListener(this);
                    break;
                }
                case VIEW_TYPE_REQUEST:{
                    img_attachment = itemView.findViewById(R.id.img_attachment);
                    note_subject = itemView.findViewById(R.id.note_subject);
                    tx_chat = itemView.findViewById(R.id.tx_chat);
                    note_date = itemView.findViewById(R.id.note_date);
                    sendername = itemView.findViewById(R.id.sender_name);
                    fromTo = itemView.findViewById(R.id.fromTo);
                    main_row_layout = itemView.findViewById(R.id.main_row_layout);
                    submain_layout = itemView.findViewById(R.id.submain_layout);
                    retry_btn = itemView.findViewById(R.id.retry_btn);
                    retry_layout = itemView.findViewById(R.id.retry_layout);
                    lecture_description = itemView.findViewById(R.id.lecture_description);
                    request_type = itemView.findViewById(R.id.request_type);
                    this.listener = listener;
                    submain_layout.setOnClickListener(this);
                    break;
                }
                case VIEW_TYPE_EVENTACTIVITY:{
                    img_attachment = itemView.findViewById(R.id.img_attachment);
                    note_subject = itemView.findViewById(R.id.note_subject);
                    tx_chat = itemView.findViewById(R.id.tx_chat);
                    note_date = itemView.findViewById(R.id.note_date);
                    sendername = itemView.findViewById(R.id.sender_name);
                    fromTo = itemView.findViewById(R.id.fromTo);
                    main_row_layout = itemView.findViewById(R.id.main_row_layout);
                    submain_layout = itemView.findViewById(R.id.submain_layout);
                    retry_btn = itemView.findViewById(R.id.retry_btn);
                    retry_layout = itemView.findViewById(R.id.retry_layout);
                    lecture_description = itemView.findViewById(R.id.lecture_description);
                    time = itemView.findViewById(R.id.time);
                    am = itemView.findViewById(R.id.am);
                    end_time = itemView.findViewById(R.id.end_time);
                    end_am = itemView.findViewById(R.id.end_am);
                    venue = itemView.findViewById(R.id.venue);
                    start_date  = itemView.findViewById(R.id.start_date);
                    th  = itemView.findViewById(R.id.th);
                    month = itemView.findViewById(R.id.month);

                    end_date = itemView.findViewById(R.id.end_date);
                    end_th = itemView.findViewById(R.id.end_th);
                    end_month = itemView.findViewById(R.id.end_month);

                    title = itemView.findViewById(R.id.title);
                    this.listener = listener;
                    submain_layout.setOnClickListener(this);
                    break;
                }
                case VIEW_TYPE_OTHERS:{
                    img_attachment = itemView.findViewById(R.id.img_attachment);
                    note_subject = itemView.findViewById(R.id.note_subject);
                    tx_chat = itemView.findViewById(R.id.tx_chat);
                    note_date = itemView.findViewById(R.id.note_date);
                    sendername = itemView.findViewById(R.id.sender_name);
                    fromTo = itemView.findViewById(R.id.fromTo);
                    main_row_layout = itemView.findViewById(R.id.main_row_layout);
                    submain_layout = itemView.findViewById(R.id.submain_layout);
                    retry_btn = itemView.findViewById(R.id.retry_btn);
                    retry_layout = itemView.findViewById(R.id.retry_layout);
                    lecture_description = itemView.findViewById(R.id.lecture_description);
                    title = itemView.findViewById(R.id.title);
                    this.listener = listener;
                    submain_layout.setOnClickListener(this);
                    break;
                }
                // Voice rows add the duration view to the shared set; onBindViewHolder fills only
                // that view from the voice files.
                case VIEW_TYPE_VOICE_NOTE: {
                    main_row_layout = itemView.findViewById(R.id.main_row_layout);
                    note_subject = itemView.findViewById(R.id.note_subject);
                    lecture_description = itemView.findViewById(R.id.lecture_description);
                    img_attachment = itemView.findViewById(R.id.img_attachment);
                    tx_chat = itemView.findViewById(R.id.tx_chat);
                    fromTo = itemView.findViewById(R.id.fromTo);
                    sendername = itemView.findViewById(R.id.sender_name);
                    note_date = itemView.findViewById(R.id.note_date);
                    retry_btn = itemView.findViewById(R.id.retry_btn);
                    retry_layout = itemView.findViewById(R.id.retry_layout);
                    submain_layout = itemView.findViewById(R.id.submain_layout);
                    tvVoiceNoteDuration = itemView.findViewById(R.id.tv_voice_note_duration);
                    this.listener = listener;
                    submain_layout.setOnClickListener(this);

                    break;
                }
                // Result rows look up the duration and subject_name views as well, but binding
                // fills only the shared set.
                case VIEW_TYPE_RESULT: {
                    main_row_layout = itemView.findViewById(R.id.main_row_layout);
                    note_subject = itemView.findViewById(R.id.note_subject);
                    lecture_description = itemView.findViewById(R.id.lecture_description);
                    img_attachment = itemView.findViewById(R.id.img_attachment);
                    tx_chat = itemView.findViewById(R.id.tx_chat);
                    fromTo = itemView.findViewById(R.id.fromTo);
                    sendername = itemView.findViewById(R.id.sender_name);
                    note_date = itemView.findViewById(R.id.note_date);
                    retry_btn = itemView.findViewById(R.id.retry_btn);
                    retry_layout = itemView.findViewById(R.id.retry_layout);
                    submain_layout = itemView.findViewById(R.id.submain_layout);
                    tvVoiceNoteDuration = itemView.findViewById(R.id.tv_voice_note_duration);
                    subject_name = itemView.findViewById(R.id.subject_name);
                    this.listener = listener;
                    submain_layout.setOnClickListener(this);
                    break;
                }
                // Used for system rows (9) and any unmapped type, which get the complaints layout,
                // so the shared set of ids is looked up.
                default:{
                    img_attachment = itemView.findViewById(R.id.img_attachment);
                    note_subject = itemView.findViewById(R.id.note_subject);
                    tx_chat = itemView.findViewById(R.id.tx_chat);
                    note_date = itemView.findViewById(R.id.note_date);
                    sendername = itemView.findViewById(R.id.sender_name);
                    fromTo = itemView.findViewById(R.id.fromTo);
                    main_row_layout = itemView.findViewById(R.id.main_row_layout);
                    submain_layout = itemView.findViewById(R.id.submain_layout);
                    retry_btn = itemView.findViewById(R.id.retry_btn);
                    retry_layout = itemView.findViewById(R.id.retry_layout);
                    lecture_description = itemView.findViewById(R.id.lecture_description);
                    this.listener = listener;
                    submain_layout.setOnClickListener(this);
                }
            }
        }


        @Override
        public void onClick(View v) {
            try {
                // The gate is cleared before any other step, so when a later step throws, taps
                // stay blocked until a new adapter is constructed.
                if (listener != null && status) {
                    status=false;
                    // The listener runs before the details screen is started, with the adapter
                    // position at the time of the tap.
                    listener.onItemClicked(getAdapterPosition());

                    // Edusense.defaultUser decides the screen; only "Employee" can reach the
                    // teacher details screen.
                    switch (Edusense.defaultUser) {
                        case "Employee": {
                            Intent intnt ;
                            // An employee's received inbox note, or any note with subject
                            // "Absent", opens the parent details screen; any other note opens the
                            // teacher screen.
                            if (!filtered_items.get(getAdapterPosition()).getSent() && filtered_items.get(getAdapterPosition()).getInbox()) {
                                intnt = new Intent(Edusense.getInstance(), ParentNoteDetails.class);
                            } else if (filtered_items.get(getAdapterPosition()).getSubject().equals("Absent")) {
                                intnt = new Intent(Edusense.getInstance(), ParentNoteDetails.class);
                            } else {
                                intnt = new Intent(Edusense.getInstance(), TeacherNoteDetails.class);
                            }
                            // The intent is started from Edusense.getInstance() instead of an
                            // activity, and Android needs FLAG_ACTIVITY_NEW_TASK to start an
                            // activity from a context that is not an activity.
                            intnt.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // The details screens receive the note id and random number, the same
                            // pair retry uses to load a note from the database.
                            intnt.putExtra("noteId", filtered_items.get(getAdapterPosition()).getNotificationId());
                            intnt.putExtra("randomNo", filtered_items.get(getAdapterPosition()).getRandomno());
                            Edusense.getInstance().startActivity(intnt);
                            break;
                        }
                        default: {
                            // Every role other than "Employee" always gets the parent details
                            // screen.
                            Intent intnt = new Intent(Edusense.getInstance(), ParentNoteDetails.class);
                            intnt.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intnt.putExtra("noteId", filtered_items.get(getAdapterPosition()).getNotificationId());
                            intnt.putExtra("randomNo", filtered_items.get(getAdapterPosition()).getRandomno());

                            // For Fees notes the ids are rebuilt from the description's fee groups
                            // in the same way as the Pay Now button, then sent under "feeIdList".
                            if (filtered_items.get(getAdapterPosition()).getSubject().equals("Fees")) {
                                ArrayList<CharSequence> feeIdList = new ArrayList<>();

                                        try {
                                            JSONObject msg = new JSONObject(filtered_items.get(getAdapterPosition()).getDescription());
                                            for (int j = 0; j < msg.getJSONArray("message").length(); j++) {
                                                try {
                                                    for (int k = 0; k < msg.getJSONArray("message").getJSONObject(j).getJSONArray("feesData").length(); k++) {
                                                        feeIdList.add(msg.getJSONArray("message").getJSONObject(j).getJSONArray("feesData").getJSONObject(k).getString("id"));
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                intnt.putExtra("feeIdList", feeIdList);
                            }

                            Edusense.getInstance().startActivity(intnt);
                            break;
                        }
                    }

                }
            } catch (Exception e) {
                // Any failure, such as a position no longer in filtered_items, is printed and the
                // tap is dropped.
                e.printStackTrace();
            }
        }
    }

    /**
     * Matches in the background and swaps the shown list in publishResults; android.widget.Filter
     * runs performFiltering on a worker thread and publishResults on the UI thread.
     */
    private class ItemFilter extends android.widget.Filter {

        @Override
        protected FilterResults performFiltering(final CharSequence constraint) {
            // The lower-cased text is stored for highlighting before matching, so rows bound after
            // this point already use the new search text.
            String filterString = constraint.toString().toLowerCase();
            mSearchText = filterString;
            FilterResults results = new FilterResults();
            // Empty text restores the full list, making filtered_items the same object as
            // original_items again.
            if (!filterString.equals(null) && filterString.length() != 0) {

                final ArrayList<NoteModel> nUserList = new ArrayList<>();
                for (NoteModel p : original_items) {
                    // Case is ignored by upper-casing both sides, and only prefixes count: "ex"
                    // matches the subjects "Exam And Assessment" and "Extra Lecture" but not
                    // "Complaints". Template descriptions are JSON text, so their prefix test runs
                    // against the start of the JSON.
                    if (p.getSubject().toUpperCase().startsWith(constraint.toString().toUpperCase()) ||
                            p.getDescription().toUpperCase().startsWith(constraint.toString().toUpperCase())) {
                        nUserList.add(p);
                    }
                }
                results.values = nUserList;
                results.count = nUserList.size();
            } else {
                results.values = original_items;
                results.count = original_items.size();
            }
            return results;
        }

        @SuppressLint("NotifyDataSetChanged")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Replaces the shown list, redraws every row, and switches between the list and the
            // empty-state layout depending on whether any note matched.
            filtered_items = (ArrayList<NoteModel>) results.values;
            if (filtered_items.size() > 0) {
                notifyDataSetChanged();
                // The adapter tells its screen by the context's class name: a "HomeActivity"
                // context uses NotesFragment's static views and any other context uses
                // NoteListActivity's, so those static fields must be set on the screen in use.
                if (mcontext.getClass().getSimpleName().equals("HomeActivity")) {
                    NotesFragment.lyt_not_found.setVisibility(View.GONE);
                    NotesFragment.notes_layout.setVisibility(View.VISIBLE);
                } else {
                    NoteListActivity.lyt_not_found.setVisibility(View.GONE);
                    NoteListActivity.notes_layout.setVisibility(View.VISIBLE);
                }
            } else {
                notifyDataSetChanged();
                if (mcontext.getClass().getSimpleName().equals("HomeActivity")) {
                    NotesFragment.lyt_not_found.setVisibility(View.VISIBLE);
                    NotesFragment.notes_layout.setVisibility(View.GONE);
                } else {
                    NoteListActivity.lyt_not_found.setVisibility(View.VISIBLE);
                    NoteListActivity.notes_layout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Re-sends a note whose send failed. The full stored note is loaded by id and random number, a
     * compose request is built from it, and it is posted with this adapter as listener.
     */
    private void retry(NoteModel model) {
        new com.tordelia.edusenselibrary.basic.Enum(com.tordelia.edusenselibrary.basic.Enum.Request.POST);
        JSONObject jo = new JSONObject();
        try {
            // the list's row lacks the sender, type and batch flag; the stored note has them
            model = Database.getSingleNote(model.getNotificationId(), model.getRandomno());
            jo.put("notificationId", model.getNotificationId());
            jo.put("randomno", model.getRandomno());
            jo.put("subject", model.getSubject());
            // The request is always sent as a template with replies allowed and the status
            // "SENT_NOTES", whatever the stored note's own values.
            jo.put("status", "SENT_NOTES");
            jo.put("batchId", model.getBatchId());
            jo.put("notificationToUser", model.getNotificationToUser());
            jo.put("allowReply", true);
            // The creation time is the moment of the retry, in milliseconds from Date.getTime, not
            // the note's first creation time.
            jo.put("creationDate", new Date().getTime());
            jo.put("files", model.getFiles());
            jo.put("template", true);
            jo.put("fromUserId", model.getFromUserId());
            jo.put("type", model.getType());
            jo.put("msgToBatch", model.getMsgToBatch());
            jo.put("description", model.getDescription());
            // The result comes back to onTaskComplete or onTaskFailed on this adapter.
            CommonFunc.getServerData("composeNotification", jo.toString(), this);
        } catch (Exception e) {
            // If building the request fails, nothing is sent and onTaskFailed is not called, so
            // the row keeps the sent mark set by the retry click.
            e.printStackTrace();
        }

    }
}
