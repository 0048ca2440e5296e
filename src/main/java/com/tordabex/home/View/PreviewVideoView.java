/*
 * Plays one video from a path in a SurfaceView, with a play/pause button, a seek bar and start and
 * end time labels that slide in and out. Once setUrl gets a non-empty path, a MediaPlayer is built
 * and prepared synchronously. The surface callback then attaches the display and seeks to the
 * seek-bar position. A Handler bound to the thread that builds the view drives the UI: message 1
 * refreshes progress and requeues itself every 200 ms, and message 2 hides the controls. The
 * mediaPlayer field becomes null after release, which togglePlayback, pause and updateProgress
 * check before use.
 */
package com.tordabex.home.View;

import android.content.Context;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tordabex.home.Utils.VideoUtils;
import com.wl.tkmanager.R;

/**
 * 视频预览view
 */
public class PreviewVideoView extends FrameLayout {
    //播放路径不能为空
    private String url = "";
    private MediaPlayer mediaPlayer;
    private ImageView playPauseButton;
    private SeekBar progressBar;
    private TextView startTimeView;
    private TextView endTimeView;
    private SurfaceView surfaceView;
    private RelativeLayout rootLayout;
    private PlayerListener playerListener;
    private LinearLayout controlLayout;
    /**
     * True while the control bar is shown. A tap on the video toggles playback only when this is
     * already true, so the first tap just reveals the controls.
     */
    private boolean controlsVisible = false;

    /**
     * Message 1 loops until it is removed, so removing it is the only way to stop progress
     * updates. Pause, completion and hiding remove it, while play and showControls send it again.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 1:
                    updateProgress();
                    handler.sendEmptyMessageDelayed(1, 200);
                    break;
                case 2:
                    hideControls();
                    break;
            }
        }
    };

    public void setPlayerListener(PlayerListener playerListener) {
        this.playerListener = playerListener;
    }

    /**
     * onPrepared follows surface creation and attachment, onPlay follows every play or pause
     * toggle, and onLayoutChanged receives the centred size computed for the video.
     */
    public interface PlayerListener {
        /**
         * surface创建后回调
         */
        void onPrepared();

        void onPlay();

        /**
         * 重新布局改变
         * */
        void onLayoutChanged(RelativeLayout.LayoutParams layoutParams);
    }

    /**
     * 初始化surface、播放器和控件
     */
    private void initPlayer() {
        setupSurface();
        //必备条件 url
        setupMediaPlayer();

        bindControls();
    }

    private void hideControls() {
        controlsVisible = false;
        playPauseButton.setVisibility(View.INVISIBLE);
        handler.removeMessages(1);
        // Slides the bar down by its own height; showControls moves it back to 0. Removing message
        // 1 stops progress refreshes while the bar is hidden.
        controlLayout.animate().setDuration(300).translationY((controlLayout.getHeight()));
    }

    private void showControls() {
        if (controlsVisible) {
            togglePlayback();
        }
        controlsVisible = true;
        playPauseButton.setVisibility(View.VISIBLE);
        // The hide timer restarts on each tap, so the controls stay for 5 s after the latest tap.
        // Message 1 goes out at once so the bar is current as soon as it appears.
        handler.removeMessages(2);
        handler.sendEmptyMessage(1);
        handler.sendEmptyMessageDelayed(2, 5000);
        controlLayout.animate().setDuration(300).translationY(0);
    }

    /**
     * Positions are in milliseconds (shown as seconds). The seek bar max is the duration, so
     * progress maps directly to player positions.
     */
    private void updateProgress() {
        if (mediaPlayer != null) {
            // Integer division drops the fraction, so 61999 ms is formatted as 61 s.
            startTimeView.setText(VideoUtils.formatTime(mediaPlayer.getCurrentPosition() / 1000));
            progressBar.setProgress(mediaPlayer.getCurrentPosition());
        }
    }

    private void bindControls() {
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek the player. setProgress from updateProgress arrives with
                // fromUser false, so the 200 ms refresh never feeds back into seekTo.
                if (mediaPlayer != null && fromUser) {
                    mediaPlayer.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlayback();
            }
        });
        // Taps anywhere on the video area go to showControls.
        rootLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showControls();
            }
        });

    }

    private void setupMediaPlayer() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                onPlaybackCompleted();
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning false leaves the error unhandled, and MediaPlayer then calls the
                // completion listener, so an error rewinds and resets the controls like a normal
                // end.
                return false;
            }
        });

        mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                return false;
            }
        });
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The bar is sized in milliseconds: a 90000 ms clip gets max 90000 and an end
                // label of 90 s, so seek-bar progress can be passed straight to seekTo.
                mediaPlayer.seekTo(0);
                startTimeView.setText(VideoUtils.formatTime(mp.getCurrentPosition() / 1000));
                endTimeView.setText(VideoUtils.formatTime(mp.getDuration() / 1000));
                progressBar.setMax(mp.getDuration());
                progressBar.setProgress(mp.getCurrentPosition());
            }
        });
        mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
            }
        });

        try {
            Log.d("测数据","initPlayer: "+url);
            mediaPlayer.setDataSource(url);
            // prepare() blocks the calling thread until the source is ready. Any failure is only
            // printed, which leaves the player created but unprepared.
            mediaPlayer.prepare();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void setupSurface() {
        surfaceView.setZOrderOnTop(false);
        surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        //添加回调
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
                // Each surface size change recomputes the fitted size from the video dimensions.
                adjustVideoSize();
            }

            @Override
            public void surfaceCreated(@NonNull SurfaceHolder holder) {
                // After release the field is null, so a newly created surface builds a fresh
                // player from the stored url.
                if (mediaPlayer == null) {
                    setupMediaPlayer();
                }
                mediaPlayer.setDisplay(holder);
                // A recreated surface resumes at the last shown position: 42000 on the bar seeks
                // to 42000 ms. With no progress it shows the first frame.
                if (progressBar.getProgress() > 0) {
                    mediaPlayer.seekTo(progressBar.getProgress());
                } else if (mediaPlayer != null) {
                    mediaPlayer.seekTo(0);
                }
                if (playerListener != null) {
                    playerListener.onPrepared();
                }
            }

            @Override
            public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
            }
        });

    }

    public PreviewVideoView(@NonNull Context context) {
        super(context);
        initView(context);
    }


    public PreviewVideoView(@NonNull Context context, @androidx.annotation.Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PreviewVideoView(@NonNull Context context, @androidx.annotation.Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflates into this FrameLayout and caches the child views. The player and control
        // listeners are only set up later, in setUrl.
        LayoutInflater.from(context).inflate(R.layout.view_preview_video, this);
        surfaceView = findViewById(R.id.sfv_video_play);
        rootLayout = findViewById(R.id.root_rl);
        playPauseButton = findViewById(R.id.playOrPause);
        progressBar = findViewById(R.id.sb_progress);
        controlLayout = findViewById(R.id.control_ll);
        startTimeView = findViewById(R.id.tv_start_time);
        endTimeView = findViewById(R.id.tv_end_time);
    }

    /**
     * 暂停视频的播放
     */
    public void pause() {
        // Unlike togglePlayback, this only pauses, does nothing when already paused or released,
        // and does not notify the listener.
        pauseIfPlaying();
    }

    private void pauseIfPlaying() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            handler.removeMessages(1);
            handler.removeMessages(2);
            playPauseButton.setVisibility(VISIBLE);
            playPauseButton.setImageResource(R.drawable.ic_play_video_icon);
        }
    }

    private void onPlaybackCompleted() {
        // Runs on natural end and on unhandled errors. It rewinds, stops both timers, refreshes
        // the labels once and shows the play icon. It assumes a live player, since only that
        // player's own listener calls it.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        mediaPlayer.seekTo(0);
        handler.removeMessages(1);
        handler.removeMessages(2);
        updateProgress();
        playPauseButton.setVisibility(VISIBLE);
        playPauseButton.setImageResource(R.drawable.ic_play_video_icon);
    }

    public void setUrl(String url) {
        this.url = url;
        // An empty or null path is stored, but initialisation is skipped, so no player or control
        // listeners exist yet.
        if(TextUtils.isEmpty(url)){
            return;
        }
        initPlayer();
    }

    private void adjustVideoSize() {
        //获得视频宽高
        int videoWidth = mediaPlayer.getVideoWidth();
        int videoHeight = mediaPlayer.getVideoHeight();
        // 计算视频尺寸和屏幕尺寸的比例
        float videoProportion;
        Configuration configuration = this.getResources().getConfiguration();
        //判断屏幕是否是竖屏
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // The larger ratio makes the video fit inside the surface while keeping its aspect.
            // Example: 1920x1080 video on a 1080x1920 portrait surface gives max(1.78, 0.56) =
            // 1.78 and a scaled size of 1080x608. In landscape the surface's own width and height
            // already follow the turned screen, so the division is the same.
            videoProportion = Math.max((float) videoWidth / (float) surfaceView.getWidth(),
                    (float) videoHeight / (float) surfaceView.getHeight());
        } else {
            videoProportion = Math.max((float) videoWidth / (float) surfaceView.getWidth(),
                    (float) videoHeight / (float) surfaceView.getHeight());
        }
        int scaledWidth = (int) Math.ceil((float) videoWidth / videoProportion);
        int scaledHeight = (int) Math.ceil((float) videoHeight / videoProportion);
        // 设置surfaceView的尺寸
        surfaceView.setLayoutParams(new RelativeLayout.LayoutParams(scaledWidth, scaledHeight));
        // The root is given the same fitted size and centred in its RelativeLayout parent, and the
        // listener receives these same params.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(scaledWidth, scaledHeight);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        rootLayout.setLayoutParams(layoutParams);
        if (playerListener != null) {
            playerListener.onLayoutChanged(layoutParams);
        }
    }

    /**
     * 改变播放和暂停
     */
    public void togglePlayback() {
        if (mediaPlayer == null) {
            return;
        }
        Log.i("playPath测",url);
        // Pausing cancels both the progress loop and the hide timer. Starting schedules the first
        // refresh after 500 ms and hides the controls after 5 s. The listener is told in both
        // cases.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            handler.removeMessages(1);
            handler.removeMessages(2);
            playPauseButton.setVisibility(VISIBLE);
            playPauseButton.setImageResource(R.drawable.ic_play_video_icon);
        } else {
            mediaPlayer.start();
            handler.sendEmptyMessageDelayed(1, 500);
            handler.sendEmptyMessageDelayed(2, 5000);
            playPauseButton.setVisibility(VISIBLE);
            playPauseButton.setImageResource(R.drawable.ic_pause_video_icon);
        }
        if (playerListener != null) {
            playerListener.onPlay();
        }
    }

    private void releasePlayer() {
        try {
            if (mediaPlayer != null) {
                // Listeners are cleared and the field is nulled so later togglePlayback and pause
                // calls take their null branch. Any exception from reset or release is ignored.
                mediaPlayer.setOnCompletionListener(null);  // 清除监听器
                mediaPlayer.setOnPreparedListener(null);
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (Exception exception) {

        }
    }

    public void release() {
        releasePlayer();
    }
}
