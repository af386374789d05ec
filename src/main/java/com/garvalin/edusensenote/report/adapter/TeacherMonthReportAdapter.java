/*
 * Binds an employee's month of attendance records to RecyclerView rows, showing the day number,
 * ordinal suffix, weekday and a coloured status text. Each record's date is a millisecond
 * timestamp kept as a string. Days on or after the moment the adapter was built always read Not
 * Applicable, while earlier days map the stored status code to a label and colour.
 */
package com.garvalin.edusensenote.report.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvalin.edusensenote.R;
import com.garvalin.edusensenote.report.model.EmployeeAtterndaceReportModel;
import com.garvalin.edusensenote.utils.DateFormater;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class TeacherMonthReportAdapter extends RecyclerView.Adapter<TeacherMonthReportAdapter.AttendanceMonthViewHolder> {
    private static String TAG = TeacherMonthReportAdapter.class.getSimpleName();
    private Context context;
    private ArrayList<EmployeeAtterndaceReportModel> mArrayList;
    private SimpleDateFormat dateFormat;
    /**
     * Captured once in the constructor, so the past/future split is fixed when the adapter is
     * created; a list kept on screen past midnight still treats the new day as future until a new
     * adapter is made.
     */
    Date currentDate;

    public TeacherMonthReportAdapter(Context context, ArrayList<EmployeeAtterndaceReportModel> mArrayList) {
        this.context = context;
        this.mArrayList = mArrayList;
        this.dateFormat = new SimpleDateFormat("dd E");
        this.currentDate = new Date();
    }

    @Override
    public AttendanceMonthViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_report_month, parent, false);
        return new AttendanceMonthViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AttendanceMonthViewHolder holder, int position) {
        EmployeeAtterndaceReportModel mEmployeeAtterndaceReportModel = mArrayList.get(position);
        try {
            // Unlike the student adapter, the value is parsed as milliseconds directly. A
            // non-numeric or null string throws here and the catch swallows it, so the recycled
            // row keeps its previous texts and status.
            Date date = new Date(Long.parseLong(mEmployeeAtterndaceReportModel.getAttendanceDate()));
            String date_dd = DateFormater.getDD(date);
            String dayOrder = DateFormater.getDayOfMonthSuffix(date_dd);
            String day = DateFormater.getEEE(date);
            holder.date.setText(date_dd);
            holder.day_order.setText(dayOrder);
            holder.day.setText(day);
            // The test is strict, so a record whose timestamp equals currentDate shows Not
            // Applicable. E.g. with the adapter built at 10:00 on the 5th, a record at 00:00 on
            // the 5th is before it and shows its status, while 00:00 on the 6th shows Not
            // Applicable.
            if (date.before(currentDate)) {
                // Status codes are matched exactly and case-sensitively, so TRUE or nm fall to
                // default; a null status throws and is caught like a bad date.
                switch (mEmployeeAtterndaceReportModel.getAttendanceStatus()) {
                    case "true":
                        holder.tvStatus.setText(context.getString(R.string.present));
                        holder.tvStatus.setTextColor(context.getResources().getColor(R.color.colorGreen));
                        break;
                    case "false":
                        holder.tvStatus.setText(context.getString(R.string.absent));
                        holder.tvStatus.setTextColor(context.getResources().getColor(R.color.red_ec));
                        break;
                    case "NA":
                        holder.tvStatus.setText("Not Applicable");
                        holder.tvStatus.setTextColor(context.getResources().getColor(R.color.gray_99));
                        break;
                    case "NM":
                        holder.tvStatus.setText("Not Marked");
                        holder.tvStatus.setTextColor(context.getResources().getColor(R.color.blue_light));
                        break;

                    case "Non working Day":
                        holder.tvStatus.setText(context.getResources().getString(R.string.non_working_day));
                        holder.tvStatus.setTextColor(context.getResources().getColor(R.color.gray_99));
                        break;
                    // Any other code is shown verbatim in orange, so unlisted values still replace
                    // the recycled row's old text.
                    default:
                        holder.tvStatus.setText(mEmployeeAtterndaceReportModel.getAttendanceStatus());
                        holder.tvStatus.setTextColor(context.getResources().getColor(R.color.light_orange));
                        break;
                }
            } else {
                holder.tvStatus.setText("Not Applicable");
                holder.tvStatus.setTextColor(context.getResources().getColor(R.color.gray_99));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return mArrayList.size();
    }

    /**
     * Holds the four row texts, looked up once per inflated view; tv_status is the only view the
     * status branch writes.
     */
    class AttendanceMonthViewHolder extends RecyclerView.ViewHolder {
        TextView day_order, day, date, tvStatus;

        AttendanceMonthViewHolder(View itemView) {
            super(itemView);
            day_order = itemView.findViewById(R.id.date_order);
            day = itemView.findViewById(R.id.day);
            date = itemView.findViewById(R.id.date);
            tvStatus = itemView.findViewById(R.id.tv_status);

        }
    }
}
