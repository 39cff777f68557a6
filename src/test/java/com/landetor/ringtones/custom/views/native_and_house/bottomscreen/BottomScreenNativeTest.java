/*
 * Checks BottomScreenNative with no ad served: a load request leaves it unloaded and hidden with
 * no callback, and invalidating does nothing. Once it is placed in a parent, made visible and
 * logged as shown, InvalidateIfNeded closes it, removes it from the parent and reports shown, then
 * closed, to the listener.
 */
package com.landetor.ringtones.custom.views.native_and_house.bottomscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.entry.EntryData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class BottomScreenNativeTest {

    @Test
    public void unloadedSheetStaysClosedAndAShownOneClosesOnInvalidate() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final ArrayList<String> calls = new ArrayList<String>();
        BottomScreenNative bottom = new BottomScreenNative(activity);
        bottom.setAdMobNativeBootomScreenInterafce(new BottomScreenNative.AdMobNativeBootomScreenInterafce() {
            public void onInterstitalShown() { calls.add("shown"); }
            public void onInterstitialClosed() { calls.add("closed"); }
            public void onInterstitialLoaded() { calls.add("loaded"); }
            public void onInterstitialFailedToLoad() { calls.add("failed"); }
            public void OnNativeOpened() { calls.add("opened"); }
        });
        // the served SDK takes the request; no ad service answers here
        bottom.LoadNativeAd(activity, EntryData.ADMOB_BOTTOM_NATIVE);
        assertFalse(bottom.isNativeAdLoaded());
        assertFalse(bottom.isVisible());
        // False here means there was nothing showing to close.
        assertFalse(bottom.InvalidateIfNeded());
        assertTrue(calls.isEmpty());

        RelativeLayout list = new RelativeLayout(activity);
        list.addView(bottom);
        bottom.setVisibility(View.VISIBLE);
        // This is where the shown callback, the first recorded entry, comes from.
        bottom.LogBottomNativeShown();
        assertTrue(bottom.InvalidateIfNeded());
        assertFalse(bottom.isVisible());
        // A null parent shows that the view removed itself from the layout it was added to.
        assertNull(bottom.getParent());
        assertEquals("[shown, closed]", calls.toString());
    }
}
