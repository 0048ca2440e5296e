/*
 * Lists files by name with a share button, sending long presses on a row and taps on its share
 * button to the file listener.
 */
package com.tordabex.home.adapter;

import android.view.View;
import android.widget.TextView;

import com.tordabex.home.bean.HomeFildeBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.wl.tkmanager.R;

public class HomeFileAdapter extends BaseQuickAdapter<HomeFildeBean, BaseViewHolder> {
    private OnFileActionListener listener;

    public HomeFileAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeFildeBean item) {
        TextView itemContent = helper.getView(R.id.item_content);
        TextView itemShare = helper.getView(R.id.item_share);
        itemContent.setText(item.getFielName());

        View view = helper.getView(R.id.line_view);


        // Returning false leaves the long press unconsumed, so other long-click handling may still
        // run.
        helper.itemView.setOnLongClickListener(v -> {
            listener.onFileLongPress(item);
            return false;
        });

        // Only the share view reacts to taps; the listener must be set first.
        itemShare.setOnClickListener(v -> {
            listener.onShare(item);
        });


        // The final row's divider is GONE; other rows, including recycled ones, get it back.
        if (helper.getAdapterPosition() == mData.size() - 1) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
        }

    }

    public interface OnFileActionListener {
        void onFileLongPress(HomeFildeBean file);

        void onShare(HomeFildeBean file);
    }

    public void setOnFileActionListener(OnFileActionListener listener) {
        this.listener = listener;
    }
}
