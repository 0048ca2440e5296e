/*
 * A playback bar built from an inflated layout: a horizontal strip of thumbnails in a RecyclerView
 * inside a ThumbNailScrollView, a seek bar, a play button and a time label. While playing, a
 * runnable polls the player every 100 ms and moves the bar, label and strip together. Scrolling
 * the strip by hand or releasing the seek bar seeks the player. setPlayer must come before
 * setThumbNailPaths, playback calls or any scroll, because those read the player's duration or
 * position.
 */
package com.tordabex.home.View;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tordabex.home.Utils.VideoUtils;
import com.tordabex.home.adapter.VideoThumbnailAdapter;
import com.blankj.utilcode.util.SizeUtils;
import com.wl.tkmanager.R;

import java.util.ArrayList;

public class VideoThumbNailView extends FrameLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, ThumbNailScrollView.ScrollListener {

    private ThumbNailScrollView thumbScrollView;
    private RecyclerView thumbRecycler;
    private ArrayList<String> thumbPaths;
    private VideoThumbnailAdapter thumbAdapter;
    private SeekBar progressBar;
    private ImageButton playButton;
    private TextView currentTimeText;
    // 1:播放中, 2:暂停, 3:未开始/已结束
    private int playState;
    private PlayerControl player;
    /**
     * -1 means not yet computed; it is set on the first scrollThumbsTo (or strip scroll) and then
     * kept.
     */
    double scaleRatio = -1;

    public VideoThumbNailView(Context context) {
        super(context);
        initViews(context);
    }

    public VideoThumbNailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public VideoThumbNailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context){
        LayoutInflater.from(context).inflate(R.layout.view_video_progress, this);

        thumbScrollView = findViewById(R.id.sv_thumbnail_scrollview);
        thumbScrollView.setSmoothScrollingEnabled(true);
        thumbScrollView.setOnTNScrollListener(this);

        LinearLayout scrollLL = findViewById(R.id.ll_scroll_layout);
        if (thumbPaths == null){
            thumbPaths = new ArrayList<>();
        }
        thumbRecycler = findViewById(R.id.rv_thumbnail);
        thumbAdapter = new VideoThumbnailAdapter(context);
        thumbAdapter.setItems(thumbPaths);
        LinearLayoutManager layoutManager = new VideoThumbLooperLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        thumbRecycler.setLayoutManager(layoutManager);
        thumbRecycler.setAdapter(thumbAdapter);
        thumbRecycler.addItemDecoration(new RecyclerView.ItemDecoration(){
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Zero horizontal insets keep the thumbnails edge to edge, so strip pixels map
                // evenly to time.
                outRect.left = 0;
                outRect.right = 0;
            }
        });

        playButton = findViewById(R.id.ib_play);
        playButton.setOnClickListener(this);
        playState = 3;

        progressBar = findViewById(R.id.sb_progress);
        progressBar.setOnSeekBarChangeListener(this);
        currentTimeText = findViewById(R.id.tv_current_time);
        TextView totalTimeText = findViewById(R.id.tv_total_time);
    }

    /**
     * With X = SizeUtils.dp2px(38) and getDuration() = 20000, scaleRatio = X / 2.0. A time of 5000 ms
     * then scrolls to 2.5 * X px. A time of 0 never scrolls.
     */
    private void scrollThumbsTo(int timeInMills){
        if (scaleRatio == -1){
            scaleRatio = player.getDuration() / 10000.0;
            scaleRatio = SizeUtils.dp2px(38)/scaleRatio;
        }
        if (timeInMills != 0) {
            double scrollX = (timeInMills / 1000.0) * scaleRatio;
            thumbScrollView.smoothScrollTo((int) scrollX, 0);
        }
    }

    @Override
    public void onScrolled(int curX, int oldX) {
        // Moves narrower than one second of strip are ignored. Wider ones convert pixels back to
        // ms: curX / scaleRatio seconds * 1000. A scroll before any playback or seek sets the
        // ratio first (a time of 0 does not scroll).
        scrollThumbsTo(0);
        // Each 100 ms progress tick scrolls about a tenth of this threshold, so updater-driven
        // scrolling does not normally seek the player back.
        if (Math.abs(curX - oldX) > scaleRatio) {
            // The seek bar's maximum is the duration in ms, so progress and seek positions share
            // that unit.
            progressBar.setProgress((int) ((curX / scaleRatio) * 1000));
            if (player != null) {
                player.seekTo((int) ((curX / scaleRatio) * 1000));
            }
        }
    }

    public void resetPlayer(){
        playState = 3;
        handler.removeCallbacks(progressUpdater);
        playButton.setImageResource(R.drawable.view_video_progress_play_btn);
        // After a reset, the label shows the total duration rather than a current position.
        currentTimeText.setText(VideoUtils.formatTime(player.getDuration()/1000));
    }

    public void pausePlayback(){
        playState = 2;
        player.onVideoPause();
        handler.removeCallbacks(progressUpdater);
        playButton.setImageResource(R.drawable.view_video_progress_play_btn);
    }

    public void startPlayback(){
        playState = 1;
        // post runs the updater on the next looper pass and it then reposts itself, so it must be
        // removed whenever playback stops.
        handler.post(progressUpdater);
        player.play();
        playButton.setImageResource(R.drawable.view_video_progress_stop_btn);
    }



    /**
     * Moves the strip and bar first, then starts or holds playback (pausing it if it plays).
     */
    public void setPlaybackPosition(int msec, boolean play){
        scrollThumbsTo(msec);
        progressBar.setProgress(msec);
        if (play){
            playState = 1;
            handler.post(progressUpdater);
            player.play();
            playButton.setImageResource(R.drawable.view_video_progress_stop_btn);
        } else {
            // The player is paused only if it was playing, so an already paused or unstarted
            // player gets no extra pause call.
            if (playState == 1) {
                player.onVideoPause();
            }
            playState = 2;
            handler.removeCallbacks(progressUpdater);
            playButton.setImageResource(R.drawable.view_video_progress_play_btn);
        }
    }

    /**
     * The handler and updater are nulled here, so no playback or reset call may follow release.
     */
    public void release(){
        thumbPaths.clear();
        thumbScrollView = null;
        handler.removeCallbacks(progressUpdater);
        progressUpdater = null;
        handler = null;
        thumbRecycler = null;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ib_play){
            switch (playState){
                case 1:
                    pausePlayback();
                    break;
                case 2:
                case 3:
                    startPlayback();
            }
        }

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        int seekValue = seekBar.getProgress();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Seeking happens only when the finger lifts, so dragging the bar does not send a seek per
        // step.
        int seekValue = seekBar.getProgress();
        scrollThumbsTo(seekValue);
        if (player != null){
            player.seekTo(seekValue);
        }
    }

    public void setPlayer(PlayerControl player){
        this.player = player;
    }

    public void setThumbNailPaths(ArrayList<String> paths){
        // The bar's maximum is the duration in ms, matching the positions the updater and seeks
        // use.
        progressBar.setMax( player.getDuration());
        this.thumbPaths = paths;
        thumbAdapter.setItems(paths);
        thumbAdapter.notifyDataSetChanged();
    }

    /**
     * Created with no arguments, so it posts to the looper of the thread that builds the view.
     */
    private Handler handler = new Handler();

    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            int currentTime = player.getCurrentPosition();
            progressBar.setProgress(currentTime);
            currentTimeText.setText(VideoUtils.formatTime(currentTime / 1000));
            scrollThumbsTo(currentTime);
            // Reposts itself every 100 ms until removeCallbacks stops it.
            handler.postDelayed(this,100);
        }
    };
}
