package com.kontakt.sdk.android.ble.connection;

/**
 * Stand-in for the Kontakt.io Android SDK's OnServiceReadyListener (beacon SDK, not served): told
 * when the ProximityManager is connected and can scan.
 */
public interface OnServiceReadyListener {

    void onServiceReady();
}
