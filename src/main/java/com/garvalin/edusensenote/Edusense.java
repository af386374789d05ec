/*
 * Holds the signed-in session as static fields that any screen reads and writes, and keeps the one
 * application object in a static field. onCreate sets that field before anything else, so
 * getInstance returns null only until the application starts. It then constructs the Database with
 * this context, and points the OTP ApiService at the stub server when one is configured.
 * checkDirectory creates a subfolder of Config.SDCARD_PATH when needed.
 */
package com.garvalin.edusensenote;

import android.app.Application;

import com.garvalin.edusensenote.data.Config;
import com.garvalin.edusensenote.database.Database;
import com.garvalin.edusensenote.mumbaimodel.ChildM;
import com.garvalin.edusensenote.mumbaimodel.ProfileM;
import com.garvalin.edusensenote.mumbaimodel.SchoolM;
import com.garvalin.edusensenote.mumbaimodel.TeacherM;
import com.tordelia.edusenselibrary.basic.Constants;

import otp.internal.ApiService;

import java.io.File;

/**
 * The application: one instance, the signed-in session that the screens share, and the local
 * database opened at start.
 */
public class Edusense extends Application {

    private static Edusense instance;

    /**
     * Starts as the empty string, not null, so callers such as FeesActivity can call equals on it,
     * for example to compare it with "Anonymous".
     */
    public static String defaultUser = "";
    public static String id;
    public static String schoolId;
    public static String empSchoolId;
    public static int Role;
    public static ProfileM profileM;
    public static ChildM childData;
    public static SchoolM schoolData;
    public static TeacherM batchData;
    public static String deviceId;
    public static String androidId;

    public static Edusense getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        new Database(this);
        // Without a stub server, ApiService keeps its own base URL; with one, the base URL is that
        // server followed by "/otp/".
        if (Constants.stubsServer != null) {
            ApiService.setBaseUrl(Constants.stubsServer + "/otp/");
        }
    }

    /**
     * Makes sure Config.SDCARD_PATH/subFolder exists and says whether it does.
     */
    public boolean checkDirectory(String subFolder) {
        File dir = new File(Config.SDCARD_PATH, subFolder);
        // An existing folder returns true without calling mkdirs. mkdirs returns false when the
        // folder cannot be created, for example when a plain file already has that path.
        return dir.isDirectory() || dir.mkdirs();
    }
}
