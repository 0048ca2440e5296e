/*
 * Password login screen. onCreate binds the views, wires the listeners and builds the agreement
 * text with two tappable links. Tapping login passes both fields and the agreed flag to
 * validateAndLogin, which checks them in order and only then calls loginRequest to post the number
 * and password as JSON. The agreed flag is the only state shared between the agreement toggle and
 * the login click. It starts false, so the user must tap the agreement row before any request is
 * sent.
 */
package com.tordabex.home;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.tordabex.core.net.HttpClient;
import com.tordabex.base.bean.HttpResponse;
import com.tordabex.core.net.ResponseCallback;
import com.tordabex.util.EventTracker;
import com.tordabex.util.ToastUtils;
import com.wl.tkmanager.R;

import java.util.HashMap;
import java.util.Map;

public class PassWordLoginActivity extends androidx.appcompat.app.AppCompatActivity {
    private EditText inputPhone;
    private EditText passwordInput;

    private TextView loginButton;
    /**
     * Starts false and flips on each tap of layoutAgree. It is read when login is clicked, not
     * when the text fields change.
     */
    private boolean agreed = false;
    private RelativeLayout layoutAgree;
    private ImageView imageAgree;
    private TextView agreementText;

    /**
     * Sends the credentials as a JSON object with keys no and pwd. On success it only shows a
     * toast and records a tracking event, and the screen stays open. On error it shows the server
     * message, or the error_server string when that message is empty.
     */
    private void loginRequest(String no, String pwd) {
        Map<String, String> map = new HashMap<>();
        map.put("no", no);
        map.put("pwd", pwd);
        HttpClient.postLogin("https://api.vendor.example/app/user/auditModeUserLogin", JSON.toJSONString(map), new ResponseCallback(new ResponseCallback.ResponseListener() {
            @Override
            public void onSuccess(HttpResponse response) {
                ToastUtils.show("登录成功");
                EventTracker.track(PassWordLoginActivity.this, "3001004");
            }

            @Override
            public void onError(int code, String error) {
                ToastUtils.show(TextUtils.isEmpty(error) ? getString(R.string.error_server) : error);
            }
        }));
    }

    /**
     * Makes the agreement prompt clickable. The spans use fixed character offsets, so the
     * login_protocol_tip text must be at least 19 characters long, with its two link titles at
     * offsets 6–12 and 13–19. Otherwise setSpan throws or highlights the wrong words.
     */
    private void setupAgreementText() {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(getString(R.string.login_protocol_tip));
        ClickableSpan firstSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebActivity.start(PassWordLoginActivity.this, getString(R.string.app_protocol_title), "https://www.vendor.example/UserProtocol.html");
            }
        };
        ClickableSpan secondSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebActivity.start(PassWordLoginActivity.this, getString(R.string.people_protocol_title), "https://www.vendor.example/yinsi.html");
            }
        };
        // Offsets 6–12 open the privacy page and offsets 13–19 open the user protocol, so the
        // order of the two titles in the text matters. The colour spans below cover the same
        // ranges.
        spannableStringBuilder.setSpan(secondSpan, 6, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(firstSpan, 13, 19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan spanFirst = new ForegroundColorSpan(Color.parseColor("#33C0E9"));
        ForegroundColorSpan spanTwo = new ForegroundColorSpan(Color.parseColor("#33C0E9"));
        spannableStringBuilder.setSpan(spanTwo, 6, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(spanFirst, 13, 19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // 将SpannableStringBuilder设置到TextView中
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        agreementText.setText(spannableStringBuilder);
        // This runs after setupListeners in onCreate, so the button already has its click handler
        // when it is enabled.
        loginButton.setEnabled(true);
    }

    private void setupListeners() {
        inputPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateAndLogin(inputPhone.getText().toString(), passwordInput.getText().toString(), agreed);
            }
        });
        layoutAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The image is chosen from the old value before the flag flips. With agreed false,
                // the select drawable is shown and agreed becomes true; a second tap restores the
                // unselected drawable and false.
                imageAgree.setImageResource(agreed ? R.drawable.tiktok_link_down_no_select : R.drawable.tiktok_link_down_select);
                agreed = !agreed;
            }
        });
    }

    /**
     * The checks run in a fixed order and only the first failure is toasted: an empty number, then
     * an empty password (passed in the parameter named code), then a missing agreement.
     * loginRequest is called only when all three pass; whitespace-only input counts as non-empty.
     */
    public void validateAndLogin(String phoneNumber, String code, boolean agreed) {
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtils.show(getString(R.string.add_friend_error_number));
        } else if (TextUtils.isEmpty(code)) {
            ToastUtils.show(getString(R.string.input_code_tip));
        } else if (!agreed) {
            ToastUtils.show(getString(R.string.add_friend_error_agreed));
        } else {
            loginRequest(phoneNumber, code);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pass_word_login);
        inputPhone = findViewById(R.id.input_phone);
        passwordInput = findViewById(R.id.login_input_pass);
        loginButton = findViewById(R.id.login_button);
        layoutAgree = findViewById(R.id.login_layout_agree);
        imageAgree = findViewById(R.id.login_image_agree);
        agreementText = findViewById(R.id.login_text_agreement);
        // All views must be found first, because both setup methods dereference them.
        // setupAgreementText enables the login button only after the listeners are attached.
        setupListeners();
        setupAgreementText();
    }

}
