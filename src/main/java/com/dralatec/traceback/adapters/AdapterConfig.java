package com.dralatec.traceback.adapters;

/**
 * The (host, path) pair a descriptor names for its connector; the nested AdapterConfig types of
 * the descriptor holders are this pair under their own names.
 */
public class AdapterConfig extends ServiceUrl.HttpEndpoint {

    public AdapterConfig(String host, String path) {
        super(host, path);
    }
}
