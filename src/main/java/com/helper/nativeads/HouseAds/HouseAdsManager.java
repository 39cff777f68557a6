package com.helper.nativeads.HouseAds;

import android.app.Activity;

/**
 * The app's own promotions shown in ad slots. Unmarking the house ads tells the lists to bind
 * their slots again.
 */
public class HouseAdsManager {

    public interface HouseAdsManagerInterface {
        void loadedStateChanged();
    }

    HouseAdsManagerInterface houseAdsManagerInterface;

    public void setHouseAdsManagerInterface(HouseAdsManagerInterface houseAdsManagerInterface) {
        this.houseAdsManagerInterface = houseAdsManagerInterface;
    }

    private Activity activityInstance;

    public HouseAdsManager(Activity activity) {
        this.activityInstance = activity;
    }

    public void UnmarkAllHouseAds() {
        if (houseAdsManagerInterface != null)
            houseAdsManagerInterface.loadedStateChanged();
    }
}
