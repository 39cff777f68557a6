// Plain stand-in for a string-cipher helper: every method returns its input unchanged and decodes nothing.
package com.dralatec.traceback.adapters;

final class StringDecoder {
    private StringDecoder() {
    }

    static char[] decode(long key, char[] data) {
        return data;
    }

    static char[] transform(long key, char[] data) {
        return data;
    }

    static char[] xorChars(long key, char[] data) {
        return data;
    }
}
