/*
 * Carries the Context a task is started with; the no-argument constructor leaves it null, so
 * getContext returns null for events.
 */
package com.branelin.sdk.task;

import android.content.Context;

/**
 * What a task is started with. Holds the caller's context; events are started without one.
 */
public class BaseTaskStartInfo {
    private Context context;

    public BaseTaskStartInfo() {
    }

    public BaseTaskStartInfo(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
