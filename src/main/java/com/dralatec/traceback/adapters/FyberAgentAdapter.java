package com.dralatec.traceback.adapters;

import com.dralatec.traceback.IAgent;

/**
 * Fyber runtime adapter, made by FyberAdapter with its id and the host agent.
 */
public final class FyberAgentAdapter extends AgentAdapter {

    public FyberAgentAdapter(String id, IAgent agent) {
        super(id, agent);
    }
}
