package com.dralatec.traceback.adapters;

/**
 * A node that evaluates to a value.
 */
public abstract class ValueNode {
    /**
     * Where the value was defined.
     */
    private TraceEvent element;

    /**
     * Ctor.
     *
     * @param element from which this node was parsed.
     */
    public ValueNode(final TraceEvent element) {
        this.element = element;
    }

    /**
     * Extracted value from this node, handles special case like nested nodes.
     *
     * @param environment
     *            variables and functions.
     * @param adsConnectorListener
     * @return value resolved from the node, null if evaluation yields none.
     */
    public final ValueHolder resolve(final Environment environment, final AdsConnectorListener adsConnectorListener) {
        ValueNode node = this;
        while (node != null) {
            ValueHolder holder = node.evaluate(environment, adsConnectorListener);
            if (holder == null || !(holder.getValue() instanceof ValueNode)) {
                return holder;
            }
            // if value is something like a variable reference, dig down
            node = (ValueNode) holder.getValue();
        }
        return null;
    }

    /**
     * Gets actual value represented by this node. It may be a simple value, like float or string
     * or building a more complex value, like array.
     *
     * @param environment
     *            variables and function
     * @param adsConnectorListener
     * @return value of this node.
     */
    public abstract ValueHolder evaluate(Environment environment, AdsConnectorListener adsConnectorListener);

    /**
     * Joins objects in an array into a single string. Nice for formatting arguments.
     *
     * @param objects to join
     * @return joined values
     */
    static String join(final Object[] objects) {
        StringBuilder builder = new StringBuilder();
        boolean first = true;
        for(Object object : objects) {
            if (!first) {
                builder.append(decode(null, 127, null, "").intern());
            }
            if (object instanceof String) {
                builder.append(decode(null, 127, null, "").intern());
                builder.append(object);
                builder.append(decode(null, 127, null, "").intern());
            } else {
                builder.append(object);
            }
            first = false;
        }
        return builder.toString();
    }

    /**
     * @return the count of the defining element, or -1 if there is none
     */
    public final int getDepth() {
        return (element != null ? element.getCount() : -1);
    }

    /**
     * @return Where this node was defined, or an empty string if unknown.
     */
    public final String describe() {
        if (element != null) {
            return decode(null, 127, null, "").intern() + element;
        }
        return "";
    }

    private static char[] charTable = {};

    private static boolean decodeFromChars = true;

    private static boolean decodeFromBytes = true;

    private static int charShift = 37;

    private static String decode(String charSource, int offset, int[] codeSource, String byteSource)
    {
        try
        {
            byte[] bytes = ((byteSource != null) ?
                    byteSource.getBytes("\u0049\u0053\u004f\u002d\u0038\u0038\u0035\u0039\u002d\u0031") :
                    null);
            char[] chars = ((charSource != null) ?
                    charSource.toCharArray() :
                    null);
            char[] table = charTable;
            int shift = charShift;
            if (decodeFromBytes)
            {
                int length = bytes.length;
                char[] result = new char[length];
                int index = 0;
                while (index < length)
                {
                    result[index] =
                            (char) (table[bytes[length - 1 - index] + offset] - shift);
                    index++;
                }
                return new String(result);
            }
            else
            {
                if (decodeFromChars)
                {
                    int length = chars.length;
                    char[] result = new char[length];
                    int index = 0;
                    while (index < length)
                    {
                        result[index] = (char) (table[chars[length - 1 - index] - offset] - shift);
                        index++;
                    }
                    return new String(result);
                }
                else
                {
                    int length = codeSource.length;
                    char[] result = new char[length];
                    int index = 0;
                    while (index < length)
                    {
                        result[index] =
                                (char) (table[codeSource[length - 1 - index] - offset] - shift);
                        index++;
                    }
                    return new String(result);
                }
            }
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
