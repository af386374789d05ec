/*
 * Builds the app's home screen from locally stored data and picks its layout from
 * Edusense.defaultUser: "Student", "Employee", or any other value, which gets the anonymous
 * layout. onCreateView inflates the layout, stores every view in a static field, wires the toolbar
 * menu, then fills the cards through initData and the news slider. onResume sets the shared status
 * flag and fills the cards again, so coming back to the screen refreshes them. Click handlers that
 * open a screen first check status and clear it, so only one launch goes through until the next
 * onResume. A toolbar sync action starts SyncService, and SyncReceiver restores the menu item when
 * the sync reports back.
 */
package com.garvalin.edusensenote.home.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.balysv.materialripple.MaterialRippleLayout;
import com.squareup.picasso.Picasso;
import com.garvalin.edusensenote.Edusense;
import com.garvalin.edusensenote.R;
import com.garvalin.edusensenote.activity.ParentAttendanceStatus;
import com.garvalin.edusensenote.assignment.AssignmentHomeAdapter;
import com.garvalin.edusensenote.attendance.AttendanceData;
import com.garvalin.edusensenote.attendance.activity.AttendanceBatchList;
import com.garvalin.edusensenote.attendance.model.Attendance;
import com.garvalin.edusensenote.data.Config;
import com.garvalin.edusensenote.data.Constant;
import com.garvalin.edusensenote.database.Database;
import com.garvalin.edusensenote.fees.activity.SelectFeesActivity;
import com.garvalin.edusensenote.home.activity.HelpActivity;
import com.garvalin.edusensenote.home.activity.HomeActivity;
import com.garvalin.edusensenote.home.activity.MyFilesActivity;
import com.garvalin.edusensenote.home.activity.ReportIssueActivity;
import com.garvalin.edusensenote.home.activity.SettingsActivity;
import com.garvalin.edusensenote.home.activity.ViewAllActivity;
import com.garvalin.edusensenote.interfacePref.ClickListener;
import com.garvalin.edusensenote.mumbaimodel.SettingsM;
import com.garvalin.edusensenote.mumbaimodel.TeacherM;
import com.garvalin.edusensenote.news.activity.NewsDetailActivity;
import com.garvalin.edusensenote.news.model.News;
import com.garvalin.edusensenote.notes.activity.ParentNoteDetails;
import com.garvalin.edusensenote.notes.activity.TeacherNoteDetails;
import com.garvalin.edusensenote.notes.adapter.NotesAdapterMUM;
import com.garvalin.edusensenote.notes.mumbaimodel.NoteModel;
import com.garvalin.edusensenote.profile.activity.ProfileActivity;
import com.garvalin.edusensenote.reminders.activity.ReminderDetails;
import com.garvalin.edusensenote.reminders.adapter.ReminderHomeAdapter;
import com.garvalin.edusensenote.reminders.model.Reminders;
import com.garvalin.edusensenote.services.internal.SyncService;
import com.garvalin.edusensenote.timetable.data.TimetableData;
import com.garvalin.edusensenote.timetable.models.SubjectM;
import com.garvalin.edusensenote.utils.DateFormater;
import com.garvalin.edusensenote.utils.Tools;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

import garvalin.com.materialedusense.roboto.RobotoTextView;
import garvalin.com.materialedusense.sliderimage.Animations.DescriptionAnimation;
import garvalin.com.materialedusense.sliderimage.SliderLayout;
import garvalin.com.materialedusense.sliderimage.SliderTypes.BaseSliderView;
import garvalin.com.materialedusense.sliderimage.SliderTypes.TextSliderView;
import garvalin.com.materialedusense.swipeview.DividerItemDecoration;

/**
 * The fragment itself handles clicks from the reminder, assignment and notes adapters and from app
 * bar scrolling. All views and lists sit in static fields shared by static init methods, so those
 * methods act on whichever layout was inflated last.
 */
@SuppressLint("StaticFieldLeak")
public class HomeFragment extends Fragment implements ClickListener, ReminderHomeAdapter.RemindersViewHolder.ReminderListener, AssignmentHomeAdapter.AssignmentViewHolder.AssignmentListener, AppBarLayout.OnOffsetChangedListener {

    static LinearLayout activity_msg;
    static Context context;
    static View view;
    static AppBarLayout app_bar_layout;
    static Toolbar toolbar;
    static RobotoTextView school_name;
    static ArrayList<News> newsArrayList;
    /*
     * for slider
     * */
    static SliderLayout mPager;
    static ImageView img_indicator;
    static ReminderHomeAdapter reminderHomeAdapter;
    static ArrayList<Reminders> remindersArrayList;
    static LinearLayoutManager layoutManager;
    static NotesAdapterMUM adapter;
    static Button layout_assignment_btn;
    static FragmentManager fragmentManager;
    static ArrayList<Reminders> assignmentArrayList;
    static AssignmentHomeAdapter assignmentHomeAdapter;
    static Button layout_remainder_btn;
    static RelativeLayout bglayout;
    static RelativeLayout nextactivity_layout;
    static TextView activity_time;
    static View next_activity_status;
    static ImageView school_image;
    static TextView batch;
    static LinearLayout class_info;
    static LinearLayout annomous_view;
    /**
     * Set only by newInstance; the adapters get this reference as their listener, so their clicks
     * reach the instance that newInstance created.
     */
    static HomeFragment homeFragment;
    static LinearLayout mLinearLayout;
    static LinearLayout below_name;
    static TextView tx_school_batch;
    static private String TAG = HomeFragment.class.getSimpleName();
    static LayoutInflater layoutInflater;
    static LinearLayout parent_layout;
    static LinearLayout onnymous_view;
    static TextView text_username;
    static TextView tx_school_name;
    static LinearLayout no_data_task;
    static TextView text_indicator;
    static TextView text_time;
    static TextView text_head;
    static View vertical_seperator;
    static RecyclerView remainder_recycler;
    static CardView layout_attendance_status;
    static View layout_pending_assignment;
    static CollapsingToolbarLayout collapsingToolbarLayout;
    static LinearLayout no_data_remainder;
    static RecyclerView recycler_note;
    static RecyclerView.ItemDecoration assignmentDivider;
    static RecyclerView.ItemDecoration reminderDivider;
    /**
     * Click gate: onResume sets it to true, and each launching handler sets it to false before
     * starting an activity, so a quick second tap starts nothing until the fragment resumes.
     */
    static boolean status;
    static TextView subject;
    /**
     * Filled by notesBind from the fee entries of a "Fees" note and cleared for any other note;
     * both the note-details intent and the pay-now intent read the current contents.
     */
    static ArrayList<CharSequence> feeIdList = new ArrayList<>();
    /**
     * Spinner that replaces the sync menu icon while a sync runs; a new one is built on each sync
     * tap.
     */
    ProgressBar progressBar;
    /**
     * Registered on each sync tap that has network and unregistered by itself once a final status
     * arrives.
     */
    SyncReceiver syncReceiver;
    /**
     * The progressSync menu item; the sync branch and SyncReceiver both swap its action view
     * through this field.
     */
    MenuItem synchItem;

    /**
     * The Bundle stays empty, and the created instance is also kept in the static homeFragment
     * field for the adapters.
     */
    public static HomeFragment newInstance() {
        Bundle args = new Bundle();
        homeFragment = new HomeFragment();
        homeFragment.setArguments(args);
        return homeFragment;
    }

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Order matters here: context must be set before initView, which uses it for the inflater
     * service, and initView must fill the static views before initToolbar, initData and
     * initNewsPager touch them. If any step throws, the trace is printed and the view is returned
     * in whatever state it reached.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        try {
            view = inflater.inflate(R.layout.fragment_home, container, false);

            context = getActivity();

            initView();
            initToolbar();
            initData();
            initNewsPager();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Looks up every view once per inflation and keeps it in static fields for the static init
     * methods.
     */
    private void initView() {
        annomous_view = (LinearLayout) view.findViewById(R.id.annomous_view);
        onnymous_view = (LinearLayout) view.findViewById(R.id.onnymous_view);
        parent_layout = (LinearLayout) view.findViewById(R.id.parent_layout);
        below_name = (LinearLayout) view.findViewById(R.id.below_name);
        // Kept for notesBind, which inflates the latest-note row with it.
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        app_bar_layout = (AppBarLayout) view.findViewById(R.id.app_bar_layout);
        // Registers this fragment so onOffsetChanged can recolor the toolbar as the header
        // collapses.
        app_bar_layout.addOnOffsetChangedListener(this);
        collapsingToolbarLayout = (CollapsingToolbarLayout) view.findViewById(R.id.collapsing_toolbar);

        /* header of anonymous */

        school_image = (ImageView) view.findViewById(R.id.school_image);
        tx_school_name = (TextView) view.findViewById(R.id.text_school_name);
        text_username = (TextView) view.findViewById(R.id.text_username);
        tx_school_batch = (TextView) view.findViewById(R.id.text_school_batch);
        school_name = (RobotoTextView) view.findViewById(R.id.school_name);
        text_indicator = (TextView) view.findViewById(R.id.text_indicator);
        text_time = (TextView) view.findViewById(R.id.text_time);
        text_head = (TextView) view.findViewById(R.id.text_head);
        vertical_seperator = view.findViewById(R.id.vertical_seperator);

        bglayout = (RelativeLayout) view.findViewById(R.id.bglayout);
        subject = (TextView) view.findViewById(R.id.subject);
        batch = (TextView) view.findViewById(R.id.batch);
        activity_time = (TextView) view.findViewById(R.id.activity_time);
        nextactivity_layout = (RelativeLayout) view.findViewById(R.id.nextactivity_layout);
        mPager = (SliderLayout) view.findViewById(R.id.slider);
        mLinearLayout = (LinearLayout) view.findViewById(R.id.pagesContainer);
        img_indicator = (ImageView) view.findViewById(R.id.img_indicator);

        layout_remainder_btn = (Button) view.findViewById(R.id.layout_remainder_btn);
        remainder_recycler = (RecyclerView) view.findViewById(R.id.remainder_recycler);
        no_data_remainder = (LinearLayout) view.findViewById(R.id.no_data_remainder);

        layout_assignment_btn = (Button) view.findViewById(R.id.layout_assignment_btn);
        no_data_task = (LinearLayout) view.findViewById(R.id.no_data_task);
        next_activity_status = view.findViewById(R.id.next_activity_status);
        layout_pending_assignment = view.findViewById(R.id.layout_pending_assignment);
        class_info = (LinearLayout) view.findViewById(R.id.class_info);
        layout_attendance_status = (CardView) view.findViewById(R.id.layout_attendance_status);
        activity_msg = (LinearLayout) view.findViewById(R.id.activity_msg);

        recycler_note = (RecyclerView) view.findViewById(R.id.recyclerView);

        fragmentManager = getFragmentManager();

        // Hidden at start; initDataAnonymous shows it again when there are no notes to list.
        view.findViewById(R.id.lyt_no_data).setVisibility(View.GONE);

    }

    /**
     * The expanded title is transparent and the collapsed title is white, so the title text shows
     * only once the bar has collapsed.
     */
    private void initToolbar() {
        collapsingToolbarLayout.setExpandedTitleColor(ContextCompat.getColor(context, R.color.Transparent));
        collapsingToolbarLayout.setCollapsedTitleTextColor(ContextCompat.getColor(context, R.color.colorWhite));

        toolbar.inflateMenu(R.menu.main_menu);
        // Fetched once here so the sync branch and SyncReceiver can swap this item's action view.
        synchItem = toolbar.getMenu().findItem(R.id.progressSync);
        // Each menu id opens its activity from context. The method returns true for every item,
        // unknown ids included, so the toolbar treats all taps as handled.
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                switch (id) {
                    case R.id.action_files:
                        Intent intent = new Intent(context, MyFilesActivity.class);
                        context.startActivity(intent);
                        break;
                    case R.id.action_help:
                        intent = new Intent(context, HelpActivity.class);
                        context.startActivity(intent);
                        break;
                    case R.id.action_profile:
                        intent = new Intent(context, ProfileActivity.class);
                        context.startActivity(intent);
                        break;
                    case R.id.action_report:
                        intent = new Intent(context, ReportIssueActivity.class);
                        context.startActivity(intent);
                        break;
                    case R.id.action_settings:
                        intent = new Intent(context, SettingsActivity.class);
                        context.startActivity(intent);
                        break;
                    // Sync runs only with network. The receiver is registered on the app instance
                    // before the service starts, so a status broadcast sent right after the start
                    // still finds it.
                    case R.id.action_sync:
                        if (Tools.isNetworkAvailable(context)) {
                            syncReceiver = new SyncReceiver();
                            LocalBroadcastManager.getInstance(Edusense.getInstance()).registerReceiver(syncReceiver,
                                    new IntentFilter("garvalin.edusense.note.syncing"));
                            // A 50 by 50 pixel spinner, tinted white with MULTIPLY, takes the
                            // place of the sync icon until SyncReceiver clears the action view.
                            progressBar = new ProgressBar(context);
                            progressBar.getIndeterminateDrawable().setColorFilter(Color.WHITE,
                                    PorterDuff.Mode.MULTIPLY);
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(50,
                                    50);
                            progressBar.setLayoutParams(params);
                            synchItem.setActionView(progressBar);
                            SyncService.startService(Edusense.getInstance());
                        } else {
                            // Without network, only a toast is shown; no receiver is registered
                            // and the icon stays.
                            Toast.makeText(context, context.getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Chooses the header and cards by user kind. "Student" reads childData and shows assignments,
     * attendance, reminders and the latest note. "Employee" reads schoolData and adds a
     * role-dependent next-activity card. Any other value shows the anonymous header and the notes
     * list. Every view it touches is a static field, so initView must already have run.
     */
    public static void initData() {
        switch (Edusense.defaultUser) {
            case "Student":
                onnymous_view.setVisibility(View.VISIBLE);
                annomous_view.setVisibility(View.GONE);
                tx_school_name.setVisibility(View.VISIBLE);
                tx_school_name.setText(Edusense.childData.getschoolName());
                school_name.setText(Edusense.childData.getschoolName());
                // The toolbar title is made transparent so that only the header text shows while
                // expanded; onOffsetChanged changes the colors as the bar collapses.
                toolbar.setTitleTextColor(ContextCompat.getColor(context, R.color.Transparent));
                text_username.setText(Edusense.childData.getFullName());
                class_info.setVisibility(View.VISIBLE);
                layout_attendance_status.setVisibility(View.VISIBLE);
                tx_school_batch.setText(Edusense.childData.getbatchName());
                next_activity_status.setVisibility(View.GONE);
                layout_pending_assignment.setVisibility(View.VISIBLE);
                // A failed settings lookup or image load only prints its trace; the card setup
                // calls below still run.
                try {
                    SettingsM settingsM = Database.getSchoolSettings(Edusense.childData.getSchoolId());
                    if (settingsM != null) {
                        // A non-empty picture value is loaded as a URL with shape_draw as
                        // placeholder. Unlike the Employee branch, this check does not trim, so a
                        // value made only of spaces is passed to Picasso. An empty value, or no
                        // settings at all, shows shape_draw.
                        if (!settingsM.getSchoolPicture().equalsIgnoreCase("") && !settingsM.getSchoolPicture().equalsIgnoreCase(null))
                            Picasso.with(context)
                                    .load(settingsM.getSchoolPicture())
                                    .placeholder(R.drawable.shape_draw).into(school_image);
                        else
                            Picasso.with(context)
                                    .load(R.drawable.shape_draw)
                                    .placeholder(R.drawable.shape_draw).into(school_image);
                    } else
                        Picasso.with(context)
                                .load(R.drawable.shape_draw)
                                .placeholder(R.drawable.shape_draw).into(school_image);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Only students get the assignment card; the Employee branch hides
                // layout_pending_assignment and never calls initAssignment.
                initAssignment();
                initAttendanceStatus();
                initReminder();
                initNotes();
                // Runs after the card init methods, so it overrides any click listener they
                // cleared; the listeners themselves check status.
                initListener();
                break;
            case "Employee":
                onnymous_view.setVisibility(View.VISIBLE);
                annomous_view.setVisibility(View.GONE);
                next_activity_status.setVisibility(View.VISIBLE);
                class_info.setVisibility(View.GONE);

                // The school name is compared with the literal text "null". On a match, the header
                // name is hidden and school_name gets a single space.
                if (!Edusense.schoolData.getSchoolName().equals("null")) {
                    tx_school_name.setVisibility(View.VISIBLE);
                    tx_school_name.setText(Edusense.schoolData.getSchoolName());
                    school_name.setText(Edusense.schoolData.getSchoolName());
                } else {
                    tx_school_name.setVisibility(View.GONE);
                    school_name.setText(" ");
                }

                toolbar.setTitleTextColor(ContextCompat.getColor(context, R.color.Transparent));
                // An empty employee full name falls back to the profile's full name.
                if (Edusense.schoolData.getEmployeeInfo().getFullName().equals(""))
                    text_username.setText(Edusense.profileM.getFullName());
                else
                    text_username.setText(Edusense.schoolData.getEmployeeInfo().getFullName());

                layout_pending_assignment.setVisibility(View.GONE);

                try {
                    SettingsM settingsSchool = Database.getSchoolSettings(Edusense.schoolData.getSchoolId());
                    if (settingsSchool != null) {
                        // A blank picture value, empty or spaces only, falls back to the shape_draw drawable.
                        if (!settingsSchool.getSchoolPicture().trim().equals("") && !settingsSchool.getSchoolPicture().equals(null))
                            Picasso.with(context)
                                    .load(settingsSchool.getSchoolPicture())
                                    .placeholder(R.drawable.shape_draw).into(school_image);
                        else
                            Picasso.with(context)
                                    .load(R.drawable.shape_draw)
                                    .placeholder(R.drawable.shape_draw).into(school_image);
                    } else
                        Picasso.with(context)
                                .load(R.drawable.shape_draw)
                                .placeholder(R.drawable.shape_draw).into(school_image);

                } catch (Exception e) {
                    e.printStackTrace();
                }


                // By role: 3 hides the attendance card, the message and the status card and shows
                // activity_notset. 6 hides only the attendance card and computes the next
                // activity. 7 hides attendance and the message but keeps the status card shown
                // above, with activity_notset. Every other role shows the attendance card and
                // computes the next activity.
                switch (Edusense.Role) {
                    case 3:
                        layout_attendance_status.setVisibility(View.GONE);
                        activity_msg.setVisibility(View.GONE);
                        next_activity_status.setVisibility(View.GONE);
                        subject.setText(context.getResources().getString(R.string.activity_notset));
                        break;
                    case 6:
                        layout_attendance_status.setVisibility(View.GONE);
                        initActivityStatus();
                        break;
                    case 7:
                        layout_attendance_status.setVisibility(View.GONE);
                        activity_msg.setVisibility(View.GONE);
                        subject.setText(context.getResources().getString(R.string.activity_notset));
                        break;
                    default:
                        layout_attendance_status.setVisibility(View.VISIBLE);
                        initActivityStatus();
                }
                // Runs for every role, even those whose attendance card was just hidden.
                initAttendanceStatus();
                initReminder();
                initNotes();
                initListener();
                break;
            // Anonymous layout: the profile's full name fills the header, below_name is hidden and
            // the notes list replaces the cards.
            default:
                below_name.setVisibility(View.GONE);
                onnymous_view.setVisibility(View.GONE);
                annomous_view.setVisibility(View.VISIBLE);
                tx_school_name.setVisibility(View.VISIBLE);
                tx_school_name.setText(Edusense.profileM.getFullName());
                school_name.setText(Edusense.profileM.getFullName());
                toolbar.setTitleTextColor(ContextCompat.getColor(context, R.color.Transparent));
                Picasso.with(context)
                        .load(R.drawable.shape_draw)
                        .placeholder(R.drawable.shape_draw).into(school_image);

                initDataAnonymous();
                break;


        }
    }

    /**
     * Fills the next-activity card. Config.CURRENT_DATE_TIMESTAMP is in seconds and is multiplied
     * by 1000 to build the Date; for example 1700000000 gives 1700000000000 ms. If
     * checkDayActivity returns null, "No Day timetable" or "Holiday", the card shows not_set.
     * Otherwise checkNextActivity decides: no next subject shows today_over, and a subject shows
     * its name, its batch and its start time as hours and minutes with AM/PM.
     */
    private static void initActivityStatus() {
        try {
            // The cast to long makes the multiplication run in long arithmetic, so a seconds value
            // does not wrap at the int range.
            Date serverDate = new Date(Config.CURRENT_DATE_TIMESTAMP * (long) ((1000)));
            SettingsM settingsM = Database.getBatchSettings(Edusense.batchData.getId(), Edusense.schoolData.getSchoolId());
            String tableMsg = TimetableData.checkDayActivity(serverDate, settingsM);
            Log.d(TAG, "initActivityStatus: " + tableMsg);
            if (tableMsg != null && !tableMsg.equals("No Day timetable") && !tableMsg.equals("Holiday")) {
                SubjectM nextSubject = TimetableData.checkNextActivity();
                if (nextSubject == null) {
                    activity_msg.setVisibility(View.GONE);
                    subject.setText(context.getResources().getString(R.string.today_over));
                    Log.d(TAG, "22222");
                } else {
                    activity_msg.setVisibility(View.VISIBLE);
                    Log.d(TAG, "33333");
                    subject.setText(nextSubject.getSubject());
                    batch.setText(nextSubject.getBatchName());
                    activity_time.setText(DateFormater.getHHMM(nextSubject.getStartTime()) + " " + DateFormater.getAMPM(nextSubject.getStartTime()));
                }
            } else {
                activity_msg.setVisibility(View.GONE);
                subject.setText(context.getResources().getString(R.string.not_set));
                Log.d(TAG, "111111");
            }
        } catch (Exception e) {
            // Any failure, such as a missing batch or settings object, only prints the trace and
            // leaves the card as it was.
            e.printStackTrace();
        }
    }

    /**
     * Fills the news slider. Employees get the top five news items for Edusense.schoolId, students
     * the top five for the child's school, and anyone else the news for school id "-1". Each item
     * becomes a text slide with its HTML title and description turned into plain text. Tapping a
     * slide opens NewsDetailActivity with that item's news_id.
     */
    private static void initNewsPager() {
        /*
         * for news list
         * */

        try {
            // news section
            if (Edusense.defaultUser.equalsIgnoreCase("Employee")) {
                newsArrayList = Database.getTopFiveNewsDataSchoolId(Edusense.schoolId);
            } else if (Edusense.defaultUser.equalsIgnoreCase("Student")) {
                newsArrayList = Database.getTopFiveNewsDataSchoolId(Edusense.childData.getSchoolId());
            } else {

                newsArrayList = Database.getNewsDataSchoolId("-1");
            }
            // An empty list adds no slides but still applies the pager settings after the loop.
            for (int i = 0; i < newsArrayList.size(); i++) {

                News news = newsArrayList.get(i);
                // Captured by the click listeners below, so each slide opens its own item.
                final String newsId = newsArrayList.get(i).getNewsId();
                TextSliderView textSliderView = new TextSliderView(context);
                // getCoverFile must hold JSON array text. If it does not, the JSONArray
                // constructor throws, the loop stops, slides already added stay, and the pager
                // settings after the loop are skipped.
                JSONArray jsonArray = new JSONArray(news.getCoverFile());

                if (jsonArray.length() > 0) {
                    // optString returns an empty string for a missing key, so the isEmpty test is
                    // what decides whether the first cover entry gives an image.
                    if (jsonArray.getJSONObject(0).optString("path") != null && jsonArray.getJSONObject(0).optString("path").length() >= 0 && !jsonArray.getJSONObject(0).optString("path").isEmpty()) {
                        String path = jsonArray.getJSONObject(0).optString("path");
                        textSliderView
                                .title(String.valueOf(Html.fromHtml(news.getTitle())))
                                .description(String.valueOf(Html.fromHtml(news.getDescription())))
                                .image(jsonArray.getJSONObject(0).optString("path"))
                                .setScaleType(BaseSliderView.ScaleType.Fit)
                                .setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                                    @Override
                                    public void onSliderClick(BaseSliderView slider) {
                                        Intent intent = new Intent(context, NewsDetailActivity.class);
                                        intent.putExtra("news_id", newsId);
                                        context.startActivity(intent);
                                    }
                                });
                    } else {
                        // The first cover entry has no usable path, so the slide gets text and a
                        // click action but no image.
                        textSliderView
                                .title(String.valueOf(Html.fromHtml(news.getTitle())))
                                .description(String.valueOf(Html.fromHtml(news.getDescription())))
                                .setScaleType(BaseSliderView.ScaleType.Fit)
                                .setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                                    @Override
                                    public void onSliderClick(BaseSliderView slider) {
                                        Intent intent = new Intent(context, NewsDetailActivity.class);
                                        intent.putExtra("news_id", newsId);
                                        context.startActivity(intent);
                                    }
                                });
                    }
                } else {
                    // An empty cover array gives the same text-only slide.
                    textSliderView
                            .title(String.valueOf(Html.fromHtml(news.getTitle())))
                            .description(String.valueOf(Html.fromHtml(news.getDescription())))
                            .setScaleType(BaseSliderView.ScaleType.Fit)
                            .setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                                @Override
                                public void onSliderClick(BaseSliderView slider) {
                                    Intent intent = new Intent(context, NewsDetailActivity.class);
                                    intent.putExtra("news_id", newsId);
                                    context.startActivity(intent);
                                }
                            });
                }

                //  add your extra information
                textSliderView.bundle(new Bundle());
                // The plain-text description is also stored under "extra" in the slide's own
                // bundle.
                textSliderView.getBundle()
                        .putString("extra", String.valueOf(Html.fromHtml(news.getDescription())));
                mPager.addSlider(textSliderView);
            }

            mPager.setPresetTransformer(SliderLayout.Transformer.Default);
            mPager.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
            mPager.setCustomAnimation(new DescriptionAnimation());
            // Each slide stays shown for 4000 ms before the pager moves on.
            mPager.setDuration(4000);

        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * Colors and labels the attendance card. serverDate holds the server timestamp in seconds,
     * which the code compares with the settings' start and end dates and passes as the day key for
     * attendance lookups. CURRENT_DATE is the same moment in milliseconds, used for the holiday
     * check. Students see their own status for the day, and employees see whether attendance for
     * their batch still has to be taken.
     */
    private static void initAttendanceStatus() {
        try {
            Date date = new Date();

            long serverDate = Config.CURRENT_DATE_TIMESTAMP;
            long currentDate = serverDate * (long) ((1000));

            Date CURRENT_DATE = new Date(currentDate);

            if (Edusense.defaultUser.equals("Student")) {
                try {
                    /*
                     * get batch settings
                     * */
                    bglayout.setEnabled(true);
                    SettingsM settingsM = Database.getBatchSettings(Edusense.childData.getBatchId(), Edusense.childData.getSchoolId());
                    // Passes the fetched settings, which may be null, to childData before they are
                    // checked.
                    Edusense.childData.newBatchSettings(settingsM);
                    boolean isHoliday = false;
                    String holidayName = null;
                    /*
                     * if setting is null then display not set
                     * */
                    if (settingsM == null) {
                        // An empty batch name means no class is assigned. The card is also
                        // disabled.
                        if (!Edusense.childData.getbatchName().equalsIgnoreCase("")) {
                            text_head.setVisibility(View.VISIBLE);
                            text_indicator.setVisibility(View.VISIBLE);
                            text_head.setText(context.getResources().getString(R.string.academic_year));
                            text_indicator.setText(context.getResources().getString(R.string.not_set));
                            text_time.setVisibility(View.GONE);
                            vertical_seperator.setVisibility(View.GONE);
                            bglayout.setBackgroundColor(ContextCompat.getColor(context, R.color.colorTextSecondary));

                        } else {
                            text_head.setVisibility(View.VISIBLE);
                            text_indicator.setVisibility(View.VISIBLE);
                            text_head.setText(context.getResources().getString(R.string.class_not_assign));
                            text_indicator.setText("");
                            text_time.setVisibility(View.GONE);
                            vertical_seperator.setVisibility(View.GONE);
                            bglayout.setBackgroundColor(ContextCompat.getColor(context, R.color.colorTextSecondary));
                            bglayout.setOnClickListener(null);
                            // initListener later sets a listener on bglayout again, but the card
                            // stays disabled, which keeps taps from reaching it.
                            bglayout.setEnabled(false);
                        }
                    } else if (settingsM != null) {
                        /*
                         * if batch settings and current date is in academic year
                         * */
                        long startDate = settingsM.getStartDate();
                        long endDate = settingsM.getEndDate();

                        // The range check applies only when both dates are non-zero; if either is
                        // 0, the holiday check is skipped and the day counts as a working day.
                        // Example: start 100, end 200 and serverDate 150 go on to the holiday
                        // check, while serverDate 250 shows "over".
                        if (startDate != 0 && endDate != 0) {
                            if (serverDate >= startDate && serverDate <= endDate) {
                                String[] HolidayTest = AttendanceData.checkHoliday1(CURRENT_DATE, settingsM);
                                // checkHoliday1 returns two strings parsed as booleans. Only both
                                // "true" means a working day. A false second value also takes the
                                // name from AttendanceData.holidayName; otherwise the name stays
                                // null.
                                if (Boolean.valueOf(HolidayTest[0]) && Boolean.valueOf(HolidayTest[1])) {
                                    isHoliday = false;
                                } else {
                                    isHoliday = true;
                                    if (!Boolean.valueOf(HolidayTest[1])) {
                                        holidayName = AttendanceData.holidayName;
                                    } else {
                                        holidayName = null;
                                    }
                                }

                            } else {
                                /*
                                 * display out of academic year
                                 * */
                                text_head.setVisibility(View.VISIBLE);
                                text_indicator.setVisibility(View.VISIBLE);
                                text_head.setText(context.getResources().getString(R.string.academic_year));
                                text_indicator.setText(context.getResources().getString(R.string.over));
                                text_time.setVisibility(View.GONE);
                                vertical_seperator.setVisibility(View.GONE);
                                bglayout.setBackgroundColor(ContextCompat.getColor(context, R.color.colorTextSecondary));
                                // Returns early, so the holiday and attendance steps below never
                                // run for a date outside the academic year.
                                return;
                            }
                        }


                        if (!isHoliday) {
                            text_head.setVisibility(View.VISIBLE);
                            // The batch counts as marked for the day only if an attendance row
                            // exists under the batch id and the seconds timestamp as text.
                            boolean isAlreadyMarked = Database.getBatchAttendance(Edusense.childData.getBatchId(), String.valueOf(serverDate));
                            if (!isAlreadyMarked) {

                                text_head.setVisibility(View.VISIBLE);
                                text_indicator.setVisibility(View.VISIBLE);
                                text_head.setText(context.getResources().getString(R.string.attendance));
                                text_indicator.setText(context.getResources().getString(R.string.not_marked));
                                text_time.setVisibility(View.GONE);
                                vertical_seperator.setVisibility(View.GONE);
                                bglayout.setBackgroundColor(ContextCompat.getColor(context, R.color.colorTextSecondary));


                            } else {
                                Attendance attendance = Database.isStudentPresent(Edusense.childData.getId(), String.valueOf(serverDate), Edusense.childData.getBatchId());

                                // Once the batch is marked, a missing record for this student
                                // counts as present, on green.
                                if (attendance == null) {

                                    text_indicator.setText(context.getResources().getString(R.string.present));
                                    text_time.setVisibility(View.GONE);
                                    vertical_seperator.setVisibility(View.GONE);
                                    bglayout.setBackgroundColor(ContextCompat.getColor(context, R.color.colorGreen));

                                } else {
                                    if (attendance.getAtStatus()) {
                                        text_indicator.setText(context.getResources().getString(R.string.present));
                                        text_time.setVisibility(View.GONE);
                                        vertical_seperator.setVisibility(View.GONE);
                                        bglayout.setBackgroundColor(ContextCompat.getColor(context, R.color.colorGreen));
                                    } else {
                                        text_indicator.setText(context.getResources().getString(R.string.absent));
                                        text_time.setVisibility(View.GONE);
                                        vertical_seperator.setVisibility(View.GONE);
                                        bglayout.setBackgroundColor(ContextCompat.getColor(context, R.color.colorRed));
                                    }
                                }
                            }

                            // A second lookup runs even when the batch is unmarked. A record with
                            // preleave "true" and a false status overrides the labels above: red,
                            // with the indicator finally reading " on Leave".
                            Attendance attendance = Database.isStudentPresent(Edusense.childData.getId(), String.valueOf(serverDate), Edusense.childData.getBatchId());
                            if (attendance != null && attendance.getPreleave().equals("true") && !attendance.getAtStatus()) {
                                text_indicator.setText(context.getResources().getString(R.string.absent));
                                text_time.setVisibility(View.GONE);
                                vertical_seperator.setVisibility(View.GONE);
                                bglayout.setBackgroundColor(ContextCompat.getColor(context, R.color.colorRed));
                                if (attendance.getPreleave().equals("true")) {
                                    text_indicator.setText(" on Leave");
                                }


                            }


                        } else {
                            // On a holiday the heading is hidden and the indicator reads holiday
                            // on orange. The name goes into text_time, and the separator shows
                            // only when a name was found.
                            text_indicator.setVisibility(View.VISIBLE);
                            text_head.setVisibility(View.GONE);
                            text_indicator.setText(context.getResources().getString(R.string.holiday));
                            text_time.setVisibility(View.VISIBLE);
                            text_time.setText(holidayName);
                            vertical_seperator.setVisibility(holidayName == null ? View.GONE : View.VISIBLE);
                            bglayout.setBackgroundColor(ContextCompat.getColor(context, R.color.colorOrange));

                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {


                // Employee branch. The flags start at no holiday, academic year not over and
                // attendance still to take, so if no entry qualifies the card reads
                // take_attendance on red.
                try {
                    int teacherCount = 0;
                    boolean isAcademicOver = false;
                    boolean takeAttendance = true;
                    boolean isHoliday = false;
                    String holidayName = null;
                    // Goes from the last teacher entry to the first. Entries that are not batch
                    // admin or not enabled are only counted. Each qualifying entry may overwrite
                    // the flags, but a flag left by an earlier step stays when a later entry does
                    // not reach its assignment; for example, a holiday found for one batch skips
                    // the attendance check of every entry after it.
                    for (int i = Edusense.schoolData.getTeacherData().size() - 1; i >= 0; i--) {
                        TeacherM teacherM = Edusense.schoolData.getTeacherData().get(i);
                        if (!teacherM.getBatchAdmin() || !teacherM.getEnabled()) {
                            teacherCount++;
                            if (teacherCount == Edusense.schoolData.getTeacherData().size())
                                continue;
                        } else {

                            // Only the heading is used in the employee layout, so indicator, time
                            // and separator are hidden once a qualifying entry is found.
                            text_indicator.setVisibility(View.GONE);
                            text_time.setVisibility(View.GONE);
                            vertical_seperator.setVisibility(View.GONE);

                            /*
                             * get batch settings
                             * */
                            SettingsM settingsM = Database.getBatchSettings(teacherM.getId(), Edusense.schoolId);
                            teacherM.newBatchSettings(settingsM);
                            if (settingsM == null) {
                                isAcademicOver = false;
                            } else if (settingsM != null) {
                                /*
                                 * if batch settings and current date is in academic year
                                 * */
                                long startDate = settingsM.getStartDate();
                                long endDate = settingsM.getEndDate();
                                if (startDate != 0 && endDate != 0) {
                                    // Computed before the range check; it is read only when the
                                    // date falls inside the academic year.
                                    String[] HolidayTest = AttendanceData.checkHoliday1(CURRENT_DATE, settingsM);
                                    if (serverDate >= startDate && serverDate <= endDate) {
                                        isAcademicOver = false;


                                        if (Boolean.valueOf(HolidayTest[0]) && Boolean.valueOf(HolidayTest[1])) {
                                            isHoliday = false;
                                        } else {
                                            isHoliday = true;
                                            if (!Boolean.valueOf(HolidayTest[1])) {
                                                holidayName = AttendanceData.holidayName;
                                                // A holiday always gets a label here: the found
                                                // name, or "Holiday" when none is given.
                                                if (holidayName == null)
                                                    holidayName = "Holiday";
                                            } else {
                                                holidayName = "Holiday";
                                            }
                                        }

                                    } else {
                                        isAcademicOver = true;
                                    }
                                }

                                if (!isHoliday) {
                                    boolean isAlreadyMarked = Database.getBatchAttendance(teacherM.getId(), String.valueOf(serverDate));

                                    // A batch without an attendance row for the day leaves
                                    // takeAttendance true, and a marked batch clears it.
                                    if (!isAlreadyMarked) {
                                        takeAttendance = true;
                                    } else {
                                        takeAttendance = false;
                                    }
                                }

                            }


                        }
                    }

                    // Priority of the final state: holiday on orange, then academic year over on
                    // grey, then take_attendance on red, else attendance_taken on green.
                    if (isHoliday) {
                        text_head.setVisibility(View.VISIBLE);
                        text_head.setText(holidayName);
                        bglayout.setBackgroundColor(ContextCompat.getColor(context, R.color.colorOrange));

                    } else if (isAcademicOver) {
                        /*
                         * display out of academic year
                         * */
                        text_head.setText(context.getResources().getString(R.string.academic_yr_over));
                        bglayout.setBackgroundColor(ContextCompat.getColor(context, R.color.colorTextSecondary));

                    } else if (takeAttendance) {
                        text_head.setText(context.getResources().getString(R.string.take_attendance));
                        bglayout.setBackgroundColor(ContextCompat.getColor(context, R.color.colorRed));

                    } else {
                        text_head.setText(context.getResources().getString(R.string.attendance_taken));
                        bglayout.setBackgroundColor(ContextCompat.getColor(context, R.color.colorGreen));

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows the student's "Task And Assignment" reminders. The recycler is looked up again on each
     * call, and the old divider is removed before a new one is added, so the repeated calls from
     * onResume do not stack dividers.
     */
    private static void initAssignment() {
        try {
            // assignment section
            RecyclerView recyler = (RecyclerView) view.findViewById(R.id.assignment_recycler);

            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.scrollToPosition(0);
            recyler.setLayoutManager(layoutManager);
            recyler.setHasFixedSize(true);

            if (assignmentDivider != null)
                recyler.removeItemDecoration(assignmentDivider);
            assignmentDivider = new DividerItemDecoration(ContextCompat.getDrawable(context, R.drawable.divider));
            recyler.addItemDecoration(assignmentDivider);

            assignmentArrayList = new ArrayList<>();
            assignmentArrayList.clear();
            // Loaded for Edusense.id, the user kind and Edusense.schoolId; this list is the one
            // onAssignmentClicked indexes by position.
            assignmentArrayList.addAll(Database.getTypeReminder(Edusense.id, Edusense.defaultUser, "Task And Assignment", Edusense.schoolId));
            if (assignmentArrayList.size() > 0) {
                // homeFragment is passed as the listener, so taps on rows come back through
                // onAssignmentClicked.
                assignmentHomeAdapter = new AssignmentHomeAdapter(assignmentArrayList, context, Edusense.defaultUser, homeFragment);
                no_data_task.setVisibility(View.GONE);
                recyler.setVisibility(View.VISIBLE);
                layout_assignment_btn.setVisibility(View.VISIBLE);
                recyler.setAdapter(assignmentHomeAdapter);
            } else {
                // An empty list shows the no-data panel and makes the view-all button invisible;
                // INVISIBLE rather than GONE keeps its space in the layout.
                no_data_task.setVisibility(View.VISIBLE);
                recyler.setVisibility(View.GONE);
                layout_assignment_btn.setVisibility(View.INVISIBLE);
                layout_assignment_btn.setOnClickListener(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sets up the reminder list like the assignment list, including the divider swap, then loads
     * and binds the reminders inside runOnUiThread. That call needs context to be an Activity.
     * From the main thread it runs at once. The method has no try block of its own, so a failure
     * reaches the catch in onCreateView or onResume.
     */
    private static void initReminder() {
        // remainder recycler
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);

        layoutManager.scrollToPosition(0);

        remainder_recycler.setLayoutManager(layoutManager);
        remainder_recycler.setHasFixedSize(true);

        if (reminderDivider != null)
            remainder_recycler.removeItemDecoration(reminderDivider);
        reminderDivider = new DividerItemDecoration(ContextCompat.getDrawable(context, R.drawable.divider));
        remainder_recycler.addItemDecoration(reminderDivider);

        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                remindersArrayList = new ArrayList<>();
                remindersArrayList.clear();
                // Replaces the list created just above with the database result; onReminderClicked
                // indexes into this same list, so its positions match the adapter's rows.
                remindersArrayList = Database.getCustomReminder(Edusense.id, Edusense.defaultUser, Edusense.schoolId);
                if (remindersArrayList.size() > 0) {
                    reminderHomeAdapter = new ReminderHomeAdapter(remindersArrayList, context, homeFragment);
                    no_data_remainder.setVisibility(View.GONE);
                    remainder_recycler.setVisibility(View.VISIBLE);
                    layout_remainder_btn.setVisibility(View.VISIBLE);
                    // Enabling here reverses the disable done when an earlier refresh found no
                    // reminders.
                    layout_remainder_btn.setEnabled(true);
                    remainder_recycler.setAdapter(reminderHomeAdapter);

                } else {
                    no_data_remainder.setVisibility(View.VISIBLE);
                    remainder_recycler.setVisibility(View.GONE);
                    layout_remainder_btn.setVisibility(View.INVISIBLE);
                    layout_remainder_btn.setEnabled(false);
                }
            }
        });
    }

    /**
     * Binds only the most recent note. When there is none, the row bound earlier stays in
     * parent_layout.
     */
    private static void initNotes() {
        try {
            NoteModel model = Database.getLatestNote(Edusense.defaultUser, Edusense.id, Edusense.schoolId);
            if (model != null)
                notesBind(model);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Inflates a note row and makes it the only child of parent_layout. It styles the row by seen
     * and starred state, fills sender, subject, age, comment count, attachment and voice-note
     * details, and sets the tap action. For a "Fees" note it also sums the amounts and collects
     * the fee ids used by the pay-now button.
     */
    private static void notesBind(NoteModel model) {
        try {
            View row_notes = layoutInflater.inflate(R.layout.row_notes_complaints, null);
            parent_layout.removeAllViews();
            parent_layout.addView(row_notes);

            final ImageView img_attachment = (ImageView) row_notes.findViewById(R.id.img_attachment);
            MaterialRippleLayout layoutPayNow = (MaterialRippleLayout) row_notes.findViewById(R.id.layout_pay_now);
            TextView note_subject = (TextView) row_notes.findViewById(R.id.note_subject);
            TextView tx_chat = (TextView) row_notes.findViewById(R.id.tx_chat);

            TextView note_date = (TextView) row_notes.findViewById(R.id.note_date);
            TextView senderName = (TextView) row_notes.findViewById(R.id.sender_name);
            TextView lecture_description = (TextView) row_notes.findViewById(R.id.lecture_description);
            RelativeLayout main_row_layout = (RelativeLayout) row_notes.findViewById(R.id.main_row_layout);
            RelativeLayout submain_layout = (RelativeLayout) row_notes.findViewById(R.id.submain_layout);
            RelativeLayout layoutVoiceNoteView = (RelativeLayout) row_notes.findViewById(R.id.layoutVoiceNoteView);
            MaterialRippleLayout layout = (MaterialRippleLayout) row_notes.findViewById(R.id.layoutmanageHeight);
            TextView tvVoiceNoteDuration = (TextView) row_notes.findViewById(R.id.tv_voice_note_duration);

            // Seen notes get the yellowish background, with a marked variant when starred, and
            // secondary text color; unseen notes use the plain background and primary text color.
            if (model.getSeen()) {
                if (model.getStarred()) {
                    main_row_layout.setBackgroundResource(R.drawable.bg_notes_yellowish_marked);
                } else {
                    main_row_layout.setBackgroundResource(R.drawable.bg_note_yellowish);
                }
                note_subject.setTextColor(ContextCompat.getColor(context, R.color.colorTextSecondary));
                lecture_description.setTextColor(ContextCompat.getColor(context, R.color.colorTextSecondary));
            } else {
                main_row_layout.setBackgroundResource(R.drawable.bg_notes);
                note_subject.setTextColor(ContextCompat.getColor(context, R.color.colorTextPrimary));
                lecture_description.setTextColor(ContextCompat.getColor(context, R.color.colorTextPrimary));
            }

            senderName.setText(model.getFromUserName());
            note_subject.setText(Constant.getSubject(model.getSubject()));
            // The last-written value is parsed as milliseconds and divided by 1000 for getTimeAgo;
            // for example "1700000000000" becomes 1700000000.
            note_date.setText(DateFormater.getTimeAgo(Long.parseLong(model.getLastWrittendate()) / 1000));
            int len = Database.getCommentCount(model.getNotificationId(), model.getBatchId(), Edusense.id);
            if (len > 0) {
                tx_chat.setVisibility(View.VISIBLE);
                // Counts above 99 are capped: 150 shows "99+", while 5 shows "5".
                tx_chat.setText(len > 99 ? "99+" : String.valueOf(len));
            } else
                tx_chat.setVisibility(View.GONE);

            // getFiles must be JSON array text; the attachment icon shows when the array has at
            // least one entry.
            JSONArray jsonFile = new JSONArray(model.getFiles());
            img_attachment.setVisibility(jsonFile.length() > 0 ? View.VISIBLE : View.GONE);

            if (model.getArrayVoiceFiles() != null && model.getArrayVoiceFiles().length() > 0) {
                MaterialRippleLayout materialRippleLayout = (MaterialRippleLayout) row_notes.findViewById(R.id.layoutmanageHeight);
                // -2 is the value of ViewGroup.LayoutParams.WRAP_CONTENT, so the row grows to fit
                // the voice-note view that replaces the description.
                materialRippleLayout.getLayoutParams().height = -2;
                layoutVoiceNoteView.setVisibility(View.VISIBLE);
                lecture_description.setVisibility(View.GONE);
                if (model.getArrayVoiceFiles().getJSONObject(0).has("duration")) {
                    // The first voice file's "duration" is read as milliseconds in string form and
                    // shown as MM:SS with " sec"; without that key the row shows "00:00 sec".
                    tvVoiceNoteDuration.setText(Tools.converMilisecToTimeFormatMMSS(Long.parseLong(model.getArrayVoiceFiles().getJSONObject(0).getString("duration"))) + " sec");
                } else {
                    tvVoiceNoteDuration.setText("00:00" + " sec");
                }
            } else {
                // Template notes store their description as JSON, and the HTML text shown comes
                // from its "message" field.
                if (model.getTemplate()) {
                    JSONObject msg = new JSONObject(model.getDescription());
                    lecture_description.setText(Html.fromHtml(msg.getString("message")));
                } else {
                    lecture_description.setText(Html.fromHtml(model.getDescription()));
                }
            }


            submain_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Employees open ParentNoteDetails for a received inbox note that they did not
                    // send, and TeacherNoteDetails otherwise; every other user kind opens
                    // ParentNoteDetails. FLAG_ACTIVITY_NEW_TASK is set before the start. The
                    // current feeIdList goes with the note id and random number.
                    if (status) {
                        status = false;
                        Intent intent;
                        switch (Edusense.defaultUser) {
                            case "Employee":
                                if (!model.getSent() && model.getInbox()) {
                                    intent = new Intent(Edusense.getInstance(), ParentNoteDetails.class);
                                } else {
                                    intent = new Intent(context, TeacherNoteDetails.class);
                                }
                                break;
                            default:
                                intent = new Intent(context, ParentNoteDetails.class);
                                break;
                        }

                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("noteId", model.getNotificationId());
                        intent.putExtra("randomNo", model.getRandomno());
                        intent.putExtra("feeIdList", feeIdList);
                        context.startActivity(intent);
                    }
                }
            });
            // For a fee note the description is read as JSON whose "message" array holds entries
            // with totalAmount and a feesData list of ids. Example: entries of 500 and 250 show
            // "Total amount: 750".
            if (model.getSubject().equals("Fees")) {
                layoutPayNow.setVisibility(View.VISIBLE);
                JSONObject msg;
                int totalAmount = 0;
                feeIdList.clear();
                try {
                    msg = new JSONObject(model.getDescription());

                    for (int i = 0; i < msg.getJSONArray("message").length(); i++) {
                        totalAmount = totalAmount + msg.getJSONArray("message").getJSONObject(i).getInt("totalAmount");
                        // A failure inside one entry's feesData skips the rest of its ids, but
                        // that entry's amount has already been added to the total.
                        try {
                            for (int j = 0; j < msg.getJSONArray("message").getJSONObject(i).getJSONArray("feesData").length(); j++) {
                                feeIdList.add(msg.getJSONArray("message").getJSONObject(i).getJSONArray("feesData").getJSONObject(j).getString("id"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                lecture_description.setText("Total amount: " + totalAmount);

                // Sends the ids collected above to SelectFeesActivity; this button does not check
                // status.
                layoutPayNow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, SelectFeesActivity.class);
                        intent.putCharSequenceArrayListExtra("feeIdList", feeIdList);
                        context.startActivity(intent);
                    }
                });

            } else {
                layoutPayNow.setVisibility(View.GONE);
                feeIdList.clear();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lists every note for the current user and school in a vertical recycler. When there are
     * none, it shows the lyt_no_data panel with the not_found image and the no_data text. It runs
     * on each onResume for "Anonymous" and from initData for any user kind other than Student or
     * Employee.
     */
    public static void initDataAnonymous() {

        ArrayList<NoteModel> notesArrayList = new ArrayList<>();
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.scrollToPosition(0);

        recycler_note.setLayoutManager(layoutManager);
        recycler_note.setHasFixedSize(true);

        recycler_note.setItemAnimator(new DefaultItemAnimator());
        try {

            notesArrayList.clear();
            notesArrayList.addAll(Database.getNoteList(Edusense.defaultUser, Edusense.id, Edusense.schoolId));
            // The empty case leaves any adapter set by an earlier call on the recycler.
            if (notesArrayList.size() <= 0) {
                view.findViewById(R.id.lyt_no_data).setVisibility(View.VISIBLE);
                ImageView error_image = (ImageView) view.findViewById(R.id.error_image);
                error_image.setImageResource(R.drawable.not_found);
                TextView error_msg = (TextView) view.findViewById(R.id.error_message);
                error_msg.setText(context.getResources().getString(R.string.no_data));
            } else {
                view.findViewById(R.id.lyt_no_data).setVisibility(View.GONE);
                // homeFragment is passed to the adapter, as with the other lists.
                adapter = new NotesAdapterMUM(notesArrayList, context, homeFragment);
                recycler_note.setAdapter(adapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the card and button click actions. Every handler except the next-activity one checks
     * status and clears it first.
     */
    private static void initListener() {
        bglayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // status is cleared for any user kind, but only "Student" and "Employee" start an
                // activity.
                if (status) {
                    status = false;
                    switch (Edusense.defaultUser) {
                        case "Student":
                            Intent intent = new Intent(context, ParentAttendanceStatus.class);
                            context.startActivity(intent);
                            break;
                        case "Employee":
                            Intent i = new Intent(context, AttendanceBatchList.class);
                            context.startActivity(i);
                            break;
                    }
                }
            }
        });

        // Switches HomeActivity's pager to page 2 and records that page type. Changing pages
        // starts no activity, so this handler does not check status.
        nextactivity_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                HomeActivity.currentPageType = 2;
                HomeActivity.main_pager.setCurrentItem(2);

            }
        });

        layout_remainder_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (status) {
                    status = false;
                    Intent intent = new Intent(context, ViewAllActivity.class);
                    // ViewAllActivity gets the list kind from the "type" extra: "reminder" here
                    // and "assignment" below.
                    intent.putExtra("type", "reminder");
                    context.startActivity(intent);
                }


            }
        });
        layout_assignment_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (status) {
                    status = false;
                    Intent intent = new Intent(context, ViewAllActivity.class);
                    intent.putExtra("type", "assignment");
                    context.startActivity(intent);
                }


            }
        });
    }

    private static void initMobAds() {
    }

    @Override
    public void onItemClicked(int position) {

    }

    /**
     * The position indexes remindersArrayList, the same list given to ReminderHomeAdapter;
     * ReminderDetails gets the reminder's id and random number.
     */
    @Override
    public void onReminderClicked(int position) {
        if (status) {
            status = false;
            Intent intent = new Intent(context, ReminderDetails.class);
            intent.putExtra("id", remindersArrayList.get(position).getId());
            intent.putExtra("randomNo", remindersArrayList.get(position).getRandomno());
            context.startActivity(intent);
        }
    }

    /**
     * Assignments are stored as reminders, so they open the same ReminderDetails screen with their
     * id and random number.
     */
    @Override
    public void onAssignmentClicked(int position) {
        if (status) {
            status = false;
            Intent intent = new Intent(context, ReminderDetails.class);
            intent.putExtra("id", assignmentArrayList.get(position).getId());
            intent.putExtra("randomNo", assignmentArrayList.get(position).getRandomno());
            context.startActivity(intent);
        }
    }

    /**
     * Re-arms the click gate and reloads the cards, so data changed on another screen shows up on
     * return. Only the exact value "Anonymous" goes straight to initDataAnonymous; any other value
     * goes through initData's own dispatch.
     */
    @Override
    public void onResume() {
        try {
            super.onResume();
            status = true;
            if (Edusense.defaultUser.equals("Anonymous"))
                initDataAnonymous();
            else
                initData();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * verticalOffset is 0 when fully expanded and goes negative while collapsing. Full collapse is
     * when its absolute value equals the total scroll range; with a range of 300, an offset of
     * -300 gives the primary background and white texts, while -150 keeps them transparent.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

        if (Math.abs(verticalOffset) == appBarLayout.getTotalScrollRange()) {
            toolbar.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
            toolbar.setTitleTextColor(ContextCompat.getColor(context, R.color.white));
            school_name.setTextColor(ContextCompat.getColor(context, R.color.white));
        } else {
            toolbar.setBackgroundColor(ContextCompat.getColor(context, R.color.Transparent));
            toolbar.setTitleTextColor(ContextCompat.getColor(context, R.color.Transparent));
            school_name.setTextColor(ContextCompat.getColor(context, R.color.Transparent));

        }
    }

    /**
     * Listens for the local sync-status broadcast registered on a sync tap; only the "Internet"
     * and "syncComplete" statuses end the spinner and unregister the receiver.
     */
    private class SyncReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context mcontext, Intent intent) {
            if (intent.getAction().equals("garvalin.edusense.note.syncing")) {
                String status = intent.getStringExtra("status");

                switch (status) {

                    // "Internet" signals that the service found no connection; the icon comes
                    // back, the receiver is removed and the no-internet toast is shown.
                    case "Internet":
                        if (synchItem != null) {
                            synchItem.setActionView(null);
                            LocalBroadcastManager.getInstance(Edusense.getInstance()).unregisterReceiver(syncReceiver);
                        }
                        Toast.makeText(mcontext, mcontext.getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                        break;

                    // A completed sync only restores the icon and unregisters. Any other status is
                    // ignored and keeps the receiver registered and the spinner showing.
                    case "syncComplete":
                        if (synchItem != null) {
                            synchItem.setActionView(null);
                            LocalBroadcastManager.getInstance(Edusense.getInstance()).unregisterReceiver(syncReceiver);
                        }
                        break;
                }
            }
        }
    }
}
