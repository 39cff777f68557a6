/*
 * Abstract receiver with sixteen abstract methods for the outcomes of a web-view call: event,
 * error, result, cancel and timeout. Each outcome comes in an untyped form that takes the view and
 * activity as Object and a typed form that takes WebView and Activity. Six methods add a data
 * argument, and the sets differ: event has a data variant only in the untyped form and cancel only
 * in the typed form. Nothing has a body, so a subclass implements every method, and the caller
 * chooses which one runs.
 */
package com.dralatec.traceback.adapters;

import android.app.Activity;
import android.webkit.WebView;

import org.json.JSONObject;

/**
 * Receiver of the results and events of script calls made into a web view.
 */
public abstract class CallbackHandler {
    public abstract void handleEvent(JSONObject payload, Object view, Object activity);

    public abstract void handleEventWithData(JSONObject payload, Object view, Object data, Object activity);

    public abstract void handleError(JSONObject payload, Object view, Object activity);

    public abstract void handleErrorWithData(JSONObject payload, Object view, Object data, Object activity);

    public abstract void handleResult(JSONObject payload, Object view, Object activity);

    public abstract void handleResultWithData(JSONObject payload, Object view, Object data, Object activity);

    public abstract void handleCancel(JSONObject payload, Object view, Object activity);

    public abstract void handleTimeout(JSONObject payload, Object view, Object activity);

    /**
     * From here on the view and activity parameters are typed, so only callers that already hold a
     * WebView and an Activity can use these variants.
     */
    public abstract void handleResultView(JSONObject payload, WebView view, Activity activity);

    public abstract void handleEventView(JSONObject payload, WebView view, Activity activity);

    public abstract void handleResultViewWithData(JSONObject payload, WebView view, Object data, Activity activity);

    public abstract void handleCancelViewWithData(JSONObject payload, WebView view, Object data, Activity activity);

    public abstract void handleErrorView(JSONObject payload, WebView view, Activity activity);

    public abstract void handleTimeoutView(JSONObject payload, WebView view, Activity activity);

    public abstract void handleErrorViewWithData(JSONObject payload, WebView view, Object data, Activity activity);

    public abstract void handleCancelView(JSONObject payload, WebView view, Activity activity);
}
