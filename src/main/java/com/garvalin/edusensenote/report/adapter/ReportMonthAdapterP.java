/*
 * Binds a parent's per-day attendance rows for a RecyclerView. Each item's timestamp becomes a day
 * number, an ordinal suffix and a weekday name, and its status string picks the label and colour.
 * Absent days that carry both a note id and a random number show a mark that opens
 * ParentNoteDetails for that note. Any exception during a bind is caught and printed, leaving the
 * row as far as it had been filled.
 */
package com.garvalin.edusensenote.report.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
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

public class ReportMonthAdapterP extends RecyclerView.Adapter<ReportMonthAdapterP.AttendanceMonthViewHolder> {

    private static String TAG = ReportMonthAdapterP.class.getSimpleName();
    private Context context;
    private ArrayList<DaysParentM> mArrayList;

    public ReportMonthAdapterP(Context context, ArrayList<DaysParentM> mArrayList) {
        this.context = context;
        this.mArrayList = mArrayList;
    }

    @Override
    public AttendanceMonthViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_month_report_parent, parent, false);
        return new AttendanceMonthViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AttendanceMonthViewHolder holder, int position) {
        DaysParentM daysParentM = mArrayList.get(position);

        try {
            // The timestamp is taken as seconds and scaled to the milliseconds Date expects; the
            // 1000L literal keeps the product in long arithmetic.
            Date date = new Date(daysParentM.getTimeStamp() * 1000L);
            String date_dd = DateFormater.getDD(date);
            // getDayOfMonthSuffix works from the day text produced by getDD, not from the Date
            // itself.
            String dayOrder = DateFormater.getDayOfMonthSuffix(date_dd);
            final String day = DateFormater.getEEE(date);

            holder.date.setText(date_dd);
            holder.day_order.setText(dayOrder);
            holder.day.setText(day);

            String status = daysParentM.getStatus();
            // Switching on a null status throws NullPointerException, which the catch below
            // swallows after the date fields are already set. A status that matches no case leaves
            // the status text, colour and mark from whatever item the recycled holder last showed.
            switch (status) {
                // Every case except absent hides the absent mark, because a recycled holder may
                // still show it from an earlier absent day.
                case "holiday":
                    holder.absent_mark.setVisibility(View.GONE);
                    holder.status.setText(daysParentM.getHolidayTitle());
                    holder.status.setTextColor(ContextCompat.getColor(context,
                            R.color.colorOrange));
                    break;
                case "present":
                    holder.absent_mark.setVisibility(View.GONE);
                    holder.status.setText(context.getResources().getString(R.string.present));
                    holder.status.setTextColor(ContextCompat.getColor(context,
                            R.color.colorGreen));

                    break;
                case "NM":
                    holder.absent_mark.setVisibility(View.GONE);
                    // NM is shown as literal text in grey rather than taken from a string
                    // resource.
                    holder.status.setText("NM");
                    holder.status.setTextColor(ContextCompat.getColor(context,
                            R.color.gray));

                    break;
                case "absent":
                    holder.status.setText(context.getResources().getString(R.string.absent));
                    holder.status.setTextColor(ContextCompat.getColor(context,
                            R.color.colorRed));
                    //absent click action
                    if (daysParentM.getNoteId() == null || daysParentM.getRandomNo() == null) {
                        holder.absent_mark.setVisibility(View.GONE);
                    } else {
                        // The mark is shown only when both noteId and randomNo are present,
                        // because the details screen receives both as extras.
                        holder.absent_mark.setVisibility(View.VISIBLE);
                        // A new listener is set on each bind, so a recycled mark always opens the
                        // note of the item currently bound.
                        holder.absent_mark.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context, ParentNoteDetails.class);
                                // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the
                                // adapter's Context is not an Activity.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("noteId", daysParentM.getNoteId());
                                intent.putExtra("randomNo", daysParentM.getRandomNo());
                                context.startActivity(intent);
                            }
                        });

                    }
                    break;
                default:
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
        TextView day_order;
        TextView day;
        TextView date;
        ImageView absent_mark;
        TextView status;

        AttendanceMonthViewHolder(View itemView) {
            super(itemView);
            day_order = itemView.findViewById(R.id.date_order);
            day = itemView.findViewById(R.id.day);
            date = itemView.findViewById(R.id.date);
            absent_mark = itemView.findViewById(R.id.absent_mark);
            status = itemView.findViewById(R.id.status);
        }

    }
}
