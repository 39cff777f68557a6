/*
 * Two write forms: a full entry with code marker, extra text and JSON object, or a message naming
 * its class and method.
 */
package com.dralatec.traceback.adapters;

import org.json.JSONObject;

/**
 * Pluggable output of TraceLogger.
 */
public interface LogSink {
    void write(String tag, String message, String codeMarker, String extra, JSONObject json, boolean writeOnly);

    void writeMessage(String tag, String message, String className, String methodName);
}
