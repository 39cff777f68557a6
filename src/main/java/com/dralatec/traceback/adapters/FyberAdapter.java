/*
 * Implements AdapterFactory for the Fyber SDK. Each getter either returns the Fyber class or
 * returns a constant built by decodeSubstitution and interned, and createAdapter wraps an IAgent
 * in a FyberAgentAdapter. The static guardIndex and guardState counters are advanced modulo 128 by
 * every public method and by the decoder, so their values depend on call order. decodeSubstitution
 * turns its input pairwise through a grid lookup backed by charTable, with row, column and cell
 * arithmetic left to CharMath using xorKey.
 */
package com.dralatec.traceback.adapters;

import com.fyber.Fyber;
import com.dralatec.traceback.IAgent;

public final class FyberAdapter implements AdapterFactory {

    // Guard counters: every call advances them, and an unexpected parity raises an exception.
    private static int guardIndex = 1, guardState;
    /**
     * xorKey is passed as the last argument to every CharMath call. charTable supplies the output
     * chars for every pair whose two chars differ.
     */
    private static char xorKey = 4, charTable[] = new char[0];

    // --- adapter metadata ---

    @Override
    public final String getNetworkName() {
        int step = guardIndex + 31;
        guardState = step % 128;
        String name = decodeSubstitution((byte)53, 15, "")
                .intern();
        int next = guardState + 109;
        guardIndex = next % 128;
        if (next % 2 == 0) {
            int length = ((Object[]) null).length;
        }
        return name;
    }

    @Override
    public final Class getSdkClass() {
        int step = guardState + 13;
        guardIndex = step % 128;
        int next = guardIndex + 97;
        guardState = next % 128;
        return Fyber.class;
    }

    @Override
    public final Integrations.AdapterConfig getConfig() {
        Integrations.AdapterConfig config = new Integrations.AdapterConfig(
                decodeSubstitution((byte)102, 16, "").intern(),
                decodeSubstitution((byte)34, 3, "").intern());
        int step = guardState + 57;
        guardIndex = step % 128;
        if (step % 2 == 0) {
            int length = ((Object[]) null).length;
        }
        return config;
    }

    @Override
    public final String getVersion() {
        int step = guardIndex + 23;
        guardState = step % 128;
        String version = decodeSubstitution((byte)16, 5, "").intern();
        int next = guardState + 23;
        guardIndex = next % 128;
        return version;
    }

    // --- adapter creation ---

    @Override
    public final RuntimeAdapter createAdapter(IAgent agent) {
        // Passes the same decode arguments that getVersion uses, so the adapter name comes from
        // the same call.
        FyberAgentAdapter adapter = new FyberAgentAdapter(decodeSubstitution((byte)16, 5, "").intern(), agent);
        int step = guardIndex + 81;
        guardState = step % 128;
        return adapter;
    }

    /**
     * Decodes length chars of blob. Salt is subtracted from a lone trailing char and from
     * identical pairs, while every other pair is remapped through charTable.
     */
    private static String decodeSubstitution(byte salt, int length, String blob) {
        int step = guardState + 61;
        guardIndex = step % 128;
        char[] chars = null;
        if (blob != null) {
            chars = blob.toCharArray();
            int next = guardIndex + 125;
            guardState = next % 128;
        }
        char[] xorKey_local = FyberAdapter.charTable;
        char keyVar = FyberAdapter.xorKey;
        char[] result = new char[length];
        // i is 1 for even lengths. For odd lengths the last char is decoded on its own and length
        // drops by one: for example, length 5 decodes index 4 here and then the pairs (0,1) and
        // (2,3) below.
        int i = length % 2 == 0 ? 1 : 0;
        if (i != 1) {
            --length;
            result[length] = (char)(chars[length] - salt);
        }
        if (length > 1) {
            for (i = 0; i < length; i += 2) {
                char c = chars[i];
                char c2 = chars[i + 1];
                // Identical pairs skip the grid and are only shifted down by salt.
                if (c == c2) {
                    result[i] = (char)(c - salt);
                    result[i + 1] = (char)(c2 - salt);
                    continue;
                }
                int n3 = CharMath.rowOf(c, keyVar);
                int n4 = CharMath.columnOf(c, keyVar);
                int n5 = CharMath.rowOf(c2, keyVar);
                int n6 = CharMath.columnOf(c2, keyVar);
                // Same column: each row is moved by CharMath.shift and the column is kept.
                if (n4 == n6) {
                    n3 = CharMath.shift(n3, keyVar);
                    n5 = CharMath.shift(n5, keyVar);
                    n3 = CharMath.cellIndex(n3, n4, keyVar);
                    n5 = CharMath.cellIndex(n5, n6, keyVar);
                    result[i] = xorKey_local[n3];
                    result[i + 1] = xorKey_local[n5];
                    continue;
                }
                // Same row: each column is moved and the row is kept.
                if (n3 == n5) {
                    int turn = guardState + 107;
                    guardIndex = turn % 128;
                    n4 = CharMath.shift(n4, keyVar);
                    n6 = CharMath.shift(n6, keyVar);
                    n3 = CharMath.cellIndex(n3, n4, keyVar);
                    n5 = CharMath.cellIndex(n5, n6, keyVar);
                    result[i] = xorKey_local[n3];
                    result[i + 1] = xorKey_local[n5];
                    continue;
                }
                // Otherwise the two chars swap columns while each keeps its own row, taking the
                // opposite corners of their rectangle.
                n3 = CharMath.cellIndex(n3, n6, keyVar);
                n5 = CharMath.cellIndex(n5, n4, keyVar);
                result[i] = xorKey_local[n3];
                result[i + 1] = xorKey_local[n5];
                int turn = guardState + 29;
                guardIndex = turn % 128;
            }
        }

        String decoded = new String(result);
        int last = guardIndex + 53;
        guardState = last % 128;
        return decoded;
    }

}
