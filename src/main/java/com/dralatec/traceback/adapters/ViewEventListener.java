/*
 * Turns the view-event callbacks of ViewEventBase into calls on an AdsConnectorListener. Each fire
 * method casts its arguments to View and Activity where needed and advances the two static
 * counters. It then picks a decode offset from the parity of a counter value, 127 in one case and
 * a method-specific value in the other, and passes the decoded suffix to dispatch. dispatch
 * prepends a prefix decoded at offset 127 and sends the joined name, the tracked flag, false, and
 * the data, view, extra and activity as one list to the bridge. The counters are static, so calls
 * on any instance change them.
 */
package com.dralatec.traceback.adapters;

import android.app.Activity;
import android.view.View;

import java.util.Arrays;

import org.json.JSONObject;

final class ViewEventListener extends ViewEventBase {
    /**
     * Passed unchanged as the second argument of every dispatchAd call.
     */
    private boolean tracked;
    /**
     * Subtracted from every looked-up table character in decodeString; this field and the next
     * three statics are read only there and are never reassigned in this class.
     */
    private static int decodeShift = 167;
    private static boolean ready = true;
    /**
     * Lookup table indexed by an input value plus or minus the offset; an index outside its bounds
     * throws ArrayIndexOutOfBoundsException, which decodeString rethrows to its caller.
     */
    private static char[] cipherChars = {};
    /**
     * On the char path, chooses the loop that reads text from its last character instead of the
     * codes array.
     */
    private static boolean reversed = true;

    /**
     * Receives every dispatch; if it is null, dispatch throws NullPointerException before the
     * counters move.
     */
    private AdsConnectorListener bridge;

    // Counters that drive the opaque branch conditions below
    private static int sequence = 1;
    /**
     * Both counters stay within 0..127 because every write is a remainder modulo 128 of a sum of
     * non-negative values; they are unsynchronized statics shared by all instances.
     */
    private static int lastSequence;

    ViewEventListener(AdsConnectorListener bridge, boolean tracked) {
        this.bridge = bridge;
        this.tracked = tracked;
    }

    @Override
    public final void fireViewEvent(JSONObject dataObj, Object intermediary, Object host) {
        // Worked example: with the initial sequence of 1, step is 46, which is even, so the
        // ternary yields 1 and the else branch dispatches with offset 127; an odd step would use
        // offset 50. This method reads sequence but writes only lastSequence.
        int step = sequence + 45;
        lastSequence = step % 128;
        if ((step % 2 != 0 ? 0 : 1) != 1) {
            // The casts throw ClassCastException for objects of other types; null passes the cast
            // and reaches the list unchanged.
            View view = (View) intermediary;
            Activity activity = (Activity) host;
            dispatch(decodeString(null, 50, null, "").intern(), dataObj, view, null, activity);
        } else {
            View view = (View) intermediary;
            Activity activity = (Activity) host;
            dispatch(decodeString(null, 127, null, "").intern(), dataObj, view, null, activity);
        }
        // Refreshes lastSequence from sequence after the dispatch.
        int next = sequence + 13;
        lastSequence = next % 128;
        int parity = next % 2;
    }

    @Override
    public final void fireViewEventWithExtra(JSONObject dataObj, Object intermediary, Object extra, Object host) {
        // Unlike fireViewEvent, the offset here is fixed at 127 whatever the parity, so the
        // counter updates only affect later calls.
        int step = sequence + 107;
        lastSequence = step % 128;
        int parity = step % 2;
        View view = (View) intermediary;
        Activity activity = (Activity) host;
        dispatch(decodeString(null, 127, null, "").intern(), dataObj, view, extra, activity);
        int next = lastSequence + 31;
        // Writes sequence from lastSequence, so later methods that start from sequence see a value
        // advanced by this call.
        sequence = next % 128;
        if ((next % 2 == 0 ? 66 : 23) != 23) {
            try {
                int trap = 31 / 0;
                return;
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    @Override
    public final void fireViewChange(JSONObject dataObj, Object intermediary, Object host) {
        // Reads lastSequence and writes sequence, the opposite direction from fireViewEvent; which
        // counter each method reads decides how interleaved calls affect each other.
        int step = lastSequence + 65;
        sequence = step % 128;
        int parity = step % 2;
        View view = (View) intermediary;
        Activity activity = (Activity) host;
        dispatch(decodeString(null, 127, null, "").intern(), dataObj, view, null, activity);
        int next = sequence + 41;
        lastSequence = next % 128;
        int nextParity = next % 2;
    }

    @Override
    public final void fireViewChangeWithExtra(JSONObject dataObj, Object intermediary, Object extra, Object host) {
        int step = sequence + 103;
        lastSequence = step % 128;
        // An odd step yields 50, which differs from 19, so offset 3 is used; an even step yields
        // 19 and offset 127.
        if ((step % 2 != 0 ? 50 : 19) != 19) {
            View view = (View) intermediary;
            Activity activity = (Activity) host;
            dispatch(decodeString(null, 3, null, "").intern(), dataObj, view, extra, activity);
        } else {
            View view = (View) intermediary;
            Activity activity = (Activity) host;
            dispatch(decodeString(null, 127, null, "").intern(), dataObj, view, extra, activity);
        }
        int next = sequence + 87;
        lastSequence = next % 128;
        int parity = next % 2;
    }

    @Override
    public final void fireViewFocus(JSONObject dataObj, Object intermediary, Object host) {
        int step = sequence + 49;
        lastSequence = step % 128;
        // The comparison is against 28: an odd step yields 28 and falls to the else branch with
        // offset 33, while an even step yields 36 and uses 127.
        if ((step % 2 != 0 ? 28 : 36) != 28) {
            View view = (View) intermediary;
            Activity activity = (Activity) host;
            dispatch(decodeString(null, 127, null, "").intern(), dataObj, view, null, activity);
        } else {
            View view = (View) intermediary;
            Activity activity = (Activity) host;
            dispatch(decodeString(null, 33, null, "").intern(), dataObj, view, null, activity);
        }
        int next = sequence + 99;
        lastSequence = next % 128;
        int parity = next % 2;
    }

    @Override
    public final void fireViewFocusWithExtra(JSONObject dataObj, Object intermediary, Object extra, Object host) {
        // Always dispatches with offset 127 and forwards the extra object in the third list slot.
        int step = sequence + 55;
        lastSequence = step % 128;
        int parity = step % 2;
        View view = (View) intermediary;
        Activity activity = (Activity) host;
        dispatch(decodeString(null, 127, null, "").intern(), dataObj, view, extra, activity);
        int next = sequence + 123;
        lastSequence = next % 128;
        if ((next % 2 != 0 ? 61 : 76) != 61) {
            return;
        }
        try {
            int trap = 83 / 0;
            return;
        } catch (Throwable e) {
            throw e;
        }
    }

    @Override
    public final void fireViewDefault(JSONObject dataObj, Object intermediary, Object host) {
        int step = sequence + 111;
        lastSequence = step % 128;
        // An odd step gives 1, which falls to the else branch with offset 116; an even step gives
        // 0 and offset 127.
        if ((step % 2 != 0 ? 1 : 0) != 1) {
            View view = (View) intermediary;
            Activity activity = (Activity) host;
            dispatch(decodeString(null, 127, null, "").intern(), dataObj, view, null, activity);
        } else {
            View view = (View) intermediary;
            Activity activity = (Activity) host;
            dispatch(decodeString(null, 116, null, "").intern(), dataObj, view, null, activity);
        }
    }

    @Override
    public final void fireViewAlt(JSONObject dataObj, Object intermediary, Object host) {
        // Dispatches with a fixed offset of 127 and a null extra; the counters move from
        // lastSequence into sequence.
        int step = lastSequence + 53;
        sequence = step % 128;
        int parity = step % 2;
        View view = (View) intermediary;
        Activity activity = (Activity) host;
        dispatch(decodeString(null, 127, null, "").intern(), dataObj, view, null, activity);
        int next = lastSequence + 81;
        sequence = next % 128;
        if ((next % 2 == 0 ? 95 : 69) != 95) {
            return;
        }
        try {
            int length = ((Object[]) null).length;
            return;
        } catch (Throwable e) {
            throw e;
        }
    }

    @Override
    public final void fireViewActivity(JSONObject dataObj, View view, Activity activity) {
        // Traced: with lastSequence 0, step is 17, which is odd, so the inner ternary yields 97
        // and the outer one picks 127; an even step yields 96 and offset 43.
        int step = lastSequence + 17;
        sequence = step % 128;
        dispatch(decodeString(null, (step % 2 == 0 ? 96 : 97) != 97 ? 43 : 127, null, "").intern(), dataObj, view, null, activity);
        int next = lastSequence + 117;
        sequence = next % 128;
        if ((next % 2 == 0 ? 56 : 7) != 7) {
            try {
                int length = ((Object[]) null).length;
                return;
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    @Override
    public final void fireViewActivityAlt(JSONObject dataObj, View view, Activity activity) {
        // An odd step yields 62, not 99, so offset 23 is used; an even step yields 99 and offset
        // 127.
        int step = sequence + 71;
        lastSequence = step % 128;
        dispatch(decodeString(null, (step % 2 != 0 ? 62 : 99) != 99 ? 23 : 127, null, "").intern(), dataObj, view, null, activity);
        int next = sequence + 11;
        lastSequence = next % 128;
        int parity = next % 2;
    }

    @Override
    public final void fireViewObjectActivity(JSONObject dataObj, View view, Object obj, Activity activity) {
        // An even step yields 0, not 1, giving offset 101; an odd step gives 127.
        int step = lastSequence + 53;
        sequence = step % 128;
        dispatch(decodeString(null, (step % 2 == 0 ? 0 : 1) != 1 ? 101 : 127, null, "").intern(), dataObj, view, obj, activity);
    }

    @Override
    public final void fireViewObjectActivityAlt(JSONObject dataObj, View view, Object extra, Activity activity) {
        // Fixed offset of 127; the extra object is forwarded as given.
        int step = sequence + 119;
        lastSequence = step % 128;
        int parity = step % 2;
        dispatch(decodeString(null, 127, null, "").intern(), dataObj, view, extra, activity);
        int next = sequence + 69;
        lastSequence = next % 128;
        if ((next % 2 != 0 ? 0 : 1) != 1) {
            try {
                int length = ((Object[]) null).length;
                return;
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    @Override
    public final void fireViewLast(JSONObject dataObj, View intermediary, Activity activity) {
        // The parameters are already typed View and Activity, so no cast is needed before
        // dispatch.
        int step = lastSequence + 75;
        sequence = step % 128;
        int parity = step % 2;
        dispatch(decodeString(null, 127, null, "").intern(), dataObj, intermediary, null, activity);
        int next = sequence + 29;
        lastSequence = next % 128;
        if ((next % 2 != 0 ? 0 : 1) != 0) {
            return;
        }
        try {
            int trap = 61 / 0;
            return;
        } catch (Throwable e) {
            throw e;
        }
    }

    @Override
    public final void fireViewOther(JSONObject dataObj, View view, Activity activity) {
        // Same shape as fireViewLast, with a fixed offset of 127 and a null extra.
        int step = lastSequence + 47;
        sequence = step % 128;
        int parity = step % 2;
        dispatch(decodeString(null, 127, null, "").intern(), dataObj, view, null, activity);
        int next = lastSequence + 61;
        sequence = next % 128;
        int nextParity = next % 2;
    }

    @Override
    public final void fireViewOtherObject(JSONObject dataObj, View view, Object extra, Activity activity) {
        // An even step yields 0, which equals 0, so offset 16 is used; an odd step yields 21 and
        // offset 127. For example, lastSequence 0 gives step 1, which is odd, so the offset is
        // 127.
        int step = lastSequence + 1;
        sequence = step % 128;
        dispatch(decodeString(null, (step % 2 == 0 ? 0 : 21) != 0 ? 127 : 16, null, "").intern(), dataObj, view, extra, activity);
    }

    @Override
    public final void fireViewPlain(JSONObject dataObj, View view, Activity activity) {
        // An odd step yields 1 and offset 19; an even step yields 0 and offset 127.
        int step = sequence + 37;
        lastSequence = step % 128;
        dispatch(decodeString(null, (step % 2 != 0 ? 1 : 0) != 1 ? 127 : 19, null, "").intern(), dataObj, view, null, activity);
        int next = sequence + 9;
        lastSequence = next % 128;
        if ((next % 2 != 0 ? 53 : 66) != 66) {
            try {
                ((ViewEventListener) null).superHashCode();
                return;
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    /**
     * The full name is the prefix decoded at offset 127 followed by suffixEnd. The third argument
     * to dispatchAd is always false here, and Arrays.asList keeps the fixed order data, view,
     * extra, activity, with nulls allowed. After forwarding, sequence is advanced from
     * lastSequence.
     */
    private void dispatch(String suffixEnd, JSONObject dataObj, View view, Object extra, Activity activity) {
        bridge.dispatchAd(new StringBuilder().append(decodeString(null, 127, null, "").intern()).append(suffixEnd).toString(), this.tracked, false, Arrays.asList(dataObj, view, extra, activity));
        int step = lastSequence + 117;
        sequence = step % 128;
        if ((step % 2 != 0 ? 1 : 0) != 1) {
            try {
                ((ViewEventListener) null).superHashCode();
                return;
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    // Decodes an obfuscated string by looking its characters up in the substitution table
    private static String decodeString(String text, int offset, int[] codes, String raw) {
        // The try routes every failure, including the checked exception declared by getBytes,
        // through rethrow, so the method does not have to declare it.
        try {
            // A null raw or text leaves the matching array null; if the path chosen later needs
            // that array, it throws NullPointerException, which is rethrown as well.
            byte[] bytes = raw != null ? raw.getBytes("") : null;
            char[] chars = text != null ? text.toCharArray() : null;
            char[] table = cipherChars;
            int shift = decodeShift;
            // useBytes selects the byte path; otherwise reversed chooses between reading text
            // backwards and reading codes.
            boolean useBytes = ready;
            int index = 0;
            if ((useBytes ? 0 : 1) != 0) {
                if (reversed) {
                    int step = sequence + 11;
                    lastSequence = step % 128;
                    int parity = step % 2;
                    int length = chars.length;
                    char[] out = new char[length];
                    // Output position pos takes the character at length-1-pos, so the result is
                    // the input reversed after substitution.
                    for (int pos = 0; (pos < length ? 1 : 0) == 1; pos++) {
                        out[pos] = (char) (table[chars[length - 1 - pos] - offset] - shift);
                    }
                    return new String(out);
                }
                int length = codes.length;
                char[] out = new char[length];
                while (index < length) {
                    int step = lastSequence + 59;
                    sequence = step % 128;
                    if ((step % 2 == 0 ? 5 : 85) != 85) {
                        out[index] = (char) (table[codes[(length >>> 1) % index] - offset] - shift);
                        index += 71;
                        continue;
                    }
                    // Each iteration first advances sequence from lastSequence, then reads codes
                    // from the end one index at a time, mirroring the text path.
                    out[index] = (char) (table[codes[length - 1 - index] - offset] - shift);
                    index++;
                }
                return new String(out);
            }
            // The byte path adds the offset instead of subtracting it; Java bytes are signed, so a
            // byte above 127 arrives negative, and for example -100 with offset 127 indexes
            // table[27].
            int length = bytes.length;
            char[] out = new char[length];
            for (; index < length; index++) {
                int step = lastSequence + 11;
                sequence = step % 128;
                int parity = step % 2;
                out[index] = (char) (table[bytes[length - 1 - index] + offset] - shift);
            }
            return new String(out);
        } catch (Throwable error) {
            // rethrow always throws, so this statement never completes normally; it is there to
            // satisfy the compiler's return checks.
            throw rethrow(error);
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Because of erasure the cast to T is not checked at run time, so the original throwable,
        // checked or not, propagates unchanged.
        throw (T) thrown;
    }

    /**
     * Calls the superclass hashCode directly, bypassing any override in this class.
     */
    private int superHashCode() {
        return super.hashCode();
    }
}
