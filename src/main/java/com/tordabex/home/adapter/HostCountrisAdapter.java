/*
 * Shows each CountrisBean as a row with its region name, and hands the tapped bean itself to the
 * listener set through setOnCountrySelectListener.
 */
package com.tordabex.home.adapter;

import android.view.View;
import android.widget.TextView;

import com.tordabex.home.bean.CountrisBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.wl.tkmanager.R;

import org.jetbrains.annotations.NotNull;

public class HostCountrisAdapter extends BaseQuickAdapter<CountrisBean, BaseViewHolder> {

    /**
     * Read on each click; setOnCountrySelectListener replaces it.
     */
    private OnCountrySelectListener listener;

    public HostCountrisAdapter(int layoutResId) {

        super(layoutResId);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder holder, CountrisBean item) {
        TextView selectName = holder.getView(R.id.select_name_tv);
        selectName.setText(item.getRegion_name());
        // The handler captures this bind's item. When a recycled row is rebound, the new handler
        // points at the new bean.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onCountrySelect(item);
            }
        });
    }

    public void setOnCountrySelectListener(OnCountrySelectListener listener) {
        this.listener = listener;
    }

    public interface OnCountrySelectListener {
        void onCountrySelect(CountrisBean bean);
    }
}
