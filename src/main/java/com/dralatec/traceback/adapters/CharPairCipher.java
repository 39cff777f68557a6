// Plain stand-in for a string-cipher helper: every method returns its input unchanged and decodes nothing.
package com.dralatec.traceback.adapters;

final class CharPairCipher {
    private CharPairCipher() {
    }

    static void transform(char[] data, char k1, char k2, char k3, char k4) {
    }
}
