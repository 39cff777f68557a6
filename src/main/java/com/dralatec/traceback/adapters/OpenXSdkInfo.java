/*
 * Describes the OpenX SDK through the SdkAdapter interface. It reports a name decoded from an
 * embedded char string and the OXSettings class, while the config, adapter and version methods
 * return null. Every method, including the decoder, advances the two static counters branchState
 * and branchCounter and branches on their parity. Because those counters are shared, the order of
 * earlier calls decides which branch a later call takes.
 */
package com.dralatec.traceback.adapters;

import com.openx.view.plugplay.sdk.OXSettings;
import com.dralatec.traceback.IAgent;

public final class OpenXSdkInfo implements SdkAdapter {
    @Override
    public final String getSdkName() {
        // Starting from branchCounter's initial value of 1, this sets branchState to 6; the modulo
        // keeps both counters in 0..127.
        branchState = (branchCounter + 5) % 128;
        // The name is interned, so repeated calls yield the same String instance.
        String name = decodeXor("").intern();
        branchCounter = (branchState + 97) % 128;
        if (branchCounter % 2 == 0) {
            ((OpenXSdkInfo) null).hashCode();
        }
        return name;
    }

    @Override
    public final Class getSdkClass() {
        branchState = (branchCounter + 37) % 128;
        branchState = (branchCounter + 31) % 128;
        if (branchState % 2 != 0) {
            ((OpenXSdkInfo) null).hashCode();
        }
        // The class literal makes the JVM resolve OXSettings, so this call only succeeds when that
        // SDK class is on the classpath.
        return OXSettings.class;
    }

    @Override
    public final ServiceUrl.HttpEndpoint getConfig() {
        branchCounter = (branchState + 29) % 128;
        if (branchCounter % 2 == 0) {
            int i = ((Object[]) null).length;
            return null;
        }
        // OpenX supplies no endpoint, so callers must handle a null config.
        return null;
    }

    @Override
    public final RuntimeAdapter createAdapter(IAgent agent) {
        branchState = (branchCounter + 35) % 128;
        if (branchState % 2 != 0) {
            ((OpenXSdkInfo) null).hashCode();
        }
        return null;
    }

    @Override
    public final String getVersion() {
        branchCounter = (branchState + 33) % 128;
        branchState = (branchCounter + 43) % 128;
        if (branchState % 2 == 0) {
            return null;
        } else {
            ((OpenXSdkInfo) null).hashCode();
            return null;
        }
    }

    /**
     * The first input char is a per-string key and is dropped from the output. Each later char at
     * position i is XORed with i times that key and with cipherKey, so the output is one char
     * shorter than the input.
     */
    private static String decodeXor(String s) {
        branchCounter = (branchState + 97) % 128;
        char[] data = s != null ? s.toCharArray() : null;
        char index = data[0];
        char[] result = new char[data.length - 1];
        branchState = (branchCounter + 73) % 128;
        for (int i = 1; i < data.length; i++) {
            branchState = (branchCounter + 123) % 128;
            // The expression widens to long because of cipherKey; the char cast keeps only the low
            // 16 bits.
            result[i - 1] = (char)(data[i] ^ i * index ^ cipherKey);
        }
        return new String(result);
    }

    private static int branchState;
    /**
     * Only the low 16 bits of this key affect the decoded chars.
     */
    private static long cipherKey = 7901218549966861563L;
    private static int branchCounter = 1;
}
