/*
 * Previews a video given by path, lets the user pick one of four mirror or symmetry modes, and
 * renders the chosen effect to a new file through FFmpegUtils. onCreate must run findViews before
 * initData and bindListeners, because both of those dereference the view fields. A single
 * MediaPlayer in mediaPlayer is shared by the surface callback, the lifecycle hooks and the
 * playback helpers; most of them check it for null because releasePlayer clears it after a failed
 * load or on destroy. The render job runs on ExecutorHolder's executor, pushes progress to the
 * loading dialog through runOnUiThread, and on success opens NormalPreviewVideoActivity with the
 * output path.
 */
package com.tordabex.home;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.tordabex.executor.ExecutorHolder;
import com.tordabex.util.ActivityTracker;
import com.tordabex.home.Utils.ActivityCleaner;
import com.tordabex.home.Utils.FFmpegListener;
import com.tordabex.home.Utils.FFmpegUtils;
import com.tordabex.home.dialog.LoadingDialog;
import com.tordabex.watermake.common.task.BackgroundTask;
import com.tordabex.watermake.common.task.TaskCallback;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.wl.tkmanager.R;

public class MirrorVideoActivity extends AppCompatActivity {

    /**
     * Passed unchanged to mirrorOrSymmetry; selectOperation writes 0 to 3, matching the four
     * option rows in order, and 0 is used if the user never taps a row.
     */
    private int mirrorMode = 0; //0-左右镜像 1-上下镜像 2-左右对称 3上下对称
    private ImageView backButton;
    private TextView doneButton;
    private SurfaceView surfaceView;
    private LinearLayout operateItem1, operateItem2, operateItem3, operateItem4;
    private ImageView icon1, icon2, icon3, icon4;
    private TextView title1, title2, title3, title4;
    private MediaPlayer mediaPlayer;
    private LoadingDialog progressDialog;
    /**
     * Read from the "URL" extra; serves both as the MediaPlayer data source and as the FFmpeg
     * input path.
     */
    private String videoUrl;

    /**
     * Only updates the message while the dialog is visible, so a progress update that lands after
     * dismissProgressDialog is dropped rather than reopening the dialog.
     */
    private void showProgressText(String progress) {
        if (progressDialog == null) return;
        if (progressDialog.isShowing()) {
            progressDialog.setMessage(progress);
        }
    }

    /**
     * A second call while the dialog is already visible neither re-shows it nor changes the
     * light-background flag.
     */
    private void showProgressDialog(boolean lightThemeBackground) {
        if (progressDialog == null) return;
        if (!progressDialog.isShowing()) {
            progressDialog.show();
            progressDialog.setLightBackground(lightThemeBackground);
        }
    }

    /**
     * The light background is cleared only when the dialog was actually showing, mirroring the
     * guard in showProgressDialog.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog.clearLightBackground();
            }
        }
    }

    /**
     * The path travels as the "URL" extra, which initData reads back.
     */
    public static void start(Context context, String url){
        Intent intent = new Intent(context, MirrorVideoActivity.class);
        intent.putExtra("URL", url);
        context.startActivity(intent);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityTracker.add(this);
        setContentView(R.layout.activity_mirror_video);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        com.blankj.utilcode.util.BarUtils.setStatusBarLightMode(this, false);
        com.blankj.utilcode.util.BarUtils.transparentStatusBar(this);

        // initData and bindListeners use the fields that findViews fills, so this order is
        // required.
        findViews();
        initData();
        bindListeners();

    }

    private void bindListeners() {

        backButton.setOnClickListener(v -> finish());

        // Row n selects mode n-1, the same index that selectOperation switches on and
        // mirrorOrSymmetry receives.
        operateItem1.setOnClickListener(view -> selectOperation(0));
        operateItem2.setOnClickListener(view -> selectOperation(1));
        operateItem3.setOnClickListener(view -> selectOperation(2));
        operateItem4.setOnClickListener(view -> selectOperation(3));

        doneButton.setOnClickListener(view -> startMirrorTask());

    }

    /**
     * Opens the dialog at 0 percent before queuing the job; the format string gets the number and
     * a literal "%" as separate arguments, so 0.42 progress later reads as 42%.
     */
    private void startMirrorTask() {
        showProgressDialog(false);
        showProgressText(String.format(getString(R.string.add_logo_wait_execute), 0, "%"));
        BackgroundTask backgroundTask = new BackgroundTask() {
            @Override
            protected void doInBackground() throws Exception {
                // Output goes under cache/ffmpeg/, named by the current time in milliseconds, so
                // successive runs write distinct files unless two start in the same millisecond.
                String cmdDirPath = getCacheDir().getAbsolutePath() + "/ffmpeg/";
                FileUtils.createOrExistsDir(cmdDirPath);
                String path = cmdDirPath + TimeUtils.getNowMills() + ".mp4";
                // Runs on the worker thread and returns its result before postResult or postError
                // is reached; progress arrives as a fraction and is multiplied by 100 and
                // truncated, e.g. 0.427 shows as 42.
                int result = FFmpegUtils.getInstance()
                        .mirrorOrSymmetry(videoUrl, path, mirrorMode, new FFmpegListener() {
                            @Override
                            public void onProgress(final float progress) {
                                // Progress callbacks arrive off the UI thread, so the dialog
                                // update is posted to the UI thread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showProgressText(
                                                String.format(getString(R.string.add_logo_wait_execute), (int)(progress*100), "%"));
                                    }
                                });
                            }
                        });
                // Only -1 counts as failure; any other return value hands the output path to
                // onSuccess.
                if(result == -1){
                    postError(new Exception("操作失败"));
                } else {
                    postResult(path);
                }
            }
        };
        // Both outcomes close the dialog first; on failure the toast shows the exception message,
        // which for a -1 result is the fixed text built above.
        backgroundTask.setCallback(new TaskCallback<String>() {
            @Override
            public void onSuccess(String s) {
                dismissProgressDialog();
                NormalPreviewVideoActivity.start(MirrorVideoActivity.this, s);
            }

            @Override
            public void onFailed(Exception e) {
                dismissProgressDialog();
                ToastUtils.showShort(e.getMessage());
            }
        });
        ExecutorHolder.getInstance().execute(backgroundTask);
    }

    /**
     * The surface callback is registered before the player exists. surfaceCreated arrives after
     * layout, by which time preparePlayer has set mediaPlayer, unless the load failed.
     */
    private void initData() {
        // Created before initSurface and preparePlayer so the dialog helpers never see null once
        // the screen is up.
        progressDialog = new LoadingDialog(this);
        videoUrl = getIntent().getStringExtra("URL");

        initSurface();
        preparePlayer();
    }

    /**
     * prepare() is synchronous on the calling thread. If setDataSource or prepare throws, the
     * player is released and the user told, so togglePlayback finds no player.
     */
    private void preparePlayer() {

        mediaPlayer = new MediaPlayer();

        // On completion the player is paused and rewound to 0, and because it is then not playing,
        // togglePlayback starts it again, which loops the video.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                resetPlayback();
                togglePlayback();
            }
        });
        // Returning false tells MediaPlayer the error was not handled, so it goes on to call the
        // completion listener, which rewinds and restarts.
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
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
                mediaPlayer.seekTo(0);
            }
        });
        mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {

            }
        });
        mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {

            }
        });

        try {
            mediaPlayer.setDataSource(videoUrl);
            mediaPlayer.prepare();
        } catch (Exception e){
            e.printStackTrace();
            releasePlayer();
            ToastUtils.showShort("读取视频文件失败");
        }

        // After a failed load this returns at once because mediaPlayer is null; after a successful
        // prepare the player is not yet playing, so this starts it.
        togglePlayback();
    }

    private void initSurface() {
        surfaceView.setZOrderOnTop(false);
        surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // preparePlayer runs again only when the earlier load failed and left mediaPlayer
                // null, so each surface creation retries the file and may toast the failure again.
                if (mediaPlayer == null) {
                    preparePlayer();
                }
                if (mediaPlayer != null) {
                    mediaPlayer.setDisplay(holder);
                    mediaPlayer.seekTo(0);
                }
            }

            // updateVideoLayout replaces the SurfaceView's own layout params, so a resize made
            // there can itself produce another surfaceChanged until the size stops changing.
            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                //SurfaceHolder尺寸发生变化 重新计算布局
                updateVideoLayout();
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {

            }
        });
    }

    private void findViews() {
        backButton = findViewById(R.id.iv_mirror_video_back);
        doneButton = findViewById(R.id.tv_title_done_button);
        surfaceView = findViewById(R.id.sv_surfaceView);
        operateItem1 = findViewById(R.id.ll_operate_item1);
        operateItem2 = findViewById(R.id.ll_operate_item2);
        operateItem3 = findViewById(R.id.ll_operate_item3);
        operateItem4 = findViewById(R.id.ll_operate_item4);
        icon1 = findViewById(R.id.iv_icon1);
        icon2 = findViewById(R.id.iv_icon2);
        icon3 = findViewById(R.id.iv_icon3);
        icon4 = findViewById(R.id.iv_icon4);
        title1 = findViewById(R.id.tv_title1);
        title2 = findViewById(R.id.tv_title2);
        title3 = findViewById(R.id.tv_title3);
        title4 = findViewById(R.id.tv_title4);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Safe to reach twice or after a failed load, because releasePlayer does nothing once
        // mediaPlayer is null.
        releasePlayer();
        ActivityCleaner.clean(MirrorVideoActivity.this);
        ActivityTracker.remove(this);
    }

    /**
     * Completion and prepared listeners are detached before reset and release so no late callback
     * reaches togglePlayback; any exception is swallowed so onDestroy still reaches the later
     * cleanup calls.
     */
    private void releasePlayer() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.setOnCompletionListener(null);
                mediaPlayer.setOnPreparedListener(null);
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    /**
     * On first launch preparePlayer has already started playback, so isPlaying is true and this
     * only restarts a player that onPause paused.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }

    /**
     * Stores the mode and repaints all four rows: the chosen row gets its choosed icon and the
     * accent color, the other three the normal icon and grey; an item outside 0 to 3 changes
     * mirrorMode but repaints nothing.
     */
    private void selectOperation(int item) {
        mirrorMode = item;
        switch (item) {
            case 0: {
                icon1.setImageResource(R.drawable.ic_mirror_lr_choosed);
                title1.setTextColor(Color.parseColor("#5B73F1"));

                icon2.setImageResource(R.drawable.ic_mirror_tb_normal);
                title2.setTextColor(Color.parseColor("#BFBFBF"));

                icon3.setImageResource(R.drawable.ic_sym_lr_normal);
                title3.setTextColor(Color.parseColor("#BFBFBF"));

                icon4.setImageResource(R.drawable.ic_sym_tb_normal);
                title4.setTextColor(Color.parseColor("#BFBFBF"));
                break;
            }
            case 1: {
                icon1.setImageResource(R.drawable.ic_mirror_lr_normal);
                title1.setTextColor(Color.parseColor("#BFBFBF"));

                icon2.setImageResource(R.drawable.ic_mirror_tb_choosed);
                title2.setTextColor(Color.parseColor("#5B73F1"));

                icon3.setImageResource(R.drawable.ic_sym_lr_normal);
                title3.setTextColor(Color.parseColor("#BFBFBF"));

                icon4.setImageResource(R.drawable.ic_sym_tb_normal);
                title4.setTextColor(Color.parseColor("#BFBFBF"));
                break;
            }
            case 2: {
                icon1.setImageResource(R.drawable.ic_mirror_lr_normal);
                title1.setTextColor(Color.parseColor("#BFBFBF"));

                icon2.setImageResource(R.drawable.ic_mirror_tb_normal);
                title2.setTextColor(Color.parseColor("#BFBFBF"));

                icon3.setImageResource(R.drawable.ic_sym_lr_choosed);
                title3.setTextColor(Color.parseColor("#5B73F1"));

                icon4.setImageResource(R.drawable.ic_sym_tb_normal);
                title4.setTextColor(Color.parseColor("#BFBFBF"));
                break;
            }
            case 3: {
                icon1.setImageResource(R.drawable.ic_mirror_lr_normal);
                title1.setTextColor(Color.parseColor("#BFBFBF"));

                icon2.setImageResource(R.drawable.ic_mirror_tb_normal);
                title2.setTextColor(Color.parseColor("#BFBFBF"));

                icon3.setImageResource(R.drawable.ic_sym_lr_normal);
                title3.setTextColor(Color.parseColor("#BFBFBF"));

                icon4.setImageResource(R.drawable.ic_sym_tb_choosed);
                title4.setTextColor(Color.parseColor("#5B73F1"));
                break;
            }
        }
    }

    /**
     * Fits the video inside the surface while keeping its aspect ratio and centres it. Example in
     * portrait: a 1920x1080 video on a 1080x1920 surface gives scales 1.778 and 0.5625, the larger
     * wins, and the surface becomes about 1080x608.
     */
    private void updateVideoLayout() {
        if (mediaPlayer == null) {
            return;
        }
        int videoWidth = mediaPlayer.getVideoWidth();
        int videoHeight = mediaPlayer.getVideoHeight();
        int orientation = getResources().getConfiguration().orientation;

        float widthScale, heightScale;
        // The else branch measures against swapped surface dimensions.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            widthScale = (float) videoWidth / surfaceView.getWidth();
            heightScale = (float) videoHeight / surfaceView.getHeight();
        } else {
            widthScale = (float) videoWidth / surfaceView.getHeight();
            heightScale = (float) videoHeight / surfaceView.getWidth();
        }

        // Taking the larger ratio makes the limiting side fit exactly, so the other side ends up
        // no larger than the space available.
        float scale = Math.max(widthScale, heightScale);

        int scaledWidth = (int) Math.ceil(videoWidth / scale);
        int scaledHeight = (int) Math.ceil(videoHeight / scale);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(scaledWidth, scaledHeight);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        surfaceView.setLayoutParams(layoutParams);
    }

    /**
     * A no-op while no player exists, so calls after a failed load or after release do nothing.
     */
    private void togglePlayback() {
        if (mediaPlayer == null) return;

        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        } else {
            mediaPlayer.start();
        }
    }

    /**
     * Reached only from the completion listener, where the player that raised the event is still
     * held in mediaPlayer.
     */
    private void resetPlayback() {
        if (mediaPlayer.isPlaying()){
            mediaPlayer.pause();
        }
        mediaPlayer.seekTo(0);
    }

    /**
     * Each resource lookup first resets the shared Resources configuration to defaults, including
     * a font scale of 1.0, so text ignores the system font-size setting; updateVideoLayout also
     * reads its orientation from this reset configuration.
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config=new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config,res.getDisplayMetrics() );
        return res;
    }
}
