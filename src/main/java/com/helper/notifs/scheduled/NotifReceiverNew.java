/*
 * Shows the recurring reminder notification when one of three scheduled alarms fires. onReceive
 * accepts only the three known NOTIF_ID values. When the Friday alarm arrives it reschedules the
 * Friday and Saturday alarms. It then picks the message from a rotating index kept in default
 * SharedPreferences and advances that index. Tapping the notification sends a broadcast to
 * NotifClickedReceiver with the shown index and, for Friday, an extra marker. The same index is
 * the notification ID.
 */
package com.helper.notifs.scheduled;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;
import android.preference.PreferenceManager;

import androidx.core.app.NotificationCompat;

import com.landetor.template.R;
import com.helper.utils.Utils;

public class NotifReceiverNew extends BroadcastReceiver
{
    private final String NOTIF_FOR_SCHEDULE_INDEX_KEY = "NOTIF_FOR_SCHEDULE_INDEX_KEY";

    @Override
    public void onReceive(Context context, Intent intent)
    {
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        if (!intent.hasExtra("NOTIF_ID"))
            return;

        // Any other ID, including the -1 default, stops here before any preference is read or
        // written.
        if (intent.getIntExtra("NOTIF_ID", -1) != 65123
            && intent.getIntExtra("NOTIF_ID", -1) != 65234
            && intent.getIntExtra("NOTIF_ID", -1) != 65345)
            return;

        boolean modifiedFridaySchedule = false;
        // 65234 is the Friday notification, which reschedules the Friday and Saturday ones
        if (intent.getIntExtra("NOTIF_ID", -1) == 65234)
        {
            modifiedFridaySchedule = true;
            sharedPreferences.edit().putBoolean("FRIDAY_NOTIF_SCHEDULED_PREFS_KEY", false).apply();
            Utils.ScheduleFridayNotif(context);
            Utils.ScheduleSaturdayNotif(context);
        }

        // Worked rotation: a stored 0 shows notif_text2 and stores 1. A stored 1 becomes 2, shows
        // notif_text3 and stores 0. Successive reminders therefore alternate between those two
        // texts.
        int notifType = sharedPreferences.getInt(NOTIF_FOR_SCHEDULE_INDEX_KEY, 0);
        if (notifType == 1)
            notifType = 2; // index 1 is skipped, index 2 is used instead

        final String contentText;
        switch (notifType)
        {
            case 0:
                contentText = context.getResources().getString(R.string.notif_text2);
                break;

            case 1:
                contentText = context.getResources().getString(R.string.notif_text1);
                break;

            case 2:
                contentText = context.getResources().getString(R.string.notif_text3);
                break;

            // A stored value outside 0..2 shows the app name. The modulo below then writes a value
            // back, for example 5 gives (5 + 1) % 3 = 0.
            default:
                contentText = context.getString(R.string.app_name);
                break;
        }
        sharedPreferences.edit().putInt(NOTIF_FOR_SCHEDULE_INDEX_KEY, ((notifType + 1) % 3)).apply();

        final Intent intentNotifClicked = new Intent(context, NotifClickedReceiver.class);
        // Carries the index after the 1-to-2 remap, the same value used for the notification ID
        // and the log.
        intentNotifClicked.putExtra("notifikacija_id", notifType);
        // Only the Friday alarm adds this marker, so the click receiver can tell Friday clicks
        // apart.
        if (modifiedFridaySchedule)
            intentNotifClicked.putExtra("friday_notif_clicked", "friday_notif_type");
        // The request code is the notification ID, so each shown notification keeps its own
        // click intent and extras.
        final PendingIntent pendingIntentNotifikacija = PendingIntent.getBroadcast(context, notifType, intentNotifClicked, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        final String CHANNEL_ID = "com.messagetones.freesounds";
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.small_image)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.large_image))
                .setColor(Color.parseColor("#792679"))
                .setContentTitle(context.getResources().getString(R.string.app_name))
                .setContentText(contentText)
                .setContentIntent(pendingIntentNotifikacija)
                .setChannelId(CHANNEL_ID);
        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Creates the shared channel on API 26 and later; creating it again on each alarm is
        // allowed.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
        {
            try
            {
                int importance = NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_ID, importance);
                notificationManager.createNotificationChannel(mChannel);
            }
            catch (Exception ignored) {}
        }

        // A new reminder with the same index replaces the one still shown in the tray.
        notificationManager.notify(notifType, builder.build());
        Utils.LogNotifEvent(context, notifType, false);
    }
}
