/*
 * Base screen for the presenter pattern. onCreate fixes portrait orientation, makes the status bar
 * transparent, builds one loading dialog and attaches the presenter from createPresenter to this
 * activity. onDestroy closes the dialog and detaches the presenter. The dialog is shared by
 * showLoading, updateLoadingMessage and dismiss, and each acts only when the dialog exists and is
 * in the hidden or shown state it expects.
 */
package com.tordabex.home;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.Toast;

import com.tordabex.home.Utils.TipsToast;
import com.tordabex.home.dialog.LoadingDialog;
import com.tordabex.home.presenter.BasePresenter;
import com.tordabex.home.View.Dismissible;

public abstract class BaseMvpActivity<P extends BasePresenter> extends androidx.appcompat.app.AppCompatActivity implements Dismissible {
    protected P presenter;
    protected LoadingDialog loadingDialog;

    /**
     * Has no effect while the dialog is hidden, so a message set before showLoading is not kept.
     */
    public void updateLoadingMessage(String message) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.setMessage(message);
        }
    }

    public void showLoading(boolean light) {
        // Acting only from the hidden state means a second call while the dialog is visible
        // changes neither the dialog nor its background.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
            loadingDialog.setLightBackground(light);
        }
    }

    @Override
    public void dismiss() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog.clearLightBackground();
        }
    }

    /**
     * Called once, from onCreate. Returning null is allowed and leaves the activity without a
     * presenter.
     */
    abstract protected P createPresenter();

    public void showToast(String text) {
        TipsToast.showToast(this, text, Toast.LENGTH_SHORT);
    }

    public void showToast(String text, String ext) {
        TipsToast.showTwoLineToast(this, text, ext, Toast.LENGTH_SHORT);
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // A fresh default Configuration is applied to the resources on every call, so text is laid
        // out at the default font scale whatever the device's font-size setting is.
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    public Context getContext() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        com.blankj.utilcode.util.BarUtils.setStatusBarLightMode(this, false);
        com.blankj.utilcode.util.BarUtils.transparentStatusBar(this);

        // Built before the presenter is attached, so the dialog already exists by the time
        // attachView runs.
        loadingDialog = new LoadingDialog(this);

        presenter = createPresenter();
        if (presenter != null) {
            presenter.attachView(this);
        }
    }

    @Override
    protected void onDestroy() {
        // A loading dialog still showing closes with the screen, so its window is not leaked.
        dismiss();
        super.onDestroy();
        if (this.presenter != null) {
            // After detaching, the field is cleared so the activity no longer holds the presenter.
            presenter.detachView();
            presenter = null;
        }
    }
}
