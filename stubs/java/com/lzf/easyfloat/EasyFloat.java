/* Stand-in for EasyFloat 2.0.x (not served by this registry): draggable float windows added to the WindowManager as system overlays. */
package com.lzf.easyfloat;

import android.content.Context;
import android.view.Gravity;

import com.lzf.easyfloat.enums.ShowPattern;
import com.lzf.easyfloat.enums.SidePattern;
import com.lzf.easyfloat.interfaces.OnDisplayHeight;
import com.lzf.easyfloat.interfaces.OnFloatCallbacks;
import com.lzf.easyfloat.interfaces.OnInvokeView;
import com.lzf.easyfloat.permission.PermissionUtils;
import com.lzf.easyfloat.utils.DefaultDisplayHeight;

import java.util.HashMap;
import java.util.Map;

public final class EasyFloat {
    static final Map<String, FloatingWindowHelper> WINDOWS = new HashMap<>();

    private EasyFloat() {
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static boolean isShow(String tag) {
        return WINDOWS.containsKey(tag);
    }

    public static void dismiss(String tag) {
        FloatingWindowHelper window = WINDOWS.remove(tag);
        if (window != null) {
            window.remove();
        }
    }

    /** Build and show on the main thread. */
    public static final class Builder {
        final Context context;
        int gravity = Gravity.START | Gravity.TOP;
        int offsetX;
        int offsetY;
        int layoutId;
        OnInvokeView invokeView;
        String tag = "default";
        boolean dragEnable = true;
        boolean widthMatch;
        boolean heightMatch;
        OnDisplayHeight displayHeight = new DefaultDisplayHeight();
        OnFloatCallbacks callbacks;

        Builder(Context context) {
            this.context = context;
        }

        /** ALL_TIME, the only pattern here: the float stays over every app until dismissed. */
        public Builder setShowPattern(ShowPattern showPattern) {
            // The argument is ignored in this stub; in EasyFloat the pattern chooses whether the
            // float shows over the current activity only, over every app, or only in the
            // foreground or background.
            return this;
        }

        /** DEFAULT, the only pattern here: no snapping to an edge. */
        public Builder setSidePattern(SidePattern sidePattern) {
            // The argument is ignored in this stub, so the float never snaps to an edge after a
            // drag, as EasyFloat's other patterns make it do.
            return this;
        }

        /** Position from the gravity inside the screen, moved by the offsets. */
        public Builder setGravity(int gravity, int offsetX, int offsetY) {
            this.gravity = gravity;
            this.offsetX = offsetX;
            this.offsetY = offsetY;
            return this;
        }

        public Builder setLayout(int layoutId, OnInvokeView invokeView) {
            this.layoutId = layoutId;
            this.invokeView = invokeView;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setDragEnable(boolean dragEnable) {
            this.dragEnable = dragEnable;
            return this;
        }

        public Builder setMatchParent(boolean widthMatch, boolean heightMatch) {
            this.widthMatch = widthMatch;
            this.heightMatch = heightMatch;
            return this;
        }

        public Builder setDisplayHeight(OnDisplayHeight displayHeight) {
            this.displayHeight = displayHeight;
            return this;
        }

        public Builder registerCallbacks(OnFloatCallbacks callbacks) {
            this.callbacks = callbacks;
            return this;
        }

        /** Fails (createdResult false) without a layout, without the overlay permission or for a tag in use. */
        public void show() {
            // Without the overlay permission this stub just reports failure, where EasyFloat asks
            // the user for the permission first.
            String error = layoutId == 0 ? "No layout: call setLayout first."
                    : !PermissionUtils.checkPermission(context) ? "No overlay permission."
                    : WINDOWS.containsKey(tag) ? "Tag " + tag + " is already shown." : null;
            if (error != null) {
                if (callbacks != null) {
                    callbacks.createdResult(false, error, null);
                }
                return;
            }
            FloatingWindowHelper window = new FloatingWindowHelper(this);
            WINDOWS.put(tag, window);
            window.create();
        }
    }
}
