package com.dralatec.traceback.adapters;

import com.dralatec.traceback.IAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Runtime adapter of one ad SDK, created by the SDK's descriptor with an id and the host agent. For
 * the scripts of its connector it resolves the names they use for the SDK's classes and runs the
 * SDK operations they call by name; listeners it puts in front of the SDK's listeners report each
 * SDK callback through {@link #dispatch}.
 */
public abstract class RuntimeAdapter implements CallableFunction {
    private final String id;
    private final IAgent agent;
    private Map<String, FunctionHandler> handlers;

    protected RuntimeAdapter(String id, IAgent agent) {
        this.id = id;
        this.agent = agent;
    }

    /** The SDK class scripts know under the name, or null. */
    public abstract Class resolveClass(String name);

    /** The SDK operations scripts can call, by name. */
    abstract Map<String, FunctionHandler> buildHandlers();

    public abstract String getSdkVersion();

    /** Runs the SDK operation of that name with the call's arguments and context. */
    @Override
    public Object call(String functionName, List<Object> args, CallContext context, Environment environment) {
        if (handlers == null) {
            handlers = buildHandlers();
        }
        FunctionHandler handler = handlers.get(functionName);
        if (handler == null) {
            throw new IllegalArgumentException(functionName);
        }
        return handler.handle(args, context);
    }

    /**
     * Reports an SDK callback to the context the reporting listener was made in: the event name, with
     * the listener first and then the callback's arguments.
     */
    final void dispatch(Object source, CallContext callback, String eventName, Object... args) {
        List<Object> eventArgs = new ArrayList<>();
        eventArgs.add(source);
        eventArgs.addAll(Arrays.asList(args));
        callback.dispatch(eventName, eventArgs);
    }
}
