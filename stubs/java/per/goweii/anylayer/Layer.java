/* Stand-in for AnyLayer 3.x (not served by this registry): the base of a layer shown over an Activity. */
package per.goweii.anylayer;

import android.view.View;

import androidx.annotation.IdRes;

public abstract class Layer {
    private boolean interceptKeyEvent = true;

    /** When false, key events (back) go on to the Activity below instead of the layer. */
    public Layer interceptKeyEvent(boolean intercept) {
        interceptKeyEvent = intercept;
        return this;
    }

    public boolean isInterceptKeyEvent() {
        return interceptKeyEvent;
    }

    public abstract void show();

    public void dismiss() {
        dismiss(true);
    }

    public abstract void dismiss(boolean withAnim);

    public abstract boolean isShow();

    public abstract <V extends View> V getView(@IdRes int id);

    /** Runs after show() once the content view exists and is attached. */
    public void onAttach() {
    }

    /** Runs after the layer has gone. */
    public void onDetach() {
    }
}
