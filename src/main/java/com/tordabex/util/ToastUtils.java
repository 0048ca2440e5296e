package com.tordabex.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.tordabex.AssistantApp;

/** Toasts on the application context; the callers use many names for the same short toast. */
public class ToastUtils {
    private static final Handler main = new Handler(Looper.getMainLooper());

    private static void toast(CharSequence text, int duration) {
        main.post(() -> Toast.makeText(AssistantApp.getApp(), text, duration).show());
    }

    public static void show(String text) {
        toast(text, Toast.LENGTH_SHORT);
    }

    public static void show(int resId) {
        show(AssistantApp.getApp().getString(resId));
    }

    public static void showLongToast(String text) {
        toast(text, Toast.LENGTH_LONG);
    }

    public static void showToast(String text) { show(text); }
    public static void showMessage(String text) { show(text); }
    public static void showError(String text) { show(text); }
    public static void showErrorToast(String text) { show(text); }
    public static void showSuccess(String text) { show(text); }
    public static void showInfo(String text) { show(text); }
    public static void showHint(String text) { show(text); }
    public static void showWarning(String text) { show(text); }
    public static void showTip(String text) { show(text); }
    public static void showTip(int resId) { show(resId); }
    public static void showRes(int resId) { show(resId); }
    public static void showToastRes(int resId) { show(resId); }
    public static void showMessageRes(int resId) { show(resId); }
    public static void showResToast(int resId) { show(resId); }
    public static void showResource(int resId) { show(resId); }
}
