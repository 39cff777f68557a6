package com.dralatec.traceback.adapters;

import com.dralatec.traceback.IAgent;

/**
 * Runtime adapters of Vungle, made by the VungleProviders descriptors with an id and the host agent.
 */
public final class VungleAdapters {

    /** Made by VungleProviders.VungleApiFallbackProvider. */
    public static final class FallbackAdapter extends Adapter {

        public FallbackAdapter(String id, IAgent agent) {
            super(id, agent);
        }
    }

    /** Made by VungleProviders.VunglePubProvider, for the VunglePub SDK. */
    public static final class VunglePubAdapter extends Adapter {

        public VunglePubAdapter(String id, IAgent agent) {
            super(id, agent);
        }
    }

    /** Made by VungleProviders.VungleApiProvider. */
    public static final class ApiClientAdapter extends Adapter {

        public ApiClientAdapter(String id, IAgent agent) {
            super(id, agent);
        }
    }
}
