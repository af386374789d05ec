package com.kontakt.sdk.android.ble.manager.listeners.simple;

import com.kontakt.sdk.android.ble.manager.listeners.EddystoneListener;
import com.kontakt.sdk.android.common.profile.IEddystoneDevice;
import com.kontakt.sdk.android.common.profile.IEddystoneNamespace;

/**
 * Stand-in for the Kontakt.io Android SDK's SimpleEddystoneListener (beacon SDK, not served): an
 * EddystoneListener that ignores everything; subclasses override what they need.
 */
public class SimpleEddystoneListener implements EddystoneListener {

    @Override
    public void onEddystoneDiscovered(IEddystoneDevice eddystone, IEddystoneNamespace namespace) {
    }
}
