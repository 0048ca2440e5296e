/*
 * startAnimation drives fraction from 0 to 1 every 600 ms without end, and each update redraws the
 * view. onDraw derives the mouth's opening and the beans' positions from fraction. The view's
 * height sets the mouth size and the bean spacing, and its width limits how many beans are drawn.
 * stopAnimation cancels the animator, and detaching from the window calls it.
 */
package com.tordabex.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Loading animation: a mouth that opens and closes while a row of beans moves into it.
 */
public class EatBeansView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mouth = new RectF();
    private ValueAnimator animator;
    private float fraction;

    public EatBeansView(Context context) {
        this(context, null);
    }

    public EatBeansView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#396EF7"));
    }

    public void startAnimation() {
        // Cancels any previous animator first, so repeated calls never leave two animators
        // updating fraction.
        stopAnimation();
        animator = ValueAnimator.ofFloat(0f, 1f).setDuration(600);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> {
            fraction = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public void stopAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = getHeight();
        float gap = size * 0.8f;
        // The half-opening falls linearly from 40 degrees at fraction 0 to 0 at 0.5 and back to 40
        // at 1; at 0.25 it is 20, so the arc starts at 20 degrees and sweeps 320.
        float open = 40f * Math.abs(1f - 2f * fraction);
        mouth.set(0, 0, size, size);
        canvas.drawArc(mouth, open, 360f - 2f * open, true, paint);
        float radius = size / 10f;
        // The first bean sits one gap right of the mouth's edge at fraction 0 and slides to the
        // edge at fraction 1. Height 50 gives gap 40 and radius 5, so at fraction 0.5 beans are at
        // x 70, 110, 150 and so on while x stays below width minus 5.
        for (float x = size + gap * (1f - fraction); x < getWidth() - radius; x += gap) {
            canvas.drawCircle(x, size / 2f, radius, paint);
        }
    }
}
