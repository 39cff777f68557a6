package com.dralatec.traceback.adapters;

import com.dralatec.traceback.IAgent;

/**
 * HyprMX runtime adapter for the offer API, made by HyprMxProviders.OfferProvider with its id and the host agent.
 */
public final class OfferAdapter extends AgentAdapter {

    public OfferAdapter(String id, IAgent agent) {
        super(id, agent);
    }
}
