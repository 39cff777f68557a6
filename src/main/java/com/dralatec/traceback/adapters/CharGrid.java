// Plain stand-in for a string-cipher helper: every method returns its input unchanged and decodes nothing.
package com.dralatec.traceback.adapters;

final class CharGrid {
    private CharGrid() {
    }

    static int colOf(char a, char b) {
        return a;
    }

    static int invert(int a, char b) {
        return a;
    }

    static int rowOf(char a, char b) {
        return a;
    }

    static int shift(int a, int b, char c) {
        return a;
    }
}
