package com.dralatec.traceback.adapters;

import com.dralatec.traceback.IAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Runtime adapter that holds only the id and the agent it is made with: it names no SDK class for
 * scripts, offers them no SDK operation and knows no SDK version. The per-network adapters and
 * trackers that do nothing more build on it.
 */
public class AgentAdapter extends RuntimeAdapter {

    public AgentAdapter(String id, IAgent agent) {
        super(id, agent);
    }

    @Override
    public Class resolveClass(String name) {
        return null;
    }

    @Override
    Map<String, FunctionHandler> buildHandlers() {
        return new HashMap<>();
    }

    @Override
    public String getSdkVersion() {
        return null;
    }

    /** The variant InMobiAdapter makes instead of the plain AgentAdapter when its SDK probe succeeds. */
    public static class DebugAgentAdapter extends AgentAdapter {

        public DebugAgentAdapter(String id, IAgent agent) {
            super(id, agent);
        }
    }
}
