/*
 * Registers the Mintegral SDK. Four constants are decoded at class load through KeyedCipher with a
 * fixed long key. They are returned directly, or packed into an AdapterConfig and a
 * MintegralTracker for the given agent. getSdkClass reports MIntegralSDK, and getVersion returns
 * one of the decoded constants.
 */
package com.dralatec.traceback.adapters;

import com.mintegral.msdk.MIntegralSDK;
import com.dralatec.traceback.IAgent;

public final class MintegralAdapter implements SdkAdapter {

    private static int lastIndex = 0, callDepth = 1;
    /**
     * Must stay above the constants below, since static initialisers run top to bottom and
     * decodeString reads it.
     */
    private static long xorKey = 5745869459791768044L;

    private static final String MINTEGRAL_SDK_CLS =
        decodeString("").intern();

    private static final String MINTEGRAL_SDK_TAG = decodeString("").intern();

    private static final String MINTEGRAL_SDK_PKG = decodeString("").intern();

    private static final String MINTEGRAL_SDK_NAME = decodeString("").intern();

    @Override
    public String getSdkName() {
        return MINTEGRAL_SDK_NAME;
    }

    @Override
    public SdkInfo.AdapterConfig getConfig() {
        return new SdkInfo.AdapterConfig(MINTEGRAL_SDK_NAME, MINTEGRAL_SDK_TAG);
    }

    @Override
    public SdkTracker createAdapter(IAgent agent) {
        return new MintegralTracker(MINTEGRAL_SDK_CLS, agent);
    }

    @Override
    public Class getSdkClass() {
        return MIntegralSDK.class;
    }

    @Override
    public String getVersion() {
        return MINTEGRAL_SDK_PKG;
    }

    // Decodes an obfuscated string; the first four chars only seed the XOR mask.
    private static String decodeString(final String rawString) {
        callDepth = (++lastIndex) % 128;
        final char[] data = rawString != null ? rawString.toCharArray() : null;
        final char[] elementsArray = KeyedCipher.decode(xorKey, data);
        // The first four decoded chars are never emitted. Each later char is XORed with one of
        // them, picked by index % 4, and with (index - 4) * xorKey. For example, index 6 uses
        // elementsArray[2] and 2 * xorKey, and only the low 16 bits survive the char cast.
        for (int elementIndex = 4; elementIndex < elementsArray.length; ++elementIndex) {
            callDepth = (++lastIndex) % 128;
            elementsArray[elementIndex] = (char) (elementsArray[elementIndex] ^ elementsArray[(elementIndex % 4)] ^ (elementIndex - 4) * xorKey);
        }
        // Skips the four prefix chars, so the decoded array must hold at least four, or the count
        // turns negative.
        return new String(elementsArray, 4, elementsArray.length - 4);
    }
}
