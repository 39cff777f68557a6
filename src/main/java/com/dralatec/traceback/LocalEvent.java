package com.dralatec.traceback;

import android.content.BroadcastReceiver;

import org.json.JSONObject;

/**
 * Subscriber of the in-process event bus: keeps the receiver registered for it and receives the events.
 */
public abstract class LocalEvent {
    private BroadcastReceiver broadcastReceiver;

    public abstract void onEvent(JSONObject data, Object[] extras);

    public final BroadcastReceiver getBroadcastReceiver() {
        return broadcastReceiver;
    }

    public final void setBroadcastReceiver(BroadcastReceiver receiver) {
        broadcastReceiver = receiver;
    }
}
