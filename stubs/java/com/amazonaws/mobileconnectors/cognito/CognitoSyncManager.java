package com.amazonaws.mobileconnectors.cognito;

import android.content.Context;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.auth.IdentityChangedListener;
import com.amazonaws.mobileconnectors.cognito.exceptions.DataStorageException;
import com.amazonaws.regions.Regions;

/**
 * Stand-in for the Cognito Sync client's CognitoSyncManager (aws-android-sdk-cognito, not used:
 * Amazon Software License). Datasets live on the device (SQLite file cognito_sync.db, per identity
 * and dataset); Dataset.synchronize pulls and pushes them to a Cognito-Sync-like service over the
 * protocol below. The identity id comes from the credentials provider; before it is known, local
 * data is kept under "unknown" and moves to the identity once it is.
 *
 * Protocol (JSON over plain HTTP, UTF-8; the stubs server implements exactly this):
 * <pre>
 * Base URL  http://cognito-sync.&lt;region&gt;.amazonaws.com   (region e.g. us-east-1)
 *   Path segments (pool id, identity id, dataset name) are URL-encoded: ids hold ':' as %3A.
 *   When the ClientConfiguration names a proxy host and port, every request goes through that HTTP
 *   proxy (absolute URL on the request line, Host: cognito-sync.&lt;region&gt;.amazonaws.com);
 *   otherwise straight to the URL. Timeouts come from the same ClientConfiguration.
 *   Requests carry Accept: application/json; POST bodies Content-Type: application/json; charset=utf-8.
 *   Dates are epoch milliseconds. A record whose "value" is null is a deleted record.
 *
 * GET  /identitypools/&lt;poolId&gt;/identities/&lt;identityId&gt;/datasets/&lt;dataset&gt;?lastSyncCount=N
 *   200 {"records":[{"key":k,"value":v|null,"syncCount":n,"lastModifiedDate":ms,
 *                    "deviceLastModifiedDate":ms}, ...],      the records changed after sync count N
 *        "datasetSyncCount":n,                               the dataset's current sync count (0 if none)
 *        "datasetExists":true|false,
 *        "datasetDeletedAfterRequestedSyncCount":true|false} the dataset was deleted after N
 *   The device treats datasetDeletedAfterRequestedSyncCount, or datasetExists false while it had
 *   synced before (N &gt; 0), as "dataset deleted" (SyncCallback.onDatasetDeleted).
 *
 * POST /identitypools/&lt;poolId&gt;/identities/&lt;identityId&gt;/datasets/&lt;dataset&gt;
 *   body {"records":[{"key":k,"value":v|null,"syncCount":n,"deviceLastModifiedDate":ms}, ...]}
 *        the device's pending changes; syncCount is the record's sync count the change was based
 *        on (0 for a new key). Creates the dataset if missing.
 *   200 same shape as the GET reply: "records" are the written records as now stored (each with its
 *       new syncCount), "datasetSyncCount" the dataset's new sync count, "datasetExists" true.
 *   409 if any sent syncCount differs from the stored record's (0 if absent): nothing is written;
 *       the device pulls again and retries (at most 3 rounds, then onFailure).
 *
 * GET  /identitypools/&lt;poolId&gt;/identities/&lt;identityId&gt;/datasets        (refreshDatasetMetadata)
 *   200 {"datasets":[{"datasetName":name, ...}, ...]}        only the names are read
 *
 * DELETE /identitypools/&lt;poolId&gt;/identities/&lt;identityId&gt;/datasets/&lt;dataset&gt;
 *   200 {} (also when the dataset did not exist). Sent by the sync after Dataset.delete().
 *
 * Any other status fails the call: onFailure(DataStorageException) with the status and body.
 * </pre>
 */
public class CognitoSyncManager {

    private final Context context;
    private final CognitoCachingCredentialsProvider provider;
    private final SQLiteLocalStorage local;
    private final CognitoSyncRemote remote;

    public CognitoSyncManager(Context context, Regions region, CognitoCachingCredentialsProvider provider) {
        this(context, region, provider, null);
    }

    public CognitoSyncManager(Context context, Regions region, CognitoCachingCredentialsProvider provider,
                              ClientConfiguration clientConfiguration) {
        if (context == null)
            throw new IllegalArgumentException("context can't be null");
        if (provider == null)
            throw new IllegalArgumentException("provider can't be null");
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.provider = provider;
        this.local = SQLiteLocalStorage.getInstance(this.context);
        this.remote = new CognitoSyncRemote(region.getName(), provider.getIdentityPoolId(), clientConfiguration);
        provider.registerIdentityChangedListener(new IdentityChangedListener() {
            @Override
            public void identityChanged(String oldIdentityId, String newIdentityId) {
                local.changeIdentityId(oldIdentityId == null ? SQLiteLocalStorage.UNKNOWN_IDENTITY_ID : oldIdentityId,
                        newIdentityId);
            }
        });
    }

    /**
     * Opens the device's copy of the dataset, creating an empty one if there is none. No network.
     */
    public Dataset openOrCreateDataset(String datasetName) {
        local.createDataset(getLocalIdentityId(), datasetName);
        return new Dataset(this, datasetName);
    }

    /**
     * Fetches the list of the identity's datasets from the service and keeps it on the device (an
     * empty copy of each one the device lacks). Network call: not on the main thread.
     */
    public void refreshDatasetMetadata() throws DataStorageException {
        String identityId = getIdentityIdForSync();
        for (String name : remote.getDatasetNames(identityId))
            local.createDataset(identityId, name);
    }

    /**
     * Drops every dataset kept on the device, for every identity, and the provider's cached identity
     * and credentials. Changes not yet synced are lost.
     */
    public void wipeData() {
        local.wipeData();
        provider.clear();
    }

    Context getContext() {
        return context;
    }

    SQLiteLocalStorage getLocal() {
        return local;
    }

    CognitoSyncRemote getRemote() {
        return remote;
    }

    /**
     * The identity the device's copies are read under: the provider's cached id, no network.
     */
    String getLocalIdentityId() {
        String id = provider.getCachedIdentityId();
        return id == null || id.length() == 0 ? SQLiteLocalStorage.UNKNOWN_IDENTITY_ID : id;
    }

    /**
     * The identity to sync: asks the provider (may call the identity service) and moves data kept
     * before the identity was known over to it.
     */
    String getIdentityIdForSync() {
        String before = getLocalIdentityId();
        String id;
        try {
            id = provider.getIdentityId();
        } catch (Exception e) {
            throw new DataStorageException("Failed to get the identity id: " + e, e);
        }
        if (id == null || id.length() == 0)
            throw new DataStorageException("No identity id");
        local.changeIdentityId(before, id);
        return id;
    }
}
