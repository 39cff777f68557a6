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

    private static String decodeString(String data) {

        char[] chids22 = null;
        if (data != null) {
            chids22 = data.toCharArray();
            counterD = (counterC + 103) % 128;
        }
        char mSeed = chids22[0];
        char[] chids = new char[chids22.length - 1];
        counterC = (counterD + 25) % 128;
        for (int i = 1; i < chids22.length; i++) {
            chids[i - 1] = (char) (int) (chids22[i] ^ i * mSeed ^ xorKey);
        }
        String s = new String(chids);
        return s;
    }
}
