package com.kontakt.sdk.android.common.profile;

/**
 * Stand-in for the Kontakt.io Android SDK's IBeaconDevice (beacon SDK, not served): a beacon seen
 * by the scan, with its unique id and battery level (percent).
 */
public interface IBeaconDevice {

    String getUniqueId();

    int getBatteryPower();
}
