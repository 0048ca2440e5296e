/*
 * Binds each ScaleTypeItem to one row of a BaseItemAdapter list. The row background comes from the
 * item's drawable id, and the label comes from the item's title.
 */
package com.tordabex.home.adapter;

import android.content.Context;

import com.tordabex.home.bean.ScaleTypeItem;
import com.wl.tkmanager.R;

public class ScaleTypeAdapter extends BaseItemAdapter<ScaleTypeItem> {

    public ScaleTypeAdapter(Context context) {
        super(context);
    }

    @Override
    public void convert(ItemViewHolder holder, int position) {
        ScaleTypeItem item = getItem(position);
        // backgroundId is resolved to a Drawable each time convert runs for a row.
        holder.getView(R.id.rl_scale_type_bg).setBackground(com.blankj.utilcode.util.ResourceUtils.getDrawable(item.backgroundId));
        holder.setText(R.id.tv_scale_type,  item.title);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_sacale_type_recycler_view;
    }


}
