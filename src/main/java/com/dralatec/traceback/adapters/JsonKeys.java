package com.dralatec.traceback.adapters;

/**
 * Payload keys of the targeting data of {@link AdTargeting}, and the key {@link JsonHelper} strips from copies.
 */
public final class JsonKeys {
    public static final String KEY_CREATIVE_TYPE = "creative_type";
    public static final String KEY_KEYWORDS = "keywords";
    public static final String KEY_CATEGORY = "category";
    public static final String KEY_CATEGORIES = "categories";
    public static final String KEY_EXCLUDED_TAG = "excluded_tag";
    public static final String KEY_EXCLUDED_TAGS = "excluded_tags";
    public static final String KEY_LOCATIONS = "locations";
    public static final String KEY_APP_IDS = "app_ids";
    public static final String KEY_CHILD_TAGS = "child_tags";
    public static final String KEY_EXCLUDED_KEYWORDS = "excluded_keywords";
    public static final String EXCLUDED_KEY = "excluded_key";

    private JsonKeys() {
    }
}
