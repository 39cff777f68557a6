/*
 * Attaches RingtonesFragment and WallpapersFragment to a MainActivity built by Robolectric and
 * checks what their lists show and do: the explore order of ringtone categories, opening a
 * category and backing out, play toggling the global media player, use screens, favourites that
 * carry over to a new fragment, and locked wallpaper categories. setUp fills the static Utils
 * category map and the ringtones database after the activity has started. Rows are produced by
 * binding fresh holders through the adapters rather than by reading laid-out children.
 */
package com.landetor.template.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.helper.json.wallpapers_parsers.GetWallpapersJsonsTask;
import com.helper.utils.Utils;
import com.landetor.ringtones.adapters.categories.CategoriesRecyclerAdapater;
import com.landetor.ringtones.adapters.ringtones.RingtonesCustomListAdapter;
import com.landetor.ringtones.custom.views.withrecycler.RingtonesListView;
import com.landetor.ringtones.models.CategoryModel;
import com.landetor.ringtones.models.RingtoneItem;
import com.landetor.template.AppClass;
import com.landetor.template.MainActivity;
import com.landetor.template.MediaPlayerClass;
import com.landetor.template.R;
import com.landetor.wallpapers.models.WallapersCategoryModel;
import com.landetor.wallpapers.models.WallpaperRecyclerModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/** The ringtones tab and the wallpapers tab through the tabs' fragments in MainActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppClass.class)
public class TabsFragmentsTest {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    private static HashMap<String, String> names(String en) {
        // Only the "en" key is filled, which the getters called with "en" read.
        HashMap<String, String> names = new HashMap<String, String>();
        names.put("en", en);
        return names;
    }

    private static CategoryModel category(int id, String name, boolean isDefault, boolean premium, boolean inapp) {
        // Default categories get an empty download URL. Every other category gets a URL built from
        // its id and ".zip".
        return new CategoryModel(id, names(name), isDefault ? "" : "http://127.0.0.1/" + id + ".zip", null, 1, Color.GRAY, id, 1, isDefault, premium, inapp, false);
    }

    @Before
    public void setUp() {
        // Every data source prepares with a 1000 ms duration and no preparation delay, so the
        // player can start on any ringtone.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // setup runs the activity through create, start and resume.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // set after the start, which clears the category maps
        HashMap<Integer, CategoryModel> categories = new HashMap<Integer, CategoryModel>();
        categories.put(0, category(0, "Default", true, false, false));
        categories.put(1, category(1, "Classic", false, false, false));
        categories.put(2, category(2, "Premium Bells", false, true, false));
        categories.put(3, category(3, "VIP Tones", false, false, true));
        // Only Classic is downloaded, which puts it right after Default in the explore order.
        categories.get(1).setDownloaded(true);
        // Replaces the static map the fragments read categories from.
        Utils.finalHashMapCategories = categories;
        // Beep belongs to category 0 and plays from a raw resource. Classic A belongs to category
        // 1 and points to a path that does not exist.
        AppClass.getRigtonesDatabase().InsertRingtones(new ArrayList<RingtoneItem>(Arrays.asList(
                new RingtoneItem(1, 0, names("Beep"), RingtoneItem.RINGTONE_TYPE.RESOURCE_TYPE, R.raw.default_beep, null),
                new RingtoneItem(101, 1, names("Classic A"), RingtoneItem.RINGTONE_TYPE.LOCAL_PATH_TYPE, 0, "/nonexistent/a.ogg"))));
    }

    @After
    public void tearDown() {
        // The player is global and static, so it is stopped here to keep it from running into the
        // next test.
        activity.stopMediaPlayer();
    }

    private <T extends androidx.fragment.app.Fragment> T attach(T fragment) {
        // Adds the fragment with no container and no tag, and commits synchronously so its view
        // exists when attach returns.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, null).commitNow();
        return fragment;
    }

    /** Binds row i of the adapter in a fresh holder. */
    private static RecyclerView.ViewHolder bind(RecyclerView recyclerView, int i) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(recyclerView, adapter.getItemViewType(i));
        adapter.bindViewHolder(holder, i);
        return holder;
    }

    private static RecyclerView recyclerOf(ViewGroup listView) {
        // The list views keep their RecyclerView as their first child.
        return (RecyclerView) listView.getChildAt(0);
    }

    @Test
    public void exploreListsCategoriesInAdapterOrderAndOpensACategoryWithBackSteps() {
        RingtonesFragment fragment = attach(new RingtonesFragment());
        fragment.ActivateMode(RingtonesFragment.ACTIVE_MODE_ENUM.EXPLORE_MODE, true, false);
        assertTrue(fragment.getExploreView().isExplorerViewInitialized());

        RecyclerView explore = fragment.getExploreView().ReturnRecyclerView();
        ArrayList<String> shown = new ArrayList<String>();
        int defaultRow = -1;
        // Rows whose holder is not a CategoryViewHolder are skipped. The Default row's index is
        // remembered for the click that follows.
        for (int i = 0; i < explore.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = bind(explore, i);
            if (holder instanceof CategoriesRecyclerAdapater.CategoryViewHolder) {
                shown.add(((CategoriesRecyclerAdapater.CategoryViewHolder) holder).categoryName.getText().toString());
                if (shown.get(shown.size() - 1).equals("Default")) defaultRow = i;
            }
        }
        // locked premium first, then default, downloaded, the rest
        assertEquals(Arrays.asList("Premium Bells", "Default", "Classic", "VIP Tones"), shown);

        // Clicks the main wrapper of a freshly bound Default row, which opens that category's
        // ringtone list.
        bind(explore, defaultRow).itemView.findViewById(R.id.main_view_wrapper).performClick();
        assertEquals(RingtonesFragment.ACTIVE_MODE_ENUM.CATEGORY_RINGTONES_MODE, fragment.getCurentlyActiveMode());
        assertEquals("Default", fragment.getLastOpenedCategory().getCategoryName("en"));
        RecyclerView categoryList = recyclerOf(fragment.getCategoriesRingtonesView());
        assertEquals(1, categoryList.getAdapter().getItemCount());
        assertEquals("Beep", ((RingtonesCustomListAdapter.RingtoneViewHolder) bind(categoryList, 0)).ringtoneName.getText().toString());

        // OnBackPressed returns true when the fragment handled back itself by leaving the
        // category.
        assertTrue(fragment.OnBackPressed());
        assertEquals(RingtonesFragment.ACTIVE_MODE_ENUM.EXPLORE_MODE, fragment.getCurentlyActiveMode());
    }

    @Test
    public void exploreWithoutADefaultCategoryPutsDownloadsRightAfterTheLockedPremiumOnes() {
        // Removing key 0 drops the Default category.
        Utils.finalHashMapCategories.remove(0);
        RingtonesFragment fragment = attach(new RingtonesFragment());
        fragment.ActivateMode(RingtonesFragment.ACTIVE_MODE_ENUM.EXPLORE_MODE, true, false);
        RecyclerView explore = fragment.getExploreView().ReturnRecyclerView();
        assertEquals(Arrays.asList("Premium Bells", "Classic", "VIP Tones"), categoryNames(explore));

        Utils.finalHashMapCategories.remove(3); // only the locked premium and the downloaded category left
        ((CategoriesRecyclerAdapater) explore.getAdapter()).PerformDownloadReorderList();
        assertEquals(Arrays.asList("Premium Bells", "Classic"), categoryNames(explore));
    }

    private static ArrayList<String> categoryNames(RecyclerView explore) {
        // Uses the same filtering as the first explore test.
        ArrayList<String> names = new ArrayList<String>();
        for (int i = 0; i < explore.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = bind(explore, i);
            if (holder instanceof CategoriesRecyclerAdapater.CategoryViewHolder)
                names.add(((CategoriesRecyclerAdapater.CategoryViewHolder) holder).categoryName.getText().toString());
        }
        return names;
    }

    @Test
    public void playStartsTheGlobalPlayerAndMarksTheRow() {
        RingtonesFragment fragment = attach(new RingtonesFragment());
        RecyclerView popular = recyclerOf(fragment.getPopularRingtonesView());
        int beepRow = -1;
        for (int i = 0; i < popular.getAdapter().getItemCount(); i++)
            if (popular.getAdapter().getItemViewType(i) == 1 && beepRow < 0) beepRow = i;
        RingtonesCustomListAdapter.RingtoneViewHolder row = (RingtonesCustomListAdapter.RingtoneViewHolder) bind(popular, beepRow);
        assertEquals("Beep", row.ringtoneName.getText().toString());

        // The first click starts the global player.
        row.playBtn.performClick();
        assertNotNull(MediaPlayerClass.globalniPlayer);
        assertTrue(MainActivity.mediaPlayerState.isPlayerActive());
        // Binds the row again so the holder shows the updated play state.
        row = (RingtonesCustomListAdapter.RingtoneViewHolder) bind(popular, beepRow);
        assertEquals(android.R.drawable.ic_media_pause, shadowOf(row.playBtn.getDrawable()).getCreatedFromResId());

        // A second click stops the player.
        row.playBtn.performClick();
        assertFalse(MainActivity.mediaPlayerState.isPlayerActive());
    }

    @Test
    public void useScreenSetsLastUsedAndAFavouriteSurvivesANewFragment() {
        RingtonesFragment fragment = attach(new RingtonesFragment());
        RingtoneItem beep = RingtonesListView.ReturnAllRingtones().get(0);
        // Opening the use screen records the same instance as the activity's last used ringtone.
        fragment.UseRingtone(beep, true);
        assertSame(beep, activity.lastUsedRingtoneItem);
        assertEquals(RingtonesFragment.ACTIVE_MODE_ENUM.USE_RINGTONE_MODE, fragment.getCurentlyActiveMode());
        fragment.getView().findViewById(R.id.use_ringtone_fav_btn).performClick();
        // Back from the use screen returns to the popular list.
        assertTrue(fragment.OnBackPressed());
        assertEquals(RingtonesFragment.ACTIVE_MODE_ENUM.POPULAR_MODE, fragment.getCurentlyActiveMode());

        RingtonesFragment newFragment = attach(new RingtonesFragment());
        newFragment.ActivateMode(RingtonesFragment.ACTIVE_MODE_ENUM.FAVORITES_MODE, true, false);
        // The favourites list is the fourth child (index 3) of the lists container.
        ViewGroup favorites = (ViewGroup) ((ViewGroup) newFragment.getView().findViewById(R.id.ringtones_lists_container)).getChildAt(3);
        assertEquals(View.VISIBLE, favorites.getVisibility());
        RecyclerView favoritesList = recyclerOf(favorites);
        assertEquals(1, favoritesList.getAdapter().getItemCount());
        RingtonesCustomListAdapter.RingtoneViewHolder row = (RingtonesCustomListAdapter.RingtoneViewHolder) bind(favoritesList, 0);
        assertEquals("Beep", row.ringtoneName.getText().toString());
        // Un-favouriting removes the row from the list at once.
        row.favBtn.performClick();
        assertEquals(0, favoritesList.getAdapter().getItemCount());
    }

    @Test
    public void wallpaperListsSkipLockedCategoriesAndTheUseScreenKeepsFavourites() {
        HashMap<Integer, WallapersCategoryModel> categories = new HashMap<Integer, WallapersCategoryModel>();
        categories.put(1, new WallapersCategoryModel(1, names("Shapes"), 0));
        categories.put(2, new WallapersCategoryModel(2, names("Colours"), 2));
        // Replaces the static wallpaper category map; Colours carries 2 where Shapes carries 0.
        Utils.finalHashMapWallapersCategories = categories;
        WallpaperRecyclerModel red = new WallpaperRecyclerModel("w1", 1, "Red", null, null, "http://127.0.0.1/a", "http://127.0.0.1/l");
        WallpaperRecyclerModel green = new WallpaperRecyclerModel("w3", 2, "Green", null, null, "http://127.0.0.1/a", "http://127.0.0.1/l");
        GetWallpapersJsonsTask.finalHashMapWallpapers = new HashMap<Integer, ArrayList<WallpaperRecyclerModel>>();
        GetWallpapersJsonsTask.finalHashMapWallpapers.put(1, new ArrayList<WallpaperRecyclerModel>(Arrays.asList(red)));
        GetWallpapersJsonsTask.finalHashMapWallpapers.put(2, new ArrayList<WallpaperRecyclerModel>(Arrays.asList(green)));

        WallpapersFragment fragment = attach(new WallpapersFragment());
        RecyclerView wallpapers = fragment.getView().findViewById(R.id.wallpapers_recycler);
        // a native place, then the open category's wallpaper
        assertEquals(2, wallpapers.getAdapter().getItemCount());
        assertEquals(1, wallpapers.getAdapter().getItemViewType(1));

        fragment.ActivateMode(WallpapersFragment.ACTIVE_MODE_WALLPAERS_ENUM.EXPLORE_MODE, true, false);
        RecyclerView explore = fragment.getView().findViewById(R.id.wallpaper_categories_recycler);
        RecyclerView.ViewHolder locked = bind(explore, 1);
        // Row 1 is Colours, shown as locked. Clicking it leaves the fragment in explore mode.
        assertEquals("Unlocks in 2 days", ((TextView) locked.itemView.findViewById(R.id.wallpaper_category_locked_label)).getText().toString());
        locked.itemView.performClick();
        assertEquals(WallpapersFragment.ACTIVE_MODE_WALLPAERS_ENUM.EXPLORE_MODE, fragment.getCurentlyActiveMode());
        // Row 0 is Shapes, which opens its category.
        bind(explore, 0).itemView.performClick();
        assertEquals(WallpapersFragment.ACTIVE_MODE_WALLPAERS_ENUM.WALLPAPERS_CATEGORY_MODE, fragment.getCurentlyActiveMode());

        // The wallpaper row records the same instance as the last used wallpaper and opens its use
        // screen.
        bind(wallpapers, 1).itemView.performClick();
        assertSame(red, activity.lastUsedWallpaperItem);
        assertEquals(WallpapersFragment.ACTIVE_MODE_WALLPAERS_ENUM.USE_WALLPAPER_MODE, fragment.getCurentlyActiveMode());
        fragment.getView().findViewById(R.id.use_wallpaper_fav_btn).performClick();

        WallpapersFragment newFragment = attach(new WallpapersFragment());
        // A new fragment in favourites mode shows the native place and Red, with Red's star drawn
        // from the "on" drawable.
        newFragment.ActivateMode(WallpapersFragment.ACTIVE_MODE_WALLPAERS_ENUM.FAVORITES_MODE, true, false);
        RecyclerView favorites = newFragment.getView().findViewById(R.id.wallpapers_recycler);
        assertEquals(2, favorites.getAdapter().getItemCount());
        ImageView star = ((ImageView) bind(favorites, 1).itemView.findViewById(R.id.wallpaper_fav_btn));
        assertEquals(android.R.drawable.btn_star_big_on, shadowOf(star.getDrawable()).getCreatedFromResId());
    }
}
