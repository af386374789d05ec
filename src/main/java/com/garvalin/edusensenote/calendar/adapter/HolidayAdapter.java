/*
 * Lists holidays in a RecyclerView using the same holiday row layout as the mixed calendar list.
 * Each row shows the holiday's title plus the day of month and weekday of its start date. There is
 * a single view type, and each bind reads the holiday at that position straight from the list
 * passed in.
 */
package com.garvalin.edusensenote.calendar.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvalin.edusensenote.R;
import com.garvalin.edusensenote.attendance.model.Holiday;
import com.garvalin.edusensenote.utils.DateFormater;

import java.util.ArrayList;
import java.util.Date;

public class HolidayAdapter extends RecyclerView.Adapter<HolidayAdapter.DataHolder>{

    /**
     * Kept by reference, so the item count follows any change the caller makes to this list.
     */
    private ArrayList<Holiday> originalList;
    private Context context;


    public HolidayAdapter(ArrayList<Holiday> originalList,
                          Context context) {
        this.originalList = originalList;
        this.context=context;

    }

    @Override
    public DataHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_calender_holiday,
                parent,false);
        return new DataHolder(view);
    }

    @Override
    public void onBindViewHolder(DataHolder holder, int position) {
        Holiday data=originalList.get(position);

        // getStartDate is in seconds; multiplying by 1000L gives milliseconds, so 86400 becomes
        // 86,400,000 ms, one day after the epoch.
        Date hdate = new Date(data.getStartDate()*1000L);
        holder.event_name.setText(data.getTitle());
        holder.date.setText(DateFormater.getDD(hdate));
        holder.day.setText(DateFormater.getEEE(hdate));
    }

    @Override
    public int getItemCount() {
        return originalList.size();
    }


     /**
      * Non-static inner holder that looks up the row's text views once for each inflated row, so
      * binding does not search the view tree again.
      */
     class DataHolder extends RecyclerView.ViewHolder {
        TextView event,event_name,date,day;


        DataHolder(View itemView) {
            super(itemView);

            event = (TextView)itemView.findViewById(R.id.event);
            event_name = (TextView)itemView.findViewById(R.id.event_name);
            date = (TextView)itemView.findViewById(R.id.date);
            day = (TextView)itemView.findViewById(R.id.day);
        }

    }

}
