/*
 * Lets ImageView measure as usual, then replaces the measured height with the measured width, so
 * the height the parent offered has no effect.
 */
package com.tordabex.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * App or flag icon shown as a launcher icon: always as tall as it is wide.
 */
public class LauncherIconView extends ImageView {
    public LauncherIconView(Context context) {
        super(context);
    }

    public LauncherIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A measured width of 120 px gives a 120 x 120 view even if the parent allowed only 80 px
        // of height.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }
}
