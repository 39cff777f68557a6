package com.dralatec.traceback;

import android.media.MediaPlayer;

import com.dralatec.traceback.adapters.CompletionListenerWrapper;
import com.dralatec.traceback.adapters.InfoListenerWrapper;
import com.dralatec.traceback.adapters.PreparedListenerWrapper;

/**
 * The host agent handed to every ad-network adapter and tracker factory; scripts set media-player
 * listeners through it.
 */
public interface IAgent {
    void setOnPreparedListener(MediaPlayer player, PreparedListenerWrapper.PreparedHandler handler);

    void setOnInfoListener(MediaPlayer player, InfoListenerWrapper.InfoCallback callback);

    void setOnCompletionListener(MediaPlayer player, CompletionListenerWrapper.CompletionCallback callback);
}
