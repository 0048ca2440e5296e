/*
 * Same row binding as the language list, but reports taps through a region listener.
 */
package com.tordabex.home.adapter;

import android.view.View;
import android.widget.TextView;

import com.tordabex.home.bean.LanguageSettingsBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.wl.tkmanager.R;

import org.jetbrains.annotations.NotNull;

public class AddRegionDwonAdapter extends BaseQuickAdapter<LanguageSettingsBean, BaseViewHolder> {
    private OnRegionSelectListener listener;

    /**
     * Protected, so only subclasses and classes in this package can create it; layout id 0 is
     * passed to the base adapter.
     */
    protected AddRegionDwonAdapter() {
        super(0);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, LanguageSettingsBean item) {
        TextView nameTv = helper.getView(R.id.select_name_tv);
        View lineView = helper.getView(R.id.line_view);
        nameTv.setText(item.getContext());
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs setOnRegionSelectListener to have been called before a row is tapped.
                listener.onRegionSelected(item);
            }
        });

        // The last row's divider becomes INVISIBLE, still taking its space; every other row's is
        // shown again, since recycled rows may carry the hidden state.
        if (helper.getAdapterPosition()==mData.size()-1){
            lineView.setVisibility(View.INVISIBLE);
        }else {
            lineView.setVisibility(View.VISIBLE);
        }
    }

    public interface OnRegionSelectListener {
        void onRegionSelected(LanguageSettingsBean region);
    }

    public void setOnRegionSelectListener(OnRegionSelectListener listener) {
        this.listener = listener;
    }
}
