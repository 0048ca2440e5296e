package com.tordabex.home.dialog;

import android.app.Activity;

import com.wl.tkmanager.R;

import per.goweii.anylayer.d_2;

//下载完成弹窗
public class FinishDownloadDialog extends d_2 {

    private Activity activity;

    /**
     * Confirm finishes the Activity passed in here, while cancel only calls g() and leaves the
     * Activity running.
     */
    public FinishDownloadDialog(Activity context) {
        super(context);
        activity = context;
        M(R.layout.finish_download_dialog_layout);
    }

    @Override
    public void w() {
        super.w();
        k(R.id.cancel_btn).setOnClickListener(v -> g());
        k(R.id.confirm_btn).setOnClickListener(v -> activity.finish());
    }
}
