package com.dralatec.traceback.adapters;

import com.dralatec.traceback.IAgent;

/**
 * Presage runtime adapter, made by PresageSdkInfo with its id and the host agent.
 */
public final class PresageAdapter extends AgentAdapter {

    public PresageAdapter(String id, IAgent agent) {
        super(id, agent);
    }
}
