package com.amazonaws.mobileconnectors.cognito;

import java.util.Date;

/**
 * Stand-in for the Cognito Sync client's DatasetMetadata (aws-android-sdk-cognito, not used: Amazon
 * Software License). What the sync service lists for one dataset of the identity; kept on the device
 * by CognitoSyncManager.refreshDatasetMetadata.
 */
public final class DatasetMetadata {

    private final String datasetName;
    private final Date creationDate;
    private final Date lastModifiedDate;
    private final String lastModifiedBy;
    private final long storageSizeBytes;
    private final long recordCount;

    DatasetMetadata(String datasetName, Date creationDate, Date lastModifiedDate, String lastModifiedBy,
                    long storageSizeBytes, long recordCount) {
        this.datasetName = datasetName;
        this.creationDate = creationDate;
        this.lastModifiedDate = lastModifiedDate;
        this.lastModifiedBy = lastModifiedBy;
        this.storageSizeBytes = storageSizeBytes;
        this.recordCount = recordCount;
    }

    public String getDatasetName() {
        return datasetName;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public Date getLastModifiedDate() {
        return lastModifiedDate;
    }

    public String getLastModifiedBy() {
        return lastModifiedBy;
    }

    public long getStorageSizeBytes() {
        return storageSizeBytes;
    }

    public long getRecordCount() {
        return recordCount;
    }
}
