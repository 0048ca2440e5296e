/*
 * One-button notice that can only be left through its yes button, because the back key and outside
 * touches are disabled in onAttach. Tapping yes calls onConfirm and then closes, so setListener
 * must run before that tap.
 */
package com.tordabex.home.dialog;

import android.content.Context;
import android.view.View;

import com.wl.tkmanager.R;

import per.goweii.anylayer.DialogLayer;

/**
 * 保存提示弹窗
 */
public class SaveTipDialog extends DialogLayer {

    public interface SaveTipListener {
        void onConfirm();
    }


    private SaveTipListener listener;

    public SaveTipDialog(Context context) {
        super(context);
        contentView(R.layout.save_tip_dialog);
    }

    public void setListener(SaveTipListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttach() {
        super.onAttach();
        getView(R.id.yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onConfirm();
                dismiss();
            }
        });
        cancelableOnClickKeyBack(false);
        cancelableOnTouchOutside(false);
    }
}
