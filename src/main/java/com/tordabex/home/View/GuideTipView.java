/*
 * Positions a guide tip relative to its highlighted anchor, then slides the tip's top arrow so it
 * sits under the anchor's horizontal center. offsetMargin lets the base class fill in the margins,
 * aligns the arrow, and then forces the tip's left margin to 0. An optional inflate listener is
 * called after the base class has handled inflation.
 */
package com.tordabex.home.View;

import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.listener.OnLayoutInflatedListener;
import com.app.hubert.guide.model.RelativeGuide;
import com.wl.tkmanager.R;

public class GuideTipView extends RelativeGuide {
    public GuideTipView(int marginLeft, int marginTop, int marginRight) {
        super(marginLeft, marginTop, marginRight);
    }

    @Override protected void offsetMargin(RelativeGuide.MarginInfo holder, ViewGroup parent,
                                   View bottomView) {
        super.offsetMargin(holder, parent, bottomView);
            alignArrow(parent, bottomView);
            // With the tip flush to the parent's left edge, the arrow's left margin is measured
            // from the same origin as the highlight rectangle.
            holder.leftMargin = 0;
    }

    @Override protected void onLayoutInflated(View view, Controller controller) {
        super.onLayoutInflated(view, controller);
        if (listener != null) {
            listener.onLayoutInflated(view, controller);
        }
    }

    // Moves the top arrow so that it points at the horizontal center of the anchor view
    protected void alignArrow(ViewGroup parent, View bottomView) {
        try {
            final ImageView arrowView = bottomView.findViewById(R.id.arrow_top);
            RectF rectF = highLight.getRectF(parent);
            // Example: a highlight spanning 100 to 300 gives centerX 200 and, after the fixed 25
            // px offset, an arrow margin of 175.
            int centerX = (int) rectF.left + (int) (rectF.right - rectF.left) / 2;
            int leftMarginPx = centerX - 25;
            final LinearLayout.LayoutParams layoutParams =
                    (LinearLayout.LayoutParams) arrowView.getLayoutParams();
            layoutParams.leftMargin = leftMarginPx;
            arrowView.setLayoutParams(layoutParams);
        } catch (Throwable throwable) {
        }
    }

    private OnLayoutInflatedListener listener;

    public void setListener (OnLayoutInflatedListener listener) {
        this.listener = listener;
    }
}
