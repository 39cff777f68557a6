/*
 * Comparison node whose overridden methods report a difference: check answers true only for a
 * nonzero compare result, and isSame answers false when both arguments are the same reference.
 * getText supplies the node's display text from decodeChars, which builds it from the static
 * tables and seeds. Every method here steps the shared static counters stepCursor and stepIndex.
 */
package com.dralatec.traceback.adapters;

public final class EqualityExpression extends BinaryComparison {
    private static int stepCursor = 1;
    private static short[] shortTable;
    private static int stepIndex = 0;
    private static int seedA = -168375129;
    private static int offset = 104;
    private static byte[] byteTable = new byte[]{-102, 28};
    private static int seedB = -1222159079;
    
    public EqualityExpression(ValueNode a, ValueNode b, TraceEvent evt) {
        super(a, b, evt);
    }
    
    @Override
    public final String getText() {
        int tmp = stepCursor + 75;
        stepIndex = tmp % 128;
        int parity = tmp % 2;
        // nRaw -105 plus offset 104 is -1, which makes decodeChars read the string length from a
        // table instead of using nRaw.
        String text = decodeChars(168375162, (byte)0, (short)0, -105, 1222159079).intern();
        int next = stepIndex + 49;
        stepCursor = next % 128;
        int nextParity = next % 2;
        return text;
    }
    
    @Override
    final boolean isSame(Object a, Object b) {
        boolean result = true;
        // The same reference on both sides yields false, matching check, which also treats equal
        // operands as false.
        if ((a != b ? 0 : 1) != 0) {
            int tmp = stepCursor + 41;
            stepIndex = tmp % 128;
            if ((tmp % 2 != 0 ? 92 : 77) != 77) {
                int length = ((Object[]) null).length;
                return false;
            }
            return false;
        }
        int tmp = stepCursor + 43;
        stepIndex = tmp % 128;
        return tmp % 2 != 0 ? false : result;
    }
    
    @Override
    final boolean check(int comparison) {
        int tmp = stepIndex + 47;
        stepCursor = tmp % 128;
        if ((tmp % 2 == 0 ? 1 : 0) != 1) {
            // A compare result of 0 means equal operands and gives false; any other value falls
            // through to return true, e.g. -1 or 5 both give true.
            if (comparison == 0) {
                return false;
            }
        } else {
            Object obj = null;
            obj.hashCode();
            if ((comparison != 0 ? 82 : 50) == 50) {
                return false;
            }
        }
        
        int next = stepCursor + 123;
        stepIndex = next % 128;
        int parity = next % 2;
        int after = stepIndex + 105;
        stepCursor = after % 128;
        int afterParity = after % 2;
        return true;
    }
    
    // Decodes an obfuscated string from the byte (or short) table.
    private static String decodeChars(int val, byte mask1, short shift, int nRaw, int key) {
        StringBuilder sb = new StringBuilder();
        int totalCount = nRaw + offset;
        int extra = 0;
        int pos = 1;
        int fromTable;
        // A sum of exactly -1 is the signal to take the length from a table; any other sum is used
        // directly as the length.
        if ((totalCount == -1 ? 88 : 10) != 88) {
            fromTable = 0;
        } else {
            int tmp = stepCursor + 119;
            stepIndex = tmp % 128;
            int parity = tmp % 2;
            fromTable = 1;
        }
        if (fromTable != 0) {
            byte[] table = byteTable;
            if (table != null) {
                int tmp = stepIndex + 21;
                stepCursor = tmp % 128;
                // The table entry is narrowed to a byte, so the length stays within -128..127; a
                // length of 0 or less skips the loop and returns an empty string.
                totalCount = (byte) (tmp % 2 == 0 ? table[key % seedB] - offset : table[seedB + key] + offset);
            } else {
                totalCount = (short) (shortTable[seedB + key] + offset);
            }
        }
        if ((totalCount > 0 ? 58 : 23) == 58) {
            int tmp = stepIndex + 87;
            stepCursor = tmp % 128;
            int index;
            if ((tmp % 2 == 0 ? 0 : 1) != 0) {
                index = key + totalCount - 2 + seedB;
                if (fromTable != 0) {
                    extra = 1;
                }
            } else {
                index = (key * totalCount << 4) / seedB;
                if (fromTable != 0) {
                    extra = 1;
                }
            }
            int cursor = index + extra;
            // The first char is val offset by seedA, wrapping modulo 65536 through the char cast;
            // each later char adds (table entry + shift) XOR mask1 to the previous one, reading
            // the table from cursor downward.
            char current = (char) (val + seedA);
            sb.append(current);
            int next = stepIndex + 67;
            stepCursor = next % 128;
            int parity = next % 2;
            
            for (; (pos < totalCount ? 88 : 35) != 35; pos++) {
                int step = stepIndex + 81;
                stepCursor = step % 128;
                int stepParity = step % 2;
                byte[] table = byteTable;
                int nextCursor;
                short delta;
                if (table != null) {
                    nextCursor = cursor - 1;
                    // byteTable is used whenever it is non-null; shortTable is consulted only when
                    // byteTable is null.
                    delta = (byte) (table[cursor] + shift);
                } else {
                    short[] shorts = shortTable;
                    nextCursor = cursor - 1;
                    delta = (short) (shorts[cursor] + shift);
                }
                current += delta ^ mask1;
                cursor = nextCursor;
                sb.append(current);
            }
        }
        
        return sb.toString();
    }
}
