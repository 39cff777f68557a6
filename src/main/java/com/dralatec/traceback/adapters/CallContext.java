package com.dralatec.traceback.adapters;

import java.util.List;

/**
 * Call context handed to script-callable functions by the connector they are called through; events
 * that objects made during a call report later reach the connector through it.
 */
public class CallContext {
    private final CallbackDispatchListener listener;

    public CallContext(CallbackDispatchListener listener) {
        this.listener = listener;
    }

    public final void dispatch(String eventName, List<Object> args) {
        listener.onCallbackDispatched(eventName, args);
    }
}
