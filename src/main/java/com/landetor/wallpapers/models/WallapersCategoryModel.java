package com.landetor.wallpapers.models;

import com.landetor.template.AppClass;

import java.io.Serializable;
import java.util.HashMap;

/**
 * A wallpaper category of the wallpapers JSON. A category locked for some days opens when its
 * alarm fires (NotifReceiverWallpapersCategory); the unlock is stored under the category id.
 */
public class WallapersCategoryModel implements Serializable {

    private static final String WALLPAPER_CATEGORY_UNLOCKED_PREFS_KEY = "WALLPAPER_CATEGORY_UNLOCKED_";

    private int categoryID;
    private HashMap<String, String> categoryNames;
    private int lockedForDays;

    public WallapersCategoryModel(int categoryID, HashMap<String, String> categoryNames, int lockedForDays) {
        this.categoryID = categoryID;
        this.categoryNames = categoryNames;
        this.lockedForDays = lockedForDays;
    }

    public int getCategoryID() {
        return categoryID;
    }

    /**
     * The name in the given two-letter language, else the English one.
     */
    public String getCategoryName(String locale) {
        if (categoryNames.containsKey(locale))
            return categoryNames.get(locale);
        return categoryNames.get("en");
    }

    public int getLockedForDays() {
        return lockedForDays;
    }

    public boolean isCategoryLocked() {
        return lockedForDays > 0 && !AppClass.getSharedPreferences().getBoolean(WALLPAPER_CATEGORY_UNLOCKED_PREFS_KEY + categoryID, false);
    }

    public void SetCategoryUnlocked() {
        AppClass.getSharedPreferences().edit().putBoolean(WALLPAPER_CATEGORY_UNLOCKED_PREFS_KEY + categoryID, true).apply();
    }
}
