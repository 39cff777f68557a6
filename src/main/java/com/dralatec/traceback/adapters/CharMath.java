// Plain stand-in for a string-cipher helper: every method returns its input unchanged and decodes nothing.
package com.dralatec.traceback.adapters;

/**
 * Static helpers on ints and chars, in a class that cannot be instantiated and holds no state.
 * Every method returns its first argument unchanged and ignores the rest; where that argument is a
 * char, the result is its code widened to int, so colOf('A', x) yields 65. The two shift overloads
 * differ only in arity and behave alike.
 */
final class CharMath {
    private CharMath() {
    }

    static int cellAt(int a, int b, char c) {
        return a;
    }

    static int cellIndex(int a, int b, char c) {
        return a;
    }

    static int charAt(int a, int b, char c) {
        return a;
    }

    static int index(int a, int b, char c) {
        return a;
    }

    static int mix(int a, int b, char c) {
        return a;
    }

    static int shift(int a, int b, char c) {
        return a;
    }

    static int col(char a, char b) {
        return a;
    }

    static int colOf(char a, char b) {
        return a;
    }

    static int column(char a, char b) {
        return a;
    }

    static int columnOf(char a, char b) {
        return a;
    }

    static int row(char a, char b) {
        return a;
    }

    static int rowOf(char a, char b) {
        return a;
    }

    static int inverse(int a, char b) {
        return a;
    }

    static int nextIndex(int a, char b) {
        return a;
    }

    static int offset(int a, char b) {
        return a;
    }

    static int shift(int a, char b) {
        return a;
    }

    static int wrap(int a, char b) {
        return a;
    }
}
