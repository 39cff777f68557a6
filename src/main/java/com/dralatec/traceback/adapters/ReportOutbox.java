/*
 * All public entry points feed put, which wraps the payload with its event name, saves it in the
 * RemoteStore and hands flush to the store as the save's callback. flush loads up to BATCH stored
 * items and posts each separately to the fixed url through DataLoader; success removes that item,
 * while failure only logs, leaving it stored for a later flush. The store is the only state shared
 * between saving and sending.
 */
package com.dralatec.traceback.adapters;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * The transport behind every reporter of the SDK: each payload goes into the persistent outbox under its
 * event name, and the outbox is then sent through {@link DataLoader}; an item leaves the outbox once
 * the server has taken it.
 */
public final class ReportOutbox implements EventTransport, EventReporter, EventSink, ResultCallback, ReportSender {
    /**
     * Upper bound on the items one flush loads; anything beyond waits for a later flush.
     */
    private static final int BATCH = 50;

    private final RemoteStore outbox;
    private final DataLoader loader;
    private final String url;

    public ReportOutbox(RemoteStore outbox, DataLoader loader, String url) {
        this.outbox = outbox;
        this.loader = loader;
        this.url = url;
    }

    @Override
    public void send(JSONObject payload) {
        put("ad", payload);
    }

    @Override
    public void sendDetailed(JSONObject payload) {
        put("ad_detailed", payload);
    }

    @Override
    public void sendEvent(JSONObject payload) {
        put("ad_event", payload);
    }

    @Override
    public void sendFailure(JSONObject payload) {
        put("ad_failure", payload);
    }

    @Override
    public void sendStarted(JSONObject payload) {
        put("ad_started", payload);
    }

    @Override
    public void sendFailed(JSONObject payload) {
        put("ad_failed", payload);
    }

    @Override
    public void sendClicked(JSONObject payload) {
        put("ad_clicked", payload);
    }

    @Override
    public void sendClosed(JSONObject payload) {
        put("ad_closed", payload);
    }

    @Override
    public void report(String eventName, JSONObject payload) {
        put(eventName, payload);
    }

    @Override
    public void send(String route, JSONObject payload) {
        put(route, payload);
    }

    @Override
    public void onResult(String name, JSONObject payload) {
        put(name, payload);
    }

    /**
     * The context is not used; the report is stored under the fixed name report.
     */
    @Override
    public void send(Context context, JSONObject report) {
        put("report", report);
    }

    /**
     * Builds {"event": event, "data": payload}; if building fails, the payload is logged and
     * dropped rather than saved.
     */
    private void put(String event, JSONObject payload) {
        JSONObject item = new JSONObject();
        try {
            item.put("event", event);
            item.put("data", payload);
        } catch (JSONException e) {
            TraceLogger.logError("ReportOutbox", event, e);
            return;
        }
        // flush goes in as the save callback, so each save is followed by a send once the store
        // calls back.
        outbox.saveItem(new MetaEnvelope(item), new Runnable() {
            @Override
            public void run() {
                flush();
            }
        });
    }

    /** Sends what the outbox holds; each item the server takes is removed. */
    public void flush() {
        outbox.loadItems(BATCH, new RemoteStore.OnItemsLoaded() {
            @Override
            public void onItems(List<MetaEnvelope> items) {
                // Each item gets its own request; the captured item is the one onResult removes,
                // so one failure leaves the others untouched.
                for (final MetaEnvelope item : items) {
                    loader.load(url, item.getPayload(), new ResultHandler() {
                        @Override
                        public void onResult(EventRecord record) {
                            outbox.removeItem(item);
                        }

                        @Override
                        public void onError(EventRecord record, String message) {
                            TraceLogger.logError("ReportOutbox", message, null);
                        }
                    });
                }
            }
        });
    }
}
