package com.dralatec.traceback.adapters;

import com.dralatec.traceback.IAgent;

/**
 * ironSource runtime adapter, made by IronSourceProvider with its id and the host agent.
 */
public final class IronSourceAdapter extends AgentAdapter {

    public IronSourceAdapter(String id, IAgent agent) {
        super(id, agent);
    }
}
