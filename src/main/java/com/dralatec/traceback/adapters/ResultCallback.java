package com.dralatec.traceback.adapters;

import org.json.JSONObject;

/**
 * Destination of the string lists of {@link StringListSender}.
 */
public interface ResultCallback {
    void onResult(String name, JSONObject payload);
}
