/*
 * Shows the signed-in employee's attendance for one calendar month, with month stepping and
 * present/absent totals. initData sets up date formats and the current month, then
 * calculateMonthStartAndEndTime turns a month and year into a millisecond range that sendJsonData
 * posts to getEmployeeMonthAttendance. onTaskComplete keeps only entries dated before the screen
 * opened, then initRecyclerData2 relabels "NM" days, fills the totals through initStatistics and
 * hands the list to TeacherMonthReportAdapter. The month arrows depend on currentDate being left
 * on the first day of the month after the one shown, and failures switch to the not-found layout
 * with a toast.
 */
package com.garvalin.edusensenote.report.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import android.widget.TextView;
import android.widget.Toast;

import com.tordelia.edusenselibrary.ilminterface.AsyncTaskListener;
import com.squareup.picasso.Picasso;
import com.garvalin.edusensenote.Edusense;
import com.garvalin.edusensenote.R;
import com.garvalin.edusensenote.SuperActivity;
import com.garvalin.edusensenote.attendance.AttendanceData;
import com.garvalin.edusensenote.data.CommonFunc;
import com.garvalin.edusensenote.data.Constant;
import com.garvalin.edusensenote.database.Database;
import com.garvalin.edusensenote.interfacePref.ClickListener;
import com.garvalin.edusensenote.mumbaimodel.SettingsM;
import com.garvalin.edusensenote.report.adapter.TeacherMonthReportAdapter;
import com.garvalin.edusensenote.report.model.DaysParentM;
import com.garvalin.edusensenote.report.model.EmployeeAtterndaceReportModel;
import com.garvalin.edusensenote.utils.MainFileUtils;
import com.garvalin.edusensenote.utils.Tools;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import garvalin.com.materialedusense.swipeview.DividerItemDecoration;

public class EmployeeAtterndaceReport extends SuperActivity implements ClickListener, AsyncTaskListener {
    private static String TAG = ReportDetailStudentT.class.getSimpleName();
    TextView absent_days;
    TextView absent_txt;
    ActionBar actionBar;
    ArrayList<EmployeeAtterndaceReportModel>
            attendances;
    LinearLayout bottom_holder;
    CardView card_holder;
    Context context;
    /**
     * After each calculateMonthStartAndEndTime call this holds the first day of the month after
     * the shown one; both arrow handlers step from that position.
     */
    Calendar currentDate;
    String currentMonthString;
    ArrayList<DaysParentM> getDaysParentM;
    /**
     * End of the shown range in epoch milliseconds: local midnight at the start of the first day
     * of the next month.
     */
    long gmtEndDate;
    /**
     * Start of the shown range in epoch milliseconds: local midnight at the start of the second
     * day of the shown month.
     */
    long gmtStartDate;
    CardView header_holder;
    private ImageView ivProfile;
    LinearLayoutManager linearLayoutManager;
    LinearLayout lyt_not_found;
    TextView month_name;
    ImageView month_next;
    ImageView month_previous;
    SimpleDateFormat mothformat;
    TextView no_data_txt;
    TextView present;
    TextView present_days;
    TextView present_txt;
    ProgressDialog progressDialog;
    RecyclerView recyclerView;
    SimpleDateFormat sd;
    /**
     * Epoch milliseconds when initData ran; the future-month check and the response filter both
     * compare against this fixed value, not the live clock.
     */
    Long todaysDateTimeStamp;
    Toolbar toolbar;
    TextView toolbar_title;
    LinearLayout top_part_holder;
    TextView tvEmployeeId;
    TextView tvEmployeeName;
    TextView tvSchoolName;
    SimpleDateFormat yearFormat;
    String selectedStudentName = null;
    /**
     * Set only for the Student default user in initData; while it is null, initStatistics counts
     * no holidays.
     */
    SettingsM settingsM = null;
    /**
     * A field, not a local: initStatistics adds to it, and onTaskComplete resets it to zero before
     * each new month so totals don't carry over.
     */
    int absentCount = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employee_attendace_report);
        // Stored before initRecycler, which reads it for the divider drawable; it also serves
        // toasts, resources and Picasso.
        context = getApplicationContext();

        // Views and the recycler are set up before initData, because initData ends by sending the
        // request whose result fills them.
        initView();
        initToolbar();
        initRecycler();
        initListener();
        initData();
    }

    private void initView() {
        month_next = (ImageView) findViewById(R.id.month_next);
        month_previous = (ImageView) findViewById(R.id.month_previous);
        month_name = (TextView) findViewById(R.id.month_name);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        present = (TextView) findViewById(R.id.total_class);
        absent_days = (TextView) findViewById(R.id.absent_days);
        present_days = (TextView) findViewById(R.id.present_days);
        present_txt = (TextView) findViewById(R.id.present_txt);
        absent_txt = (TextView) findViewById(R.id.absent_txt);
        lyt_not_found = (LinearLayout) findViewById(R.id.lyt_not_found);
        top_part_holder = (LinearLayout) findViewById(R.id.top_part_holder);
        card_holder = (CardView) findViewById(R.id.card_holder);
        tvSchoolName = (TextView) findViewById(R.id.tv_school_name);
        tvEmployeeName = (TextView) findViewById(R.id.tv_employee_name);
        tvEmployeeId = (TextView) findViewById(R.id.tv_employee_id);
        bottom_holder = (LinearLayout) findViewById(R.id.bottom_holder);
        header_holder = (CardView) findViewById(R.id.header_holder);
        no_data_txt = (TextView) findViewById(R.id.no_data_txt);
        ivProfile = (ImageView) findViewById(R.id.iv_profile);
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar_title = (TextView) toolbar.findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        assert actionBar != null;
        actionBar.setDisplayHomeAsUpEnabled(true);
        if (getIntent() != null) {
            // The toolbar title comes from the "studentName" extra; when the extra is absent the
            // layout's own title stays.
            selectedStudentName = getIntent().getStringExtra("studentName");
            if (selectedStudentName != null) {
                toolbar_title.setText(selectedStudentName);
            }
        }
    }

    private void initRecycler() {
        this.linearLayoutManager = new LinearLayoutManager(this);
        this.linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        this.linearLayoutManager.scrollToPosition(0);
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setLayoutManager(this.linearLayoutManager);
        this.recyclerView.setHorizontalScrollBarEnabled(true);
        this.recyclerView.addItemDecoration(new DividerItemDecoration(ContextCompat.getDrawable(this.context, R.drawable.divider)));
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    private void dataNotAvailable() {
        // Shows the not-found layout and hides bottom_holder and card_holder; header_holder is
        // hidden in both this and dataAvailable, while top_part_holder stays visible in both.
        this.lyt_not_found.setVisibility(View.VISIBLE);
        this.top_part_holder.setVisibility(View.VISIBLE);
        this.bottom_holder.setVisibility(View.GONE);
        this.card_holder.setVisibility(View.GONE);
        this.header_holder.setVisibility(View.GONE);
    }

    private void dataAvailable() {
        this.header_holder.setVisibility(View.GONE);
        this.lyt_not_found.setVisibility(View.GONE);
        this.top_part_holder.setVisibility(View.VISIBLE);
        this.bottom_holder.setVisibility(View.VISIBLE);
        this.card_holder.setVisibility(View.VISIBLE);
    }

    private void calculateMonthStartAndEndTime(int month, int year) {
        // The label is formatted before currentDate is reassigned, so it names the month
        // currentDate held on entry, which the callers set to the month being loaded.
        this.currentMonthString = this.sd.format(this.currentDate.getTime());
        this.month_name.setText(this.currentMonthString);
        // month is 1-based, hence the minus one for GregorianCalendar; field 5 is Calendar.DATE,
        // so the start lands on the second day of the month, e.g. month 3 starts at local midnight
        // on the 2nd of March.
        this.currentDate = new GregorianCalendar(year, month - 1, 1);
        this.currentDate.add(5, 1);
        this.gmtStartDate = this.currentDate.getTimeInMillis();
        Calendar calendar = this.currentDate;
        calendar = this.currentDate;
        // getActualMaximum(5) on a calendar still in this month gives its day count, e.g. 31 for
        // month 3; adding one day reaches the first of the next month, which becomes both
        // gmtEndDate and the new currentDate.
        this.currentDate = new GregorianCalendar(year, month - 1, calendar.getActualMaximum(5));
        this.currentDate.add(5, 1);
        this.gmtEndDate = this.currentDate.getTimeInMillis();
    }

    private void initData() {
        try {
            this.todaysDateTimeStamp = Long.valueOf(new Date().getTime());
            this.currentDate = Calendar.getInstance();
            // Locale.ENGLISH keeps month names and digits independent of the device locale; the MM
            // and yyyy formats produce the numbers passed to calculateMonthStartAndEndTime.
            this.sd = new SimpleDateFormat("MMMM, yy", Locale.ENGLISH);
            this.mothformat = new SimpleDateFormat("MM", Locale.ENGLISH);
            this.yearFormat = new SimpleDateFormat("yyyy", Locale.ENGLISH);
            tvEmployeeName.setText(Edusense.profileM.getFullName());
            // The school name is skipped only when it is the literal text "null".
            if (!Edusense.schoolData.getSchoolName().equals("null")) {
                tvSchoolName.setText(Edusense.schoolData.getSchoolName());
            }
            setProfileImage(Edusense.profileM.getPicture(),Edusense.profileM.getUserId());
            if (getIntent() != null) {
                // Only students get batch settings here, which later enable holiday counting in
                // initStatistics.
                if (Edusense.defaultUser.equals("Student")) {
                    this.settingsM = Edusense.childData.getBatchSettings();
                    if (this.settingsM != null) {
                        AttendanceData.getAcademicYear(this.settingsM);
                    }
                }
                // currentDate is still the current time at this point, so the first load covers
                // this month. Any exception in this block is only printed, and the screen is left
                // without data.
                calculateMonthStartAndEndTime(Integer.parseInt(this.mothformat.format(this.currentDate.getTime())), Integer.parseInt(this.yearFormat.format(this.currentDate.getTime())));
                sendJsonData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initListener() {
        this.month_next.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // gmtEndDate is the start of the month after the shown one, so while now is before
                // it, the shown month is the latest allowed.
                if (EmployeeAtterndaceReport.this.todaysDateTimeStamp.longValue() < EmployeeAtterndaceReport.this.gmtEndDate) {
                    Toast.makeText(EmployeeAtterndaceReport.this.context, EmployeeAtterndaceReport.this.context.getResources().getString(R.string.future_date_not_allw), Toast.LENGTH_SHORT).show();
                } else {
                    // Adding zero months is enough because currentDate already sits on the first
                    // of the following month; recomputing from it advances the view by one month.
                    EmployeeAtterndaceReport.this.currentDate.add(2, 0);
                    EmployeeAtterndaceReport.this.calculateMonthStartAndEndTime(Integer.parseInt(EmployeeAtterndaceReport.this.mothformat.format(EmployeeAtterndaceReport.this.currentDate.getTime())), Integer.parseInt(EmployeeAtterndaceReport.this.yearFormat.format(EmployeeAtterndaceReport.this.currentDate.getTime())));
                    EmployeeAtterndaceReport.this.sendJsonData();
                }
            }
        });
        this.month_previous.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // The academic start is in epoch seconds. d2 is a separate Date, so setMonth does
                // not touch currentDate. One month back from currentDate is the first day of the
                // shown month, and stepping back is refused unless the academic year starts
                // before it.
                SettingsM settingsM = Database.getSchoolSettings(Edusense.schoolId);
                Date d1 = new Date(settingsM.getStartDate()*1000L);
                Calendar calendar = EmployeeAtterndaceReport.this.currentDate;
                Date d2 = calendar.getTime();
                d2.setMonth(calendar.getTime().getMonth()-1);
                if(!d1.before(d2)){
                    Toast.makeText(context, context.getString(R.string.academic_start), Toast.LENGTH_SHORT).show();
                }else {
                    // Two months back from the first of the following month reaches the first of
                    // the month before the shown one, which becomes the new shown month.
                    EmployeeAtterndaceReport.this.currentDate.add(2, -2);
                    EmployeeAtterndaceReport.this.calculateMonthStartAndEndTime(Integer.parseInt(EmployeeAtterndaceReport.this.mothformat.format(EmployeeAtterndaceReport.this.currentDate.getTime())), Integer.parseInt(EmployeeAtterndaceReport.this.yearFormat.format(EmployeeAtterndaceReport.this.currentDate.getTime())));
                    EmployeeAtterndaceReport.this.sendJsonData();
                }
             }
        });
    }

    private void initStatistics() {
        long timediff = this.gmtEndDate * 1000;
        long gmtMilli = this.gmtStartDate * 1000;
        // milliseconds per day
        long daysLeft = (timediff - gmtMilli) / 86400000L;
        int holidays = 0;
        long timeStamp = 0;
        // One pass per day of the range, inclusive of both ends; holidays are counted only when
        // batch settings exist.
        for (int i = 0; i <= daysLeft; i++) {
            if (this.settingsM != null) {
                AttendanceData.checkHoliday(new Date(1000 * timeStamp), this.settingsM);
                // Taken together, the two branches count a holiday whenever
                // AttendanceData.schoolWorking is false after the check, whatever workingDays is.
                if (AttendanceData.workingDays && !AttendanceData.schoolWorking) {
                    holidays++;
                } else if (!AttendanceData.workingDays && !AttendanceData.schoolWorking) {
                    holidays++;
                }
            }

            // seconds per day
            timeStamp += 86400L;
        }
        int totalDays = Integer.parseInt(String.valueOf(daysLeft)) - holidays;
        // Adding one makes the day count include both ends of the range.
        totalDays += 1;
        // The summary counts the days the ERP reports: working days are those marked present or
        // absent.
        int presentCount = 0;
        // Statuses are compared exactly: only "true" and "false" count, so "NM" entries and days
        // relabelled by initRecyclerData2 fall in neither total. Example: true, true, false, NM
        // shows 3 days, 2 present, 1 absent.
        for (EmployeeAtterndaceReportModel model : attendances) {
            if (model.getAttendanceStatus().equals("true")) presentCount++;
            if (model.getAttendanceStatus().equals("false")) absentCount++;
        }
        present.setText(String.valueOf(presentCount + absentCount));
        present_days.setText(String.valueOf(presentCount));
        absent_days.setText(String.valueOf(absentCount));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Up navigation closes the screen with a slide animation and then still falls through
            // to the superclass handler.
            case android.R.id.home:
                finish();
                overridePendingTransition(R.anim.slide_out_right, R.anim.slide_in_right);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public void onItemClicked(int position) {
    }

    private void sendJsonData() {
        try {
            // Without a network nothing is sent, no dialog appears, and the screen keeps whatever
            // it showed before.
            if (Tools.isNetworkAvailable(this.context)) {
                // A new dialog is created per request; onTaskComplete or onTaskFailed dismisses
                // it.
                this.progressDialog = new ProgressDialog(this);
                this.progressDialog.setMessage(getResources().getString(R.string.waitmsg));
                this.progressDialog.setCanceledOnTouchOutside(false);
                this.progressDialog.show();
                new com.tordelia.edusenselibrary.basic.Enum(com.tordelia.edusenselibrary.basic.Enum.Request.POST);
                JSONObject array = new JSONObject();
                array.put("employeeId", Edusense.profileM.getUserId());
                // Both bounds are the millisecond values computed by calculateMonthStartAndEndTime
                // for the shown month.
                array.put("startDate", this.gmtStartDate);
                array.put("endDate", this.gmtEndDate);
                array.put("schoolId", Edusense.schoolData.getSchoolId());
                // The reply comes back to this activity through onTaskComplete or onTaskFailed.
                CommonFunc.getServerDataHighrePriorityRequest("getEmployeeMonthAttendance", array.toString(), this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onTaskComplete(String result) {
        // Dismissed first, so every outcome below, including a parse exception, leaves no spinner
        // on screen.
        ProgressDialog progressDialog = this.progressDialog;
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        try {
            JSONObject obj = new JSONObject(result);
            String msg = obj.getString("message");
            // The response must contain "message", otherwise getString throws and the catch shows
            // the failure. These message values are treated as failure.
            if (obj.toString().isEmpty() || obj.toString().equals("{}") || msg.equals("Server Exception") || msg.equals("Network") || msg.equals("fail")) {
                dataNotAvailable();
                Toast.makeText(this.context, getResources().getString(R.string.failed), Toast.LENGTH_SHORT).show();
                return;
            }
            // Reset before parsing so the new month's totals start from zero and the list holds
            // only this response.
            this.absentCount = 0;
            this.attendances = new ArrayList<>();
            JSONArray array = obj.getJSONArray("data");
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                String atStatus = object.getString("attendanceStatus");
                String attendanceDate = object.getString("attendanceDate");
                // attendanceDate is compared as epoch milliseconds with todaysDateTimeStamp, so
                // only entries strictly earlier than the moment initData ran are kept; a
                // non-numeric date throws and the whole response is treated as failed.
                if (this.todaysDateTimeStamp.longValue() > Long.parseLong(attendanceDate)) {
                    this.attendances.add(new EmployeeAtterndaceReportModel(attendanceDate, atStatus));
                }
            }
            // List, adapter and view updates go through runOnUiThread so they run on the main
            // thread.
            runOnUiThread(new Runnable() {
                public void run() {
                    EmployeeAtterndaceReport.this.initRecyclerData2();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            dataNotAvailable();
            Toast.makeText(this.context, getResources().getString(R.string.failed), Toast.LENGTH_SHORT).show();
        }
    }

    public void onTaskFailed(Exception exception) {
        Log.d(TAG, " onTaskFailed " + exception.getMessage());
        ProgressDialog progressDialog = this.progressDialog;
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        // Any failed request switches to the not-found layout and shows the generic failure toast.
        dataNotAvailable();
        Toast.makeText(this.context, getResources().getString(R.string.failed), Toast.LENGTH_SHORT).show();
    }

    private void initRecyclerData2() {
        TeacherMonthReportAdapter monthAdapterP;
        SettingsM settingsM = Database.getSchoolSettings(Edusense.schoolData.getSchoolId());
        for (int i=0;i<attendances.size();i++) {
            EmployeeAtterndaceReportModel model = attendances.get(i);
            // Only "NM" entries are looked up. Boolean.valueOf is true only for "true", ignoring
            // case: a result of "true","false" becomes AttendanceData.holidayName, a first value
            // other than "true" becomes "Non working Day", and "true","true" leaves "NM".
            if(model.getAttendanceStatus().equals("NM")) {
                // Here the date is read as epoch milliseconds, matching the filter in
                // onTaskComplete.
                Date d = new Date(Long.parseLong(model.getAttendanceDate()));
                String[] extraHoliday = AttendanceData.checkHoliday1(d, settingsM);
                if (!Boolean.valueOf(extraHoliday[0]) || !Boolean.valueOf(extraHoliday[1]) ) {
                    if (Boolean.valueOf(extraHoliday[0]))
                        attendances.get(i).setAttendanceStatus(AttendanceData.holidayName);
                    else
                        attendances.get(i).setAttendanceStatus("Non working Day");
                }
                Log.d(TAG, model.getAttendanceStatus() + "\tinitRecyclerData2: " + extraHoliday.toString());
            }
        }
        // An empty list, e.g. a month whose entries are all dated after the screen opened, shows
        // the not-found layout; otherwise totals are computed before the adapter receives the
        // relabelled list.
        if (attendances.size() == 0) {
            dataNotAvailable();
        } else {
            dataAvailable();
            initStatistics();
            monthAdapterP = new TeacherMonthReportAdapter(this.context, attendances);
            this.recyclerView.setAdapter(monthAdapterP);
        }
        // The isShowing check makes this repeat dismissal a no-op when onTaskComplete already
        // closed the dialog.
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
    }

    public void setProfileImage(String image, String id) {
        // A cached Profile_<id>.jpg in the profile folder takes precedence over the given image
        // location; both are resized to a square of the configured icon size.
        int size = Constant.getProfileIconSize(this.context);
        String filetoshow = "Profile_" + id + ".jpg";
        File destination_file = new File(MainFileUtils.getProfilePath(), filetoshow);
        if (destination_file.exists()) {
            Picasso.with(this.context).load("file://" + destination_file.getAbsolutePath()).resize(size, size).into(this.ivProfile);
        } else {
            Picasso.with(this.context).load(image).resize(size, size).into(this.ivProfile);
        }
    }
}
