package com.kontakt.sdk.android.ble.manager;

import android.content.Context;

/**
 * Stand-in for the Kontakt.io Android SDK's ProximityManagerFactory (beacon SDK, not served).
 */
public final class ProximityManagerFactory {

    private ProximityManagerFactory() {
    }

    public static ProximityManager create(Context context) {
        return new ProximityManager(context);
    }
}
