/*
 * Shows a month of holidays, reminders and tasks in either a list or a month grid, filtered by a
 * spinner choice and by month navigation. Nearly all state lives in static fields, so the static
 * methods next, previous and initDataFromMainActivity can act on the views of the most recently
 * created fragment. initData sets the month to today and loads the holidays; each filterData call
 * then queries reminders over a GMT second range and rebuilds the RecyclerView adapter. The
 * month-wide overloads use gmtStartDate and gmtEndDate, and the long overloads cover one selected
 * day. viewShowHide switches between the list and the empty-state views after every filter.
 */
package com.garvalin.edusensenote.calendar.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.garvalin.edusensenote.Edusense;
import com.garvalin.edusensenote.R;
import com.garvalin.edusensenote.assignment.AssignmentAdapter;
import com.garvalin.edusensenote.attendance.AttendanceData;
import com.garvalin.edusensenote.attendance.model.Holiday;
import com.garvalin.edusensenote.calendar.CalenderView;
import com.garvalin.edusensenote.calendar.adapter.AllDataAdapter;
import com.garvalin.edusensenote.calendar.adapter.CalendarSpinnerAdapter;
import com.garvalin.edusensenote.calendar.adapter.HolidayAdapter;
import com.garvalin.edusensenote.calendar.models.AllDataModel;
import com.garvalin.edusensenote.data.Config;
import com.garvalin.edusensenote.database.Database;
import com.garvalin.edusensenote.mumbaimodel.SettingsM;
import com.garvalin.edusensenote.reminders.activity.AddReminder;
import com.garvalin.edusensenote.reminders.activity.ReminderDetails;
import com.garvalin.edusensenote.reminders.adapter.ReminderAdapter;
import com.garvalin.edusensenote.reminders.model.Reminders;
import com.garvalin.edusensenote.utils.DateFormater;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.lang3.time.DateUtils;
import org.joda.time.LocalDate;
import org.json.JSONObject;

import garvalin.com.materialedusense.calendarview.manager.CalendarManager;
import garvalin.com.materialedusense.swipeview.DividerItemDecoration;

/**
 * Views, context and lists are static so the static navigation and reload methods can reach them
 * without an instance; the annotation suppresses the lint warning that such static view and
 * context references raise.
 */
@SuppressLint("StaticFieldLeak")
public class CalendarFragment extends Fragment implements AllDataAdapter.DataHolder.AllDataListener, ReminderAdapter.RemindersViewHolder.ReminderListener, AssignmentAdapter.AssignmentViewHolder.AssignmentListener, CalenderView.OnDateSelect {

    private static final String TAG = CalendarFragment.class.getSimpleName();
    /**
     * One-shot tap guard: onResume sets it true, and the first menu or row tap that opens an
     * activity clears it, so further taps do nothing until the fragment resumes again.
     */
    static boolean status;
    /**
     * Month label in the "MMM, yy" form of sd; holidays are assigned to the shown month by
     * formatting their start date the same way and comparing the text to this value.
     */
    static String currentMonthString;
    /**
     * Current spinner label; filterData switches on this exact text, so it must match the entries
     * of R.array.calendar_spinner_text.
     */
    public static String selectedItem;
    static String currentMonth;
    static Context context;
    static Spinner spinner;
    /**
     * Anchor date of the shown month; next and previous move it one month at a time, and the month
     * grid is rebuilt from it.
     */
    static Calendar cl;
    /**
     * Month-grid state, rebuilt on every mode switch or month move with a range of two years
     * either side of today.
     */
    static CalendarManager manager;
    static ArrayList<Holiday> holidayList;
    static TextView month_name,no_message,error_message,spinnerItem;
    static RecyclerView recyclerView;
    static LinearLayoutManager linearLayoutManager;
    static ImageView month_next, month_previous, calender_view, list_view,no_image,error_image;
    static LinearLayout listView_lyt,main_layout, calendar_holder,data_holder,lyt_no_data,no_data;
    static CalenderView mCalendarView;
    static Toolbar toolbar;
    /**
     * Instance created by newInstance; it is passed as the listener to CalenderView and to the
     * adapters, so it must be set before initView runs.
     */
    static CalendarFragment calendarFragment;
    /**
     * Shared "MMM, yy" formatter with an English locale, used both for the month label and for
     * matching holidays to the month.
     */
    static SimpleDateFormat sd;
    static LayoutInflater inflater;
    static View view;
    /**
     * True while the month grid is shown; it decides whether navigation also re-selects a day and
     * how viewShowHide shows an empty result.
     */
    static boolean isModeCalendar;
    /**
     * Selected day as GMT seconds; 0 means no day has been picked since initData, and it is
     * multiplied by 1000 wherever it becomes a Date.
     */
    static long currentTimeStamp;
    /**
     * First and last day of the shown month as GMT seconds, produced by getDateRange and passed to
     * the month-wide reminder queries.
     */
    public static long gmtStartDate, gmtEndDate;
    /**
     * Backing lists of the current adapters; the click callbacks read a tapped row from them by
     * position, so each is replaced together with the adapter it feeds.
     */
    static ArrayList<AllDataModel> allList;
    static ArrayList<Reminders> assignmentList, reminderList;
    static CalendarSpinnerAdapter calendarSpinnerAdapter;
    static String[] spinnerTextArray;
    static NestedScrollView nestedScroll;

    /**
     * Stores the new fragment in the static calendarFragment before returning it, which is the
     * reference later handed to the calendar view and adapters.
     */
    public static CalendarFragment newInstance() {
        calendarFragment = new CalendarFragment();
        Bundle args = new Bundle();
        calendarFragment.setArguments(args);
        return calendarFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // context is assigned first because initView, initData and the filters all read the static
        // field rather than getActivity().
        context = getActivity();
        // Anonymous users get a placeholder layout with only the toolbar, and no data, listeners
        // or menu are set up.
        if (Edusense.defaultUser.equals("Anonymous")) {
            view = inflater.inflate(R.layout.anonymous_layout, container, false);
            initToolbar();
        } else {
            // Order matters: initView binds the static views that initRecycler, initData and
            // initListener then use.
            view = inflater.inflate(R.layout.calendar_fragment, container, false);
            initView();
            initToolbar();
            initRecycler();
            initData();
            initListener();
        }
        return view;
    }

    private static void initView() {
        spinner = (Spinner) view.findViewById(R.id.spinnerCalenderData);
        month_next = (ImageView) view.findViewById(R.id.month_next);
        month_previous = (ImageView) view.findViewById(R.id.month_previous);
        listView_lyt =  view.findViewById(R.id.listView_lyt);
        list_view =  view.findViewById(R.id.list_view);
        calender_view =  view.findViewById(R.id.calender_view);
        month_name =  view.findViewById(R.id.month_name);
        spinnerItem =  view.findViewById(R.id.spinnerItem);
        mCalendarView =  view.findViewById(R.id.calendar);
        // Registers the static fragment reference, not necessarily this, as the date-selection
        // listener.
        mCalendarView.setListener(calendarFragment);
        inflater = LayoutInflater.from(context);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        // Starts in list mode: list container visible, the list icon highlighted and the calendar
        // icon greyed, matching initData.
        listView_lyt.setVisibility(View.VISIBLE);
        calender_view.setBackgroundResource(R.drawable.calender_grey);
        list_view.setBackgroundResource(R.drawable.list_blue);
        main_layout = view.findViewById(R.id.main_layout);
        calendar_holder = view.findViewById(R.id.calendar_holder);
        data_holder = view.findViewById(R.id.data_holder);
        lyt_no_data = view.findViewById(R.id.lyt_no_data);
        no_data = view.findViewById(R.id.no_data);
        nestedScroll = view.findViewById(R.id.nestedScroll);
        no_message = view.findViewById(R.id.no_message);
        error_message = view.findViewById(R.id.error_message);
        no_image = view.findViewById(R.id.no_image);
        error_image = view.findViewById(R.id.error_image);
    }

    /**
     * Sets the title for every user; the add menu and its handler are only attached when the user
     * is not anonymous.
     */
    private void initToolbar() {
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.calendar));
        if (!Edusense.defaultUser.equals("Anonymous")){
            toolbar.inflateMenu(R.menu.menu_calendar);
            toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // When the guard is already cleared, the tap is swallowed without opening
                    // anything; the guard is cleared even for items other than action_add.
                    if (status) {
                        status = false;
                        switch (item.getItemId()) {
                            case R.id.action_add:
                                Intent intent = new Intent(getActivity(), AddReminder.class);
                                getActivity().startActivity(intent);
                                break;
                        }
                    }

                    // Returns true in every case, so the click is always reported as handled.
                    return true;
                }
            });
        }
    }

    private void initRecycler() {
        linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        linearLayoutManager.scrollToPosition(0);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Nested scrolling is off so the list scrolls together with the enclosing NestedScrollView
        // instead of on its own.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        recyclerView.addItemDecoration(new DividerItemDecoration(ContextCompat.getDrawable(context, R.drawable.divider)));
    }

    /**
     * Re-binds the views from the last inflated static view and reloads the data; it skips the
     * recycler and listener setup, so it relies on an earlier onCreateView having run.
     */
    public static void initDataFromMainActivity(){
        initView();
        initData();
    }

    /**
     * Resets to list mode with no selected day, loads the academic year and holidays, and points
     * the month to today. It does not fill the list itself; filling happens through filterData
     * from the spinner and navigation handlers.
     */
    public static void initData() {
        isModeCalendar = false;
        // Zero marks that no day has been chosen, so the next switch to the grid selects today.
        currentTimeStamp = 0;
        spinnerTextArray = context.getResources().getStringArray(R.array.calendar_spinner_text);
        sd = new SimpleDateFormat("MMM, yy", Locale.ENGLISH);
        holidayList = new ArrayList<>();
        // Students read batch settings from the child data; other users load them from the
        // database for the current batch and school and also store them on the school data. If any
        // step throws, the exception is printed and holidayList stays the empty list created just
        // above.
        if (Edusense.defaultUser.equals("Student")){
            try {
                SettingsM settings = Edusense.childData.getBatchSettings();
                // getAcademicYear runs before the holiday lookup; next, previous and the
                // previous-month button read the academic bounds from AttendanceData.startDate and
                // endDate.
                AttendanceData.getAcademicYear(settings);
                holidayList = AttendanceData.getHolidayCalender(Edusense.childData.getBatchSettings());
            }catch (Exception e){
                e.printStackTrace();
            }
        }else {
            try {
                SettingsM settings = Database.getBatchSettings(Edusense.batchData.getId(), Edusense.schoolId);
                Edusense.schoolData.setSettings(settings);
                AttendanceData.getAcademicYear(settings);
                holidayList = AttendanceData.getHolidayCalender(settings);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        // The shown month starts at the current date, and its GMT range and label are derived from
        // it.
        cl = Calendar.getInstance();
        getDateRange(cl);
        currentMonthString = sd.format(cl.getTime());
        month_name.setText(currentMonthString);

        calendarSpinnerAdapter = new CalendarSpinnerAdapter(context, R.layout.spinner_layout, spinnerTextArray);
        spinner.setAdapter(calendarSpinnerAdapter);
        // Right after setting the adapter, the selection is the first spinner entry, so the label
        // starts on that item.
        selectedItem = spinner.getSelectedItem().toString();
        spinnerItem.setText(selectedItem);
        isModeCalendar = false;
        listView_lyt.setVisibility(View.VISIBLE);
        mCalendarView.setVisibility(View.GONE);
        calender_view.setBackgroundResource(R.drawable.calender_grey);
        list_view.setBackgroundResource(R.drawable.list_blue);
    }

    /**
     * For the month containing the given date, stores the GMT timestamp of its first day in
     * gmtStartDate and of its last day in gmtEndDate. The time of day is copied from the input.
     */
    private static void getDateRange(Calendar calendar){
        Calendar startcalendar = Calendar.getInstance();
        startcalendar.setTime(calendar.getTime());
        startcalendar.set(Calendar.DAY_OF_MONTH, startcalendar.getActualMinimum(Calendar.DAY_OF_MONTH));
        gmtStartDate = DateFormater.getGmtDate(startcalendar.getTime());

        Calendar endcalendar = Calendar.getInstance();
        endcalendar.setTime(calendar.getTime());
        // getActualMaximum follows the real month length, for example 28, 29, 30 or 31 days.
        endcalendar.set(Calendar.DAY_OF_MONTH, endcalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        gmtEndDate = DateFormater.getGmtDate(endcalendar.getTime());
    }

    /**
     * Switches back to the list: re-filters the whole month (ignoring any selected day), then
     * swaps the visible container and icon highlights.
     */
    private static void onListViewClick() {
        isModeCalendar = false;
        filterData();
        listView_lyt.setVisibility(View.VISIBLE);
        mCalendarView.setVisibility(View.GONE);
        calender_view.setBackgroundResource(R.drawable.calender_grey);
        list_view.setBackgroundResource(R.drawable.list_blue);
    }

    private void initListener() {
        list_view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onListViewClick();
            }
        });

        calender_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Grid mode is set before the posted work runs, so viewShowHide uses the grid's
                // empty-state views for the filter started there.
                isModeCalendar = true;
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                currentMonth = simpleDateFormat.format(cl.getTime());

                // The grid setup is posted to the main-thread handler, so it runs after this click
                // handler returns, by which time the visibility changes below have already been
                // applied.
                Handler uiHandler = new Handler();
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Builds a month-state manager on the shown month, limited to dates from
                        // two years before to two years after today.
                        manager = new CalendarManager(LocalDate.parse(currentMonth),
                                CalendarManager.State.MONTH,
                                LocalDate.now().minusYears(2),
                                LocalDate.now().plusYears(2));
                        // With no day chosen yet, today is selected and stored as
                        // Config.CURRENT_DATE_TIMESTAMP. The list is narrowed to that day only if
                        // getMM of today equals getMM of the manager's active month; otherwise the
                        // whole shown month is listed.
                        if (currentTimeStamp == 0){
                            manager.selectDay(LocalDate.now());
                            currentTimeStamp = Config.CURRENT_DATE_TIMESTAMP;
                            if (DateFormater.getMM(new Date()).equals(DateFormater.getMM(manager.getActiveMonth().toDate()))){
                                filterData(Config.CURRENT_DATE_TIMESTAMP);
                            }else {
                                filterData();
                            }
                        }else {
                            // A previously chosen day is re-selected from its stored seconds and
                            // filtered the same way: a single day when its month matches the
                            // active month, else the whole month.
                            LocalDate date = LocalDate.fromDateFields(new Date(currentTimeStamp * 1000L));
                            manager.selectDay(date);
                            if (DateFormater.getMM(new Date(currentTimeStamp * 1000L)).equals(DateFormater.getMM(manager.getActiveMonth().toDate()))){
                                filterData(currentTimeStamp);
                            }else {
                                filterData();
                            }
                        }
                        // The calendar view is initialised last, after the manager has its
                        // selected day.
                        mCalendarView.init(manager, context);
                    }
                });

                listView_lyt.setVisibility(View.GONE);
                mCalendarView.setVisibility(View.VISIBLE);
                calender_view.setBackgroundResource(R.drawable.calender_blue);
                list_view.setBackgroundResource(R.drawable.list_fade);
            }
        });

        month_next.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                next();
            }
        });

        month_previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                    String monthText = sd.format(cl.getTime());

                    CalendarManager calManager = new CalendarManager(LocalDate.parse(monthText),
                            CalendarManager.State.MONTH, LocalDate.now().minusYears(2),
                            LocalDate.now().plusYears(2));

                    Date dateStart = sd.parse(calManager.getUnits().getFrom().toString());
                    // Blocks moving back when the first date of the manager's month unit, as GMT
                    // seconds, is at or before the academic start; previous applies its own
                    // one-month bound after this check.
                    if (DateFormater.getGmtDate(dateStart) <= AttendanceData.startDate) {
                        Toast.makeText(context, "Academic year start from here", Toast.LENGTH_SHORT).show();
                    } else {
                        previous();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // The new label is stored before filtering because both filterData overloads
                // switch on selectedItem.
                selectedItem = adapterView.getItemAtPosition(position).toString();
                spinnerItem.setText(selectedItem);
                // In grid mode the manager is rebuilt and a day is re-selected exactly as in the
                // calendar-icon handler, so the new category is shown for the selected day when it
                // falls in the active month.
                if (isModeCalendar){
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                    currentMonth = simpleDateFormat.format(cl.getTime());
                    Handler uiHandler = new Handler();
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            manager = new CalendarManager(LocalDate.parse(currentMonth),
                                    CalendarManager.State.MONTH,
                                    LocalDate.now().minusYears(2),
                                    LocalDate.now().plusYears(2));
                            if (currentTimeStamp == 0){
                                manager.selectDay(LocalDate.now());
                                currentTimeStamp = Config.CURRENT_DATE_TIMESTAMP;
                                if (DateFormater.getMM(new Date()).equals(DateFormater.getMM(manager.getActiveMonth().toDate()))){
                                    filterData(Config.CURRENT_DATE_TIMESTAMP);
                                }else {
                                    filterData();
                                }
                            }else {
                                LocalDate date = LocalDate.fromDateFields(new Date(currentTimeStamp * 1000L));
                                manager.selectDay(date);
                                if (DateFormater.getMM(new Date(currentTimeStamp * 1000L)).equals(DateFormater.getMM(manager.getActiveMonth().toDate()))){
                                    filterData(currentTimeStamp);
                                }else {
                                    filterData();
                                }
                            }
                            mCalendarView.init(manager, context);
                        }
                    });

                }else {
                    // In list mode the new category is listed for the whole shown month.
                    filterData();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * Moves the shown month forward by one, refusing the move when it would pass the allowed bound
     * and showing a toast instead.
     */
    public static void next(){
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(cl.getTime());
        calendar.add(Calendar.MONTH, 1);

        // Computes the candidate month's range first so the bound check below can read its
        // gmtEndDate.
        getDateRange(calendar);

        // Navigation may go at most one month past the academic year end
        Date newDate = DateUtils.addMonths(new Date(AttendanceData.endDate*1000L), 1);
        // When either academic bound is 0, no limit applies and the move always happens.
        if (AttendanceData.startDate == 0 || AttendanceData.endDate == 0){
            cl.setTime(calendar.getTime());
            getDateRange(cl);
            currentMonthString = sd.format(cl.getTime());
            month_name.setText(currentMonthString);
            // In grid mode the manager is moved to the new month with the stored day re-selected;
            // that day is listed only if it lies in the active month, otherwise the whole month
            // is.
            if (isModeCalendar){
                moveManager();
                if (DateFormater.getMM(new Date(currentTimeStamp * 1000L)).equals(DateFormater.getMM(manager.getActiveMonth().toDate()))){
                    filterData(currentTimeStamp);
                }else {
                    filterData();
                }
            }else {
                filterData();
            }
        } else{
            // The candidate month's last day must be no later than one month after the academic
            // end. For example, with an end on the 15th of March the limit is the 15th of April:
            // March passes because its 31st is earlier, April is refused because its 30th is
            // later.
            if (gmtEndDate*1000L <= newDate.getTime()) {
                cl.setTime(calendar.getTime());
                getDateRange(cl);
                currentMonthString = sd.format(cl.getTime());
                month_name.setText(currentMonthString);
                if (isModeCalendar){
                    moveManager();
                    if (DateFormater.getMM(new Date(currentTimeStamp * 1000L)).equals(DateFormater.getMM(manager.getActiveMonth().toDate()))){
                        filterData(currentTimeStamp);
                    }else {
                        filterData();
                    }
                }else {
                    filterData();
                }
            } else {
                Toast.makeText(context, "Academic year ends", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Moves the shown month back by one, mirroring next with the bound at one month before the
     * academic start.
     */
    public static void previous(){
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(cl.getTime());
        calendar.add(Calendar.MONTH, -1);

        // The candidate month's range is computed first so the check below can read its
        // gmtStartDate.
        getDateRange(calendar);

        // Navigation may go at most one month before the academic year start
        Date newDate = DateUtils.addMonths(new Date(AttendanceData.startDate*1000L), -1);
        if (AttendanceData.startDate == 0 || AttendanceData.endDate == 0){
            cl.setTime(calendar.getTime());
            getDateRange(cl);
            currentMonthString = sd.format(cl.getTime());
            month_name.setText(currentMonthString);
            if (isModeCalendar){
                moveManager();
                if (DateFormater.getMM(new Date(currentTimeStamp * 1000L)).equals(DateFormater.getMM(manager.getActiveMonth().toDate()))){
                    filterData(currentTimeStamp);
                }else {
                    filterData();
                }
            }else {
                filterData();
            }
        } else {
            // The candidate month's first day must be no earlier than one month before the
            // academic start. For example, with a start on the 15th of June the limit is the 15th
            // of May: June passes because its 1st is later, May is refused because its 1st is
            // earlier.
            if (gmtStartDate*1000L >= newDate.getTime()) {
                cl.setTime(calendar.getTime());
                getDateRange(cl);
                currentMonthString = sd.format(cl.getTime());
                month_name.setText(currentMonthString);
                if (isModeCalendar){
                    moveManager();
                    if (DateFormater.getMM(new Date(currentTimeStamp * 1000L)).equals(DateFormater.getMM(manager.getActiveMonth().toDate()))){
                        filterData(currentTimeStamp);
                    }else {
                        filterData();
                    }
                }else {
                    filterData();
                }
            } else {
                Toast.makeText(context, "Academic year starts from here", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Rebuilds the manager on the month of cl, selects the stored day and re-initialises the grid;
     * the caller then decides whether to filter by that day or by the month.
     */
    private static void moveManager() {
        manager = new CalendarManager(LocalDate.fromDateFields(cl.getTime()),
                CalendarManager.State.MONTH,
                LocalDate.now().minusYears(2),
                LocalDate.now().plusYears(2));
        manager.selectDay(LocalDate.fromDateFields(new Date(currentTimeStamp * 1000L)));
        mCalendarView.init(manager, context);
    }

    /**
     * Lists the chosen category for the whole shown month; any label not matched here falls back
     * to the combined list.
     */
    private static void filterData() {
        switch (selectedItem){
            case "All":
                initAll();
                break;
            case "Reminders":
                initReminder();
                break;
            case "Task and Assignments":
                initAssignment();
                break;
            case "Holidays":
                initHoliday();
                break;
            default:
                initAll();
                break;
        }
    }

    /**
     * Builds the combined list for the shown month from holidays in memory and reminders from the
     * database, then sorts the entries by timestamp.
     */
    private static void initAll() {
        allList = new ArrayList<>();
        if (holidayList != null && holidayList.size()>0) {
            for (int i = 0; i < holidayList.size(); i++) {
                Holiday model = holidayList.get(i);
                Date date = new Date(model.getStartDate()*1000L);
                String monthString = sd.format(date);
                // A holiday belongs to the month when its start date formats to the same "MMM, yy"
                // text as the month label.
                if (monthString.equals(currentMonthString)) {
                    // Holiday entries carry no reminder id or random number, which onDataClicked
                    // uses to ignore taps on them.
                    allList.add(new AllDataModel("Holidays", model.getTitle(), model.getStartDate(), null, null, null, "", ""));
                }
            }
        }

        reminderList=new ArrayList<>();
        // Reminders are queried over gmtStartDate to gmtEndDate for the current user, role and
        // school; a null result simply adds nothing.
        reminderList = Database.getAllFilteredReminder(Edusense.id, Edusense.defaultUser, gmtStartDate, gmtEndDate,Edusense.schoolId);
        if (reminderList != null && reminderList.size()>0) {
            for (int i = 0; i < reminderList.size(); i++) {
                Reminders model = reminderList.get(i);
                String title = "";
                try {
                    // Template reminders take their title from the "title" key of the JSON
                    // description when present, otherwise the subject. If the JSON cannot be
                    // parsed, the title stays empty and the entry is still added.
                    if (model.getTemplate()) {
                        JSONObject desc = new JSONObject(model.getDescription());
                        if (desc.has("title")) {
                            title = desc.getString("title");
                        } else {
                            title = model.getSubject();
                        }
                    } else {
                        title = model.getSubject();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                allList.add(new AllDataModel("Reminders",
                        title,
                        Long.parseLong(model.getExpiryDate()),
                        model.getBatchName(),
                        model.getId(),
                        model.getRandomno(),
                        model.getDescription(),
                        model.getSubject()));
            }
        }

        // With no entries, the empty state for the "all" type is shown and the previous adapter
        // stays attached.
        if (allList != null && allList.size() != 0) {
            viewShowHide(true ,"all");
            Collections.sort(allList, new AllComparator());
            AllDataAdapter adapter = new AllDataAdapter(allList, context,calendarFragment);
            recyclerView.setAdapter(adapter);
        }else {
            viewShowHide(false ,"all");
        }
    }

    /**
     * Lists only reminders in the shown month; any exception is printed and leaves the current
     * views unchanged.
     */
    private static void initReminder() {
        try {
            reminderList = new ArrayList<Reminders>();
            reminderList = Database.getFilteredReminder(Edusense.id, Edusense.defaultUser, gmtStartDate, gmtEndDate,Edusense.schoolId);
            if (reminderList != null && reminderList.size() != 0) {
                viewShowHide(true, "Reminders");
                ReminderAdapter adapter = new ReminderAdapter(reminderList, context,calendarFragment);
                recyclerView.setAdapter(adapter);
            }else {
                viewShowHide(false, "Reminders");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void initAssignment() {
        try {
            assignmentList = new ArrayList<Reminders>();
            // Filters by the reminder type text "Task And Assignment", which differs from the
            // spinner label used to pick this branch.
            assignmentList = Database.getTypeFilteredReminder(Edusense.id, Edusense.defaultUser, gmtStartDate, gmtEndDate, "Task And Assignment",Edusense.schoolId);
            if (assignmentList != null && assignmentList.size() != 0) {
                viewShowHide(true, "Task and Assignments");
                AssignmentAdapter adapter = new AssignmentAdapter(assignmentList, context, calendarFragment);
                recyclerView.setAdapter(adapter);
            }else {
                viewShowHide(false, "Task and Assignments");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lists the holidays whose start date formats to the shown month label, sorted by start date.
     */
    private static void initHoliday() {
        try {
            ArrayList<Holiday> holidays = new ArrayList<>();
            // A null holidayList is treated as having no holidays.
            if (holidayList!=null && holidayList.size()!=0){
                for (int i=0; i<holidayList.size(); i++){
                    Holiday model = holidayList.get(i);
                    Date date = new Date(model.getStartDate()*1000L);
                    String monthString = sd.format(date);
                    if (monthString.equals(currentMonthString)) {
                        holidays.add(model);
                    }
                }
            }
            if (holidays!=null && holidays.size()!=0){
                viewShowHide(true, "Holidays");
                Collections.sort(holidays, new HolidayComparator());
                HolidayAdapter adapter = new HolidayAdapter(holidays, context);
                recyclerView.setAdapter(adapter);
            }
            else {
                viewShowHide(false, "Holidays");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Opens details of the tapped task using the id and random number from assignmentList, which
     * backs the adapter set in initAssignment.
     */
    @Override
    public void onAssignmentClicked(int position) {
        if (status){
            status = false;
            Intent intent = new Intent(context, ReminderDetails.class);
            intent.putExtra("id", assignmentList.get(position).getId());
            intent.putExtra("randomNo", assignmentList.get(position).getRandomno());
            getActivity().startActivity(intent);
        }
    }

    @Override
    public void onDataClicked(int position) {
        // Opens details only for combined-list rows that have both a reminder id and a random
        // number, so holiday rows do nothing.
        if (status && allList.get(position).getReminderId() !=null && allList.get(position).getRandomNo() !=null){
            status = false;
            Intent intent = new Intent(context, ReminderDetails.class);
            intent.putExtra("id", allList.get(position).getReminderId());
            intent.putExtra("randomNo", allList.get(position).getRandomNo());
            getActivity().startActivity(intent);
        }
    }

    @Override
    public void onReminderClicked(int position) {
        if (status){
            status = false;
            Intent intent = new Intent(context, ReminderDetails.class);
            intent.putExtra("id", reminderList.get(position).getId());
            intent.putExtra("randomNo", reminderList.get(position).getRandomno());
            getActivity().startActivity(intent);
        }
    }

    @Override
    public void onDateSelected(LocalDate selected) {
        long gmtTimeStamp = DateFormater.getGmtDate(selected.toDate());
        currentTimeStamp = gmtTimeStamp;
        filterData(gmtTimeStamp);
    }

    /**
     * Same category switch as the month version, but each branch lists only the given day.
     */
    private static void filterData(long gmtTimeStamp) {
        switch (selectedItem){
            case "All":
                initAll(gmtTimeStamp);
                break;
            case "Reminders":
                initReminder(gmtTimeStamp);
                break;
            case "Task and Assignments":
                initAssignment(gmtTimeStamp);
                break;
            case "Holidays":
                initHoliday(gmtTimeStamp);
                break;
            default:
                initAll(gmtTimeStamp);
                break;
        }
    }

    /**
     * Combined list for one day: holidays whose start date equals the day's timestamp exactly,
     * plus reminders in that day's window, sorted by timestamp.
     */
    private static void initAll(long gmtTimeStamp) {
        allList = new ArrayList<>();
        if (holidayList!=null && holidayList.size()>0) {
            for (int i = 0; i < holidayList.size(); i++) {
                Holiday model = holidayList.get(i);
                // Exact equality, so a holiday appears only when its stored start matches the
                // value getGmtDate gives for the selected day.
                if (model.getStartDate() == gmtTimeStamp) {
                    allList.add(new AllDataModel("Holidays", model.getTitle(), model.getStartDate(), null, null, null, "", ""));
                }
            }
        }

        reminderList=new ArrayList<>();
        // The reminder window is the whole day: 86400 seconds from gmtTimeStamp, less the next
        // day's first second, since BETWEEN includes both ends.
        reminderList = Database.getAllFilteredReminder(Edusense.id, Edusense.defaultUser, gmtTimeStamp, (gmtTimeStamp+86400L-1),Edusense.schoolId);
        if (reminderList != null && reminderList.size()>0) {
            for (int i = 0; i < reminderList.size(); i++) {
                Reminders model = reminderList.get(i);
                String title = "";
                try {
                    if (model.getTemplate()) {
                        JSONObject desc = new JSONObject(model.getDescription());
                        if (desc.has("title")) {
                            title = desc.getString("title");
                        } else {
                            title = model.getSubject();
                        }
                    } else {
                        title = model.getSubject();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                allList.add(new AllDataModel("Reminders",
                        title,
                        Long.parseLong(model.getExpiryDate()),
                        model.getBatchName(),
                        model.getId(),
                        model.getRandomno(),
                        model.getDescription(),
                        model.getSubject()));
            }
        }

        if (allList != null && allList.size() != 0) {
            viewShowHide(true ,"all");
            Collections.sort(allList, new AllComparator());
            AllDataAdapter adapter = new AllDataAdapter(allList, context,calendarFragment);
            recyclerView.setAdapter(adapter);
        }else {
            viewShowHide(false ,"all");
        }
    }

    private static void initReminder(long gmtTimeStamp) {
        try {
            reminderList = new ArrayList<Reminders>();
            // The window covers one day, from gmtTimeStamp to gmtTimeStamp plus 86399 seconds.
            reminderList = Database.getFilteredReminder(Edusense.id, Edusense.defaultUser, gmtTimeStamp, (gmtTimeStamp + 86400L - 1),Edusense.schoolId);
            if (reminderList != null && reminderList.size() != 0) {
                viewShowHide(true, "Reminders");
                ReminderAdapter adapter = new ReminderAdapter(reminderList, context,calendarFragment);
                recyclerView.setAdapter(adapter);
            }else {
                viewShowHide(false, "Reminders");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void initAssignment(long gmtTimeStamp) {
        try {
            assignmentList = new ArrayList<Reminders>();
            // Same one-day window as the reminder query, filtered by the task type text.
            assignmentList = Database.getTypeFilteredReminder(Edusense.id, Edusense.defaultUser, gmtTimeStamp, (gmtTimeStamp + 86400L - 1), "Task And Assignment", Edusense.schoolId);
            if (assignmentList != null && assignmentList.size() != 0) {
                viewShowHide(true, "Task and Assignments");
                AssignmentAdapter adapter = new AssignmentAdapter(assignmentList, context,calendarFragment);
                recyclerView.setAdapter(adapter);
            }else {
                viewShowHide(false, "Task and Assignments");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holidays whose start equals the selected day's timestamp, sorted by start date.
     */
    private static void initHoliday(long gmtTimeStamp) {
        try {
            ArrayList<Holiday> holidays = new ArrayList<>();
            if (holidayList!=null&&holidayList.size()>0){
                for (int i=0; i<holidayList.size(); i++){
                    Holiday model = holidayList.get(i);
                    if (model.getStartDate() == gmtTimeStamp) {
                        holidays.add(model);
                    }
                }
            }
            if (holidays.size()!=0){
                viewShowHide(true, "Holidays");
                Collections.sort(holidays, new HolidayComparator());
                HolidayAdapter adapter = new HolidayAdapter(holidays, context);
                recyclerView.setAdapter(adapter);
            }
            else {
                viewShowHide(false, "Holidays");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * With data, it hides the empty layouts and shows the scroll view and data holder. With no
     * data in grid mode, the scroll view stays visible so the grid remains and the inline no-data
     * view replaces the data holder; in list mode the whole scroll view is hidden for the
     * full-page empty layout. The type only picks the image and message.
     */
    private static void viewShowHide(boolean isShow, String type){
        switch (type){
            case "Holidays":
                if (isShow){
                    lyt_no_data.setVisibility(View.GONE);
                    nestedScroll.setVisibility(View.VISIBLE);
                    calendar_holder.setVisibility(View.VISIBLE);
                    no_data.setVisibility(View.GONE);
                }else {
                    // Grid mode keeps nestedScroll visible so the calendar stays on screen above
                    // the inline message.
                    if (isModeCalendar){
                        lyt_no_data.setVisibility(View.GONE);
                        nestedScroll.setVisibility(View.VISIBLE);
                        no_data.setVisibility(View.VISIBLE);
                        calendar_holder.setVisibility(View.GONE);
                        no_image.setImageResource(R.drawable.holiday_error);
                        no_message.setText(context.getString(R.string.holiday_no));
                    }else {
                        // List mode hides the scroll area and shows the full-page no-data layout.
                        nestedScroll.setVisibility(View.GONE);
                        lyt_no_data.setVisibility(View.VISIBLE);
                        error_image.setImageResource(R.drawable.holiday_error);
                        error_message.setText(context.getString(R.string.holiday_no));
                    }
                }
                break;
            case "Reminders":
                if (isShow){
                    lyt_no_data.setVisibility(View.GONE);
                    nestedScroll.setVisibility(View.VISIBLE);
                    calendar_holder.setVisibility(View.VISIBLE);
                    no_data.setVisibility(View.GONE);
                }else {
                    if (isModeCalendar){
                        lyt_no_data.setVisibility(View.GONE);
                        nestedScroll.setVisibility(View.VISIBLE);
                        no_data.setVisibility(View.VISIBLE);
                        calendar_holder.setVisibility(View.GONE);
                        no_image.setImageResource(R.drawable.no_reminder);
                        no_message.setText(context.getString(R.string.no_reminders));
                    }else {
                        nestedScroll.setVisibility(View.GONE);
                        lyt_no_data.setVisibility(View.VISIBLE);
                        error_image.setImageResource(R.drawable.no_reminder);
                        error_message.setText(context.getString(R.string.no_reminders));
                    }
                }
                break;
            case "Task and Assignments":
                if (isShow){
                    lyt_no_data.setVisibility(View.GONE);
                    nestedScroll.setVisibility(View.VISIBLE);
                    calendar_holder.setVisibility(View.VISIBLE);
                    no_data.setVisibility(View.GONE);
                }else {
                    if (isModeCalendar){
                        lyt_no_data.setVisibility(View.GONE);
                        nestedScroll.setVisibility(View.VISIBLE);
                        no_data.setVisibility(View.VISIBLE);
                        calendar_holder.setVisibility(View.GONE);
                        no_image.setImageResource(R.drawable.no_information);
                        no_message.setText(context.getString(R.string.no_assignment));
                    }else {
                        nestedScroll.setVisibility(View.GONE);
                        lyt_no_data.setVisibility(View.VISIBLE);
                        error_image.setImageResource(R.drawable.no_information);
                        error_message.setText(context.getString(R.string.no_assignment));
                    }
                }
                break;
            // Covers "all" and any other type with the generic not-found image and message.
            default:
                if (isShow){
                    lyt_no_data.setVisibility(View.GONE);
                    nestedScroll.setVisibility(View.VISIBLE);
                    calendar_holder.setVisibility(View.VISIBLE);
                    no_data.setVisibility(View.GONE);
                }else {
                    if (isModeCalendar){
                        lyt_no_data.setVisibility(View.GONE);
                        nestedScroll.setVisibility(View.VISIBLE);
                        no_data.setVisibility(View.VISIBLE);
                        calendar_holder.setVisibility(View.GONE);
                        no_image.setImageResource(R.drawable.not_found);
                        no_message.setText(context.getString(R.string.no_data_found));
                    }else {
                        nestedScroll.setVisibility(View.GONE);
                        lyt_no_data.setVisibility(View.VISIBLE);
                        error_image.setImageResource(R.drawable.not_found);
                        error_message.setText(context.getString(R.string.no_data_found));
                    }
                }
                break;
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Re-arms the tap guard each time the fragment resumes, for example after returning from
        // AddReminder or ReminderDetails.
        status = true;
    }


    /**
     * Orders holidays by the decimal text of their start date; for timestamps with the same number
     * of digits this matches numeric order.
     */
    private static class HolidayComparator implements Comparator<Holiday> {
        @Override
        public int compare(Holiday t1, Holiday t2) {
            return String.valueOf(t1.getStartDate()).compareTo(String.valueOf(t2.getStartDate()));
        }
    }

    /**
     * Orders combined entries by the decimal text of their timestamp, which matches numeric order
     * when all timestamps have the same digit count.
     */
    private static class AllComparator implements Comparator<AllDataModel> {
        @Override
        public int compare(AllDataModel t1, AllDataModel t2) {
            return String.valueOf(t1.getTimeStamp()).compareTo(String.valueOf(t2.getTimeStamp()));
        }
    }
}
