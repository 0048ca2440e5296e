/*
 * Shows each tool's icon resource and function name, and reports a tapped tool to the listener.
 */
package com.tordabex.home.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordabex.home.bean.HomeToolBarBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.wl.tkmanager.R;

import org.jetbrains.annotations.NotNull;

public class HomeToolBarAdapter extends BaseQuickAdapter<HomeToolBarBean, BaseViewHolder> {
    /**
     * Public, so it can be assigned directly as well as through setOnToolClickListener; it must be
     * set before any tap.
     */
    public OnToolClickListener listener;

    public HomeToolBarAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, HomeToolBarBean item) {
        ImageView itemIcon = helper.getView(R.id.item_image);
        TextView itemTitle = helper.getView(R.id.item_title);
        itemIcon.setImageResource(item.getIconRid());
        itemTitle.setText(item.getFunName());
        // The click handler is replaced on every bind, so a recycled row always reports the bean
        // it currently shows.
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onToolClick(item);
            }
        });
    }

    public interface OnToolClickListener {
        void onToolClick(HomeToolBarBean tool);
    }

    public void setOnToolClickListener(OnToolClickListener listener) {
        this.listener = listener;
    }

}
