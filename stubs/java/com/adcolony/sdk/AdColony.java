// Stand-in for the AdColony SDK (com.adcolony:sdk), which no registry here serves: the members the SDK's
// AdColonyBridge calls, keeping what is set.
package com.adcolony.sdk;

import java.util.HashMap;
import java.util.Map;

public class AdColony {

    static final Map<String, AdColonyZone> zones = new HashMap<>();
    private static AdColonyRewardListener rewardListener;
    private static final AdColonyAppOptions appOptions = new AdColonyAppOptions();

    public static AdColonyZone getZone(String zoneId) {
        return zones.get(zoneId);
    }

    public static AdColonyRewardListener getRewardListener() {
        return rewardListener;
    }

    public static boolean setRewardListener(AdColonyRewardListener listener) {
        rewardListener = listener;
        return true;
    }

    public static AdColonyAppOptions getAppOptions() {
        return appOptions;
    }

    public static String getSDKVersion() {
        return "0";
    }
}
