/*
 * Drives the app past its loader with AppRun, moves MainActivity through pause and resume with its
 * activity controller, and checks what those steps leave behind: alarms, notifications, the widget
 * player, the ad area and the remote-config promo view. The helpers read Robolectric's shadow
 * AlarmManager and NotificationManager through the activity, so start must run before any of them.
 * tap sends a notification's content intent and checks which activity opens. tearDown stops the
 * AppRun kept in app, so each test gets its own server and database.
 */
package com.landetor.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.landetor.ringtones.custom.views.dialogs.DialogPremiumCategory;
import com.helper.notifs.scheduled.NotifReceiverNew;
import com.helper.notifs.scheduled.PremiumCategoryNotifReceiver;
import com.helper.utils.Utils;
import com.helper.widget.WidgetSoundPlayReceiver;
import com.holliday.notifications.hollidays.manager.HolidayNotificationReceiver;
import com.landetor.ringtones.models.CategoryModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** The app through MainActivity's start, pause and resume against the stand-in content server. */
@RunWith(RobolectricTestRunner.class)
public class AppLifecycleJobsTest {

    /**
     * Set by start and stopped in tearDown; it stays null when a test fails before starting, and
     * then nothing is stopped.
     */
    private AppRun app;

    @After
    public void tearDown() throws Exception {
        // Cleared so that a remote-config file set by one test is not read by the next.
        System.clearProperty("remoteconfig.file");
        if (app != null) app.stop();
    }

    private MainActivity start() throws Exception {
        app = new AppRun().pastLoader();
        return app.activity;
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.activity.getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * Keeps the scheduled alarms whose PendingIntent saved an intent aimed at the receiver,
     * compared by full class name; an empty list means no such alarm is set.
     */
    private List<ShadowAlarmManager.ScheduledAlarm> alarmsFor(Class<?> receiver) {
        List<ShadowAlarmManager.ScheduledAlarm> found = new ArrayList<ShadowAlarmManager.ScheduledAlarm>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms())
            if (receiver.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName()))
                found.add(alarm);
        return found;
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.activity.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** Taps the notification and checks that the app opens at its launcher, MainActivity. */
    private void tap(Notification notification) throws Exception {
        // Cleared so that getNextStartedActivity returns the activity started by this tap, not one
        // queued by an earlier step.
        shadowOf(app.activity.getApplication()).clearNextStartedActivities();
        notification.contentIntent.send();
        AppRun.run(200);
        assertEquals(MainActivity.class.getName(), shadowOf(app.activity.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Pausing alone leaves the app in the background, where the leave-time alarms are set;
     * resuming brings it back, which cancels some of them. The 500 ms run lets both settle.
     */
    private void pauseAndResume(boolean resume) throws Exception {
        app.controller.pause();
        if (resume) app.controller.resume();
        AppRun.run(500);
    }

    @Test
    public void theAppInFrontSetsTheDailyAndFridayRemindersAndTheDailyOnePosts() throws Exception {
        // Taken before start, so it is no later than any trigger time. The reminder set at least
        // one day after it counts as the daily one, and the other, sooner one must fall on a
        // Friday.
        long before = System.currentTimeMillis();
        start();
        List<ShadowAlarmManager.ScheduledAlarm> reminders = alarmsFor(NotifReceiverNew.class);
        assertEquals(2, reminders.size());
        ShadowAlarmManager.ScheduledAlarm daily = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : reminders) {
            Calendar when = Calendar.getInstance();
            when.setTimeInMillis(alarm.getTriggerAtMs());
            if (alarm.getTriggerAtMs() >= before + AlarmManager.INTERVAL_DAY) daily = alarm;
            else assertEquals(Calendar.FRIDAY, when.get(Calendar.DAY_OF_WEEK));
        }
        alarms().fireAlarm(daily);
        AppRun.run(200);
        // Firing the daily alarm posts exactly one notification, and tapping it opens
        // MainActivity.
        assertEquals(1, notifications().size());
        tap(notifications().get(0));
    }

    @Test
    public void leavingTheAppSchedulesTheLockedPremiumCategoryWhoseNotificationOpensItsDialog() throws Exception {
        MainActivity activity = start();
        pauseAndResume(false);
        // The premium alarm carries the category id as an extra, and the category it names must
        // still be a locked premium one.
        ShadowAlarmManager.ScheduledAlarm premium = alarmsFor(PremiumCategoryNotifReceiver.class).get(0);
        int categoryId = shadowOf(premium.operation).getSavedIntent().getIntExtra("PREMIUM_CATEGORY_ID", -1);
        assertTrue(Utils.ReturnFinalHashMapCategories(activity).get(categoryId).isCategoryPremium(activity));

        alarms().fireAlarm(premium);
        alarms().fireAlarm(alarmsFor(NotifReceiverNew.class).get(0)); // a reminder shown beside it
        AppRun.run(200);
        // The two notifications are told apart by their text: the one whose content equals the
        // premium dialog title is the premium one, and any other is the reminder.
        Notification premiumNotif = null, reminder = null;
        for (Notification notification : notifications())
            if (activity.getString(R.string.premium_category_dialog_title).equals(shadowOf(notification).getContentText().toString())) premiumNotif = notification;
            else reminder = notification;
        tap(premiumNotif);
        // Tapping the premium notification stores its category id in preferences; the reminder
        // tapped afterwards must not lose it, because the resume below still opens the dialog.
        assertEquals(categoryId, AppClass.getSharedPreferences().getInt("PREMIUM_CATEGORY_ID_FROM_NOTIF_PREFS_KEY", -1));
        tap(reminder);
        // Resuming uses up the stored id: the dialog opens, the preference key is removed and the
        // premium alarm is cancelled.
        app.controller.resume();
        AppRun.run(500);
        assertTrue(alarmsFor(PremiumCategoryNotifReceiver.class).isEmpty());
        DialogPremiumCategory shown = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments())
            if (fragment instanceof DialogPremiumCategory) shown = (DialogPremiumCategory) fragment;
        assertNotNull(shown);
        assertFalse(AppClass.getSharedPreferences().contains("PREMIUM_CATEGORY_ID_FROM_NOTIF_PREFS_KEY"));
        pauseAndResume(false); // shown once: not scheduled again
        assertTrue(alarmsFor(PremiumCategoryNotifReceiver.class).isEmpty());
    }

    @Test
    public void leavingTheAppSetsTheNextHolidayGreetingAndComingBackCancelsIt() throws Exception {
        start();
        pauseAndResume(false);
        // Pausing sets a holiday alarm in the future at hour 10 local time; its holiday_greeting
        // extra becomes the text of the notification it posts.
        ShadowAlarmManager.ScheduledAlarm holiday = alarmsFor(HolidayNotificationReceiver.class).get(0);
        Calendar when = Calendar.getInstance();
        when.setTimeInMillis(holiday.getTriggerAtMs());
        assertEquals(10, when.get(Calendar.HOUR_OF_DAY));
        assertTrue(holiday.getTriggerAtMs() > System.currentTimeMillis());
        String greeting = shadowOf(holiday.operation).getSavedIntent().getStringExtra("holiday_greeting");
        alarms().fireAlarm(holiday);
        AppRun.run(200);
        assertEquals(greeting, shadowOf(notifications().get(0)).getContentText().toString());
        tap(notifications().get(0));

        pauseAndResume(true);
        assertTrue(alarmsFor(HolidayNotificationReceiver.class).isEmpty());
    }

    @Test
    public void theWidgetPlaysADownloadedSoundUntilTheAppComesToTheFront() throws Exception {
        MainActivity activity = start();
        // widgetMediaPlayer is a static field, hence get(null); it is read by reflection because
        // the test has no other handle on playback.
        Field player = WidgetSoundPlayReceiver.class.getDeclaredField("widgetMediaPlayer");
        player.setAccessible(true);
        Intent play = new Intent(activity, WidgetSoundPlayReceiver.class).setAction(WidgetSoundPlayReceiver.ACTION_WIDGET_PLAY);
        // With no downloaded category, the broadcast only shows the no-sounds toast and creates no
        // player.
        activity.sendBroadcast(play);
        AppRun.run(200);
        assertEquals(activity.getString(R.string.widget_no_sounds), ShadowToast.getTextOfLatestToast());
        assertNull(player.get(null));

        // Every data source reports 60 seconds of duration and zero preparation delay, so the
        // shadow MediaPlayer can prepare and play the empty file written below.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Marks the first category that has a package URL and is not yet downloaded as downloaded,
        // with one empty tone.ogg in its local folder, so the widget has a sound to pick.
        for (CategoryModel category : Utils.ReturnFinalHashMapCategories(activity).values())
            if (category.getPackageUrl() != null && !category.getPackageUrl().isEmpty() && !category.isDownloaded()) {
                File folder = new File(Utils.ReturnCategoryLocalFolderPath(activity, category.getPackageUrl()));
                folder.mkdirs();
                new FileWriter(new File(folder, "tone.ogg")).close();
                category.setDownloaded(true);
                break;
            }
        activity.sendBroadcast(play);
        AppRun.run(200);
        assertTrue(((android.media.MediaPlayer) player.get(null)).isPlaying());
        // Bringing the app to the front leaves the static player null again.
        pauseAndResume(true);
        assertNull(player.get(null));
    }

    @Test
    public void withNoAdFilledContinueStillOpensTheTabsAndTheBottomAdAreaStaysHidden() throws Exception {
        // Even with no ad filled, Continue hides the loader and shows the tab pager, while the
        // bottom ad wrapper stays GONE.
        MainActivity activity = start();
        assertFalse(activity.getLoaderView().isVisible());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.viewpager).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.bottom_fixed_ad_wrapper).getVisibility());
    }

    @Test
    public void remoteConfigFetchedOnEachResumeTurnsThePromoBlockOnAndOff() throws Exception {
        // The app reads remote-config values from the file named by the remoteconfig.file
        // property. True at start shows the promo view; after the file is rewritten to false, a
        // pause and resume removes it, so the values are fetched again on resume.
        File values = File.createTempFile("remoteconfig", ".json");
        values.deleteOnExit();
        writeTo(values, "{\"promo_unlock_active\": true}");
        System.setProperty("remoteconfig.file", values.getAbsolutePath());
        MainActivity activity = start();
        assertNotNull(activity.getPromoUnlockView());
        writeTo(values, "{\"promo_unlock_active\": false}");
        pauseAndResume(true);
        assertNull(activity.getPromoUnlockView());
    }

    /**
     * Overwrites the whole file; closing the writer flushes the text before the app reads it.
     */
    private static void writeTo(File file, String text) throws Exception {
        FileWriter writer = new FileWriter(file);
        writer.write(text);
        writer.close();
    }
}
