/*
 * A base fragment that builds its presenter in onCreateView and attaches itself before calling
 * createView, so subclasses can use the presenter while building views. onDestroyView dismisses
 * the loading dialog, then detaches and clears the presenter, giving one attach per view.
 */
package com.tordabex.home.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.tordabex.home.View.Dismissible;
import com.tordabex.home.View.FragmentDelegate;
import com.tordabex.home.dialog.LoadingDialog;
import com.tordabex.home.presenter.BasePresenter;

/**
 * Fragment counterpart of BaseMvpActivity: the presenter is created and attached before
 * createView, and the fragment owns one loading dialog for showLoading and dismiss.
 */
public abstract class PresenterFragment<P extends BasePresenter> extends Fragment
        implements FragmentDelegate<P>, Dismissible {
    protected P presenter;
    protected LoadingDialog loadingDialog;

    @SuppressWarnings("unchecked")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        presenter = createPresenter();
        // createPresenter may return null, in which case no view is attached and the later detach
        // is skipped.
        if (presenter != null) {
            presenter.attachView(this);
        }
        return createView(inflater, container, savedInstanceState);
    }

    public void showLoading(boolean light) {
        if (loadingDialog == null) {
            // Created on first use and reused afterwards.
            loadingDialog = new LoadingDialog(requireContext());
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
            // The background style is applied only when the dialog is newly shown; a call while it
            // is already showing changes nothing.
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

    @Override
    public void onDestroyView() {
        dismiss();
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
        super.onDestroyView();
    }
}
