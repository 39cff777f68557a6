/*
 * Arithmetic remainder node: apply picks the operand type as Double if either side is a Double,
 * otherwise Long if either is a Long, otherwise int, and returns Java's % of the converted values.
 * getText builds its display text through decodeWith, which copies a slice of charTable and then
 * unpacks, rotates, reverses and shifts it as its arguments ask. Every method here shares and
 * rewrites the static counters stateA and stateB.
 */
package com.dralatec.traceback.adapters;

public final class ModuloExpression extends BinaryArithmetic {
    private static int stateA;
    private static int stateB = 1;
    private static char[] charTable = new char[]{18};
    
    public ModuloExpression(ValueNode left, ValueNode right, TraceEvent trace) {
        super(left, right, trace);
    }
    
    @Override
    public final Number apply(Number a, Number b) {
        boolean isDouble = a instanceof Double;
        if ((!isDouble ? 1 : 0) == 1) {
            int tmp = stateB + 119;
            stateA = tmp % 128;
            if (tmp % 2 != 0) {
                boolean otherDouble = b instanceof Double;
                int length = ((Object[]) null).length;
                if (otherDouble) {
                    // A Double on the right forces a floating remainder; e.g. 7 % 2.5 gives 2.0.
                    return a.doubleValue() % b.doubleValue();
                }
            } else if (b instanceof Double) {
                return a.doubleValue() % b.doubleValue();
            }
            
            if (!(a instanceof Long)) {
                int next = stateB + 59;
                stateA = next % 128;
                int parity = next % 2;
                if (!(b instanceof Long)) {
                    // Integer remainder takes the dividend's sign, so -7 % 3 gives -1; a zero
                    // divisor throws ArithmeticException.
                    Integer remainder = a.intValue() % b.intValue();
                    int after = stateA + 43;
                    stateB = after % 128;
                    if (after % 2 == 0) {
                        int zero = 85 / 0;
                        return remainder;
                    }
                    return remainder;
                }
            }
            
            // Reached when either side is a Long; e.g. 7 % 3L gives Long 1, and a zero long
            // divisor also throws ArithmeticException.
            Long remainder = a.longValue() % b.longValue();
            int after = stateA + 37;
            stateB = after % 128;
            if ((after % 2 == 0 ? 0 : 1) != 0) {
                return remainder;
            }
            int zero = 30 / 0;
            return remainder;
        }
        // A Double dividend skips every other check; a zero divisor here gives NaN rather than an
        // exception.
        return a.doubleValue() % b.doubleValue();
    }
    
    @Override
    public final String getText() {
        int tmp = stateB + 61;
        stateA = tmp % 128;
        String text = ((tmp % 2 != 0 ? 1 : 0) == 1) ? decodeWith(true, "", new int[]{}) : decodeWith(false, "", new int[]{});
        int next = stateB + 41;
        stateA = next % 128;
        int parity = next % 2;
        return text.intern();
    }
    
    // Decodes an obfuscated string from the char table using the given parameters.
    private static String decodeWith(boolean reverse, String mask, int[] params) {
        try {
            int tmp = stateA + 15;
            stateB = tmp % 128;
            int parity = tmp % 2;
            // getBytes with a charset name declares a checked exception, which the surrounding try
            // passes to rethrow.
            byte[] bytes = mask != null ? mask.getBytes("ISO-8859-1") : null;
            int index = 0;
            // params holds, in order, the start index in charTable, the char count, a value
            // subtracted from every char, and a left-rotation amount.
            int offset = params[0];
            int length = params[1];
            int shift = params[2];
            int rotation = params[3];
            char[] table = charTable;
            char[] chars = new char[length];
            System.arraycopy(table, offset, chars, 0, length);
            if (bytes != null) {
                char[] unpacked = new char[length];
                char previous = 0;
                
                for (int i = 0; i < length; i++) {
                    if (bytes[i] == 1) {
                        // Each mask byte sets the low bit: the char is doubled, 1 is added when
                        // the byte is 1, and the previous unpacked char is subtracted; e.g. chars
                        // 5 then 7 with bytes 1, 0 give 11 then 3.
                        unpacked[i] = (char) ((chars[i] << 1) + 1 - previous);
                    } else {
                        unpacked[i] = (char) ((chars[i] << 1) - previous);
                    }
                    
                    previous = unpacked[i];
                }
                
                chars = unpacked;
            }
            
            if (rotation > 0) {
                int next = stateA + 13;
                stateB = next % 128;
                if ((next % 2 == 0 ? 0 : 1) != 1) {
                    char[] copy = new char[length];
                    System.arraycopy(chars, 0, copy, 1, length);
                    System.arraycopy(copy, 0, chars, length >> rotation, rotation);
                    System.arraycopy(copy, rotation, chars, 0, length % rotation);
                } else {
                    // Moves the first rotation chars to the end, so abcde with rotation 2 becomes
                    // cdeab.
                    char[] copy = new char[length];
                    System.arraycopy(chars, 0, copy, 0, length);
                    int rest = length - rotation;
                    System.arraycopy(copy, 0, chars, rest, rotation);
                    System.arraycopy(copy, rotation, chars, 0, rest);
                }
            }
            
            if (reverse) {
                char[] reversed = new char[length];
                int next = stateB + 23;
                stateA = next % 128;
                int nextParity = next % 2;
                
                for (int i = 0; (i < length ? 1 : 0) == 1; i++) {
                    // Reversal runs after rotation, so swapping these steps would change the
                    // result.
                    reversed[i] = chars[length - i - 1];
                }
                
                chars = reversed;
            }
            
            if (shift > 0) {
                for (; index < length; index++) {
                    // params[2] is the same value as shift and is subtracted from every char with
                    // 16-bit wraparound.
                    chars[index] -= params[2];
                }
            }
            
            return new String(chars);
        } catch (Throwable error) {
            throw rethrow(error);
        }
    }
    
    /**
     * Throws t unchanged, checked or not, because the cast to T is erased; the RuntimeException
     * return type lets callers write throw rethrow(error) so the compiler sees the branch end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }
}
