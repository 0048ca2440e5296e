/* Stand-in for Boxing 1.0.x (not served by this registry): what the picker lists. */
package com.bilibili.boxing.model.config;

import java.io.Serializable;

public class BoxingConfig implements Serializable {
    public enum Mode {
        SINGLE_IMG, VIDEO
    }

    private final Mode mode;
    private int videoDurationRes;

    public BoxingConfig(Mode mode) {
        this.mode = mode;
    }

    /** Icon shown beside each video's duration. */
    public BoxingConfig withVideoDurationRes(int drawableRes) {
        videoDurationRes = drawableRes;
        return this;
    }

    public Mode getMode() {
        return mode;
    }

    public int getVideoDurationRes() {
        return videoDurationRes;
    }
}
