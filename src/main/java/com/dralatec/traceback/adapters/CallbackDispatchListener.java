package com.dralatec.traceback.adapters;

import java.util.List;

/**
 * Told when a script callback is dispatched.
 */
public interface CallbackDispatchListener {
    void onCallbackDispatched(String payload, List<Object> args);
}
