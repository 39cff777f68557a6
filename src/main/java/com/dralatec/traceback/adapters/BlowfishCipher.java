// Plain stand-in for a string-cipher helper: every method returns its input unchanged and decodes nothing.
package com.dralatec.traceback.adapters;

final class BlowfishCipher {
    private BlowfishCipher() {
    }

    static void processBlock(char[] data, int[] key, boolean flag) {
    }
}
