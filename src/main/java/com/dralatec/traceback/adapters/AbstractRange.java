/*
 * Holds a range's start, end, inclusive flag and step, and exposes them both through typed getters
 * and through call, which maps a method name to one of those four fields. Subclasses fill the
 * fields with setValues or clear them with reset. call picks a case by the name's hash code and
 * then requires an exact match against a name built by decodeString, returning null for any name
 * that does not match.
 */
package com.dralatec.traceback.adapters;

import java.util.List;

public abstract class AbstractRange extends BridgeFunction implements CallableFunction {

    protected int                   start;
    protected int                   end;
    protected boolean               inclusive;
    protected int                   step;

    protected void reset() {
        // The chained assignment zeroes all three ints before the flag is cleared.
        start = end = step = 0;
        inclusive = false;
    }

    public abstract static class RangeSpec extends BridgeFunction {}

    @Override
    public Object call(String methodName, List<Object> args, CallContext context, Environment env) {
        Object reply;

        // Match on the hash first, then confirm against the decoded name
        switch (methodName.hashCode()) {
            case 624599687:
                // Hash codes can collide, so this equality check keeps a different string with the
                // same hash from reading the field and makes it get null instead.
                if (!methodName.equals(decodeString(null, 127, null, "").intern())) {
                    return null;
                }
                reply = this.start;
                break;

            case 1655843769:
                if (!methodName.equals(decodeString(null, 127, null, "").intern())) {
                    return null;
                }
                reply = this.end;
                break;

            case 40343229:
                if (!methodName.equals(decodeString(null, 127, null, "").intern())) {
                    return null;
                }
                reply = this.inclusive;
                break;

            case -1364618692:
                if (!methodName.equals(decodeString(null, 127, null, "").intern())) {
                    return null;
                }
                reply = this.step;
                break;

            // Any name whose hash matches none of the four cases lands here.
            default:
                return null;
        }

        return reply;
    }
    /**
     * These final getters read the fields directly, without the name lookup that call performs.
     */
    public final int getStart() { return this.start; }
    public final int getEnd() { return this.end; }
    public final boolean isInclusive() { return this.inclusive; }
    public final int getStep() { return this.step; }

    /**
     * All four values are written together, with no check on their order or on the step, so a step
     * of 0 or start above end is stored as given.
     */
    protected final void setValues(int start, int end, boolean inclusive, int step) {
        this.start = start;
        this.end = end;
        this.inclusive = inclusive;
        this.step = step;
    }


    /**
     * decodeString subtracts this from every table entry it reads.
     */
    private static int offset = 132;

    private static char[] charTable = new char[]{};
    /**
     * The flags choose the input that decodeString reads: prefix bytes when flagB is set,
     * otherwise data when flagA is clear, otherwise source.
     */
    private static boolean flagA = true, flagB = true;

    // Decodes an obfuscated string by looking its code points up in the character table
    private static String decodeString(String source, int xtra, int[] data, String prefix) {
        try {
            byte[] key = null;
            int position = 0;
            key = prefix != null ? prefix.getBytes("") : null;
            char[] matrixText = source != null ? source.toCharArray() : null;
            // The caller's xtra becomes the index shift, and xtra is then reused to hold offset.
            position = xtra;
            xtra = offset;

            if (flagB) {
                int outerIterations = key.length;
                int processedIterations = 0;
                char[] resultArray = new char[outerIterations];

                do {
                    if (processedIterations < outerIterations);
                    else  break;

                    // The key is read from its last element backwards, so for a key of length 3,
                    // output slot 0 comes from key[2].
                    resultArray[processedIterations] = (char) (charTable[key[outerIterations - 1 - processedIterations] + position] - xtra);
                    processedIterations++;
                } while (true);

                return new String(resultArray);
            }

            if (!flagA) {
                int outerIterations = data.length;
                int processedIterations = 0;
                char[] resultArray = new char[outerIterations];

                do {
                    if (processedIterations < outerIterations);
                    else break;

                    // Unlike the key branch, this branch subtracts position from each element
                    // instead of adding it.
                    resultArray[processedIterations] = (char) (charTable[data[outerIterations - 1 - processedIterations] - position] - xtra);
                    processedIterations++;
                } while (true);

                return new String(resultArray);
            } else {
                int outerIterations = matrixText.length;
                int processedIterations = 0;
                char[] resultArray = new char[outerIterations];

                do {
                    if (processedIterations < outerIterations);
                    else break;

                    resultArray[processedIterations] = (char) (charTable[matrixText[outerIterations - 1 - processedIterations] - position] - xtra);
                    processedIterations++;
                } while (true);

                return new String(resultArray);
            }
        } catch (Throwable thrown) {
            // Any failure, checked or not, leaves through rethrow unchanged.
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable, checked or not, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Through erasure this unchecked cast has no effect at runtime, so the original throwable
        // is thrown, and the RuntimeException return type lets callers write throw.
        throw (T) thrown;
    }

}
