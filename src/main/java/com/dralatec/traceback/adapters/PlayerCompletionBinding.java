/*
 * Forwards a MediaPlayer completion to the wrapped callback on the connector's thread rather than
 * on the thread that reported it, passing the same wrapper and player.
 */
package com.dralatec.traceback.adapters;

import android.media.MediaPlayer;

import com.dralatec.traceback.SafeRunnable;

/**
 * Hands a player's completion callback to the script's handler on the connector thread.
 */
final class PlayerCompletionBinding implements CompletionListenerWrapper.CompletionCallback {
    private ViewEventBinder binder;
    private AdsConnectorListener connector;
    private CompletionListenerWrapper.CompletionCallback callback;

    PlayerCompletionBinding(ViewEventBinder binder, AdsConnectorListener connector, CompletionListenerWrapper.CompletionCallback callback) {
        this.binder = binder;
        this.connector = connector;
        this.callback = callback;
    }

    @Override
    public final void onCompleted(final CompletionListenerWrapper wrapper, final MediaPlayer media) {
        // SafeRunnable wraps the call for the connector thread; wrapper and media are final so the
        // anonymous class can capture them.
        connector.runOnConnectorThread(new SafeRunnable() {
            @Override
            public void safeRun() {
                callback.onCompleted(wrapper, media);
            }
        });
    }
}
