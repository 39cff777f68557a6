package com.dralatec.traceback.adapters;

import java.lang.reflect.Method;
import java.util.List;

/**
 * Base of the objects scripts reach by reflection. A script call runs the public method of the
 * same name that takes (AdsConnectorListener, List) or (AdsConnectorListener, List, Environment);
 * the helpers read typed arguments.
 */
public abstract class BridgeFunction implements MacroFunction {

    @Override
    public Object invoke(AdsConnectorListener connector, String functionName, List<Object> args, Environment environment) {
        try {
            for (Method method : getClass().getMethods()) {
                if (!method.getName().equals(functionName)) {
                    continue;
                }
                Class<?>[] types = method.getParameterTypes();
                if (types.length == 2 && types[0] == AdsConnectorListener.class && types[1] == List.class) {
                    return method.invoke(this, connector, args);
                }
                if (types.length == 3 && types[0] == AdsConnectorListener.class && types[1] == List.class && types[2] == Environment.class) {
                    return method.invoke(this, connector, args, environment);
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        throw new IllegalArgumentException(functionName);
    }

    /** The argument at the index as the given type; script numbers are converted to the number type asked for. */
    @SuppressWarnings("unchecked")
    protected <T> T getArgument(List<Object> args, int index, Class<T> type) {
        Object value = args.get(index);
        if (value instanceof Number) {
            Number number = (Number) value;
            if (type == Integer.class) {
                return (T) Integer.valueOf(number.intValue());
            }
            if (type == Long.class) {
                return (T) Long.valueOf(number.longValue());
            }
            if (type == Double.class) {
                return (T) Double.valueOf(number.doubleValue());
            }
        }
        return type.cast(value);
    }

    protected List getListArgument(List<Object> args, int index) {
        return getArgument(args, index, List.class);
    }

    /** A rule given directly or by its name in the connector's configuration. */
    protected RuleDefinition resolveFunctionArg(AdsConnectorListener connector, List<Object> args, int index) {
        Object value = args.get(index);
        if (value instanceof RuleDefinition) {
            return (RuleDefinition) value;
        }
        return connector.getAdConfig().findField(String.valueOf(value));
    }
}
