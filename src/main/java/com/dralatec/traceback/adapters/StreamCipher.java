// Plain stand-in for a string-cipher helper: every method returns its input unchanged and decodes nothing.
package com.dralatec.traceback.adapters;

final class StreamCipher {
    private StreamCipher() {
    }

    static void step(char[] data, char[] key, int position) {
    }
}
