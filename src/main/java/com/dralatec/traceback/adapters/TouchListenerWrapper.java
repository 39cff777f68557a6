/*
 * Forwards View touch events to a TouchEventHandler, then to the wrapped listener from
 * ListenerWrapper. The handler's boolean result is ignored. onTouch returns only what the wrapped
 * listener returns, or false when there is none. A Throwable from the handler is logged, and the
 * event still reaches the wrapped listener. decode turns strings into log text with a seed char
 * and the static key.
 */
package com.dralatec.traceback.adapters;

import android.view.MotionEvent;
import android.view.View;

public final class TouchListenerWrapper extends ListenerWrapper<View.OnTouchListener> implements View.OnTouchListener {

	public interface TouchEventHandler {

		boolean handleTouch(TouchListenerWrapper listenerWrapper, View v, MotionEvent event);
	}
	private TouchEventHandler handler;

	public TouchListenerWrapper(View.OnTouchListener wrappedListener, TouchEventHandler handler) {
		super(wrappedListener);

		this.handler = handler;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		try {
			// Its return value is discarded, so the handler cannot consume the event.
			handler.handleTouch(this, v, event);
			int step = guardIndex + 91;
			guardCounter = step % 128;
			int parity = step % 2;
		} catch (Throwable t) {
			TraceLogger.logVerbose(decode("").intern(), decode("").intern(), t);
		}
		int i = (getListener()!=null? 'N' : '3');
		if (i == 'N') {
			int next = guardCounter + 111;
			guardIndex = next % 128;
			int nextParity = next % 2;
			return getListener().onTouch(v, event);
		}
		// With no wrapped listener the event is reported as not consumed.
		return false;
	}
	/**
	 * Only the low 16 bits of key reach the output, because decode casts each result to char.
	 */
	private static long key = 3667037582228708483L;
	private static int guardIndex = 1;
	private static int guardCounter = 0;

	// Decodes an obfuscated string: the first char is the seed, the rest is XORed with seed and key.
	private static String decode(String s) {
		char[] chars = null;
		if (s != null) {
			int step = guardCounter + 11;
			guardIndex = step % 128;
			if (step % 2 != 0) {
				chars = s.toCharArray();
			} else {
				chars = s.toCharArray();
				int trap = 15 / 0;
			}
		}
		// A null s leaves chars null, so this line throws a NullPointerException.
		char seed = chars[0];
		char[] out = new char[chars.length - 1];
		for (int i = 1; i < chars.length; i++) {
			int next = guardCounter + 97;
			guardIndex = next % 128;
			int parity = next % 2;
			// Multiplication binds before XOR, so char i is XORed with i*seed and then with key as
			// a long, and the cast keeps the low 16 bits.
			out[i - 1] = (char) (chars[i] ^ i * seed ^ key);
		}
		return new String(out);
	}

}
