/*
 * Static helpers for an activity: runtime permission checks for storage and camera that, once the
 * permission is held, launch pickers or capture apps whose results come back to the activity's
 * onActivityResult under fixed request codes. It also has two animated show/hide helpers and a
 * language chooser dialog. The show/hide helpers return the new hidden flag, which the caller
 * keeps and passes back on the next call. The dialog reaches its click listener through the static
 * alert field. Camera capture into a file needs createNewCameraImageFile first and then the
 * four-argument checkCameraPermission, which hands that file to callCameraIntent.
 */
package com.garvalin.edusensenote.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.ListViewCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import com.tordelia.edusenselibrary.model.UserPref;
import com.garvalin.edusensenote.Edusense;
import com.garvalin.edusensenote.R;
import com.garvalin.edusensenote.data.Config;
import com.garvalin.edusensenote.database.Database;
import com.garvalin.edusensenote.home.activity.HomeActivity;
import com.garvalin.edusensenote.home.activity.SettingsActivity;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import garvalin.com.materialedusense.reveal.RevealFrameLayout;
import garvalin.com.materialedusense.reveal.animation.SupportAnimator;
import garvalin.com.materialedusense.reveal.animation.ViewAnimationUtils;

public class DefaultViews {

    private static final String TAG = DefaultViews.class.getSimpleName();

    //Alert Dialog to show available language prompt
    private static AlertDialog alert = null;

    /**
     * Launches the file picker only when whatToDo equals "open"; any other value just makes sure
     * the storage permission is requested, and when it is already granted nothing happens.
     */
    public static void checkFilePermission(int reqCode, Activity activity, String file, String whatToDo) {

        // From API 23 storage access is a runtime permission; on older releases it is granted at
        // install, so the picker is launched directly.
        if (Build.VERSION.SDK_INT >= 23) {
            int storagePermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (storagePermission != PackageManager.PERMISSION_GRANTED) {
                // On this path nothing is launched in this call; the system answers through the
                // activity's permission callback with reqCode, and the caller has to call again
                // after the grant.
                activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        reqCode);
            } else if (whatToDo.equals("open"))
                callIntent(file, activity);
        } else if (whatToDo.equals("open"))
            callIntent(file, activity);
    }

    /**
     * Same flow as checkFilePermission but for CAMERA, and it always launches callIntent with file
     * as the switch key once the permission is held.
     */
    public static void checkCameraPermission(int reqCode, Activity activity, String file) {

        if (Build.VERSION.SDK_INT >= 23) {
            int cameraPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
            if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
                activity.requestPermissions(new String[]{Manifest.permission.CAMERA},
                        reqCode);
            } else
                callIntent(file, activity);
        } else
            callIntent(file, activity);
    }

    public static void callIntent(String type, Activity act) {
        // Dispatches on the exact strings "File", "Image", "Gallery" and "Video"; any other value
        // starts nothing.
        switch (type) {
            case "File":
                Intent intent = new Intent();
                // API 19 and later use the document picker, limited to openable, on-device items;
                // older releases fall back to GET_CONTENT. Both accept any MIME type.
                if (Build.VERSION.SDK_INT >= 19) {
                    intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
                    intent.setType("*/*");
                } else {
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    intent.setType("*/*");
                }
                // The request code 17 is a literal here, unlike the Config constants used by the
                // other cases, so the activity's result handler must test for 17.
                act.startActivityForResult(intent, 17);
                break;

            case "Image":
                // Without EXTRA_OUTPUT the camera app returns only a small thumbnail in the result
                // data, unlike callCameraIntent.
                Intent intentImage = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                act.startActivityForResult(intentImage, Config.ACTIVITY_SELECT_PHOTO);

                break;

            case "Gallery":

                Intent i = new Intent(
                        Intent.ACTION_PICK,
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                i.setType("*/*");

                act.startActivityForResult(i, Config.ACTIVITY_SELECT_GALLERY);
                break;

            case "Video":
                Intent intentVideo = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                // A quality extra of 1 asks the capture app for high quality, and 0 would ask for
                // low.
                intentVideo.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);

                act.startActivityForResult(intentVideo, Config.ACTIVITY_SELECT_VIDEO);
                break;

        }
    }


    //Animation to handle Appearance of Sphere FAB animation
    public static boolean revealCall(final LinearLayout mRevealView, final RevealFrameLayout reveal_frame, boolean hide) {
        // A one-element array lets the anonymous listener below write the flag, because captured
        // locals must be effectively final.
        final boolean[] hidden = {hide};
        // The reveal centre is at x = left + right and y = top, and the radius grows from 0 to the
        // larger of width and height over 200 ms.
        int cx = (mRevealView.getLeft() + mRevealView.getRight());
        int cy = mRevealView.getTop();
        SupportAnimator animator =
                ViewAnimationUtils.createCircularReveal(mRevealView, cx, cy, 0, Math.max(mRevealView.getWidth(), mRevealView.getHeight()));
        animator.setInterpolator(new android.view.animation.AccelerateDecelerateInterpolator());
        animator.setDuration(200);

        // Built from the same animator, this drives the hide path.
        SupportAnimator animator_reverse = animator.reverse_2();

        // A hide value of true means the frame is currently hidden, so it is shown and expanded,
        // and false is returned as the new state.
        if (hidden[0]) {
            reveal_frame.setVisibility(View.VISIBLE);
            animator.start();
            hidden[0] = false;
        } else {
            animator_reverse.addListener(new SupportAnimator.AnimatorListener() {
                @Override
                public void onAnimationStart() {
                    // On the hide path the state is also set when the reverse animation starts.
                    hidden[0] = true;
                }

                @Override
                public void onAnimationEnd() {
                    // The frame is hidden only when the shrink ends, so the collapse stays visible
                    // while it plays.
                    reveal_frame.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationCancel() {

                }

                @Override
                public void onAnimationRepeat() {

                }
            });
            animator_reverse.start();
            hidden[0] = true;
        }
        // Callers store this and pass it back as hide, so the calls toggle the view between shown
        // and hidden.
        return hidden[0];
    }

    /**
     * Unlike revealCall, the returned flag equals the hide argument: true after opening, false
     * after closing.
     */
    public static boolean revealComposeDialog(final LinearLayout mRevealView, final RevealFrameLayout reveal_frame, boolean hide, final Context context) {
        final boolean[] hidden = {hide};


        final Animation openanimation = AnimationUtils.loadAnimation(context, R.anim.zoom_in);
        final Animation closanimation = AnimationUtils.loadAnimation(context, R.anim.zoom_out);


        // This starts the zoom-in on every call; the close branch then replaces it with the
        // zoom-out.
        mRevealView.startAnimation(openanimation);


        if (hide) {
            reveal_frame.setVisibility(View.VISIBLE);
            mRevealView.startAnimation(openanimation);
            hidden[0] = true;
        } else {
            mRevealView.startAnimation(closanimation);
            // new Handler() binds to the calling thread's Looper, so this must run on a thread
            // that has one, such as the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The 500 ms delay lets the zoom-out play before the frame is removed from
                    // layout with GONE.
                    reveal_frame.setVisibility(View.GONE);
                }
            }, 500);
            hidden[0] = false;
        }
        return hidden[0];
    }

    /**
     * Shows a list dialog of languages; a tap saves the choice, switches the locale and restarts
     * at HomeActivity, finishing the calling activity.
     */
    public static void showLang(final Activity act, final UserPref userPref) {
        // inflate the language selection view
        LayoutInflater li = LayoutInflater.from(act);
        View promptView = li.inflate(R.layout.language_select_dialog, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(act);
        alertDialogBuilder.setTitle(act.getResources().getString(R.string.select_lang));

        // set the language selection view to the alertdialog builder
        alertDialogBuilder.setView(promptView);

        // items and lan_code are parallel arrays indexed by the tapped position, so both resources
        // must list languages in the same order and with the same length.
        final String items[] = Edusense.getInstance().getResources().getStringArray(R.array.language);
        final String lan_code[] = Edusense.getInstance().getResources().getStringArray(R.array.language_code);

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(act, android.R.layout.simple_list_item_1, items);

        final ListViewCompat language_list = (ListViewCompat) promptView.findViewById(R.id.listItem);
        language_list.setAdapter(arrayAdapter);
        language_list.setSelector(R.drawable.ripple_effect);

        language_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Log.e(TAG, "Selected Language " + i + " " + items[i]);
                try {
                    // Any exception while saving is only printed, and the locale change and
                    // restart still go ahead.
                    userPref.setWelcomeScreen(true);
                    userPref.setLanguage(items[i]);
                    userPref.setLanguageCode(lan_code[i]);

                    Database.setUserPref(userPref);

                    if (act instanceof SettingsActivity) {
                        ((SettingsActivity) act).setSelectLang(items[i]);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Dismissing the dialog and clearing the static reference before finishing the
                // activity keeps the dialog from outliving its activity.
                if (alert != null) {
                    alert.dismiss();
                    alert = null;
                }
                // The locale is switched before HomeActivity starts, so the new screen inflates in
                // the chosen language.
                Tools.changeLang(lan_code[i], act.getBaseContext());

                Intent intent = new Intent(act, HomeActivity.class);
                act.startActivity(intent);
                act.finish();
            }
        });

        // The dialog is kept in the static field so the click listener, which cannot see this
        // local, can dismiss it.
        alert = alertDialogBuilder.create();
        alert.show();
    }

    //Start the camera to capture an image into the given file
    public static void callCameraIntent(String type, Activity act, File photoFile) {
        //Create an intent object and check is there is an appropriate activity to handle it
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // If no app can handle image capture, or photoFile is null, the method returns without
        // starting anything; type is not read.
        if (takePictureIntent.resolveActivity(act.getPackageManager()) != null) {
            // Continue only if the File was successfully created
            if (photoFile != null) {
                //Expose the file to the camera app through the FileProvider
                Uri photoURI = FileProvider.getUriForFile(
                        Edusense.getInstance(),
                        Edusense.getInstance().getApplicationContext().getPackageName() + ".provider",
                        photoFile);
                // The content URI's authority is the package name plus ".provider", which must
                // match a FileProvider declared by the app, or getUriForFile throws. The camera
                // writes the full image into this file.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                // The result comes back under the same request code as the "Image" case of
                // callIntent, so the handler must tell the two apart.
                act.startActivityForResult(takePictureIntent, Config.ACTIVITY_SELECT_PHOTO);
            }
        }
    }

    //Create a new file to save the image
    public static File createNewCameraImageFile() {
        File photoFile = null;

        try {
            Date d = new Date();
            String FileSeperator = "_";
            String start = "IMG";
            // The name prefix is "IMG_" plus the year, month and day parts from DateFormater, then
            // "_" and the epoch time in seconds.
            String date = DateFormater.getYYYY(d) + DateFormater.getMM(d) + DateFormater.getDD(d) + FileSeperator;
            String time = String.valueOf(d.getTime() / 1000);
            String imageFileName = start + FileSeperator + date + time;

            File storageDir = new File(MainFileUtils.getSentPath());
            // createTempFile appends generated digits between the prefix and ".jpg", so two
            // captures in the same second still get distinct files in the sent-files folder.
            photoFile = File.createTempFile(imageFileName, ".jpg", storageDir);
        } catch (IOException ex) {
            // Error occurred while creating the File
            ex.printStackTrace();
        }
        // The result is null when file creation fails with an IOException; callCameraIntent then
        // does nothing.
        return photoFile;
    }

    /**
     * Overload for capture into a file: once CAMERA is held it calls callCameraIntent with
     * photofile instead of callIntent.
     */
    public static void checkCameraPermission(int reqCode, Activity activity, String file, File photofile) {

        if (Build.VERSION.SDK_INT >= 23) {
            int cameraPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
            if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
                activity.requestPermissions(new String[]{Manifest.permission.CAMERA},
                        reqCode);
            } else
                callCameraIntent(file, activity, photofile);
        } else
            callCameraIntent(file, activity, photofile);
    }

}
