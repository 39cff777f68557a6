/*
 * Gesture listener that hands each confirmed single tap to a script rule as [listener, event,
 * extra args...], either inline or through a posted TapDispatch. Other gestures keep the default
 * behaviour of SimpleOnGestureListener.
 */
package com.dralatec.traceback.adapters;

import android.view.GestureDetector;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class TapListener extends GestureDetector.SimpleOnGestureListener {
    private ViewEventBinder binder;

    private List args;
    final RuleDefinition ruleDef;
    private boolean direct;
    final Environment env;
    final AdsConnectorListener connector;

    TapListener(final ViewEventBinder binder, final List args, final boolean direct, final RuleDefinition ruleDef, final Environment env, final AdsConnectorListener connector) {
        super();
        this.binder = binder;
        this.args = args;
        this.direct = direct;
        this.ruleDef = ruleDef;
        this.env = env;
        this.connector = connector;
    }

    @Override
    public final boolean onSingleTapConfirmed(final MotionEvent event) {
        List<Object> callArgs = new ArrayList<>(Arrays.asList((Object) this, (Object) event));
        callArgs.addAll(args);
        if (direct) {
            // In direct mode, the rule's result, read as a boolean, decides whether the tap is
            // reported as consumed.
            return ruleDef.evaluate(env, connector, callArgs).asBoolean();
        }
        connector.runOnConnectorThread(new TapDispatch(this, callArgs));
        // A posted tap is reported as not consumed, because the rule has not run yet and its
        // result is unknown.
        return false;
    }
}
