/* Stand-in for GSYVideoPlayer (not served by this registry): what GSYVideoManager tells the player that owns the playback. */
package com.shuyu.gsyvideoplayer.listener;

public interface GSYMediaPlayerListener {
    void onPrepared();

    void onAutoCompletion();

    /** Playback was taken over by another player or released. */
    void onCompletion();

    void onError(int what, int extra);

    void onVideoSizeChanged();

    void onVideoPause();

    void onVideoResume();
}
