/*
 * Ringtone-list variant of the native ad view: it inflates native_list_item_ad and forwards each
 * lifecycle hook of the base class to a NativeRingtoneListAdInterface.
 */
package com.landetor.ringtones.custom.views.native_and_house.listitems;

import android.app.Activity;

import com.landetor.template.R;

/**
 * Native ad row of the ringtone lists.
 */
public class NativeRingtoneListAd extends NativeListItemAdView {

    /**
     * onInterstitialLoaded reports that the native ad is loaded and bound to the view.
     * AdMobInvalidated follows the 59-minute expiry, and onAdDestroyed follows destroyAds.
     */
    public interface NativeRingtoneListAdInterface {
        void onInterstitialLoaded();

        void onAdOpened();

        void onAdDestroyed();

        void AdMobInvalidated();

        void onAdClosed();
    }

    NativeRingtoneListAdInterface nativeRingtoneListAdInterface;

    /**
     * Must be set before LoadNativeAd or destroyAds, because each override below calls this
     * listener directly.
     */
    public void setNativeRingtoneListAdInterface(NativeRingtoneListAdInterface nativeRingtoneListAdInterface) {
        this.nativeRingtoneListAdInterface = nativeRingtoneListAdInterface;
    }

    public NativeRingtoneListAd(Activity activity) {
        super(activity, R.layout.native_list_item_ad);
    }

    @Override
    protected void AdLoaded() {
        nativeRingtoneListAdInterface.onInterstitialLoaded();
    }

    @Override
    protected void AdOpened() {
        nativeRingtoneListAdInterface.onAdOpened();
    }

    @Override
    protected void AdClosed() {
        nativeRingtoneListAdInterface.onAdClosed();
    }

    @Override
    protected void AdDestroyed() {
        nativeRingtoneListAdInterface.onAdDestroyed();
    }

    @Override
    protected void AdInvalidated() {
        nativeRingtoneListAdInterface.AdMobInvalidated();
    }
}
