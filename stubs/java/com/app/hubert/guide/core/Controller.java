/* Stand-in for NewbieGuide 2.x (not served by this registry): shows the guide pages one by one over the Activity's decor view. */
package com.app.hubert.guide.core;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.app.hubert.guide.model.GuidePage;

import java.util.List;

public class Controller {
    private static final String PREFS = "NewbieGuide";

    private final Activity activity;
    private final FrameLayout parent;
    private final List<GuidePage> pages;
    private final String label;
    private final boolean alwaysShow;
    private final SharedPreferences prefs;
    private GuideLayout current;
    private int index;
    private boolean showing;

    Controller(Builder builder) {
        activity = builder.activity;
        parent = (FrameLayout) activity.getWindow().getDecorView();
        pages = builder.guidePages;
        label = builder.label;
        alwaysShow = builder.alwaysShow;
        prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void show() {
        // The show limit is fixed at one here, while the library's Builder.setShowCounts can raise
        // it.
        if (showing || pages.isEmpty() || (!alwaysShow && prefs.getInt(label, 0) > 0)) {
            return;
        }
        showing = true;
        parent.post(() -> {
            if (!showing || activity.isFinishing()) {
                return;
            }
            showPage(0);
            prefs.edit().putInt(label, prefs.getInt(label, 0) + 1).apply();
        });
    }

    public boolean isShowing() {
        return showing;
    }

    public void showPage(int position) {
        if (position < 0 || position >= pages.size()) {
            throw new IllegalArgumentException("no guide page " + position);
        }
        removeCurrent();
        showing = true;
        index = position;
        current = new GuideLayout(activity, pages.get(position), this);
        parent.addView(current, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        current.addGuideViews();
    }

    void showNextPage() {
        if (index < pages.size() - 1) {
            showPage(index + 1);
        } else {
            remove();
        }
    }

    public void remove() {
        removeCurrent();
        showing = false;
    }

    private void removeCurrent() {
        if (current != null) {
            parent.removeView(current);
            current = null;
        }
    }
}
