// Plain stand-in for a string-cipher helper: every method returns its input unchanged and decodes nothing.
package com.dralatec.traceback.adapters;

final class StringCipher {
    private StringCipher() {
    }

    static char[] prepare(long key, char[] data) {
        return data;
    }
}
