// Plain stand-in for a string-cipher helper: every method returns its input unchanged and decodes nothing.
package com.dralatec.traceback.adapters;

final class CipherUtils {
    private CipherUtils() {
    }

    static void advanceKey(char[] data, char[] key, int position) {
    }
}
