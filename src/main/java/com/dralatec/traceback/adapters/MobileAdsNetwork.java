/*
 * Adapter factory for the Google Mobile Ads SDK: it reports MobileAds as the SDK class and builds
 * a MobileAdsAdapter with the caller's agent. Every string it returns is produced by decode.
 * decode takes a shift, an output length and an input, and maps input chars two at a time onto
 * charTable using row and column positions from CharMath. The static counters lastIndex and
 * flipIndex are shared across instances and rewritten on calls, each masked to 0..127.
 */
package com.dralatec.traceback.adapters;

import com.google.android.gms.ads.MobileAds;
import com.dralatec.traceback.IAgent;

public final class MobileAdsNetwork implements AdapterFactory {
    private static int lastIndex = 0;
    /**
     * Passed as the key to every CharMath call in decode.
     */
    private static char xorKey = (char) 5;
    private static int flipIndex = 1;
    /**
     * decode takes its output chars from this table, at the index CharMath.mix returns.
     */
    private static char[] charTable = {};

    @Override
    public final String getNetworkName() {
        flipIndex = ((lastIndex + 17) & 127);
        String networkName = decode((byte) 1, 36, "").intern();
        flipIndex = ((lastIndex + 31) & 127);
        return networkName;
    }

    @Override
    public final Class getSdkClass() {
        lastIndex = ((flipIndex + 71) & 127);
        if (lastIndex % 2 != 0) {
            // deliberately throws for an odd counter value
            int length = ((Object[]) null).length;
        }
        Class sdkClass = MobileAds.class;
        flipIndex = ((lastIndex + 31) & 127);
        return sdkClass;
    }

    @Override
    public final AdapterSpecs.AdapterConfig getConfig() {
        // The config takes two decoded strings, each made with its own shift and length.
        AdapterSpecs.AdapterConfig requirements = new AdapterSpecs.AdapterConfig(decode((byte) 119, 16, "").intern(),
                decode((byte) 89, 3, "").intern());
        flipIndex = ((lastIndex + 55) & 127);
        if (flipIndex % 2 == 0) {
            int quotient = 22 / 0;
        }
        return requirements;
    }

    @Override
    public final Adapter createAdapter(IAgent agent) {
        Adapter adapter = new MobileAdsAdapter(decode((byte) 110, 5, "").intern(),
                agent);
        flipIndex = ((lastIndex + 111) & 127);
        if (flipIndex % 2 == 0) {
            ((MobileAdsNetwork) null).superHashCode();
        }
        return adapter;
    }

    @Override
    public final String getVersion() {
        lastIndex = ((flipIndex + 27) & 127);
        // Uses the same arguments as the adapter id built in createAdapter.
        String adapterId = decode((byte) 110, 5, "").intern();
        flipIndex = ((lastIndex + 53) & 127);
        return adapterId;
    }

    // Decodes character pairs through a grid substitution over charTable.
    private static String decode(byte delta, int len, String str) {
        if (str != null) {
            flipIndex = ((lastIndex + 71) & 127);
        }
        char[] data = str == null ? (char[]) null : str.toCharArray();
        char[] table = charTable;
        char key = xorKey;

        // len is the output length and comes from the caller, not from str, so str must hold at
        // least len chars.
        char[] result = new char[len];
        int i = 0;

        if (len % 2 != 0) {
            flipIndex = ((lastIndex + 121) & 127);
            // With an odd len, --len runs before data[len] is read, so both sides use the new
            // value. For len 5, result[4] = data[4] - delta, and the pair loop then covers indexes
            // 0 to 3.
            result[--len] = (char) (data[len] - delta);
        }
        if (len > 1) {
            flipIndex = ((lastIndex + 117) & 127);
            for (; i < len; i += 2) {
                flipIndex = ((lastIndex + 89) & 127);
                char first = data[i];
                // an even counter value makes this read fail on purpose
                char second = flipIndex % 2 == 0 ? data[i % 0] : data[i + 1];
                // A pair of equal chars skips the table and is only shifted down by delta.
                if (first == second) {
                    result[i] = (char) (first - delta);
                    result[i + 1] = (char) (second - delta);
                    continue;
                }
                int firstRow = CharMath.row(first, key);
                int firstColumn = CharMath.column(first, key);
                int secondRow = CharMath.row(second, key);
                int secondColumn = CharMath.column(second, key);
                // Same column: both rows pass through CharMath.wrap and the column is kept.
                if (firstColumn == secondColumn) {
                    firstRow = CharMath.wrap(firstRow, key);
                    secondRow = CharMath.wrap(secondRow, key);
                    result[i] = table[CharMath.mix(firstRow, firstColumn, key)];
                    result[i + 1] = table[CharMath.mix(secondRow, secondColumn, key)];
                } else if (firstRow == secondRow) {
                    firstColumn = CharMath.wrap(firstColumn, key);
                    secondColumn = CharMath.wrap(secondColumn, key);
                    result[i] = table[CharMath.mix(firstRow, firstColumn, key)];
                    result[i + 1] = table[CharMath.mix(secondRow, secondColumn, key)];
                } else {
                    // Otherwise the two chars trade columns, and each keeps its own row.
                    result[i] = table[CharMath.mix(firstRow, secondColumn, key)];
                    result[i + 1] = table[CharMath.mix(secondRow, firstColumn, key)];
                    flipIndex = ((lastIndex + 89) & 127);
                }
            }
        }
        return new String(result);
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
