/*
 * Shows app tiles with icon and name; a tap on the tile named "添加" calls onAdd and a tap on any
 * other tile calls onDelete. The tile named "中国大陆" also shows an extra text view, and the last
 * tile's name is drawn in a different color.
 */
package com.tordabex.home.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordabex.home.bean.DefaultTikTokBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.wl.tkmanager.R;

import org.jetbrains.annotations.NotNull;

public class DefaultTiktokAdapter extends BaseQuickAdapter<DefaultTikTokBean, BaseViewHolder> {
    private ActionListener listener;

    public DefaultTiktokAdapter(int layoutResId, Context context) {
        super(layoutResId);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, DefaultTikTokBean item) {
        ImageView mAppIcon = helper.getView(R.id.item_app_icon);
        TextView mAppName = helper.getView(R.id.item_app_name);
        mAppName.setText(item.getName());
        mAppIcon.setImageResource(item.getIcon());

        TextView zhExpTv = helper.getView(R.id.zh_exp_tv);


        helper.itemView.setOnClickListener(v -> {
            // Routing depends on an exact match with the display name, so changing that text
            // changes which callback a tile sends; the listener must be set before any tap.
            if (item.getName().equals("添加")) {
                listener.onAdd(item);
            } else {
                listener.onDelete(item);
            }
        });

        // Both branches set visibility because recycled tiles may still show the text.
        if (item.getName().equals("中国大陆")) {
            zhExpTv.setVisibility(View.VISIBLE);
        } else {
            zhExpTv.setVisibility(View.GONE);
        }

        if (helper.getAdapterPosition() == mData.size() - 1) {
            mAppName.setTextColor(Color.parseColor("#2B9AEF"));
        } else {
            mAppName.setTextColor(Color.parseColor("#2B3644"));
        }

    }

    public interface ActionListener {
        void onAdd(DefaultTikTokBean bean);

        void onDelete(DefaultTikTokBean bean);
    }

    public void setActionListener(ActionListener listener) {
        this.listener = listener;
    }
}
