/*
 * Binds each HomeVideoBean to a card: convert sets the card background from the bean's drawable
 * id, fills the title and description, picks a description color and icon by matching the exact
 * title text, and shows or hides a hot badge. A tap on a card reports the holder's current adapter
 * position to the listener registered through setOnVideoClickListener. The caller maps that
 * position back to its own data list.
 */
package com.tordabex.home.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordabex.home.bean.HomeVideoBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.wl.tkmanager.R;

public class HomeVideoAdapter extends BaseQuickAdapter<HomeVideoBean, BaseViewHolder> {
    /**
     * Read when a card is clicked, not when it is bound, so setting it after the list is shown
     * still takes effect for every row.
     */
    public OnVideoClickListener listener;

    public HomeVideoAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder holder, HomeVideoBean homeVideoBean) {
        RelativeLayout llContainer = holder.getView(R.id.ll_container);
        TextView title = holder.getView(R.id.tv_title);
        TextView description = holder.getView(R.id.tv_description);
        ImageView ivHotSymbol = holder.getView(R.id.iv_hot_symbol);
        ImageView videoIcon = holder.getView(R.id.video_title_icon);

        llContainer.setBackground(com.blankj.utilcode.util.ResourceUtils.getDrawable(homeVideoBean.bgDrawableId));
        title.setText(homeVideoBean.title);
        // Titles are matched by exact string equality. A title that matches none of the three
        // literals falls through to the last branch, which uses "#63AFF5" and video_mode_icon1.
        if (homeVideoBean.title.equals("视频去水印")) {
            description.setTextColor(Color.parseColor("#927BFF"));
            videoIcon.setImageResource(R.drawable.video_mode_icon2);
        } else if (homeVideoBean.title.equals("自由裁剪")) {
            description.setTextColor(Color.parseColor("#F8AC56"));
            videoIcon.setImageResource(R.drawable.video_mode_icon3);

        } else if (homeVideoBean.title.equals("视频加水印")) {
            description.setTextColor(Color.parseColor("#67DFDB"));
            videoIcon.setImageResource(R.drawable.video_mode_icon4);
        } else {
            description.setTextColor(Color.parseColor("#63AFF5"));
            videoIcon.setImageResource(R.drawable.video_mode_icon1);

        }
        description.setText(homeVideoBean.description);

        // Both branches set the visibility because holders are recycled. Otherwise a badge hidden
        // or shown for an earlier bean would carry over to this one.
        if (homeVideoBean.isShowHotIcon) {
            ivHotSymbol.setVisibility(View.VISIBLE);
        } else {
            ivHotSymbol.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time, so it reflects items moved or removed since
                // this row was bound.
                listener.onVideoClick(holder.getAdapterPosition());
            }
        });
    }

    public void setOnVideoClickListener(OnVideoClickListener listener) {
        this.listener = listener;

    }

    public interface OnVideoClickListener {
        void onVideoClick(int position);
    }


}
