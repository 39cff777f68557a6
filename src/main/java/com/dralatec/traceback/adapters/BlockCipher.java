// Plain stand-in for a string-cipher helper: every method returns its input unchanged and decodes nothing.
package com.dralatec.traceback.adapters;

final class BlockCipher {
    private BlockCipher() {
    }

    static void decrypt(char[] data, int[] key, boolean flag) {
    }

    static void processBlock(char[] data, int[] key, boolean flag) {
    }

    static void transform(char[] data, int[] key, boolean flag) {
    }
}
