/*
 * Shows the contact screen and turns taps on its four rows into outside actions, taking the target
 * each time from the text in the matching TextView. The phone and mobile rows place a call through
 * ACTION_CALL, and the mail row opens an email composer. The Skype row opens a chat in the Skype
 * app, or the app's store page if Skype is missing. A call needs the CALL_PHONE permission, so the
 * pending call intent is kept in a field, saved across recreation and started from
 * onRequestPermissionsResult once the permission is granted.
 */
package com.garvalin.edusensenote.home.activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvalin.edusensenote.R;
import com.garvalin.edusensenote.SuperActivity;

public class ContactUsActivity extends SuperActivity {

    private static final String TAG = ContactUsActivity.class.getSimpleName();

    LinearLayout phone_dail, mail, mobile_no, skpye;
    TextView phone_no, mail_id, mobile_number, skype_id;
    Intent callIntent;
    Context mContext;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The saved intent is restored first, so a call that was waiting on the permission dialog
        // can still be placed if the activity was recreated meanwhile.
        if (savedInstanceState != null) {
            callIntent = savedInstanceState.getParcelable("callIntent");
        }
        setContentView(R.layout.contactus_layout);
        mContext = getApplicationContext();
        initToolbar();
        initView();
        initListener();
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        assert actionBar != null;
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(getResources().getString(R.string.contact_us));
    }

    private void initView() {

        phone_dail = (LinearLayout) findViewById(R.id.phone_dail);
        mail = (LinearLayout) findViewById(R.id.mail);
        mobile_no = (LinearLayout) findViewById(R.id.mobile_no);
        skpye = (LinearLayout) findViewById(R.id.skpye);

        phone_no = (TextView) findViewById(R.id.phone_no);
        mail_id = (TextView) findViewById(R.id.mail_id);
        mobile_number = (TextView) findViewById(R.id.mobile_number);
        skype_id = (TextView) findViewById(R.id.skype_id);
    }

    private void initListener() {

        phone_dail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String number = phone_no.getText().toString();
                initCall(number);
            }
        });
        mobile_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String number = mobile_number.getText().toString();
                initCall(number);
            }
        });

        skpye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String username = skype_id.getText().toString();

                // For a shown id of abc the URI becomes skype:abc?chat, which asks Skype to open a
                // chat with that user.
                initSkypeUri(mContext, "skype:"+username+"?chat");
            }
        });

        mail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mail = mail_id.getText().toString();
                initMail(mail);
            }
        });


    }
    /**
     * SENDTO with a mailto: URI targets mail apps only. If none can handle it, the
     * ActivityNotFoundException is caught and logged and nothing else happens.
     */
    private void initMail(String email){
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"+email));

        try {
            startActivity(emailIntent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void initCall(String number){
        // An empty number does nothing.
        if(number.length() > 0) {
            callIntent = new Intent(Intent.ACTION_CALL);
            callIntent.setData(Uri.parse("tel:" + number));

            // While the permission is denied, the request is made with code 1 and the intent waits
            // in callIntent; onRequestPermissionsResult starts it once the permission is granted.
            if(ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_DENIED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 1);

            } else {
                startActivity(callIntent);

            }
        }
    }

    private void initSkypeUri(Context myContext, String mySkypeUri) {

        // Make sure the Skype for Android client is installed.
        if (!isSkypeClientInstalled(myContext)) {
            goToPlayStore(myContext);
            return;
        }
        // Create the Intent from our Skype URI.
        Uri skypeUri = Uri.parse(mySkypeUri);
        Intent myIntent = new Intent(Intent.ACTION_VIEW, skypeUri);

        // Restrict the Intent to being handled by the Skype for Android client only.
        myIntent.setComponent(new ComponentName("com.skype.raider", "com.skype.raider.Main"));
        // The intent is started from the application context, which is not an Activity, so it
        // needs FLAG_ACTIVITY_NEW_TASK; setFlags replaces any other flags.
        myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        myContext.startActivity(myIntent);

    }

    /**
     * Determine whether the Skype for Android client is installed on this device.
     */
    private boolean isSkypeClientInstalled(Context myContext) {
        PackageManager myPackageMgr = myContext.getPackageManager();
        try {
            // getPackageInfo throws NameNotFoundException when the package is not installed, and
            // that is the only path to false.
            myPackageMgr.getPackageInfo("com.skype.raider", PackageManager.GET_ACTIVITIES);
        }
        catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return (false);
        }
        return (true);
    }

    /**
     * Install the Skype client through the market: URI scheme.
     */
    private void goToPlayStore(Context myContext) {
        Uri marketUri = Uri.parse("market://details?id=com.skype.raider");
        Intent myIntent = new Intent(Intent.ACTION_VIEW, marketUri);
        myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        myContext.startActivity(myIntent);
    }

    /**
     * Only the toolbar Up button acts, finishing with a slide animation. True is returned for
     * every item, so no item is passed on.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                ContactUsActivity.this.finish();
                overridePendingTransition(R.anim.slide_out_right, R.anim.slide_in_right);

                break;
            default:
                break;

        }
        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the pending call intent, or null if no call was tried, for onCreate to restore.
        outState.putParcelable("callIntent", callIntent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Code 1 matches the request made in initCall. When the first result is granted the saved
        // intent is started; otherwise no call is placed.
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    startActivity(callIntent);
                } else  if (permissions.length > 0 && ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0]))  {

                }
                break;
        }
    }
}
