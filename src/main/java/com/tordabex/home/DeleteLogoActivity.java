/*
 * Lets the user mark rectangular areas on a video preview and export a copy with those areas
 * removed through FFmpegUtils.deleteLogo. Each touch-down on the overlay layout adds a
 * DeleteLogoView box at the touch point. The single MediaPlayer is released in onPause and rebuilt
 * in onResume. savedPosition, wasPlaying and the kept SurfaceHolder let surfaceCreated restore the
 * player and the thumbnail strip. On export, a background task trims each box to the view, scales
 * it to video pixels, caps it inside the frame, runs the FFmpeg job while showing progress, and
 * opens the result in PreviewVideoActivity.
 */
package com.tordabex.home;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordabex.executor.ExecutorHolder;
import com.tordabex.util.ActivityTracker;
import com.tordabex.home.Utils.FFmpegListener;
import com.tordabex.home.Utils.FFmpegUtils;
import com.tordabex.home.Utils.VideoUtils;
import com.tordabex.home.View.DeleteLogoView;
import com.tordabex.home.View.DeleteLogoViewLayout;
import com.tordabex.home.View.Dismissible;
import com.tordabex.home.View.PlayerControl;
import com.tordabex.home.View.VideoThumbNailView;
import com.tordabex.home.bean.StickerBean;
import com.tordabex.home.presenter.DurationPresenter;
import com.tordabex.watermake.common.task.BackgroundTask;
import com.tordabex.watermake.common.task.TaskCallback;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.wl.tkmanager.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;

public class DeleteLogoActivity extends BaseMvpActivity<DurationPresenter> implements Dismissible, PlayerControl, View.OnTouchListener {
    private SurfaceView surfaceView;
    private MediaPlayer mediaPlayer;
    private TextView totalTimeView;
    private VideoThumbNailView thumbNailView;
    private DeleteLogoViewLayout deleteLogoLayout;

    /**
     * True only between the current player's prepared callback and the next onPause.
     * surfaceCreated uses it to decide whether to seek to the start.
     */
    private boolean playerPrepared = false;
    /**
     * Playing state at the last pause or surface loss, which surfaceCreated hands to the thumbnail
     * strip.
     */
    private boolean wasPlaying = false;
    /**
     * Last recorded position in milliseconds. Only values above 0 are treated as a saved position
     * anywhere here.
     */
    private int savedPosition = 0;
    /** The one surface callback, and the surface while it exists (a pause alone keeps it). */
    private SurfaceHolder.Callback surfaceCallback;
    private SurfaceHolder surfaceHolder;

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
        if (savedPosition > 0) {
            mediaPlayer.seekTo(savedPosition);
        }
        mediaPlayer.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the screen started with request code 55555 returns RESULT_OK, this screen closes
        // too.
        if (requestCode == 55555 && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityTracker.add(this);
        setContentView(R.layout.activity_delete_logo);
        // With no extras there is nothing to load, so the screen closes without building views.
        // The null thumbNailView then tells onDestroy to skip the strip and the temp files.
        if (getIntent() == null || getIntent().getExtras() == null) {
            showError("解析视频失败");
            finish();
        } else {
            Bundle bundle = getIntent().getExtras();
            String videoPath = bundle.getString("video");
            ArrayList<String> thumbNailList = bundle.getStringArrayList("tns");
            // Two empty entries are inserted at the front, so the real thumbnail paths start at
            // index 2 of the strip's list.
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
            // This is captured before pause(), while getCurrentPosition still reads the live position.
            savedPosition = getCurrentPosition();
            mediaPlayer.pause();
        } else {
            wasPlaying = false;
        }
        // After pause() this falls back to savedPosition, so it keeps the value taken above. If
        // the video was not playing, the previously saved value stays.
        savedPosition = getCurrentPosition();

        // The player is reset, released and dropped on every pause. onResume builds a new one, so
        // the prepared flag is cleared as well.
        mediaPlayer.reset();
        mediaPlayer.release();
        mediaPlayer = null;
        playerPrepared = false;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Only a player released by onPause is rebuilt. The first resume finds the one created in
        // initViews.
        if (mediaPlayer == null) {
            initPlayer();
        }
    }

    @Override
    protected DurationPresenter createPresenter() {
        return new DurationPresenter();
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
        deleteLogoLayout = findViewById(R.id.dvl_delete_view_layout);
        // Touches on the overlay layout are routed to onTouch, which places new boxes.
        deleteLogoLayout.setOnTouchListener(this);

        // The path must reach the presenter before initPlayer below, which reads it back as the
        // data source.
        presenter.setVideoPath(videoPath);
        VideoUtils.fitPreview((View) surfaceView.getParent(), videoPath);
        thumbNailView.setPlayer(this);
        thumbNailView.setThumbNailPaths(thumbNailList);
        totalTimeView.setText(presenter.getDurationText());

        initPlayer();

        ImageView backView = findViewById(R.id.iv_back);
        backView.setOnClickListener((v) -> {
            presenter.clearTempFiles(getContext());
            finish();
        });

        TextView startDeleteView = findViewById(R.id.tv_top_right);
        startDeleteView.setOnClickListener((v) -> {
            startDeleteLogo();
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_DOWN adds a box, so a drag adds one box, not one per move event. Returning
        // false leaves the event unconsumed.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            addDeleteLogoView(event.getX(), event.getY());
        }
        return false;
    }

    private void addDeleteLogoView(float x, float y) {
        // The box gets the touch coordinates through its constructor and is laid out to fill the
        // overlay.
        DeleteLogoView deleteLogoView = new DeleteLogoView(getContext(), x, y);
        deleteLogoView.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT));
        deleteLogoLayout.addView(deleteLogoView);
    }

    public void showError(String msg) {

    }

    public void initPlayer() {
        // Builds and synchronously prepares a player only when none exists. An IOException is
        // printed and setup carries on. The surface callback is swapped on every call, so the
        // newest player is the one attached.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    // Marks the player as prepared and moves it to the start.
                    playerPrepared = true;
                    mediaPlayer.seekTo(0);
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // At the end of playback, the strip's resetPlayer is called.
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
                DeleteLogoActivity.this.surfaceHolder = surfaceHolder;
                // The display is set again for each new surface and for each rebuilt player, which
                // reaches here through the direct call at the end of initPlayer.
                mediaPlayer.setDisplay(surfaceHolder);
                // With a saved position, the strip is moved to it along with the playing state,
                // and the player seeks there. Otherwise a prepared player is moved to the start.
                if (savedPosition > 0) {
                    thumbNailView.setPlaybackPosition(savedPosition, wasPlaying);
                    mediaPlayer.seekTo(savedPosition);
                } else if (mediaPlayer != null && playerPrepared) {
                    mediaPlayer.seekTo(0);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                DeleteLogoActivity.this.surfaceHolder = null;
                // After onPause the player is gone and wasPlaying already holds its state.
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

    private void startDeleteLogo() {
        // The dialog opens on the UI thread at 0 percent before the task is handed to the
        // executor.
        showLoading(false);
        updateLoadingMessage(String.format(getString(R.string.delete_logo_wait_execute), 0, "%"));
        BackgroundTask task = new BackgroundTask() {
            @Override
            protected void doInBackground() throws Exception {
                LinkedList<?> viewList = deleteLogoLayout.getDeleteLogoViewList();
                // With no boxes there is nothing to remove. postError reports the message, which
                // onFailed shows as a toast after closing the dialog.
                if (viewList.size() <= 0) {
                    postError(new Exception("请先添加去水印区域"));
                    return;
                }
                int w = VideoUtils.getVideoWidth(presenter.getVideoPath());
                int h = VideoUtils.getVideoHeight(presenter.getVideoPath());
                LogUtils.d("width: " + w + "  height: " + h);
                // Scale factors from surface pixels to video pixels. For example, a 720-wide video
                // in a 360-wide surface gives widthRatio 2.0.
                float widthRatio = w / (float)surfaceView.getWidth();
                float heightRatio = h / (float)surfaceView.getHeight();
                String cachePath = getCacheDir().getAbsolutePath() + "/ffmpeg/";
                FileUtils.createOrExistsDir(cachePath);
                // Each export goes to a new file in the cache dir's ffmpeg folder, named by the
                // current time in milliseconds.
                String outPath = cachePath + TimeUtils.getNowMills() + ".mp4";
                ArrayList<StickerBean> stickers = new ArrayList<>();
                for (Object object : viewList) {
                    // Only items whose class is exactly DeleteLogoView are used; a subclass
                    // instance fails this equality check.
                    if (object.getClass() == DeleteLogoView.class) {
                        StickerBean bean = ((DeleteLogoView) object).getStickerItem();
                        // Shrink areas that start outside the view, then map them to video pixels
                        if (bean.x <= 0) {
                            // A negative x is added to width, which trims the off-screen part, and
                            // the box then starts at 0. For example, x = -20 with width 100 gives
                            // x = 0 and width 80.
                            bean.width += (int) bean.x;
                            bean.x = 0;
                        }
                        // Same trim on the vertical axis: y = -10 with height 60 becomes y = 0 and
                        // height 50.
                        if (bean.y <= 0) {
                            bean.height += (int) bean.y;
                            bean.y = 0;
                        }
                        // Order matters: width and height are capped against the already scaled x
                        // and y. For example, with widthRatio = 2, x = 100 becomes 200, and width
                        // 150 becomes 300, capped at w - 1 - 200, as delogo needs x + width <= w - 1.
                        bean.x = Math.min(bean.x * widthRatio, w);
                        bean.y = Math.min(bean.y * heightRatio, h);
                        bean.width = Math.min((int)(bean.width * widthRatio), (int) (w - 1 - bean.x));
                        bean.height = Math.min((int)(bean.height * heightRatio), (int) (h - 1 - bean.y));
                        stickers.add(bean);
                    }
                }
                // Every prepared box is passed in a single call. onProgress receives a fraction,
                // which is shown as a whole percentage on the UI thread, so 0.73 displays 73.
                FFmpegUtils.getInstance().deleteLogo(presenter.getVideoPath(), outPath, stickers, new FFmpegListener() {
                    @Override
                    public void onProgress(final float progress) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateLoadingMessage(String.format(getString(R.string.delete_logo_wait_execute), (int)(progress * 100), "%"));
                            }
                        });
                    }
                });
                // Reached only after deleteLogo returns, so the output path is delivered once the
                // FFmpeg call has completed.
                postResult(outPath);
            }
        };
        task.setCallback(new TaskCallback<String>() {
            @Override
            public void onSuccess(String data) {
                dismiss();
                // Closes the dialog and opens the output file for preview with the fixed code
                // string "40002".
                PreviewVideoActivity.start(DeleteLogoActivity.this, data, "40002");
            }

            @Override
            public void onFailed(Exception e) {
                dismiss();
                // On any failure, including the empty-box case above, the dialog closes and the
                // exception's message is toasted.
                showToast(e.getMessage());
            }
        });
        // The export runs on the shared executor, keeping the UI thread responsive while FFmpeg
        // works.
        ExecutorHolder.getInstance().execute(task);
    }
}
