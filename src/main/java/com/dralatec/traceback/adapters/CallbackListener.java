/*
 * Relays each dispatched callback to the ads bridge as one immediate dispatch, then hands two
 * deferred tasks to the bridge; the second task is flagged last and submitted with true.
 */
package com.dralatec.traceback.adapters;

import java.util.List;

final class CallbackListener implements CallbackDispatchListener {
    final AdsConnectorListener adsBridge;

    CallbackListener(AdsConnectorListener adsBridge) {
        this.adsBridge = adsBridge;
    }

    @Override
    public final void onCallbackDispatched(String payload, List<Object> list) {
        adsBridge.dispatchAd(payload, true, false, list);
        adsBridge.onCallbackReceived(new DeferredCallRunnable(this, payload, false, list), false);
        adsBridge.onCallbackReceived(new DeferredCallRunnable(this, payload, true, list), true);
    }
}
