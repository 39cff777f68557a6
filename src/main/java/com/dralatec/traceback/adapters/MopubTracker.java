package com.dralatec.traceback.adapters;

import com.dralatec.traceback.IAgent;

/**
 * MoPub tracker, made by MopubAdapter with its id and the host agent.
 */
public final class MopubTracker extends SdkTracker {

    public MopubTracker(String id, IAgent agent) {
        super(id, agent);
    }
}
