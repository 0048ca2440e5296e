/*
 * Lets the user preview a video, pick a crop rectangle over it and export the cropped clip. One
 * MediaPlayer draws into a SurfaceView. It is released in onPause and rebuilt in onResume.
 * savedPosition and wasPlaying carry the playback state across that gap and across surface
 * recreation, so surfaceCreated can restore both the player and the thumbnail strip. The strip is
 * handed this activity as its PlayerControl, and the activity calls back into the strip to start,
 * reset or reposition it. On export, a background task scales the preview-pixel rectangle to video
 * pixels, runs FFmpegUtils.crop and opens the output in PreviewVideoActivity.
 */
package com.tordabex.home;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tordabex.executor.ExecutorHolder;
import com.tordabex.util.ActivityTracker;
import com.tordabex.home.Utils.FFmpegListener;
import com.tordabex.home.Utils.FFmpegUtils;
import com.tordabex.home.Utils.VideoUtils;
import com.tordabex.home.View.CropView;
import com.tordabex.home.View.Dismissible;
import com.tordabex.home.View.PlayerControl;
import com.tordabex.home.View.VideoThumbNailView;
import com.tordabex.home.adapter.BaseItemAdapter;
import com.tordabex.home.adapter.ScaleTypeAdapter;
import com.tordabex.home.bean.ScaleTypeItem;
import com.tordabex.home.presenter.EndTimePresenter;
import com.tordabex.watermake.common.task.BackgroundTask;
import com.tordabex.watermake.common.task.TaskCallback;
import com.bilibili.boxing_impl.view.SpacesItemDecoration;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.wl.tkmanager.R;

import java.io.IOException;
import java.util.ArrayList;

public class CropActivity extends BaseMvpActivity<EndTimePresenter> implements Dismissible, PlayerControl {
    private SurfaceView surfaceView;
    private MediaPlayer mediaPlayer;
    private TextView totalTimeView;
    private VideoThumbNailView thumbNailView;
    private CropView cropView;

    /**
     * Set when the current player reports it is prepared, and cleared when onPause releases the
     * player. surfaceCreated seeks to the start only while it is true.
     */
    private boolean prepared = false;
    /**
     * Whether video was playing at the last pause or surface loss. surfaceCreated passes it to the
     * thumbnail strip together with savedPosition.
     */
    private boolean wasPlaying = false;
    /**
     * Last recorded playback position in MediaPlayer milliseconds. 0 means nothing is saved, and
     * every reader here treats only values above 0 as a position.
     */
    private int savedPosition = 0;
    /** The one surface callback, and the surface while it exists (a pause alone keeps it). */
    private SurfaceHolder.Callback surfaceCallback;
    private SurfaceHolder surfaceHolder;

    private RecyclerView scaleTypeRecycler;
    private ScaleTypeAdapter scaleTypeAdapter;
    /**
     * Crop presets shown in the horizontal list, in display order. A click at position pos selects
     * scaleTypeItems.get(pos), so the adapter must keep this same order.
     */
    private ArrayList<ScaleTypeItem> scaleTypeItems = new ArrayList<ScaleTypeItem>() {
        {
            add(new ScaleTypeItem("自由", R.drawable.scale_customize, CropView.CropMode.FREE));
            add(new ScaleTypeItem("1:1", R.drawable.scale_1_1, CropView.CropMode.SQUARE));
            add(new ScaleTypeItem("3:4", R.drawable.scale_3_4, CropView.CropMode.RATIO_3_4));
            add(new ScaleTypeItem("4:3", R.drawable.scale_4_3, CropView.CropMode.RATIO_4_3));
            add(new ScaleTypeItem("16:9", R.drawable.scale_16_9, CropView.CropMode.RATIO_16_9));
            add(new ScaleTypeItem("9:16", R.drawable.scale_9_16, CropView.CropMode.RATIO_9_16));
        }
    };
    private ScaleTypeItem selectedScale;

    @Override
    public int getCurrentPosition() {
        int position = 0;
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            position = mediaPlayer.getCurrentPosition();
        } else if (savedPosition > 0) {
            position = savedPosition;
        }
        return position;
    }

    @Override
    public int getDuration() {
        return presenter.getDuration();
    }

    @Override
    public void play() {
        // Seeks back to the saved position first when one exists, then starts. With nothing saved,
        // the player starts from wherever it currently stands.
        if (savedPosition > 0) {
            mediaPlayer.seekTo(savedPosition);
        }
        mediaPlayer.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Closes this screen as well when the screen started for request code 55555 returns
        // RESULT_OK.
        if (requestCode == 55555 && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityTracker.add(this);
        setContentView(R.layout.activity_crop);
        // Without extras there is no video path to load, so the screen closes before any view or
        // player is set up. thumbNailView then stays null, which onDestroy checks.
        if (getIntent() == null || getIntent().getExtras() == null) {
            showError("解析视频失败");
            finish();
        } else {
            Bundle bundle = getIntent().getExtras();
            String videoPath = bundle.getString("video");
            ArrayList<String> thumbNailList = bundle.getStringArrayList("tns");
            // Two empty paths are put in front of the list, so the real thumbnails start at index
            // 2 of what the strip receives.
            thumbNailList.add(0, "");
            thumbNailList.add(0, "");
            initViews(videoPath, thumbNailList);
        }
    }

    @Override
    protected void onDestroy() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // onPause has already released the player, so the strip and the temp files are let go
        // whenever the views were set up.
        if (thumbNailView != null) {
            thumbNailView.release();
            presenter.clearTempFiles(getContext());
        }
        ActivityTracker.remove(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            wasPlaying = true;
            // This is captured before pause(), because getCurrentPosition reads the live position only
            // while isPlaying is true.
            savedPosition = getCurrentPosition();
            mediaPlayer.pause();
        } else {
            wasPlaying = false;
        }
        // After pause, getCurrentPosition falls back to savedPosition, so this keeps the value taken
        // above. When the video was not playing, the earlier saved value is kept.
        savedPosition = getCurrentPosition();

        // The player is torn down on every pause and rebuilt through initPlayer in onResume.
        // prepared is cleared so that the flag only describes the new player.
        mediaPlayer.reset();
        mediaPlayer.release();
        mediaPlayer = null;
        prepared = false;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Rebuilds only after onPause released the player. On the first resume, initViews has
        // already created one, so nothing happens here.
        if (mediaPlayer == null) {
            initPlayer();
        }
    }

    @Override
    protected EndTimePresenter createPresenter() {
        return new EndTimePresenter();
    }

    @Override
    public void onVideoPause() {
        // The position is saved before pausing, because getCurrentPosition reads the live position only
        // while playing.
        savedPosition = getCurrentPosition();
        mediaPlayer.pause();
    }

    @Override
    public void seekTo(int time) {
        // Any seek also resumes playback: a paused player is started and the strip is told
        // playback began, then the player jumps to time in milliseconds. While the player is
        // released between onPause and onResume, the call does nothing.
        if (mediaPlayer != null) {
            if (!mediaPlayer.isPlaying()) {
                mediaPlayer.start();
                thumbNailView.startPlayback();
            }
            mediaPlayer.seekTo(time);
        }
    }

    private void initViews(String videoPath, ArrayList<String> thumbNailList) {
        TextView currentTimeView = findViewById(R.id.tv_current_time);
        totalTimeView = findViewById(R.id.tv_total_time);
        surfaceView = findViewById(R.id.sv_surfaceView);
        thumbNailView = findViewById(R.id.tn_video_thumb_nail);

        // initPlayer reads the path back from the presenter, so the path must be set before
        // initPlayer runs below.
        presenter.setVideoPath(videoPath);
        VideoUtils.fitPreview((View) surfaceView.getParent(), videoPath);
        thumbNailView.setPlayer(this);
        thumbNailView.setThumbNailPaths(thumbNailList);
        totalTimeView.setText(presenter.getDurationText());

        scaleTypeRecycler = findViewById(R.id.rv_crop_type);
        scaleTypeAdapter = new ScaleTypeAdapter(getContext());
        scaleTypeAdapter.setItems(scaleTypeItems);
        // The listener reads cropView, which is assigned further down. Clicks can only arrive
        // after initViews has returned, so the field is set by then.
        scaleTypeAdapter.setOnItemClickListener(new BaseItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                selectedScale = scaleTypeItems.get(pos);
                cropView.setCropMode(selectedScale.cropMode);
            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(RecyclerView.HORIZONTAL);
        scaleTypeRecycler.setLayoutManager(manager);
        scaleTypeRecycler.addItemDecoration(new SpacesItemDecoration(10));
        scaleTypeRecycler.setAdapter(scaleTypeAdapter);

        cropView = findViewById(R.id.cv_crop_view);

        // initPlayer adds the SurfaceHolder callback; the later calls from onResume replace it.
        initPlayer();

        ImageView backView = findViewById(R.id.iv_back);
        backView.setOnClickListener((v) -> {
            presenter.clearTempFiles(getContext());
            finish();
        });

        TextView startCropView = findViewById(R.id.tv_top_right);
        startCropView.setOnClickListener((v) -> {
            startCrop();
        });
    }


    public void showError(String msg) {

    }

    /**
     * Creates a player only when none exists, then sets its data source from the presenter and
     * calls prepare(), which blocks until the file is ready. If an IOException occurs, its stack
     * trace is printed and the surface callback is still registered. The callback is re-registered
     * on every call.
     */
    public void initPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    // Marks the current player ready and moves it to the start.
                    prepared = true;
                    mediaPlayer.seekTo(0);
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // When playback reaches the end, the strip's resetPlayer is called.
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
        // The callback of an earlier call is replaced, so one callback serves the current player.
        surfaceView.getHolder().removeCallback(surfaceCallback);
        surfaceView.getHolder().addCallback(surfaceCallback = new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                CropActivity.this.surfaceHolder = surfaceHolder;
                // setDisplay has to run for every new surface and for every rebuilt player. A
                // rebuilt player reaches this code through the direct call at the end of
                // initPlayer.
                mediaPlayer.setDisplay(surfaceHolder);
                // A saved position takes precedence over the prepared check. The strip is moved to
                // that position and told whether to keep playing, then the player seeks there.
                if (savedPosition > 0) {
                    thumbNailView.setPlaybackPosition(savedPosition, wasPlaying);
                    mediaPlayer.seekTo(savedPosition);
                } else if (mediaPlayer != null && prepared) {
                    mediaPlayer.seekTo(0);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                // Records whether video was playing, so the next surfaceCreated can pass it to
                // setPlaybackPosition. After onPause the player is gone and wasPlaying already
                // holds its state.
                CropActivity.this.surfaceHolder = null;
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    wasPlaying = true;
                    savedPosition = getCurrentPosition();
                    mediaPlayer.pause();
                } else if (mediaPlayer != null) {
                    wasPlaying = false;
                }
            }
        });
        // A pause without a stop keeps the surface, so surfaceCreated does not come again for
        // the player rebuilt in onResume.
        if (surfaceHolder != null) {
            surfaceCallback.surfaceCreated(surfaceHolder);
        }
    }

    private void startCrop() {
        // The rectangle is read on the UI thread, in surface pixels, before the task starts. The
        // background code uses only this captured array.
        final int[] cropRect = cropView.getCropRect();
        showLoading(false);
        // The progress text starts at 0. The two format arguments are the whole-number percentage
        // and a percent sign.
        updateLoadingMessage(String.format(getString(R.string.delete_logo_wait_execute), 0, "%"));
        BackgroundTask task = new BackgroundTask() {
            @Override
            protected void doInBackground() throws Exception {
                // The video size is read on the background thread. w and h also serve as the upper
                // bounds when the rectangle is clamped below.
                int w = VideoUtils.getVideoWidth(presenter.getVideoPath());
                int h = VideoUtils.getVideoHeight(presenter.getVideoPath());
                // Scale factors from the preview surface to the video's pixel size
                float widthRatio = w / (float) surfaceView.getWidth();
                float heightRatio = h / (float) surfaceView.getHeight();

                // Example: a 1080x1920 video in a 540x960 surface gives widthRatio = heightRatio = 2.0,
                // so the preview values (100, 50, 300, 250) become (200, 100, 600, 500).
                int crop_x = (int) (cropRect[0] * widthRatio);
                int crop_y = (int) (cropRect[1] * heightRatio);
                int crop_r = (int) (cropRect[2] * widthRatio);
                int crop_b = (int) (cropRect[3] * heightRatio);

                // Each export writes a new file in the cache dir's ffmpeg folder, named by the
                // current time in milliseconds. createOrExistsDir makes the folder on first use.
                String cachePath = getCacheDir().getAbsolutePath() + "/ffmpeg/";
                FileUtils.createOrExistsDir(cachePath);
                String outPath = cachePath + TimeUtils.getNowMills() + ".mp4";
                // Left and top are floored at 0, and the third and fourth values are capped at the
                // video width and height, so rounding or a box past the edge stays within the
                // frame. For example, crop_r 1085 with w 1080 is passed as 1080.
                FFmpegUtils.getInstance().crop(
                        presenter.getVideoPath(), outPath,
                        Math.max(crop_x, 0), Math.max(crop_y, 0), Math.min(crop_r, w), Math.min(crop_b, h),
                        new FFmpegListener() {
                            @Override
                            public void onProgress(final float progress) {
                                // Progress arrives as a fraction: (int) (progress * 100) turns
                                // 0.456 into 45. runOnUiThread moves the text update onto the main
                                // thread, which owns the views.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        updateLoadingMessage(String.format(getString(R.string.delete_logo_wait_execute), (int) (progress * 100), "%"));
                                    }
                                });
                            }
                        });
                // Runs after crop returns, so the path is handed on only once the FFmpeg call has
                // completed.
                postResult(outPath);
            }
        };
        task.setCallback(new TaskCallback<String>() {
            @Override
            public void onSuccess(String data) {
                dismiss();
                // Closes the loading dialog and opens the new file for preview, passing the fixed
                // code string "60002".
                PreviewVideoActivity.start(CropActivity.this, data, "60002");
            }

            @Override
            public void onFailed(Exception e) {
                dismiss();
                // On failure, the dialog closes and the exception's message is shown as a toast.
                showToast(e.getMessage());
            }
        });
        // The task runs on the shared executor, so the UI thread stays free while FFmpeg works.
        ExecutorHolder.getInstance().execute(task);
    }
}
