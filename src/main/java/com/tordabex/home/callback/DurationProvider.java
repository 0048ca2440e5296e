/*
 * A model contract on top of BaseModel that pairs a settable video path with a duration getter.
 */
package com.tordabex.home.callback;

import com.tordabex.home.model.BaseModel;

/**
 * Model holding a video path and reading that video's duration.
 */
public interface DurationProvider extends BaseModel {

    int getDuration();

    String getVideoPath();

    void setVideoPath(String videoPath);
}
