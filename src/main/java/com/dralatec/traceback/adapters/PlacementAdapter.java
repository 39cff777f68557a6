package com.dralatec.traceback.adapters;

import com.dralatec.traceback.IAgent;

/**
 * HyprMX runtime adapter for the placement API, made by HyprMxProviders.PlacementProvider with its id and the host agent.
 */
public final class PlacementAdapter extends AgentAdapter {

    public PlacementAdapter(String id, IAgent agent) {
        super(id, agent);
    }
}
