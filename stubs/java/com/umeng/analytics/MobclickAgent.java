/* Stand-in for Umeng analytics (never rebuilt): events are recorded in memory, nothing is sent. */
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MobclickAgent {
    private static final List<String> EVENTS = new ArrayList<>();

    public static void onEvent(Context context, String eventId) {
        synchronized (EVENTS) {
            EVENTS.add(eventId);
        }
    }

    /**
     * MobclickAgent in Umeng's SDK has no such method; this returns a copy of the ids recorded so
     * far.
     */
    public static List<String> recordedEvents() {
        synchronized (EVENTS) {
            return new ArrayList<>(EVENTS);
        }
    }
}
