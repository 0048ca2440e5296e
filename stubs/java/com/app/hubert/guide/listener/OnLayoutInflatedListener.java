/* Stand-in for NewbieGuide 2.x (not served by this registry): called once a guide page's layout is inflated. */
package com.app.hubert.guide.listener;

import android.view.View;

import com.app.hubert.guide.core.Controller;

public interface OnLayoutInflatedListener {
    void onLayoutInflated(View view, Controller controller);
}
