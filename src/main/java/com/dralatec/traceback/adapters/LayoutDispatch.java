/*
 * Task posted by LayoutListener that evaluates the listener's rule with the listener's env and
 * connector, using the argument list the listener already built, so the values match the layout
 * event that caused it.
 */
package com.dralatec.traceback.adapters;

import com.dralatec.traceback.SafeRunnable;

import java.util.List;

final class LayoutDispatch extends SafeRunnable {
    private LayoutListener listener;
    private List callArgs;

    LayoutDispatch(final LayoutListener listener, final List callArgs) {
        super();
        this.listener = listener;
        this.callArgs = callArgs;
    }

    @Override
    public final void safeRun() {
        listener.ruleDef.evaluate(listener.env, listener.connector, callArgs);
    }
}
