/*
 * Implements an equality test over two value nodes: check accepts a comparison result only when it
 * is zero, isSame counts two operands as the same only when they are one reference, and getText
 * returns operator text decoded from a static table. Each of check, isSame, getText and the
 * decoder also advances the static counters flowState and cursor modulo 128, and the parity of the
 * sum picks the branch taken, so their values depend on the order of calls across all instances.
 */
package com.dralatec.traceback.adapters;

public final class EqualityComparison extends BinaryComparison
{
    /**
     * Shared by all instances and not synchronized; from the initial 1, a first check call
     * computes 1 + 93 = 94, so cursor becomes 94 and the even parity takes the else branch.
     */
    private static int flowState = 1;
    private static int cursor;
    private static char[] charTable = {'\ub5c2', '\u129a'};
    private static long xorKey = 494342475398227800L;

    public EqualityComparison(ValueNode left, ValueNode right, TraceEvent traceEvent) {
        super(left, right, traceEvent);
    }

    @Override
    final boolean check(int comparison) {
        int branch = flowState + 93;
        cursor = branch % 128;
        boolean bl = branch % 2 != 0;
        if (bl) {
            try {
                ((EqualityComparison) null).superHashCode();
            }
            catch (Throwable throwable) {
                throw throwable;
            }
            if (comparison != 0) return false;
        } else {
            // Any non-zero comparison, negative or positive, returns false on either branch; only
            // zero reaches a true return.
            if (comparison != 0) return false;
        }
        int exitBranch = flowState + 27;
        cursor = exitBranch % 128;
        if (exitBranch % 2 == 0) {
            return true;
        }
        try {
            int length = ((Object[]) null).length;
            return true;
        }
        catch (Throwable throwable) {
            throw throwable;
        }
    }

    @Override
    final boolean isSame(Object left, Object right) {
        int branch = cursor + 125;
        flowState = branch % 128;
        if (branch % 2 == 0) {
            boolean same;
            try {
                int length = ((Object[]) null).length;
                same = left == right;
            }
            catch (Throwable throwable) {
                throw throwable;
            }
            if (same) return true;
        } else if (left == right) {
            return true;
        }
        int exitBranch = flowState + 35;
        cursor = exitBranch % 128;
        boolean bl2 = exitBranch % 2 != 0;
        return false;
    }

    @Override
    public final String getText() {
        int branch = cursor + 61;
        flowState = branch % 128;
        boolean bl = branch % 2 == 0;
        String string = decodeString(0, '\ub5ff', 2).intern();
        int exitBranch = flowState + 13;
        cursor = exitBranch % 128;
        boolean bl2 = exitBranch % 2 != 0;
        return string;
    }

    // Decodes an obfuscated string constant.
    private static String decodeString(int offset, char key, int length) {
        int branch = cursor + 17;
        flowState = branch % 128;
        boolean even = branch % 2 == 0;
        char[] chars = new char[length];
        int n = 0;
        while (n < length) {
            // Each char is the table entry XORed with n times xorKey and with key; the long
            // product makes the expression a long, and the casts keep only its low 16 bits.
            chars[n] = (char) (int) (charTable[offset + n] ^ n * xorKey ^ key);
            n++;
            int step = flowState + 15;
            cursor = step % 128;
            boolean bl = step % 2 == 0;
        }
        return new String(chars);
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
