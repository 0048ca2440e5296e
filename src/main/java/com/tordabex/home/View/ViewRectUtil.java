package com.tordabex.home.View;

import android.graphics.RectF;
import android.view.View;

public class ViewRectUtil {

    /** The view's bounds in screen coordinates. */
    public static RectF getRect(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return new RectF(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
    }
}
