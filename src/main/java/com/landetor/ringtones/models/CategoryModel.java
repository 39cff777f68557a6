/*
 * Holds one category's fixed JSON values plus two kinds of changing state. The download flag,
 * premium unlock, assigned download id and last started version are read from and written to the
 * app's shared preferences on every call. They are stored under a key prefix plus the category id,
 * so separate instances with the same id see the same values. The unzipping flag and download
 * progress live only in this object and start at false and 0 in each new instance. Preference
 * writes use apply, which updates the in-memory values at once and writes to disk in the
 * background.
 */
package com.landetor.ringtones.models;

import android.content.Context;

import com.landetor.template.AppClass;

import java.util.HashMap;

/**
 * A ringtone category of the categories JSON. What must outlive a restart (downloaded, unlocked by
 * reward, assigned download id, last started version) is stored in the app's preferences under the
 * category id.
 */
public class CategoryModel extends RecyclerAbstractItemModel {

    /**
     * Keys are prefix plus id; for category 12 the flag is stored under CATEGORY_DOWNLOADED_12,
     * and changing a prefix leaves values stored under the old one unreachable.
     */
    private static final String DOWNLOADED_PREFS_KEY = "CATEGORY_DOWNLOADED_";
    private static final String PREMIUM_UNLOCKED_PREFS_KEY = "CATEGORY_PREMIUM_UNLOCKED_";
    private static final String ASSIGNED_DMID_PREFS_KEY = "CATEGORY_ASSIGNED_DMID_";
    private static final String LAST_INIATED_VERSION_PREFS_KEY = "CATEGORY_LAST_INIATED_VERSION_";

    private int categoryID;
    private HashMap<String, String> categoryNames;
    private String packageUrl;
    private String categoryIconUrl;
    private int numOfRingtones;
    private int categoryColor;
    /**
     * Stored as a double and used as the sort key when all ringtones are listed category by
     * category.
     */
    private double jsonPositionInList;
    private int categoryVersionFromJson;
    private boolean defaultCategory;
    private boolean categoryPremium;
    private boolean categoryForInapp;
    private boolean categoryNoPremiumOrder;

    /**
     * Kept only in memory, so it is false again in any new instance or after a restart, even if
     * unzipping was under way.
     */
    private boolean categoryUnziping = false;
    private double currentDownloadProgres = 0;

    public CategoryModel(int categoryID, HashMap<String, String> categoryNames, String packageUrl, String categoryIconUrl,
                         int numOfRingtones, int categoryColor, double jsonPositionInList, int categoryVersionFromJson,
                         boolean defaultCategory, boolean categoryPremium, boolean categoryForInapp, boolean categoryNoPremiumOrder) {
        super(RECYCLER_VIEW_TYPE.CATEGORY_ITEM_TYPE);
        this.categoryID = categoryID;
        this.categoryNames = categoryNames;
        this.packageUrl = packageUrl;
        this.categoryIconUrl = categoryIconUrl;
        this.numOfRingtones = numOfRingtones;
        this.categoryColor = categoryColor;
        this.jsonPositionInList = jsonPositionInList;
        this.categoryVersionFromJson = categoryVersionFromJson;
        this.defaultCategory = defaultCategory;
        this.categoryPremium = categoryPremium;
        this.categoryForInapp = categoryForInapp;
        this.categoryNoPremiumOrder = categoryNoPremiumOrder;
    }

    /**
     * The name in the given two-letter language, else the English one.
     */
    public String getCategoryName(String twoLetterLocale) {
        // Falls back to the "en" entry, and returns null when neither the language nor "en" is in
        // the map.
        if (categoryNames.containsKey(twoLetterLocale))
            return categoryNames.get(twoLetterLocale);
        return categoryNames.get("en");
    }

    public int getCategoryID() {
        return categoryID;
    }

    public String getPackageUrl() {
        return packageUrl;
    }

    public String getCategoryIconUrl() {
        return categoryIconUrl;
    }

    public int getNumOfRingtones() {
        return numOfRingtones;
    }

    public int getCategoryColor() {
        return categoryColor;
    }

    public double getJsonPositionInList() {
        return jsonPositionInList;
    }

    public int getCategoryVersionFromJson() {
        return categoryVersionFromJson;
    }

    public int getLastIniatedDownloadCategoryVersion() {
        // Returns -1 while no version has ever been stored for this id.
        return AppClass.getSharedPreferences().getInt(LAST_INIATED_VERSION_PREFS_KEY + categoryID, -1);
    }

    public void setLastIniatedDownloadCategoryVersion(int version) {
        // A getter called right after this sees the new value, because apply changes the in-memory
        // preferences before the disk write finishes.
        AppClass.getSharedPreferences().edit().putInt(LAST_INIATED_VERSION_PREFS_KEY + categoryID, version).apply();
    }

    public boolean isDownloaded() {
        // False until setDownloaded(true) has been stored for this id.
        return AppClass.getSharedPreferences().getBoolean(DOWNLOADED_PREFS_KEY + categoryID, false);
    }

    public void setDownloaded(boolean downloaded) {
        AppClass.getSharedPreferences().edit().putBoolean(DOWNLOADED_PREFS_KEY + categoryID, downloaded).apply();
    }

    public boolean isCategoryUnziping() {
        return categoryUnziping;
    }

    public void setCategoryUnziping(boolean categoryUnziping) {
        this.categoryUnziping = categoryUnziping;
    }

    public long getAssignedDMID() {
        // Returns -1 while no download id has been stored for this id.
        return AppClass.getSharedPreferences().getLong(ASSIGNED_DMID_PREFS_KEY + categoryID, -1);
    }

    public void setAssignedDMID(long assignedDMID) {
        AppClass.getSharedPreferences().edit().putLong(ASSIGNED_DMID_PREFS_KEY + categoryID, assignedDMID).apply();
    }

    public double getCurrentDownloadProgres() {
        return currentDownloadProgres;
    }

    public void setCurrentDownloadProgres(double currentDownloadProgres) {
        this.currentDownloadProgres = currentDownloadProgres;
    }

    public boolean isDefaultCategory() {
        return defaultCategory;
    }

    public boolean isCategoryPremium(Context context) {
        return categoryPremium;
    }

    public boolean isPremiumCategoryUnlocked() {
        // Separate from categoryPremium: only the stored unlock for this id is read, false by
        // default.
        return AppClass.getSharedPreferences().getBoolean(PREMIUM_UNLOCKED_PREFS_KEY + categoryID, false);
    }

    public void setPremiumCategoryUnlocked(boolean premiumCategoryUnlocked) {
        AppClass.getSharedPreferences().edit().putBoolean(PREMIUM_UNLOCKED_PREFS_KEY + categoryID, premiumCategoryUnlocked).apply();
    }

    public boolean isCategoryForInapp(Context context) {
        return categoryForInapp;
    }

    public boolean isCategoryNoPremiumOrder(Context context) {
        return categoryNoPremiumOrder;
    }
}
