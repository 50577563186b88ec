/*
 * Holds one lazily created background HandlerThread shared by all callers. post, postDelayed and
 * runInBackground queue onto it in order, and runOnMain goes to the main looper.
 */
package app.core;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/** Runs work on one background thread (started by start) or on the main thread. */
public final class DelayedTaskRunner {
    private static Handler background;

    /**
     * Synchronized so two first calls cannot create two threads; later calls find background set
     * and do nothing.
     */
    public static synchronized void start() {
        if (background == null) {
            HandlerThread thread = new HandlerThread("delayed-task-runner");
            thread.start();
            background = new Handler(thread.getLooper());
        }
    }

    private static Handler background() {
        // Calling start here means callers never need to start the runner first.
        start();
        return background;
    }

    public static void post(Runnable task) {
        background().post(task);
    }

    public static void postDelayed(Runnable task, long delayMillis) {
        background().postDelayed(task, delayMillis);
    }

    public static void runInBackground(Runnable task) {
        background().post(task);
    }

    public static void runOnMain(Runnable task) {
        // A new Handler per call, but all on the main looper, so tasks still run in posting order
        // on the main thread.
        new Handler(Looper.getMainLooper()).post(task);
    }
}
