/*
 * Holds a fixed sequence of child value nodes and evaluates it into a list of resolved child
 * values. The constructor copies the given list into an array. evaluate resolves each child in
 * order through resolve, and equality and hashing compare the child arrays element by element.
 * toString places the joined children between two strings built by decode.
 */
package com.dralatec.traceback.adapters;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A list of values.
 */
public final class ArrayNode extends ValueNode {
    /**
     * All child nodes.
     */
    private ValueNode[] children;

    /**
     * Ctor.
     * 
     * @param nodes the child nodes
     * @param element where this node was defined.
     */
    public ArrayNode(final List<ValueNode> nodes, final TraceEvent element) {
        super(element);
        // save as array (fixed size)
        this.children = new ValueNode[nodes.size()];
        // The array is sized to the list first, so toArray fills it in place, and later changes to
        // the passed list do not reach this node.
        nodes.toArray(this.children);
    }

    @Override
	public final ValueHolder evaluate(final Environment environment, final AdsConnectorListener adsConnectorListener) {
        // collect the resolved values of all children
        List<Object> result = new ArrayList<Object>();
        // The result keeps child order; an empty child array gives an empty list.
        for (ValueNode child : this.children) {
            // again dig down all nodes to actual value: 'deep resolution'
            result.add(child.resolve(environment, adsConnectorListener).getValue());
        }
        return new ValueHolder(result);
    }

    @Override
    public final String toString() {
        return decode(756735545, (byte) 0, (short) -115, -114, -282600712).intern() + join(this.children) + decode(756735547, (byte) 0, (short) 77, -114, -282600712).intern();
    }

    @Override
    public final boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        ArrayNode that = (ArrayNode) obj;
        // Arrays.equals checks length and then each pair with equals, so the same children in a
        // different order are not equal.
        return Arrays.equals(this.children, that.children);
    }

    @Override
    public final int hashCode() {
        // Arrays.hashCode is order-sensitive like Arrays.equals, which keeps hashing consistent
        // with equals.
        return Arrays.hashCode(children);
    }

    private static byte[] table = {0, 0};

    private static short[] wideTable;

    private static int lengthBase = 115;

    private static int charBase = -756735454;

    private static int indexBase = 282600712;

    /**
     * The string is built one char at a time. The length is lengthCode plus lengthBase, or is read
     * from the table when that sum is -1. The first char is first plus charBase, and each later
     * char adds a table entry offset by delta and xored with mask, walking the table backwards.
     */
    private static String decode(int first, byte mask, short delta, int lengthCode, int index)
    {
        StringBuilder builder = new StringBuilder();
        int length = lengthCode + lengthBase;
        // a length code of -1 means the length is stored in the table
        boolean lengthInTable = (length == -1);
        if (lengthInTable) {
            if (table != null) {
                length = (byte) (table[indexBase + index] + lengthBase);
            } else {
                length = (short) (wideTable[indexBase + index] + lengthBase);
            }
        }
        // A computed length of zero or less returns an empty string.
        if (length > 0) {
            int position = index + length - 2 + indexBase + (lengthInTable ? 1 : 0);
            char current = (char) (first + charBase);
            builder.append(current);
            for (int count = 1; count < length; count++) {
                if (table != null) {
                    current = (char) (current + ((byte) (table[position] + delta) ^ mask));
                } else {
                    current = (char) (current + ((short) (wideTable[position] + delta) ^ mask));
                }
                position--;
                builder.append(current);
            }
        }
        return builder.toString();
    }

}
