/*
 * Keeps a few app settings in one private SharedPreferences file: a terms flag, a help flag and a
 * phone number, each with a static setter and getter that reopen the file by name on every call.
 * The setters write with apply(), while clear() writes with commit(). The static pref and editor
 * fields are overwritten by each call and shared by all of them, so clear() can pick up the editor
 * left by the last setter.
 */
package com.garvalin.edusensenote.preference;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.garvalin.edusensenote.Edusense;

public class SettingsPreference {
    // Shared Preferences
    private static SharedPreferences pref;

    /**
     * Keys inside the file; a value saved under one key is not found under another, and the
     * getters then return their defaults.
     */
    private static final String PHONE_NO = "phone_no";
    private static final String OTP_ENTERED = "otp";
    private static final String ANONYMOUS = "anonymous";

    // Editor for Shared preferences
    private static SharedPreferences.Editor editor;

    // Shared pref file name
    private static final String PREF_NAME = "edusense_settings";

    private static final String KEY_TERMS = "terms";

    private static final String FIRSTLAUNCH_HELP = "help";

    private static final String TAG = SettingsPreference.class.getSimpleName();

    @SuppressLint("CommitPrefEdits")
    public static void setTerms(Context ctx, Boolean value) {
        pref = ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = pref.edit();
        editor.putBoolean(KEY_TERMS, value);
        // apply() updates the in-memory values at once, so a getter called right after sees the
        // new value before the disk write finishes.
        editor.apply();
    }

    public static Boolean getTerms(Context ctx) {
        pref = ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // Returns false when the key has never been written, as on a fresh install.
        return pref.getBoolean(KEY_TERMS, false);
    }

    @SuppressLint("CommitPrefEdits")
    public static void setHelp(Context ctx, Boolean value) {
        pref = ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = pref.edit();
        editor.putBoolean(FIRSTLAUNCH_HELP, value);
        editor.apply();
    }

    public static Boolean getHelp(Context ctx) {
        pref = ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return pref.getBoolean(FIRSTLAUNCH_HELP, false);
    }

    /**
     * Uses the editor left by the most recent setter call, or a new one when no setter has run;
     * commit() writes synchronously.
     */
    public void clear() {
        if (editor == null) {
            editor = Edusense.getInstance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
        }
        editor.clear();
        editor.commit();
    }

    @SuppressLint("CommitPrefEdits")
    public static void setPhoneNo(Context context, String phoneNo) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = pref.edit();
        editor.putString(PHONE_NO, phoneNo);
        editor.apply();
    }

    public static String getPhoneNo(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

        // Returns null, not an empty string, when no number has been saved.
        return pref.getString(PHONE_NO,null);
    }

}
