/* Stand-in for GSYVideoPlayer (not served by this registry): the one shared android MediaPlayer and the player that owns it. Main thread only. */
package com.shuyu.gsyvideoplayer;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.media.MediaPlayer;
import android.view.Surface;
import android.view.View;

import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public final class GSYVideoManager {
    /** Id of the full-screen player view added to the activity's content. */
    public static final int FULLSCREEN_ID = View.generateViewId();
    private static final GSYVideoManager INSTANCE = new GSYVideoManager();
    private MediaPlayer mediaPlayer;
    private GSYMediaPlayerListener listener;
    private String playTag = "";
    private int playPosition = -22;
    private boolean needMute;
    private int videoWidth;
    private int videoHeight;

    private GSYVideoManager() {
    }

    public static GSYVideoManager instance() {
        return INSTANCE;
    }

    /** Leaves the full-screen player of this activity; false when there is none. */
    public static boolean backFromWindowFull(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (!(context instanceof Activity)) {
            return false;
        }
        View full = ((Activity) context).findViewById(FULLSCREEN_ID);
        if (full instanceof StandardGSYVideoPlayer) {
            ((StandardGSYVideoPlayer) full).onBackFullscreen();
            return true;
        }
        return false;
    }

    public static void releaseAllVideos() {
        GSYMediaPlayerListener owner = INSTANCE.listener;
        INSTANCE.listener = null;
        if (owner != null) {
            owner.onCompletion();
        }
        INSTANCE.releaseMediaPlayer();
        INSTANCE.playTag = "";
        INSTANCE.playPosition = -22;
    }

    public static void onPause() {
        if (INSTANCE.listener != null) {
            INSTANCE.listener.onVideoPause();
        }
    }

    public static void onResume() {
        if (INSTANCE.listener != null) {
            INSTANCE.listener.onVideoResume();
        }
    }

    public void setNeedMute(boolean needMute) {
        this.needMute = needMute;
        if (mediaPlayer != null) {
            float volume = needMute ? 0f : 1f;
            mediaPlayer.setVolume(volume, volume);
        }
    }

    public GSYMediaPlayerListener listener() {
        return listener;
    }

    public void setListener(GSYMediaPlayerListener listener) {
        this.listener = listener;
    }

    /** Position in its list of the item playing, -22 when none. */
    public int getPlayPosition() {
        return playPosition;
    }

    public void setPlayPosition(int playPosition) {
        this.playPosition = playPosition;
    }

    public String getPlayTag() {
        return playTag;
    }

    public void setPlayTag(String playTag) {
        this.playTag = playTag == null ? "" : playTag;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    /** Starts loading url for the current listener; the picture goes to the surface given by setDisplay. */
    public void prepare(String url, boolean looping) {
        // GSYVideoPlayer prepares on a worker handler thread with IjkPlayer by default, while this
        // stub uses android MediaPlayer on the calling thread, so only formats MediaPlayer
        // supports will play.
        releaseMediaPlayer();
        MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        player.setOnPreparedListener(mp -> {
            if (mp == mediaPlayer && listener != null) {
                listener.onPrepared();
            }
        });
        player.setOnCompletionListener(mp -> {
            if (mp == mediaPlayer && listener != null) {
                listener.onAutoCompletion();
            }
        });
        player.setOnErrorListener((mp, what, extra) -> {
            if (mp == mediaPlayer && listener != null) {
                listener.onError(what, extra);
            }
            return true;
        });
        player.setOnVideoSizeChangedListener((mp, width, height) -> {
            if (mp == mediaPlayer) {
                videoWidth = width;
                videoHeight = height;
                if (listener != null) {
                    listener.onVideoSizeChanged();
                }
            }
        });
        try {
            player.setDataSource(url);
            player.setLooping(looping);
            setNeedMute(needMute);
            player.prepareAsync();
        } catch (Exception e) {
            releaseMediaPlayer();
            if (listener != null) {
                listener.onError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    public void setDisplay(Surface surface) {
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    public void start() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    public void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        videoWidth = 0;
        videoHeight = 0;
    }
}
