package com.helper.moreapps;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

/**
 * Keeps the developer-page term for "more apps" (the id after play.google.com/store/apps/dev?id=).
 * The term comes from remote config under "more_apps_dev_id" and is stored, so the stored one is
 * used offline; it is refreshed at most once a day.
 */
public class MoreAppsHelper {

    private static final String REMOTE_CONFIG_TERM_KEY = "more_apps_dev_id";
    private static final String TERM_PREFS_KEY = "MORE_APPS_TERM_PREFS_KEY";
    private static final String TERM_CHECKED_TIME_PREFS_KEY = "MORE_APPS_TERM_CHECKED_TIME_PREFS_KEY";
    private static final String DEFAULT_TERM = "YOUR_DEVELOPER_ID";
    private static final long CHECK_INTERVAL_MS = 24L * 60 * 60 * 1000;

    private SharedPreferences sp;

    public MoreAppsHelper(Context context) {
        sp = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void ProveriTerminZaMoreAppsPoPotrebi() {
        if (sp == null) return;
        long now = System.currentTimeMillis();
        if (sp.contains(TERM_PREFS_KEY) && now - sp.getLong(TERM_CHECKED_TIME_PREFS_KEY, 0) < CHECK_INTERVAL_MS)
            return;
        String term = FirebaseRemoteConfig.getInstance().getString(REMOTE_CONFIG_TERM_KEY);
        if (term == null || term.trim().isEmpty())
            return;
        sp.edit().putString(TERM_PREFS_KEY, term.trim()).putLong(TERM_CHECKED_TIME_PREFS_KEY, now).apply();
    }

    public String VratiTerminZaPretragu() {
        if (sp == null) return DEFAULT_TERM;
        return sp.getString(TERM_PREFS_KEY, DEFAULT_TERM);
    }

    public void onDestroy() {
        sp = null;
    }
}
