/*
 * Static helpers with no instance state, used across the app. The ringtone and wallpaper category
 * maps are cached in static fields. The Return... getters fill them lazily from stored JSON while
 * they are null, and the Anulate methods reset them to null so the next read reloads them.
 * Notification scheduling builds broadcast PendingIntents with fixed request codes, so scheduling
 * the same reminder again replaces its earlier alarm. The logging methods build short event names
 * and pass them to AppClass's Firebase logger or to FlurryAgent.
 */
package com.helper.utils;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.StatFs;
import android.preference.PreferenceManager;

import com.entry.EntryData;
import com.flurry.android.FlurryAgent;
import com.helper.json.ringtones_parsers.categories.GetCategoriesTask;
import com.helper.json.wallpapers_parsers.GetWallpapersJsonsTask;
import com.helper.nativeads.NativeAdInitializer;
import com.helper.notifs.scheduled.NotifReceiverNew;
import com.helper.notifs.scheduled.PremiumCategoryNotifReceiver;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.landetor.ringtones.models.CategoryModel;
import com.landetor.template.AppClass;
import com.landetor.template.R;
import com.landetor.wallpapers.models.WallapersCategoryModel;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

/**
 * The app's shared helpers: the category maps, purchase state, device helpers, the scheduled
 * notifications and the analytics logging.
 */
public class Utils {

    public static int screenWidth;

    /**
     * Selects the type token inside interstitial event names: "std", "ntv_full" or "ntv_bottom"
     * (see ReturnInterstitialEventName).
     */
    public enum INTERSTIAL_TYPE {
        STANDARD_INTERSTITIAL,
        NATIVE_FULLSCREEN_INTERSTITIAL,
        NATIVE_BOTTOM_SINGLE_PAGE
    }

    /** Set by the categories JSON task. */
    public static HashMap<Integer, CategoryModel> finalHashMapCategories = null;
    /** Set by the wallpapers JSON task. */
    public static HashMap<Integer, WallapersCategoryModel> finalHashMapWallapersCategories = null;
    /** Colours of the ringtone rows, read once from the resources. */
    public static int[] ringtonesColorArray = null;

    private static final String FULL_APP_BOUGHT_PREFS_KEY = "FULL_APP_BOUGHT_PREFS_KEY";
    private static final String FRIDAY_NOTIF_SCHEDULED_PREFS_KEY = "FRIDAY_NOTIF_SCHEDULED_PREFS_KEY";
    private static final String CATEGORY_UNLOCKED_LOGGED_PREFS_KEY = "CATEGORY_UNLOCKED_LOGGED_PREFS_KEY";
    /**
     * Each reminder's code is used both as its PendingIntent request code and as its NOTIF_ID
     * extra. The three NotifReceiverNew intents differ only in extras, so these distinct codes are
     * what keep one alarm from replacing another.
     */
    private static final int TWENTY_FOUR_HOUR_NOTIF_ID = 65123;
    private static final int FRIDAY_NOTIF_ID = 65234;
    private static final int SATURDAY_NOTIF_ID = 65345;
    private static final int PREMIUM_CATEGORY_NOTIF_ID = 65456;
    /**
     * Weekly reminders fire at 18:00:00.000 local time.
     */
    private static final int NOTIF_HOUR_OF_DAY = 18;
    /**
     * 3 × 3,600,000 ms = 10,800,000 ms, i.e. three hours after scheduling.
     */
    private static final long PREMIUM_CATEGORY_NOTIF_DELAY_MS = 3 * AlarmManager.INTERVAL_HOUR;

    // ---------------------------------------------------------------- purchase / state

    /**
     * The full-app purchase. The app has no billing: the stored flag is never set by the app, so
     * this answers not bought.
     */
    public static boolean IsFullAppBought(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(FULL_APP_BOUGHT_PREFS_KEY, false);
    }

    /**
     * The default category opens straight away (its sounds are bundled), unless it is a premium
     * category still locked.
     */
    public static boolean CheckSpecialConditionForDefaultCategory(CategoryModel categoryModel) {
        // Example: a default category that is premium passes only once unlocked, and a non-default
        // category never passes here.
        return categoryModel.isDefaultCategory()
                && (!categoryModel.isCategoryPremium(AppClass.getAppContext()) || categoryModel.isPremiumCategoryUnlocked());
    }

    // ---------------------------------------------------------------- category data

    /**
     * The categories of the last fetch; before one (e.g. in a receiver of a fresh process) those of
     * the stored JSON, or null when none was stored yet.
     */
    public static HashMap<Integer, CategoryModel> ReturnFinalHashMapCategories(Context context) {
        // If the stored JSON also yields null, the field stays null and the next call reads the
        // JSON again.
        if (finalHashMapCategories == null)
            finalHashMapCategories = GetCategoriesTask.ReturnCategoriesFromStoredJson(context);
        return finalHashMapCategories;
    }

    public static HashMap<Integer, WallapersCategoryModel> ReturnFinalHashMapWallapersCategories(Context context) {
        // Unlike the ringtone getter, this uses no return value: it returns whatever the field
        // holds after SetWallpapersFromStoredJson, which may still be null.
        if (finalHashMapWallapersCategories == null)
            GetWallpapersJsonsTask.SetWallpapersFromStoredJson();
        return finalHashMapWallapersCategories;
    }

    public static void AnulateWallapersCategoriesFinalHasMap() {
        finalHashMapWallapersCategories = null;
    }

    /**
     * Clearing the cache makes the next ReturnFinalHashMapCategories call reload from stored JSON.
     */
    public static void AnulateGategoriesFinalHasMap() {
        finalHashMapCategories = null;
    }

    public static void AnnulateRingtonesColorArray() {
        ringtonesColorArray = null;
    }

    /**
     * The category whose package is at the given URL, or null.
     */
    public static CategoryModel ReturnCategoryModelFromUrl(Context context, String url) {
        HashMap<Integer, CategoryModel> categories = ReturnFinalHashMapCategories(context);
        // A null URL or no categories gives null rather than an exception.
        if (categories == null || url == null)
            return null;
        for (CategoryModel categoryModel : categories.values()) {
            // This is an exact, case-sensitive match. With duplicate URLs, the first category met
            // in HashMap iteration order wins, and that order is unspecified.
            if (url.equals(categoryModel.getPackageUrl()))
                return categoryModel;
        }
        return null;
    }

    /**
     * The folder the category package is unzipped into: the package file name without its
     * extension, under the app's "categories" folder.
     */
    public static String ReturnCategoryLocalFolderPath(Context context, String packageUrl) {
        // packageUrl must be non-null. With no '/', lastIndexOf gives -1, so the whole string is
        // kept.
        String fileName = packageUrl.substring(packageUrl.lastIndexOf('/') + 1);
        // Only the last extension is dropped: "x/y/rock.v2.zip" gives "rock.v2".
        if (fileName.contains("."))
            fileName = fileName.substring(0, fileName.lastIndexOf('.'));
        // The result is filesDir/categories/<name>, and the folder is not created here.
        return new File(new File(context.getFilesDir(), "categories"), fileName).getAbsolutePath();
    }

    /**
     * The English name as an analytics-safe token: letters and digits, other runs as one '_', at
     * most 20 characters.
     */
    public static String ReturnEnShortenedNameForCategory(CategoryModel categoryModel) {
        // Locale.US keeps lowercasing independent of the device language. Example: "Rock & Roll
        // Hits" becomes "rock & roll hits", then "rock_roll_hits" (14 characters, so not cut).
        // Letters outside a–z, accented ones included, also become '_'.
        String name = categoryModel.getCategoryName("en").toLowerCase(Locale.US).replaceAll("[^a-z0-9]+", "_");
        // With this 20-character cap, "prem_notif_click_" (17 characters) plus the name comes to
        // at most 37 characters.
        return name.length() > 20 ? name.substring(0, 20) : name;
    }

    public static String ReturnLocalizedWallaperCategoryName(int categoryId, Context context) {
        HashMap<Integer, WallapersCategoryModel> categories = ReturnFinalHashMapWallapersCategories(context);
        // Callers get an empty label instead of null when the map is unavailable or lacks the ID.
        if (categories == null || !categories.containsKey(categoryId))
            return "";
        return categories.get(categoryId).getCategoryName(GetTwoLetterCurrentLocale(context));
    }

    public static CharSequence ReturnLocalizedTextForNumOfRingtonesInCategory(Context context, int numOfRingtones) {
        // The count is passed twice: first to pick the locale's plural form, then as the format
        // argument that fills it in.
        return context.getResources().getQuantityString(R.plurals.num_of_ringtones_in_category, numOfRingtones, numOfRingtones);
    }

    public static String ReturnCategoryNameReplacedString(String template, String categoryName) {
        // String.replace substitutes every literal occurrence; the placeholder is not treated as a
        // regex.
        return template.replace("{{CATEGORY_NAME}}", categoryName);
    }

    /**
     * The first native place of the category list sits above the top category when the
     * most-popular screen is shown, and below it when the most-popular category heads the list.
     * Reads RemoteConfigHelper's "most_pupular_screen_visible" value.
     */
    public static void ReplacePositionForAdAboveMostPopularCategory() {
        // A missing or empty list leaves all positions unchanged.
        if (EntryData.ADMOB_NATIVE_CATEGORY_LIST_ADS == null || EntryData.ADMOB_NATIVE_CATEGORY_LIST_ADS.isEmpty())
            return;
        NativeAdInitializer first = EntryData.ADMOB_NATIVE_CATEGORY_LIST_ADS.get(0);
        // Only the first entry moves: true gives position 0 and false gives position 1, while the
        // other entries keep theirs.
        first.setPositionInList(FirebaseRemoteConfig.getInstance().getBoolean("most_pupular_screen_visible") ? 0 : 1);
    }

    // ---------------------------------------------------------------- device / environment

    public static String GetTwoLetterCurrentLocale(Context context) {
        String language = context.getResources().getConfiguration().locale.getLanguage();
        // Language codes longer than two letters are cut to their first two characters.
        return language.length() > 2 ? language.substring(0, 2) : language;
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and having no active network both count as offline.
        NetworkInfo networkInfo = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static long GetAvailableSpaceInMBForAppLocalDir(Context context) {
        StatFs statFs = new StatFs(context.getFilesDir().getAbsolutePath());
        // Integer division by 1,048,576 rounds down, so 1,572,864 free bytes (1.5 MiB) reports 1.
        return statFs.getAvailableBytes() / (1024 * 1024);
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static int ReturnPixelValueFromDimensDP(int dimenRes) {
        return AppClass.getAppContext().getResources().getDimensionPixelSize(dimenRes);
    }

    public static int ReturnIconSizeOfcategoryImagePx(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.category_icon_size);
    }

    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // This avoids repeating the maker: manufacturer "Maker" with model "Maker 5" gives "Maker
        // 5", and with model "5" also gives "Maker 5". The check is case-sensitive.
        if (model.startsWith(manufacturer))
            return model;
        return manufacturer + " " + model;
    }

    /**
     * Copies in 8 KiB chunks until end of stream. Neither stream is flushed or closed here, so the
     * caller owns both.
     */
    public static void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * Asks the app's home-screen widgets to redraw.
     */
    public static void UpdateMyWidgets(Context context) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        if (appWidgetManager == null)
            return;
        for (AppWidgetProviderInfo info : appWidgetManager.getInstalledProviders()) {
            // getInstalledProviders lists the widgets of every installed app, so only this
            // package's providers are kept.
            if (!info.provider.getPackageName().equals(context.getPackageName()))
                continue;
            int[] ids = appWidgetManager.getAppWidgetIds(info.provider);
            // An explicit ACTION_APPWIDGET_UPDATE to the provider carrying its widget IDs makes
            // AppWidgetProvider run onUpdate. For SoundsWidgetProvider, that recounts the
            // downloaded sounds.
            Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            intent.setComponent(info.provider);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
            context.sendBroadcast(intent);
        }
    }

    // ---------------------------------------------------------------- scheduled notifications

    private static PendingIntent ReturnNotifPendingIntent(Context context, int notifID) {
        Intent intent = new Intent(context, NotifReceiverNew.class);
        intent.putExtra("NOTIF_ID", notifID);
        // FLAG_UPDATE_CURRENT refreshes the extras of an existing PendingIntent. AlarmManager.set
        // with an equal PendingIntent replaces the earlier alarm instead of adding a second one.
        return PendingIntent.getBroadcast(context, notifID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private static long ReturnNextDayOfWeekTime(int dayOfWeek) {
        Calendar now = Calendar.getInstance();
        Calendar calendar = Calendar.getInstance();
        // Setting DAY_OF_WEEK moves within the current calendar week, which may land before now.
        calendar.set(Calendar.DAY_OF_WEEK, dayOfWeek);
        calendar.set(Calendar.HOUR_OF_DAY, NOTIF_HOUR_OF_DAY);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Example: on Friday at 19:00, this week's Friday 18:00 is past, so one week is added; on
        // a Wednesday the date stays on this Friday. A time of exactly 18:00:00.000 also counts as
        // past.
        while (!calendar.after(now))
            calendar.add(Calendar.WEEK_OF_YEAR, 1);
        return calendar.getTimeInMillis();
    }

    /**
     * The reminder 24 hours after the last time the app was in front (each call moves it).
     */
    public static void ScheduleTwentyFourHourNotif() {
        Context context = AppClass.getAppContext();
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The same PendingIntent is used on every call, so each call replaces the pending alarm
        // and the reminder lands a day after the latest call.
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY,
                ReturnNotifPendingIntent(context, TWENTY_FOUR_HOUR_NOTIF_ID));
    }

    /**
     * The Friday reminder, set once until it fires (NotifReceiverNew clears the flag and sets the next).
     */
    public static void ScheduleFridayNotif(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // While the flag is set, calls do nothing even if the alarm itself is gone. The flag is
        // written only after the alarm is set.
        if (sharedPreferences.getBoolean(FRIDAY_NOTIF_SCHEDULED_PREFS_KEY, false))
            return;
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, ReturnNextDayOfWeekTime(Calendar.FRIDAY),
                ReturnNotifPendingIntent(context, FRIDAY_NOTIF_ID));
        sharedPreferences.edit().putBoolean(FRIDAY_NOTIF_SCHEDULED_PREFS_KEY, true).apply();
    }

    public static void ScheduleSaturdayNotif(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // This reminder has no flag: each call replaces the pending Saturday alarm with the next
        // Saturday at 18:00.
        alarmManager.set(AlarmManager.RTC_WAKEUP, ReturnNextDayOfWeekTime(Calendar.SATURDAY),
                ReturnNotifPendingIntent(context, SATURDAY_NOTIF_ID));
    }

    private static PendingIntent ReturnPremiumCategoryPendingIntent(Context context, int premiumCategoryID, int flags) {
        Intent intent = new Intent(context, PremiumCategoryNotifReceiver.class);
        intent.putExtra("PREMIUM_CATEGORY_ID", premiumCategoryID);
        intent.putExtra("NOTIF_ID", PREMIUM_CATEGORY_NOTIF_ID);
        // The fixed request code means at most one premium alarm exists. With FLAG_UPDATE_CURRENT,
        // a later schedule overwrites the category ID extra.
        return PendingIntent.getBroadcast(context, PREMIUM_CATEGORY_NOTIF_ID, intent, flags);
    }

    /**
     * When the app goes to the background: once per install, a notification a few hours later about
     * the first premium category that is still locked and not downloaded.
     */
    public static void SchedulePremiumCategoryNotifIfNedded(Context context) {
        if (IsFullAppBought(context) || AppClass.getSharedPreferences().getBoolean("PREMIUM_NOTIF_SHOWN_PREFS_KEY", false))
            return;
        HashMap<Integer, CategoryModel> categories = ReturnFinalHashMapCategories(context);
        if (categories == null)
            return;
        CategoryModel premiumCategory = null;
        for (CategoryModel categoryModel : categories.values()) {
            // Among premium categories still locked and not downloaded, this keeps the one with
            // the lowest JSON position. Example: if categories at positions 7 and 3 qualify, the
            // one at 3 is chosen. Ties keep the first met in HashMap order.
            if (categoryModel.isCategoryPremium(context) && !categoryModel.isPremiumCategoryUnlocked() && !categoryModel.isDownloaded()
                    && (premiumCategory == null || categoryModel.getJsonPositionInList() < premiumCategory.getJsonPositionInList()))
                premiumCategory = categoryModel;
        }
        // With no candidate, no alarm is set and any earlier premium alarm stays as it was.
        if (premiumCategory == null)
            return;
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + PREMIUM_CATEGORY_NOTIF_DELAY_MS,
                ReturnPremiumCategoryPendingIntent(context, premiumCategory.getCategoryID(), PendingIntent.FLAG_UPDATE_CURRENT));
    }

    public static void UnscheduleNotificationForPremiumCategory(Context context) {
        // PendingIntent matching ignores extras, so -1 as the category ID still finds the alarm
        // set with any ID. FLAG_NO_CREATE returns null instead of creating one when none exists.
        PendingIntent pendingIntent = ReturnPremiumCategoryPendingIntent(context, -1, PendingIntent.FLAG_NO_CREATE);
        if (pendingIntent == null)
            return;
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Both the alarm and the PendingIntent are cancelled, so a later FLAG_NO_CREATE lookup
        // finds nothing.
        alarmManager.cancel(pendingIntent);
        pendingIntent.cancel();
    }

    // ---------------------------------------------------------------- logging

    public static void LogIntersttialAndNativeEventsOnFirebase(Context context, String event) {
        AppClass.LogEventUsingFirebase(context, event);
    }

    /** There is no AppMetrica in the app: these events go to Flurry. */
    public static void LogIntersttialAndNativeEventsOnAppMetrica(Context context, String event) {
        FlurryAgent.logEvent(event);
    }

    public static void LogInterstitialNativeAndVideoClickOnAppMetrica() {
        FlurryAgent.logEvent("interstitial_native_and_video_click");
    }

    public static void LogInterstitialImpression(Activity activity, String location, INTERSTIAL_TYPE type) {
        AppClass.LogEventUsingFirebase(activity, ReturnInterstitialEventName(location, type) + "_shown");
    }

    public static void LogInterstitialClicked(Activity activity, String location, INTERSTIAL_TYPE type) {
        AppClass.LogEventUsingFirebase(activity, ReturnInterstitialEventName(location, type) + "_click");
    }

    /** Kept within Firebase's 40 characters of an event name. */
    private static String ReturnInterstitialEventName(String location, INTERSTIAL_TYPE type) {
        String typeShort = type == INTERSTIAL_TYPE.STANDARD_INTERSTITIAL ? "std" : type == INTERSTIAL_TYPE.NATIVE_FULLSCREEN_INTERSTITIAL ? "ntv_full" : "ntv_bottom";
        // Example: location "main" with NATIVE_BOTTOM_SINGLE_PAGE gives "int_ntv_bottom_main", and
        // LogInterstitialImpression appends "_shown". Any type other than the first two, null
        // included, maps to ntv_bottom. The longest fixed parts, "int_ntv_bottom_" (15) and
        // "_shown" (6), leave 19 characters of location within 40.
        return "int_" + typeShort + "_" + location;
    }

    public static void LogPremiumCategoryEvents(Context context, String event) {
        AppClass.LogEventUsingFirebase(context, event);
    }

    public static void LogPremiumCategoryNotifEvent(Context context, String categoryShortName, boolean clicked) {
        // Example: clicked with "rock_roll_hits" gives "prem_notif_click_rock_roll_hits".
        AppClass.LogEventUsingFirebase(context, "prem_notif_" + (clicked ? "click_" : "sent_") + categoryShortName);
    }

    public static void LogNotifEvent(Context context, int notifType, boolean clicked) {
        // Example: notifType 2, not clicked, gives "notif_2_sent".
        AppClass.LogEventUsingFirebase(context, "notif_" + notifType + (clicked ? "_clicked" : "_sent"));
    }

    /**
     * The first premium category unlocked by a reward is logged once.
     */
    public static void LogCategoryUnlockedIfNeeded(Context context) {
        if (AppClass.getSharedPreferences().getBoolean(CATEGORY_UNLOCKED_LOGGED_PREFS_KEY, false))
            return;
        // The flag is saved before the event is sent, so every later call returns early.
        AppClass.getSharedPreferences().edit().putBoolean(CATEGORY_UNLOCKED_LOGGED_PREFS_KEY, true).apply();
        AppClass.LogEventUsingFirebase(context, "first_premium_category_unlocked");
    }
}
