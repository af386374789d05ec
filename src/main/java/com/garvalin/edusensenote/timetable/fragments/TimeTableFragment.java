/*
 * Shows the timetable (students) or activity schedule (employees) for today, tomorrow or a date
 * picked from a calendar dialog. All views and state live in static fields, filled by
 * onCreateView, so the static initData can be called again later. Each date change sets format and
 * timeStamp, then userActivity runs the matching TimetableData check. initLogic turns its result
 * string into an empty-state card, a holiday card or a list. When a list is built, every entry is
 * replaced by a stored Database record if one matches its slot times. Taps on the list open a
 * detail screen, at most once until the fragment resumes again.
 */
package com.garvalin.edusensenote.timetable.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.garvalin.edusensenote.Edusense;
import com.garvalin.edusensenote.R;
import com.garvalin.edusensenote.activity.ActivitySubjectDetails;
import com.garvalin.edusensenote.database.Database;
import com.garvalin.edusensenote.interfacePref.ClickListener;
import com.garvalin.edusensenote.mumbaimodel.SettingsM;
import com.garvalin.edusensenote.timetable.activity.TimeTableSubjectDetails;
import com.garvalin.edusensenote.timetable.adapter.TimetableAdapter;
import com.garvalin.edusensenote.timetable.data.TimetableData;
import com.garvalin.edusensenote.timetable.models.SubjectM;
import com.garvalin.edusensenote.utils.DateFormater;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

@SuppressLint("StaticFieldLeak")
public class TimeTableFragment extends Fragment implements ClickListener {

    private final static String TAG = TimeTableFragment.class.getSimpleName();
    /**
     * Static views used by the static helpers, replaced each time onCreateView inflates the
     * layout; initView must run before any helper touches them.
     */
    static View view;
    static Context context;
    static Activity activity;
    static RecyclerView timetable_recycler;
    static LinearLayout calender_layout, no_timetable;
    static TextView date_set;
    static TextView status_msg, today, tomorrow;
    static CardView card_status;
    static ImageView status_image;
    /**
     * The selected day as a Date, passed to the TimetableData checks.
     */
    static Date format;
    static LinearLayoutManager linearLayoutManager;
    static TimetableAdapter adapter;
    /**
     * Rebuilt by initLogic and indexed by onItemClicked with adapter positions, so the two stay
     * aligned only while the adapter is built from this list.
     */
    static ArrayList<SubjectM> subjectList = new ArrayList<>();
    static Toolbar toolbar;
    static RelativeLayout timetable_parent;
    static String dateSelected;
    /**
     * Set in onResume and cleared when a detail screen is launched, so further taps do nothing
     * until the user returns.
     */
    static boolean status;
    /**
     * Day values in the seconds-based units of DateFormater.getGmtDate. todayTimeStamp and
     * tomTimeStamp (today plus 86400) are set only in initData and let the date picker decide
     * which quick button to highlight.
     */
    static long timeStamp, todayTimeStamp, tomTimeStamp;
    static TimeTableFragment timeTableFragment;

    public TimeTableFragment() {
    }

    /**
     * The instance stored here is handed to the adapter as its click listener. An instance built
     * with the plain constructor is stored when its view is created.
     */
    public static TimeTableFragment newInstance() {
        Bundle args = new Bundle();
        timeTableFragment = new TimeTableFragment();
        timeTableFragment.setArguments(args);
        return timeTableFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // Stored before initData runs, so the adapter built in initLogic receives this
            // instance as its click listener.
            timeTableFragment = this;
            context = getActivity();
            activity = getActivity();
            view = inflater.inflate(R.layout.layout_timetable, container, false);
            initView();
            initToolbar();
            initListener();
            // Anonymous users get the empty card only. The recycler is never set up and initLogic
            // never runs, so the card keeps the layout's own image and text.
            if (Edusense.defaultUser.equals("Anonymous")) {
                no_timetable.setVisibility(View.VISIBLE);
                timetable_parent.setVisibility(View.GONE);
            } else {
                initRecycler();
                initData();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The view is returned even when setup threw partway, leaving whatever parts were
        // initialised.
        return view;
    }

    private void initView() {
        today = view.findViewById(R.id.today);
        tomorrow = view.findViewById(R.id.tomorrow);
        date_set = view.findViewById(R.id.date_set);
        timetable_recycler = view.findViewById(R.id.timetable_recycler);
        calender_layout = view.findViewById(R.id.calender_layout);
        no_timetable = view.findViewById(R.id.no_timetable);
        card_status = view.findViewById(R.id.card_status);
        card_status.setVisibility(View.GONE);
        status_image = view.findViewById(R.id.status_image);
        status_msg = view.findViewById(R.id.status_msg);
        timetable_parent = view.findViewById(R.id.timetable_parent);
    }

    private static void initToolbar() {
        try {
            toolbar = view.findViewById(R.id.toolbar);
            // The title reads as an activity screen for employees and a timetable for everyone
            // else.
            if (Edusense.defaultUser.equals("Employee")) {
                toolbar.setTitle(context.getResources().getString(R.string.activity));
            } else {
                toolbar.setTitle(context.getResources().getString(R.string.timetable));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initRecycler() {
        linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        linearLayoutManager.scrollToPosition(0);
        timetable_recycler.setHasFixedSize(true);
        timetable_recycler.setLayoutManager(linearLayoutManager);
        timetable_recycler.setHorizontalScrollBarEnabled(true);
        timetable_recycler.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Resets the selection to today and shows that day's result. Public and static, so it works
     * only after onCreateView has filled the static views and context.
     */
    public static void initData() {
        {

                // employees with role 3 or 7 get no activity view
                if ((Edusense.Role == 3 || Edusense.Role == 7) && Edusense.defaultUser.equals("Employee")) {
                    try {
                        // g_date is parsed with format2 and converted to seconds for the day.
                        // Tomorrow is derived by adding 86400 seconds, not through the calendar.
                        format = DateFormater.format2.parse(DateFormater.g_date);
                        timeStamp = todayTimeStamp = DateFormater.getGmtDate(format);
                        tomTimeStamp = timeStamp + 86400;
                        // The label joins the day number, its suffix from getDayOfMonthSuffix, the
                        // short weekday and the short month, each separated by a space.
                        dateSelected = DateFormater.getDD(format) + DateFormater.getDayOfMonthSuffix(DateFormater.getDD(format)) + " " + DateFormater.getEEE(format) + " " + DateFormater.getMMM(format);
                        date_set.setText(dateSelected);
                        // In this branch the today/tomorrow colours are left untouched and the
                        // no-activity card is shown straight away.
                        initLogic(null);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        today.setTextColor(ContextCompat.getColor(context, R.color.colorLightBlue));
                        tomorrow.setTextColor(context.getResources().getColor(R.color.text_secondary));
                        format = DateFormater.format2.parse(DateFormater.g_date);
                        timeStamp = todayTimeStamp = DateFormater.getGmtDate(format);
                        tomTimeStamp = timeStamp + 86400;
                        dateSelected = DateFormater.getDD(format) + DateFormater.getDayOfMonthSuffix(DateFormater.getDD(format)) + " " + DateFormater.getEEE(format) + " " + DateFormater.getMMM(format);
                        date_set.setText(dateSelected);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // Runs even if parsing failed, in which case the previous format value is
                    // checked.
                    userActivity();
                }

        }
    }

    /**
     * Picks the check based on user type. Any type other than these two leaves the screen as it
     * was.
     */
    private static void userActivity() {
        switch (Edusense.defaultUser) {
            case "Student":
                try {
                    Edusense.getInstance();
                    JSONObject settings = Edusense.childData.getSettings();
                    // The student's settings JSON must hold the "timeTable" object, and the batch
                    // settings supply the date range and holiday check.
                    String tableMsg = TimetableData.checkDayTimeTable(format, settings, Edusense.childData.getBatchSettings());
                    initLogic(tableMsg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "Employee":
                // employees with role 3 or 7 get no activity view
                if (Edusense.Role == 3 || Edusense.Role == 7) {
                    initLogic(null);
                    break;
                }
                try {
                    // Batch settings are loaded fresh from the database and stored on schoolData
                    // before the check, because checkDayActivity reads its activity table from
                    // schoolData.
                    SettingsM settings = Database.getBatchSettings(Edusense.batchData.getId(), Edusense.schoolData.getSchoolId());
                    Edusense.schoolData.setSettings(settings);
                    String tableMsg = TimetableData.checkDayActivity(format, settings);
                    initLogic(tableMsg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }


    }

    /**
     * Maps a check result to what is visible. Only "Day timetable" shows the list; every other
     * result shows the status card with a matching image and message.
     */
    private static void initLogic(String tableMsg) {
        try {
            // Null covers missing settings, an empty table, a zero date range, an unrecognised
            // user role and any exception thrown during the check.
            if (tableMsg == null) {
                no_timetable.setVisibility(View.VISIBLE);
                timetable_parent.setVisibility(View.GONE);
                if (Edusense.defaultUser.equals("Employee")) {
                    status_image.setImageResource(R.drawable.no_activity);
                    status_msg.setText(context.getString(R.string.no_activity));
                } else {
                    status_image.setImageResource(R.drawable.no_information);
                    status_msg.setText(context.getString(R.string.no_timetable));
                }
            } else {
                // An unrecognised string matches no case and leaves the views unchanged.
                switch (tableMsg) {
                    // No lectures on the selected day
                    case "No Day timetable":
                        no_timetable.setVisibility(View.VISIBLE);
                        status_image.setImageResource(R.drawable.no_information);
                        if (Edusense.defaultUser.equals("Employee")) {
                            status_msg.setText(context.getString(R.string.no_activity));
                        } else {
                            status_msg.setText(context.getString(R.string.no_timetable));
                        }
                        timetable_parent.setVisibility(View.GONE);
                        break;
                    // The selected day is a holiday
                    case "Holiday":
                        no_timetable.setVisibility(View.VISIBLE);
                        status_image.setImageResource(R.drawable.holiday_error);
                        status_msg.setText(TimetableData.holidayName);
                        timetable_parent.setVisibility(View.GONE);
                        break;
                    // There are lectures on the selected day
                    case "Day timetable":
                        // Cleared and refilled so that positions in the new adapter match
                        // positions in this list.
                        subjectList.clear();
                        ArrayList<SubjectM> subjectMArrayList = new ArrayList<>();
                        subjectMArrayList = TimetableData.getSubjects(subjectMArrayList);
                        for (int j = 0; j < subjectMArrayList.size(); j++) {
                            SubjectM subjectM = subjectMArrayList.get(j);
                            // Looks up a stored record by user id, user type, day and absolute
                            // start and end seconds. For a day value T and an entry running
                            // 32400–36000, the query uses T, T+32400 and T+36000. A found record
                            // replaces the raw entry.
                            SubjectM m = Database.checkForTimeTable(Edusense.id, Edusense.defaultUser, timeStamp, timeStamp + subjectM.getStartTime(), timeStamp + subjectM.getEndTime());
                            if (m == null) {
                                subjectList.add(subjectM);
                            } else {
                                subjectList.add(m);
                            }
                        }
                        timetable_parent.setVisibility(View.VISIBLE);
                        no_timetable.setVisibility(View.GONE);
                        // A fresh adapter is built for each result, carrying the selected day and
                        // today so it can tell them apart.
                        adapter = new TimetableAdapter(subjectList, context, timeTableFragment, timeStamp, todayTimeStamp);
                        timetable_recycler.setAdapter(adapter);
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initListener() {
        calender_layout.setOnClickListener(new selectDate());
        today.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                today.setTextColor(getResources().getColor(R.color.colorLightBlue));
                tomorrow.setTextColor(getResources().getColor(R.color.text_secondary));
                try {
                    // Only timeStamp is reset here; todayTimeStamp keeps the value set by
                    // initData.
                    format = DateFormater.format2.parse(DateFormater.g_date);
                    timeStamp = DateFormater.getGmtDate(format);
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
                tomorrow.setTextColor(getResources().getColor(R.color.colorLightBlue));
                today.setTextColor(getResources().getColor(R.color.text_secondary));
                try {
                    // Tomorrow comes from the device calendar plus one day and goes through the
                    // same format2 round trip as the other paths, so timeStamp is derived the same
                    // way.
                    Calendar c = Calendar.getInstance();
                    c.add(Calendar.DAY_OF_MONTH, 1);
                    Date now = c.getTime();
                    String date = DateFormater.format2.format(now);
                    format = DateFormater.format2.parse(date);
                    timeStamp = DateFormater.getGmtDate(format);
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
        // Ignores taps until onResume has re-armed the flag after a detail screen was opened.
        if (status) {
            SubjectM model = subjectList.get(position);
            Intent intent = null;
            switch (Edusense.defaultUser) {
                case "Student":
                    intent = new Intent(getActivity(), TimeTableSubjectDetails.class);
                    break;
                case "Employee":
                    intent = new Intent(getActivity(), ActivitySubjectDetails.class);
                    break;
            }
            // Entries with an empty subject, or a user type with no detail screen, do nothing.
            // Entries with neither a slot id nor a subject id only show a short message and keep
            // the flag set.
            if (intent != null && model.getSubject().length() != 0) {
                if (model.getSlotId() == null && model.getSubjectId() == null) {
                    Toast.makeText(context, "This is an extra event", Toast.LENGTH_SHORT).show();
                } else {
                    status = false;
                    // The entry is passed as Gson JSON together with the selected day and its list
                    // position.
                    intent.putExtra("subjectM", new Gson().toJson(model));
                    intent.putExtra("timeStamp", timeStamp);
                    intent.putExtra("position", position);
                    context.startActivity(intent);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        status = true;
    }

    /**
     * Opens a date picker that starts on the current date. The chosen day is reloaded through the
     * same steps as the quick buttons.
     */
    private class selectDate implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Calendar mCurrentDate = Calendar.getInstance();
            int mYear = mCurrentDate.get(Calendar.YEAR);
            int mMonth = mCurrentDate.get(Calendar.MONTH);
            int mDay = mCurrentDate.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog calDialog = new DatePickerDialog(context, R.style.DialogTheme,
                    new DatePickerDialog.OnDateSetListener() {
                        @SuppressLint("SetTextI18n")
                        @Override
                        public void onDateSet(DatePicker datepicker, int selectedYear,
                                              int selectedMonth, int selectedDay) {
                            Calendar calendar = Calendar.getInstance();
                            // Sets the picked date on a calendar that still carries the current
                            // time of day, then round-trips it through format2 like the other
                            // paths.
                            calendar.set(selectedYear, selectedMonth, selectedDay);
                            try {
                                Date now = calendar.getTime();
                                String date = DateFormater.format2.format(now);
                                format = DateFormater.format2.parse(date);
                                timeStamp = DateFormater.getGmtDate(format);
                                // Highlights the today or tomorrow button when the picked day
                                // equals one of the stored values, and greys both out otherwise.
                                if (timeStamp == todayTimeStamp) {
                                    today.setTextColor(getResources().getColor(R.color.colorLightBlue));
                                    tomorrow.setTextColor(getResources().getColor(R.color.grey_cc));
                                } else if (timeStamp == tomTimeStamp) {
                                    tomorrow.setTextColor(getResources().getColor(R.color.colorLightBlue));
                                    today.setTextColor(getResources().getColor(R.color.grey_cc));
                                } else {
                                    tomorrow.setTextColor(getResources().getColor(R.color.grey_cc));
                                    today.setTextColor(getResources().getColor(R.color.grey_cc));
                                }
                                dateSelected = DateFormater.getDD(format) + DateFormater.getDayOfMonthSuffix(DateFormater.getDD(format)) + " " + DateFormater.getEEE(format) + " " + DateFormater.getMMM(format);
                                date_set.setText(dateSelected);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            userActivity();
                        }
                    }, mYear, mMonth, mDay);
            try {
                SettingsM settingsM = Database.getSchoolSettings(Edusense.schoolId);
                // The school's start date is in seconds, and the picker needs milliseconds. If
                // loading the settings fails, the picker simply has no minimum date.
                calDialog.getDatePicker().setMinDate(settingsM.getStartDate() * 1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
            calDialog.show();
        }
    }
}
