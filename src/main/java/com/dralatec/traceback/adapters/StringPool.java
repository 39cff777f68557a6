/*
 * Keeps one canonical instance per distinct string, so equal strings seen again come back as the
 * first instance stored.
 */
package com.dralatec.traceback.adapters;

import java.util.HashMap;
import java.util.Map;

public final class StringPool {
    private static Map<String, String> cache = new HashMap<String, String>();

    public static String intern(final String input) {
        String s = cache.get(input);

        if (s == null) {
            cache.put(input, input);
            s = input;
        }

        return s;
    }
}
