/* Stand-in for XPopup 2.x (not served by this registry): the side of its anchor an attached popup goes to. */
package com.lxj.xpopup.enums;

public enum PopupPosition {
    /**
     * XPopup also has Left and Right.
     */
    Top, Bottom
}
