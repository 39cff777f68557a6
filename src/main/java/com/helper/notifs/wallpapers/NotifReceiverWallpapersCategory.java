/*
 * Reacts to a broadcast that names a wallpaper category by marking that category unlocked,
 * announcing the change with a second broadcast, and possibly posting a notification. onReceive
 * stores the context and notification ID in fields and finds the category model, then calls
 * FireNotif, which reads those fields. Tapping the notification sends a broadcast to
 * NotifClickedWallpaperCategoryReceiver, carrying the category's day count when that count is
 * positive. The unlock always runs once the category is found. The notification is posted only
 * when the "wallpapers_section_opened" preference is true and the day count is above zero.
 */
package com.helper.notifs.wallpapers;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.landetor.template.AppClass;
import com.landetor.template.R;
import com.landetor.wallpapers.models.WallapersCategoryModel;
import com.helper.utils.Utils;

public class NotifReceiverWallpapersCategory extends BroadcastReceiver {

    Context context;

    WallapersCategoryModel wallapersCategoryModel=null;

    int notifID=100;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context=context;
        // Falls back to 100 when the sender gave no ID, so such notifications share one slot and
        // replace each other.
        notifID=intent.getIntExtra("notif_ID_wallpaper_cat",100);
        int categoryID=intent.getIntExtra("wallpaper_cat_id",-1);

        // The lookup runs twice, once for this null check and once for the get. A null map ends
        // the call before anything is unlocked.
        if(Utils.ReturnFinalHashMapWallapersCategories(context)==null)
            return;

        wallapersCategoryModel=Utils.ReturnFinalHashMapWallapersCategories(context).get(categoryID);

        if(wallapersCategoryModel==null)
            return;

        FireNotif();
    }

    private void FireNotif(){
        // The unlock happens before any of the notification checks, so a category is unlocked even
        // when no notification is shown.
        wallapersCategoryModel.SetCategoryUnlocked();

        Intent intentToStoreLockedDataChanged=new Intent();
        // Listeners must register this exact action string to learn that locked data changed.
        intentToStoreLockedDataChanged.setAction("ACTION_WALLPER_CATEGORY_UNLOCKEDcom.messagetones.freesounds");
        context.sendBroadcast(intentToStoreLockedDataChanged);

        int day=wallapersCategoryModel.getLockedForDays();
        String categoryName=wallapersCategoryModel.getCategoryName(Utils.GetTwoLetterCurrentLocale(context));

        Intent notifIntent=new Intent(context, NotifClickedWallpaperCategoryReceiver.class);
        // With day 0 or less the extra is absent, but the notification is also never posted in
        // that case.
        if(day>0)
            notifIntent.putExtra("notif_wallpaper_day_num",day);

        // The request code is the notification ID, so each category's notification keeps its own
        // PendingIntent and day value.
        PendingIntent resultPendingIntent =PendingIntent.getBroadcast(context, notifID,notifIntent,PendingIntent.FLAG_ONE_SHOT|PendingIntent.FLAG_UPDATE_CURRENT);

        // The category name is put in place of the {{CATEGORY_NAME}} placeholder in the localized
        // template.
        String formattedNotifText= context.getString(R.string.notif_category_wallpaper_added).replace("{{CATEGORY_NAME}}",categoryName);


        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context, "com.messagetones.freesounds")
                        .setAutoCancel(true)
                        .setSmallIcon(R.drawable.small_image)
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                                R.drawable.large_image))
                        .setColor(Color.parseColor("#792679"))
                        .setContentTitle(context.getResources().getString(R.string.app_name))
                        .setContentText(formattedNotifText)
                        .setContentIntent(resultPendingIntent)
                        .setChannelId("com.messagetones.freesounds");


        mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        // Gets an instance of the NotificationManager service
        final NotificationManager mNotifyMgr =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Creates a notification channel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                // Any exception here is swallowed, so notify below still runs even if the channel
                // could not be created.
                mNotifyMgr.createNotificationChannel(new android.app.NotificationChannel("com.messagetones.freesounds", "com.messagetones.freesounds", android.app.NotificationManager.IMPORTANCE_HIGH));
            } catch (Exception ex) {
            }
        }

        // Both conditions must hold, e.g. the flag is true and day is 3, before the notification
        // is posted.
        if(AppClass.getSharedPreferences().getBoolean("wallpapers_section_opened", false)) {
            if(day>0) {
                mNotifyMgr.notify(notifID, mBuilder.build());

                // The event name carries the day, e.g. day 3 gives
                // "wallpapers_notif_pack_day_3_sent".
                AppClass.LogEventUsingFirebase(context, "wallpapers_notif_pack_day_" + day + "_sent");
            }
        }
    }


}
