/*
 * Binds monthly attendance rows for a RecyclerView, each showing a month name, present and absent
 * percentages and a progress bar. Month models come from one list, while present and total counts
 * come from parallel string lists read at the same position. Those lists must therefore be at
 * least as long as the month list and hold integer text. Row taps are passed to the ClickListener
 * with the adapter position.
 */
package com.garvalin.edusensenote.report.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garvalin.edusensenote.R;
import com.garvalin.edusensenote.interfacePref.ClickListener;
import com.garvalin.edusensenote.report.model.MonthM;

import java.util.ArrayList;

public class ReportAdapterT extends RecyclerView.Adapter<ReportAdapterT.AttendanceViewHolder> {

    private static String TAG = ReportAdapterT.class.getSimpleName();
    /**
     * Sets the row count; presentArray, absentArray and totalArray are indexed by the same
     * positions.
     */
    private ArrayList<MonthM> monthMArrayList;
    private ArrayList<String> presentArray;
    private ArrayList<String> absentArray;
    private ArrayList<String> totalArray;
    private ClickListener clickListener;
    private Context context;

    public ReportAdapterT(Context context, ArrayList<MonthM> monthMArrayList,
                          ArrayList<String> presentArray, ArrayList<String> absentArray,
                          ArrayList<String> totalArray, ClickListener clickListener) {

        this.monthMArrayList = monthMArrayList;
        this.presentArray = presentArray;
        this.absentArray = absentArray;
        this.totalArray = totalArray;
        this.clickListener = clickListener;
        this.context = context;
    }

    @Override
    public AttendanceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_attendance_report, parent, false);
        return new AttendanceViewHolder(view, clickListener);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(AttendanceViewHolder holder, int position) {
        MonthM monthM = monthMArrayList.get(position);
        // Integer.parseInt throws NumberFormatException on empty or non-numeric entries, and a
        // parallel list shorter than the month list throws IndexOutOfBoundsException here.
        int presentCount = Integer.parseInt(presentArray.get(position));
        int absentCount = Integer.parseInt(absentArray.get(position));
        int total = Integer.parseInt(totalArray.get(position));
        holder.month.setText(monthM.getMonthName());

        // A zero total would divide by zero, so that case shows 0% on both sides and an empty bar.
        if (total != 0) {
            // Integer division truncates, so 7 present out of 9 gives 700 / 9 = 77%, and absent
            // then shows 23%.
            int present_percent = (presentCount * 100) / (total);
            // The absent share is taken as the complement of the present share, so the two add to
            // 100 whenever total is non-zero.
            int absent_percent = 100 - present_percent;
            holder.present_percent.setText(String.valueOf(present_percent) + "%");
            holder.absent_percent.setText(String.valueOf(absent_percent) + "%");
            holder.attendance_progressbar.setProgress(present_percent);
        } else {
            int present_percent = 0;
            int absent_percent = 0;
            holder.present_percent.setText(String.valueOf(present_percent) + "%");
            holder.absent_percent.setText(String.valueOf(absent_percent) + "%");
            holder.attendance_progressbar.setProgress(present_percent);
        }

    }

    @Override
    public int getItemCount() {
        return monthMArrayList.size();
    }

    static class AttendanceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView month;
        TextView absent_percent;
        TextView present_percent;
        ProgressBar attendance_progressbar;
        LinearLayout attendance_progress;
        LinearLayout lyt2;
        View month_seperator;
        private ClickListener listener;

        AttendanceViewHolder(View itemView, ClickListener listener) {
            super(itemView);

            month = (TextView) itemView.findViewById(R.id.month);
            absent_percent = (TextView) itemView.findViewById(R.id.absent_percent);
            present_percent = (TextView) itemView.findViewById(R.id.present_percent);
            attendance_progressbar = (ProgressBar) itemView.findViewById(R.id.attendance_progressbar);
            attendance_progress = (LinearLayout) itemView.findViewById(R.id.attendance_progress);
            lyt2 = (LinearLayout) itemView.findViewById(R.id.lyt2);
            month_seperator = itemView.findViewById(R.id.month_seperator);
            this.listener = listener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

            // The position may be RecyclerView.NO_POSITION (-1) while the row is being removed or
            // rebound.
            listener.onItemClicked(getAdapterPosition());
        }
    }
}
