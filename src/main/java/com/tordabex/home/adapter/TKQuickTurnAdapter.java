/*
 * Shows shortcut entries as an icon and a title. An entry titled "添加" acts as an add button: a tap
 * on it calls onAddClick, taps on other entries call onItemClick, and only non-add entries react
 * to a long press. The last row's title is drawn in blue and every other row's in dark grey.
 */
package com.tordabex.home.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordabex.home.bean.TKQuickTurnBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.wl.tkmanager.R;

public class TKQuickTurnAdapter extends BaseQuickAdapter<TKQuickTurnBean, BaseViewHolder> {
    private OnQuickTurnListener listener;

    public TKQuickTurnAdapter(int layoutResId, Context context){
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, final TKQuickTurnBean item) {
        // 获取条目的view
        ImageView itemIcon = helper.getView(R.id.item_app_icon);
        TextView itemName = helper.getView(R.id.item_app_name);

        itemName.setText(item.getTitleName());
        itemIcon.setImageResource(item.getIcon());

        helper.itemView.setOnClickListener( v -> {
            if(item.getTitleName().equals("添加")){
                listener.onAddClick(item);
            }else{
                listener.onItemClick(item);
            }
        });

        helper.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false for the add entry leaves the long press unconsumed, so it
                // produces no long-click action.
                if(!item.getTitleName().equals("添加")){
                    listener.onItemLongClick(item,helper.getLayoutPosition());
                }else{
                    return false;
                }
                return true;
            }
        });

        // The last row is found by comparing with mData.size()-1. For example, with 5 items only
        // position 4 gets the blue colour.
        if (helper.getAdapterPosition()==mData.size()-1){
            itemName.setTextColor(Color.parseColor("#2B9AEF"));
        }else{
            itemName.setTextColor(Color.parseColor("#2B3644"));
        }
    }

    public void setListener(OnQuickTurnListener listener){
        this.listener = listener;
    }

    public interface OnQuickTurnListener{
        void onAddClick(TKQuickTurnBean item);
        void onItemClick(TKQuickTurnBean item);
        void onItemLongClick(TKQuickTurnBean item, int position);
    }
}
