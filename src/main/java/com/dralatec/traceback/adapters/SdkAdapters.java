package com.dralatec.traceback.adapters;

import com.dralatec.traceback.IAgent;

/**
 * Runtime adapters of Smaato, made by the SmaatoNetworks descriptors with an id and the host agent.
 */
public final class SdkAdapters {

    /** Made by SmaatoNetworks.SmaatoAdapter. */
    public static final class NamedAdapter extends Adapter {

        public NamedAdapter(String id, IAgent agent) {
            super(id, agent);
        }
    }

    /** Made by SmaatoNetworks.SomaAdapter. */
    public static final class EventAdapter extends Adapter {

        public EventAdapter(String id, IAgent agent) {
            super(id, agent);
        }
    }
}
