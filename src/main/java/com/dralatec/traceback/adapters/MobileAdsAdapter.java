package com.dralatec.traceback.adapters;

import com.dralatec.traceback.IAgent;

/**
 * Google Mobile Ads runtime adapter, made by MobileAdsNetwork with its id and the host agent.
 */
public final class MobileAdsAdapter extends Adapter {

    public MobileAdsAdapter(String id, IAgent agent) {
        super(id, agent);
    }
}
