/*
 * Binds VideoSpecialBean items to operate_special_video_item rows with a Glide-loaded image and a
 * title. Tapped beans are forwarded to the listener set by setOnVideoSpecialClickListener.
 */
package com.tordabex.home.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordabex.home.bean.VideoSpecialBean;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.wl.tkmanager.R;

public class OperateVideoSpecialAdapter extends BaseQuickAdapter<VideoSpecialBean, BaseViewHolder> {
    private OnVideoSpecialClickListener listener;

    /**
     * The layout is fixed here, so the constructor takes no layout id.
     */
    public OperateVideoSpecialAdapter() {
        super(R.layout.operate_special_video_item);
    }


    @Override
    protected void convert(BaseViewHolder holder, VideoSpecialBean item) {
        ImageView specialIconImg = holder.getView(R.id.special_icon);
        TextView specialTitle = holder.getView(R.id.special_title);
        // Reloads on each bind so a recycled row shows this item's image URL instead of the
        // previous one.
        Glide.with(mContext)
                .load(item.getImageUrl())
                .into(specialIconImg);
        specialTitle.setText(item.getTitle());

        // Captures this bind's item, so each rebind of a recycled row reports the new bean on
        // click.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onVideoSpecialClick(item);
            }
        });

    }

    public void setOnVideoSpecialClickListener(OnVideoSpecialClickListener listener) {

        this.listener = listener;
    }

    public interface OnVideoSpecialClickListener {
        void onVideoSpecialClick(VideoSpecialBean bean);
    }
}
