/*
 * A deferred task that dispatches its stored name and arguments through the creating listener's
 * bridge, passing false as the second argument and its last flag as the third.
 */
package com.dralatec.traceback.adapters;

import java.util.List;

final class DeferredCallRunnable extends CallbackRunnable {
    private List args;
    private boolean last;
    private String callbackName;
    private CallbackListener outer;

    DeferredCallRunnable(CallbackListener outer, String callbackName,
                         boolean last, List args) {
        this.outer = outer;
        this.callbackName = callbackName;
        this.last = last;
        this.args = args;
    }

    @Override
    public final void safeRun() {
        this.outer.adsBridge.dispatchAd(this.callbackName, false, this.last, this.args);
    }
}
