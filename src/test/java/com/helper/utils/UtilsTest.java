/*
 * Checks two paths through Utils. One builds the category map from a categories JSON kept in
 * shared preferences and finds a category by its package URL. The other schedules the Friday
 * notification alarm, whose receiver posts a notification and schedules the next alarms.
 */
package com.helper.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.helper.json.ringtones_parsers.categories.GetCategoriesTask;
import com.landetor.template.AppClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private static void storeCategoriesJson() {
        // A hand-written JSON with two categories, ids 1 and 2, where only the second is premium.
        AppClass.getSharedPreferences().edit().putString(GetCategoriesTask.CATEGORIES_JSON_PREFS_KEY, "{\"categories\": ["
                + "{\"id\": 1, \"name\": {\"en\": \"Classic\"}, \"package_url\": \"https://h/p/classic.zip\"},"
                + "{\"id\": 2, \"name\": {\"en\": \"Bells\"}, \"package_url\": \"https://h/p/bells.zip\", \"premium\": true}]}").apply();
        // Clearing the static map makes ReturnFinalHashMapCategories read this JSON instead of
        // returning a map built earlier.
        Utils.AnulateGategoriesFinalHasMap();
    }

    @Test
    public void categoriesMapComesFromTheStoredJsonAndFindsCategoryByPackageUrl() {
        storeCategoriesJson();

        assertEquals(2, Utils.ReturnFinalHashMapCategories(context).size());
        assertEquals(2, Utils.ReturnCategoryModelFromUrl(context, "https://h/p/bells.zip").getCategoryID());
        // A URL that no category has yields null rather than an exception.
        assertNull(Utils.ReturnCategoryModelFromUrl(context, "https://h/p/other.zip"));
    }

    @Test
    public void fridayAlarmReachesNotifReceiverNewWhichPostsAndReschedules() throws Exception {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        Utils.ScheduleFridayNotif(context);
        Utils.ScheduleFridayNotif(context); // already scheduled: no second alarm
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm friday = alarms.getNextScheduledAlarm();
        Calendar when = Calendar.getInstance();
        when.setTimeInMillis(friday.getTriggerAtMs());
        // Calendar.getInstance uses the default time zone, so the trigger must be a Friday in that
        // zone.
        assertEquals(Calendar.FRIDAY, when.get(Calendar.DAY_OF_WEEK));

        // Sending the alarm's PendingIntent delivers the broadcast, and idling the looper lets the
        // receiver run.
        friday.operation.send();
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notificationManager).getAllNotifications().size());
        assertEquals(2, alarms.getScheduledAlarms().size()); // the next Friday and Saturday
    }
}
