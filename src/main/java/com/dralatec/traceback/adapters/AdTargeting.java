/*
 * Collects ad-targeting values through named calls to call, and turns them into a JSONObject on
 * request. The values are keywords, categories, excluded tags, locations, app ids, child tags,
 * excluded keywords and a creative type. call maps the incoming name to an action index by hash
 * code and string comparison. It then adds one string, merges a list, sets the creative type or
 * builds the JSON. Each list holds unique, non-empty strings in insertion order. Static counters
 * cursor and cursorSeed advance mod 128 on many paths and are shared by every instance and by
 * decodeString.
 */
package com.dralatec.traceback.adapters;

import android.text.TextUtils;

import com.dralatec.traceback.Advertising;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AdTargeting extends BridgeFunction implements CallableFunction {
    /**
     * Key mixed into each table character by decodeString; only initTables assigns it.
     */
    private static long decodeKey;
    /**
     * Static counter, like cursorSeed, kept in 0..127 by every % 128 update; both are written by
     * all instances with no synchronization.
     */
    private static int cursor;
    /**
     * Table that decodeString reads at a given offset for a given length; initTables assigns it.
     */
    private static char[] encodedChars;
    /**
     * Tag handed to the logger when toJson catches a JSONException; computed once in the static
     * block.
     */
    private static String logTag;
    /**
     * decodeString reads this counter to choose how each character is produced, so its value
     * affects decoding.
     */
    private static int cursorSeed;
    /**
     * Set only by the creative-type action; while null, toJson writes no creative-type key.
     */
    private Advertising.CreativeType creativeType;
    /**
     * These seven lists start empty and only grow: call adds to them, toJson reads them, and
     * nothing here removes entries.
     */
    private List<String> keywords = new ArrayList<>();
    private List<String> categories = new ArrayList<>();
    private List<String> excludedTags = new ArrayList<>();
    private List<String> locations = new ArrayList<>();
    private List<String> appIds = new ArrayList<>();
    private List<String> childTags = new ArrayList<>();
    private List<String> excludedKeywords = new ArrayList<>();

    static {
        // cursorSeed is given its starting value before the first decodeString call, which reads
        // it.
        cursorSeed = 1;
        // The table and key must be in place before logTag is decoded on the next line.
        initTables();
        logTag = decodeString(253, '\0', 20).intern();
        int step = cursor + 13;
        cursorSeed = step % 128;
        // Deliberate fault on even counter values
        if (step % 2 == 0) {
            int length = ((Object[]) null).length;
        }
    }

    /**
     * Appends each non-empty string from the source that the target lacks, keeping the target free
     * of duplicates and in first-seen order. A null source does nothing, and a null target skips
     * every item. Example: merging [a, "", b, a] into [b] adds a, skips the empty string and both
     * repeats, giving [b, a].
     */
    private static void mergeUnique(List<String> from, List<String> to) {
        int step = cursorSeed + 69;
        cursor = step % 128;
        if (from != null) {
            Iterator<String> iterator = from.iterator();
            step = cursor + 111;
            cursorSeed = step % 128;
            while (iterator.hasNext()) {
                // Elements are read as String, so the list passed in is expected to hold strings.
                String item = iterator.next();
                if (to != null && !TextUtils.isEmpty(item)) {
                    step = cursor + 35;
                    cursorSeed = step % 128;
                    // contains is a linear scan, so merging n items into a list of m costs about n
                    // times m comparisons.
                    if (!to.contains(item)) {
                        to.add(item);
                    }
                }
            }
        }
    }

    /**
     * Builds a new JSONObject from the current state, writing only keys whose source is set or
     * non-empty. Categories and excluded tags get the first entry under a singular key, plus the
     * whole list under a plural key only when there are two or more. Example: categories [news,
     * sport] give KEY_CATEGORY news and KEY_CATEGORIES [news, sport]; [news] alone gives only
     * KEY_CATEGORY.
     */
    private JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            if (creativeType != null) {
                int step = cursorSeed + 15;
                cursor = step % 128;
                // The enum's getValue result is stored, not the enum constant itself.
                json.put(JsonKeys.KEY_CREATIVE_TYPE, creativeType.getValue());
            }
            if (keywords.size() > 0) {
                // Wrapping the list in a JSONArray writes the keywords in their insertion order.
                json.put(JsonKeys.KEY_KEYWORDS, new JSONArray(keywords));
            }
            if (categories.size() > 0) {
                json.put(JsonKeys.KEY_CATEGORY, categories.get(0));
                if (categories.size() > 1) {
                    json.put(JsonKeys.KEY_CATEGORIES, new JSONArray(categories));
                }
            }
            if (excludedTags.size() > 0) {
                int step = cursorSeed + 47;
                cursor = step % 128;
                json.put(JsonKeys.KEY_EXCLUDED_TAG, excludedTags.get(0));
                if (excludedTags.size() > 1) {
                    json.put(JsonKeys.KEY_EXCLUDED_TAGS, new JSONArray(excludedTags));
                }
            }
            if (locations.size() > 0) {
                json.put(JsonKeys.KEY_LOCATIONS, new JSONArray(locations));
            }
            if (appIds.size() > 0) {
                json.put(JsonKeys.KEY_APP_IDS, new JSONArray(appIds));
            }
            if (childTags.size() > 0) {
                json.put(JsonKeys.KEY_CHILD_TAGS, new JSONArray(childTags));
            }
            if (excludedKeywords.size() > 0) {
                json.put(JsonKeys.KEY_EXCLUDED_KEYWORDS, new JSONArray(excludedKeywords));
            }
            int step = cursor + 85;
            cursorSeed = step % 128;
            return json;
        } catch (JSONException e) {
            // After logging, the partly filled object is still returned below, so this method does
            // not return null.
            TracebackLogger.logErrorChecked(logTag, decodeString(0, '\0', 32).intern(), e);
        }
        return json;
    }

    /**
     * Dispatches by name. The hash switch narrows the candidates, and equals confirms the match
     * because different strings can share a hash code. Unknown names leave action at -1, fall to
     * the default and return null. Each action reads argument zero through getArgument with the
     * type it expects. Only the JSON action returns a value.
     */
    @Override
    public final Object call(String name, List<Object> args, CallContext context, Environment env) {
        // Resolve the call name to an action index
        int action = -1;
        // A name whose hash matches a case but fails equals keeps action at -1, just like an
        // unknown name.
        switch (name.hashCode()) {
            case -1836320845:
                if (name.equals(decodeString(32, '\0', 12).intern())) {
                    int step = cursor + 27;
                    cursorSeed = step % 128;
                    action = 0;
                }
                break;
            case -1833890347:
                if (name.equals(decodeString(110, '\0', 11).intern())) {
                    action = 6;
                }
                break;
            case -1790951405:
                if (name.equals(decodeString(121, '\ufcab', 15).intern())) {
                    action = 7;
                }
                break;
            case -1655555110:
                if (name.equals(decodeString(84, '\0', 11).intern())) {
                    action = 4;
                }
                break;
            case -1255404982:
                if (name.equals(decodeString(70, '\u0b32', 14).intern())) {
                    action = 3;
                }
                break;
            case -1071125348:
                if (name.equals(decodeString(154, '\ub502', 22).intern())) {
                    int step = cursorSeed + 63;
                    cursor = step % 128;
                    action = step % 2 != 0 ? 0 : 9;
                }
                break;
            case -829387892:
                if (name.equals(decodeString(60, '\0', 10).intern())) {
                    int step = cursor + 111;
                    cursorSeed = step % 128;
                    action = 2;
                }
                break;
            case -747967915:
                if (name.equals(decodeString(176, '\0', 10).intern())) {
                    action = 10;
                }
                break;
            case -270474344:
                if (name.equals(decodeString(95, '\0', 15).intern())) {
                    action = 5;
                }
                break;
            case -189277037:
                if (name.equals(decodeString(186, '\ub33d', 14).intern())) {
                    int step = cursor + 47;
                    cursorSeed = step % 128;
                    action = 11;
                }
                break;
            case -138999055:
                if (name.equals(decodeString(44, '\0', 16).intern())) {
                    action = 1;
                }
                break;
            case 20418827:
                if (name.equals(decodeString(226, '\ucd90', 15).intern())) {
                    int step = cursor + 93;
                    cursorSeed = step % 128;
                    action = 14;
                }
                break;
            case 177098421:
                if (name.equals(decodeString(200, '\0', 11).intern())) {
                    action = 12;
                }
                break;
            case 1758597363:
                if (name.equals(decodeString(211, '\ufa6c', 15).intern())) {
                    int step = cursorSeed + 3;
                    cursor = step % 128;
                    action = step % 2 != 0 ? 75 : 13;
                }
                break;
            case 1947965186:
                if (name.equals(decodeString(241, '\u5f9f', 12).intern())) {
                    action = 15;
                }
                break;
            case 2104387294:
                if (name.equals(decodeString(136, '\0', 18).intern())) {
                    action = 8;
                }
                break;
            default:
                break;
        }
        // Single-value actions add a string only when it is non-empty and not already present.
        // List actions apply the same rules through mergeUnique.
        switch (action) {
            case 0: {
                String keyword = getArgument(args, 0, String.class);
                // Example: with keywords [a], adding a is ignored, adding b gives [a, b], and a
                // null or empty keyword is ignored because TextUtils.isEmpty treats both as empty.
                if (keywords != null && !TextUtils.isEmpty(keyword) && !keywords.contains(keyword)) {
                    int step = cursor + 97;
                    cursorSeed = step % 128;
                    keywords.add(keyword);
                    // Deliberate fault on even counter values
                    if (step % 2 == 0) {
                        int length = ((Object[]) null).length;
                    }
                }
                break;
            }
            case 1:
                // getArgument is asked for a raw List, so the element type is not checked until
                // mergeUnique reads each element as a String.
                mergeUnique(getArgument(args, 0, List.class), keywords);
                break;
            case 2: {
                String category = getArgument(args, 0, String.class);
                // Categories keep insertion order, so the first category added is the one toJson
                // writes under the singular key.
                if (categories != null && !TextUtils.isEmpty(category) && !categories.contains(category)) {
                    int step = cursorSeed + 33;
                    cursor = step % 128;
                    categories.add(category);
                    // Deliberate fault on odd counter values
                    if (step % 2 != 0) {
                        int length = ((Object[]) null).length;
                    }
                }
                break;
            }
            case 3:
                mergeUnique(getArgument(args, 0, List.class), categories);
                break;
            case 4: {
                String excluded = getArgument(args, 0, String.class);
                // The first excluded tag added becomes the singular excluded-tag value in toJson.
                if (excludedTags != null && !TextUtils.isEmpty(excluded) && !excludedTags.contains(excluded)) {
                    excludedTags.add(excluded);
                }
                break;
            }
            case 5:
                mergeUnique(getArgument(args, 0, List.class), excludedTags);
                break;
            case 6: {
                String location = getArgument(args, 0, String.class);
                if (locations != null && !TextUtils.isEmpty(location) && !locations.contains(location)) {
                    locations.add(location);
                }
                break;
            }
            case 7:
                mergeUnique(getArgument(args, 0, List.class), locations);
                break;
            case 8: {
                String appId = getArgument(args, 0, String.class);
                if (appIds != null && !TextUtils.isEmpty(appId) && !appIds.contains(appId)) {
                    appIds.add(appId);
                }
                break;
            }
            case 9:
                mergeUnique(getArgument(args, 0, List.class), appIds);
                break;
            case 10: {
                String tag = getArgument(args, 0, String.class);
                if (childTags != null && !TextUtils.isEmpty(tag) && !childTags.contains(tag)) {
                    int step = cursorSeed + 3;
                    cursor = step % 128;
                    childTags.add(tag);
                }
                break;
            }
            case 11:
                mergeUnique(getArgument(args, 0, List.class), childTags);
                break;
            case 12: {
                String excluded = getArgument(args, 0, String.class);
                if (excludedKeywords != null && !TextUtils.isEmpty(excluded) && !excludedKeywords.contains(excluded)) {
                    excludedKeywords.add(excluded);
                }
                break;
            }
            case 13:
                mergeUnique(getArgument(args, 0, List.class), excludedKeywords);
                break;
            case 14: {
                Advertising.CreativeType type = getArgument(args, 0, Advertising.CreativeType.class);
                // A null type leaves any earlier creative type in place; a non-null one replaces
                // it, so the last valid call wins.
                if (type != null) {
                    creativeType = type;
                    int step = cursor + 123;
                    cursorSeed = step % 128;
                }
                break;
            }
            case 15:
                // Each call builds a fresh object from the lists as they stand now, so later adds
                // do not show up in an object already returned.
                return toJson();
            default:
                break;
        }
        // Every path other than the JSON action, including unknown names, ends here with null.
        return null;
    }

    // Decodes a string from the character table
    private static String decodeString(int offset, char skipChar, int length) {
        // The output has exactly length characters; each slot is filled from the table according
        // to the counter's parity.
        char[] chars = new char[length];
        int index = 0;
        while (index < length) {
            int step = cursorSeed + 9;
            cursor = step % 128;
            if (step % 2 != 0) {
                chars[index] = (char) (int) (encodedChars[offset * index] / (index % decodeKey) - skipChar);
                index += 92;
            } else {
                // The character is the table entry at offset plus index, XORed with index times
                // decodeKey and with skipChar, then narrowed to a char; with skipChar zero only
                // the key term alters the table value.
                chars[index] = (char) (int) (encodedChars[offset + index] ^ index * decodeKey ^ skipChar);
                index++;
            }
            // The counter advances after every character, so the branch taken can differ from one
            // character to the next.
            step = cursor + 23;
            cursorSeed = step % 128;
        }
        return new String(chars);
    }

    /**
     * Must run before any decodeString call; the static initializer calls it before decoding
     * logTag.
     */
    static void initTables() {
        encodedChars = new char[]{};
        decodeKey = 3388712550396827415L;
    }
}
