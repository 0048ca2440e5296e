/*
 * Collects a report reason in a text field and, on submit, hands it to ReportListener and closes
 * the dialog; the close button dismisses without any callback.
 */
package com.tordabex.home.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;

import com.tordabex.util.ToastUtils;
import com.wl.tkmanager.R;

import per.goweii.anylayer.DialogLayer;

public class CommentReportDialog extends DialogLayer {

    public ReportListener listener;

    public CommentReportDialog(Context context) {
        super(context);
        contentView(R.layout.conmment_to_report_dialog);
    }

    public void setListener(ReportListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttach() {
        super.onAttach();
        getView(R.id.dialog_close).setOnClickListener(v -> {
            dismiss();
        });
        EditText contentEt = getView(R.id.content_et);
        getView(R.id.submit_btn).setOnClickListener(v -> {
            // Only an empty field is rejected, with a toast, and the dialog stays open;
            // whitespace-only text has nonzero length and is passed on.
            if (!TextUtils.isEmpty(contentEt.getText().toString())) {
                listener.onReport(contentEt.getText().toString());
                dismiss();
            } else {
                ToastUtils.show("理由不能为空");
            }
        });
    }

    public interface ReportListener {
        void onReport(String reason);
    }
}
