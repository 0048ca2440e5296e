/* Stand-in for XPopup 2.x (not served by this registry): the cancel button of a confirm popup. */
package com.lxj.xpopup.interfaces;

public interface OnCancelListener {
    void onCancel();
}
