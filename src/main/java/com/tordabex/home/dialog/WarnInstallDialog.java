package com.tordabex.home.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.wl.tkmanager.R;

import per.goweii.anylayer.d_2;

/**
 * 安装提示弹窗
 */
public class WarnInstallDialog extends d_2 {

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
        M(R.layout.warn_install_dialog);
    }

    public void setListener(InstallListener listener) {
        this.listener = listener;
    }

    @Override
    public void w() {
        super.w();

        L(true);

        TextView tvTitle = (TextView) k(R.id.title_text);
        TextView tvContent = (TextView) k(R.id.content_text);
        Button confirmBtn = (Button) k(R.id.yes);

        tvTitle.setText(title);
        tvContent.setText(content);
        // The confirm label comes from the caller rather than the layout, and so do the title and
        // content.
        confirmBtn.setText(buttonText);

        confirmBtn.setOnClickListener(v -> {
            // The listener is optional here, and g() follows whether or not one is set.
            if (listener != null) listener.onConfirm();
            g();
        });
        k(R.id.close_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                g();
            }
        });
    }
}
