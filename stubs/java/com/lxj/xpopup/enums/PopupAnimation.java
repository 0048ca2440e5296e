/* Stand-in for XPopup 2.x (not served by this registry): how a popup enters and leaves. */
package com.lxj.xpopup.enums;

public enum PopupAnimation {
    /**
     * XPopup defines many more animations; this stub has only one.
     */
    ScaleAlphaFromCenter
}
