package com.dralatec.traceback.adapters;

import java.util.List;

final class DeferredCall implements DeferredTask {
    private ViewEventBinder outer;
    private List args;
    private RuleDefinition handler;
    private Environment2 scope;
    private AdsConnectorListener context;

    DeferredCall(final ViewEventBinder outer, final List args, final RuleDefinition handler, final Environment2 scope, final AdsConnectorListener context) {
        super();
        this.outer = outer;
        this.args = args;
        this.handler = handler;
        this.scope = scope;
        this.context = context;
    }

    @Override
    public final void execute() {
        // The task itself is passed as the first argument for the duration of the call.
        args.add(0, this);
        handler.evaluate(scope, context, args);
        args.remove(0);
    }
}
