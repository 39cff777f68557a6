/*
 * Deferred task that evaluates a stored rule in a stored scope, passing itself ahead of the stored
 * argument list.
 */
package com.dralatec.traceback.adapters;

import java.util.List;

final class DeferredCall implements DeferredTask {
    private ViewEventBinder outer;
    private List args;
    private RuleDefinition rule;
    private Environment scope;
    private AdsConnectorListener connector;

    DeferredCall(final ViewEventBinder outer, final List args, final RuleDefinition rule, final Environment scope, final AdsConnectorListener connector) {
        super();
        this.outer = outer;
        this.args = args;
        this.rule = rule;
        this.scope = scope;
        this.connector = connector;
    }

    @Override
    public final void execute() {
        // The task itself is passed as the first argument for the duration of the call.
        args.add(0, this);
        rule.evaluate(scope, connector, args);
        // Removing index 0 gives the list back to its owner unchanged; if evaluate throws, this
        // line is skipped and the task stays at the head of the list.
        args.remove(0);
    }
}
