package com.dralatec.traceback.adapters;

import java.util.List;

/**
 * An object whose named functions scripts call directly.
 */
public interface CallableFunction {
    Object call(String functionName, List<Object> args, CallContext context, Environment environment);
}
