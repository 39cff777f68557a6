package com.dralatec.traceback.adapters;

import com.dralatec.traceback.IAgent;

/**
 * maio runtime adapter, made by MaioAdapter with its id and the host agent.
 */
public final class AdapterWrapper extends AgentAdapter {

    public AdapterWrapper(String id, IAgent agent) {
        super(id, agent);
    }
}
