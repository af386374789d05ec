/*
 * Binds a teacher's per-day attendance rows for a RecyclerView. Each row shows the day number, its
 * ordinal suffix, the weekday name and that day's absent and present counts. The day's timestamp
 * is turned into text by DateFormater.getAttendanceDate and parsed back into a Date before the day
 * fields are formatted. Row taps go to the ClickListener when one was supplied.
 */
package com.garvalin.edusensenote.report.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvalin.edusensenote.R;
import com.garvalin.edusensenote.interfacePref.ClickListener;
import com.garvalin.edusensenote.report.model.DaysTeacherM;
import com.garvalin.edusensenote.utils.DateFormater;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import garvalin.com.materialedusense.roboto.RobotoTextView;

public class ReportMonthAdapterT extends RecyclerView.Adapter<ReportMonthAdapterT.viewholder> {
    public static final String TAG = ReportMonthAdapterT.class.getSimpleName();
    private Context context;
    private ClickListener clickListner;
    private ArrayList<DaysTeacherM> attendanceList;

    public ReportMonthAdapterT(Context context, ArrayList<DaysTeacherM> attendanceList, ClickListener clickListner) {
        this.context = context;
        this.clickListner = clickListner;
        this.attendanceList = attendanceList;
    }

    @Override
    public viewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_month_report, parent, false);
        return new viewholder(view, clickListner);
    }

    @Override
    public void onBindViewHolder(viewholder holder, int position) {
        DaysTeacherM model = attendanceList.get(position);

        try {
            // The pattern must match the text that getAttendanceDate produces. Locale.ENGLISH
            // keeps month abbreviations such as "Mar" parseable whatever the device language.
            DateFormat formatter = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
            String dateString = DateFormater.getAttendanceDate(model.getTimestamp());
            Date date = formatter.parse(dateString);
            String date_dd = DateFormater.getDD(date);
            String dayOrder = DateFormater.getDayOfMonthSuffix(date_dd);
            final String day = DateFormater.getEEE(date);

            holder.date.setText(date_dd);
            holder.day_order.setText(dayOrder);
            holder.day.setText(day);
            holder.month_absent.setText(String.valueOf(model.getAbsent()));
            holder.month_present.setText(String.valueOf(model.getPresent()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }


    @Override
    public int getItemCount() {
        return attendanceList.size();
    }


    public class viewholder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Declared as TextView but filled through RobotoTextView casts, which compiles only
         * because RobotoTextView is a TextView subclass.
         */
        TextView date, day_order, day;
        RobotoTextView month_absent;
        RobotoTextView month_present;
        ClickListener clickListner;


        public viewholder(View itemView, ClickListener listener) {
            super(itemView);

            date = (RobotoTextView) itemView.findViewById(R.id.date);
            day_order = (RobotoTextView) itemView.findViewById(R.id.date_order);
            day = (RobotoTextView) itemView.findViewById(R.id.day);
            month_absent = (RobotoTextView) itemView.findViewById(R.id.month_absent);
            month_present = (RobotoTextView) itemView.findViewById(R.id.month_present);
            clickListner = listener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // With a null listener, taps are ignored.
            if (null != clickListner) {
                // getPosition gives the layout position, which can lag behind the adapter position
                // while updates are pending.
                clickListner.onItemClicked(getPosition());
            }
        }
    }
}
