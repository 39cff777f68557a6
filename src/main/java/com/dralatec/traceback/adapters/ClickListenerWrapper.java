/*
 * Wraps a View.OnClickListener so that each click goes first to a ClickCallback and then to the
 * wrapped listener held by ListenerWrapper. A throwable from the callback is caught and logged
 * through TraceLogger.logVerbose, using two strings built by decodeText, before the wrapped
 * listener is considered. The static counters tempCounter and cursor are shared by every instance
 * and are rewritten on each call, and their parity picks the branch taken in onClick and
 * decodeText.
 */
package com.dralatec.traceback.adapters;

import android.view.View;

public final class ClickListenerWrapper extends ListenerWrapper<View.OnClickListener>
        implements View.OnClickListener {

        private static char[] charTable = {};
    private static int tempCounter; private static int cursor = 1; // counters that drive the opaque branch conditions
    /**
     * Receives each click before the wrapped listener; it is set only in the constructor and
     * onClick does not check it for null.
     */
    private ClickCallback callback;

    public ClickListenerWrapper(View.OnClickListener listener,
                                ClickCallback callback) {
        super(listener);
        this.callback = callback;
    }

    @Override
    public final void onClick(View view) {
        try {
            callback.dispatchClick(this, view);
        } catch (Throwable throwable) {
            TraceLogger.logVerbose(decodeText(false, "", new int[]{}).intern(),
                    decodeText(true, "", new int[]{}).intern(), throwable);
        }

        // The wrapped listener is optional, and when getListener() returns null only the callback
        // sees the click.
        if (getListener() != null) {
            cursor = (tempCounter + 41) % 128;
            getListener().onClick(view);
        }

        int state = cursor + 17;
        tempCounter = state % 128;
        if (state % 2 != 0) {
            // Deliberate null dereference on this branch
            int length = ((Object[]) null).length;
        }
    }

    /**
     * Builds a string from a slice of charTable, where params holds start, length, shift and
     * rotation in that order and the ISO-8859-1 bytes of encoded flag, per char, whether to add
     * one in the delta step; the steps run as slice, delta, rotate, optional reverse, then
     * subtract shift.
     */
    private static String decodeText(boolean reverse, String encoded, int[] params) {
        try {
            byte[] bits = null;
            int state = tempCounter + 55;
            cursor = state % 128;
            if (state % 2 == 0) {
                // Deliberate null dereference on this branch
                ((ClickListenerWrapper) null).superHashCode();
                if (encoded != null) {
                    bits = encoded.getBytes("ISO-8859-1");
                }
            } else if (encoded != null) {
                bits = encoded.getBytes("ISO-8859-1");
            }

            int start = params[0];
            int length = params[1];
            int shift = params[2];
            int rotation = params[3];
            char[] chars = new char[length];
            // Copies params[1] chars from charTable starting at params[0], so start plus length
            // must fit inside charTable.
            System.arraycopy(charTable, start, chars, 0, length);

            if (bits != null) {
                char[] decoded = new char[length];
                char previous = '\0';
                // Each output char is twice the input char, plus one when its flag byte is 1,
                // minus the previous output char; for example, 'A' (65) with flag 1 and previous 0
                // gives 131, so later chars depend on earlier ones and must be produced in order.
                for (int index = 0; index < length; index++) {
                    if (bits[index] == 1) {
                        tempCounter = (cursor + 33) % 128;
                        decoded[index] = (char) ((chars[index] << 1) + 1 - previous);
                    } else {
                        decoded[index] = (char) ((chars[index] << 1) - previous);
                    }
                    previous = decoded[index];
                }
                chars = decoded;
            }

            if (rotation > 0) {
                int rotationState = tempCounter + 115;
                cursor = rotationState % 128;
                if (rotationState % 2 == 0) {
                    char[] copy = new char[length];
                    System.arraycopy(chars, 0, copy, 0, length);
                    System.arraycopy(copy, 0, chars, length >>> rotation, rotation);
                    System.arraycopy(copy, rotation, chars, 1, length / rotation);
                } else {
                    char[] copy = new char[length];
                    System.arraycopy(chars, 0, copy, 0, length);
                    // Rotates left by rotation; with length 5 and rotation 2, chars 0..1 move to
                    // positions 3..4 and chars 2..4 move to 0..2.
                    int split = length - rotation;
                    System.arraycopy(copy, 0, chars, split, rotation);
                    System.arraycopy(copy, rotation, chars, 0, split);
                }
            }

            if (reverse) {
                tempCounter = (cursor + 65) % 128;
                char[] reversed = new char[length];
                int index = 0;
                while (index < length) {
                    int stepState = cursor + 105;
                    tempCounter = stepState % 128;
                    if (stepState % 2 != 0) {
                        reversed[index] = chars[length + index - 1];
                        index += 59;
                    } else {
                        // Fills reversed[i] from chars[length - 1 - i], so the whole array is
                        // mirrored.
                        reversed[index] = chars[length - index - 1];
                        index++;
                    }
                    cursor = (tempCounter + 103) % 128;
                }
                chars = reversed;
            }

            if (shift > 0) {
                int index = 0;
                while (index < length) {
                    int stepState = cursor + 83;
                    tempCounter = stepState % 128;
                    if (stepState % 2 != 0) {
                        chars[index] >>= rotation;
                        index += 31;
                        continue;
                    }
                    // Char arithmetic wraps modulo 65536, so subtracting shift from a smaller char
                    // yields a large value, not a negative one.
                    chars[index] -= shift;
                    index++;
                }
            }

            return new String(chars);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to T lets a checked throwable leave decodeText undeclared, and the
        // RuntimeException return type lets callers write throw sneakyThrow(...) so the compiler
        // treats that path as ending.
        throw (T) thrown;
    }

    /**
     * Observes clicks and receives both the wrapper itself and the clicked view.
     */
    public interface ClickCallback {
        public void dispatchClick(ClickListenerWrapper wrapper, View v);
    }

    private int superHashCode() {
        return super.hashCode();
    }

}
