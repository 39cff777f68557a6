package com.dralatec.traceback.adapters;

import com.dralatec.traceback.IAgent;

/**
 * AppLovin runtime adapter, made by AdSession.AppLovinLegacyNetwork with its id and the host agent.
 */
public final class AppLovinAdapter extends Adapter {

    public AppLovinAdapter(String id, IAgent agent) {
        super(id, agent);
    }
}
