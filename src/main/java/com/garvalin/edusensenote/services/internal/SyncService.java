package com.garvalin.edusensenote.services.internal;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.garvalin.edusensenote.data.CommonInterface;

/**
 * Runs one sync of the signed-in user's data: Cognito datasets, then the DynamoDB tables into the
 * local database. The work is done by CommonInterface, which reports progress through the
 * "garvalin.edusense.note.syncing" local broadcast.
 */
public class SyncService extends Service {

    public static void startService(Context context) {
        try {
            context.startService(new Intent(context, SyncService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            CommonInterface.getInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
