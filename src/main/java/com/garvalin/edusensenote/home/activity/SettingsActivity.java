/*
 * Settings screen that shows the stored language and lets the user open notification settings,
 * choose a language through a shared helper, or pick a default entry from a dialog. onCreate reads
 * the stored preference from Database and fills the language label. appNotification, defaulUser
 * and defaultLanguage are public handlers that receive the clicked View. The status flag is set in
 * onResume and cleared when a screen is launched, so only one notification screen opens per
 * resume. onStart starts the sync service each time the screen becomes visible.
 */
package com.garvalin.edusensenote.home.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.ListViewCompat;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.tordelia.edusenselibrary.model.UserPref;
import com.garvalin.edusensenote.Edusense;
import com.garvalin.edusensenote.R;
import com.garvalin.edusensenote.SuperActivity;
import com.garvalin.edusensenote.database.Database;
import com.garvalin.edusensenote.services.internal.SyncService;
import com.garvalin.edusensenote.utils.DefaultViews;

import java.util.ArrayList;

import garvalin.com.materialedusense.roboto.RobotoTextView;

public class SettingsActivity extends SuperActivity {
    private static final String TAG = SettingsActivity.class.getSimpleName();
    Toolbar toolbar;
    ActionBar actionBar;
    /**
     * defaultLang shows the stored language, and defaultUser shows the entry picked in the dialog.
     */
    RobotoTextView defaultLang, appNotificaiton,defaultUser;
    /**
     * Held as a field because the dialog's listeners are created before create() runs, and they
     * dismiss the dialog through this reference when clicked.
     */
    AlertDialog alert = null;
    AppCompatActivity act;
    /**
     * True from onResume until appNotification starts a screen, so repeated taps before the next
     * resume start only one.
     */
    boolean status;
    UserPref userPref;

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        act = this;
        try {
            defaultUser = (RobotoTextView) findViewById(R.id.defaultUser);
            defaultLang = (RobotoTextView) findViewById(R.id.defaultLang);
            // If getPref throws, userPref stays null and the following setText call throws; the
            // outer catch then ends onCreate before appNotificaiton and the toolbar are set up.
            try {
                userPref = Database.getPref();
            } catch (Exception e) {
                e.printStackTrace();
            }
            defaultLang.setText(userPref.getLanguage());
            appNotificaiton = (RobotoTextView) findViewById(R.id.appNotificaiton);
            initToolbar();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        assert actionBar != null;
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(getResources().getString(R.string.action_settings));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                // Runs after finish() so the closing screen uses these slide animations instead of
                // the default transition.
                overridePendingTransition(R.anim.slide_out_right, R.anim.slide_in_right);
                break;
        }
        // Returns true for every item, so items other than home are also reported as handled.
        return true;
    }

    public void appNotification(View view) {
        if (status) {
            status = false;
            Intent i = new Intent(this, NotificationSettings.class);
            i.putExtra("toolbarName", getResources().getString(R.string.sound_and_vibrate));
            i.putExtra("level", getResources().getString(R.string.level));
            startActivity(i);
        }
    }

    public void defaulUser(View view) {
        View promptView = LayoutInflater.from(this).inflate(R.layout.language_select_dialog, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(getResources().getString(R.string.select_default));
        alertDialogBuilder.setView(promptView);
        ArrayList<String> items = new ArrayList<String>();

        // Entries depend on the user type: child full names for "Student" and teacher batch names
        // for "Employee"; any other value leaves the list, and so the dialog, empty.
        switch (Edusense.defaultUser) {
            case "Student":
                for (int i = 0; i < Edusense.profileM.getChildData().size(); i++) {
                    items.add(Edusense.profileM.getChildData().get(i).getFullName());
                }
                break;
            case "Employee":
                for (int i = 0; i < Edusense.schoolData.getTeacherData().size(); i++) {
                    items.add(Edusense.schoolData.getTeacherData().get(i).getBatchName());
                }
                break;
        }


        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, items);
        ListViewCompat language_list = (ListViewCompat) promptView.findViewById(R.id.listItem);
        language_list.setAdapter(arrayAdapter);
        alertDialogBuilder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // alert is assigned before show() is called, so it is non-null whenever this
                // button can be pressed.
                alert.dismiss();
            }
        });
        // Position i indexes both the adapter and the source list because the items were added in
        // list order.
        language_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // The label is the picked entry, read from the same list the dialog was built from.
                switch (Edusense.defaultUser) {
                    case "Student":
                        defaultUser.setText(Edusense.profileM.getChildData().get(i).getFullName());
                        break;
                    case "Employee":
                        defaultUser.setText(Edusense.schoolData.getTeacherData().get(i).getBatchName());
                        break;
                }
                alert.dismiss();
            }
        });
        alert = alertDialogBuilder.create();
        alert.show();
    }

    public void defaultLanguage(View view) {
        // The language choice is delegated to DefaultViews, which receives this activity and the
        // loaded preference; userPref may be null if loading failed in onCreate.
        DefaultViews.showLang(act, userPref);
    }

    public void setSelectLang(String lang) {
        // defaultLang is only assigned in onCreate, so this check covers calls made before the
        // view was found.
        if (defaultLang != null) {
            defaultLang.setText(lang);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        status = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including returns from NotificationSettings, with the application
        // instance as the service context.
        SyncService.startService(Edusense.getInstance());
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }
}
