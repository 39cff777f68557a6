/*
 * Builds a JSONObject holding the given strings as one JSON array and passes it, with a target
 * string, to a ResultCallback. The first entry point drops strings over 50 characters and logs
 * each one, while the second sends the list unchanged. Exceptions, including those from the
 * callback, are caught and logged rather than thrown. String constants come from decode, which
 * runs pairs of chars through PairCipher with the four keys.
 */
package com.dralatec.traceback.adapters;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class StringListSender {
    /**
     * Four keys passed to PairCipher.decode for every pair of characters.
     */
    private static char firstKey = '\u8b8c';
    private static char secondKey = '\ub853';
    private static char thirdKey = '\u2f69';
    private static char fourthKey = '\u6bce';

    public static void sendStringsIndividually(
            final List<String> strings,
            final ResultCallback callback
    ) {
        try {
            List<String> output = new ArrayList<>();
            for (String str : strings) {
                // Strings longer than 50 characters are logged and left out
                if (str.length() <= 50) {
                    output.add(str);
                } else {
                    TracebackLogger.logErrorPlain(
                        decode("").intern(),
                        decode("").intern()
                        + str +
                        decode("").intern()
                    );
                }
            }
            String first = decode("").intern();
            // If every string was too long, the callback is never called.
            if (output.size() > 0) {
                callback.onResult(first, buildJsonPayload(output));
            }
        } catch (Exception e) {
            TraceLogger.logInternal(
                decode("").intern(),
                decode("").intern()
                + strings,
                e, 
                true, 
                false, 
                true
            );
        }
    }

    public static void sendStringList(
            final List<String> strings,
            final ResultCallback callback
    ) {
        try {
            String sendTo = decode("").intern();
            // A null or empty list skips the callback without logging.
            if (strings != null && strings.size() > 0) {
                callback.onResult(sendTo, buildJsonPayload(strings));
            }
        } catch (Exception e) {
            TraceLogger.logInternal(
                decode("").intern(), 
                decode("").intern() + strings, 
                e, 
                true, 
                false, 
                true
            );
        }
    }

    private static JSONObject buildJsonPayload(List<String> strings) {
        JSONObject payload = new JSONObject();
        // A null or empty list yields an empty JSONObject instead of null.
        if (strings != null && strings.size() != 0) {
            JSONArray arr = new JSONArray();
            for (String str : strings) {
                arr.put(str);
            }
            try {
                payload.put(decode("").intern(),
                    arr
                );
            } catch (JSONException e) {
                TracebackLogger.logErrorPlain(decode("").intern(),
                        decode("").intern() + e.getLocalizedMessage());
            }
            return payload;
        } else {
            return payload;
        }
    }

    // Decodes an obfuscated string two characters at a time; the first decoded char holds the length
    private static String decode(String encoded) {
        char[] input = encoded != null ? encoded.toCharArray() : null;
        char[] output = new char[input.length];
        char[] pair = new char[2];
        // Reads the input two chars at a time, so its length must be even.
        for (int i = 0; i < input.length; i += 2) {
            pair[0] = input[i];
            int next = i + 1;
            pair[1] = input[next];
            PairCipher.decode(pair, firstKey, secondKey, thirdKey, fourthKey);
            output[i] = pair[0];
            output[next] = pair[1];
        }
        // output[0] is skipped, and the next length chars become the result, so length can be at
        // most the input length minus one.
        char length = output[0];
        return new String(output, 1, length);
    }
}
