/*
 * Runs the wallpapers page as a small state machine over five modes held in curentlyActiveMode.
 * ActivateMode stores a mode, ShowViewsForMode chooses which of the three child views is visible
 * and refills the grid or category list, and the activity's header is told of the change.
 * ResetWallpapersList builds the grid from the static wallpaper map keyed by category ID, filtered
 * per mode, while ReturnSortedCategories supplies the categories in ascending ID order.
 * UseWallpaper opens the use screen and remembers the previous mode for OnBackPressed. Setting,
 * saving, sharing, ads and interstitials are handed to MainActivity.
 */
package com.landetor.template.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.entry.EntryData;
import com.helper.favorites.FavoritesHelper;
import com.helper.json.wallpapers_parsers.GetWallpapersJsonsTask;
import com.helper.nativeads.NativeAdsManager;
import com.helper.nativeads.NativeAdsModel;
import com.helper.utils.Utils;
import com.landetor.template.AppClass;
import com.landetor.template.MainActivity;
import com.landetor.template.R;
import com.landetor.wallpapers.adapters.WallpaperCategoriesRecyclerAdapter;
import com.landetor.wallpapers.adapters.WallpapersRecyclerAdapter;
import com.landetor.wallpapers.models.WallapersCategoryModel;
import com.landetor.wallpapers.models.WallpaperRecyclerModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Set;

/**
 * The wallpapers page of the pager: popular wallpapers, the wallpaper categories (locked ones
 * count their days), one category's wallpapers, the favourites, and the use screen of a wallpaper.
 */
public class WallpapersFragment extends Fragment {

    /**
     * POPULAR_MODE, WALLPAPERS_CATEGORY_MODE and FAVORITES_MODE all show the wallpaper grid with
     * different filters, EXPLORE_MODE shows the category list, and USE_WALLPAPER_MODE shows the
     * single-wallpaper screen.
     */
    public enum ACTIVE_MODE_WALLPAERS_ENUM {
        POPULAR_MODE,
        WALLPAPERS_CATEGORY_MODE,
        EXPLORE_MODE,
        FAVORITES_MODE,
        USE_WALLPAPER_MODE
    }

    /**
     * ActivateMode updates this even when no view exists, so a view created later in onCreateView
     * opens in the last requested mode.
     */
    private ACTIVE_MODE_WALLPAERS_ENUM curentlyActiveMode = ACTIVE_MODE_WALLPAERS_ENUM.POPULAR_MODE;
    /**
     * Back target for the use screen; setLastActiveModeBeforeSearch never stores
     * USE_WALLPAPER_MODE here, so opening another wallpaper from a use screen still returns to the
     * original list.
     */
    private ACTIVE_MODE_WALLPAERS_ENUM modeBeforeUse = ACTIVE_MODE_WALLPAERS_ENUM.POPULAR_MODE;
    /**
     * Set only when an unlocked category is clicked; in category mode ResetWallpapersList keeps
     * only wallpapers with this ID, and while it is null that mode shows nothing.
     */
    private WallapersCategoryModel lastOpenedCategory;
    /**
     * Wallpaper shown on the use screen; the action buttons and the favourites label read it at
     * click or bind time.
     */
    private WallpaperRecyclerModel usedWallpaper;

    private MainActivity mainActivity;
    private RelativeLayout rootView;
    private RecyclerView wallpapersRecycler;
    private RecyclerView categoriesRecycler;
    private View useWallpaperView;
    private WallpapersRecyclerAdapter wallpapersRecyclerAdapter;
    private WallpaperCategoriesRecyclerAdapter wallpaperCategoriesRecyclerAdapter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host must be MainActivity, otherwise this cast throws ClassCastException; many calls
        // below go through it.
        mainActivity = (MainActivity) getActivity();
        rootView = (RelativeLayout) inflater.inflate(R.layout.fragment_wallpapers, container, false);
        wallpapersRecycler = rootView.findViewById(R.id.wallpapers_recycler);
        categoriesRecycler = rootView.findViewById(R.id.wallpaper_categories_recycler);
        useWallpaperView = rootView.findViewById(R.id.use_wallpaper_view);

        wallpapersRecyclerAdapter = new WallpapersRecyclerAdapter(mainActivity, new WallpapersRecyclerAdapter.WallpapersRecyclerAdapterInterface() {
            @Override
            public void WallpaperClicked(WallpaperRecyclerModel wallpaperRecyclerModel) {
                UseWallpaper(wallpaperRecyclerModel, false);
            }

            @Override
            public void FavoritesChanged(WallpaperRecyclerModel wallpaperRecyclerModel, boolean added) {
                // In favourites mode the list is rebuilt so a removed wallpaper leaves the grid;
                // in other modes the rows are only rebound so the star icon flips.
                FavoritesChangedOn(wallpaperRecyclerModel, added);
                if (curentlyActiveMode == ACTIVE_MODE_WALLPAERS_ENUM.FAVORITES_MODE)
                    ResetWallpapersList();
                else
                    wallpapersRecyclerAdapter.notifyDataSetChanged();
            }
        });
        // The adapter's own grid manager is used because it knows which positions are full-width
        // ad rows.
        wallpapersRecycler.setLayoutManager(wallpapersRecyclerAdapter.ReturnLayoutManager());
        wallpapersRecycler.setAdapter(wallpapersRecyclerAdapter);

        wallpaperCategoriesRecyclerAdapter = new WallpaperCategoriesRecyclerAdapter(new WallpaperCategoriesRecyclerAdapter.WallpaperCategoriesInterface() {
            @Override
            public void CategoryClicked(WallapersCategoryModel wallapersCategoryModel) {
                // A locked category only shows the same days-left text its row shows, and the mode
                // stays as it is.
                if (wallapersCategoryModel.isCategoryLocked()) {
                    Toast.makeText(mainActivity, WallpaperCategoriesRecyclerAdapter.ReturnLockedText(rootView, wallapersCategoryModel), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Must be stored before ActivateMode, whose list rebuild filters on this category.
                lastOpenedCategory = wallapersCategoryModel;
                ActivateMode(ACTIVE_MODE_WALLPAERS_ENUM.WALLPAPERS_CATEGORY_MODE, true, true);
            }
        });
        categoriesRecycler.setLayoutManager(new LinearLayoutManager(mainActivity));
        categoriesRecycler.setAdapter(wallpaperCategoriesRecyclerAdapter);

        // The use-screen buttons are wired once; they read usedWallpaper only when clicked.
        SetUpUseWallpaperView();
        // Applies the mode that was set before the view existed, POPULAR_MODE by default.
        ShowViewsForMode();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A null rootView is the flag the public methods check to skip view work while the page
        // has no view.
        rootView = null;
    }

    public ACTIVE_MODE_WALLPAERS_ENUM getCurentlyActiveMode() {
        return curentlyActiveMode;
    }

    /**
     * The mode is stored before the view check, so it survives until onCreateView; with a view,
     * the children are redrawn and the activity switches the header, animated or not.
     */
    public void ActivateMode(ACTIVE_MODE_WALLPAERS_ENUM mode, boolean smoothTransition, boolean resetList) {
        curentlyActiveMode = mode;
        if (rootView == null)
            return;
        ShowViewsForMode();
        mainActivity.SetHeaderModeWallpapers(mode, smoothTransition);
    }

    private void ShowViewsForMode() {
        // Visibility table: explore shows only the categories, use shows only the use screen, and
        // every other mode shows only the wallpaper grid.
        boolean explore = curentlyActiveMode == ACTIVE_MODE_WALLPAERS_ENUM.EXPLORE_MODE;
        boolean use = curentlyActiveMode == ACTIVE_MODE_WALLPAERS_ENUM.USE_WALLPAPER_MODE;
        wallpapersRecycler.setVisibility(explore || use ? View.GONE : View.VISIBLE);
        categoriesRecycler.setVisibility(explore ? View.VISIBLE : View.GONE);
        useWallpaperView.setVisibility(use ? View.VISIBLE : View.GONE);
        // In use mode neither list is refilled; the grid is rebuilt when back leaves the use
        // screen through ActivateMode.
        if (explore)
            wallpaperCategoriesRecyclerAdapter.setListOfCategories(ReturnSortedCategories());
        else if (!use)
            ResetWallpapersList();
    }

    /**
     * The list of the wallpaper modes: popular shows the wallpapers of every open category.
     */
    private void ResetWallpapersList() {
        // Walks the categories in ascending ID order, so the grid is grouped by category ID, and
        // each category keeps its stored order.
        ArrayList<WallpaperRecyclerModel> wallpapers = new ArrayList<WallpaperRecyclerModel>();
        Set<String> favoriteIds = FavoritesHelper.ReturnFavoriteIds(FavoritesHelper.FAVORITE_WALLPAPERS_PREFS_KEY);
        // Static map filled by the JSON task; while it is null, or lacks a category's ID, that
        // category adds nothing, and the list can end up empty.
        HashMap<Integer, ArrayList<WallpaperRecyclerModel>> wallpapersByCategory = GetWallpapersJsonsTask.finalHashMapWallpapers;
        for (WallapersCategoryModel category : ReturnSortedCategories()) {
            if (wallpapersByCategory == null || wallpapersByCategory.get(category.getCategoryID()) == null)
                continue;
            for (WallpaperRecyclerModel wallpaper : wallpapersByCategory.get(category.getCategoryID())) {
                // Favourites mode matches by ID across every category, locked ones included;
                // category mode keeps only lastOpenedCategory's wallpapers; popular keeps those of
                // unlocked categories. Example: with category 1 open, category 2 locked and one
                // favourite in 2, popular shows category 1 and favourites shows the one from 2.
                if (curentlyActiveMode == ACTIVE_MODE_WALLPAERS_ENUM.FAVORITES_MODE ? favoriteIds.contains(wallpaper.getWallpaper_ID())
                        : curentlyActiveMode == ACTIVE_MODE_WALLPAERS_ENUM.WALLPAPERS_CATEGORY_MODE ? lastOpenedCategory != null && category.getCategoryID() == lastOpenedCategory.getCategoryID()
                        : !category.isCategoryLocked())
                    wallpapers.add(wallpaper);
            }
        }
        // The adapter inserts the native ad places into this list itself.
        wallpapersRecyclerAdapter.setListOfWallpapers(wallpapers);
    }

    /**
     * A null category map gives an empty list; sorting by ID gives a fixed order, because a
     * HashMap returns its values in no set order.
     */
    private ArrayList<WallapersCategoryModel> ReturnSortedCategories() {
        HashMap<Integer, WallapersCategoryModel> categories = Utils.ReturnFinalHashMapWallapersCategories(AppClass.getAppContext());
        ArrayList<WallapersCategoryModel> sorted = categories == null ? new ArrayList<WallapersCategoryModel>() : new ArrayList<WallapersCategoryModel>(categories.values());
        Collections.sort(sorted, new Comparator<WallapersCategoryModel>() {
            @Override
            public int compare(WallapersCategoryModel c1, WallapersCategoryModel c2) {
                return Integer.compare(c1.getCategoryID(), c2.getCategoryID());
            }
        });
        return sorted;
    }

    /**
     * Back steps: use screen → the list it came from, category → the categories, the categories and
     * favourites → popular. False on popular.
     */
    public boolean OnBackPressed() {
        switch (curentlyActiveMode) {
            case USE_WALLPAPER_MODE:
                ActivateMode(modeBeforeUse, true, false);
                return true;
            case WALLPAPERS_CATEGORY_MODE:
                ActivateMode(ACTIVE_MODE_WALLPAERS_ENUM.EXPLORE_MODE, true, false);
                return true;
            case EXPLORE_MODE:
            case FAVORITES_MODE:
                // The fragment's mode is not changed here; the switch back is handed to the
                // activity's footer popular option.
                mainActivity.ActivateFooterPopularOptionExternalyWallpapers();
                return true;
            // POPULAR_MODE returns false to tell the caller this page did not consume the back
            // press.
            default:
                return false;
        }
    }

    /**
     * The categories changed (a category opened, or the JSON was read again): the alarms of the
     * locked ones are set and the shown list is rebuilt.
     */
    public void RefreshListOfCategoriesExternaly() {
        // The unlock notifications are scheduled even when the page has no view.
        if (mainActivity != null)
            mainActivity.ScheduleNotifsForUnlockingWallpaperCategories();
        // The use screen is left as it is; the list is rebuilt once back returns to a list mode.
        if (rootView != null && curentlyActiveMode != ACTIVE_MODE_WALLPAERS_ENUM.USE_WALLPAPER_MODE)
            ShowViewsForMode();
    }

    /**
     * Rebinds every row of both adapters without rebuilding their lists.
     */
    public void NotifyAppropriateAdapterDataSetChanged() {
        if (rootView == null) return;
        wallpapersRecyclerAdapter.notifyDataSetChanged();
        wallpaperCategoriesRecyclerAdapter.notifyDataSetChanged();
    }

    public void NotifyDataSetChangedOnNativeStateChanged(int position, NativeAdsModel.NativeAdSreenType nativeAdSreenType) {
        // Any state change of a wallpaper-list native rebinds both whole adapters; other screen
        // types are ignored.
        if (nativeAdSreenType == NativeAdsModel.NativeAdSreenType.WALLPAPER_LIST_NATIVE)
            NotifyAppropriateAdapterDataSetChanged();
    }

    public void NotifyDataSetChangedIfNededOnHouseAdClicked() {
        NotifyAppropriateAdapterDataSetChanged();
    }

    /**
     * Sets the bottom padding of all three children to px and leaves the other sides unchanged.
     */
    public void SetScrollViewMargin(int px) {
        if (rootView == null) return;
        for (View view : new View[]{wallpapersRecycler, categoriesRecycler, useWallpaperView})
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), px);
    }

    public ViewGroup GetParrentViewForNativeAd() {
        return rootView;
    }

    /**
     * Toggles the activity's settings panel between visible and gone.
     */
    public void SettingsClicked() {
        mainActivity.settingsView.setVisibility(mainActivity.settingsView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    public WallapersCategoryModel getLastOpenedCategory() {
        return lastOpenedCategory;
    }

    public void setLastActiveModeBeforeSearch() {
        // This is skipped in use mode, so modeBeforeUse never points at the use screen.
        if (curentlyActiveMode != ACTIVE_MODE_WALLPAERS_ENUM.USE_WALLPAPER_MODE)
            modeBeforeUse = curentlyActiveMode;
    }

    /**
     * Cancels a pending Picasso load into the use-screen image, so it is not delivered after the
     * activity is gone.
     */
    public void ActDestroyed() {
        if (rootView != null)
            AppClass.getPicassoInstance().cancelRequest((ImageView) rootView.findViewById(R.id.use_wallpaper_image));
    }

    private void FavoritesChangedOn(WallpaperRecyclerModel wallpaperRecyclerModel, boolean added) {
        // Only additions are logged; the interstitial call happens on both add and remove.
        if (added)
            mainActivity.LogAddToFavs(wallpaperRecyclerModel);
        mainActivity.CallInterstitalForWalpapersAddRemoveFromFavs();
    }

    /**
     * Opens the use screen of the wallpaper; the wallpaper list native is shown below its actions
     * unless blockNativeAd is set.
     */
    public void UseWallpaper(WallpaperRecyclerModel wallpaperRecyclerModel, boolean blockNativeAd) {
        // This must run before the mode becomes USE_WALLPAPER_MODE, otherwise the back target
        // would be lost.
        setLastActiveModeBeforeSearch();
        // Both references are stored before the view check, so the activity knows the wallpaper
        // even when there is no view.
        usedWallpaper = wallpaperRecyclerModel;
        mainActivity.lastUsedWallpaperItem = wallpaperRecyclerModel;
        if (rootView == null) return;
        AppClass.getPicassoInstance().load(wallpaperRecyclerModel.getImageLowResolutionLink()).into((ImageView) rootView.findViewById(R.id.use_wallpaper_image));
        ViewGroup nativeWrapper = rootView.findViewById(R.id.use_wallpaper_native_wrapper);
        // The wrapper is cleared each time, so an ad from a previous wallpaper never stays.
        nativeWrapper.removeAllViews();
        NativeAdsManager nativeAdsManager = mainActivity.getNativeAdsManager();
        if (!blockNativeAd && nativeAdsManager != null && !EntryData.ADMOB_NATIVE_WALLPAPER_LIST_ADS.isEmpty()) {
            // The use screen borrows the ad of the first wallpaper-list place, looked up by that
            // place's position in the list.
            int position = EntryData.ADMOB_NATIVE_WALLPAPER_LIST_ADS.get(0).getPositionInList();
            if (nativeAdsManager.isNativeAdForPositionLoaded(NativeAdsModel.NativeAdSreenType.WALLPAPER_LIST_NATIVE, position)) {
                View adView = nativeAdsManager.returnNativeAdModelForPositionInList(NativeAdsModel.NativeAdSreenType.WALLPAPER_LIST_NATIVE, position).returnViewForInflatingInAdapter();
                // The same ad view may already sit in a grid row, and a View with a parent cannot
                // be added elsewhere, so it is detached first.
                if (adView.getParent() != null)
                    ((ViewGroup) adView.getParent()).removeView(adView);
                nativeWrapper.addView(adView);
            }
        }
        BindFavoritesButton();
        // The mode is switched last, which hides the grid and shows the filled use screen.
        ActivateMode(ACTIVE_MODE_WALLPAERS_ENUM.USE_WALLPAPER_MODE, true, false);
    }

    /**
     * Needs both rootView and usedWallpaper to be non-null; its callers reach it only after both
     * are set.
     */
    private void BindFavoritesButton() {
        ((Button) rootView.findViewById(R.id.use_wallpaper_fav_btn)).setText(
                FavoritesHelper.isFavorite(FavoritesHelper.FAVORITE_WALLPAPERS_PREFS_KEY, usedWallpaper.getWallpaper_ID())
                        ? R.string.remove_from_favorites : R.string.add_to_favorites);
    }

    private void SetUpUseWallpaperView() {
        // One listener serves all six buttons and dispatches on the clicked view's ID.
        View.OnClickListener useListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read at click time, so the buttons always act on the wallpaper currently shown;
                // before any wallpaper is used, a click does nothing.
                WallpaperRecyclerModel wallpaper = usedWallpaper;
                if (wallpaper == null) return;
                int id = view.getId();
                if (id == R.id.set_as_wallpaper_btn) {
                    mainActivity.SetAsWallpaperClicked(wallpaper);
                } else if (id == R.id.save_wallpaper_btn) {
                    mainActivity.SaveWallpaperClicked(wallpaper);
                } else if (id == R.id.share_wallpaper_btn) {
                    mainActivity.ShareWallpaperClicked(wallpaper);
                } else if (id == R.id.wallpaper_author_btn) {
                    mainActivity.AuthorClicked(wallpaper);
                } else if (id == R.id.wallpaper_licence_btn) {
                    mainActivity.LicenceClicked(wallpaper);
                } else if (id == R.id.use_wallpaper_fav_btn) {
                    // AddOrRemoveFavorite toggles the ID, and its result is passed on as added;
                    // the button is then relabelled from the stored state.
                    FavoritesChangedOn(wallpaper, FavoritesHelper.AddOrRemoveFavorite(FavoritesHelper.FAVORITE_WALLPAPERS_PREFS_KEY, wallpaper.getWallpaper_ID()));
                    BindFavoritesButton();
                }
            }
        };
        for (int id : new int[]{R.id.set_as_wallpaper_btn, R.id.save_wallpaper_btn, R.id.share_wallpaper_btn,
                R.id.wallpaper_author_btn, R.id.wallpaper_licence_btn, R.id.use_wallpaper_fav_btn})
            rootView.findViewById(id).setOnClickListener(useListener);
    }
}
