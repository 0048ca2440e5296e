/*
 * Shows a fixed download-guide layout whose only wired control, the download button, dismisses the
 * dialog with no callback.
 */
package com.tordabex.home.dialog;

import android.content.Context;

import com.wl.tkmanager.R;

import per.goweii.anylayer.DialogLayer;

public class DownloadCourseDialog extends DialogLayer {
    public DownloadCourseDialog(Context context) {
        super(context);
        contentView(R.layout.download_course_dialog_layout);
    }

    @Override
    public void onAttach() {
        super.onAttach();
        getView(R.id.download_btn).setOnClickListener(v -> {
           dismiss();
        });
    }
}
