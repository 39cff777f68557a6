package com.dralatec.traceback.adapters;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final public class JsonHelper {
    // Counters that drive the opaque branch conditions below
    private static int opIndex = 1;
    private static int opCounter;
    private static long xorKey = -1717913965189282737L;

    /**
     * Return a copy of provided json object
     * @param jsonObject to copy
     * @return json object
     */
    public static JSONObject copyJson(JSONObject jsonObject) {
        int n = opIndex + 113;
        opCounter = n % 128;
        return n % 2 == 0 ? copyJsonStripping(jsonObject, false) : copyJsonStripping(jsonObject, true);
    }

    /**
     * Return a copy of provided json object, optionally without the excluded key
     * @param json to copy
     * @param stripKeyValue whether the excluded key is removed from the copy
     * @return copy, or an empty json object if the input is null or can't be copied
     */
    public static JSONObject copyJsonStripping(JSONObject json, boolean stripKeyValue) {
        int n = opCounter + 121;
        opIndex = n % 128;
        if (n % 2 == 0) {
            int length = ((Object[]) null).length;
        }
        if (json == null) {
            return new JSONObject();
        }
        try {
            JSONObject copy = new JSONObject(json.toString());
            if (stripKeyValue) {
                int n2 = opCounter + 107;
                opIndex = n2 % 128;
                copy.remove(JsonKeys.EXCLUDED_KEY);
                if (n2 % 2 == 0) {
                    int n3 = 38 / 0;
                }
                int n4 = opCounter + 19;
                opIndex = n4 % 128;
            }
            return copy;
        }
        catch (JSONException ex) {
            return new JSONObject();
        }
    }

    /**
     * Copy all entries of one json object into another
     * @param target object that receives the entries
     * @param source object whose entries are copied
     * @return the receiving json object
     */
    public static JSONObject mergeJson(JSONObject target, JSONObject source) {
        int n = opCounter + 65;
        opIndex = n % 128;
        JSONObject merged = mergeJsonInto(target, source, false);
        int n2 = opIndex + 7;
        opCounter = n2 % 128;
        return merged;
    }

    public static JSONObject mergeJsonInto(JSONObject target, JSONObject source, boolean stripKeyValue) {
        if (source != null) {
            int n = opIndex + 125;
            opCounter = n % 128;
            Iterator<String> iterator = source.keys();
            if (n % 2 != 0) {
                int length = ((Object[]) null).length;
            }
            while (iterator.hasNext()) {
                String key = iterator.next();
                try {
                    target.put(key, source.get(key));
                }
                catch (JSONException ex) {
                    TracebackLogger.logErrorChecked(decode("").intern(), decode("").intern(), ex);
                }
            }
            if (stripKeyValue) {
                int n2 = opIndex + 7;
                opCounter = n2 % 128;
                target.remove(JsonKeys.EXCLUDED_KEY);
                if (n2 % 2 != 0) {
                    int length = ((Object[]) null).length;
                }
            }
        }
        return target;
    }

    /**
     * Map json array items to list
     * @param array json array
     * @return list of mapped values
     */
    public static <T> List<T> toList(JSONArray array) {
        List<T> list = mapArray(array, new ItemMapper<T>());
        int n = opCounter + 43;
        opIndex = n % 128;
        return list;
    }

    /**
     * Map json array to list using provided mapper
     * @param array json array
     * @param mapper array mapper
     * @return list of mapped values
     */
    public static <T> List<T> mapArray(JSONArray array, JsonArrayMapper<T> mapper) {
        int n = opCounter + 17;
        opIndex = n % 128;
        if (array != null) {
            List<T> list = new ArrayList<T>();
            for (int i = 0; i < array.length(); ++i) {
                int n2 = opIndex + 9;
                opCounter = n2 % 128;
                T item = mapper.mapItem(array, i);
                if (item != null) {
                    list.add(item);
                    int n3 = opCounter + 107;
                    opIndex = n3 % 128;
                }
            }
            return list;
        }
        int n4 = opCounter + 53;
        opIndex = n4 % 128;
        if (n4 % 2 == 0) {
            int length = ((Object[]) null).length;
        }
        return null;
    }

    /**
     * Return list of strings for provided key, or default value if not found
     * @param json object
     * @param key to get the list from
     * @param defValue default value
     * @return default value or list
     */
    public static List<String> getStringList(JSONObject json, String key, List<String> defValue) {
        int n = opCounter + 109;
        opIndex = n % 128;
        JSONArray array = json.optJSONArray(key);
        if (array == null) {
            return defValue;
        }
        List<String> list = mapArray(array, new ItemMapper<String>());
        int n2 = opCounter + 49;
        opIndex = n2 % 128;
        return list;
    }

    /**
     * Truncate strings in json object if they are longer than maxLength
     * @param json to truncate
     * @param maxLength of strings
     */
    public static void truncateStrings(JSONObject json, int maxLength) {
        try {
            JSONArray names = json.names();
            if (names != null) {
                int n = opCounter + 3;
                opIndex = n % 128;
                for (int i = 0; i < names.length(); ++i) {
                    int n2 = opCounter + 81;
                    opIndex = n2 % 128;
                    String name = names.optString(i);
                    String truncated = truncateValue(json.opt(name), maxLength);
                    if (n2 % 2 == 0) {
                        int n3 = 95 / 0;
                    }
                    if (truncated != null) {
                        if (truncated.equals("")) {
                            truncated = null;
                        }
                        json.put(name, truncated);
                    }
                }
            }
        }
        catch (JSONException ex) {
            TracebackLogger.logErrorChecked(decode("").intern(), decode("").intern(), ex);
        }
    }

    private static void truncateArrayStrings(JSONArray array, int maxLength) throws JSONException {
        int i = 0;
        while (i < array.length()) {
            int n2 = opCounter + 9;
            opIndex = n2 % 128;
            String truncated = truncateValue(array.opt(i), maxLength);
            if (truncated != null) {
                array.put(i, truncated);
                int n3 = opCounter + 83;
                opIndex = n3 % 128;
            }
            ++i;
            int n4 = opCounter + 87;
            opIndex = n4 % 128;
        }
    }

    // Nested objects and arrays are truncated in place; only string values yield a result
    private static String truncateValue(Object value, int maxLength) throws JSONException {
        int n = opIndex + 101;
        opCounter = n % 128;
        if (value instanceof JSONObject) {
            int n2 = opIndex + 119;
            opCounter = n2 % 128;
            truncateStrings((JSONObject) value, maxLength);
            if (n2 % 2 != 0) {
                ((JsonHelper) null).baseHashCode();
            }
        }
        else if (value instanceof JSONArray) {
            truncateArrayStrings((JSONArray) value, maxLength);
        }
        else if (value instanceof String) {
            String text = (String) value;
            return text.length() > maxLength
                    ? new StringBuilder().append(text.substring(0, maxLength)).append(decode("").intern()).toString()
                    : text;
        }
        return null;
    }

    /**
     * Map json object to string map
     * @param json object
     * @return string map
     */
    public static Map<String, String> toStringMap(JSONObject json) {
        Map<String, String> map = toMap(json, new JsonObjectMapper<String>() {

            @Override
            public String mapValue(JSONObject jsonObject, String key) {
                return jsonObject.optString(key, null);
            }

        });
        int n = opIndex + 43;
        opCounter = n % 128;
        if (n % 2 != 0) {
            int n2 = 84 / 0;
        }
        return map;
    }

    /**
     * Map json object to map using provided mapper
     * @param json object
     * @param mapper map mapper
     * @return map
     */
    public static <T> Map<String, T> toMap(JSONObject json, JsonObjectMapper<T> mapper) {
        int n = opCounter + 111;
        opIndex = n % 128;
        if (json != null) {
            Map<String, T> map = new HashMap<String, T>();
            Iterator<String> iterator = json.keys();
            while (iterator.hasNext()) {
                int n2 = opCounter + 35;
                opIndex = n2 % 128;
                String key = iterator.next();
                map.put(key, mapper.mapValue(json, key));
                int n3 = opIndex + 69;
                opCounter = n3 % 128;
            }
            return map;
        }
        return null;
    }

    /**
     * Build a json object holding the four provided values, or -1 for each of them
     * if the third value is negative
     * @param first first value
     * @param second second value
     * @param third third value
     * @param fourth fourth value
     * @return json object with the values
     */
    public static JSONObject buildMetricsJson(int first, int second, long third, long fourth) {
        JSONObject jsonObject = new JSONObject();
        try {
            if (third > -1L) {
                jsonObject.put(decode("").intern(), first);
                jsonObject.put(decode("").intern(), second);
                jsonObject.put(decode("").intern(), third);
                jsonObject.put(decode("").intern(), fourth);
            }
            else {
                jsonObject.put(decode("").intern(), -1);
                jsonObject.put(decode("").intern(), -1);
                jsonObject.put(decode("").intern(), -1);
                jsonObject.put(decode("").intern(), -1);
                int n = opIndex + 11;
                opCounter = n % 128;
            }
        }
        catch (JSONException ex) {
            TracebackLogger.logErrorChecked(decode("").intern(), decode("").intern(), ex);
        }
        int n2 = opCounter + 75;
        opIndex = n2 % 128;
        return jsonObject;
    }

    /**
     * @param s string that might match to any pattern
     * @param array patterns to match to
     * @return true is string matches to any pattern, false otherwise
     */
    public static boolean matchesAny(String s, JSONArray array) {
        if (s != null && array != null) {
            int n = opCounter + 19;
            opIndex = n % 128;
            for (int i = 0; i < array.length(); ++i) {
                int n2 = opCounter + 13;
                opIndex = n2 % 128;
                if (s.matches(array.optString(i))) {
                    return true;
                }
            }
        }
        int n3 = opCounter + 19;
        opIndex = n3 % 128;
        if (n3 % 2 == 0) {
            int n4 = 4 / 0;
        }
        return false;
    }

    /**
     * @return first matched key between json keys and provided array
     */
    public static String findFirstKey(JSONObject json, JSONArray array) {
        int n = opIndex + 15;
        opCounter = n % 128;
        if (json != null && array != null) {
            int n2 = opCounter + 53;
            opIndex = n2 % 128;
            for (int i = 0; i < array.length(); ++i) {
                String key = array.optString(i);
                if (json.has(key)) {
                    int n3 = opIndex + 25;
                    opCounter = n3 % 128;
                    return key;
                }
            }
        }
        return null;
    }

    // Decodes an encoded string literal; the first char is the key
    private static String decode(String s) {
        char[] chars = null;
        if (s != null) {
            chars = s.toCharArray();
            int n = opIndex + 57;
            opCounter = n % 128;
        }
        char key = chars[0];
        char[] result = new char[chars.length - 1];
        int i = 1;
        while (i < chars.length) {
            int n = opIndex + 121;
            opCounter = n % 128;
            if (n % 2 == 0) {
                result[i - 1] = (char) (int) (chars[i] ^ i * key ^ xorKey);
                i++;
                continue;
            }
            result[i + 1] = (char) (int) ((chars[i] | i >> key) ^ xorKey);
            i += 65;
        }
        return new String(result);
    }

    public interface JsonObjectMapper<T> {
        T mapValue(JSONObject json, String key);
    }

    public interface JsonArrayMapper<T> {
        T mapItem(JSONArray array, int index);
    }

    private static final class ItemMapper<T> implements JsonArrayMapper<T> {

        @SuppressWarnings("unchecked")
        @Override
        public T mapItem(JSONArray array, int index) {
            return (T) array.opt(index);
        }

    }

    private int baseHashCode() {
        return super.hashCode();
    }
}
