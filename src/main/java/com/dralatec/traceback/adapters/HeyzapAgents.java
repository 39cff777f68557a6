package com.dralatec.traceback.adapters;

import com.dralatec.traceback.IAgent;

/**
 * Runtime adapters of Heyzap, made by AdapterIds.HeyzapAdapter with an id and the host agent.
 */
public final class HeyzapAgents {

    /** Made by AdapterIds.HeyzapAdapter. */
    public static final class HeyzapAgentAdapter extends AgentAdapter {

        public HeyzapAgentAdapter(String id, IAgent agent) {
            super(id, agent);
        }
    }
}
