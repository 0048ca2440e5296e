/* Stand-in for AnyLayer 3.x (not served by this registry): a DialogLayer shown in a full-screen android.app.Dialog, its content centred. */
package per.goweii.anylayer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;

public class DialogLayer extends DecorLayer {
    private int contentLayoutId;
    private View contentView;
    private FrameLayout container;
    private Dialog dialog;
    private boolean cancelableOnTouchOutside = true;

    public DialogLayer(Context context) {
        super(activityOf(context));
    }

    public DialogLayer contentView(@LayoutRes int layoutId) {
        contentLayoutId = layoutId;
        return this;
    }

    public DialogLayer cancelableOnTouchOutside(boolean cancelable) {
        cancelableOnTouchOutside = cancelable;
        return this;
    }

    private View ensureContent() {
        if (contentView == null) {
            Activity activity = getActivity();
            container = new FrameLayout(activity);
            container.setOnClickListener(v -> {
                if (cancelableOnTouchOutside) {
                    dismiss();
                }
            });
            contentView = LayoutInflater.from(activity).inflate(contentLayoutId, container, false);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) contentView.getLayoutParams();
            lp.gravity = Gravity.CENTER;
            contentView.setClickable(true);
            container.addView(contentView, lp);
        }
        return contentView;
    }

    @Override
    public void show() {
        if (isShow()) {
            return;
        }
        ensureContent();
        if (dialog == null) {
            Activity activity = getActivity();
            // This stub gives the layer a separate Dialog window, while AnyLayer itself adds its
            // layer views into the Activity's decor view, so window focus and key dispatch here
            // follow Dialog rules rather than the library's.
            dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar) {
                @Override
                public boolean dispatchKeyEvent(KeyEvent event) {
                    if (!isInterceptKeyEvent()) {
                        return activity.dispatchKeyEvent(event);
                    }
                    return super.dispatchKeyEvent(event);
                }

                @Override
                public void onBackPressed() {
                    if (isCancelableOnClickKeyBack()) {
                        DialogLayer.this.dismiss();
                    }
                }
            };
            dialog.setContentView(container, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            dialog.setOnDismissListener(d -> onDetach());
        }
        // Only the platform's dialog window animation plays here, and dismiss(false) turns it off;
        // the library instead runs its own animators on the layer's content and background views.
        dialog.getWindow().setWindowAnimations(android.R.style.Animation_Dialog);
        dialog.show();
        onAttach();
    }

    @Override
    public void dismiss(boolean withAnim) {
        if (!isShow()) {
            return;
        }
        if (!withAnim) {
            dialog.getWindow().setWindowAnimations(0);
        }
        dialog.dismiss();
    }

    @Override
    public boolean isShow() {
        return dialog != null && dialog.isShowing();
    }

    @Override
    public <V extends View> V getView(int id) {
        return ensureContent().findViewById(id);
    }
}
