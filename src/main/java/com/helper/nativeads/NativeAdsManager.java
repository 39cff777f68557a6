package com.helper.nativeads;

import android.app.Activity;

import com.entry.EntryData;

import java.util.ArrayList;

/**
 * Owns one NativeAdsModel per (screen type, position) of the lists, as EntryData places them, and
 * passes their loaded, destroyed and opened callbacks on to the activity.
 */
public class NativeAdsManager {

    public interface NativeAdsManagerInterface {
        void nativeAdLoaded(NativeAdsModel.NativeAdSreenType nativeAdSreenType, int position);

        void nativeAdDestroyed(NativeAdsModel.NativeAdSreenType nativeAdSreenType, int position);

        void OnNativeOpened();
    }

    NativeAdsManagerInterface nativeAdsManagerInterface;

    public void setNativeAdsManagerInterface(NativeAdsManagerInterface nativeAdsManagerInterface) {
        this.nativeAdsManagerInterface = nativeAdsManagerInterface;
    }

    private Activity activity;
    private boolean logEnabled;
    private ArrayList<NativeAdsModel> nativeAdsModels = new ArrayList<NativeAdsModel>();

    public NativeAdsManager(Activity activity, boolean logEnabled) {
        this.activity = activity;
        this.logEnabled = logEnabled;
    }

    private NativeAdsModel.NativeAdsModelInterface nativeAdsModelInterface = new NativeAdsModel.NativeAdsModelInterface() {
        @Override
        public void NativeAdsLoaded(NativeAdsModel.NativeAdSreenType nativeAdSreenType, int positionInList) {
            if (nativeAdsManagerInterface != null)
                nativeAdsManagerInterface.nativeAdLoaded(nativeAdSreenType, positionInList);
        }

        @Override
        public void NativeAdDestroyed(NativeAdsModel.NativeAdSreenType nativeAdSreenType, int positionInList) {
            if (nativeAdsManagerInterface != null)
                nativeAdsManagerInterface.nativeAdDestroyed(nativeAdSreenType, positionInList);
        }

        @Override
        public void OnNativeOpened() {
            if (nativeAdsManagerInterface != null)
                nativeAdsManagerInterface.OnNativeOpened();
        }

        @Override
        public void NativeAdFailedToLoad(NativeAdsModel.NativeAdSreenType nativeAdSreenType, int positionInList) {
            // the model retries by itself
        }
    };

    /**
     * Category and ringtone list natives; the wallpaper ones follow in LoadNativeAdsForWallpaperLists.
     */
    public void LoadNativeAds() {
        LoadNativeAdsForType(EntryData.ADMOB_NATIVE_CATEGORY_LIST_ADS, NativeAdsModel.NativeAdSreenType.CATEGORY_LIST_NATIVE);
        LoadNativeAdsForType(EntryData.ADMOB_NATIVE_RINGTONE_LIST_ADS, NativeAdsModel.NativeAdSreenType.RINGTONE_LIST_NATIVE);
    }

    public void LoadNativeAdsForWallpaperLists() {
        LoadNativeAdsForType(EntryData.ADMOB_NATIVE_WALLPAPER_LIST_ADS, NativeAdsModel.NativeAdSreenType.WALLPAPER_LIST_NATIVE);
    }

    /**
     * A place that already has a model keeps it; the model reloads by itself.
     */
    private void LoadNativeAdsForType(Iterable<NativeAdInitializer> places, NativeAdsModel.NativeAdSreenType nativeAdSreenType) {
        for (NativeAdInitializer place : places) {
            if (returnNativeAdModelForPositionInList(nativeAdSreenType, place.getPositionInList()) != null) continue;
            NativeAdsModel nativeAdsModel = new NativeAdsModel(activity, place.getPositionInList(), nativeAdSreenType, logEnabled);
            // the model's callbacks need their interface before LoadNativeAd
            nativeAdsModel.setNativeAdsModelInterface(nativeAdsModelInterface);
            nativeAdsModels.add(nativeAdsModel);
            nativeAdsModel.LoadNativeAd();
        }
    }

    public NativeAdsModel returnNativeAdModelForPositionInList(NativeAdsModel.NativeAdSreenType nativeAdSreenType, int position) {
        for (NativeAdsModel nativeAdsModel : nativeAdsModels) {
            if (nativeAdsModel.getNativeAdSreenType() == nativeAdSreenType && nativeAdsModel.getPositionInList() == position)
                return nativeAdsModel;
        }
        return null;
    }

    public boolean isNativeAdForPositionLoaded(NativeAdsModel.NativeAdSreenType nativeAdSreenType, int position) {
        NativeAdsModel nativeAdsModel = returnNativeAdModelForPositionInList(nativeAdSreenType, position);
        return nativeAdsModel != null && nativeAdsModel.isNativeAdLoaded();
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        for (NativeAdsModel nativeAdsModel : nativeAdsModels) nativeAdsModel.onDestroy();
        nativeAdsModels.clear();
    }
}
