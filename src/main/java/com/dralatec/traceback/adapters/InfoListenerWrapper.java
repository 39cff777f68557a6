/*
 * Wraps a MediaPlayer.OnInfoListener so that each info event goes first to an InfoCallback and
 * then to the wrapped listener, whose boolean becomes the result. A throwable from the callback is
 * caught and logged through TraceLogger.logVerbose with text from decodeString. When there is no
 * wrapped listener, onInfo returns false, and the callback's own boolean is never used.
 */
package com.dralatec.traceback.adapters;

import android.media.MediaPlayer;

public final class InfoListenerWrapper extends ListenerWrapper<MediaPlayer.OnInfoListener>
        implements MediaPlayer.OnInfoListener {

    // Key for decodeString and counters that drive the opaque branch conditions
    private static long xorKey = -9065796969755504516L;
    private static int tempCounter; private static int cursor = 1;
    private InfoCallback callback;

    public InfoListenerWrapper(MediaPlayer.OnInfoListener listener,
                               InfoCallback callback) {
        super(listener);
        this.callback = callback;
    }

    @Override
    public final boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        try {
            callback.dispatchInfo(this, mediaPlayer, what, extra);
            cursor = (tempCounter + 13) % 128;
        } catch (Throwable throwable) {
            TraceLogger.logVerbose(decodeString("").intern(),
                    decodeString("").intern(), throwable);
        }

        if (getListener() != null) {
            int state = cursor + 33;
            tempCounter = state % 128;
            if (state % 2 == 0) {
                return getListener().onInfo(mediaPlayer, what, extra);
            }
            boolean result = getListener().onInfo(mediaPlayer, what, extra);
            // Deliberate null dereference on this branch
            ((InfoListenerWrapper) null).superHashCode();
            return result;
        }
        return false;
    }

    /**
     * Uses the first char of encoded as a key and XORs each later char at position i with i times
     * the key and then with xorKey, giving a string one char shorter than the input, or an empty
     * one for a single-char input.
     */
    private static String decodeString(String encoded) {
        char[] chars = null;
        if (encoded != null) {
            int state = cursor + 57;
            tempCounter = state % 128;
            chars = encoded.toCharArray();
            if (state % 2 != 0) {
                // Deliberate division by zero on this branch
                int trap = 41 / 0;
            }
        }

        char key = chars[0];
        char[] decoded = new char[chars.length - 1];
        int index = 1;
        while (index < chars.length) {
            // The cast to char keeps only the low 16 bits, so only the low 16 bits of xorKey
            // affect the result.
            decoded[index - 1] = (char) (int) (((long) (chars[index] ^ index * key)) ^ xorKey);
            index++;
            tempCounter = (cursor + 69) % 128;
        }

        return new String(decoded);
    }

    public interface InfoCallback {
        public boolean dispatchInfo(InfoListenerWrapper wrapper, MediaPlayer mp, int what, int extra);
    }

    private int superHashCode() {
        return super.hashCode();
    }

}
