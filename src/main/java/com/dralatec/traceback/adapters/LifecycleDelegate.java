package com.dralatec.traceback.adapters;

/**
 * Started and stopped as the watched task becomes active and inactive.
 */
public interface LifecycleDelegate {
    void startTracking();

    void stopTracking();
}
