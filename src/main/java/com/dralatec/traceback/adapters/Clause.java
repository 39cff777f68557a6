package com.dralatec.traceback.adapters;

/**
 * A statement of the rule language, evaluated in an environment for a connector.
 */
public abstract class Clause {
    public abstract ValueHolder evaluate(Environment environment, AdsConnectorListener listener);

    /** Entry point of a rule body: evaluates the statement. */
    public final ValueHolder resolve(Environment environment, AdsConnectorListener listener) {
        return evaluate(environment, listener);
    }
}
