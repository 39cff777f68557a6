/*
 * Wraps one Google Mobile Ads rewarded video instance for an Activity. It loads an ad at
 * construction, reloads after each close, and retries five seconds after a failed load.
 * PlayVideoAds resets the reward state and shows the ad if it is loaded; otherwise it reports no
 * fill to the listener. The ad callbacks log analytics events and forward open, close and reward
 * to VideoHelperInterface, and the reward is passed on only after both the reward and close
 * callbacks have arrived, in either order. Callers forward onResume, onPause and onDestroy, and no
 * ad is requested while Utils.IsFullAppBought returns true.
 */
package com.helper.videoads;

import android.app.Activity;
import android.os.Handler;

import com.landetor.template.AppClass;
import com.landetor.template.MainActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.helper.utils.Utils;

public class VideoAdsHelper {

    /**
     * The listener may be left unset, because every place that calls it first checks for null.
     */
    public static interface VideoHelperInterface {
        public void VideoNoFill();

        public void VideoShown();

        public void RewardUser();

        public void VideoClosed();
    }

    public void setVideoHelperInterface(VideoHelperInterface videoHelperInterface) {
        this.videoHelperInterface = videoHelperInterface;
    }

    VideoHelperInterface videoHelperInterface = null;

    private final String LOG_TAG = "video_helper_log";
    private RewardedVideoAd mRewardedVideoAd;
    /**
     * Set on each PlayVideoAds call. It chooses between the ft and category event names and
     * decides whether the location is shortened.
     */
    boolean fromPromoPart = false;
    boolean logEnabled = false;


    /**
     * The middle part of the per-location event names, for example "rw_" + location + "_start". It
     * holds the value from the most recent PlayVideoAds call.
     */
    String firebase_log_video_Loaction;
    public Activity activityInstance = null;

    /**
     * Together these gate the reward: it is delivered only once both are true. PlayVideoAds clears
     * both before each show.
     */
    boolean rewardReceived = false;
    boolean videoClosed = false;


    /**
     * A Handler created with no Looper argument is bound to the constructing thread's Looper. The
     * runnable it posts reloads the ad, and any exception from the load is ignored.
     */
    private Handler rewardedVideoHadler = new Handler();
    private Runnable rewardedVideoRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                LoadAdMobRewardedVideo();
            } catch (Exception e) {
            }
        }
    };

    public VideoAdsHelper(Activity activity, boolean addDebugID) {
        logEnabled = addDebugID;
        activityInstance = activity;
        LoadVideosOnStart();
    }

    private void LoadVideosOnStart() {
        LoadAdMobRewardedVideo();
    }

    private void ResetVideoRewardSwitches()
    {
        rewardReceived = false;
        videoClosed = false;
    }

    /**
     * Without a listener nothing is delivered, although RewardUser has already set rewardReceived.
     */
    void GiveUserReward() {

        if (videoHelperInterface != null) {
            rewardReceived = true;
            videoHelperInterface.RewardUser();
        }
    }

    /**
     * Logs three completion events: one built from the location, one for ft or category, and the
     * plain rw_done. For example, location "home" with fromPromoPart false gives rw_home_done,
     * rw_category_done and rw_done.
     */
    private void RewardUser() {
        Utils.LogInterstitialNativeAndVideoClickOnAppMetrica();

        String eventOnFirebase = "rw_" + firebase_log_video_Loaction + "_done";
        Utils.LogPremiumCategoryEvents(AppClass.getAppContext(), eventOnFirebase);
        MainActivity.mainActivityInstance.LogEventOnFB(eventOnFirebase);

        if (fromPromoPart) {
            eventOnFirebase = "rw_ft_done";
        } else {
            eventOnFirebase = "rw_category_done";
        }

        Utils.LogPremiumCategoryEvents(AppClass.getAppContext(), eventOnFirebase);
        MainActivity.mainActivityInstance.LogEventOnFB(eventOnFirebase);


        eventOnFirebase = "rw_done";
        Utils.LogPremiumCategoryEvents(AppClass.getAppContext(), eventOnFirebase);
        MainActivity.mainActivityInstance.LogEventOnFB(eventOnFirebase);


        // If the close callback already came, the reward is delivered now; otherwise VideoClosed
        // delivers it when the close arrives.
        rewardReceived = true;
        if (videoClosed) {
            GiveUserReward();
        }

    }


    private void VideoStarted() {
    }

    private void VideoAdClicked() {
    }

    /**
     * The listener's VideoClosed runs before any reward delivery, so the listener sees the close
     * first in both arrival orders.
     */
    private void VideoClosed() {
        if (videoHelperInterface != null) {
            videoHelperInterface.VideoClosed();
        }

        videoClosed = true;
        if (rewardReceived) {
            GiveUserReward();
        }
    }

    private void VideoOpened() {
        String eventOnFirebase = "rw_" + firebase_log_video_Loaction + "_start";
        Utils.LogPremiumCategoryEvents(AppClass.getAppContext(), eventOnFirebase);
        MainActivity.mainActivityInstance.LogEventOnFB(eventOnFirebase);

        if (fromPromoPart) {
            eventOnFirebase = "rw_ft_start";
        } else {
            eventOnFirebase = "rw_category_start";
        }

        Utils.LogPremiumCategoryEvents(AppClass.getAppContext(), eventOnFirebase);
        MainActivity.mainActivityInstance.LogEventOnFB(eventOnFirebase);


        eventOnFirebase = "rw_start";
        Utils.LogPremiumCategoryEvents(AppClass.getAppContext(), eventOnFirebase);
        MainActivity.mainActivityInstance.LogEventOnFB(eventOnFirebase);


        if (this.videoHelperInterface != null) {
            this.videoHelperInterface.VideoShown();
        }
    }


    private void StopNewLoadingOfVideo() {
        try {
            rewardedVideoHadler.removeCallbacks(rewardedVideoRunnable);
        } catch (Exception e) {
        }
    }

    /**
     * Removing any pending retry first means at most one retry is queued, so repeated load
     * failures do not stack up reloads.
     */
    private void RequestNewLoadingOfVideo() {
        StopNewLoadingOfVideo();
        try {

            rewardedVideoHadler.postDelayed(rewardedVideoRunnable, 5000L);
        } catch (Exception e) {
        }
    }

    private void LoadAdMobRewardedVideo() {


        // The SDK instance and its listener are created once and reused for every later load,
        // including the reload after each close.
        if (mRewardedVideoAd == null) {
            mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(activityInstance);
            mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {

                @Override
                public void onRewardedVideoAdLoaded() {
                    LogToConsole("onRewardedVideoAdLoaded");
                }

                @Override
                public void onRewardedVideoAdOpened() {
                    VideoOpened();
                    LogToConsole("onRewardedVideoAdOpened");
                }

                @Override
                public void onRewardedVideoStarted() {

                    VideoStarted();
                    LogToConsole("onRewardedVideoStarted");
                }

                @Override
                public void onRewardedVideoAdClosed() {
                    VideoClosed();
                    // The next ad starts loading as soon as one closes, so CheckVideoAds can
                    // report ready again later.
                    LoadAdMobRewardedVideo();
                    LogToConsole("onRewardedVideoAdClosed");
                }

                @Override
                public void onRewarded(RewardItem reward) {
                    RewardUser();
                    LogToConsole("onRewarded");
                }

                @Override
                public void onRewardedVideoAdLeftApplication() {
                    VideoAdClicked();
                    LogToConsole("onRewardedVideoAdLeftApplication");
                }

                @Override
                public void onRewardedVideoAdFailedToLoad(int errorCode) {
                    RequestNewLoadingOfVideo();
                    LogToConsole("onRewardedVideoAdFailedToLoad");
                }

                @Override
                public void onRewardedVideoCompleted() {
                    LogToConsole("onRewardedVideoCompleted");
                }
            });
        }


        // The listener is still installed when the full app is bought, but no new ad is requested.
        if (Utils.IsFullAppBought(activityInstance)) {
            return;
        }

        mRewardedVideoAd.loadAd("YOUR_REWARDED_VIDEO_AD_UNIT_ID",
                new AdRequest.Builder().build());

    }

    public void onResume(Activity activity) {
        mRewardedVideoAd.resume(activityInstance);
    }

    public void onPause(Activity activity) {
        mRewardedVideoAd.pause(activityInstance);


    }

    /**
     * Any pending retry is cancelled before the ad is destroyed, so the delayed runnable does not
     * reload after teardown.
     */
    public void onDestroy() {
        StopNewLoadingOfVideo();
        mRewardedVideoAd.destroy(activityInstance);
        activityInstance = null;

    }

    public boolean CheckVideoAds() {
        if (mRewardedVideoAd.isLoaded()) {
            return true;
        }
        return false;
    }

    /**
     * When the flag is true, the location is shortened by QuickFixForVideoLocation before it goes
     * into event names.
     */
    public void PlayVideoAds(String location, boolean isClickFromPromoPartOrDirectCall) {
        ResetVideoRewardSwitches();
        fromPromoPart = isClickFromPromoPartOrDirectCall;
        firebase_log_video_Loaction = fromPromoPart ? QuickFixForVideoLocation(location) : location;

        if (mRewardedVideoAd.isLoaded()) {
            mRewardedVideoAd.show();
        } else {
            if (this.videoHelperInterface != null) {
                this.videoHelperInterface.VideoNoFill();
            }
        }
    }

    /**
     * Keeps at most the first 12 characters and appends _ft, while null gives an empty string with
     * no suffix. For example, "wallpaper_category" (18 characters) becomes "wallpaper_ca_ft".
     */
    private String QuickFixForVideoLocation(String location) {
        if (location == null) {
            return "";
        }
        int first = 12;
        if (location.length() > first) {
            location = location.substring(0, first);
        }
        return location + "_ft";
    }

    private void LogToConsole(String text) {
    }
}
