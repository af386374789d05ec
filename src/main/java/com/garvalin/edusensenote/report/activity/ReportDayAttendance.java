/*
 * Shows, for one selected day and one batch, each student's attendance fetched from the server,
 * with total, absent and present counts below the list. onCreate reads the day (epoch seconds) and
 * batch id from the launching Intent, sorts the students, fixes a date window and sends the first
 * request. Each reply reaches onTaskComplete or onTaskFailed, and a usable reply goes through
 * bindRecyclerData into a new adapter and setBottom. The arrow buttons move the day by one, only
 * within that window, and fetch again. A tapped row opens ReportDetailStudentT for that student
 * and day.
 */
package com.garvalin.edusensenote.report.activity;

import android.app.ProgressDialog;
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
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tordelia.edusenselibrary.ilminterface.AsyncTaskListener;
import com.garvalin.edusensenote.Edusense;
import com.garvalin.edusensenote.R;
import com.garvalin.edusensenote.SuperActivity;
import com.garvalin.edusensenote.attendance.model.Attendance;
import com.garvalin.edusensenote.data.CommonFunc;
import com.garvalin.edusensenote.data.MyComparator;
import com.garvalin.edusensenote.interfacePref.ClickListener;
import com.garvalin.edusensenote.mumbaimodel.StudentM;
import com.garvalin.edusensenote.report.adapter.ReportStudentAdapterT;
import com.garvalin.edusensenote.utils.DateFormater;
import com.garvalin.edusensenote.utils.Tools;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

import garvalin.com.materialedusense.roboto.RobotoTextView;
import garvalin.com.materialedusense.swipeview.DividerItemDecoration;

public class ReportDayAttendance extends SuperActivity implements ClickListener, AsyncTaskListener {
    public static final String TAG = ReportDayAttendance.class.getSimpleName();
    static Gson gson = new Gson();
    RecyclerView recyclerView;
    ImageView month_previous, month_next;
    CardView name_layout;
    ArrayList<StudentM> studentArrayList;
    RecyclerView.Adapter adapter;
    /**
     * Window edges computed in getDateRange; the arrow listeners refuse any day whose timestamp
     * falls outside them.
     */
    long gmtStartDate, gmtEndDate;
    LinearLayout lyt_not_found;
    /**
     * Selected day in epoch seconds, as sent in the "fromDate" request field and multiplied by
     * 1000 before building a Date.
     */
    long selectedTimeStamp = 0;
    String selectedBatchId = null;
    /**
     * False until onResume runs and cleared on the first row tap, so repeated taps open only one
     * detail screen until this activity resumes.
     */
    boolean status;
    Toolbar toolbar;
    RobotoTextView month_name, totalNumber, absentNumber, presentNumber, no_data_txt;
    CardView bottom_holder;
    /**
     * The day on screen; the arrow listeners move it and getDateRange derives the window from it.
     */
    Calendar calendar;
    Context context;
    String currentDateString;
    LinearLayoutManager linearLayoutManager;
    ProgressDialog progressDialog;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_day_teacher);
        context = this.getApplicationContext();
        // initView must run first, because the toolbar, recycler and data setup all use the view
        // fields it fills.
        initView();
        initToolbar();
        initRecycler();
        // Also sends the first request, so the context from the line above and the recycler set up
        // just before must already be in place.
        initData();
        initListener();
    }


    private void initData() {
        // An Intent without "selectedDate" leaves this at 0, and bindRecyclerData then shows the
        // not-found layout instead of the list.
        selectedTimeStamp = getIntent().getLongExtra("selectedDate", 0);
        selectedBatchId = getIntent().getStringExtra("selectedBatchId");
        studentArrayList = new ArrayList<>();
        studentArrayList = Edusense.batchData.getStudents();
        // Sorts the list once here; the adapters built later show the students in this order.
        Collections.sort(studentArrayList, new MyComparator());
        calendar = Calendar.getInstance();
        // The extra is in seconds, so it is scaled to milliseconds for Date.
        Date date = new Date(selectedTimeStamp * 1000);
        calendar.setTime(date);
        getDateRange(calendar);
        currentDateString = DateFormater.getEEE(date) + ", " + DateFormater.getDD(date) + DateFormater.getDayOfMonthSuffix(DateFormater.getDD(date)) + " " + DateFormater.getMMMM(date);
        month_name.setText(currentDateString);
        sendJsonData();
    }

    /**
     * Fills gmtStartDate and gmtEndDate from copies of the given calendar, so the shown day itself
     * is left unchanged.
     */
    private void getDateRange(Calendar calendar) {
        Calendar startcalendar = Calendar.getInstance();
        startcalendar.setTime(calendar.getTime());
        // The day is set to the month's first day minus one, and a lenient Calendar rolls day 0
        // back into the previous month.
        startcalendar.set(Calendar.DAY_OF_MONTH, startcalendar.getActualMinimum(Calendar.DAY_OF_MONTH) - 1);
        gmtStartDate = DateFormater.getGmtDate(startcalendar.getTime());
        Calendar endcalendar = Calendar.getInstance();
        endcalendar.setTime(calendar.getTime());
        // The day is set to the month's last day minus one, e.g. day 30 for a 31-day month.
        endcalendar.set(Calendar.DAY_OF_MONTH, endcalendar.getActualMaximum(Calendar.DAY_OF_MONTH) - 1);
        gmtEndDate = DateFormater.getGmtDate(endcalendar.getTime());
    }

    private void initRecycler() {
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        linearLayoutManager.scrollToPosition(0);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHorizontalScrollBarEnabled(true);
        recyclerView.addItemDecoration(new DividerItemDecoration(ContextCompat.getDrawable(context, R.drawable.divider)));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }


    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        month_previous = (ImageView) findViewById(R.id.month_previous);
        month_next = (ImageView) findViewById(R.id.month_next);
        month_name = (RobotoTextView) findViewById(R.id.month_name);
        name_layout = (CardView) findViewById(R.id.name_layout);
        lyt_not_found = (LinearLayout) findViewById(R.id.lyt_not_found);
        totalNumber = (RobotoTextView) findViewById(R.id.totalNumber);
        absentNumber = (RobotoTextView) findViewById(R.id.absentNumber);
        presentNumber = (RobotoTextView) findViewById(R.id.presentNumber);
        bottom_holder = (CardView) findViewById(R.id.bottom_holder);
        no_data_txt = (RobotoTextView) findViewById(R.id.no_data_txt);
    }

    public void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        assert actionBar != null;
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getResources().getString(R.string.day_report));
    }


    private void initListener() {
        month_previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The step is tried on a copy, so a refused step leaves the shown day untouched.
                Calendar cl = Calendar.getInstance();
                cl.setTime(calendar.getTime());
                cl.add(Calendar.DATE, -1);
                long timeStamp = DateFormater.getGmtDateNew(cl.getTime());
                // Only a step that stays inside the window is applied; the shown day then moves,
                // the label is rebuilt and the day is fetched again.
                if (timeStamp >= gmtStartDate && timeStamp <= gmtEndDate) {
                    calendar.setTime(cl.getTime());
                    selectedTimeStamp = DateFormater.getGmtDateNew(calendar.getTime());
                    Date date = new Date(selectedTimeStamp * 1000);
                    currentDateString = DateFormater.getEEE(date) + ", " + DateFormater.getDD(date) + DateFormater.getDayOfMonthSuffix(DateFormater.getDD(date)) + " " + DateFormater.getMMMM(date);
                    month_name.setText(currentDateString);
                    sendJsonData();
                } else {
                    Toast.makeText(context, "Month starts from here", Toast.LENGTH_SHORT).show();
                }
            }
        });
        month_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                Calendar cl = Calendar.getInstance();
                cl.setTime(calendar.getTime());
                // Same check as the previous-day button, one day forward.
                cl.add(Calendar.DATE, 1);
                long timeStamp = DateFormater.getGmtDateNew(cl.getTime());
                if (timeStamp >= gmtStartDate && timeStamp <= gmtEndDate) {
                    calendar.setTime(cl.getTime());
                    selectedTimeStamp = DateFormater.getGmtDateNew(calendar.getTime());
                    Date date = new Date(selectedTimeStamp * 1000);
                    currentDateString = DateFormater.getEEE(date) + ", " + DateFormater.getDD(date) + DateFormater.getDayOfMonthSuffix(DateFormater.getDD(date)) + " " + DateFormater.getMMMM(date);
                    month_name.setText(currentDateString);
                    sendJsonData();
                } else {
                    Toast.makeText(context, "Month ends here", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    private void dataAvailable() {
        recyclerView.setVisibility(View.VISIBLE);
        bottom_holder.setVisibility(View.VISIBLE);
        lyt_not_found.setVisibility(View.GONE);
    }

    private void dataNotAvailable() {
        recyclerView.setVisibility(View.GONE);
        bottom_holder.setVisibility(View.GONE);
        lyt_not_found.setVisibility(View.VISIBLE);
    }

    /**
     * Counts students flagged not present and takes the rest as present, e.g. 30 students with 4
     * absent give 26 present.
     */
    private void setBottom() {
        int absent = 0, present = 0;
        for (int j = 0; j < studentArrayList.size(); j++) {
            if (!studentArrayList.get(j).isPresent()) {
                absent++;
            }
        }
        present = studentArrayList.size() - absent;
        int total = studentArrayList.size();
        totalNumber.setText(String.valueOf(total));
        absentNumber.setText(String.valueOf(absent));
        presentNumber.setText(String.valueOf(present));
    }


    /**
     * Does nothing without a network: no dialog is shown and the list keeps its last state.
     * Otherwise this activity is passed as the listener, so the reply arrives in onTaskComplete or
     * onTaskFailed.
     */
    private void sendJsonData() {
        try {
            if (Tools.isNetworkAvailable(context)) {
                // A new dialog is made for each request, and the callbacks dismiss the latest one.
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(getResources().getString(R.string.waitmsg));
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
                new com.tordelia.edusenselibrary.basic.Enum(com.tordelia.edusenselibrary.basic.Enum.Request.POST);
                JSONObject array = new JSONObject();
                array.put("fromDate", selectedTimeStamp);
                array.put("batchId", selectedBatchId);
                CommonFunc.getServerData("studentAttendanceSync", array.toString(), this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every student is first set present; then each record in the array is parsed and checked. A
     * record changes a student only when its stUserId equals the student id, case ignored, and its
     * attendanceDate equals the selected day. If several records match, the last one wins. An
     * empty array leaves every student present.
     */
    private void bindRecyclerData(JSONArray attendance_new) {
        try {
            if (attendance_new.length() > 0) {
                for (int j = 0; j < studentArrayList.size(); j++) {
                    studentArrayList.get(j).setPresent(true);
                    for (int i = 0; i < attendance_new.length(); i++) {
                        // Each record is parsed again for every student, so the work grows with
                        // students times records.
                        Attendance data = gson.fromJson(attendance_new.getJSONObject(i).toString(), Attendance.class);
                        if (data != null && data.getStUserId().equalsIgnoreCase(studentArrayList.get(j).getId())
                                && attendance_new.getJSONObject(i).optLong("attendanceDate") == selectedTimeStamp) {
                            studentArrayList.get(j).setAttendance(data);
                            studentArrayList.get(j).setPresent(data.getAtStatus());
                        }
                    }
                }
            } else {
                for (int j = 0; j < studentArrayList.size(); j++) {
                    studentArrayList.get(j).setPresent(true);
                }
            }
            // A new adapter is built on every reply, rather than the old one being updated.
            if (studentArrayList.size() > 0 && selectedTimeStamp != 0) {
                adapter = new ReportStudentAdapterT(context, studentArrayList, this);
                recyclerView.setAdapter(adapter);
                setBottom();
                dataAvailable();
            } else {
                dataNotAvailable();
            }
        } catch (Exception e) {
            e.printStackTrace();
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
        return true;
    }

    @Override
    public void onItemClicked(int position) {
        // Only the first tap after onResume passes; status is set true again when the user comes
        // back.
        if (status) {
            status = false;
            StudentM model = studentArrayList.get(position);
            String studentId = model.getId();
            Intent intent = new Intent(context, ReportDetailStudentT.class);
            intent.putExtra("studentId", studentId);
            intent.putExtra("studentName", model.getFullName());
            // The detail screen gets the same day in seconds and the same batch, so it shows the
            // record behind this row.
            intent.putExtra("selectedTimeStamp", selectedTimeStamp);
            intent.putExtra("selectedBatchId", selectedBatchId);
            startActivity(intent);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        status = true;
    }

    @Override
    public void onTaskComplete(String result) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        try {
            JSONObject obj = new JSONObject(result);
            // A reply with no "msg" key throws here, and the catch shows the failure.
            String msg = obj.getString("msg");
            // These msg values are the failure replies, and on them the list is hidden.
            if (obj.toString().isEmpty() || obj.toString().equals("{}") || msg.equals("Server Exception") || msg.equals("Network") || msg.equals("fail")) {
                dataNotAvailable();
                Toast.makeText(context, getResources().getString(R.string.failed), Toast.LENGTH_SHORT).show();
            } else {
                // The binding runs on the UI thread because it replaces the adapter and changes
                // view visibility.
                final JSONArray array = obj.getJSONArray("data");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        bindRecyclerData(array);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            dataNotAvailable();
            Toast.makeText(context, getResources().getString(R.string.failed), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onTaskFailed(Exception exception) {
        Log.d(TAG, " onTaskFailed ");
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        dataNotAvailable();
        Toast.makeText(context, getResources().getString(R.string.failed), Toast.LENGTH_SHORT).show();
    }
}
