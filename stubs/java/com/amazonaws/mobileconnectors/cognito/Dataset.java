package com.amazonaws.mobileconnectors.cognito;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.amazonaws.mobileconnectors.cognito.exceptions.DataStorageException;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Cognito Sync client's Dataset (aws-android-sdk-cognito, not used: Amazon Software
 * License). Reads and writes go to the device's copy; synchronize() runs in a background thread,
 * pulls the service's changes, pushes the device's (protocol in CognitoSyncManager) and reports
 * through the SyncCallback on that thread.
 */
public class Dataset {

    private static final int MAX_RETRY = 3;

    private final CognitoSyncManager manager;
    private final SQLiteLocalStorage local;
    private final String datasetName;

    /**
     * Results of synchronize(). onConflict and onDatasetsMerged are never called: the service's value
     * wins over a change on the device, and copies kept before the identity was known are not kept
     * apart.
     */
    public interface SyncCallback {

        void onSuccess(Dataset dataset, List<Record> updatedRecords);

        boolean onConflict(Dataset dataset, List<SyncConflict> conflicts);

        /**
         * The dataset was deleted on the service. True drops the device's copy and syncs again from
         * an empty one; false keeps the copy and ends the sync there.
         */
        boolean onDatasetDeleted(Dataset dataset, String datasetName);

        boolean onDatasetsMerged(Dataset dataset, List<String> datasetNames);

        void onFailure(DataStorageException dse);
    }

    Dataset(CognitoSyncManager manager, String datasetName) {
        this.manager = manager;
        this.local = manager.getLocal();
        this.datasetName = datasetName;
    }

    /**
     * The value kept on the device, or null if the key is missing or deleted.
     */
    public String get(String key) {
        return local.getValue(manager.getLocalIdentityId(), datasetName, key);
    }

    /**
     * Stores the value on the device; the next sync pushes it. A null value deletes the key.
     */
    public void put(String key, String value) {
        local.putValue(manager.getLocalIdentityId(), datasetName, key, value);
    }

    /**
     * Every record kept on the device, deleted ones (null value) included.
     */
    public List<Record> getAllRecords() {
        return local.getRecords(manager.getLocalIdentityId(), datasetName);
    }

    /**
     * Deletes the device's copy; the next synchronize() deletes the dataset on the service.
     */
    public void delete() {
        local.deleteDataset(manager.getLocalIdentityId(), datasetName);
    }

    public void synchronize(final SyncCallback callback) {
        if (callback == null)
            throw new IllegalArgumentException("callback can't be null");
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronizeInternal(callback);
            }
        }, "CognitoSync-" + datasetName).start();
    }

    /**
     * Syncs now when the device is online, otherwise once it next comes online.
     */
    public void synchronizeOnConnectivity(final SyncCallback callback) {
        final Context context = manager.getContext();
        if (isOnline(context)) {
            synchronize(callback);
            return;
        }
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                if (isOnline(context)) {
                    context.unregisterReceiver(this);
                    synchronize(callback);
                }
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private static boolean isOnline(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    private void synchronizeInternal(SyncCallback callback) {
        try {
            CognitoSyncRemote remote = manager.getRemote();
            String identityId = manager.getIdentityIdForSync();

            for (int round = 0; round < MAX_RETRY; round++) {
                long lastSyncCount = local.getLastSyncCount(identityId, datasetName);
                if (lastSyncCount < 0) {
                    remote.deleteDataset(identityId, datasetName);
                    local.purgeDataset(identityId, datasetName);
                    callSuccess(callback, new ArrayList<Record>());
                    return;
                }

                JSONObject pulled = remote.listUpdates(identityId, datasetName, lastSyncCount);
                if (pulled.optBoolean("datasetDeletedAfterRequestedSyncCount")
                        || (lastSyncCount > 0 && !pulled.optBoolean("datasetExists", true))) {
                    if (!callDeleted(callback))
                        return;
                    local.purgeDataset(identityId, datasetName);
                    local.createDataset(identityId, datasetName);
                    continue;
                }

                List<Record> updates = CognitoSyncRemote.records(pulled);
                local.putRecords(identityId, datasetName, updates);
                long syncCount = pulled.optLong("datasetSyncCount", lastSyncCount);
                local.setLastSyncCount(identityId, datasetName, syncCount);

                List<Record> changes = local.getModifiedRecords(identityId, datasetName);
                if (!changes.isEmpty()) {
                    JSONObject pushed = remote.putRecords(identityId, datasetName, changes);
                    if (pushed == null)
                        continue;
                    local.putRecords(identityId, datasetName, CognitoSyncRemote.records(pushed));
                    local.setLastSyncCount(identityId, datasetName, pushed.optLong("datasetSyncCount", syncCount));
                }
                callSuccess(callback, updates);
                return;
            }
            callFailure(callback, new DataStorageException("Synchronize of " + datasetName + " failed: retry limit reached"));
        } catch (DataStorageException e) {
            callFailure(callback, e);
        } catch (Exception e) {
            callFailure(callback, new DataStorageException("Synchronize of " + datasetName + " failed: " + e, e));
        }
    }

    // The app's own callbacks: what they throw is printed and not reported back as a sync failure.

    private void callSuccess(SyncCallback callback, List<Record> updates) {
        try {
            callback.onSuccess(this, updates);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void callFailure(SyncCallback callback, DataStorageException dse) {
        try {
            callback.onFailure(dse);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean callDeleted(SyncCallback callback) {
        try {
            return callback.onDatasetDeleted(this, datasetName);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
