package com.helper.json.wallpapers_parsers;

import android.content.Context;
import android.os.AsyncTask;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.helper.json.ContentHost;
import com.helper.json.ringtones_parsers.ringtones.RingtonesJsonParser;
import com.helper.utils.Utils;
import com.landetor.template.AppClass;
import com.landetor.template.fragments.WallpapersFragment;
import com.landetor.wallpapers.models.WallapersCategoryModel;
import com.landetor.wallpapers.models.WallpaperRecyclerModel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Fetches the wallpapers JSON (wallpaper categories and their images; format:
 * stubs/content/README.md) from the content host, keeps the last copy that parsed, and sets the
 * wallpaper category map that Utils.ReturnFinalHashMapWallapersCategories returns and the
 * wallpapers of each category (finalHashMapWallpapers).
 */
public class GetWallpapersJsonsTask {

    public static final String WALLPAPERS_JSON_URL = "https://archive.org/download/wallpapers_201903/wallpapers.json";
    public static final String WALLPAPERS_JSON_PREFS_KEY = "WALLPAPERS_JSON_PREFS_KEY";

    /** The wallpapers of each wallpaper category, by category id, in JSON order. */
    public static HashMap<Integer, ArrayList<WallpaperRecyclerModel>> finalHashMapWallpapers = null;

    private AsyncTask<Void, Void, Boolean> wallpapersTask;

    private final Context context;

    public GetWallpapersJsonsTask(Context context) {
        this.context = context;
    }

    /**
     * Starts the fetch unless one is already running.
     */
    public void StartwallapersTaskIfNeded() {
        if (wallpapersTask != null && wallpapersTask.getStatus() != AsyncTask.Status.FINISHED)
            return;
        wallpapersTask = new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                try {
                    String json = ContentHost.ReadUrl(WALLPAPERS_JSON_URL);
                    // Only a JSON that parses replaces the stored copy.
                    ParseWallpapers(json, false);
                    AppClass.getSharedPreferences().edit().putString(WALLPAPERS_JSON_PREFS_KEY, json).apply();
                    return true;
                } catch (Exception e) {
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Boolean fetched) {
                SetWallpapersFromStoredJson();
                // the wallpapers page shows the categories just read
                if (context instanceof FragmentActivity)
                    for (Fragment fragment : ((FragmentActivity) context).getSupportFragmentManager().getFragments())
                        if (fragment instanceof WallpapersFragment)
                            ((WallpapersFragment) fragment).RefreshListOfCategoriesExternaly();
            }
        };
        wallpapersTask.execute();
    }

    public void StopTask() {
        if (wallpapersTask != null)
            wallpapersTask.cancel(true);
    }

    /**
     * Sets the wallpaper categories and wallpapers from the last stored JSON, if any.
     */
    public static void SetWallpapersFromStoredJson() {
        String json = AppClass.getSharedPreferences().getString(WALLPAPERS_JSON_PREFS_KEY, null);
        if (json == null)
            return;
        try {
            ParseWallpapers(json, true);
        } catch (Exception e) {
        }
    }

    private static void ParseWallpapers(String json, boolean set) throws Exception {
        JSONObject wallpapersJson = new JSONObject(json);
        HashMap<Integer, WallapersCategoryModel> categories = new HashMap<Integer, WallapersCategoryModel>();
        HashMap<Integer, ArrayList<WallpaperRecyclerModel>> wallpapers = new HashMap<Integer, ArrayList<WallpaperRecyclerModel>>();
        JSONArray categoriesJson = wallpapersJson.getJSONArray("categories");
        for (int i = 0; i < categoriesJson.length(); i++) {
            JSONObject categoryJson = categoriesJson.getJSONObject(i);
            int categoryId = categoryJson.getInt("id");
            categories.put(categoryId, new WallapersCategoryModel(categoryId,
                    RingtonesJsonParser.ReturnNames(categoryJson.getJSONObject("name")), categoryJson.optInt("locked_for_days", 0)));
            wallpapers.put(categoryId, new ArrayList<WallpaperRecyclerModel>());
        }
        JSONArray imagesJson = wallpapersJson.getJSONArray("wallpapers");
        for (int i = 0; i < imagesJson.length(); i++) {
            JSONObject imageJson = imagesJson.getJSONObject(i);
            ArrayList<WallpaperRecyclerModel> categoryWallpapers = wallpapers.get(imageJson.getInt("category_id"));
            if (categoryWallpapers != null)
                categoryWallpapers.add(new WallpaperRecyclerModel(imageJson.getString("id"), imageJson.getInt("category_id"),
                        imageJson.getString("name"), imageJson.getString("low_res_url"), imageJson.getString("high_res_url"),
                        imageJson.optString("author_url", ""), imageJson.optString("licence_url", "")));
        }
        if (set) {
            Utils.finalHashMapWallapersCategories = categories;
            finalHashMapWallpapers = wallpapers;
        }
    }
}
