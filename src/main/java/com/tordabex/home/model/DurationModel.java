package com.tordabex.home.model;

import com.tordabex.home.Utils.VideoUtils;
import com.tordabex.home.callback.DurationProvider;

/**
 * Holds a video path. getDuration reads the video again on every call.
 */
public class DurationModel implements DurationProvider {
    String videoPath;

    @Override
    public int getDuration() {
        return VideoUtils.getDuration(videoPath);
    }

    @Override
    public String getVideoPath() {
        return videoPath;
    }

    @Override
    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }
}
