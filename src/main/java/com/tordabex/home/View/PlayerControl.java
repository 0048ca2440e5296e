/*
 * Playback control contract: play, pause, seek, and read position and duration.
 */
package com.tordabex.home.View;

public interface PlayerControl {
    void play();

    int getCurrentPosition();

    int getDuration();

    void seekTo(int pos);

    void onVideoPause();
}
