package com.tordabex.home;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Surface;
import android.view.TextureView;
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
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.wl.tkmanager.R;

/**
 * Previews a rotation on a TextureView and exports the rotated video through FFmpegUtils.spin.
 */
public class SpinVideoActivity extends AppCompatActivity {
    private ImageView backButton;
    private TextView doneButton;
    private LinearLayout operateLayout1;
    private LinearLayout operateLayout2;
    private LinearLayout operateLayout3;
    private ImageView icon1View;
    private ImageView icon2View;
    private ImageView icon3View;
    private TextView title1View;
    private TextView title2View;
    private TextView title3View;
    private TextureView textureView;
    private RelativeLayout videoContainer;
    private MediaPlayer mediaPlayer;
    /** The Surface made for the player on the texture view's texture. */
    private Surface surfaceN;
    private LoadingDialog progressDialog;

    private String videoPath;
    /**
     * Degrees passed to FFmpegUtils.spin; it is set in selectRotation together with selectedIndex.
     */
    private int rotation;
    /**
     * While this is -1, startSpin does nothing.
     */
    private int selectedIndex = -1; // 默认不选中任何标签

    /**
     * 更新弹窗内容
     */
    private void updateDialogMessage(String mes) {
        // Progress posted after the dialog has been dismissed is ignored.
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.setMessage(mes);
            }
        }
    }

    /**
     * 弹出弹框
     */
    private void showDialog(boolean tran) {
        if (progressDialog != null) {
            if (!progressDialog.isShowing()) {
                // The background is set after show().
                progressDialog.show();
                progressDialog.setLightBackground(tran);
            }
        }
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityTracker.add(this);
        setContentView(R.layout.activity_spin_video);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        BarUtils.setStatusBarLightMode(this, false);
        BarUtils.transparentStatusBar(this);

        // findViews must run first, because initData uses textureView and the layouts bound in
        // bindListeners.
        findViews();
        initData();
        bindListeners();
    }

    /**
     * "URL" is used as a local path, both for MediaPlayer.setDataSource and as FFmpeg input.
     */
    public static void start(Context context, String url) {
        Intent intent = new Intent(context, SpinVideoActivity.class);
        intent.putExtra("URL", url);
        context.startActivity(intent);
    }

    private void dismissDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
                // clearLightBackground() runs only when the dialog was showing.
                progressDialog.clearLightBackground();
            }
        }
    }

    private void startSpin() {
        if (selectedIndex == -1) {
            return;
        }
        showDialog(false);
        // Start the dialog at 0 before any progress callback arrives.
        updateDialogMessage(String.format(getString(R.string.add_logo_wait_execute), 0, "%"));
        BackgroundTask backgroundTask = new BackgroundTask() {
            @Override
            protected void doInBackground() throws Exception {
                // Output goes under the cache directory in "ffmpeg/", named from TimeUtils.getNowMills() with an
                // ".mp4" suffix.
                String dir = getCacheDir().getAbsolutePath() + "/" + "ffmpeg" +  "/";
                FileUtils.createOrExistsDir(dir);
                String targetPath = dir + TimeUtils.getNowMills() + ".mp4";
                int result = FFmpegUtils.getInstance().spin(videoPath, targetPath,rotation, new FFmpegListener() {
                    @Override
                    public void onProgress(final float progress) {
                        // The progress callback runs on the worker thread, so the dialog update is
                        // posted to the UI thread. A progress of 0.42 shows 42.
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                updateDialogMessage(String.format(getString(R.string.add_logo_wait_execute), (int) (progress * 100), "%"));
                            }
                        });
                    }
                });
                // Only -1 counts as failure. Any other return delivers the output path.
                if (result == -1) {
                    postError(new Exception("操作失败"));
                } else {
                    postResult(targetPath);
                }
            }
        };

        backgroundTask.setCallback(new TaskCallback<String>() {
            @Override
            public void onSuccess(String path) {
                dismissDialog();
                // This activity stays open underneath the preview.
                NormalPreviewVideoActivity.start(SpinVideoActivity.this, path);
            }

            @Override
            public void onFailed(Exception e) {
                dismissDialog();
                ToastUtils.showShort(e.getMessage());
            }
        });
        ExecutorHolder.getInstance().execute(backgroundTask);
    }

    private void initData() {
        progressDialog = new LoadingDialog(this);
        videoPath = getIntent().getStringExtra("URL");
        // The texture listener is registered before the player exists. Its callback cannot fire
        // until layout, after onCreate returns, so mediaPlayer is set by then unless the load
        // failed.
        setupTextureView();
        setupMediaPlayer();
    }

    private void bindListeners() {
        backButton.setOnClickListener(view -> finish());

        operateLayout1.setOnClickListener(view -> selectRotation(0));
        operateLayout2.setOnClickListener(view -> selectRotation(1));
        operateLayout3.setOnClickListener(view -> selectRotation(2));
        doneButton.setOnClickListener(view -> startSpin());
    }

    private void setupMediaPlayer() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Pause, seek to 0 and start again, so the preview loops.
                resetPlayback();
                togglePlayback();
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning false makes MediaPlayer also call the completion listener after an
                // error.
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
                SpinVideoActivity.this.mediaPlayer.seekTo(0);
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
        // A failed load releases the player and tells the user, so nothing plays it.
        try {
            mediaPlayer.setDataSource(videoPath);
            mediaPlayer.prepare();
        } catch (Exception e) {
            e.printStackTrace();
            releasePlayer();
            ToastUtils.showShort("读取视频文件失败");
        }
        // Playback starts before the video surface is attached. The surface is supplied later in
        // onSurfaceTextureAvailable.
        togglePlayback();
    }

    private void setupTextureView() {
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {

                surfaceN = new Surface(surface);
                if (mediaPlayer == null) {
                    setupMediaPlayer();
                }
                if (mediaPlayer != null) {
                    mediaPlayer.setSurface(surfaceN);
                    mediaPlayer.seekTo(0);
                }

                // The first fit uses the unrotated layout.
                adjustVideoSize(false);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // The player lets go of the Surface made for it, which is released; true lets
                // the view release the texture.
                if (mediaPlayer != null) {
                    mediaPlayer.setSurface(null);
                }
                surfaceN.release();
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
        });
    }

    private void findViews() {
        backButton = (ImageView) findViewById(R.id.iv_mirror_video_back);
        doneButton = (TextView) findViewById(R.id.tv_title_done_button);
        operateLayout1 = (LinearLayout) findViewById(R.id.ll_operate_item1);
        operateLayout2 = (LinearLayout) findViewById(R.id.ll_operate_item2);
        operateLayout3 = (LinearLayout) findViewById(R.id.ll_operate_item3);
        icon1View = (ImageView) findViewById(R.id.iv_icon1);
        icon2View = (ImageView) findViewById(R.id.iv_icon2);
        icon3View = (ImageView) findViewById(R.id.iv_icon3);
        title1View = (TextView) findViewById(R.id.tv_title1);
        title2View = (TextView) findViewById(R.id.tv_title2);
        title3View = (TextView) findViewById(R.id.tv_title3);
        textureView = (TextureView) findViewById(R.id.tv_texture_view);
        videoContainer = (RelativeLayout) findViewById(R.id.rl_view);
    }

    /**
     * Fits the video inside videoContainer while keeping its aspect ratio. Pass true when the view
     * is rotated 90 or 270 degrees, so on-screen width and height swap.
     */
    private void adjustVideoSize(boolean flag) {
        if (mediaPlayer == null) {
            return;
        }
        int videoWidth = mediaPlayer.getVideoWidth();
        int videoHeight = mediaPlayer.getVideoHeight();
        float scaleX = 1.0f;
        float scaleY = 1.0f;
        if (!flag) {
            // For example, a 1920x1080 video in a 1080x1500 container gives scaleX 1.78 and scaleY
            // 0.72. Dividing by scaleX gives 1080x608.
            scaleX = (float) videoWidth / (float) videoContainer.getWidth();
            scaleY = (float) videoHeight / (float) videoContainer.getHeight();
        } else {
            // A portrait video rotated 90 degrees: 1080x1920 against 1500 and 1080 gives scaleX
            // 0.72 and scaleY 1.78, so the view becomes 608x1080. After rotation it shows 1080
            // wide and 608 tall.
            if (videoWidth > videoHeight) {
                scaleX = (float) videoWidth / (float) videoContainer.getWidth();
                scaleY = (float) videoHeight / (float) videoContainer.getHeight();
            } else {
                scaleX = (float) videoWidth / (float) videoContainer.getHeight();
                scaleY = (float) videoHeight / (float) videoContainer.getWidth();

            }
        }
        if (scaleX > scaleY) {
            // ceil can overshoot the container by 1 px.
            videoWidth = (int) Math.ceil(videoWidth / scaleX);
            videoHeight = (int) Math.ceil(videoHeight / scaleX);
        } else {
            videoWidth = (int) Math.ceil(videoWidth / scaleY);
            videoHeight = (int) Math.ceil(videoHeight / scaleY);
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(videoWidth, videoHeight);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        textureView.setLayoutParams(params);
        textureView.setOpaque(false);
    }

    private void pausePlayer() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }
    }

    private void togglePlayback() {
        if (mediaPlayer == null) {
            return;
        }

        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        } else {
            mediaPlayer.start();
        }
    }

    private void selectRotation(int flag) {
        selectedIndex = flag;
        // The preview turns clockwise by 90/180/270, while the export is given -90/-180/-270 for
        // the same choice.
        applyRotation(flag);
        switch (flag) {
            case 0:
                rotation = -90;
                icon1View.setImageResource(R.drawable.ic_spin_90_choosed_icon);
                title1View.setTextColor(Color.parseColor("#5B73F1"));
                icon2View.setImageResource(R.drawable.ic_spin_180_normal_icon);
                title2View.setTextColor(Color.parseColor("#BFBFBF"));
                icon3View.setImageResource(R.drawable.ic_spin_270_normal_icon);
                title3View.setTextColor(Color.parseColor("#BFBFBF"));
                break;
            case 1:
                rotation = -180;
                icon1View.setImageResource(R.drawable.ic_spin_90_normal_icon);
                title1View.setTextColor(Color.parseColor("#BFBFBF"));
                icon2View.setImageResource(R.drawable.ic_spin_180_choosed_icon);
                title2View.setTextColor(Color.parseColor("#5B73F1"));
                icon3View.setImageResource(R.drawable.ic_spin_270_normal_icon);
                title3View.setTextColor(Color.parseColor("#BFBFBF"));
                break;
            case 2:
                rotation = -270;
                icon1View.setImageResource(R.drawable.ic_spin_90_normal_icon);
                title1View.setTextColor(Color.parseColor("#BFBFBF"));
                icon2View.setImageResource(R.drawable.ic_spin_180_normal_icon);
                title2View.setTextColor(Color.parseColor("#BFBFBF"));
                icon3View.setImageResource(R.drawable.ic_spin_270_choosed_icon);
                title3View.setTextColor(Color.parseColor("#5B73F1"));
                break;
        }
    }

    private void applyRotation(int flag) {
        switch (flag) {
            case 0:
                textureView.setRotation(90);
                // A quarter turn swaps on-screen width and height, so the size is refitted with
                // the swapped container.
                adjustVideoSize(true);
                break;
            case 1:
                textureView.setRotation(180);
                adjustVideoSize(false);
                break;
            case 2:
                textureView.setRotation(270);
                adjustVideoSize(true);
                break;
        }
    }

    /**
     * Called only from the completion listener, which releasePlayer removes before mediaPlayer is
     * set to null.
     */
    private void resetPlayback() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        mediaPlayer.seekTo(0);
    }

    private void releasePlayer() {
        try {
            if (mediaPlayer != null) {
                // Listeners are detached first, so no callback reaches a player that is being
                // released.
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
    protected void onDestroy() {
        super.onDestroy();
        releasePlayer();
        ActivityCleaner.clean(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        pausePlayer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume after onCreate finds the player already playing and skips this.
        if (mediaPlayer != null) {
            if (!mediaPlayer.isPlaying()) {
                mediaPlayer.start();
            }
        }
    }
}
