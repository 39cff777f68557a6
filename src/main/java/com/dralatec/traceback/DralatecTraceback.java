package com.dralatec.traceback;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;

import com.dralatec.traceback.adapters.ActivityTracker;
import com.dralatec.traceback.adapters.AdEventReporter;
import com.dralatec.traceback.adapters.AdLifecycleReporter;
import com.dralatec.traceback.adapters.CompletionListenerWrapper;
import com.dralatec.traceback.adapters.DataLoader;
import com.dralatec.traceback.adapters.DeviceIds;
import com.dralatec.traceback.adapters.DeviceInfo;
import com.dralatec.traceback.adapters.InfoListenerWrapper;
import com.dralatec.traceback.adapters.InstalledAppsReader;
import com.dralatec.traceback.adapters.Integrations;
import com.dralatec.traceback.adapters.KeevaStore;
import com.dralatec.traceback.adapters.MediaViewHelper;
import com.dralatec.traceback.adapters.PreparedListenerWrapper;
import com.dralatec.traceback.adapters.RemoteStore;
import com.dralatec.traceback.adapters.ReportBuilder;
import com.dralatec.traceback.adapters.ReportOutbox;
import com.dralatec.traceback.adapters.ResourceFetcher;
import com.dralatec.traceback.adapters.TouchTracker;
import com.dralatec.traceback.adapters.TraceLogger;

import java.util.List;

/**
 * The SDK's entry point: the host app calls initialize once, from its launcher activity, with its
 * app key. initialize creates the SDK's parts and starts them in the order they depend on each other;
 * a part that fails is logged and the next one goes on, so the host never sees the SDK fail.
 */
public class DralatecTraceback {
    private static final String TAG = "DralatecTraceback";
    /** The SDK's server address is one of its hidden strings and stays unfilled. */
    private static final String ENDPOINT = "";

    private static DralatecTraceback instance;

    private String appKey;
    IAgent agent;
    KeevaStore store;
    DataLoader dataLoader;
    ResourceFetcher fetcher;
    ReportOutbox outbox;
    AdEventReporter adEvents;
    AdLifecycleReporter adLifecycle;
    List<Object> networks;

    public static synchronized DralatecTraceback getInstance() {
        if (instance == null)
            instance = new DralatecTraceback();
        return instance;
    }

    public void initialize(final Activity activity, String appKey) {
        this.appKey = appKey;
        final Context context = activity.getApplicationContext();
        agent = new IAgent() {
            @Override
            public void setOnPreparedListener(MediaPlayer player, PreparedListenerWrapper.PreparedHandler handler) {
                MediaViewHelper.setOnPreparedListener(player, handler);
            }

            @Override
            public void setOnInfoListener(MediaPlayer player, InfoListenerWrapper.InfoCallback callback) {
                MediaViewHelper.setOnInfoListener(player, callback);
            }

            @Override
            public void setOnCompletionListener(MediaPlayer player, CompletionListenerWrapper.CompletionCallback callback) {
                MediaViewHelper.setOnCompletionListener(player, callback);
            }
        };
        step("storage", new Runnable() {
            @Override
            public void run() {
                store = new KeevaStore(context, context.getPackageName(), TAG);
            }
        });
        step("activity lifecycle", new Runnable() {
            @Override
            public void run() {
                ActivityTracker.getInstance().init(activity.getApplication(), activity);
            }
        });
        step("network", new Runnable() {
            @Override
            public void run() {
                dataLoader = new DataLoader(context);
                fetcher = new ResourceFetcher(context, dataLoader, ENDPOINT);
            }
        });
        step("reporting", new Runnable() {
            @Override
            public void run() {
                outbox = new ReportOutbox(new RemoteStore(TAG, "report_", store), dataLoader, ENDPOINT);
                adEvents = new AdEventReporter(outbox);
                adLifecycle = new AdLifecycleReporter(outbox);
                outbox.flush();
            }
        });
        step("device report", new Runnable() {
            @Override
            public void run() {
                ReportBuilder.buildReport(activity.getClass().getName(), outbox, new DeviceInfo(context),
                        new InstalledAppsReader(context), context, true, new DeviceIds(context));
            }
        });
        step("ad networks", new Runnable() {
            @Override
            public void run() {
                networks = Integrations.start(activity, agent, fetcher);
            }
        });
        step("touch tracking", new Runnable() {
            @Override
            public void run() {
                TouchTracker.getInstance().startTracking();
            }
        });
    }

    private static void step(String name, Runnable part) {
        try {
            part.run();
        } catch (Throwable t) {
            TraceLogger.logError(TAG, name, t);
        }
    }
}
