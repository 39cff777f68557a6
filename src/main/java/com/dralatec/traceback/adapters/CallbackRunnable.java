package com.dralatec.traceback.adapters;

import com.dralatec.traceback.SafeRunnable;

/**
 * A deferred callback handed back to its connector to run.
 */
public abstract class CallbackRunnable extends SafeRunnable {
}
