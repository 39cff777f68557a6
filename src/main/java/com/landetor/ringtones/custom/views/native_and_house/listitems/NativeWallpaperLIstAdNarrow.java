/*
 * Narrow wallpaper-list variant that inflates native_wallpaper_list_ad_narrow and passes each
 * base-class hook one to one to a NativeWallpaperListAdNarrowInterface.
 */
package com.landetor.ringtones.custom.views.native_and_house.listitems;

import android.app.Activity;

import com.landetor.template.R;

/**
 * Narrow native ad at the first place of the wallpaper lists.
 */
public class NativeWallpaperLIstAdNarrow extends NativeListItemAdView {

    /**
     * These are the same five callbacks as the other list ad interfaces. onInterstitialLoaded
     * reports the loaded native ad, and AdMobInvalidated reports its expiry after 59 minutes.
     */
    public interface NativeWallpaperListAdNarrowInterface {
        void onInterstitialLoaded();

        void onAdOpened();

        void onAdDestroyed();

        void AdMobInvalidated();

        void onAdClosed();
    }

    NativeWallpaperListAdNarrowInterface nativeWallpaperListAdNarrowInterface;

    /**
     * Set this before the first LoadNativeAd or destroyAds. Every override calls the listener
     * directly, and destroyAds reports onAdDestroyed whenever an ad is held.
     */
    public void setNativeWallpaperListAdNarrowInterface(NativeWallpaperListAdNarrowInterface nativeWallpaperListAdNarrowInterface) {
        this.nativeWallpaperListAdNarrowInterface = nativeWallpaperListAdNarrowInterface;
    }

    public NativeWallpaperLIstAdNarrow(Activity activity) {
        super(activity, R.layout.native_wallpaper_list_ad_narrow);
    }

    /**
     * Runs after the asset views are filled, so the listener may show or insert this view at once.
     */
    @Override
    protected void AdLoaded() {
        nativeWallpaperListAdNarrowInterface.onInterstitialLoaded();
    }

    @Override
    protected void AdOpened() {
        nativeWallpaperListAdNarrowInterface.onAdOpened();
    }

    @Override
    protected void AdClosed() {
        nativeWallpaperListAdNarrowInterface.onAdClosed();
    }

    @Override
    protected void AdDestroyed() {
        nativeWallpaperListAdNarrowInterface.onAdDestroyed();
    }

    @Override
    protected void AdInvalidated() {
        nativeWallpaperListAdNarrowInterface.AdMobInvalidated();
    }
}
