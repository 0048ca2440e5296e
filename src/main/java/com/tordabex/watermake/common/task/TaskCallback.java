/*
 * At most one of the two methods runs per BackgroundTask, carrying the first report the task made.
 */
package com.tordabex.watermake.common.task;

/** Result of a BackgroundTask, delivered on the main thread. */
public interface TaskCallback<T> {
    void onSuccess(T result);

    void onFailed(Exception e);
}
