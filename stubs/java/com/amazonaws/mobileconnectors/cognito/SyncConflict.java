package com.amazonaws.mobileconnectors.cognito;

/**
 * Stand-in for the Cognito Sync client's SyncConflict (aws-android-sdk-cognito, not used: Amazon
 * Software License): the type SyncCallback.onConflict names. This stand-in reports no conflicts (the
 * service's value wins), so none is ever made.
 */
public final class SyncConflict {
}
