package com.helper.favorites;

import com.landetor.template.AppClass;

import java.util.HashSet;
import java.util.Set;

/**
 * The user's favourite ringtones and wallpapers: their ids, kept in the app's preferences so they
 * outlive a restart.
 */
public class FavoritesHelper {

    public static final String FAVORITE_RINGTONES_PREFS_KEY = "FAVORITE_RINGTONES_PREFS_KEY";
    public static final String FAVORITE_WALLPAPERS_PREFS_KEY = "FAVORITE_WALLPAPERS_PREFS_KEY";

    public static Set<String> ReturnFavoriteIds(String prefsKey) {
        return new HashSet<String>(AppClass.getSharedPreferences().getStringSet(prefsKey, new HashSet<String>()));
    }

    public static boolean isFavorite(String prefsKey, String id) {
        return ReturnFavoriteIds(prefsKey).contains(id);
    }

    /**
     * Adds the id when it is not a favourite yet, else removes it. Returns true when it was added.
     */
    public static boolean AddOrRemoveFavorite(String prefsKey, String id) {
        Set<String> ids = ReturnFavoriteIds(prefsKey);
        boolean added = ids.add(id);
        if (!added)
            ids.remove(id);
        AppClass.getSharedPreferences().edit().putStringSet(prefsKey, ids).apply();
        return added;
    }
}
