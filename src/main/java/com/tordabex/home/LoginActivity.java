/*
 * Runs a phone-number login screen in two network steps: the code button validates the number and
 * posts it to the SMS endpoint, and a successful reply starts a 60-second countdown that hides
 * that button. The login button, or the keyboard's Go action, checks the number, the code and the
 * agreement toggle before posting them to the login endpoint. A successful login stores three
 * preference flags and closes the screen. The agreement line carries two tappable spans that open
 * the two policy pages in WebActivity.
 */
package com.tordabex.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.tordabex.core.net.HttpClient;
import com.tordabex.base.bean.HttpResponse;
import com.tordabex.core.net.ResponseCallback;
import com.tordabex.util.ActivityTracker;
import com.tordabex.util.ToastUtils;
import com.blankj.utilcode.util.SPUtils;
import com.wl.tkmanager.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class LoginActivity extends AppCompatActivity {

    private EditText phoneInput;
    private EditText codeInput;
    private TextView codeButton;
    private TextView timeText;
    private TextView loginButton;
    private RelativeLayout agreeLayout;
    private ImageView agreeImage;
    private TextView agreementText;

    /**
     * Set to 1 by the first edit of the phone field and never reset, so the button recolouring
     * below happens once even if the field is later cleared.
     */
    private int phoneChanged = 0;
    private int codeChanged = 0;
    private boolean agreed = false;

    /** The code countdown; disposed in onDestroy, so it stops with the screen. */
    private Disposable countdown;

    /**
     * A null context is ignored silently rather than throwing.
     */
    public static void launch(Context context) {
        if (context == null) {
            return;
        }
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is registered with the tracker before its layout is set.
        ActivityTracker.add(this);
        setContentView(R.layout.activity_login);

        phoneInput = findViewById(R.id.input_phone);
        codeInput = findViewById(R.id.login_input_code);
        codeButton = findViewById(R.id.login_button_code);
        timeText = findViewById(R.id.login_text_time);
        loginButton = findViewById(R.id.login_button);
        agreeLayout = findViewById(R.id.login_layout_agree);
        agreeImage = findViewById(R.id.login_image_agree);
        agreementText = findViewById(R.id.login_text_agreement);

        // Must run after every findViewById above, since the listeners and spans use these views.
        setupListeners();
        setupAgreementText();
    }

    private void setupListeners() {
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // afterTextChanged fires for deletions too, so any first change, typing or
                // erasing, turns the code button blue.
                if (phoneChanged == 0) {
                    codeButton.setTextColor(Color.parseColor("#3C9CFF"));
                    phoneChanged = 1;
                }
            }
        });

        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (codeChanged == 0) {
                    codeChanged = 1;
                }
            }
        });

        codeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = phoneInput.getText().toString();
                if (phone.isEmpty()) {
                    ToastUtils.show(R.string.input_phone_tip);
                    return;
                }
                // Only numbers that are too short are stopped here: a 12-digit number reaches
                // sendSmsCode, while attemptLogin accepts exactly 11 digits.
                if (phone.length() < 11) {
                    ToastUtils.show(R.string.input_phone_tip_number_error);
                    return;
                }
                sendSmsCode(phoneInput.getText().toString());
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptLogin(phoneInput.getText().toString(), codeInput.getText().toString(), agreed);
            }
        });

        agreeLayout.setOnClickListener(v -> {
            // The drawable is picked from the old value before it flips: with agreed false the
            // selected image is shown and agreed becomes true.
            agreeImage.setImageResource(agreed ? R.drawable.add_country_no_select : R.drawable.add_country_select);
            agreed = !agreed;
        });

        codeInput.setOnEditorActionListener((v, actionId, event) -> {
            // Returning true consumes the Go action, so the keyboard does not also handle it;
            // other actions fall through.
            if (actionId == EditorInfo.IME_ACTION_GO) {
                attemptLogin(phoneInput.getText().toString(), codeInput.getText().toString(), agreed);
                return true;
            }
            return false;
        });
    }

    private void setupAgreementText() {
        SpannableString spannableString = new SpannableString("已阅读并同意《用户协议》、《隐私政策》");
        // Ranges 6-12 and 13-19 cover the two bracketed document titles
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF5959")), 6, 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF5959")), 13, 19, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // A ClickableSpan gets taps only because LinkMovementMethod is set on the view below.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Both links open with the same title resource and differ only in the page they
                // load.
                WebActivity.start(LoginActivity.this, getString(R.string.people_protocol_title), "https://app.example/UserProtocol.html");
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#009DFC"));
                // Drops the default link underline so the titles read as coloured text.
                ds.setUnderlineText(false);
            }
        }, 6, 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebActivity.start(LoginActivity.this, getString(R.string.people_protocol_title), "https://app.example/yinsi.html");
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#009DFC"));
                ds.setUnderlineText(false);
            }
        }, 13, 19, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        agreementText.setText(spannableString);
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        // Leaves login enabled from the start, so the checks in attemptLogin do the gating rather
        // than the button state.
        loginButton.setEnabled(true);
    }

    /**
     * Checks run in a fixed order, phone, then code, then agreement, and only the first failure is
     * toasted. The agreed parameter shadows the field, so callers pass the current toggle state
     * in.
     */
    public void attemptLogin(String phone, String code, boolean agreed) {
        if (TextUtils.isEmpty(phone) || phone.length() != 11) {
            ToastUtils.show(getString(R.string.input_phone_tip_number_error));
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtils.show(getString(R.string.input_code_tip));
            return;
        }
        if (!agreed) {
            ToastUtils.show(getString(R.string.add_friend_error_agreed));
            return;
        }

        smsLogin(phone, code);
    }

    private void sendSmsCode(String phone) {
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("phone", phone);
        // The type value is sent as given alongside the phone number.
        parameters.put("type", 0);

        String url = "https://api.app.example/app/sms/sendcode";
        HttpClient.post(url, JSON.toJSONString(parameters), new ResponseCallback(new ResponseCallback.ResponseListener() {
            @Override
            public void onSuccess(HttpResponse response) {
                // An empty server message falls back to the generic server-error string, even on
                // success.
                String responseMessage = TextUtils.isEmpty(response.getMessage()) ? getString(R.string.error_server) : response.getMessage();
                ToastUtils.show(responseMessage);
                // The countdown starts only after the server accepts the request, so a failed send
                // leaves the code button visible for another try.
                showCodeCountdown();
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                ToastUtils.show(TextUtils.isEmpty(errorMessage) ? getString(R.string.error_server) : errorMessage);
            }
        }));
    }

    private void smsLogin(String phone, String code) {
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("inputCode", code);
        parameters.put("phone", phone);
        String url = "https://api.app.example/app/user/smslogin";
        HttpClient.postLogin(url, JSON.toJSONString(parameters), new ResponseCallback(new ResponseCallback.ResponseListener() {
            @Override
            public void onSuccess(HttpResponse response) {
                // These keys and values are written as shown; other code is expected to read them
                // to know a login happened.
                SPUtils.getInstance().put("weixin_login_state", true);
                SPUtils.getInstance().put("PHONE_SING_OUT_TAG", "PHONE_SING_OUT_TAG");
                SPUtils.getInstance().put("sms_login", true);
                ToastUtils.show("登录成功");
                // The screen closes only on success; on error it stays open with the entered
                // values.
                finishLogin();
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                ToastUtils.show(TextUtils.isEmpty(errorMessage) ? getString(R.string.error_server) : errorMessage);
            }
        }));
    }

    private void showCodeCountdown() {
        // Hiding the button while the timer shows stops a second send during the countdown.
        codeButton.setVisibility(View.GONE);
        timeText.setVisibility(View.VISIBLE);
        loginButton.setEnabled(true);
        runCountdown();
    }

    // Ticks once per second for 60 seconds, then shows the code button again
    public void runCountdown() {
        // intervalRange emits 0 through 59, the first at once and then one per second. observeOn
        // comes before doOnComplete, so both the tick handler and the restore step run on the main
        // thread.
        countdown = Observable.intervalRange(0, 60, 0, 1, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnComplete(() -> {
            codeButton.setVisibility(View.VISIBLE);
            timeText.setVisibility(View.GONE);
        }).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                // Turns the tick index into seconds left: tick 0 shows 60 and tick 59 shows 1.
                long left = 60 - aLong;
                String text = String.valueOf(left);
                timeText.setText(getString(R.string.login_left_time_text, text));
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // On error the trace is only printed; doOnComplete does not run, so the code
                // button stays hidden.
                throwable.printStackTrace();
            }
        });
    }

    private void finishLogin() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // countdown stays null until a code send has succeeded, hence the check before disposing.
        if (countdown != null) {
            countdown.dispose();
        }
    }
}
