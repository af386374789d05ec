/*
 * Binds a day's timetable slots (SubjectM) to rows that show number, subject, start time and a
 * role-dependent status line. Each bind compares the slot's start and end, offset from the day
 * timestamp, with the current local time to colour the row as past, in progress or upcoming, with
 * breaks always marked red. Student attendance and the reminder and assignment counts come from
 * Database queries keyed by user id, day timestamp and slot. Rows for days after today are not
 * clickable; clicks on others report the adapter position to the ClickListener.
 */
package com.garvalin.edusensenote.timetable.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garvalin.edusensenote.Edusense;
import com.garvalin.edusensenote.R;
import com.garvalin.edusensenote.database.Database;
import com.garvalin.edusensenote.interfacePref.ClickListener;
import com.garvalin.edusensenote.timetable.fragments.TimeTableFragment;
import com.garvalin.edusensenote.timetable.models.SubjectM;
import com.garvalin.edusensenote.utils.DateFormater;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

public class TimetableAdapter extends RecyclerView.Adapter<TimetableAdapter.TimetableViewHolder> {

    private static final String TAG = TimetableAdapter.class.getSimpleName();

    private ArrayList<SubjectM> original_itemsM;
    private Context mcontext;
    private ClickListener objInterface;
    /**
     * Day being shown and today's day, compared in onBindViewHolder to decide whether rows accept
     * clicks.
     */
    private long timestamp;
    private long todayTimestamp;
    /**
     * Subject name that marks a break slot; the comparison is exact and case-sensitive.
     */
    final String BREAK = "Break";

    boolean isTimeTableOverride = false;


    public TimetableAdapter(ArrayList<SubjectM> itemList, Context context, ClickListener clickListener, long timestamp, long todayTimeStamp) {
        this.original_itemsM = itemList;
        this.mcontext = context;
        this.objInterface = clickListener;
        this.timestamp = timestamp;
        this.todayTimestamp = todayTimeStamp;
    }

    /**
     * Same as the first constructor, with the fragment acting as the click listener.
     */
    public TimetableAdapter(ArrayList<SubjectM> itemList, Context context, TimeTableFragment timeTableFragment, long timestamp, long todayTimeStamp) {
        this.original_itemsM = itemList;
        this.mcontext = context;
        this.objInterface = timeTableFragment;
        this.timestamp = timestamp;
        this.todayTimestamp = todayTimeStamp;
    }

    /**
     * Adds the override flag; otherwise identical to the fragment constructor.
     */
    public TimetableAdapter(ArrayList<SubjectM> itemList, Context context, TimeTableFragment timeTableFragment, long timestamp, long todayTimeStamp, boolean isTimeTableOverride) {
        this.original_itemsM = itemList;
        this.mcontext = context;
        this.objInterface = timeTableFragment;
        this.timestamp = timestamp;
        this.todayTimestamp = todayTimeStamp;
        this.isTimeTableOverride = isTimeTableOverride;
    }


    @Override
    public TimetableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mcontext).inflate(R.layout.row_time_table, parent, false);
        return new TimetableViewHolder(view, objInterface);
    }

    @Override
    public void onBindViewHolder(TimetableViewHolder holder, final int position) {

        final SubjectM model = original_itemsM.get(position);

        long startTime, endTime, dateTime;

        // The connector line above the first row and below the last row is hidden, so a single-row
        // list hides both.
        if (position == 0) {
            holder.top_bar.setVisibility(View.INVISIBLE);
        } else {
            holder.top_bar.setVisibility(View.VISIBLE);
        }
        if (position == original_itemsM.size() - 1) {
            holder.bottom_bar.setVisibility(View.INVISIBLE);
        } else {
            holder.bottom_bar.setVisibility(View.VISIBLE);
        }

        // A day later than today gets no click handler and no expand arrow; earlier days and today
        // are clickable.
        if (timestamp > todayTimestamp) {
            holder.sub_holder_layout.setOnClickListener(null);
            holder.expand.setVisibility(View.GONE);
        } else {
            holder.sub_holder_layout.setOnClickListener(holder);
        }

        switch (Edusense.defaultUser) {
            case "Employee":
                holder.status.setText(model.getBatchName());
                holder.status.setTextColor(mcontext.getResources().getColor(R.color.colorTextSecondary));
                break;

            case "Student":

                // For students, whether attendance was marked for this period decides if the
                // status line is shown at all, and the per-student value decides its text.
                boolean attendanceStatus = Database.getPeriodMarkAttendance(model, timestamp);

                int status = Database.getPeriodAttendance(model, Edusense.id, timestamp);

                if (attendanceStatus) {
                    holder.status.setVisibility(View.VISIBLE);
                    // Both -1 and 1 are shown as present and store availability 1; 0 shows absent
                    // and stores 0. Any other value leaves the text as it was from the previous
                    // bind.
                    switch (status) {
                        case -1:
                            holder.status.setTextColor(mcontext.getResources().getColor(R.color.colorGreen));
                            holder.status.setText(mcontext.getResources().getString(R.string.present));
                            model.setAvialibilty(1);
                            break;

                        case 1:
                            holder.status.setTextColor(mcontext.getResources().getColor(R.color.colorGreen));
                            holder.status.setText(mcontext.getResources().getString(R.string.present));
                            model.setAvialibilty(1);
                            break;

                        case 0:
                            holder.status.setTextColor(mcontext.getResources().getColor(R.color.colorRed));
                            holder.status.setText(mcontext.getResources().getString(R.string.absent));
                            model.setAvialibilty(0);
                            break;
                    }

                } else {
                    holder.status.setVisibility(View.GONE);
                    // Availability -1 records that no attendance was marked for this period.
                    model.setAvialibilty(-1);
                }
                break;

            default:
                break;
        }

        startTime = model.getStartTime();
        endTime = model.getEndTime();

        holder.subject.setText(model.getSubject());
        // The displayed time is formatted from the raw start value before it is converted to
        // milliseconds below.
        holder.tx_time.setText(DateFormater.getHHMM(startTime) + " " + DateFormater.getAMPM(startTime));

        //getting current timestamp
        startTime = (timestamp + startTime) * 1000L;
        endTime = (timestamp + endTime) * 1000L;
        // Current time in milliseconds plus the default zone's raw offset, so it is on the same
        // local wall-clock scale as the slot times; daylight saving is not added.
        dateTime = TimeZone.getDefault().getRawOffset() + Calendar.getInstance(TimeZone.getTimeZone("GMT")).getTimeInMillis();

        holder.number.setText(String.valueOf(position + 1));

        // Past slots are green, a running slot orange and upcoming slots blue. When start or end
        // equals the current time exactly, no branch matches and the colours are not set here.
        if (startTime < dateTime && endTime < dateTime) {
            holder.img_class_icon.setImageResource(R.drawable.green_circle);
            holder.bottom_bar.setBackgroundColor(ContextCompat.getColor(mcontext, R.color.colorGreen));
            holder.top_bar.setBackgroundColor(ContextCompat.getColor(mcontext, R.color.colorGreen));
        } else if (startTime < dateTime && endTime > dateTime) {
            holder.img_class_icon.setImageResource(R.drawable.orange_circle);
            holder.bottom_bar.setBackgroundColor(ContextCompat.getColor(mcontext, R.color.colorOrange));
            holder.top_bar.setBackgroundColor(ContextCompat.getColor(mcontext, R.color.colorOrange));
        } else if (startTime > dateTime && endTime > dateTime) {
            holder.img_class_icon.setImageResource(R.drawable.blue_circle);
            holder.bottom_bar.setBackgroundColor(ContextCompat.getColor(mcontext, R.color.colorLightBlue));
            holder.top_bar.setBackgroundColor(ContextCompat.getColor(mcontext, R.color.colorLightBlue));
        }

        // Runs after the time colouring so a break is always red, whatever its time.
        if (model.getSubject().equals(BREAK)) {
            holder.img_class_icon.setImageResource(R.drawable.red_circle);
            holder.bottom_bar.setBackgroundColor(ContextCompat.getColor(mcontext, R.color.red_ec));
            holder.top_bar.setBackgroundColor(ContextCompat.getColor(mcontext, R.color.red_ec));
        }


        // Both counts use a key of slot id, day timestamp and batch id joined by underscores, such
        // as "5_1000_7" for slot 5, timestamp 1000 and batch 7.
        int r_count = Database.getPeriodReminder(Edusense.id, String.valueOf(timestamp), model.getSlotId() + "_" + timestamp + "_" + model.getBatchId());
        int a_count = Database.getTasKAssignment(Edusense.id, String.valueOf(timestamp), model.getSlotId() + "_" + timestamp + "_" + model.getBatchId());

        // The bell shows only with at least one reminder, and the assignment icon only with at
        // least one assignment.
        holder.bell.setVisibility(r_count > 0 ? View.VISIBLE : View.GONE);
        holder.maths_image.setVisibility(a_count > 0 ? View.VISIBLE : View.GONE);
        // The separator is hidden only when there are neither reminders nor assignments. Otherwise
        // it is shown.
        if (r_count == 0 && a_count == 0) {
            holder.maths_horizontal_separator.setVisibility(View.GONE);
        } else {
            holder.maths_horizontal_separator.setVisibility(View.VISIBLE);
        }

    }


    @Override
    public int getItemCount() {
        return original_itemsM.size();
    }

    /**
     * Holds the row's views and acts as the click handler that onBindViewHolder attaches to the
     * row layout.
     */
    class TimetableViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView number, subject, status;

        CardView sub_holder;

        TextView tx_time;
        ImageView img_subject;
        ProgressBar circular_prg_subject;

        LinearLayout sub_holder_layout, maths_image;


        ImageView expand, img_class_icon, bell;

        View top_bar, bottom_bar;

        View maths_horizontal_separator;

        ClickListener clickListener;

        TimetableViewHolder(View itemView, ClickListener clickListener) {

            super(itemView);

            top_bar = itemView.findViewById(R.id.top_bar);
            bottom_bar = itemView.findViewById(R.id.bottom_bar);

            number = (TextView) itemView.findViewById(R.id.number);
            subject = (TextView) itemView.findViewById(R.id.subject);
            status = (TextView) itemView.findViewById(R.id.status);
            img_subject = (ImageView) itemView.findViewById(R.id.img_subject);
            sub_holder = (CardView) itemView.findViewById(R.id.sub_holder);
            tx_time = (TextView) itemView.findViewById(R.id.tx_time);
            circular_prg_subject = (ProgressBar) itemView.findViewById(R.id.circular_prg_subject);
            expand = (ImageView) itemView.findViewById(R.id.expand);
            img_class_icon = (ImageView) itemView.findViewById(R.id.img_class_icon);
            maths_horizontal_separator = itemView.findViewById(R.id.maths_horizontal_separator);
            bell = (ImageView) itemView.findViewById(R.id.bell);
            sub_holder_layout = (LinearLayout) itemView.findViewById(R.id.sub_holder_layout);
            maths_image = (LinearLayout) itemView.findViewById(R.id.maths_image);


            // The stored listener is taken from the adapter's field, not from the constructor
            // argument.
            this.clickListener = objInterface;
        }

        @Override
        public void onClick(View view) {
            if (objInterface != null) {
                objInterface.onItemClicked(getAdapterPosition());
            }
        }
    }


}
