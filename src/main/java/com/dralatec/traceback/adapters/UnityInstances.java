package com.dralatec.traceback.adapters;

import com.dralatec.traceback.IAgent;

/**
 * Runtime adapters of Unity Ads, made by the UnityAdapters descriptors with an id and the host agent.
 */
public final class UnityInstances {

    /** Made by UnityAdapters.UnityServicesAdapter. */
    public static final class UnityAdapterInstance extends AgentAdapter {

        public UnityAdapterInstance(String id, IAgent agent) {
            super(id, agent);
        }
    }

    /** Made by UnityAdapters.AdUnitAdapter. */
    public static final class AdUnitAdapterInstance extends AgentAdapter {

        public AdUnitAdapterInstance(String id, IAgent agent) {
            super(id, agent);
        }
    }
}
