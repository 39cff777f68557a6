/*
 * Singleton that runs its registered tasks on the main thread about every 16 ms, for as long as
 * any stay registered. addTask registers a task and starts the timer; once the list empties,
 * rescheduling stops.
 */
package com.dralatec.traceback.adapters;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs its tasks on the main thread once a frame (every 16 ms) while it holds any.
 */
public final class FrameDispatcher implements Runnable {
    private static final long FRAME_MILLIS = 16;

    private static FrameDispatcher instance;

    private final List<DeferredTask> tasks = new ArrayList<DeferredTask>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean scheduled;

    private FrameDispatcher() {}

    public static synchronized FrameDispatcher getInstance() {
        if (instance == null) {
            instance = new FrameDispatcher();
        }
        return instance;
    }

    public synchronized void addTask(DeferredTask task) {
        // Duplicates are found by equals, so a task added twice still runs once per frame.
        if (!tasks.contains(task)) {
            tasks.add(task);
        }
        schedule();
    }

    public synchronized void removeTask(DeferredTask task) {
        tasks.remove(task);
    }

    private void schedule() {
        if (scheduled || tasks.isEmpty()) {
            return;
        }
        // The flag keeps at most one post pending, so repeated addTask calls within a frame queue
        // no extra runs.
        scheduled = true;
        handler.postDelayed(this, FRAME_MILLIS);
    }

    @Override
    public void run() {
        List<DeferredTask> current;
        synchronized (this) {
            scheduled = false;
            // Tasks run on a copy outside the lock, so a task can add or remove tasks while the
            // loop runs.
            current = new ArrayList<DeferredTask>(tasks);
        }
        for (DeferredTask task : current) {
            try {
                task.execute();
            } catch (Throwable t) {
                TraceLogger.logVerbose("FrameDispatcher", "task failed", t);
            }
        }
        synchronized (this) {
            schedule();
        }
    }
}
