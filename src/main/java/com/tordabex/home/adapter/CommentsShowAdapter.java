/*
 * Renders each comment's user id, time and text, and forwards taps on the row's report icon, not
 * the whole row, to the report listener.
 */
package com.tordabex.home.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordabex.home.bean.CommentListBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.wl.tkmanager.R;

public class CommentsShowAdapter extends BaseQuickAdapter <CommentListBean, BaseViewHolder> {
    private OnReportListener listener;

    public CommentsShowAdapter() {
        super(R.layout.comments_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommentListBean item) {

        TextView userId=helper.getView(R.id.user_item);
        TextView time=helper.getView(R.id.time_item);
        ImageView report=helper.getView(R.id.report_item);
        TextView content=helper.getView(R.id.content_item);
        View view=helper.getView(R.id.line_view);

        userId.setText(item.getUserId());
        time.setText(item.getTime());
        content.setText(item.getContent());

        report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requires setOnReportListener before a report icon is tapped.
                listener.onReport(item);
            }
        });



        // GONE removes the last row's divider together with its space, unlike INVISIBLE; the else
        // branch restores it on recycled rows. For ten comments, position 9 loses its line.
        if (helper.getAdapterPosition()==mData.size()-1){
            view.setVisibility(View.GONE);
        }else {
            view.setVisibility(View.VISIBLE);
        }

    }

    public interface OnReportListener {
        void onReport(CommentListBean comment);
    }

    public void setOnReportListener(OnReportListener listener) {
        this.listener = listener;
    }
}
