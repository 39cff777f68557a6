/*
 * Reads one configuration entry out of a JSON object in the constructor and exposes the results
 * through getters. The name comes from the argument, while the title, enabled flag, tag list,
 * resource list, attribute map and action map are read under keys built by decodeString. Strings
 * pass through StringPool.intern, and nested objects become ResourceEntry, SettingFlags and
 * RuleDefinition instances, with the group handed to every RuleDefinition. Each list or map falls
 * back to an empty collection when JsonHelper returns null, so the collection getters never return
 * null.
 */
package com.dralatec.traceback.adapters;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A configuration entry read from its JSON data.
 */
public final class ConfigEntry {

  /**
   * Key words for BlockCipher; decodeString clones this array on each call, so whatever the cipher
   * does to its key list stays off the shared copy.
   */
  private static int[] keyTable = {};

  private String name, title;
  private boolean enabled;
  private List<String> tags;
  private List<ResourceEntry> items;
  /**
   * Keyed by the keys of the nested JSON object, each value wrapped in a SettingFlags.
   */
  private Map<String, SettingFlags> attributes;
  private Map<String, RuleDefinition> actions;

  /**
   * group  name of the configuration group
   * name  name of the entry
   * data   JSON data of the entry
   */
  @SuppressWarnings("unchecked")
  public ConfigEntry(final String group, String name, JSONObject data) {
    // Unlike the other fields, the name is taken from the argument and not from the JSON data.
    this.name = StringPool.intern(name);
    this.title = StringPool.intern(data.optString(decodeString(new int[]{}, 5).intern()));
    // optBoolean yields false when the key is missing or not a boolean, so an absent flag reads as
    // disabled.
    this.enabled = data.optBoolean(decodeString(new int[]{}, 8).intern());

    // JsonHelper returns raw types here, so the result is kept as a raw List and assigned to the
    // typed field below.
    List tagList = JsonHelper.mapArray(data.optJSONArray(decodeString(new int[]{}, 7).intern()),
        new JsonHelper.JsonArrayMapper() {
          @Override
          public final Object mapItem(JSONArray data, int index) {
            return StringPool.intern(data.optString(index));
          }
        });
    this.tags = tagList != null ? tagList : new ArrayList<String>();

    List resList = JsonHelper.mapArray(data.optJSONArray(decodeString(new int[]{}, 5).intern()),
        new JsonHelper.JsonArrayMapper() {
          @Override
          public final Object mapItem(JSONArray data, int index) {
            // optJSONObject gives null for an element that is not a JSON object, and that null
            // goes straight to ResourceEntry.
            return new ResourceEntry(data.optJSONObject(index));
          }
        });
    this.items = resList != null ? resList : new ArrayList<ResourceEntry>();

    Map attrMap = JsonHelper.toMap(data.optJSONObject(decodeString(new int[]{}, 6).intern()),
        new JsonHelper.JsonObjectMapper() {
          @Override
          public final Object mapValue(JSONObject data, String key) {
            return new SettingFlags(data.optJSONObject(key));
          }
        });
    this.attributes = attrMap != null ? attrMap : new HashMap<String, SettingFlags>();

    Map actionMap = JsonHelper.toMap(data.optJSONObject(decodeString(new int[]{}, 7).intern()),
        new JsonHelper.JsonObjectMapper() {
          @Override
          public final Object mapValue(JSONObject data, String key) {
            // group is final so this anonymous mapper can capture it; each RuleDefinition gets the
            // group, its own map key and its JSON object.
            return new RuleDefinition(group, key, data.optJSONObject(key));
          }
        });
    this.actions = actionMap != null ? actionMap : new HashMap<String, RuleDefinition>();
  }

  public String getName (){
    return this.name;
  }

  public String getTitle (){
    return this.title;
  }

  public boolean isEnabled (){
    return this.enabled;
  }

  public List<String> getTags (){
    return this.tags;
  }

  public Map<String, RuleDefinition> getActions (){
    return this.actions;
  }

  public List<ResourceEntry> getItems (){
    return this.items;
  }

  public Map<String, SettingFlags> getAttributes (){
    return this.attributes;
  }

  /**
   * Decrypts a string: each two ints are split into four chars and decrypted as a block; the first length chars are kept.
   */
  private static String decodeString(int[] codes, int length) {
    char[] block = new char[4];
    // Each int carries two 16-bit chars, so the output holds twice as many chars as there are
    // ints.
    char[] decoded = new char[codes.length << 1];
    int[] keyList = keyTable.clone();
    for (int i = 0; i < codes.length; i += 2) {
      // High half then low half: an int of 0x00410042 gives chars 0x0041 and 0x0042 before the
      // block is processed.
      block[0] = (char) (codes[i] >> 16);
      block[1] = (char) codes[i];
      block[2] = (char) (codes[i + 1] >> 16);
      block[3] = (char) codes[i + 1];
      BlockCipher.processBlock(block, keyList, false);
      // Two ints yield four chars, so the pair starting at i = 2 fills output slots 4 to 7.
      int offset = i << 1;
      decoded[offset] = block[0];
      decoded[offset + 1] = block[1];
      decoded[offset + 2] = block[2];
      decoded[offset + 3] = block[3];
    }
    // Only the first length chars are kept, which drops the padding left in the last four-char
    // block.
    return new String(decoded, 0, length);
  }

}
