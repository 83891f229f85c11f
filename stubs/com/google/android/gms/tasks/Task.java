/**
 * Stand-in for a Play services Task, already finished with a result or an exception. As with
 * the real one, listeners are called on the main thread, after the current work.
 */
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Task<TResult> {
    private static final Handler main = new Handler(Looper.getMainLooper());
    private final TResult result;
    private final Exception exception;

    public Task(TResult result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    /**
     * Null on failure; the real Task throws RuntimeExecutionException.
     */
    public TResult getResult() {
        return result;
    }

    public Exception getException() {
        return exception;
    }

    public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
        if (isSuccessful()) {
            main.post(() -> listener.onSuccess(result));
        }
        return this;
    }

    /**
     * Ignores activity; Play services drops the listener when it stops.
     */
    public Task<TResult> addOnCompleteListener(Activity activity, OnCompleteListener<TResult> listener) {
        main.post(() -> listener.onComplete(this));
        return this;
    }
}
