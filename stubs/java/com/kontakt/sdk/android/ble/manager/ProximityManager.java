/*
 * Stands in for the Kontakt scanner, which finds beacons over Bluetooth, with a queue on the main
 * thread: connect posts the ready call, startScanning posts one report per property entry, and
 * disconnect drops whatever is still queued.
 */
package com.kontakt.sdk.android.ble.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.kontakt.sdk.android.ble.connection.OnServiceReadyListener;
import com.kontakt.sdk.android.ble.manager.listeners.EddystoneListener;
import com.kontakt.sdk.android.ble.manager.listeners.IBeaconListener;
import com.kontakt.sdk.android.common.profile.IBeaconDevice;
import com.kontakt.sdk.android.common.profile.IBeaconRegion;

/**
 * Stand-in for the Kontakt.io Android SDK's ProximityManager (beacon SDK, not served; a device).
 * There is no radio: after startScanning it reports, on the main thread, each iBeacon named in the
 * system property edusense.beacons ("uniqueId:battery,uniqueId:battery", battery in percent), once
 * each; none when the property is unset. It reports no Eddystone devices.
 */
public class ProximityManager {

    public static final String BEACONS_PROPERTY = "edusense.beacons";

    private static final IBeaconRegion EVERYWHERE = new IBeaconRegion() {
        @Override
        public String toString() {
            return "IBeaconRegion{Everywhere}";
        }
    };

    private final Handler handler = new Handler(Looper.getMainLooper());
    private IBeaconListener iBeaconListener;
    private EddystoneListener eddystoneListener;
    private boolean connected;
    private boolean scanning;

    ProximityManager(Context context) {
    }

    public void setIBeaconListener(IBeaconListener listener) {
        this.iBeaconListener = listener;
    }

    public void setEddystoneListener(EddystoneListener listener) {
        this.eddystoneListener = listener;
    }

    public void connect(final OnServiceReadyListener listener) {
        connected = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (connected && listener != null)
                    listener.onServiceReady();
            }
        });
    }

    public void startScanning() {
        if (!connected || scanning)
            return;
        scanning = true;
        String property = System.getProperty(BEACONS_PROPERTY, "");
        for (String entry : property.split(",")) {
            entry = entry.trim();
            if (entry.length() == 0)
                continue;
            int colon = entry.lastIndexOf(':');
            final String uniqueId = colon < 0 ? entry : entry.substring(0, colon).trim();
            // Unlike a real scan, which reads the level from the beacon, an entry with no number
            // or an unreadable one is reported at 100.
            int battery = 100;
            if (colon >= 0) {
                try {
                    battery = Integer.parseInt(entry.substring(colon + 1).trim());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            final int batteryPower = battery;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (scanning && iBeaconListener != null)
                        iBeaconListener.onIBeaconDiscovered(new Beacon(uniqueId, batteryPower), EVERYWHERE);
                }
            });
        }
    }

    public void disconnect() {
        scanning = false;
        connected = false;
        handler.removeCallbacksAndMessages(null);
    }

    private static class Beacon implements IBeaconDevice {
        private final String uniqueId;
        private final int batteryPower;

        Beacon(String uniqueId, int batteryPower) {
            this.uniqueId = uniqueId;
            this.batteryPower = batteryPower;
        }

        @Override
        public String getUniqueId() {
            return uniqueId;
        }

        @Override
        public int getBatteryPower() {
            return batteryPower;
        }

        @Override
        public String toString() {
            return "IBeaconDevice{uniqueId=" + uniqueId + ", batteryPower=" + batteryPower + "}";
        }
    }
}
