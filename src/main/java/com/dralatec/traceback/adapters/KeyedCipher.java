// Plain stand-in for a string-cipher helper: every method returns its input unchanged and decodes nothing.
package com.dralatec.traceback.adapters;

final class KeyedCipher {
    private KeyedCipher() {
    }

    static char[] decode(long key, char[] data) {
        return data;
    }
}
