/* Stand-in for XPopup 2.x (not served by this registry): a popup shown in a full-screen android.app.Dialog over a dimmed background. */
package com.lxj.xpopup.core;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lxj.xpopup.enums.PopupAnimation;

public abstract class BasePopupView extends FrameLayout {
    private static final int SHADOW_COLOR = 0x7f000000;
    private static final int DURATION = 300;

    public PopupInfo popupInfo;
    private View contentView;
    private Dialog dialog;
    private boolean dismissing;

    public BasePopupView(Context context) {
        super(context);
    }

    /** The layout of the popup's content. */
    protected int getImplLayoutId() {
        return 0;
    }

    protected View createContentView() {
        return LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, false);
    }

    /** Runs once, after the content view is created. */
    protected void onCreate() {
    }

    /** Top-left corner of the content inside this full-screen view; centred by default. */
    Point contentPosition(int width, int height, int contentWidth, int contentHeight) {
        return new Point((width - contentWidth) / 2, (height - contentHeight) / 2);
    }

    public BasePopupView show() {
        if (isShow()) {
            return this;
        }
        if (popupInfo == null) {
            popupInfo = new PopupInfo();
        }
        if (contentView == null) {
            contentView = createContentView();
            addView(contentView);
            onCreate();
        }
        if (dialog == null) {
            dialog = new Dialog(getContext(), android.R.style.Theme_Translucent_NoTitleBar) {
                @Override
                public void onBackPressed() {
                    BasePopupView.this.dismiss();
                }
            };
            dialog.setContentView(this, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        dismissing = false;
        setBackgroundColor(Boolean.FALSE.equals(popupInfo.hasShadowBg) ? 0 : SHADOW_COLOR);
        dialog.show();
        boolean scale = popupInfo.popupAnimation == PopupAnimation.ScaleAlphaFromCenter;
        setAlpha(0f);
        animate().alpha(1f).setDuration(DURATION).start();
        contentView.setScaleX(scale ? 0.8f : 1f);
        contentView.setScaleY(scale ? 0.8f : 1f);
        contentView.animate().scaleX(1f).scaleY(1f).setDuration(DURATION).start();
        return this;
    }

    public void dismiss() {
        if (!isShow()) {
            return;
        }
        dismissing = true;
        boolean scale = popupInfo.popupAnimation == PopupAnimation.ScaleAlphaFromCenter;
        contentView.animate().scaleX(scale ? 0.8f : 1f).scaleY(scale ? 0.8f : 1f).setDuration(DURATION).start();
        animate().alpha(0f).setDuration(DURATION).withEndAction(() -> {
            if (dismissing) {
                dialog.dismiss();
                dismissing = false;
            }
        }).start();
    }

    public boolean isShow() {
        return dialog != null && dialog.isShowing() && !dismissing;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (contentView == null) {
            return;
        }
        int w = contentView.getMeasuredWidth();
        int h = contentView.getMeasuredHeight();
        Point p = contentPosition(right - left, bottom - top, w, h);
        contentView.layout(p.x, p.y, p.x + w, p.y + h);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && contentView != null
                && (event.getX() < contentView.getLeft() || event.getX() > contentView.getRight()
                || event.getY() < contentView.getTop() || event.getY() > contentView.getBottom())) {
            dismiss();
        }
        return true;
    }
}
