/*
 * Lists shared download entries with a formatted user label, URL, time and a pinned mark. The copy
 * button is forwarded to OnUserShareListener with the entry's URL, and the comments view with the
 * whole entry.
 */
package com.tordabex.home.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordabex.home.bean.UserShareDownBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.wl.tkmanager.R;

public class UserShowAdapter
        extends BaseQuickAdapter<UserShareDownBean, BaseViewHolder> {
    private OnUserShareListener listener;

    public UserShowAdapter(){
        super(R.layout.user_show_down_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, final UserShareDownBean item) {
        TextView downText = helper.getView(R.id.user_download_text);
        TextView copytext = helper.getView(R.id.download_btn);
        TextView url = helper.getView(R.id.download_url);
        TextView time = helper.getView(R.id.time_view);
        //置顶标记
        ImageView ifTopIcon = helper.getView(R.id.hot_icon);
        //评论模块
        TextView ivComments = helper.getView(R.id.comments_item);

        //监听点击
        copytext.setOnClickListener(v -> {
            listener.onUrlClick(item.getUrl());
        });

        ivComments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCommentClick(item);

            }
        });


        // user_download_text must contain a format placeholder that takes the user id. mContext is
        // the context held by BaseQuickAdapter.
        downText.setText(mContext.getString(R.string.user_download_text,item.getUserId()));
        url.setText(item.getUrl());
        time.setText(item.getTime());

        // Only 1 shows the pinned mark; 0 or any other value hides it.
        if(item.getIfTop()==1){
            ifTopIcon.setVisibility(View.VISIBLE);
        }else{
            ifTopIcon.setVisibility(View.GONE);
        }

    }

    public void setListener(OnUserShareListener listener){
        this.listener = listener;
    }

    public interface OnUserShareListener{
        void onUrlClick(String url);

        void onCommentClick(UserShareDownBean item);
    }
}
