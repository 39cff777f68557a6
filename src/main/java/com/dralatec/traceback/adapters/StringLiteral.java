package com.dralatec.traceback.adapters;

public final class StringLiteral extends ValueExpression<String> {
    private static int seed5;
    private static int cursorA = 1;
    private static char charKey = '\u289a';
    private static long longKey;
    private static int cursorB;
    
    public StringLiteral(String value, TraceEvent evt) {
        super(StringPool.intern(value), evt);
    }
    
    @Override
    public final String toString() {
        String text = new StringBuilder()
                .append(decodeMixed("\u0000\u0000\u0000\u0000", -1628641400, '\u94c9', "", "").intern())
                .append(super.toString())
                .append(decodeMixed("\u0000\u0000\u0000\u0000", -1628641400, '\u94c9', "", "").intern())
                .toString();
        int tmp = cursorB + 91;
        cursorA = tmp % 128;
        int parity = tmp % 2;
        return text;
    }
    
    // Decodes an obfuscated string by mixing two key arrays per character.
    private static String decodeMixed(String seed, int shift, char mask, String key, String input) {
        Object data = input;
        Object keyChars = key;
        Object seedChars = seed;
        int tmp = cursorA + 51;
        cursorB = tmp % 128;
        int branch = tmp % 2 != 0 ? 74 : 73;
        int i = 0;
        toChars: {
            if (branch != 74) {
                if (input == null) {
                    break toChars;
                }
            } else {
                int length = ((Object[]) null).length;
                if ((input != null ? 0 : 1) != 0) {
                    break toChars;
                }
            }
            int next = cursorA + 17;
            cursorB = next % 128;
            if (next % 2 != 0) {
                data = input.toCharArray();
                Object obj = null;
                obj.hashCode();
            } else {
                data = input.toCharArray();
            }
        }

        char[] dec = (char[]) data;
        if (key != null) {
            int next = cursorB + 89;
            cursorA = next % 128;
            int parity = next % 2;
            keyChars = key.toCharArray();
        }

        char[] keyA = (char[]) keyChars;
        if (seed != null) {
            int next = cursorA + 67;
            cursorB = next % 128;
            if (next % 2 != 0) {
                seedChars = seed.toCharArray();
                int length = ((Object[]) null).length;
            } else {
                seedChars = seed.toCharArray();
            }
        }

        char[] keyB = (char[]) seedChars;
        keyA = (char[]) keyA.clone();
        char[] keyC = (char[]) keyB.clone();
        keyA[0] = (char) (mask ^ keyA[0]);
        keyC[2] += (char) shift;
        int length = dec.length;
        char[] out = new char[length];

        for (; (i < length ? 35 : 34) != 34; i++) {
            int step = cursorB + 53;
            cursorA = step % 128;
            int parity = step % 2;
            StreamMixer.mix(keyA, keyC, i);
            out[i] = (char) (int) (dec[i] ^ keyA[(i + 3) % 4] ^ longKey ^ seed5 ^ charKey);
        }

        return new String(out);
    }
}
