/*
 * Turns each Reminders entry into a list row with these parts: a date box showing the day number
 * and either the weekday or "Today", a subject icon and title, a relative-day or month label, an
 * optional batch name and an optional message. The adapter reads the list and context it was given
 * on every bind and count. The date, color and batch steps share one try block, and the message
 * step has its own, so a failure in one leaves the other working. Taps go from each holder
 * straight to the listener, and the adapter handles no clicks itself.
 */
package com.garvalin.edusensenote.reminders.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvalin.edusensenote.Edusense;
import com.garvalin.edusensenote.R;
import com.garvalin.edusensenote.data.Config;
import com.garvalin.edusensenote.data.Constant;
import com.garvalin.edusensenote.reminders.model.Reminders;
import com.garvalin.edusensenote.utils.DateFormater;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

/**
 * Binds reminders to row_more rows (date box, icon, title, due day, batch and message), as the
 * home, view-all and lecture screens list them. Inside HomeActivity it shows at most three items.
 * A tap reports the row's adapter position to the ReminderListener.
 */
public class ReminderHomeAdapter extends RecyclerView.Adapter<ReminderHomeAdapter.RemindersViewHolder> {

    private ArrayList<Reminders> remindersList;
    private Context context;
    private RemindersViewHolder.ReminderListener clickListener;

    /**
     * The list is kept by reference, so later changes to it show up on the next bind or count once
     * the RecyclerView is notified.
     */
    public ReminderHomeAdapter(ArrayList<Reminders> remindersList, Context context, RemindersViewHolder.ReminderListener clickListener) {
        this.remindersList = remindersList;
        this.context = context;
        this.clickListener = clickListener;
    }

    @Override
    public RemindersViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_more, parent, false);
        return new RemindersViewHolder(view, clickListener);
    }

    @Override
    public void onBindViewHolder(RemindersViewHolder holder, int position) {
        Reminders reminders = remindersList.get(position);
        // Reminders never use these two views of the shared row layout, so they are hidden on
        // every bind, including on holders reused from other rows.
        holder.tvAssignmentSubject.setVisibility(View.GONE);
        holder.llSubmissionDate.setVisibility(View.GONE);
        try {
            holder.topic_type.setText(reminders.getSubject());
            holder.topic_icon.setImageResource(Constant.getIcon(reminders.getSubject(), null));

            // The expiry date is in epoch seconds.
            long expiry = Long.parseLong(reminders.getExpiryDate());
            // Seconds become milliseconds here, so 1500000000 gives a Date of 1500000000000 ms.
            // topic_time shows "Tomorrow" for today's stamp plus 86400, and month and year for a
            // stamp far from today. If the expiry text is not a number, the parse above throws and
            // the rest of this block is skipped, so date, colors and batch stay as the reused
            // holder last showed them.
            Date rdate = new Date(expiry * 1000L);
            holder.topic_date.setText(DateFormater.getDD(rdate));
            holder.topic_time.setText(DateFormater.getTodayTomDate(expiry));

            // Only an exact match with the current stamp highlights the row. Both branches set
            // every color, so a highlighted holder reused for another day goes back to the plain
            // look.
            if (Config.CURRENT_DATE_TIMESTAMP == expiry) {
                holder.day.setText(context.getResources().getString(R.string.today));
                holder.topic_date.setTextColor(ContextCompat.getColor(context, R.color.colorWhite));
                holder.topic_type.setTextColor(ContextCompat.getColor(context, R.color.colorWhite));
                holder.day.setTextColor(ContextCompat.getColor(context, R.color.colorWhite));
                holder.lyt_date.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
                holder.main_row.setBackgroundColor(ContextCompat.getColor(context, R.color.colorWhiteFade));
            } else {
                holder.day.setText(DateFormater.getEEE(rdate));
                holder.lyt_date.setBackgroundColor(ContextCompat.getColor(context, R.color.greyLight));
                holder.topic_date.setTextColor(ContextCompat.getColor(context, R.color.holiday_color));
                holder.topic_type.setTextColor(ContextCompat.getColor(context, R.color.holiday_color));
                holder.day.setTextColor(ContextCompat.getColor(context, R.color.holiday_color));
                holder.main_row.setBackgroundColor(ContextCompat.getColor(context, R.color.colorWhite));
            }

            // Students never see the batch name; others see it when there is one.
            if (Edusense.defaultUser.equals("Student") || reminders.getBatchName() == null || reminders.getBatchName().equals("")) {
                holder.batch_name.setVisibility(View.GONE);
            } else {
                holder.batch_name.setVisibility(View.VISIBLE);
                holder.batch_name.setText(reminders.getBatchName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Template reminders carry JSON in the description: its "title" replaces the subject as
        // the row title and its "message" is shown below. Plain reminders show the description.
        holder.tvDescription.setVisibility(View.GONE);
        try {
            if (reminders.getTemplate()) {
                // Text that is not a JSON object, including null, throws here. The title then
                // stays the subject and the message stays hidden.
                JSONObject desc = new JSONObject(reminders.getDescription());
                if (desc.has("title")) {
                    // Html.fromHtml turns markup in the JSON title into styled text instead of
                    // showing the tags.
                    holder.topic_type.setText(Html.fromHtml(desc.getString("title")));
                }
                if (desc.has("message")) {
                    holder.tvDescription.setText(Html.fromHtml(desc.getString("message")));
                    holder.tvDescription.setVisibility(View.VISIBLE);
                }
            } else if (reminders.getDescription() != null && !reminders.getDescription().equals("")) {
                // A plain description is set as raw text, with no markup rendering.
                holder.tvDescription.setText(reminders.getDescription());
                holder.tvDescription.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // This compares the runtime class name of the context, ignoring case. Any other context
        // gets the full count, including one that only wraps HomeActivity.
        if (context.getClass().getSimpleName().equalsIgnoreCase("HomeActivity")) {
            // This is the same as min(size, 3): 2 items give 2, and 5 give 3.
            return (remindersList.size() < 4) ? remindersList.size() : 3;
        }
        return remindersList.size();
    }

    public static class RemindersViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView topic_icon;
        TextView topic_type, topic_date, topic_time, day, batch_name, tvDescription, tvAssignmentSubject;
        LinearLayout main_row, lyt_date, llSubmissionDate;
        ReminderListener clickListener;

        RemindersViewHolder(View itemView, ReminderListener clickListener) {
            super(itemView);
            topic_icon = (ImageView) itemView.findViewById(R.id.topic_icon);
            topic_type = (TextView) itemView.findViewById(R.id.topic_type);
            topic_date = (TextView) itemView.findViewById(R.id.topic_date);
            topic_time = (TextView) itemView.findViewById(R.id.topic_time);
            day = (TextView) itemView.findViewById(R.id.day);
            batch_name = (TextView) itemView.findViewById(R.id.batch);
            tvDescription = (TextView) itemView.findViewById(R.id.tv_description);
            tvAssignmentSubject = (TextView) itemView.findViewById(R.id.tv_assignment_subject);
            main_row = (LinearLayout) itemView.findViewById(R.id.main_row);
            lyt_date = (LinearLayout) itemView.findViewById(R.id.lyt_date);
            llSubmissionDate = (LinearLayout) itemView.findViewById(R.id.ll_submission_date);
            this.clickListener = clickListener;
            // Only main_row gets the listener, so a tap reaches onClick only through that view.
            main_row.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the holder has no
                // current position, for example during an update. The listener receives that value
                // unchanged.
                clickListener.onReminderClicked(getAdapterPosition());
            }
        }

        public interface ReminderListener {
            void onReminderClicked(int position);
        }
    }
}
