/*
 * Wraps a MediaPlayer completion listener so that, on each completion, a CompletionCallback is
 * told first, with this wrapper and the player, and then the event goes on to the listener held by
 * ListenerWrapper. An error thrown by the callback is caught and logged, so the wrapped listener
 * still receives the event.
 */
package com.dralatec.traceback.adapters;

import android.media.MediaPlayer;

public final class CompletionListenerWrapper extends ListenerWrapper<MediaPlayer.OnCompletionListener> implements MediaPlayer.OnCompletionListener {
	private static int charBase = 262;
	private static char[] charTable = {};
	private static boolean useChars = true;
	private static boolean useBytes = true;

	private CompletionCallback callback;

	public CompletionListenerWrapper(MediaPlayer.OnCompletionListener listener, CompletionCallback callback) {
		super(listener);

		this.callback = callback;
	}

	@Override
	public final void onCompletion(MediaPlayer mediaPlayer) {
		// The callback runs before the wrapped listener, and catching Throwable keeps a failing
		// callback from blocking delivery to that listener.
		try {
			callback.onCompleted(this, mediaPlayer);
		} catch (Throwable e) {
			TraceLogger.logError(decodeText(null, 127, null, "").intern(), decodeText(null, 127, null, "").intern(), e);
		}

		// A null wrapped listener is allowed, and then only the callback sees the event.
		if(this.getListener() != null) {
			getListener().onCompletion(mediaPlayer);
		}
	}

	public interface CompletionCallback {
		void onCompleted(CompletionListenerWrapper wrapper, MediaPlayer media);
	}

	/**
	 * Casting to an inferred type parameter lets any Throwable escape unchecked, and the
	 * RuntimeException return type lets callers write throw rethrowUnchecked(e).
	 */
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable e) throws T {
		throw (T)e;
	}

	// Decodes an obfuscated string from bytes, chars or codes through the lookup table
	private static String decodeText(String encoded, int offset, int[] codes, String token) {
		try {
			byte[] rawBytes = (token != null) ? token.getBytes("") : null;
			char[] encodedChars = (encoded != null) ? encoded.toCharArray() : null;
			char[] cacheChars = charTable;
			int stride = charBase;

			// The static flags pick one input source, and useBytes is tested first, so it wins
			// when both flags are true.
			if(useBytes) {
				int length = rawBytes.length;
				char[] result = new char[length];

				// The input is read from last to first, so result[0] comes from the final element,
				// and each element shifted by offset indexes charTable before charBase is
				// subtracted.
				for(int i = 0; i < length; i++) {
					result[i] = ((char) (cacheChars[rawBytes[(length - 1) - i] + offset] - stride));
				}

				return new String(result);
			} else if(useChars) {
				int length = encodedChars.length;
				char[] result = new char[length];

				for(int i = 0; i < length; i++) {
					result[i] = ((char) (cacheChars[encodedChars[(length - 1) - i] - offset] - stride));
				}

				return new String(result);
			} else {
				int length = codes.length;
				char[] result = new char[length];

				for(int i = 0; i < length; i++) {
					result[i] = ((char) (cacheChars[codes[(length - 1) - i] - offset] - stride));
				}

				return new String(result);
			}
		} catch (Throwable e) {
			throw rethrowUnchecked(e);
		}
	}
}
