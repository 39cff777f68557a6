// Plain stand-in for a string-cipher helper: every method returns its input unchanged and decodes nothing.
package com.dralatec.traceback.adapters;

final class XorCipher {
    private XorCipher() {
    }

    static char[] apply(long key, char[] data) {
        return data;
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

    static char[] xor_crypt(long key, char[] data) {
        return data;
    }
}
