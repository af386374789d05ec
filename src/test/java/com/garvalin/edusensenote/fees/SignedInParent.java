package com.garvalin.edusensenote.fees;

import android.database.sqlite.SQLiteDatabase;

import com.garvalin.edusensenote.database.Database;
import com.garvalin.edusensenote.testing.SignedIn;

/**
 * The device as the sign-in leaves it for a parent of stubs/server/school.json: the ERP's
 * verifiedUser reply in UserPref, the records the ERP wrote into the parent's Cognito Sync
 * datasets in the local datasets, and the session set from them as the splash sets it (first
 * child selected). The fee tables start empty, as on a fresh device (the app's database handle
 * outlives a test). Needs StubsServer.
 */
public final class SignedInParent {

    private SignedInParent() {
    }

    /** Signs in with a +91 number of school.json; returns the user id. */
    public static String as(String contactNo) throws Exception {
        SQLiteDatabase db = Database.getSqLiteWrite();
        for (String table : new String[]{"FeesTable", "PaymentHistory", "UserUpdates", "PendingRequest"}) {
            db.execSQL("DELETE FROM " + table);
        }
        return SignedIn.as(contactNo).getString("userId");
    }
}
