package com.dralatec.traceback.adapters;

import android.app.Activity;
import android.os.Handler;
import android.os.HandlerThread;

import com.dralatec.traceback.IAgent;
import com.dralatec.traceback.SafeRunnable;

import java.util.List;

/**
 * Connects the rule engine to one ad placement: its namespace and rule configuration, the root
 * scope its rules run in, the functions scripts call through it, the class resolver of its ad
 * network, the host agent and a thread of its own.
 */
public final class AdsConnectorListener {
    private final String adNamespace;
    private final Scope adConfig;
    private final Environment environment;
    private final MacroFunction eventDispatcher;
    private final RuntimeAdapter classResolver;
    private final IAgent agent;
    private final CallContext viewManager = new CallContext(new CallbackListener(this));
    private final Handler handler;

    public AdsConnectorListener(String adNamespace, Scope adConfig, Environment environment,
                                MacroFunction eventDispatcher, RuntimeAdapter classResolver, IAgent agent) {
        this.adNamespace = adNamespace;
        this.adConfig = adConfig;
        this.environment = environment;
        this.eventDispatcher = eventDispatcher;
        this.classResolver = classResolver;
        this.agent = agent;
        HandlerThread thread = new HandlerThread(adNamespace);
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    /** An activity is tracked when no class names are given or its class is among them. */
    public static boolean shouldTrackActivity(Activity activity, List names) {
        return names == null || names.isEmpty() || names.contains(activity.getClass().getName());
    }

    public static void handleEvent(AdsConnectorListener connector, String name, boolean immediate, boolean last, List<Object> args) {
        connector.dispatchAd(name, immediate, last, args);
    }

    /** Runs the rule bound to the event name, if the configuration has one, with the event's arguments. */
    public final void dispatchAd(String name, boolean immediate, boolean last, List args) {
        RuleDefinition rule = adConfig.findField(name);
        if (rule != null) {
            rule.evaluate(environment, this, args);
        }
    }

    public final void runOnConnectorThread(SafeRunnable task) {
        handler.post(task);
    }

    public final void onCallbackReceived(CallbackRunnable callback, boolean last) {
        runOnConnectorThread(callback);
    }

    public final String getAdNamespace() {
        return adNamespace;
    }

    public final Scope getAdConfig() {
        return adConfig;
    }

    public final MacroFunction getEventDispatcher() {
        return eventDispatcher;
    }

    public final RuntimeAdapter getClassResolver() {
        return classResolver;
    }

    public final CallContext getViewManager() {
        return viewManager;
    }

    public final IAgent getAgent() {
        return agent;
    }
}
