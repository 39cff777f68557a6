package com.dralatec.traceback.adapters;

import android.media.MediaPlayer;

import com.dralatec.traceback.SafeRunnable;

/**
 * Hands a player's info callback to the script's handler on the connector thread; the player
 * is answered at once that the info was not handled.
 */
final class PlayerInfoBinding implements InfoListenerWrapper.InfoCallback {
    private ViewEventBinder binder;
    private AdsConnectorListener connector;
    private InfoListenerWrapper.InfoCallback callback;

    PlayerInfoBinding(ViewEventBinder binder, AdsConnectorListener connector, InfoListenerWrapper.InfoCallback callback) {
        this.binder = binder;
        this.connector = connector;
        this.callback = callback;
    }

    @Override
    public final boolean dispatchInfo(final InfoListenerWrapper wrapper, final MediaPlayer mp, final int what, final int extra) {
        connector.runOnConnectorThread(new SafeRunnable() {
            @Override
            public void safeRun() {
                callback.dispatchInfo(wrapper, mp, what, extra);
            }
        });
        return false;
    }
}
