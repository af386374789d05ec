/*
 * onCreate sets the title and heading from the extras, loads UserPref to set the vibrate switch,
 * and then wires the rows. Any switch change, including one made by tapping its row, goes through
 * saveVibrate, which writes the whole UserPref back through Database. The sound row calls
 * openSoundSettings. That method picks a settings screen by API level and by whether the channel
 * exists, and shows a toast if no screen can be opened.
 */
package com.garvalin.edusensenote.home.activity;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.garvalin.edusensenote.R;
import com.garvalin.edusensenote.SuperActivity;
import com.garvalin.edusensenote.database.Database;
import com.tordelia.edusenselibrary.model.UserPref;

/**
 * Notification settings, from Settings (extras "toolbarName" for the title and "level" for the
 * section heading). Vibration is stored in UserPref (read by CommonFunc when it posts a
 * notification). The notification sound belongs to the "personal_notification" channel the app
 * posts on; the sound row opens the system settings of that channel (of the app's notifications
 * before Android 8 or before the channel exists), where the tone is chosen.
 */
public class NotificationSettings extends SuperActivity {

    /**
     * Must equal the id used when the app creates its channel; otherwise the lookup below finds
     * nothing and the app-wide page opens instead.
     */
    static final String CHANNEL_ID = "personal_notification";

    /**
     * Loaded in onCreate; it stays null if loading failed, and saveVibrate then tries again.
     */
    UserPref userPref;
    SwitchCompat vibrateSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_settings);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            String title = getIntent().getStringExtra("toolbarName");
            // Falls back to a fixed title when the extra is missing.
            actionBar.setTitle(title != null ? title : "Notifications");
        }
        String level = getIntent().getStringExtra("level");
        TextView levelTitle = (TextView) findViewById(R.id.level_title);
        // Without the extra, the heading keeps its layout text.
        if (level != null) {
            levelTitle.setText(level);
        }

        vibrateSwitch = (SwitchCompat) findViewById(R.id.switch_vibrate);
        // If loading fails, the switch keeps its layout default and userPref stays null.
        try {
            userPref = Database.getPref();
            // The stored value is set before the listener is attached, so showing it does not
            // write it back.
            vibrateSwitch.setChecked(userPref.getVibrate());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each change is saved at once, with no save button.
        vibrateSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                saveVibrate(checked);
            }
        });
        findViewById(R.id.lyt_vibrate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the row toggles the switch, which fires the listener above, so both
                // paths save in the same way.
                vibrateSwitch.toggle();
            }
        });
        findViewById(R.id.lyt_sound).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSoundSettings();
            }
        });
    }

    private void saveVibrate(boolean vibrate) {
        try {
            // Retries the load that onCreate may have failed.
            if (userPref == null) {
                userPref = Database.getPref();
            }
            userPref.setVibrate(vibrate);
            Database.setUserPref(userPref);
        } catch (Exception e) {
            e.printStackTrace();
            // Failures from loading or from saving both end here with a toast.
            Toast.makeText(this, "Could not save the setting", Toast.LENGTH_SHORT).show();
        }
    }

    private void openSoundSettings() {
        Intent intent;
        // Notification channels exist from Android 8 (API 26).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // getSystemService can return null, which is treated like a missing channel.
            NotificationChannel channel = manager == null ? null : manager.getNotificationChannel(CHANNEL_ID);
            // getNotificationChannel returns null until the app has created the channel, for
            // example before its first notification.
            if (channel != null) {
                intent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_CHANNEL_ID, CHANNEL_ID);
            } else {
                intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            }
            // Both settings actions read the package from this extra.
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
        } else {
            // Before Android 8 the app's details page is opened, identified by a package URI.
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", getPackageName(), null));
        }
        // startActivity throws when no activity handles the intent; here that only shows a toast.
        try {
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Notification settings are not available", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.slide_out_right, R.anim.slide_in_right);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
