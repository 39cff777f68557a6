package com.dralatec.traceback.adapters;

import com.dralatec.traceback.IAgent;

/**
 * Tapjoy runtime adapter, made by TapjoyAdapterInfo with its id and the host agent.
 */
public final class TapjoyAdapter extends AgentAdapter {

    public TapjoyAdapter(String id, IAgent agent) {
        super(id, agent);
    }
}
