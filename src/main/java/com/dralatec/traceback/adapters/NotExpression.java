/*
 * Logical negation node holding one operand: evaluate resolves it, converts it with asBoolean and
 * wraps the opposite Boolean in a new ValueHolder. toString prefixes the operand's text with a
 * string from decodeText, which reads its source from the end backwards, maps each element through
 * charTable2 and subtracts offsetKey. The static counters cursorA and cursorB are shared and
 * rewritten by these methods.
 */
package com.dralatec.traceback.adapters;

public final class NotExpression extends ValueNode {
    private static int cursorA;
    private static int cursorB = 1;
    private static boolean flagA = true;
    private static boolean flagB2 = true;
    private static int offsetKey = 236;
    private static char[] charTable2 = new char[]{269};
    /**
     * Set by the constructor and never reassigned within this class.
     */
    private ValueNode operand;
    
    public NotExpression(ValueNode a, TraceEvent evt) {
        super(evt);
        this.operand = a;
    }
    
    @Override
    public final ValueHolder evaluate(Environment env, AdsConnectorListener l) {
        boolean result;
        // The operand is resolved once per call, and its asBoolean result is inverted.
        if (!operand.resolve(env, l).asBoolean()) {
            result = true;
        } else {
            result = false;
            int tmp = cursorB + 51;
            cursorA = tmp % 128;
            int parity = tmp % 2;
        }
        Boolean value = result;
        return new ValueHolder(value);
    }
    
    @Override
    public final String toString() {
        // append(Object) renders the operand through its own toString, so nested nodes print
        // recursively.
        String text = new StringBuilder().append(decodeText((String) null, 127, (int[]) null, "").intern()).append(operand).toString();
        int tmp = cursorA + 99;
        cursorB = tmp % 128;
        int parity = tmp % 2;
        return text;
    }
    
    // Decodes an obfuscated string through the char table, reading the source backwards.
    private static String decodeText(String text, int shift, int[] codes, String raw) {
        try {
            byte[] bytes = null;
            int tmp = cursorA + 115;
            cursorB = tmp % 128;
            if (tmp % 2 == 0) {
                int length = ((Object[]) null).length;
                if (raw != null) {
                    bytes = raw.getBytes("ISO-8859-1");
                }
            } else if (raw != null) {
                bytes = raw.getBytes("ISO-8859-1");
            }
            
            char[] chars = null;
            if (text != null) {
                chars = text.toCharArray();
                int next = cursorA + 111;
                cursorB = next % 128;
                int parity = next % 2;
            }
            
            char[] table = charTable2;
            int key = offsetKey;
            int index = 0;
            char[] dec;
            // flagB2 and flagA start true and are never written in this class, so the raw-bytes
            // branch is the one taken.
            if (flagB2) {
                int step = cursorB + 113;
                cursorA = step % 128;
                int length = bytes.length;
                dec = new char[length];
                if (step % 2 != 0) {
                    index = 1;
                }
                
                for (; index < length; index++) {
                    // Bytes are signed, so ISO-8859-1 chars above 127 give negative values before
                    // shift is added; this path adds shift, while the other two paths subtract it.
                    dec[index] = (char) (table[bytes[length - 1 - index] + shift] - key);
                }
            } else if (flagA) {
                int step = cursorA + 95;
                cursorB = step % 128;
                int parity = step % 2;
                int length = chars.length;
                dec = new char[length];
                
                for (; (index < length ? 69 : 83) != 83; index++) {
                    dec[index] = (char) (table[chars[length - 1 - index] - shift] - key);
                }
            } else {
                int length = codes.length;
                dec = new char[length];
                
                for (; index < length; index++) {
                    dec[index] = (char) (table[codes[length - 1 - index] - shift] - key);
                }
                int step = cursorB + 115;
                cursorA = step % 128;
                int parity = step % 2;
            }
            
            return new String(dec);
        } catch (Throwable error) {
            throw rethrow(error);
        }
    }
    
    /**
     * Lets decodeText pass on the checked encoding exception without declaring it; the throwable
     * leaves unwrapped.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }
}
