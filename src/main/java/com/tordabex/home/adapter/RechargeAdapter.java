/*
 * Renders recharge options with a name, currency symbol, price, struck-through remark and optional
 * badges, and marks the selected option by its background. A tap sends only the adapter position
 * to OnRechargeClickListener. The caller has to change isSelect and rebind for the highlight to
 * move.
 */
package com.tordabex.home.adapter;

import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordabex.home.bean.RechargeItemBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.wl.tkmanager.R;

public class RechargeAdapter extends BaseQuickAdapter<RechargeItemBean, BaseViewHolder> {
    public OnRechargeClickListener listener;

    public RechargeAdapter(int layoutResId){
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, final RechargeItemBean item) {
        // 获取条目的view
        TextView itemName = helper.getView(R.id.tv_recharge_name);
        TextView itemPrice = helper.getView(R.id.tv_recharge_price);
        TextView itemDiscount = helper.getView(R.id.tv_recharge_discount);
        TextView itemRank = helper.getView(R.id.tv_recharge_rank);
        LinearLayout optionLayout = helper.getView(R.id.ll_vip_option);

        TextView tvReference = helper.getView(R.id.iv_recharge_discount_detail);

        TextView costSymbol = helper.getView(R.id.cost_symbol);

        itemName.setText(item.getName());
        costSymbol.setText(item.getSymbol());
        itemPrice.setText(item.getCost());
        // The remark text goes into the discount view, which is drawn with a strike-through line.
        itemDiscount.setText(item.getRemark());
        itemDiscount.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        itemRank.setText(item.getDiscRemark());
        // The view receives getImageSrc as text and is shown only when that text is non-empty;
        // null or an empty value hides it.
        tvReference.setText(item.getImageSrc());

        if(!TextUtils.isEmpty(item.getImageSrc())){
            tvReference.setVisibility(View.VISIBLE);
        }else{tvReference.setVisibility(View.GONE);}

        if(!TextUtils.isEmpty(item.getDiscRemark())){
            itemRank.setVisibility(View.VISIBLE);
        }else{
            itemRank.setVisibility(View.GONE);
        }

        if(item.isSelect){
            optionLayout.setBackgroundResource(R.drawable.yes_rechage_select_icon);
        }else{
            optionLayout.setBackgroundResource(R.drawable.no_rechage_select);
        }

        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition can be RecyclerView.NO_POSITION (-1) if the row is being
                // removed when tapped, and that value is passed on unchanged.
                listener.onRechargeSelected(helper.getAdapterPosition());
            }
        });
    }

    public void setListener(OnRechargeClickListener listener){
        this.listener = listener;
    }

    public interface OnRechargeClickListener{

        void onRechargeSelected(int position);
    }
}
