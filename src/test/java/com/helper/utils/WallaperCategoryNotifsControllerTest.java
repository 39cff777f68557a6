/*
 * Follows a time-locked wallpaper category from alarm to unlock to notification. Two categories go
 * into the static Utils map, one with 0 days and one with 2, and WallaperCategoryNotifsController
 * schedules alarms for them. The only alarm is fired through the shadow AlarmManager. Finally the
 * posted notification's content intent is sent to see which activity it starts.
 */
package com.helper.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.helper.notifs.wallpapers.NotifReceiverWallpapersCategory;
import com.landetor.template.AppClass;
import com.landetor.template.MainActivity;
import com.landetor.wallpapers.models.WallapersCategoryModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.HashMap;
import java.util.List;

/** A time-locked wallpaper category opens through its alarm, and its notification opens the app. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppClass.class)
public class WallaperCategoryNotifsControllerTest {

    @Test
    public void lockedCategoryAlarmFiresReceiverAndUnlocksIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        HashMap<String, String> names = new HashMap<String, String>();
        names.put("en", "Colours");
        HashMap<Integer, WallapersCategoryModel> categories = new HashMap<Integer, WallapersCategoryModel>();
        // Judging by the single alarm and the 2-day trigger below, the third argument is the lock
        // length in days, and 0 needs no alarm.
        categories.put(1, new WallapersCategoryModel(1, names, 0));
        categories.put(2, new WallapersCategoryModel(2, names, 2));
        // The controller and the receiver find categories through this static field, so the test
        // fills it directly.
        Utils.finalHashMapWallapersCategories = categories;
        long before = System.currentTimeMillis();

        new WallaperCategoryNotifsController(context).SetAlarmsForCategoriesThatNeedToBeUnlocked(context);

        ShadowAlarmManager alarmManager = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        List<ShadowAlarmManager.ScheduledAlarm> alarms = alarmManager.getScheduledAlarms();
        assertEquals(1, alarms.size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.get(0);
        // 2 days is 2 * 24 * 60 * 60 * 1000 = 172800000 ms, and the trigger must lie at least that
        // far after the time taken before scheduling.
        assertTrue(alarm.getTriggerAtMs() >= before + 2 * 24L * 60 * 60 * 1000);
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(NotifReceiverWallpapersCategory.class.getName(), intent.getComponent().getClassName());
        // The wallpaper_cat_id extra tells the receiver which category to unlock.
        assertEquals(2, intent.getIntExtra("wallpaper_cat_id", -1));
        assertEquals(2, WallaperCategoryNotifsController.ReturnDaysLeftForCategory(categories.get(2)));

        AppClass.getSharedPreferences().edit().putBoolean("wallpapers_section_opened", true).apply();
        alarmManager.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        // The unlock is seen on the same model object held in the map.
        assertFalse(categories.get(2).isCategoryLocked());

        shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0).contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity returns the intent that the notification's content intent
        // launched.
        assertEquals(MainActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
