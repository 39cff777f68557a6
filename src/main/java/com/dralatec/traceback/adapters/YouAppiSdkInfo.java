/*
 * Describes the YouAppi SDK through the SdkAdapter interface. It reports a name decoded from an
 * embedded char string and the YouAPPi class, while config, adapter and version return null. The
 * methods and decodeReversed share the static counters branchState and branchCounter, and the
 * parity of those counters after each update chooses the branch taken.
 */
package com.dralatec.traceback.adapters;

import com.dralatec.traceback.IAgent;
import com.youappi.sdk.YouAPPi;

public final class YouAppiSdkInfo implements SdkAdapter {
    @Override
    public final String getSdkName() {
        // From the initial branchCounter of 1, branchState becomes 30, which is even, so the else
        // branch runs.
        branchState = (branchCounter + 29) % 128;
        if (branchState % 2 != 0) {
            String name = decodeReversed("").intern();
            int trap = 6 / 0;
            return name;
        } else {
            return decodeReversed("").intern();
        }
    }

    @Override
    public final Class getSdkClass() {
        branchCounter = (branchState + 71) % 128;
        branchState = (branchCounter + 53) % 128;
        if (!(branchState % 2 != 0)) {
            // Both branches return the same class literal, so YouAPPi must be loadable whatever
            // the counter values.
            return YouAPPi.class;
        } else {
            ((YouAppiSdkInfo) null).hashCode();
            return YouAPPi.class;
        }
    }

    @Override
    public final ServiceUrl.HttpEndpoint getConfig() {
        branchState = (branchCounter + 91) % 128;
        branchCounter = (branchState + 35) % 128;
        // YouAppi supplies no endpoint, so callers must handle a null config.
        return null;
    }

    @Override
    public final RuntimeAdapter createAdapter(IAgent agent) {
        branchState = (branchCounter + 15) % 128;
        branchCounter = (branchState + 1) % 128;
        if (branchCounter % 2 == 0) {
            int trap = 85 / 0;
            return null;
        } else {
            return null;
        }
    }

    @Override
    public final String getVersion() {
        branchState = (branchCounter + 115) % 128;
        branchCounter = (branchState + 47) % 128;
        if (branchCounter % 2 == 0) {
            int trap = 84 / 0;
            return null;
        } else {
            return null;
        }
    }

    /**
     * The input is decoded front to back, using its first char as a per-string key. Each later
     * char at position i is XORed with i times that key and with cipherKey.
     */
    private static String decodeReversed(String s) {
        char[] data = null;
        if (s != null) {
            branchState = (branchCounter + 75) % 128;
            data = s.toCharArray();
        }
        char index = data[0];
        // The key char is dropped from the output, so the result is one char shorter than the
        // input.
        char[] result = new char[data.length - 1];
        branchState = (branchCounter + 121) % 128;
        for (int i = 1; i < data.length; i++) {
            // The long result is narrowed to char, so only the low 16 bits of cipherKey matter.
            result[i - 1] = (char)(data[i] ^ i * index ^ cipherKey);
        }
        return new String(result);
    }

    private static int branchState;
    private static long cipherKey = 1105040055665489664L;
    private static int branchCounter = 1;
}
