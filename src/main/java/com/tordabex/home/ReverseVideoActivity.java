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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.tordabex.util.ActivityTracker;
import com.tordabex.home.Utils.ActivityCleaner;
import com.tordabex.home.Utils.FFmpegListener;
import com.tordabex.home.Utils.FFmpegUtils;
import com.tordabex.home.dialog.LoadingDialog;
import com.tordabex.executor.ExecutorHolder;
import com.tordabex.watermake.common.task.BackgroundTask;
import com.tordabex.watermake.common.task.TaskCallback;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.wl.tkmanager.R;

public class ReverseVideoActivity extends AppCompatActivity {

    private ImageView backButton;
    private SurfaceView surfaceView;
    private LinearLayout reverseButton;
    private MediaPlayer mediaPlayer;
    private String videoUrl;

    private LoadingDialog loadingDialog;

    private void dismissLoading(){
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog.clearLightBackground();
        }
    }

    /**
     * Every call overlays a default Configuration onto the resources, so the font scale is held at
     * the default; this also runs each time adjustVideoSize reads the orientation.
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        res.updateConfiguration(configuration, res.getDisplayMetrics());
        return res;
    }

    private void initData(){
        loadingDialog = new LoadingDialog(this);

        videoUrl = getIntent().getStringExtra("URL");

        initSurface();
        initPlayer();
    }

    /**
     * Fits the video inside the surface with its aspect ratio kept, using one scale for both axes.
     * Example in portrait: video 1920x1080 on a 720x1280 surface gives scale max(2.667, 0.844) =
     * 2.667, so 720x405 centred. In landscape the surface sides are swapped in the ratios.
     */
    private void adjustVideoSize(){
        if (mediaPlayer == null) {
            return;
        }
        int videoWidth = mediaPlayer.getVideoWidth();
        int videoHeight = mediaPlayer.getVideoHeight();
        float widthScale, heightScale;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            widthScale = Math.max((float) videoWidth / (float) surfaceView.getWidth(), (float) videoHeight / (float) surfaceView.getHeight());
            heightScale = widthScale;
        } else {
            widthScale = Math.max((float) videoWidth / (float) surfaceView.getHeight(), (float) videoHeight / (float) surfaceView.getWidth());
            heightScale = widthScale;
        }

        int w = (int) Math.ceil((float) videoWidth / widthScale);
        int h = (int) Math.ceil((float) videoHeight / heightScale);

        RelativeLayout.LayoutParams params = new  RelativeLayout.LayoutParams(w,h);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        surfaceView.setLayoutParams(params);
    }

    private void bindListeners(){
        backButton.setOnClickListener(v->{
            finish();
        });

        reverseButton.setOnClickListener(v->{
            startReverse();
        });
    }

    /**
     * Listeners are cleared before reset and release so no callback reaches a released player;
     * setting the field to null makes later pause, toggle and resume calls no-ops. Errors while
     * releasing are ignored.
     */
    private void releasePlayer(){
        try {
            if(mediaPlayer!=null) {
                mediaPlayer.setOnCompletionListener(null);
                mediaPlayer.setOnPreparedListener(null);
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (Exception e) {

        }
    }

    private void initPlayer(){
        mediaPlayer = new MediaPlayer();
        // Playback loops: on completion the player is rewound to 0 and, being stopped, toggled
        // back to playing.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                resetPlayback();
                togglePlayback();
            }
        });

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

        mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener(){
            @Override
            public void onSeekComplete(MediaPlayer mp) {
            }
        });

        mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener(){
            @Override
            public void onVideoSizeChanged(MediaPlayer mp,int what,int extra) {

            }
        });

        // prepare() is synchronous, so the player is ready, or has failed, before togglePlayback
        // starts it. A player that failed is released and the user told, so nothing plays it.
        try {
            mediaPlayer.setDataSource(videoUrl);
            mediaPlayer.prepare();
        } catch (Exception e) {
            e.printStackTrace();
            releasePlayer();
            ToastUtils.showShort("读取视频文件失败");
        }

        togglePlayback();

    }

    private void initSurface(){
        surfaceView.setZOrderOnTop(false);
        surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        SurfaceHolder.Callback callback = new SurfaceHolder.Callback() {
            // If the player was released, it is rebuilt before the new surface is attached.
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                if (mediaPlayer==null){
                    initPlayer();
                }
                if (mediaPlayer != null) {
                    mediaPlayer.setDisplay(holder);
                    mediaPlayer.seekTo(0);
                }

            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                adjustVideoSize();
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {

            }
        };
        surfaceView.getHolder().addCallback(callback);
    }

    private void findViews(){
        backButton = findViewById(R.id.iv_reverse_video_back);
        surfaceView = findViewById(R.id.sv_surfaceView);
        reverseButton = findViewById(R.id.ll_begin_reverse_button);
    }

    private void pausePlayer(){
        if (mediaPlayer != null && mediaPlayer.isPlaying()){
            mediaPlayer.pause();
        }
    }

    /**
     * Flips between playing and paused; a released player is left alone.
     */
    private void togglePlayback(){
        if(mediaPlayer == null){
            return;
        }
        if(mediaPlayer.isPlaying()){
            mediaPlayer.pause();
        }else {
            mediaPlayer.start();
        }
    }

    private void resetPlayback(){
        if(mediaPlayer.isPlaying()){
            mediaPlayer.pause();
        }
        mediaPlayer.seekTo(0);
    }

    /**
     * The reversed file goes to a fresh .mp4 under the cache "ffmpeg" folder. A result of -1 is
     * reported as a failure; anything else hands the output path to the preview screen.
     */
    private void startReverse(){
        showLoading(false);
        updateProgress(String.format(getString(R.string.add_logo_wait_execute), 0, "%"));

        BackgroundTask task = new BackgroundTask() {
            @Override
            protected void doWork() throws Exception {
                String ffmpegDirPath = ReverseVideoActivity.this.getCacheDir().getAbsolutePath() + "/ffmpeg/";
                FileUtils.createOrExistsDir(ffmpegDirPath);
                String fileName = ffmpegDirPath + TimeUtils.getNowMills() + ".mp4";
                int execResult = FFmpegUtils.getInstance().reverse(videoUrl, fileName, new FFmpegListener() {
                    @Override
                    public void onProgress(float progress) {
                        // Progress arrives off the main thread, so the dialog text is set through
                        // runOnUiThread. Progress is a fraction: 0.42 shows as 42 followed by the
                        // "%" argument.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateProgress(String.format(getString(R.string.add_logo_wait_execute),
                                        (int)(progress * 100), "%"));
                            }
                        });
                    }
                });
                if (execResult == -1) {
                    postError(new Exception("操作失败"));
                } else {
                    postResult(fileName);
                }

            }
        };

        task.setCallback(new TaskCallback<String>() {
            @Override
            public void onSuccess(String s) {
                dismissLoading();
                NormalPreviewVideoActivity.start(ReverseVideoActivity.this, s);
            }

            @Override
            public void onFailed(Exception ex) {
                dismissLoading();
                ToastUtils.showShort(ex.getMessage());
            }
        });

        ExecutorHolder.getInstance().execute(task);
    }

    /**
     * Messages are dropped while the dialog is not showing.
     */
    private void updateProgress(String message) {
        if(loadingDialog!=null && loadingDialog.isShowing()){
            loadingDialog.setMessage(message);
        }
    }
    /**
     * Only shows when not already showing, so repeated taps don't stack dialogs.
     */
    private void showLoading(boolean isLightBackground){
        if (loadingDialog!=null&&!loadingDialog.isShowing()){
            loadingDialog.show();
            loadingDialog.setLightBackground(isLightBackground);
        }
    }

    public static void start(Context context,String url){
        Intent intent = new Intent(context, ReverseVideoActivity.class);
        intent.putExtra("URL",url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityTracker.add(this);
        setContentView(R.layout.activity_reverse_video);
        // The activity is locked to portrait, so adjustVideoSize normally takes the portrait
        // branch.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        com.blankj.utilcode.util.BarUtils.setStatusBarLightMode(this,false);
        com.blankj.utilcode.util.BarUtils.transparentStatusBar(this);

        // Views must be found before initData, which sets up the surface and player; initData also
        // creates the loading dialog that startReverse uses.
        findViews();
        initData();
        bindListeners();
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
        // Resumes playback that onPause stopped.
        if(mediaPlayer!=null && !mediaPlayer.isPlaying()){
            mediaPlayer.start();
        }
    }
}
