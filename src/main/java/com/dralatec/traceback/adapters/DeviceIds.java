/*
 * Reports four device flags from the application context stored at construction, so no Activity is
 * held. The emulator flag is a build-string heuristic, while the other three delegate to
 * DeviceInfoCollector and SdkSettings. isAdTracking relies on the collector's cached id, so only
 * its first call does a lookup.
 */
package com.dralatec.traceback.adapters;

import android.content.Context;
import android.os.Build;

/**
 * Device flags of a report: emulator, advertising id present, ad tracking limited, SDK enabled.
 */
public final class DeviceIds {
    private final Context context;

    public DeviceIds(Context context) {
        this.context = context.getApplicationContext();
    }

    public boolean isEmulator() {
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.PRODUCT.contains("sdk");
    }

    public boolean isAdTracking() {
        return DeviceInfoCollector.getAdvertisingIdOrNull(context) != null;
    }

    public boolean isLimited() {
        return DeviceInfoCollector.isLimitAdTrackingEnabled(context);
    }

    public boolean isEnabled() {
        return SdkSettings.getInstance().isEnabled();
    }
}
