package com.landetor.template;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

/**
 * Holds the one player of the ringtone previews and the state the ringtone lists draw from.
 * The lists start the playback-progress updates; StopUpdatingProgressBar stops them.
 */
public class MediaPlayerClass {

    public static MediaPlayer globalniPlayer;

    private static final Handler progressHandler = new Handler(Looper.getMainLooper());
    private static Runnable progressRunnable;

    public static class MediaPlayerState {
        private boolean playerActive;
        private int activesoundRingtone_ID;

        public MediaPlayerState(boolean playerActive, int activesoundRingtone_ID) {
            this.playerActive = playerActive;
            this.activesoundRingtone_ID = activesoundRingtone_ID;
        }

        public boolean isPlayerActive() {
            return playerActive;
        }

        public void setPlayerActive(boolean playerActive) {
            this.playerActive = playerActive;
        }

        public int getActivesoundRingtone_ID() {
            return activesoundRingtone_ID;
        }

        public void setActivesoundRingtone_ID(int activesoundRingtone_ID) {
            this.activesoundRingtone_ID = activesoundRingtone_ID;
        }
    }

    /**
     * Runs the given update every intervalMs until StopUpdatingProgressBar, replacing any earlier one.
     */
    public static void StartUpdatingProgressBar(final Runnable update, final long intervalMs) {
        StopUpdatingProgressBar();
        progressRunnable = new Runnable() {
            @Override
            public void run() {
                update.run();
                progressHandler.postDelayed(this, intervalMs);
            }
        };
        progressHandler.post(progressRunnable);
    }

    public static void StopUpdatingProgressBar() {
        if (progressRunnable != null) {
            progressHandler.removeCallbacks(progressRunnable);
            progressRunnable = null;
        }
    }
}
