/*
 * A subclass does its work in doInBackground and reports through postResult or postError, or by
 * throwing. deliver lets only the first report through under the object's lock and posts it to one
 * shared main-looper handler. At that point it reads the callback and calls onFailed when an error
 * is present, otherwise onSuccess.
 */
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
    /**
     * Volatile and read only inside the posted runnable, so a callback set after delivery was
     * posted but before it ran still gets the result; a null callback at that moment drops it.
     */
    private volatile TaskCallback<T> callback;
    private boolean delivered;

    /**
     * The default does nothing, so a task that never posts leaves its callback uncalled.
     */
    protected void doInBackground() throws Exception {
    }

    public void setCallback(TaskCallback<T> callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            doInBackground();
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
            // A second report is dropped here, including an exception thrown after a result was
            // already posted.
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
