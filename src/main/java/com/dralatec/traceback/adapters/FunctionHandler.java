package com.dralatec.traceback.adapters;

import java.util.List;

/**
 * One operation of an ad SDK that scripts call by name through the SDK's {@link RuntimeAdapter}, with the
 * call's arguments and the context of the call.
 */
public abstract class FunctionHandler {
    public abstract Object handle(List<Object> args, CallContext callback);

    /** The argument at the index when it is of the given type, otherwise null. */
    protected final <T> T argAt(List<Object> args, int index, Class<T> type) {
        Object value = index < args.size() ? args.get(index) : null;
        return type.isInstance(value) ? type.cast(value) : null;
    }
}
