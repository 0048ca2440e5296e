/*
 * A RelativeLayout that also keeps its DeleteLogoView children in a list. addView(View) appends
 * each such child after adding it, and removeView drops it before removing, so the list follows
 * add order.
 */
package com.tordabex.home.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.LinkedList;

/**
 * Container over the preview that keeps its DeleteLogoView boxes in the order they were added.
 */
public class DeleteLogoViewLayout extends RelativeLayout {
    private final LinkedList<DeleteLogoView> deleteLogoViews = new LinkedList<>();

    public DeleteLogoViewLayout(Context context) {
        super(context);
    }

    public DeleteLogoViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only the single-argument addView and removeView update the list, so children added or
     * removed through other overloads are not tracked.
     */
    @Override
    public void addView(View child) {
        super.addView(child);
        if (child instanceof DeleteLogoView) {
            deleteLogoViews.add((DeleteLogoView) child);
        }
    }

    @Override
    public void removeView(View view) {
        deleteLogoViews.remove(view);
        super.removeView(view);
    }

    /** The live list of boxes. */
    public LinkedList<DeleteLogoView> getDeleteLogoViewList() {
        // Returns the list itself, not a copy, so callers see later adds and removes, and any
        // change they make alters it.
        return deleteLogoViews;
    }
}
