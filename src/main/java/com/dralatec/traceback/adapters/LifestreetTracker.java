package com.dralatec.traceback.adapters;

import com.dralatec.traceback.IAgent;

/**
 * LifeStreet tracker, made by LifestreetAdapter with its id and the host agent.
 */
public final class LifestreetTracker extends SdkTracker {

    public LifestreetTracker(String id, IAgent agent) {
        super(id, agent);
    }
}
