package com.dralatec.traceback.adapters;

/**
 * Payload keys of the ad-lifecycle events of {@link AdEventReporter}.
 */
public final class EventKeys {
    public static final String KEY_OBJECT_HASH = "object_hash";
    public static final String KEY_AD_TYPE = "ad_type";
    public static final String KEY_SOURCE = "source";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_ADVERTISER_ID_TYPE = "advertiser_id_type";

    private EventKeys() {
    }
}
