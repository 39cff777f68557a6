package com.dralatec.traceback.adapters;

import com.dralatec.traceback.IAgent;

/**
 * Chartboost tracker, made by ChartboostAdapter with its id and the host agent.
 */
public final class ChartboostTracker extends AgentAdapter {

    public ChartboostTracker(String id, IAgent agent) {
        super(id, agent);
    }
}
