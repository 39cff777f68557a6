/*
 * Wraps Firebase Remote Config for this app. The constructor sets a minimum fetch interval of 3600
 * seconds, registers in-app defaults and applies derived state at once. Each onResume starts
 * fetchAndActivate, with the taskStarted flag keeping one fetch in flight at a time. A successful
 * fetch re-applies the derived state, sends a local INAPP_LABEL_CHANGED broadcast, updates the ad
 * position and asks MainActivity to reset its ringtone list. The static getters read the library
 * singleton directly, so they see whatever values are active at the moment they are called.
 */
package com.helper.remoteconfig;

import android.app.Activity;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.landetor.template.AppClass;
import com.landetor.template.MainActivity;
import com.entry.EntryData;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.helper.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class RemoteConfigHelper {

    private static final String NATIVE_DESIGN_TYPE_KEY ="native_ads_design_type";
    private static final String VERSION_FOR_FORCE_UPDATE ="ver_code_for_force_update";
    private static final String NATIVE_FULLSCREEN_DESIGN_TYPE_KEY ="native_fullscreen_design";
    private static final String PROMO_UNLOCK_ACTIVE_KEY ="promo_unlock_active";
    private static final String has_pro_label ="has_pro_label";
    FirebaseRemoteConfig mFirebaseRemoteConfig;
    Activity activityInstance;

    boolean taskStarted=false;

    /**
     * The numbers are fixed values stored in the constants, not ordinals, so code that reads
     * getValue gets 0, 2 or 3.
     */
    public enum NATIVE_DESIGN_TYPE {
        OLD_DESIGN(0),
        NEW_DESIGN_GRAY_BTN(2),
        NEW_DESIGN_COLORED_BTN(3);

        private final int value;
        private NATIVE_DESIGN_TYPE(int value){
            this.value = value;
        }

        public int getValue(){
            return value;
        }
    }

    public enum NATIVE_FULLSCREEN_DESIGN_TYPE {
        OLD_DESIGN_TYPE(0),
        NEW_DESIGN_TYPE(1);

        private final int value;
        private NATIVE_FULLSCREEN_DESIGN_TYPE(int value){
            this.value = value;
        }

        public int getValue(){
            return value;
        }
    }

    /**
     * The constructor overwrites this through setActiveNativeSubType, so after construction the
     * value is NEW_DESIGN_COLORED_BTN.
     */
    private NATIVE_DESIGN_TYPE activeNativeSubType=NATIVE_DESIGN_TYPE.OLD_DESIGN; // default value
    private NATIVE_FULLSCREEN_DESIGN_TYPE activeFullScreenNativeSubType=NATIVE_FULLSCREEN_DESIGN_TYPE.OLD_DESIGN_TYPE;
    private boolean promoUnlockViewActive=false;   //default value

    public RemoteConfigHelper(Activity activityInstance) {
        this.activityInstance=activityInstance;
        InitializeRemoteConfig();
    }

    private void InitializeRemoteConfig() {
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600)
                .build();
        // Both this call and setDefaultsAsync below are asynchronous. The reads made right after
        // in setPromoUnlockState do not wait for them.
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);

        Map<String, Object> defaultConfigMap = new HashMap<String, Object>();

        defaultConfigMap.put(NATIVE_DESIGN_TYPE_KEY, "old_design");
        defaultConfigMap.put(VERSION_FOR_FORCE_UPDATE, -1);

        defaultConfigMap.put(NATIVE_FULLSCREEN_DESIGN_TYPE_KEY, "old_design_type");
        defaultConfigMap.put(PROMO_UNLOCK_ACTIVE_KEY, false);
        defaultConfigMap.put(has_pro_label, true);
        // These keys are static constants declared further down, which Java allows to be used
        // here.
        defaultConfigMap.put(app_start_with_most_popular_screen, true);
        defaultConfigMap.put(interstitial_first_on_entry, false);
        defaultConfigMap.put(interstitial_first_sat_as, false);
        defaultConfigMap.put(most_pupular_screen_visible, true);
        mFirebaseRemoteConfig.setDefaultsAsync(defaultConfigMap);
        // Called here and again after every successful fetch, so the ad position follows the
        // values that are active at the time.
        Utils.ReplacePositionForAdAboveMostPopularCategory();

        setActiveNativeSubType();
        setPromoUnlockState();
    }

    private void StartFRCFetchTask() {
        // Stops a second fetch from starting while one is still pending.
        if(taskStarted) {
            LogToConsole("task allready started");
            return;
        }
        taskStarted=true;

        LogToConsole("task_started");

        // Because of the minimum interval, the library may serve cached values instead of fetching
        // again within the hour.
        mFirebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(Task<Boolean> task) {
                        if (task.isSuccessful()) {
                            setActiveNativeSubType();
                            setPromoUnlockState();
                            InappLabelChanged();
                            Utils.ReplacePositionForAdAboveMostPopularCategory();

                            try {
                                // Any exception is swallowed, for example when no main activity
                                // instance is set, so the fetch still finishes normally.
                                MainActivity.mainActivityInstance.ResetAppropriateRingtonesList();
                            }catch (Exception ex){
                            }
                        }
                        LogToConsole("task_finished");
                        // The flag is reset whether or not the fetch succeeded, so a failed fetch
                        // can be retried on the next onResume.
                        taskStarted=false;
                    }
                });
    }

    private void InappLabelChanged() {
        // A LocalBroadcastManager broadcast reaches only receivers registered within this app.
        Intent intent = new Intent("INAPP_LABEL_CHANGED");
        LocalBroadcastManager.getInstance(AppClass.getAppContext()).sendBroadcast(intent);
    }

    public void onResume(){
        StartFRCFetchTask();
    }

    public boolean isForceUpdateRequired(){
        long verCodeForUpdate = mFirebaseRemoteConfig.getLong(VERSION_FOR_FORCE_UPDATE);
        LogToConsole("verCodeForUpdate--> "+verCodeForUpdate);
        // With the default of -1 this is false. A remote value of 84 gives true, while 83 gives
        // false.
        return 83L<verCodeForUpdate;
    }

    /**
     * Reads no remote key and sets fixed values, so the result is the same at construction and
     * after each fetch.
     */
    public void setActiveNativeSubType() {
        activeNativeSubType=NATIVE_DESIGN_TYPE.NEW_DESIGN_COLORED_BTN;

        EntryData.ADMOB_NATIVE_RINGTONE_LIST_ADS = EntryData.ADMOB_NATIVE_RINGTONE_LIST_ADS_OLD_DESIGN;
        EntryData.ADMOB_NATIVE_WALLPAPER_LIST_ADS = EntryData.ADMOB_NATIVE_WALLPAPER_LIST_ADS_OLD_DESIGN;
        EntryData.ADMOB_NATIVE_CATEGORY_LIST_ADS = EntryData.ADMOB_NATIVE_CATEGORY_LIST_ADS_OLD_DESIGN;

        activeFullScreenNativeSubType=NATIVE_FULLSCREEN_DESIGN_TYPE.OLD_DESIGN_TYPE;

        EntryData.ADMOB_CUSTOM_FULLSCREEN_NATIVE_INTERSTITIAL = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    }

    public NATIVE_DESIGN_TYPE getActiveNativeSubType(){
        return activeNativeSubType;
    }

    public NATIVE_FULLSCREEN_DESIGN_TYPE getActiveFullScreenNativeSubType(){
        return activeFullScreenNativeSubType;
    }

    public boolean isPromoUnlockViewActive(){
        return promoUnlockViewActive;
    }

    public void setPromoUnlockState(){
        // Returns the active remote value, or the registered default of false when none was
        // fetched.
        promoUnlockViewActive=mFirebaseRemoteConfig.getBoolean(PROMO_UNLOCK_ACTIVE_KEY);
        LogToConsole("promoUnlockViewActive--> "+promoUnlockViewActive);
    }


    /**
     * The has_pro_label default of true exists only after a RemoteConfigHelper has registered its
     * defaults. Before that, a missing key reads as false, as for every static getter here.
     */
    public static boolean isProVariant(){
        return FirebaseRemoteConfig.getInstance().getBoolean(has_pro_label);
    }

    private static final String app_start_with_most_popular_screen ="app_start_with_most_popular_screen";
    public static boolean isMostPopularScreenOnStart(){
        return FirebaseRemoteConfig.getInstance().getBoolean(app_start_with_most_popular_screen);
    }


    private static final String interstitial_first_on_entry ="interstitial_first_on_entry";
    public static boolean isInterstitialFirstOnEntry(){
        return FirebaseRemoteConfig.getInstance().getBoolean(interstitial_first_on_entry);
    }

    /**
     * The key that is stored and read is the string "interstitial_first_set_as", not the
     * constant's name.
     */
    private static final String interstitial_first_sat_as ="interstitial_first_set_as";
    public static boolean isInterstitialFirstOnSatAs(){
        return FirebaseRemoteConfig.getInstance().getBoolean(interstitial_first_sat_as);
    }

    private static final String most_pupular_screen_visible ="most_pupular_screen_visible";
    public static boolean isMostPopularScreenVisible(){
        return FirebaseRemoteConfig.getInstance().getBoolean(most_pupular_screen_visible);
    }






    private void LogToConsole(String message){
    }

}
