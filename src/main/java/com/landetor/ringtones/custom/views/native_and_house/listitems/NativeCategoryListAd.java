/*
 * Fills a category list row with a native ad through the base class and relays its load, open,
 * close, destroy and invalidation hooks to a NativeCategoryListAdInterface. The hooks do not check
 * for null, so that interface must be set before loading. No failed-load hook is overridden here.
 */
package com.landetor.ringtones.custom.views.native_and_house.listitems;

import android.app.Activity;
import android.widget.Button;

import com.landetor.template.MainActivity;
import com.landetor.template.R;
import com.helper.remoteconfig.RemoteConfigHelper;

/**
 * Native ad row of the category list; it keeps the design type it was filled with, so the list can tint its button.
 */
public class NativeCategoryListAd extends NativeListItemAdView {

    public interface NativeCategoryListAdInterface {
        void onInterstitialLoaded();

        void onAdOpened();

        void onAdDestroyed();

        void AdMobInvalidated();

        void onAdClosed();
    }

    NativeCategoryListAdInterface nativeCategoryListAdInterface;

    public void setNativeCategoriesListAdInterface(NativeCategoryListAdInterface nativeCategoryListAdInterface) {
        this.nativeCategoryListAdInterface = nativeCategoryListAdInterface;
    }

    public NativeCategoryListAd(Activity activity) {
        super(activity, R.layout.native_list_item_ad);
    }

    /**
     * Null until the first load completes. Each later load overwrites it with the design type the
     * remote config reports at that moment, read from the static MainActivity instance.
     */
    private RemoteConfigHelper.NATIVE_DESIGN_TYPE populatedType = null;

    public RemoteConfigHelper.NATIVE_DESIGN_TYPE getPopulatedType() {
        return populatedType;
    }

    public Button getAd_call_to_action() {
        // The cast requires the layout's call-to-action view to be a Button; any other view type
        // throws ClassCastException here.
        return (Button) ad_call_to_action;
    }

    @Override
    protected void AdLoaded() {
        populatedType = MainActivity.mainActivityInstance.getRemoteConfigHelper().getActiveNativeSubType();
        nativeCategoryListAdInterface.onInterstitialLoaded();
    }

    @Override
    protected void AdOpened() {
        nativeCategoryListAdInterface.onAdOpened();
    }

    @Override
    protected void AdClosed() {
        nativeCategoryListAdInterface.onAdClosed();
    }

    @Override
    protected void AdDestroyed() {
        nativeCategoryListAdInterface.onAdDestroyed();
    }

    @Override
    protected void AdInvalidated() {
        nativeCategoryListAdInterface.AdMobInvalidated();
    }
}
