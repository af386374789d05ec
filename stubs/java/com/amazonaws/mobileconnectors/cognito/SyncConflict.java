package com.amazonaws.mobileconnectors.cognito;

/**
 * Stand-in for the Cognito Sync client's SyncConflict (aws-android-sdk-cognito, not used: Amazon
 * Software License). A key changed both on the device (not yet pushed) and on the sync service.
 */
public final class SyncConflict {

    private final Record remoteRecord;
    private final Record localRecord;

    SyncConflict(Record remoteRecord, Record localRecord) {
        this.remoteRecord = remoteRecord;
        this.localRecord = localRecord;
    }

    public String getKey() {
        return remoteRecord.getKey();
    }

    public Record getRemoteRecord() {
        return remoteRecord;
    }

    public Record getLocalRecord() {
        return localRecord;
    }
}
