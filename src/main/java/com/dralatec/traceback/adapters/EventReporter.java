package com.dralatec.traceback.adapters;

import org.json.JSONObject;

/**
 * Destination of the custom events of {@link EventSender}.
 */
public interface EventReporter {
    void report(String eventName, JSONObject payload);
}
