package com.dralatec.traceback.adapters;

import android.content.Context;

import org.json.JSONObject;

/**
 * Sends the device report that {@link ReportBuilder} built.
 */
public interface ReportSender {
    void send(Context context, JSONObject report);
}
