package com.dralatec.traceback.adapters;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *  Set Expression is a PairExpression which assigns a value to a property
 */
public final class SetExpression extends PairExpression {
    private ValueNode valueExpression;

    /**
     * @param left - is the object whose property is set
     * @param right - is the key or index of the property
     * @param valueExpression - is a requested expression to set
     * @param traceEvent - is the underlying trace event
     */
    public SetExpression(ValueNode left,
            ValueNode right,
            ValueNode valueExpression,
            TraceEvent traceEvent) {
        super(left, right, traceEvent);
        this.valueExpression = valueExpression;
    }


    /**
     * Stores the value in the left operand under the key of the right operand and returns the value.
     *
     * {@inheritDoc}
     */
    @Override
    public final ValueHolder evaluate(Environment environment, AdsConnectorListener adsConnectorListener) {
        ValueHolder key = getRight().resolve(environment, adsConnectorListener);
        ValueHolder value = valueExpression.resolve(environment, adsConnectorListener);

        try {
            Object target = getLeft().resolve(environment, adsConnectorListener).getValue();
            if (target instanceof JSONObject) {
                ((JSONObject)target).put((String)key.getValue(), value.getValue());
            } else if (target instanceof JSONArray) {
                ((JSONArray)target).put(key.getNumber().intValue(), value.getValue());
            } else if (target instanceof Map) {
                ((Map)target).put(key.getValue(), value.getValue());
            } else if (target instanceof List) {
                ((List)target).set(key.getNumber().intValue(), value.getValue());
            } else if (target.getClass().isArray()) {
                ((Object[])target)[key.getNumber().intValue()] = value.getValue();
            } else {
                TracebackLogger.logError(adsConnectorListener.getAdNamespace(),
                        decodeString (0, '\u9065', 42).intern() + this + describe() +
                                decodeString (42, '\u892a', 41).intern() + target,
                        null);
            }
        } catch (Exception e) {
            TracebackLogger.logError(adsConnectorListener.getAdNamespace(), decodeString (0, '\u9065', 42).intern()
                    + this +
                    describe(),
                    e);
        }

        return value;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final String toString() {
        return super.toString() + decodeString (83, '\ud1c2', 3).intern() + valueExpression.toString();
    }

    /**
     * Equality is dependant on left + right (PairExpression) + Further knowledge of the value expression
     * {@inheritDoc}
     */
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        if (!super.equals(obj)) {
            return false;
        }

        SetExpression other = (SetExpression)obj;

        if (valueExpression != null ? ! valueExpression.equals (other.valueExpression) : other.valueExpression != null)
            return false;

        return true;
    }

    /**
     * Hash code is dependant on the underlying variable + The value expression
     * {@inheritDoc}
     */
    @Override
    public final int hashCode() {
        int result = super.hashCode () * 31;
        result += valueExpression != null ? valueExpression.hashCode () : 0;
        return result;
    }

    private static long xorKey = 2630900020302367991L;
    private static char[] charTable = {  };

    /**
     * Decodes an obfuscated string constant.
     */
    private static String decodeString(int offset,char random,int size)
    {
        char[] decrypted = new char[size];
        for(int i = 0;i<size;i++) {
            decrypted[i] = (char) (int) (charTable[offset + i] ^ i * xorKey ^ random);
        }
        return new String(decrypted);
    }

}
