/*
 * Shows the user's profile screen, lets the user switch between linked profiles, and lets them
 * change the profile picture. onCreate picks a layout from Edusense.defaultUser. Anonymous users
 * get a read-only details view; everyone else gets a cover-flow profile switcher above Profile and
 * Statistics tabs. Picking a profile rewrites the global Edusense fields (defaultUser, id,
 * schoolId, child or school data), rebuilds the tabs, and later refreshes HomeActivity's header. A
 * new picture goes from the dialog to the camera or gallery, then to cropping, then to a per-user
 * file; createData posts its name to the server and beginUpload sends the file through the S3
 * transfer utility.
 */
package com.garvalin.edusensenote.profile.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferType;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.tordelia.edusenselibrary.amazon.CognitoClient;
import com.tordelia.edusenselibrary.ilminterface.AsyncTaskListener;
import com.squareup.picasso.Picasso;
import com.garvalin.edusensenote.Edusense;
import com.garvalin.edusensenote.R;
import com.garvalin.edusensenote.SuperActivity;
import com.garvalin.edusensenote.data.CommonFunc;
import com.garvalin.edusensenote.data.Config;
import com.garvalin.edusensenote.data.ConstantMumbai;
import com.garvalin.edusensenote.database.Database;
import com.garvalin.edusensenote.home.FloatingProfile;
import com.garvalin.edusensenote.home.activity.HelpActivity;
import com.garvalin.edusensenote.home.activity.HomeActivity;
import com.garvalin.edusensenote.home.activity.MyFilesActivity;
import com.garvalin.edusensenote.home.activity.ReportIssueActivity;
import com.garvalin.edusensenote.home.activity.SettingsActivity;
import com.garvalin.edusensenote.home.models.ProfileSwitcher;
import com.garvalin.edusensenote.interfacePref.ClickListener;
import com.garvalin.edusensenote.interfacePref.Upload;
import com.garvalin.edusensenote.interfacePref.UploadListener;
import com.garvalin.edusensenote.mumbaimodel.ChildM;
import com.garvalin.edusensenote.mumbaimodel.SchoolM;
import com.garvalin.edusensenote.mumbaimodel.TeacherM;
import com.garvalin.edusensenote.profile.adapter.ProfileSwitcherAdapter;
import com.garvalin.edusensenote.profile.fragment.ProfileFragment;
import com.garvalin.edusensenote.profile.fragment.StatsFragment;
import com.garvalin.edusensenote.services.internal.SyncService;
import com.garvalin.edusensenote.utils.DateFormater;
import com.garvalin.edusensenote.utils.DefaultViews;
import com.garvalin.edusensenote.utils.MainFileUtils;
import com.garvalin.edusensenote.utils.Tools;
import com.garvalin.edusensenote.widgets.cropImage.Croperino;
import com.garvalin.edusensenote.widgets.cropImage.CroperinoConfig;
import com.garvalin.edusensenote.widgets.cropImage.CroperinoFileUtil;
import com.garvalin.edusensenote.widgets.swipeview.FancyCoverFlow;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import garvalin.com.materialedusense.roboto.RobotoTextView;
import garvalin.com.materialedusense.widget.CircleTransform;

@SuppressWarnings("FieldCanBeLocal,unchecked,deprecation")
public class ProfileActivity extends SuperActivity implements ClickListener, Upload, AsyncTaskListener {
    /**
     * Static, so it is shared by every instance of this screen. It points at the last saved local
     * profile picture: beginUpload refuses to run while it is null, and the remove action deletes
     * the file it points to.
     */
    static Uri selectedUri = null;
    private static final String TAG = ProfileActivity.class.getSimpleName();

    Toolbar toolbar;
    ActionBar actionBar;
    Context context;

    TextView toolbar_title;
    /**
     * Static reference to the switcher view; onDestroy sets it back to null.
     */
    static FancyCoverFlow fancyCoverFlow;
    MenuItem synchItem;
    /**
     * Set true in onResume and cleared when a menu item opens another screen, so repeated taps
     * before this screen resumes start at most one new screen.
     */
    boolean status;

    CoordinatorLayout main_content;
    ViewPager viewPager;
    TabLayout tabLayout;
    Activity activity;
    TextView sample_text, grades, roll_no, schoolName;
    LinearLayout for_student;
    ImageView camera_btn;
    /**
     * Id used both in the saved picture's file name and in the "userId" field sent by createData.
     * It comes from a switcher tap or, for anonymous users, from profileM.
     */
    String UserId = "";
    File newFile;
    Uri uri;
    /**
     * The literal string "null" marks "no picture". createData then sends an empty pName instead
     * of a file name.
     */
    String newfilename = "null";
    Boolean remove = false;
    AlertDialog alert;
    String filename = "null";
    ProgressBar progressBar;
    File destination_file;
    String fileName = "";
    /**
     * Filled by setPicture. When it equals defaultprofile, ignoring case, the dialog hides its
     * remove option.
     */
    String profilepic = "";
    String defaultprofile = "";
    String filetoshow = "";
    ImageView circleImageView;
    TransferUtility transferUtility;
    ProgressDialog progressDialog;

    SyncReceiver syncReceiver;

    /**
     * Backs the cover-flow adapter, so a selected position indexes straight into this list.
     */
    ArrayList<ProfileSwitcher> profile = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Only "Anonymous" gets the details-only layout; every other user type, including
            // Student and Employee, takes the default branch.
            switch (Edusense.defaultUser) {
                case "Anonymous":
                    setContentView(R.layout.annonymous_profile);
                    context = getApplicationContext();
                    activity = this;
                    initToolbarAnonymous();
                    initAnonymousView();
                    break;
                default:


                    // The order matters. initView and initToolbar must run before initProfile,
                    // because the selection listener writes into for_student, schoolName and
                    // toolbar_title. initView must also run before initTabWithViewPager and
                    // eventListener, which use viewPager and tabLayout.
                    setContentView(R.layout.activity_profile);
                    context = getApplicationContext();
                    activity = this;
                    initView();
                    initToolbar();
                    initProfile();
                    initTabWithViewPager();
                    eventListener();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs from onCreate and again from onTaskComplete after the server answers a picture change.
     * Each run rebuilds the list and sets a new adapter on the cover flow.
     */
    private void initProfile() {
        try {
            // The list is replaced with a fresh one, so the reordering below always starts from
            // FloatingProfile's order.
            profile = FloatingProfile.getProfile(this);
            // The profile of the current user is moved to the front of the list
            ProfileSwitcher newProfile = null;
            // For employees a match needs both the school id and the user id. Other user types
            // match on the id alone.
            if (Edusense.defaultUser.equals("Employee")) {
                for (int i = 0; i < profile.size(); i++) {
                    if (profile.get(i).getSchoolId().equals(Edusense.schoolId) && profile.get(i).getId().equals(Edusense.id)) {
                        newProfile = profile.get(i);
                        profile.remove(i);
                    }
                }
            } else {
                for (int i = 0; i < profile.size(); i++) {
                    if (profile.get(i).getId().equals(Edusense.id)) {
                        newProfile = profile.get(i);
                        profile.remove(i);
                    }
                }
            }

            // Inserting at index 0 makes the current user's profile the adapter's first entry; the
            // other entries keep their relative order.
            profile.add(0, newProfile);

            sample_text = (TextView) findViewById(R.id.sample_text);
            grades = (TextView) findViewById(R.id.grade);
            roll_no = (TextView) findViewById(R.id.roll);
            fancyCoverFlow = (FancyCoverFlow) findViewById(R.id.fancyCoverFlow);
            // Passing this activity lets the adapter call onItemClicked when a profile's picture
            // option is tapped.
            fancyCoverFlow.setAdapter(new ProfileSwitcherAdapter(profile, context, this));
            fancyCoverFlow.setUnselectedAlpha(0.0f);
            fancyCoverFlow.setUnselectedSaturation(0.0f);
            fancyCoverFlow.setUnselectedScale(0.0f);

            // Display density is a scale factor, for example 1.5 on an hdpi screen or 3.0 on an
            // xxhdpi screen.
            float level = getApplicationContext().getResources().getDisplayMetrics().density;

            Log.e(TAG, "  " + level);


            // Cover flow spacing depends on the screen density
            float mdpi = 1.0f;
            float hdpi = 1.5f;
            float xhdpi = 2.0f;
            float nxhdpi = 2.625f;
            float xxhdpi = 3.0f;

            // These are exact float comparisons. A device at 2.625 gets right padding 35 and
            // spacing -10, while a density such as 3.5 matches no branch and falls through to
            // spacing 0.
            if (level == mdpi) {
                fancyCoverFlow.setSpacing(-50);

            } else if (level == hdpi) {
                fancyCoverFlow.setSpacing(-100);

            } else if (level == xhdpi) {
                fancyCoverFlow.setSpacing(-120);

            } else if (level == nxhdpi) {

                fancyCoverFlow.setPadding(0, 0, 35, 0);
                fancyCoverFlow.setSpacing(-10);

            } else if (level == xxhdpi) {
                fancyCoverFlow.setPadding(40, 0, 0, 0);
                fancyCoverFlow.setSpacing(30);

            } else {
                fancyCoverFlow.setSpacing(0);

            }
            fancyCoverFlow.setMaxRotation(0);
            fancyCoverFlow.setScaleDownGravity(0.3f);
            fancyCoverFlow.setActionDistance(Integer.MAX_VALUE);


            // Runs whenever the cover flow settles on an item, which switches the whole app's
            // current user context to that profile.
            fancyCoverFlow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
                    // position indexes profile directly, so the list order set above must match
                    // the adapter's order.
                    final ProfileSwitcher profileData = profile.get(position);
                    // Both views are taken from the selected card. A later picture change in
                    // initPictureCrop or the remove action therefore draws into the card on
                    // screen.
                    camera_btn = (ImageView) view.findViewById(R.id.camera_option);
                    circleImageView = (ImageView) view.findViewById(R.id.profile_img);

                    sample_text.setText(profileData.getName());

                    // The global user type changes here. setPicture, initTabWithViewPager and the
                    // options menu all follow the selected profile from this point on.
                    Edusense.defaultUser = profileData.getUserType();


                    switch (profileData.getUserType()) {
                        case "Student":
                            for_student.setVisibility(View.VISIBLE);
                            // The child entry is looked up with the profile's identifier. Id,
                            // school id, batch, roll number and school name are all copied from
                            // that entry.
                            Edusense.childData = Edusense.profileM.getChildData().get(profileData.getIdentifier());
                            Edusense.id = Edusense.childData.getId();
                            Edusense.schoolId = Edusense.childData.getSchoolId();
                            grades.setText(Edusense.childData.getbatchName());
                            roll_no.setText(Edusense.childData.getRollNo());
                            // The toolbar goes through checkValue, which turns a literal "null"
                            // into a blank, but the school name field gets the raw value.
                            toolbar_title.setText(checkValue(Edusense.childData.getschoolName()));
                            schoolName.setText(Edusense.childData.getschoolName());

                            ProfileFragment.initData();
                            StatsFragment.initData();
                            break;
                        case "Employee":
                            for_student.setVisibility(View.GONE);
                            Edusense.id = Edusense.profileM.getUserId();
                            Edusense.schoolData = Edusense.profileM.getSchoolData().get(profileData.getIdentifier());
                            // Edusense.Role is read on the next lines only after setRole has run
                            // on this school's teacher data.
                            ConstantMumbai.setRole(Edusense.schoolData.getTeacherData());
                            Edusense.schoolId = Edusense.schoolData.getSchoolId();
                            Edusense.empSchoolId = Edusense.schoolData.getSchoolId();
                            // For any role other than 3 or 7, the first teacher batch becomes the
                            // current batch, provided the list is not empty. Otherwise batchData
                            // keeps whatever value it had before.
                            if (!(Edusense.Role == 3) && !(Edusense.Role == 7)) {
                                if (Edusense.schoolData.getTeacherData().size() > 0) {
                                    Edusense.batchData = Edusense.profileM.getSchoolData().get(profileData.getIdentifier()).getTeacherData().get(0);
                                }
                            }
                            toolbar_title.setText(checkValue(Edusense.schoolData.getSchoolName()));
                            schoolName.setText(Edusense.schoolData.getSchoolName());
                            ProfileFragment.initData();
                            StatsFragment.initData();
                            break;
                        // Any other user type shows the app name and uses the account's user id.
                        // The tabs rebuilt below then stay empty, because initTabWithViewPager
                        // only adds fragments for Student and Employee.
                        default:
                            toolbar_title.setText(R.string.app_name);
                            for_student.setVisibility(View.GONE);
                            Edusense.id = Edusense.profileM.getUserId();
                            break;
                    }
                    // Builds a new adapter so the tabs use fresh fragments for the profile just
                    // selected.
                    initTabWithViewPager();


                    // Waits 3 seconds on the main thread, then pushes the selected picture and
                    // data into HomeActivity's static setters.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            HomeActivity.setProfileImage(profileData.getPicture(), profileData.getId());
                            HomeActivity.setProfileData();
                        }
                    }, 3000);


                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

        } catch (Exception e1) {
            e1.printStackTrace();
        }


    }

    @Override
    public void onItemClicked(int profileId) {
        try {
            // Without a network connection no dialog opens and UserId is left unchanged.
            if (Tools.isNetworkAvailable(context)) {
                // ProfileSwitcherAdapter passes the profile's id, which becomes the user id string.
                // It later names the picture file and goes in the "userId" field of the request;
                // for example, id 1001 gives "Profile_1001.jpg".
                UserId = String.valueOf(profileId);
                initProfileDialog();

            } else {

                Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {
        // The request codes match the ones passed to DefaultViews.checkFilePermission. Only the
        // first grant result is checked, and a grant reopens the matching picker through
        // DefaultViews.callIntent.
        switch (requestCode) {
            case Config.ACTIVITY_SELECT_GALLERY: {

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "Storage Accepted", Toast.LENGTH_SHORT).show();
                    DefaultViews.callIntent("Gallery", activity);
                } else {
                    Toast.makeText(this, "STORAGE Denied", Toast.LENGTH_SHORT).show();
                }
                break;
            }

            // Camera permission result: a grant opens the camera picker through callIntent with
            // "Image".
            case Config.ACTIVITY_SELECT_PHOTO: {

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "Camera Accepted", Toast.LENGTH_SHORT).show();
                    DefaultViews.callIntent("Image", activity);

                } else {
                    Toast.makeText(this, "Camera Denied", Toast.LENGTH_SHORT).show();
                }
                break;
            }


            // Any other request code is handed to the superclass unchanged.
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    private void initProfileDialog() {
        // The temp name contains the current time in milliseconds, so each opening of the dialog
        // gets a different crop file name. The config object itself is not kept.
        new CroperinoConfig("IMG_" + System.currentTimeMillis() + ".jpg", "Profile", MainFileUtils.getProfilePath());
        // The directory is set up before any picker can write the temp file that initPictureLoad
        // and onActivityResult read back.
        CroperinoFileUtil.setupDirectory(this);

        LayoutInflater li = LayoutInflater.from(this);
        View promptView = li.inflate(R.layout.change_picture_dialog, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(promptView);
        alertDialogBuilder.setTitle(getResources().getString(R.string.change_profile_pic));
        LinearLayout takepicture = (LinearLayout) promptView.findViewById(R.id.takepicture);
        LinearLayout selectgallery = (LinearLayout) promptView.findViewById(R.id.selectgallery);
        final LinearLayout removepicture = (LinearLayout) promptView.findViewById(R.id.removepicture);
        // Must run before the check below, because it fills profilepic and defaultprofile for the
        // current user type.
        setPicture();
        if (profilepic.equalsIgnoreCase(defaultprofile)) {
            removepicture.setVisibility(View.GONE);
        }
        takepicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View w) {
                alert.dismiss();
                // The camera opens only when verifyCameraPermissions returns true; otherwise this
                // tap does nothing more here.
                if (CroperinoFileUtil.verifyCameraPermissions(ProfileActivity.this)) {
                    Croperino.prepareCamera(ProfileActivity.this);
                }
            }
        });

        selectgallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View w) {
                alert.dismiss();
                // Opens the gallery once storage permission is held. When permission has to be
                // asked for first, onRequestPermissionsResult reopens the gallery on a grant.
                DefaultViews.checkFilePermission(Config.ACTIVITY_SELECT_GALLERY, activity, "Gallery", "open");

            }
        });
        removepicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View w) {


                // Resetting to "null" makes createData send an empty pName for this user.
                newfilename = "null";
                Picasso.with(getApplicationContext()).load(Edusense.profileM.getPicture()).transform(new CircleTransform()).into(circleImageView);
                // This second request targets the same view, so it takes over from the first and
                // the default drawable is what stays on screen.
                Picasso.with(getApplicationContext()).load(R.drawable.profile_1).into(circleImageView);
                try {
                    // Deletes the locally saved picture that selectedUri points to, if any.
                    if (selectedUri != null) {
                        MainFileUtils.deleteFile(selectedUri);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Sends the server update before the dialog closes. createData itself only shows a
                // toast when there is no network.
                createData();
                alert.dismiss();


            }
        });
        alertDialogBuilder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        alert.dismiss();
                    }
                });

        // create an alert dialog
        alert = alertDialogBuilder.create();
        // Kept in the alert field so each option's click listener can dismiss it.
        alert.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 3 goes to cropping, and all other codes to loading; both only on RESULT_OK.
        if (requestCode == CroperinoConfig.REQUEST_CROP_PHOTO && resultCode == Activity.RESULT_OK) {
            // After cropping, the result is read from Croperino's temp file, not from the returned
            // Intent.
            Uri i = Uri.fromFile(CroperinoFileUtil.getmFileTemp());
            initPictureCrop(i);
        } else if (resultCode == Activity.RESULT_OK) {
            initPictureLoad(data);
        }

    }

    /**
     * When there is no Intent data the picture came from the camera, which already wrote to the
     * temp file. Otherwise the gallery pick is first copied into the temp file by newGalleryFile.
     * Both paths then crop that same temp file, and the crop returns through onActivityResult.
     */
    private void initPictureLoad(Intent data) {
        try {

            if (data == null || data.getData() == null) {
                try {
                    Croperino.runCropImage(CroperinoFileUtil.getmFileTemp(), this,
                            true, 1, 1, 0, 0);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    uri = data.getData();
                    CroperinoFileUtil.newGalleryFile(data, this);
                    Croperino.runCropImage(CroperinoFileUtil.getmFileTemp(), this,
                            true, 1, 1, 0, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the checks in order: a null mime type means the file is unsupported, a true getMBSize
     * result means it is too large, and a null copy result means it is unsupported. Only a file
     * that passes all three is shown, saved, sent with createData and uploaded.
     */
    private void initPictureCrop(Uri data) {
        try {

            String mimeType = MainFileUtils.getMimeType(context, data);

            if (mimeType == null) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.file_not_supported), Toast.LENGTH_SHORT).show();

            } else {
                boolean fileSize = MainFileUtils.getMBSize(getApplicationContext(), data);

                if (!fileSize) {
                    String path = MainFileUtils.getPath(getApplicationContext(), data);
                    File file = null;
                    if (path != null)
                        file = new File(path);
                    else
                        file = null;

                    fileName = MainFileUtils.getFileName(getApplicationContext(), data);
                    // Each user has one fixed file name, so a new picture reuses the earlier name.
                    // beginUpload uses the same name as the end of its S3 key.
                    newfilename = "Profile_" + UserId + ".jpg";
                    newFile = MainFileUtils.createNewFile(file, newfilename, "Profile");
                    if (newFile != null) {
                        circleImageView.setImageURI(Uri.fromFile(newFile));
                        // selectedUri must be set before beginUpload, which returns early while it
                        // is null.
                        selectedUri = Uri.fromFile(newFile);
                        createData();
                        beginUpload();
                        // After 1 second, HomeActivity's header gets the new local file path for
                        // the current Edusense.id.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                HomeActivity.setProfileImage(newFile.getAbsolutePath(), Edusense.id);
                                HomeActivity.setProfileData();
                            }
                        }, 1000);
                    } else {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.file_not_supported), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.too_large_file), Toast.LENGTH_SHORT).show();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds fragments and their tab titles in two parallel lists. addFragment adds to both, so
     * index i of the titles always names fragment i. Being a static nested class, it keeps no
     * reference to the activity.
     */
    static class ProfilePageAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragmentList = new ArrayList<>();
        private final List<String> stringList = new ArrayList<>();

        ProfilePageAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        void addFragment(Fragment fragment, String tittle) {
            fragmentList.add(fragment);
            stringList.add(tittle);

        }

        @Override
        public CharSequence getPageTitle(int position) {
            return stringList.get(position);


        }
    }

    private void initView() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        sample_text = (TextView) findViewById(R.id.sample_text);
        grades = (TextView) findViewById(R.id.grade);
        roll_no = (TextView) findViewById(R.id.roll);
        for_student = (LinearLayout) findViewById(R.id.for_student);
        main_content = (CoordinatorLayout) findViewById(R.id.main_content);
        schoolName = (TextView) findViewById(R.id.school_name);
    }


    /**
     * The title is drawn in the layout's own toolbar_title view, so the built-in action-bar title
     * is turned off.
     */
    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar_title = (TextView) toolbar.findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        assert actionBar != null;
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Unlike initToolbar, this does not look up toolbar_title; the anonymous layout has no
     * cover-flow listener that writes to it.
     */
    private void initToolbarAnonymous() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        assert actionBar != null;
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }


    /**
     * Turns the literal text "null", in any case, into a single space, so "NULL" becomes " " and
     * anything else is returned as is. value must not be null, because equalsIgnoreCase is called
     * on it.
     */
    public static String checkValue(String value) {
        return (value.equalsIgnoreCase("null")) ? " " : value;
    }


    private void initAnonymousView() {
        try {

            RobotoTextView name, view_only, dob, gender, address, mob_no;

            name = (RobotoTextView) findViewById(R.id.name);
            view_only = (RobotoTextView) findViewById(R.id.full_name);
            dob = (RobotoTextView) findViewById(R.id.dob);
            gender = (RobotoTextView) findViewById(R.id.gender);
            address = (RobotoTextView) findViewById(R.id.address);
            mob_no = (RobotoTextView) findViewById(R.id.mob_no);
            circleImageView = (ImageView) findViewById(R.id.profile_img);

            name.setText(Edusense.profileM.getFullName());

            // A date of "null" or a single space shows a blank. Any other value is parsed as a
            // number and divided by 1000 before formatting.
            if (Edusense.profileM.getDob().equalsIgnoreCase("null") || Edusense.profileM.getDob().equals(" ")) {
                dob.setText(" ");
            } else {
                long getDate = Long.parseLong(Edusense.profileM.getDob()) / 1000;
                dob.setText(DateFormater.getAttendanceDate(getDate));
            }
            gender.setText(checkValue(Edusense.profileM.getGender()));
            address.setText(checkValue(Edusense.profileM.getAddress()));

            // For anonymous users the picture file name and the createData request use the
            // account's own user id.
            UserId = Edusense.profileM.getUserId();

            try {
                // A picture saved on the device takes priority over the remote one, and
                // selectedUri is pointed at it so the remove action can delete it.
                filetoshow = "Profile_" + Edusense.profileM.getUserId() + ".jpg";
                destination_file = new File(MainFileUtils.getProfilePath(), filetoshow);
                if (destination_file.exists()) {
                    Bitmap bitmap = BitmapFactory.decodeFile(destination_file.getAbsolutePath());
                    circleImageView.setImageBitmap(bitmap);
                    selectedUri = Uri.fromFile(destination_file);
                } else {
                    Picasso.with(context).load(Edusense.profileM.getPicture()).placeholder(R.drawable.profile).into(circleImageView);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            mob_no.setText(Database.getPref().getMobileNo());

            // Tapping the camera icon opens the same change-picture dialog used by the switcher.
            final ImageView camera_option = (ImageView) findViewById(R.id.camera_option);
            camera_option.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initProfileDialog();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Students compare against their child record's picture; Employees and any other type use the
     * account picture. Each branch also sets the default picture that counts as "no picture set".
     */
    private void setPicture() {
        if (Edusense.defaultUser.equals("Student")) {
            profilepic = Edusense.childData.getPicture();
            defaultprofile = "http://assets.example/logos/userDefault.png";
        } else if ((Edusense.defaultUser.equalsIgnoreCase("Employee"))) {
            profilepic = Edusense.profileM.getPicture();
            defaultprofile = "http://assets.example/logos/user_profile_logo.png";
        } else {
            profilepic = Edusense.profileM.getPicture();
            defaultprofile = "http://assets.example/logos/userDefault.png";
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        switch (Edusense.defaultUser) {
            case "Anonymous":
                getMenuInflater().inflate(R.menu.anonymous_profile_menu, menu);
                break;
            default:
                getMenuInflater().inflate(R.menu.profile_menu, menu);
                // synchItem is only found for the non-anonymous menu. For anonymous users it stays
                // null.
                synchItem = menu.findItem(R.id.progressSync);
                break;
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                overridePendingTransition(R.anim.slide_out_right, R.anim.slide_in_right);
                break;
            case R.id.action_files:
                // Each navigation entry opens its screen only while status is true. It resets to
                // true in onResume.
                if (status) {
                    status = false;
                    Intent intent = new Intent(this, MyFilesActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.action_help:
                if (status) {
                    status = false;
                    Intent intent = new Intent(this, HelpActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.action_report:
                if (status) {
                    status = false;
                    Intent intent = new Intent(this, ReportIssueActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.action_settings:
                if (status) {
                    status = false;
                    Intent intent = new Intent(this, SettingsActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.action_sync:
                if (Tools.isNetworkAvailable(context)) {
                    // A new receiver is registered on each sync tap, replacing any earlier one. It is
                    // removed when an "Internet" or "syncComplete" status arrives and the sync item
                    // exists, or when the screen is destroyed.
                    if (syncReceiver != null) {
                        LocalBroadcastManager.getInstance(Edusense.getInstance()).unregisterReceiver(syncReceiver);
                    }
                    syncReceiver = new SyncReceiver();
                    LocalBroadcastManager.getInstance(Edusense.getInstance()).registerReceiver(syncReceiver, new IntentFilter("garvalin.edusense.note.syncing"));

                    // A 50 by 50 pixel spinning ProgressBar replaces the sync icon until
                    // SyncReceiver clears the action view.
                    progressBar = new ProgressBar(context);
                    progressBar.getIndeterminateDrawable().setColorFilter(0xFFFFFFFF, PorterDuff.Mode.MULTIPLY);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(50, 50);
                    progressBar.setLayoutParams(params);
                    synchItem.setActionView(progressBar);

                    // Started on the application instance, which is also where the receiver is
                    // registered, so the broadcasts reach it regardless of this activity's own
                    // context.
                    SyncService.startService(Edusense.getInstance());
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.edit_profile:
                if (status) {
                    status = false;
                    Intent intent = new Intent(this, EditProfileActivity.class);
                    startActivity(intent);
                }
                break;
            // The app-defined home id also closes the screen, but without the slide transition
            // used for android.R.id.home.
            case R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Listens for SyncService's local broadcasts. The "status" extra chooses the action:
     * "Internet" clears the spinner and shows the no-internet toast, and "syncComplete" just
     * clears the spinner. It unregisters through the outer syncReceiver field, which holds this
     * same instance.
     */
    private class SyncReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("garvalin.edusense.note.syncing")) {
                switch (intent.getStringExtra("status")) {
                    case "Internet":
                        if (synchItem != null) {
                            synchItem.setActionView(null);
                            LocalBroadcastManager.getInstance(Edusense.getInstance()).unregisterReceiver(syncReceiver);
                        }
                        Toast.makeText(context, context.getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                        break;
                    case "syncComplete":
                        if (synchItem != null) {
                            synchItem.setActionView(null);
                            LocalBroadcastManager.getInstance(Edusense.getInstance()).unregisterReceiver(syncReceiver);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Builds a new adapter on every call, replacing the old one. User types other than Student and
     * Employee get an adapter with no pages.
     */
    private void initTabWithViewPager() {
        ProfilePageAdapter profilePageAdapter = new ProfilePageAdapter(getSupportFragmentManager());
        switch (Edusense.defaultUser) {
            case "Student":
                profilePageAdapter.addFragment(new ProfileFragment(), getResources().getString(R.string.profile));
                profilePageAdapter.addFragment(new StatsFragment(), getResources().getString(R.string.statistics));
                break;
            case "Employee":
                profilePageAdapter.addFragment(new ProfileFragment(), getResources().getString(R.string.profile));
                profilePageAdapter.addFragment(new StatsFragment(), getResources().getString(R.string.statistics));
                break;
        }
        viewPager.setAdapter(profilePageAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * The Profile branch depends on the tab text being exactly "Profile". Any other title,
     * including a translated R.string.profile, takes the Statistics branch.
     */
    private void eventListener() {
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                if (tab.getText().toString().equals("Profile")) {
                    ProfileFragment.newInstance("");
                } else {
                    StatsFragment.newInstance("");
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Needs newFile and selectedUri from initPictureCrop. For example, with UserId "1001" the file
     * goes to key "OriginalImages/Profile_1001.jpg" in the named bucket. Upload progress is
     * reported to UploadListener, which is given this activity as its Upload target.
     */
    private void beginUpload() {
        if (selectedUri == null) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.could_not_file), Toast.LENGTH_LONG).show();
            return;
        }
        transferUtility = CognitoClient.getTransferUtility(getApplicationContext());
        List<TransferObserver> observers = transferUtility.getTransfersWithType(TransferType.UPLOAD);
        TransferObserver observer = transferUtility.upload("eduschool" /*Bucket name*/, "OriginalImages/" + newfilename, newFile);

        observers.add(observer);
        // Records the name of the file being uploaded.
        filename = newFile.getName();

        observer.setTransferListener(new UploadListener(getApplicationContext(), ProfileActivity.this));
    }

    @Override
    public void onStateChanged(int id, TransferState state) {
        if (state.toString().equals("COMPLETED") || !state.toString().equals("FAILED")) {
        }
    }

    /**
     * Called with the reply to createData. It reloads the profile list and sets a new switcher
     * adapter so the changed picture shows; the result string itself is not read.
     */
    @Override
    public void onTaskComplete(String result) {
        try {
            initProfile();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A failed server call is only logged; the screen is left as it was.
     */
    @Override
    public void onTaskFailed(Exception paramException) {
        Log.d(TAG, "onTaskFailed = " + paramException.getMessage());
    }

    /**
     * Sends {"userId": UserId, "pName": name} to the "userProfile" endpoint. After a new picture,
     * pName is for example "Profile_1001.jpg"; after remove, pName is empty. The reply arrives at
     * onTaskComplete or onTaskFailed.
     */
    private void createData() {
        if (Tools.isNetworkAvailable(this)) {
            try {
                new com.tordelia.edusenselibrary.basic.Enum(com.tordelia.edusenselibrary.basic.Enum.Request.POST);
                JSONObject obj = new JSONObject();

                obj.put("userId", UserId);
                if (newfilename.equalsIgnoreCase("null")) {
                    obj.put("pName", "");
                } else {
                    obj.put("pName", newfilename);
                }
                remove = false;
                CommonFunc.getServerData("userProfile", obj.toString(), this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Re-enables the navigation menu entries that onOptionsItemSelected disabled on its last
        // tap.
        status = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        // Removes a receiver that is still registered because no final sync status arrived before
        // the screen closed.
        if (syncReceiver != null) {
            LocalBroadcastManager.getInstance(Edusense.getInstance()).unregisterReceiver(syncReceiver);
        }
        // Clears the static reference so it no longer holds this screen's view after it is
        // destroyed.
        fancyCoverFlow = null;
        super.onDestroy();
    }
}
