/*
 * Shows a consent dialog with accept and refuse buttons that report through AgreeListener. Its
 * agreement text holds two tappable, colored ranges, and each opens WebActivity on a policy page.
 * All views are wired in onAttach, which runs when the layer is shown. The back key and outside
 * touches cannot close it, so one of the two buttons has to end it.
 */
package com.tordabex.home.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tordabex.home.WebActivity;
import com.wl.tkmanager.R;

import per.goweii.anylayer.DialogLayer;

public class AgreeDialog extends DialogLayer {
    private Activity activity;

    private AgreeListener listener;

    private long lastClickTime = 0;
    private TextView protocolText;

    public AgreeDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        contentView(R.layout.agree_on_dialog);
    }

    public void setListener(AgreeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttach() {
        super.onAttach();
        protocolText = getView(R.id.agree_area);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(activity.getString(R.string.new_agree_area));
        ClickableSpan userProtocolSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                WebActivity.start(activity, activity.getString(R.string.app_protocol_title), "https://app.example/UserProtocol.html");
            }
        };
        ClickableSpan privacyPolicySpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                WebActivity.start(activity, activity.getString(R.string.people_protocol_title), "https://app.example/yinsi.html");

            }
        };

        // The offsets 30–36 and 37–43 are fixed character positions in R.string.new_agree_area. If
        // that text or its translation changes, they must move with it. Text shorter than 43
        // characters makes setSpan throw.
        spannableStringBuilder.setSpan(userProtocolSpan, 30, 36, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(privacyPolicySpan, 37, 43, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Two separate color span objects are needed, because setting the same span object again
        // on the builder moves it to the new range instead of adding a second one.
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#3CCAFF"));
        ForegroundColorSpan foregroundColorSpan1 = new ForegroundColorSpan(Color.parseColor("#3CCAFF"));
        spannableStringBuilder.setSpan(foregroundColorSpan, 30, 36, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(foregroundColorSpan1, 37, 43, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod, the TextView would not pass taps on to the ClickableSpan
        // ranges.
        protocolText.setMovementMethod(LinkMovementMethod.getInstance());

        protocolText.setText(spannableStringBuilder);

        // Accept is limited to once per 2000 ms. lastClickTime starts at 0, so the first tap
        // passes, and a second tap 1500 ms later is ignored. The listener is told before the
        // dialog is dismissed.
        getView(R.id.yes).setOnClickListener(v -> {
            if (System.currentTimeMillis() - lastClickTime >= 2000) {
                if (listener != null) {
                    listener.onAgree();
                }
                dismiss();
                lastClickTime = System.currentTimeMillis();
            }
        });

        // Refuse has no time limit and also notifies before dismissing; with no listener set, both
        // buttons only close the dialog.
        getView(R.id.no).setOnClickListener(v -> {
            if (listener != null) {
                listener.onRefuse();
            }
            dismiss();
        });
        cancelableOnClickKeyBack(false);
        cancelableOnTouchOutside(false);
    }

    public interface AgreeListener {
        void onAgree();

        void onRefuse();
    }
}
