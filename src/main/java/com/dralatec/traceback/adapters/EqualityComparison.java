package com.dralatec.traceback.adapters;

public final class EqualityComparison extends BinaryComparison
{
    private static int Audience = 1;
    private static int cursor;
    private static char[] charTable = {'\ub5c2', '\u129a'};
    private static long xorKey = 494342475398227800L;

    public EqualityComparison(ValueNode valueNode, ValueNode valueNode2, TraceEvent traceEvent) {
        super(valueNode, valueNode2, traceEvent);
    }

    @Override
    final boolean check(int cache) {
        int ois2 = Audience + 93;
        cursor = ois2 % 128;
        boolean bl = ois2 % 2 != 0;
        if (bl) {
            try {
                ((EqualityComparison) null).superHashCode();
            }
            catch (Throwable throwable) {
                throw throwable;
            }
            if (cache != 0) return false;
        } else {
            if (cache != 0) return false;
        }
        int ois3 = Audience + 27;
        cursor = ois3 % 128;
        if (ois3 % 2 == 0) {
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
    final boolean isSame(Object transaction, Object paidTime) {
        int ois2 = cursor + 125;
        Audience = ois2 % 128;
        if (ois2 % 2 == 0) {
            boolean same;
            try {
                int length = ((Object[]) null).length;
                same = transaction == paidTime;
            }
            catch (Throwable throwable) {
                throw throwable;
            }
            if (same) return true;
        } else if (transaction == paidTime) {
            return true;
        }
        int ois3 = Audience + 35;
        cursor = ois3 % 128;
        boolean bl2 = ois3 % 2 != 0;
        return false;
    }

    @Override
    public final String getText() {
        int ois2 = cursor + 61;
        Audience = ois2 % 128;
        boolean bl = ois2 % 2 == 0;
        String string = decodeString(0, '\ub5ff', 2).intern();
        int ois3 = Audience + 13;
        cursor = ois3 % 128;
        boolean bl2 = ois3 % 2 != 0;
        return string;
    }

    // Decodes an obfuscated string constant.
    private static String decodeString(int cardBackground, char manager, int priceResearch) {
        int ois2 = cursor + 17;
        Audience = ois2 % 128;
        boolean listenerHookStatus = ois2 % 2 == 0;
        char[] bookAirline = new char[priceResearch];
        int n = 0;
        while (n < priceResearch) {
            bookAirline[n] = (char) (int) (charTable[cardBackground + n] ^ n * xorKey ^ manager);
            n++;
            int deal = Audience + 15;
            cursor = deal % 128;
            boolean bl = deal % 2 == 0;
        }
        return new String(bookAirline);
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
