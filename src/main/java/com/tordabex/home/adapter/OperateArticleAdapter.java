/*
 * Lists OperateArticleBean items with a Glide-loaded thumbnail, a title and a time. It forwards
 * the tapped bean to the listener set with setOnArticleClickListener and hides the divider only
 * under the final row.
 */
package com.tordabex.home.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordabex.home.bean.OperateArticleBean;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.wl.tkmanager.R;

public class OperateArticleAdapter extends BaseQuickAdapter<OperateArticleBean, BaseViewHolder> {
    /**
     * Read on each click; setOnArticleClickListener replaces it.
     */
    private OnArticleClickListener listener;
    public OperateArticleAdapter(int layoutResId) {
        super(layoutResId);
    }


    @Override
    protected void convert(BaseViewHolder holder, OperateArticleBean item) {
        ImageView articleIconImg = holder.getView(R.id.article_icon);
        TextView articleTitle = holder.getView(R.id.article_title);
        TextView articleTime = holder.getView(R.id.article_time);
        View lineView = holder.getView(R.id.view_line);

        // The image URL is loaded into the row's view on every bind, replacing any earlier request
        // for that view.
        Glide.with(mContext)
                .load(item.getImageUrl())
                .into(articleIconImg);
        articleTitle.setText(item.getTitle());
        articleTime.setText(item.getTime());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onArticleClick(item);
            }
        });

        // the last item shows no divider
        if (holder.getAdapterPosition() == mData.size() - 1) {
            // With five articles, mData.size() - 1 is 4, so only the row at position 4 hides its
            // line.
            lineView.setVisibility(View.GONE);
        } else {
            // Set explicitly because a recycled view that was last before may arrive with the
            // divider hidden.
            lineView.setVisibility(View.VISIBLE);

        }
    }

    public void setOnArticleClickListener(OnArticleClickListener listener) {

        this.listener = listener;
    }

    public interface OnArticleClickListener {
        void onArticleClick(OperateArticleBean bean);
    }
}
