/*
 * Holds one native ad slot, fixed by a screen type and a list position, for an adapter or screen
 * to show. LoadNativeAd tears down any current view, skips everything once the full app is bought,
 * builds the custom ad view that matches the type and position, looks up its ad ID and starts
 * loading. It then schedules a check every 15 seconds that reloads if the ad is neither loaded nor
 * still loading. The view's callbacks report to NativeAdsModelInterface, so
 * setNativeAdsModelInterface must be called before any load. Closing or invalidation starts a
 * fresh load.
 */
package com.helper.nativeads;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

import com.landetor.ringtones.custom.views.native_and_house.fixedbottom.NativeFixedBottomAd;
import com.landetor.ringtones.custom.views.native_and_house.listitems.NativeCategoryListAd;
import com.landetor.ringtones.custom.views.native_and_house.listitems.NativeRingtoneListAd;
import com.landetor.ringtones.custom.views.native_and_house.listitems.NativeWallpaperLIstAdNarrow;
import com.landetor.ringtones.custom.views.native_and_house.listitems.NativeWallpaperListAd;
import com.landetor.template.MainActivity;
import com.entry.EntryData;
import com.helper.utils.Utils;

public class NativeAdsModel {
    private final static String LOG_TAG = "NA_MODEL_LOG_TAG";

    /**
     * Receiver of every ad callback; the anonymous listeners call it without a null check.
     */
    private NativeAdsModelInterface nativeAdsModelInterface;
    private Activity activity;

    /**
     * At most one of these five views is non-null at a time, the one picked by the screen type
     * and, for wallpapers, by the position.
     */
    private NativeRingtoneListAd nativeRingtoneListAd;
    private NativeWallpaperListAd nativeWallpaperListAd;
    private NativeWallpaperLIstAdNarrow nativeWallpaperLIstAdNarrow;
    private NativeCategoryListAd nativeCategoryListAd;
    private NativeFixedBottomAd nativeFixedBottomAd;

    /**
     * Never reassigned after construction, so every load, loaded check and view lookup branches
     * the same way for this instance.
     */
    NativeAdSreenType nativeAdSreenType = null;
    /**
     * Used both to pick the wallpaper variant and as the key when matching entries in the
     * EntryData ID lists.
     */
    private int positionInList;
    private boolean logEnabled = false;

    public NativeAdsModel(Activity activity, int positionInList, NativeAdSreenType nativeAdSreenType, boolean logEnabled) {
        this.nativeAdSreenType = nativeAdSreenType;
        this.activity = activity;
        this.positionInList = positionInList;
        this.logEnabled = logEnabled;
    }

    public NativeAdSreenType getNativeAdSreenType() {
        return nativeAdSreenType;
    }

    public void setNativeAdsModelInterface(NativeAdsModelInterface nativeAdsModelInterface) {
        this.nativeAdsModelInterface = nativeAdsModelInterface;
    }

    /**
     * Returns the ad view itself for the adapter to insert, or null while the selected view is
     * missing or not loaded. For example, WALLPAPER_LIST_NATIVE at position 0 yields the narrow
     * view and at position 3 the wide one.
     */
    public View returnViewForInflatingInAdapter() {
        if (isNativeAdLoaded()) {
            if (nativeAdSreenType == NativeAdSreenType.CATEGORY_LIST_NATIVE) {
                return nativeCategoryListAd;
            } else if (nativeAdSreenType == NativeAdSreenType.RINGTONE_LIST_NATIVE) {
                return nativeRingtoneListAd;
            } else if (nativeAdSreenType == NativeAdSreenType.WALLPAPER_LIST_NATIVE) {
                // Position 0 is the only wallpaper slot that gets the narrow variant;
                // isNativeAdLoaded and LoadAdMobNative branch on the same rule, so changing it in
                // one place means changing all three.
                if (positionInList == 0) {
                    return nativeWallpaperLIstAdNarrow;
                } else {
                    return nativeWallpaperListAd;
                }
            } else if (nativeAdSreenType == NativeAdSreenType.FIXED_BOTTOM_AD) {
                return nativeFixedBottomAd;
            }
        }
        // Also reached when the type is loaded but matches no branch, which the four enum values
        // currently never allow.
        return null;
    }

    /**
     * Asks only the view that the type and position select, so a leftover view of another kind
     * could never make this true.
     */
    public boolean isNativeAdLoaded() {
        if (nativeAdSreenType == NativeAdSreenType.CATEGORY_LIST_NATIVE) {
            return nativeCategoryListAd != null && nativeCategoryListAd.isNativeAdLoaded();
        } else if (this.nativeAdSreenType == NativeAdSreenType.RINGTONE_LIST_NATIVE) {
            return nativeRingtoneListAd != null && nativeRingtoneListAd.isNativeAdLoaded();
        } else if (nativeAdSreenType == NativeAdSreenType.WALLPAPER_LIST_NATIVE) {
            if (positionInList == 0) {
                return nativeWallpaperLIstAdNarrow != null && nativeWallpaperLIstAdNarrow.isNativeAdLoaded();
            } else {
                return nativeWallpaperListAd != null && nativeWallpaperListAd.isNativeAdLoaded();
            }
        } else if (nativeAdSreenType == NativeAdSreenType.FIXED_BOTTOM_AD) {
            return nativeFixedBottomAd != null && nativeFixedBottomAd.isNativeAdLoaded();
        }
        return false;
    }

    /**
     * Mirrors isNativeAdLoaded and is read only by the refresh runnable to decide whether to wait
     * another 15 seconds.
     */
    private boolean isNativeAdInProcessOfLoading() {
        if (nativeAdSreenType == NativeAdSreenType.CATEGORY_LIST_NATIVE) {
            return nativeCategoryListAd != null && nativeCategoryListAd.isnativeAdInProcessOfLoading();
        } else if (this.nativeAdSreenType == NativeAdSreenType.RINGTONE_LIST_NATIVE) {
            return nativeRingtoneListAd != null && nativeRingtoneListAd.isnativeAdInProcessOfLoading();
        } else if (nativeAdSreenType == NativeAdSreenType.WALLPAPER_LIST_NATIVE) {
            if (positionInList == 0) {
                return nativeWallpaperLIstAdNarrow != null && nativeWallpaperLIstAdNarrow.isnativeAdInProcessOfLoading();
            } else {
                return nativeWallpaperListAd != null && nativeWallpaperListAd.isnativeAdInProcessOfLoading();
            }
        } else if (nativeAdSreenType == NativeAdSreenType.FIXED_BOTTOM_AD) {
            return nativeFixedBottomAd != null && nativeFixedBottomAd.isnativeAdInProcessOfLoading();
        }
        return false;
    }

    public int getPositionInList() {
        return positionInList;
    }

    //this is the only method that should create the native Ads
    private void LoadAdMobNative() {
        // Builds the view and attaches its listener before the ID lookup, so the view exists even
        // when no ID is found for this position.
        if (nativeAdSreenType == NativeAdSreenType.CATEGORY_LIST_NATIVE) {
            nativeCategoryListAd = new NativeCategoryListAd(activity);
            nativeCategoryListAd.setNativeCategoriesListAdInterface(new NativeCategoryListAd.NativeCategoryListAdInterface() {
                @Override
                public void onInterstitialLoaded() {
                    // Tells the owner which slot is ready so it can ask for the view through
                    // returnViewForInflatingInAdapter.
                    nativeAdsModelInterface.NativeAdsLoaded(nativeAdSreenType, positionInList);
                }

                @Override
                public void onAdOpened() {
                    nativeAdsModelInterface.OnNativeOpened();
                    // Click logging goes through the static MainActivity instance, so an opened ad
                    // assumes that instance is set.
                    MainActivity.mainActivityInstance.LogClickForNative(positionInList);
                }

                @Override
                public void onAdDestroyed() {
                    nativeAdsModelInterface.NativeAdDestroyed(nativeAdSreenType, positionInList);
                }

                @Override
                public void AdMobInvalidated() {
                    // An invalidated ad is replaced by a full reload, which also resets the
                    // refresh timer.
                    LoadNativeAd();
                }

                @Override
                public void onAdClosed() {
                    // A closed ad is never shown again; LoadNativeAd destroys it and builds a new
                    // one.
                    LoadNativeAd();
                }
            });

            String nativeID = null;
            // Takes the first entry whose position matches; later entries with the same position
            // are ignored.
            for (NativeAdInitializer entry : EntryData.ADMOB_NATIVE_CATEGORY_LIST_ADS) {
                if (entry.getPositionInList() == getPositionInList()) {
                    nativeID = entry.getNativeAD_ID();
                    break;
                }
            }
            // With no matching entry the view stays unloaded, but LoadNativeAd still schedules the
            // refresh check. Whenever that check finds the view neither loading nor loaded, it
            // calls LoadNativeAd again.
            if (nativeID == null) return;
            nativeCategoryListAd.LoadNativeAd(nativeID);
        } else if (this.nativeAdSreenType == NativeAdSreenType.RINGTONE_LIST_NATIVE) {
            nativeRingtoneListAd = new NativeRingtoneListAd(activity);
            nativeRingtoneListAd.setNativeRingtoneListAdInterface(new NativeRingtoneListAd.NativeRingtoneListAdInterface() {
                @Override
                public void onInterstitialLoaded() {
                    nativeAdsModelInterface.NativeAdsLoaded(nativeAdSreenType, positionInList);
                }

                @Override
                public void onAdOpened() {
                    nativeAdsModelInterface.OnNativeOpened();
                    MainActivity.mainActivityInstance.LogClickForNative(positionInList);
                }

                @Override
                public void onAdDestroyed() {
                    nativeAdsModelInterface.NativeAdDestroyed(nativeAdSreenType, positionInList);
                }

                @Override
                public void AdMobInvalidated() {
                    LoadNativeAd();
                }

                @Override
                public void onAdClosed() {
                    LoadNativeAd();
                }
            });

            String nativeID = null;
            for (NativeAdInitializer entry : EntryData.ADMOB_NATIVE_RINGTONE_LIST_ADS) {
                if (entry.getPositionInList() == getPositionInList()) {
                    nativeID = entry.getNativeAD_ID();
                    break;
                }
            }
            if (nativeID == null) return;
            nativeRingtoneListAd.LoadNativeAd(nativeID);
        } else if (nativeAdSreenType == NativeAdSreenType.WALLPAPER_LIST_NATIVE) {
            // Only one of the two wallpaper views is created, so the later LoadNativeAd call must
            // branch on the same position test.
            if (positionInList == 0) {
                nativeWallpaperLIstAdNarrow = new NativeWallpaperLIstAdNarrow(activity);
                nativeWallpaperLIstAdNarrow.setNativeWallpaperListAdNarrowInterface(new NativeWallpaperLIstAdNarrow.NativeWallpaperListAdNarrowInterface() {
                    @Override
                    public void onInterstitialLoaded() {
                        nativeAdsModelInterface.NativeAdsLoaded(nativeAdSreenType, positionInList);
                    }

                    @Override
                    public void onAdOpened() {
                        nativeAdsModelInterface.OnNativeOpened();
                        MainActivity.mainActivityInstance.LogClickForNative(positionInList);
                    }

                    @Override
                    public void onAdDestroyed() {
                        nativeAdsModelInterface.NativeAdDestroyed(nativeAdSreenType, positionInList);
                    }

                    @Override
                    public void AdMobInvalidated() {
                        LoadNativeAd();
                    }

                    @Override
                    public void onAdClosed() {
                        LoadNativeAd();
                    }
                });
            } else {
                nativeWallpaperListAd = new NativeWallpaperListAd(activity);
                nativeWallpaperListAd.setNativeWallpaperListAdInterface(new NativeWallpaperListAd.NativeWallpaperListAdInterface() {
                    @Override
                    public void onInterstitialLoaded() {
                        nativeAdsModelInterface.NativeAdsLoaded(nativeAdSreenType, positionInList);
                    }

                    @Override
                    public void onAdOpened() {
                        nativeAdsModelInterface.OnNativeOpened();
                        MainActivity.mainActivityInstance.LogClickForNative(positionInList);
                    }

                    @Override
                    public void onAdDestroyed() {
                        nativeAdsModelInterface.NativeAdDestroyed(nativeAdSreenType, positionInList);
                    }

                    @Override
                    public void AdMobInvalidated() {
                        LoadNativeAd();
                    }

                    @Override
                    public void onAdClosed() {
                        LoadNativeAd();
                    }
                });
            }

            // Both wallpaper variants share one ID list keyed by position.
            String nativeID = null;
            for (NativeAdInitializer entry : EntryData.ADMOB_NATIVE_WALLPAPER_LIST_ADS) {
                if (entry.getPositionInList() == getPositionInList()) {
                    nativeID = entry.getNativeAD_ID();
                    break;
                }
            }
            if (nativeID == null) return;
            // The same position test as at creation guarantees the non-null view is the one that
            // gets loaded.
            if (positionInList == 0) {
                nativeWallpaperLIstAdNarrow.LoadNativeAd(nativeID);
            } else {
                nativeWallpaperListAd.LoadNativeAd(nativeID);
            }
        } else if (nativeAdSreenType == NativeAdSreenType.FIXED_BOTTOM_AD) {
            // The bottom ad's listener also has onAdFailedToLoad, which the list listeners lack
            // here, so only this slot reports load failures to the owner.
            nativeFixedBottomAd = new NativeFixedBottomAd(activity);
            nativeFixedBottomAd.setNativeFixedBottomAdInterface(new NativeFixedBottomAd.NativeFixedBottomAdInterface() {
                @Override
                public void onInterstitialLoaded() {
                    nativeAdsModelInterface.NativeAdsLoaded(nativeAdSreenType, positionInList);
                }

                @Override
                public void onAdOpened() {
                    nativeAdsModelInterface.OnNativeOpened();
                    // Logs through Utils rather than the per-position MainActivity method, since
                    // this slot is not part of a list.
                    Utils.LogInterstitialNativeAndVideoClickOnAppMetrica();
                }

                @Override
                public void onAdFailedToLoad() {
                    // Forwarded only; no reload is started here, so a retry happens only through
                    // the 15-second check.
                    nativeAdsModelInterface.NativeAdFailedToLoad(nativeAdSreenType, positionInList);
                }

                @Override
                public void onAdClosed() {
                    LoadNativeAd();
                }

                @Override
                public void onAdDestroyed() {
                    nativeAdsModelInterface.NativeAdDestroyed(nativeAdSreenType, positionInList);
                }

                @Override
                public void AdMobInvalidated() {
                    LoadNativeAd();
                }
            });

            // Loads with a single fixed ID instead of looking one up by position in EntryData.
            nativeFixedBottomAd.LoadNativeAd("ca-app-pub-0000000000000000/0000000000");
        }
    }

    //this method is called each time we want a native Ad; first it destroys the current native add
    public void LoadNativeAd() {
        // Destroying first also cancels the pending check, so repeated calls never stack several
        // scheduled checks.
        destroyNativeAd();

        // Returns after the teardown, so buying the full app removes the current ad on the next
        // call and schedules nothing further.
        if (Utils.IsFullAppBought(activity)) return;
        LoadAdMobNative();
        // Posted whether or not an ID was found, so every load is followed by one check 15 seconds
        // later.
        refreshHandler.postDelayed(refreshRunnable, 15000);
    }

    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so this model must
     * be created on a thread with a Looper, normally the main thread.
     */
    private Handler refreshHandler = new Handler();
    /**
     * Runs 15 seconds after each load. It re-posts itself while the load is still in progress,
     * reloads if nothing is loaded, and stops once an ad is loaded.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // Re-posts itself instead of reloading, so a slow load is never cut off and the check
            // keeps repeating until the load ends.
            if (isNativeAdInProcessOfLoading()) {//we did not loaded yet the previous ad;
                refreshHandler.postDelayed(refreshRunnable, 15000);
            } else {
                // Once the ad is loaded nothing more is scheduled; only the close or invalidation
                // callbacks start the next cycle.
                if (!isNativeAdLoaded()) {
                    LoadNativeAd();
                } else {
                    //do nothing; add is loaded and we will wait until a change of states
                    // will happen upon showing or closing the ad
                }
            }
        }
    };

    private void destroyNativeAd() {
        // Removing the callback first stops a pending check from rebuilding the view that is about
        // to be destroyed.
        refreshHandler.removeCallbacks(refreshRunnable);
        destroyNativeAdsView();
    }

    /**
     * Clears all five fields whatever the type, so no stale view can answer the loaded checks or
     * be returned to the adapter.
     */
    private void destroyNativeAdsView() {
        if (nativeRingtoneListAd != null) nativeRingtoneListAd.destroyAds();
        nativeRingtoneListAd = null;
        if (nativeWallpaperListAd != null) nativeWallpaperListAd.destroyAds();
        nativeWallpaperListAd = null;
        if (nativeWallpaperLIstAdNarrow != null) nativeWallpaperLIstAdNarrow.destroyAds();
        nativeWallpaperLIstAdNarrow = null;
        if (nativeCategoryListAd != null) nativeCategoryListAd.destroyAds();
        nativeCategoryListAd = null;
        if (nativeFixedBottomAd != null) nativeFixedBottomAd.destroyAds();
        nativeFixedBottomAd = null;
    }

    public void onDestroy() {
        // Each view's onDestroy runs before destroyNativeAd below calls destroyAds on it and drops
        // the reference.
        if (nativeRingtoneListAd != null) nativeRingtoneListAd.onDestroy();
        if (nativeWallpaperListAd != null) nativeWallpaperListAd.onDestroy();
        if (nativeWallpaperLIstAdNarrow != null) nativeWallpaperLIstAdNarrow.onDestroy();
        if (nativeCategoryListAd != null) nativeCategoryListAd.onDestroy();
        if (nativeFixedBottomAd != null) nativeFixedBottomAd.onDestroy();
        // Also cancels the refresh check, so no reload follows an onDestroy unless LoadNativeAd is
        // called again.
        destroyNativeAd();
    }

    /**
     * Chooses which custom view class, which EntryData ID list and which click logging a slot
     * uses.
     */
    public static enum NativeAdSreenType {
        RINGTONE_LIST_NATIVE,
        WALLPAPER_LIST_NATIVE,
        CATEGORY_LIST_NATIVE,
        FIXED_BOTTOM_AD
    }

    /**
     * Implemented by the owner of the slot; every call except OnNativeOpened carries the type and
     * position so one receiver can serve several models.
     */
    public interface NativeAdsModelInterface {
        void NativeAdsLoaded(NativeAdSreenType nativeAdSreenType, int positionInList);

        void NativeAdDestroyed(NativeAdSreenType nativeAdSreenType, int positionInList);

        void OnNativeOpened();

        /**
         * Only the FIXED_BOTTOM_AD listener calls this.
         */
        void NativeAdFailedToLoad(NativeAdSreenType nativeAdSreenType, int positionInList);
    }
}
