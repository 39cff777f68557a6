package com.dralatec.traceback.adapters;

/**
 * Receives the body of a resource that {@link ResourceFetcher} fetched.
 */
public interface FetchCallback {
    void onFetched(String body);
}
