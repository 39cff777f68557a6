package com.dralatec.traceback.adapters;

import com.dralatec.traceback.IAgent;

/**
 * Tracker made by an {@link SdkAdapter} descriptor for its ad SDK.
 */
public abstract class SdkTracker extends AgentAdapter {

    protected SdkTracker(String id, IAgent agent) {
        super(id, agent);
    }
}
