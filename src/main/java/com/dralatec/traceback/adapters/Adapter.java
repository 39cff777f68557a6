package com.dralatec.traceback.adapters;

import com.dralatec.traceback.IAgent;

/**
 * Runtime adapter made by an {@link AdapterFactory} descriptor for its ad network.
 */
public abstract class Adapter extends AgentAdapter {

    protected Adapter(String id, IAgent agent) {
        super(id, agent);
    }
}
