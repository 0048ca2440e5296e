/*
 * Posts the toast to the main looper so it can be called from any thread, and uses the application
 * context, which does not depend on the caller's screen.
 */
package com.tordabex.global;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.tordabex.AssistantApp;

/** A long toast with the steps to follow on a settings page that was just opened. */
public class GuideTip {

    public static void show(String tip) {
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(AssistantApp.getApp(), tip, Toast.LENGTH_LONG).show());
    }
}
