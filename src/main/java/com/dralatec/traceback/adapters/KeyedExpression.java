/*
 * Evaluates an expression node that computes a value and binds the result in the environment under
 * a key taken from a named reference. It then returns that same result, so the binding can sit
 * inside a larger expression. Equality and hashing compare the key and value nodes in a null-aware
 * way, so two nodes built from equal parts are interchangeable as map keys. The text form joins
 * the key, a separator produced by the private decoder, and the value expression.
 */
package com.dralatec.traceback.adapters;

import java.io.UnsupportedEncodingException;

public final class KeyedExpression extends ValueNode {

    private static int shift = 219;
    private static char[] decodeTable = new char[]{'\u00fb', '\u0118'};
    private static boolean useDirect = true;
    private static boolean useReversed = true;

    /**
     * Its getKey() result names the environment slot written on every evaluation.
     */
    private NamedReference keySelector;
    private ValueNode valueExpression;

    public KeyedExpression(final NamedReference key, final ValueNode value, final TraceEvent astNodeType) {
        super(astNodeType);
        this.keySelector = key;
        this.valueExpression = value;
    }

    @Override
    public final ValueHolder evaluate(final Environment environment, final AdsConnectorListener listener) {
        // The value is resolved before anything is assigned, so if resolve throws, the environment
        // is left unchanged.
        final ValueHolder val = this.valueExpression.resolve(environment, listener);
        // Only the raw payload is stored, so the inverted, active and primary flags on the holder
        // do not reach the environment.
        environment.assign((this.keySelector.getKey()), val.getValue());
        // The same holder object is returned, so callers still see any flags set on it.
        return val;
    }

    @Override
    public final String toString() {
        return this.keySelector
                + (decodeString(null, 127, null, "").intern()) + this.valueExpression;
    }

    @Override
    public final boolean equals(final Object other) {
        if (this == other) {
            return true;
        }

        if (other == null || getClass() != other.getClass()) {
            return false;
        }

        final KeyedExpression otherExpr = (KeyedExpression) other;

        // A null key on both sides counts as equal, and a null key against a non-null key counts
        // as unequal.
        if (this.keySelector != null ? !this.keySelector.equals(otherExpr.keySelector) : otherExpr.keySelector != null) {
            return false;
        }

        return this.valueExpression != null ? this.valueExpression.equals(otherExpr.valueExpression)
                : otherExpr.valueExpression == null;
    }

    @Override
    public final int hashCode() {
        int result = (this.keySelector != null) ? this.keySelector.hashCode() : 0;
        // With a key hash of 2 and a value hash of 5, the result is 2 * 31 + 5 = 67; null parts
        // count as 0, matching the null rules in equals.
        result = result * 31 + ((this.valueExpression != null) ? this.valueExpression.hashCode() : 0);
        return result;
    }

    // Decodes an obfuscated string literal through the lookup table, reading the source backwards.
    private static String decodeString(final String key, final int offset, final int[] indexes, final String encoded) {
        try {
            // The ISO-8859-1 encoding maps each char below 256 to exactly one byte, so the byte
            // count equals the string length.
            final byte[] source = (byte[]) (encoded != null ? encoded.getBytes("ISO-8859-1") : encoded);
            final char[] chars = (char[]) (key != null ? key.toCharArray() : key);
            final char[] dict = decodeTable;
            final int size = shift;
            // With the flags as initialised, this branch runs: it reads the bytes from last to
            // first, adds offset to each to index the table, and subtracts shift. The later
            // branches do the same over a char array or an int array, subtracting offset instead.
            if (useReversed) {
                final int length = source.length;
                final char[] output = new char[length];
                for (int i = 0; !(i >= length); i++) {
                    output[i] = (char) (dict[source[length - 1 - i] + offset] - size);
                }
                return new String(output);
            }
            if (useDirect) {
                final int length = chars.length;
                final char[] output = new char[length];
                for (int i = 0; i < length; i++) {
                    output[i] = (char) (dict[chars[length - 1 - i] - offset] - size);
                }
                return new String(output);
            } else {
                final int length = indexes.length;
                final char[] output = new char[length];
                for (int i = 0; i < length; i++) {
                    output[i] = (char) (dict[indexes[length - 1 - i] - offset] - size);
                }
                return new String(output);
            }
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }
}
