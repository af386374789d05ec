package com.amazonaws.mobileconnectors.cognito.exceptions;

import com.amazonaws.AmazonClientException;

/**
 * Stand-in for the Cognito Sync client's DataStorageException (aws-android-sdk-cognito, not used:
 * Amazon Software License). Reported through Dataset.SyncCallback.onFailure and thrown by
 * CognitoSyncManager.refreshDatasetMetadata when the local store or the sync service fails.
 */
public class DataStorageException extends AmazonClientException {

    public DataStorageException(String message) {
        super(message);
    }

    public DataStorageException(String message, Throwable cause) {
        super(message, cause);
    }
}
