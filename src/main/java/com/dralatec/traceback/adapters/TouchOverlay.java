/*
 * Records each touch that passes through the layout. onInterceptTouchEvent turns the raw screen
 * position and two clock readings into an AdapterIds record, stores it as the tracker's last touch
 * and notifies the tracker. It then returns the superclass's interception result, so the touch is
 * only recorded here. decodeString builds the log strings from a keyed char sequence.
 */
package com.dralatec.traceback.adapters;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

final class TouchOverlay extends RelativeLayout {
    private TouchTracker owner;

    TouchOverlay(TouchTracker tracker, Context context) {
        super(context);
        owner = tracker;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            // Raw coordinates are screen-relative floats rounded to the nearest int; for example,
            // 120.6 becomes 121.
            AdapterIds touch = new AdapterIds(Math.round(ev.getRawX()),
                    Math.round(ev.getRawY()), Clock.getCalendarTime(), Clock.getElapsedRealtime());
            owner.setLastTouch(touch);
            owner.notifyListeners(touch);
        }
        catch (Throwable throwable) {
            // A failure while recording is logged at verbose level and swallowed, so touch
            // dispatch goes on.
            TraceLogger.logVerbose(decodeString("").intern(), decodeString("").intern(), throwable);
        }
        boolean intercepted = super.onInterceptTouchEvent(ev);
        counterC = (counterD + 23) % 128;
        return intercepted;
    }

    private static long xorKey = 1893059952572827977L;
    private static int counterC = 1;
    private static int counterD = 0;

    /**
     * The chars from XorCipher.decode start with four key chars. Each later char i is XORed with
     * chars[i % 4] and with (i - 4) * xorKey. For example, index 5 uses chars[1] and xorKey. The
     * returned string leaves out the four key chars.
     */
    private static String decodeString(String data) {

        char[] source = null;
        if (data != null) {
            source = data.toCharArray();
            counterC = (counterD + 105) % 128;
        }
        char[] chars = XorCipher.decode(xorKey, source);

        {
            int i = 4;
            while (i < chars.length) {
                chars[i] = (char) (int) (chars[i] ^ chars[i % 4] ^ ((i - 4) * xorKey));
                i++;
            }

            String decoded = new String(chars, 4, chars.length - 4);

            counterC = (counterD + 105) % 128;

            return decoded;
        }
    }
}
