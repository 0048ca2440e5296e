/*
 * Dialog variant of the payment list, with the same name-to-icon-and-label mapping as
 * NewPayModeAdapter. Here selection only swaps the check image between two drawables; background
 * and text color stay as laid out. Taps forward the bean to the listener, and updating isSelect is
 * left to the caller.
 */
package com.tordabex.home.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.tordabex.home.bean.PayModeBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.wl.tkmanager.R;

public class NewPayModeDialogAdapter extends BaseQuickAdapter<PayModeBean, BaseViewHolder> {
    public OnPayModeDialogSelectListener listener;

    public NewPayModeDialogAdapter(int layoutResId) {

        super(layoutResId);

    }

    @Override
    protected void convert(BaseViewHolder holder, PayModeBean item) {


        ImageView payImg = holder.getView(R.id.pay_mode_icon);
        TextView textView = holder.getView(R.id.pay_mode_text);
        ImageView checkImg = holder.getView(R.id.check_icon);


        // A name matching neither literal leaves the recycled row's icon and label untouched.
        switch (item.getPaymentName()) {

            case "微信":
                payImg.setImageResource(R.drawable.weixin_pay_icon);
                textView.setText("微信支付");
                break;
            case "支付宝":
                payImg.setImageResource(R.drawable.ali_pay);
                textView.setText("支付宝支付");


        }

        // Both branches set the image, so a recycled row never shows the previous item's check
        // state.
        if (item.isSelect) {
            checkImg.setImageResource(R.drawable.pay_mode_yes_select);
        }else {
            checkImg.setImageResource(R.drawable.new_pay_mode_select);
        }
        holder.itemView.setOnClickListener(v -> {
            listener.onPayModeSelect(item);
        });

    }

    public void setOnPayModeSelectListener(OnPayModeDialogSelectListener listener) {

        this.listener = listener;
    }

    public interface OnPayModeDialogSelectListener {
        void onPayModeSelect(PayModeBean item);
    }
}
