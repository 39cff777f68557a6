/*
 * Tracks which activity is current and whether the app is visible. It passes Android activity
 * lifecycle events on to registered callbacks and reports when the app moves between foreground
 * and background. getInstance picks one of two nested implementations by API level: on API 14 and
 * above, one that receives lifecycle callbacks and counts started activities; below that, one that
 * polls the running processes. Callbacks sit in a set guarded by the instance monitor and are
 * copied before each dispatch. startTracking and stopTracking go only to an optional delegate. The
 * lifecycle tracker also starts a TaskWatcher when an activity pauses and stops it on the next
 * resume or stop.
 */
package com.dralatec.traceback.adapters;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The constructor is private, so only the nested classes can extend this base, and getInstance is
 * the only way to get an instance.
 */
public abstract class ActivityTracker implements LifecycleDelegate {

    /**
     * Set once, on the first getInstance call, under the class lock; every later call returns this
     * same object.
     */
    private static ActivityTracker instance = null;

    /**
     * When this is null, startTracking and stopTracking do nothing. It is read and written without
     * a lock.
     */
    private LifecycleDelegate delegate;

    /**
     * In the lifecycle tracker this is created in init, or lazily on the first pause, and it is
     * restarted on every pause.
     */
    protected TaskWatcher service;
    /**
     * Each onActivityStopped rewrites this with isChangingConfigurations. While it is true, a stop
     * that leaves no visible activity does not report background, and the next start that makes
     * one visible does not report foreground, so a rotation raises neither event.
     */
    boolean sentToBackground = false;
    /**
     * A HashSet, so adding the same callback twice registers it once. Every access goes through
     * the synchronized methods below.
     */
    private Set<ActivityCallback> callbacks = new HashSet<ActivityCallback>();
    private CallbackList listHolder = new CallbackList();

    // Prevent direct instantiation.
    private ActivityTracker(){}

    public abstract void init(Application ownerApp, Activity caller);

    public abstract Activity getCurrentActivity();

    public abstract boolean isInForeground();

    /**
     * The first call chooses the implementation from SDK_INT. Because the method is static
     * synchronized, two threads racing on the first call still get one shared instance.
     */
    public static synchronized ActivityTracker getInstance() {
        if (instance != null) {
            return instance;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            instance = new LifecycleActivityTracker();
        }
        else {
            TracebackLogger.logDebugQuiet(
                    decodeString(
                            null,
                            127, null,
                            "" ).intern(),
                    decodeString(
                            null,
                            127, null,
                            "" ).intern());
            instance = new LegacyActivityTracker();
        }

        return instance;
    }

    /**
     * Not synchronized, unlike the callback methods; the last caller wins.
     */
    public final void setDelegate(LifecycleDelegate delegate) {
        this.delegate = delegate;
    }

    public final synchronized void addCallback(ActivityCallback callback) {
        callbacks.add(callback);
    }

    public final synchronized void removeCallback(ActivityCallback callback) {
        callbacks.remove(callback);
    }

    /**
     * Returns a copy, so the dispatch loops run without holding the lock. A callback that adds or
     * removes callbacks while an event is being dispatched changes only later events.
     */
    protected final synchronized List<ActivityCallback> getCallbacks() {
        return new ArrayList<ActivityCallback>(callbacks);
    }

    @Override
    public final void startTracking() {
        if (delegate != null) {
            delegate.startTracking();
        }
    }

    @Override
    public final void stopTracking() {
        if (delegate != null) {
            delegate.stopTracking();
        }
    }

    /**
     * This implementation of the activity tracker using registered activity lifecycle callbacks
     * API calls defined in android 14 and over.
     */
    static final class LifecycleActivityTracker extends ActivityTracker implements Application.ActivityLifecycleCallbacks {

        /**
         * A non-null value marks init as done; later init calls return at once.
         */
        private WeakReference<Application> applicationRef;
        /**
         * Also seeded in init, onActivityCreated and onActivityStarted when it is still null, so
         * the first activity seen counts as current even before any resume.
         */
        private WeakReference<Activity> activityRef; //the latest resumed activity.
        /**
         * Used as a set of activities that have started but not yet stopped, guarded by this. A
         * size above zero means foreground. The weak keys let activities that are otherwise
         * unreachable be collected without an explicit removal.
         */
        private Map<Activity, Boolean> visibleActivities = new WeakHashMap<Activity, Boolean>();

        private LifecycleActivityTracker() {}

        /**
         * Only the first call has any effect. It picks AppTaskWatcher on API 23 (M) and above, and
         * LegacyTrackingService below. Registration only delivers events that happen afterwards,
         * so the caller is recorded as current and visible by hand. The inner synchronized block
         * re-enters the monitor already held.
         */
        @Override
        public final void init(Application ownerApp, Activity caller) {
            synchronized (this) {
                if (applicationRef != null) {
                    return;
                }

                applicationRef = new WeakReference<Application>(ownerApp);
                Context context = ownerApp.getApplicationContext();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    service = new AppTaskWatcher(context, this);
                }
                else {
                    service = new LegacyTrackingService(context, this);
                }

                if (caller != null) {
                    activityRef = new WeakReference<Activity>(caller);
                    DeviceInfoCollector.initWithActivity(caller);

                    synchronized (this) {
                        visibleActivities.put(caller, true);
                    }
                }

                // Registered last, once the state is in place, so no callback sees a
                // half-initialized tracker.
                ownerApp.registerActivityLifecycleCallbacks(this);
            }
        }

        @Override
        public final Activity getCurrentActivity() {
            // Returns null before any activity is recorded, or once the recorded activity has been
            // garbage collected.
            return activityRef != null ? activityRef.get() : null;
        }

        @Override
        public final synchronized boolean isInForeground() {
            return visibleActivities.size() > 0;
        }

        /**
         * Makes the resumed activity current and refreshes device info before forwarding. An
         * exception from any callback is logged and skips the remaining callbacks for this event.
         * The watcher is stopped whether or not forwarding failed.
         */
        @Override
        public final void onActivityResumed(Activity activity) {
            TracebackLogger.logDebugQuiet(
                    decodeChars(0, '\uece1', 30).intern(),
                    decodeChars(30, '\uf0e6', 18).intern() + activity);

            try {
                activityRef = new WeakReference<Activity>(activity);
                DeviceInfoCollector.initWithActivity(activity);

                for (ActivityCallback callback : getCallbacks()) {
                    callback.onActivityResumed(activity);
                }
            } catch (Exception ex) {
                TraceLogger.logVerbose(
                        decodeChars(0, '\uece1', 30).intern(),
                        decodeChars(48, (char)0, 26).intern(),
                        ex);
            }

            if (service != null) {
                service.stop();
            }
        }

        /**
         * After forwarding, the watcher is created if init never created one and is then started.
         * It therefore runs only from a pause until the next resume or stop.
         */
        @Override
        public final void onActivityPaused(Activity activity) {
            TracebackLogger.logDebugQuiet(
                    decodeChars(0, '\uece1', 30).intern(),
                    decodeChars(74, '\ubf7a', 17).intern() + activity);

            try {
                for (ActivityCallback callback : getCallbacks()) {
                    callback.onActivityPaused(activity);
                }
            } catch (Exception ex) {
                TraceLogger.logVerbose(
                        decodeChars(0, '\uece1', 30).intern(),
                        decodeChars(91, '\u828a', 25).intern(),
                        ex);
            }

            if (service == null) {
                Context context = activity.getApplicationContext();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    service = new AppTaskWatcher(context, this);
                }
                else {
                    service = new LegacyTrackingService(context, this);
                }
            }
            service.start();
        }

        /**
         * Only the first activity created becomes current here. notifyAll wakes any thread waiting
         * on the ActivityTracker class monitor, and that needs the same class lock held around it.
         */
        @Override
        public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            TracebackLogger.logDebugQuiet(
                    decodeChars(0, '\uece1', 30).intern(),
                    decodeChars(116, '\u8631', 18).intern() + activity);

            try {
                synchronized (ActivityTracker.class) {
                    if (activityRef == null) {
                        activityRef = new WeakReference<Activity>(activity);
                        DeviceInfoCollector.initWithActivity(activity);
                        ActivityTracker.class.notifyAll();
                    }
                }

                for (ActivityCallback callback : getCallbacks()) {
                    callback.onActivityCreated(activity, savedInstanceState);
                }
            } catch (Exception ex) {
                TraceLogger.logVerbose(
                        decodeChars(0, '\uece1', 30).intern(),
                        decodeChars(134, '\u63d3', 26).intern(),
                        ex);
            }
        }

        /**
         * Activities whose local class name matches one fixed name are never counted as visible.
         * Foreground is reported only when this start brings the count to exactly one and the last
         * stop was not a configuration change. Example: A stops normally, the count is 0 and
         * background is reported; B then starts, the count is 1 and foreground is reported.
         */
        @Override
        public final void onActivityStarted(Activity activity) {
            TracebackLogger.logDebugQuiet(
                    decodeChars(0, '\uece1', 30).intern(),
                    decodeChars(160, '\u8db1', 18).intern() + activity);
            try {
                if (activityRef == null) {
                    activityRef = new WeakReference<Activity>(activity);
                    DeviceInfoCollector.initWithActivity(activity);
                }

                synchronized (this) {
                    if (!activity.getLocalClassName()
                            .equals(decodeChars(178, '\ua589', 43).intern())) {
                        // Putting an activity that is already present keeps the size the same, so
                        // a repeated start cannot push the count past one by itself.
                        visibleActivities.put(activity, true);
                    }
                }

                for (ActivityCallback callback : getCallbacks()) {
                    callback.onActivityStarted(activity);
                }

                if (!activity.getLocalClassName()
                        .equals(decodeChars(178, '\ua589', 43).intern())) {
                    synchronized (this) {
                        // This is read under the same lock as the put above, so the size seen is
                        // the one this start produced.
                        if (!sentToBackground && visibleActivities.size() == 1) {
                            notifyAppForeground(activity);
                            TracebackLogger.logDebugQuiet(
                                    decodeChars(0, '\uece1', 30).intern(),
                                    decodeChars(221, (char)0, 17).intern());
                        }
                        else {
                            TracebackLogger.logDebugQuiet(
                                    decodeChars(0, '\uece1', 30).intern(),
                                    decodeChars(238, (char)0, 16).intern());
                        }
                    }
                }
            } catch (Exception ex) {
                TraceLogger.logVerbose(
                        decodeChars(0, '\uece1', 30).intern(),
                        decodeChars(254, '\u6035', 26).intern(),
                        ex);
            }
        }

        /**
         * Callbacks run before the visibility count changes, so they still see the stopping
         * activity as visible.
         */
        @Override
        public final void onActivityStopped(Activity activity) {
            TracebackLogger.logDebugQuiet(
                    decodeChars(0, '\uece1', 30).intern(),
                    decodeChars(280, (char)0, 18).intern() + activity);
            try {
                for (ActivityCallback callback : getCallbacks()) {
                    callback.onActivityStopped(activity);
                }

                sentToBackground = activity.isChangingConfigurations();
                // Stays -1 when the activity was never counted (the excluded class, or one started
                // before registration). In that case no transition is evaluated or logged.
                int size = -1;

                synchronized (this) {
                    if (visibleActivities.containsKey(activity)) {
                        if (!activity.getLocalClassName()
                                .equals(decodeChars(178, '\ua589', 43).intern())) {
                            visibleActivities.remove(activity);
                            size = visibleActivities.size();
                        }
                    }
                }

                if (size >= 0) {
                    // Example: during a rotation the old activity stops with
                    // isChangingConfigurations true, so size 0 reports nothing and the recreated
                    // activity's start is not reported as foreground either.
                    if (size == 0 && !sentToBackground) {
                        notifyAppBackground(activity);
                        TracebackLogger.logDebugQuiet(
                                decodeChars(0, '\uece1', 30).intern(),
                                decodeChars(298, '\u5fc7', 17).intern());
                    } else {
                        TracebackLogger.logDebugQuiet(
                                decodeChars(0, '\uece1', 30).intern(),
                                decodeChars(238, (char)0, 16).intern());
                    }
                }
            } catch (Exception ex) {
                TraceLogger.logVerbose(
                        decodeChars(0, '\uece1', 30).intern(),
                        decodeChars(315, (char)0, 26).intern(),
                        ex);
            }
            // Runs even when forwarding failed, so a stop always halts the watcher started at the
            // preceding pause.
            if (service != null) {
                service.stop();
            }
        }

        /**
         * Only forwards the event; visibility and the current activity are left unchanged.
         */
        @Override
        public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            TracebackLogger.logDebugQuiet(
                    decodeChars(0, '\uece1', 30).intern(),
                    decodeChars(341, '\udff0', 28).intern() + activity);

            try {
                for (ActivityCallback callback : getCallbacks()) {
                    callback.onActivitySaveInstanceState(activity, outState);
                }
            } catch (Exception ex) {
                TraceLogger.logVerbose(
                        decodeChars(0, '\uece1', 30).intern(),
                        decodeChars(369, '\u3979', 36).intern(),
                        ex);
            }
        }

        /**
         * Only forwards the event. Removal from the visible set happens on stop, not here.
         */
        @Override
        public final void onActivityDestroyed(Activity activity) {
            TracebackLogger.logDebugQuiet(
                    decodeChars(0, '\uece1', 30).intern(),
                    decodeChars(405, (char)0, 20).intern() + activity);

            try {
                for (ActivityCallback callback : getCallbacks()) {
                    callback.onActivityDestroyed(activity);
                }
            } catch (Exception ex) {
                TraceLogger.logVerbose(
                        decodeChars(0, '\uece1', 30).intern(),
                        decodeChars(425, '\u24f8', 28).intern(),
                        ex);
            }
        }

        /**
         * Iterates a snapshot, as every dispatch here does, so callbacks may unregister
         * themselves.
         */
        private void notifyAppBackground(Activity activity) {
            for (ActivityCallback callback : getCallbacks()) {
                callback.onAppSentToBackground(activity);
            }
        }

        private void notifyAppForeground(Activity activity) {
            for (ActivityCallback callback : getCallbacks()) {
                callback.onAppReturnedToForeground(activity);
            }
        }

        private static long decodeKey = 5140277213432069517L;
        private static char[] charTable = new char[]{};
        /**
         * Builds a string of the given length from charTable starting at index i. Each char is
         * XOR-ed with the per-call key and with the position multiplied by decodeKey, then
         * narrowed back to a char.
         */
        private static String decodeChars(int i, char key, int length) {
            char[] chars = new char[length];
            int j = 0;
            while (j < length) {
                chars[j] = (char)(charTable[i + j] ^ (j * decodeKey) ^ key);
                j += 1;
            }

            return new String(chars);
        }
    }
    /**
     * This implementation of the activity tracker checks the running app processes
     * to tell whether the app is in the foreground.
     */
    static final class LegacyActivityTracker extends ActivityTracker {
        /**
         * Null until init runs; isInForeground reads it with no null check, so init must come
         * first.
         */
        private Context appContext;

        private static long decodeKey = -1070101438039319124L;
        private LegacyActivityTracker() {}

        /**
         * Prefers the application context of ownerApp and falls back to the caller's. If both are
         * null, any earlier context is kept. Unlike the lifecycle tracker, each call overwrites
         * the context.
         */
        @Override
        public final synchronized void init(Application ownerApp, Activity caller) {
            if (ownerApp != null) {
                appContext = ownerApp.getApplicationContext();
            }
            else if (caller != null) {
                appContext = caller.getApplicationContext();
            }
        }

        @Override
        public final Activity getCurrentActivity() { return null; }

        /**
         * Returns true only if some process with IMPORTANCE_FOREGROUND has a name exactly equal to
         * the package name. A null process list, or a match only on another process name, gives
         * false.
         */
        @Override
        public final boolean isInForeground() {
            ActivityManager manager = (ActivityManager) appContext.getSystemService(
                    decodeText("").intern());

            List<ActivityManager.RunningAppProcessInfo> processes =
                    manager.getRunningAppProcesses();
            if (processes != null) {
                String packageName = appContext.getPackageName();

                for (ActivityManager.RunningAppProcessInfo processInfo : processes) {
                    if (processInfo.importance ==
                            ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        if (processInfo.processName.equals(packageName)) {
                            return true;
                        }
                    }
                }
            }
            return false;
        }

        /**
         * Passes the chars through XorCipher.transform with decodeKey. Then each char from index 4
         * onward is XOR-ed with one of the first four chars (chosen by pos % 4) and with (pos - 4)
         * times decodeKey. The first four chars are left out of the result.
         */
        private static String decodeText(final String keyhash) {
            final char[] chars;
            if (keyhash != null) {
                chars = keyhash.toCharArray();
            } else {
                chars = null;
            }

            char[] values = XorCipher.transform(decodeKey, chars);

            int pos = 4;
            while (pos < values.length) {
                values[pos] = (char)(values[pos] ^ values[pos % 4] ^ (pos - 4) * decodeKey);
                pos += 1;
            }

            return new String(values, 4, values.length - 4);
        }
    }

    /**
     * Together with useByteDecoder, this selects which input decodeString reads; the byte branch
     * is checked first and returns.
     */
    private static boolean useIndexedDecoder = true;

    private static boolean useByteDecoder = true;

    private static char[] charTable = new char[]{};

    private static int xorKey = 112;

    /**
     * Every branch reads its input from last to first, maps each code through charTable, and
     * subtracts xorKey. The byte branch adds v to the index, while the other two subtract it. Only
     * when both flags are false are the int values used.
     */
    private static String decodeString(String s, int v, int[] values, String blob) {
        int key = xorKey;
        char[] valueArr;
        char[] tmp = charTable;
        if (useByteDecoder) {
            byte[] a;
            if (blob == null) {
                a = null;
            } else {
                try {
                    a = blob.getBytes("");
                } catch (UnsupportedEncodingException e) {
                    throw rethrow(e);
                }
            }

            byte[] bytes = a;
            char[] c = new char[bytes.length];
            for(int i = 0; i < c.length; i++)
                c[i] =  (char) (tmp[bytes[bytes.length - 1 - i] + v] - key);
            return new String(c);
        } if (useIndexedDecoder) {
            char[] chars;
            if (s == null) {
                chars = null;
            } else {
                chars = s.toCharArray();
            }
            char[] c = chars;
            char[] c2 = new char[c.length];
            for(int i = 0; i < c2.length; i++)
                c2[i] = (char) (tmp[c[c2.length - 1 - i] - v] - key);
            return new String(c2);
        }

        valueArr = new char[values.length];
        for(int i = 0; i < valueArr.length; i++)
            valueArr[i] = (char) (tmp[values[valueArr.length - 1 - i] - v] - key);
        return new String(valueArr);
    }

    // Rethrows a checked exception without wrapping or declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original checked exception propagates
        // unchanged. The RuntimeException return type lets callers write throw rethrow(e), which
        // the compiler treats as ending the path.
        throw (T) thrown;
    }
}
