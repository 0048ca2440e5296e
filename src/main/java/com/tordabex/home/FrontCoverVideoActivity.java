package com.tordabex.home;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.tordabex.home.Utils.ActivityCleaner;
import com.tordabex.home.Utils.FFmpegListener;
import com.tordabex.home.Utils.FFmpegUtils;
import com.tordabex.home.Utils.VideoUtils;
import com.tordabex.home.View.FrontCoverThumbNailView;
import com.tordabex.home.dialog.LoadingDialog;
import com.tordabex.util.ActivityTracker;
import com.tordabex.executor.ExecutorHolder;
import com.tordabex.watermake.common.task.BackgroundTask;
import com.tordabex.watermake.common.task.TaskCallback;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.wl.tkmanager.R;

import java.util.ArrayList;

/**
 * The user picks a frame time from the thumbnail strip. That frame is extracted with FFmpeg and
 * written as the cover of a new copy of the video, which then opens in preview.
 */
public class FrontCoverVideoActivity extends AppCompatActivity {

    private MediaPlayer mediaPlayer;

    private ImageView backButton;

    private TextView doneButton;
    private SurfaceView surfaceView;

    private FrontCoverThumbNailView thumbNailView;

    private String videoUrl;
    private ArrayList<String> thumbnails;
    private int position;

    private float coverTime = 0;

    /**
     * The extra keys "URL" and "TNS" must match the ones read in initThumbNails.
     */
    public static void start(Context mContext, String videoUrl, ArrayList<String> thumbnails) {
        Intent intent = new Intent(mContext, FrontCoverVideoActivity.class);
        intent.putExtra("URL", videoUrl);
        intent.putStringArrayListExtra("TNS", thumbnails);
        mContext.startActivity(intent);
    }

    /**
     * Every call resets the configuration to defaults, for example font scale back to 1, so this
     * screen's resources ignore the user's system configuration.
     */
    @Override
    public Resources getResources() {
        Resources result = super.getResources();
        Configuration newConfig = new Configuration();
        newConfig.setToDefaults();
        result.updateConfiguration(newConfig, result.getDisplayMetrics());
        return result;
    }

    private LoadingDialog progressDialog;

    private String coverPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityTracker.add(this);
        setContentView(R.layout.activity_front_cover_video);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        BarUtils.setStatusBarLightMode(this, false);
        BarUtils.transparentStatusBar(this);
        // Order matters: findViews sets up the views that initThumbNails uses, and initThumbNails
        // creates progressDialog, which generateCover depends on.
        findViews();
        initThumbNails();
        bindListeners();
    }

    /**
     * The dialog is released only if it is still showing at the time.
     */
    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog.clearLightBackground();
        }
    }

    /**
     * Two chained background tasks. The first grabs the frame at coverTime into a .jpg; the
     * second, started only if the first succeeds, writes a new .mp4 with that image as cover. Both
     * outputs go under cacheDir/ffmpeg/.
     */
    private void generateCover() {
        showProgress(false);

        // "%" is passed as a format argument, so the template can print a percent sign without
        // escaping it.
        updateProgress(String.format(getString(R.string.front_cover_video_get_img_tips), 0, "%"));

        BackgroundTask getCoverTask = new BackgroundTask() {
            @Override
            protected void doInBackground() throws Exception {

                String outputNailDir = getCacheDir().getAbsolutePath() + "/ffmpeg/";
                FileUtils.createOrExistsDir(outputNailDir);
                String nailPath = (outputNailDir + TimeUtils.getNowMills() + ".jpg");

                // Only a return value of -1 counts as failure; any other value is treated as
                // success.
                if (FFmpegUtils.getInstance().getThumbNailForSource(videoUrl, nailPath, coverTime, new FFmpegListener() {
                    @Override
                    public void onProgress(final float progress) {
                        // FFmpeg reports progress on the worker thread, so dialog updates are
                        // posted to the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Progress is scaled by 100 and truncated: 0.456 shows as 45.
                                String tips = String.format(getString(R.string.front_cover_video_get_img_tips), (int) (progress * 100f), "%");
                                updateProgress(tips);
                            }
                        });
                    }
                }) == -1) {
                    postError(new Exception("操作失败"));
                } else {
                    postResult(nailPath);
                }
            }
        };
        getCoverTask.setCallback(new TaskCallback<String>() {
            @Override
            public void onSuccess(final String path) {
                BackgroundTask setCoverTask = new BackgroundTask() {
                    @Override
                    protected void doInBackground() throws Exception {
                        // Set on the worker thread and read later in onSuccess. The preview needs
                        // both the new video and this image.
                        coverPath = path;
                        String outputNailDir = getCacheDir().getAbsolutePath() + "/ffmpeg/";
                        FileUtils.createOrExistsDir(outputNailDir);
                        String outputPath = (outputNailDir + TimeUtils.getNowMills() + ".mp4");

                        if (FFmpegUtils.getInstance().setCover(videoUrl, path, outputPath, new FFmpegListener() {
                            @Override
                            public void onProgress(final float progress) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        String tips = String.format(getString(R.string.front_cover_video_set_cover_tips), (int) (progress * 100f), "%");
                                        updateProgress(tips);
                                    }
                                });
                            }
                        }) == -1) {
                            postError(new Exception("操作失败"));
                        } else {
                            postResult(outputPath);
                        }
                    }
                };
                setCoverTask.setCallback(new TaskCallback<String>() {
                    @Override
                    public void onSuccess(String videoPath) {
                        dismissProgress();
                        NormalPreviewVideoActivity.startWithCover(FrontCoverVideoActivity.this, videoPath, coverPath);
                    }

                    @Override
                    public void onFailed(Exception e) {
                        dismissProgress();
                        ToastUtils.showShort(e.getMessage());
                    }
                });
                ExecutorHolder.getInstance().execute(setCoverTask);
            }

            @Override
            public void onFailed(Exception e) {
                dismissProgress();
                ToastUtils.showShort(e.getMessage());
            }
        });
        ExecutorHolder.getInstance().execute(getCoverTask);
    }


    private void initThumbNails() {
        progressDialog = new LoadingDialog(this);
        videoUrl = getIntent().getStringExtra("URL");
        thumbnails = getIntent().getStringArrayListExtra("TNS");
        // The duration from VideoUtils.getDuration is passed to the thumbnail view as the span to
        // choose from.
        position = VideoUtils.getDuration(videoUrl);

        // coverTime follows every change, but the player seeks only on user-driven changes.
        thumbNailView.setThumbNails(thumbnails, position, (nail, formUser) -> {
            coverTime = nail;
            if (mediaPlayer != null) {
                if (formUser) {
                    // Seconds become milliseconds before the cast, as in surfaceCreated: 2.7
                    // seeks to 2700 ms.
                    mediaPlayer.seekTo((int) (nail * 1000));
                }
            }
        });

        // initSurface runs first, and its callback creates a player itself if none exists yet.
        initSurface();
        initPlayer();
    }

    private void bindListeners() {
        backButton.setOnClickListener(view -> {
            finish();
        });

        doneButton.setOnClickListener(view -> {
            generateCover();
        });
    }


    /**
     * prepare() is synchronous and runs on the UI thread. Any exception is only printed, leaving
     * the player without a usable source.
     */
    private void initPlayer() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                onPlaybackComplete();
            }
        });
        // 播放出现问题，发生错误触发
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                // Returning false makes MediaPlayer call the completion listener next, so an error
                // also rewinds to 0.
                return false;
            }
        });
        // 播放出现提示信息时触发
        mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {

            @Override
            public boolean onInfo(MediaPlayer mediaPlayer, int i, int i1) {
                return false;
            }
        });
        // 准备状态
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                mediaPlayer.seekTo(0);
            }
        });
        mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {

            @Override
            public void onSeekComplete(MediaPlayer arg0) {

            }
        });
        try {
            // 播放资源
            mediaPlayer.setDataSource(videoUrl);
            // 资源准备工作（同步）
            mediaPlayer.prepare();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initSurface() {
        surfaceView.setZOrderOnTop(false);
        surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {

            }

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // setDisplay below needs a player, so one is built if the field is null.
                if (mediaPlayer == null) {
                    initPlayer();
                }
                mediaPlayer.setDisplay(holder);
                // When the surface comes back, the chosen frame is restored instead of the first
                // frame.
                if (coverTime > 0) {
                    // coverTime 以秒为单位，seekTo 需要毫秒
                    mediaPlayer.seekTo((int) (coverTime * 1000));
                } else {
                    if (mediaPlayer != null)
                        mediaPlayer.seekTo(0);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                // Refits the view on every surface size change.
                adjustSurfaceSize();
            }
        });
    }

    private void findViews() {
        backButton = (ImageView) findViewById(R.id.iv_front_cover_video_back);
        doneButton = (TextView) findViewById(R.id.tv_title_done_button);
        surfaceView = (SurfaceView) findViewById(R.id.sv_surfaceView);
        thumbNailView = (FrontCoverThumbNailView) findViewById(R.id.custom_nail_view);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        releasePlayer();

        ActivityCleaner.clean(this);
        ActivityTracker.remove(this);
    }

    /**
     * 释放MediaPlayer
     */
    private void releasePlayer() {
        try {
            if (mediaPlayer != null) {
                // Listeners are cleared before reset and release. Any exception from a player in a
                // bad state is ignored, and the field is nulled afterwards.
                mediaPlayer.setOnCompletionListener(null);
                mediaPlayer.setOnPreparedListener(null);
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (Exception e) {

        }
    }

    /**
     * 按视频宽高比缩放SurfaceView，使其完整显示在父布局中并居中
     */
    private void adjustSurfaceSize() {

        // Fits the video inside the current view size while keeping its aspect ratio. Example: a
        // 1920x1080 video in a 1080x1920 view gives scale = max(1.78, 0.56) = 1.78, so the size
        // becomes 1080x608. After that the view is already at the fitted size, so later calls
        // compute a scale of about 1.
        int videoWidth = mediaPlayer.getVideoWidth();
        int videoHeight = mediaPlayer.getVideoHeight();

        int w;
        int h;

        float tempScale = Math.max(videoWidth / (float) surfaceView.getWidth(), videoHeight / (float) surfaceView.getHeight());
        w = (int) Math.ceil(videoWidth / tempScale);
        h = (int) Math.ceil(videoHeight / tempScale);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        surfaceView.setLayoutParams(params);
    }

    /**
     * On completion the player rewinds to 0 and stays paused; it does not loop.
     */
    private void onPlaybackComplete() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        mediaPlayer.seekTo(0);
    }

    private void updateProgress(String message) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.setMessage(message);
        }
    }

    /**
     * Only shows the dialog if it is not already visible. setLightBackground is applied after
     * show().
     */
    private void showProgress(boolean useLightTheme) {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
            progressDialog.setLightBackground(useLightTheme);
        }
    }


}
