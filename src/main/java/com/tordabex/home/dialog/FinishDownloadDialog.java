package com.tordabex.home.dialog;

import android.app.Activity;

import com.wl.tkmanager.R;

import per.goweii.anylayer.DialogLayer;

//下载完成弹窗
public class FinishDownloadDialog extends DialogLayer {

    private Activity activity;

    /**
     * Confirm finishes the Activity passed in here, while cancel only calls dismiss() and leaves the
     * Activity running.
     */
    public FinishDownloadDialog(Activity context) {
        super(context);
        activity = context;
        contentView(R.layout.finish_download_dialog_layout);
    }

    @Override
    public void onAttach() {
        super.onAttach();
        getView(R.id.cancel_btn).setOnClickListener(v -> dismiss());
        getView(R.id.confirm_btn).setOnClickListener(v -> activity.finish());
    }
}
