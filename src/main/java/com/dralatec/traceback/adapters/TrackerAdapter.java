package com.dralatec.traceback.adapters;

import com.dralatec.traceback.IAgent;

/**
 * Millennial Media runtime adapter, made by MillennialAdapter with its id and the host agent.
 */
public final class TrackerAdapter extends Adapter {

    public TrackerAdapter(String id, IAgent agent) {
        super(id, agent);
    }
}
