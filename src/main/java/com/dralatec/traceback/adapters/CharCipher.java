// Plain stand-in for a string-cipher helper: every method returns its input unchanged and decodes nothing.
package com.dralatec.traceback.adapters;

final class CharCipher {
    private CharCipher() {
    }

    static char[] apply(long key, char[] data) {
        return data;
    }

    static char[] decode(long key, char[] data) {
        return data;
    }
}
