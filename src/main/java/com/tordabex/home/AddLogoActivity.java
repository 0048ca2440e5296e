/*
 * A video watermark editor screen. It plays the chosen video on a SurfaceView with a layer of
 * movable stickers on top. Users add text stickers through SloganEditActivity (request 2002),
 * image stickers through the Boxing picker (request 2001), and edit a selected sticker (request
 * 2003). The top-right action scales every sticker from view coordinates to video pixels and runs
 * FFmpeg watermarking on a background task, then opens the preview with the output file. The
 * MediaPlayer is released in onPause and rebuilt in onResume through initPlayer, and savedPosition
 * and wasPlayingBeforePause carry playback state across that gap while the thumbnail strip drives
 * playback through the PlayerControl methods.
 */
package com.tordabex.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordabex.executor.ExecutorHolder;
import com.tordabex.util.ActivityTracker;
import com.tordabex.home.Utils.FFmpegListener;
import com.tordabex.home.Utils.FFmpegUtils;
import com.tordabex.home.Utils.GlideImageLoader;
import com.tordabex.home.Utils.VideoUtils;
import com.tordabex.home.View.Dismissible;
import com.tordabex.home.View.PlayerControl;
import com.tordabex.home.View.StickerView;
import com.tordabex.home.View.StickerViewLayout;
import com.tordabex.home.View.VideoThumbNailView;
import com.tordabex.home.bean.SloganConfigBean;
import com.tordabex.home.bean.StickerBean;
import com.tordabex.home.presenter.StartTimePresenter;
import com.tordabex.watermake.common.task.BackgroundTask;
import com.tordabex.watermake.common.task.TaskCallback;
import com.bilibili.boxing.model.config.BoxingConfig;
import com.bilibili.boxing.model.entity.BaseMedia;
import com.bilibili.boxing_impl.ui.BoxingActivity;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.bilibili.boxing.Boxing;
import com.bilibili.boxing.BoxingMediaLoader;
import com.wl.tkmanager.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Acts as the player for the thumbnail strip, which receives this activity in initViews and calls
 * play, seekTo, onVideoPause and the position getters on it.
 */
public class AddLogoActivity extends BaseMvpActivity<StartTimePresenter> implements PlayerControl, Dismissible, View.OnClickListener {

    private StickerViewLayout stickerViewLayout;
    private ImageView backButton;
    private TextView rightActionText;
    private TextView totalTimeText;
    private SurfaceView surfaceView;
    private VideoThumbNailView thumbNailView;

    private MediaPlayer mediaPlayer;
    /**
     * Set true by the prepared listener and cleared in onPause when the player is released;
     * surfaceCreated seeks to the start only while it is true.
     */
    private boolean prepared = false;
    /**
     * Whether playback was running when the player was last paused by onPause or by surface loss;
     * surfaceCreated hands it to the strip so playback can continue.
     */
    private boolean wasPlayingBeforePause = false;
    /**
     * Position in milliseconds to restore, where 0 means none: getCurrentPosition, play and
     * surfaceCreated all act on it only when it is above 0.
     */
    private int savedPosition = 0;
    /** The one surface callback, and the surface while it exists (a pause alone keeps it). */
    private SurfaceHolder.Callback surfaceCallback;
    private SurfaceHolder surfaceHolder;

    /**
     * Adds a text sticker built from the bitmap rendered by the edit screen plus its config,
     * centred in the sticker layer.
     */
    private void addBitmapSticker(Bitmap bitmap, SloganConfigBean sloganConfig) {
        StickerView stickerView = new StickerView(this, bitmap, sloganConfig);
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup
                .LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        stickerView.setLayoutParams(layoutParams);
        stickerViewLayout.addView(stickerView);
    }

    /**
     * Adds an image sticker loaded from a file path, centred like the text stickers.
     */
    private void addStickerFromPath(String logoPath) {
        StickerView stickerView = new StickerView(this, logoPath);
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup
                .LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        stickerView.setLayoutParams(layoutParams);
        stickerViewLayout.addView(stickerView);
    }

    @Override
    protected StartTimePresenter createPresenter() {
        return new StartTimePresenter();
    }

    /**
     * Binds the views, wires the clicks and starts the player. Selecting an existing sticker sends
     * its config as JSON to the edit screen under request 2003, whose result replaces that
     * sticker.
     */
    private void initViews(String videoPath, ArrayList<String> thumbNailList) {
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        rightActionText = findViewById(R.id.tv_top_right);
        rightActionText.setOnClickListener(this);
        TextView currentTimeText = findViewById(R.id.tv_current_time);
        totalTimeText = findViewById(R.id.tv_total_time);
        surfaceView = findViewById(R.id.sv_surfaceView);
        thumbNailView = findViewById(R.id.tn_video_thumb_nail);
        LinearLayout textSloganButton = findViewById(R.id.ll_text);
        textSloganButton.setOnClickListener(this);
        LinearLayout imageSloganButton = findViewById(R.id.ll_image);
        imageSloganButton.setOnClickListener(this);
        stickerViewLayout = findViewById(R.id.svl_sticker_view_layout);
        stickerViewLayout.setOnSelectedListener(sloganConfigBean -> {
            Intent intent = new Intent(this, SloganEditActivity.class);
            intent.putExtra("config", JSON.toJSONString(sloganConfigBean));
            startActivityForResult(intent, 2003);
        });
        // Must come before getDurationText and initPlayer, since both read the video path from the
        // presenter.
        presenter.setVideoPath(videoPath);
        VideoUtils.fitPreview((View) surfaceView.getParent(), videoPath);
        thumbNailView.setPlayer(this);
        thumbNailView.setThumbNailPaths(thumbNailList);
        totalTimeText.setText(presenter.getDurationText());
        initPlayer();
    }

    /**
     * Hands the re-rendered bitmap and config to the layer, which swaps them into the sticker
     * being edited; the serialized config is only logged.
     */
    private void replaceSticker(Bitmap bitmap, SloganConfigBean sloganConfigBean) {
        Log.d("测", "resetSticker: " + bitmap + "==" + JSON.toJSONString(sloganConfigBean, SerializerFeature.WriteClassName));
        stickerViewLayout.replaceSticker(bitmap, sloganConfigBean);
    }

    /**
     * Result code 3001 from the edit screen means a bitmap and its config came back. Any other
     * result for requests 2002 and 2003, cancel included, goes to showError. Request 55555
     * finishes this screen only on RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2001) {
            List<BaseMedia> baseMediaList = Boxing.getResult(data);
            // The picker runs in single-image mode, so only the first entry is used.
            if (baseMediaList != null && baseMediaList.size() > 0) {
                BaseMedia baseMedia = baseMediaList.get(0);
                LogUtils.d(baseMedia.getPath());
                addStickerFromPath(baseMedia.getPath());
            }
        } else if (requestCode == 2002) {//创建贴纸页面的结果
            if (resultCode == 3001) {
                if (data != null) {
                    Bitmap bm = data.getParcelableExtra("bm");
                    String config = data.getStringExtra("config");
                    LogUtils.d(config);
                    SloganConfigBean sloganConfig = JSON.parseObject(config, SloganConfigBean.class);
                    addBitmapSticker(bm, sloganConfig);
                }
            } else {
                showError("生成水印图片失败");
            }
        } else if (requestCode == 2003) {
            if (resultCode == 3001) {
                if (data != null) {
                    Bitmap bm = data.getParcelableExtra("bm");
                    String config = data.getStringExtra("config");
                    LogUtils.d(config);
                    SloganConfigBean sloganConfig = JSON.parseObject(config, SloganConfigBean.class);
                    replaceSticker(bm, sloganConfig);
                }
            } else {
                showError("生成水印图片失败");
            }
        } else if (requestCode == 55555) {
            // 检测退出
            if (resultCode == Activity.RESULT_OK) {
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back: {
                // Temp files are cleared before leaving through the back button.
                presenter.clearTempFiles(this);
                finish();
                break;
            }
            case R.id.tv_top_right: {
                startWatermarkTask();
                break;
            }
            case R.id.ll_image: {
                openImagePicker();
                break;
            }
            case R.id.ll_text: {
                Intent intent = new Intent(this, SloganEditActivity.class);
                // An empty config asks the edit screen for a new sticker rather than an edit.
                intent.putExtra("config", "");
                startActivityForResult(intent, 2002);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Shows a loading message at 0 percent, then on an executor thread turns each sticker into
     * video-space bounds, runs FFmpeg, and posts either the output path or an error back to the
     * callback.
     */
    private void startWatermarkTask() {
        showLoading(false);
        updateLoadingMessage(String.format(getString(R.string.add_logo_wait_execute), 0, "%"));
        BackgroundTask task = new BackgroundTask() {
            @Override
            protected void doInBackground() throws Exception {
                LinkedList stickerViewList = stickerViewLayout.getStickerViewList();
                if (stickerViewList.size() > 0) {
                    int videoWidth = VideoUtils.getVideoWidth(presenter.getVideoPath());
                    int videoHeight = VideoUtils.getVideoHeight(presenter.getVideoPath());
                    // View-to-video scale per axis, e.g. a 1920x1080 video in a 960x540 surface
                    // gives 2.0 on both.
                    float widthRatio = (float) videoWidth / surfaceView.getWidth();
                    float heightRatio = (float) videoHeight / surfaceView.getHeight();
                    // The output goes to the cache dir under ffmpeg/, named by the current
                    // millisecond, so successive runs write distinct files.
                    String pathDir = getCacheDir().getAbsolutePath() + "/ffmpeg/";
                    FileUtils.createOrExistsDir(pathDir);
                    String ffmpegPath =
                            pathDir + TimeUtils.getNowMills() + ".mp4";
                    ArrayList<StickerBean> stickerBeanList = new ArrayList<>();
                    Iterator stickerIterator = stickerViewList.iterator();
                    while (stickerIterator.hasNext()) {
                        Object o = stickerIterator.next();
                        // Only children whose class is exactly StickerView are exported;
                        // subclasses and other views in the list are skipped.
                        if (o.getClass() == StickerView.class) {
                            StickerView next = (StickerView) o;
                            StickerBean stickerBean = next.getStickerItem();
                            // A sticker dragged past the left or top edge is cropped to the
                            // visible part first: x = -10 with width 100 becomes x = 0, width 90,
                            // and at ratio 2.0 that ends as width 180.
                            if (stickerBean.x < 0) {
                                stickerBean.width += (int) stickerBean.x;
                                stickerBean.x = 0f;
                            }
                            if (stickerBean.y < 0) {
                                stickerBean.height += (int) stickerBean.y;
                                stickerBean.y = 0f;
                            }
                            // After scaling, the origin is clamped into the frame and the size is
                            // cut so the box ends at the frame edge. At ratio 2.0, x = 900 and
                            // width 200 give x = 1800 and width min(400, 1920 - 1800) = 120.
                            stickerBean.x =
                                    Math.min(stickerBean.x * widthRatio, (float) videoWidth);
                            stickerBean.y =
                                    Math.min(stickerBean.y * heightRatio, (float) videoHeight);
                            stickerBean.width =
                                    Math.min((int) (stickerBean.width * widthRatio), (int) (videoWidth - stickerBean.x));
                            stickerBean.height =
                                    Math.min((int) (stickerBean.height * heightRatio), (int) (videoHeight - stickerBean.y));
                            stickerBeanList.add(stickerBean);
                        }
                    }
                    // The listener reports progress as a fraction; it is turned into a whole
                    // percent, e.g. 0.37 shows 37, and posted to the UI thread because it arrives
                    // off it.
                    int execution = FFmpegUtils.getInstance().addWaterMark(presenter.getVideoPath(),
                            ffmpegPath, stickerBeanList, new FFmpegListener() {
                                @Override
                                public void onProgress(float progress) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            updateLoadingMessage(String.format(getString(R.string.add_logo_wait_execute), (int) (progress * 100), "%"));
                                        }
                                    });
                                }
                            });
                    // A return of -1 is treated as failure; any other value counts as success and
                    // returns the output path.
                    if (execution == -1) {
                        postError(new Exception("添加水印图片失败"));
                    } else {
                        postResult(ffmpegPath);
                    }
                } else {
                    // With no stickers nothing is run, and the failure message tells the user to
                    // add a watermark first.
                    postError(new Exception("请先添加水印图片或文字"));
                }
            }
        };
        // Both outcomes dismiss the loading dialog. Success opens the preview with the output path
        // and the "50002" tag, and failure toasts the exception message.
        task.setCallback(new TaskCallback<String>() {
            @Override
            public void onSuccess(String filePath) {
                dismiss();
                PreviewVideoActivity.start(AddLogoActivity.this, filePath, "50002");
            }

            @Override
            public void onFailed(Exception exception) {
                dismiss();
                showToast(exception.getMessage());
            }
        });
        ExecutorHolder.getInstance().execute(task);
    }

    /**
     * Sets up the picker's image loader before each launch, then opens it in single-image mode
     * with request 2001.
     */
    private void openImagePicker() {
        BoxingMediaLoader.getInstance().init(new GlideImageLoader());
        Boxing boxing = Boxing.of(new BoxingConfig(BoxingConfig.Mode.SINGLE_IMG));
        boxing.withIntent(this, BoxingActivity.class);
        boxing.start(this, 2001);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityTracker.add(this);
        setContentView(R.layout.activity_add_logo);
        // Without extras the screen cannot load a video, so it shows an error and closes.
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle extras = getIntent().getExtras();
            String videoPath = extras.getString("video");
            ArrayList<String> thumbNailList = extras.getStringArrayList("tns");
            // Puts two empty paths in front of the real thumbnails, so the strip gets them as its
            // first two entries.
            thumbNailList.add(0, "");
            thumbNailList.add(0, "");
            initViews(videoPath, thumbNailList);
        } else {
            showError("解析视频失败");
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the player if it still exists at this point.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // onPause has already released the player, so the strip and the temp files are let go
        // whenever the views were set up.
        if (thumbNailView != null) {
            thumbNailView.release();
            presenter.clearTempFiles(this);
        }
        ActivityTracker.remove(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Records whether playback was running and, if so, its live position before pausing, so
        // surfaceCreated can restore both after onResume.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            wasPlayingBeforePause = true;
            savedPosition = getCurrentPosition();
            mediaPlayer.pause();
        } else {
            wasPlayingBeforePause = false;
        }


        // Once paused, the player is not playing, so getCurrentPosition returns the position saved above,
        // or 0.
        savedPosition = getCurrentPosition();
        // The player is always released on pause and rebuilt in onResume, so prepared is cleared
        // with it.
        mediaPlayer.reset();
        mediaPlayer.release();
        mediaPlayer = null;
        prepared = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume after onCreate the player already exists from initViews, so it is
        // rebuilt only after onPause released it.
        if (mediaPlayer == null) {
            initPlayer();
        }
    }

    @Override
    public void onVideoPause() {
        // The position must be captured before pausing, because getCurrentPosition reads the player only
        // while it plays.
        savedPosition = getCurrentPosition();
        mediaPlayer.pause();
    }

    @Override
    public void seekTo(int time) {

        // Does nothing while no player exists. A stopped player is started and the strip told to
        // follow before seeking, so a seek also resumes playback.
        if (mediaPlayer != null) {
            if (!mediaPlayer.isPlaying()) {
                mediaPlayer.start();
                thumbNailView.startPlayback();
            }
            mediaPlayer.seekTo(time);
        }
    }

    @Override
    public int getDuration() {
        // Comes from the presenter rather than the player, so it is still available while the
        // player is released.
        return presenter.getDuration();
    }

    /** 获取 Video 当前播放位置 */
    @Override
    public int getCurrentPosition() {
        // Reads the player only while it plays; otherwise it falls back to savedPosition, and 0 if
        // none is saved.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            return mediaPlayer.getCurrentPosition();
        }
        if (savedPosition > 0) {
            return savedPosition;
        }
        return 0;
    }

    /** 播放视频 */
    @Override
    public void play() {

        // Resumes from the saved position if there is one; otherwise start continues from wherever
        // the player stands.
        if (savedPosition > 0) {
            mediaPlayer.seekTo(savedPosition);
        }
        mediaPlayer.start();
    }

    /** 初始化播放器 */
    public void initPlayer() {
        // A player is created and prepared synchronously only if none exists; on an IOException
        // the trace is printed and the player stays unprepared.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer player) {
                    // Marks the player ready and moves it to the start.
                    prepared = true;
                    mediaPlayer.seekTo(0);
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // At the end of the video the strip resets its playback state.
                    thumbNailView.resetPlayer();
                }
            });
            try {
                mediaPlayer.setDataSource(presenter.getVideoPath());
                mediaPlayer.prepare();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The display can only be attached once the surface exists. The callback of an earlier
        // call is replaced, so one callback serves the current player.
        surfaceView.getHolder().removeCallback(surfaceCallback);
        surfaceView.getHolder().addCallback(surfaceCallback = new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                // Kept so a player rebuilt later can attach to this surface without waiting for a
                // new callback.
                AddLogoActivity.this.surfaceHolder = surfaceHolder;
                mediaPlayer.setDisplay(surfaceHolder);
                // With a saved position, the strip is moved there and told whether to resume, and
                // the player seeks to match; otherwise a prepared player is set to the start.
                if (savedPosition > 0) {
                    thumbNailView.setPlaybackPosition(savedPosition, wasPlayingBeforePause);
                    mediaPlayer.seekTo(savedPosition);
                } else if (mediaPlayer != null && prepared) {
                    mediaPlayer.seekTo(0);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                // Saves state the same way onPause does, since the surface can go away without a
                // pause. After onPause the player is gone and the flag already holds its state.
                AddLogoActivity.this.surfaceHolder = null;
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    wasPlayingBeforePause = true;
                    savedPosition = getCurrentPosition();
                    mediaPlayer.pause();
                } else if (mediaPlayer != null) {
                    wasPlayingBeforePause = false;
                }
            }
        });
        // A pause without a stop keeps the surface, so surfaceCreated does not come again for
        // the player rebuilt in onResume.
        if (surfaceHolder != null) {
            surfaceCallback.surfaceCreated(surfaceHolder);
        }
    }

    public void showError(String error) {}
}
