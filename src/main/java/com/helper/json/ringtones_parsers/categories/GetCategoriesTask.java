package com.helper.json.ringtones_parsers.categories;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;

import com.helper.json.ContentHost;
import com.helper.json.ringtones_parsers.ringtones.RingtonesJsonParser;
import com.helper.utils.Utils;
import com.landetor.ringtones.models.CategoryModel;
import com.landetor.template.AppClass;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * Fetches the categories JSON (format: stubs/content/README.md) and builds the category map that
 * Utils.ReturnFinalHashMapCategories returns. The last JSON that parsed is kept in the app's
 * preferences, so an offline start still has a list, and the download manager can compare its
 * downloads with the last JSON version.
 */
public class GetCategoriesTask extends AsyncTask<Void, Void, HashMap<Integer, CategoryModel>> {

    public static final String CATEGORIES_JSON_PREFS_KEY = "CATEGORIES_JSON_PREFS_KEY";

    private Context context;
    private String url;

    public GetCategoriesTask(Context context, String url) {
        this.context = context.getApplicationContext();
        this.url = url;
    }

    public void StopTask() {
        cancel(true);
    }

    @Override
    protected HashMap<Integer, CategoryModel> doInBackground(Void... voids) {
        try {
            String json = ContentHost.ReadUrl(url);
            // Only a list that parses replaces the stored copy.
            HashMap<Integer, CategoryModel> categories = ParseCategories(context, json, true);
            AppClass.getSharedPreferences().edit().putString(CATEGORIES_JSON_PREFS_KEY, json).apply();
            return categories;
        } catch (Exception e) {
            // Offline or a bad answer: the stored copy stays.
            return ReturnCategoriesFromStoredJson(context);
        }
    }

    @Override
    protected void onPostExecute(HashMap<Integer, CategoryModel> categories) {
        if (categories != null)
            Utils.finalHashMapCategories = categories;
    }

    /**
     * The categories of the last stored JSON, or null when none was stored yet.
     */
    public static HashMap<Integer, CategoryModel> ReturnCategoriesFromStoredJson(Context context) {
        String json = AppClass.getSharedPreferences().getString(CATEGORIES_JSON_PREFS_KEY, null);
        if (json == null)
            return null;
        try {
            return ParseCategories(context, json, false);
        } catch (Exception e) {
            return null;
        }
    }

    private static HashMap<Integer, CategoryModel> ParseCategories(Context context, String json, boolean storeBundledRingtones) throws Exception {
        HashMap<Integer, CategoryModel> categories = new HashMap<Integer, CategoryModel>();
        JSONArray categoriesJson = new JSONObject(json).getJSONArray("categories");
        for (int i = 0; i < categoriesJson.length(); i++) {
            JSONObject categoryJson = categoriesJson.getJSONObject(i);
            CategoryModel categoryModel = new CategoryModel(
                    categoryJson.getInt("id"),
                    RingtonesJsonParser.ReturnNames(categoryJson.getJSONObject("name")),
                    categoryJson.optString("package_url", ""),
                    categoryJson.optString("icon_url", ""),
                    categoryJson.optInt("num_of_ringtones", 0),
                    Color.parseColor(categoryJson.optString("color", "#808080")),
                    categoryJson.optDouble("position", i),
                    categoryJson.optInt("version", 0),
                    categoryJson.optBoolean("default", false),
                    categoryJson.optBoolean("premium", false),
                    categoryJson.optBoolean("inapp", false),
                    categoryJson.optBoolean("no_premium_order", false));
            categories.put(categoryModel.getCategoryID(), categoryModel);
            // The default category's sounds are bundled (res/raw): its ringtones are listed here.
            if (storeBundledRingtones && categoryJson.has("ringtones"))
                AppClass.getRigtonesDatabase().InsertRingtones(RingtonesJsonParser.ParseRingtones(context, categoryJson.getJSONArray("ringtones"), null));
        }
        return categories;
    }
}
