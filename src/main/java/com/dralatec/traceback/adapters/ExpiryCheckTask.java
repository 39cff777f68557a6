package com.dralatec.traceback.adapters;

import com.dralatec.traceback.SafeRunnable;

/**
 * Background half of KeevaStore.isExpiredAsync: checks the key's age and hands the answer to the main thread.
 */
final class ExpiryCheckTask extends SafeRunnable {
    private final KeevaStore store;
    private final String key;
    private final long timeoutMillis;
    final KeevaStore.BooleanCallback callback;

    ExpiryCheckTask(KeevaStore store, String key, long timeoutMillis, KeevaStore.BooleanCallback callback) {
        this.store = store;
        this.key = key;
        this.timeoutMillis = timeoutMillis;
        this.callback = callback;
    }

    @Override
    public final void safeRun() {
        Dispatcher.post(new ExpiryCheckResult(this, store.isExpired(key, timeoutMillis)));
    }
}
