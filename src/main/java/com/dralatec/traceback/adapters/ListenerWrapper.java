package com.dralatec.traceback.adapters;

/**
 * Base of the wrappers that stand in for a listener: they report each callback and then hand it
 * on to the listener they wrap.
 */
public abstract class ListenerWrapper<T> {
    private final T listener;

    protected ListenerWrapper(T listener) {
        this.listener = listener;
    }

    public final T getListener() {
        return listener;
    }
}
