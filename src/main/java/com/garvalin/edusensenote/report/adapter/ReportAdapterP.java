/*
 * Binds a list of month summaries to RecyclerView rows. Each row shows the month name and, for
 * months that have started, the class count and the present, absent and not-marked totals. Each
 * bind compares the month's end date with a cutoff built from the first day of next month, so
 * future months are dimmed and their counts hidden. Row taps are passed, with the row's adapter
 * position, to the ClickListener given to the constructor.
 */
package com.garvalin.edusensenote.report.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvalin.edusensenote.R;
import com.garvalin.edusensenote.interfacePref.ClickListener;
import com.garvalin.edusensenote.report.model.MonthM;
import com.garvalin.edusensenote.utils.DateFormater;

import java.util.ArrayList;
import java.util.Calendar;

public class ReportAdapterP extends RecyclerView.Adapter<ReportAdapterP.AttendanceViewHolder> {

    private static String TAG = ReportAdapterP.class.getSimpleName();
    private Context context;
    private ArrayList<MonthM> monthMArrayList;
    private ClickListener clickListner;

    public ReportAdapterP(Context context, ArrayList<MonthM> monthMArrayList, ClickListener clickListner) {
        this.context = context;
        this.monthMArrayList = monthMArrayList;
        this.clickListner = clickListner;
    }

    @Override
    public AttendanceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_report_attendance_p, parent, false);
        return new AttendanceViewHolder(view, clickListner);
    }

    @Override
    public void onBindViewHolder(AttendanceViewHolder holder, int position) {


        MonthM monthM = monthMArrayList.get(position);
        holder.main_row_layout.setVisibility(View.VISIBLE);
        holder.month.setText(monthM.getMonthName());

        // Calendar is lenient by default, so setting the day to one past the month's last day
        // rolls into the next month. On 30 April, maxdate is 30, and day 31 becomes 1 May, keeping
        // the current time of day.
        Calendar cE = Calendar.getInstance();
        int maxdate = cE.getActualMaximum(Calendar.DATE);
        cE.set(Calendar.DATE, maxdate + 1);
        // The compared value comes from DateFormater.getGmtDateNew applied to that next-month
        // date, not from the raw Calendar millis.
        long millis = DateFormater.getGmtDateNew(cE.getTime());

        // Both branches set the visibility and colour of every toggled view because holders are
        // recycled. Without this, a dimmed row could keep visible counts from an earlier month, or
        // a current month could stay dimmed.
        if (monthM.getEndDate() > millis) {
            holder.month.setTextColor(ContextCompat.getColor(context,
                    R.color.whitestroke));
            holder.month_attendance.setVisibility(View.GONE);
            holder.present.setVisibility(View.GONE);
            holder.absent.setVisibility(View.GONE);
            holder.month_next.setVisibility(View.GONE);
            holder.tvNotMarked.setVisibility(View.GONE);
        } else {
            // The class count is wrapped in spaced parentheses, so 18 is shown as " (18) ".
            holder.month_attendance.setText(" (" + String.valueOf(monthM.getNoOfClass()) + ") ");
            holder.present.setText(String.valueOf(monthM.getTotalPresent()));
            holder.absent.setText(String.valueOf(monthM.getTotalAbsent()));
            holder.tvNotMarked.setText(String.valueOf(monthM.getTotalNotMarked()));
            holder.month.setTextColor(ContextCompat.getColor(context,
                    R.color.text_primary));
            holder.month_attendance.setVisibility(View.VISIBLE);
            holder.present.setVisibility(View.VISIBLE);
            holder.absent.setVisibility(View.VISIBLE);
            holder.month_next.setVisibility(View.VISIBLE);
            holder.tvNotMarked.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        return monthMArrayList.size();
    }

    static class AttendanceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView month;
        TextView month_attendance;
        LinearLayout main_row_layout;
        TextView present;
        TextView absent;
        ImageView month_next;
        TextView tvNotMarked;
        private ClickListener listener;

        AttendanceViewHolder(View itemView, ClickListener listener) {
            super(itemView);

            month = itemView.findViewById(R.id.month);
            month_attendance = itemView.findViewById(R.id.month_attendance);
            absent = itemView.findViewById(R.id.absent);
            tvNotMarked = itemView.findViewById(R.id.tv_not_marked);
            main_row_layout = itemView.findViewById(R.id.main_row_layout);
            present = itemView.findViewById(R.id.present);
            month_next = itemView.findViewById(R.id.month_next);
            this.listener = listener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) if the row is no longer
            // bound to an item, and that value is passed on unchanged.
            listener.onItemClicked(getAdapterPosition());
        }
    }
}
