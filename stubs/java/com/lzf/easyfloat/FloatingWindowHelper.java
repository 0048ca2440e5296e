/* Stand-in for EasyFloat 2.0.x (not served by this registry): one float window: placement, dragging and removal. */
package com.lzf.easyfloat;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;

final class FloatingWindowHelper {
    private final EasyFloat.Builder config;
    private final WindowManager windowManager;
    private final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
    private FrameLayout frame;
    private float lastX;
    private float lastY;
    private float downX;
    private float downY;
    private boolean dragging;

    FloatingWindowHelper(EasyFloat.Builder config) {
        this.config = config;
        windowManager = (WindowManager) config.context.getSystemService(Context.WINDOW_SERVICE);
    }

    void create() {
        Context context = config.context;
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        params.format = PixelFormat.RGBA_8888;
        params.gravity = Gravity.START | Gravity.TOP;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        params.width = config.widthMatch ? WindowManager.LayoutParams.MATCH_PARENT : WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = config.heightMatch ? WindowManager.LayoutParams.MATCH_PARENT : WindowManager.LayoutParams.WRAP_CONTENT;
        frame = new FrameLayout(context) {
            private boolean cancelled;

            @Override
            public boolean dispatchTouchEvent(MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    cancelled = false;
                }
                if (!onTouch(event)) {
                    super.dispatchTouchEvent(event);
                    return true;
                }
                if (!cancelled) {
                    cancelled = true;
                    MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                return true;
            }
        };
        View content = LayoutInflater.from(context).inflate(config.layoutId, frame, false);
        frame.addView(content);
        frame.setVisibility(View.INVISIBLE);
        windowManager.addView(frame, params);
        if (config.invokeView != null) {
            config.invokeView.invoke(content);
        }
        frame.post(() -> {
            place();
            frame.setVisibility(View.VISIBLE);
        });
        if (config.callbacks != null) {
            config.callbacks.createdResult(true, null, content);
        }
    }

    void remove() {
        if (config.callbacks != null) {
            config.callbacks.dismiss();
        }
        windowManager.removeView(frame);
    }

    private void place() {
        int screenWidth = config.context.getResources().getDisplayMetrics().widthPixels;
        int screenHeight = config.displayHeight.getDisplayRealHeight(config.context);
        int width = frame.getWidth();
        int height = frame.getHeight();
        int absolute = Gravity.getAbsoluteGravity(config.gravity, frame.getLayoutDirection());
        int horizontal = absolute & Gravity.HORIZONTAL_GRAVITY_MASK;
        int vertical = config.gravity & Gravity.VERTICAL_GRAVITY_MASK;
        int x = horizontal == Gravity.RIGHT ? screenWidth - width
                : horizontal == Gravity.CENTER_HORIZONTAL ? (screenWidth - width) / 2 : 0;
        int y = vertical == Gravity.BOTTOM ? screenHeight - height
                : vertical == Gravity.CENTER_VERTICAL ? (screenHeight - height) / 2 : 0;
        params.x = x + config.offsetX;
        params.y = y + config.offsetY;
        windowManager.updateViewLayout(frame, params);
    }

    /** Returns true while the event belongs to a drag, so the children do not get it. */
    private boolean onTouch(MotionEvent event) {
        if (!config.dragEnable) {
            return false;
        }
        if (config.callbacks != null) {
            config.callbacks.touchEvent(frame, event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getRawX();
                downY = lastY = event.getRawY();
                dragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                int slop = ViewConfiguration.get(frame.getContext()).getScaledTouchSlop();
                if (!dragging && Math.abs(event.getRawX() - downX) < slop && Math.abs(event.getRawY() - downY) < slop) {
                    return false;
                }
                dragging = true;
                int maxX = config.context.getResources().getDisplayMetrics().widthPixels - frame.getWidth();
                int maxY = config.displayHeight.getDisplayRealHeight(config.context) - frame.getHeight();
                params.x = Math.max(0, Math.min(maxX, params.x + (int) (event.getRawX() - lastX)));
                params.y = Math.max(0, Math.min(maxY, params.y + (int) (event.getRawY() - lastY)));
                lastX = event.getRawX();
                lastY = event.getRawY();
                windowManager.updateViewLayout(frame, params);
                if (config.callbacks != null) {
                    config.callbacks.drag(frame, event);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) {
                    return false;
                }
                dragging = false;
                if (config.callbacks != null) {
                    config.callbacks.dragEnd(frame);
                }
                return true;
            default:
                return dragging;
        }
    }
}
