/*
 * Shows one student's attendance for a single calendar month. The month comes from the launching
 * intent, and its first and last days become GMT second timestamps. These are posted with the
 * student and batch ids as a "studentAttendanceDetails" request. The reply reaches onTaskComplete,
 * which parses the records into attendances; on the UI thread, initRecyclerData then builds one
 * row per day, marking holidays from the batch settings, and initStatistics counts working days to
 * fill the totals and percentages. The next and previous buttons move the month within the
 * academic-year bounds held in AttendanceData and send a fresh request. The steps share cl,
 * gmtStartDate, gmtEndDate, attendances and absentCount.
 */
package com.garvalin.edusensenote.report.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.AppCompatSpinner;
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
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.tordelia.edusenselibrary.ilminterface.AsyncTaskListener;
import com.garvalin.edusensenote.Edusense;
import com.garvalin.edusensenote.R;
import com.garvalin.edusensenote.SuperActivity;
import com.garvalin.edusensenote.attendance.AttendanceData;
import com.garvalin.edusensenote.attendance.model.Attendance;
import com.garvalin.edusensenote.data.CommonFunc;
import com.garvalin.edusensenote.database.Database;
import com.garvalin.edusensenote.interfacePref.ClickListener;
import com.garvalin.edusensenote.mumbaimodel.SettingsM;
import com.garvalin.edusensenote.notes.mumbaimodel.NoteModel;
import com.garvalin.edusensenote.report.adapter.ReportStudentMonthAdapterT;
import com.garvalin.edusensenote.report.model.DaysParentM;
import com.garvalin.edusensenote.utils.DateFormater;
import com.garvalin.edusensenote.utils.Tools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import garvalin.com.materialedusense.swipeview.DividerItemDecoration;

/**
 * Passes itself to CommonFunc.getServerData as the AsyncTaskListener, so each server reply comes
 * back through onTaskComplete or onTaskFailed on this activity.
 */
public class ReportDetailStudentT extends SuperActivity implements ClickListener, AsyncTaskListener
{
    Toolbar toolbar;
    Spinner spinner;
    TextView toolbar_title;
    ImageView month_next, month_previous;
    TextView month_name, batchname;
    RecyclerView recyclerView;
    TextView present, absent, total_class;
    LinearLayoutManager linearLayoutManager;
    ProgressBar circular_prg_task;
    Context context;
    /**
     * Seconds since the epoch, read from the "selectedTimeStamp" extra and multiplied by 1000
     * before it becomes a Date; a missing extra gives 0.
     */
    long selectedTimeStamp;
    String selectedBatchId = null;
    String selectedStudentId = null;
    String selectedStudentName = null;
    /**
     * Set only by getDateRange: the first and last day of the month last passed to it, in GMT
     * seconds. Navigation, the request body, the day list and the statistics all read these two
     * fields.
     */
    long gmtStartDate, gmtEndDate;
    /**
     * The month currently shown; the navigation handlers change it only after a candidate month
     * passes the academic-year check.
     */
    Calendar cl;
    ActionBar actionBar;
    /**
     * Formats the month label as the full English month name, a comma and a two-digit year.
     */
    SimpleDateFormat sd;
    String currentMonthString;
    ProgressDialog progressDialog;
    private static String TAG = ReportDetailStudentT.class.getSimpleName();

    LinearLayout lyt_not_found;
    TextView present_percent, absent_percent;
    TextView absent_days, present_days, present_txt, absent_txt;

    /**
     * Batch settings used for holiday checks; when it stays null, no day is ever marked as a
     * holiday.
     */
    SettingsM settingsM = null;
    LinearLayout top_part_holder, bottom_holder;
    CardView card_holder, header_holder;
    TextView no_data_txt;
    /**
     * Records from the last reply that parsed, rebuilt from scratch on each one; it is null until
     * the first such reply, and initRecyclerData reads it only after that.
     */
    ArrayList<Attendance> attendances;

    /**
     * The order matters: views must be found before the toolbar, recycler and listeners use them,
     * and initData runs last because it sets the month label and sends the first request.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_detail);
        // The application context is kept for toasts, the divider drawable, the network check and
        // the adapter; the progress dialog uses the activity itself.
        context = getApplicationContext();

        initView();
        initToolbar();
        initRecycler();
        initListener();
        initData();
    }


    /**
     * bindStatisticData writes through these fields, so the place on screen where each count
     * appears follows the view id bound here.
     */
    private void initView()
    {
        month_next = (ImageView) findViewById(R.id.month_next);
        month_previous = (ImageView) findViewById(R.id.month_previous);
        month_name = (TextView) findViewById(R.id.month_name);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        present = (TextView) findViewById(R.id.total_class);
        absent = (TextView) findViewById(R.id.present);
        total_class = (TextView) findViewById(R.id.total_days);
        present_percent = (TextView) findViewById(R.id.present_percent);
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
    }

    private void initToolbar()
    {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The batch spinner and class label from the shared toolbar layout are hidden, and the
        // student's name from the intent is shown as the title instead.
        spinner = (AppCompatSpinner) toolbar.findViewById(R.id.batch_spinner);
        batchname = (TextView) toolbar.findViewById(R.id.selented_class);
        toolbar_title = (TextView) toolbar.findViewById(R.id.toolbar_title);
        spinner.setVisibility(View.GONE);
        batchname.setVisibility(View.GONE);

        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        assert actionBar != null;
        actionBar.setDisplayHomeAsUpEnabled(true);

        if (getIntent() != null)
        {
            selectedStudentName = getIntent().getStringExtra("studentName");
            if (selectedStudentName != null)
                toolbar_title.setText(selectedStudentName);

        }
    }

    /**
     * Lays the day rows out vertically with a divider between them; the adapter is attached only
     * after a reply has been turned into rows.
     */
    private void initRecycler()
    {
        linearLayoutManager = new LinearLayoutManager(ReportDetailStudentT.this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        linearLayoutManager.scrollToPosition(0);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHorizontalScrollBarEnabled(true);
        recyclerView.addItemDecoration(new DividerItemDecoration(ContextCompat.getDrawable(context, R.drawable.divider)));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Used when the day list is empty, when the reply carries a failure message or fails to parse,
     * and when the request itself fails.
     */
    private void dataNotAvailable()
    {
        lyt_not_found.setVisibility(View.VISIBLE);
        top_part_holder.setVisibility(View.GONE);
        bottom_holder.setVisibility(View.GONE);
        card_holder.setVisibility(View.GONE);
        header_holder.setVisibility(View.GONE);
    }

    /**
     * Shows the report area; header_holder stays hidden here too.
     */
    private void dataAvailable()
    {
        header_holder.setVisibility(View.GONE);
        lyt_not_found.setVisibility(View.GONE);
        top_part_holder.setVisibility(View.VISIBLE);
        bottom_holder.setVisibility(View.VISIBLE);
        card_holder.setVisibility(View.VISIBLE);
    }

    /**
     * One entry per day of the shown month, rebuilt by initRecyclerData on every successful reply.
     */
    ArrayList<DaysParentM> getDaysParentM;

    /**
     * Reads the ids and timestamp from the intent, loads the batch settings, fixes the starting
     * month and sends the first request. Any exception is only printed, which leaves the screen
     * without data.
     */
    private void initData()
    {
        try
        {
            if (getIntent() != null)
            {
                selectedTimeStamp = getIntent().getLongExtra("selectedTimeStamp", 0);
                selectedBatchId = getIntent().getStringExtra("selectedBatchId");
                selectedStudentId = getIntent().getStringExtra("studentId");

                // A "Student" user takes settings from the child data already held in memory; any
                // other role looks them up in the local database by batch and school and also
                // stores them on the school data.
                if (Edusense.defaultUser.equals("Student"))
                {
                    settingsM = Edusense.childData.getBatchSettings();
                    if (settingsM != null)
                    {
                        // Called with the settings before any month is shown; the month buttons
                        // later compare against AttendanceData.startDate and endDate.
                        AttendanceData.getAcademicYear(settingsM);
                    }

                } else
                {
                    try
                    {
                        settingsM = Database.getBatchSettings(selectedBatchId, Edusense.schoolId);
                        if (settingsM != null)
                        {
                            Edusense.schoolData.setSettings(settingsM);
                            AttendanceData.getAcademicYear(settingsM);
                        }

                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }

                cl = Calendar.getInstance();
                Date date = new Date(selectedTimeStamp * 1000);
                sd = new SimpleDateFormat("MMMM, yy", Locale.ENGLISH);
                cl.setTime(date);
                // The range has to be computed before sendJsonData, because the request body is
                // built from gmtStartDate and gmtEndDate.
                getDateRange(cl);
                currentMonthString = sd.format(cl.getTime());
                month_name.setText(currentMonthString);
                sendJsonData();
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    private void initListener()
    {
        // Tries to move one month forward. The candidate month is computed on a copy, so cl
        // changes only if the move is allowed.
        month_next.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(cl.getTime());
                calendar.add(Calendar.MONTH, 1);
                // This overwrites gmtStartDate and gmtEndDate with the candidate month so that
                // both ends can be tested against the academic year.
                getDateRange(calendar);

                // A start or end of 0 is treated as no academic-year limit, so the move is always
                // accepted.
                if (AttendanceData.startDate == 0 || AttendanceData.endDate == 0)
                {
                    cl.setTime(calendar.getTime());
                    getDateRange(cl);
                    currentMonthString = sd.format(cl.getTime());
                    month_name.setText(currentMonthString);
                } else
                {
                    // The move is accepted only when both the first and last day of the candidate
                    // month lie inside the academic year; a month that only partly overlaps it is
                    // refused.
                    if ((gmtStartDate >= AttendanceData.startDate && gmtStartDate <= AttendanceData.endDate)
                            && (gmtEndDate >= AttendanceData.startDate && gmtEndDate <= AttendanceData.endDate))
                    {
                        cl.setTime(calendar.getTime());
                        getDateRange(cl);
                        currentMonthString = sd.format(cl.getTime());
                        month_name.setText(currentMonthString);
                    } else
                    {
                        // Restores gmtStartDate and gmtEndDate to the month still shown, since the
                        // check above overwrote them.
                        getDateRange(cl);
                        Toast.makeText(context, "Academic year ends here", Toast.LENGTH_SHORT).show();
                    }
                }

                // The request is sent even when the move was refused. gmtStartDate and gmtEndDate
                // then hold the month still shown.
                sendJsonData();
            }
        });

        // Same steps as the next button, one month back, with a message for the start of the
        // academic year.
        month_previous.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(cl.getTime());
                calendar.add(Calendar.MONTH, -1);
                getDateRange(calendar);
                if (AttendanceData.startDate == 0 || AttendanceData.endDate == 0)
                {
                    cl.setTime(calendar.getTime());
                    getDateRange(cl);
                    currentMonthString = sd.format(cl.getTime());
                    month_name.setText(currentMonthString);
                } else
                {
                    if ((gmtStartDate >= AttendanceData.startDate && gmtStartDate <= AttendanceData.endDate)
                            && (gmtEndDate >= AttendanceData.startDate && gmtEndDate <= AttendanceData.endDate))
                    {
                        cl.setTime(calendar.getTime());
                        getDateRange(cl);
                        currentMonthString = sd.format(cl.getTime());
                        month_name.setText(currentMonthString);
                    } else
                    {
                        getDateRange(cl);
                        Toast.makeText(context, "Academic year starts from here", Toast.LENGTH_SHORT).show();
                    }
                }
                // As with the next button, a new request is sent whether or not the month changed.
                sendJsonData();
            }
        });
    }

    /**
     * Works by side effect: it sets the day of month to the calendar's first and then its last
     * day, keeping the time of day from cal, and stores both instants in the shared GMT fields.
     */
    private void getDateRange(Calendar cal)
    {
        Calendar startcalendar = Calendar.getInstance();
        startcalendar.setTime(cal.getTime());
        // The month's first and last day, converted to GMT seconds.
        startcalendar.set(Calendar.DAY_OF_MONTH, startcalendar.getActualMinimum(Calendar.DATE));

        gmtStartDate = DateFormater.getGmtDate(startcalendar.getTime());

        Calendar endcalendar = Calendar.getInstance();
        endcalendar.setTime(cal.getTime());
        endcalendar.set(Calendar.DAY_OF_MONTH, endcalendar.getActualMaximum(Calendar.DATE));

        gmtEndDate = DateFormater.getGmtDate(endcalendar.getTime());
    }

    /**
     * Counts absent records matched to days of the shown month. It is reset only when a reply
     * parses, just before the day list is rebuilt, and is read by initStatistics.
     */
    int absentCount = 0;

    /**
     * Walks the month one day at a time from gmtStartDate. It gives each day a holiday status from
     * the settings, or else the status of a record whose date equals that day, and then shows
     * either the list or the empty view.
     */
    private void initRecyclerData()
    {
        long startTime = gmtStartDate * 1000;
        long endTime = gmtEndDate * 1000;
        long timeDiff = endTime - startTime;
        // For a 30-day month the first and last day are 29 days apart, so timeDaysLeft is 29 and
        // the inclusive loop below makes 30 rows.
        long timeDaysLeft = timeDiff / (24 * 60 * 60 * 1000);
        long days = gmtStartDate;
        long timeStamp;
        NoteModel noteModel;
        getDaysParentM = new ArrayList<>();
        // If both ends are 0, or the end is not after the start, no rows are made, and the empty
        // view is shown below.
        if (endTime != 0 && endTime > startTime)
        {
            // one entry per day; a day without a matching record has no status
            for (int n = 0; n <= timeDaysLeft; n++)
            {
                boolean isStatus = false;
                String status = null, studentNotificationId = null, nrandomno = null, holidayMsg = null;
                if (settingsM != null)
                {
                    Date date = new Date(days * 1000);
                    // checkHoliday reports through AttendanceData's static fields workingDays,
                    // schoolWorking and holidayName, so they have to be read right after this call
                    // and before the next day is checked.
                    AttendanceData.checkHoliday(date, settingsM);
                    // A working weekday that the school does not open is a named holiday; a
                    // non-working weekday is labelled a weekly holiday. Holidays skip record
                    // matching, so an absent record on such a day is not counted.
                    if (AttendanceData.workingDays && !AttendanceData.schoolWorking)
                    {
                        status = "holiday";
                        holidayMsg = AttendanceData.holidayName;
                        isStatus = false;
                        studentNotificationId = null;
                        nrandomno = null;
                    } else if (!AttendanceData.workingDays && !AttendanceData.schoolWorking)
                    {
                        status = "holiday";
                        holidayMsg = "Week holiday";
                        isStatus = false;
                        studentNotificationId = null;
                        nrandomno = null;
                    } else
                    {
                        // Every record is compared with the day. If several match, the last one
                        // sets the status, and each absent match adds to absentCount.
                        for (int j = 0; j < attendances.size(); j++)
                        {
                            Attendance attendance = attendances.get(j);
                            // Record dates are in milliseconds; dividing by 1000 gives seconds,
                            // and only an exact match with the day's GMT second counts.
                            timeStamp = Long.parseLong(attendance.getAttendanceDate()) / 1000;
                            if (timeStamp == days)
                            {
                                if (attendance.getAtStatus())
                                {
                                    status = "present";
                                    isStatus = true;
                                    holidayMsg = null;
                                    studentNotificationId = null;
                                    nrandomno = null;
                                } else
                                {
                                    absentCount++;
                                    status = "absent";
                                    isStatus = false;
                                    // The notification ids are kept for an absent day only if that
                                    // note exists in the local database; otherwise the row carries
                                    // no note reference.
                                    noteModel = Database.getSingleNote(attendance.getNotificationId(), attendance.getNrandomno());
                                    if (noteModel != null)
                                    {
                                        studentNotificationId = attendance.getNotificationId();
                                        nrandomno = attendance.getNrandomno();
                                    } else
                                    {
                                        studentNotificationId = null;
                                        nrandomno = null;
                                    }
                                    holidayMsg = null;
                                }
                            }
                        }
                    }
                } else
                {
                    // Without settings, no day is a holiday and every day goes through the same
                    // record matching as above.
                    for (int j = 0; j < attendances.size(); j++)
                    {
                        Attendance attendance = attendances.get(j);
                        timeStamp = Long.parseLong(attendance.getAttendanceDate()) / 1000;
                        if (timeStamp == days)
                        {
                            if (attendance.getAtStatus())
                            {
                                status = "present";
                                isStatus = true;
                                holidayMsg = null;
                                studentNotificationId = null;
                                nrandomno = null;
                            } else
                            {
                                absentCount++;
                                status = "absent";
                                isStatus = false;
                                noteModel = Database.getSingleNote(attendance.getNotificationId(), attendance.getNrandomno());
                                if (noteModel != null)
                                {
                                    studentNotificationId = attendance.getNotificationId();
                                    nrandomno = attendance.getNrandomno();
                                } else
                                {
                                    studentNotificationId = null;
                                    nrandomno = null;
                                }
                                holidayMsg = null;
                            }
                        }
                    }
                }
                DaysParentM daysParentM = new DaysParentM(days, isStatus, status, holidayMsg, studentNotificationId, nrandomno);
                getDaysParentM.add(daysParentM);
                // Advances by exactly 86400 seconds, so days stay aligned with gmtStartDate's time
                // of day.
                days += (24 * 60 * 60);
            }
        }

        if (getDaysParentM.size() == 0)
        {
            dataNotAvailable();
        } else
        {
            dataAvailable();
            // The statistics are bound before the adapter is set; they use absentCount, which the
            // loop above has just updated.
            initStatistics();

            ReportStudentMonthAdapterT monthAdapterP = new ReportStudentMonthAdapterT(context, getDaysParentM);
            recyclerView.setAdapter(monthAdapterP);
        }
    }

    /**
     * Counts holiday days in the month with the same checkHoliday rules as the rows, then passes
     * the working-day total and absentCount to bindStatisticData.
     */
    private void initStatistics()
    {
        int holidays = 0;
        long startTime = gmtStartDate * 1000;
        long endTime = gmtEndDate * 1000;
        long timeDiff = endTime - startTime;
        long timeDaysLeft = timeDiff / (24 * 60 * 60 * 1000);
        long timeStamp = gmtStartDate;
        for (int i = 0; i <= timeDaysLeft; i++)
        {
            if (settingsM != null)
            {
                Date date = new Date(timeStamp * 1000);
                AttendanceData.checkHoliday(date, settingsM);
                if (AttendanceData.workingDays && !AttendanceData.schoolWorking)
                {
                    holidays++;
                } else if (!AttendanceData.workingDays && !AttendanceData.schoolWorking)
                {
                    holidays++;
                }
            }
            timeStamp += 24 * 60 * 60;
        }
        // Example: a 30-day month gives timeDaysLeft 29; with 8 holidays noOfDays is 21, and
        // adding 1 gives 22 working days, which is 30 minus 8.
        int days = Integer.parseInt(String.valueOf(timeDaysLeft));
        int noOfDays = days - holidays;
        bindStatisticData(noOfDays + 1, absentCount);
    }

    /**
     * Any working day without an absent record counts as present. Example: 22 working days and 2
     * absences give 20 present, 20 * 100 / 22 = 90 percent by integer division, and 10 percent
     * absent.
     */
    private void bindStatisticData(int totalCount, int absentCount)
    {
        int presentCount = totalCount - absentCount;
        int percent_present = 0;
        int percent_absent = 0;
        // With no working days, both percentages stay 0 and nothing is divided by zero.
        if (totalCount != 0)
        {
            percent_present = presentCount * 100 / totalCount;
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

        // The circular bar shows the present percentage, an integer from 0 to 100.
        circular_prg_task.setProgress(percent_present);
    }

    /**
     * The toolbar's up arrow closes the screen with a slide animation; the event is still passed
     * to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        switch (id)
        {
            case android.R.id.home:
                finish();
                overridePendingTransition(R.anim.slide_out_right, R.anim.slide_in_right);
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClicked(int id)
    {
    }

    /**
     * Sends the month's request only when a network is available; otherwise nothing happens, no
     * dialog is shown and the screen keeps what it had.
     */
    private void sendJsonData()
    {
        try
        {
            if (Tools.isNetworkAvailable(context))
            {
                // A new dialog is made on every call and is dismissed by onTaskComplete or
                // onTaskFailed through this field.
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(getResources().getString(R.string.waitmsg));
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();

                new com.tordelia.edusenselibrary.basic.Enum(com.tordelia.edusenselibrary.basic.Enum.Request.POST);
                JSONObject array = new JSONObject();
                array.put("studentId", selectedStudentId);
                array.put("batchId", selectedBatchId);
                // The dates are sent as the GMT seconds computed by getDateRange, not as
                // milliseconds.
                array.put("startDate", gmtStartDate);
                array.put("endDate", gmtEndDate);
                CommonFunc.getServerData("studentAttendanceDetails", array.toString(), this);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Parses the reply, rebuilds the attendance list and then builds the rows on the UI thread.
     * Any failure message or parse error shows the empty view and a toast.
     */
    @Override
    public void onTaskComplete(String result)
    {
        if (progressDialog != null)
        {
            progressDialog.dismiss();
        }
        try
        {
            JSONObject obj = new JSONObject(result);
            // A reply without "message" throws here, hides the report area and shows the failure
            // notice. The dialog has already been dismissed.
            String msg = obj.getString("message");

            // The reply counts as successful unless it is empty or "{}" or its message is "Server
            // Exception", "Network" or "fail".
            if (!obj.toString().isEmpty() && !obj.toString().equals("{}")
                    && !msg.equals("Server Exception")
                    && !msg.equals("Network")
                    && !msg.equals("fail"))
            {
                // The count and the list are reset before parsing, so records from an earlier
                // month are not mixed in.
                absentCount = 0;
                attendances = new ArrayList<>();
                JSONArray array = obj.getJSONArray("data");
                for (int i = 0; i < array.length(); i++)
                {
                    // Every key below is required. One missing key throws, drops the rest of the
                    // response, and hides the report area with a failure notice.
                    JSONObject object = array.getJSONObject(i);

                    String atStatus = object.getString("studentStatus");
                    String attendanceDate = object.getString("date");

                    String notificationId = object.getString("notificationId");
                    String nrandomno = object.getString("nrandomno");
                    String randomno = object.getString("randomno");

                    String attendanceId = object.getString("attendanceId");
                    // All fields are passed as strings; initRecyclerData later reads the date as a
                    // number and the status through getAtStatus.
                    Attendance attendance = new Attendance(atStatus, attendanceDate, notificationId, nrandomno, randomno, attendanceId);
                    attendances.add(attendance);
                }

                // Building the rows and statistics touches views, so it is posted to the UI
                // thread.
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        initRecyclerData();
                    }
                });

            } else
            {
                dataNotAvailable();
                Toast.makeText(context, getResources().getString(R.string.failed), Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e)
        {
            e.printStackTrace();
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    dataNotAvailable();
                    Toast.makeText(context, getResources().getString(R.string.failed), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Logs the error, closes the wait dialog, hides the report area and shows the failure toast.
     */
    @Override
    public void onTaskFailed(Exception e)
    {
        Log.d(TAG, " onTaskFailed " + e.getMessage());
        if (progressDialog != null)
        {
            progressDialog.dismiss();
        }
        dataNotAvailable();
        Toast.makeText(context, getResources().getString(R.string.failed), Toast.LENGTH_SHORT).show();
    }
}
