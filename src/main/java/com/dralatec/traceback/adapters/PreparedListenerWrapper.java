/*
 * Forwards MediaPlayer prepared callbacks, first to a PreparedHandler and then to the listener
 * held by ListenerWrapper, if one is set. A Throwable from the handler is caught and passed to
 * TraceLogger.logVerbose, so the wrapped listener still gets the callback. unscrambleInts builds
 * strings by feeding pairs of ints through BlockCipher.processBlock with a copy of keyTable.
 */
package com.dralatec.traceback.adapters;

import android.media.MediaPlayer;

public final class PreparedListenerWrapper extends ListenerWrapper<MediaPlayer.OnPreparedListener> implements MediaPlayer.OnPreparedListener {

	public interface PreparedHandler {

		void handlePrepared(PreparedListenerWrapper listenerWrapper, MediaPlayer mp);
	}
	/**
	 * Called on every prepared callback; it is not null-checked, so a null handler raises a
	 * NullPointerException inside the try, which is then logged like any other handler failure.
	 */
	private PreparedHandler handler;

	public PreparedListenerWrapper(MediaPlayer.OnPreparedListener wrappedListener, PreparedHandler handler) {
		super(wrappedListener);

		this.handler = handler;
	}

	@Override
	public final void onPrepared(MediaPlayer mp) {
		int step = guardCounter + 91;
		guardIndex = step % 128;
		int parity = step % 2;
		// The handler runs before the wrapped listener, and catching Throwable keeps a failing
		// handler from blocking the forward.
		try {
			handler.handlePrepared(this, mp);
			int next = guardCounter + 17;
			guardIndex = next % 128;
			int nextParity = next % 2;
		} catch (Throwable t) {
			TraceLogger.logVerbose(unscrambleInts(new int[]{},27).intern(), unscrambleInts(new int[]{},31).intern(), t);
		}
		// The wrapped listener is called only when getListener returns non-null, and it gets the
		// same MediaPlayer.
		int i = (getListener()!=null? '4' : 'J');
		if (i == '4') {
			getListener().onPrepared(mp);
		}
		int last = guardIndex + 37;
		guardCounter = last % 128;
		if (last % 2 != 0) {
			int trap = 47 / 0;
		}
	}
	private static int[] keyTable = new int[0];
	private static int guardIndex = 1;
	private static int guardCounter = 0;

	// Decodes pairs of ints into chars through the block cipher and keeps the first len chars.
	private static String unscrambleInts(int[] data, int len)  {

		char[] ca = new char[4];
		// Each int carries two chars, high 16 bits first, so the buffer is twice the int count;
		// for example, 2 ints give 4 chars.
		char[] r = new char[data.length << 1];
		int q = 0;
		// The clone is a new array, so processBlock cannot change the shared keyTable between
		// calls.
		int[] key = (int[])keyTable.clone();
		// Each pass reads data[q] and data[q+1], so data must have an even length.
		while (q < data.length) {
			int step = guardIndex + 39;
			guardCounter = step % 128;
			int parity = step % 2;
			ca[0] = (char)(data[q]  >> 16); 
			ca[1] = (char)(data[q]);  
			ca[2] = (char)(data[q+1]  >> 16); 
			ca[3] = (char)(data[q+1]);  
			BlockCipher.processBlock(ca, key, false);
			r[q << 1] = ca[0];
			r[(q << 1) + 1] = ca[1];
			r[(q << 1) + 2] = ca[2];
			r[(q << 1) + 3] = ca[3];
			q += 2;
		}
		// len must be at most twice data.length, or the String constructor throws.
		String result = new String(r, 0, len);
		int next = guardIndex + 89;
		guardCounter = next % 128;
		if (next % 2 != 0) {
			int trap = ((Object[]) null).length;
		}
		return result;
	}

}
