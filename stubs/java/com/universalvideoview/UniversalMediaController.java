/* Stand-in for UniversalVideoView 1.1.x (not served by this registry): a play/pause, time and seek bar overlay, built in code; a tap shows or hides it. */
package com.universalvideoview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

/**
 * The library's controller inflates its own layout, which includes a title, a fullscreen button,
 * and loading and error views. This one builds only the bottom bar, so nothing here can show a
 * title, a loading state or an error.
 */
public class UniversalMediaController extends FrameLayout {
    private static final int HIDE_DELAY = 3000;

    private final LinearLayout bar;
    private final ImageButton playButton;
    private final TextView currentTime;
    private final TextView endTime;
    private final SeekBar seekBar;
    private MediaController.MediaPlayerControl player;
    private boolean dragging;

    private final Runnable hideTask = this::hideBar;
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            if (player != null && player.isPlaying()) {
                postDelayed(this, 500);
            }
        }
    };

    public UniversalMediaController(Context context) {
        this(context, null);
    }

    public UniversalMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        float dp = getResources().getDisplayMetrics().density;
        bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(0x80000000);
        playButton = new ImageButton(context);
        playButton.setBackground(null);
        playButton.setOnClickListener(v -> togglePlay());
        currentTime = label(context);
        endTime = label(context);
        seekBar = new SeekBar(context);
        seekBar.setMax(1000);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar s, int progress, boolean fromUser) {
                if (fromUser && player != null) {
                    player.seekTo((int) ((long) player.getDuration() * progress / 1000));
                    updateProgress();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar s) {
                dragging = true;
                removeCallbacks(hideTask);
            }

            @Override
            public void onStopTrackingTouch(SeekBar s) {
                dragging = false;
                updateState();
            }
        });
        bar.addView(playButton, new LinearLayout.LayoutParams((int) (44 * dp), (int) (44 * dp)));
        bar.addView(currentTime);
        bar.addView(seekBar, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(endTime);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        updateState();
    }

    private static TextView label(Context context) {
        TextView view = new TextView(context);
        view.setTextColor(Color.WHITE);
        view.setTextSize(12);
        view.setPadding(12, 0, 12, 0);
        return view;
    }

    private void hideBar() {
        bar.setVisibility(GONE);
    }

    public void setMediaPlayer(MediaController.MediaPlayerControl player) {
        this.player = player;
        updateState();
    }

    private void togglePlay() {
        if (player == null) {
            return;
        }
        if (player.isPlaying()) {
            player.pause();
        } else {
            player.start();
        }
        updateState();
    }

    /** Refreshes the play button and progress and (re)starts the auto-hide timer. */
    void updateState() {
        boolean playing = player != null && player.isPlaying();
        playButton.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        removeCallbacks(progressTask);
        post(progressTask);
        removeCallbacks(hideTask);
        if (playing && !dragging) {
            postDelayed(hideTask, HIDE_DELAY);
        }
    }

    private void updateProgress() {
        if (player == null || dragging) {
            return;
        }
        int duration = player.getDuration();
        int position = player.getCurrentPosition();
        seekBar.setProgress(duration > 0 ? (int) (1000L * position / duration) : 0);
        currentTime.setText(format(position));
        endTime.setText(format(duration));
    }

    private static String format(int ms) {
        int seconds = Math.max(ms, 0) / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            bar.setVisibility(bar.getVisibility() == VISIBLE ? GONE : VISIBLE);
            updateState();
        }
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(progressTask);
        removeCallbacks(hideTask);
        super.onDetachedFromWindow();
    }
}
