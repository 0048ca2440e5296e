/* Stand-in for AnyLayer 3.x (not served by this registry): a layer bound to one Activity. */
package per.goweii.anylayer;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

public abstract class DecorLayer extends Layer {
    private final Activity activity;
    private boolean cancelableOnClickKeyBack = true;

    public DecorLayer(Activity activity) {
        this.activity = activity;
    }

    static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        throw new IllegalArgumentException("a layer needs an Activity context");
    }

    public Activity getActivity() {
        return activity;
    }

    public DecorLayer cancelableOnClickKeyBack(boolean cancelable) {
        cancelableOnClickKeyBack = cancelable;
        return this;
    }

    public boolean isCancelableOnClickKeyBack() {
        return cancelableOnClickKeyBack;
    }
}
