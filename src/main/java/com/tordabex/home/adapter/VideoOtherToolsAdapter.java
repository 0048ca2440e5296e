/*
 * Shows tool entries as an icon and a title. A tap passes the entry's title string, not the bean
 * or position, to OnToolClickListener, so callers tell tools apart by their title text.
 */
package com.tordabex.home.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordabex.home.bean.VideoOtherToolsBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.wl.tkmanager.R;

import org.jetbrains.annotations.NotNull;

public class VideoOtherToolsAdapter extends BaseQuickAdapter<VideoOtherToolsBean, BaseViewHolder> {
    public OnToolClickListener listener;

    public VideoOtherToolsAdapter(int layoutResId){
        super(layoutResId);
    }


    @Override
    protected void convert(@NotNull BaseViewHolder helper, final VideoOtherToolsBean item) {
        // 获取条目的view
        ImageView itemIcon = helper.getView(R.id.item_image);
        TextView itemTitle = helper.getView(R.id.item_title);
        itemIcon.setImageResource(item.getIconRid());
        itemTitle.setText(item.getTitle());
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The public listener field can be set directly or through setListener, and it has
                // to be non-null before the first tap.
                listener.onToolClick(item.getTitle());
            }
        });
    }

    public void setListener(OnToolClickListener listener){
        this.listener = listener;
    }

    public interface OnToolClickListener{
        void onToolClick(String itemName);
    }
}
