/*
 * Runs the main screen: a four-tab pager driven by a NavigationTabBar, a floating menu for
 * switching between the signed-in user's profiles, and a floating More menu whose entries come
 * from an asset JSON file. Views, the Context and the tab models are kept in static fields so the
 * public static methods (setProfileData, initMoreFloating, setMoreImage, updateBatchCount) can
 * rebuild the screen without an instance, but only after onCreate has set context and
 * fragmentManager and initView has bound the views. onCreate and every onResume call setViews,
 * which binds views, builds the profile menu, tabs and Notes badge in that order. A profile switch
 * rewrites the static user fields in Edusense and then calls setProfileData to rebuild language,
 * More menu, pager and badge.
 */
package com.garvalin.edusensenote.home.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.tordelia.edusenselibrary.model.UserPref;
import com.squareup.picasso.Picasso;
import com.garvalin.edusensenote.BaseActivity;
import com.garvalin.edusensenote.Edusense;
import com.garvalin.edusensenote.R;
import com.garvalin.edusensenote.calendar.fragment.CalendarFragment;
import com.garvalin.edusensenote.data.AppException;
import com.garvalin.edusensenote.data.CommonNote;
import com.garvalin.edusensenote.data.Config;
import com.garvalin.edusensenote.data.Constant;
import com.garvalin.edusensenote.data.ConstantMumbai;
import com.garvalin.edusensenote.data.DatasetUser;
import com.garvalin.edusensenote.database.Database;
import com.garvalin.edusensenote.fees.activity.FeesActivity;
import com.garvalin.edusensenote.home.FloatingProfile;
import com.garvalin.edusensenote.home.fragments.HomeFragment;
import com.garvalin.edusensenote.home.models.ProfileSwitcher;
import com.garvalin.edusensenote.mumbaimodel.ChildM;
import com.garvalin.edusensenote.mumbaimodel.SchoolM;
import com.garvalin.edusensenote.news.activity.NewsActivity;
import com.garvalin.edusensenote.notes.fragments.NotesFragment;
import com.garvalin.edusensenote.report.activity.ReportActivity;
import com.garvalin.edusensenote.timetable.fragments.TimeTableFragment;
import com.garvalin.edusensenote.utils.AppBlockDialog;
import com.garvalin.edusensenote.utils.DefaultViews;
import com.garvalin.edusensenote.utils.MainFileUtils;
import com.garvalin.edusensenote.utils.Tools;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import garvalin.com.materialedusense.NavigationTabBar.NavigationTabBar;
import garvalin.com.materialedusense.widget.CircleTransform;

/**
 * The class keeps views and a Context in static fields, and the lint warning about that is
 * suppressed here.
 */
@SuppressLint("StaticFieldLeak")
public class HomeActivity extends BaseActivity {

    private static final String TAG = HomeActivity.class.getSimpleName();
    static NavigationTabBar navigationTabBar;
    public static ViewPager main_pager;
    static HomePageAdapter adapter;
    static FragmentManager fragmentManager;
    static FloatingActionMenu floatingProfileBtn, floatingActivityBtn;
    static Context context;
    /**
     * currentPageType is the selected tab index (0 to 3), used to restore the pager after it is
     * rebuilt; badgeCount is the latest unread note count read from Database.
     */
    public static int currentPageType = 0, badgeCount = 0;
    static FrameLayout frame_blur;
    static LinearLayout main_parent;
    /**
     * Set true in onResume and cleared by the first More-menu click, so further taps start nothing
     * until the activity resumes again.
     */
    public static boolean status;
    /**
     * Time of the last back press that showed the exit toast; starting at 0 makes the first press
     * always show the toast, since the current time minus 0 exceeds 2000.
     */
    long exitTime = 0;
    /**
     * Tab descriptors; the one at index 1 is the Notes tab whose badge the badge methods update.
     */
    static ArrayList<NavigationTabBar.Model> models;
    static UserPref userPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // The application context is stored and used by the static methods, which is why
        // activities started from the More menu need FLAG_ACTIVITY_NEW_TASK.
        context = getApplicationContext();
        fragmentManager = getSupportFragmentManager();
        // The static field outlives this instance, so it is reset so that a new screen opens on
        // the Home tab.
        currentPageType = 0;
        // When the launching intent carries a "from" extra, profile data and the default user are
        // reset before any view reads the Edusense fields.
        if (getIntent().hasExtra("from")) {
            DatasetUser.setProfile();
            ConstantMumbai.setDefaultUser();
        }

        initPermission();
        CommonNote.clearOldAcadamicData();
        setViews();
        // Must follow setViews because it adds buttons to floatingActivityBtn, which initView
        // binds.
        initMoreFloating();
        Tools.setManager(context);

        // Block the app if this device is not active
        LockDevice();
    }

    //SHOW BLOCK DIALOG FOR INACTIVE DEVICE
    private void LockDevice() {
        // If reading preferences throws AppException, the error is only logged and no block dialog
        // is shown.
        try {
            userPref = Database.getPref();
            if (!userPref.isDeviceActive()) {
                // Inactive devices get a blocking dialog built with the activity itself rather
                // than the application context.
                AppBlockDialog appBlockDialog = new AppBlockDialog(HomeActivity.this, getResources().getString(R.string.device_block_message));
                appBlockDialog.show();
            }
        } catch (AppException e) {
            e.printStackTrace();
        }
    }

    //INITIALIZE VIEWS
    private void setViews() {
        // initView must run first because the later steps use the views it binds; an exception in
        // any step skips the remaining steps and is only logged, and since onResume calls this
        // too, all steps rerun on every resume.
        try {
            initView();
            initProfile();
            initTab();
            initBatchCount();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //INITIALIZE VIEWS
    private void initView() {
        navigationTabBar = findViewById(R.id.ntb_horizontal);
        main_pager = findViewById(R.id.main_pager);
        frame_blur = findViewById(R.id.frame_blur);
        main_parent = findViewById(R.id.main_parent);

        floatingProfileBtn = findViewById(R.id.right);
        floatingActivityBtn = findViewById(R.id.left);
        // Icon animation is turned off because the menu icons are replaced by hand: setMoreImage
        // swaps the More icon and setProfileImage loads the profile picture into the other.
        floatingProfileBtn.setIconAnimated(false);
        floatingProfileBtn.setClosedOnTouchOutside(true);
        floatingActivityBtn.setIconAnimated(false);
        floatingActivityBtn.setClosedOnTouchOutside(true);

        initListener();
    }

    //SET MORE BUTTON IMAGE
    public static void setMoreImage() {
        if (floatingActivityBtn.isOpened()) {
            floatingActivityBtn.getMenuIconView().setImageResource(R.drawable.more_with_text_white);
        } else {
            floatingActivityBtn.getMenuIconView().setImageResource(R.drawable.more_with_text_light);
        }
    }

    //ON FLOATING BUTTON CLICKED
    private void initListener() {
        // Only one of the two menus stays open at a time: opening the profile menu closes an open
        // More menu instead of touching the overlay, and the blur layer and tinted background stay
        // visible while either menu is open and are removed only when both are closed.
        floatingProfileBtn.setOnMenuToggleListener(new FloatingActionMenu.OnMenuToggleListener() {
            @Override
            public void onMenuToggle(boolean opened) {
                if (opened) {
                    if (floatingActivityBtn.isOpened()) {
                        floatingActivityBtn.close(true);
                    } else {
                        frame_blur.setVisibility(View.VISIBLE);
                        main_parent.setBackgroundColor(ContextCompat.getColor(context, R.color.blur_layer));
                    }
                } else {
                    if (floatingActivityBtn.isOpened()) {
                        frame_blur.setVisibility(View.VISIBLE);
                        main_parent.setBackgroundColor(ContextCompat.getColor(context, R.color.blur_layer));
                    } else {
                        frame_blur.setVisibility(View.GONE);
                        main_parent.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
                    }
                }
            }
        });

        // Same mutual rule for the More menu, plus tab handling: when it opens alone the tab bar
        // shows no selection, and when both menus end up closed the tab at currentPageType is
        // selected again.
        floatingActivityBtn.setOnMenuToggleListener(new FloatingActionMenu.OnMenuToggleListener() {
            @Override
            public void onMenuToggle(boolean opened) {
                setMoreImage();
                if (opened) {
                    if (floatingProfileBtn.isOpened()) {
                        floatingProfileBtn.close(true);
                    } else {
                        frame_blur.setVisibility(View.VISIBLE);
                        main_parent.setBackgroundColor(ContextCompat.getColor(context, R.color.blur_layer));
                        navigationTabBar.deselect();
                    }

                } else {
                    if (floatingProfileBtn.isOpened()) {
                        frame_blur.setVisibility(View.VISIBLE);
                        main_parent.setBackgroundColor(ContextCompat.getColor(context, R.color.blur_layer));
                    } else {
                        frame_blur.setVisibility(View.GONE);
                        main_parent.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
                        navigationTabBar.setModelIndex(currentPageType);
                    }
                }
            }
        });
    }

    //INITIATE PROFILE
    private void initProfile() {
        // The menu icon comes from the selected child's picture and id when the default user is
        // "Student", otherwise from the profile's picture and user id.
        try {
            // TO SET DEFAULT PROFILE IMAGE
            if (Edusense.defaultUser.equals("Student"))
                setProfileImage(Edusense.childData.getPicture(), Edusense.childData.getId());
            else
                setProfileImage(Edusense.profileM.getPicture(), Edusense.profileM.getUserId());

            // TO ADD PROFILE IN OPTION INTO FLOATING ACTION BUTTON
            final ArrayList<ProfileSwitcher> profileSwitcherArrayList = FloatingProfile.getProfile(this);
            // With no switchable profiles the menu gets no click handler and no items; otherwise
            // old items are removed first, because this method runs on every resume and after
            // every switch and would otherwise add duplicates.
            if (profileSwitcherArrayList.size() == 0) {
                floatingProfileBtn.setOnMenuButtonClickListener(null);
                floatingProfileBtn.removeAllMenuButtons();
            } else {
                floatingProfileBtn.removeAllMenuButtons();
                for (int i = 0; i < profileSwitcherArrayList.size(); i++) {
                    final ProfileSwitcher profileSwitcher = profileSwitcherArrayList.get(i);
                    floatingProfileBtn.addMenuButton(profileSwitcher.getFloatingActionButton());
                    profileSwitcher.getFloatingActionButton().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Closes the menu before changing the active user so the overlay is
                            // cleared by the toggle listener.
                            floatingProfileBtn.toggle(true);

                            Edusense.defaultUser = profileSwitcher.getUserType();
                            // The identifier picks an entry from the profile's child list for
                            // "Student" or its school list for "Employee"; the employee case also
                            // sets the role from that school's teacher data and copies its school
                            // id into both schoolId and empSchoolId, while any other type only
                            // sets id.
                            switch (Edusense.defaultUser) {
                                case "Student":
                                    Edusense.childData = Edusense.profileM.getChildData().get(profileSwitcher.getIdentifier());
                                    Edusense.id = Edusense.childData.getId();
                                    Edusense.schoolId = Edusense.childData.getSchoolId();
                                    break;

                                case "Employee":
                                    Edusense.id = Edusense.profileM.getUserId();
                                    Edusense.schoolData = Edusense.profileM.getSchoolData().get(profileSwitcher.getIdentifier());
                                    ConstantMumbai.setRole(Edusense.schoolData.getTeacherData());
                                    Edusense.schoolId = Edusense.schoolData.getSchoolId();
                                    Edusense.empSchoolId = Edusense.schoolData.getSchoolId();
                                    break;

                                default:
                                    Edusense.id = Edusense.profileM.getUserId();
                                    break;
                            }

                            // initProfile rebuilds the switcher list for the new user and sets the
                            // icon from the new default user, then the chosen switcher's own
                            // picture and id are applied, and setProfileData reloads language,
                            // More menu, pager and badge.
                            initProfile();
                            setProfileImage(profileSwitcher.getPicture(), profileSwitcher.getId());
                            setProfileData();
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //INITIALIZE FLOATING BUTTON
    public static void initMoreFloating() {
        // Depends on context and floatingActivityBtn already being set; if reading preferences
        // fails, userPref keeps its earlier value and any exception in the next block stops the
        // menu build and is only logged.
        Constant.getMoreIconSize(context);
        try {
            userPref = Database.getPref();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The language is applied before resources are read so the labels below come out in
            // the selected language.
            Tools.changeLang(userPref.getLanguageCode(), context);
            Resources res = context.getResources();
            // Existing items are removed and the icon reset to its closed variant, since this runs
            // again on every profile switch.
            floatingActivityBtn.removeAllMenuButtons();
            floatingActivityBtn.getMenuIconView().setImageResource(R.drawable.more_with_text_light);
            String fileName = "more.json";
            JSONArray moreButtons = Constant.loadAssetsJson(fileName);
            // Walks the JSON array from its last entry to its first, so buttons are added in
            // reverse of file order.
            for (int i = (moreButtons.length() - 1); i >= 0; i--) {
                JSONObject single = moreButtons.getJSONObject(i);
                // For an "Employee" an entry is added when it is flagged employee, or when it is
                // flagged teacher and Role is none of 3, 6 and 7; all other user types get every
                // entry.
                if (Edusense.defaultUser.equals("Employee")) {
                    if (single.getBoolean("teacher") && (Edusense.Role != 6
                            && Edusense.Role != 3 && Edusense.Role != 7) || single.getBoolean("employee")) {
                        final FloatingActionButton floating = new FloatingActionButton(context);
                        // Color.parseColor throws IllegalArgumentException on a malformed value,
                        // which reaches the outer catch and stops the remaining entries from being
                        // added.
                        floating.setColorNormal(Color.parseColor(single.getString("normal")));
                        floating.setColorPressed(Color.parseColor(single.getString("pressed")));
                        String name = single.getString("name");

                        // Only "News" and "Fees" get their own labels; any other name is labelled
                        // as a report.
                        switch (name) {
                            case "News":
                                floating.setLabelText(context.getResources().getString(R.string.news));
                                break;
                            case "Fees":
                                floating.setLabelText(context.getResources().getString(R.string.fees));
                                break;
                            default:
                                floating.setLabelText(context.getResources().getString(R.string.report));
                                break;
                        }

                        // Above API 19 the icon name comes from the "drawable" key, otherwise from
                        // "drawable_lower_os"; getIdentifier returns 0 when no drawable has that
                        // name.
                        if (Build.VERSION.SDK_INT > 19) {
                            int resID = res.getIdentifier(single.getString("drawable"), "drawable", context.getPackageName());
                            floating.setImageResource(resID);
                        } else {
                            int resID = res.getIdentifier(single.getString("drawable_lower_os"), "drawable", context.getPackageName());
                            floating.setImageResource(resID);
                        }
                        floatingActivityBtn.addMenuButton(floating);
                        // The target is chosen by comparing the button's label with the localized
                        // strings, so a label that matches neither news nor fees opens
                        // ReportActivity.
                        floating.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (status) {
                                    status = false;
                                    floatingActivityBtn.toggle(true);
                                    String lable = floating.getLabelText();

                                    if (lable.equals(context.getResources().getString(R.string.news))) {
                                        Intent intent = new Intent(context, NewsActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        context.startActivity(intent);
                                    } else if (lable.equals(context.getResources().getString(R.string.fees))) {
                                        Intent intent = new Intent(context, FeesActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        context.startActivity(intent);
                                    } else {
                                        Intent intent = new Intent(context, ReportActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        context.startActivity(intent);
                                    }
                                }
                            }
                        });
                    }
                } else {
                    // Non-employee users get the same button construction with no role filter.
                    final FloatingActionButton floating = new FloatingActionButton(context);
                    floating.setColorNormal(Color.parseColor(single.getString("normal")));
                    floating.setColorPressed(Color.parseColor(single.getString("pressed")));
                    String name = single.getString("name");

                    switch (name) {
                        case "News":
                            floating.setLabelText(context.getResources().getString(R.string.news));
                            break;
                        case "Fees":
                            floating.setLabelText(context.getResources().getString(R.string.fees));
                            break;
                        default:
                            floating.setLabelText(context.getResources().getString(R.string.report));
                            break;
                    }
                    if (Build.VERSION.SDK_INT > 19) {
                        int resID = res.getIdentifier(single.getString("drawable"), "drawable", context.getPackageName());
                        floating.setImageResource(resID);
                    } else {
                        int resID = res.getIdentifier(single.getString("drawable_lower_os"), "drawable", context.getPackageName());
                        floating.setImageResource(resID);
                    }
                    floatingActivityBtn.addMenuButton(floating);

                    // Same status gate and label-based routing as the employee buttons.
                    floating.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (status) {
                                status = false;
                                floatingActivityBtn.toggle(true);
                                String lable = floating.getLabelText();

                                if (lable.equals(context.getResources().getString(R.string.news))) {
                                    Intent intent = new Intent(context, NewsActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(intent);
                                } else if (lable.equals(context.getResources().getString(R.string.fees))) {
                                    Intent intent = new Intent(context, FeesActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(intent);
                                } else {
                                    Intent intent = new Intent(context, ReportActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(intent);
                                }
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called after a profile switch: reloads preferences and language, then rebuilds the More
     * menu, the pager and the Notes badge for the new user.
     */
    public static void setProfileData() {
        try {
            userPref = Database.getPref();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Tools.changeLang(userPref.getLanguageCode(), context);
            // The More menu is rebuilt for every user type.
            initMoreFloating();
            upDatePager();
            initBatchCount();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //SET PROFILE IMAGE
    public static void setProfileImage(String image, String id) {
        // A cached file named after the id is preferred, for example id "42" looks for
        // Profile_42.jpg in the profile folder; otherwise the given image is loaded; either way
        // Picasso crops it to a circle sized to the profile icon.
        int size = Constant.getProfileIconSize(context);
        String filetoshow = "Profile_" + id + ".jpg";
        File destination_file = new File(MainFileUtils.getProfilePath(), filetoshow);
        if (destination_file.exists()) {
            Picasso.with(context).load("file://" + destination_file.getAbsolutePath()).transform(new CircleTransform()).resize(size, size).into(floatingProfileBtn.getMenuIconView());
        } else {
            Picasso.with(context).load(image).transform(new CircleTransform()).resize(size, size).into(floatingProfileBtn.getMenuIconView());
        }
    }

    @Override
    public void onBackPressed() {
        // Open menus are closed, but the same press still goes to doExitApp, so it also counts
        // toward exiting.
        if (floatingActivityBtn.isOpened()) {
            floatingActivityBtn.close(true);
        }

        if (floatingProfileBtn.isOpened()) {
            floatingProfileBtn.close(true);
        }

        doExitApp();
    }

    //DO EXIT APP
    public void doExitApp() {
        // Two presses within 2000 ms exit: a press at t shows the toast and stores t, a press at
        // t+1500 finishes, while a press at t+2500 shows the toast again and stores the new time.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            Toast.makeText(this, R.string.press_again_exit_app, Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }

    //INITIALIZE TABS
    private void initTab() {
        // Builds four tab models with the "_png" icons; only the third differs by user, showing
        // the activity icon and title for "Employee" and the timetable ones otherwise.
        try {
            models = new ArrayList<>();
            models.add(new NavigationTabBar.Model.Builder(ContextCompat.getDrawable(context, R.drawable.home_png), ContextCompat.getColor(context, R.color.colorPrimary)).title(getResources().getString(R.string.home)).build());
            models.add(new NavigationTabBar.Model.Builder(ContextCompat.getDrawable(context, R.drawable.notes_png), ContextCompat.getColor(context, R.color.colorPrimary)).title(getResources().getString(R.string.notes)).build());

            if (Edusense.defaultUser.equals("Employee")) {
                models.add(new NavigationTabBar.Model.Builder(ContextCompat.getDrawable(context, R.drawable.next_activity_white_png), ContextCompat.getColor(context, R.color.colorPrimary)).title(getResources().getString(R.string.activity)).build());
            } else {
                models.add(new NavigationTabBar.Model.Builder(ContextCompat.getDrawable(context, R.drawable.timetable_png), ContextCompat.getColor(context, R.color.colorPrimary)).title(getResources().getString(R.string.timetable)).build());
            }

            models.add(new NavigationTabBar.Model.Builder(ContextCompat.getDrawable(context, R.drawable.calender_png), ContextCompat.getColor(context, R.color.colorPrimary)).title(getResources().getString(R.string.calendar)).build());

            navigationTabBar.setModels(models);
            navigationTabBar.setBehaviorEnabled(true);

            // To Add Badge to Tab
            navigationTabBar.setIsBadged(true);
            navigationTabBar.setBadgeTitleColor(Color.WHITE);

            // The page count follows the model count, four here, and must match the positions the
            // adapter can create.
            adapter = new HomePageAdapter(fragmentManager, navigationTabBar.getModels().size());

            main_pager.setAdapter(adapter);
            navigationTabBar.setViewPager(main_pager);
            // Restores the last selected tab, which is 0 after onCreate.
            main_pager.setCurrentItem(currentPageType);

            navigationTabBar.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    switch (position) {
                        case 0:
                            currentPageType = 0;
                            if (Edusense.defaultUser.equals("Anonymous"))
                                HomeFragment.initDataAnonymous();
                            else
                                HomeFragment.initData();
                            break;

                        case 1:
                            currentPageType = 1;
                            NotesFragment.initData();
                            break;

                        case 2:
                            currentPageType = 2;
                            if (!Edusense.defaultUser.equals("Anonymous"))
                                TimeTableFragment.initData();
                            break;

                        case 3:
                            // The calendar only reloads when it was not already the current page.
                            if (currentPageType != 3) {
                                currentPageType = 3;
                                if (!Edusense.defaultUser.equals("Anonymous"))
                                    CalendarFragment.initData();
                            }
                            break;
                    }
                    // Any page change puts the More icon back to its closed variant.
                    floatingActivityBtn.getMenuIconView().setImageResource(R.drawable.more_with_text_light);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    //UPDATE PAGER
    private static void upDatePager() {

        // Rebuilds the same four tabs as initTab but with the non-"_png" icons and without the
        // page listener and badge setup, so a profile switch can change the third tab for the new
        // user type.
        models = new ArrayList<>();
        models.add(new NavigationTabBar.Model.Builder(ContextCompat.getDrawable(context, R.drawable.home), ContextCompat.getColor(context, R.color.colorPrimary)).title(context.getResources().getString(R.string.home)).build());
        models.add(new NavigationTabBar.Model.Builder(ContextCompat.getDrawable(context, R.drawable.notes), ContextCompat.getColor(context, R.color.colorPrimary)).title(context.getResources().getString(R.string.notes)).build());

        if (Edusense.defaultUser.equals("Employee")) {
            models.add(new NavigationTabBar.Model.Builder(ContextCompat.getDrawable(context, R.drawable.next_activity_white), ContextCompat.getColor(context, R.color.colorPrimary)).title(context.getResources().getString(R.string.activity)).build());
        } else {
            models.add(new NavigationTabBar.Model.Builder(ContextCompat.getDrawable(context, R.drawable.timetable), ContextCompat.getColor(context, R.color.colorPrimary)).title(context.getResources().getString(R.string.timetable)).build());
        }

        models.add(new NavigationTabBar.Model.Builder(ContextCompat.getDrawable(context, R.drawable.calender), ContextCompat.getColor(context, R.color.colorPrimary)).title(context.getResources().getString(R.string.calendar)).build());

        navigationTabBar.setModels(models);
        navigationTabBar.setBehaviorEnabled(true);

        // A fresh adapter sized to the new model list is installed and the pager is returned to
        // currentPageType.
        adapter = new HomePageAdapter(fragmentManager, navigationTabBar.getModels().size());
        main_pager.setAdapter(adapter);
        navigationTabBar.setViewPager(main_pager);
        main_pager.setCurrentItem(currentPageType);

    }

    /**
     * Maps positions 0 to 3 to the Home, Notes, TimeTable and Calendar fragments, the same classes
     * for every user type; any other position yields null, so the count passed in must not exceed
     * four.
     */
    static class HomePageAdapter extends FragmentStatePagerAdapter {
        int mNumOfTabs;

        HomePageAdapter(FragmentManager fragmentManager, int NumOfTabs) {
            super(fragmentManager);
            mNumOfTabs = NumOfTabs;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = HomeFragment.newInstance();
                    break;

                case 1:
                    fragment = NotesFragment.newInstance();
                    break;

                case 2:
                    fragment = TimeTableFragment.newInstance();
                    break;

                case 3:
                    fragment = CalendarFragment.newInstance();
                    break;
            }

            return fragment;
        }

        @Override
        public int getCount() {
            return mNumOfTabs;
        }
    }

    /**
     * Counts notes of type "note" for the current user type, id and school; counts above 99 are
     * shown as "99+", so 150 gives "99+", 7 gives "7" and 0 hides the badge.
     */
    private static void initBatchCount() {
        try {
            badgeCount = Database.getNoteCount(Edusense.defaultUser, Edusense.id, "note", null, Edusense.schoolId);
            final String badgeTitle;
            if (badgeCount > 99) {
                badgeTitle = "99+";
            } else {
                badgeTitle = badgeCount + "";
            }

            // The badge is changed on the tab bar's UI queue about 600 ms later (a 500 ms post
            // then a 100 ms post); the label is fixed now, but the show or hide decision reads
            // badgeCount when it runs, so a later count refresh can change it.
            navigationTabBar.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Index 1 is the Notes tab, and an exception while reading the models is
                        // only logged.
                        final NavigationTabBar.Model model = navigationTabBar.getModels().get(1);
                        navigationTabBar.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (badgeCount > 0) {
                                    model.showBadge();
                                    model.setBadgeTitle(badgeTitle);
                                } else {
                                    model.hideBadge();
                                }
                            }
                        }, 100);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 500);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // UPDATE BADGE TO NOTE MODEL
    public static void updateBatchCount() {
        try {
            badgeCount = Database.getNoteCount(Edusense.defaultUser, Edusense.id, "note", null, Edusense.schoolId);
            final String badgeTitle;
            if (badgeCount > 99) {
                badgeTitle = "99+";
            } else {
                badgeTitle = badgeCount + "";
            }

            navigationTabBar.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        final NavigationTabBar.Model model = navigationTabBar.getModels().get(1);
                        navigationTabBar.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (badgeCount > 0) {
                                    // Shows the badge, which may have been hidden, and refreshes
                                    // its title.
                                    model.showBadge();
                                    model.updateBadgeTitle(badgeTitle);
                                } else {
                                    model.hideBadge();
                                }
                            }
                        }, 100);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 500);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds views, profile menu, tabs and badge on every resume, then re-enables the More
        // menu buttons through status.
        setViews();
        status = true;
    }

    private void initPermission() {
        // Runtime permission checks only apply from Android M, so older versions skip the storage
        // permission request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //Check for Permissions
            DefaultViews.checkFilePermission(Config.REQUEST_STORAGE_PERMISSION, this, "File", "close");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request code 1 is handled here; any other code is passed to the superclass.
        switch (requestCode) {
            case 1:
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED) || !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {

                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
