/*
 * Wraps one report call as a SafeRunnable: the constructor stores the reporter, event name and
 * argument list, and safeRun passes all three to ActivityEventReporter.forwardReportEvent.
 */
package com.dralatec.traceback.adapters;

import com.dralatec.traceback.SafeRunnable;

import java.util.List;

final class EventDispatchTask extends SafeRunnable {
    private List args;
    private ActivityEventReporter outer;
    private String eventName;

    EventDispatchTask(ActivityEventReporter outer, String eventName, List args) {
        this.outer = outer;
        this.eventName = eventName;
        this.args = args;
    }

    @Override
    public final void safeRun() {
        // Nothing runs until safeRun is called, so the stored list is read at that moment rather
        // than at construction.
        ActivityEventReporter.forwardReportEvent(outer, this.eventName, this.args);
    }
}
