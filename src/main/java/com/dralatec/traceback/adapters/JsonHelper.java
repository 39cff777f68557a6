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
            JSONObject copy = new JSONObject(new String(json.toString()));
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
     * @param source object that receives the entries
     * @param destination object whose entries are copied
     * @return the receiving json object
     */
    public static JSONObject mergeJson(JSONObject source, JSONObject destination) {
        int n = opCounter + 65;
        opIndex = n % 128;
        JSONObject mergeJsonInto = mergeJsonInto(source, destination, false);
        int n2 = opIndex + 7;
        opCounter = n2 % 128;
        return mergeJsonInto;
    }

    public static JSONObject mergeJsonInto(JSONObject src, JSONObject dst, boolean stripKeyValue) {
        if (dst != null) {
            int n = opIndex + 125;
            opCounter = n % 128;
            Iterator<String> iterator = dst.keys();
            if (n % 2 != 0) {
                int length = ((Object[]) null).length;
            }
            while (iterator.hasNext()) {
                String s = iterator.next();
                try {
                    src.put(s, dst.get(s));
                }
                catch (JSONException ex) {
                    TracebackLogger.logErrorChecked(decode("").intern(), decode("").intern(), ex);
                }
            }
            if (stripKeyValue) {
                int n2 = opIndex + 7;
                opCounter = n2 % 128;
                src.remove(JsonKeys.EXCLUDED_KEY);
                if (n2 % 2 != 0) {
                    int length = ((Object[]) null).length;
                }
            }
        }
        return src;
    }

    /**
     * Map json array items to list
     * @param array json array
     * @return list of mapped values
     */
    public static <T> List<T> toList(JSONArray array) {
        List<T> mapArray = mapArray(array, new ItemMapper<T>());
        int n = opCounter + 43;
        opIndex = n % 128;
        return mapArray;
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
                T mapItem = mapper.mapItem(array, i);
                if (mapItem != null) {
                    list.add(mapItem);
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
        JSONArray optJSONArray = json.optJSONArray(key);
        if (optJSONArray == null) {
            return defValue;
        }
        List<String> mapArray = mapArray(optJSONArray, new ItemMapper<String>());
        int n2 = opCounter + 49;
        opIndex = n2 % 128;
        return mapArray;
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
                    String string = names.optString(i);
                    String truncateValue = truncateValue(json.opt(string), maxLength);
                    if (n2 % 2 == 0) {
                        int n3 = 95 / 0;
                    }
                    if (truncateValue != null) {
                        if (truncateValue.equals("")) {
                            truncateValue = null;
                        }
                        json.put(string, truncateValue);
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
            String s = truncateValue(array.opt(i), maxLength);
            if (s != null) {
                array.put(i, s);
                int n3 = opCounter + 83;
                opIndex = n3 % 128;
            }
            ++i;
            int n4 = opCounter + 87;
            opIndex = n4 % 128;
        }
    }

    // Nested objects and arrays are truncated in place; only string values yield a result
    private static String truncateValue(Object o, int maxLength) throws JSONException {
        int n = opIndex + 101;
        opCounter = n % 128;
        if (o instanceof JSONObject) {
            int n2 = opIndex + 119;
            opCounter = n2 % 128;
            truncateStrings((JSONObject) o, maxLength);
            if (n2 % 2 != 0) {
                ((JsonHelper) null).baseHashCode();
            }
        }
        else if (o instanceof JSONArray) {
            truncateArrayStrings((JSONArray) o, maxLength);
        }
        else if (o instanceof String) {
            String s = (String) o;
            return s.length() > maxLength
                    ? new StringBuilder().append(s.substring(0, maxLength)).append(decode("").intern()).toString()
                    : s;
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
            public String mapValue(JSONObject jsonObject, String s) {
                return jsonObject.optString(s, null);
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
                String string = iterator.next();
                map.put(string, mapper.mapValue(json, string));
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
                String s = array.optString(i);
                if (json.has(s)) {
                    int n3 = opIndex + 25;
                    opCounter = n3 % 128;
                    return s;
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
