/*
 * Logical OR node with short-circuit evaluation: the right operand is resolved only when the left
 * one's asBoolean is false, and the outcome is wrapped as a Boolean in a new ValueHolder.
 * operatorSymbol gets its display text from decodeString, which combines each input char with its
 * position, the first char and xorKey. The static counters opCursor and opIndex are shared and
 * rewritten by these methods.
 */
package com.dralatec.traceback.adapters;

public final class OrExpression extends OperatorExpression {
    private static int opCursor = 1;
    private static long xorKey = 8477314542350676568L;
    
    private static int opIndex;
    
    public OrExpression(ValueNode a, ValueNode b, TraceEvent evt) {
        super(a, b, evt);
    }
    
    @Override
    public final ValueHolder evaluate(Environment env, AdsConnectorListener l) {
        boolean result = false;
        boolean lhs = getLeft().resolve(env, l).asBoolean();
        // A true left side skips resolving the right operand entirely, so any effect its
        // resolution would have on env or the listener does not happen.
        if (!lhs) {
            boolean rhs = getRight().resolve(env, l).asBoolean();
            if ((rhs ? 0 : 1) == 1) {
                int tmp = opIndex + 11;
                opCursor = tmp % 128;
                int parity = tmp % 2;
            } else {
                result = true;
            }
        } else {
            result = true;
        }
        Boolean value = result;
        return new ValueHolder(value);
    }
    
    @Override
    public final String operatorSymbol() {
        int tmp = opCursor + 71;
        opIndex = tmp % 128;
        String symbol;
        if ((tmp % 2 != 0 ? 0 : 1) != 1) {
            symbol = decodeString("").intern();
            int length = ((Object[]) null).length;
        } else {
            symbol = decodeString("").intern();
        }
        return symbol;
    }
    
    // Decodes an obfuscated string constant; the first char is the key.
    private static String decodeString(String str) {
        Object source = str;
        int tmp = opIndex + 69;
        opCursor = tmp % 128;
        convert: {
            if ((tmp % 2 == 0 ? 78 : 28) != 78) {
                if (str == null) {
                    break convert;
                }
            } else {
                Object obj = null;
                obj.hashCode();
                if (str == null) {
                    break convert;
                }
            }
            source = str.toCharArray();
            int next = opCursor + 15;
            opIndex = next % 128;
            int parity = next % 2;
        }
        char[] chars = (char[]) source;
        char first = chars[0];
        char[] dec = new char[chars.length - 1];
        
        int i = 1;
        while ((i < chars.length ? 0 : 1) == 0) {
            int step = opIndex + 5;
            opCursor = step % 128;
            if (step % 2 == 0) {
                dec[i] = (char) (int) ((chars[i] & i - first) - xorKey);
                i += 2;
                continue;
            }
            // Output index i-1 takes input char i XORed with i times the first char and with the
            // low 16 bits of xorKey.
            dec[i - 1] = (char) (int) (chars[i] ^ i * first ^ xorKey);
            i++;
        }
        
        String decoded = new String(dec);
        int next = opCursor + 41;
        opIndex = next % 128;
        int parity = next % 2;
        return decoded;
    }
}
