/*
 * Runs a Runnable either on the main looper or on a shared cached thread pool.
 */
package util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work on the main thread or on a shared background thread.
 */
public class ThreadUtils {
    public static final ThreadUtils instance = new ThreadUtils();

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final ExecutorService background = Executors.newCachedThreadPool();

    public static void runOnMainThread(Runnable runnable) {
        // When already on the main thread, the task runs at once, before this call returns;
        // otherwise it is queued on the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    public static void runOnMainThread(Runnable runnable, long delayMillis) {
        // Always posted, even from the main thread, so the task never runs inline.
        mainHandler.postDelayed(runnable, delayMillis);
    }

    public static void runInBackground(Runnable runnable) {
        // The cached pool starts threads as needed, so tasks may run at the same time and finish
        // in any order.
        background.execute(runnable);
    }
}
