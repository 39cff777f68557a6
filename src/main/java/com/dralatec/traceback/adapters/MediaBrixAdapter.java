/*
 * Gives the MediaBrix SDK only a name and the MediaBrixService class, while the config, tracker
 * and version methods return null. The name is built at class load by decodeString. That method
 * mixes a four-char key with a message once per position, then XORs each data char with one key
 * char and the static seed, intSeed and mask values.
 */
package com.dralatec.traceback.adapters;

import com.mediabrix.android.service.MediaBrixService;
import com.dralatec.traceback.IAgent;

public final class MediaBrixAdapter implements SdkAdapter {
    private static int counter = 0, offset = 1;
    private static long seed;
    private static int intSeed;
    private static char mask = 319;

    /**
     * mask must be declared above this line: static initialisers run in order, so a later mask
     * would still read as zero when decodeString runs.
     */
    private static final String MEDIABRIX_NAME = decodeString("\0\0\0\0", 0, '\0', "", "").intern();

    @Override
    public String getSdkName() {
        return MEDIABRIX_NAME;
    }

    @Override
    public Class getSdkClass() {
        return MediaBrixService.class;
    }

    @Override
    public SdkInfo.AdapterConfig getConfig() {

        return null;
    }

    @Override
    public SdkTracker createAdapter(IAgent agent) {
        return null;
    }

    @Override
    public String getVersion() {
        return null;
    }

    // Decodes an obfuscated string with a key stream that is advanced once per char.
    private static String decodeString(final String rawString, int keyShift, char init, String testString, String customKey) {
        final char[] data = customKey != null ? customKey.toCharArray() : null;
        char[] finalKey = testString != null ? testString.toCharArray() : null;
        final char[] mainKey = rawString != null ? rawString.toCharArray() : null;
        // key and message are cloned, so StreamMixer works on fresh arrays. message needs at least
        // three chars for message[2], and key needs four once data is non-empty.
        final char[] key = finalKey.clone(), message = mainKey.clone();
        key[0] = (char) (init ^ key[0]);
        message[2] += (char) keyShift;
        final char[] result = new char[data.length];
        for (int j = 0; j < data.length; j++) {
            offset = (++counter) % 128;
            StreamMixer.mix(key, message, j);
            // The key char lags the position by one modulo four: j = 0 takes key[3] and j = 1
            // takes key[0]. The long and int seeds widen the XOR, and the cast keeps its low 16
            // bits.
            result[j] = (char) (data[j] ^ key[(j + 3) % 4] ^ seed ^ intSeed ^ mask);
        }
        return new String(result);
    }
}
