// Plain stand-in for a string-cipher helper: every method returns its input unchanged and decodes nothing.
package com.dralatec.traceback.adapters;

final class LongKeyCipher {
    private LongKeyCipher() {
    }

    static char[] transform(long key, char[] data) {
        return data;
    }
}
