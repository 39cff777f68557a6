package com.helper.notifs.scheduled;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.helper.utils.Utils;
import com.landetor.ringtones.models.CategoryModel;
import com.landetor.template.AppClass;

/**
 * Tap target of the scheduled reminders and of the premium-category notification: logs the tap,
 * keeps the premium category for MainActivity's unlock offer, and opens the app.
 */
public class NotifClickedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("true".equals(intent.getStringExtra("premium_category_notif"))) {
            int premiumCategoryID = intent.getIntExtra("premium_category_ID", -1);
            AppClass.getSharedPreferences().edit().putInt("PREMIUM_CATEGORY_ID_FROM_NOTIF_PREFS_KEY", premiumCategoryID).apply();
            CategoryModel categoryModel = Utils.ReturnFinalHashMapCategories(context) == null ? null
                    : Utils.ReturnFinalHashMapCategories(context).get(premiumCategoryID);
            if (categoryModel != null)
                Utils.LogPremiumCategoryNotifEvent(context, Utils.ReturnEnShortenedNameForCategory(categoryModel), true);
        } else {
            Utils.LogNotifEvent(context, intent.getIntExtra("notifikacija_id", -1), true);
            if ("friday_notif_type".equals(intent.getStringExtra("friday_notif_clicked")))
                AppClass.LogEventUsingFirebase(context, "friday_notif_clicked");
        }

        Intent openApp = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (openApp == null)
            return;
        openApp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(openApp);
    }
}
