package com.dralatec.traceback.adapters;

import com.dralatec.traceback.IAgent;

/**
 * AerServ runtime adapter, made by UrlBuilderNetwork with its id and the host agent.
 */
public final class UrlBuilderAdapter extends Adapter {

    public UrlBuilderAdapter(String id, IAgent agent) {
        super(id, agent);
    }
}
