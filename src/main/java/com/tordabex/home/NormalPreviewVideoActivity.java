/*
 * Plays a video from the URL extra in a portrait screen with a transparent status bar, and lets
 * the user save the video into the watermark folder. When startWithCover also passes IMG_URL,
 * initPlayer installs a player listener that shows the cover image over the video once it is
 * prepared. The cover hides again when playback starts, when it is tapped, or when the activity
 * pauses. Saving copies the video on the shared executor and reports the result in a one- or
 * two-line toast. The home button clears tracked activities and returns to the first tab of
 * FastOpenMainActivity.
 */
package com.tordabex.home;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.tordabex.home.Utils.ActivityCleaner;
import com.tordabex.home.Utils.TipsToast;
import com.tordabex.home.Utils.WatermarkFileUtils;
import com.tordabex.home.View.PreviewVideoView;
import com.tordabex.executor.ExecutorHolder;
import com.tordabex.util.ActivityTracker;
import com.tordabex.watermake.common.task.BackgroundTask;
import com.tordabex.watermake.common.task.TaskCallback;
import com.bumptech.glide.Glide;
import com.wl.tkmanager.R;

public class NormalPreviewVideoActivity extends AppCompatActivity {

    private ImageView backButton;
    private TextView homeButton;
    private PreviewVideoView previewVideoView;
    private RelativeLayout coverLayout;
    private ImageView coverImage;
    private RelativeLayout.LayoutParams coverLayoutParams;
    private TextView saveToAlbumButton;
    /**
     * Serves as both the player source and the file copied by saveVideoToAlbum.
     */
    private String videoUrl;

    /**
     * Without a cover URL, initPlayer returns early, so no cover overlay is ever shown.
     */
    public static void start(Context context, String url) {
        Intent intent = new Intent(context, NormalPreviewVideoActivity.class);
        intent.putExtra("URL", url);
        context.startActivity(intent);
    }

    public static void startWithCover(Context context, String url, String coverUrl) {
        Intent intent = new Intent(context, NormalPreviewVideoActivity.class);
        intent.putExtra("URL", url);
        intent.putExtra("IMG_URL", coverUrl);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityTracker.add(this);
        setContentView(R.layout.activity_normal_preview_video);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        com.blankj.utilcode.util.BarUtils.setStatusBarLightMode(this, false);
        com.blankj.utilcode.util.BarUtils.transparentStatusBar(this);
        backButton = findViewById(R.id.iv_preview_video_back);
        homeButton = findViewById(R.id.tv_title_home_button);
        previewVideoView = findViewById(R.id.preview_video_view);
        coverLayout = findViewById(R.id.rl_cover_layout);
        coverImage = findViewById(R.id.iv_cover_img);
        saveToAlbumButton = findViewById(R.id.tv_save_to_album_button);
        videoUrl = getIntent().getStringExtra("URL");
        previewVideoView.setUrl(videoUrl);
        initPlayer();
        backButton.setOnClickListener(v -> {
            if (previewVideoView != null) {
                previewVideoView.release();
            }
            finish();
        });
        homeButton.setOnClickListener(v -> openMainTab());
        saveToAlbumButton.setOnClickListener(v -> saveVideoToAlbum());
    }

    /**
     * ActivityCleaner.clean runs before the new intent is sent. Tab index 0 goes in
     * new_flag_tab_index, and FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing
     * FastOpenMainActivity in the task.
     */
    private void openMainTab() {
        ActivityCleaner.clean(this);
        Intent intent = new Intent(this, FastOpenMainActivity.class);
        intent.putExtra("new_flag_tab_index", 0);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        previewVideoView.release();
        ActivityTracker.remove(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The cover is hidden on pause as well as on play.
        previewVideoView.pause();
        coverLayout.setVisibility(View.GONE);
    }

    /**
     * onLayoutChanged copies the player's layout to the cover only while the cover is visible, and
     * records it in coverLayoutParams. Once params are recorded, onPrepared does not show the
     * cover again.
     */
    private void initPlayer() {
        String imgUrl = getIntent().getStringExtra("IMG_URL");
        if (TextUtils.isEmpty(imgUrl)) {
            return;
        }

        previewVideoView.setPlayerListener(new PreviewVideoView.PlayerListener() {
            @Override
            public void onLayoutChanged(RelativeLayout.LayoutParams layoutParams) {
                if (coverLayout.getVisibility() == View.VISIBLE) {
                    coverLayout.setLayoutParams(layoutParams);
                    coverLayoutParams = layoutParams;
                }
            }

            @Override
            public void onPlay() {
                coverLayout.setVisibility(View.GONE);
            }

            @Override
            public void onPrepared() {
                if (coverLayoutParams == null) {
                    Glide.with(NormalPreviewVideoActivity.this).load(imgUrl).into(coverImage);
                    coverLayout.setVisibility(View.VISIBLE);
                    // Tapping the cover hides it and toggles playback, which starts the prepared
                    // video.
                    coverLayout.setOnClickListener(v -> {
                        coverLayout.setVisibility(View.GONE);
                        // 这里开始播放视频
                        previewVideoView.togglePlayback();
                    });
                }
            }
        });
    }

    /**
     * The watermark folder is created on the calling thread before the copy runs on
     * ExecutorHolder's executor. A null path from copyToWatermarkDir is reported as a read
     * failure. Otherwise the save-path string is formatted with the returned path and shown under
     * the success message.
     */
    private void saveVideoToAlbum() {
        com.blankj.utilcode.util.FileUtils.createOrExistsDir(WatermarkFileUtils.getWatermarkDir());
        BackgroundTask<String> task = new BackgroundTask<String>() {
            @Override
            protected void doInBackground() throws Exception {
                String savePath = WatermarkFileUtils.copyToWatermarkDir(NormalPreviewVideoActivity.this, videoUrl);
                postResult(savePath);
            }
        };
        task.setCallback(new TaskCallback<String>() {
            @Override
            public void onSuccess(String output) {
                if (output == null) {
                    showResult(2, "读取视频文件失败", null);
                } else {
                    String savePrompt = String.format(com.blankj.utilcode.util.StringUtils.getString(R.string.add_logo_save_path), output);
                    showResult(1, com.blankj.utilcode.util.StringUtils.getString(R.string.add_logo_save_success), savePrompt);
                }
            }

            @Override
            public void onFailed(Exception e) {
                // The exception's toString text becomes the failure message.
                showResult(2, e.toString(), null);
            }
        });
        ExecutorHolder.getInstance().execute(task);
    }

    // result: 1 = success, 2 = failure
    private void showResult(int result, String message, String saveMessage) {
        // Codes other than 1 and 2 show nothing. A null saveMessage selects the single-line toast,
        // so failures, which always pass null, show one line.
        if (result == 1 || result == 2) {
            if (saveMessage == null) {
                TipsToast.showToast(this, message, Toast.LENGTH_SHORT);
            } else {
                TipsToast.showTwoLineToast(this, message, saveMessage, Toast.LENGTH_SHORT);
            }
        }
    }
}
