/*
 * A ViewHolder that lazily fills a map from view id to the view found under itemView through
 * getView, and setText builds on that lookup.
 */
package com.tordabex.home.adapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * ViewHolder that caches views by id, so repeated lookups skip findViewById.
 */
public class ItemViewHolder extends RecyclerView.ViewHolder {
    /**
     * Keyed by view id, and one map is held per holder, so entries belong to this itemView.
     */
    private SparseArray<View> views = new SparseArray<>();

    public ItemViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Ids that aren't TextViews are silently skipped. Returns this for chaining.
     */
    public ItemViewHolder setText(int viewId, CharSequence text) {
        // Goes through the cache, so only the first call for an id pays for findViewById.
        View view = getView(viewId);
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
        return this;
    }

    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        // A missing id caches null, so it is looked up again on the next call. The unchecked cast
        // means a wrong type fails at the caller's assignment.
        if(view==null){
            view = itemView.findViewById(viewId);
            views.put(viewId,view);
        }
        return (T) view;
    }

}
