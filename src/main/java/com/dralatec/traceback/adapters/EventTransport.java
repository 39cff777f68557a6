package com.dralatec.traceback.adapters;

import org.json.JSONObject;

/**
 * Ships the ad-lifecycle payloads of {@link AdEventReporter} and {@link AdLifecycleReporter}.
 */
public interface EventTransport {
    void send(JSONObject payload);

    void sendDetailed(JSONObject payload);

    void sendEvent(JSONObject payload);

    void sendFailure(JSONObject payload);

    void sendStarted(JSONObject payload);

    void sendFailed(JSONObject payload);

    void sendClicked(JSONObject payload);

    void sendClosed(JSONObject payload);
}
