/*
 * Feeds a RecyclerView with a mixed list of calendar entries: an entry whose type is exactly
 * "Holidays" gets a holiday row layout, and any other entry gets a calendar row layout.
 * getItemViewType and onBindViewHolder both key on that same type string, so a holder is only
 * bound to entries of the kind its constructor looked up views for. Calendar rows parse a JSON
 * description to choose which detail rows (start, end, duration, submission date, message) are
 * shown. They also highlight the entry whose timestamp equals the current-date timestamp. Taps on
 * calendar rows are passed to the listener as the adapter position.
 */
package com.garvalin.edusensenote.calendar.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvalin.edusensenote.Edusense;
import com.garvalin.edusensenote.R;
import com.garvalin.edusensenote.calendar.models.AllDataModel;
import com.garvalin.edusensenote.data.Config;
import com.garvalin.edusensenote.utils.DateFormater;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

public class AllDataAdapter extends RecyclerView.Adapter<AllDataAdapter.DataHolder>{



    private static final String TAG = AllDataAdapter.class.getSimpleName();
    /**
     * Held by reference: the item count and every bind read this same list, so changes to it only
     * reach the screen after a notify call on this adapter.
     */
    private ArrayList<AllDataModel> originalList;
    private DataHolder.AllDataListener allDataListener;
    /**
     * View type codes returned by getItemViewType. onCreateViewHolder and the DataHolder
     * constructor read them to pick the layout and the view lookups.
     */
    private static int VIEW_HOLIDAY_TYPE = 0;
    private static int VIEW_CALENDAR_TYPE = 1;
    private Context context;

    @Override
    public int getItemViewType(int position) {
        // The holiday test is an exact, case-sensitive match on "Holidays"; any other type,
        // including an unknown one, uses the calendar layout.
        AllDataModel allDataModel = originalList.get(position);
        return allDataModel.getType().equals("Holidays")?
                AllDataAdapter.VIEW_HOLIDAY_TYPE:AllDataAdapter.VIEW_CALENDAR_TYPE;
    }

    public AllDataAdapter(ArrayList<AllDataModel> originalList,
                          Context context, DataHolder.AllDataListener allDataListener) {
        this.originalList = originalList;
        this.context=context;
        this.allDataListener=allDataListener;
    }

    @Override
    public DataHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType only returns these two codes, so one of the branches below always
        // assigns the view.
        View view = null;
        if(viewType==VIEW_HOLIDAY_TYPE)
            view = LayoutInflater.from(context).inflate(R.layout.row_calender_holiday, parent,
                    false);
        else if(viewType==VIEW_CALENDAR_TYPE)
            view = LayoutInflater.from(context).inflate(R.layout.calender_row, parent, false);

        // viewType is passed on so the holder looks up only the views that exist in the inflated
        // layout.
        return new DataHolder(view,allDataListener,viewType);
    }

    @Override
    public void onBindViewHolder(DataHolder holder, int position) {
        AllDataModel data = originalList.get(position);
        // This switch uses the same string as getItemViewType, so the holiday case may touch only
        // event_name, date and day, the views a holiday holder has looked up.
        switch (data.getType())
        {
            case "Holidays":
            {
                // Timestamps are in seconds; the L suffix makes the multiply run in long
                // arithmetic and gives the milliseconds Date expects, e.g. 1,000,000 becomes
                // 1,000,000,000 ms.
                Date hdate = new Date(data.getTimeStamp()*1000L);
                holder.event_name.setText(data.getTitle());
                holder.date.setText(DateFormater.getDD(hdate));
                holder.day.setText(DateFormater.getEEE(hdate));
            }
            break;

            default:{

                holder.event_name.setText(data.getTitle());
                Date rdate = new Date(data.getTimeStamp()*1000L);


                // getTodayTomDate is given the raw seconds value, not the Date built above.
                holder.event.setText(DateFormater.getTodayTomDate(data.getTimeStamp()));
                holder.date.setText(DateFormater.getDD(rdate));
                // Exact equality: only a timestamp identical to Config.CURRENT_DATE_TIMESTAMP is
                // highlighted, and a value that differs by even one second takes the else branch.
                if(data.getTimeStamp() == Config.CURRENT_DATE_TIMESTAMP)
                {
                    holder.day.setText(context.getResources().getString(R.string.today));
                    holder.date.setTextColor(context.getResources().getColor(R.color.colorWhite));
                    holder.day.setTextColor(context.getResources().getColor(R.color.colorWhite));
                    holder.tvSubject.setTextColor(context.getResources().getColor(R.color.colorWhite));
                    holder.lyt_date.setBackgroundColor(context.getResources().getColor(R.color.colorcurrentrem));
                    holder.parent_layout.setBackgroundColor(context.getResources()
                            .getColor(R.color.colorWhiteFade));
                }
                else
                {
                    // Both branches set the same text colors and backgrounds, because holders are
                    // recycled and a row once drawn as highlighted would otherwise keep those
                    // colors.
                    holder.day.setText(DateFormater.getEEE(rdate));
                    holder.lyt_date.setBackgroundColor(context.getResources().getColor(R.color.greyLight));
                    holder.date.setTextColor(context.getResources().getColor(R.color.holiday_color));
                    holder.day.setTextColor(context.getResources().getColor(R.color.holiday_color));
                    holder.tvSubject.setTextColor(context.getResources().getColor(R.color.holiday_color));
                    holder.parent_layout.setBackgroundColor(context.getResources().getColor(R.color.colorWhite));
                }

                // Students never see the batch name; other users see it only when it is non-empty.
                // Every path sets the visibility, so a recycled row does not keep its previous
                // state.
                if (Edusense.defaultUser.equals("Student")) {
                    holder.event_subname.setVisibility(View.GONE);
                }
                else
                {
                    if(data.getBatchName().equals(""))
                    {
                        holder.event_subname.setVisibility(View.GONE);
                    }
                    else
                    {
                        holder.event_subname.setVisibility(View.VISIBLE);
                        holder.event_subname.setText(data.getBatchName());
                    }
                }

                try {
                    // The description holds JSON. A parse error, a missing key or a non-numeric
                    // time is caught below and printed. The row then shows only the subject, with
                    // the detail rows and message hidden.
                    JSONObject description = new JSONObject(data.getDescription());

                    // The subject is set before the branches, so it still shows when parsing a
                    // field below throws.
                    holder.tvSubject.setText(data.getSubject());

                    // Each subject branch, and the catch, sets the visibility of all five detail
                    // views, so no state leaks from a recycled row. Meeting and Event And Activity
                    // need startTime and endTime as numeric strings, and getString throws if
                    // either key is absent.
                    if (data.getSubject().equals("Meeting") || data.getSubject().equals("Event And Activity")) {
                        holder.llSubmisssionDate.setVisibility(View.GONE);
                        holder.llStartTime.setVisibility(View.VISIBLE);
                        holder.llEndTime.setVisibility(View.VISIBLE);
                        holder.llDuration.setVisibility(View.GONE);
                        holder.tvMessage.setVisibility(View.GONE);
                        // The same value is parsed twice, once for hour and minute and once for
                        // the AM/PM marker, and the two parts are joined with a space.
                        holder.tvStartTime.setText(DateFormater.getGMTHHMM(Long.parseLong(description.getString("startTime"))) + " " + DateFormater.getGMTAMPM(Long.parseLong(description.getString("startTime"))));
                        holder.tvEndTime.setText(DateFormater.getGMTHHMM(Long.parseLong(description.getString("endTime"))) + " " + DateFormater.getGMTAMPM(Long.parseLong(description.getString("endTime"))));

                    } else if (data.getSubject().equals("Extra Lecture") || data.getSubject().equals("Exam And Assessment")) {
                        // startTime and duration are both required here, and duration is shown
                        // exactly as stored.
                        holder.tvStartTime.setText(DateFormater.getGMTHHMM(Long.parseLong(description.getString("startTime"))) + " " + DateFormater.getGMTAMPM(Long.parseLong(description.getString("startTime"))));
                        holder.tvDuration.setText(description.getString("duration"));
                        holder.llStartTime.setVisibility(View.VISIBLE);
                        holder.llDuration.setVisibility(View.VISIBLE);
                        holder.llEndTime.setVisibility(View.GONE);
                        holder.llSubmisssionDate.setVisibility(View.GONE);
                        holder.tvMessage.setVisibility(View.GONE);
                    } else if (data.getSubject().equals("Task And Assignment")) {
                        holder.llStartTime.setVisibility(View.GONE);
                        holder.llEndTime.setVisibility(View.GONE);
                        holder.llDuration.setVisibility(View.GONE);
                        holder.tvMessage.setVisibility(View.VISIBLE);
                        // Task rows show the description's subject field as the message. Their
                        // submissiondate is in seconds and is shown as day, short month and year
                        // separated by spaces.
                        holder.tvMessage.setText(description.getString("subject"));
                        holder.llSubmisssionDate.setVisibility(View.VISIBLE);
                        Date date = new Date(Long.parseLong(description.getString("submissiondate")) * 1000L);
                        String submisstiondate = DateFormater.getDD(date) + " " + DateFormater.getMMM(date) + " " + DateFormater.getYYYY(date);
                        holder.tvSubmisssionDate.setText(submisstiondate);
                    } else {
                        // Any other subject requires message. duration is read with optString,
                        // which yields an empty string instead of throwing when the key is
                        // missing.
                        holder.llSubmisssionDate.setVisibility(View.GONE);
                        holder.llStartTime.setVisibility(View.GONE);
                        holder.llEndTime.setVisibility(View.GONE);
                        holder.llDuration.setVisibility(View.VISIBLE);
                        holder.tvDuration.setText(description.optString("duration"));
                        holder.tvMessage.setVisibility(View.VISIBLE);
                        holder.tvMessage.setText(description.getString("message"));
                    }

                }
                catch(Exception e)
                {
                        e.printStackTrace();
                        holder.tvSubject.setText(data.getSubject());
                        holder.llSubmisssionDate.setVisibility(View.GONE);
                        holder.llStartTime.setVisibility(View.GONE);
                        holder.llEndTime.setVisibility(View.GONE);
                        holder.llDuration.setVisibility(View.GONE);
                        holder.tvMessage.setVisibility(View.GONE);
                }


            }

        }
    }

    @Override
    public int getItemCount() {
        return originalList.size();
    }


    /**
     * Holds the views for both row kinds; which fields are filled depends on the view type given
     * to the constructor. For holiday rows only event, event_name, date and day are looked up,
     * every other field stays null, and no click listener is attached.
     */
    public static class DataHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        LinearLayout parent_layout;
        LinearLayout llDuration,llEndTime,llStartTime;
        TextView  event_name, tvDuration,tvStartTime,tvEndTime,tvMessage,tvSubmisssionDate,tvSubject,date,day,event,event_subname;
        LinearLayout lyt_date,llSubmisssionDate;
        AllDataListener allDataListener;






        DataHolder(View itemView, AllDataListener allDataListener,int VIEW_TYPE) {
            super(itemView);


            if(VIEW_TYPE==AllDataAdapter.VIEW_HOLIDAY_TYPE)
            {
                event = (TextView) itemView.findViewById(R.id.event);
                event_name = (TextView) itemView.findViewById(R.id.event_name);
                date = (TextView) itemView.findViewById(R.id.date);
                day = (TextView) itemView.findViewById(R.id.day);
            }
            else {
                event_name = (TextView) itemView.findViewById(R.id.event_name);
                date = (TextView) itemView.findViewById(R.id.date);
                day = (TextView) itemView.findViewById(R.id.day);
                lyt_date = (LinearLayout) itemView.findViewById(R.id.lyt_date);
                event = (TextView) itemView.findViewById(R.id.event);
                event_subname = (TextView) itemView.findViewById(R.id.event_subname);
                parent_layout = (LinearLayout) itemView.findViewById(R.id.parent_layout);
                // Only calendar rows keep the listener, and they register the click on the row's
                // parent layout.
                this.allDataListener = allDataListener;
                parent_layout.setOnClickListener(this);

                this.llDuration = (LinearLayout)itemView.findViewById(R.id.ll_duration);
                this.llEndTime = (LinearLayout)itemView.findViewById(R.id.ll_end_time);
                this.llStartTime = (LinearLayout)itemView.findViewById(R.id.ll_start_time);
                this.lyt_date = (LinearLayout)itemView.findViewById(R.id.lyt_date);
                this.tvStartTime = (TextView)itemView.findViewById(R.id.tv_start_time);
                this.tvEndTime = (TextView)itemView.findViewById(R.id.tv_end_time);
                this.tvMessage = (TextView)itemView.findViewById(R.id.tv_description);
                this.tvDuration = (TextView)itemView.findViewById(R.id.tv_duration);
                this.tvSubject = (TextView)itemView.findViewById(R.id.tv_subject);
                this.llSubmisssionDate = (LinearLayout)itemView.findViewById(R.id.ll_submission_date) ;
                this.tvSubmisssionDate = (TextView)itemView.findViewById(R.id.tv_submission_date);
            }

        }

        @Override
        public void onClick(View v) {
            // With a null listener a tap does nothing; otherwise the holder's current position
            // from getPosition is reported.
            if(allDataListener!=null)
                allDataListener.onDataClicked(getPosition());
        }

        /**
         * Implemented by whoever builds the adapter. The position it receives indexes the list
         * that was passed to the constructor.
         */
        public interface AllDataListener {
            void onDataClicked(int position);
        }
    }

}
