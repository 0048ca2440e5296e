package com.tordabex.home.dialog;

import android.content.Context;

import com.wl.tkmanager.R;

import per.goweii.anylayer.d_2;

//重新支付弹窗
public class PayAgainDialog extends d_2 {

    public interface PayAgainListener {
        void onPayAgain();
    }

    /**
     * Must be set before the pay-again button is tapped, because it is called without a null
     * check.
     */
    public PayAgainListener listener;

    public PayAgainDialog(Context context) {
        super(context);
        M(R.layout.pay_again_dialog_layout);
    }

    public void setListener(PayAgainListener listener) {
        this.listener = listener;
    }

    @Override
    public void w() {
        super.w();
        k(R.id.cancel).setOnClickListener(v -> g());
        k(R.id.pay_again).setOnClickListener(v -> {
            listener.onPayAgain();
            g();
        });
    }
}
