/*
 * Main-thread half of the expiry check: Dispatcher.post runs it there, and it passes the computed
 * boolean to the task's callback.
 */
package com.dralatec.traceback.adapters;

import com.dralatec.traceback.SafeRunnable;

final class ExpiryCheckResult extends SafeRunnable {
    private ExpiryCheckTask task;
    private boolean value;

    ExpiryCheckResult(ExpiryCheckTask task, boolean value) {
        this.task = task;
        this.value = value;
    }

    @Override
    public final void safeRun() {
        task.callback.onResult(value);
    }
}
