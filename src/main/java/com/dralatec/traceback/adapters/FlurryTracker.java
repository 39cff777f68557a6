package com.dralatec.traceback.adapters;

import com.dralatec.traceback.IAgent;

/**
 * Flurry tracker, made by FlurryAdapter with its id and the host agent.
 */
public final class FlurryTracker extends AgentAdapter {

    public FlurryTracker(String id, IAgent agent) {
        super(id, agent);
    }
}
