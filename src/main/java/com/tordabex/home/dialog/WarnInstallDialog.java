/*
 * Install prompt built from three caller strings: the title, the body and the confirm button text.
 * Confirm calls the optional listener and then closes. The close icon and the back key close
 * without calling it.
 */
package com.tordabex.home.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.wl.tkmanager.R;

import per.goweii.anylayer.DialogLayer;

/**
 * 安装提示弹窗
 */
public class WarnInstallDialog extends DialogLayer {

    private String title,content,buttonText;


    public interface InstallListener {
        void onConfirm();
    }

    private InstallListener listener;

    public WarnInstallDialog(Context context, String title,String content,String buttonText) {
        super(context);
        this.title = title;
        this.content = content;
        this.buttonText = buttonText;
        contentView(R.layout.warn_install_dialog);
    }

    public void setListener(InstallListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttach() {
        super.onAttach();

        // Back-key dismissal is turned on explicitly. Outside-touch handling is left at the
        // DialogLayer default.
        cancelableOnClickKeyBack(true);

        TextView tvTitle = getView(R.id.title_text);
        TextView tvContent = getView(R.id.content_text);
        Button confirmBtn = getView(R.id.yes);

        tvTitle.setText(title);
        tvContent.setText(content);
        // The texts come from the fields on each attach, so every showing displays the strings
        // given to the constructor.
        confirmBtn.setText(buttonText);

        confirmBtn.setOnClickListener(v -> {
            // The listener is optional here, and dismiss() follows whether or not one is set.
            if (listener != null) listener.onConfirm();
            dismiss();
        });
        getView(R.id.close_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
}
