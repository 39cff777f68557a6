/*
 * Declares the callbacks through which events scripts fire on views are delivered, leaving all
 * handling to subclasses. Every callback takes the event's JSON data first. The variants differ in
 * whether they receive untyped intermediary and host objects or a concrete View and Activity, and
 * in whether they carry one extra object.
 */
package com.dralatec.traceback.adapters;

import android.app.Activity;
import android.view.View;

import org.json.JSONObject;

/**
 * Receiver of the events scripts fire on views (the View counterpart of {@link CallbackHandler}).
 */
public abstract class ViewEventBase {
    /**
     * The intermediary and host are untyped here, so what they hold is set by the caller that
     * fires the event.
     */
    public abstract void fireViewEvent(JSONObject dataObj, Object intermediary, Object host);

    public abstract void fireViewEventWithExtra(JSONObject dataObj, Object intermediary, Object extra, Object host);

    public abstract void fireViewChange(JSONObject dataObj, Object intermediary, Object host);

    public abstract void fireViewChangeWithExtra(JSONObject dataObj, Object intermediary, Object extra, Object host);

    public abstract void fireViewFocus(JSONObject dataObj, Object intermediary, Object host);

    public abstract void fireViewFocusWithExtra(JSONObject dataObj, Object intermediary, Object extra, Object host);

    public abstract void fireViewDefault(JSONObject dataObj, Object intermediary, Object host);

    public abstract void fireViewAlt(JSONObject dataObj, Object intermediary, Object host);

    /**
     * From here on, the variants take a concrete View and the Activity instead of untyped
     * intermediary and host objects.
     */
    public abstract void fireViewActivity(JSONObject dataObj, View view, Activity activity);

    public abstract void fireViewActivityAlt(JSONObject dataObj, View view, Activity activity);

    public abstract void fireViewObjectActivity(JSONObject dataObj, View view, Object obj, Activity activity);

    public abstract void fireViewObjectActivityAlt(JSONObject dataObj, View view, Object extra, Activity activity);

    /**
     * Unlike its neighbours, this one names its View parameter intermediary, though it is still
     * typed View.
     */
    public abstract void fireViewLast(JSONObject dataObj, View intermediary, Activity activity);

    public abstract void fireViewOther(JSONObject dataObj, View view, Activity activity);

    public abstract void fireViewOtherObject(JSONObject dataObj, View view, Object extra, Activity activity);

    public abstract void fireViewPlain(JSONObject dataObj, View view, Activity activity);

}
