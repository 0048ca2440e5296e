/* Stand-in for EasyFloat 2.0.x (not served by this registry): the height the float may move in. */
package com.lzf.easyfloat.interfaces;

import android.content.Context;

public interface OnDisplayHeight {
    int getDisplayRealHeight(Context context);
}
