package com.dralatec.traceback.adapters;

import jp.maio.sdk.android.MaioAds;

public final class MaioAdapter implements SdkAdapter {
    private static char mask = '\u0005';
    private static int cursor;
    private static int tick = 1;
    private static char[] alphabet = {};

    @java.lang.Override
    public final java.lang.String getSdkName() {
        int next = cursor + 25;
        tick = next % 128;
        int shift;
        int length;
        if ((next % 2 == 0 ? 82 : 40) != 82) {
            shift = 56;
            length = 27;
        } else {
            shift = 112;
            length = 22;
        }
        String s = decode((byte) shift, length,
                "").intern();
        int next2 = cursor + 99;
        tick = next2 % 128;
        if ((next2 % 2 == 0 ? (char) 0 : (char) 1) != 0) {
            return s;
        }
        try {
            int unused = 6 / 0;
            return s;
        } catch (Throwable e) {
            throw e;
        }
    }

    @java.lang.Override
    public final java.lang.Class getSdkClass() {
        int next = tick + 87;
        cursor = next % 128;
        int unused = next % 2;
        Class<MaioAds> c = MaioAds.class;
        int next2 = cursor + 105;
        tick = next2 % 128;
        if ((next2 % 2 == 0 ? 32 : 63) != 63) {
            try {
                ((MaioAdapter) null).hashCode();
                return c;
            } catch (Throwable e) {
                throw e;
            }
        }
        return c;
    }

    @java.lang.Override
    public final ServiceUrl.HttpEndpoint getConfig() {
        ServiceUrl.HttpEndpoint endpoint = new ServiceUrl
                .HttpEndpoint(decode((byte) 36, 15, "")
                .intern(), decode((byte) 67, 3, "").intern());
        int next = tick + 121;
        cursor = next % 128;
        int unused = next % 2;
        return endpoint;
    }

    @java.lang.Override
    public final com.dralatec.traceback.adapters.AgentAdapter createAdapter(com.dralatec.traceback.IAgent agent) {
        AdapterWrapper wrapper = new AdapterWrapper(decode((byte) 67, 4, "").intern(), agent);
        int next = tick + 91;
        cursor = next % 128;
        int unused = next % 2;
        return wrapper;
    }

    @java.lang.Override
    public final java.lang.String getVersion() {
        int next = cursor + 115;
        tick = next % 128;
        int shift;
        int length;
        if ((next % 2 == 0 ? 48 : 36) != 36) {
            shift = 66;
            length = 3;
        } else {
            shift = 67;
            length = 4;
        }
        String s = decode((byte) shift, length, "").intern();
        int next2 = cursor + 119;
        tick = next2 % 128;
        int unused = next2 % 2;
        return s;
    }

    // Decodes an obfuscated string constant pair by pair using the character table.
    private static String decode(byte b, int len, String s) {
        char[] input = (char[]) (s != null ? s.toCharArray() : s);
        char[] table = alphabet;
        char key = MaioAdapter.mask;
        char[] out = new char[len];
        if (len % 2 != 0) {
            len--;
            out[len] = (char) (input[len] - b);
        }
        if (len > 1) {
            for (int pos = 0; (pos < len ? (char) 0 : (char) 1) == 0; pos += 2) {
                int next = tick + 39;
                cursor = next % 128;
                int unused = next % 2;
                char first = input[pos];
                int pairPos = pos + 1;
                char second = input[pairPos];
                if ((first == second ? 22 : 27) != 22) {
                    int r1 = CharMath.row(first, key);
                    int k1 = CharMath.col(first, key);
                    int r2 = CharMath.row(second, key);
                    int k2 = CharMath.col(second, key);
                    if (k1 == k2) {
                        int inv1 = CharMath.inverse(r1, key);
                        int inv2 = CharMath.inverse(r2, key);
                        int idx1 = CharMath.shift(inv1, k1, key);
                        int idx2 = CharMath.shift(inv2, k2, key);
                        out[pos] = table[idx1];
                        out[pairPos] = table[idx2];
                    } else if (r1 == r2) {
                        int inv1 = CharMath.inverse(k1, key);
                        int inv2 = CharMath.inverse(k2, key);
                        int idx1 = CharMath.shift(r1, inv1, key);
                        int idx2 = CharMath.shift(r2, inv2, key);
                        out[pos] = table[idx1];
                        out[pairPos] = table[idx2];
                        int next2 = cursor + 115;
                        tick = next2 % 128;
                        int unused2 = next2 % 2;
                    } else {
                        int idx1 = CharMath.shift(r1, k2, key);
                        int idx2 = CharMath.shift(r2, k1, key);
                        out[pos] = table[idx1];
                        out[pairPos] = table[idx2];
                    }
                } else {
                    int next3 = cursor + 99;
                    tick = next3 % 128;
                    int unused3 = next3 % 2;
                    out[pos] = (char) (first - b);
                    out[pairPos] = (char) (second - b);
                }
            }
        }
        return new String(out);
    }
}
