/*
 * Checks that NativeAdsManager hands out NativeAdsModel objects by screen type and list position.
 * It also checks that callbacks from each model's AdMob list view reach the manager's listener
 * tagged with that type and position. viewReports reaches a model's private view field by
 * reflection and invokes the view's callback directly, so the relay is exercised without any ad
 * being served. Wallpaper models appear only after LoadNativeAdsForWallpaperLists, as the null
 * check before that call shows.
 */
package com.helper.nativeads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.landetor.ringtones.custom.views.native_and_house.listitems.NativeListItemAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class NativeAdsManagerTest {

    /** Runs a callback of the AdMob view a model holds, as the SDK would. */
    private static void viewReports(NativeAdsModel model, String viewField, String callback) throws Exception {
        // The field name must match NativeAdsModel's declared field exactly; after a rename this
        // lookup throws NoSuchFieldException.
        Field f = NativeAdsModel.class.getDeclaredField(viewField);
        f.setAccessible(true);
        // getDeclaredMethod finds only methods declared on NativeListItemAdView itself, and
        // setAccessible lets the test call them even if they are private.
        Method m = NativeListItemAdView.class.getDeclaredMethod(callback);
        m.setAccessible(true);
        m.invoke(f.get(model));
    }

    @Test
    public void modelCallbacksAreRelayedWithTheirScreenTypeAndPosition() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final ArrayList<String> calls = new ArrayList<String>();
        NativeAdsManager manager = new NativeAdsManager(activity, true);
        manager.setNativeAdsManagerInterface(new NativeAdsManager.NativeAdsManagerInterface() {
            public void nativeAdLoaded(NativeAdsModel.NativeAdSreenType type, int position) { calls.add("loaded " + type + " " + position); }
            public void nativeAdDestroyed(NativeAdsModel.NativeAdSreenType type, int position) { calls.add("destroyed " + type + " " + position); }
            public void OnNativeOpened() { calls.add("opened"); }
        });

        manager.LoadNativeAds();
        NativeAdsModel.NativeAdSreenType RINGTONES = NativeAdsModel.NativeAdSreenType.RINGTONE_LIST_NATIVE;
        NativeAdsModel.NativeAdSreenType WALLPAPERS = NativeAdsModel.NativeAdSreenType.WALLPAPER_LIST_NATIVE;
        NativeAdsModel ringtoneModel = manager.returnNativeAdModelForPositionInList(RINGTONES, 12);
        assertEquals(12, ringtoneModel.getPositionInList());
        // The model exists, but its ad is not loaded, since no ad service answers here.
        assertFalse(manager.isNativeAdForPositionLoaded(RINGTONES, 12));
        // LoadNativeAds does not build wallpaper models, so position 0 has none yet.
        assertNull(manager.returnNativeAdModelForPositionInList(WALLPAPERS, 0));

        manager.LoadNativeAdsForWallpaperLists();
        NativeAdsModel wallpaperModel = manager.returnNativeAdModelForPositionInList(WALLPAPERS, 0);

        viewReports(ringtoneModel, "nativeRingtoneListAd", "AdLoaded");
        viewReports(wallpaperModel, "nativeWallpaperLIstAdNarrow", "AdLoaded");
        viewReports(wallpaperModel, "nativeWallpaperLIstAdNarrow", "AdDestroyed");
        // The order shows that each callback is relayed as it happens, carrying the type and
        // position of the model it came from.
        assertEquals("[loaded RINGTONE_LIST_NATIVE 12, loaded WALLPAPER_LIST_NATIVE 0, destroyed WALLPAPER_LIST_NATIVE 0]", calls.toString());
    }
}
