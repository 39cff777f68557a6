/*
 * Shows a smart banner ad in the host activity and keeps it alive. LoadBanner builds a fresh
 * AdView, attaches a listener, requests an ad unless the full app is bought, and schedules
 * bannerRunnable 30 seconds later. The listener and destroyBanner report changes through the
 * optional BannerHelperInterface. Callers read the view through getAdMobbannerView, which hides it
 * until an ad has loaded. onDestroy cancels the pending runnable and destroys the view.
 */
package com.helper.nativeads.BottomFixedAd;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.helper.utils.Utils;

public class BannerHelper
{
    // START: Interface
    BannerHelperInterface bannerHelperInterface;
    public void setBannerHelperInterface(BannerHelperInterface bannerHelperInterface)
    {
        this.bannerHelperInterface = bannerHelperInterface;
    }
    /**
     * Called after an ad loads and after every teardown, so the host can call getAdMobbannerView
     * again and show or hide its container.
     */
    public interface BannerHelperInterface
    {
        void AdStateChanged();
    }
    // END: Interface

    // START: Fields and constructor
    private Activity activityInstance = null;
    public BannerHelper(Activity receivedInstance) {this.activityInstance = receivedInstance;}
    private AdView adMobbannerView;
    private final int BANNER_REFRESH_TIME = 30000; // 30s
    private boolean bannerLoaded = false;
    Handler bannerHandler = new Handler();
    /**
     * Runs on the Handler of the thread that built this helper. A request still in flight is
     * checked again 30 s later. A failed request (bannerLoaded false) is replaced by a new banner.
     * A loaded banner is not checked again.
     */
    Runnable bannerRunnable = new Runnable()
    {
        public void run()
        {
            if (adMobbannerView != null && adMobbannerView.isLoading())
            {
                bannerHandler.postDelayed(bannerRunnable, BANNER_REFRESH_TIME);
            }
            else if (!bannerLoaded)
            {
                destroyBanner();
                LoadBanner();
            }
        }
    };
    // END: Fields and constructor

    public void LoadBanner()
    {
        // Reset first so getAdMobbannerView returns null until the new request succeeds.
        bannerLoaded = false;
        adMobbannerView = new AdView(activityInstance);
        adMobbannerView.setAdSize(AdSize.SMART_BANNER);
        adMobbannerView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

        // don't continue without an activity
        if (activityInstance == null)
            return;

        AdRequest adRequest = new AdRequest.Builder().build();
        adMobbannerView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {}

            @Override
            public void onAdOpened()
            {
                Utils.LogInterstitialNativeAndVideoClickOnAppMetrica();
                // A click tears down the opened banner and starts a new one, which also restarts
                // the 30 s timer.
                destroyBanner();
                LoadBanner();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                bannerLoaded = false;
            }

            @Override
            public void onAdLoaded(){
                bannerLoaded = true;
                if (bannerHelperInterface != null)
                    bannerHelperInterface.AdStateChanged();
            }

            @Override
            public void onAdLeftApplication() {}
        });

        // For buyers of the full app the view is set up but never requested, so bannerLoaded stays
        // false and the view is never exposed.
        if(Utils.IsFullAppBought(activityInstance))
            return;

        adMobbannerView.loadAd(adRequest);
        bannerHandler.postDelayed(bannerRunnable, BANNER_REFRESH_TIME);
    }

    private void destroyBanner()
    {
        bannerLoaded = false;
        if (adMobbannerView != null)
            adMobbannerView.destroy();
        // Removing the callback ends the refresh loop; otherwise a pending run could build a new
        // banner after onDestroy.
        bannerHandler.removeCallbacks(bannerRunnable);
        if (bannerHelperInterface != null)
            bannerHelperInterface.AdStateChanged();
    }

    public void onDestroy()
    {
        destroyBanner();
    }

    public View getAdMobbannerView()
    {
        // Null while a request is loading, after a failure, and after destroy.
        return (adMobbannerView != null && bannerLoaded) ? adMobbannerView : null;
    }
}
