package com.kontakt.sdk.android.ble.manager.listeners;

import com.kontakt.sdk.android.common.profile.IEddystoneDevice;
import com.kontakt.sdk.android.common.profile.IEddystoneNamespace;

/**
 * Stand-in for the Kontakt.io Android SDK's EddystoneListener (beacon SDK, not served).
 */
public interface EddystoneListener {

    void onEddystoneDiscovered(IEddystoneDevice eddystone, IEddystoneNamespace namespace);
}
