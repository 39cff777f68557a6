package com.dralatec.traceback.adapters;

/**
 * Holder of the name AdapterInfo.AdapterConfig, under which descriptors give their
 * {@link com.dralatec.traceback.adapters.AdapterConfig} pair.
 */
public final class AdapterInfo {

    /** The (host, path) pair of a descriptor's connector. */
    public static final class AdapterConfig extends com.dralatec.traceback.adapters.AdapterConfig {

        public AdapterConfig(String host, String path) {
            super(host, path);
        }
    }
}
