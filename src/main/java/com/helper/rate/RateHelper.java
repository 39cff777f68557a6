/*
 * Counts app entries in the default shared preferences and uses that count, together with time in
 * app, connectivity and saved dialog answers, to decide which rating dialog to ask for. The
 * dialogs are shown through a callback interface that the caller supplies.
 */
package com.helper.rate;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.landetor.ringtones.custom.views.dialogs.DialogDoYouLikeApp;
import com.landetor.ringtones.custom.views.dialogs.DialogRateApp;
import com.landetor.template.AppClass;
import com.helper.utils.Utils;

public class RateHelper {

    /**
     * Must be set before RateConditionsFulfilledAndRateFired runs with its conditions met, since
     * the call uses it without a null check.
     */
    RateHelperInterface rateHelperInterface;

    public void setRateHelperInterface(RateHelperInterface rateHelperInterface) {
        this.rateHelperInterface = rateHelperInterface;
    }

    public interface RateHelperInterface{
        public void ShowDoYouLikeAppDialog();
        public void ShowRateAppDialog();
    }

    private static final String NUM_OF_ENTRIES_PREFS_KEY ="NUM_OF_ENTRIES_PREFS_KEY";

    public static void StoreEntryNumber(Context context){
        SharedPreferences defaultSharedPref = PreferenceManager.getDefaultSharedPreferences(context);

        int entryNum =defaultSharedPref.getInt(NUM_OF_ENTRIES_PREFS_KEY,0);

        entryNum++;

        // Capped at 10000 so the stored count stops growing after that many entries.
        entryNum=entryNum>10000?10000:entryNum;

        defaultSharedPref.edit().putInt(NUM_OF_ENTRIES_PREFS_KEY,entryNum).apply();
    }

    public static boolean AdditinalRateCondition(Context context){
        SharedPreferences defaultSharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        int entryNum =defaultSharedPref.getInt(NUM_OF_ENTRIES_PREFS_KEY,0);
        // True from the second stored entry onward. A first run gives a count of 1, which is not
        // enough.
        return entryNum>1;
    }


    /**
     * Returns true only when the like dialog was requested. Requesting the rate dialog still
     * returns false.
     */
    public boolean RateConditionsFulfilledAndRateFired(){
        if(AppClass.TimeInAppMoreThanLimitTimeForRate && Utils.isOnline(AppClass.getAppContext()) && AdditinalRateCondition(AppClass.getAppContext())){
            if(!AppClass.getSharedPreferences().contains(DialogDoYouLikeApp.KEY_USER_LIKED_APP)) {
                rateHelperInterface.ShowDoYouLikeAppDialog();
                return true;
            }else{
                if(AppClass.getSharedPreferences().getBoolean(DialogDoYouLikeApp.KEY_USER_LIKED_APP,false)) {
                    // The rate dialog is asked for only when the user said they like the app and
                    // has not yet finished rating.
                    if(!AppClass.getSharedPreferences().getBoolean(DialogRateApp.KEY_USER_FINISHED_WITH_RATE_PROCESS, false)) {
                        rateHelperInterface.ShowRateAppDialog();
                    }
                }
            }
        }

        return false;
    }
}
