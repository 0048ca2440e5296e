/*
 * Uses the same layout as the join prompt, but only the close button dismisses; join just informs
 * the listener and the dialog stays shown. The back key and outside touches cannot close it. A
 * listener must be set before either button is tapped.
 */
package com.tordabex.home.dialog;

import android.content.Context;
import android.view.View;

import com.wl.tkmanager.R;

import per.goweii.anylayer.DialogLayer;

/**
 * 会员弹窗
 */
public class VipNoticeDialog extends DialogLayer {

    public interface VipActionListener {
        void onClose();

        void onJoin();
    }
    private VipActionListener listener;

    public VipNoticeDialog(Context context) {
        super(context);
        contentView(R.layout.jojn_vip_dialog);
    }

    public void setListener(VipActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttach() {
        super.onAttach();
        // Unlike the close handler, join calls only the listener and not dismiss().
        getView(R.id.join_btn).setOnClickListener(v -> listener.onJoin());
        getView(R.id.close_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClose();
                dismiss();
            }
        });
        cancelableOnClickKeyBack(false);
        cancelableOnTouchOutside(false);
    }
}
