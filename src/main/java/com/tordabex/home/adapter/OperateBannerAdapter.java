/*
 * Shows each OperateTopBannerBean as an image loaded by Glide into operate_banner_item. The image
 * view alone reports taps to the listener set with setOnBannerClickListener.
 */
package com.tordabex.home.adapter;

import android.view.View;
import android.widget.ImageView;

import com.tordabex.home.bean.OperateTopBannerBean;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.wl.tkmanager.R;

public class OperateBannerAdapter extends BaseQuickAdapter<OperateTopBannerBean, BaseViewHolder> {

    public OperateBannerAdapter() {
        super(R.layout.operate_banner_item);
    }

    /**
     * Read on each tap of a banner image; setOnBannerClickListener replaces it.
     */
    private OnBannerClickListener listener;

    @Override
    protected void convert(BaseViewHolder holder, OperateTopBannerBean item) {
        ImageView bannerImg = holder.getView(R.id.banner_image);

        Glide.with(mContext)
                .load(item.getImageUrl())
                .into(bannerImg);
        // Attached to bannerImg rather than holder.itemView, so only touches that land on the
        // image reach onBannerClick.
        bannerImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                listener.onBannerClick(item);
            }
        });
    }

    public interface OnBannerClickListener {

        void onBannerClick(OperateTopBannerBean bean);
    }

    public void setOnBannerClickListener(OnBannerClickListener listener) {
        this.listener = listener;
    }
}
