/*
 * Registers the MoPub SDK, reported through the MoPub class. Its four constants are decoded at
 * class load by PairCipher with four fixed char keys. They are returned directly, or wrapped in an
 * AdapterConfig and a MopubTracker for the given agent.
 */
package com.dralatec.traceback.adapters;

import com.mopub.common.MoPub;
import com.dralatec.traceback.IAgent;

public final class MopubAdapter implements SdkAdapter {

    private static int counter = 0, depth = 1;
    /**
     * These keys must be declared above the constants below, since each static initialiser calls
     * decodeString, which passes them to PairCipher.
     */
    private static char key1 = 49799, key2 = 37703, key3 = 9291, key4 = 23947;

    private static final String MOPUB_CLS = decodeString("").intern();

    private static final String MOPUB_TAG = decodeString("").intern();

    private static final String MOPUB_PKG = decodeString("").intern();

    private static final String MOPUB_NAME = decodeString("").intern();

    @Override
    public String getSdkName() {
        return MOPUB_NAME;
    }

    @Override
    public SdkInfo.AdapterConfig getConfig() {
        return new SdkInfo.AdapterConfig(MOPUB_NAME, MOPUB_TAG);
    }

    @Override
    public SdkTracker createAdapter(IAgent agent) {
        // MOPUB_CLS is used only here. MOPUB_NAME and MOPUB_TAG form the config, and MOPUB_PKG
        // serves as the version.
        return new MopubTracker(MOPUB_CLS, agent);
    }

    @Override
    public Class getSdkClass() {
        return MoPub.class;
    }

    @Override
    public String getVersion() {
        return MOPUB_PKG;
    }

    // Decodes an obfuscated string two chars at a time; the first decoded char holds the length.
    private static String decodeString(final String rawString) {
        depth = (++counter) % 128;
        final char[] data = rawString != null ? rawString.toCharArray() : null;
        final char[] result = new char[data.length];
        final char[] value = new char[2];
        // Chars are handled in pairs, so the input needs an even length; an odd length would read
        // past the end at data[i + 1].
        for (int i = 0; i < data.length; i += 2) {
            depth = (++counter) % 128;
            value[0] = data[i];
            value[1] = data[i + 1];
            PairCipher.processPair(value, key1, key2, key3, key4);
            result[i] = value[0];
            result[i + 1] = value[1];
        }
        // The first decoded char is the count of chars that follow. For example, a first char of 5
        // returns result[1] through result[5], so the count must not exceed result.length - 1.
        return new String(result, 1, result[0]);
    }
}
