package com.dralatec.keeva;

/**
 * Base64 helpers of the Keeva library, over the platform's encoder.
 */
public final class Base64 {
    private Base64() {
    }

    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }
}
