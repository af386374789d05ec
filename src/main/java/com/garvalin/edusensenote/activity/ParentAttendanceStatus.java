/*
 * Shows a child's attendance for one chosen day, starting with the date in DateFormater.g_date,
 * with quick "today" and "yesterday" tabs and a date picker for other days. Each date change sets
 * format and timestamp, then userActivity asks TimetableData how the day is classified, and
 * initLogic draws the timetable list or the holiday view. For days that are not holidays,
 * intAttendance then colours the header from the local Database by batch and student. All steps
 * share the activity's fields, so the views must exist before any data or listener code runs, and
 * timestamp must be set before userActivity is called.
 */
package com.garvalin.edusensenote.activity;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amazonaws.com.google.gson.Gson;
import com.garvalin.edusensenote.Edusense;
import com.garvalin.edusensenote.R;
import com.garvalin.edusensenote.SuperActivity;
import com.garvalin.edusensenote.attendance.model.Attendance;
import com.garvalin.edusensenote.data.TimeTableComparator;
import com.garvalin.edusensenote.database.Database;
import com.garvalin.edusensenote.interfacePref.ClickListener;
import com.garvalin.edusensenote.mumbaimodel.SettingsM;
import com.garvalin.edusensenote.timetable.activity.TimeTableSubjectDetails;
import com.garvalin.edusensenote.timetable.adapter.TimetableAdapter;
import com.garvalin.edusensenote.timetable.data.TimetableData;
import com.garvalin.edusensenote.timetable.models.SubjectM;
import com.garvalin.edusensenote.utils.DateFormater;

import java.sql.Timestamp;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

import org.json.JSONObject;

@SuppressLint("StaticFieldLeak")
public class ParentAttendanceStatus extends SuperActivity implements ClickListener {

    /**
     * Tag string; it is not read anywhere in this class.
     */
    private static final String TAG = ParentAttendanceStatus.class.getSimpleName();
    LinearLayoutManager linearLayoutManager;
    /**
     * Lectures for the selected day; it is cleared and refilled on each "Day timetable" load, and
     * TimetableAdapter and onItemClicked both index into it.
     */
    ArrayList<SubjectM> subjectList = new ArrayList<>();
    Context context;
    TextView date_set, text_head;
    RecyclerView timetable_recycler;
    TimetableAdapter adapter;
    LinearLayout calender_layout, no_timetable;
    ImageView status_image;
    TextView status_msg, today, tomorrow;
    CardView select_date_layout, card_status;
    RelativeLayout bglayout, timetable_parent;
    Toolbar toolbar;
    ActionBar actionBar;
    /**
     * Parsed date of the selected day; userActivity passes it to TimetableData.checkDayTimeTable.
     */
    Date format;
    String dateSelected;
    /**
     * timestamp is the selected day, passed as String.valueOf(timestamp) as the attendance lookup
     * key; todayTimeStamp and yesterTimeStamp are kept only to decide which tab to highlight after
     * a picker choice.
     */
    long timestamp, todayTimeStamp, yesterTimeStamp;
    /**
     * True when the picked date falls after today; intAttendance then shows the future-date
     * message instead of the status card.
     */
    private boolean isFeatureDate = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_timetable);

        // The order matters: views are looked up first because initData already calls
        // userActivity, which writes to them, and listeners are attached last.
        context = this;
        initToolbar();
        initView();
        initRecycler();
        initData();
        initListener();
    }
    /**
     * Used when attendance is not marked and the selected day is in the future: it hides the
     * timetable and the status card and shows the future_date1 message.
     */
    private void noTimeTableData() {
        no_timetable.setVisibility(View.VISIBLE);
        timetable_parent.setVisibility(View.GONE);
        status_image.setImageResource(R.drawable.oops_bg);
        status_msg.setText(getResources().getString(R.string.future_date1));
        card_status.setVisibility(View.GONE);

    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        assert actionBar != null;
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(getResources().getString(R.string.attendance));

    }

    private void initView() {
        today = (TextView) findViewById(R.id.today);
        tomorrow = (TextView) findViewById(R.id.tomorrow);
        // The tomorrow view is the second tab but is labelled "yesterday", and its click handler
        // loads the previous day.
        tomorrow.setText(getResources().getString(R.string.yesterday));
        date_set = (TextView) findViewById(R.id.date_set);
        text_head = (TextView) findViewById(R.id.text_head);
        timetable_recycler = (RecyclerView) findViewById(R.id.timetable_recycler);
        calender_layout = (LinearLayout) findViewById(R.id.calender_layout);
        no_timetable = (LinearLayout) findViewById(R.id.no_timetable);
        status_image = (ImageView) findViewById(R.id.status_image);
        status_msg = (TextView) findViewById(R.id.status_msg);
        bglayout = (RelativeLayout) findViewById(R.id.bglayout);
        timetable_parent = (RelativeLayout) findViewById(R.id.timetable_parent);
        card_status = (CardView) findViewById(R.id.card_status);
        select_date_layout = (CardView) findViewById(R.id.select_date_layout);
    }

    private void initRecycler() {
        linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        linearLayoutManager.scrollToPosition(0);
        // Clears the margins from the layout file so the list fills its parent; getLayoutParams is
        // cast to RelativeLayout params because the recycler sits in a RelativeLayout.
        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams)timetable_recycler.getLayoutParams();
        params1.setMargins(0, 0, 0, 0);
        timetable_recycler.setLayoutParams(params1);
        timetable_recycler.setHasFixedSize(true);
        timetable_recycler.setLayoutManager(linearLayoutManager);
        timetable_recycler.setHorizontalScrollBarEnabled(true);
        timetable_recycler.setItemAnimator(new DefaultItemAnimator());
    }

    public void initData() {
        try {
            // Today is taken from the shared DateFormater.g_date string rather than the device
            // clock, so the screen opens on whatever date that global holds.
            format = DateFormater.format2.parse(DateFormater.g_date);
            todayTimeStamp = DateFormater.getGmtDate(format);
            timestamp = todayTimeStamp;
            // Yesterday is today minus 86400, which is one day only if getGmtDate returns seconds;
            // the yesterday tab recomputes this value from the device clock when it is tapped.
            yesterTimeStamp = timestamp - 86400L;
            // Label built as day number, its suffix, then weekday and month, each separated by a
            // space; the same expression is repeated in both tab handlers and in the picker.
            dateSelected = DateFormater.getDD(format) + DateFormater.getDayOfMonthSuffix(DateFormater.getDD(format)) + " " + DateFormater.getEEE(format) + " " + DateFormater.getMMM(format);
            date_set.setText(dateSelected);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Runs even if parsing failed, in which case format keeps its previous value; any error
        // inside is printed and swallowed.
        userActivity();
    }

    private void userActivity() {
        try {
            JSONObject timetable = Edusense.childData.getSettings();
            // Returns null, "Day timetable", "Holiday" or some other string, which initLogic turns
            // into the matching view state.
            String tableMsg = TimetableData.checkDayTimeTable(format, timetable, Edusense.childData.getBatchSettings());
            initLogic(tableMsg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initLogic(String tableMsg) {
        try {
            boolean isHoliday = false;
            // With no timetable, both the timetable and the no_timetable block are hidden, and the
            // header is left to intAttendance.
            if (tableMsg == null) {//no timetable
                no_timetable.setVisibility(View.GONE);
                timetable_parent.setVisibility(View.GONE);
                status_image.setImageResource(R.drawable.oops_bg);
                status_msg.setText(getResources().getString(R.string.no_timetable));
                intAttendance();
            } else {
                switch (tableMsg) {
                    case "Day timetable":
                        no_timetable.setVisibility(View.GONE);
                        timetable_parent.setVisibility(View.VISIBLE);
                        subjectList.clear();
                        // Reads lectures from the static TimetableData.tableData left by the
                        // checkDayTimeTable call; a missing key throws a JSONException, which the
                        // outer catch prints, leaving the list partly filled and no adapter set.
                        for (int i = 0; i < TimetableData.tableData.length(); i++) {
                            JSONObject singlelecture = TimetableData.tableData.getJSONObject(i);
                            String subject = singlelecture.getString("subject");
                            int startTime = singlelecture.getInt("start_Time");
                            int endTime = singlelecture.getInt("end_Time");
                            String teacherName = singlelecture.getString("teacherName");
                            String teacherId = singlelecture.getString("teacherId");
                            String slotId = singlelecture.getString("slotId");
                            String batchId = singlelecture.getString("batchId");
                            String subjectId = singlelecture.getString("subjectId");
                            String batchName = singlelecture.getString("batchName");
                            // The last constructor argument is always an empty string on this
                            // screen.
                            SubjectM lecture = new SubjectM(subject, startTime, endTime, teacherName, teacherId, slotId, batchId, subjectId, batchName, "");
                            subjectList.add(lecture);
                        }
                        if (subjectList.size() > 0) {
                            // TimeTableComparator fixes the row order, since the list index is
                            // later used by onItemClicked.
                            Collections.sort(subjectList, new TimeTableComparator());
                        }
                        // The activity is passed in as the ClickListener, so row taps arrive at
                        // onItemClicked; both the selected and today's timestamps go to the
                        // adapter.
                        adapter = new TimetableAdapter(subjectList, context, ParentAttendanceStatus.this, timestamp,todayTimeStamp);
                        timetable_recycler.setAdapter(adapter);
                        break;
                    case "Holiday":
                        // Holidays skip intAttendance, so the orange background and holiday name
                        // stay in place instead of being overwritten by attendance colours.
                        isHoliday = true;
                        bglayout.setBackgroundColor(ContextCompat.getColor(context, R.color.colorOrange));
                        text_head.setVisibility(View.VISIBLE);
                        text_head.setText(TimetableData.holidayName);
                        no_timetable.setVisibility(View.GONE);
                        timetable_parent.setVisibility(View.GONE);
                        status_image.setImageResource(R.drawable.holiday_error);
                        break;
                    default:
                        no_timetable.setVisibility(View.VISIBLE);
                        timetable_parent.setVisibility(View.GONE);
                        status_image.setImageResource(R.drawable.oops_bg);
                        status_msg.setText(getResources().getString(R.string.no_timetable));

                        break;
                }
                // Reached for "Day timetable" and for unknown strings; only "Holiday" sets the
                // flag.
                if (!isHoliday) {
                    intAttendance();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void intAttendance() {
        // Checks whether attendance was taken for the whole batch on this day, keyed by the batch
        // id and the timestamp as text.
        boolean marked = Database.getBatchAttendance(Edusense.childData.getBatchId(), String.valueOf(timestamp));
        if (!marked) {
            text_head.setVisibility(View.VISIBLE);
            text_head.setText(getResources().getString(R.string.attendance_not_marked));
            bglayout.setBackgroundColor(ContextCompat.getColor(context, R.color.colorTextSecondary));
            //checking whether selected Date is future on
            if (isFeatureDate) {
                noTimeTableData();
            } else {
                card_status.setVisibility(View.VISIBLE);
                no_timetable.setVisibility(View.GONE);
            }
        } else {
            Attendance att = Database.isStudentPresent(Edusense.childData.getId(), String.valueOf(timestamp), Edusense.childData.getBatchId());
            // When attendance is marked but no record exists for this student, the student is
            // shown as present.
            if (att == null) {
                text_head.setText(getResources().getString(R.string.present));
                bglayout.setBackgroundColor(ContextCompat.getColor(context, R.color.colorGreen));
            } else {
                if (att.getAtStatus()) {
                    text_head.setText(getResources().getString(R.string.present));
                    bglayout.setBackgroundColor(ContextCompat.getColor(context, R.color.colorGreen));
                } else {
                    text_head.setText(getResources().getString(R.string.absent));
                    bglayout.setBackgroundColor(ContextCompat.getColor(context, R.color.colorRed));
                }
            }
        }
        // Runs whether or not the batch was marked; a record with preleave "true" and a false
        // status overrides the header text with " on Leave" and a red background.
        Attendance att = Database.isStudentPresent(Edusense.childData.getId(), String.valueOf(timestamp), Edusense.childData.getBatchId());
        if (att != null) {
            // getPreleave() is compared with the string "true", so a null value here throws a
            // NullPointerException.
            if (att.getPreleave().equals("true") && !att.getAtStatus()) {
                text_head.setText(" on Leave");
                bglayout.setBackgroundColor(ContextCompat.getColor(context, R.color.colorRed));
            }
        }
    }

    private void initListener() {
        calender_layout.setOnClickListener(new selectDate());
        today.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            today.setTextColor(ContextCompat.getColor(context,R.color.colorLightBlue));
            tomorrow.setTextColor(ContextCompat.getColor(context,R.color.text_secondary));
                // Today is never treated as a future date, so the flag from a previous picker
                // choice is cleared before reloading.
                isFeatureDate = false;
                try {
                    format = DateFormater.format2.parse(DateFormater.g_date);
                    todayTimeStamp = DateFormater.getGmtDate(format);
                    timestamp = todayTimeStamp;
                    dateSelected = DateFormater.getDD(format) + DateFormater.getDayOfMonthSuffix(DateFormater.getDD(format)) + " " + DateFormater.getEEE(format) + " " + DateFormater.getMMM(format);
                    date_set.setText(dateSelected);

                } catch (ParseException e) {
                    e.printStackTrace();
                }
                userActivity();
            }
        });
        tomorrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            tomorrow.setTextColor(ContextCompat.getColor(context,R.color.colorLightBlue));
            today.setTextColor(ContextCompat.getColor(context,R.color.text_secondary));
                isFeatureDate = false;
                try {
                    // Yesterday comes from the device clock minus one calendar day, while today
                    // comes from g_date, so the two tabs can disagree if g_date differs from the
                    // device date.
                    Calendar c = Calendar.getInstance();
                    c.add(Calendar.DAY_OF_MONTH, -1);
                    Date now = c.getTime();
                    // Formats and re-parses with format2, the same path the picker takes, before
                    // the value goes to getGmtDate.
                    String date = DateFormater.format2.format(now);
                    format = DateFormater.format2.parse(date);
                    yesterTimeStamp = DateFormater.getGmtDate(format);
                    // Storing the result in yesterTimeStamp as well lets the picker recognise the
                    // same day later and highlight this tab.
                    timestamp = yesterTimeStamp;
                    dateSelected = DateFormater.getDD(format) + DateFormater.getDayOfMonthSuffix(DateFormater.getDD(format)) + " " + DateFormater.getEEE(format) + " " + DateFormater.getMMM(format);
                    date_set.setText(dateSelected);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                userActivity();
            }
        });
    }

    @Override
    public void onItemClicked(int position) {
        SubjectM model = subjectList.get(position);
        Intent intent = null;
        // Only the "Student" and "Employee" roles open a details screen; for any other role the
        // intent stays null and the tap is ignored.
        switch (Edusense.defaultUser) {
            case "Student":
                intent = new Intent(context, TimeTableSubjectDetails.class);
                break;
            case "Employee":
                intent = new Intent(context, ActivitySubjectDetails.class);
                break;
        }

        // Rows whose subject name is empty do not open a details screen.
        if (intent != null && model.getSubject().length() != 0) {
            // The lecture is passed as Gson JSON together with the selected day's timestamp and
            // the row index.
            intent.putExtra("subjectM", new Gson().toJson(model));
            intent.putExtra("timeStamp", timestamp);
            intent.putExtra("position", position);
            startActivity(intent);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                overridePendingTransition(R.anim.slide_out_right, R.anim.slide_in_right);

                break;
        }
        // Returns true for every menu item, so no item selection is passed on to the superclass.
        return true;
    }

    /**
     * Opens a date picker on the device's current date; each chosen date updates the tab
     * highlight, the label and isFeatureDate, then reloads through userActivity.
     */
    private class selectDate implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Calendar mCurrentDate = Calendar.getInstance();
            int mYear = mCurrentDate.get(Calendar.YEAR), mMonth = mCurrentDate.get(Calendar.MONTH), mDay = mCurrentDate.get(Calendar.DAY_OF_MONTH);

            DatePickerDialog calDialog = new DatePickerDialog(context, R.style.DialogTheme, new DatePickerDialog.OnDateSetListener() {
                @SuppressLint("SetTextI18n")
                public void onDateSet(DatePicker datepicker, int selectedYear, int selectedMonth, int selectedDay) {
                    Calendar calendar = Calendar.getInstance();
                    // Only the date is set, so the Calendar keeps the current time of day; the
                    // format2 round trip below is what goes to getGmtDate.
                    calendar.set(selectedYear, selectedMonth, selectedDay);
                    try {
                        Date now = calendar.getTime();
                        String date = DateFormater.format2.format(now);
                        format = DateFormater.format2.parse(date);

                        timestamp = DateFormater.getGmtDate(format);
                        // The chosen timestamp is compared with the stored today and yesterday
                        // values to highlight the matching tab, or neither for any other day.
                        if (timestamp == todayTimeStamp) {
                            tomorrow.setTextColor(ContextCompat.getColor(context, R.color.text_secondary));
                            today.setTextColor(ContextCompat.getColor(context, R.color.colorLightBlue));
                        } else if (timestamp == yesterTimeStamp) {
                            tomorrow.setTextColor(ContextCompat.getColor(context, R.color.colorLightBlue));
                            today.setTextColor(ContextCompat.getColor(context, R.color.text_secondary));
                        } else {
                            tomorrow.setTextColor(ContextCompat.getColor(context, R.color.text_secondary));
                            today.setTextColor(ContextCompat.getColor(context, R.color.text_secondary));
                        }
                        dateSelected = DateFormater.getDD(format) + DateFormater.getDayOfMonthSuffix(DateFormater.getDD(format)) + " " + DateFormater.getEEE(format) + " " + DateFormater.getMMM(format);
                        date_set.setText(dateSelected);
                        // Both Timestamps use the deprecated Date getters (year counted from 1900)
                        // with the time zeroed, so the comparison is by calendar day only; picking
                        // tomorrow makes t1 after t2 and sets isFeatureDate to true, while picking
                        // today leaves it false.
                        Timestamp t1 = new Timestamp(now.getYear(), now.getMonth(), now.getDate(), 0, 0, 0, 0);
                        Timestamp t2 = new Timestamp(new Date().getYear(), new Date().getMonth(), new Date().getDate(), 0, 0, 0, 0);
                        if (t1.after(t2)) {
                            isFeatureDate = true;
                        } else {
                            isFeatureDate = false;
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    // Called even when the try block failed, which reloads using whatever format
                    // and timestamp were left from before.
                    userActivity();
                }
            }, mYear, mMonth, mDay);
            try {
                SettingsM settingsM = Database.getSchoolSettings(Edusense.schoolId);
                // The school start date is multiplied by 1000 because setMinDate takes
                // milliseconds; if the settings cannot be loaded, the error is printed and the
                // picker opens with no lower limit.
                calDialog.getDatePicker().setMinDate(settingsM.getStartDate() * 1000L);
            } catch (Exception e1) {
                e1.printStackTrace();
            }

            calDialog.show();
        }
    }
}
