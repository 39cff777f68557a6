/*
 * Layout-change listener: each layout change of the view it is registered on makes TouchTracker
 * attach an overlay, given the owner, the held group and this listener; failures are logged, not
 * thrown.
 */
package com.dralatec.traceback.adapters;

import android.view.View;
import android.view.ViewGroup;

final class OverlayLayoutListener implements View.OnLayoutChangeListener {
    private TouchTracker owner;
    private ViewGroup group;

    OverlayLayoutListener(TouchTracker owner, ViewGroup group) {
        this.owner = owner;
        this.group = group;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
                               int oldTop, int oldRight, int oldBottom) {
        // counterD is also rewritten by decodeString, so the branch taken depends on earlier
        // calls.
        counterD = (counterC + 9) % 128;
        boolean isInvalid = counterD % 2 != 0;
        try {
            if (!isInvalid) {
                TouchTracker.attachOverlay(owner, group, this);
            }
            else {
                TouchTracker.attachOverlay(owner, group, this);
                Object[] arrayOfObject = null;
                int i = arrayOfObject.length;
            }
        }
        catch (Throwable throwable) {
            TraceLogger.logVerbose(decodeString("").intern(), decodeString("").intern(), throwable);
        }
    }

    private static long xorKey = 4848967478164294592L;
    private static int counterC = 1;
    private static int counterD = 0;

    /**
     * The first input char is the seed; each later char at index i is XORed with i times the seed
     * and with the low 16 bits of xorKey, so the result is one char shorter than the input.
     */
    private static String decodeString(String data) {

        char[] source = null;
        if (data != null) {
            source = data.toCharArray();
            counterD = (counterC + 103) % 128;
        }
        char seed = source[0];
        char[] decoded = new char[source.length - 1];
        counterC = (counterD + 25) % 128;
        for (int i = 1; i < source.length; i++) {
            decoded[i - 1] = (char) (int) (source[i] ^ i * seed ^ xorKey);
        }
        return new String(decoded);
    }
}
