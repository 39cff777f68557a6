/*
 * Fetches the categories, search and wallpaper JSONs from a local ContentServer serving
 * stubs/content. It then checks what the parsers put into the static maps and lists of Utils,
 * RingtonesJsonParser and GetWallpapersJsonsTask. setUp routes content_host to the server and
 * nulls both category maps so that each test parses afresh. tearDown removes the property, stops
 * the server and clears the maps. fetchCategories waits for GetCategoriesTask's background work
 * and then idles the main looper, so the map is read only after both have finished.
 */
package com.helper.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.helper.json.ringtones_parsers.categories.GetCategoriesTask;
import com.helper.json.ringtones_parsers.ringtones.RingtonesJsonParser;
import com.helper.json.wallpapers_parsers.GetWallpapersJsonsTask;
import com.helper.utils.Utils;
import com.landetor.ringtones.models.CategoryModel;
import com.landetor.ringtones.models.RingtoneItem;
import com.landetor.template.AppClass;
import com.landetor.template.R;

import contentserver.ContentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/** The content JSONs fetched from the stand-in content server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppClass.class)
public class ContentJsonTest {

    /**
     * The address as the app knows it; the content_host property sends the request to the local
     * server instead.
     */
    private static final String CATEGORIES_URL = "https://archive.org/download/categories_201903/categories.json";

    private ContentServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = new ContentServer(new File("stubs/content"), 0);
        System.setProperty("content_host", server.getHost());
        context = RuntimeEnvironment.getApplication();
        // Nulling the static maps keeps a map left by another test from hiding a failed fetch.
        Utils.finalHashMapCategories = null;
        Utils.finalHashMapWallapersCategories = null;
    }

    @After
    public void tearDown() {
        System.clearProperty("content_host");
        server.stop();
        Utils.AnulateGategoriesFinalHasMap();
        Utils.AnulateWallapersCategoriesFinalHasMap();
    }

    private HashMap<Integer, CategoryModel> fetchCategories() throws Exception {
        GetCategoriesTask task = new GetCategoriesTask(context, CATEGORIES_URL);
        task.execute();
        // get() blocks until the background work ends, and idling the main looper afterwards runs
        // whatever the task posted back to the main thread.
        task.get();
        shadowOf(Looper.getMainLooper()).idle();
        return Utils.ReturnFinalHashMapCategories(context);
    }

    @Test
    public void categoriesAreFetchedIntoTheMapWithTheirFlags() throws Exception {
        HashMap<Integer, CategoryModel> categories = fetchCategories();
        // The stub JSON has four categories: key 0 is the default, 1 is plain, 2 is premium and 3
        // is in-app.
        assertEquals(4, categories.size());
        CategoryModel defaultCategory = categories.get(0);
        assertTrue(defaultCategory.isDefaultCategory());
        assertFalse(categories.get(1).isDefaultCategory() || categories.get(1).isCategoryPremium(context) || categories.get(1).isCategoryForInapp(context));
        assertTrue(categories.get(2).isCategoryPremium(context));
        assertTrue(categories.get(3).isCategoryForInapp(context));
        // Names are kept per language, and "de" returns the German entry.
        assertEquals("Klassisch", categories.get(1).getCategoryName("de"));
        assertEquals("https://archive.org/download/categories_201903/packages/classic.zip", categories.get(1).getPackageUrl());
        assertEquals(0xFF2E7D32, categories.get(1).getCategoryColor());
        // the default category's bundled sounds
        ArrayList<RingtoneItem> bundled = AppClass.getRigtonesDatabase().ReturnRingtonesFromCategory(0, RingtoneItem.RINGTONE_TYPE.RESOURCE_TYPE);
        assertEquals(3, bundled.size());
        assertEquals(R.raw.default_beep, bundled.get(0).getSoundFileRid());
    }

    @Test
    public void anOfflineStartUsesTheStoredCopy() throws Exception {
        fetchCategories();
        // With the server stopped and the map cleared, the second fetch can only succeed from the
        // JSON that the first fetch kept in preferences.
        server.stop();
        Utils.AnulateGategoriesFinalHasMap();
        assertEquals(4, fetchCategories().size());
    }

    @Test
    public void theSearchListParses() throws Exception {
        fetchCategories();
        // The search list is parsed from a copy in preferences, so the JSON must be stored under
        // this key before the parser runs.
        AppClass.getSharedPreferences().edit().putString("SEARCH_RINGTONE_LIST_PREFS_KEY_VER2",
                ContentHost.ReadUrl("https://archive.org/download/all_ringtones_201903/all_ringtones.json")).apply();
        RingtonesJsonParser.GetSearchRingtonesFromJson(context);
        ArrayList<RingtoneItem> found = RingtonesJsonParser.searchRingtonesList;
        assertEquals(9, found.size());
        assertEquals(R.raw.default_chime, found.get(1).getSoundFileRid());
        // The list mixes both kinds: entry 1 is a bundled raw resource, and entry 3 is a file in
        // the classic category's local folder, a path derived from its package URL.
        assertEquals(RingtoneItem.RINGTONE_TYPE.LOCAL_PATH_TYPE, found.get(3).getRingtone_type());
        assertEquals(new File(Utils.ReturnCategoryLocalFolderPath(context, "https://archive.org/download/categories_201903/packages/classic.zip"), "tone_a.ogg").getPath(),
                found.get(3).getSoundFilePath());
        assertEquals("Klassisch A", found.get(3).getRingtoneName("de"));
    }

    @Test
    public void theWallpapersAreFetched() throws Exception {
        new GetWallpapersJsonsTask(context).StartwallapersTaskIfNeded();
        // Nothing signals when the wallpaper task finishes, so the loop polls up to 200 times at
        // 25 ms, about 5 s, and idles the main looper each round so that posted results land.
        for (int i = 0; i < 200 && Utils.ReturnFinalHashMapWallapersCategories(context) == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(Utils.ReturnFinalHashMapWallapersCategories(context));
        // Category 2 is locked for 2 days, its first wallpaper links to green.png, and category 1
        // holds two wallpapers.
        assertEquals(2, Utils.ReturnFinalHashMapWallapersCategories(context).get(2).getLockedForDays());
        assertEquals("https://archive.org/download/wallpapers_201903/images/green.png",
                GetWallpapersJsonsTask.finalHashMapWallpapers.get(2).get(0).getImageHighResolutionLink());
        assertEquals(2, GetWallpapersJsonsTask.finalHashMapWallpapers.get(1).size());
    }
}
