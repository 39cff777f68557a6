package com.dralatec.traceback.adapters;

import android.app.Activity;
import android.os.Bundle;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

final class ActivityEventReporter extends ActivityLifecycleListener {

    private AdsConnectorListener connector;

    private List activities;

    ActivityEventReporter(
            AdsConnectorListener adsConnectorListener,
            List monitoredActivities
    ) {
        this.connector = adsConnectorListener;
        this.activities = monitoredActivities;
    }

    @Override
    public final void onAppSentToBackground(Activity activity) {
        String name = decryptString(0, '\u405f', 21).intern();
        List arguments = Collections.singletonList(activity);
        reportEvent(name, true, arguments);
        connector.runOnConnectorThread(new EventDispatchTask(this, name, arguments));
    }

    @Override
    public final void onAppReturnedToForeground(Activity activity) {
        String name = decryptString(21, '\u77ab', 25).intern();
        List arguments = Collections.singletonList(activity);
        reportEvent(name, true, arguments);
        connector.runOnConnectorThread(new EventDispatchTask(this, name, arguments));
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle bundle) {
        if (AdsConnectorListener.shouldTrackActivity(activity, this.activities)) {
            String name = decryptString(46, '\u6234', 17).intern();
            List arguments = Arrays.asList(activity, bundle);
            reportEvent(name, true, arguments);
            connector.runOnConnectorThread(new EventDispatchTask(this, name, arguments));
        }
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        if (AdsConnectorListener.shouldTrackActivity(activity, this.activities)) {
            String name = decryptString(63, '\ud685', 17).intern();
            List arguments = Collections.singletonList(activity);
            reportEvent(name, true, arguments);
            connector.runOnConnectorThread(new EventDispatchTask(this, name, arguments));
        }
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        if (AdsConnectorListener.shouldTrackActivity(activity, this.activities)) {
            String name = decryptString(80, '\ubf3d', 17).intern();
            List arguments = Collections.singletonList(activity);
            reportEvent(name, true, arguments);
            connector.runOnConnectorThread(new EventDispatchTask(this, name, arguments));
        }
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        if (AdsConnectorListener.shouldTrackActivity(activity, activities)) {
            String name = decryptString(97, '\u6ace', 16).intern();
            List arguments = Collections.singletonList(activity);
            reportEvent(name, true, arguments);
            connector.runOnConnectorThread(new EventDispatchTask(this, name, arguments));
        }
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        if (AdsConnectorListener.shouldTrackActivity(activity, activities)) {
            String name = decryptString(113, '\uf166', 17).intern();
            List arguments = Collections.singletonList(activity);
            reportEvent(name, true, arguments);
            connector.runOnConnectorThread(new EventDispatchTask(this, name, arguments));
        }
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        if (AdsConnectorListener.shouldTrackActivity(activity, activities)) {
            String name = decryptString(130, '\u0000', 27).intern();
            List arguments = Arrays.asList(activity, bundle);
            reportEvent(name, true, arguments);
            connector.runOnConnectorThread(new EventDispatchTask(this, name, arguments));
        }
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        if (AdsConnectorListener.shouldTrackActivity(activity, activities)) {
            String name = decryptString(157, '\u50fe', 19).intern();
            List arguments = Collections.singletonList(activity);
            reportEvent(name, true, arguments);
            connector.runOnConnectorThread(new EventDispatchTask(this, name, arguments));
        }
    }

    final void reportEvent(String name, boolean fromCallerThread, List<Object> list) {
        AdsConnectorListener.handleEvent(connector, decryptString(176, '\u0000', 18).intern() + name, fromCallerThread, false, list);
    }

    static void forwardReportEvent(ActivityEventReporter reporter, String name, List arguments) {
        reporter.reportEvent(name, false, arguments);
    }


    private static char[] keyTable = {};
    private static long keyMask = 2027944790802753777L;

    // Decodes an obfuscated string stored in keyTable.
    private static String decryptString(int byteCount, char key, int argument) {
        char[] results = new char[argument];
        int iterations = 0;
        while (iterations < argument) {
            results[iterations] = (char) (keyTable[byteCount + iterations] ^ iterations * keyMask ^ key);
            iterations++;
        }
        return new String(results);
    }

}
