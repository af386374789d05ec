/*
 * Welcome screen that, on creation, requests storage, camera and audio-recording permissions when
 * any of them is missing. Its buttons then route the user: get started opens VerifyNumber and
 * finishes this activity, while terms opens WebViewActivity on top of it. isHasPermissions is
 * static and works with whatever context it is given.
 */
package com.garvalin.edusensenote.welcome.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.View;

import com.garvalin.edusensenote.R;
import com.garvalin.edusensenote.SuperActivity;
import com.garvalin.edusensenote.data.Config;

public class GettingStarted extends SuperActivity {

    private static String TAG = GettingStarted.class.getSimpleName();
    /**
     * The application context, used only to build the Intents in ButtonClick.
     */
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.get_started);
        context = getApplicationContext();
        initCheckPermission();
        findViewById(R.id.btn_getstart).setOnClickListener(new ButtonClick());
        findViewById(R.id.btn_terms).setOnClickListener(new ButtonClick());
    }

    //region checkStartRequestPermission==============
    // init permission
    private void initCheckPermission() {
        // All three are requested together under one request code, so their results arrive in
        // onRequestPermissionsResult as one batch.
        String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        boolean hasPermissions = isHasPermissions(this, PERMISSIONS);
        if (!hasPermissions) {
            ActivityCompat.requestPermissions(this, PERMISSIONS,
                    Config.REQUEST_ALL_PERMISSION);
        }
    }

    /**
     * return true if has all permission
     */
    public static boolean isHasPermissions(Context context, String... permissions) {

        // Below API 23 permissions are granted at install, so the loop is skipped and true is
        // returned; a null context or array also gives true. Otherwise the first missing
        // permission returns false, e.g. storage and camera granted but audio denied gives false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }

            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case Config.REQUEST_ALL_PERMISSION:
                try {
                    // Only the first result, for the storage permission, is examined; neither
                    // outcome starts any further step, and exceptions are only printed.
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    } else {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(GettingStarted.this, permissions[0])) {
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            default:
                // Other request codes are left to the superclass.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    //region buttonClick==============
    private class ButtonClick implements View.OnClickListener {
        @Override
        public void onClick(View view) {

            // One listener class serves both buttons, which are told apart by view id; any other
            // id does nothing.
            switch (view.getId()) {
                case R.id.btn_getstart:
                    startActivity(new Intent(context, VerifyNumber.class));
                    // finish removes this screen, so pressing back from VerifyNumber does not
                    // return here.
                    finish();
                    break;
                case R.id.btn_terms:
                    startActivity(new Intent(context, WebViewActivity.class));
                    break;
            }

        }
    }

}
