// Plain stand-in for a string-cipher helper: every method returns its input unchanged and decodes nothing.
package com.dralatec.traceback.adapters;

final class PairCipher {
    private PairCipher() {
    }

    static void decode(char[] data, char k1, char k2, char k3, char k4) {
    }

    static void decodePair(char[] data, char k1, char k2, char k3, char k4) {
    }

    static void mixPair(char[] data, char k1, char k2, char k3, char k4) {
    }

    static void non_linear_crypt(char[] data, char k1, char k2, char k3, char k4) {
    }

    static void processPair(char[] data, char k1, char k2, char k3, char k4) {
    }

    static void transform(char[] data, char k1, char k2, char k3, char k4) {
    }
}
