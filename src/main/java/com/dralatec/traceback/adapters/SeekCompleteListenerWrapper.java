/*
 * Forwards MediaPlayer seek-complete callbacks, first to a SeekCompleteHandler and then to the
 * wrapped listener from ListenerWrapper, if one is set. A Throwable from the handler is logged
 * through TraceLogger.logVerbose and does not stop the forward. decodeChars builds the log strings
 * from a slice of charTable, applying optional bit chaining, rotation and reversal in that fixed
 * order.
 */
package com.dralatec.traceback.adapters;

import android.media.MediaPlayer;

public final class SeekCompleteListenerWrapper extends ListenerWrapper<MediaPlayer.OnSeekCompleteListener> implements MediaPlayer.OnSeekCompleteListener {

	public interface SeekCompleteHandler {

		void handleSeekComplete(SeekCompleteListenerWrapper listenerWrapper, MediaPlayer mp);
	}
	private SeekCompleteHandler handler;

	public SeekCompleteListenerWrapper(MediaPlayer.OnSeekCompleteListener wrappedListener, SeekCompleteHandler handler) {
		super(wrappedListener);

		this.handler = handler;
	}

	@Override
	public final void onSeekComplete(MediaPlayer mp) {
		int i = guardIndex + 13;
		guardCounter = i % 128;
		int parity = i % 2;
		try {
			// The handler runs first, and any Throwable it raises is caught so the wrapped
			// listener is still called.
			handler.handleSeekComplete(this, mp);
		} catch (Throwable t) {
			TraceLogger.logVerbose(decodeChars(true,"",new int[]{}).intern(), decodeChars(false,"",new int[]{}).intern(), t);
		}
		if (getListener() != null) {
			getListener().onSeekComplete(mp);
			int next = guardCounter + 45;
			guardIndex = next % 128;
			int nextParity = next % 2;
		}
		int last = guardCounter + 47;
		guardIndex = last % 128;
		if (last % 2 != 0) {
			int trap = ((Object[]) null).length;
		}
	}
	private static char[] charTable = {};
	private static int guardIndex = 0;
	private static int guardCounter = 1;

	// Decodes an obfuscated string from charTable; params holds offset, length, shift and rotation.
	private static String decodeChars(boolean reverse, String str, int[] params) {
		try {
			byte[] b = null;
			int i = guardCounter + 117;
			guardIndex = i % 128;
			int parity = i % 2;
			if (str != null) {
				int step = guardIndex + 13;
				guardCounter = step % 128;
				if (step % 2 == 0) {
					b = str.getBytes("ISO-8859-1");
					((SeekCompleteListenerWrapper) null).hashCode();
				} else {
					b = str.getBytes("ISO-8859-1");
				}
			}
			int index = 0;
			// params must hold at least four entries: offset and length of the slice, a shift flag
			// and a rotation count; params[4] is also read inside the shift loop.
			int offset = params[0];
			int q = params[1];
			int shift = params[2];
			int rotation = params[3];
			char[] r = new char[q];
			// Throws if offset plus q runs past the end of charTable.
			System.arraycopy(charTable, offset, r, 0, q);
			if (b != null) {
				// Each output char is twice the input char, plus one when the matching byte is 1,
				// minus the previous output char. For example, r = [3,5] with bytes [1,0] gives t0
				// = 6+1-0 = 7 and t1 = 10-7 = 3. b needs at least q bytes.
				char[] t = new char[q];
				char p = 0;
				for (int i3 = 0; i3 < q; i3++) {
					if (b[i3] == 1) {
						t[i3] = (char)((r[i3] << 1) + 1 - p);
					} else {
						t[i3] = (char)((r[i3] << 1) - p);
					}
					p = t[i3];
				}
				r = t;
			}
			// Rotates left by rotation. For example, q = 5 and rotation = 2 turn abcde into cdeab.
			if (rotation > 0) {
				char[] r0 = new char[q];
				System.arraycopy(r, 0, r0, 0, q);
				System.arraycopy(r0, 0, r, q - rotation, rotation);
				System.arraycopy(r0, rotation, r, 0, q - rotation);
			}
			if (reverse) {
				char[] t = new char[q];
				for (int i6 = 0; i6 < q; i6++) {
					int step = guardCounter + 119;
					guardIndex = step % 128;
					int stepParity = step % 2;
					t[i6] = r[q - i6 - 1];
				}
				r = t;
			}
			if (shift > 0) {
				int step = guardIndex + 73;
				guardCounter = step % 128;
				int stepParity = step % 2;
				while (index < q) {
					int next = guardCounter + 51;
					guardIndex = next % 128;
					if (next % 2 == 0) {
						r[index] -= params[2];
						index++;
						continue;
					}
					r[index] += params[4];
					index += 65;
				}
			}
			return new String(r);
		} catch (Exception e) {
			// Checked exceptions such as UnsupportedEncodingException leave unchecked through
			// rethrow.
			throw rethrow(e);
		}
	}

	// Rethrows any exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to T is erased, so the original Throwable is thrown unchanged; the return type
		// only lets callers write throw rethrow(e).
		throw (T) thrown;
	}

}
