/*
 * Runs the screen where a teacher marks one batch's attendance for one date, building the roster
 * from the enabled students in Edusense.batchData and overlaying stored records from Database.
 * initData rebuilds that roster whenever the date changes. It then either pulls server records
 * with "studentAttendanceSync" and merges them in onTaskComplete, or opens the Bluetooth card
 * scan. In the scan, a Kontakt SDK ProximityManager reports iBeacon cards, and markScanAttendance
 * turns what was detected into present or absent marks. Submitting posts "attendanceMark" built by
 * makJsonObject, and the reply is saved and closes the screen. studentArrayList, timeStamp and the
 * card-code collections are shared by every path.
 */
package com.garvalin.edusensenote.attendance.activity;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tordelia.edusenselibrary.ilmPreference.KlanderPreference;
import com.tordelia.edusenselibrary.ilminterface.AsyncTaskListener;
import com.kontakt.sdk.android.ble.connection.OnServiceReadyListener;
import com.kontakt.sdk.android.ble.manager.ProximityManager;
import com.kontakt.sdk.android.ble.manager.ProximityManagerFactory;
import com.kontakt.sdk.android.ble.manager.listeners.EddystoneListener;
import com.kontakt.sdk.android.ble.manager.listeners.IBeaconListener;
import com.kontakt.sdk.android.ble.manager.listeners.simple.SimpleEddystoneListener;
import com.kontakt.sdk.android.ble.manager.listeners.simple.SimpleIBeaconListener;
import com.kontakt.sdk.android.common.KontaktSDK;
import com.kontakt.sdk.android.common.profile.IBeaconDevice;
import com.kontakt.sdk.android.common.profile.IBeaconRegion;
import com.kontakt.sdk.android.common.profile.IEddystoneDevice;
import com.kontakt.sdk.android.common.profile.IEddystoneNamespace;
import com.garvalin.edusensenote.Edusense;
import com.garvalin.edusensenote.R;
import com.garvalin.edusensenote.SuperActivity;
import com.garvalin.edusensenote.attendance.AttendanceData;
import com.garvalin.edusensenote.attendance.adapter.AttendanceAdapter;
import com.garvalin.edusensenote.attendance.adapter.DetectedStudentListAdaptor;
import com.garvalin.edusensenote.attendance.model.Attendance;
import com.garvalin.edusensenote.data.CommonFunc;
import com.garvalin.edusensenote.data.Constant;
import com.garvalin.edusensenote.data.MyComparator;
import com.garvalin.edusensenote.database.Database;
import com.garvalin.edusensenote.mumbaimodel.SettingsM;
import com.garvalin.edusensenote.mumbaimodel.StudentM;
import com.garvalin.edusensenote.utils.DateFormater;
import com.garvalin.edusensenote.utils.Tools;
import com.garvalin.edusensenote.widgets.searchview.MaterialSearchView;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttendanceClass extends SuperActivity implements AttendanceAdapter.AttendanceViewHolder.AttendanceListener, AsyncTaskListener {

    /**
     * Log tag for the scan and Bluetooth messages.
     */
    private static final String TAG=AttendanceClass.class.getSimpleName();
    Toolbar toolbar;
    ActionBar mActionbar;
    Button done_btn, btnMagicCardDone, btnMagicCardRetry;
    RecyclerView recyclerView;
    RelativeLayout main_content;
    LinearLayout calender_layout;
    TextView date_set;
    MaterialSearchView searchView;
    ImageView error_image;
    TextView error_message, today, yesterday;
    Context context;
    /**
     * Card-scan cache text for the current batch, read from Database. Membership is tested with
     * String.contains on card codes, so a code matches anywhere inside this text.
     */
    private String attendaceCache;
    LinearLayout lyt_no_data, llMagicCard;
    /**
     * Enabled students of the current batch, cleared and refilled by each initData call. Every
     * AttendanceAdapter built here wraps this same list, so changes to its elements show after a
     * notify.
     */
    ArrayList<StudentM> studentArrayList = new ArrayList<>();
    AttendanceAdapter attendanceAdapter;
    /**
     * Card codes: every non-empty code on the roster, the codes detected in this scan or taken
     * from the cache, and the codes not yet seen. The last list is refilled from the first at each
     * scan start.
     */
    ArrayList<String> bCardArrayList, bCardDeteecedList, bCardRemainingArrayList;
    /**
     * Counts kept as text for the title and the confirm dialog. dateSelected is the day, suffix,
     * weekday and month joined with spaces; comparing it with the same text for today decides
     * whether card scanning is allowed.
     */
    String presentStudent, absentStudent, totalStudent, dateSelected;
    /**
     * Holds the card codes not yet seen in the current scan. It is filled with every code when the
     * dialog opens and loses each code as it is detected or found in the cache; markScanAttendance
     * marks the codes still left as absent.
     */
    Set<String> detectedCardCode = new HashSet<>();
    Dialog attendaceDialog;
    RecyclerView rvDetededStudent;

    DetectedStudentListAdaptor stDialogAdapor;
    /**
     * Ids of enabled students who have no card code, added while initData walks the roster.
     */
    Set<String> withoutCardStudents =new HashSet<>();
    /**
     * True only when the intent carries "firstTimeMark", the selected date equals today and the
     * batch has the card service on. takeBluetoothAttendance sets it back to false.
     */
    private boolean todayAutoMark = false;
    /**
     * Dates as seconds, not milliseconds: yesterday is today minus 86400, and isthereHoliday
     * multiplies by 1000 to build a Date. timeStamp is the date being marked.
     */
    long timeStamp, yesterTimeStamp, todayTimeStamp;
    /**
     * Last Date parsed through DateFormater.format2, reused by the date handlers.
     */
    Date format;
    /**
     * Created lazily by startScanning or initBCard. The scan dialog's dismiss listener disconnects
     * it and sets it to null, so the next scan builds a fresh one.
     */
    private ProximityManager proximityManager;
    AlertDialog.Builder alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.class_mark_attendance);
        try {
            // Application context, used for colors, toasts and network checks.
            context =getApplicationContext();
            alertDialog = new AlertDialog.Builder(AttendanceClass.this);
            initView();
            initToolbar();
            initRecycler();
            initData();
            initListener();
            initBCard();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds the views, derives today's and yesterday's timestamps, and reads the date to mark from
     * the intent. The result colors the Today or Yesterday label.
     */
    private void initView() {
        try {
            done_btn = (Button) findViewById(R.id.submit_attendance);
            btnMagicCardDone = (Button) findViewById(R.id.btn_magic_card_done);
            btnMagicCardRetry = (Button) findViewById(R.id.btn_magic_card_retry);
            recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
            main_content = (RelativeLayout) findViewById(R.id.main_content);
            lyt_no_data = (LinearLayout) findViewById(R.id.lyt_no_data);
            llMagicCard = (LinearLayout) findViewById(R.id.ll_magic_card);
            lyt_no_data.setVisibility(View.GONE);
            today = (TextView) findViewById(R.id.today);
            yesterday = (TextView) findViewById(R.id.yesterday);
            error_image = (ImageView) findViewById(R.id.error_image);
            error_message = (TextView) findViewById(R.id.error_message);
            calender_layout = (LinearLayout) findViewById(R.id.calender_layout);
            date_set = (TextView) findViewById(R.id.date_set);
            // Built from the device clock, while the label text on the next line comes from the
            // intent. The magic-card checks compare this value, not the label.
            dateSelected = DateFormater.getDD(new Date()) + DateFormater.getDayOfMonthSuffix(DateFormater.getDD(new Date())) + " " + DateFormater.getEEE(new Date()) + " " + DateFormater.getMMM(new Date());
            date_set.setText(getIntent().getStringExtra("selecteddate"));
            try {
                // Today is taken from DateFormater.g_date parsed with format2, not from the device
                // clock used for dateSelected.
                format = DateFormater.format2.parse(DateFormater.g_date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            todayTimeStamp = DateFormater.getGmtDate(format);
            calender_layout.setOnClickListener(new selectDate());
            // One day is 86400 seconds, so a today of 1700000000 gives a yesterday of 1699913600.
            yesterTimeStamp = todayTimeStamp - 86400L;
            // Defaults to 0 when the extra is missing. A label is highlighted only on an exact
            // match with today or yesterday; any other date leaves both labels in their layout
            // colors.
            timeStamp = getIntent().getLongExtra("timeStamp", 0L);
            if (timeStamp == todayTimeStamp) {
                today.setTextColor(ContextCompat.getColor(context, R.color.colorLightBlue));
                yesterday.setTextColor(ContextCompat.getColor(context, R.color.grey_cc));
            } else if (timeStamp == yesterTimeStamp) {
                yesterday.setTextColor(ContextCompat.getColor(context, R.color.colorLightBlue));
                today.setTextColor(ContextCompat.getColor(context, R.color.grey_cc));
            }
            searchView = (MaterialSearchView) findViewById(R.id.search_view);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Kept outside the try so it runs even if a lookup above failed. It also sets dateText,
        // which initBCard reads later.
        magicCardButtonVisiblity();
    }

    /**
     * Sets the toolbar as the action bar with an up arrow, titled with the batch name. The
     * adapters later append "(present/total)" to that title.
     */
    private void initToolbar() {
        try {
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            mActionbar = getSupportActionBar();
            // Java assertions are off by default, so a null action bar shows up as an exception on
            // the next line and is caught below.
            assert mActionbar != null;
            mActionbar.setDisplayHomeAsUpEnabled(true);
            mActionbar.setTitle(Edusense.batchData.getBatchName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Vertical list for the roster. Fixed size tells RecyclerView that item changes do not resize
     * the list view itself.
     */
    private void initRecycler() {
        try {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(AttendanceClass.this);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            linearLayoutManager.scrollToPosition(0);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setHorizontalScrollBarEnabled(true);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the roster for the current timeStamp. It runs from onCreate and from every date
     * change. It chooses one of three views: a holiday message, an empty-roster message, or the
     * list with either the card-scan flow or a server sync.
     */
    private void initData() {
        // The purge runs before the cache is read, so the cache read afterwards reflects the
        // deletion.
        Database.deleteHalfHrOldRecord();
        attendaceCache =Database.getMagicCardCache(Edusense.batchData.getId());
        // The intent extra stays for the life of the activity. Tapping Today again after viewing
        // another date therefore recomputes true and reopens the scan when the service is on.
        if (getIntent().hasExtra("firstTimeMark") && todayTimeStamp == timeStamp) {
            if (Edusense.batchData.getBatchSettings().getMagicCardService()) {
                todayAutoMark = true;
            } else {
                todayAutoMark = false;
            }
        } else
            todayAutoMark = false;
        // Card statistics from an earlier scan are dropped whenever the date is reloaded.
        cardStatistics = new JSONArray();

        try {/*Select Student*/
            if (studentArrayList != null)
                studentArrayList.clear();
            try {
                // The card lists are rebuilt. mapDetectedStudent is not cleared, but re-putting
                // the same code replaces the old StudentM with the new one.
                bCardArrayList = new ArrayList<>();
                bCardRemainingArrayList = new ArrayList<>();
                for (int i = 0; i < Edusense.batchData.getStudents().size(); i++) {
                    // Disabled students are left out of the roster, the card lists and the count
                    // totals.
                    if (Edusense.batchData.getStudents().get(i).getEnabled()) {
                        StudentM studM = new StudentM(
                                Edusense.batchData.getStudents().get(i).getEnabled().toString(),
                                Edusense.batchData.getStudents().get(i).getId()
                                , Edusense.batchData.getStudents().get(i).getPicture()
                                , Edusense.batchData.getStudents().get(i).getFullName()
                                , Edusense.batchData.getStudents().get(i).getFirstName()
                                , Edusense.batchData.getStudents().get(i).getRollNo()
                                , Edusense.batchData.getStudents().get(i).getP_jId());
                        studM.setCardCode(Edusense.batchData.getStudents().get(i).getCardCode());

                        // Only students with a non-empty code take part in scanning. A null code
                        // would throw here, and the catch below would stop the loop with the
                        // roster only partly built.
                        if (!Edusense.batchData.getStudents().get(i).getCardCode().equals("")) {
                            bCardArrayList.add(Edusense.batchData.getStudents().get(i).getCardCode());
                            mapDetectedStudent.put(Edusense.batchData.getStudents().get(i).getCardCode(), studM);
                        }else
                            withoutCardStudents.add(Edusense.batchData.getStudents().get(i).getId());
                        studentArrayList.add(studM);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A holiday hides the list and sets no new adapter, so no status or sync work is done
            // for that date.
            if (isthereHoliday()) {
                lyt_no_data.setVisibility(View.VISIBLE);
                error_message.setText(getResources().getString(R.string.holiday_error));
                error_image.setImageResource(R.drawable.holiday_error);
                recyclerView.setVisibility(View.GONE);
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                // Sorted before statuses are applied, so list positions match what the adapters
                // show.
                Collections.sort(studentArrayList, new MyComparator());
                if (studentArrayList.size() == 0) {
                    lyt_no_data.setVisibility(View.VISIBLE);
                    findViewById(R.id.bottom_button).setVisibility(View.GONE);
                    ((TextView) findViewById(R.id.error_message)).setText(getResources().getString(R.string.no_data));
                } else {

                    // initData is always called on the UI thread here, so runOnUiThread runs this
                    // block at once, before either adapter below is created.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < studentArrayList.size(); i++) {
                                // Looks up a stored record by student id, timestamp text and batch
                                // id. With no record the student defaults to present and has no
                                // attendance, and makJsonObject leaves such students out.
                                Attendance attendance = Database.isStudentPresent(studentArrayList.get(i).getId(), String.valueOf(timeStamp), Edusense.batchData.getId());
                                if (attendance != null) {
                                    studentArrayList.get(i).setPresent(attendance.getAtStatus());

                                    studentArrayList.get(i).setAttendance(attendance);
                                } else {
                                    studentArrayList.get(i).setAttendance(null);
                                    studentArrayList.get(i).setPresent(true);
                                }
                            }
                        }
                    });
                    // The auto-mark path opens the scan dialog over the card-mode adapter.
                    // Otherwise the local state shows at once, and the asynchronous sync refines
                    // it in onTaskComplete.
                    if (todayAutoMark) {
                         takeBluetoothAttendance();
                        initMagicCardAdapter();
                    } else {
                        sendJsonData("studentAttendanceSync");
                        initAdapter();
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        magicCardButtonVisiblity();
    }

    /**
     * Returns true only when the batch has both start and end dates, timeStamp falls inside them,
     * and checkHoliday1 does not report both flags as "true". For example, with a start of 100, an
     * end of 200, a timeStamp of 150 and a result of {"true","false"}, it returns true. Missing
     * settings or a date outside the range give false.
     */
    private Boolean isthereHoliday() {
        SettingsM settings = Edusense.batchData.getBatchSettings();
        long startDate = 0, endDate = 0;
        String[] holidayCheck = {"false", "false"};
        if (settings != null) {
            startDate = settings.getStartDate();
            endDate = settings.getEndDate();
        }
        if (startDate != 0 && endDate != 0) {
            // Seconds are turned into milliseconds for Date.
            Date selectedDate = new Date(timeStamp * 1000);
            if (timeStamp >= startDate && timeStamp <= endDate) {
                holidayCheck = AttendanceData.checkHoliday1(selectedDate, settings);
                // Boolean.valueOf(String) is true only for "true", ignoring case, so any other
                // text counts as false.
                if (Boolean.valueOf(holidayCheck[1]) && Boolean.valueOf(holidayCheck[0])) {
                    return false;
                } else
                    return true;
            }
        }
        return false;
    }

    /**
     * Shows the roster in normal mode. With 30 students of whom 27 are present, absentStudent is 3
     * and the title becomes "Batch(27/30)".
     */
    public void initAdapter() {
        try {
            attendanceAdapter = new AttendanceAdapter(studentArrayList, getApplicationContext(), this);
            recyclerView.setAdapter(attendanceAdapter);
            totalStudent = String.valueOf(studentArrayList.size());
            presentStudent = String.valueOf(attendanceAdapter.getAttendanceValue());
            absentStudent = String.valueOf(studentArrayList.size() - attendanceAdapter.getAttendanceValue());
            mActionbar.setTitle(Edusense.batchData.getBatchName() + "(" + presentStudent + "/" + totalStudent + ")");
            lyt_no_data.setVisibility(View.GONE);
            attendanceAdapter.notifyDataSetChanged();
            recyclerView.smoothScrollToPosition(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as initAdapter but builds the adapter with the card-mode flag. It makes no notify or
     * scroll call because the adapter is new.
     */
    public void initMagicCardAdapter() {
        try {
            attendanceAdapter = new AttendanceAdapter(studentArrayList, getApplicationContext(), this, true);
            recyclerView.setAdapter(attendanceAdapter);
            totalStudent = String.valueOf(studentArrayList.size());
            presentStudent = String.valueOf(attendanceAdapter.getAttendanceValue());
            absentStudent = String.valueOf(studentArrayList.size() - attendanceAdapter.getAttendanceValue());
            mActionbar.setTitle(Edusense.batchData.getBatchName() + "(" + presentStudent + "/" + totalStudent + ")");
            lyt_no_data.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wires submit, Today, Yesterday, search and the two card-scan buttons. The date buttons
     * change timeStamp and dateSelected and then rerun initData.
     */
    private void initListener() {
        try {
            done_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Submitting needs a network. Without one only a snackbar appears and nothing
                    // is sent.
                    if (Tools.isNetworkAvailable(context)) {
                        showDialog();
                    } else {
                        Constant.showSnackBar(main_content, "Internet");
                    }
                }
            });
            today.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    today.setTextColor(ContextCompat.getColor(context, R.color.colorLightBlue));
                    yesterday.setTextColor(ContextCompat.getColor(context, R.color.grey_cc));
                    try {
                        // Same derivation as in initView, so Today always maps back to
                        // todayTimeStamp.
                        format = DateFormater.format2.parse(DateFormater.g_date);
                        timeStamp = DateFormater.getGmtDate(format);
                        dateSelected = DateFormater.getDD(format) + DateFormater.getDayOfMonthSuffix(DateFormater.getDD(format)) + " " + DateFormater.getEEE(format) + " " + DateFormater.getMMM(format);
                        date_set.setText(dateSelected);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    initData();
                }
            });
            yesterday.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    yesterday.setTextColor(ContextCompat.getColor(context, R.color.colorLightBlue));
                    today.setTextColor(ContextCompat.getColor(context, R.color.grey_cc));
                    try {
                        // One day before the device date is formatted and parsed back with
                        // format2, the same path used for today, so both reach getGmtDate the same
                        // way.
                        Calendar c = Calendar.getInstance();
                        c.add(Calendar.DATE, -1);
                        Date now = c.getTime();
                        String date = DateFormater.format2.format(now);
                        format = DateFormater.format2.parse(date);
                        timeStamp = DateFormater.getGmtDate(format);
                        dateSelected = DateFormater.getDD(format) + DateFormater.getDayOfMonthSuffix(DateFormater.getDD(format)) + " " + DateFormater.getEEE(format) + " " + DateFormater.getMMM(format);
                        date_set.setText(dateSelected);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    initData();
                }
            });
            searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    try {
                        // Filters the current adapter as the text changes. If no adapter exists
                        // yet, the exception is logged.
                        attendanceAdapter.getFilter().filter(newText);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }

            });
            searchView.setOnSearchViewListener(new MaterialSearchView.SearchViewListener() {
                @Override
                public void onSearchViewShown() {
                }

                @Override
                public void onSearchViewClosed() {
                }
            });
            btnMagicCardRetry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   // Opens the scan again. takeBluetoothAttendance checks the service flag and
                   // today's date itself.
                   takeBluetoothAttendance();
                }
            });
            btnMagicCardDone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same network check and confirm dialog as the main submit button.
                    if (Tools.isNetworkAvailable(context))
                        showDialog();
                    else
                        Constant.showSnackBar(main_content, "Internet");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("InflateParams")
    private void showDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View dialogview = LayoutInflater.from(AttendanceClass.this).inflate(R.layout.alert_tittle, null);
            builder.setCustomTitle(dialogview);
            builder.setMessage(getResources().getString(R.string.absent_student) + absentStudent + "\n\n" + getResources().getString(R.string.present_student) + presentStudent);
            final String positiveText = getString(android.R.string.ok);
            builder.setPositiveButton(positiveText,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // positive button logic
                            dialog.cancel();
                            sendJsonData("attendanceMark");
                        }
                    });
            final String negativeText = getString(android.R.string.cancel);
            builder.setNegativeButton(negativeText,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });

            AlertDialog dialog = builder.create();
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the last progress dialog shown. Both result callbacks dismiss it.
     */
    ProgressDialog progressDialog;

    /**
     * Posts one of two requests and shows a progress dialog, with the reply arriving through
     * onTaskComplete or onTaskFailed. "attendanceMark" sends the marks plus cardStatistics. Any
     * other name sends fromDate and batchId for a sync. When offline, nothing is shown or sent.
     */
    private void sendJsonData(String functionName) {
        try {
            if (Tools.isNetworkAvailable(context)) {
                progressDialog = new ProgressDialog(AttendanceClass.this);
                if (functionName.equalsIgnoreCase("attendanceMark"))
                    progressDialog.setMessage(getResources().getString(R.string.attendance_saving));
                else {
                    progressDialog.setMessage(getResources().getString(R.string.waitmsg));
                }
                progressDialog.setCanceledOnTouchOutside(false);
                new com.tordelia.edusenselibrary.basic.Enum(com.tordelia.edusenselibrary.basic.Enum.Request.POST);
                if (functionName.equalsIgnoreCase("attendanceMark")) {
                    progressDialog.show();
                    JSONObject array = makJsonObject();
                    // Holds the detections from the last scan, or an empty array when no scan ran
                    // since the last reset.
                    array.put("cardStatistics", cardStatistics);
                    Log.d("AttendanceMark", "" + array.toString());
                    CommonFunc.getServerDataHighrePriorityRequest(functionName, array.toString(), this);
                } else {
                            progressDialog.show();
                            JSONObject array = new JSONObject();
                            array.put("fromDate", timeStamp);
                            array.put("batchId", Edusense.batchData.getId());
                            CommonFunc.getServerDataHighrePriorityRequest(functionName, array.toString(), this);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds {attendanceDate, batchId, attendance:[...]} with one entry per student who is absent
     * or already has a stored record. A present student with no record adds nothing. An absent
     * student with no record gets an id from CommonFunc.get2Encrypted on the student id. A student
     * with a record reuses that record's attendanceId.
     */
    private JSONObject makJsonObject() {
        JSONObject attendance = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
            for (int i = 0; i < studentArrayList.size(); i++) {
                JSONObject obj = new JSONObject();
                StudentM student = studentArrayList.get(i);
                try {
                    if (studentArrayList.get(i).isPresent() && studentArrayList.get(i).getAttendance() == null) {
                    } else {
                        String s;
                        if (student.getAttendance() == null) {
                            s = CommonFunc.get2Encrypted(student.getId());
                        } else {
                            s = student.getAttendance().getAttendanceId();
                        }
                        // The random number joins the user id and the attendance id with "_".
                        String randomno = KlanderPreference.getUserID(Edusense.getInstance()) + "_" + s;
                        obj.put("stUserId", student.getId());
                        obj.put("attendanceDate", timeStamp);
                        obj.put("attendanceId", s);
                        obj.put("randomno", randomno);
                        obj.put("atStatus", student.isPresent());
                        obj.put("schoolId", Edusense.schoolData.getSchoolId());
                        obj.put("batchId", Edusense.batchData.getId());
                        jsonArray.put(obj);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            attendance.put("attendanceDate", timeStamp);
            attendance.put("batchId", Edusense.batchData.getId());
            attendance.put("attendance", jsonArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return attendance;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up navigation closes the screen with a slide transition.
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.slide_out_right, R.anim.slide_in_right);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClicked(int position) {
        attendanceAdapter.toogleAttendance(position);
        attendanceAdapter.notifyItemChanged(position);
        recyclerView.smoothScrollToPosition(position);
        totalStudent = String.valueOf(studentArrayList.size());
        presentStudent = String.valueOf(attendanceAdapter.getAttendanceValue());
        absentStudent = String.valueOf(studentArrayList.size() - attendanceAdapter.getAttendanceValue());
        mActionbar.setTitle(Edusense.batchData.getBatchName() + "(" + presentStudent + "/" + totalStudent + ")");
    }

    @Override
    public void onTaskComplete(String result) {
        Log.d("Result", "" + result);
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        try {
            JSONObject obj = new JSONObject(result);
            String msg = obj.getString("msg");
            if (obj.getString("function").equalsIgnoreCase("attendanceMark")) {
                // A reply counts as failed when it is an empty object or its msg is "Server
                // Exception", "Network" or "fail".
                if (obj.toString().isEmpty() || obj.toString().equals("{}") || msg.equals("Server Exception") || msg.equals("Network") || msg.equals("fail")) {
                    Toast.makeText(context, getResources().getString(R.string.failed), Toast.LENGTH_SHORT).show();

                } else {
                    // The batch object is optional in the reply. The records in "data" are stored
                    // one by one.
                    if (obj.has("batch")) {
                        JSONObject batchData = obj.getJSONObject("batch");
                        Database.attendanceBatchInsert(null, batchData);
                    }
                    JSONArray attendance = obj.getJSONArray("data");
                    for (int i = 0; i < attendance.length(); i++) {
                        Database.checkAttendance(attendance.getJSONObject(i));
                    }
                    Toast.makeText(context, getResources().getString(R.string.attendace_save_success), Toast.LENGTH_SHORT).show();
                    finish();
                }
            } else {
                if (obj.toString().isEmpty() || obj.toString().equals("{}") || msg.equals("Server Exception") || msg.equals("Network") || msg.equals("fail")) {
                    Toast.makeText(context, getResources().getString(R.string.failed), Toast.LENGTH_SHORT).show();
                } else {
                    JSONArray attendance_new = obj.getJSONArray("data");
                    if (attendance_new.length() > 0) {
                        // This checks every student against every returned record, so the cost is
                        // students × records. A student changes only when Database.checkAttendance
                        // accepts that record and it is of the selected date.
                        for (int j = 0; j < studentArrayList.size(); j++) {
                            for (int i = 0; i < attendance_new.length(); i++) {
                                // Each record is parsed with Gson inside the inner loop, once for
                                // every student it is compared against.
                                Attendance data = Constant.getGson().fromJson(attendance_new.getJSONObject(i).toString(), Attendance.class);
                                if (data.getStUserId().equalsIgnoreCase(studentArrayList.get(j).getId())) {
                                    if (Database.checkAttendance(attendance_new.getJSONObject(i))
                                            && attendance_new.getJSONObject(i).optLong("attendanceDate") == timeStamp) {
                                        studentArrayList.get(j).setAttendance(data);
                                        studentArrayList.get(j).setPresent(data.getAtStatus());
                                    }
                                }
                            }
                        }
                        // The list and counts are refreshed only when the sync returned at least
                        // one record.
                        attendanceAdapter.notifyDataSetChanged();
                        recyclerView.smoothScrollToPosition(0);
                        totalStudent = String.valueOf(studentArrayList.size());
                        presentStudent = String.valueOf(attendanceAdapter.getAttendanceValue());
                        absentStudent = String.valueOf(studentArrayList.size() - attendanceAdapter.getAttendanceValue());
                        mActionbar.setTitle(Edusense.batchData.getBatchName() + "(" + presentStudent + "/" + totalStudent + ")");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTaskFailed(Exception paramException) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        Toast.makeText(context, getResources().getString(R.string.attendance_error), Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (attendaceDialog != null && attendaceDialog.isShowing())
            attendaceDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        searchView.setMenuItem(item);
        return true;
    }

    /**************************************** Magic card Blutooth service Work******************************************/
    private TextView tvScanStudentTotal, tvCardList;

    /**
     * Backing list of the dialog adapter. Each new detection is inserted at index 0, so the newest
     * card appears first.
     */
    ArrayList<StudentM> detectedStudentList = new ArrayList<>();
    /**
     * One {cardCode, battery} object per detected card. It is reset by initData and startScanning
     * and sent with "attendanceMark".
     */
    private JSONArray cardStatistics;
    /**
     * Maps each card code to its student. Filled in initData and used to find the student when a
     * beacon is found.
     */
    Map<String, StudentM> mapDetectedStudent = new HashMap<>();

    /**
     * Treats cards already in the cache as detected. They go into the dialog list and are removed
     * from the remaining and not-seen sets, so they end up present.
     */
    private void initDetectedStudentList() {
        bCardDeteecedList = new ArrayList<>();
        detectedStudentList.clear();
        // The cache is read again so a scan started after initData sees the latest stored codes.
        attendaceCache =Database.getMagicCardCache(Edusense.batchData.getId());
        if (!attendaceCache.equals(""))
            for (int i = 0; i < studentArrayList.size(); i++) {
                if (!studentArrayList.get(i).getCardCode().equals("") && attendaceCache.contains(studentArrayList.get(i).getCardCode())) {
                    detectedStudentList.add(studentArrayList.get(i));
                    bCardDeteecedList.add(studentArrayList.get(i).getCardCode());
                    bCardRemainingArrayList.remove(studentArrayList.get(i).getCardCode());
                    detectedCardCode.remove(studentArrayList.get(i).getCardCode());
                    continue;
                }
            }

    }

    private void startScanning() {
        // Every code is remaining again at each scan start, including cached ones. The listener's
        // cache check is what keeps cached cards from being added a second time.
        bCardRemainingArrayList.clear();
        bCardRemainingArrayList.addAll(bCardArrayList);
        cardStatistics = new JSONArray();
        // A manager exists only if initBCard made one or no dismiss has run since, so each new
        // dialog usually builds a fresh manager and listeners.
        if (proximityManager == null) {
            KontaktSDK.initialize("YOUR_KONTAKT_API_KEY");
            proximityManager = ProximityManagerFactory.create(this);
            proximityManager.setIBeaconListener(createIBeaconListener());
            proximityManager.setEddystoneListener(createEddystoneListener());
        }
        // Scanning starts only once the service reports ready inside the connect callback.
        proximityManager.connect(new OnServiceReadyListener() {
            @Override
            public void onServiceReady() {
                proximityManager.startScanning();
            }
        });
    }

    /**
     * Records a card only if its code is still remaining and is not in the cache. Unknown beacons
     * and repeat sightings of a card already found are ignored. For example, with cards A, B and C
     * and a cache holding A, seeing B gives a list of [B, A] and a count of 2, and C stays unseen,
     * so C is marked absent.
     */
    private IBeaconListener createIBeaconListener() {
        return new SimpleIBeaconListener() {
            @Override
            public void onIBeaconDiscovered(IBeaconDevice ibeacon, IBeaconRegion region) {
                Log.e(TAG, "onIBeaconDiscovered: " + ibeacon.toString());
                if (bCardRemainingArrayList.contains(ibeacon.getUniqueId()) && !attendaceCache.contains(ibeacon.getUniqueId())) {
                    bCardDeteecedList.add(ibeacon.getUniqueId());
                    detectedStudentList.add(0, mapDetectedStudent.get(ibeacon.getUniqueId()));
                    stDialogAdapor.notifyDataSetChanged();
                    bCardRemainingArrayList.remove(ibeacon.getUniqueId());
                    detectedCardCode.remove(ibeacon.getUniqueId());
                    cardStatistics.put(createBcardStatisickJson(ibeacon));
                }
                // Scanning starts from the dialog's show listener, so the dialog exists whenever
                // this runs.
                if (attendaceDialog.isShowing())
                    tvScanStudentTotal.setText("" + detectedStudentList.size());
            }
        };
    }

    /**
     * Eddystone devices are only logged; attendance uses iBeacon only.
     */
    private EddystoneListener createEddystoneListener() {
        return new SimpleEddystoneListener() {
            @Override
            public void onEddystoneDiscovered(IEddystoneDevice eddystone, IEddystoneNamespace namespace) {
                Log.i("Sample", "Eddystone discovered: " + eddystone.toString());
            }
        };
    }

    /**
     * Opens the scan dialog only when the card service is on and dateSelected equals today's text
     * computed now. Clearing todayAutoMark first means a later initData cannot reopen the dialog
     * unless the intent conditions recompute it.
     */
    private void takeBluetoothAttendance() {
        todayAutoMark = false;
        Date curerentDate1 = Calendar.getInstance().getTime();
        String dateText = DateFormater.getDD(curerentDate1) + DateFormater.getDayOfMonthSuffix(DateFormater.getDD(curerentDate1)) + " " + DateFormater.getEEE(curerentDate1) + " " + DateFormater.getMMM(curerentDate1);
        if (Edusense.batchData.getBatchSettings().getMagicCardService() && dateText.equals(dateSelected)) {
            try {
                detectedCardCode.clear();
                // Every card starts as not seen; detections and cached codes remove entries from
                // this set.
                detectedCardCode.addAll(bCardArrayList);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                LayoutInflater layoutInflater = LayoutInflater.from(this);
                final View view = layoutInflater.inflate(R.layout.dialog_bluetooth_attendace_new, null);
                builder.setView(view);
                View viewScanLine = view.findViewById(R.id.view_scan_line);
                viewScanLine.setVisibility(View.VISIBLE);
                // The scan line moves from the top to 90% of the parent's height over 3 seconds. A
                // repeat count of -1 makes it repeat endlessly, and reverse mode makes it sweep
                // back and forth.
                Animation mAnimation = new TranslateAnimation(
                        Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f,
                        Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0.9f);
                mAnimation.setDuration(3000);
                mAnimation.setRepeatCount(-1);
                mAnimation.setRepeatMode(Animation.REVERSE);
                mAnimation.setInterpolator(new LinearInterpolator());
                viewScanLine.setAnimation(mAnimation);
                tvScanStudentTotal = (TextView) view.findViewById(R.id.tv_scan_student_list);
                initDetectedStudentList();
                tvScanStudentTotal.setText("" + detectedStudentList.size());
                Button btnClose = (Button) view.findViewById(R.id.close_btn);
                btnClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Applies the scan results before closing. The dismiss then runs the
                        // listener that disconnects the manager.
                        markScanAttendance();
                        attendaceDialog.dismiss();
                    }
                });
                rvDetededStudent = (RecyclerView) view.findViewById(R.id.recycler_student);
                initDialogRecycler();
                stDialogAdapor = new DetectedStudentListAdaptor(detectedStudentList, context);
                rvDetededStudent.setAdapter(stDialogAdapor);
                tvCardList = (TextView) view.findViewById(R.id.tv_cardList);
                // Shows the roster size next to the detected count.
                tvCardList.setText("" + studentArrayList.size());
                attendaceDialog = builder.create();
                // Scanning begins only after the dialog is visible, and each show starts a new
                // scan.
                attendaceDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        startScanning();
                    }
                });
                attendaceDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        try {
                            // Disconnects the manager and sets it to null. A null manager, when no
                            // scan was created, throws here and the exception is dropped.
                            proximityManager.disconnect();
                            proximityManager=null;
                        }catch (Exception e){}
                    }
                });
                // Touching outside the dialog does not close it, so results are applied through
                // the close button.
                attendaceDialog.setCanceledOnTouchOutside(false);
                attendaceDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Saves the detected codes to the batch cache, then marks each student whose code is still
     * unseen as absent and every other student as present. Students with no card are always marked
     * present, since the unseen set only ever holds non-empty codes. The finally block clears the
     * unseen set and rebuilds the card-mode adapter even if marking failed.
     */
    private void markScanAttendance() {
        try {
            Log.e(TAG, "onDismiss: detectedCardCode.toString()");
            // Saved first, so the next scan today starts from these codes through
            // initDetectedStudentList.
            Database.insertMagicCardAttendaceCache(bCardDeteecedList,Edusense.batchData.getId());
            for (int i = 0; i < studentArrayList.size(); i++) {
                try {
                    if (detectedCardCode.contains(studentArrayList.get(i).getCardCode())) {
                        attendanceAdapter.setAttendace(i, false);
                        totalStudent = String.valueOf(studentArrayList.size());
                        presentStudent = String.valueOf(attendanceAdapter.getAttendanceValue());
                        absentStudent = String.valueOf(studentArrayList.size() - attendanceAdapter.getAttendanceValue());
                        mActionbar.setTitle(Edusense.batchData.getBatchName() + "(" + presentStudent + "/" + totalStudent + ")");
                        continue;
                    }
                    attendanceAdapter.setAttendace(i, true);
                    totalStudent = String.valueOf(studentArrayList.size());
                    presentStudent = String.valueOf(attendanceAdapter.getAttendanceValue());
                    absentStudent = String.valueOf(studentArrayList.size() - attendanceAdapter.getAttendanceValue());
                    mActionbar.setTitle(Edusense.batchData.getBatchName() + "(" + presentStudent + "/" + totalStudent + ")");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
        } finally {
            detectedCardCode.clear();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    attendaceDialog.dismiss();
                    // A new card-mode adapter is built so the list redraws from the updated
                    // statuses and counts.
                    attendanceAdapter = new AttendanceAdapter(studentArrayList, AttendanceClass.this, AttendanceClass.this, true);
                    recyclerView.setAdapter(attendanceAdapter);
                    attendanceAdapter.notifyDataSetChanged();
                    recyclerView.refreshDrawableState();
                    recyclerView.smoothScrollToPosition(0);
                }
            });

        }
    }

    /**
     * Builds {cardCode, battery} for one detection. If a put fails, the object is returned with
     * whatever was set before.
     */
    private JSONObject createBcardStatisickJson(IBeaconDevice ibeacon) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cardCode", ibeacon.getUniqueId());
            jsonObject.put("battery", ibeacon.getBatteryPower());
        } catch (Exception e) {

        }
        return jsonObject;
    }

    @Override
    public void onBackPressed() {
        try {
            if (!attendaceDialog.isShowing())
                super.onBackPressed();
        } catch (Exception e) {
            super.onBackPressed();
        }
    }

    /**
     * Sets dateText to today's text for initBCard. It shows the card-scan buttons in place of the
     * submit bar only when the service is on and timeStamp is today. Any exception, such as
     * missing settings, falls back to the submit bar.
     */
    private void magicCardButtonVisiblity() {
        Date curerentDate = Calendar.getInstance().getTime();
        dateText = "";
        dateText = DateFormater.getDD(curerentDate) + DateFormater.getDayOfMonthSuffix(DateFormater.getDD(curerentDate)) + " " + DateFormater.getEEE(curerentDate) + " " + DateFormater.getMMM(curerentDate);
        try {
            if (Edusense.batchData.getBatchSettings().getMagicCardService()
                    && timeStamp == todayTimeStamp) {
                findViewById(R.id.bottom_button).setVisibility(View.GONE);
                llMagicCard.setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.bottom_button).setVisibility(View.VISIBLE);
                llMagicCard.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            findViewById(R.id.bottom_button).setVisibility(View.VISIBLE);
            llMagicCard.setVisibility(View.GONE);
        }
    }

    /**
     * Vertical list inside the scan dialog showing detected students.
     */
    private void initDialogRecycler() {
        try {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            linearLayoutManager.scrollToPosition(0);
            rvDetededStudent.setHasFixedSize(true);
            rvDetededStudent.setLayoutManager(linearLayoutManager);
            rvDetededStudent.setHorizontalScrollBarEnabled(true);
            rvDetededStudent.setItemAnimator(new DefaultItemAnimator());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Today's date text from the device clock, set by magicCardButtonVisiblity before initBCard
     * reads it.
     */
    String dateText = "";

    /**
     * When the service is on and the selected text is today, it turns Bluetooth on if it is off
     * and creates the proximity manager with its listeners ahead of the first scan. Otherwise it
     * only logs.
     */
    private void initBCard() {
        if (Edusense.batchData.getBatchSettings().getMagicCardService()
                && dateText.equals(dateSelected)) {
            if (proximityManager == null) {
                BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (!mBluetoothAdapter.isEnabled())
                    mBluetoothAdapter.enable();
                KontaktSDK.initialize("YOUR_KONTAKT_API_KEY");
                proximityManager = ProximityManagerFactory.create(this);
                proximityManager.setIBeaconListener(createIBeaconListener());
                proximityManager.setEddystoneListener(createEddystoneListener());
            }
        } else {
            Log.d(TAG, "initBCard: Magic card service desabel");
        }
    }

    /**
     * Opens a date picker starting at the device date. A picked date up to today reloads the
     * roster; a later date is refused with a toast.
     */
    private class selectDate implements View.OnClickListener {


        @Override
        public void onClick(View v) {
            final Calendar mCurrentDate = Calendar.getInstance();
            int mYear = mCurrentDate.get(Calendar.YEAR);
            int mMonth = mCurrentDate.get(Calendar.MONTH);
            int mDay = mCurrentDate.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog calDialog = new DatePickerDialog(AttendanceClass.this, R.style.DialogTheme, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker datepicker, int selectedYear, int selectedMonth, int selectedDay) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(selectedYear, selectedMonth, selectedDay);
                    Date now = calendar.getTime();
                    String date = DateFormater.format2.format(now);
                    try {
                        format = DateFormater.format2.parse(date);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    long pickedTimeStamp = DateFormater.getGmtDate(format);
                    // Dates are compared in seconds: with today at 1700000000, tomorrow gives
                    // 1700086400, which is greater, so the toast shows and nothing changes.
                    if (pickedTimeStamp <= todayTimeStamp) {
                        timeStamp = pickedTimeStamp;
                        // dateSelected is taken from the picked date, so picking today again makes
                        // the card-scan text checks match.
                        dateSelected = DateFormater.getDD(now) + DateFormater.getDayOfMonthSuffix(DateFormater.getDD(now)) + " " + DateFormater.getEEE(now) + " " + DateFormater.getMMM(now);
                        date_set.setText(dateSelected);
                        initData();
                    } else
                        Toast.makeText(getApplicationContext(), "Cannot mark attendance on selected date", Toast.LENGTH_SHORT).show();
                }
            }, mYear, mMonth, mDay);
            try {
                // Employees cannot pick a date before the school's start date, which is stored in
                // seconds and multiplied by 1000 for the picker.
                if (Edusense.defaultUser.equals("Employee")) {
                  SettingsM settingsM = Database.getSchoolSettings(Edusense.schoolId);
                    calDialog.getDatePicker().setMinDate(settingsM.getStartDate() * 1000);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            calDialog.show();
        }
    }
}
