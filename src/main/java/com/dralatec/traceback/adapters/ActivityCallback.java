package com.dralatec.traceback.adapters;

import android.app.Activity;
import android.os.Bundle;

/**
 * Observer of the activity lifecycle and of the app going to the background and back.
 */
public interface ActivityCallback {
    void onActivityCreated(Activity activity, Bundle savedInstanceState);

    void onActivityStarted(Activity activity);

    void onActivityResumed(Activity activity);

    void onActivityPaused(Activity activity);

    void onActivityStopped(Activity activity);

    void onActivitySaveInstanceState(Activity activity, Bundle outState);

    void onActivityDestroyed(Activity activity);

    void onAppSentToBackground(Activity activity);

    void onAppReturnedToForeground(Activity activity);
}
