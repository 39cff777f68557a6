/*
 * Full-width wallpaper-list variant that inflates native_wallpaper_list_ad and relays each
 * lifecycle hook of the base view to a NativeWallpaperListAdInterface.
 */
package com.landetor.ringtones.custom.views.native_and_house.listitems;

import android.app.Activity;

import com.landetor.template.R;

/**
 * Full-width native ad of the wallpaper lists.
 */
public class NativeWallpaperListAd extends NativeListItemAdView {

    /**
     * onInterstitialLoaded means the native ad is loaded and bound. AdMobInvalidated comes from
     * the expiry timer, and onAdDestroyed comes from destroyAds.
     */
    public interface NativeWallpaperListAdInterface {
        void onInterstitialLoaded();

        void onAdOpened();

        void onAdDestroyed();

        void AdMobInvalidated();

        void onAdClosed();
    }

    NativeWallpaperListAdInterface nativeWallpaperListAdInterface;

    /**
     * Required before any load, since the overrides use this field directly. A failed load reaches
     * no method here, because AdFailedToLoad is not overridden.
     */
    public void setNativeWallpaperListAdInterface(NativeWallpaperListAdInterface nativeWallpaperListAdInterface) {
        this.nativeWallpaperListAdInterface = nativeWallpaperListAdInterface;
    }

    public NativeWallpaperListAd(Activity activity) {
        super(activity, R.layout.native_wallpaper_list_ad);
    }

    @Override
    protected void AdLoaded() {
        nativeWallpaperListAdInterface.onInterstitialLoaded();
    }

    @Override
    protected void AdOpened() {
        nativeWallpaperListAdInterface.onAdOpened();
    }

    @Override
    protected void AdClosed() {
        nativeWallpaperListAdInterface.onAdClosed();
    }

    @Override
    protected void AdDestroyed() {
        nativeWallpaperListAdInterface.onAdDestroyed();
    }

    @Override
    protected void AdInvalidated() {
        nativeWallpaperListAdInterface.AdMobInvalidated();
    }
}
