/*
 * Passes the id to EventReporter.logEvent with an empty string as the third argument, so callers
 * supply only a context and an id.
 */
package com.tordabex.util;

import android.content.Context;

import com.tordabex.home.Utils.EventReporter;

/** Analytics events by id, sent to the event log and to Umeng. */
public class EventTracker {
    public static void track(Context context, String eventId) {
        EventReporter.logEvent(context, eventId, "");
    }
}
