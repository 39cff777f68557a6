/*
 * Turns activity lifecycle events into foreground and background notifications for a listener.
 * Each pause posts a ResumeCheckTask to a main-looper handler with a 500 ms delay. A create, start
 * or resume clears every pending task, so moving between activities reports nothing. When the
 * delay passes, the task sets inBackground and calls onBackground; the next resume clears the flag
 * and calls onForeground. The callbacks stay registered with ActivityTracker until release.
 */
package com.dralatec.traceback.adapters;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public final class ForegroundDetector {
    ActivityListener listener;
    private Handler handler;
    private ActivityCallback lifecycleCallbacks;
    /**
     * Only cleared on resume, so onForeground fires once per background spell rather than on every
     * resume.
     */
    boolean inBackground = false;

    public ForegroundDetector(ActivityListener listener) {
        this.listener = listener;
        this.handler = new Handler(Looper.getMainLooper());
        this.lifecycleCallbacks = new ActivityLifecycleListener() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                handler.removeCallbacksAndMessages(null);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                handler.removeCallbacksAndMessages(null);
            }


            @Override
            public void onActivityResumed(Activity activity) {
                if(inBackground){
                    inBackground = false;
                    if (null != ForegroundDetector.this.listener) ForegroundDetector.this.listener.onForeground(activity);
                }
                handler.removeCallbacksAndMessages(null);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // If no activity is created, started or resumed within 500 ms of a pause, the app is in the background
                handler.postDelayed(new ResumeCheckTask(ForegroundDetector.this, activity), 500);
            }
        };
        ActivityTracker.getInstance().addCallback(lifecycleCallbacks);
    }

    /**
     * Releases resources
     */
    public void release() {
        // Pending checks are cancelled first, so no onBackground arrives after release.
        handler.removeCallbacksAndMessages(null);
        if (null != lifecycleCallbacks) {
            ActivityTracker.getInstance().removeCallback(lifecycleCallbacks);
            lifecycleCallbacks = null;
        }
    }
}
