package com.dralatec.traceback.adapters;

import java.util.List;

/**
 * An object whose named functions scripts call with the connector they run for.
 */
public interface MacroFunction {
    Object invoke(AdsConnectorListener connector, String functionName, List<Object> args, Environment environment);
}
