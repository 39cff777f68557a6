package com.dralatec.traceback.adapters;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Task front of the SDK: results and callbacks go to the main thread, background work to a worker thread.
 */
public final class Dispatcher {
    private static Handler mainHandler;
    private static final ExecutorService worker = Executors.newSingleThreadExecutor();

    private Dispatcher() {
    }

    private static synchronized Handler main() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    public static void post(Runnable task) {
        main().post(task);
    }

    public static void dispatch(Runnable task) {
        main().post(task);
    }

    public static void submit(Runnable task) {
        main().post(task);
    }

    public static void execute(Runnable task) {
        worker.execute(task);
    }
}
