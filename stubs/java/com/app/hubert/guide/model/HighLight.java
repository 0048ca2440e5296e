/* Stand-in for NewbieGuide 2.x (not served by this registry): an area left clear in the guide's dimmed layer. */
package com.app.hubert.guide.model;

import android.graphics.RectF;
import android.view.View;

public interface HighLight {
    enum Shape {
        CIRCLE, RECTANGLE, OVAL, ROUND_RECTANGLE
    }

    Shape getShape();

    /** The highlighted area in the coordinates of anchor. */
    RectF getRectF(View anchor);

    /** Corner radius for ROUND_RECTANGLE; 0 means the default. */
    int getRound();
}
