/* Stand-in for TalkingData (never rebuilt): event ids are recorded in memory, nothing is sent. */
package com.tendcloud.tenddata;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TalkingDataSDK {
    private static final List<String> EVENTS = new ArrayList<>();

    /**
     * The value and params are dropped and only the id is kept, whereas TalkingData reports all
     * three with the event.
     */
    public static void onEvent(Context context, String eventId, double value, Map<String, Object> params) {
        synchronized (EVENTS) {
            EVENTS.add(eventId);
        }
    }

    public static List<String> recordedEvents() {
        synchronized (EVENTS) {
            return new ArrayList<>(EVENTS);
        }
    }
}
