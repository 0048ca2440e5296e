/*
 * Robolectric tests of BackgroundTask run through ExecutorHolder. The work must run off the main
 * thread, and the callback must run on the main looper. Only the first posted result or error is
 * delivered, and an exception thrown from doInBackground reaches onFailed. The delivered list
 * gathers every success value and exception in arrival order, and the tests compare it as a whole.
 */
package com.tordabex.watermake.common.task;

import static com.tordabex.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.os.Looper;

import com.tordabex.executor.ExecutorHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The work runs on the executor; its first result or error reaches the callback on the main thread. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTaskTest {
    private final List<Object> delivered = new ArrayList<>();
    private Thread worker;

    /**
     * Both callbacks assert they run on the main looper before recording, so a delivery on the
     * worker thread fails the test instead of being counted.
     */
    private <T> TaskCallback<T> callback() {
        return new TaskCallback<T>() {
            @Override
            public void onSuccess(T result) {
                assertEquals(Looper.getMainLooper(), Looper.myLooper());
                delivered.add(result);
            }

            @Override
            public void onFailed(Exception e) {
                assertEquals(Looper.getMainLooper(), Looper.myLooper());
                delivered.add(e);
            }
        };
    }

    @Test
    public void theWorkRunsOffTheMainThreadAndOnlyTheFirstResultIsDelivered() {
        BackgroundTask<String> task = new BackgroundTask<String>() {
            @Override
            protected void doInBackground() {
                // The executing thread is captured so it can later be compared with the main
                // looper's thread.
                worker = Thread.currentThread();
                postResult("first");
                postError(new Exception("late"));
                postResult("second");
            }
        };
        task.setCallback(callback());
        ExecutorHolder.getInstance().execute(task);
        await(() -> !delivered.isEmpty());
        assertNotEquals(Looper.getMainLooper().getThread(), worker);
        // Three outcomes were posted ("first", an error, "second"), and exactly one entry is
        // expected. Later posts, whether results or errors, must be dropped.
        assertEquals(List.of("first"), delivered);
    }

    @Test
    public void aThrownExceptionOrAPostedErrorGoesToOnFailed() {
        Exception thrown = new IllegalStateException("thrown");
        Exception posted = new Exception("posted");
        BackgroundTask<String> throwing = new BackgroundTask<String>() {
            @Override
            protected void doInBackground() throws Exception {
                throw thrown;
            }
        };
        BackgroundTask<String> failing = new BackgroundTask<String>() {
            @Override
            protected void doInBackground() {
                postError(posted);
            }
        };
        throwing.setCallback(callback());
        failing.setCallback(callback());
        ExecutorHolder.getInstance().execute(throwing);
        // The second task is executed only after the first outcome has arrived, which fixes the
        // order in delivered: the thrown exception, then the posted one.
        await(() -> delivered.size() == 1);
        ExecutorHolder.getInstance().execute(failing);
        await(() -> delivered.size() == 2);
        assertEquals(List.of(thrown, posted), delivered);
    }
}
