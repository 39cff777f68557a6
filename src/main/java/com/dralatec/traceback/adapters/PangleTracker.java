package com.dralatec.traceback.adapters;

import com.dralatec.traceback.IAgent;

/**
 * Pangle tracker, made by PangleAdapter with its id and the host agent.
 */
public final class PangleTracker extends AgentAdapter {

    public PangleTracker(String id, IAgent agent) {
        super(id, agent);
    }
}
