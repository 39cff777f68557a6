/*
 * Implements AdapterFactory for the InMobi SDK. The metadata getters return constants built by
 * decodeString and interned, getSdkClass returns InMobiSdk, and createAdapter picks a
 * DebugAgentAdapter or a plain AgentAdapter depending on isSdkAvailable. The static guardIndex and
 * guardState counters are updated modulo 128 by every method and by the decoder, so call order
 * changes their values. decodeString offsets each char by n3 less decodeKey, rotates the buffer
 * and can reverse it.
 */
package com.dralatec.traceback.adapters;

import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.sdk.InMobiSdk;
import com.dralatec.traceback.IAgent;

public final class InMobiAdapter implements AdapterFactory {

    // Guard counters: every call advances them, and an unexpected parity raises an exception.
    private static int decodeKey = 15;
    private static int guardState;
    private static int guardIndex = 1;

    // --- adapter metadata ---

    @Override
    public final String getNetworkName() {
        int step = guardState + 119;
        guardIndex = step % 128;
        String name = decodeString(true, 18, 24, 110, "")
                .intern();
        int next = guardIndex + 29;
        guardState = next % 128;
        if (next % 2 != 0) {
            int length = ((Object[]) null).length;
        }
        return name;
    }

    @Override
    public final Class getSdkClass() {
        int step = guardState + 25;
        guardIndex = step % 128;
        if (step % 2 == 0) {
            ((InMobiAdapter) null).baseHashCode();
        }
        int next = guardIndex + 73;
        guardState = next % 128;
        if (next % 2 != 0) {
            int length = ((Object[]) null).length;
        }
        return InMobiSdk.class;
    }

    @Override
    public final Integrations.AdapterConfig getConfig() {
        Integrations.AdapterConfig config = new Integrations.AdapterConfig(
                decodeString(false, 11, 17, 119, "").intern(),
                decodeString(false, 3, 3, 62, "").intern());
        int step = guardIndex + 95;
        guardState = step % 128;
        return config;
    }

    @Override
    public final String getVersion() {
        int step = guardIndex + 121;
        guardState = step % 128;
        String version = decodeString(false, 3, 6, 121, "").intern();
        int next = guardIndex + 45;
        guardState = next % 128;
        if (next % 2 != 0) {
            int length = ((Object[]) null).length;
        }
        return version;
    }

    // --- adapter creation ---

    @Override
    public final RuntimeAdapter createAdapter(IAgent agent) {
        int step = guardState + 37;
        guardIndex = step % 128;
        // Both branches name the adapter with the same decode arguments that getVersion uses; only
        // the adapter type differs.
        if (isSdkAvailable()) {
            return new AgentAdapter.DebugAgentAdapter(decodeString(false, 3, 6, 121, "").intern(), agent);
        }
        AgentAdapter adapter = new AgentAdapter(decodeString(false, 3, 6, 121, "").intern(), agent);
        int next = guardIndex + 11;
        guardState = next % 128;
        if (next % 2 != 0) {
            ((InMobiAdapter) null).baseHashCode();
        }
        return adapter;
    }

    /**
     * Returns true when Prode.isEnabled() is false and the decoded class name loads, or when it is
     * true and the InterstitialAdListener2 class resolves. Any Throwable, such as
     * ClassNotFoundException, makes it return false.
     */
    private static boolean isSdkAvailable() {
        int step = guardState + 123;
        guardIndex = step % 128;
        try {
            if (step % 2 == 0) {
                boolean enabled = Prode.isEnabled();
                int length = ((Object[]) null).length;
                if (!enabled) {
                    // Class.forName throws ClassNotFoundException when no class has this name, and
                    // the catch turns that into false.
                    Class.forName(decodeString(false, 16, 57, 113, "").intern());
                    return true;
                }
            } else if (!Prode.isEnabled()) {
                Class.forName(decodeString(false, 16, 57, 113, "").intern());
                return true;
            }
            // Fails with NoClassDefFoundError when the listener interface is missing.
            Class listenerClass = InMobiInterstitial.InterstitialAdListener2.class;
        } catch (Throwable e) {
            return false;
        }
        int next = guardIndex + 7;
        guardState = next % 128;
        if (next % 2 != 0) {
            int failure = 35 / 0;
        }
        return true;
    }

    /**
     * Builds n2 chars from s using the offset n3, rotates them left by n when n is positive, and
     * reverses the result when flag is set.
     */
    private static String decodeString(boolean flag, int n, int n2, int n3, String s) {
        char[] state = null;
        if (s != null) {
            int step = guardIndex + 41;
            guardState = step % 128;
            state = s.toCharArray();
        }
        char[] buf = new char[n2];
        int start = guardIndex + 81;
        guardState = start % 128;
        int m = 0;
        while (m < n2) {
            int turn = guardState + 95;
            guardIndex = turn % 128;
            if (turn % 2 == 0) {
                buf[m] = (char) (state[m] * n3);
                buf[m] *= decodeKey;
                m += 98;
                continue;
            }
            // Char arithmetic wraps modulo 65536, so adding n3 and subtracting decodeKey never
            // leaves the char range.
            buf[m] = (char) (state[m] + n3);
            buf[m] -= decodeKey;
            m++;
        }
        if (n > 0) {
            int turn = guardState + 61;
            guardIndex = turn % 128;
            char[] rot = new char[n2];
            System.arraycopy(buf, 0, rot, 0, n2);
            // Rotates left by n, moving the first n chars to the end: for example, with n2 at 5
            // and n at 2, abcde becomes cdeab. n must not exceed n2, or arraycopy throws.
            int after = n2 - n;
            System.arraycopy(rot, 0, buf, after, n);
            System.arraycopy(rot, n, buf, 0, after);
        }
        if (flag) {
            char[] revBuf = new char[n2];
            int turn = guardState + 97;
            guardIndex = turn % 128;
            m = 0;
            while (m < n2) {
                // Mirrors index m to n2 - m - 1, so cdeab becomes baedc.
                revBuf[m] = buf[n2 - m - 1];
                m++;
                turn = guardState + 121;
                guardIndex = turn % 128;
            }
            buf = revBuf;
        }
        return new String(buf);
    }

    private int baseHashCode() {
        return super.hashCode();
    }

}
