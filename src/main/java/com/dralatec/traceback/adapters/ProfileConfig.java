/*
 * Wraps one profile entry given as a JSON string: the constructor parses it and copies five string
 * fields. The other accessors build richer views from the same parsed object on first use and
 * store them in fields, so later calls return the same instance. getSubItems turns a nested object
 * into an Environment whose values ValueDecoder parses. getChildren turns another nested object
 * into ConfigEntry objects tagged with this entry's label, and findLocalized picks one value from
 * a keyed map. JSON keys come from decodeString, and most methods also advance two static counters
 * shared by all instances.
 */
package com.dralatec.traceback.adapters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ProfileConfig {
    /**
     * Shared by all instances. Each update stores a sum modulo 128, so both counters stay within
     * 0..127, and in the getters either branch returns the same field.
     */
    static int flipCount = 0;
    static int flipIndex = 1;
    private static char[] cipherTable = new char[]{};
    private static long cipherKey = 7316472090185973481L;
    /**
     * Read directly by ValueDecoder for parsing and log messages, and passed to each ConfigEntry
     * built by getChildren.
     */
    String label;
    private JSONObject source;
    private String description;
    private String url;
    private String icon;
    private String sound;
    private Environment parentGroup;
    private MetaInfo styleCache;
    private Map<String, ConfigEntry> children;
    private Environment subItemsCache;
    private String cachedValue;
    private List<String> tags;

    public ProfileConfig(String envStr, Environment parent) {
        try {
            this.source = new JSONObject(envStr);
            this.parentGroup = parent;
            // optString yields an empty string rather than null for an absent key, so these fields
            // are null only when an earlier step threw.
            this.label = source.optString(decodeString(0, '\u1c0f', 4).intern());
            this.description = source.optString(decodeString(4, '\ua090', 11).intern());
            this.url = source.optString(decodeString(15, '\u5bf0', 7).intern());
            this.icon = source.optString(decodeString(22, '\0', 6).intern());
            this.sound = source.optString(decodeString(28, '\0', 6).intern());
        } catch (Throwable e) {
            // Catching Throwable keeps construction from failing. If the JSON could not be parsed,
            // label is still null here, and every field not yet assigned keeps null.
            TracebackLogger.logError(label, decodeString(34, '\u8aea', 31).intern(), e);
        }
    }

    public final String getLabel() {
        int step = flipIndex + 85;
        flipCount = step % 128;
        String r;
        if ((step % 2 != 0 ? 1 : 0) != 0) {
            r = this.label;
        } else {
            r = this.label;
        }
        step = flipIndex + 105;
        flipCount = step % 128;
        int parity = step % 2;
        return r;
    }

    public final String getDescription() {
        int step = flipCount + 89;
        flipIndex = step % 128;
        String r;
        if ((step % 2 == 0 ? 0 : 1) != 0) {
            r = this.description;
        } else {
            r = this.description;
        }
        return r;
    }

    public final String getUrl() {
        int step = flipCount + 61;
        flipIndex = step % 128;
        int parity = step % 2;
        String r = this.url;
        step = flipIndex + 87;
        flipCount = step % 128;
        parity = step % 2;
        return r;
    }

    public final String getIcon() {
        int step = flipIndex + 113;
        flipCount = step % 128;
        int parity = step % 2;
        String r = this.icon;
        step = flipCount + 67;
        flipIndex = step % 128;
        parity = step % 2;
        return r;
    }

    public final String getSound() {
        int step = flipIndex + 99;
        flipCount = step % 128;
        String r;
        if ((step % 2 != 0 ? 28 : 93) != 28) {
            r = this.sound;
        } else {
            r = this.sound;
        }
        return r;
    }

    public final Environment getSubItems() {
        if (this.subItemsCache == null) {
            // ValueDecoder parses each value of the nested object into an expression node, or
            // yields null when parsing fails. The parent group given to the constructor is passed
            // on with the flag true.
            this.subItemsCache = new Environment(JsonHelper.toMap(this.source.optJSONObject(decodeString(65, '\0', 6).intern()), new ValueDecoder(this)), this.parentGroup, true);
            // Names from a separate array are interned through StringPool and declared on the new
            // Environment; like the build above, this runs only while the cache is empty.
            this.subItemsCache.declareNames(JsonHelper.mapArray(this.source.optJSONArray(decodeString(71, '\0', 7).intern()), new JsonHelper.JsonArrayMapper() {
                @Override
                public final Object mapItem(JSONArray json, int i) {
                    return StringPool.intern(json.optString(i));
                }
            }));
            int step = flipCount + 67;
            flipIndex = step % 128;
            int parity = step % 2;
        }
        Environment e = this.subItemsCache;
        int step = flipIndex + 103;
        flipCount = step % 128;
        int parity = step % 2;
        return e;
    }

    public final MetaInfo getStyle() {
        int step = flipCount + 7;
        flipIndex = step % 128;
        cached: {
            if ((step % 2 == 0 ? 99 : 22) != 99) {
                if (this.styleCache != null) {
                    break cached;
                }
            } else {
                MetaInfo current = this.styleCache;
                if (current != null) {
                    break cached;
                }
            }
            // Reached only while styleCache is null. If the style object is absent, optJSONObject
            // gives null and that null is still handed to MetaInfo; the result is cached either
            // way.
            this.styleCache = new MetaInfo(this.source.optJSONObject(decodeString(78, '\uacf0', 9).intern()));
        }
        MetaInfo m = this.styleCache;
        step = flipIndex + 81;
        flipCount = step % 128;
        return m;
    }

    public final Map<String, ConfigEntry> getChildren() {
        int step = flipIndex + 91;
        flipCount = step % 128;
        cached: {
            if ((step % 2 != 0 ? 0 : 1) != 0) {
                if (children != null) {
                    break cached;
                }
            } else {
                Map<String, ConfigEntry> current = children;
                if (current != null) {
                    break cached;
                }
            }
            // Each key of the nested object maps to a ConfigEntry holding this entry's label, the
            // key and that key's own object, which optJSONObject leaves null when the value is not
            // an object.
            children = JsonHelper.toMap(source.optJSONObject(decodeString(87, '\0', 9).intern()),
                    new JsonHelper.JsonObjectMapper() {
                        @Override
                        public final Object mapValue(JSONObject json, String key) {
                            return new ConfigEntry(label, key, json.optJSONObject(key));
                        }
                    });
        }
        Map<String, ConfigEntry> c = children;
        step = flipCount + 7;
        flipIndex = step % 128;
        int parity = step % 2;
        return c;
    }

    public final List<String> getTags() {
        int step = flipIndex + 33;
        flipCount = step % 128;
        if ((step % 2 != 0 ? 1 : 0) != 1) {
            if (this.tags != null) {
                return this.tags;
            }
        } else {
            List<String> current = this.tags;
            if (current != null) {
                return this.tags;
            }
        }
        // Builds the tag list once from a JSON array, interning each element through StringPool;
        // later calls return this same list object.
        this.tags = JsonHelper.mapArray(this.source.optJSONArray(decodeString(96, '\0', 8).intern()),
                new JsonHelper.JsonArrayMapper() {
                    @Override
                    public final Object mapItem(JSONArray json, int index) {
                        return StringPool.intern(json.optString(index));
                    }
                });
        step = flipCount + 45;
        flipIndex = step % 128;
        int parity = step % 2;
        return this.tags;
    }

    /**
     * Returns the value stored under the greatest key that does not exceed the given one;
     * the first result found is cached.
     */
    public final String findLocalized(String userLocale) {
        int step = flipIndex + 113;
        flipCount = step % 128;
        int parity = step % 2;
        // The cache counts as empty while it is null, so a missing map or a map with no matching
        // key is searched again on the next call. Once a value is found, it is returned for every
        // later argument, even a different locale.
        if (this.cachedValue == null) {
            Map stringMap = JsonHelper.toStringMap(this.source.optJSONObject(decodeString(104, '\ue65a', 18).intern()));
            if (stringMap != null) {
                List arrayList = new ArrayList<>(stringMap.keySet());
                // Keys are sorted with Clock.compareVersions, so the loop below meets them in that
                // comparator's ascending order.
                Collections.sort(arrayList, new Comparator() {
                    @Override
                    public final int compare(Object a, Object b) {
                        return Clock.compareVersions((String) a, (String) b);
                    }
                });
                Iterator iterator = arrayList.iterator();
                String match = null;
                // Both branches skip any key that compares greater than userLocale and overwrite
                // match with the value of every key that does not, so the last kept key wins. With
                // keys A < B < C in the comparator's order and userLocale between B and C, match
                // ends as B's value. If userLocale sorts before A, match stays null.
                while (iterator.hasNext()) {
                    int loopStep = flipCount + 71;
                    flipIndex = loopStep % 128;
                    String searchStr;
                    if (loopStep % 2 == 0) {
                        searchStr = (String) iterator.next();
                        int order = Clock.compareVersions(userLocale, searchStr);
                        if ((order >= 0 ? 1 : 0) != 1) {
                            continue;
                        }
                    } else {
                        searchStr = (String) iterator.next();
                        if ((Clock.compareVersions(userLocale, searchStr) >= 0 ? 97 : 78) != 97) {
                            continue;
                        }
                    }
                    match = (String) stringMap.get(searchStr);
                    loopStep = flipCount + 103;
                    flipIndex = loopStep % 128;
                    parity = loopStep % 2;
                }
                this.cachedValue = match;
            }
        }
        return this.cachedValue;
    }

    // Decodes a string from the cipher table.
    private static String decodeString(int offset, char mask, int length) {
        int step = flipIndex + 47;
        flipCount = step % 128;
        int parity = step % 2;
        // Builds a string of exactly length chars read from cipherTable starting at offset.
        char[] cArr = new char[length];
        int index = 0;
        while ((index < length ? 19 : 96) != 96) {
            step = flipIndex + 67;
            flipCount = step % 128;
            if ((step % 2 != 0 ? 83 : 88) != 88) {
                cArr[index] = (char) (cipherTable[offset % index] / (index - cipherKey) & mask);
                index += 74;
                continue;
            }
            // Each char is the table entry at offset + index, XORed with index times cipherKey and
            // with mask. The char cast keeps only the low 16 bits of the long result, and at index
            // 0 the key term is zero, so only the mask applies.
            cArr[index] = (char) (cipherTable[offset + index] ^ index * cipherKey ^ mask);
            index++;
        }
        String str = new String(cArr);
        step = flipIndex + 81;
        flipCount = step % 128;
        parity = step % 2;
        return str;
    }

    /**
     * Returns the identity hash from Object.
     */
    private int superHashCode() {
        return super.hashCode();
    }
}
