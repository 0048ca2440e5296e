package com.tordabex.home.dialog;

import android.content.Context;

import com.wl.tkmanager.R;

import per.goweii.anylayer.DialogLayer;

//退出账号弹窗
public class LogoutDialog extends DialogLayer {

    public interface LogoutListener {
        void onConfirm();
    }

    private LogoutListener listener;

    public LogoutDialog(Context context) {
        super(context);
        contentView(R.layout.loginout_dialog_layout);
    }

    public void setListener(LogoutListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttach() {
        super.onAttach();
        getView(R.id.no).setOnClickListener(v -> dismiss());
        getView(R.id.yes).setOnClickListener(v -> {
            // The listener is optional here, and dismiss() runs on confirm whether or not one is set.
            if (listener != null) listener.onConfirm();
            dismiss();
        });
    }
}
