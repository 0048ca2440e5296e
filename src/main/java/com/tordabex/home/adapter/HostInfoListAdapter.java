/*
 * Binds HostInfoBean rows: the nickname, the view and follower counts passed through
 * NumberFormatter.formatCount, and the avatar loaded by Glide into a circular image. Each row
 * reports a tap through onHostClick with its bound bean. Every touch event on the row also calls
 * onHostTouch(false). Both callbacks go to the single listener set with setOnHostActionListener.
 */
package com.tordabex.home.adapter;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.tordabex.home.Utils.NumberFormatter;
import com.tordabex.home.bean.HostInfoBean;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.wl.tkmanager.R;

import de.hdodenhof.circleimageview.CircleImageView;

import org.jetbrains.annotations.NotNull;

public class HostInfoListAdapter extends BaseQuickAdapter<HostInfoBean, BaseViewHolder> {
    private OnHostActionListener listener;

    public HostInfoListAdapter(int layoutResId) {

        super(layoutResId);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder holder, HostInfoBean item) {

        CircleImageView headIv = holder.getView(R.id.head_iv);
        TextView nameItem = holder.getView(R.id.name_item);
        TextView videoNumItem = holder.getView(R.id.video_num_item);
        TextView fansNumItem = holder.getView(R.id.fans_num_item);
        nameItem.setText(item.getNickname());
        videoNumItem.setText(NumberFormatter.formatCount(item.getViews()));
        fansNumItem.setText(NumberFormatter.formatCount(item.getFollowers()));
        // The load is tied to the adapter's mContext. Loading again into the same view on rebind
        // replaces the earlier request for that target.
        Glide.with(mContext).
                load(item.getAvatarUrl())
                .into(headIv);
        holder.itemView.setOnClickListener(v -> {
            listener.onHostClick(item);
        });
        // Returning false leaves the event unconsumed, so the click listener above still receives
        // the tap. Each touch phase (down, move, up) calls onHostTouch(false).
        holder.itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                listener.onHostTouch(false);
                return false;
            }
        });
    }

    public void setOnHostActionListener(OnHostActionListener listener) {

        this.listener = listener;
    }

    public interface OnHostActionListener {
        void onHostTouch(boolean select);
        void onHostClick(HostInfoBean bean);
    }
}
