/*
 * runAsync hands work to the shared ExecutorHolder executor. runOnMain posts to a main-looper
 * Handler, so the runnable runs later even when the caller is already on the main thread.
 */
package com.tordabex.c.e;

import android.os.Handler;
import android.os.Looper;

import com.tordabex.executor.ExecutorHolder;

public class ThreadHelper {
    private static final Handler main = new Handler(Looper.getMainLooper());

    public static void runAsync(Runnable runnable) {
        ExecutorHolder.getInstance().execute(runnable);
    }

    public static void runOnMain(Runnable runnable) {
        main.post(runnable);
    }
}
