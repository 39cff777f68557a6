/*
 * Describes the Presage SDK through the SdkAdapter interface. It supplies a decoded name and
 * version, the Presage class, an HTTP endpoint built from two decoded strings, and a
 * PresageAdapter bound to the caller's agent. All text comes from decode. That method runs
 * XorCipher with cipherKey and then a second rolling-key pass, and like every method here it
 * advances the shared static counters.
 */
package com.dralatec.traceback.adapters;

import com.dralatec.traceback.IAgent;

import io.presage.Presage;

public final class PresageSdkInfo implements SdkAdapter {
    @Override
    public final String getSdkName() {
        int i = branchCounter + 89;
        branchState = i % 128;
        String name;
        if (i % 2 != 0) {
            name = decode("").intern();
        } else {
            name = decode("").intern();
            int trap = 5 / 0;
        }
        return name;
    }

    @Override
    public final Class getSdkClass() {
        int i = branchState + 47;
        branchCounter = i % 128;
        if (i % 2 != 0) {
            ((PresageSdkInfo) null).hashCode();
        }
        return Presage.class;
    }

    @Override
    public final ServiceUrl.HttpEndpoint getConfig() {
        // Both endpoint strings are decoded before this method updates branchCounter. The
        // decoder's own counter writes happen first and are then overwritten.
        ServiceUrl.HttpEndpoint endpoint = new ServiceUrl.HttpEndpoint(decode("").intern(), decode("").intern());
        branchCounter = (branchState + 71) % 128;
        return endpoint;
    }

    @Override
    public final RuntimeAdapter createAdapter(IAgent agent) {
        // The adapter receives a decoded string together with the agent passed in by the caller.
        RuntimeAdapter adapter = new PresageAdapter(decode("").intern(), agent);
        branchCounter = (branchState + 85) % 128;
        return adapter;
    }

    @Override
    public final String getVersion() {
        int i = branchState + 47;
        branchCounter = i % 128;
        String version;
        if (i % 2 != 0) {
            version = decode("").intern();
            int trap = 92 / 0;
        } else {
            version = decode("").intern();
        }
        return version;
    }

    private static int branchCounter;
    private static int branchState = 1;
    private static long cipherKey = 5184145423076596559L;

    // The first four decoded chars act as a rolling key for the rest.
    private static String decode(String s) {
        char[] chars = null;
        if (s != null) {
            branchCounter = (branchState + 37) % 128;
            chars = s.toCharArray();
        }
        // XorCipher.apply performs the first pass with cipherKey, and the loop below then rewrites
        // its result in place.
        char[] decodeChars = XorCipher.apply(cipherKey, chars);
        for (int i = 4; i < decodeChars.length; i++) {
            branchState = (branchCounter + 63) % 128;
            // At i = 5, for example, the char is XORed with decodeChars[1] and with 1 × cipherKey
            // narrowed to char. Chars 0 to 3 are never rewritten, because the loop starts at 4.
            decodeChars[i] = (char)(decodeChars[i] ^ decodeChars[i % 4] ^ (i - 4) * cipherKey);
        }
        // Only the chars from index 4 onward are returned, so the result is four chars shorter
        // than the XorCipher output.
        String result = new String(decodeChars, 4, decodeChars.length - 4);
        branchCounter = (branchState + 71) % 128;
        if (branchCounter % 2 != 0) {
            ((PresageSdkInfo) null).hashCode();
        }
        return result;
    }

}
