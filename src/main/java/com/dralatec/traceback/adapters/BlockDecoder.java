// Plain stand-in for a string-cipher helper: every method returns its input unchanged and decodes nothing.
package com.dralatec.traceback.adapters;

final class BlockDecoder {
    private BlockDecoder() {
    }

    static void decode(char[] data, int[] key, boolean flag) {
    }
}
