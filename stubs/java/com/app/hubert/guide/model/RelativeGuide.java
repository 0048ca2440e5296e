/* Stand-in for NewbieGuide 2.x (not served by this registry): a layout placed beside a highlight (gravity LEFT/TOP/RIGHT/BOTTOM, with a padding). */
package com.app.hubert.guide.model;

import android.graphics.RectF;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;

import com.app.hubert.guide.core.Controller;

public class RelativeGuide {
    public static class MarginInfo {
        public int leftMargin;
        public int topMargin;
        public int rightMargin;
        public int bottomMargin;
        public int gravity;
    }

    public HighLight highLight;
    @LayoutRes
    public int layout;
    public int gravity;
    public int padding;

    public RelativeGuide(@LayoutRes int layout, int gravity, int padding) {
        this.layout = layout;
        this.gravity = gravity;
        this.padding = padding;
    }

    /** Inflates the layout into viewGroup's coordinates (viewGroup fills its parent). */
    public final View getGuideLayout(ViewGroup viewGroup, Controller controller) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(layout, viewGroup, false);
        onLayoutInflated(view, controller);
        View anchor = (View) viewGroup.getParent();
        RectF rect = highLight.getRectF(anchor);
        MarginInfo info = new MarginInfo();
        switch (gravity) {
            case Gravity.LEFT:
                info.gravity = Gravity.RIGHT;
                info.rightMargin = (int) (anchor.getWidth() - rect.left + padding);
                info.topMargin = (int) rect.top;
                break;
            case Gravity.TOP:
                info.gravity = Gravity.BOTTOM;
                info.bottomMargin = (int) (anchor.getHeight() - rect.top + padding);
                info.leftMargin = (int) rect.left;
                break;
            case Gravity.RIGHT:
                info.leftMargin = (int) (rect.right + padding);
                info.topMargin = (int) rect.top;
                break;
            default:
                info.topMargin = (int) (rect.bottom + padding);
                info.leftMargin = (int) rect.left;
                break;
        }
        offsetMargin(info, viewGroup, view);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
        lp.gravity = info.gravity != 0 ? info.gravity : Gravity.TOP | Gravity.LEFT;
        lp.leftMargin += info.leftMargin;
        lp.topMargin += info.topMargin;
        lp.rightMargin += info.rightMargin;
        lp.bottomMargin += info.bottomMargin;
        view.setLayoutParams(lp);
        return view;
    }

    /** Lets a subclass adjust where the layout goes. */
    protected void offsetMargin(MarginInfo marginInfo, ViewGroup viewGroup, View view) {
    }

    protected void onLayoutInflated(View view, Controller controller) {
    }
}
