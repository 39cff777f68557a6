/*
 * Maps string keys to child value nodes and evaluates them into a JSONObject of resolved values.
 * The constructor copies the entries into this node's own HashMap, passing each key through
 * StringPool.intern. evaluate resolves each child through resolve and stores the result under its
 * key, logging entries the JSON library rejects and continuing with the rest. toString renders the
 * key/value pairs using separators built by decode, and equality and hashing delegate to the map.
 */
package com.dralatec.traceback.adapters;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JSON object.
 */
public final class ObjectNode extends ValueNode {
    /**
     * Mapping between a node key and value node.
     */
    private Map<String,ValueNode> children = new HashMap<String,ValueNode>();

    /**
     * Ctor.
     *
     * @param map Mapping between a node key and value node.
     * @param element where this node was defined
     */
    public ObjectNode(final Map<String,ValueNode> map, final TraceEvent element) {
        super(element);
        // Copying into a separate map means later changes to the caller's map do not affect this
        // node.
        for (String key : map.keySet()) {
            this.children.put(StringPool.intern(key), map.get(key));
        }
    }

    @Override
	public final ValueHolder evaluate(final Environment environment, final AdsConnectorListener adsConnectorListener) {
        JSONObject jSONObject = new JSONObject();
        // HashMap iteration order is unspecified, so neither the insertion order into the
        // JSONObject nor the toString output follows the order of the source map.
        for (Iterator<String> itr = this.children.keySet().iterator(); itr.hasNext();) {
            String key = itr.next();
            ValueNode nodeValue = this.children.get(key);
            
            // resolve follows nodes that evaluate to other nodes until it reaches a non-node
            // value.
            ValueHolder resolvedValue = nodeValue.resolve(environment, adsConnectorListener);
            try {
            	// In org.json, putting a null value removes the key instead of storing it, and
            	// invalid values such as non-finite numbers raise JSONException.
            	jSONObject.put(key, resolvedValue.getValue());
            } catch(JSONException jse){
            	// Only this entry is skipped; the loop goes on with the next key. The log is
            	// tagged with the listener's namespace and the location from describe().
            	TracebackLogger.logError(adsConnectorListener.getAdNamespace(), decode(-428873372, (byte) 0, (short) 59, -80, 33861378).intern() + describe(), jse);
            }
        }
        return new ValueHolder(jSONObject);
    }

    @Override
    public final String toString() {
        StringBuilder result = new StringBuilder();
        // The output is an opening string, then per entry an optional separator, a prefix, the
        // key, a key/value separator and the value, and finally a closing string.
        result.append(decode(-428873318, (byte) 0, (short) 92, -104, 33861402).intern());
        boolean first = true;
        for (Iterator<String> itr = this.children.keySet().iterator(); itr.hasNext();) {
            String key = itr.next();
            // The first flag suppresses the separator before the first entry only.
            if (!first) {
                result.append(decode(-428873397, (byte) 0, (short) 47, -103, 33861402).intern());
            }
            result.append(decode(-428873407, (byte) 0, (short) 47, -104, 33861403).intern());
            result.append(key);
            result.append(decode(-428873407, (byte) 0, (short) -67, -101, 33861403).intern());
            // append(Object) goes through String.valueOf, so a null child prints as "null" instead
            // of throwing.
            result.append(this.children.get(key));
            first = false;
        }
        // The closing string is appended even when the map is empty, so an empty object yields
        // just the opening and closing strings.
        return result.append(decode(-428873316, (byte) 0, (short) -7, -104, 33861406).intern()).toString();
    }

    @Override
    public final boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        ObjectNode that = (ObjectNode) obj;
        if (this.children == null)
        {
            return that.children == null;
        }
        else
        {
            // Map.equals compares entry sets, so nodes with equal keys mapped to equal child nodes
            // match regardless of insertion order.
            return this.children.equals(that.children);
        }
    }

    @Override
    public final int hashCode() {
        if (this.children != null)
        {
            // Map.hashCode sums the entry hashes, which is independent of order and consistent
            // with equals.
            return this.children.hashCode();
        }
        else
        {
            return 0;
        }
    }

    private static byte[] table = {};

    private static short[] wideTable;

    private static int lengthBase = 105;

    private static int charBase = 428873441;

    private static int indexBase = -33861378;

    /**
     * Uses the same char-by-char scheme as ArrayNode's decode, with this class's own bases and
     * table.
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
        if (length > 0) {
            int position = index + length - 2 + indexBase + (lengthInTable ? 1 : 0);
            char current = (char) (first + charBase);
            builder.append(current);
            for (int count = 1; count < length; count++) {
                // Each step is truncated to byte or short before the xor.
                short step;
                if (table != null) {
                    step = (byte) (table[position] + delta);
                } else {
                    step = (short) (wideTable[position] + delta);
                }
                // Compound assignment casts the sum back to char, so the result wraps within 16
                // bits.
                current += step ^ mask;
                position--;
                builder.append(current);
            }
        }
        return builder.toString();
    }

}
