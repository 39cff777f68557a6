package com.dralatec.traceback.adapters;

import com.dralatec.traceback.SafeRunnable;

final class ExpiryCheckResult extends SafeRunnable {
    private ExpiryCheckTask task;
    private boolean value;

    ExpiryCheckResult(ExpiryCheckTask t, boolean val) {
        task = t;
        value = val;
    }

    @Override
    public final void safeRun() {
        task.callback.onResult(value);
    }
}
