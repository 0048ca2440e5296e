/*
 * Login choice dialog whose main login button is gated behind an agreement check box. onAttach
 * builds the agreement text with two tappable, colored ranges that open protocol pages in
 * WebActivity. It also starts a short timer that hides the agreement hint and wires the buttons
 * through initClickListeners. The agreed flag, toggled by the check image, decides whether the
 * login button calls onLogin and closes or only shows a toast. Cancel and password login close
 * regardless, and call the listener only if one is set.
 */
package com.tordabex.home.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordabex.home.WebActivity;
import com.tordabex.util.ToastUtils;
import com.wl.tkmanager.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import per.goweii.anylayer.DialogLayer;

/**
 * 微信登录弹窗
 */
public class WeixinLoginDialog extends DialogLayer {

    public interface WeixinLoginListener {
        void onCancel();

        void onLogin();

        void onPasswordLogin();
    }

    private WeixinLoginListener listener;
    private ImageView agreeImage, tipAgreeIv;
    private TextView agreementText;
    /**
     * Starts false for each new dialog, so the check box must be tapped before login is allowed.
     */
    private boolean agreed = false;

    private Activity activity;

    public WeixinLoginDialog(Activity context) {
        super(context);
        this.activity = context;

        contentView(R.layout.weixin_login_dialog);
    }

    public void setListener(WeixinLoginListener listener) {
        this.listener = listener;
    }

    /**
     * 倒计时提示的事件
     */
    public void hideTipAfterDelay() {
        // Emits 0 and 1 one second apart, starting now, then completes. The hint image therefore
        // hides about one second after attach.
        Observable.intervalRange(0L, 2L, 0L, 1L, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(() -> tipAgreeIv.setVisibility(View.INVISIBLE))
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        long currentCount = 2 - aLong;
                        String numStr = String.valueOf(currentCount);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
    }

    private void initClickListeners() {
        getView(R.id.weixin_login_view).setOnClickListener(v -> {
            // Without agreement the listener is not called and the dialog stays open. With
            // agreement, a listener must already be set, because onLogin is called without a null
            // check.
            if (agreed) {
                listener.onLogin();
                dismiss();
            } else {
                ToastUtils.show(activity.getString(R.string.add_friend_error_agreed));
            }
        });

        getView(R.id.login_no_tv).setOnClickListener(v -> {
            if (listener != null) {
                listener.onCancel();
            }
            dismiss();
        });

        agreeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int res;
                // The icon shows the state being switched to: unchecked when agreed was true,
                // checked otherwise. The flag flips afterwards.
                if (agreed) {
                    res = R.drawable.tiktok_link_down_no_select;
                } else {
                    res = R.drawable.tiktok_link_down_select;
                }
                agreeImage.setImageResource(res);
                agreed = !agreed;
                // Any tap on the check box hides the hint, even before the timer does.
                tipAgreeIv.setVisibility(View.INVISIBLE);
            }
        });

        getView(R.id.login_password_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPasswordLogin();
                }
                dismiss();
            }
        });
    }

    @Override
    public void onAttach() {
        super.onAttach();
        agreementText = getView(R.id.login_text_agreement);
        tipAgreeIv = getView(R.id.weixin_tip_agree_iv);
        agreeImage = getView(R.id.login_image_agree);

        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(activity.getString(R.string.new_login_protocol_tip));

        // Both spans open in-app web pages titled from string resources. They are applied to
        // ranges of the protocol tip text below.
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebActivity.start(activity, activity.getString(R.string.app_protocol_title), "https://web.app-backend.example/UserProtocol.html");
            }
        };
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebActivity.start(activity, activity.getString(R.string.people_protocol_title), "https://web.app-backend.example/yinsi.html");
            }
        };
        // 第一个超链接
        ssb.setSpan(clickableSpan1, 3, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // 第二个超链接
        ssb.setSpan(clickableSpan2, 11, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Characters 3–8 and 11–15 (end indexes exclusive) become links in this color. The
        // protocol tip string must be at least 16 characters long, or setSpan throws
        // IndexOutOfBoundsException.
        ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(Color.parseColor("#5DA9D1"));
        ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(Color.parseColor("#5DA9D1"));

        // 设置字体颜色
        ssb.setSpan(colorSpan1, 3, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(colorSpan2, 11, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // LinkMovementMethod routes taps to the ClickableSpans; without it the colored ranges
        // would not respond.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        agreementText.setText(ssb);

        hideTipAfterDelay();

        // Runs last because the listeners use agreeImage and tipAgreeIv, which are looked up
        // above.
        initClickListeners();

    }
}
