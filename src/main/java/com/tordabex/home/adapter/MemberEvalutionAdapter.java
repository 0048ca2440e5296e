/*
 * A display-only list: each ProGuardContentBean supplies a drawable resource id for the icon and a
 * name for the title, and no click handling is attached.
 */
package com.tordabex.home.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.tordabex.home.bean.ProGuardContentBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.wl.tkmanager.R;

import org.jetbrains.annotations.NotNull;

public class MemberEvalutionAdapter extends BaseQuickAdapter<ProGuardContentBean, BaseViewHolder> {
    public MemberEvalutionAdapter(int layoutResId) {

        super(layoutResId);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, ProGuardContentBean item) {
        ImageView iconImg = helper.getView(R.id.item_image);
        TextView name = helper.getView(R.id.item_title);
        // getIconRid is used directly as a drawable resource id and is resolved at bind time.
        iconImg.setImageResource(item.getIconRid());
        name.setText(item.getFunName());
    }
}
