/*
 * Reads one string from the app's SharedPreferences and keeps a non-null result in static fields
 * for later calls. getStoredValue first settles cachedName by trying to load a class whose name
 * comes from decryptString. It reads the preference only when cachedName equals another decoded
 * string. decryptString builds every name and key by passing character pairs through
 * PairCipher.mixPair with the four keys that initKeys sets. counter and rotation are shared static
 * indices that both methods update on each call.
 */
package com.dralatec.traceback.adapters;

import android.content.Context;

public final class StoredValueReader {
    private static char keyA;
    private static char keyB;
    private static int counter = 0;
    private static char keyC;
    private static char keyD;
    private static String cachedValue = null;
    private static String cachedName = null;
    private static int rotation = 1;

    static {
        // Keys are assigned in the static initializer so they are set before getStoredValue can
        // reach decryptString.
        initKeys();
        int r = counter + 33 ;
        rotation = r % 128;
    }

    public static String getStoredValue(Context ctx) {
        int s = counter + 105 ;
        rotation = s % 128;
        // An even s dereferences null and rethrows the NullPointerException to the caller, so only
        // an odd s reaches the cache check normally.
        if (s % 2 == 0) {
            try {
                Object o = null;
                o.hashCode();
            } catch (Throwable throwable) {
                throw throwable;
            }
            if (cachedValue != null) return cachedValue;
        } else if ((cachedValue == null ?  71  :  54) != 71) return cachedValue;
        // cachedName is resolved once: it takes one decoded name if the class loads, and the catch
        // supplies the other if loading fails.
        if ((cachedName == null ?  1  :  0) != 0) {
            try {
                Class.forName(decryptString("").intern());
                cachedName = decryptString( "").intern();
                int r2 = rotation + 43 ;
                counter = r2 % 128;
            } catch (Throwable t) {
                cachedName = decryptString("").intern();
            }
        }
        if ((cachedName.equals(decryptString("").intern()) ?  3 :  53) != 53) {
            int r2 = rotation + 89 ;
            counter = r2 % 128;
            // Mode 0 is Context.MODE_PRIVATE. getString yields null for a missing key, and a null
            // cachedValue makes the next call read the preference again.
            cachedValue = ctx.getSharedPreferences(decryptString("").intern(), 0).getString( decryptString("").intern(), null);
        }
        return cachedValue;
    }

    // Decodes pairs of characters; the first decoded character holds the length of the result.
    private static String decryptString(String input) {
        char[] a = null;

        int r = counter + 85 ;
        rotation = r % 128;
        if (r % 2 == 0) {
            try {
                Object[] o = null;
                int s = o.length;
            } catch (Throwable throwable) {
                throw throwable;
            }
        }
        if (input != null) {
            int r2 = counter + 39 ;
            rotation = r2 % 128;
            a = input.toCharArray();
        }
        char[] b = a;
        // Each two-char block is mixed in place through pair and copied back, so the input length
        // must be even because b[i + 1] is read on every step.
        char[] result = new char[b.length];
        char[] pair = new char[2];
        for (int i = 0; i < b.length; i += 2) {
            pair[0] = b[i];
            pair[1] = b[i + 1];
            PairCipher.mixPair(pair, keyB, keyD, keyC, keyA);
            result[i] = pair[0];
            result[i + 1] = pair[1];
            int r3 = counter + 101 ;
            rotation = r3 % 128;
        }
        // The first decoded char is the length, so the text starts at index 1; for example, a
        // leading char 3 returns result[1..3].
        int length = result[0];
        return new String(result, 1, length);
    }

    static void initKeys() {
        keyA = '\u676d';
        keyD = '\ue018';
        keyC = '\u98b3';
        keyB = '\u3a28';
    }
}
