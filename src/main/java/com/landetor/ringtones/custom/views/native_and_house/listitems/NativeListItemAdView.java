/*
 * Loads one unified native ad at a time into an inflated layout and reports each stage to the
 * subclass through five abstract hooks. LoadNativeAd first runs destroyAds, then builds a request.
 * Its loaded callback fills the asset views, marks the ad loaded, calls AdLoaded and arms a
 * one-shot timer. When the timer fires, the ad counts as no longer loaded and AdInvalidated runs.
 * The adLoaded and adInProcessOfLoading flags are shared by the loader callbacks, the timer and
 * destroyAds. Because destroyAds clears the loading flag, an ad that arrives after it is
 * discarded.
 */
package com.landetor.ringtones.custom.views.native_and_house.listitems;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landetor.template.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

/**
 * The AdMob unified native view shared by the list natives and the fixed bottom native: one ad at
 * a time, held for 59 minutes. Each subclass gives its layout and hands the callbacks to its own
 * interface.
 */
public abstract class NativeListItemAdView extends RelativeLayout {

    // A loaded ad is treated as no longer loaded after 59 minutes
    long timeForAdmobInvalidation = 60 * 59 * 1000;
    /**
     * The Handler is bound to the looper of the thread that constructs the view, so the expiry
     * runnable runs on that thread.
     */
    Handler handlerForAdmobInvalidation = new Handler();
    /**
     * Only the loaded flag is cleared here; the ad object stays bound to the wrapper until
     * destroyAds or the next load.
     */
    Runnable runnableForAdmobInvalidation = new Runnable() {
        @Override
        public void run() {
            adLoaded = false;
            AdInvalidated();
        }
    };

    /**
     * Removing any pending expiry before posting keeps at most one timer alive, so a fresh ad gets
     * the full 3,540,000 ms (60 × 59 × 1000).
     */
    private void StartInvalidationHandler() {
        StopInvalidationHandler();
        handlerForAdmobInvalidation.postDelayed(runnableForAdmobInvalidation, timeForAdmobInvalidation);
    }

    private void StopInvalidationHandler() {
        handlerForAdmobInvalidation.removeCallbacks(runnableForAdmobInvalidation);
    }

    private Activity activity;
    private UnifiedNativeAd nativeUnifiedAd;
    private boolean adLoaded = false;
    private boolean adInProcessOfLoading = false;

    UnifiedNativeAdView native_unified_ad_wrap;
    TextView ad_headline;
    TextView ad_body;
    TextView ad_call_to_action;
    ImageView ad_icon;
    MediaView mediaView;

    /**
     * Each layout must contain native_unified_ad_wrap and the headline and call-to-action views,
     * which are used directly later. Body, icon and media view may be absent; they are then found
     * as null and skipped.
     */
    public NativeListItemAdView(Activity activity, int layoutRes) {
        super(activity);
        this.activity = activity;
        View v = View.inflate(activity, layoutRes, this);
        native_unified_ad_wrap = v.findViewById(R.id.native_unified_ad_wrap);
        ad_headline = v.findViewById(R.id.ad_headline);
        ad_body = v.findViewById(R.id.ad_body);
        ad_call_to_action = v.findViewById(R.id.ad_call_to_action);
        ad_icon = v.findViewById(R.id.ad_icon);
        mediaView = v.findViewById(R.id.media_view);
    }

    protected abstract void AdLoaded();

    protected abstract void AdOpened();

    protected abstract void AdClosed();

    protected abstract void AdDestroyed();

    protected abstract void AdInvalidated();

    /**
     * This is the only hook with a default, and the default ignores failures.
     */
    protected void AdFailedToLoad() {
    }

    /**
     * Drops the ad shown so far, then requests a new one.
     */
    public void LoadNativeAd(String adUnitId) {
        // Any ad still held is destroyed and AdDestroyed reported before the new request, so
        // reloading a shown ad reports its destruction first.
        destroyAds();
        if (activity == null) return;
        // Set before the request, so isnativeAdInProcessOfLoading reports true until the ad
        // arrives, the request fails or destroyAds clears it.
        adInProcessOfLoading = true;

        AdLoader adLoader = new AdLoader.Builder(activity, adUnitId)
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        // An ad that arrives after destroyAds belongs to no one.
                        if (!adInProcessOfLoading) {
                            unifiedNativeAd.destroy();
                            return;
                        }
                        // The view is filled before adLoaded and AdLoaded, so the listener sees a
                        // populated view; the expiry timer starts only after that.
                        adInProcessOfLoading = false;
                        nativeUnifiedAd = unifiedNativeAd;
                        populateNativeUnifiedAdView();
                        adLoaded = true;
                        AdLoaded();
                        StartInvalidationHandler();
                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder()
                        .setVideoOptions(new VideoOptions.Builder().setStartMuted(true).build())
                        .build())
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // Both flags are now false, since destroyAds cleared adLoaded at the start
                        // of LoadNativeAd, so the caller may request again.
                        adInProcessOfLoading = false;
                        AdFailedToLoad();
                    }

                    @Override
                    public void onAdOpened() {
                        AdOpened();
                    }

                    @Override
                    public void onAdClosed() {
                        AdClosed();
                    }
                }).build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * setNativeAd comes last, so every asset view registered above is in place when the ad is
     * bound to the wrapper.
     */
    private void populateNativeUnifiedAdView() {
        native_unified_ad_wrap.setHeadlineView(ad_headline);
        ad_headline.setText(nativeUnifiedAd.getHeadline());
        if (ad_body != null) {
            native_unified_ad_wrap.setBodyView(ad_body);
            ad_body.setText(nativeUnifiedAd.getBody());
        }
        native_unified_ad_wrap.setCallToActionView(ad_call_to_action);
        ad_call_to_action.setText(nativeUnifiedAd.getCallToAction());
        if (ad_icon != null) {
            native_unified_ad_wrap.setIconView(ad_icon);
            NativeAd.Image icon = nativeUnifiedAd.getIcon();
            if (icon != null) {
                ad_icon.setImageDrawable(icon.getDrawable());
                // Visibility is set both ways because the same view is refilled on each load, and
                // an earlier ad without an icon may have hidden it.
                ad_icon.setVisibility(VISIBLE);
            } else {
                ad_icon.setVisibility(GONE);
            }
        }
        if (mediaView != null) native_unified_ad_wrap.setMediaView(mediaView);
        native_unified_ad_wrap.setNativeAd(nativeUnifiedAd);
    }

    /**
     * Turns false 59 minutes after a load even while the ad is still on screen, and also on
     * destroyAds.
     */
    public boolean isNativeAdLoaded() {
        return adLoaded;
    }

    public boolean isnativeAdInProcessOfLoading() {
        return adInProcessOfLoading;
    }

    /**
     * Stops a pending request from taking effect, and reports the destruction of a loaded ad.
     */
    public void destroyAds() {
        // Clearing adInProcessOfLoading here makes a response still in flight destroy itself when
        // it arrives. AdDestroyed fires only when an ad was held, so a second call reports
        // nothing.
        StopInvalidationHandler();
        adInProcessOfLoading = false;
        adLoaded = false;
        if (nativeUnifiedAd != null) {
            nativeUnifiedAd.destroy();
            nativeUnifiedAd = null;
            AdDestroyed();
        }
    }

    /**
     * Only the expiry timer is cancelled; the held ad and both flags stay as they are.
     */
    public void onDestroy() {
        StopInvalidationHandler();
    }
}
