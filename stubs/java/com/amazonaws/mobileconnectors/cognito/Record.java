package com.amazonaws.mobileconnectors.cognito;

import java.util.Date;

/**
 * Stand-in for the Cognito Sync client's Record (aws-android-sdk-cognito, not used: Amazon Software
 * License). One key/value pair of a dataset as the device holds it. A null value marks a deleted
 * record; modified marks a local change not yet pushed.
 */
public final class Record {

    private final String key;
    private final String value;
    private final long syncCount;
    private final Date lastModifiedDate;
    private final Date deviceLastModifiedDate;
    private final boolean modified;

    Record(String key, String value, long syncCount, Date lastModifiedDate, Date deviceLastModifiedDate,
           boolean modified) {
        this.key = key;
        this.value = value;
        this.syncCount = syncCount;
        this.lastModifiedDate = lastModifiedDate;
        this.deviceLastModifiedDate = deviceLastModifiedDate;
        this.modified = modified;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public long getSyncCount() {
        return syncCount;
    }

    public Date getLastModifiedDate() {
        return lastModifiedDate;
    }

    public Date getDeviceLastModifiedDate() {
        return deviceLastModifiedDate;
    }

    public boolean isModified() {
        return modified;
    }

    public boolean isDeleted() {
        return value == null;
    }

    @Override
    public String toString() {
        return "Record{key=" + key + ", value=" + value + ", syncCount=" + syncCount + ", modified=" + modified + "}";
    }
}
