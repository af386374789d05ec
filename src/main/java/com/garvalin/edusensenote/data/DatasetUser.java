/*
 * Opens the user's synced Cognito datasets through the shared sync manager and, when the main one
 * holds records, passes it to ConstantMumbai.profile and then calls ConstantMumbai.setSettings.
 * setProfile reads the static dataset field only after its own getDataset call has refreshed it,
 * so that order must stay. The other dataset getters open their dataset on every call and cache
 * nothing.
 */
package com.garvalin.edusensenote.data;

import android.util.Log;

import com.amazonaws.mobileconnectors.cognito.Dataset;
import com.tordelia.edusenselibrary.amazon.CognitoClient;
import com.garvalin.edusensenote.Edusense;

public class DatasetUser {

    private final static String TAG = DatasetUser.class.getSimpleName();
    /**
     * Overwritten by every getDataset call; setProfile relies on that call having just run before
     * it reads this field.
     */
    private static Dataset dataset;

    final public static int NONE = 0;
    public final static int STUDENT = 1;
    public final static int TEACHER = 2;
    public final static int EMPLOYEE = 3;
    public final static int ANONYMOUS = 4;
    public final static int BOTH = 5;
    public final static int SUBJECTTEACHER = 6;
    public final static int STUDENTEMPLOYEE = 7;
    public final static int DELETED_USER = 8;



    public static void setProfile() {
        if (getDataset().getAllRecords().size() != 0) {
            ConstantMumbai.profile(dataset);
            ConstantMumbai.setSettings();
        } else {
            Log.e(TAG, "record 0");
            // With no records the profile is cleared, so getCognitoData then returns "none" until
            // a later setProfile finds records.
            Edusense.profileM = null;
        }

    }


    public static Dataset getDataset() {
        dataset = CognitoClient.getSyncManager(Edusense
                .getInstance()).openOrCreateDataset("edusenseNote");

        return dataset;
    }

    static Dataset getChildDataset() {
        return CognitoClient.getSyncManager(Edusense
                .getInstance()).openOrCreateDataset("settingChild");
    }

    static Dataset getBatchDataset() {
        return CognitoClient.getSyncManager(Edusense
                .getInstance()).openOrCreateDataset("settingBatch");
    }

    static Dataset getNewBatchDataset() {
        return CognitoClient.getSyncManager(Edusense
                .getInstance()).openOrCreateDataset("multiBatchSetting");
    }

    public static String getCognitoData() {
        return  Edusense.profileM != null ? "edusenseUser" : "none";
    }

}
