/* Stand-in for NewbieGuide 2.x (not served by this registry): highlights a view, grown by a padding. */
package com.app.hubert.guide.model;

import android.graphics.RectF;
import android.view.View;

class HighlightView implements HighLight {
    private final View view;
    private final Shape shape;
    private final int padding;

    HighlightView(View view, Shape shape, int padding) {
        this.view = view;
        this.shape = shape;
        this.padding = padding;
    }

    @Override
    public Shape getShape() {
        return shape;
    }

    @Override
    public RectF getRectF(View anchor) {
        int[] target = new int[2];
        int[] origin = new int[2];
        view.getLocationInWindow(target);
        anchor.getLocationInWindow(origin);
        float left = target[0] - origin[0];
        float top = target[1] - origin[1];
        return new RectF(left - padding, top - padding,
                left + view.getWidth() + padding, top + view.getHeight() + padding);
    }

    @Override
    public int getRound() {
        // Always 0 in this stub, whereas NewbieGuide's HighlightView returns the corner radius it
        // was constructed with.
        return 0;
    }
}
