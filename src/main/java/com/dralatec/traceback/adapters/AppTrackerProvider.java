/*
 * Describes the AppTracker library as an SdkAdapter: getSdkClass returns AppTracker.class and
 * getSdkName returns a string built by decodeString, while getConfig, createAdapter and getVersion
 * end by returning null. Every method advances the shared static counters stateA and stateB, each
 * kept below 128. Their parity picks the branch taken, so what a call does depends on the order of
 * earlier calls.
 */
package com.dralatec.traceback.adapters;

import com.apptracker.android.track.AppTracker;
import com.dralatec.traceback.IAgent;

public final class AppTrackerProvider implements SdkAdapter {
    /**
     * Key passed to XorCipher.transform and mixed again into every char from index 4 on in
     * decodeString.
     */
    private static long xorKey = 2948507966421588911L;
    private static int stateA = 1;
    private static int stateB = 0;

    @Override
    public String getSdkName() {
        int i = stateB + 61;
        stateA = i % 128;
        String sdkName = decodeString("").intern();
        int i2 = stateB + 79;
        stateA = i2 % 128;
        // With the initial stateB of 0, i2 is 79, which is odd, so this return is taken.
        if (i2 % 2 != 0) {
            return sdkName;
        }
        int length = ((Object[]) null).length;
        return sdkName;
    }

    @Override
    public Class getSdkClass() {
        int i = stateB + 5;
        stateA = i % 128;
        int i2 = i % 2;
        Class<AppTracker> cls = AppTracker.class;
        int i3 = stateA + 117;
        stateB = i3 % 128;
        return cls;
    }

    @Override
    public AdapterConfig getConfig() {
        int i = stateB + 17;
        stateA = i % 128;
        if (i % 2 == 0) {
            // Deliberately dereferences null
            ((AppTrackerProvider) null).superHashCode();
        }
        return null;
    }

    @Override
    public AgentAdapter createAdapter(IAgent agent) {
        int i = stateA + 29;
        stateB = i % 128;
        int i2 = stateA + 113;
        stateB = i2 % 128;
        if (i2 % 2 != 0) {
            int length = ((Object[]) null).length;
        }
        return null;
    }

    @Override
    public String getVersion() {
        int i = stateA + 61;
        stateB = i % 128;
        int i2 = i % 2;
        int i3 = stateA + 47;
        stateB = i3 % 128;
        if (i3 % 2 == 0) {
            return null;
        }
        ((AppTrackerProvider) null).superHashCode();
        return null;
    }

    private static String decodeString(String str) {
        char[] charArray = null;
        if (str != null) {
            int i = stateA + 17;
            stateB = i % 128;
            charArray = str.toCharArray();
        }
        char[] transform = XorCipher.transform(xorKey, charArray);
        // Indices 0 to 3 are never rewritten, so each later char can be mixed with transform[i %
        // 4] in any order. The char cast keeps only the low 16 bits of the long result; for
        // example, at i = 5 the char is XORed with transform[1] and with xorKey times 1.
        for (int i = 4; i < transform.length; i++) {
            transform[i] = (char) (int) (transform[i] ^ transform[i % 4] ^ (i - 4) * xorKey);
        }
        // The first four chars only serve as the key
        String str2 = new String(transform, 4, transform.length - 4);
        int i2 = stateA + 39;
        stateB = i2 % 128;
        if (i2 % 2 != 0) {
            ((AppTrackerProvider) null).superHashCode();
        }
        return str2;
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
