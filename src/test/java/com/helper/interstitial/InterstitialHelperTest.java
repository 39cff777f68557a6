/*
 * Checks InterstitialHelper's pacing while no ad has loaded, inside a Robolectric activity whose
 * content is an AdMobNativeFullScreenInterstitial with id R.id.native_fullscreen_interstitial. The
 * test counts ImageUseInterstitialFinished callbacks. It reads the full-screen view's private
 * adLoader by reflection to tell whether a new native request was made. The time of the last shown
 * ad is written to default shared preferences, and call advances the main looper's clock between
 * calls so that each one passes the one-second debounce.
 */
package com.helper.interstitial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.landetor.ringtones.custom.views.native_and_house.interstitialsimulation.AdMobNativeFullScreenInterstitial;
import com.landetor.template.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class InterstitialHelperTest {

    private int imageUseFinished = 0;
    private Activity activity;
    private InterstitialHelper helper;

    /** The native fullscreen ad request last made (AMNFI builds a new loader for each one). */
    private Object lastNativeRequest() throws Exception {
        // The loader instance is compared by identity: a different object after a call means a new
        // request was built.
        Field f = AdMobNativeFullScreenInterstitial.class.getDeclaredField("adLoader");
        f.setAccessible(true);
        return f.get(helper.adMobNativeFullScreenInterstitial);
    }

    private void lastAdShownSecondsAgo(int seconds) {
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putLong("KEY_TIME_WHEN_ACTIVITY_SHOWED_LAST_AD", System.currentTimeMillis() - seconds * 1000L).apply();
    }

    private void call(String location) {
        // Advancing 1001 ms puts the call just past the 1 s debounce, so it is not dropped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1001));
        helper.CallInterstitial(activity, location);
    }

    @Test
    public void withNoAdLoadedImageUseGoesOnAndCallsArePaced() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdMobNativeFullScreenInterstitial fullScreen = new AdMobNativeFullScreenInterstitial(activity);
        fullScreen.setId(R.id.native_fullscreen_interstitial);
        activity.setContentView(fullScreen);
        helper = new InterstitialHelper(activity);
        helper.setInteratitialHelperInterface(new InterstitialHelper.InteratitialHelperInterface() {
            public void InterstitialClosed() { }
            public void ImageUseInterstitialFinished() { imageUseFinished++; }
            public void OnNativeOpened() { }
            public void BottomNativeClosed() { }
        });

        // no ad is loaded: both ads are requested and the wallpaper use goes on
        helper.CallInterstitial(activity, InterstitialHelper.INTERSTITIAL_ON_WALLPAPER_SET);
        // With no ad ready, the wallpaper action is released at once, so the count rises to 1.
        assertEquals(1, imageUseFinished);
        Object request = lastNativeRequest();
        assertNotNull(request);

        // within the 1 s debounce the call is dropped
        helper.CallInterstitial(activity, InterstitialHelper.INTERSTITIAL_ON_WALLPAPER_SAVE);
        // The save call came without advancing the clock, so it fell inside the debounce and the
        // count stays at 1.
        assertEquals(1, imageUseFinished);

        // an ad shown 10 s ago: image use goes on without any ad request, a download call does nothing
        lastAdShownSecondsAgo(10);
        // Only 10 s have passed since the last ad, so the save is released straight away and the
        // count becomes 2.
        call(InterstitialHelper.INTERSTITIAL_ON_WALLPAPER_SAVE);
        assertEquals(2, imageUseFinished);
        call(InterstitialHelper.INTERSTITIAL_ON_DOWNLOAD_CLICKED);
        call(InterstitialHelper.INTERSTITIAL_WALLPAPER_ADD_TO_FAVS_SINGLE_PAGE);
        // The same loader instance shows that neither the download call nor the favourites call
        // built a native request within 30 s of the last ad.
        assertSame(request, lastNativeRequest());

        // past 30 s the download interstitial is tried again
        lastAdShownSecondsAgo(31);
        call(InterstitialHelper.INTERSTITIAL_ON_DOWNLOAD_CLICKED);
        // A new loader shows the download interstitial was requested again after 31 s; the count
        // stays at 2 because a download call does not finish image use.
        assertNotSame(request, lastNativeRequest());
        assertEquals(2, imageUseFinished);
    }
}
