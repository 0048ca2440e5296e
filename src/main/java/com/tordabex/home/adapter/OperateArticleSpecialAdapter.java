/*
 * Binds SpecialTitleBean items to operate_special_title_item rows, each with a Glide-loaded image
 * and a title. Tapped beans are forwarded to the listener set by setOnSpecialClickListener.
 */
package com.tordabex.home.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordabex.home.bean.SpecialTitleBean;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.wl.tkmanager.R;

public class OperateArticleSpecialAdapter extends BaseQuickAdapter<SpecialTitleBean, BaseViewHolder> {
    private OnSpecialClickListener listener;

    /**
     * The layout is fixed here, so callers pass no layout id, unlike the other list adapters.
     */
    public OperateArticleSpecialAdapter() {
        super(R.layout.operate_special_title_item);
    }


    @Override
    protected void convert(BaseViewHolder holder, SpecialTitleBean item) {
        ImageView specialIconImg = holder.getView(R.id.special_icon);
        TextView specialTitle = holder.getView(R.id.special_title);
        // Reloads on each bind so a recycled row shows this item's image URL.
        Glide.with(mContext)
                .load(item.getImageUrl())
                .into(specialIconImg);
        specialTitle.setText(item.getTitle());

        // Captures this bind's item; a rebind installs a new handler for the new bean.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onSpecialClick(item);
            }
        });

    }

    public void setOnSpecialClickListener(OnSpecialClickListener listener) {

        this.listener = listener;
    }

    public interface OnSpecialClickListener {
        void onSpecialClick(SpecialTitleBean bean);
    }
}
