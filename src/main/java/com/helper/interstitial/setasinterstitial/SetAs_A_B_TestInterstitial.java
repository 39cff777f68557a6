/*
 * Manages one AdMob interstitial that loads on construction and reloads after each close. A
 * Handler timer drops the loaded ad 59 minutes after each load, so a stale ad is replaced by a
 * fresh InterstitialAd on the next load. The owner's listener learns when the ad opens, closes or
 * sends the user out of the app. onDestroy clears the timer and references.
 */
package com.helper.interstitial.setasinterstitial;

import android.app.Activity;
import android.os.Handler;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.helper.utils.Utils;

/**
 * The second standard AdMob interstitial, shown only after a ringtone set-as. It loads on
 * construction and again after each close.
 */
public class SetAs_A_B_TestInterstitial {

    public interface SetAsAbTestInterstitialInterafce {
        void InterstitialShown(boolean shown);

        void InterstitialClicked();
    }

    /**
     * Must be set before the ad opens, closes or is clicked, because the ad listener calls it
     * directly.
     */
    SetAsAbTestInterstitialInterafce setAsAbTestInterstitialInterafce;

    public void setSetAsAbTestInterstitialInterafce(SetAsAbTestInterstitialInterafce setAsAbTestInterstitialInterafce) {
        this.setAsAbTestInterstitialInterafce = setAsAbTestInterstitialInterafce;
    }

    private Activity activityInstance;
    private InterstitialAd interstitialAd;

    // a loaded AdMob interstitial is dropped after 59 minutes
    long timeForAdmobInvalidation = 59 * 60 * 1000;
    /**
     * Created with the constructing thread's Looper, so the object must be built on a Looper
     * thread such as the main thread.
     */
    Handler handlerForAdmobInvalidation = new Handler();
    Runnable runnableForAdmobInvalidation = new Runnable() {
        @Override
        public void run() {
            // Only the reference is dropped; the next loadInterstitial builds a new InterstitialAd
            // and listener.
            interstitialAd = null;
        }
    };

    public SetAs_A_B_TestInterstitial(Activity activity) {
        this.activityInstance = activity;
        loadInterstitial();
    }

    private void loadInterstitial() {
        if (activityInstance == null) return;
        // A new ad object is built only after construction or expiry has left none; otherwise the
        // existing object is reloaded.
        if (interstitialAd == null) {
            interstitialAd = new InterstitialAd(activityInstance);
            interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // Each successful load restarts the expiry timer.
                    handlerForAdmobInvalidation.removeCallbacks(runnableForAdmobInvalidation);
                    handlerForAdmobInvalidation.postDelayed(runnableForAdmobInvalidation, timeForAdmobInvalidation);
                }

                @Override
                public void onAdOpened() {
                    setAsAbTestInterstitialInterafce.InterstitialShown(true);
                }

                @Override
                public void onAdClosed() {
                    setAsAbTestInterstitialInterafce.InterstitialShown(false);
                    // Reloading on close keeps an ad ready for the next set-as.
                    loadInterstitial();
                }

                @Override
                public void onAdLeftApplication() {
                    setAsAbTestInterstitialInterafce.InterstitialClicked();
                }
            });
        }
        if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
            // For buyers of the full app the ad object exists, but no request is ever made.
            if (Utils.IsFullAppBought(activityInstance)) return;
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    public boolean isIntersttialLoaded() {
        return interstitialAd != null && interstitialAd.isLoaded();
    }

    /**
     * Shows a loaded ad; otherwise starts a load for the next set-as.
     */
    public void ShowInterstitialIfLoaded(Activity activity) {
        if (isIntersttialLoaded()) {
            // The expiry timer is cancelled once the ad is shown; the reload in onAdClosed starts
            // it again.
            handlerForAdmobInvalidation.removeCallbacks(runnableForAdmobInvalidation);
            interstitialAd.show();
        } else {
            loadInterstitial();
        }
    }

    /**
     * After this, loadInterstitial returns at once because activityInstance is null.
     */
    public void onDestroy() {
        handlerForAdmobInvalidation.removeCallbacks(runnableForAdmobInvalidation);
        interstitialAd = null;
        activityInstance = null;
    }
}
