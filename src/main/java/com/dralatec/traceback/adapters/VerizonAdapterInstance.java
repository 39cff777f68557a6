package com.dralatec.traceback.adapters;

import com.dralatec.traceback.IAgent;

/**
 * Verizon Ads runtime adapter, made by VerizonAdapter with its id and the host agent.
 */
public final class VerizonAdapterInstance extends AgentAdapter {

    public VerizonAdapterInstance(String id, IAgent agent) {
        super(id, agent);
    }
}
