package com.dralatec.traceback.adapters;

/**
 * The try/catch statement: runs the try block; when it throws, the exception is bound to the
 * catch name in a new scope and the catch block runs there.
 */
public final class TryCatchStep extends Clause {
    private final AllOfMatcher tryBlock;
    private final AllOfMatcher catchBlock;
    private final NamedReference errorName;

    public TryCatchStep(AllOfMatcher tryBlock, AllOfMatcher catchBlock, NamedReference errorName) {
        this.tryBlock = tryBlock;
        this.catchBlock = catchBlock;
        this.errorName = errorName;
    }

    @Override
    public final ValueHolder evaluate(Environment environment, AdsConnectorListener listener) {
        try {
            return tryBlock.evaluate(environment, listener);
        } catch (Exception e) {
            java.util.Map<String, Object> error = new java.util.HashMap<>();
            error.put(errorName.getKey(), e);
            return catchBlock.evaluate(new Environment(error, environment), listener);
        }
    }
}
