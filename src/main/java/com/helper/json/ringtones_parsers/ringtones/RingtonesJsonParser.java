package com.helper.json.ringtones_parsers.ringtones;

import android.content.Context;

import com.helper.utils.Utils;
import com.landetor.ringtones.models.CategoryModel;
import com.landetor.ringtones.models.RingtoneItem;
import com.landetor.template.AppClass;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Ringtone entries of the content JSONs (format: stubs/content/README.md): the search list
 * (all_ringtones.json), the ringtones.json of a category package and the default category's
 * bundled sounds.
 */
public class RingtonesJsonParser {

    /** The ringtones the search shows, from the last stored search list. */
    public static ArrayList<RingtoneItem> searchRingtonesList = new ArrayList<RingtoneItem>();

    /**
     * Parses the search list that is stored under SEARCH_RINGTONE_LIST_PREFS_KEY_VER2 into
     * searchRingtonesList. A ringtone of a downloadable category points at its file in the
     * category's local folder.
     */
    public static void GetSearchRingtonesFromJson(Context context) {
        String json = AppClass.getSharedPreferences().getString("SEARCH_RINGTONE_LIST_PREFS_KEY_VER2", null);
        if (json == null)
            return;
        try {
            HashMap<Integer, CategoryModel> categories = Utils.ReturnFinalHashMapCategories(context);
            ArrayList<RingtoneItem> ringtoneItems = new ArrayList<RingtoneItem>();
            JSONArray ringtonesJson = new JSONObject(json).getJSONArray("ringtones");
            for (int i = 0; i < ringtonesJson.length(); i++) {
                JSONObject ringtoneJson = ringtonesJson.getJSONObject(i);
                CategoryModel categoryModel = categories == null ? null : categories.get(ringtoneJson.getInt("category_id"));
                String categoryFolderPath = categoryModel == null || categoryModel.getPackageUrl().isEmpty() ? null
                        : Utils.ReturnCategoryLocalFolderPath(context, categoryModel.getPackageUrl());
                ringtoneItems.add(ParseRingtone(context, ringtoneJson, categoryFolderPath));
            }
            searchRingtonesList = ringtoneItems;
        } catch (Exception e) {
        }
    }

    /**
     * Ringtone entries: one with "raw" is a bundled sound (RESOURCE_TYPE), one with "file" is a
     * file in categoryFolderPath (LOCAL_PATH_TYPE).
     */
    public static ArrayList<RingtoneItem> ParseRingtones(Context context, JSONArray ringtonesJson, String categoryFolderPath) throws Exception {
        ArrayList<RingtoneItem> ringtoneItems = new ArrayList<RingtoneItem>();
        for (int i = 0; i < ringtonesJson.length(); i++)
            ringtoneItems.add(ParseRingtone(context, ringtonesJson.getJSONObject(i), categoryFolderPath));
        return ringtoneItems;
    }

    private static RingtoneItem ParseRingtone(Context context, JSONObject ringtoneJson, String categoryFolderPath) throws Exception {
        if (ringtoneJson.has("raw"))
            return new RingtoneItem(ringtoneJson.getInt("id"), ringtoneJson.getInt("category_id"), ReturnNames(ringtoneJson.getJSONObject("name")),
                    RingtoneItem.RINGTONE_TYPE.RESOURCE_TYPE,
                    context.getResources().getIdentifier(ringtoneJson.getString("raw"), "raw", context.getPackageName()), null);
        return new RingtoneItem(ringtoneJson.getInt("id"), ringtoneJson.getInt("category_id"), ReturnNames(ringtoneJson.getJSONObject("name")),
                RingtoneItem.RINGTONE_TYPE.LOCAL_PATH_TYPE, 0,
                categoryFolderPath == null ? null : new File(categoryFolderPath, ringtoneJson.getString("file")).getPath());
    }

    /** The names per two-letter language of a "name" object. */
    public static HashMap<String, String> ReturnNames(JSONObject namesJson) throws Exception {
        HashMap<String, String> names = new HashMap<String, String>();
        Iterator<String> languages = namesJson.keys();
        while (languages.hasNext()) {
            String language = languages.next();
            names.put(language, namesJson.getString(language));
        }
        return names;
    }
}
