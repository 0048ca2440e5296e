/*
 * Shows an UpdateBean in a title-less dialog laid out from dialog_update, with the version in the
 * title and the notes below. The skip button writes a preference and closes. The update button
 * closes first, then opens the URL with ACTION_VIEW if it is not empty, and shows a toast when
 * nothing can handle it. show does nothing once the host activity is finishing.
 */
package com.tordabex.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.tordabex.bean.UpdateBean;
import com.tordabex.common.AppConfig;
import com.wl.tkmanager.R;

/**
 * Offers a new version: its number and notes, "update" opens the download URL, "skip" stores
 * skip_this_version (package + "_" + version) so the main screens stop offering this version.
 */
public class UpdateDialog extends Dialog {
    private final Activity activity;
    private final UpdateBean bean;

    public UpdateDialog(Activity activity, UpdateBean bean, boolean cancelable) {
        super(activity);
        this.activity = activity;
        this.bean = bean;
        // The caller decides whether back or an outside tap may close the dialog.
        setCancelable(cancelable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_update);
        ((TextView) findViewById(R.id.update_title)).setText("发现新版本 v" + bean.getVersion());
        ((TextView) findViewById(R.id.update_content)).setText(bean.getContent());
        findViewById(R.id.update_skip).setOnClickListener(v -> {
            // Uses the activity's default preferences so every reader of skip_this_version sees
            // the same file; apply writes asynchronously.
            PreferenceManager.getDefaultSharedPreferences(activity).edit()
                    .putString("skip_this_version", AppConfig.getInstance().AppPackageName + "_" + bean.getVersion())
                    .apply();
            dismiss();
        });
        findViewById(R.id.update_now).setOnClickListener(v -> {
            // Dismissed before the empty-URL check, so an update without a URL simply closes the
            // dialog.
            dismiss();
            if (TextUtils.isEmpty(bean.getUrl())) {
                return;
            }
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(bean.getUrl())));
            } catch (ActivityNotFoundException e) {
                Toast.makeText(activity, "无法打开下载地址", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void show() {
        // Adding a window over a finishing activity throws a bad-token exception, so the dialog is
        // not shown then.
        if (!activity.isFinishing()) {
            super.show();
        }
    }
}
