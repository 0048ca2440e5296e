/*
 * Renders payment options from PayModeBean. The payment name picks the icon and label, and
 * isSelect picks either a branded color, background and visible check mark, or a neutral white
 * style with the check hidden. A tap passes the bean to the listener set with
 * setOnPayModeSelectListener. The adapter never changes isSelect itself, so the caller updates the
 * beans and refreshes the list to move the selection.
 */
package com.tordabex.home.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordabex.home.bean.PayModeBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.wl.tkmanager.R;

public class NewPayModeAdapter extends BaseQuickAdapter<PayModeBean, BaseViewHolder> {
    /**
     * Public field, also written by setOnPayModeSelectListener; it is read on each click.
     */
    public OnPayModeSelectListener listener;

    public NewPayModeAdapter(int layoutResId) {

        super(layoutResId);

    }

    @Override
    protected void convert(BaseViewHolder holder, PayModeBean item) {


        ImageView payImg = holder.getView(R.id.pay_mode_icon);
        TextView textView = holder.getView(R.id.pay_mode_text);
        View bgView = holder.getView(R.id.pay_bg_view);
        ImageView checkImg = holder.getView(R.id.check_icon);


        // A switch on a String compares with equals. A name matching neither literal leaves the
        // icon and label unchanged.
        switch (item.getPaymentName()) {

            case "微信":
                payImg.setImageResource(R.drawable.weixin_pay_icon);
                textView.setText("微信支付");
                break;
            case "支付宝":
                payImg.setImageResource(R.drawable.ali_pay);
                textView.setText("支付宝支付");


        }

        if (item.isSelect) {

            // Any selected name other than the WeChat text gets the Alipay colors, background and
            // check image.
            if (item.getPaymentName().equals("微信")) {
                textView.setTextColor(Color.parseColor("#42B736"));
                bgView.setBackgroundResource(R.drawable.bg_1296db_weixin_yse_5);
                checkImg.setImageResource(R.drawable.weixin_select_icon);
            } else {
                textView.setTextColor(Color.parseColor("#1296DB"));
                bgView.setBackgroundResource(R.drawable.bg_1296db_zfb_yse_5);
                checkImg.setImageResource(R.drawable.zhifubao_select_icon);
            }
            checkImg.setVisibility(View.VISIBLE);
        } else {
            bgView.setBackgroundResource(R.drawable.bg_ffffff_8);
            textView.setTextColor(Color.parseColor("#2B3644"));

            checkImg.setVisibility(View.GONE);
        }
        // TextView.setTextSize(float) takes scaled pixels, so this is 14 sp on each bind.
        textView.setTextSize(14);
        holder.itemView.setOnClickListener(v -> {
            listener.onPayModeSelect(item);
        });

    }

    public void setOnPayModeSelectListener(OnPayModeSelectListener listener) {

        this.listener = listener;
    }

    public interface OnPayModeSelectListener {
        void onPayModeSelect(PayModeBean item);
    }
}
