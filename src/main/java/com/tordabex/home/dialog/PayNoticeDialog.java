package com.tordabex.home.dialog;

import android.content.Context;

import com.wl.tkmanager.R;

import per.goweii.anylayer.d_2;

//支付提示弹窗
public class PayNoticeDialog extends d_2 {

    public interface PayNoticeListener {
        void onConfirm();
    }

    /**
     * Must be set before the confirm button (id pay_again) is tapped, because it is called without
     * a null check.
     */
    public PayNoticeListener listener;

    public PayNoticeDialog(Context context) {
        super(context);
        M(R.layout.pay_notice_dialog_layout);
    }

    public void setListener(PayNoticeListener listener) {
        this.listener = listener;
    }

    @Override
    public void w() {
        super.w();
        k(R.id.cancel).setOnClickListener(v -> g());
        k(R.id.pay_again).setOnClickListener(v -> {
            listener.onConfirm();
            g();
        });
    }
}
