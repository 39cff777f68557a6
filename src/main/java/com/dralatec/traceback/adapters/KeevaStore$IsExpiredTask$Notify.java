package com.dralatec.traceback.adapters;

import com.dralatec.traceback.SafeRunnable;

final class KeevaStore$IsExpiredTask$Notify extends SafeRunnable {
    private ExpiryCheckTask task;
    private boolean value;

    KeevaStore$IsExpiredTask$Notify(ExpiryCheckTask t, boolean val) {
        task = t;
        value = val;
    }

    @Override
    public final void safeRun() {
        task.callback.onResult(value);
    }
}
