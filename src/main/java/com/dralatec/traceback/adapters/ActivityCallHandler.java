/*
 * Forwards activity foreground and background notifications to the ads bridge, but only for
 * activities that the bridge's tracking check accepts against the stored list. Each accepted
 * notification is dispatched twice under one combined name. The first dispatch runs immediately on
 * the calling thread, and the second runs from a task queued on the connector thread, each with
 * the activity as the only argument.
 */
package com.dralatec.traceback.adapters;

import android.app.Activity;

import com.dralatec.traceback.SafeRunnable;

import java.util.Collections;
import java.util.List;

final class ActivityCallHandler implements ActivityListener {
    final AdsConnectorListener adsBridge;
    /**
     * Passed unchanged to the tracking check on every notification and never modified in this
     * class.
     */
    private List trackedActivities;

    ActivityCallHandler(AdsConnectorListener adsBridge, List trackedActivities) {
        this.adsBridge = adsBridge;
        this.trackedActivities = trackedActivities;
    }

    @Override
    public final void onForeground(Activity activity) {
        notifyActivity(decodeString("").intern(), activity, this.trackedActivities);
    }

    @Override
    public final void onBackground(Activity activity) {
        notifyActivity(decodeString("").intern(), activity, this.trackedActivities);
    }

    private void notifyActivity(String eventName, Activity activity, List<String> allowed) {
        if (!AdsConnectorListener.shouldTrackActivity(activity, allowed)) return;

        final String callbackName = decodeString("").intern() + eventName;
        // The immediate dispatch passes true as the second argument and the queued one passes
        // false, so the true dispatch is finished before the false one is even queued.
        adsBridge.dispatchAd(callbackName, true, false, Collections.singletonList(activity));
        adsBridge.runOnConnectorThread(new SafeRunnable() {
            @Override public void safeRun() throws Exception {
                adsBridge.dispatchAd(callbackName, false, false,
                        Collections.singletonList(activity));
            }
        });
    }

    private static char keyFirst = '\uf032';
    private static char keySecond = '\uf21d';
    private static char keyThird = '\ufcd4';
    private static char keyFourth = '\u8a89';

    // Decodes an obfuscated string literal; the first decoded char holds the length.
    private static String decodeString(String input) {
        char[] encoded = input != null ? input.toCharArray() : null;
        char[] out = new char[encoded.length];
        char[] block = new char[2];

        // Reads the input two chars at a time, so the input length must be even, and each pair is
        // mixed with the four key chars.
        for (int i = 0; i < encoded.length; i += 2) {
            block[0] = encoded[i];
            block[1] = encoded[i + 1];
            PairCipher.mixPair(block, keyFourth, keySecond, keyThird, keyFirst);
            out[i] = block[0];
            out[i + 1] = block[1];
        }

        char length = out[0];
        // The text begins after the length char, so the decoded array must hold at least length +
        // 1 chars.
        String result = new String(out, 1, length);
        return result;
    }
}
