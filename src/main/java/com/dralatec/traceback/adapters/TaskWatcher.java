/*
 * Polls the task stack on its own HandlerThread and turns what it sees into startTracking and
 * stopTracking calls on the listener. start posts a task that calls the subclass's checkTasks
 * every 50 ms while polling is true. Subclasses pass the relevant top components to
 * handleTopComponent, which times how long a matching activity class stays on top and reports
 * through Dispatcher.
 */
package com.dralatec.traceback.adapters;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.dralatec.traceback.SafeRunnable;

/**
 * Watches the task stack by polling it every 50 ms.
 */
public abstract class TaskWatcher {

	private static long stringKey = 3759942690452598109L;

	protected ActivityManager activityManager;

	private String packageName;
	protected LifecycleDelegate listener;

	private HandlerThread handlerThread;
	private Looper looper;
	private Handler handler;
	private boolean polling = false;
	private boolean reported = false;
	private long startTime;

	private SafeRunnable pollTask = new SafeRunnable() {

		@Override
		public final void safeRun() throws Exception {
			checkTasks();

			// The task reschedules itself only while running, so stop ends the loop; a run already
			// executing when stop is called sees polling false and does not post again.
			if (isRunning()) {
				handler.postDelayed(this, 50L);
			}
		}
	};

	public TaskWatcher(Context context, LifecycleDelegate listener) {
		this.activityManager = (ActivityManager) context.getSystemService(decodeString("").intern());
		this.packageName = context.getPackageName();
		this.listener = listener;

		handlerThread = new HandlerThread(decodeString("").intern());
		handlerThread.start();
		looper = handlerThread.getLooper();
		handler = new Handler(looper);
	}


	public abstract void checkTasks();

	protected final void handleTopComponent(ComponentName componentName) {
		if (!reported) {
			final boolean cloudApp = (componentName != null &&
					decodeString("").intern().equalsIgnoreCase(componentName.getClassName()));
			if (cloudApp) {
				if (startTime == 0) {
					startTime = System.currentTimeMillis();
				}
				// A startTime of 0 means no match is being timed. If getTimeout returns 3000, the
				// first matching poll sets startTime, and the first match at least 3000 ms later
				// sets reported and posts startTracking once.
				if ((System.currentTimeMillis() - startTime) >= AgentSingleton.getInstance().getTimeout()) {
					reported = true;
					if (listener != null) {
						Dispatcher.post(new Runnable() {
							@Override
							public void run() {
								listener.startTracking();
							}
						});

					}
				}
				return;
			}
		}

		if (reported) {
			boolean cloudApp = (componentName != null &&
					decodeString("").intern().equalsIgnoreCase(componentName.getClassName()));
			// After a report, a null or different top component resets the timer and the flag, so
			// the next match must wait a full timeout again.
			if (!cloudApp) {
				startTime = 0;
				reported = false;
				if (listener != null) {
					Dispatcher.post(new Runnable() {
						@Override
						public void run() {
							listener.stopTracking();
						}
					});
				}
			}
		}
	}

	protected final boolean isPackage(String pkg) {
		return packageName.equalsIgnoreCase(pkg);
	}

	public final synchronized void start() {
		if (!isRunning()) {
			setRunning(true);
			// Clearing startTime makes each start begin a fresh timeout rather than reuse an
			// earlier one.
			startTime = 0;
			handler.post(pollTask);
		}
	}

	public final synchronized void stop() {
		if (isRunning()) {
			setRunning(false);
			handler.removeCallbacks(pollTask);
		}
	}

	private synchronized void setRunning(boolean running) {
		this.polling = running;
	}

	public final synchronized boolean isRunning() {
		return polling;
	}

	// Decodes an obfuscated string constant; the first four chars are the key block.
	private static String decodeString(String encoded) {
		char[] chars = encoded != null ? encoded.toCharArray() : null;
		char[] out = LessThanComparison.decode(stringKey, chars);
		for (int i = 4; i < out.length; i++) {
			out[i] = (char) (out[i] ^ out[i % 4] ^ (i - 4) * stringKey);
		}
		return new String(out, 4, out.length - 4);
	}
}
