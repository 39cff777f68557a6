package com.dralatec.traceback.adapters;

/**
 * Receives the answer to a request that {@link DataLoader} sent, or the failure with the answer it had.
 */
public interface ResultHandler {
    void onResult(EventRecord record);

    void onError(EventRecord record, String message);
}
