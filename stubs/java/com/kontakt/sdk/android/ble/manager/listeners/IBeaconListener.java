package com.kontakt.sdk.android.ble.manager.listeners;

import com.kontakt.sdk.android.common.profile.IBeaconDevice;
import com.kontakt.sdk.android.common.profile.IBeaconRegion;

/**
 * Stand-in for the Kontakt.io Android SDK's IBeaconListener (beacon SDK, not served).
 */
public interface IBeaconListener {

    void onIBeaconDiscovered(IBeaconDevice ibeacon, IBeaconRegion region);
}
