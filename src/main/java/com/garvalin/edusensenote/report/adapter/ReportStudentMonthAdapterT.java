/*
 * Binds a month of per-day attendance entries to RecyclerView rows, one row per list element. Each
 * bind turns the entry's seconds-based timestamp into a day number, ordinal suffix and weekday
 * name. It then picks a present mark, an absent note icon or a holiday icon from the entry's
 * status. Absent days that have both a note id and a random number open ParentNoteDetails when
 * their icon is tapped.
 */
package com.garvalin.edusensenote.report.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvalin.edusensenote.R;
import com.garvalin.edusensenote.notes.activity.ParentNoteDetails;
import com.garvalin.edusensenote.report.model.DaysParentM;
import com.garvalin.edusensenote.utils.DateFormater;

import java.util.ArrayList;
import java.util.Date;

public class ReportStudentMonthAdapterT extends RecyclerView.Adapter<ReportStudentMonthAdapterT.AttendanceMonthViewHolder> {
    private static String TAG = ReportStudentMonthAdapterT.class.getSimpleName();
    private Context context;
    /**
     * The caller's list itself is held, not a copy, so the row count and contents follow whatever
     * that list holds when the RecyclerView next asks.
     */
    private ArrayList<DaysParentM> mArrayList;

    public ReportStudentMonthAdapterT(Context context, ArrayList<DaysParentM> mArrayList) {
        this.context = context;
        this.mArrayList = mArrayList;

    }

    @Override
    public AttendanceMonthViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.row_month_report_teacher, parent, false);
        return new AttendanceMonthViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AttendanceMonthViewHolder holder, int position) {
        DaysParentM daysParentM = mArrayList.get(position);
        try {
            // timestamp is in seconds
            Date date = new Date(daysParentM.getTimeStamp() * 1000L);
            String date_dd = DateFormater.getDD(date);
            String dayOrder = DateFormater.getDayOfMonthSuffix(date_dd);
            String day = DateFormater.getEEE(date);
            holder.date.setText(date_dd);
            holder.day_order.setText(dayOrder);
            holder.day.setText(day);

            // a recycled holder may still carry the click listener of an earlier row
            holder.absent_mark.setOnClickListener(null);

            // A null status throws here and is swallowed by the catch. A status outside the three
            // cases changes no visibility. In both cases a recycled row keeps the marks of the
            // item it showed before.
            switch (daysParentM.getStatus()) {
                case "absent":
                    holder.present_mark.setVisibility(View.GONE);
                    holder.absent_mark.setVisibility(View.VISIBLE);
                    holder.absent_mark.setImageResource(R.drawable.ic_teacher_absent_note);
                    // A listener is attached only when both ids exist; otherwise the icon shows
                    // but, with its listener cleared above, does nothing when tapped.
                    if (daysParentM.getNoteId() != null && daysParentM.getRandomNo() != null) {
                        holder.absent_mark.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(context, ParentNoteDetails.class);
                                // NEW_TASK lets startActivity succeed when the adapter was given a
                                // non-Activity context such as the application context.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("noteId", daysParentM.getNoteId());
                                intent.putExtra("randomNo", daysParentM.getRandomNo());
                                context.startActivity(intent);
                            }
                        });
                    }
                    break;
                case "present":
                    holder.present_mark.setVisibility(View.VISIBLE);
                    holder.absent_mark.setVisibility(View.GONE);
                    break;
                case "holiday":
                    holder.present_mark.setVisibility(View.GONE);
                    holder.absent_mark.setVisibility(View.VISIBLE);
                    // Holidays reuse the absent_mark view with a different drawable, and no
                    // listener is attached, so tapping it does nothing.
                    holder.absent_mark.setImageResource(R.drawable.ic_holiday);
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return mArrayList.size();
    }

    class AttendanceMonthViewHolder extends RecyclerView.ViewHolder {
        TextView day_order, day, date;
        ImageView absent_mark, present_mark;

        AttendanceMonthViewHolder(View itemView) {
            super(itemView);
            day_order = itemView.findViewById(R.id.date_order);
            day = itemView.findViewById(R.id.day);
            date = itemView.findViewById(R.id.date);
            absent_mark = itemView.findViewById(R.id.absent_mark);
            present_mark = itemView.findViewById(R.id.present_mark);
        }
    }
}
