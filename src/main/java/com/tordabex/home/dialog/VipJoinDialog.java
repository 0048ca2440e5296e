/*
 * Membership prompt with join and close buttons. Each button calls the listener, closes the dialog
 * and reports a tracking event through EventReporter using the kept Context. The back key and
 * outside touches are turned off, so these two buttons are the only ways out. setListener must be
 * called before either button is tapped, since both call the listener directly.
 */
package com.tordabex.home.dialog;

import android.content.Context;
import android.view.View;

import com.tordabex.home.Utils.EventReporter;
import com.wl.tkmanager.R;

import per.goweii.anylayer.DialogLayer;

/**
 * 会员弹窗
 */
public class VipJoinDialog extends DialogLayer {

    /**
     * Kept so that EventReporter can be called after dismiss() in both click handlers.
     */
    private Context context;

    public interface VipDialogListener {
        void onClose();

        void onJoin();
    }

    private VipDialogListener listener;

    public VipJoinDialog(Context context) {
        super(context);
        this.context = context;
        contentView(R.layout.jojn_vip_dialog);
    }

    public void setListener(VipDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttach() {
        super.onAttach();
        // The listener runs first. If it throws, dismiss() and the event report in this handler are
        // skipped.
        getView(R.id.join_btn).setOnClickListener(v -> {
            listener.onJoin();
            dismiss();
            EventReporter.reportTalkingDataEvent(context, "101006", "点击会员弹窗的立即加入");
        });
        getView(R.id.close_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClose();
                dismiss();
                EventReporter.reportTalkingDataEvent(context, "101007", "点击会员弹窗的关闭");
            }
        });
        cancelableOnClickKeyBack(false);
        cancelableOnTouchOutside(false);
    }
}
