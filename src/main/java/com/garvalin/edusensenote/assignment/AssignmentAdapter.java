/*
 * Adapts a list of Reminders into calendar_row rows for a RecyclerView of assignments.
 * onCreateViewHolder inflates a row and hands it the shared click listener. onBindViewHolder fills
 * a date block from the expiry timestamp and highlights the row when it matches
 * Config.CURRENT_DATE_TIMESTAMP. It shows the global batch name unless the global user type is
 * "Student", then parses the description JSON for an assignment subject and submission date.
 * Clicks on a row's parent layout report the adapter position through AssignmentListener.
 */
package com.garvalin.edusensenote.assignment;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvalin.edusensenote.Edusense;
import com.garvalin.edusensenote.R;
import com.garvalin.edusensenote.data.Config;
import com.garvalin.edusensenote.reminders.model.Reminders;
import com.garvalin.edusensenote.utils.DateFormater;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

public class AssignmentAdapter extends RecyclerView.Adapter<AssignmentAdapter.AssignmentViewHolder> {


    // Data Variables
    private static final String TAG = AssignmentAdapter.class.getSimpleName();
    /**
     * Held by reference, not copied; getItemCount reads its size live, so a caller that edits the
     * list must notify the adapter.
     */
    private ArrayList<Reminders> arrayList;
    private Context context;
    /**
     * The same listener goes to every holder and may be null, since each holder checks before
     * calling it.
     */
    private AssignmentViewHolder.AssignmentListener clickListener;

    // Constructor
    public AssignmentAdapter(ArrayList<Reminders> arrayList, Context context, AssignmentViewHolder.AssignmentListener clickListener) {
        this.arrayList = arrayList;
        this.context = context;
        this.clickListener = clickListener;
    }

    @Override
    public AssignmentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.calender_row, parent, false);
        return new AssignmentViewHolder(view, clickListener);
    }

    @Override
    public void onBindViewHolder(AssignmentViewHolder holder, final int position) {
        Reminders model = arrayList.get(position);
        try {

            // expiryDate is a string of seconds since the epoch, scaled to milliseconds;
            // "1700000000" becomes 1700000000000L. A null or non-numeric value throws, and the
            // catch skips the rest of this block, so a recycled row keeps its previous date texts
            // and colors.
            Date adate = new Date(Long.parseLong(model.getExpiryDate()) * 1000L);

            holder.event_name.setText(model.getSubject());
            holder.date.setText(DateFormater.getDD(adate));

            // Unlike getDD above, this call receives the raw seconds value, not the scaled Date.
            holder.event.setText(DateFormater.getTodayTomDate(Long.parseLong(model.getExpiryDate())));


            // Exact equality to the second: a row is highlighted only when its expiry value equals
            // Config.CURRENT_DATE_TIMESTAMP.
            if (Long.parseLong(model.getExpiryDate()) == Config.CURRENT_DATE_TIMESTAMP) {

                holder.day.setText(context.getResources().getString(R.string.today));
                holder.date.setTextColor(ContextCompat.getColor(context, R.color.colorWhite));
                holder.day.setTextColor(ContextCompat.getColor(context, R.color.colorWhite));
                holder.tvSubject.setTextColor(ContextCompat.getColor(context, R.color.colorWhite));
                holder.lyt_date.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
                holder.parent_layout.setBackgroundColor(ContextCompat.getColor(context, R.color.colorWhiteFade));


            } else {

                // This branch sets the same six properties as the today branch, so a recycled row
                // never keeps the highlight colors.
                holder.day.setText(DateFormater.getEEE(adate));
                holder.lyt_date.setBackgroundColor(ContextCompat.getColor(context, R.color.greyLight));
                holder.date.setTextColor(ContextCompat.getColor(context, R.color.holiday_color));
                holder.tvSubject.setTextColor(ContextCompat.getColor(context, R.color.colorWhite));
                holder.day.setTextColor(ContextCompat.getColor(context, R.color.holiday_color));
                holder.parent_layout.setBackgroundColor(ContextCompat.getColor(context, R.color.colorWhite));


            }

        } catch (Exception e) {
            e.printStackTrace();

        }

        // Reads the static Edusense.defaultUser. Both branches set the visibility explicitly
        // because holders are reused across positions.
        if (Edusense.defaultUser.equals("Student")) {
            holder.event_subname.setVisibility(View.GONE);
        }
        // Show the batch name for non-student users
        else {
            holder.event_subname.setVisibility(View.VISIBLE);
            holder.event_subname.setText(Edusense.batchData.getBatchName());
        }
        try {

            // Description must be a JSON object with "subject" and "submissiondate". Bad JSON or a
            // missing key stops this block at that step, and the row then shows the subject
            // without a submission date.
            JSONObject desc = new JSONObject(model.getDescription());

            // The subject is set before any JSON key is read, so it is shown even if a later step
            // fails.
            holder.tvSubject.setText(model.getSubject());//assignment

            // Time and duration rows are hidden for every row whose description parses as JSON.
            holder.llStartTime.setVisibility(View.GONE);
            holder.llDuration.setVisibility(View.GONE);
            holder.llEndTime.setVisibility(View.GONE);
            // Overwrites the event name set earlier from the model with the subject stored in the
            // description.
            holder.event_name.setText(desc.getString("subject"));//assignment

            holder.llSubmisssionDate.setVisibility(View.VISIBLE);
            // submissiondate is also a string of seconds, scaled by 1000 like the expiry date.
            Date date = new Date(Long.parseLong(desc.getString("submissiondate")) * 1000L);
            // Day, short month and year, joined by single spaces.
            String sdate = DateFormater.getDD(date) + " " + DateFormater.getMMM(date) + " " + DateFormater.getYYYY(date);
            holder.tvSubmisssionDate.setText(sdate);

        } catch (Exception e) {
            // The fallback only restores the subject and hides the submission-date row. The start,
            // end and duration rows keep whatever visibility they had when the exception was
            // thrown.
            e.printStackTrace();
            holder.tvSubject.setText(model.getSubject());
            holder.llSubmisssionDate.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        // Every item is shown; there is no cap here, unlike the home adapter.
        return arrayList.size();
    }

    public static class AssignmentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView event_name, date, event, day, tvMessage, tvStartTime, tvEndTime, tvDuration, tvSubmisssionDate, tvSubject;
        LinearLayout lyt_date, parent_layout, llStartTime, llEndTime, llDuration, llSubmisssionDate;

        TextView event_subname;

        AssignmentListener clickListener;

        AssignmentViewHolder(View itemView, AssignmentListener clickListener) {
            super(itemView);
            event_name = (TextView) itemView.findViewById(R.id.event_name);
            date = (TextView) itemView.findViewById(R.id.date);
            event = (TextView) itemView.findViewById(R.id.event);
            day = (TextView) itemView.findViewById(R.id.day);
            lyt_date = (LinearLayout) itemView.findViewById(R.id.lyt_date);

            event_subname = (TextView) itemView.findViewById(R.id.event_subname);
            parent_layout = (LinearLayout) itemView.findViewById(R.id.parent_layout);

            this.clickListener = clickListener;
            // Only the parent layout is a click target, so taps on the row report through onClick.
            parent_layout.setOnClickListener(this);

            llDuration = (LinearLayout) itemView.findViewById(R.id.ll_duration);
            llEndTime = (LinearLayout) itemView.findViewById(R.id.ll_end_time);
            llStartTime = (LinearLayout) itemView.findViewById(R.id.ll_start_time);
            lyt_date = (LinearLayout) itemView.findViewById(R.id.lyt_date);
            tvStartTime = (TextView) itemView.findViewById(R.id.tv_start_time);
            tvEndTime = (TextView) itemView.findViewById(R.id.tv_end_time);
            tvMessage = (TextView) itemView.findViewById(R.id.tv_description);
            tvDuration = (TextView) itemView.findViewById(R.id.tv_duration);
            tvSubject = (TextView) itemView.findViewById(R.id.tv_subject);
            llSubmisssionDate = (LinearLayout) itemView.findViewById(R.id.ll_submission_date);
            tvSubmisssionDate = (TextView) itemView.findViewById(R.id.tv_submission_date);


        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while an item is being
            // removed, and the value is passed on unchanged.
            if (clickListener != null) {
                clickListener.onAssignmentClicked(getAdapterPosition());
            }
        }


        /**
         * Callers implement this to receive the clicked position and look the item up in their own
         * list.
         */
        public interface AssignmentListener {
            void onAssignmentClicked(int position);
        }
    }
}
