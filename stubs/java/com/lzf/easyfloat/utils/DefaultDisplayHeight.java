/* Stand-in for EasyFloat 2.0.x (not served by this registry): screen height without the navigation bar. */
package com.lzf.easyfloat.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.lzf.easyfloat.interfaces.OnDisplayHeight;

public class DefaultDisplayHeight implements OnDisplayHeight {
    @Override
    public int getDisplayRealHeight(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(metrics);
        Resources resources = context.getResources();
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return metrics.heightPixels - (id > 0 ? resources.getDimensionPixelSize(id) : 0);
    }
}
