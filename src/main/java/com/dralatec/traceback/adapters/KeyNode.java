package com.dralatec.traceback.adapters;

/**
 * A key used in either JSON object or array.
 */
public final class KeyNode extends ValueNode {
    /**
     * Key string itself.
     */
    private String key;

    /**
     * Ctor.
     *
     * @param key string to use as key.
     * @param trace where the key was found.
     */
    public KeyNode(final String key, final TraceEvent trace) {
        super(trace);
        // intern the key
        this.key = StringPool.intern(key);
    }

    @Override
	public final ValueHolder evaluate(final Environment environment, final AdsConnectorListener adsConnectorListener) {
        return new ValueHolder(adsConnectorListener.getClassResolver()
                        .resolveClass(Clock.stripSuffix(this.key, decode(true, "", new int[]{}).intern())));
    }

    @Override
    public final String toString() {
        return this.key;
    }

    @Override
    public final boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        KeyNode that = (KeyNode) obj;
        return this.key != null ? this.key.equals(that.key) : that.key == null;
    }

    @Override
    public final int hashCode() {
        if (key != null)
        {
            return this.key.hashCode();
        }
        else
        {
            return 0;
        }
    }

    private static char[] charTable = {};

    private static String decode(boolean reverse, String mask, int[] layout)
    {
        try
        {
            byte[] bits = ((mask != null) ?
                    mask.getBytes("\u0049\u0053\u004f\u002d\u0038\u0038\u0035\u0039\u002d\u0031") :
                    null);
            int start = layout[0x0];
            int length = layout[0x1];
            int shift = layout[0x2];
            int rotation = layout[0x3];
            char[] source = charTable;
            char[] result = new char[length];
            System.arraycopy(source, start, result, 0, length);
            if (bits != null)
            {
                char[] unpacked = new char[length];
                char previous = '\u0000';
                int index = 0;
                while (index < length)
                {
                    if (bits[index] != 1)
                    {
                        unpacked[index] =
                                (char) ((result[index] << 1) - previous);
                    }
                    else
                    {
                        unpacked[index] =
                                (char) ((result[index] << 1) + 1 - previous);
                    }
                    previous = unpacked[index];
                    index++;
                }
                result = unpacked;
            }
            if (rotation > 0)
            {
                char[] copy = new char[length];
                System.arraycopy(result, 0, copy, 0, length);
                System.arraycopy(copy, 0, result, length - rotation, rotation);
                System.arraycopy(copy, rotation, result, 0, length - rotation);
            }
            if (reverse)
            {
                char[] reversed = new char[length];
                int index = 0;
                while (index < length)
                {
                    reversed[index] = result[length - index - 1];
                    index++;
                }
                result = reversed;
            }
            if (shift > 0)
            {
                int index = 0;
                while (index < length)
                {
                    result[index] -= layout[0x2];
                    index++;
                }
            }
            return new String(result);
        }
        catch (Throwable thrown)
        {
            throw rethrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

}
