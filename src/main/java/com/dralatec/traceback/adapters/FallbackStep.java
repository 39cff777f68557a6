package com.dralatec.traceback.adapters;

/**
 * The return statement: evaluates its optional value and marks the result inverted, which ends
 * the enclosing blocks and loops; the function call that ran the rule clears the mark.
 */
public final class FallbackStep extends Clause {
    private final ValueNode value;

    public FallbackStep(ValueNode value) {
        this.value = value;
    }

    @Override
    public final ValueHolder evaluate(Environment environment, AdsConnectorListener listener) {
        ValueHolder result = value != null ? value.resolve(environment, listener) : new ValueHolder(null);
        return result.setInverted(true);
    }
}
