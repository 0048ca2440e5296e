/*
 * Payment notice with cancel and confirm. The confirm button uses the pay_again id and calls
 * onConfirm before closing, so a listener must be set beforehand, while cancel only closes.
 */
package com.tordabex.home.dialog;

import android.content.Context;

import com.wl.tkmanager.R;

import per.goweii.anylayer.DialogLayer;

//支付提示弹窗
public class PayNoticeDialog extends DialogLayer {

    public interface PayNoticeListener {
        void onConfirm();
    }

    public PayNoticeListener listener;

    public PayNoticeDialog(Context context) {
        super(context);
        contentView(R.layout.pay_notice_dialog_layout);
    }

    public void setListener(PayNoticeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttach() {
        super.onAttach();
        getView(R.id.cancel).setOnClickListener(v -> dismiss());
        getView(R.id.pay_again).setOnClickListener(v -> {
            listener.onConfirm();
            dismiss();
        });
    }
}
