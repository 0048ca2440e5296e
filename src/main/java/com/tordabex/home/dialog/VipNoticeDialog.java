package com.tordabex.home.dialog;

import android.content.Context;
import android.view.View;

import com.wl.tkmanager.R;

import per.goweii.anylayer.d_2;

/**
 * 会员弹窗
 */
public class VipNoticeDialog extends d_2 {

    public interface VipActionListener {
        void onClose();

        void onJoin();
    }
    /**
     * Must be set before a tap, because neither handler checks it for null.
     */
    private VipActionListener listener;

    public VipNoticeDialog(Context context) {
        super(context);
        M(R.layout.jojn_vip_dialog);
    }

    public void setListener(VipActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void w() {
        super.w();
        // Unlike the close handler, join calls only the listener and not g().
        k(R.id.join_btn).setOnClickListener(v -> listener.onJoin());
        k(R.id.close_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClose();
                g();
            }
        });
        L(false);
        K(false);
    }
}
