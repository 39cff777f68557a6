package com.dralatec.traceback.adapters;

/**
 * Connectivity observer of {@link NetworkReceiver}: told when the network is ready again.
 */
public interface NetworkListener {
    void onReady();
}
