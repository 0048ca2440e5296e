/*
 * Draws tab titles from TabTitleBean. The selected tab gets a visible underline image, a darker
 * colour and 16sp text; the others get grey 14sp text. Taps only report the position, and the
 * caller updates isSelect and refreshes.
 */
package com.tordabex.home.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordabex.home.bean.TabTitleBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.wl.tkmanager.R;

public class TabListAdapter extends BaseQuickAdapter<TabTitleBean, BaseViewHolder> {
    private OnTabClickListener listener;

    public TabListAdapter(){
        super(R.layout.tab_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, final TabTitleBean item) {
        // 获取条目的view
        TextView itemTitle = helper.getView(R.id.tab_title);
        ImageView itemImg = helper.getView(R.id.tab_img);
        itemTitle.setText(item.getTitle());

        if(item.isSelect()){
            itemImg.setVisibility(View.VISIBLE);
            itemImg.setImageResource(R.drawable.tab_text_bot_view_new);
            itemTitle.setTextColor(Color.parseColor("#2D3645"));
            // The one-argument setTextSize takes its value in sp.
            itemTitle.setTextSize(16);
        }else{
            // INVISIBLE rather than GONE keeps the image's space, so switching the selection does
            // not change how much room the row takes.
            itemImg.setVisibility(View.INVISIBLE);
            itemTitle.setTextColor(Color.parseColor("#6D7D92"));
            itemTitle.setTextSize(14);
        }

        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onTabClick(helper.getLayoutPosition());
            }
        });
    }

    public void setListener(OnTabClickListener listener){
        this.listener = listener;
    }

    public interface OnTabClickListener{
        void onTabClick(int position);
    }
}
