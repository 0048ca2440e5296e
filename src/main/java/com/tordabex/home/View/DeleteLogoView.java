/*
 * Holds one box in view pixels. The constructor sizes it around the tap, and onSizeChanged and
 * every drag pass through keepInside to hold it within the view. onDraw paints it with its two
 * icons, and onTouchEvent chooses delete, resize or move from where the finger lands.
 * getStickerItem hands the box to the caller, and deletion is asked of the parent
 * DeleteLogoViewLayout.
 */
package com.tordabex.home.View;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.tordabex.home.bean.StickerBean;
import com.wl.tkmanager.R;

/**
 * One logo-removal box, drawn in a view that fills DeleteLogoViewLayout. It starts centred on the
 * tap (80x40 dp, kept inside the view); a drag inside moves it, the bottom-right icon resizes it
 * and the top-left icon removes it. Touches outside the box are not consumed, so they reach the
 * layout, which adds a new box.
 */
public class DeleteLogoView extends View {
    private static final int NONE = 0, MOVE = 1, RESIZE = 2, DELETE = 3;

    private final RectF box = new RectF();
    private final Paint fillPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Bitmap deleteIcon;
    private final Bitmap adjustIcon;
    private final float iconRadius;
    private final float minSize;
    private int dragMode = NONE;
    private float lastX, lastY;

    public DeleteLogoView(Context context, float x, float y) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        iconRadius = 12 * density;
        minSize = 24 * density;
        // The box is not clamped here because the view has no size yet; onSizeChanged does that.
        box.set(x - 40 * density, y - 20 * density, x + 40 * density, y + 20 * density);
        fillPaint.setColor(0x40FFFFFF);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
        // Either decode may return null; drawIcon then skips that icon, while its touch area still
        // responds.
        deleteIcon = BitmapFactory.decodeResource(getResources(), R.drawable.add_logo_preview_delete);
        adjustIcon = BitmapFactory.decodeResource(getResources(), R.drawable.add_logo_preview_adjust);
    }

    /** The box in this view's (= the layout's) pixels, with no image. */
    public StickerBean getStickerItem() {
        // Left and top are passed as floats and only width and height are rounded, so 80.4 by 40.6
        // gives 80 by 41.
        return new StickerBean(box.left, box.top, Math.round(box.width()), Math.round(box.height()), null);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        keepInside();
    }

    private void keepInside() {
        int w = getWidth(), h = getHeight();
        if (w == 0 || h == 0) {
            return;
        }
        // First cuts the box to at most the view's size, then shifts it back by any overhang. With
        // a width of 1000, a box from -30 to 130 moves by +30, and one from 900 to 1050 moves by
        // -50.
        box.right = box.left + Math.min(box.width(), w);
        box.bottom = box.top + Math.min(box.height(), h);
        box.offset(Math.max(0, -box.left) - Math.max(0, box.right - w),
                Math.max(0, -box.top) - Math.max(0, box.bottom - h));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(box, fillPaint);
        canvas.drawRect(box, framePaint);
        drawIcon(canvas, deleteIcon, box.left, box.top);
        drawIcon(canvas, adjustIcon, box.right, box.bottom);
    }

    private void drawIcon(Canvas canvas, Bitmap icon, float cx, float cy) {
        if (icon != null) {
            // Icons are centred on the box corners, so half of each lies outside the box.
            RectF dst = new RectF(cx - iconRadius, cy - iconRadius, cx + iconRadius, cy + iconRadius);
            canvas.drawBitmap(icon, null, dst, null);
        }
    }

    private boolean near(float x, float y, float cx, float cy) {
        return Math.abs(x - cx) <= iconRadius && Math.abs(y - cy) <= iconRadius;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The delete icon is tested first, then the resize icon, then the inside; icon
                // areas count even where they stick out of the box.
                dragMode = near(x, y, box.left, box.top) ? DELETE
                        : near(x, y, box.right, box.bottom) ? RESIZE : box.contains(x, y) ? MOVE : NONE;
                lastX = x;
                lastY = y;
                return dragMode != NONE;
            case MotionEvent.ACTION_MOVE:
                if (dragMode == MOVE) {
                    // The move itself is not limited; keepInside below pulls the box back into the
                    // view.
                    box.offset(x - lastX, y - lastY);
                } else if (dragMode == RESIZE) {
                    // The top-left corner stays fixed while the bottom-right follows the finger,
                    // limited by the view edge and minSize.
                    box.right = Math.max(box.left + minSize, Math.min(x, getWidth()));
                    box.bottom = Math.max(box.top + minSize, Math.min(y, getHeight()));
                }
                keepInside();
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            default:
                // Removal happens only on ACTION_UP, not on a cancel. It is posted so the view is
                // not removed from its parent while still handling its own touch event.
                if (dragMode == DELETE && event.getActionMasked() == MotionEvent.ACTION_UP
                        && getParent() instanceof DeleteLogoViewLayout) {
                    DeleteLogoViewLayout layout = (DeleteLogoViewLayout) getParent();
                    layout.post(() -> layout.removeView(this));
                }
                dragMode = NONE;
                return true;
        }
    }
}
