/*
 * Posts one notification when its broadcast arrives. The text comes from the greeting extra, and
 * the small icon is looked up by the name and type extras, with the app's own icon used when the
 * lookup fails. On Android 8 and later the channel is created first, because a notification on a
 * channel that does not exist is not shown. Every post uses the same id, so a newer greeting
 * replaces one that is still showing.
 */
package com.holliday.notifications.hollidays.manager;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

/**
 * Posts the holiday greeting scheduled by HolidayNotificationManager; a tap opens the app.
 */
public class HolidayNotificationReceiver extends BroadcastReceiver {

    static final String EXTRA_GREETING = "holiday_greeting";
    static final String EXTRA_ICON_NAME = "holiday_icon_name";
    static final String EXTRA_ICON_RES_TYPE = "holiday_icon_res_type";
    static final String CHANNEL_ID = "holiday_notifications";
    /**
     * Serves both as the notification id and as the request code of the tap PendingIntent, so each
     * post overwrites the previous notification and its tap action.
     */
    static final int NOTIF_ID = 77123;

    @Override
    public void onReceive(Context context, Intent intent) {
        // getIdentifier returns 0 when the name and type extras do not match a resource in this
        // package, including when either extra is missing.
        int icon = context.getResources().getIdentifier(intent.getStringExtra(EXTRA_ICON_NAME), intent.getStringExtra(EXTRA_ICON_RES_TYPE), context.getPackageName());
        if (icon == 0) icon = context.getApplicationInfo().icon;
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from API 26, so older devices skip this. The call runs
        // on every receipt so the channel always exists before notify.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_DEFAULT));
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(icon)
                .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setContentText(intent.getStringExtra(EXTRA_GREETING))
                .setAutoCancel(true);
        // getLaunchIntentForPackage returns null when the package has no launcher activity; the
        // notification is then posted without a tap action.
        if (launchIntent != null)
            builder.setContentIntent(PendingIntent.getActivity(context, NOTIF_ID, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        notificationManager.notify(NOTIF_ID, builder.build());
    }
}
