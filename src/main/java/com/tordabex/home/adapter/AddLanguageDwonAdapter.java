/*
 * Lists language options by their getContext() text, reports a tapped row's bean to the listener,
 * and hides the divider under the final row.
 */
package com.tordabex.home.adapter;

import android.view.View;
import android.widget.TextView;

import com.tordabex.home.bean.LanguageSettingsBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.wl.tkmanager.R;

import org.jetbrains.annotations.NotNull;

public class AddLanguageDwonAdapter extends BaseQuickAdapter<LanguageSettingsBean, BaseViewHolder> {
    private OnLanguageSelectListener listener;

    public AddLanguageDwonAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, LanguageSettingsBean item) {
        TextView nameTv = helper.getView(R.id.select_name_tv);
        View lineView = helper.getView(R.id.line_view);
        nameTv.setText(item.getContext());
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener must be set before any row is tapped; it is called without a null
                // check.
                listener.onLanguageSelected(item);
            }
        });

        // With five items, only position 4 hides its line; INVISIBLE keeps that row the same
        // height as the others, and the else branch restores recycled rows.
        if (helper.getAdapterPosition()==mData.size()-1){
            lineView.setVisibility(View.INVISIBLE);
        }else {
            lineView.setVisibility(View.VISIBLE);
        }
    }

    public interface OnLanguageSelectListener {
        void onLanguageSelected(LanguageSettingsBean language);
    }

    public void setOnLanguageSelectListener(OnLanguageSelectListener listener) {
        this.listener = listener;
    }
}
