/*
 * Singleton that diffs the views returned by MediaViewHelper.getAllViews against the previously
 * seen list each time its deferred update task runs, then reports new and vanished views to
 * registered ViewListeners. The task is added to FrameDispatcher whenever a listener is added and
 * removed when the last listener leaves. A new listener is also replayed the views already known,
 * through a task posted with Dispatcher.
 */
package com.dralatec.traceback.adapters;

import android.view.View;

import com.dralatec.traceback.SafeRunnable;

import java.util.ArrayList;
import java.util.List;

/**
 * Compares the views reported on each update with the previous set and notifies
 * listeners of added and removed views.
 */
public final class ViewTracker {

	private static ViewTracker instance;

    private DeferredTask updateTask;


    private List<View> views;
    private List<ViewListener> listeners;
	/**
	 * Scratch list for each update. It starts as a copy of views, scanned views are struck from
	 * it, and whatever is left is the removed set.
	 */
	private List<View> pendingViews;

	private ViewTracker() {
        this.views = new ArrayList<View>();
        this.listeners = new ArrayList<ViewListener>();
        this.pendingViews = new ArrayList<View>();
        final ViewTracker tracker = this;
        this.updateTask = new DeferredTask() {
            @Override
            public void execute() {
                List<View> scannedViews = MediaViewHelper.getAllViews();
                tracker.pendingViews.clear();
                // For example, with views [A, B] and a scan of [B, C], pending starts as [A, B]. B
                // is struck, C is added and reported, and A stays in pending and is reported as
                // removed.
                tracker.pendingViews.addAll(tracker.views);
                for (int index = 0; index < scannedViews.size(); index++) {
                    View view = scannedViews.get(index);
                    tracker.pendingViews.remove(view);
                    if (!tracker.views.contains(view)) {
                        tracker.views.add(view);
                        tracker.onViewAdded(view);
                    }
                }

                for (int index = 0; index < tracker.pendingViews.size(); index++) {
                    View view = tracker.pendingViews.get(index);
                    tracker.views.remove(view);
                    tracker.onViewRemoved(view);
                }
                tracker.pendingViews.clear();
            }
        };
	}

	public static synchronized ViewTracker getInstance() {
		if (instance == null) {
			instance = new ViewTracker();
		}

        return instance;
	}

	public void addListener(final ViewListener listener) {
        synchronized (this) {
            listeners.add(listener);
        }

        // Adding the task on each addListener call restarts updates after removeListener has
        // stopped them.
        FrameDispatcher.getInstance().addTask(updateTask);

        // notify new listener with views that were already added
        final ViewTracker tracker = this;
        Dispatcher.post(new SafeRunnable() {
            @Override
            public void safeRun() {
                // The replay runs later, so it reports the views known at that time, which may
                // differ from those known when addListener was called.
                for (View view : tracker.views) {
                    listener.onViewAdded(view);
                }
            }
        });
	}

	public void removeListener(ViewListener listener) {
        synchronized (this) {
            listeners.remove(listener);
            // Updates stop only when the list is empty, including when a listener that was never
            // added is removed from an already empty list.
            if (listeners.size() == 0) {
                FrameDispatcher.getInstance().removeTask(updateTask);
            }
        }
	}

	/**
	 * Synchronized so that addListener and removeListener, which lock the same instance, cannot
	 * change the list during the loop.
	 */
	private synchronized void onViewAdded(View view) {
		for (ViewListener listener: listeners) {
			listener.onViewAdded(view);
		}
	}

	private synchronized void onViewRemoved(View view) {
		for (ViewListener listener: listeners) {
			listener.onViewRemoved(view);
		}
	}
}
