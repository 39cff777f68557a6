/*
 * Wraps a value produced by expression evaluation together with three flags, inverted, active and
 * primary, which callers set by chaining calls. It reads the value as a truth value or as a
 * number. Its text form surrounds a String value with a decoded prefix and suffix and uses
 * String.valueOf for everything else.
 */
package com.dralatec.traceback.adapters;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;

public final class ValueHolder {

    private static int offset = 2;
    private static char[] decodeTable = new char[]{'$'};
    private static boolean useReversedDecode = true;
    private static boolean useDirectDecode = true;

    private Object value;
    /**
     * This flag is set only through setInverted and defaults to false. The active and primary
     * flags can only be switched on here.
     */
    private boolean inverted;

    private boolean active;
    private boolean primary;

    public ValueHolder(Object value) {
        this.value = value;

    }

    public final Object getValue() {
        return this.value;
    }

    /**
     * A null value is false, a Boolean is its own value, and a number is true when non-zero. A
     * String is true when non-empty, and any other object is true, so Integer 0 and "" give false
     * while a List gives true.
     */
    public final boolean asBoolean() {
        if (this.value == null) {
            return false;
        }

        if (this.value instanceof Boolean) {
            return (Boolean) this.value;

        }

        if (this.value instanceof Integer) {
            return ((Integer) this.value) != 0;
        }

        if (this.value instanceof Long || this.value instanceof Double) {
            // For a Double, -0.0 != 0 is false, so -0.0 reads as false, while NaN != 0 is true, so
            // NaN reads as true.
            return (this.value instanceof Long) ? ((Long) this.value != 0L)
                    : ((Double) this.value != 0);
        }

        // TextUtils.isEmpty treats a zero-length string as empty.
        return (!(this.value instanceof String)) || (!TextUtils.isEmpty(((String) this.value)));
    }

    public final Number getNumber() {
        // Only Integer, Long and Double are recognised, so a Float, Short or numeric String
        // returns null.
        if (this.value instanceof Integer) {
            return (Integer) this.value;
        }
        if (this.value instanceof Long) {
            return (Long) this.value;
        }
        if (this.value instanceof Double) {
            return (Double) this.value;
        }
        return null;
    }

    public final boolean isInverted() {
        return this.inverted;
    }

    public final ValueHolder setInverted(final boolean inverted) {
        this.inverted = inverted;
        // Returning this allows chains such as new ValueHolder(x).setInverted(true).markActive().
        return this;
    }

    public final boolean isActive() {
        return this.active;
    }

    public final ValueHolder markActive() {
        this.active = true;
        return this;
    }

    public final boolean isPrimary() {
        return this.primary;
    }

    public final ValueHolder markPrimary() {
        this.primary = true;
        return this;
    }

    @Override
    public final String toString() {
        // A value of 5 prints as 5, and a null value prints as null, because String.valueOf
        // handles null.
        return (this.value instanceof String) ? ((decodeString(null, 127, null, "").intern()) + this.value
                        + (decodeString(null, 127, null, "").intern()))
                : String.valueOf(this.value);
    }

    // Decodes an obfuscated string literal through the lookup table, reading the source backwards.
    private static String decodeString(final String stringValue, final int bufferSize, final int[] indexMapping,
            final String binaryPayload) {
        byte[] payloadBytes = null;

        try {
            if (binaryPayload != null) {
                byte[] tmp0 = binaryPayload.getBytes("ISO-8859-1");
                payloadBytes = tmp0;
            }

            final char[] encodedChars = (stringValue != null) ? stringValue.toCharArray() : null;
            final char[] baseTable = decodeTable;
            final int baseOffset = offset;

            // With the flags as initialised, this branch runs over the payload bytes. It reads
            // them from last to first, adds bufferSize to each to index the table, and subtracts
            // offset. The later branches instead subtract bufferSize from char or int indexes.
            if (useReversedDecode) {
                final int length = payloadBytes.length;
                final char[] result = new char[length];
                for (int i = 0; !(i >= length); i++) {
                    result[i] = (char) (baseTable[payloadBytes[length - 1 - i] + bufferSize] - baseOffset);
                }
                return new String(result);
            }

            if (useDirectDecode) {
                final int length = encodedChars.length;
                final char[] result = new char[length];
                for (int i = 0; i < length; i++) {
                    result[i] = (char) (baseTable[encodedChars[length - 1 - i] - bufferSize] - baseOffset);
                }
                return new String(result);
            }

            final int length = indexMapping.length;
            final char[] result = new char[length];
            for (int i = 0; i < length; i++) {
                result[i] = (char) (baseTable[indexMapping[length - 1 - i] - bufferSize] - baseOffset);
            }
            return new String(result);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }
}
