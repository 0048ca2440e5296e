/*
 * Every toast is built on the application context inside a runnable posted to a main-looper
 * handler, so any thread can show one and no activity is held.
 */
package com.tordabex.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.tordabex.AssistantApp;

/** Toasts on the application context. */
public class ToastUtils {
    private static final Handler main = new Handler(Looper.getMainLooper());

    private static void toast(CharSequence text, int duration) {
        main.post(() -> Toast.makeText(AssistantApp.getApp(), text, duration).show());
    }

    public static void show(String text) {
        toast(text, Toast.LENGTH_SHORT);
    }

    public static void show(int resId) {
        // The string is resolved right away on the caller's thread, then posted like show(String).
        show(AssistantApp.getApp().getString(resId));
    }

    public static void showLongToast(String text) {
        toast(text, Toast.LENGTH_LONG);
    }
}
