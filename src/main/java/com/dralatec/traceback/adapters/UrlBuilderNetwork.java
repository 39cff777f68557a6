/*
 * Adapter factory for the AerServ UrlBuilder class: it reports that class as the SDK class and
 * builds a UrlBuilderAdapter from a decoded id and the caller's agent. Its strings come from
 * decode, which runs each pair of input chars through PairCipher.decodePair with four fixed key
 * chars. decode then reads a length prefix from the result. The static cursor and flag counters
 * are shared by every instance and rewritten on each call, masked to 0..127.
 */
package com.dralatec.traceback.adapters;

import com.aerserv.sdk.utils.UrlBuilder;
import com.dralatec.traceback.IAgent;

public final class UrlBuilderNetwork implements AdapterFactory {
    private static int cursor;
    private static int flag;

    /**
     * The static block sets these once. They are passed unchanged to every decodePair call in the
     * order keyHigh, keyTail, keyMid, keyLow.
     */
    private static char keyHigh;
    private static char keyTail;
    private static char keyMid;
    private static char keyLow;

    static {
        cursor = 1;
        keyHigh = 0xB722;
        keyTail = 0x99B1;
        keyMid = 0x78B1;
        keyLow = 0x5BB7;
    }

    @Override
    public final String getNetworkName() {
        int step = flag + 73;
        cursor = step & 127;
        String networkName = decode("").intern();
        if (step % 2 == 0) {
            // deliberately throws for an even counter value
            int length = ((Object[]) null).length;
        }
        return networkName;
    }

    @Override
    public final Class getSdkClass() {
        flag = (cursor + 93) & 127;
        Class clazz = UrlBuilder.class;
        cursor = (flag + 81) & 127;
        return clazz;
    }

    @Override
    public final AdapterSpecs.AdapterConfig getConfig() {
        AdapterSpecs.AdapterConfig adapterConfig = new AdapterSpecs.AdapterConfig(decode("").intern(),
                decode("").intern());
        flag = (cursor + 87) & 127;
        return adapterConfig;
    }

    @Override
    public final Adapter createAdapter(IAgent agent) {
        UrlBuilderAdapter adapter = new UrlBuilderAdapter(decode("").intern(), agent);
        flag = (cursor + 59) & 127;
        return adapter;
    }

    @Override
    public final String getVersion() {
        int step = flag + 91;
        cursor = step & 127;
        String adapterId = decode("").intern();
        if (step % 2 == 0) {
            int length = ((Object[]) null).length;
        }
        return adapterId;
    }

    // Decodes the string two characters at a time; the first decoded char holds the length.
    private static String decode(String str) {
        String decodeInner;

        flag = (cursor + 1) & 127;
        char[] encoded = null;
        if (str != null) {
            cursor = (flag + 5) & 127;
            encoded = str.toCharArray();
            if (cursor % 2 == 0) {
                ((UrlBuilderNetwork) null).superHashCode();
            }
            cursor = (flag + 109) & 127;
        }
        // The output has the same length as the input. If str has an odd number of chars,
        // encoded[i + 1] runs past the end on the last pass.
        char[] output = new char[encoded.length];
        char[] pair = new char[2];

        for (int i = 0; i < encoded.length; i += 2) {
            flag = (cursor + 77) & 127;
            pair[0] = encoded[i];
            pair[1] = encoded[i + 1];
            // The result is read back from pair after this call, so decodePair must write the
            // decoded chars into the array it is given.
            PairCipher.decodePair(pair, keyHigh, keyTail, keyMid, keyLow);
            output[i] = pair[0];
            output[i + 1] = pair[1];
        }
        // output[0] is the count of chars to keep. With 6 encoded chars and output[0] equal to 3,
        // the result is output[1..3]; a count above length - 1 makes the String constructor throw.
        decodeInner = new String(output, 1, output[0]);
        return decodeInner;
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
