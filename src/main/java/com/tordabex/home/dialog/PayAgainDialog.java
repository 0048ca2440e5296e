/*
 * Retry-payment prompt: cancel only closes, while the pay-again button calls the listener's
 * onPayAgain and then closes. A listener must be set before that tap, since it is called without a
 * null check.
 */
package com.tordabex.home.dialog;

import android.content.Context;

import com.wl.tkmanager.R;

import per.goweii.anylayer.DialogLayer;

//重新支付弹窗
public class PayAgainDialog extends DialogLayer {

    public interface PayAgainListener {
        void onPayAgain();
    }

    public PayAgainListener listener;

    public PayAgainDialog(Context context) {
        super(context);
        contentView(R.layout.pay_again_dialog_layout);
    }

    public void setListener(PayAgainListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttach() {
        super.onAttach();
        getView(R.id.cancel).setOnClickListener(v -> dismiss());
        getView(R.id.pay_again).setOnClickListener(v -> {
            listener.onPayAgain();
            dismiss();
        });
    }
}
