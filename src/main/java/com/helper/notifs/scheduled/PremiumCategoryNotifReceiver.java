/*
 * Shows a reminder about a premium category when a scheduled alarm fires. onReceive needs the
 * PREMIUM_CATEGORY_ID and NOTIF_ID extras and a matching entry in the category map from Utils; if
 * any is missing it returns and shows nothing. The text is a fixed premium-category string, and
 * tapping the notification broadcasts to NotifClickedReceiver with the category ID and a premium
 * marker. After posting, it records in the app's shared preferences that a premium notification
 * was shown and logs the category's short English name.
 */
package com.helper.notifs.scheduled;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;

import androidx.core.app.NotificationCompat;

import com.landetor.ringtones.models.CategoryModel;
import com.landetor.template.AppClass;
import com.landetor.template.R;
import com.helper.utils.Utils;

public class PremiumCategoryNotifReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (!intent.hasExtra("PREMIUM_CATEGORY_ID"))
            return;

        // Read before the NOTIF_ID check; if that extra is missing, this value is discarded.
        final int premium_category_id = intent.getIntExtra("PREMIUM_CATEGORY_ID", -1);
        if (!intent.hasExtra("NOTIF_ID"))
            return;

        final int notifType = intent.getIntExtra("NOTIF_ID", -1);
        CategoryModel categoryModel = null;
        // The map is fetched up to three times. A null map or an unknown ID leaves categoryModel
        // null, and the check below stops.
        if (Utils.ReturnFinalHashMapCategories(context) != null
                && Utils.ReturnFinalHashMapCategories(context).containsKey(premium_category_id))
            categoryModel = (CategoryModel) Utils.ReturnFinalHashMapCategories(context).get(premium_category_id);

        if (categoryModel == null)
            return;

        // Every category gets the same text; the category only sets the click extras and the
        // logged name.
        String contentText = context.getString(R.string.premium_category_dialog_title);
        final Intent intentNotifClicked = new Intent(context, NotifClickedReceiver.class);
        // Stored as a String extra, not a boolean.
        intentNotifClicked.putExtra("premium_category_notif", "true");
        intentNotifClicked.putExtra("premium_category_ID", premium_category_id);
        // The request code is the notification ID, so the scheduled reminders keep their own
        // click intents and extras.
        final PendingIntent pendingIntentNotifikacija = PendingIntent.getBroadcast(context, notifType, intentNotifClicked, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        final String CHANNEL_ID = "com.messagetones.freesounds";
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.small_image)
                .setColor(Color.parseColor("#792679"))
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.large_image))
                .setContentTitle(context.getResources().getString(R.string.app_name))
                .setContentText(contentText)
                .setContentIntent(pendingIntentNotifikacija)
                .setChannelId(CHANNEL_ID);
        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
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

        // The alarm's NOTIF_ID becomes the notification ID, so a later reminder with the same ID
        // replaces this one.
        notificationManager.notify(notifType, builder.build());
        // Written only after notify, so an early return for missing data leaves the flag
        // unchanged.
        AppClass.getSharedPreferences().edit().putBoolean("PREMIUM_NOTIF_SHOWN_PREFS_KEY", true).apply();
        Utils.LogPremiumCategoryNotifEvent(context, Utils.ReturnEnShortenedNameForCategory(categoryModel), false);
    }
}
