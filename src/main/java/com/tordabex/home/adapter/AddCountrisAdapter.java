/*
 * Shows each region's name in a row and hands the row's bean to the listener when the row is
 * tapped.
 */
package com.tordabex.home.adapter;

import android.view.View;
import android.widget.TextView;

import com.tordabex.home.bean.AddCountrisBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.wl.tkmanager.R;

import org.jetbrains.annotations.NotNull;

public class AddCountrisAdapter extends BaseQuickAdapter<AddCountrisBean, BaseViewHolder> {
    private OnCountrySelectListener listener;

    public AddCountrisAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, AddCountrisBean item) {
        TextView nameTv = helper.getView(R.id.select_name_tv);
        nameTv.setText(item.getRegion_name());
        // The click handler calls the listener without a null check, so setOnCountrySelectListener
        // must run before rows can be tapped.
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCountrySelected(item);
            }
        });
    }

    public interface OnCountrySelectListener {
        void onCountrySelected(AddCountrisBean country);
    }

    public void setOnCountrySelectListener(OnCountrySelectListener listener) {
        this.listener = listener;
    }
}
