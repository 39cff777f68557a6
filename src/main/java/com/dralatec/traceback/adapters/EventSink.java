package com.dralatec.traceback.adapters;

import org.json.JSONObject;

/**
 * Destination of the route events of {@link EventSubmitter}.
 */
public interface EventSink {
    void send(String route, JSONObject payload);
}
