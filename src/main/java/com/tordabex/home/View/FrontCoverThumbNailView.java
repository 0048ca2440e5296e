/*
 * A strip of equal-width thumbnails with a white-bordered frame on top that the user drags, where
 * each move reports the time under the frame's left edge to a listener. setThumbNails fills the
 * strip and resets the frame to 0, and onSizeChanged makes the frame one thumbnail wide. Every
 * touch recentres the frame on the finger through moveMarker, which clamps it and converts its
 * offset to seconds.
 */
package com.tordabex.home.View;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * Cover picker: the thumbnails side by side with a frame the user drags along them. The frame's
 * left edge maps to a time between 0 and the clip's end (never the very end, which has no frame),
 * rounded to 0.01 s.
 */
public class FrontCoverThumbNailView extends FrameLayout {

    public interface OnNailChangeListener {
        void onChange(float seconds, boolean fromUser);
    }

    private final LinearLayout strip;
    private final View marker;
    private OnNailChangeListener listener;
    private int durationMs;

    public FrontCoverThumbNailView(Context context) {
        this(context, null);
    }

    public FrontCoverThumbNailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        strip = new LinearLayout(context);
        strip.setOrientation(LinearLayout.HORIZONTAL);
        addView(strip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        marker = new View(context);
        GradientDrawable frame = new GradientDrawable();
        frame.setStroke(Math.round(3 * getResources().getDisplayMetrics().density), Color.WHITE);
        marker.setBackground(frame);
        // The width starts at 0, and onSizeChanged sets it to one thumbnail's width once the view
        // has a size.
        addView(marker, new LayoutParams(0, LayoutParams.MATCH_PARENT));
    }

    public void setThumbNails(ArrayList<String> thumbnailPaths, int durationMs, OnNailChangeListener listener) {
        // A negative duration becomes 0, so every reported time is then 0.
        this.durationMs = Math.max(durationMs, 0);
        this.listener = listener;
        strip.removeAllViews();
        if (thumbnailPaths != null) {
            for (String path : thumbnailPaths) {
                ImageView image = new ImageView(getContext());
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Width 0 with weight 1 gives each thumbnail an equal share of the strip.
                strip.addView(image, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
                if (path != null && !path.isEmpty()) {
                    Glide.with(image).load(path).into(image);
                }
            }
        }
        // Reports 0 s with fromUser false, so the listener learns the starting time without a
        // touch.
        moveMarker(0, false);
    }

    private int markerWidth() {
        int count = Math.max(strip.getChildCount(), 1);
        // Integer division: with 720 px and 8 thumbnails the frame is 90 px wide. With no
        // thumbnails the count becomes 1 and the frame spans the whole view.
        return getWidth() / count;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        LayoutParams params = (LayoutParams) marker.getLayoutParams();
        params.width = markerWidth();
        marker.setLayoutParams(params);
    }

    private void moveMarker(float left, boolean fromUser) {
        // The left edge stops at the width minus the frame width, so the frame never passes the
        // right edge and the time stays below the clip's end.
        float max = Math.max(getWidth() - markerWidth(), 0);
        left = Math.max(0, Math.min(left, max));
        marker.setTranslationX(left);
        // With width 720, frame 90 and 10000 ms, the left edge stops at 630, giving 630 / 720 *
        // 10000 / 1000 = 8.75 s. A zero width, before layout, reports 0.
        float seconds = getWidth() == 0 ? 0 : left / getWidth() * durationMs / 1000f;
        // Rounds to two decimals: 3.14159 s becomes 314.159, then 314, then 3.14.
        seconds = Math.round(seconds * 100) / 100f;
        if (listener != null) {
            listener.onChange(seconds, fromUser);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Claims every touch, so child views never get touch events and the whole view acts as one
        // drag surface.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Centres the frame on the finger. Every action, including down and up, moves it and
        // reports fromUser true.
        moveMarker(event.getX() - markerWidth() / 2f, true);
        return true;
    }
}
