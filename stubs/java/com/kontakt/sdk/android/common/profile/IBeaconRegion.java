package com.kontakt.sdk.android.common.profile;

/**
 * Stand-in for the Kontakt.io Android SDK's IBeaconRegion (beacon SDK, not served): the region a
 * beacon was seen in.
 */
public interface IBeaconRegion {
}
