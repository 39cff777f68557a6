package com.dralatec.traceback.adapters;

/**
 * Wraps an inner expression and evaluates to the value of that inner expression.
 */
public final class WrapperExpression extends ValueNode
{
    private ValueNode inner;

    /**
     * @param inner - is the inner formula
     * @param traceEvent - is the underlying traceEvent
     */
    public WrapperExpression(ValueNode inner, TraceEvent traceEvent)
    {
        super(traceEvent);
        this.inner = inner;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final ValueHolder evaluate(Environment environment, AdsConnectorListener adsConnectorListener)
    {
        return inner.resolve(environment, adsConnectorListener);
    }


    /**
     * The inner expression's string between two decoded delimiters.
     */
    @Override
    public final String toString()
    {
        return decodeString(1014893637, (byte) 0, (short) 0, -79, -506650295).intern() + inner +
                decodeString(1014893638, (byte) 0, (short) 0, -79, -506650295).intern();
    }

    /**
     * Equality is dependant on inner's equality
     * {@inheritDoc}
     */
    @Override
    public final boolean equals (Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;

        WrapperExpression other = (WrapperExpression)obj;

        if (inner != null ? ! inner.equals (other.inner) : other.inner != null)
            return false;

        return true;
    }

    /**
     * Hash code is dependant on inner's hash code
     * {@inheritDoc}
     */
    @Override
    public final int hashCode ()
    {
        return (inner != null) ?  inner.hashCode() : 0;

    }
    private static byte[] byteTable = {0,0};
    private static int shiftKey = 80;
    private static int offsetKey = 506650295;
    private static short[] shortTable = null;
    private static int xorKeyA = -1014893597;

    /**
     * Decodes an obfuscated string constant.
     */
    private static String decodeString (int firstChar, byte mask, short delta, int lengthKey, int offset)
    {
        StringBuilder builder = new StringBuilder();
        int len = lengthKey + shiftKey;
        // a length of -1 means the real length is read from the table
        boolean tableShort = len == -1;
        if (tableShort)
        {
            if (byteTable != null)
                len = (byte) (byteTable[offsetKey + offset] + shiftKey);
            else
                len = (short) (shortTable[offsetKey + offset] + shiftKey);
        }

        if (len > 0)
        {
            int start = offset + len - 2 + offsetKey + (tableShort ? 1 : 0);
            char c = (char) (firstChar + xorKeyA);
            builder.append(c);
            for (int i = 1; i < len; i++)
            {
                if (byteTable != null)
                    c = (char) (c + ((byte) (byteTable[start] + delta) ^ mask));
                else
                    c = (char) (c + ((short) (shortTable[start] + delta) ^ mask));
                start--;
                builder.append(c);
            }
        }
        return builder.toString();
    }

}
