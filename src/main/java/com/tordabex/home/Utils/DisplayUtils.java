/*
 * Converts dip values to pixels, using a scale taken from the screen's horizontal dpi.
 */
package com.tordabex.home.Utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public class DisplayUtils {

    public static int dipToPx(Context context, int value) {
        float scale = getScreenDensity(context);
        return Math.round(value * scale);
    }

    public static float getScreenDensity(Context context) {
        float density = 1.0f;
        Resources resources = context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        // The scale is xdpi over 160, so an xdpi of 480 gives 3.0 and dipToPx(context, 10) returns
        // 30.
        density = dm.xdpi / 160.0f;
        return density;
    }

}
