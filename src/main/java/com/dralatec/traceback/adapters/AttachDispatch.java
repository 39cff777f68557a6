/*
 * Deferred task that, when SafeRunnable runs it, evaluates the stored rule with the stored
 * listener's environment and connector and the stored call arguments; all three are set once, at
 * construction.
 */
package com.dralatec.traceback.adapters;

import com.dralatec.traceback.SafeRunnable;

import java.util.List;

final class AttachDispatch extends SafeRunnable {
    private AttachListener listener;
    private RuleDefinition rule;
    private List callArgs;

    AttachDispatch(final AttachListener listener, final RuleDefinition rule, final List callArgs) {
        super();
        this.listener = listener;
        this.rule = rule;
        this.callArgs = callArgs;
    }

    @Override
    public final void safeRun() {
        rule.evaluate(listener.env, listener.connector, callArgs);
    }
}
