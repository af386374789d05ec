package com.kontakt.sdk.android.common.profile;

/**
 * Stand-in for the Kontakt.io Android SDK's IEddystoneDevice (beacon SDK, not served). The
 * stand-in scan reports no Eddystone devices.
 */
public interface IEddystoneDevice {
}
