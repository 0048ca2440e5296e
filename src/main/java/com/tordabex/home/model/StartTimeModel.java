package com.tordabex.home.model;

import com.tordabex.home.Utils.VideoUtils;
import com.tordabex.home.callback.StartTimeProvider;

/**
 * Holds a video path. getDuration reads the video again on every call.
 */
public class StartTimeModel implements StartTimeProvider{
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
