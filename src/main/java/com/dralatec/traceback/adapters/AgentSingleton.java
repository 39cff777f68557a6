package com.dralatec.traceback.adapters;

import java.util.Collections;
import java.util.List;

/**
 * Process-wide agent state: online and ready flags, cache and task timeouts, background work and
 * the settings of the WebView client search.
 */
public final class AgentSingleton {
    private static final AgentSingleton instance = new AgentSingleton();

    /** Cached resources stay fresh for a day. */
    private static final long CACHE_TTL_MILLIS = 24L * 60 * 60 * 1000;
    /** A task must stay on top this long before it counts as active. */
    private static final long TASK_TIMEOUT_MILLIS = 1000L;
    private static final int SEARCH_DEPTH = 3;

    private volatile boolean online = true;
    private volatile boolean ready = true;

    public static AgentSingleton getInstance() {
        return instance;
    }

    public final void submit(final AgentTask task) {
        Dispatcher.execute(new Runnable() {
            @Override
            public void run() {
                task.execute();
            }
        });
    }

    public final boolean isOnline() {
        return online;
    }

    public final void setOnline(boolean online) {
        this.online = online;
    }

    public final boolean isReady() {
        return ready;
    }

    public final void setReady(boolean ready) {
        this.ready = ready;
    }

    public final long getAgentInfo() {
        return CACHE_TTL_MILLIS;
    }

    public final long getTimeout() {
        return TASK_TIMEOUT_MILLIS;
    }

    public final boolean isWebViewClientGetterEnabled() {
        return true;
    }

    public final boolean isChromeClientGetterEnabled() {
        return true;
    }

    public final List<String> getWebViewFieldPackages() {
        return Collections.emptyList();
    }

    public final int getWebViewSearchDepth() {
        return SEARCH_DEPTH;
    }

    public final List<String> getClientFieldPackages() {
        return Collections.emptyList();
    }

    public final int getClientSearchDepth() {
        return SEARCH_DEPTH;
    }
}
