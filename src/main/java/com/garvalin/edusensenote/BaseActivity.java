/*
 * On creation, loads the stored user preferences and copies the user id, token, identity id and
 * registration id into the shared static fields of Constants, so later code reading Constants sees
 * the current user. It then requests portrait orientation on phones and landscape on tablets.
 */
package com.garvalin.edusensenote;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;

import com.tordelia.edusenselibrary.basic.Constants;
import com.tordelia.edusenselibrary.model.UserPref;
import com.garvalin.edusensenote.data.Constant;
import com.garvalin.edusensenote.database.Database;

public abstract class BaseActivity extends AppCompatActivity {
    private static final String TAG = BaseActivity.class.getSimpleName();
    UserPref userPref;

   static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If Database.getPref fails or returns null, the exception is printed and swallowed, and
        // the orientation request below is skipped too.
        try {
            userPref = Database.getPref();
            Constants.USER_ID=userPref.getUserId();
            Constants.TOKEN=userPref.getToken();
            Constants.IDENTITY_ID=userPref.getIdentityId();
            Constants.DEVICE_ID=userPref.getRegistrationId();
            if (!Constant.isTablet(this)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }
}
