package com.tordabex.home.dialog;

import android.content.Context;

import com.wl.tkmanager.R;

import per.goweii.anylayer.d_2;

//退出账号弹窗
public class LogoutDialog extends d_2 {

    public interface LogoutListener {
        void onConfirm();
    }

    private LogoutListener listener;

    public LogoutDialog(Context context) {
        super(context);
        M(R.layout.loginout_dialog_layout);
    }

    public void setListener(LogoutListener listener) {
        this.listener = listener;
    }

    @Override
    public void w() {
        super.w();
        k(R.id.no).setOnClickListener(v -> g());
        k(R.id.yes).setOnClickListener(v -> {
            // The listener is optional here, and g() runs on confirm whether or not one is set.
            if (listener != null) listener.onConfirm();
            g();
        });
    }
}
