/*
 * Lists feedback options with a selected or unselected icon taken from each bean, and passes a
 * tapped row's bean to the listener.
 */
package com.tordabex.home.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordabex.home.bean.FeedBackBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.wl.tkmanager.R;

public class FeedBackAdapter extends BaseQuickAdapter<FeedBackBean, BaseViewHolder> {
    public OnFeedBackListener listener;
    public boolean selectionEnabled = false;

    public FeedBackAdapter() {
        super(R.layout.feedback_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, FeedBackBean item) {
        ImageView selectIconView =helper.getView(R.id.select_state_icon);
        TextView textView=helper.getView(R.id.feedback_text);

        textView.setText(item.getText());
        // Selection is only read here; the adapter never changes it, so the listener must update
        // the bean and refresh the row for the icon to change.
        if (item.isSelect()){
            selectIconView.setImageResource(R.drawable.add_country_select);
          }else {
            selectIconView.setImageResource(R.drawable.add_country_no_select);
        }

        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener may be set through the public field or the setter; it must be set
                // before a tap.
                listener.onFeedBackSelected(item);
            }
        });

    }

    public interface OnFeedBackListener {
        void onFeedBackSelected(FeedBackBean feedBack);
    }

    public void setOnFeedBackListener(OnFeedBackListener listener) {
        this.listener = listener;
    }

}
