package com.dralatec.traceback.adapters;

import android.app.Activity;
import android.os.Bundle;

/**
 * {@link ActivityCallback} that ignores every event; subclasses override the ones they need.
 */
public abstract class ActivityLifecycleListener implements ActivityCallback {
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

    @Override
    public void onActivityStarted(Activity activity) {}

    @Override
    public void onActivityResumed(Activity activity) {}

    @Override
    public void onActivityPaused(Activity activity) {}

    @Override
    public void onActivityStopped(Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

    @Override
    public void onActivityDestroyed(Activity activity) {}

    @Override
    public void onAppSentToBackground(Activity activity) {}

    @Override
    public void onAppReturnedToForeground(Activity activity) {}
}
