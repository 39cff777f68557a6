package com.dralatec.traceback.adapters;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * GetExpression is the String based code of obtaining a property from an element be it an array or object
 */
public final class GetExpression extends PairExpression
{

    /**
     * @param left  - is the variable/get from which we extract information
     * @param right - is the key or index we use to extract the value
     */
    public GetExpression (ValueNode left, ValueNode right, TraceEvent traceEvent)
    {
        super (left, right, traceEvent);
    }

    /**
     * Case 1: The value is a json object or array => return the object at the key or index, else null
     * Case 2: The value is a map, a list or an array => return the value accessed by the key or index
     *
     * {@inheritDoc}
     */
    @Override
    public final ValueHolder evaluate (Environment environment, AdsConnectorListener adsConnectorListener)
    {
        ValueHolder key = getRight ().resolve (environment, adsConnectorListener);

        try {
            Object target = getLeft ().resolve (environment, adsConnectorListener).getValue ();
            if (target instanceof JSONObject) {
                return new ValueHolder (((JSONObject)target).opt ((String)key.getValue ()));
            }

            if (target instanceof JSONArray) {
                return new ValueHolder (((JSONArray)target).opt (key.getNumber ().intValue ()));
            }

            if (target instanceof Map) {
                return new ValueHolder (((Map)target).get (key.getValue ()));
            }

            if (target instanceof List) {
                return new ValueHolder (((List)target).get (key.getNumber ().intValue ()));
            }

            if (target.getClass ().isArray ()) {
                return new ValueHolder (((Object[])target)[key.getNumber ().intValue ()]);
            }

            TracebackLogger.logError (adsConnectorListener.getAdNamespace (),
                               (decodeString("").intern()) + this + describe () +
                                       (decodeString("").intern()) + target,
                               null);
        }catch (Exception e) {
            TracebackLogger.logError (adsConnectorListener.getAdNamespace (),
                               decodeString("").intern() + this + describe (),
                               e
            );
        }

        return new ValueHolder (null);
    }

    private static long xorKey = -6723285441653655828L;

    /**
     * Decodes an obfuscated string constant; its first char is the key.
     */
    private static String decodeString(String str){
        char[] carr=str!=null?str.toCharArray():(char[])null;
        char ch=carr[0];
        char[] out=new char[carr.length-1];
        for(int i=1;i<carr.length;i++){
            out[i-1]=(char) (int) (carr[i]^i*ch^xorKey);
        }

        return new String(out);
    }

}
