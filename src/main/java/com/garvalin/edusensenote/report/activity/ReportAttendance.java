/*
 * Shows an attendance report as a list of months across the academic year. There is one layout for
 * a student and another for an employee, chosen by Edusense.defaultUser. onCreate binds the views
 * and the toolbar. initData then runs getAcademicYearData, which reads the batch settings and has
 * calculateMonths fill mArrayList with one MonthM per month, and finally fills the header and the
 * list adapter. For a student, each month carries working-day, holiday, present, absent and
 * not-marked counts from calculateClass. An employee first picks a batch in initSpinner, and
 * per-month totals come from Database.getMonthGraphValue. The fields settingsM, mArrayList and
 * selecterBatchId are shared across these steps, so the settings and the batch id must be set
 * before the months are built.
 */
package com.garvalin.edusensenote.report.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.garvalin.edusensenote.Edusense;
import com.garvalin.edusensenote.R;
import com.garvalin.edusensenote.SuperActivity;
import com.garvalin.edusensenote.attendance.AttendanceData;
import com.garvalin.edusensenote.database.Database;
import com.garvalin.edusensenote.interfacePref.ClickListener;
import com.garvalin.edusensenote.mumbaimodel.SettingsM;
import com.garvalin.edusensenote.mumbaimodel.TeacherM;
import com.garvalin.edusensenote.report.adapter.ClassSpinnerAdapter;
import com.garvalin.edusensenote.report.adapter.ReportAdapterP;
import com.garvalin.edusensenote.report.adapter.ReportAdapterT;
import com.garvalin.edusensenote.report.model.MonthM;
import com.garvalin.edusensenote.utils.DateFormater;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import garvalin.com.materialedusense.swipeview.DividerItemDecoration;

/**
 * Passed as the click target to both month adapters, so a tapped row comes back through
 * onItemClicked with its position in the adapter's list.
 */
public class ReportAttendance extends SuperActivity implements ClickListener {

    private static String TAG = ReportAttendance.class.getSimpleName();

    /**
     * Application context taken in onCreate; used for the divider drawable, Picasso, the adapters,
     * toasts and the detail intent.
     */
    Context context;

    // for parent/student

    ImageView school_image;
    TextView school_name, school_location, student_name, student_roll, month_attendance, text_school_batch;
    LinearLayout data_holder, location;
    CardView bottom_holder, statusHolder;
    TextView total_days, absent_percent, present_percent, tvNotMarked;

    // for teacher/employee

    LinearLayout recyclerHolder;
    TextView totalStudent, batchname;
    Spinner spinner;
    ClassSpinnerAdapter classSpinnerAdapter;
    ArrayList<TeacherM> teacherMArrayList;
    ArrayList<String> batchData, batchIdList;
    /**
     * The batch chosen by an employee. selecterBatchId keys the settings and graph-value lookups,
     * so it must be set before initData runs; all three stay empty strings until a batch is
     * chosen.
     */
    String selecterBatchId = "", selectedBatchName = "", totalStudentCount = "";

    // comman
    boolean status;
    RecyclerView recyclerView;
    LinearLayoutManager linearLayoutManager;
    Toolbar toolbar;
    ActionBar actionBar;
    LinearLayout lyt_not_found;
    ReportAdapterP reportAdapterP;
    ReportAdapterT reportAdapterT;
    /**
     * mArrayList holds one MonthM per month of the academic year, rebuilt by calculateMonths.
     * mArrayListT holds only the employee's months that end before next month begins, in the same
     * order.
     */
    ArrayList<MonthM> mArrayList;
    ArrayList<MonthM> mArrayListT;

    /**
     * Academic year bounds copied from AttendanceData; they are multiplied by 1000 before becoming
     * a Date, so they hold seconds.
     */
    long academicStartYear = 0, academicEndYear = 0;
    /**
     * Settings of the current batch, set in getAcademicYearData and read for each day by
     * calculateClass to find holidays; while it is null no day counts as a holiday.
     */
    SettingsM settingsM = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getApplicationContext();

        try {
            // The two roles use different layouts and view sets; any other value of defaultUser
            // sets no content view and leaves the screen empty.
            switch (Edusense.defaultUser) {
                case "Student":
                    setContentView(R.layout.report_attendance_parent);
                    // initView must come before initRecycler, because initRecycler configures the
                    // recyclerView that initView looks up.
                    initView();
                    initRecycler();
                    initToolbar();
                    initData();
                    break;

                case "Employee":
                    setContentView(R.layout.report_attendance_teacher);
                    initView();
                    initRecycler();
                    initToolbar();
                    // Runs after initToolbar, which finds the spinner and the batch label inside
                    // the toolbar. initSpinner starts initData itself once a batch is known, so
                    // the employee path doesn't call it here.
                    initSpinner();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // init view ----------------------------------------------------------------------------------
    private void initView() {
        try {
            // Each role binds only the views in its own layout. The other role's fields stay null,
            // so every method that touches them switches on the same role first.
            switch (Edusense.defaultUser) {
                case "Student":

                    school_image = (ImageView) findViewById(R.id.school_image);
                    school_name = (TextView) findViewById(R.id.school_name);
                    school_location = (TextView) findViewById(R.id.text_school_location);
                    student_name = (TextView) findViewById(R.id.student_name);
                    student_roll = (TextView) findViewById(R.id.student_roll);
                    month_attendance = (TextView) findViewById(R.id.month_attendance);
                    location = (LinearLayout) findViewById(R.id.location);
                    recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
                    total_days = (TextView) findViewById(R.id.total_days);
                    absent_percent = (TextView) findViewById(R.id.absent_percent);
                    tvNotMarked = (TextView) findViewById(R.id.tv_not_marked);
                    present_percent = (TextView) findViewById(R.id.present_percent);
                    text_school_batch = (TextView) findViewById(R.id.text_school_batch);
                    data_holder = (LinearLayout) findViewById(R.id.data_holder);
                    bottom_holder = (CardView) findViewById(R.id.bottom_holder);
                    statusHolder = (CardView) findViewById(R.id.statusHolder);
                    lyt_not_found = (LinearLayout) findViewById(R.id.lyt_not_found);

                    break;

                case "Employee":
                    school_image = (ImageView) findViewById(R.id.school_image);
                    school_name = (TextView) findViewById(R.id.school_name);
                    school_location = (TextView) findViewById(R.id.text_school_location);
                    text_school_batch = (TextView) findViewById(R.id.text_school_batch);
                    totalStudent = (TextView) findViewById(R.id.total_student);
                    recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
                    recyclerHolder = (LinearLayout) findViewById(R.id.recyclerHolder);
                    lyt_not_found = (LinearLayout) findViewById(R.id.lyt_not_found);
                    location = (LinearLayout) findViewById(R.id.location);
                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // init toolmbar ------------------------------------------------------------------------------
    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        // The employee layout carries the batch spinner and the selected-batch label inside the
        // toolbar, so they are looked up from it.
        if (Edusense.defaultUser.equals("Employee")) {
            spinner = (AppCompatSpinner) toolbar.findViewById(R.id.batch_spinner);
            batchname = (TextView) toolbar.findViewById(R.id.selented_class);
        }

        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        assert actionBar != null;
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(getResources().getString(R.string.report));
    }


    // init recycler view to show month data ------------------------------------------------------
    private void initRecycler() {
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        linearLayoutManager.scrollToPosition(0);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHorizontalScrollBarEnabled(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Adds a divider drawable between month rows.
        recyclerView.addItemDecoration(new DividerItemDecoration(ContextCompat.getDrawable(context, R.drawable.divider)));

    }

    // init spinner in order to find total batch --------------------------------------------------
    private void initSpinner() {
        try {
            teacherMArrayList = new ArrayList<>();
            batchData = new ArrayList<>();
            batchIdList = new ArrayList<>();

            // Replaces the empty list with the teacher's batch list. A null result leaves the
            // spinner untouched, and initData is then never called.
            teacherMArrayList = Edusense.schoolData.getTeacherData();

            if (teacherMArrayList != null) {
                // With a single batch there is nothing to choose, so the spinner is hidden and
                // that batch is used directly. This happens only when the batch is enabled and the
                // user is its batch admin; otherwise the name and count stay empty and
                // selecterBatchId keeps its old value.
                if (teacherMArrayList.size() == 1) {

                    spinner.setVisibility(View.GONE);

                    TeacherM teacherM = teacherMArrayList.get(0);
                    if (teacherM.getEnabled()) {
                        if (teacherM.getBatchAdmin()) {
                            Edusense.batchData = teacherM;
                            totalStudentCount = Integer.toString(Edusense.batchData.getStudents().size());
                            selectedBatchName = Edusense.batchData.getBatchName();
                            selecterBatchId = Edusense.batchData.getId();
                        }
                    }
                    text_school_batch.setText(selectedBatchName);
                    batchname.setText(selectedBatchName);
                    totalStudent.setText(totalStudentCount);

                    // Builds the report for the single batch right away, since no spinner
                    // selection will trigger it.
                    initData();

                } else {

                    spinner.setVisibility(View.VISIBLE);

                    // Only enabled batches where the user is batch admin become spinner entries,
                    // with names and ids kept at matching indexes.
                    for (int i = 0; i < teacherMArrayList.size(); i++) {
                        TeacherM teacherM = teacherMArrayList.get(i);

                        if (teacherM.getEnabled()) {
                            if (teacherM.getBatchAdmin()) {
                                batchData.add(teacherM.getBatchName());
                                batchIdList.add(teacherM.getId());
                            }
                        }
                    }

                    classSpinnerAdapter = new ClassSpinnerAdapter(context, R.layout.spinner_row, batchData);
                    spinner.setAdapter(classSpinnerAdapter);
                    // The spinner reports its initial selection once it is laid out, so the first
                    // batch loads without a tap; each later pick reloads the whole report.
                    spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // spinner positions follow the filtered batch list, so look the batch up by id
                            String batchId = batchIdList.get(position);
                            for (TeacherM teacherM : teacherMArrayList) {
                                if (teacherM.getId() != null && teacherM.getId().equals(batchId)) {
                                    Edusense.batchData = teacherM;
                                    break;
                                }
                            }
                            // These values feed the header and the settings and graph lookups
                            // inside initData, so they are set before it runs.
                            selecterBatchId = Edusense.batchData.getId();
                            selectedBatchName = Edusense.batchData.getBatchName();
                            totalStudentCount = Integer.toString(Edusense.batchData.getStudents().size());

                            text_school_batch.setText(selectedBatchName);
                            batchname.setText(selectedBatchName);
                            totalStudent.setText(totalStudentCount);

                            initData();

                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // get academic year --------------------------------------------------------------------------
    private void getAcademicYearData() {
        try {
            // Students read settings from their own child record. Employees fetch them for the
            // selected batch and also store them on schoolData.
            if (Edusense.defaultUser.equals("Student")) {
                settingsM = Edusense.childData.getBatchSettings();
                if (settingsM != null) {
                    AttendanceData.getAcademicYear(settingsM);
                }
            } else {
                try {
                    settingsM = Database.getBatchSettings(selecterBatchId, Edusense.schoolId);
                    if (settingsM != null) {
                        Edusense.schoolData.setSettings(settingsM);
                        AttendanceData.getAcademicYear(settingsM);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The academic bounds are read from AttendanceData's static startDate and endDate
            // after getAcademicYear. Months are built only when both are non-zero; otherwise
            // calculateMonths isn't called and mArrayList keeps whatever it held before.
            if (AttendanceData.startDate != 0 && AttendanceData.endDate != 0) {
                academicStartYear = AttendanceData.startDate;
                academicEndYear = AttendanceData.endDate;

                // Formatting to yyyy-MM-dd and parsing back drops the time of day. Both dates then
                // sit at local midnight, so the month walk starts on a clean day boundary.
                SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                String s1 = f.format(new Date(academicStartYear * 1000));
                String s2 = f.format(new Date(academicEndYear * 1000));

                Date d1 = f.parse(s1);
                Date d2 = f.parse(s2);

                calculateMonths(d1, d2);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // calculate month between two given date -----------------------------------------------------
    private void calculateMonths(Date d1, Date d2) {
        try {
            // Starts a new list on each call, so choosing another batch replaces the previous
            // months rather than appending to them.
            mArrayList = new ArrayList<>();
            MonthM m;

            // Each entry is labelled with the full month name in the default locale.
            SimpleDateFormat f = new SimpleDateFormat("MMMM", Locale.getDefault());

            Calendar c1 = Calendar.getInstance();
            c1.setTime(d1);

            Calendar c2 = Calendar.getInstance();
            c2.setTime(d2);

            Calendar c1S = Calendar.getInstance();
            Calendar c1E = Calendar.getInstance();

            // Walks forward when the end follows the start. Equal dates match neither branch and
            // leave the list empty.
            if (c2.after(c1)) {
                // The walk starts on the 1st, so the last month counts whatever its end day is.
                c1.set(Calendar.DAY_OF_MONTH, 1);
                // Example: a start on the 15th and an end on the 10th of the month nine later give
                // ten entries. c1 moves to the 1st, and the end's month still counts because its
                // 10th is after its 1st. An end that falls exactly on a 1st equals c1 for that
                // month, so that month adds no entry.
                while (c2.after(c1)) {
                    c1S.setTime(c1.getTime());
                    // The month runs from its first day to its last.
                    c1S.set(Calendar.DAY_OF_MONTH, c1S.getActualMinimum(Calendar.DAY_OF_MONTH));
                    // Because c1 sits at midnight, the range runs from the month's first day at
                    // midnight to its last day at midnight. DateFormater turns each into the long
                    // value stored on MonthM.
                    long gmtStartDate = DateFormater.getGmtDateNew(c1S.getTime());

                    c1E.setTime(c1.getTime());
                    // getActualMaximum follows the month's real length, so the end is the 28th to
                    // the 31st as the month and year require.
                    c1E.set(Calendar.DAY_OF_MONTH, c1E.getActualMaximum(Calendar.DAY_OF_MONTH));
                    long gmtEndDate = DateFormater.getGmtDateNew(c1E.getTime());

                    if (Edusense.defaultUser.equals("Student")) {
                        int[] calculateValues = calculateClass(gmtStartDate, gmtEndDate);
                        // calculateClass returns {present, absent, holidays, working days, total
                        // days, not marked}. They are passed to MonthM in the order working days,
                        // total days, holidays, absent, present, and the not-marked count is set
                        // after.
                        m = new MonthM(f.format(c1.getTime()), calculateValues[3], calculateValues[4], calculateValues[2], calculateValues[1], calculateValues[0], gmtStartDate, gmtEndDate);
                        m.setTotalNotMarked(calculateValues[5]);

                    } else {
                        // Employees get only the name and the range; their counts come from the
                        // database later, in initRecyclerDataTeacher.
                        m = new MonthM(f.format(c1.getTime()), gmtStartDate, gmtEndDate);
                    }
                    mArrayList.add(m);
                    c1.add(Calendar.MONTH, 1);
                }

            } else if (c2.before(c1)) {

                // Walks backward when the end precedes the start. c1 keeps its day of month and
                // steps back one month until it is no longer after the end; student entries built
                // here get no not-marked count.
                while (c2.before(c1)) {
                    c1S.setTime(c1.getTime());
                    c1S.set(Calendar.DAY_OF_MONTH, c1S.getActualMinimum(Calendar.DAY_OF_MONTH));
                    long gmtStartDate = DateFormater.getGmtDateNew(c1S.getTime());

                    c1E.setTime(c1.getTime());
                    c1E.set(Calendar.DAY_OF_MONTH, c1E.getActualMaximum(Calendar.DAY_OF_MONTH));
                    long gmtEndDate = DateFormater.getGmtDateNew(c1E.getTime());

                    if (Edusense.defaultUser.equals("Student")) {
                        int[] calculateValues = calculateClass(gmtStartDate, gmtEndDate);
                        m = new MonthM(f.format(c1.getTime()), calculateValues[3], calculateValues[4], calculateValues[2], calculateValues[1], calculateValues[0], gmtStartDate, gmtEndDate);
                    } else {
                        m = new MonthM(f.format(c1.getTime()), gmtStartDate, gmtEndDate);
                    }
                    mArrayList.add(m);
                    c1.add(Calendar.MONTH, -1);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // calulate class based on day of week academic year and holiday if any -----------------------
    private int[] calculateClass(long gmtStartDate, long gmtEndDate) {
        // Timestamps are in seconds; they are scaled to milliseconds only to count the whole days
        // between them.
        long startTime = (gmtStartDate * 1000);
        long endTime = (gmtEndDate * 1000);
        // When the two stamps are 29 days apart, as for the first and last midnight of a 30-day
        // month, diffDays is 29 and the inclusive loop below visits 30 days.
        long diffDays = (endTime - startTime) / (24 * 60 * 60 * 1000);
        int holidays = 0;
        long timeStamp = gmtStartDate;

        for (int i = 0; i <= diffDays; i++) {
            if (settingsM != null) {
                Date date = new Date(timeStamp * 1000);

                // checkHoliday reports through AttendanceData's static flags, and a day adds to
                // holidays when schoolWorking comes back false. The loop still steps one day
                // (86400 seconds) at a time even when settingsM is null.
                AttendanceData.checkHoliday(date, settingsM);

                if (AttendanceData.workingDays) {
                    if (!AttendanceData.schoolWorking) {
                        holidays++;
                    }
                } else {
                    if (!AttendanceData.schoolWorking) {
                        holidays++;
                    }
                }
            }
            timeStamp = timeStamp + 86400;
        }

        // The span holds diffDays + 1 days, so adding 1 after subtracting holidays gives working
        // days. For a 30-day month with 8 holidays, that is 29 - 8 + 1 = 22, and totalDays is 22 +
        // 8 = 30.
        int noOfDays = Integer.parseInt(String.valueOf(diffDays)) - holidays;

        noOfDays = noOfDays + 1;

        // Both counts are queried for the child's id over the same month range.
        int absent = Database.getAttendanceAbsent(Edusense.childData.getId(), gmtStartDate, gmtEndDate);
        int present = Database.getAttendancePresent(Edusense.childData.getId(), gmtStartDate, gmtEndDate);
        // Working days with neither a present nor an absent record count as not marked, e.g. 22 -
        // (18 + 2) = 2.
        int nwdays = noOfDays - (absent + present);
        int totalDays = noOfDays + holidays;
        // This index order must match the reads in calculateMonths.
        return new int[]{present, absent, holidays, noOfDays, totalDays, nwdays};
    }

    // data available -----------------------------------------------------------------------------
    private void dataAvailable() {
        try {
            // Shows the content and hides the not-found layout, touching only the views bound for
            // the current role.
            switch (Edusense.defaultUser) {
                case "Student":
                    data_holder.setVisibility(View.VISIBLE);
                    bottom_holder.setVisibility(View.VISIBLE);
                    lyt_not_found.setVisibility(View.GONE);
                    break;
                case "Employee":
                    recyclerHolder.setVisibility(View.VISIBLE);
                    lyt_not_found.setVisibility(View.GONE);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // data not available -------------------------------------------------------------------------
    private void dataNotAvailable() {
        // The reverse of dataAvailable: hides the content and shows the not-found layout for the
        // current role.
        switch (Edusense.defaultUser) {
            case "Student":
                data_holder.setVisibility(View.GONE);
                bottom_holder.setVisibility(View.GONE);
                lyt_not_found.setVisibility(View.VISIBLE);
                break;
            case "Employee":
                recyclerHolder.setVisibility(View.GONE);
                lyt_not_found.setVisibility(View.VISIBLE);
                break;
        }
    }

    // init data ----------------------------------------------------------------------------------
    private void initData() {
        switch (Edusense.defaultUser) {
            case "Student":
                // initData is called on the UI thread (from onCreate and from the spinner
                // listener), so runOnUiThread runs these steps at once, in order.
                // getAcademicYearData must build mArrayList before the list code reads it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getAcademicYearData();
                        initStudentData();
                        initRecyclerData();
                    }
                });
                break;

            case "Employee":
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The same order applies for employees; getAcademicYearData uses
                        // selecterBatchId, so the batch is chosen first.
                        getAcademicYearData();
                        initTeacherData();
                        initRecyclerDataTeacher();
                    }
                });
                break;
        }
    }

    // init student data --------------------------------------------------------------------------
    private void initStudentData() {
        try {
            school_name.setText(Edusense.childData.getschoolName());
            student_name.setText(Edusense.childData.getFullName());
            // The school image slot shows the child's picture, loaded by Picasso.
            Picasso.with(context).load(Edusense.childData.getPicture()).into(school_image);

            String rollNo = " " + Edusense.childData.getRollNo();
            student_roll.setText(rollNo);

            text_school_batch.setText(Edusense.childData.getbatchName());


            // The location row is hidden when the address is empty or the text "null"; otherwise
            // it is shown with the address.
            if (Edusense.childData.getschoolAddress().equals(null) || Edusense.childData.getschoolAddress().equalsIgnoreCase("null") || Edusense.childData.getschoolAddress().equalsIgnoreCase("")) {

                location.setVisibility(View.GONE);

            } else {

                location.setVisibility(View.VISIBLE);
                school_location.setText(Edusense.childData.getschoolAddress());
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // init recycler data for student -------------------------------------------------------------
    private void initRecyclerData() {
        // Totals cover only months whose end lies before a cutoff, the first day of the month after
        // today's. Later months still appear in the list and are left out of the sums.
        int present = 0, absent = 0, total = 0, nm = 0;
        try {
            Calendar cE = Calendar.getInstance();
            // A DAY_OF_MONTH past the month's last day rolls over in a lenient Calendar. In a
            // 30-day month, day 31 becomes the 1st of the next month, keeping the current time of
            // day. The current month ends at midnight on its last day, before this cutoff, so it
            // is counted.
            cE.set(Calendar.DAY_OF_MONTH, cE.getActualMaximum(Calendar.DAY_OF_MONTH) + 1);
            long gmtEndDate = DateFormater.getGmtDateNew(cE.getTime());

            for (int i = 0; i < mArrayList.size(); i++) {
                MonthM monthM = mArrayList.get(i);
                if (monthM.getEndDate() < gmtEndDate) {
                    present += monthM.getTotalPresent();
                    absent += monthM.getTotalAbsent();
                    nm += monthM.getTotalNotMarked();
                    total += monthM.getNoOfClass();
                }
            }

            // The adapter receives every month, including those left out of the sums; an empty
            // list shows the not-found layout instead.
            if (mArrayList.size() != 0) {

                dataAvailable();

                reportAdapterP = new ReportAdapterP(context, mArrayList, this);
                recyclerView.setAdapter(reportAdapterP);

                // total is the sum of getNoOfClass over the counted months, shown in parentheses.
                total_days.setText(" (" + total + ") ");
                absent_percent.setText(String.valueOf(absent));
                tvNotMarked.setText(String.valueOf(nm));
                present_percent.setText(String.valueOf(present));
            } else {
                dataNotAvailable();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // init teacher data --------------------------------------------------------------------------
    private void initTeacherData() {
        try {
            // For employees, the image and the school name come from the profile.
            Picasso.with(context).load(Edusense.profileM.getPicture()).into(school_image);
            school_name.setText(Edusense.profileM.getSchoolName());


            // Same address rule as for students: an empty or "null" address hides the location
            // row.
            if (Edusense.profileM.getschoolAddress().equals(null) || Edusense.profileM.getschoolAddress().equalsIgnoreCase("null") || Edusense.profileM.getschoolAddress().equalsIgnoreCase("")) {

                location.setVisibility(View.GONE);

            } else {

                location.setVisibility(View.VISIBLE);
                school_location.setText(Edusense.profileM.getschoolAddress());
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // init recycler data for teacher -------------------------------------------------------------
    private void initRecyclerDataTeacher() {
        // These are running totals. Each kept month appends the sums so far, so the three string
        // lists hold cumulative values; present counts of 100 and 120 give "100" and then "220".
        int present = 0, absent = 0, total = 0;

        ArrayList<String> presentArray = new ArrayList<>();
        ArrayList<String> absentArray = new ArrayList<>();
        ArrayList<String> totalArray = new ArrayList<>();

        mArrayListT = new ArrayList<>();

        try {
            Calendar cE = Calendar.getInstance();
            cE.set(Calendar.DAY_OF_MONTH, cE.getActualMaximum(Calendar.DAY_OF_MONTH) + 1);
            long gmtEndDate = DateFormater.getGmtDateNew(cE.getTime());

            for (int i = 0; i < mArrayList.size(); i++) {
                MonthM monthM = mArrayList.get(i);

                // Uses the same cutoff as the student list: only months ending before the first
                // day of next month are kept.
                if (monthM.getEndDate() < gmtEndDate) {
                    int[] attendanceData = Database.getMonthGraphValue(selecterBatchId, mArrayList.get(i).getStartDate(), mArrayList.get(i).getEndDate());

                    // A null result adds nothing, so that month repeats the previous running
                    // totals.
                    if (attendanceData != null) {

                        present += attendanceData[0];
                        absent += attendanceData[1];
                        total += attendanceData[2];

                    }

                    presentArray.add(String.valueOf(present));
                    absentArray.add(String.valueOf(absent));
                    totalArray.add(String.valueOf(total));

                    // mArrayListT and the three string lists grow together, so one index selects
                    // the same month in each.
                    mArrayListT.add(monthM);
                }
            }

            // Months after the cutoff are left out of the employee list entirely.
            if (mArrayListT.size() > 0) {

                dataAvailable();

                reportAdapterT = new ReportAdapterT(context, mArrayListT, presentArray, absentArray, totalArray, this);
                recyclerView.setAdapter(reportAdapterT);

            } else {
                dataNotAvailable();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The up button closes the screen with a slide animation; control still passes on to the
     * superclass afterwards.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                overridePendingTransition(R.anim.slide_out_right, R.anim.slide_in_right);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens the detail screen for a tapped month. status is cleared on each launch, so further
     * taps do nothing until onResume sets it again.
     */
    @Override
    public void onItemClicked(int position) {
        try {
            if (status) {
                Intent intent = new Intent(context, ReportAttendanceDetail.class);
                if (Edusense.defaultUser.equals("Employee")) {
                    // This path reads the range and timestamp from mArrayList but the month name
                    // and year from mArrayListT. In the forward walk the kept months are the
                    // leading ones of mArrayList, so a position picks the same month in both.
                    int[] attendanceData = Database.getMonthGraphValue(selecterBatchId, mArrayList.get(position).getStartDate(), mArrayList.get(position).getEndDate());
                    // A month with no graph values shows a toast instead of opening the detail
                    // screen.
                    if (attendanceData != null) {
                        status = false;
                        String selectedMonth = mArrayListT.get(position).getMonthName();
                        // The year is taken from the month's start, scaled from seconds to
                        // milliseconds.
                        String selectedYear = DateFormater.getYYYY(new Date(mArrayListT.get(position).getStartDate() * 1000));
                        intent.putExtra("selectedBatchId", selecterBatchId);
                        intent.putExtra("selectedMonth", selectedMonth);
                        intent.putExtra("selectedYear", selectedYear);
                        // The month's start in seconds is passed as a string extra.
                        intent.putExtra("timeStamp", "" + mArrayList.get(position).getStartDate());
                        startActivity(intent);
                    } else {
                        Toast.makeText(context, "No reports in this month", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Students can open only months that end before the first day of next month,
                    // the same cutoff used for the totals.
                    Calendar cE = Calendar.getInstance();
                    cE.set(Calendar.DAY_OF_MONTH, cE.getActualMaximum(Calendar.DAY_OF_MONTH) + 1);
                    long gmtEndDate = DateFormater.getGmtDateNew(cE.getTime());

                    if (mArrayList.get(position).getEndDate() < gmtEndDate) {
                        status = false;
                        String selectedMonth = mArrayList.get(position).getMonthName();
                        String selectedYear = DateFormater.getYYYY(new Date(mArrayList.get(position).getStartDate() * 1000));
                        intent.putExtra("selectedMonth", selectedMonth);
                        intent.putExtra("selectedYear", selectedYear);
                        intent.putExtra("timeStamp", "" + mArrayList.get(position).getStartDate());
                        startActivity(intent);
                    } else {
                        Toast.makeText(context, "No reports in this month", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        // Re-enables month taps after returning from the detail screen. This also runs on first
        // start, so taps work from the beginning.
        super.onResume();
        status = true;
    }
}
