/* Stand-in for XPopup 2.x (not served by this registry): a centred title/content/cancel/confirm popup, built in code. */
package com.lxj.xpopup.impl;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;

public class ConfirmPopupView extends BasePopupView {
    public boolean isHideCancel;
    private CharSequence title;
    private CharSequence content;
    private CharSequence cancelText = "取消";
    private CharSequence confirmText = "确定";
    private OnConfirmListener confirmListener;
    private OnCancelListener cancelListener;

    public ConfirmPopupView(Context context) {
        super(context);
    }

    public ConfirmPopupView setTitleContent(CharSequence title, CharSequence content) {
        this.title = title;
        this.content = content;
        return this;
    }

    public ConfirmPopupView setCancelText(CharSequence cancelText) {
        if (!TextUtils.isEmpty(cancelText)) {
            this.cancelText = cancelText;
        }
        return this;
    }

    public ConfirmPopupView setConfirmText(CharSequence confirmText) {
        if (!TextUtils.isEmpty(confirmText)) {
            this.confirmText = confirmText;
        }
        return this;
    }

    public ConfirmPopupView setListener(OnConfirmListener confirmListener, OnCancelListener cancelListener) {
        this.confirmListener = confirmListener;
        this.cancelListener = cancelListener;
        return this;
    }

    @Override
    protected View createContentView() {
        Context context = getContext();
        float dp = getResources().getDisplayMetrics().density;
        int pad = (int) (20 * dp);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setPadding(pad, pad, pad, (int) (8 * dp));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(12 * dp);
        box.setBackground(bg);
        box.setClickable(true);
        box.setLayoutParams(new FrameLayout.LayoutParams(
                (int) (getResources().getDisplayMetrics().widthPixels * 0.8f), LayoutParams.WRAP_CONTENT));

        if (!TextUtils.isEmpty(title)) {
            TextView titleView = text(context, title, 18, 0xff222222, Gravity.CENTER);
            titleView.setTypeface(Typeface.DEFAULT_BOLD);
            box.addView(titleView);
        }
        TextView contentView = text(context, content, 15, 0xff666666, Gravity.CENTER);
        contentView.setPadding(0, (int) (12 * dp), 0, (int) (12 * dp));
        box.addView(contentView);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        int buttonPad = (int) (12 * dp);
        TextView cancel = text(context, cancelText, 15, 0xff666666, Gravity.CENTER);
        cancel.setPadding(buttonPad, buttonPad, buttonPad, buttonPad);
        cancel.setVisibility(isHideCancel ? GONE : VISIBLE);
        cancel.setOnClickListener(v -> {
            if (cancelListener != null) {
                cancelListener.onCancel();
            }
            dismiss();
        });
        TextView confirm = text(context, confirmText, 15, 0xff121212, Gravity.CENTER);
        confirm.setPadding(buttonPad, buttonPad, buttonPad, buttonPad);
        confirm.setOnClickListener(v -> {
            if (confirmListener != null) {
                confirmListener.onConfirm();
            }
            dismiss();
        });
        buttons.addView(cancel);
        buttons.addView(confirm);
        box.addView(buttons);
        return box;
    }

    private static TextView text(Context context, CharSequence text, int sp, int color, int gravity) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setTextColor(color);
        view.setGravity(gravity);
        return view;
    }
}
