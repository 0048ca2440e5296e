package com.tordabex.watermake.common.task;

import android.os.Handler;
import android.os.Looper;

/**
 * Work run by an executor (ExecutorHolder). The work method posts one result or one error; an
 * exception thrown from it counts as the error. Only the first result counts, and the callback
 * gets it on the main thread.
 */
public abstract class BackgroundTask<T> implements Runnable {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private volatile TaskCallback<T> callback;
    private boolean delivered;

    /** Work overridden by some tasks; run() calls both work methods. */
    protected void doInBackground() throws Exception {
    }

    protected void doWork() throws Exception {
    }

    public void setCallback(TaskCallback<T> callback) {
        this.callback = callback;
    }

    /** Only attaches the callback: the caller hands the task to the executor afterwards. */
    public void execute(TaskCallback<T> callback) {
        setCallback(callback);
    }

    @Override
    public void run() {
        try {
            doInBackground();
            doWork();
        } catch (Exception e) {
            postError(e);
        }
    }

    protected void postResult(T result) {
        deliver(result, null);
    }

    protected void postError(Exception e) {
        deliver(null, e);
    }

    private void deliver(T result, Exception error) {
        synchronized (this) {
            if (delivered) {
                return;
            }
            delivered = true;
        }
        MAIN.post(() -> {
            TaskCallback<T> cb = callback;
            if (cb == null) {
                return;
            }
            if (error != null) {
                cb.onFailed(error);
            } else {
                cb.onSuccess(result);
            }
        });
    }
}
