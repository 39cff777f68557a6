package com.dralatec.traceback.adapters;

import com.dralatec.traceback.IAgent;

/**
 * Facebook Audience Network tracker, made by FacebookAdapter with its id and the host agent.
 */
public final class FacebookTracker extends AgentAdapter {

    public FacebookTracker(String id, IAgent agent) {
        super(id, agent);
    }
}
