/*
 * Evaluates a binary plus node: both operand nodes are resolved, left then right, against the same
 * environment and listener, and their two values are either joined as text or added as numbers of
 * the widest type present. The private static counters are read and rewritten on every call of
 * each method here, so all instances share them.
 */
package com.dralatec.traceback.adapters;

public final class AddExpression extends OperatorExpression {
    private static long addKey = 2507841611638149563L;
    private static int cursorA = 1;
    private static int cursorB;
    
    public AddExpression(ValueNode left, ValueNode right, TraceEvent trace) {
        super(left, right, trace);
    }
    
    @Override
    public final ValueHolder evaluate(Environment env, AdsConnectorListener listener) {
        int tmp = cursorB + 23;
        cursorA = tmp % 128;
        int parity = tmp % 2;
        // Both sides are resolved before any type test, so the right operand is evaluated even
        // when the left one is already a string.
        ValueHolder leftValue = getLeft().resolve(env, listener);
        ValueHolder rightValue = getRight().resolve(env, listener);
        // Two strings, or any string operand, are concatenated; otherwise numbers are added.
        concat: {
            if ((!(leftValue.getValue() instanceof String) ? 0 : 1) != 1) {
                int check = cursorB + 91;
                cursorA = check % 128;
                if ((check % 2 == 0 ? 69 : 4) != 4) {
                    boolean isString = rightValue.getValue() instanceof String;
                    int zero = 92 / 0;
                    if (isString) {
                        break concat;
                    }
                } else if (rightValue.getValue() instanceof String) {
                    break concat;
                }
                
                // Numeric path: neither value is a String here, so getNumber is used on both and
                // the widest type wins, Double over Long over int.
                Number left = leftValue.getNumber();
                Number right = rightValue.getNumber();
                asDouble: {
                    if (!(left instanceof Double)) {
                        int step = cursorA + 1;
                        cursorB = step % 128;
                        if (step % 2 != 0) {
                            boolean isDouble = right instanceof Double;
                            int length = ((Object[]) null).length;
                            if (isDouble) {
                                break asDouble;
                            }
                        } else if (right instanceof Double) {
                            break asDouble;
                        }
                        
                        // True when either side is a Long; e.g. Integer 3 plus Long 4 gives Long
                        // 7.
                        if ((!(left instanceof Long) ? 48 : 98) != 48 || right instanceof Long) {
                            // long addition wraps on overflow rather than failing.
                            ValueHolder sum = new ValueHolder(left.longValue() + right.longValue());
                            int next = cursorB + 19;
                            cursorA = next % 128;
                            if (next % 2 == 0) {
                                Object obj = null;
                                obj.hashCode();
                                return sum;
                            }
                            return sum;
                        }
                        // Remaining numbers, such as two Integers, are added through intValue, so
                        // other non-Long values are narrowed first (Float 1.5 plus Integer 1 gives
                        // 2), and Integer.MAX_VALUE plus 1 wraps to Integer.MIN_VALUE.
                        return new ValueHolder(left.intValue() + right.intValue());
                    }
                }
                // Reached when either side is a Double; e.g. 1.5 plus 2 gives Double 3.5.
                return new ValueHolder(left.doubleValue() + right.doubleValue());
            }
        }
        
        // StringBuilder.append(Object) renders each value with String.valueOf, so 2 and "a" give
        // "2a", and a null value appears as the text null.
        return new ValueHolder(new StringBuilder().append(leftValue.getValue()).append(rightValue.getValue()).toString());
    }
    
    @Override
    public final String operatorSymbol() {
        int tmp = cursorB + 85;
        cursorA = tmp % 128;
        String symbol;
        if ((tmp % 2 == 0 ? 0 : 1) != 0) {
            symbol = decodeString("").intern();
        } else {
            symbol = decodeString("").intern();
            int length = ((Object[]) null).length;
        }
        
        int next = cursorA + 97;
        cursorB = next % 128;
        int parity = next % 2;
        return symbol;
    }
    
    // Decodes an obfuscated string constant; the first char is the key.
    private static String decodeString(String str) {
        Object source = str;
        int i = 1;
        if ((str != null ? 1 : 0) != 0) {
            int tmp = cursorB + 19;
            cursorA = tmp % 128;
            if ((tmp % 2 == 0 ? 4 : 77) != 4) {
                source = str.toCharArray();
            } else {
                source = str.toCharArray();
                int zero = 1 / 0;
            }
            
            int next = cursorA + 13;
            cursorB = next % 128;
            int parity = next % 2;
        }

        char[] chars = (char[]) source;
        char first = chars[0];
        // The output drops the leading char, so it is one shorter than the input; char i becomes
        // chars[i] XOR (i * first) XOR addKey, cut to 16 bits by the char cast.
        char[] dec = new char[chars.length - 1];
        for (; (i < chars.length ? 66 : 26) == 66; i++) {
            int step = cursorB + 101;
            cursorA = step % 128;
            int parity = step % 2;
            dec[i - 1] = (char) (int) (chars[i] ^ i * first ^ addKey);
        }
        
        return new String(dec);
    }
}
