package com.kontakt.sdk.android.common.profile;

/**
 * Stand-in for the Kontakt.io Android SDK's IEddystoneNamespace (beacon SDK, not served).
 */
public interface IEddystoneNamespace {
}
