/*
 * Models a clause that ignores the environment and listener and always evaluates to a fresh
 * null-valued holder marked primary; its text form comes from decode, which rebuilds characters
 * from the class's char table as directed by an index array and a mask.
 */
package com.dralatec.traceback.adapters;

/**
 * A reset step is a clause that always evaluates to a primary value holder.
 */
public final class ResetStep extends  Clause{

    private static char[] charTable = {};

    @Override
    public final ValueHolder evaluate(Environment environment,
                                      AdsConnectorListener listener) {
        // A new holder is built on every call, so marking it primary never changes holders
        // returned earlier.
        ValueHolder result = new ValueHolder(null);
        result.markPrimary();
        return result;
    }

    @Override
    public final String toString() {
        return decode(false, "", new int[]{})
                .intern();
    }

    private static String decode(boolean reverse, String mask, int[] params) {
        try {
            // The params array is read as offset, length, shift and rotation; a null mask skips
            // the unpacking loop below.
            byte[] bits = mask != null ? mask.getBytes("ISO-8859-1") : null;
            int offset = params[0];
            int length = params[1];
            int shift = params[2];
            int rotation = params[3];
            char[] chars = new char[length];
            System.arraycopy(charTable, offset, chars, 0, length);
            if (bits != null) {
                char[] unpacked = new char[length];
                char previous = '\0';
                for (int index = 0; index < length; index++) {
                    // Each char is twice the stored char plus its mask bit, minus the previous
                    // result: stored 3 and 5 with bits 1 and 0 give 7, then 10 minus 7 is 3.
                    if (bits[index] == 1) {
                        unpacked[index] = (char) ((chars[index] << 1) + 1 - previous);
                    } else {
                        unpacked[index] = (char) ((chars[index] << 1) - previous);
                    }
                    previous = unpacked[index];
                }
                chars = unpacked;
            }
            if (rotation > 0) {
                char[] copy = new char[length];
                System.arraycopy(chars, 0, copy, 0, length);
                // Rotates left by rotation places: abcde with rotation 2 has split 3, so cde moves
                // to the front and ab to the end, giving cdeab.
                int split = length - rotation;
                System.arraycopy(copy, 0, chars, split, rotation);
                System.arraycopy(copy, rotation, chars, 0, split);
            }
            if (reverse) {
                char[] reversed = new char[length];
                for (int index = 0; index < length; index++) {
                    reversed[index] = chars[length - index - 1];
                }
                chars = reversed;
            }
            if (shift > 0) {
                for (int index = 0; index < length; index++) {
                    chars[index] -= params[2];
                }
            }
            return new String(chars);
        } catch (Throwable thrown) {
            // Failures, checked or not, leave unchanged; the throw keyword only satisfies the
            // compiler, since rethrow never returns.
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable, checked or not, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
