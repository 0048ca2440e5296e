/*
 * Shows each entry as an icon and a title taken from its bean, using a row layout supplied by the
 * caller, and adds no click handling.
 */
package com.tordabex.home.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.tordabex.home.bean.ProGuardContentBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.wl.tkmanager.R;

import org.jetbrains.annotations.NotNull;

public class ProGuardContentAdapter extends BaseQuickAdapter<ProGuardContentBean, BaseViewHolder> {

    public ProGuardContentAdapter(int layoutResId){
        super(layoutResId);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, final ProGuardContentBean item) {
        // 获取条目的view
        ImageView itemIcon = helper.getView(R.id.item_image);
        TextView itemTitle = helper.getView(R.id.item_title);
        // getIconRid has to return a drawable resource id, since it is passed straight to
        // setImageResource.
        itemIcon.setImageResource(item.getIconRid());
        itemTitle.setText(item.getFunName());
    }
}
