/*
 * Shows a modal loading dialog with a spinning image above a message line. The public constructor
 * and the static show() both go through the protected constructor, which inflates the layout,
 * makes the dialog non-cancelable and starts the spin. whiteBackground tracks which of two rounded
 * background drawables is meant. setLightBackground updates the flag and the window background
 * together, while clearLightBackground and dismiss reset only the flag and leave the last drawable
 * in place.
 */
package com.tordabex.home.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.wl.tkmanager.R;

public class LoadingDialog extends Dialog {

    TextView messageView;
    ImageView spinnerView;
    boolean whiteBackground = false;

    public LoadingDialog(Context context) {
        // Uses the loading_dialog theme and a fixed default message that setMessage can replace
        // later.
        this(context, R.style.loading_dialog,"正在处理");
    }

    /** Shows a new dialog with the message; the title is not displayed. */
    public static LoadingDialog show(Context context, CharSequence title, CharSequence message, boolean cancelable) {
        // The title argument is not used. The message goes through String.valueOf, so a null
        // message shows as the text "null".
        LoadingDialog dialog = new LoadingDialog(context, R.style.loading_dialog, String.valueOf(message));
        dialog.setCancelable(cancelable);
        dialog.show();
        return dialog;
    }

    public void setLightBackground(boolean b){
        whiteBackground = b;
        int bg;
        if (b){
            bg = R.drawable.shape_bg_loading_white_5;
        }else {
            bg = R.drawable.shape_bg_loading_black_5;
        }
        getWindow().setBackgroundDrawableResource(bg);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    /**
     * 重置白色背景标记
     */
    public void clearLightBackground(){
        whiteBackground = false;
    }

    public void restartSpinner(Context context){
        // Clearing first drops any running animation, so the freshly loaded one starts from its
        // first frame.
        spinnerView.clearAnimation();
        Animation spinnerAnimation = AnimationUtils.loadAnimation(context, R.anim.loading_animation);
        spinnerView.startAnimation(spinnerAnimation);
        spinnerView.animate();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        whiteBackground = false;
    }

    protected LoadingDialog(Context context, int themeResId, String message) {
        super(context, themeResId);
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
        this.setContentView(R.layout.loading_dialog);

        messageView = findViewById(R.id.tv_loading_tx);
        messageView.setText(message);

        spinnerView = findViewById(R.id.iv_loading);
        Animation spinnerAnimation = AnimationUtils.loadAnimation(context, R.anim.loading_animation);
        spinnerView.startAnimation(spinnerAnimation);

        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        params.dimAmount = 0.5f;
        // whiteBackground is still false here, because field initializers run before this body, so
        // a new dialog always starts with the black background.
        getWindow().setBackgroundDrawableResource(whiteBackground? R.drawable.shape_bg_loading_white_5: R.drawable.shape_bg_loading_black_5);
    }

}
