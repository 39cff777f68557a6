/*
 * Runs when a pause was not followed by another activity event in time. It marks the detector as
 * in the background and reports the paused activity to the listener, if one is set.
 */
package com.dralatec.traceback.adapters;

import android.app.Activity;

import com.dralatec.traceback.SafeRunnable;

final class ResumeCheckTask extends SafeRunnable {
    private ForegroundDetector detector;
    private Activity activity;

    ResumeCheckTask(ForegroundDetector detector, Activity activity) {
        super();
        this.detector = detector;
        this.activity = activity;
    }

    @Override
    public void safeRun() {
        detector.inBackground = true;
        if (null != detector.listener) detector.listener.onBackground(activity);
    }
}
