package com.landetor.ringtones.custom.views.native_and_house.bottomscreen;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.helper.utils.Utils;

/**
 * Bottom sheet with an AdMob unified native ad, slid in by MainActivity after a set-as. It starts
 * GONE; MainActivity adds it to the active list's parent and shows it.
 */
public class BottomScreenNative extends RelativeLayout {

    // A loaded ad is treated as no longer loaded after 59 minutes
    long timeForAdmobInvalidation = 60 * 59 * 1000;
    Handler handlerForAdmobInvalidation = new Handler();
    Runnable runnableForAdmobInvalidation = new Runnable() {
        @Override
        public void run() {
            // Only clears the flag; the loaded ad is kept until destroyAds.
            adLoaded = false;
        }
    };

    private void StartInvalidationHandler() {
        StopInvalidationHandler();
        handlerForAdmobInvalidation.postDelayed(runnableForAdmobInvalidation, timeForAdmobInvalidation);
    }

    private void StopInvalidationHandler() {
        try {
            handlerForAdmobInvalidation.removeCallbacks(runnableForAdmobInvalidation);
        } catch (Exception e) {
        }
    }

    public interface AdMobNativeBootomScreenInterafce {
        void onInterstitalShown();

        void onInterstitialClosed();

        void onInterstitialLoaded();

        void onInterstitialFailedToLoad();

        void OnNativeOpened();
    }

    AdMobNativeBootomScreenInterafce adMobNativeBootomScreenInterafce;

    public void setAdMobNativeBootomScreenInterafce(AdMobNativeBootomScreenInterafce adMobNativeBootomScreenInterafce) {
        this.adMobNativeBootomScreenInterafce = adMobNativeBootomScreenInterafce;
    }

    AdLoader adLoader;
    UnifiedNativeAdView native_unified_ad_wrap;
    TextView ad_headline;
    TextView ad_body;
    TextView ad_call_to_action;
    ImageView ad_icon;
    MediaView mediaView;

    boolean adLoaded = false;
    private UnifiedNativeAd nativeUnifiedAd;
    Context context;

    public BottomScreenNative(Context context) {
        super(context);
        this.context = context;
        init();
    }

    /**
     * Destroys any previous ad and clears adLoaded before a new request. A null activity returns
     * after that cleanup.
     */
    public void LoadNativeAd(final Activity context, String ad) {
        destroyAds();
        if (context == null) return;

        adLoader = new AdLoader.Builder(context, ad)
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        nativeUnifiedAd = unifiedNativeAd;
                        try {
                            populateNativeUnifiedAdView();
                        } catch (Exception e) {
                        }
                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder()
                        .setVideoOptions(new VideoOptions.Builder().setStartMuted(true).build())
                        .build())
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        adMobNativeBootomScreenInterafce.onInterstitialFailedToLoad();
                    }

                    @Override
                    public void onAdClosed() {
                        CloseInterstititial();
                    }

                    @Override
                    public void onAdOpened() {
                        adMobNativeBootomScreenInterafce.OnNativeOpened();
                    }
                }).build();

        // A purchased full app builds the loader but never requests an ad, and init skipped
        // inflating the layout.
        if (Utils.IsFullAppBought(context)) {
            StopInvalidationHandler();
            return;
        }

        adLoader.loadAd(new AdRequest.Builder().build());
        StopInvalidationHandler();
    }

    private void init() {
        setVisibility(View.GONE);
        if (Utils.IsFullAppBought(context)) return;

        View v = View.inflate(context, R.layout.native_bottom_screen, this);
        // Consume all touches so they do not reach the list underneath
        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        native_unified_ad_wrap = v.findViewById(R.id.native_unified_ad_wrap);
        ad_headline = v.findViewById(R.id.ad_headline);
        ad_body = v.findViewById(R.id.ad_body);
        ad_call_to_action = v.findViewById(R.id.ad_call_to_action);
        ad_icon = v.findViewById(R.id.ad_icon);
        mediaView = v.findViewById(R.id.media_view);
        v.findViewById(R.id.close_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                CloseInterstititial();
            }
        });
    }

    public void onDestroy() {
        StopInvalidationHandler();
        destroyAds();
    }

    private void destroyAds() {
        try {
            nativeUnifiedAd.destroy();
        } catch (Exception e) {
        }
        adLoaded = false;
    }

    private void populateNativeUnifiedAdView() {
        native_unified_ad_wrap.setHeadlineView(ad_headline);
        native_unified_ad_wrap.setBodyView(ad_body);
        native_unified_ad_wrap.setCallToActionView(ad_call_to_action);
        native_unified_ad_wrap.setIconView(ad_icon);
        native_unified_ad_wrap.setMediaView(mediaView);

        ad_headline.setText(nativeUnifiedAd.getHeadline());
        ad_body.setText(nativeUnifiedAd.getBody());
        ad_call_to_action.setText(nativeUnifiedAd.getCallToAction());
        NativeAd.Image icon = nativeUnifiedAd.getIcon();
        if (icon != null) {
            ad_icon.setImageDrawable(icon.getDrawable());
            ad_icon.setVisibility(VISIBLE);
        } else {
            ad_icon.setVisibility(GONE);
        }
        native_unified_ad_wrap.setNativeAd(nativeUnifiedAd);

        this.adLoaded = true;
        adMobNativeBootomScreenInterafce.onInterstitialLoaded();
        StartInvalidationHandler();
    }

    public boolean isNativeAdLoaded() {
        return adLoaded;
    }

    /**
     * Hides the sheet, takes it out of the list's parent and reports the close; adLoaded is
     * cleared so the same ad is not shown twice.
     */
    public void CloseInterstititial() {
        try {
            setVisibility(View.GONE);
            adLoaded = false;
            if (getParent() != null) ((ViewGroup) getParent()).removeView(this);
            adMobNativeBootomScreenInterafce.onInterstitialClosed();
        } catch (Exception e) {
        }
    }

    /**
     * Closes the sheet when it is shown; true tells the caller it was.
     */
    public boolean InvalidateIfNeded() {
        if (isVisible()) {
            CloseInterstititial();
            return true;
        }
        return false;
    }

    public boolean isVisible() {
        return getVisibility() == View.VISIBLE;
    }

    /**
     * MainActivity shows the sheet itself; this counts the impression. Once shown, the ad is not
     * invalidated under the user.
     */
    public void LogBottomNativeShown() {
        StopInvalidationHandler();
        adMobNativeBootomScreenInterafce.onInterstitalShown();
    }
}
