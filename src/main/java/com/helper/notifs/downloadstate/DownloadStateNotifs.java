/*
 * Posts a notification when a category download finishes or fails. ShowNotif chooses a
 * notification ID and a localized message from the state, with the category name filled in. It
 * builds a notification on a shared channel whose tap opens MainActivity, creates that channel on
 * Android 8.0 and later, and posts it. Each state has a fixed ID, so a new success replaces an
 * older success and a new error replaces an older error, while one of each can be shown together.
 * Any exception is caught and dropped, so a failed post leaves no trace.
 */
package com.helper.notifs.downloadstate;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.landetor.ringtones.models.CategoryModel;
import com.landetor.template.MainActivity;
import com.landetor.template.R;
import com.helper.utils.Utils;

public class DownloadStateNotifs
{
    /**
     * ShowNotif compares the enum constants directly and never reads these int values.
     */
    public enum DOWNLOAD_STATE_NOTIF
    {
        SUCCSESS(0),
        ERROR(1);
        private final int value;

        DOWNLOAD_STATE_NOTIF(int value)
        {
            this.value = value;
        }

        public int getValue()
        {
            return value;
        }
    }

    public static void ShowNotif(Context context, CategoryModel categoryModel, DOWNLOAD_STATE_NOTIF downloadStateNotif)
    {
        try
        {
            final int id;
            String contentText;

            // A state matching neither constant, including null, reaches the return below and
            // posts nothing.
            if (downloadStateNotif == DOWNLOAD_STATE_NOTIF.SUCCSESS)
            {
                id = CATEGORY_DOWNLOADED_NOTIF_ID;
                // categoryModel must be non-null; a null one throws here and the outer catch drops
                // the notification.
                contentText = Utils.ReturnCategoryNameReplacedString(context.getString(R.string.notif_category_downloaded), categoryModel.getCategoryName(Utils.GetTwoLetterCurrentLocale(context)));
            }
            else if (downloadStateNotif == DOWNLOAD_STATE_NOTIF.ERROR)
            {
                id = CATEGORY_FAILED_TO_DOWNLOAD;
                contentText = Utils.ReturnCategoryNameReplacedString(context.getString(R.string.download_failed), categoryModel.getCategoryName(Utils.GetTwoLetterCurrentLocale(context)));
            }
            else
            {
                return; // unknown notification state
            }

            // The scheduled notification receivers use the same channel ID string, so all these
            // notifications share one channel.
            final String CHANNEL_ID = "com.messagetones.freesounds";
            final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            final Intent intent = new Intent(context, MainActivity.class);
            // The request code is the notification ID, so the success and error notifications
            // keep their own one-shot PendingIntents.
            final PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_ONE_SHOT);
            final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                    .setAutoCancel(true)
                    .setSmallIcon(R.drawable.small_image)
                    .setColor(Color.parseColor("#792679"))
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.large_image))
                    .setContentTitle(context.getResources().getString(R.string.app_name))
                    .setContentText(contentText)
                    .setContentIntent(pendingIntent)
                    .setChannelId(CHANNEL_ID);
            builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            // Notification channels exist only from API 26; creating one again with the same ID is
            // allowed, so doing it on every call is harmless.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
            {
                try
                {
                    int importance = NotificationManager.IMPORTANCE_HIGH;
                    NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_ID, importance);
                    notificationManager.createNotificationChannel(notificationChannel);
                }
                catch (Exception ignored) {}
            }
            // Posting with an ID that is already showing replaces that notification instead of
            // adding a second one.
            notificationManager.notify(id, builder.build());
        }
        catch (Exception ignored) {}
    }

    /**
     * One fixed ID per state; each ID is also the PendingIntent request code above.
     */
    public static final int CATEGORY_DOWNLOADED_NOTIF_ID = 246810;
    public static final int CATEGORY_FAILED_TO_DOWNLOAD = 13579;
}
