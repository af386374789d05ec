/*
 * Adapts a list of Reminders into row_more rows, either as a short preview or as a full list.
 * Binding runs in two phases. The first sets the icon, date block, today highlight and batch name,
 * and any failure there returns early. The second clears the description views, then refills them
 * from the JSON description. getItemCount caps the list at three rows when the context's class is
 * named HomeActivity. Row clicks report the adapter position through this class's own
 * AssignmentListener.
 */
package com.garvalin.edusensenote.assignment;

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

import com.garvalin.edusensenote.R;
import com.garvalin.edusensenote.data.Config;
import com.garvalin.edusensenote.data.Constant;
import com.garvalin.edusensenote.reminders.model.Reminders;
import com.garvalin.edusensenote.utils.DateFormater;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

public class AssignmentHomeAdapter extends RecyclerView.Adapter<AssignmentHomeAdapter.AssignmentViewHolder> {

    /**
     * Held by reference; the caller owns the list and must notify the adapter after changing it.
     */
    private ArrayList<Reminders> original_items;
    private Context mcontext;
    /**
     * Supplied by the caller rather than read from a global. A null value throws inside the first
     * try, which ends the bind early.
     */
    private String defaultUser;

    private AssignmentViewHolder.AssignmentListener assignmentListener;


    public AssignmentHomeAdapter(ArrayList<Reminders> original_items, Context mcontext, String defaultUser, AssignmentViewHolder.AssignmentListener assignmentListener) {
        this.original_items = original_items;
        this.mcontext = mcontext;
        this.defaultUser = defaultUser;
        this.assignmentListener = assignmentListener;
    }

    @Override
    public AssignmentHomeAdapter.AssignmentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mcontext).inflate(R.layout.row_more, parent, false);
        return new AssignmentHomeAdapter.AssignmentViewHolder(view, assignmentListener);

    }

    @Override
    public void onBindViewHolder(AssignmentHomeAdapter.AssignmentViewHolder holder, int position) {
        // Declared outside the try so the description phase below can use the same model.
        Reminders model = null;
        try {
            model = original_items.get(position);

            holder.topic_type.setText(model.getSubject());
            holder.topic_icon.setImageResource(Constant.getIcon(model.getSubject(), null));
            // expiryDate is a string of seconds, multiplied by 1000 to build a millisecond Date.
            Date rdate = new Date(Long.parseLong(model.getExpiryDate()) * 1000L);
            holder.topic_date.setText(DateFormater.getDD(rdate));
            holder.topic_time.setText(DateFormater.getTodayTomDate(Long.parseLong(model.getExpiryDate())));


            // Exact equality with Config.CURRENT_DATE_TIMESTAMP decides the highlight; one second
            // off counts as another day.
            if (Config.CURRENT_DATE_TIMESTAMP == Long.parseLong(model.getExpiryDate())) {

                holder.day.setText(mcontext.getResources().getString(R.string.today));
                holder.topic_date.setTextColor(ContextCompat.getColor(mcontext, R.color.colorWhite));
                holder.topic_type.setTextColor(ContextCompat.getColor(mcontext, R.color.colorWhite));
                holder.day.setTextColor(ContextCompat.getColor(mcontext, R.color.colorWhite));
                holder.lyt_date.setBackgroundColor(ContextCompat.getColor(mcontext, R.color.colorPrimary));
                holder.main_row.setBackgroundColor(ContextCompat.getColor(mcontext, R.color.colorWhiteFade));


            } else {

                // Resets the same six properties the today branch sets, so recycled rows lose the
                // highlight. Here the topic title is tinted with holiday_color rather than white.
                holder.day.setText(DateFormater.getEEE(rdate));
                holder.lyt_date.setBackgroundColor(ContextCompat.getColor(mcontext, R.color.greyLight));
                holder.topic_date.setTextColor(ContextCompat.getColor(mcontext, R.color.holiday_color));
                holder.topic_type.setTextColor(ContextCompat.getColor(mcontext, R.color.holiday_color));
                holder.day.setTextColor(ContextCompat.getColor(mcontext, R.color.holiday_color));
                holder.main_row.setBackgroundColor(ContextCompat.getColor(mcontext, R.color.colorWhite));


            }


            // Show the batch name unless logged in as a student
            if (defaultUser.equals("Student")) {
                // Both branches set visibility, so a reused holder never keeps a stale batch
                // label.
                holder.batch_name.setVisibility(View.GONE);
            }
            else {
                holder.batch_name.setVisibility(View.VISIBLE);
                holder.batch_name.setText(model.getBatchName());
            }

        } catch (Exception e) {
            // An early return skips the description phase entirely, so a recycled holder keeps the
            // description, subject and date texts from its previous bind.
            e.printStackTrace();
            return;
        }
        // The description is JSON with "message", "subject" and "submissiondate". Any failure is
        // dropped silently, and views after the failing step stay cleared.
        holder.tvDescription.setText("");
        holder.tvAssignmentSubject.setText("");
        holder.tvSubmissionDate.setText("");
        holder.tvSubmissionDate.setVisibility(View.GONE);
        holder.llSubmissionDate.setVisibility(View.GONE);
        try {
            JSONObject jobjDescription = new JSONObject(model.getDescription());


            // The message is rendered as HTML, so markup in it is styled rather than shown
            // literally.
            holder.tvDescription.setText(Html.fromHtml(jobjDescription.getString("message")));//assignment


            holder.tvAssignmentSubject.setText("Subject : " + jobjDescription.getString("subject"));//assignment

            Date date = new Date(Long.parseLong(jobjDescription.getString("submissiondate")) * 1000L);
            String sdate = DateFormater.getDD(date) + " " + DateFormater.getMMM(date) + " " + DateFormater.getYYYY(date);
            // A leading " : " is prepended so the date reads after a label in the row layout.
            holder.tvSubmissionDate.setText(" : " + sdate);

            // Reached only after all three keys parse. Otherwise the message and subject may show
            // while the date row stays hidden.
            holder.tvSubmissionDate.setVisibility(View.VISIBLE);
            holder.llSubmissionDate.setVisibility(View.VISIBLE);

        } catch (Exception e) {

        }

    }


    @Override
    public int getItemCount() {
        // Compares the runtime class's simple name, ignoring case. The HomeActivity count is
        // min(size, 3): 2 items give 2, 3 give 3, and 7 give 3. Any other context shows every
        // item.
        if (mcontext.getClass().getSimpleName().equalsIgnoreCase("HomeActivity")) {
            return (original_items.size() < 4) ? original_items.size() : 3;
        } else {
            return original_items.size();
        }

    }

    public static class AssignmentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView topic_icon;
        TextView topic_type, topic_date, topic_time, day;
        LinearLayout main_row, llSubmissionDate;
        LinearLayout lyt_date;
        TextView batch_name, tvDescription, tvAssignmentSubject, tvSubmissionDate;

        AssignmentListener clickListener;

        AssignmentViewHolder(View itemView, AssignmentListener clickListener) {
            super(itemView);
            topic_icon = (ImageView) itemView.findViewById(R.id.topic_icon);
            topic_type = (TextView) itemView.findViewById(R.id.topic_type);
            topic_date = (TextView) itemView.findViewById(R.id.topic_date);
            topic_time = (TextView) itemView.findViewById(R.id.topic_time);
            day = (TextView) itemView.findViewById(R.id.day);
            main_row = (LinearLayout) itemView.findViewById(R.id.main_row);
            llSubmissionDate = (LinearLayout) itemView.findViewById(R.id.ll_submission_date);

            lyt_date = (LinearLayout) itemView.findViewById(R.id.lyt_date);
            batch_name = (TextView) itemView.findViewById(R.id.batch);
            tvAssignmentSubject = (TextView) itemView.findViewById(R.id.tv_assignment_subject);
            tvDescription = (TextView) itemView.findViewById(R.id.tv_description);
            tvSubmissionDate = (TextView) itemView.findViewById(R.id.tv_submission_date);

            this.clickListener = clickListener;
            // main_row is the only click target wired to the listener.
            main_row.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Skips the call when no listener was given. The position passed can be
            // RecyclerView.NO_POSITION during a pending removal.
            if (clickListener != null) {
                clickListener.onAssignmentClicked(getAdapterPosition());
            }
        }


        /**
         * A separate type from AssignmentAdapter's listener, though with the same method, so
         * callers implement each one on its own.
         */
        public interface AssignmentListener {
            void onAssignmentClicked(int position);
        }
    }
}
