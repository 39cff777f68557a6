package com.dralatec.traceback.adapters;

import com.dralatec.traceback.IAgent;

/**
 * Runtime adapters of Inneractive / Fyber Marketplace, made by the AdapterProviders descriptors with an id and the host agent.
 */
public final class InneractiveAdapters {

    /** Made by AdapterProviders.LegacyInneractiveAdapter. */
    public static final class RewardedAdapter extends AgentAdapter {

        public RewardedAdapter(String id, IAgent agent) {
            super(id, agent);
        }
    }

    /** Made by AdapterProviders.FyberAdapter when its SDK probe succeeds. */
    public static final class InterstitialAdapter extends AgentAdapter {

        public InterstitialAdapter(String id, IAgent agent) {
            super(id, agent);
        }
    }

    /** Made by AdapterProviders.FyberAdapter otherwise. */
    public static final class VideoAdapter extends AgentAdapter {

        public VideoAdapter(String id, IAgent agent) {
            super(id, agent);
        }
    }
}
