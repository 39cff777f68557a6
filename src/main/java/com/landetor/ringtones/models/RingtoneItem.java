/*
 * Value object for one ringtone: its id, its category, its names by two-letter language and where
 * its sound is found. Every database row stores both the resource id and the file path next to the
 * type, and the type is half of the row's key. getRingtoneName picks a language with an English
 * fallback.
 */
package com.landetor.ringtones.models;

import java.io.Serializable;
import java.util.HashMap;

/**
 * A ringtone: bundled in the app (a raw resource) or unzipped from a downloaded category (a file).
 */
public class RingtoneItem implements Serializable {

    /**
     * Constant names are saved as text in the database and parsed back with valueOf.
     */
    public enum RINGTONE_TYPE {
        RESOURCE_TYPE,
        LOCAL_PATH_TYPE
    }

    private int ringtoneID;
    private int categoryID;
    private HashMap<String, String> ringtoneNames;
    private RINGTONE_TYPE ringtone_type;
    private int soundFileRid;
    private String soundFilePath;

    public RingtoneItem(int ringtoneID, int categoryID, HashMap<String, String> ringtoneNames, RINGTONE_TYPE ringtone_type, int soundFileRid, String soundFilePath) {
        this.ringtoneID = ringtoneID;
        this.categoryID = categoryID;
        this.ringtoneNames = ringtoneNames;
        this.ringtone_type = ringtone_type;
        this.soundFileRid = soundFileRid;
        this.soundFilePath = soundFilePath;
    }

    public RINGTONE_TYPE getRingtone_type() {
        return ringtone_type;
    }

    public int getSoundFileRid() {
        return soundFileRid;
    }

    public String getSoundFilePath() {
        return soundFilePath;
    }

    public int getRingtoneID() {
        return ringtoneID;
    }

    public int getCategoryID() {
        return categoryID;
    }

    /**
     * Returns the stored map itself, so a caller that changes it changes this item's names.
     */
    public HashMap<String, String> getRingtoneNames() {
        return ringtoneNames;
    }

    /**
     * The name in the given two-letter language, else the English one.
     */
    public String getRingtoneName(String locale) {
        // Same fallback as the category name: the "en" entry, or null when that is missing too.
        if (ringtoneNames.containsKey(locale))
            return ringtoneNames.get(locale);
        return ringtoneNames.get("en");
    }
}
