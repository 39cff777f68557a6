/*
 * Shows a Google native ad as a full-screen overlay that stands in for an interstitial.
 * LoadNativeAd starts an asynchronous AdLoader request, and the loaded ad is handed to
 * populateNativeUnifiedAdView. That method picks one of two inflated layout designs from remote
 * config, binds the ad's assets into it, sizes the media box, marks the ad loaded and starts a
 * 59-minute timer that clears the loaded flag. ShowInterstitial reveals the hidden overlay.
 * CloseInterstititial hides it again, either from the tap-to-continue view or from the loader's
 * close callback. Every state change is reported through the AdMobNativeFullScreenInterface
 * listener.
 */
package com.landetor.ringtones.custom.views.native_and_house.interstitialsimulation;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.landetor.template.AppClass;
import com.landetor.template.MainActivity;
import com.landetor.template.R;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.helper.remoteconfig.RemoteConfigHelper;
import com.helper.utils.Utils;

public class AdMobNativeFullScreenInterstitial extends RelativeLayout {

    public static long interstitialBlockTime = 2000;

    // A loaded ad is treated as no longer loaded after 59 minutes
    long timeForAdmobInvalidation = 60 * 59 * 1000;
    /**
     * The no-argument Handler binds to the looper of the thread that builds this view, so the
     * invalidation runnable runs on that thread.
     */
    Handler handlerForAdmobInvalidation = new Handler();
    Runnable runnableForAdmobInvalidation = new Runnable() {
        @Override
        public void run() {
            adLoaded = false;
        }
    };


    /**
     * Removing any pending runnable before posting keeps at most one invalidation timer queued,
     * and each successful load restarts the full 59 minutes.
     */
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


    /**
     * These callbacks are called without a null check, so a listener must be set before
     * LoadNativeAd's callbacks or ShowInterstitial can run.
     */
    public interface AdMobNativeFullScreenInterface {
        void onInterstitalShown();

        void onInterstitialClosed();

        void onInterstitialLoaded();

        void onInterstitialFailedToLoad();

        void OnNativeOpened();

    }

    /**
     * These are two alternative subtrees of the inflated layout. ActivateNativeDesign shows one of
     * them and points every ad view field at its children.
     */
    View oldNativeDesign;
    View newNativeDesignColoredBtn;


    AdLoader adLoader;

    AdLoader.Builder builder;
    MediaView mediaView;


    RelativeLayout ad_imageWarpper;
    RelativeLayout.LayoutParams adImageWrapperLayoutParams;
    RatingBar rating_bar;

    AdMobNativeFullScreenInterface adMobNativeFullScreenInterface;


    private Activity activity;


    UnifiedNativeAdView native_unified_ad_wrap;
    TextView ad_headline;
    TextView ad_body;
    TextView ad_call_to_action;
    ImageView ad_icon;
    View dialog_x;
    View ad_label;
    View ad_label_video;


    /**
     * Only the end of populateNativeUnifiedAdView sets this true. destroyAds, the invalidation
     * runnable and CloseInterstititial clear it.
     */
    boolean adLoaded = false;

    private String nativeAdID;
    private UnifiedNativeAd nativeUnifiedAd;


    /**
     * Field initializers such as the Handler run after super(), and context is stored before
     * init() because init() reads it.
     */
    public AdMobNativeFullScreenInterstitial(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public AdMobNativeFullScreenInterstitial(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public AdMobNativeFullScreenInterstitial(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    Context context;

    public void setAdMobNativeFullScreenInterface(AdMobNativeFullScreenInterface adMobNativeFullScreenInterface) {
        this.adMobNativeFullScreenInterface = adMobNativeFullScreenInterface;
    }


    /**
     * The previous ad is destroyed and adLoaded cleared first, so even a call with a null activity
     * leaves nothing loaded. Results arrive later through the listener registered below.
     */
    public void LoadNativeAd(final Activity context, String ad) {


        destroyAds();


        if (context == null) return;

        this.activity = context;
        nativeAdID = ad;

        builder = new AdLoader.Builder(context, ad);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {

                nativeUnifiedAd = unifiedNativeAd;
                try {
                    populateNativeUnifiedAdView();
                } catch (Exception e) {
                    // A failure while binding the ad, such as a missing view or an empty image
                    // list, is reported exactly like a failed network load.
                    adMobNativeFullScreenInterface.onInterstitialFailedToLoad();
                }


            }
        });


        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();
        builder.withNativeAdOptions(adOptions);


        // The AdListener is wired in before build(). onAdClosed routes into the same close path as
        // the tap-to-continue view.
        adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                adMobNativeFullScreenInterface.onInterstitialFailedToLoad();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                CloseInterstititial();

            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                adMobNativeFullScreenInterface.OnNativeOpened();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }
        }).build();


        // When the full app is bought, init() skipped inflating the layout and the design views
        // are null, so no request is made and nothing can reach populateNativeUnifiedAdView.
        if (Utils.IsFullAppBought(context)) {
            StopInvalidationHandler();
            return;
        }


        adLoader.loadAd(new AdRequest.Builder().addTestDevice("2CE74AECC443CCBC15FD1DC3FB2F4FE4").addTestDevice("897D0DFDD10C5E2E9BBA0DC70D717456").addTestDevice("C4F22BECCFC76CC4CBE753F2D42D42DD").addTestDevice("67FC5EAFCFBD7B9BFFA71BBAB2A69782").build());
        // Any pending invalidation is cancelled while a new request is in flight. The timer
        // restarts only after a successful populate.
        StopInvalidationHandler();

    }


    /**
     * With the full app bought, nothing is inflated, so every view field stays null. Otherwise the
     * overlay starts hidden until ShowInterstitial.
     */
    private void init() {
        if (Utils.IsFullAppBought(context)) return;

        View v = View.inflate(context, R.layout.native_fullscreen_interstitial, this);

        // Consume all touches so they do not reach the views underneath
        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                return true;
            }
        });

        oldNativeDesign = v.findViewById(R.id.old_design);
        newNativeDesignColoredBtn = v.findViewById(R.id.new_design_colored_btn);

        setVisibility(View.GONE);
    }

    public void onDestroy() {
        StopInvalidationHandler();
        destroyAds();
    }

    /**
     * On the first load nativeUnifiedAd is still null, and the resulting exception is swallowed so
     * adLoaded is still reset.
     */
    private void destroyAds() {
        try {
            nativeUnifiedAd.destroy();
        } catch (Exception e) {

        }
        adLoaded = false;
    }

    /**
     * Both designs are hidden first so that only the design selected below is visible, even when
     * the remote choice changes between loads.
     */
    private void populateNativeUnifiedAdView() {

        oldNativeDesign.setVisibility(View.GONE);
        newNativeDesignColoredBtn.setVisibility(View.GONE);
        // Reads the design type through the static MainActivity instance, so this runs only while
        // that instance exists. Any exception here is reported by the load listener as a failed
        // load.
        RemoteConfigHelper.NATIVE_FULLSCREEN_DESIGN_TYPE nativeFullScreenDesignType = MainActivity.mainActivityInstance.getRemoteConfigHelper().getActiveFullScreenNativeSubType();

        switch (nativeFullScreenDesignType) {

            case OLD_DESIGN_TYPE:
                ActivateNativeDesign(oldNativeDesign);
                break;
            case NEW_DESIGN_TYPE:
                ActivateNativeDesign(newNativeDesignColoredBtn);
                // mutate() gives this button its own drawable state, so the colour filter does not
                // tint other views that share the same background resource.
                ad_call_to_action.getBackground().mutate().setColorFilter(ContextCompat.getColor(AppClass.getAppContext(), R.color.officialColor), PorterDuff.Mode.MULTIPLY);
                break;

            default:
                ActivateNativeDesign(oldNativeDesign);
        }


        VideoController vc = nativeUnifiedAd.getVideoController();

        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });


        // The ratio stays -1 if the image drawable throws. A video aspect ratio of 0 is also
        // possible, and the ratio > 0 check leaves the media box at its layout size in both cases.
        // For example, a 1200×628 image gives about 1.91.
        float ratio = -1;
        if (vc.hasVideoContent()) {
            ratio = vc.getAspectRatio();

            Log.i("test_aspect_ratio", "ima video");


        } else {
            NativeAd.Image img = nativeUnifiedAd.getImages().get(0);
            try {
                Drawable imageDrawable = img.getDrawable();
                ratio = (float) imageDrawable.getIntrinsicWidth() / (float) imageDrawable.getIntrinsicHeight();
            } catch (Exception e) {
                Log.i("test_aspect_ratio", "error " + e.toString());
            }

        }

        Log.i("test_aspect_ratio", "aspect ratio--> " + ratio);

        if (ratio > 0) {
            SetNewWidthHeightForAdImageWrapper(ratio);

        }


        // A design with a separate video label shows exactly one of the two labels. A design
        // without one always shows the plain label.
        if (ad_label_video != null) {

            ad_label.setVisibility(View.GONE);
            ad_label_video.setVisibility(View.GONE);

            if (vc.hasVideoContent()) {
                ad_label_video.setVisibility(View.VISIBLE);
            } else {
                ad_label.setVisibility(View.VISIBLE);
            }

        } else {
            ad_label.setVisibility(View.VISIBLE);
        }


        native_unified_ad_wrap.setHeadlineView(ad_headline);
        native_unified_ad_wrap.setBodyView(ad_body);
        native_unified_ad_wrap.setCallToActionView(ad_call_to_action);
        native_unified_ad_wrap.setIconView(ad_icon);
        native_unified_ad_wrap.setMediaView(mediaView);


        // The rating bar is registered but kept hidden unless the ad supplies a star rating.
        if (rating_bar != null) {
            native_unified_ad_wrap.setStarRatingView(rating_bar);
            rating_bar.setVisibility(View.GONE);
            if (nativeUnifiedAd.getStarRating() != null) {
                rating_bar.setRating(nativeUnifiedAd.getStarRating().floatValue());
                rating_bar.setVisibility(View.VISIBLE);
            }
        }


        ((TextView) native_unified_ad_wrap.getHeadlineView()).setText(nativeUnifiedAd.getHeadline());

        ((TextView) native_unified_ad_wrap.getBodyView()).setText(nativeUnifiedAd.getBody());


        ((TextView) native_unified_ad_wrap.getCallToActionView()).setText(nativeUnifiedAd.getCallToAction());

        NativeAd.Image icon = nativeUnifiedAd.getIcon();
        if (icon != null) {
            ((ImageView) native_unified_ad_wrap.getIconView()).setImageDrawable(icon.getDrawable());
            native_unified_ad_wrap.getIconView().setVisibility(VISIBLE);
        } else {
            native_unified_ad_wrap.getIconView().setVisibility(GONE);
        }

        // setNativeAd is called after all asset views are registered, so the SDK tracks
        // impressions and clicks on the final views.
        native_unified_ad_wrap.setNativeAd(nativeUnifiedAd);

        // The flag is set before the listener is told, so the listener can already see
        // isNativeAdLoaded() return true. The 59-minute timer starts only at this point.
        this.adLoaded = true;
        adMobNativeFullScreenInterface.onInterstitialLoaded();
        StartInvalidationHandler();
    }

    /**
     * Width is always the full screen width, and height is width/ratio capped at the dimension
     * maximum. On a 1080 px screen a ratio of 1.91 fits to 565 px. If the cap were 500 px, the box
     * would become 1080×500, wider than the media's own ratio.
     */
    private void SetNewWidthHeightForAdImageWrapper(float ratio) {


        int newWidth = Utils.screenWidth;
        int newHeight = Utils.ReturnPixelValueFromDimensDP(R.dimen.full_screenmedia_view_max_height);


        int fittedHeight = (int) ((float) newWidth / ratio);
        if (fittedHeight > newHeight) {
            Log.i("test_aspect_ratio", "aspect ratio--> stavlja na max");
        } else {
            Log.i("test_aspect_ratio", "aspect ratio--> spodesava na ponudjenu");
            newHeight = fittedHeight;
        }

        adImageWrapperLayoutParams.height = newHeight;
        adImageWrapperLayoutParams.width = newWidth;
        ad_imageWarpper.setLayoutParams(adImageWrapperLayoutParams);
    }


    /**
     * This returns false after a close, after a new load begins, and 59 minutes after a load even
     * if the ad was never shown.
     */
    public boolean isNativeAdLoaded() {
        return adLoaded;
    }

    /**
     * The listener is notified before hiding. If it throws, the overlay stays visible with
     * adLoaded unchanged, and only a custom analytics event is logged.
     */
    public void CloseInterstititial() {

        try {
            adMobNativeFullScreenInterface.onInterstitialClosed();
            setVisibility(View.GONE);
            adLoaded = false;
        } catch (Exception e) {
            Answers.getInstance().logCustom(new CustomEvent("ad_fn_i_c_f"));
        }
    }

    /**
     * The timer is stopped so the flag is not cleared while the ad is on screen. adLoaded is not
     * checked here, so callers check isNativeAdLoaded() first.
     */
    public void ShowInterstitial() {
        StopInvalidationHandler();
        adMobNativeFullScreenInterface.onInterstitalShown();
        setVisibility(View.VISIBLE);


    }

    public boolean isVisible() {
        return getVisibility() == View.VISIBLE;
    }

    /**
     * Every ad view field is rebound to this design's children, so populateNativeUnifiedAdView
     * must call this before it touches those fields. setSelected(true) is what lets a TextView set
     * to marquee ellipsizing scroll.
     */
    private void ActivateNativeDesign(View designRef) {

        native_unified_ad_wrap = designRef.findViewById(R.id.native_unified_ad_wrap);
        ad_headline = designRef.findViewById(R.id.ad_headline);
        ad_headline.setSelected(true);
        ad_body = designRef.findViewById(R.id.ad_body);
        ad_body.setSelected(true);

        ad_call_to_action = designRef.findViewById(R.id.ad_call_to_action);

        ad_call_to_action.setSelected(true);

        ad_icon = designRef.findViewById(R.id.ad_icon);
        mediaView = designRef.findViewById(R.id.media_view);


        dialog_x = designRef.findViewById(R.id.tap_to_continue_label);


        // The tap-to-continue view is the in-overlay way to dismiss the ad, and it uses the same
        // path as the loader's close callback.
        dialog_x.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                CloseInterstititial();
            }
        });
        ad_label = designRef.findViewById(R.id.ad_label);
        ad_label_video = designRef.findViewById(R.id.ad_label_video);

        ad_imageWarpper = designRef.findViewById(R.id.adImageWrapper);
        rating_bar = designRef.findViewById(R.id.rating_bar);

        // The cast requires the wrapper's parent to be a RelativeLayout. These params are kept and
        // later mutated by SetNewWidthHeightForAdImageWrapper.
        adImageWrapperLayoutParams = (RelativeLayout.LayoutParams) ad_imageWarpper.getLayoutParams();

        designRef.setVisibility(VISIBLE);
    }


}
