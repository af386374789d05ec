/*
 * Binds a list of Reminders into calender_row rows of a RecyclerView and reports row taps by
 * adapter position. Each bind reads the reminder's expiry date string as epoch seconds, picks a
 * title (the HTML "title" from the JSON description for template reminders, otherwise the
 * subject), highlights the row when the expiry equals Config.CURRENT_DATE_TIMESTAMP, and chooses
 * which start-time, end-time, duration and message blocks to show from the exact subject text.
 * Each branch sets visibility and colors explicitly, because a holder is reused for other
 * reminders and would otherwise keep the previous row's state. The nested holder looks up its
 * views once and forwards taps on parent_layout to the listener handed in through the adapter's
 * constructor.
 */
package com.garvalin.edusensenote.reminders.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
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

public class ReminderAdapter extends RecyclerView.Adapter<ReminderAdapter.RemindersViewHolder> {
    private static final String TAG = ReminderAdapter.class.getSimpleName();
    /**
     * Held by reference, not copied, so the caller's later changes appear after a RecyclerView
     * notify call; getItemCount reads its size directly.
     */
    private ArrayList<Reminders> remainderList;
    private Context context;
    private RemindersViewHolder.ReminderListener clickListener;

    public ReminderAdapter(ArrayList<Reminders> remainderList, Context context, RemindersViewHolder.ReminderListener clickListener) {
        this.remainderList = remainderList;
        this.context = context;
        this.clickListener = clickListener;
    }

    @Override
    public RemindersViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself; parent is
        // still passed so the row's layout params resolve against it.
        View view = LayoutInflater.from(context).inflate(R.layout.calender_row, parent, false);
        return new RemindersViewHolder(view, clickListener);
    }

    @Override
    public void onBindViewHolder(RemindersViewHolder holder, int position) {
        Reminders reminders = remainderList.get(position);

        // The expiry string is epoch seconds, hence the times 1000 for Date, while getTodayTomDate
        // receives the raw seconds value. This parse sits outside any try, so a non-numeric expiry
        // throws out of onBindViewHolder.
        Date rdate = new Date(Long.parseLong(reminders.getExpiryDate()) * 1000);
        holder.event.setText(DateFormater.getTodayTomDate(Long.parseLong(reminders.getExpiryDate())));
        holder.date.setText(DateFormater.getDD(rdate));

        JSONObject desc;
        try {
            // Template reminders keep a JSON description; its "title" is rendered as HTML, and
            // without it the subject is rendered as HTML instead.
            if (reminders.getTemplate()) {
                desc = new JSONObject(reminders.getDescription());
                if (desc.has("title"))
                    holder.event_name.setText(Html.fromHtml(desc.getString("title")));
                else
                    holder.event_name.setText(Html.fromHtml(reminders.getSubject()));
            } else {
                // Non-template reminders show the subject as plain text, without HTML parsing.
                holder.event_name.setText(reminders.getSubject());
            }
        } catch (Exception e) {
            // A description that is not valid JSON lands here for template reminders, and the row
            // falls back to the subject rendered as HTML.
            e.printStackTrace();
            holder.event_name.setText(Html.fromHtml(reminders.getSubject()));
        }

        // Students never see the batch name; other users see it only when it is non-empty, and the
        // row is hidden again otherwise because the holder may be reused.
        if (Edusense.defaultUser.equals("Student"))
            holder.event_subname.setVisibility(View.GONE);
        else {
            if (reminders.getBatchName().equals(""))
                holder.event_subname.setVisibility(View.GONE);
            else {
                holder.event_subname.setVisibility(View.VISIBLE);
                holder.event_subname.setText(reminders.getBatchName());
            }
        }

        // Exact equality of seconds values: the row is styled as today only when the expiry
        // matches the constant to the second, so any other time of that same day gets the normal
        // style.
        if (Long.parseLong(reminders.getExpiryDate()) == Config.CURRENT_DATE_TIMESTAMP) {
            holder.day.setText(context.getResources().getString(R.string.today));
            holder.date.setTextColor(ContextCompat.getColor(context, R.color.colorWhite));
            holder.day.setTextColor(ContextCompat.getColor(context, R.color.colorWhite));
            holder.tvSubject.setTextColor(ContextCompat.getColor(context, R.color.colorWhite));

            holder.lyt_date.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
            holder.parent_layout.setBackgroundColor(ContextCompat.getColor(context, R.color.colorWhiteFade));
        } else {
            // Every color and background set in the today branch is reset here, so a reused holder
            // does not keep the highlight.
            holder.day.setText(DateFormater.getEEE(rdate));
            holder.lyt_date.setBackgroundColor(ContextCompat.getColor(context, R.color.greyLight));

            holder.date.setTextColor(ContextCompat.getColor(context, R.color.holiday_color));
            holder.tvSubject.setTextColor(ContextCompat.getColor(context, R.color.holiday_color));
            holder.day.setTextColor(ContextCompat.getColor(context, R.color.holiday_color));

            holder.parent_layout.setBackgroundColor(ContextCompat.getColor(context, R.color.colorWhite));

        }
        try {
            // The subject is set before parsing, so it stays visible even when the description
            // parse below fails.
            holder.tvSubject.setText(reminders.getSubject());
            desc = new JSONObject(reminders.getDescription());
            // Meetings and events show start and end times and hide duration and message; a
            // missing "startTime" or "endTime" throws and the catch hides all four blocks.
            if (reminders.getSubject().equals("Meeting") || reminders.getSubject().equals("Event And Activity")) {
                holder.llStartTime.setVisibility(View.VISIBLE);
                holder.llEndTime.setVisibility(View.VISIBLE);
                holder.llDuration.setVisibility(View.GONE);
                holder.tvMessage.setVisibility(View.GONE);
                holder.tvStartTime.setText(DateFormater.getGMTHHMM(Long.parseLong(desc.getString("startTime"))) + " " +
                        DateFormater.getGMTAMPM(Long.parseLong(desc.getString("startTime"))));

                holder.tvEndTime.setText(DateFormater.getGMTHHMM(Long.parseLong(desc.getString("endTime"))) + " " +
                        DateFormater.getGMTAMPM(Long.parseLong(desc.getString("endTime"))));
            } else if (reminders.getSubject().equals("Extra Lecture") || reminders.getSubject().equals("Exam And Assessment")) {
                // Extra lectures and exams show start time and duration; "duration" is read with
                // getString, so its absence throws and hides everything.
                holder.tvStartTime.setText(DateFormater.getGMTHHMM(Long.parseLong(desc.getString("startTime"))) + " " +
                        DateFormater.getGMTAMPM(Long.parseLong(desc.getString("startTime"))));
                holder.tvDuration.setText(desc.getString("duration"));
                holder.llStartTime.setVisibility(View.VISIBLE);
                holder.llDuration.setVisibility(View.VISIBLE);
                holder.llEndTime.setVisibility(View.GONE);
                holder.tvMessage.setVisibility(View.GONE);
            } else {
                holder.llStartTime.setVisibility(View.GONE);
                holder.llEndTime.setVisibility(View.GONE);
                holder.llDuration.setVisibility(View.VISIBLE);
                // optString gives an empty string when "duration" is missing, but
                // getString("message") on the next line throws, so a description without "message"
                // ends in the catch with all blocks hidden.
                holder.tvDuration.setText(desc.optString("duration"));
                holder.tvMessage.setVisibility(View.VISIBLE);
                holder.tvMessage.setText(desc.getString("message"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Hides all four detail blocks, e.g. for a meeting whose description has no "endTime",
            // or a description that is not JSON.
            holder.llStartTime.setVisibility(View.GONE);
            holder.llEndTime.setVisibility(View.GONE);
            holder.llDuration.setVisibility(View.GONE);
            holder.tvMessage.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return remainderList.size();
    }

    /**
     * Caches row views once per holder; only parent_layout receives clicks, so taps elsewhere in
     * the row outside it do nothing.
     */
    public static class RemindersViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView event;
        TextView date;
        TextView event_name;
        TextView day;
        LinearLayout lyt_date;
        TextView event_subname;
        LinearLayout parent_layout;
        ReminderListener clickListener;
        TextView tvStartTime;
        TextView tvEndTime;
        TextView tvMessage;
        TextView tvDuration;
        TextView tvSubject;
        LinearLayout llDuration;
        LinearLayout llEndTime;
        LinearLayout llStartTime;

        RemindersViewHolder(View itemView, ReminderListener clickListener) {
            super(itemView);
            event_name = (TextView) itemView.findViewById(R.id.event_name);
            date = (TextView) itemView.findViewById(R.id.date);
            event = (TextView) itemView.findViewById(R.id.event);
            day = (TextView) itemView.findViewById(R.id.day);
            lyt_date = (LinearLayout) itemView.findViewById(R.id.lyt_date);
            event_subname = (TextView) itemView.findViewById(R.id.event_subname);
            parent_layout = (LinearLayout) itemView.findViewById(R.id.parent_layout);
            this.clickListener = clickListener;
            // The holder itself handles clicks and reads the position at tap time, because a bound
            // position can change as items move.
            parent_layout.setOnClickListener(this);
            llDuration = (LinearLayout) itemView.findViewById(R.id.ll_duration);
            llEndTime = (LinearLayout) itemView.findViewById(R.id.ll_end_time);
            llStartTime = (LinearLayout) itemView.findViewById(R.id.ll_start_time);
            tvStartTime = (TextView) itemView.findViewById(R.id.tv_start_time);
            tvEndTime = (TextView) itemView.findViewById(R.id.tv_end_time);
            tvMessage = (TextView) itemView.findViewById(R.id.tv_description);
            tvDuration = (TextView) itemView.findViewById(R.id.tv_duration);
            tvSubject = (TextView) itemView.findViewById(R.id.tv_subject);
        }

        @Override
        public void onClick(View v) {
            // A null listener makes taps no-ops. getAdapterPosition can be
            // RecyclerView.NO_POSITION while an item is being removed or a layout is pending, and
            // that value is passed on unchanged.
            if (clickListener != null) {
                clickListener.onReminderClicked(getAdapterPosition());
            }
        }

        public interface ReminderListener {
            void onReminderClicked(int position);
        }
    }
}
