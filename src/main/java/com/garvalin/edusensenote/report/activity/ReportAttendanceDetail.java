/*
 * Shows a monthly attendance report: for a student, one row per day with a status plus summary
 * counts; for an employee, one row per day with a batch's present and absent counts. onCreate
 * builds the views, toolbar, list and arrow listeners, fills the batch spinner for employees, then
 * lets initData turn the "timeStamp" extra into the first day of its month in cl and load the
 * list. Every load reads gmtStartDate and gmtEndDate, which getDateRange overwrites, so the arrow
 * handlers must leave them describing cl once they decide whether to move. Holiday decisions
 * depend on settingsM and on flags AttendanceData.checkHoliday leaves behind for each date.
 */
package com.garvalin.edusensenote.report.activity;

import android.annotation.SuppressLint;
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
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.garvalin.edusensenote.Edusense;
import com.garvalin.edusensenote.R;
import com.garvalin.edusensenote.SuperActivity;
import com.garvalin.edusensenote.attendance.AttendanceData;
import com.garvalin.edusensenote.attendance.model.Attendance;
import com.garvalin.edusensenote.database.Database;
import com.garvalin.edusensenote.interfacePref.ClickListener;
import com.garvalin.edusensenote.mumbaimodel.SettingsM;
import com.garvalin.edusensenote.mumbaimodel.TeacherM;
import com.garvalin.edusensenote.report.adapter.ClassSpinnerAdapter;
import com.garvalin.edusensenote.report.adapter.ReportMonthAdapterP;
import com.garvalin.edusensenote.report.adapter.ReportMonthAdapterT;
import com.garvalin.edusensenote.report.model.DaysParentM;
import com.garvalin.edusensenote.report.model.DaysTeacherM;
import com.garvalin.edusensenote.utils.DateFormater;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import garvalin.com.materialedusense.swipeview.DividerItemDecoration;

/**
 * Also acts as the ClickListener handed to the teacher list adapter, so a tapped row arrives in
 * onItemClicked and opens that day's detail.
 */
@SuppressLint("StaticFieldLeak")
public class ReportAttendanceDetail extends SuperActivity implements ClickListener {

    private static String TAG = ReportAttendanceDetail.class.getSimpleName();
    RecyclerView recyclerView;
    LinearLayoutManager linearLayoutManager;
    LinearLayout top_part_holder, bottom_holder, lyt_not_found;
    CardView card_holder, header_holder;
    Toolbar toolbar;
    Spinner spinner;
    TextView batchname, toolbar_title;
    TextView present_txt, absent_txt, month_name, no_data_txt;
    TextView present_percent, absent_percent, present_days, absent_days, total_class;

    TextView tvNM, tvNmPercent;
    ImageView month_next, month_previous;
    TextView present, absent;
    ProgressBar circular_prg_task;
    Context context;
    /**
     * selectedBatchId picks the batch whose settings and per-day counts are read; it comes from
     * the intent, from the only batch, or from the spinner.
     */
    String selectedBatchId = null, selectedBatchName = null;
    /**
     * The month on screen; the arrow handlers move it only when the new month passes their checks.
     */
    Calendar cl;
    /**
     * Range bounds in seconds (the loaders multiply by 1000 for Date) for the first and last day
     * of whatever month was last passed to getDateRange, trial months included.
     */
    long gmtStartDate, gmtEndDate;
    /**
     * When null, no holiday checks run: a student day without a record counts as present, and the
     * teacher list gets no rows.
     */
    SettingsM settingsM = null;
    String currentMonthString;
    SimpleDateFormat sd;
    ClassSpinnerAdapter classSpinnerAdapter;
    /**
     * Parallel lists: index i of batchData names the batch whose id sits at index i of
     * batchIdList, and spinner positions index both.
     */
    ArrayList<String> batchData, batchIdList;
    ArrayList<TeacherM> teacherMArrayList;
    /**
     * Gates the reload in the spinner listener; it stays false when there is a single batch and is
     * set true in initData otherwise.
     */
    boolean isSpinnerReady = false;
    ArrayList<DaysParentM> getDaysParentM;
    ArrayList<DaysTeacherM> getDaysTeacherM;
    /**
     * Set true in onResume and false by a row tap, so one visit starts at most one day screen.
     */
    boolean status;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_detail);
        context = getApplicationContext();
        initView();
        initToolbar();
        initRecycler();
        initListener();
        // initSpinner must run before initData, which reads teacherMArrayList and batchIdList to
        // select the intent's batch, and after initToolbar, which finds the spinner and batch name
        // views.
        if (Edusense.defaultUser.contains("Employee"))
            initSpinner();
        initData();
    }

    private void initView() {
        month_next = (ImageView) findViewById(R.id.month_next);
        month_previous = (ImageView) findViewById(R.id.month_previous);
        month_name = (TextView) findViewById(R.id.month_name);
        recyclerView = findViewById(R.id.recyclerView);
        present = (TextView) findViewById(R.id.total_class);
        absent = (TextView) findViewById(R.id.present);
        total_class = (TextView) findViewById(R.id.total_days);
        present_percent = (TextView) findViewById(R.id.present_percent);

        tvNM = (TextView) findViewById(R.id.tv_nm);
        tvNmPercent = (TextView) findViewById(R.id.tv_nm_percent);

        absent_percent = (TextView) findViewById(R.id.absent_percent);
        circular_prg_task = (ProgressBar) findViewById(R.id.circular_prg_task);
        absent_days = (TextView) findViewById(R.id.absent_days);
        present_days = (TextView) findViewById(R.id.present_days);
        present_txt = (TextView) findViewById(R.id.present_txt);
        absent_txt = (TextView) findViewById(R.id.absent_txt);
        lyt_not_found = (LinearLayout) findViewById(R.id.lyt_not_found);
        top_part_holder = (LinearLayout) findViewById(R.id.top_part_holder);
        card_holder = (CardView) findViewById(R.id.card_holder);
        bottom_holder = (LinearLayout) findViewById(R.id.bottom_holder);
        header_holder = (CardView) findViewById(R.id.header_holder);
        no_data_txt = (TextView) findViewById(R.id.no_data_txt);

        // Only these two user types change visibility here; any other value keeps the layout's
        // defaults.
        switch (Edusense.defaultUser) {
            case "Student":
                card_holder.setVisibility(View.GONE);
                top_part_holder.setVisibility(View.VISIBLE);
                header_holder.setVisibility(View.VISIBLE);
                break;
            case "Employee":
                card_holder.setVisibility(View.VISIBLE);
                header_holder.setVisibility(View.GONE);
                top_part_holder.setVisibility(View.GONE);
                break;
        }
    }

    private void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        spinner = (AppCompatSpinner) toolbar.findViewById(R.id.batch_spinner);
        batchname = (TextView) toolbar.findViewById(R.id.selented_class);
        toolbar_title = (TextView) toolbar.findViewById(R.id.toolbar_title);

        if (Edusense.defaultUser.equals("Employee")) {
            spinner.setVisibility(View.VISIBLE);
            batchname.setVisibility(View.VISIBLE);
        } else {
            spinner.setVisibility(View.GONE);
            batchname.setVisibility(View.GONE);
        }
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        assert actionBar != null;
        actionBar.setDisplayHomeAsUpEnabled(true);

        toolbar_title.setText(getResources().getString(R.string.month_report));
    }

    private void initRecycler() {
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        linearLayoutManager.scrollToPosition(0);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHorizontalScrollBarEnabled(true);
        // Draws the divider drawable between day rows.
        recyclerView.addItemDecoration(new DividerItemDecoration(ContextCompat.getDrawable(context, R.drawable.divider)));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Hides every report section and shows the not-found layout; both user types hide the same
     * four containers.
     */
    private void dataNotAvailable() {
        switch (Edusense.defaultUser) {
            case "Student":
                top_part_holder.setVisibility(View.GONE);
                bottom_holder.setVisibility(View.GONE);
                card_holder.setVisibility(View.GONE);
                header_holder.setVisibility(View.GONE);
                break;
            case "Employee":
                top_part_holder.setVisibility(View.GONE);
                bottom_holder.setVisibility(View.GONE);
                card_holder.setVisibility(View.GONE);
                header_holder.setVisibility(View.GONE);
                break;
        }
        lyt_not_found.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the sections for the current user type (header and top part for students, the card for
     * employees, the list holder for both) and hides the not-found layout.
     */
    private void dataAvailable() {
        switch (Edusense.defaultUser) {
            case "Student":
                top_part_holder.setVisibility(View.VISIBLE);
                bottom_holder.setVisibility(View.VISIBLE);
                header_holder.setVisibility(View.VISIBLE);
                card_holder.setVisibility(View.GONE);
                break;
            case "Employee":
                top_part_holder.setVisibility(View.GONE);
                header_holder.setVisibility(View.GONE);
                bottom_holder.setVisibility(View.VISIBLE);
                card_holder.setVisibility(View.VISIBLE);
                break;
        }
        lyt_not_found.setVisibility(View.GONE);
    }

    /**
     * Reads the intent, loads batch settings, sets cl to the month of the passed time stamp and
     * fills the list; any failure is printed and leaves the screen without rows.
     */
    private void initData() {
        try {
            cl = Calendar.getInstance();
            String month = getIntent().getStringExtra("selectedMonth");
            String year = getIntent().getStringExtra("selectedYear");

            if (Edusense.defaultUser.equals("Student")) {
                // The arrow handlers later compare against AttendanceData.startDate and endDate;
                // when either is 0 they apply no academic-year limit.
                settingsM = Edusense.childData.getBatchSettings();
                if (settingsM != null) AttendanceData.getAcademicYear(settingsM);
            } else {
                try {
                    selectedBatchId = getIntent().getStringExtra("selectedBatchId");
                    // Settings for the batch named in the intent; when found they are also stored
                    // on the school data before the academic year is read.
                    settingsM = Database.getBatchSettings(selectedBatchId, Edusense.schoolData.getSchoolId());

                    if (settingsM != null) {
                        Edusense.schoolData.setSettings(settingsM);
                        AttendanceData.getAcademicYear(settingsM);
                    }

                    // With several batches the spinner is moved to the intent's batch, matched
                    // through batchIdList because it is in spinner order; an id not in the list
                    // leaves the selection unchanged.
                    if (teacherMArrayList.size() == 1) {
                        isSpinnerReady = false;
                    } else {
                        isSpinnerReady = true;
                        for (int i = 0; i < batchIdList.size(); i++) {
                            if (batchIdList.get(i).equals(selectedBatchId))
                                spinner.setSelection(i);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM, yyyy", Locale.ENGLISH);
            sd = new SimpleDateFormat("MMMM, yy", Locale.ENGLISH);
            // The extra holds seconds and is turned into milliseconds; a missing or non-numeric
            // value throws and the outer catch leaves the month label and list empty.
            @SuppressWarnings("ConstantConditions") long timestamp = Long.parseLong(getIntent().getStringExtra("timeStamp")) * 1000;
            Date date = new Date(timestamp);


            // Formatting month and year and parsing them back through "MM, yyyy" drops day and
            // time, so a stamp on the 17th at 14:05 makes cl the 1st of that month at midnight.
            Date newdate = simpleDateFormat.parse(DateFormater.getMM(date) + ", " + DateFormater.getYYYY(date));
            cl.setTime(newdate);
            getDateRange(cl);
            // sd writes the full English month name and a two-digit year, such as "March, 24".
            currentMonthString = sd.format(cl.getTime());
            month_name.setText(currentMonthString);
            // onCreate already runs on the UI thread, so runOnUiThread runs the load at once.
            if (Edusense.defaultUser.equals("Student")) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initRecyclerParent();
                    }
                });
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initRecyclerTeacher();
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the batch spinner from the school's teacher entries; with exactly one entry it hides
     * the spinner and shows that batch's name instead.
     */
    private void initSpinner() {
        try {
            teacherMArrayList = new ArrayList<>();
            batchData = new ArrayList<>();
            batchIdList = new ArrayList<>();
            // Replaces the empty list just made; a null result leaves the spinner, lists and batch
            // name untouched.
            teacherMArrayList = Edusense.schoolData.getTeacherData();

            if (teacherMArrayList != null) {
                if (teacherMArrayList.size() == 1) {
                    spinner.setVisibility(View.GONE);
                    TeacherM teacherM = teacherMArrayList.get(0);
                    // The batch name is set only for an enabled batch-admin entry; otherwise it
                    // stays null.
                    if (teacherM.getEnabled() && teacherM.getBatchAdmin()) {
                        selectedBatchName = teacherM.getBatchName();
                        selectedBatchId = Edusense.batchData.getId();
                    }
                    Edusense.batchData = teacherM;
                    batchname.setText(selectedBatchName);
                } else {
                    spinner.setVisibility(View.VISIBLE);
                    // Only enabled batch-admin entries reach the spinner, so its positions can
                    // differ from teacherMArrayList indexes.
                    for (int i = 0; i < teacherMArrayList.size(); i++) {
                        TeacherM teacherM = teacherMArrayList.get(i);
                        if (teacherM.getEnabled() && teacherM.getBatchAdmin()) {
                            batchData.add(teacherM.getBatchName());
                            batchIdList.add(teacherM.getId());
                        }
                    }

                    classSpinnerAdapter = new ClassSpinnerAdapter(context, R.layout.spinner_row, batchData);
                    spinner.setAdapter(classSpinnerAdapter);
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
                            // If no entry matched the id, Edusense.batchData keeps its previous
                            // value and these fields come from it.
                            selectedBatchId = Edusense.batchData.getId();
                            selectedBatchName = Edusense.batchData.getBatchName();
                            batchname.setText(selectedBatchName);

                            // While false only the name updates; once true, the batch's settings
                            // are re-read and the day list reloads for the same month.
                            if (isSpinnerReady) {
                                settingsM = Database.getBatchSettings(selectedBatchId, Edusense.schoolData.getSchoolId());
                                if (settingsM != null) {
                                    Edusense.schoolData.setSettings(settingsM);
                                    AttendanceData.getAcademicYear(settingsM);
                                }
                                initRecyclerTeacher();
                            }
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

    private void initListener() {

        try {

            month_next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The future limit is computed from today, not from the month on screen.
                    Calendar cE = Calendar.getInstance();
                    // one day past the end of the current month
                    cE.set(Calendar.DAY_OF_MONTH, cE.getActualMaximum(Calendar.DAY_OF_MONTH) + 1);
                    long nowGmtEndDate = DateFormater.getGmtDateNew(cE.getTime());
                    Calendar c = Calendar.getInstance();
                    c.setTime(cl.getTime());
                    c.add(Calendar.MONTH, 1);

                    getDateRange(c);

                    // A Calendar is lenient by default, so in March day 32 rolls to April 1;
                    // stepping from February gives an end of March 31, below the limit, while
                    // stepping from March gives April 30 and is refused.
                    if (gmtEndDate < nowGmtEndDate) {

                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(cl.getTime());
                        calendar.add(Calendar.MONTH, 1);
                        getDateRange(calendar);

                        // With both academic-year bounds set, the whole candidate month must lie
                        // inside them; with either at 0 the move is always accepted.
                        if (AttendanceData.startDate != 0 && AttendanceData.endDate != 0) {

                            if (gmtStartDate >= AttendanceData.startDate && gmtStartDate <= AttendanceData.endDate &&
                                    gmtEndDate >= AttendanceData.startDate && gmtEndDate <= AttendanceData.endDate) {

                                cl.setTime(calendar.getTime());
                                getDateRange(cl);

                                try {
                                    currentMonthString = sd.format(cl.getTime());
                                    month_name.setText(currentMonthString);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                Toast.makeText(context, "Academic year ends here", Toast.LENGTH_SHORT).show();
                                // Restores the range to cl so the reload below reads the month
                                // still shown.
                                getDateRange(cl);
                            }
                        } else {
                            cl.setTime(calendar.getTime());
                            getDateRange(cl);
                            currentMonthString = sd.format(cl.getTime());
                            month_name.setText(currentMonthString);
                        }

                        // The lists reload after every press. A refused move has set the range back
                        // to the month shown.
                        if (Edusense.defaultUser.equals("Student")) {
                            // initStatistics runs here and again inside initRecyclerParent when
                            // rows exist.
                            initStatistics();
                            initRecyclerParent();
                        } else {
                            initRecyclerTeacher();
                        }
                    } else {
                        // Restores the range that the trial call moved forward.
                        getDateRange(cl);
                        Toast.makeText(context, "Future date report no available", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // Steps one month back; there is no future check, only the academic-year fit.
            month_previous.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(cl.getTime());
                    calendar.add(Calendar.MONTH, -1);
                    getDateRange(calendar);

                    if (AttendanceData.startDate != 0 && AttendanceData.endDate != 0) {

                        // A month only partly inside the year is refused: if the year starts
                        // mid-month, that month's first day lies before startDate.
                        if (gmtStartDate >= AttendanceData.startDate && gmtStartDate <= AttendanceData.endDate &&
                                gmtEndDate >= AttendanceData.startDate && gmtEndDate <= AttendanceData.endDate) {
                            cl.setTime(calendar.getTime());
                            getDateRange(cl);
                            try {
                                currentMonthString = sd.format(cl.getTime());
                                month_name.setText(currentMonthString);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(context, "Academic year starts from here", Toast.LENGTH_SHORT).show();
                            // Restores the range to cl after the trial call for the earlier month.
                            getDateRange(cl);
                        }
                    } else {
                        cl.setTime(calendar.getTime());
                        getDateRange(cl);
                        currentMonthString = sd.format(cl.getTime());
                        month_name.setText(currentMonthString);
                    }

                    if (Edusense.defaultUser.equals("Student")) {
                        initStatistics();
                        initRecyclerParent();
                    } else {
                        initRecyclerTeacher();
                    }

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the calendar twice, so the argument is not changed, and stores the first and last day
     * of its month with the same time of day; a leap-year February ends on the 29th.
     */
    private void getDateRange(Calendar calendar) {
        Calendar startcalendar = Calendar.getInstance();
        startcalendar.setTime(calendar.getTime());
        startcalendar.set(Calendar.DAY_OF_MONTH, startcalendar.getActualMinimum(Calendar.DAY_OF_MONTH));
        gmtStartDate = DateFormater.getGmtDate(startcalendar.getTime());

        Calendar endcalendar = Calendar.getInstance();
        endcalendar.setTime(calendar.getTime());
        endcalendar.set(Calendar.DAY_OF_MONTH, endcalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        gmtEndDate = DateFormater.getGmtDate(endcalendar.getTime());
    }

    /**
     * Builds one DaysParentM per day of the range for the current child, each with a status, a
     * flag, an optional holiday title and optional note ids, then shows them with the statistics.
     */
    private void initRecyclerParent() {
        long startTime = gmtStartDate * 1000L;
        long endTime = gmtEndDate * 1000L;
        getDaysParentM = new ArrayList<>();
        // A zero or inverted range makes no rows, which leads to the not-found layout below.
        if (endTime != 0 && endTime > startTime) {
            // Both ends share a time of day, so the difference is whole days: a 30-day month gives
            // 29, and the inclusive loop yields 30 rows.
            long timeDaysLeft = (endTime - startTime) / (24 * 60 * 60 * 1000);
            for (int i = 0; i <= timeDaysLeft; i++) {
                String status, holdayTitle = null;
                boolean isStatus = true;
                // Day stamp in seconds; the int product stays small, at most 30 × 86400.
                long timeStamp = gmtStartDate + (i * 24 * 60 * 60);
                String noteId = null, randomNo = null;
                if (settingsM != null) {
                    Date date = new Date(timeStamp * 1000);

                    // checkHoliday has to run before the flags are read, since it leaves
                    // workingDays, schoolWorking and holidayName set for this date only.
                    AttendanceData.checkHoliday(date, settingsM);

                    // School closed on a working day gives a named holiday, closed on a
                    // non-working day gives "Week holiday", and any other combination is treated
                    // as a school day.
                    if (AttendanceData.workingDays && !AttendanceData.schoolWorking) {
                        status = "holiday";
                        isStatus = false;
                        holdayTitle = AttendanceData.holidayName;
                    } else if (!AttendanceData.workingDays && !AttendanceData.schoolWorking) {
                        status = "holiday";
                        isStatus = false;
                        holdayTitle = "Week holiday";
                    } else {
                        Attendance attendance = Database.getAttendanceModelById(timeStamp, Edusense.childData.getId());
                        if (attendance != null) {
                            if (attendance.getAtStatus()) {
                                status = "present";
                            } else {
                                status = "absent";
                                isStatus = false;
                                // Note ids are kept only when the note is found in the database,
                                // so the row links to a note only if one exists locally.
                                if (Database.getSingleNote(attendance.getNotificationId(), attendance.getNrandomno()) != null) {
                                    noteId = attendance.getNotificationId();
                                    randomNo = attendance.getNrandomno();
                                }
                            }
                        } else {
                            // When the child has no record but attendance was taken for the batch
                            // that day, the day counts as present; otherwise it gets status "NM".
                            if (Database.getBatchAttendance(Edusense.childData.getBatchId(), String.valueOf(timeStamp))) {
                                status = "present";
                            } else {
                                status = "NM";
                            }
                        }
                    }
                } else {
                    Attendance attendance = Database.getAttendanceModelById(timeStamp, Edusense.childData.getId());
                    if (attendance != null) {
                        if (attendance.getAtStatus()) {
                            status = "present";
                        } else {
                            status = "absent";
                            isStatus = false;
                            if (Database.getSingleNote(attendance.getNotificationId(), attendance.getNrandomno()) != null) {
                                noteId = attendance.getNotificationId();
                                randomNo = attendance.getNrandomno();
                            }
                        }
                    } else {
                        // Without settings there are no holidays, and a day with no record counts
                        // as present.
                        status = "present";
                    }
                }
                DaysParentM daysParentM = new DaysParentM(timeStamp, isStatus, status, holdayTitle, noteId, randomNo);
                getDaysParentM.add(daysParentM);
            }
        }

        if (getDaysParentM.size() == 0) {
            dataNotAvailable();
        } else {
            dataAvailable();
            initStatistics();
            ReportMonthAdapterP monthAdapterP = new ReportMonthAdapterP(context, getDaysParentM);
            recyclerView.setAdapter(monthAdapterP);
        }
    }

    /**
     * Counts holidays in the range and passes school days (days minus holidays) with the
     * database's present and absent counts for the child to the summary views.
     */
    private void initStatistics() {

        long startTime = gmtStartDate * 1000L;
        long endTime = gmtEndDate * 1000L;
        long timeDaysLeft = (endTime - startTime) / (24 * 60 * 60 * 1000);

        int totalHoliday = 0;
        long timeStamp = gmtStartDate;
        for (int i = 0; i <= timeDaysLeft; i++) {
            if (settingsM != null) {
                Date date = new Date(timeStamp * 1000);

                AttendanceData.checkHoliday(date, settingsM);

                if (AttendanceData.workingDays && !AttendanceData.schoolWorking) {
                    totalHoliday = totalHoliday + 1;
                } else if (!AttendanceData.workingDays && !AttendanceData.schoolWorking) {
                    totalHoliday = totalHoliday + 1;
                }
            }

            timeStamp = timeStamp + (24 * 60 * 60);
        }

        // A 31-day month has a gap of 30 days; with 8 holidays this gives 30 − 8 + 1 = 23 school
        // days, and without settings every day counts.
        int noOfDays = (Integer.parseInt(String.valueOf(timeDaysLeft))) - totalHoliday + 1;

        int absent = Database.getAttendanceAbsent(Edusense.childData.getId(), gmtStartDate, gmtEndDate);
        int present = Database.getAttendancePresent(Edusense.childData.getId(), gmtStartDate, gmtEndDate);

        // The arguments follow bindStatisticData1's order: total, absent, present.
        bindStatisticData1(noOfDays, absent, present);
    }

    /**
     * The absent percentage is 100 minus the present one, so the two always sum to 100: total 20
     * with 3 absent shows 17 present, 85 % and 15 %; a zero total shows 0 % for both.
     */
    private void bindStatisticData(int totalCount, int absentCount) {
        int percent_absent = 0, percent_present = 0;
        int presentCount = totalCount - absentCount;
        if (totalCount != 0) {
            percent_present = (presentCount * 100) / totalCount;
            percent_absent = 100 - percent_present;
        }

        present.setText(String.valueOf(presentCount));
        absent.setText(String.valueOf(absentCount));
        total_class.setText(String.valueOf(totalCount));
        String presentPer = String.valueOf(percent_present) + " %";
        String absentPer = String.valueOf(percent_absent) + " %";
        present_percent.setText(presentPer);
        absent_percent.setText(absentPer);
        present_days.setText(String.valueOf(presentCount));
        absent_days.setText(String.valueOf(absentCount));
        circular_prg_task.setProgress(percent_present);
    }

    /**
     * Each percentage is truncated on its own: total 23, present 18 and absent 2 give 3 unmarked
     * days and 78 %, 8 % and 13 %, which sum to 99; a zero total leaves all three at 0.
     */
    private void bindStatisticData1(int totalCount, int absentCount, int presentCount) {
        int percent_absent = 0, percent_present = 0, percent_nm = 0;

        // days without a marked attendance
        int nmCount = totalCount - (presentCount + absentCount);

        if (totalCount != 0) {
            percent_present = (presentCount * 100) / totalCount;
            percent_absent = (absentCount * 100) / totalCount;
            percent_nm = (nmCount * 100) / totalCount;
        }

        present.setText(String.valueOf(presentCount));
        absent.setText(String.valueOf(absentCount));
        tvNM.setText(String.valueOf(nmCount));
        total_class.setText(String.valueOf(totalCount));
        String presentPer = String.valueOf(percent_present) + " %";
        String absentPer = String.valueOf(percent_absent) + " %";
        String nmPer = String.valueOf(percent_nm) + " %";
        present_percent.setText(presentPer);
        tvNmPercent.setText(nmPer);
        absent_percent.setText(absentPer);
        present_days.setText(String.valueOf(presentCount));
        absent_days.setText(String.valueOf(absentCount));
        // The ring shows the present percentage.
        circular_prg_task.setProgress(percent_present);
    }

    /**
     * Builds one DaysTeacherM per day that has stored counts for the selected batch, then shows
     * them; with no such day the not-found layout appears.
     */
    private void initRecyclerTeacher() {
        long startTime = gmtStartDate * 1000L;
        long endTime = gmtEndDate * 1000L;
        getDaysTeacherM = new ArrayList<>();
        if (endTime != 0 && endTime > startTime) {
            long timeDaysLeft = (endTime - startTime) / (24 * 60 * 60 * 1000);
            long timeStamp = gmtStartDate;
            for (int i = 0; i <= timeDaysLeft; i++) {
                if (settingsM != null) {
                    Date date = new Date(timeStamp * 1000);
                    AttendanceData.checkHoliday(date, settingsM);
                    // Per-day counts for the batch: index 0 is present, 1 is absent; a null result
                    // means no data and the day is left out.
                    int[] nums = Database.getMonthGraphValueByDate(selectedBatchId, timeStamp);
                    if (nums != null) {
                        int presentCount = nums[0];
                        int absentCount = nums[1];
                        int totalholiday = nums[2];

                        DaysTeacherM daysTeacherM = new DaysTeacherM(timeStamp, presentCount, absentCount);
                        getDaysTeacherM.add(daysTeacherM);
                    }
                }
                // The stamp advances even without settings, though rows are only added when
                // settings exist.
                timeStamp = timeStamp + (24 * 60 * 60);
            }
        }

        if (getDaysTeacherM.size() == 0) {
            dataNotAvailable();
        } else {
            dataAvailable();

            // The activity is passed as listener, and the adapter gets getDaysTeacherM, so a
            // tapped position indexes that same list in onItemClicked.
            ReportMonthAdapterT monthAdapterT = new ReportMonthAdapterT(context, getDaysTeacherM, ReportAttendanceDetail.this);
            recyclerView.setAdapter(monthAdapterT);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The up arrow closes the screen with a slide transition.
            case android.R.id.home:
                finish();
                overridePendingTransition(R.anim.slide_out_right, R.anim.slide_in_right);
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Re-arms row taps after returning from the day screen.
        status = true;
    }


    @Override
    public void onItemClicked(int position) {
        if (status) {
            status = false;
            // Passes the day stamp in seconds and the current batch id as "selectedDate" and
            // "selectedBatchId".
            long timeStamp = getDaysTeacherM.get(position).getTimestamp();
            String batchId = selectedBatchId;
            Intent intent = new Intent(context, ReportDayAttendance.class);
            intent.putExtra("selectedDate", timeStamp);
            intent.putExtra("selectedBatchId", batchId);
            startActivity(intent);
        }
    }
}
