/*
 * Stores and reads the user id in a private SharedPreferences file under the key "userid";
 * getUserID returns an empty string when nothing has been saved.
 */
package com.tordelia.edusenselibrary.ilmPreference;

import android.content.Context;
import android.content.SharedPreferences;

public class KlanderPreference {

    private static String TAG = "KlanderPreference";

    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;
    private static final String PREFERENCE_NAME = "klander";

    public static String getUserID(Context context) {
        prefs = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        return prefs.getString("userid", "");
    }

    public static void setUserID(Context context, String userid) {
        prefs = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("userid", userid);
        editor.apply();
    }

    /**
     * Works on the prefs cached by an earlier getUserID or setUserID call, so one of them must run
     * first. apply writes asynchronously and removes every key in the file.
     */
    public static void clear() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.apply();
    }

}
