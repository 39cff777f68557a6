package com.helper.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.helper.notifs.wallpapers.NotifReceiverWallpapersCategory;
import com.landetor.template.AppClass;
import com.landetor.wallpapers.models.WallapersCategoryModel;

import java.util.HashMap;

/**
 * A wallpaper category locked for some days opens that many days after the app first saw it: an
 * alarm then fires NotifReceiverWallpapersCategory, which unlocks it and tells the user.
 */
public class WallaperCategoryNotifsController {

    private static final String LOCK_START_TIME_PREFS_KEY = "WALLPAPER_CATEGORY_LOCK_START_TIME_";
    private static final int NOTIF_ID_BASE = 100;
    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    public WallaperCategoryNotifsController(Context context) {
    }

    /**
     * Sets (or renews) the alarm of each category that is still locked.
     */
    public void SetAlarmsForCategoriesThatNeedToBeUnlocked(Context context) {
        HashMap<Integer, WallapersCategoryModel> categories = Utils.ReturnFinalHashMapWallapersCategories(context);
        if (categories == null)
            return;
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        for (WallapersCategoryModel category : categories.values()) {
            if (!category.isCategoryLocked())
                continue;
            Intent intent = new Intent(context, NotifReceiverWallpapersCategory.class);
            intent.putExtra("notif_ID_wallpaper_cat", NOTIF_ID_BASE + category.getCategoryID());
            intent.putExtra("wallpaper_cat_id", category.getCategoryID());
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, NOTIF_ID_BASE + category.getCategoryID(), intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            alarmManager.set(AlarmManager.RTC_WAKEUP, ReturnUnlockTime(category), pendingIntent);
        }
    }

    /**
     * When the category opens: its locked days after the first time it was seen.
     */
    private static long ReturnUnlockTime(WallapersCategoryModel category) {
        String key = LOCK_START_TIME_PREFS_KEY + category.getCategoryID();
        long startTime = AppClass.getSharedPreferences().getLong(key, -1);
        if (startTime < 0) {
            startTime = System.currentTimeMillis();
            AppClass.getSharedPreferences().edit().putLong(key, startTime).apply();
        }
        return startTime + category.getLockedForDays() * DAY_MS;
    }

    /**
     * Whole days (rounded up) until a locked category opens.
     */
    public static int ReturnDaysLeftForCategory(WallapersCategoryModel category) {
        long msLeft = ReturnUnlockTime(category) - System.currentTimeMillis();
        return msLeft <= 0 ? 0 : (int) ((msLeft + DAY_MS - 1) / DAY_MS);
    }
}
