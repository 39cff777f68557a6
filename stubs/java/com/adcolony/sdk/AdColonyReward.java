// Stand-in for the AdColony SDK (com.adcolony:sdk), which no registry here serves: the members the SDK's
// AdColonyBridge calls, keeping what is set.
package com.adcolony.sdk;

public class AdColonyReward {

    int rewardAmount;
    String rewardName;
    String zoneId;
    boolean success;

    public int getRewardAmount() {
        return rewardAmount;
    }

    public String getRewardName() {
        return rewardName;
    }

    public String getZoneID() {
        return zoneId;
    }

    public boolean success() {
        return success;
    }
}
