/*
 * Shows a title and message with confirm, cancel and close controls. All three go to one click
 * handler, which reports to ConfirmListener and then dismisses.
 */
package com.tordabex.home.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.wl.tkmanager.R;

public class ConfirmDialog extends BaseDialog implements View.OnClickListener {
    private String title;
    private String message;
    private boolean cancelable;
    private ConfirmListener listener;

    public ConfirmDialog(Activity activity, String title, String message, ConfirmListener listener) {
        super(activity, R.style.Permission_Theme_Dialog);
        this.title = title;
        this.message = message;
        this.listener = listener;
        // cancelable is set here and never changed in this class, so onCreate keeps the cancel
        // text visible.
        this.cancelable = true;
    }

    @Override
    public void onClick(View v) {
        // With no listener, a click returns early and the dialog stays open.
        if (listener == null) return;
        // Only the done view confirms; the cancel text and the close image share this handler, so
        // both report onCancel.
        if (v.getId() == R.id.tv_dialog_done) {
            listener.onConfirm();
        } else {
            listener.onCancel();
        }
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_confirm);
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        ((TextView) findViewById(R.id.tv_message)).setText(message);
        findViewById(R.id.tv_dialog_done).setOnClickListener(this);
        TextView cancelTx = findViewById(R.id.tv_dialog_cancel);
        ImageView closeImg = findViewById(R.id.close_img);
        cancelTx.setOnClickListener(this);
        closeImg.setOnClickListener(this);
        if (!cancelable) {
            cancelTx.setVisibility(View.GONE);
        }
    }

    public interface ConfirmListener {
        void onConfirm();
        void onCancel();
    }
}
