/*
 * Gives the MobFox SDK a name and MobFoxReport as its class, with null for config, tracker and
 * version. The name is decoded at class load by the same KeyedCipher scheme as MintegralAdapter,
 * using this class's own long key.
 */
package com.dralatec.traceback.adapters;

import com.mobfox.sdk.logging.MobFoxReport;
import com.dralatec.traceback.IAgent;

public final class MobFoxAdapter implements SdkAdapter {

    private static int callDepth = 1, lastIndex = 0;
    /**
     * Must precede MOBFOX_NAME so that its value, not zero, is in place when the static
     * initialiser calls decodeString.
     */
    private static long xorKey = -484902420097585833L;

    private static final String MOBFOX_NAME = decodeString("").intern();

    @Override
    public String getSdkName() {
        return MOBFOX_NAME;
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
    public Class getSdkClass() {
        return MobFoxReport.class;
    }

    @Override
    public String getVersion() {
        return null;
    }

    // Decodes an obfuscated string; the first four chars only seed the XOR mask.
    private static String decodeString(final String rawString) {
        lastIndex = (++callDepth) % 128;
        final char[] data = rawString != null ? rawString.toCharArray() : null;
        final char[] elementsArray = KeyedCipher.decode(xorKey, data);
        for (int elementIndex = 4; elementIndex < elementsArray.length; ++elementIndex) {
            lastIndex = (++callDepth) % 128;
            // Index 4 uses elementsArray[0] and a zero multiple of xorKey, so only the prefix char
            // applies there. Index 5 adds xorKey once, and so on.
            elementsArray[elementIndex] = (char) (elementsArray[elementIndex] ^ elementsArray[(elementIndex % 4)] ^ (elementIndex - 4) * xorKey);
        }
        return new String(elementsArray, 4, elementsArray.length - 4);
    }
}
