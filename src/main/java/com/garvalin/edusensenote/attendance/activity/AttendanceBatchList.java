/*
 * Lists the enabled batches the current teacher administers for a chosen date and opens the
 * attendance screen for a tapped batch. The date comes from the today and yesterday tabs or a date
 * picker; each choice updates timeStamp and dateSelected and then rebuilds the adapter through
 * callAdapter, which is how the list receives the date. Tapping a batch stores it in model and
 * view, then launches AttendanceClass at once or, when the batch uses the magic card service,
 * first asks for fine location permission and launches from the permission callback. Future dates
 * show an empty-timetable panel instead of the list.
 */
package com.garvalin.edusensenote.attendance.activity;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tordelia.edusenselibrary.amazon.DynamoDB;
import com.garvalin.edusensenote.Edusense;
import com.garvalin.edusensenote.R;
import com.garvalin.edusensenote.SuperActivity;
import com.garvalin.edusensenote.attendance.adapter.BatchListAdapter;
import com.garvalin.edusensenote.data.Config;
import com.garvalin.edusensenote.database.Database;
import com.garvalin.edusensenote.mumbaimodel.SettingsM;
import com.garvalin.edusensenote.mumbaimodel.TeacherM;
import com.garvalin.edusensenote.utils.DateFormater;

import java.sql.Timestamp;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class AttendanceBatchList extends SuperActivity {

    private static final String TAG = AttendanceBatchList.class.getSimpleName();
    ActionBar mActionbar;
    Toolbar toolbar;
    TextView date_set;
    RecyclerView recyclerView;
    Context context;
    BatchListAdapter adapter;
    LinearLayout calender_layout;
    LinearLayout no_timetable;
    Date format;
    /**
     * Day stamps from DateFormater.getGmtDate: timeStamp is the selected day, todayTimeStamp is
     * fixed at creation, and yesterTimeStamp is 24*3600 less.
     */
    long timeStamp, todayTimeStamp, yesterTimeStamp;
    TextView today, yesterday;
    String dateSelected;

    ArrayList<TeacherM> batchArrayList = new ArrayList<>();
    Activity act;
    private boolean isFeatureDate = false;
    /**
     * Batch and row view from the last tap, kept so onRequestPermissionsResult can launch the same
     * batch after the permission dialog.
     */
    private TeacherM model;
    private View view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.batch_list_layout);
        context = this;
        act = this;
        // initView and initRecycler must run before initBatch, because it calls callAdapter, which
        // reads timeStamp and dateSelected and sets the adapter on recyclerView.
        initToolbar();
        initView();
        initRecycler();
        initBatch();
        DynamoDB.cancel();
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        mActionbar = getSupportActionBar();
        assert mActionbar != null;
        mActionbar.setTitle(getResources().getString(R.string.attendance));
        mActionbar.setDisplayHomeAsUpEnabled(true);
    }

    private void initView() {
        no_timetable = (LinearLayout) findViewById(R.id.no_timetable);
        calender_layout = (LinearLayout) findViewById(R.id.calender_layout);

        date_set = (TextView) findViewById(R.id.date_set);
        today = (TextView) findViewById(R.id.today);
        yesterday = (TextView) findViewById(R.id.yesterday);

        // The same label pattern is rebuilt for every later date choice.
        dateSelected = DateFormater.getDD(new Date()) + DateFormater.getDayOfMonthSuffix(DateFormater.getDD(new Date())) + " "
                + DateFormater.getEEE(new Date()) + " " + DateFormater.getMMM(new Date());
        date_set.setText(dateSelected);

        try {
            // Today's stamp comes from DateFormater.g_date parsed with format2, not from the
            // device clock used for the label; if parsing fails, format stays null on first
            // creation.
            format = DateFormater.format2.parse(DateFormater.g_date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        timeStamp = todayTimeStamp = DateFormater.getGmtDate(format);
        // Used only to highlight the yesterday tab when the picker lands on that day.
        yesterTimeStamp = timeStamp - 24 * 3600;
        today.setTextColor(ContextCompat.getColor(context, R.color.colorLightBlue));
        yesterday.setTextColor(ContextCompat.getColor(context, R.color.grey_cc));

        calender_layout.setOnClickListener(new selectDate());
        today.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the list again, since a future date picked earlier may have hidden it.
                no_timetable.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                today.setTextColor(ContextCompat.getColor(context, R.color.colorLightBlue));
                yesterday.setTextColor(ContextCompat.getColor(context, R.color.grey_cc));
                try {
                    format = DateFormater.format2.parse(DateFormater.g_date);
                    timeStamp = DateFormater.getGmtDate(format);
                    dateSelected = DateFormater.getDD(format) + DateFormater.getDayOfMonthSuffix(DateFormater.getDD(format)) + " " + DateFormater.getEEE(format) + " " + DateFormater.getMMM(format);
                    date_set.setText(dateSelected);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                callAdapter();
            }
        });

        yesterday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                no_timetable.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                yesterday.setTextColor(ContextCompat.getColor(context, R.color.colorLightBlue));
                today.setTextColor(ContextCompat.getColor(context, R.color.grey_cc));
                try {
                    // Yesterday comes from the device calendar and goes through format2 and back,
                    // so its stamp is computed the same way as a picked date.
                    Calendar c = Calendar.getInstance();
                    c.add(Calendar.DATE, -1);
                    Date r_date = c.getTime();
                    String r_date_s = DateFormater.format2.format(r_date);

                    format = DateFormater.format2.parse(r_date_s);
                    timeStamp = DateFormater.getGmtDate(format);
                    dateSelected = DateFormater.getDD(format) + DateFormater.getDayOfMonthSuffix(DateFormater.getDD(format)) + " " + DateFormater.getEEE(format) + " " + DateFormater.getMMM(format);
                    date_set.setText(dateSelected);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callAdapter();
            }
        });
    }

    private void initRecycler() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        linearLayoutManager.scrollToPosition(0);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHorizontalScrollBarEnabled(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Walks the teacher data from last to first, so the list holds the stored order reversed,
     * keeping only enabled batch admins; if reading fails midway, the entries gathered so far are
     * still shown.
     */
    private void initBatch() {
        try {
            batchArrayList.clear();
            for (int i = Edusense.schoolData.getTeacherData().size() - 1; i >= 0; i--) {
                TeacherM t = Edusense.schoolData.getTeacherData().get(i);
                if (t.getBatchAdmin() && t.getEnabled()) {
                    batchArrayList.add(t);
                }
            }
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
                return;
            }
        }
        try {
            callAdapter();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void callAdapter() {
        // Each call builds a fresh adapter from the current batch list and date values, replacing
        // the previous one.
        adapter = new BatchListAdapter(batchArrayList, context, timeStamp, todayTimeStamp, dateSelected, new BatchListAdapter.OnClassSelected() {
            @Override
            public void onClick(TeacherM model1, View v) {
                model = model1;
                view = v;
                try {
                    if (model1.getBatchSettings().getMagicCardService()) {
                        checkLocationPermission();
                    } else {
                        lonchAttendanceActivity(model, v);
                    }
                } catch (Exception e) {
                    // Any exception while reading the batch settings falls back to launching
                    // without the location check.
                    lonchAttendanceActivity(model, v);
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.slide_out_right, R.anim.slide_in_right);

        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs right after onCreate, so the adapter is built twice on first launch.
        callAdapter();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (adapter != null) {
            // onResume follows onRestart and replaces this adapter anyway.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {

        if (requestCode == Config.REQUEST_LOCATION_PERMISSION) {
            // Launches only when exactly fine location came back granted; a denial or a cancelled
            // request with empty arrays shows the toast.
            if (permissions.length == 1 && Manifest.permission.ACCESS_FINE_LOCATION.equals(permissions[0]) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                lonchAttendanceActivity(model, view);
            } else {
                Toast.makeText(context, context.getResources().getString(R.string.location_denide), Toast.LENGTH_SHORT).show();
            }
        }

    }

    public void lonchAttendanceActivity(TeacherM model, View view) {
        // The batch is also shared through the static Edusense.batchData before AttendanceClass
        // starts.
        Edusense.batchData = model;
        Intent intent = new Intent(context, AttendanceClass.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("batch_id", model.getId());
        try {
            // The row's tag is expected to be a Boolean finalized flag; a null or non-Boolean tag
            // throws and no extra is added. firstTimeMark is set only for an unfinalized batch on
            // today's date.
            boolean isFinalized = (boolean) view.getTag();
            if (!isFinalized && timeStamp == todayTimeStamp)
                intent.putExtra("firstTimeMark", true);
        } catch (Exception e) {
        }
        intent.putExtra("timeStamp", timeStamp);
        intent.putExtra("selecteddate", dateSelected);
        context.startActivity(intent);
    }

    private void checkLocationPermission() {
        // Only an explicit DENIED state triggers the request; its answer arrives in
        // onRequestPermissionsResult under Config.REQUEST_LOCATION_PERMISSION.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED) {
            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, Config.REQUEST_LOCATION_PERMISSION);
        } else {
            lonchAttendanceActivity(model, view);
        }
    }

    private class selectDate implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The picker opens on the device's current date.
            Calendar mCurrentDate = Calendar.getInstance();
            int mYear = mCurrentDate.get(Calendar.YEAR);
            int mMonth = mCurrentDate.get(Calendar.MONTH);
            int mDay = mCurrentDate.get(Calendar.DAY_OF_MONTH);

            DatePickerDialog calDialog = new DatePickerDialog(AttendanceBatchList.this, R.style.DialogTheme, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker datepicker, int selectedYear, int selectedMonth, int selectedDay) {

                    Calendar c = Calendar.getInstance();
                    // Only year, month and day are set, so the current time of day remains; the
                    // date then goes through format2 as in the yesterday tab.
                    c.set(selectedYear, selectedMonth, selectedDay);
                    Date r_date = c.getTime();
                    String r_date_s = DateFormater.format2.format(r_date);


                    try {
                        // On a parse failure, format keeps the previously chosen date and
                        // timeStamp is computed from it.
                        format = DateFormater.format2.parse(r_date_s);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    timeStamp = DateFormater.getGmtDate(format);
                    // A pick matching today or yesterday highlights that tab; any other date greys
                    // both.
                    if (timeStamp == todayTimeStamp) {
                        today.setTextColor(ContextCompat.getColor(context, R.color.colorLightBlue));
                        yesterday.setTextColor(ContextCompat.getColor(context, R.color.grey_cc));
                    } else if (timeStamp == yesterTimeStamp) {
                        yesterday.setTextColor(ContextCompat.getColor(context, R.color.colorLightBlue));
                        today.setTextColor(ContextCompat.getColor(context, R.color.grey_cc));
                    } else {
                        yesterday.setTextColor(ContextCompat.getColor(context, R.color.grey_cc));
                        today.setTextColor(ContextCompat.getColor(context, R.color.grey_cc));
                    }
                    dateSelected = DateFormater.getDD(r_date) + DateFormater.getDayOfMonthSuffix(DateFormater.getDD(r_date)) + " " + DateFormater.getEEE(r_date) + " " + DateFormater.getMMM(r_date);

                    date_set.setText(dateSelected);
                    // The adapter is rebuilt even for future dates; the list is hidden just below.
                    callAdapter();
                    // Midnight of the picked date and of today from local calendar fields: picking
                    // tomorrow shows the empty-timetable panel, while today or any past day shows
                    // the list.
                    Timestamp t1 = new Timestamp(r_date.getYear(), r_date.getMonth(), r_date.getDate(), 0, 0, 0, 0);
                    Timestamp t2 = new Timestamp(new Date().getYear(), new Date().getMonth(), new Date().getDate(), 0, 0, 0, 0);
                    if (t1.after(t2)) {
                        no_timetable.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);

                    } else {
                        no_timetable.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    }

                }
            }, mYear, mMonth, mDay);
            try {
                SettingsM settingsM = Database.getSchoolSettings(Edusense.schoolId);
                // The school start date is in seconds and setMinDate takes milliseconds; if the
                // settings lookup fails there is no lower bound, and no upper bound is set, so
                // future dates can be picked.
                calDialog.getDatePicker().setMinDate(settingsM.getStartDate() * 1000L);
            } catch (Exception e) {
                e.printStackTrace();
            }
            calDialog.show();

        }
    }

}
