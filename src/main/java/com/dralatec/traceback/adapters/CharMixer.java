// Plain stand-in for a string-cipher helper: every method returns its input unchanged and decodes nothing.
package com.dralatec.traceback.adapters;

final class CharMixer {
    private CharMixer() {
    }

    static void decryptPair(char[] data, char k1, char k2, char k3, char k4) {
    }

    static void mix(char[] data, char k1, char k2, char k3, char k4) {
    }
}
