/*
 * Fragment that stacks four list views and a use screen and shows exactly one of them, chosen by
 * curentlyActiveMode. ActivateMode stores the mode, rebuilds the matching list when asked and
 * updates the activity header. The list views exist only from onCreateView to onDestroyView, and
 * public methods test exploreView for null to skip view work while they are gone; the mode is
 * still recorded then. The use screen keeps the chosen ringtone and the mode it came from, so back
 * returns there. Its buttons hand playing, set-as, licence and favourite actions to MainActivity
 * and FavoritesHelper. A MediaPlayerClass ticker started here refreshes the playing row's
 * progress.
 */
package com.landetor.template.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.entry.EntryData;
import com.helper.favorites.FavoritesHelper;
import com.helper.nativeads.NativeAdsManager;
import com.helper.nativeads.NativeAdsModel;
import com.helper.remoteconfig.RemoteConfigHelper;
import com.landetor.ringtones.adapters.categories.CategoriesRecyclerAdapater;
import com.landetor.ringtones.adapters.ringtones.RingtonesCustomListAdapter;
import com.landetor.ringtones.custom.views.withrecycler.CategoryRingtonesView;
import com.landetor.ringtones.custom.views.withrecycler.ExploreView;
import com.landetor.ringtones.custom.views.withrecycler.FavoritesRingtonesView;
import com.landetor.ringtones.custom.views.withrecycler.PopularRingtonesView;
import com.landetor.ringtones.custom.views.withrecycler.RingtonesListView;
import com.landetor.ringtones.models.CategoryModel;
import com.landetor.ringtones.models.RingtoneItem;
import com.landetor.template.MainActivity;
import com.landetor.template.MediaPlayerClass;
import com.landetor.template.R;

/**
 * The ringtones page of the pager: the most-popular, explore, category and favourites lists, one
 * shown at a time (the mode), and the use actions of a ringtone.
 */
public class RingtonesFragment extends Fragment {

    public enum ACTIVE_MODE_ENUM {
        POPULAR_MODE,
        CATEGORY_RINGTONES_MODE,
        EXPLORE_MODE,
        FAVORITES_MODE,
        USE_RINGTONE_MODE
    }

    /**
     * Field of the fragment rather than of its views, so recreated views open in the last mode.
     */
    private ACTIVE_MODE_ENUM curentlyActiveMode = ACTIVE_MODE_ENUM.POPULAR_MODE;
    /**
     * Where back from the use screen goes; it is never USE_RINGTONE_MODE, because
     * setLastActiveModeBeforeSearch skips that mode.
     */
    private ACTIVE_MODE_ENUM modeBeforeUse = ACTIVE_MODE_ENUM.POPULAR_MODE;
    private CategoryModel lastOpenedCategory;
    private RingtoneItem usedRingtoneItem;

    private MainActivity mainActivity;
    private RelativeLayout rootView;
    private FrameLayout listsContainer;
    private View useRingtoneView;
    private ExploreView exploreView;
    private PopularRingtonesView popularRingtonesView;
    private CategoryRingtonesView categoryRingtonesView;
    private FavoritesRingtonesView favoritesRingtonesView;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast requires the host to be MainActivity, whose methods the lists and use actions
        // call.
        mainActivity = (MainActivity) getActivity();
        rootView = (RelativeLayout) inflater.inflate(R.layout.fragment_ringtones, container, false);
        listsContainer = rootView.findViewById(R.id.ringtones_lists_container);
        useRingtoneView = rootView.findViewById(R.id.use_ringtone_view);

        // Opening a category records it for getLastOpenedCategory, hands it to the category list
        // and switches mode with resetList false.
        exploreView = new ExploreView(mainActivity, new ExploreView.ExploreViewInterface() {
            @Override
            public void OpenCategory(CategoryModel category) {
                lastOpenedCategory = category;
                categoryRingtonesView.SetCategory(category);
                ActivateMode(ACTIVE_MODE_ENUM.CATEGORY_RINGTONES_MODE, true, false);
            }
        });
        popularRingtonesView = new PopularRingtonesView(mainActivity);
        categoryRingtonesView = new CategoryRingtonesView(mainActivity);
        favoritesRingtonesView = new FavoritesRingtonesView(mainActivity);
        // All four lists are added full-size on top of each other; ShowViewsForMode's visibility
        // settings decide which one is seen.
        for (View listView : new View[]{exploreView, popularRingtonesView, categoryRingtonesView, favoritesRingtonesView})
            listsContainer.addView(listView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // The popular list is filled here whatever the mode; ShowViewsForMode(true) then rebuilds
        // the list of the current mode.
        popularRingtonesView.ResetList();
        SetUpUseRingtoneView();
        ShowViewsForMode(true);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the progress ticker, whose runnable uses these views, before they are dropped.
        MediaPlayerClass.StopUpdatingProgressBar();
        // A null exploreView marks the views as gone; other methods check it before touching any
        // list.
        exploreView = null;
        popularRingtonesView = null;
        categoryRingtonesView = null;
        favoritesRingtonesView = null;
    }

    public ACTIVE_MODE_ENUM getCurentlyActiveMode() {
        return curentlyActiveMode;
    }

    /**
     * Shows the list of the mode (rebuilt when resetList is set; explore and favourites always are)
     * and puts the header in that mode.
     */
    public void ActivateMode(ACTIVE_MODE_ENUM mode, boolean smoothTransition, boolean resetList) {
        curentlyActiveMode = mode;
        // Without views only the mode is stored; the next onCreateView shows it.
        if (exploreView == null)
            return;
        ShowViewsForMode(resetList);
        mainActivity.SetHeaderMode(mode, smoothTransition);
    }

    private void ShowViewsForMode(boolean resetList) {
        // Explore and favourites are rebuilt on every call whatever resetList says, while the
        // popular and category lists keep their rows unless resetList is true.
        if (resetList || curentlyActiveMode == ACTIVE_MODE_ENUM.EXPLORE_MODE || curentlyActiveMode == ACTIVE_MODE_ENUM.FAVORITES_MODE)
            ResetAppropriateModeList();
        exploreView.setVisibility(curentlyActiveMode == ACTIVE_MODE_ENUM.EXPLORE_MODE ? View.VISIBLE : View.GONE);
        popularRingtonesView.setVisibility(curentlyActiveMode == ACTIVE_MODE_ENUM.POPULAR_MODE ? View.VISIBLE : View.GONE);
        categoryRingtonesView.setVisibility(curentlyActiveMode == ACTIVE_MODE_ENUM.CATEGORY_RINGTONES_MODE ? View.VISIBLE : View.GONE);
        favoritesRingtonesView.setVisibility(curentlyActiveMode == ACTIVE_MODE_ENUM.FAVORITES_MODE ? View.VISIBLE : View.GONE);
        // Exactly one of the five views is visible for each mode.
        useRingtoneView.setVisibility(curentlyActiveMode == ACTIVE_MODE_ENUM.USE_RINGTONE_MODE ? View.VISIBLE : View.GONE);
    }

    /**
     * Back steps: use screen → the list it came from, category → explore, explore and favourites →
     * the most-popular screen (favourites → explore when that screen is hidden). False when there is
     * no step left.
     */
    public boolean OnBackPressed() {
        switch (curentlyActiveMode) {
            case USE_RINGTONE_MODE:
                // resetList false keeps the earlier list's rows, except explore and favourites,
                // which ShowViewsForMode always rebuilds.
                ActivateMode(modeBeforeUse, true, false);
                return true;
            case CATEGORY_RINGTONES_MODE:
                ActivateMode(ACTIVE_MODE_ENUM.EXPLORE_MODE, true, false);
                return true;
            // With the popular screen hidden, favourites steps back to explore, while explore
            // returns false so the caller handles back itself.
            case EXPLORE_MODE:
            case FAVORITES_MODE:
                // The footer switches the mode through its own click path.
                if (RemoteConfigHelper.isMostPopularScreenVisible()) {
                    mainActivity.ActivateFooterPopularOptionExternaly();
                    return true;
                }
                if (curentlyActiveMode == ACTIVE_MODE_ENUM.FAVORITES_MODE) {
                    mainActivity.ActivateFooterExploreOptionExternaly();
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    /**
     * Explore and use modes have no RingtonesListView, so they return null.
     */
    private RingtonesListView ReturnActiveRingtonesListView() {
        if (curentlyActiveMode == ACTIVE_MODE_ENUM.CATEGORY_RINGTONES_MODE) return categoryRingtonesView;
        if (curentlyActiveMode == ACTIVE_MODE_ENUM.FAVORITES_MODE) return favoritesRingtonesView;
        if (curentlyActiveMode == ACTIVE_MODE_ENUM.POPULAR_MODE) return popularRingtonesView;
        return null;
    }

    public void ResetAppropriateModeList() {
        if (exploreView == null) return;
        // In use mode neither branch applies and nothing is rebuilt.
        if (curentlyActiveMode == ACTIVE_MODE_ENUM.EXPLORE_MODE)
            exploreView.ResetList();
        else if (ReturnActiveRingtonesListView() != null)
            ReturnActiveRingtonesListView().ResetList();
    }

    public void NotifyAppropriateAdapterDataSetChanged() {
        if (exploreView == null) return;
        if (curentlyActiveMode == ACTIVE_MODE_ENUM.EXPLORE_MODE)
            exploreView.NotifyAdpterDatasetChanged();
        else if (ReturnActiveRingtonesListView() != null)
            ReturnActiveRingtonesListView().NotifyAdpterDatasetChanged();
    }

    public void NotifyDataSetChangedIfNededOnHouseAdClicked() {
        NotifyAppropriateAdapterDataSetChanged();
    }

    public void NotifyDataSetChangedOnNativeStateChanged(int position, NativeAdsModel.NativeAdSreenType nativeAdSreenType) {
        if (exploreView == null) return;
        // A category-list native only touches explore; a ringtone-list native refreshes all three
        // ringtone lists and the use screen.
        if (nativeAdSreenType == NativeAdsModel.NativeAdSreenType.CATEGORY_LIST_NATIVE)
            exploreView.NotifyAdpterDatasetChanged();
        else if (nativeAdSreenType == NativeAdsModel.NativeAdSreenType.RINGTONE_LIST_NATIVE)
            NotifyAppropriateViewsMSCahnged();
    }

    public void NotifyExplorerViewdataSetChanged() {
        if (exploreView != null)
            exploreView.NotifyAdpterDatasetChanged();
    }

    public void DownloadProgressChanged(String packageUrl, double progress, CategoriesRecyclerAdapater.UPDATE_TYPE update_type) {
        DownloadProgressChangedExplorereView(packageUrl, progress, update_type);
    }

    public void DownloadProgressChangedExplorereView(String packageUrl, double progress, CategoriesRecyclerAdapater.UPDATE_TYPE update_type) {
        if (exploreView != null)
            exploreView.UpdatelEmentWithUrl(packageUrl, progress, update_type);
    }

    public void SetScrollViewMargin(int px) {
        if (exploreView == null) return;
        exploreView.SetScrollViewMargin(px);
        popularRingtonesView.SetScrollViewMargin(px);
        categoryRingtonesView.SetScrollViewMargin(px);
        favoritesRingtonesView.SetScrollViewMargin(px);
        // The use screen keeps its other paddings and only its bottom changes, unlike the lists,
        // where the other sides become 0.
        useRingtoneView.setPadding(useRingtoneView.getPaddingLeft(), useRingtoneView.getPaddingTop(), useRingtoneView.getPaddingRight(), px);
    }

    public void SettingsClicked() {
        // Each call flips the activity's settingsView between visible and gone.
        mainActivity.settingsView.setVisibility(mainActivity.settingsView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    public CategoryModel getLastOpenedCategory() {
        return lastOpenedCategory;
    }

    public void setLastActiveModeBeforeSearch() {
        // Skipped in use mode, so opening another ringtone from the use screen does not make back
        // lead to the use screen again.
        if (curentlyActiveMode != ACTIVE_MODE_ENUM.USE_RINGTONE_MODE)
            modeBeforeUse = curentlyActiveMode;
    }

    public void ActDestroyed() {
        MediaPlayerClass.StopUpdatingProgressBar();
    }

    public ExploreView getExploreView() {
        return exploreView;
    }

    public PopularRingtonesView getPopularRingtonesView() {
        return popularRingtonesView;
    }

    public CategoryRingtonesView getCategoriesRingtonesView() {
        return categoryRingtonesView;
    }

    public ViewGroup GetParrentViewForNativeAd() {
        return rootView;
    }

    /**
     * While the sound plays, its row shows how far it is.
     */
    public void StartUpdatingAppropriateProgressView(final int ringtoneId) {
        // Every 100 ms each ringtone list updates the row of ringtoneId; a later call replaces
        // this ticker instead of adding a second one.
        MediaPlayerClass.StartUpdatingProgressBar(new Runnable() {
            @Override
            public void run() {
                // Once the views are gone a tick does nothing; onDestroyView and ActDestroyed stop
                // the ticker.
                if (exploreView == null) return;
                popularRingtonesView.UpdatePlayingProgress(ringtoneId);
                categoryRingtonesView.UpdatePlayingProgress(ringtoneId);
                favoritesRingtonesView.UpdatePlayingProgress(ringtoneId);
            }
        }, 100);
    }

    /**
     * The player started or stopped: the rows and the use screen show the new play state.
     */
    public void NotifyAppropriateViewsMSCahnged() {
        if (exploreView == null) return;
        popularRingtonesView.NotifyAdpterDatasetChanged();
        categoryRingtonesView.NotifyAdpterDatasetChanged();
        favoritesRingtonesView.NotifyAdpterDatasetChanged();
        // Also rebinds the use screen's play icon to the new play state.
        BindUseRingtoneView();
    }

    /**
     * Opens the use actions of the ringtone; the ringtone list native is shown below them unless
     * blockNativeAd is set.
     */
    public void UseRingtone(RingtoneItem ringtoneItem, boolean blockNativeAd) {
        // The mode to return to is recorded before the switch to use mode.
        setLastActiveModeBeforeSearch();
        usedRingtoneItem = ringtoneItem;
        // Set before the views check, so the activity knows the ringtone even when the views are
        // gone.
        mainActivity.lastUsedRingtoneItem = ringtoneItem;
        if (exploreView == null) return;
        ViewGroup nativeWrapper = rootView.findViewById(R.id.use_ringtone_native_wrapper);
        nativeWrapper.removeAllViews();
        NativeAdsManager nativeAdsManager = mainActivity.getNativeAdsManager();
        // Only the first configured ringtone-list native is placed here, looked up by its list
        // position, and only once it is loaded.
        if (!blockNativeAd && nativeAdsManager != null && !EntryData.ADMOB_NATIVE_RINGTONE_LIST_ADS.isEmpty()) {
            int position = EntryData.ADMOB_NATIVE_RINGTONE_LIST_ADS.get(0).getPositionInList();
            if (nativeAdsManager.isNativeAdForPositionLoaded(NativeAdsModel.NativeAdSreenType.RINGTONE_LIST_NATIVE, position)) {
                View adView = nativeAdsManager.returnNativeAdModelForPositionInList(NativeAdsModel.NativeAdSreenType.RINGTONE_LIST_NATIVE, position).returnViewForInflatingInAdapter();
                // A view can have only one parent, so the ad view is detached from wherever it
                // sits, such as a list row, before it is added here.
                if (adView.getParent() != null)
                    ((ViewGroup) adView.getParent()).removeView(adView);
                nativeWrapper.addView(adView);
            }
        }
        BindUseRingtoneView();
        ActivateMode(ACTIVE_MODE_ENUM.USE_RINGTONE_MODE, true, false);
    }

    private void BindUseRingtoneView() {
        // Nothing is shown until UseRingtone has set a ringtone.
        if (usedRingtoneItem == null) return;
        ((TextView) rootView.findViewById(R.id.use_ringtone_name)).setText(usedRingtoneItem.getRingtoneName(MainActivity.currentLocale_two_letter));
        ((ImageView) rootView.findViewById(R.id.use_ringtone_play_btn)).setImageResource(RingtonesCustomListAdapter.isRingtonePlaying(usedRingtoneItem)
                ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        ((Button) rootView.findViewById(R.id.use_ringtone_fav_btn)).setText(
                FavoritesHelper.isFavorite(FavoritesHelper.FAVORITE_RINGTONES_PREFS_KEY, String.valueOf(usedRingtoneItem.getRingtoneID()))
                        ? R.string.remove_from_favorites : R.string.add_to_favorites);
    }

    private void SetUpUseRingtoneView() {
        View.OnClickListener useListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read at click time, so the buttons act on the latest ringtone passed to
                // UseRingtone.
                RingtoneItem ringtoneItem = usedRingtoneItem;
                if (ringtoneItem == null) return;
                int id = view.getId();
                if (id == R.id.use_ringtone_play_btn) {
                    if (RingtonesCustomListAdapter.isRingtonePlaying(ringtoneItem))
                        mainActivity.stopMediaPlayer();
                    else
                        mainActivity.startMediaPlayer(ringtoneItem);
                } else if (id == R.id.use_as_ringtone_btn) {
                    mainActivity.SetAsRingtone(ringtoneItem);
                } else if (id == R.id.use_as_notification_btn) {
                    mainActivity.SetAsNotif(ringtoneItem);
                } else if (id == R.id.use_as_alarm_btn) {
                    mainActivity.SetAsAlarm(ringtoneItem);
                } else if (id == R.id.use_as_contact_ringtone_btn) {
                    mainActivity.SetAsContactRingtone(ringtoneItem);
                } else if (id == R.id.use_ringtone_licence_btn) {
                    mainActivity.ShowRingtoneLicenceDialog(ringtoneItem);
                } else if (id == R.id.use_ringtone_fav_btn) {
                    // The favourite is logged only when the toggle returns true; the button label
                    // is rebound either way.
                    if (FavoritesHelper.AddOrRemoveFavorite(FavoritesHelper.FAVORITE_RINGTONES_PREFS_KEY, String.valueOf(ringtoneItem.getRingtoneID())))
                        mainActivity.LogAddToFavs(ringtoneItem);
                    BindUseRingtoneView();
                }
            }
        };
        // One listener serves all seven buttons and branches on the clicked view's id.
        for (int id : new int[]{R.id.use_ringtone_play_btn, R.id.use_as_ringtone_btn, R.id.use_as_notification_btn, R.id.use_as_alarm_btn,
                R.id.use_as_contact_ringtone_btn, R.id.use_ringtone_licence_btn, R.id.use_ringtone_fav_btn})
            rootView.findViewById(id).setOnClickListener(useListener);
    }
}
