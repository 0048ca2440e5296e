/*
 * Counts started activities so that, when the whole app returns from the background, it launches
 * SplashAdActivity over the returning activity; the count and the background flag are shared by
 * the start and stop callbacks, and the other callbacks do nothing.
 */
package com.tordabex.home;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

/**
 * Starts the hot-start splash ad (SplashAdActivity) over the page the user comes back to when the
 * app returns to the foreground. The cold start and the splash screens themselves are left alone.
 */
public class HotStartAdCallbacks implements Application.ActivityLifecycleCallbacks {
    private int started;
    private boolean wasInBackground;

    @Override
    public void onActivityStarted(Activity activity) {
        // Only the step from 0 to 1 counts as a return. wasInBackground is still false on a cold
        // start, and SplashAdActivity starts when the count is already 1, so it never triggers
        // itself.
        if (started++ == 0 && wasInBackground && !(activity instanceof SplashActivity)
                && !(activity instanceof BaseSplashAdActivity)) {
            activity.startActivity(new Intent(activity, SplashAdActivity.class));
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // A stop caused by rotation or another configuration change is not treated as leaving the
        // app.
        if (--started == 0 && !activity.isChangingConfigurations()) {
            wasInBackground = true;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
