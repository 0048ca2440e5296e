/* Stand-in for XPopup 2.x (not served by this registry): a popup placed above or below the view given to atView(). */
package com.lxj.xpopup.core;

import android.content.Context;
import android.graphics.Point;

import com.lxj.xpopup.enums.PopupPosition;

public abstract class AttachPopupView extends BasePopupView {

    public AttachPopupView(Context context) {
        super(context);
    }

    @Override
    Point contentPosition(int width, int height, int contentWidth, int contentHeight) {
        // With no anchor this stub centres the popup; XPopup throws instead unless a touch point
        // was recorded.
        if (popupInfo.atView == null) {
            return super.contentPosition(width, height, contentWidth, contentHeight);
        }
        int[] anchor = new int[2];
        int[] self = new int[2];
        popupInfo.atView.getLocationOnScreen(anchor);
        getLocationOnScreen(self);
        int left = anchor[0] - self[0];
        int top = anchor[1] - self[1];
        int bottom = top + popupInfo.atView.getHeight();
        boolean above = popupInfo.popupPosition == PopupPosition.Top
                || (popupInfo.popupPosition == null && top > height - bottom);
        int x = popupInfo.isCenterHorizontal
                ? left + (popupInfo.atView.getWidth() - contentWidth) / 2 : left;
        x = Math.max(0, Math.min(x, width - contentWidth));
        return new Point(x, above ? top - contentHeight : bottom);
    }
}
