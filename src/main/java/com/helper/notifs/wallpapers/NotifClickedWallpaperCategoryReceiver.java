package com.helper.notifs.wallpapers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.landetor.template.AppClass;

/**
 * Tap target of the "wallpaper category unlocked" notification: logs the tap and opens the app.
 */
public class NotifClickedWallpaperCategoryReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.hasExtra("notif_wallpaper_day_num"))
            AppClass.LogEventUsingFirebase(context, "wallpapers_notif_pack_day_" + intent.getIntExtra("notif_wallpaper_day_num", 0) + "_clicked");

        Intent openApp = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (openApp == null)
            return;
        openApp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(openApp);
    }
}
