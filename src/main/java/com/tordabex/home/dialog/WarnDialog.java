/*
 * Generic alert showing a caller-supplied title and text, with a confirm button. When
 * showCancelButton is true, it also shows a cancel button and a close icon. Confirm calls the
 * listener and then closes, while cancel and the close icon only close.
 */
package com.tordabex.home.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.wl.tkmanager.R;

import per.goweii.anylayer.DialogLayer;

//提示弹窗
public class WarnDialog extends DialogLayer {

    String title,content;
    boolean showCancelButton;

    public interface WarnListener {
        void onConfirm();
    }

    WarnListener listener;

    public WarnDialog(Context context,String title,String content,boolean showCancelButton) {
        super(context);
        this.title = title;
        this.content = content;
        this.showCancelButton = showCancelButton;
        contentView(R.layout.warn_dialog_layout);
    }

    public void setListener(WarnListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttach() {
        super.onAttach();
        TextView tvTitle = getView(R.id.title_text);
        TextView tvContent = getView(R.id.content_text);
        tvTitle.setText(title);
        tvContent.setText(content);
        // Without cancel, the cancel button is GONE so it gives up its space, while the close icon
        // is INVISIBLE so it keeps its place in the layout.
        getView(R.id.no).setVisibility(showCancelButton?View.VISIBLE:View.GONE);
        getView(R.id.close_img).setVisibility(showCancelButton?View.VISIBLE:View.INVISIBLE);
        getView(R.id.no).setOnClickListener(v -> dismiss());
        getView(R.id.yes).setOnClickListener(v -> {
            // A listener must be set before confirm is tapped. It is called before dismiss().
            listener.onConfirm();
            dismiss();
        });
        getView(R.id.close_img).setOnClickListener(v->{
            dismiss();
        });
    }
}
