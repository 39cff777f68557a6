package com.dralatec.traceback.adapters;

import java.lang.reflect.Field;

/**
 * One reflected slot (a field, or an element of a collection) found by the object-graph search:
 * reads and writes the value it holds.
 */
public interface AdEvent<T> {
    T get();

    void set(T value);

    Field getField();
}
