/*
 * Keeps one crop rectangle in view pixels and refits it to the mode's ratio when the size or mode
 * changes. It draws the dimmed surroundings and the frame, and edits the rectangle by touch.
 * ACTION_DOWN picks a drag mode with hitTest, ACTION_MOVE moves or resizes, and any other action
 * ends the drag; getCropRect reads the result. Moves and resizes are clamped to the view's bounds.
 */
package com.tordabex.home.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Crop frame laid over the video preview, at the preview's size. The outside is dimmed; a corner
 * drag resizes (keeping the ratio of the mode), an edge drag moves one side in FREE mode, and a
 * drag inside moves the frame. Before layout the frame is the whole view.
 */
public class CropView extends View {

    public enum CropMode {
        /**
         * w:h is the width-to-height ratio. FREE's 0,0 is never divided, because every use of the
         * ratio checks for FREE first.
         */
        FREE(0, 0), SQUARE(1, 1), RATIO_3_4(3, 4), RATIO_4_3(4, 3), RATIO_9_16(9, 16), RATIO_16_9(16, 9);

        final int w;
        final int h;

        CropMode(int w, int h) {
            this.w = w;
            this.h = h;
        }
    }

    /**
     * Edge values are separate bits so one drag can hold two edges; a top-left corner hit is
     * LEFT|TOP = 6.
     */
    private static final int NONE = 0, MOVE = 1, LEFT = 2, TOP = 4, RIGHT = 8, BOTTOM = 16;

    private final RectF rect = new RectF();
    private final Paint dimPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float touchSlop;
    private final float minSize;
    private CropMode mode = CropMode.FREE;
    private int dragMode = NONE;
    private float lastX, lastY;

    public CropView(Context context) {
        this(context, null);
    }

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // touchSlop is both the grab distance around each side and, halved, the size of the drawn
        // corner marks. minSize is the smallest side a drag can set before any ratio is applied.
        touchSlop = 24 * density;
        minSize = 40 * density;
        dimPaint.setColor(0x99000000);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
    }

    public void setCropMode(CropMode cropMode) {
        mode = cropMode == null ? CropMode.FREE : cropMode;
        // In FREE mode a frame the user already set is kept; a fixed ratio replaces it with the
        // largest centred frame of that ratio.
        if (mode != CropMode.FREE || rect.isEmpty()) {
            fitRect();
        }
        invalidate();
    }

    /** {left, top, width, height} in view pixels. */
    public int[] getCropRect() {
        // Before the first layout the frame is empty, so the whole view size, possibly 0x0, is
        // reported.
        if (rect.isEmpty()) {
            return new int[]{0, 0, getWidth(), getHeight()};
        }
        return new int[]{Math.round(rect.left), Math.round(rect.top), Math.round(rect.width()), Math.round(rect.height())};
    }

    /** The largest centred rectangle of the mode's ratio (the whole view in FREE mode). */
    private void fitRect() {
        float w = getWidth(), h = getHeight();
        if (mode != CropMode.FREE && w > 0 && h > 0) {
            float ratio = mode.w / (float) mode.h;
            // Shortens whichever side is too long for the ratio. A 1080x1920 view in RATIO_16_9 is
            // narrower than 16:9, so h becomes 1080 / (16/9) = 607.5 and the frame's top is (1920
            // - 607.5) / 2 = 656.25.
            if (w / h > ratio) {
                w = h * ratio;
            } else {
                h = w / ratio;
            }
        }
        rect.set((getWidth() - w) / 2f, (getHeight() - h) / 2f, (getWidth() + w) / 2f, (getHeight() + h) / 2f);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Every size change refits the frame, so a frame the user dragged is replaced when the
        // view is resized.
        fitRect();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (rect.isEmpty()) {
            return;
        }
        // The top and bottom bands span the full width and the side bands only the frame's height,
        // so no area is dimmed twice.
        canvas.drawRect(0, 0, getWidth(), rect.top, dimPaint);
        canvas.drawRect(0, rect.bottom, getWidth(), getHeight(), dimPaint);
        canvas.drawRect(0, rect.top, rect.left, rect.bottom, dimPaint);
        canvas.drawRect(rect.right, rect.top, getWidth(), rect.bottom, dimPaint);
        canvas.drawRect(rect, framePaint);
        float c = touchSlop / 2;
        canvas.drawRect(rect.left, rect.top, rect.left + c, rect.top + c, framePaint);
        canvas.drawRect(rect.right - c, rect.top, rect.right, rect.top + c, framePaint);
        canvas.drawRect(rect.left, rect.bottom - c, rect.left + c, rect.bottom, framePaint);
        canvas.drawRect(rect.right - c, rect.bottom - c, rect.right, rect.bottom, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragMode = hitTest(x, y);
                lastX = x;
                lastY = y;
                // Returning false for a touch away from the frame lets the gesture go to views
                // below, and the rest of that gesture is not sent here.
                return dragMode != NONE;
            case MotionEvent.ACTION_MOVE:
                if (dragMode == MOVE) {
                    // Limits the shift so the frame stops at the view's edges; with left = 10, a
                    // drag of -30 px moves it by only -10.
                    float dx = Math.max(-rect.left, Math.min(x - lastX, getWidth() - rect.right));
                    float dy = Math.max(-rect.top, Math.min(y - lastY, getHeight() - rect.bottom));
                    rect.offset(dx, dy);
                } else if (dragMode != NONE) {
                    resize(x, y);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            default:
                dragMode = NONE;
                return true;
        }
    }

    private int hitTest(float x, float y) {
        if (rect.isEmpty()) {
            fitRect();
        }
        int edges = NONE;
        // A side can be grabbed only within touchSlop of its line and not far past the frame's
        // ends, so touches well beyond a corner are ignored.
        boolean inY = y > rect.top - touchSlop && y < rect.bottom + touchSlop;
        boolean inX = x > rect.left - touchSlop && x < rect.right + touchSlop;
        if (inY && Math.abs(x - rect.left) < touchSlop) edges |= LEFT;
        if (inY && Math.abs(x - rect.right) < touchSlop) edges |= RIGHT;
        if (inX && Math.abs(y - rect.top) < touchSlop) edges |= TOP;
        if (inX && Math.abs(y - rect.bottom) < touchSlop) edges |= BOTTOM;
        boolean corner = (edges & (LEFT | RIGHT)) != 0 && (edges & (TOP | BOTTOM)) != 0;
        // With a fixed ratio only corners resize; a single-edge hit inside the frame falls through
        // to MOVE.
        if (edges != NONE && (mode == CropMode.FREE || corner)) {
            return edges;
        }
        return rect.contains(x, y) ? MOVE : NONE;
    }

    /** Moves the dragged sides to the touch; with a fixed ratio the opposite corner stays put. */
    private void resize(float x, float y) {
        float left = rect.left, top = rect.top, right = rect.right, bottom = rect.bottom;
        // Each dragged side follows the touch but stops at the view edge and at minSize from the
        // opposite side.
        if ((dragMode & LEFT) != 0) left = Math.max(0, Math.min(x, right - minSize));
        if ((dragMode & RIGHT) != 0) right = Math.min(getWidth(), Math.max(x, left + minSize));
        if ((dragMode & TOP) != 0) top = Math.max(0, Math.min(y, bottom - minSize));
        if ((dragMode & BOTTOM) != 0) bottom = Math.min(getHeight(), Math.max(y, top + minSize));
        if (mode != CropMode.FREE) {
            float ratio = mode.w / (float) mode.h;
            float w = right - left, h = bottom - top;
            // The frame is then shrunk on its too-long axis and rebuilt from the sides that were
            // not dragged. For example, SQUARE dragged bottom-right to 300x200 gives w = 200, so
            // right = left + 200.
            if (w / h > ratio) {
                w = h * ratio;
            } else {
                h = w / ratio;
            }
            if ((dragMode & LEFT) != 0) left = right - w; else right = left + w;
            if ((dragMode & TOP) != 0) top = bottom - h; else bottom = top + h;
        }
        rect.set(left, top, right, bottom);
    }
}
