package com.garvalin.edusensenote.testing;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.garvalin.edusensenote.database.Database;
import com.tordelia.edusenselibrary.amazon.CognitoClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The host's part in a test: lets time pass on the main looper while the app's background threads
 * (AsyncTasks, sync threads, HTTP to the stubs server) work, and runs the services the app starts,
 * which Robolectric only records. The app keeps its database and Cognito handles in static fields,
 * which outlive one Robolectric test, so a test starts from {@link #freshDevice()}.
 */
public final class Host {

    private Host() {
    }

    /** Lets the main looper run and its clock move on in 50 ms steps until done, or fails after the seconds given. */
    public static void waitFor(String what, int seconds, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < seconds * 20; i++) {
            if (done.getAsBoolean()) {
                return;
            }
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        if (!done.getAsBoolean()) {
            throw new AssertionError("timed out waiting for " + what);
        }
    }

    /** Lets ms of main-looper time pass (delayed posts run), with the background threads working alongside. */
    public static void pass(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 50) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    /** Runs every service the app has started since the last call, as the system would: create, then onStartCommand. */
    public static void runStartedServices() {
        Application app = RuntimeEnvironment.getApplication();
        int startId = 0;
        Intent intent;
        while ((intent = Shadows.shadowOf(app).getNextStartedService()) != null) {
            try {
                Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
                Robolectric.buildService(type, intent).create().startCommand(0, ++startId);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until the app's queued AsyncTasks (sync queries, inserts) have run and their results reached the main looper. */
    public static void settle() throws InterruptedException {
        for (int round = 0; round < 3; round++) {
            CountDownLatch ran = new CountDownLatch(1);
            AsyncTask.SERIAL_EXECUTOR.execute(ran::countDown);
            while (!ran.await(50, TimeUnit.MILLISECONDS)) {
                ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            }
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
    }

    /** A device as freshly installed: earlier work settled, every local table empty, no Cognito records or cached identity. */
    public static void freshDevice() throws InterruptedException {
        settle();
        SQLiteDatabase db = Database.getSqLiteWrite();
        try (Cursor tables = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'"
                + " AND name NOT LIKE 'sqlite_%' AND name != 'android_metadata'", null)) {
            while (tables.moveToNext()) {
                db.delete(tables.getString(0), null, null);
            }
        }
        try {
            CognitoClient.clearCognito();
        } catch (Exception e) {
            // no sync manager yet: nothing kept
        }
    }
}
