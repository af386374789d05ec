package com.kontakt.sdk.android.common;

/**
 * Stand-in for the Kontakt.io Android SDK's KontaktSDK (beacon SDK, not served; needs a device).
 * The stand-in scan needs no API key, so initialize only records that it ran.
 */
public final class KontaktSDK {

    private static KontaktSDK instance;

    private KontaktSDK() {
    }

    public static synchronized KontaktSDK initialize(String apiKey) {
        if (instance == null)
            instance = new KontaktSDK();
        return instance;
    }
}
