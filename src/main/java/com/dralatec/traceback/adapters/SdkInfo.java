package com.dralatec.traceback.adapters;

/**
 * Holder of the name SdkInfo.AdapterConfig, under which descriptors give their
 * {@link com.dralatec.traceback.adapters.AdapterConfig} pair.
 */
public final class SdkInfo {

    /** The (host, path) pair of a descriptor's connector. */
    public static final class AdapterConfig extends com.dralatec.traceback.adapters.AdapterConfig {

        public AdapterConfig(String host, String path) {
            super(host, path);
        }
    }
}
