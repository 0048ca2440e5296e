package com.tordabex.home.model;

import com.tordabex.home.Utils.VideoUtils;
import com.tordabex.home.callback.RegionCallback;

/**
 * Holds raw time text. getType parses that text again on every call.
 */
public class DurationModel implements RegionCallback {
    String timeText;

    @Override
    public int getType() {
        return VideoUtils.parseTime(timeText);
    }

    @Override
    public String getName() {
        return timeText;
    }

    @Override
    public void setName(String timeText) {
        this.timeText = timeText;
    }
}
