package com.dralatec.traceback.adapters;

import com.dralatec.traceback.IAgent;

/**
 * Mintegral tracker, made by MintegralAdapter with its id and the host agent.
 */
public final class MintegralTracker extends SdkTracker {

    public MintegralTracker(String id, IAgent agent) {
        super(id, agent);
    }
}
