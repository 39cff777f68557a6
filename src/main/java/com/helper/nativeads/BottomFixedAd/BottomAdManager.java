package com.helper.nativeads.BottomFixedAd;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;
import com.helper.nativeads.NativeAdsModel;
import com.landetor.template.MainActivity;

/**
 * Fills the fixed bottom ad area: the FIXED_BOTTOM_AD native when it has loaded, else the banner,
 * which is loaded once the native fails. The area is shown only while it holds an ad.
 */
public class BottomAdManager {

    public interface BottomAdManagerInterface {
        void nativeAdStateChanged();

        void OnNativeOpened();
    }

    BottomAdManagerInterface bottomAdManagerInterface;

    public void setBottomAdManagerInterface(BottomAdManagerInterface bottomAdManagerInterface) {
        this.bottomAdManagerInterface = bottomAdManagerInterface;
    }

    private Activity activityInstance;
    private RelativeLayout bottomAdWrapper;
    private boolean logEnabled;
    private NativeAdsModel nativeAdsModel;
    private BannerHelper bannerHelper;

    public BottomAdManager(Activity activity, RelativeLayout bottomAdWrapper, boolean logEnabled) {
        this.activityInstance = activity;
        this.bottomAdWrapper = bottomAdWrapper;
        this.logEnabled = logEnabled;
    }

    public void InitialyLoadAds() {
        if (nativeAdsModel != null) return;
        nativeAdsModel = new NativeAdsModel(activityInstance, 0, NativeAdsModel.NativeAdSreenType.FIXED_BOTTOM_AD, logEnabled);
        nativeAdsModel.setNativeAdsModelInterface(new NativeAdsModel.NativeAdsModelInterface() {
            @Override
            public void NativeAdsLoaded(NativeAdsModel.NativeAdSreenType nativeAdSreenType, int positionInList) {
                ShowAppropriateAd();
            }

            @Override
            public void NativeAdDestroyed(NativeAdsModel.NativeAdSreenType nativeAdSreenType, int positionInList) {
                ShowAppropriateAd();
            }

            @Override
            public void OnNativeOpened() {
                if (bottomAdManagerInterface != null) bottomAdManagerInterface.OnNativeOpened();
            }

            @Override
            public void NativeAdFailedToLoad(NativeAdsModel.NativeAdSreenType nativeAdSreenType, int positionInList) {
                // The banner retries by itself, so it is started once.
                if (bannerHelper != null) return;
                bannerHelper = new BannerHelper(activityInstance);
                bannerHelper.setBannerHelperInterface(new BannerHelper.BannerHelperInterface() {
                    @Override
                    public void AdStateChanged() {
                        ShowAppropriateAd();
                    }
                });
                bannerHelper.LoadBanner();
            }
        });
        nativeAdsModel.LoadNativeAd();
    }

    private void ShowAppropriateAd() {
        View adView = nativeAdsModel != null ? nativeAdsModel.returnViewForInflatingInAdapter() : null;
        if (adView == null && bannerHelper != null) adView = bannerHelper.getAdMobbannerView();

        bottomAdWrapper.removeAllViews();
        if (adView != null) {
            if (adView.getParent() != null) ((ViewGroup) adView.getParent()).removeView(adView);
            bottomAdWrapper.addView(adView);
        }
        ((MainActivity) activityInstance).SetBottomAdWrapperVisible(adView != null);
        if (bottomAdManagerInterface != null) bottomAdManagerInterface.nativeAdStateChanged();
    }

    public void onResume() {
        if (bannerHelper != null && bannerHelper.getAdMobbannerView() != null)
            ((AdView) bannerHelper.getAdMobbannerView()).resume();
    }

    public void onPause() {
        if (bannerHelper != null && bannerHelper.getAdMobbannerView() != null)
            ((AdView) bannerHelper.getAdMobbannerView()).pause();
    }

    public void onDestroy() {
        if (nativeAdsModel != null) nativeAdsModel.onDestroy();
        if (bannerHelper != null) bannerHelper.onDestroy();
    }
}
