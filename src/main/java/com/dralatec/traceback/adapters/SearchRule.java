package com.dralatec.traceback.adapters;

/**
 * Field-search rule of {@link ReflectiveFieldHelper}: whether superclasses are searched too, and how many levels.
 */
public interface SearchRule {
    boolean isInclusive();

    int getStep();
}
