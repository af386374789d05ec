/*
 * Builds one row per batch (TeacherM) for a chosen date, coloured by whether attendance can be or
 * has been marked. Red means open but not taken, green means taken, orange means the date failed
 * AttendanceData.checkHoliday1 inside the batch's date range, and grey means a future date or one
 * outside the range. For green rows, initData rebuilds studentArrayList from the batch's enabled
 * students and their stored records, and the row then shows an absent count. Only rows that reach
 * an open or taken state accept taps, which are passed to OnClassSelected unless the school has
 * user access disabled.
 */
package com.garvalin.edusensenote.attendance.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garvalin.edusensenote.Edusense;
import com.garvalin.edusensenote.R;
import com.garvalin.edusensenote.attendance.AttendanceData;
import com.garvalin.edusensenote.attendance.model.Attendance;
import com.garvalin.edusensenote.database.Database;
import com.garvalin.edusensenote.mumbaimodel.SettingsM;
import com.garvalin.edusensenote.mumbaimodel.StudentM;
import com.garvalin.edusensenote.mumbaimodel.TeacherM;
import com.garvalin.edusensenote.utils.CustomViews;

import java.util.ArrayList;
import java.util.Date;

public class BatchListAdapter extends RecyclerView.Adapter<BatchListAdapter.BatchViewHolder> {
    private static final String TAG = BatchListAdapter.class.getSimpleName();
    private ArrayList<TeacherM> arrayList = new ArrayList<>();
    private Context context;
    OnClassSelected listener;
    /**
     * The selected date in seconds, since it is multiplied by 1000 to build a Date. It is compared
     * directly with the batch start and end dates and is used as the attendance key string.
     */
    private long timeStamp;
    String dateSelected;
    /**
     * Scratch list shared by every row. initData clears and refills it for whichever batch is
     * being bound.
     */
    ArrayList<StudentM> studentArrayList = new ArrayList<>();
    private long todayTimestamp;
    /**
     * Absent tally for the batch last passed to initData, which resets it to 0.
     */
    int count = 0;

    public BatchListAdapter(ArrayList<TeacherM> arrayList, Context context, long timeStamp, long todayTimeStamp, String dateSelected, OnClassSelected listener) {
        this.arrayList = arrayList;
        this.context = context;
        this.timeStamp = timeStamp;
        this.todayTimestamp = todayTimeStamp;
        this.dateSelected = dateSelected;
        this.listener = listener;
    }

    @Override
    public BatchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.layout_attendance_status, parent, false);
        return new BatchViewHolder(view);
    }


    @Override
    public void onBindViewHolder(BatchViewHolder holder, int position) {


        TeacherM model = arrayList.get(position);
        holder.text_head.setText(model.getBatchName());

        boolean isActive;

        // These views are hidden on every bind because rows are recycled. Only the green branches
        // turn text_time and the separator back on.
        holder.text_indicator.setVisibility(View.GONE);
        holder.text_time.setVisibility(View.GONE);
        holder.vertical_seperator.setVisibility(View.GONE);

        try {
            SettingsM settings = model.getBatchSettings();
            long s = 0;
            long e = 0;
            String[] holidaycheck = {"false", "false"};
            if (settings != null) {
                s = settings.getStartDate();
                e = settings.getEndDate();
            }


            holder.text_time.setTextColor(ContextCompat.getColor(context, R.color.white));

            // A zero start or end date, including the case where settings are null, skips the
            // range and checkHoliday1 checks and uses only the today comparison below.
            if (s != 0 && e != 0) {

                Date date = new Date(timeStamp * 1000);
                if (timeStamp >= s && timeStamp <= e) {
                    String holidaycheck1[] = AttendanceData.checkHoliday1(date, settings);


                    // Both strings must read "true", ignoring case, for the date to be markable.
                    // Any other value, including null, makes the row orange and inactive.
                    if (Boolean.valueOf(holidaycheck1[1]) && Boolean.valueOf(holidaycheck1[0])) {


                        // Attendance can only be marked on dates up to today. A later date is grey
                        // and inactive.
                        if (todayTimestamp >= timeStamp) {


                            isActive = true;
                            boolean isTaken = Database.getBatchAttendance(model.getId(), String.valueOf(timeStamp));
                            // The bglayout is tagged with whether attendance for this batch and
                            // date is already stored.
                            holder.bglayout.setTag(isTaken);
                            if (!isTaken) {
                                holder.bglayout.setBackgroundColor(ContextCompat.getColor(context, R.color.colorRed));

                            } else {
                                holder.bglayout.setBackgroundColor(ContextCompat.getColor(context, R.color.colorGreen));

                                initData(model);
                                // Counts students whose stored record says absent. Students with
                                // no record are treated as present by initData. For example, 30
                                // enabled students with 2 absent records show "2 Absent".
                                for (int i = 0; i < studentArrayList.size(); i++) {
                                    boolean noteTakenChecked = studentArrayList.get(i).isPresent();
                                    if (!noteTakenChecked) {
                                        count++;
                                    }
                                }
                                holder.text_time.setVisibility(View.VISIBLE);
                                holder.vertical_seperator.setVisibility(View.VISIBLE);
                                if (count == 0) {
                                    holder.text_time.setText("All are Present");
                                } else
                                    holder.text_time.setText(count + " Absent");

                            }

                        } else {

                            isActive = false;
                            holder.bglayout.setBackgroundColor(ContextCompat.getColor(context, R.color.colorTextSecondary));
                        }
                    } else {
                        isActive = false;
                        holder.bglayout.setBackgroundColor(ContextCompat.getColor(context, R.color.colorOrange));

                    }

                } else {
                    isActive = false;
                    holder.bglayout.setBackgroundColor(ContextCompat.getColor(context, R.color.colorTextSecondary));
                }
            } else {

                // Same red, green and grey choice as above, but without the date range and
                // checkHoliday1 conditions.
                if (todayTimestamp >= timeStamp) {

                    isActive = true;

                    boolean isPresent = Database.getBatchAttendance(model.getId(), String.valueOf(timeStamp));
                    if (!isPresent) {
                        holder.bglayout.setBackgroundColor(ContextCompat.getColor(context, R.color.colorRed));
                    } else {
                        holder.bglayout.setBackgroundColor(ContextCompat.getColor(context, R.color.colorGreen));

                        Database.countPresentStudent(String.valueOf(timeStamp), Edusense.batchData.getId());
                        initData(model);


                        for (int i = 0; i < studentArrayList.size(); i++) {
                            boolean noteTakenChecked = studentArrayList.get(i).isPresent();
                            if (!noteTakenChecked) {
                                count++;
                            }
                        }

                        holder.text_time.setVisibility(View.VISIBLE);
                        holder.vertical_seperator.setVisibility(View.VISIBLE);
                        if (count == 0) {
                            holder.text_time.setText("All are Present");
                        } else
                            holder.text_time.setText(count + " Absent");


                    }
                } else {
                    isActive = false;
                    holder.bglayout.setBackgroundColor(ContextCompat.getColor(context, R.color.colorTextSecondary));
                }

            }

            holder.bglayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // isActive was settled by the branch taken above. Each path assigns it exactly
                    // once, which lets the listener capture it.
                    if (isActive) {

                        if (!Edusense.schoolData.getUserEnable()) {
                            CustomViews.cannotPerform(context.getResources().getString(R.string.employee_error), context);
                        } else
                            listener.onClick(model, view);

                    } else {
                        Toast.makeText(context, "Cannot mark attendance on selected date", Toast.LENGTH_SHORT).show();
                    }


                }
            });

        } catch (Exception ex) {
            // Any failure while binding leaves the row with no click handler, so it cannot be
            // tapped.
            holder.bglayout.setOnClickListener(null);
            ex.printStackTrace();
        }


    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }


    class BatchViewHolder extends RecyclerView.ViewHolder {

        TextView text_head;
        TextView text_indicator;
        TextView text_time;
        RelativeLayout bglayout;
        View vertical_seperator;

        BatchViewHolder(View itemView) {
            super(itemView);
            text_head = itemView.findViewById(R.id.text_head);
            text_indicator = itemView.findViewById(R.id.text_indicator);
            text_time = itemView.findViewById(R.id.text_time);
            vertical_seperator = itemView.findViewById(R.id.vertical_seperator);
            bglayout = itemView.findViewById(R.id.bglayout);


        }

    }


    public interface OnClassSelected {
        void onClick(TeacherM model, View view);
    }

    /**
     * Replaces studentArrayList with new StudentM objects for the enabled students of m. It then
     * sets each one's presence from Database.isStudentPresent for this date and batch. Because
     * these are new objects, the flags set here do not touch the StudentM objects held inside m.
     */
    private void initData(TeacherM m) {
        try {

            count = 0;
            if (studentArrayList != null)
                studentArrayList.clear();
            int i = 0;
            // A failure while copying, such as m having no student list, is logged. The students
            // added before it are kept and still get their attendance below.
            try {
                for (i = 0; i < m.getStudents().size(); i++) {
                    if (m.getStudents().get(i).getEnabled()) {
                        studentArrayList.add(new StudentM(m.getStudents().get(i).getEnabled().toString(), m.getStudents().get(i).getId(),
                                m.getStudents().get(i).getPicture(), m.getStudents().get(i).getFullName(), m.getStudents().get(i).getFirstName(),
                                m.getStudents().get(i).getRollNo(), m.getStudents().get(i).getP_jId()));

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            for (i = 0; i < studentArrayList.size(); i++) {
                Attendance attendanceM = Database.isStudentPresent(studentArrayList.get(i).getId(), String.valueOf(timeStamp), m.getId());

                if (attendanceM != null) {
                    studentArrayList.get(i).setPresent(attendanceM.getAtStatus());
                    studentArrayList.get(i).setAttendance(attendanceM);
                } else {
                    // No stored record means the student counts as present and has no attendance
                    // attached.
                    studentArrayList.get(i).setAttendance(null);
                    studentArrayList.get(i).setPresent(true);
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
