/* Stand-in for GSYVideoPlayer (not served by this registry): a player view built in code over GSYVideoManager's MediaPlayer; a tap plays or pauses, the full-screen button covers the activity. */
package com.shuyu.gsyvideoplayer.video;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;

public class StandardGSYVideoPlayer extends FrameLayout
        implements GSYMediaPlayerListener, TextureView.SurfaceTextureListener {
    private static final int STATE_NORMAL = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PLAYING = 2;
    private static final int STATE_PAUSE = 5;
    private static final int STATE_AUTO_COMPLETE = 6;
    private static final int STATE_ERROR = 7;

    /**
     * Unlike the library's player, this view has no seek bar, time display or bottom control bar,
     * only the picture, start button, title, back and full-screen buttons.
     */
    private final TextureView textureView;
    private final ProgressBar loading;
    private final ImageView startButton;
    private final TextView titleTextView;
    private final ImageView backButton;
    private final ImageView fullscreenButton;
    private Surface surface;
    private String url;
    private String title = "";
    private boolean looping;
    private String playTag = "";
    private int playPosition = -22;
    private VideoAllCallBack callBack;
    private int state = STATE_NORMAL;
    private boolean pauseBeforePrepared;
    /** The full-screen copy while full screen is on (set on the list player). */
    private StandardGSYVideoPlayer fullPlayer;
    /** The list player this full-screen copy belongs to. */
    private StandardGSYVideoPlayer origin;

    public StandardGSYVideoPlayer(Context context) {
        this(context, null);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        loading = new ProgressBar(context);
        loading.setVisibility(GONE);
        addView(loading, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        startButton = new ImageView(context);
        startButton.setImageResource(android.R.drawable.ic_media_play);
        addView(startButton, new LayoutParams(dp(56), dp(56), Gravity.CENTER));

        LinearLayout top = new LinearLayout(context);
        top.setGravity(Gravity.CENTER_VERTICAL);
        backButton = new ImageView(context);
        backButton.setImageResource(android.R.drawable.ic_menu_revert);
        backButton.setVisibility(GONE);
        top.addView(backButton, new LinearLayout.LayoutParams(dp(40), dp(40)));
        titleTextView = new TextView(context);
        titleTextView.setTextColor(Color.WHITE);
        titleTextView.setSingleLine(true);
        titleTextView.setEllipsize(TextUtils.TruncateAt.END);
        titleTextView.setPadding(dp(8), 0, dp(8), 0);
        top.addView(titleTextView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(top, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        fullscreenButton = new ImageView(context);
        fullscreenButton.setImageResource(android.R.drawable.ic_menu_zoom);
        addView(fullscreenButton, new LayoutParams(dp(40), dp(40), Gravity.BOTTOM | Gravity.END));

        OnClickListener toggle = v -> owner().clickStart();
        // In GSYVideoPlayer a tap on the picture shows or hides the controls, while here it plays
        // or pauses like the start button.
        textureView.setOnClickListener(toggle);
        startButton.setOnClickListener(toggle);
        fullscreenButton.setOnClickListener(v -> {
            if (origin != null) {
                origin.quitFullscreen();
            } else {
                startWindowFullscreen();
            }
        });
        backButton.setOnClickListener(v -> {
            if (origin != null) {
                origin.quitFullscreen();
            }
        });
    }

    /** Sets the source; a source change on the player that is playing stops that playback. */
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        if (GSYVideoManager.instance().listener() == this && !TextUtils.equals(url, this.url)) {
            GSYVideoManager.releaseAllVideos();
        }
        this.url = url;
        this.title = title == null ? "" : title;
        titleTextView.setText(this.title);
        return true;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void setPlayTag(String playTag) {
        this.playTag = playTag;
    }

    public void setPlayPosition(int playPosition) {
        this.playPosition = playPosition;
    }

    public void setVideoAllCallBack(VideoAllCallBack callBack) {
        this.callBack = callBack;
    }

    /** The full-screen player while full screen is on, else this one. */
    public StandardGSYVideoPlayer getCurrentPlayer() {
        return fullPlayer != null ? fullPlayer : this;
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    public ImageView getBackButton() {
        return backButton;
    }

    public ImageView getFullscreenButton() {
        return fullscreenButton;
    }

    /** Takes the shared MediaPlayer over from any other player and starts this source. */
    public void startPlayLogic() {
        if (origin != null) {
            origin.startPlayLogic();
            return;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        GSYVideoManager manager = GSYVideoManager.instance();
        GSYMediaPlayerListener previous = manager.listener();
        if (previous != null && previous != this) {
            previous.onCompletion();
        }
        manager.setListener(this);
        manager.setPlayTag(playTag);
        manager.setPlayPosition(playPosition);
        pauseBeforePrepared = false;
        setState(STATE_PREPARING);
        event(VideoAllCallBack::onStartPrepared);
        manager.prepare(url, looping);
        Surface display = fullPlayer != null ? fullPlayer.surface : surface;
        if (display != null && manager.listener() == this) {
            manager.setDisplay(display);
        }
    }

    /** Leaves full screen (on either the list player or its full-screen copy). */
    public void onBackFullscreen() {
        owner().quitFullscreen();
    }

    @Override
    public void onPrepared() {
        if (pauseBeforePrepared) {
            setState(STATE_PAUSE);
        } else {
            GSYVideoManager.instance().start();
            setState(STATE_PLAYING);
        }
        event(VideoAllCallBack::onPrepared);
    }

    @Override
    public void onAutoCompletion() {
        setState(STATE_AUTO_COMPLETE);
        event(VideoAllCallBack::onAutoComplete);
    }

    @Override
    public void onCompletion() {
        quitFullscreen();
        setState(STATE_NORMAL);
    }

    @Override
    public void onError(int what, int extra) {
        setState(STATE_ERROR);
        event(VideoAllCallBack::onPlayError);
    }

    @Override
    public void onVideoSizeChanged() {
        fitTexture();
        if (fullPlayer != null) {
            fullPlayer.fitTexture();
        }
    }

    @Override
    public void onVideoPause() {
        if (state == STATE_PLAYING) {
            GSYVideoManager.instance().pause();
            setState(STATE_PAUSE);
        } else if (state == STATE_PREPARING) {
            pauseBeforePrepared = true;
        }
    }

    @Override
    public void onVideoResume() {
        pauseBeforePrepared = false;
        if (state == STATE_PAUSE) {
            GSYVideoManager.instance().start();
            setState(STATE_PLAYING);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        if (isDisplaying()) {
            GSYVideoManager.instance().setDisplay(surface);
        }
        fitTexture();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
        fitTexture();
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        if (isDisplaying()) {
            GSYVideoManager.instance().setDisplay(null);
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }

    private StandardGSYVideoPlayer owner() {
        return origin != null ? origin : this;
    }

    /** Whether this view's surface is the one the shared MediaPlayer draws on. */
    private boolean isDisplaying() {
        StandardGSYVideoPlayer owner = owner();
        return GSYVideoManager.instance().listener() == owner && owner.getCurrentPlayer() == this;
    }

    private void clickStart() {
        boolean full = fullPlayer != null;
        GSYVideoManager manager = GSYVideoManager.instance();
        switch (state) {
            case STATE_NORMAL:
            case STATE_AUTO_COMPLETE:
                event(VideoAllCallBack::onClickStartIcon);
                // A tap starts playback at once here, while the library's player first asks for
                // confirmation when the device is not on Wi-Fi.
                startPlayLogic();
                break;
            case STATE_ERROR:
                event(VideoAllCallBack::onClickStartError);
                startPlayLogic();
                break;
            case STATE_PLAYING:
                manager.pause();
                setState(STATE_PAUSE);
                event(full ? VideoAllCallBack::onClickStopFullscreen : VideoAllCallBack::onClickStop);
                break;
            case STATE_PAUSE:
                manager.start();
                setState(STATE_PLAYING);
                event(full ? VideoAllCallBack::onClickResumeFullscreen : VideoAllCallBack::onClickResume);
                break;
            default:
                break;
        }
    }

    private void startWindowFullscreen() {
        Activity activity = findActivity(getContext());
        if (activity == null || fullPlayer != null) {
            return;
        }
        StandardGSYVideoPlayer full = new StandardGSYVideoPlayer(activity);
        full.setId(GSYVideoManager.FULLSCREEN_ID);
        full.origin = this;
        full.titleTextView.setText(title);
        full.backButton.setVisibility(VISIBLE);
        full.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        fullPlayer = full;
        // The copy is added to the content view, so an action bar stays visible, while the
        // library's player can hide the action bar and status bar on entering full screen.
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(full, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        full.showState(state);
        event(VideoAllCallBack::onEnterFullscreen);
    }

    private void quitFullscreen() {
        StandardGSYVideoPlayer full = fullPlayer;
        if (full == null) {
            return;
        }
        fullPlayer = null;
        if (GSYVideoManager.instance().listener() == this) {
            GSYVideoManager.instance().setDisplay(surface);
        }
        if (full.getParent() instanceof ViewGroup) {
            ((ViewGroup) full.getParent()).removeView(full);
        }
        event(VideoAllCallBack::onQuitFullscreen);
    }

    private void setState(int state) {
        this.state = state;
        showState(state);
        if (fullPlayer != null) {
            fullPlayer.showState(state);
        }
    }

    private void showState(int state) {
        loading.setVisibility(state == STATE_PREPARING ? VISIBLE : GONE);
        startButton.setVisibility(state == STATE_PREPARING || state == STATE_PLAYING ? GONE : VISIBLE);
    }

    /** Scales the picture to fit the view without distortion. */
    private void fitTexture() {
        GSYVideoManager manager = GSYVideoManager.instance();
        int videoWidth = manager.getVideoWidth();
        int videoHeight = manager.getVideoHeight();
        int width = textureView.getWidth();
        int height = textureView.getHeight();
        if (!isDisplaying() || videoWidth == 0 || videoHeight == 0 || width == 0 || height == 0) {
            return;
        }
        float scale = Math.min(width / (float) videoWidth, height / (float) videoHeight);
        Matrix matrix = new Matrix();
        matrix.setScale(videoWidth * scale / width, videoHeight * scale / height, width / 2f, height / 2f);
        textureView.setTransform(matrix);
    }

    private void event(Event event) {
        if (callBack != null) {
            event.fire(callBack, url, new Object[]{title, getCurrentPlayer()});
        }
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    private interface Event {
        void fire(VideoAllCallBack callBack, String url, Object[] objects);
    }
}
