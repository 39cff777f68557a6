/*
 * Coordinates the app's full-screen ads: a standard AdMob interstitial, a native ad shown in a
 * full-screen view, a native ad in a bottom panel, and an A/B-test interstitial for the
 * ringtone-set action. LoadAllInterstititalsOnStart starts loading these sources, and
 * CallInterstitial later picks which one to show from a location string, a one-second debounce and
 * a 30-second gap stored in default SharedPreferences. The AdMob, full-screen native and A/B
 * sources report opening and closing through setInterstitialShown, which logs, records the show
 * time and passes close events to the registered InteratitialHelperInterface. The AdMob and native
 * sources reload after closing, and a Handler timer drops a loaded AdMob interstitial that sits
 * unused too long.
 */
package com.helper.interstitial;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.landetor.ringtones.custom.views.native_and_house.bottomscreen.BottomScreenNative;
import com.landetor.ringtones.custom.views.native_and_house.interstitialsimulation.AdMobNativeFullScreenInterstitial;
import com.landetor.template.MainActivity;
import com.landetor.template.R;
import com.entry.EntryData;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.helper.interstitial.setasinterstitial.SetAs_A_B_TestInterstitial;
import com.helper.remoteconfig.RemoteConfigHelper;
import com.helper.utils.Utils;

public class InterstitialHelper {
    AdMobNativeFullScreenInterstitial adMobNativeFullScreenInterstitial;
    BottomScreenNative bottomScreenNative;
    SetAs_A_B_TestInterstitial setAsABTestInterstitial;
    InteratitialHelperInterface interatitialHelperInterface;
    /**
     * Location keys passed to CallInterstitial. The chosen key decides which ad source is tried
     * and whether the 30-second gap applies, and it is stored in LastinterstitialCallLocation for
     * impression and click logging.
     */
    public static final String INTERSTITIAL_ON_ENTRY = "ulaz";
    public static final String INTERSTITIAL_ON_RINGTONE_SET = "set_as_rngt";
    public static final String INTERSTITIAL_ON_DOWNLOAD_CLICKED = "category_rngt_down";
    public static final String INTERSTITIAL_ON_WALLPAPER_SET = "set_as_wllp";
    public static final String INTERSTITIAL_ON_WALLPAPER_SHARE = "share_wllp";
    public static final String INTERSTITIAL_ON_WALLPAPER_SAVE = "save_wllp";
    public static final String INTERSTITIAL_WALLPAPER_ADD_TO_FAVS_SINGLE_PAGE = "add_fav_wllp";

    // a loaded AdMob interstitial is dropped after 59 minutes
    long timeForAdmobInvalidation = 59 * 60 * 1000;
    Handler handlerForAdmobInvalidation = new Handler();
    /**
     * Clearing the field, rather than the ad, makes the next load call build a fresh
     * InterstitialAd. At 59 * 60 * 1000 = 3,540,000 ms after a load, an unused ad is discarded.
     */
    Runnable runnableForAdmobInvalidation = new Runnable() {
        @Override
        public void run() {
            ad_mob_interstitialAd = null;
        }
    };
    /**
     * Restarts the countdown from zero by cancelling any pending run first, so two loads never
     * leave two timers queued.
     */
    private void StartInvalidationHandler()
    {
        StopInvalidationHandler();
        handlerForAdmobInvalidation.postDelayed(runnableForAdmobInvalidation,timeForAdmobInvalidation);
    }
    private void StopInvalidationHandler()
    {
        try {
            handlerForAdmobInvalidation.removeCallbacks(runnableForAdmobInvalidation);
        }
        catch (Exception ex)
        {

        }
    }
public void setInteratitialHelperInterface(InteratitialHelperInterface interatitialHelperInterface)
{ this.interatitialHelperInterface = interatitialHelperInterface;}
    /**
     * Callbacks to the owning screen. InterstitialClosed fires on every close of the standard or
     * full-screen native ad, and ImageUseInterstitialFinished lets wallpaper actions continue
     * after their ad or when none is shown.
     */
    public interface InteratitialHelperInterface {
        void InterstitialClosed();
        void ImageUseInterstitialFinished();
        void OnNativeOpened();
        void BottomNativeClosed();
    }
    public boolean isInterstitialShown() {
        return interstitialShown;
    }

    /**
     * True for the set, save and share wallpaper locations. Callers use it to decide whether
     * ImageUseInterstitialFinished must be sent.
     */
    private boolean lastLocationWasImageUseType()
    {
        return LastinterstitialCallLocation.equals(INTERSTITIAL_ON_WALLPAPER_SET)
                || LastinterstitialCallLocation.equals(INTERSTITIAL_ON_WALLPAPER_SAVE)
                || LastinterstitialCallLocation.equals(INTERSTITIAL_ON_WALLPAPER_SHARE);
    }

    /**
     * Single sink for open and close events from the standard, A/B and full-screen native sources.
     * On open it logs the impression, stops the media player through a cast to MainActivity, and
     * records the show time. On close it notifies the listener, which must already be set.
     */
    private void setInterstitialShown(boolean interstitialShown, Utils.INTERSTIAL_TYPE type) {
        this.interstitialShown = interstitialShown;
        if (interstitialShown) {
            Utils.LogInterstitialImpression(activityInstance, LastinterstitialCallLocation, type);

            long currentTime = System.currentTimeMillis();
            if (activityInstance != null) {
                ((MainActivity) activityInstance).stopMediaPlayer();
            }

            // The ringtone-set location is absent from this chain, so an A/B ad shown there does
            // not restart the 30-second gap for later calls.
            if (LastinterstitialCallLocation.equals(INTERSTITIAL_ON_ENTRY)) {
                sp.edit().putLong(KEY_TIME_WHEN_ACTIVITY_SHOWED_LAST_AD, currentTime).apply();
            } else if (LastinterstitialCallLocation.equals(INTERSTITIAL_ON_DOWNLOAD_CLICKED)) {
                sp.edit().putLong(KEY_TIME_WHEN_ACTIVITY_SHOWED_LAST_AD, currentTime).apply();
            } else if (lastLocationWasImageUseType()) {
                sp.edit().putLong(KEY_TIME_WHEN_ACTIVITY_SHOWED_LAST_AD, currentTime).apply();
            } else if (LastinterstitialCallLocation.equals(INTERSTITIAL_WALLPAPER_ADD_TO_FAVS_SINGLE_PAGE))
            {
                sp.edit().putLong(KEY_TIME_WHEN_ACTIVITY_SHOWED_LAST_AD, currentTime).apply();
            }
        } else {
            // Called before the image-use callback, so the screen sees the generic close first.
            interatitialHelperInterface.InterstitialClosed();
            if (lastLocationWasImageUseType()) {
                interatitialHelperInterface.ImageUseInterstitialFinished();
            }
        }
    }

    private final String KEY_TIME_WHEN_ACTIVITY_SHOWED_LAST_AD = "KEY_TIME_WHEN_ACTIVITY_SHOWED_LAST_AD";
    /**
     * Minimum gap, 30,000 ms, between a recorded show and a later throttled show. Entry and
     * ringtone-set calls ignore it.
     */
    private final long MIN_TIME_BETWEEN_ADS = 1000 * 30/*sec*/;
    private boolean interstitialShown = false;
    public Activity activityInstance = null;

    /**
     * Starts all ad sources. It must run after the activity layout is set and before
     * CallInterstitial, since the ringtone-set path uses setAsABTestInterstitial without a null
     * check.
     */
    public void LoadAllInterstititalsOnStart()
    {
        InitializeStandardInterstitialsOnStart();
        InitializeSetAsAbTestInterstitial();
        // The full-screen native view is looked up and loaded 2.5 seconds later. Any exception in
        // that delayed load is swallowed, so a failure there leaves the field unset until
        // CallInterstitial retries.
        new Handler().postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        try
                        {
                            loadNativeFullScreenInterstitial();
                        }
                       catch (Exception ex)
                       {

                       }
                    }
                }
        ,2500);
        loadNativeBottom();
    }
    /**
     * Routes the A/B-test interstitial's shown and clicked events into the same logging and state
     * path as the standard AdMob ad.
     */
    private void InitializeSetAsAbTestInterstitial()
    {
        setAsABTestInterstitial = new SetAs_A_B_TestInterstitial(activityInstance);
        setAsABTestInterstitial.setSetAsAbTestInterstitialInterafce(
                new SetAs_A_B_TestInterstitial.SetAsAbTestInterstitialInterafce() {
            @Override
            public void InterstitialShown(boolean shown) {
                setInterstitialShown(shown, Utils.INTERSTIAL_TYPE.STANDARD_INTERSTITIAL);
            }

            @Override
            public void InterstitialClicked() {
                Utils.LogInterstitialClicked(activityInstance, LastinterstitialCallLocation, Utils.INTERSTIAL_TYPE.STANDARD_INTERSTITIAL);
                Utils.LogInterstitialNativeAndVideoClickOnAppMetrica();
            }
        });
    }

    /**
     * Binds the listener only once, on first use, then starts a load on every call. Closing the ad
     * calls back in here, so a new ad is always requested after each close.
     */
    private void loadNativeFullScreenInterstitial(){
        if(adMobNativeFullScreenInterstitial == null ) {
            // Requires the activity layout to contain the native_fullscreen_interstitial view.
            adMobNativeFullScreenInterstitial = activityInstance.findViewById(R.id.native_fullscreen_interstitial);
            adMobNativeFullScreenInterstitial.setAdMobNativeFullScreenInterface(new AdMobNativeFullScreenInterstitial.AdMobNativeFullScreenInterface() {
                @Override
                public void onInterstitalShown() {
                    setInterstitialShown(true, Utils.INTERSTIAL_TYPE.NATIVE_FULLSCREEN_INTERSTITIAL);
                }

                @Override
                public void onInterstitialLoaded() {
                }

                @Override
                public void onInterstitialClosed() {
                    setInterstitialShown(false, Utils.INTERSTIAL_TYPE.NATIVE_FULLSCREEN_INTERSTITIAL);
                    loadNativeFullScreenInterstitial();
                }

                @Override
                public void OnNativeOpened() {
                    interatitialHelperInterface.OnNativeOpened();
                    Utils.LogInterstitialClicked(activityInstance, LastinterstitialCallLocation, Utils.INTERSTIAL_TYPE.NATIVE_FULLSCREEN_INTERSTITIAL);
                    Utils.LogInterstitialNativeAndVideoClickOnAppMetrica();
                }

                @Override
                public void onInterstitialFailedToLoad() {
                }
            });
        }
        adMobNativeFullScreenInterstitial.LoadNativeAd(activityInstance, EntryData.ADMOB_CUSTOM_FULLSCREEN_NATIVE_INTERSTITIAL);
    }
/**
 * Creates the bottom-panel native ad once and reloads it on each call. Its impressions and clicks
 * are always logged under the ringtone-set location, whatever the last call location was.
 */
private void loadNativeBottom()
{
    if(bottomScreenNative == null ) {
        bottomScreenNative = new BottomScreenNative(activityInstance);
        bottomScreenNative.setAdMobNativeBootomScreenInterafce(new BottomScreenNative.AdMobNativeBootomScreenInterafce() {
            @Override
            public void onInterstitalShown() {
                Utils.LogInterstitialImpression(activityInstance, INTERSTITIAL_ON_RINGTONE_SET, Utils.INTERSTIAL_TYPE.NATIVE_BOTTOM_SINGLE_PAGE);
            }

            @Override
            public void onInterstitialLoaded() {
            }

            @Override
            public void onInterstitialClosed() {
                // Reload starts before the screen is told, so a new ad is already loading when
                // BottomNativeClosed runs.
                loadNativeBottom();
                interatitialHelperInterface.BottomNativeClosed();
            }

            @Override
            public void OnNativeOpened() {
                interatitialHelperInterface.OnNativeOpened();
                Utils.LogInterstitialClicked(activityInstance, INTERSTITIAL_ON_RINGTONE_SET, Utils.INTERSTIAL_TYPE.NATIVE_BOTTOM_SINGLE_PAGE);
                Utils.LogInterstitialNativeAndVideoClickOnAppMetrica();
            }

            @Override
            public void onInterstitialFailedToLoad() {
            }
        });
    }
    bottomScreenNative.LoadNativeAd(activityInstance, EntryData.ADMOB_BOTTOM_NATIVE);
}
    /**
     * Null until first load and again after invalidation or purchase. loadGoogleAdmobInterstitial
     * recreates it when needed.
     */
    private InterstitialAd ad_mob_interstitialAd;
    private void InitializeStandardInterstitialsOnStart() {
        if (activityInstance == null) {
            return;
        }
        MobileAds.initialize(activityInstance, "YOUR_ADMOB_APP_ID");
        loadGoogleAdmobInterstitial();
    }

    /**
     * Builds the ad object and listener only when the field is null, then requests an ad unless
     * one is already loading or loaded. Once the full app is bought, no request is made and the
     * expiry timer is cancelled.
     */
    private void loadGoogleAdmobInterstitial() {
        if (ad_mob_interstitialAd == null) {
            ad_mob_interstitialAd = new InterstitialAd(activityInstance);
            ad_mob_interstitialAd.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID");
            setListenersForAdMobInterstitial();
        }
        if (!ad_mob_interstitialAd.isLoading() && !ad_mob_interstitialAd.isLoaded()) {
            if (Utils.IsFullAppBought(activityInstance) == true) {
                StopInvalidationHandler();
                return;
            }

            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("2CE74AECC443CCBC15FD1DC3FB2F4FE4")
                    .addTestDevice("897D0DFDD10C5E2E9BBA0DC70D717456")
                    .addTestDevice("C4F22BECCFC76CC4CBE753F2D42D42DD")
                    .build();
            ad_mob_interstitialAd.loadAd(adRequest);
            // Any old countdown is cancelled while the new request is in flight. onAdLoaded starts
            // a fresh one.
            StopInvalidationHandler();

        }
    }

    private void setListenersForAdMobInterstitial() {
        ad_mob_interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Expiry is counted from the moment of loading, not from the request.
                StartInvalidationHandler();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onAdOpened() {
                setInterstitialShown(true, Utils.INTERSTIAL_TYPE.STANDARD_INTERSTITIAL);
            }

            @Override
            public void onAdClosed() {
                setInterstitialShown(false, Utils.INTERSTIAL_TYPE.STANDARD_INTERSTITIAL);
                // Reloads right after close so the next CallInterstitial can find a ready ad.
                InterstitialHelper.this.loadGoogleAdmobInterstitial();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                // Leaving the app after an interstitial is treated as the click, using the
                // location of the last call.
                Utils.LogInterstitialClicked(activityInstance, LastinterstitialCallLocation, Utils.INTERSTIAL_TYPE.STANDARD_INTERSTITIAL);
                Utils.LogInterstitialNativeAndVideoClickOnAppMetrica();
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }
        });
    }

    /**
     * Debounce flag. A call within 1000 ms of the previous accepted call is dropped, which absorbs
     * double taps.
     */
    boolean blockNextinterstitialCall = false;

    public boolean IsStandardInterstitialSatAsLoaded()
    {
        return setAsABTestInterstitial!=null && setAsABTestInterstitial.isIntersttialLoaded();
    }

    //last interstitial location
    String LastinterstitialCallLocation = "";

    /**
     * One-shot skip. When set, the next CallInterstitial clears it and shows nothing, even past
     * the debounce.
     */
    boolean blockShowingInterstitialAfterVideo = false;

    public void setBlockShowingInterstitialAfterVideo(boolean blockShowingInterstitialAfterVideo) {
        this.blockShowingInterstitialAfterVideo = blockShowingInterstitialAfterVideo;
    }
    /**
     * Seeds the stored show time to now minus 30,100 ms. A throttled call right after construction
     * then sees elapsedTime of 30,100, which is greater than 30,000, so it may show at once.
     */
    public InterstitialHelper(Activity activity) {
        this.activityInstance = activity;
        interstitialShown = false;
        long currentTime = System.currentTimeMillis();
        sp = PreferenceManager.getDefaultSharedPreferences(activity);
        sp.edit().putLong(KEY_TIME_WHEN_ACTIVITY_SHOWED_LAST_AD, currentTime - MIN_TIME_BETWEEN_ADS - 100).apply();
    }

    /**
     * Entry point for showing an ad at a location. The checks run in order: purchase, one-shot
     * skip, debounce, then per-location choice of source. Only the first source found loaded is
     * shown, and each source that is not ready starts its own load.
     */
    public void CallInterstitial(Activity activity, String location) {

        // Set before any early return, so later logs from a closing ad use this call's location
        // even if this call showed nothing.
        LastinterstitialCallLocation = location;
        if (Utils.IsFullAppBought(activityInstance) == true) {
            return;
        }
        if (blockShowingInterstitialAfterVideo == true) {
            blockShowingInterstitialAfterVideo = false;
            return;
        }

        if (blockNextinterstitialCall) {
            return;
        }
        blockNextinterstitialCall = true;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                blockNextinterstitialCall = false;
            }
        }, 1000);

        if (this.activityInstance != null && activity != null) {
            long currentTime = System.currentTimeMillis();
            // The default only applies if the key is missing. It equals the constructor's seed, so
            // elapsedTime starts just over the gap.
            long lastTime = sp.getLong(KEY_TIME_WHEN_ACTIVITY_SHOWED_LAST_AD, currentTime - MIN_TIME_BETWEEN_ADS - 100);

            long elapsedTime = currentTime - lastTime;

            // Entry ignores the 30-second gap. Remote config decides whether the standard AdMob ad
            // or the full-screen native is tried first, and the other is tried only if the first
            // is not loaded.
            if (location.equals(INTERSTITIAL_ON_ENTRY)) {
                if (RemoteConfigHelper.isInterstitialFirstOnEntry())
                {
                    if (StandardInterstitialReadyAndPlayed()==false) {
                        CustomNativeInterstitialReadyAnPlayed();
                    }
                }
                else
                {
                    if (CustomNativeInterstitialReadyAnPlayed()==false) {
                        StandardInterstitialReadyAndPlayed();
                    }
                }
            } else if (location.equals(INTERSTITIAL_ON_RINGTONE_SET)) {
                // The ringtone-set location uses only the A/B-test interstitial and skips the time
                // gap.
                setAsABTestInterstitial.ShowInterstitialIfLoaded(activityInstance);
            } else if (location.equals(INTERSTITIAL_ON_DOWNLOAD_CLICKED)) {
                // Example: an ad recorded at time T and a download click at T + 20 s gives
                // elapsedTime 20,000. That is not above 30,000, so nothing is shown.
                if (elapsedTime > MIN_TIME_BETWEEN_ADS) {
                    if(CustomNativeInterstitialReadyAnPlayed()==false)
                    {
                        StandardInterstitialReadyAndPlayed();
                    }
                }
            }
            else if (location.equals(INTERSTITIAL_WALLPAPER_ADD_TO_FAVS_SINGLE_PAGE)) {

                if (elapsedTime > MIN_TIME_BETWEEN_ADS) {
                    if(CustomNativeInterstitialReadyAnPlayed()==false)
                    {
                       StandardInterstitialReadyAndPlayed();
                    }
                }
            }

            else if (lastLocationWasImageUseType()) {
                // Image-use actions wait for ImageUseInterstitialFinished. It is sent right away
                // when the gap blocks showing or when neither ad is loaded, and otherwise when the
                // shown ad closes.
                if (elapsedTime > MIN_TIME_BETWEEN_ADS) {
                    if(CustomNativeInterstitialReadyAnPlayed()==false)
                    {
                        if (StandardInterstitialReadyAndPlayed() == false) {
                            interatitialHelperInterface.ImageUseInterstitialFinished();
                        }
                    }
                } else {
                    interatitialHelperInterface.ImageUseInterstitialFinished();
                }
            }
        }
    }

    /**
     * Returns true when the back press was used to close a visible full-screen native ad, so the
     * activity should not act on it further.
     */
    public boolean onBackPressed() {
        if (adMobNativeFullScreenInterstitial != null) {
            if (adMobNativeFullScreenInterstitial.isVisible()) {
                adMobNativeFullScreenInterstitial.CloseInterstititial();
                return true;
            }
        }

        return false;
    }

    /**
     * Releases the child ad views and cancels the expiry timer. Clearing activityInstance makes
     * CallInterstitial's activity check fail afterward.
     */
    public void onDestroy() {
        if(adMobNativeFullScreenInterstitial!=null)
        adMobNativeFullScreenInterstitial.onDestroy();

        if(bottomScreenNative!=null)
        {bottomScreenNative.onDestroy();}
        if(setAsABTestInterstitial!=null)
        {setAsABTestInterstitial.onDestroy();}

        activityInstance = null;
        StopInvalidationHandler();
    }
    public void onResume(Activity activity) {
    }
    SharedPreferences sp;

    /**
     * Shows the AdMob interstitial if loaded and returns true. Otherwise it starts a load, or
     * builds the ad first if the field is null, and returns false so the caller can try another
     * source.
     */
    private boolean StandardInterstitialReadyAndPlayed()
    {
        if (ad_mob_interstitialAd != null) {
            if (ad_mob_interstitialAd.isLoaded()) {
                // Cancels expiry before showing so the field is not cleared while the ad is on
                // screen.
                StopInvalidationHandler();
                ad_mob_interstitialAd.show();
                return true;
            } else {
                loadGoogleAdmobInterstitial();
                return false;
            }
        }
        loadGoogleAdmobInterstitial();
        return false;
    }

    /**
     * Same contract as the standard check: true only when a loaded full-screen native ad was
     * shown, otherwise a load is started.
     */
    private boolean CustomNativeInterstitialReadyAnPlayed()
    {
        if (adMobNativeFullScreenInterstitial != null) {
                    if (adMobNativeFullScreenInterstitial.isNativeAdLoaded()) {
                        adMobNativeFullScreenInterstitial.ShowInterstitial();
                        return true;
                    } else {
                        loadNativeFullScreenInterstitial();
                        return false;
                    }
                } else {
                    loadNativeFullScreenInterstitial();
                    return false;
                }
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onStart(Activity activity) {
    }

    public BottomScreenNative getBottomScreenNative() {
        return bottomScreenNative;
    }

    /**
     * Drops the AdMob ad and its expiry timer after a purchase. Later load attempts see the
     * purchase and stop before requesting.
     */
    public void DestroyAdWhenInappIsBought() {
        ad_mob_interstitialAd = null;
        try {
            handlerForAdmobInvalidation.removeCallbacks(runnableForAdmobInvalidation);
        }
        catch (Exception ex)
        {

        }
    }

}
