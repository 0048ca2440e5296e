/*
 * Callback for a running command's progress, given as a fraction where 0.45 means 45 percent.
 */
package com.tordabex.home.Utils;

public interface FFmpegListener {
    void onProgress(float progress);
}
