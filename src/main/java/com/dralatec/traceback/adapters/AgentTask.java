package com.dralatec.traceback.adapters;

/**
 * A unit of background work submitted to the agent.
 */
public interface AgentTask {
    void execute();
}
