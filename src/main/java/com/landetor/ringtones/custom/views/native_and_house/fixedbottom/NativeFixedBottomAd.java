/*
 * Binds the list native ad layout into the fixed bottom slot and passes these six ad hooks from
 * the base class straight to NativeFixedBottomAdInterface methods. The hooks call the interface
 * without a null check, so setNativeFixedBottomAdInterface must run before the ad starts loading.
 */
package com.landetor.ringtones.custom.views.native_and_house.fixedbottom;

import android.app.Activity;

import com.landetor.ringtones.custom.views.native_and_house.listitems.NativeListItemAdView;
import com.landetor.template.R;

/**
 * Native ad of the fixed bottom ad area; unlike the list natives it reports a failed load, so the
 * area can fall back to the banner.
 */
public class NativeFixedBottomAd extends NativeListItemAdView {

    public interface NativeFixedBottomAdInterface {
        void onInterstitialLoaded();

        void onAdOpened();

        void onAdFailedToLoad();

        void onAdClosed();

        void onAdDestroyed();

        void AdMobInvalidated();
    }

    NativeFixedBottomAdInterface nativeFixedBottomAdInterface;

    public void setNativeFixedBottomAdInterface(NativeFixedBottomAdInterface nativeFixedBottomAdInterface) {
        this.nativeFixedBottomAdInterface = nativeFixedBottomAdInterface;
    }

    public NativeFixedBottomAd(Activity activity) {
        // Reuses the same native_list_item_ad layout as the category list rows, so the bottom slot
        // shows that row design.
        super(activity, R.layout.native_list_item_ad);
    }

    @Override
    protected void AdLoaded() {
        nativeFixedBottomAdInterface.onInterstitialLoaded();
    }

    @Override
    protected void AdOpened() {
        nativeFixedBottomAdInterface.onAdOpened();
    }

    @Override
    protected void AdFailedToLoad() {
        nativeFixedBottomAdInterface.onAdFailedToLoad();
    }

    @Override
    protected void AdClosed() {
        nativeFixedBottomAdInterface.onAdClosed();
    }

    @Override
    protected void AdDestroyed() {
        nativeFixedBottomAdInterface.onAdDestroyed();
    }

    @Override
    protected void AdInvalidated() {
        nativeFixedBottomAdInterface.AdMobInvalidated();
    }
}
