/*
 * Defers one rule evaluation: safeRun hands the stored call arguments, together with the
 * listener's environment and connector, to the listener's rule definition.
 */
package com.dralatec.traceback.adapters;

import com.dralatec.traceback.SafeRunnable;

import java.util.List;

final class TapDispatch extends SafeRunnable {
    private TapListener listener;
    private List callArgs;

    TapDispatch(final TapListener listener, final List callArgs) {
        super();
        this.listener = listener;
        this.callArgs = callArgs;
    }

    @Override
    public final void safeRun() {
        listener.ruleDef.evaluate(listener.env, listener.connector, callArgs);
    }
}
