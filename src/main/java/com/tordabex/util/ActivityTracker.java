/*
 * Keeps a static list of activities with no duplicates. finishAll finishes every listed activity
 * that is not already finishing, then empties the list.
 */
package com.tordabex.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** The live activities, added in onCreate and removed in onDestroy, so all can be finished. */
public class ActivityTracker {
    private static final List<Activity> activities = new ArrayList<>();

    public static void add(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public static void remove(Activity activity) {
        activities.remove(activity);
    }

    public static void finishAll() {
        // Iterates a copy, so a remove call made while activities finish cannot change the list
        // during the loop.
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // Cleared after the loop, so a later onDestroy calling remove finds nothing left to
        // remove.
        activities.clear();
    }
}
