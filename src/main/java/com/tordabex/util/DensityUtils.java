/*
 * Multiplies by the system density and rounds to the nearest int: 10 dp at density 2.75 gives
 * 27.5, which rounds to 28 px.
 */
package com.tordabex.util;

import android.content.res.Resources;

/** dp to px on the system display metrics, for callers without a Context. */
public class DensityUtils {
    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
