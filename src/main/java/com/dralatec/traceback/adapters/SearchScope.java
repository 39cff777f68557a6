package com.dralatec.traceback.adapters;

/**
 * Method-search scope of {@link MethodFinder}: whether superclasses are searched too, and how many levels.
 */
public interface SearchScope {
    boolean isInclusive();

    int getStep();
}
