/*
 * Forwards a MediaPlayer prepared event to the wrapped handler on the connector's thread rather
 * than on the thread that reported it, passing the same wrapper and player.
 */
package com.dralatec.traceback.adapters;

import android.media.MediaPlayer;

import com.dralatec.traceback.SafeRunnable;

/**
 * Hands a player's prepared callback to the script's handler on the connector thread.
 */
final class PlayerPreparedBinding implements PreparedListenerWrapper.PreparedHandler {
    private ViewEventBinder binder;
    private AdsConnectorListener connector;
    private PreparedListenerWrapper.PreparedHandler handler;

    PlayerPreparedBinding(ViewEventBinder binder, AdsConnectorListener connector, PreparedListenerWrapper.PreparedHandler handler) {
        this.binder = binder;
        this.connector = connector;
        this.handler = handler;
    }

    @Override
    public final void handlePrepared(final PreparedListenerWrapper listenerWrapper, final MediaPlayer mp) {
        // SafeRunnable wraps the call for the connector thread; listenerWrapper and mp are final
        // so the anonymous class can capture them.
        connector.runOnConnectorThread(new SafeRunnable() {
            @Override
            public void safeRun() {
                handler.handlePrepared(listenerWrapper, mp);
            }
        });
    }
}
