/* Stand-in for EasyFloat 2.0.x (not served by this registry): receives the inflated float layout. */
package com.lzf.easyfloat.interfaces;

import android.view.View;

public interface OnInvokeView {
    void invoke(View view);
}
