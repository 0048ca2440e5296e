/*
 * Runs the membership recharge screen. It loads recharge items and payment modes from the server,
 * lets the user pick one of each, creates an order and hands it to the Alipay SDK, the WeChat pay
 * SDK, or a QR-code or mini-program flow, depending on the payment mode. Results come back on
 * different paths. Alipay returns through payResultHandler. WeChat pay and WeChat login return
 * through flags in preferences that onResume reads. Union-pay orders are checked by PayUtils on
 * every resume. A discount dialog offers the type-5 item with a countdown whose deadline is
 * persisted. The shared selection state (selectedRechargeItem, discountItem, payType,
 * selectedPayMode, paymentIndex) decides what every order request charges.
 */
package com.tordabex.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.AuthTask;
import com.tordabex.alipay.AlipayResult;
import com.tordabex.bean.AliPayBean;
import com.tordabex.bean.ConfigBean;
import com.tordabex.bean.UserBean;
import com.tordabex.base.BaseActivity;
import com.tordabex.core.ConfigManager;
import com.tordabex.core.net.HttpClient;
import com.tordabex.base.bean.HttpResponse;
import com.tordabex.core.net.ResponseCallback;
import com.tordabex.core.net.StringResponseHandler;
import com.tordabex.home.Utils.AppConstants;
import com.tordabex.home.Utils.AuditUtils;
import com.tordabex.home.Utils.ConfigPrefs;
import com.tordabex.home.Utils.EventReporter;
import com.tordabex.home.Utils.PayUtils;
import com.tordabex.home.adapter.MemberEvalutionAdapter;
import com.tordabex.home.adapter.NewPayModeAdapter;
import com.tordabex.home.adapter.NewPayModeDialogAdapter;
import com.tordabex.home.adapter.ProGuardContentAdapter;
import com.tordabex.home.adapter.RechargeAdapter;
import com.tordabex.home.bean.PayModeBean;
import com.tordabex.home.bean.PaymentBean;
import com.tordabex.home.bean.ProGuardContentBean;
import com.tordabex.home.bean.RechargeItemBean;
import com.tordabex.home.dialog.PayAgainDialog;
import com.tordabex.home.dialog.WeixinLoginDialog;
import com.tordabex.home.wechat.WeChatConfig;
import com.tordabex.util.ActivityTracker;
import com.tordabex.util.EventTracker;
import com.tordabex.util.StringUtils;
import com.tordabex.util.ToastUtils;
import com.blankj.utilcode.util.SPUtils;
import com.bumptech.glide.Glide;
import com.lxj.xpopup.XPopup;
import com.makeramen.roundedimageview.RoundedImageView;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mmkv.MMKV;
import com.wl.tkmanager.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import per.goweii.actionbarex.common.ActionBarCommon;

/**
 * Opened for a result through start(). onPaySuccess sets RESULT_OK, so the caller can tell a
 * completed purchase from a plain exit.
 */
public class RechargeActivity extends BaseActivity {

    private RecyclerView rechargeRecycler, privilegeRecycler, evaluationRecycler, payModeRecycler;
    private RechargeAdapter rechargeAdapter;
    private ProGuardContentAdapter privilegeAdapter;
    private MemberEvalutionAdapter evaluationAdapter;
    private NewPayModeAdapter payModeAdapter;
    private ImageView payButton;
    private TextView userIdText;
    private View loadingView;
    private RoundedImageView userIcon;

    private List<ProGuardContentBean> privilegeItems = new ArrayList<>();
    private RechargeItemBean selectedRechargeItem;
    /**
     * Holds the first recharge item of type 5 found by refreshVipDialog and stays null when there
     * is none. It is charged instead of selectedRechargeItem when payType is DISCOUNT, and the
     * discount button does nothing while it is null.
     */
    private RechargeItemBean discountItem = null;//充值弹窗
    private PayModeBean selectedPayMode;
    /**
     * Set from the createorder response just before startAlipay, whose background thread reads it.
     */
    protected String alipayOrderBody;
    private String wxPayJson;
    /**
     * Either NORMAL or DISCOUNT, set by the pay button and the discount button. Both order
     * builders pick rechargeItemId from it, and any other value would send no rechargeItemId at
     * all.
     */
    private String payType = "NORMAL";

    private IWXAPI wxApi;

    /**
     * Created in onCreate. fetchWechatResponse posts every WeChat login response to it, tagged
     * with a message type that selects the next step.
     */
    private WechatLoginHandler wxLoginHandler;

    private Timer millisecondTimer;
    private Handler millisecondHandler;
    /**
     * Cycles through 1..99 to drive the two hundredths digits. It is written on the timer thread
     * and read in millisecondHandler on the handler's thread.
     */
    private long millisCounter = 1;

    private ConfigBean config;

    /**
     * Filled by the token responses (types 60001001 and 60001003) and reused to build the later
     * requests in the login chain.
     */
    private String openId, accessToken, refreshToken, authScope;

    private View vipDialogView;

    private TextView hourTensView;  //小时
    private TextView hourOnesView;
    private TextView minTensView;  //分钟
    private TextView minOnesView;
    private TextView secTensView; //秒
    private TextView secOnesView;
    private TextView msTensView; //毫秒
    private TextView msOnesView;

    private TextView timeLimitTitleView;
    private RecyclerView dialogPayModeRecycler;
    private NewPayModeDialogAdapter dialogPayModeAdapter;

    private TextView timeLimitText;


    private View vipEnterView;

    private ImageView immediatelyOpenedButton;//立即开通

    private TextView dialogCostSymbol, dialogPrice;

    private TextView costSymbol, discountPrice;

    private TextView brandTitle;

    private ActionBarCommon actionBar;
    private TextView freeEntryText;
    private ImageView dialogCloseButton;
    /**
     * Makes the first back press, or the first tap on the back icon, show the discount dialog
     * instead of leaving. Once it is true, the next back action finishes the activity.
     */
    private boolean dialogShown = false;

    /**
     * A result code saved in SPUtils under WXENTRY_RESULT_CODE is read here. The value -1 means
     * login failed, and 1 means an authorization code is waiting in MMKV. Any other value,
     * including the default 0, is ignored. The code is reset to 0 in both cases so a later
     * onResume does not handle the same result twice.
     */
    private void handleWechatLoginResult() {
        int wxLoginType = SPUtils.getInstance().getInt("WXENTRY_RESULT_CODE", 0);
        if (wxLoginType == -1) {
            ToastUtils.show("微信登录失败");
            //重置相应状态
            SPUtils.getInstance().put("WXENTRY_RESULT_CODE", 0);
        } else if (wxLoginType == 1) {
            //重置相应状态
            SPUtils.getInstance().put("WXENTRY_RESULT_CODE", 0);
            // The MMKV store is opened in multi-process mode, so a value written by another
            // process of the app is visible here. An empty code stops the flow without a message.
            String code = MMKV.mmkvWithID("InterProcessKV", MMKV.MULTI_PROCESS_MODE).decodeString("wx_code_result", "");
            if (!TextUtils.isEmpty(code)) {
                //由服务端用 AppSecret 换取 access_token，AppSecret 不在客户端
                String res = String.format("https://api.service.example/api/user/wxAccessToken?code=%s", code);
                // Starts the login chain. Its response is handled by WechatLoginHandler case
                // 60001001.
                fetchWechatResponse(60001001, res);
            }
        }
    }

    /**
     * Mirrors handleWechatLoginResult but for payment, using the default SharedPreferences key
     * wepay_result_code. -1 leads to onPayFailure and 1 to onPaySuccess. The key is reset to 0
     * each time so returning to the screen does not repeat the outcome.
     */
    private void handleWechatPayResult() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        int paySuccess = sharedPreferences.getInt("wepay_result_code", 0);
        if (paySuccess == -1) {
            onPayFailure();
            //重置相应状态
            PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("wepay_result_code", 0).apply();
            EventReporter.reportTalkingDataEvent(this, "302005", "微信支付失败");
        } else if (paySuccess == 1) {
            //重置相应状态
            PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("wepay_result_code", 0).apply();
            onPaySuccess();
            EventReporter.reportTalkingDataEvent(this, "302004", "微信支付成功");
        }
    }

    /**
     * Runs every 10 ms on the Timer thread. Each run posts message 1 to redraw the digits, then
     * advances the counter. When the counter has reached 99, the task posts message 2 and cancels
     * itself. For example, at 99 the digits show "99", then message 2 resets the counter to 1 and
     * starts a fresh timer.
     */
    class MillisTimerTask extends TimerTask {
        public void run() {
            millisecondHandler.sendEmptyMessage(1);
            if (99L > millisCounter) {
                millisCounter++;
            } else {
                millisecondHandler.sendEmptyMessage(2);
                cancel();
            }
        }
    }

    /**
     * Any running millisecond timer is cancelled first, so only one ticks at a time. The new
     * Handler binds to the looper of the calling thread. handleMessage touches views, so this must
     * be called on the main thread.
     */
    private void startMillisTimer() {
        if (millisecondTimer != null) millisecondTimer.cancel();
        millisecondHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        // Splits the counter into two digits, for example 47 gives "4" for tens
                        // and "7" for ones.
                        msTensView.setText("" + (millisCounter / 10) % 10);
                        msOnesView.setText("" + millisCounter % 10);
                        break;
                    case 2:
                        millisCounter = 1;
                        // The restart is driven by a message rather than a direct call from the
                        // timer thread, so the new Timer and Handler are created on the handler's
                        // thread.
                        startMillisTimer();
                        break;
                }
            }
        };
        millisecondTimer = new Timer();
        millisecondTimer.schedule(new MillisTimerTask(), 0, 10L);
    }

    /**
     * Receives the Alipay result map posted by startAlipay, on the main thread. Only what == 1 is
     * handled. Only result status "9000" counts as success. Every other status, cancellation
     * included, goes to onPayFailure and is reported as a failure event.
     */
    @SuppressLint("HandlerLeak")
    private Handler payResultHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                @SuppressWarnings("unchecked")
                AlipayResult aliRes = new AlipayResult((Map<String, String>) msg.obj);
                aliRes.getResult();
                if (TextUtils.equals(aliRes.getResultStatus(), "9000")) {
                    // 显示“支付成功”
                    ToastUtils.show(R.string.recharge_success);
                    onPaySuccess();
                    EventReporter.reportTalkingDataEvent(RechargeActivity.this, "302006", "支付宝支付成功");
                } else {
                    onPayFailure();
                    EventReporter.reportTalkingDataEvent(RechargeActivity.this, "302007", "支付宝支付失败");
                }
            }
        }
    };

    public static void start(Activity context) {
        Intent intent = new Intent(context, RechargeActivity.class);
        // The caller receives request code 1001 back in its own onActivityResult.
        context.startActivityForResult(intent, 1001);
    }


    /**
     * authV2 blocks until the Alipay flow ends, so it runs on a new thread. Its result map is
     * passed to payResultHandler as message 1, which brings it back to the main thread.
     * alipayOrderBody must be set before this is called.
     */
    private void startAlipay() {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                AuthTask task = new AuthTask(RechargeActivity.this);
                Map<String, String> result = task.authV2(alipayOrderBody, true);
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                payResultHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }


    /**
     * The app is registered before the install check on every call. The server payload must
     * contain partnerid, prepayid, noncestr, timestamp, package and sign. If any key is missing, a
     * JSONException is printed and no request or message follows. The outcome arrives later
     * through wepay_result_code, which handleWechatPayResult reads on resume.
     */
    private void startWechatPay(String wxData) {
        wxApi.registerApp(WeChatConfig.appId);
        if (!wxApi.isWXAppInstalled()) {
            ToastUtils.show("当前设备未安装微信，请更换其他支付方式");
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(wxData);
            PayReq req = new PayReq();
            req.appId = WeChatConfig.appId;
            req.partnerId = jsonObject.getString("partnerid");
            req.prepayId = jsonObject.getString("prepayid");
            req.nonceStr = jsonObject.getString("noncestr");
            req.timeStamp = jsonObject.getString("timestamp");
            req.packageValue = jsonObject.getString("package");
            req.sign = jsonObject.getString("sign");
            wxApi.sendReq(req);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Fetches the payment config again before each payment attempt, then continues to
     * createOrderAndPay. It is used by both pay buttons, by the login dialog's cancel path, and by
     * the retry in PayAgainDialog.
     */
    private void fetchPaymentAndPay() {
        HttpClient.post("https://api.service.example/api/config/getpayment", "", new ResponseCallback(new ResponseCallback.ResponseListener() {
            @Override
            public void onSuccess(HttpResponse response) {
                if (response != null && !TextUtils.isEmpty(response.getData())) {
                    PaymentBean bean = JSON.parseObject(response.getData(), PaymentBean.class);
                    // Only a non-empty recharge item list lets the flow continue. With an empty
                    // list, or an empty response, nothing happens and no message is shown.
                    if (bean.getRechargeItem() != null && bean.getRechargeItem().size() > 0) {
                        // paymentIndex was picked from the locally shown list and is applied to
                        // the freshly fetched list. Both lists must therefore hold the payment
                        // modes in the same order.
                        selectedPayMode = bean.getPaymentList().get(paymentIndex);
                        createOrderAndPay();
                    }
                }
            }

            @Override
            public void onError(int code, String message) {
                ToastUtils.show(TextUtils.isEmpty(message) ? "服务器异常" : message);
            }
        }));
    }


    /**
     * Position of the selected payment mode. selectPayMode and loadRechargeItems keep it in step
     * with selectedPayMode.
     */
    private int paymentIndex;


    /**
     * Any successful response, whatever its body, shows the trial message and closes the screen.
     * An error keeps the screen open with the server message or a generic error.
     */
    private void requestFreeTrial() {
        HttpClient.post("https://api.service.example/api/user/adfreeTrial", "", new ResponseCallback(new ResponseCallback.ResponseListener() {
            @Override
            public void onSuccess(HttpResponse response) {
                ToastUtils.show("您已获得试用时间，请前往试用");
                finish();
            }

            @Override
            public void onError(int code, String message) {
                if (!TextUtils.isEmpty(message)) {
                    ToastUtils.show(message);
                } else {
                    ToastUtils.show(R.string.error_server);
                }
            }
        }));
    }

    /**
     * Issues a GET request and forwards the raw body to wxLoginHandler under the Bundle key
     * "result", with msgType as message.what. An error ends the login chain without any message.
     */
    private void fetchWechatResponse(int msgType, String url) {
        HttpClient.get(url, new StringResponseHandler(new StringResponseHandler.StringCallback() {
            @Override
            public void onSuccess(String response) {
                Message msg = Message.obtain();
                msg.what = msgType;
                Bundle bundle = new Bundle();
                bundle.putString("result", response);
                msg.setData(bundle);
                wxLoginHandler.sendMessage(msg);
            }

            @Override
            public void onError(int code, String message) {

            }
        }));
    }

    /**
     * Only paymentType 1 follows the direct SDK flow here; every other type is routed to
     * createUnionPayOrder. The request sends the payment id and code, plus the item chosen by
     * payType. The loading view stays visible until either callback hides it.
     */
    private void createOrderAndPay() {
        if (selectedPayMode.getPaymentType() != 1) {
            createUnionPayOrder();
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("paymentId", selectedPayMode.getId());
        if (payType.equals("NORMAL")) {
            params.put("rechargeItemId", selectedRechargeItem.getId());
        } else if (payType.equals("DISCOUNT")) {
            params.put("rechargeItemId", discountItem.getId());
        }

        params.put("paymentCode", selectedPayMode.getPaymentCode());

        String paramsJson = JSON.toJSONString(params);
        loadingView.setVisibility(View.VISIBLE);
        HttpClient.post("https://api.service.example/api/order/createorder", paramsJson, new ResponseCallback(new ResponseCallback.ResponseListener() {
            @Override
            public void onSuccess(HttpResponse response) {
                loadingView.setVisibility(View.GONE);
                if (StringUtils.isNotEmpty(response.getData())) {
                    // A payment name containing the Alipay label takes the Alipay path. Every
                    // other name is treated as WeChat, and the raw response data is passed on as
                    // the WeChat pay payload.
                    if (selectedPayMode.getPaymentName().contains("支付宝")) {
                        AliPayBean aliPayBean = JSON.parseObject(response.getData(), AliPayBean.class);
                        alipayOrderBody = aliPayBean.getBody();
                        startAlipay();
                    } else {
                        wxPayJson = response.getData();
                        startWechatPay(wxPayJson);
                    }
                }
            }

            @Override
            public void onError(int code, String message) {
                loadingView.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(message)) {
                    ToastUtils.show(message);
                } else {
                    ToastUtils.show(R.string.error_server);
                }
            }
        }));
    }

    /**
     * Each install check applies only when the payment name matches that app, so an unrelated
     * missing app never blocks payment. The Alipay branch shows a QR code, and every other name
     * launches a WeChat mini program. For this flow the final status is checked through
     * PayUtils.checkPayOrderStatus in onResume, not through the SDK callbacks.
     */
    private void createUnionPayOrder() {
        if (!wxApi.isWXAppInstalled() && selectedPayMode.getPaymentName().contains("微信")) {
            ToastUtils.show("当前设备未安装微信");
            return;
        }

        if (!PayUtils.AliPayWebDialog.isAlipayInstalled(this) && selectedPayMode.getPaymentName().contains("支付宝")) {
            ToastUtils.show("当前设备未安装支付宝");
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("paymentId", selectedPayMode.getId());
        if (payType.equals("NORMAL")) {
            params.put("rechargeItemId", selectedRechargeItem.getId());
        } else if (payType.equals("DISCOUNT")) {
            params.put("rechargeItemId", discountItem.getId());
        }

        params.put("paymentCode", selectedPayMode.getPaymentCode());

        String paramsJson = JSON.toJSONString(params);
        loadingView.setVisibility(View.VISIBLE);
        HttpClient.post("https://api.service.example/api/order/unionpaycreateorder", paramsJson, new ResponseCallback(new ResponseCallback.ResponseListener() {
            @Override
            public void onSuccess(HttpResponse response) {
                loadingView.setVisibility(View.GONE);
                if (StringUtils.isNotEmpty(response.getData())) {
                    if (selectedPayMode.getPaymentName().contains("支付宝")) {
                        PayUtils.showAliPayQrCode(response, RechargeActivity.this);
                    } else {
                        PayUtils.launchWechatMiniProgram(wxApi, response);
                    }
                }
            }

            @Override
            public void onError(int code, String message) {
                loadingView.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(message)) {
                    ToastUtils.show(message);
                } else {
                    ToastUtils.show(R.string.error_server);
                }
            }
        }));
    }


    private Timer countdownTimer;
    /**
     * Remaining seconds until the discount deadline, counted down by CountdownTimerTask.
     */
    private long countdownSeconds;

    private Handler countdownHandler;

    /**
     * Ticks once per second. It posts message 1 to redraw, then decrements while more than 1
     * second remains. At 1 it posts message 2 and cancels itself, so the display never counts
     * below 1.
     */
    class CountdownTimerTask extends TimerTask {
        public void run() {
            countdownHandler.sendEmptyMessage(1);
            if (countdownSeconds > 1) {
                countdownSeconds--;
            } else {
                countdownHandler.sendEmptyMessage(2);
                cancel();
            }
        }
    }

    @SuppressLint("HandlerLeak")
    private void startCountdown(long secondsCountDown) {
        countdownSeconds = secondsCountDown - System.currentTimeMillis() / 1000;


        countdownHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        long prefix = 10;

                        // Each unit is split into a tens and a ones digit. For example, 3725
                        // seconds gives hours 3725/3600 = 1 ("01"), minutes (125)/60 = 2 ("02")
                        // and seconds 125%60 = 5 ("05"), so the label reads 01:02:05. Hours above
                        // 99 would lose their leading digit.
                        long hoursTens = countdownSeconds / 3600 / prefix;
                        long hoursOnes = countdownSeconds / 3600 % prefix;
                        long minTens = countdownSeconds % 3600 / 60 / prefix;
                        long minOnes = countdownSeconds % 3600 / 60 % prefix;
                        long secTens = countdownSeconds % 3600 % 60 / prefix;
                        long secOnes = countdownSeconds % 3600 % 60 % prefix;

                        hourTensView.setText("" + hoursTens);
                        hourOnesView.setText("" + hoursOnes);
                        minTensView.setText("" + minTens);
                        minOnesView.setText("" + minOnes);
                        secTensView.setText("" + secTens);
                        secOnesView.setText("" + secOnes);

                        timeLimitText.setText("限时 " + hoursTens + hoursOnes + ":" + minTens + minOnes + ":" + secTens + secOnes);

                        break;
                    case 2:
                        // Clearing the stored deadline makes refreshVipDialog treat the countdown
                        // as expired, which starts a new deadline when one is configured. Passing
                        // the current visibility keeps the dialog as it was.
                        ConfigPrefs.putLong(RechargeActivity.this, "COUNT_DOUN_TIME", 0L);
                        refreshVipDialog(vipDialogView.getVisibility() == View.VISIBLE);
                        break;
                }
            }
        };
        if (countdownTimer != null) countdownTimer.cancel();
        countdownTimer = new Timer();
        countdownTimer.schedule(new CountdownTimerTask(), 0, 1000);
        // The hundredths display runs alongside the seconds countdown and restarts whenever a
        // countdown starts.
        startMillisTimer();
    }


    /**
     * Runs the WeChat login chain one response at a time, each step issuing the next request. A
     * token response stores the tokens and checks them (60001002). A valid token goes straight to
     * user info (60001004), and an invalid one is refreshed first (60001003). Any JSON error stops
     * the chain at that step.
     */
    private class WechatLoginHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            int msgType = msg.what;
            String result;
            JSONObject jsonObject;
            Bundle bundle = msg.getData();
            switch (msgType) {
                case 60001001:
                    try {
                        jsonObject = new JSONObject(bundle.getString("result"));
                        //响应参数
                        accessToken = jsonObject.getString("access_token");
                        openId = jsonObject.getString("openid");
                        refreshToken = jsonObject.getString("refresh_token");
                        authScope = jsonObject.getString("scope");

                        //拼接请求地址
                        result = String.format("https://api.weixin.qq.com/sns/auth?access_token=%s&openid=%s", accessToken, openId);
                        fetchWechatResponse(60001002, result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 60001002:
                    try {
                        jsonObject = new JSONObject(bundle.getString("result"));
                        // A response without errcode throws here, which is caught and ends the
                        // chain.
                        if (jsonObject.getInt("errcode") == 0) {
                            //重新拼接请求地址
                            result = String.format("https://api.weixin.qq.com/sns/userinfo?access_token=%s&openid=%s", accessToken, openId);
                            fetchWechatResponse(60001004, result);
                        } else {
                            //重新拼接请求地址
                            result = String.format("https://api.weixin.qq.com/sns/oauth2/refresh_token?appid=%s&grant_type=refresh_token&refresh_token=%s", WeChatConfig.appId, refreshToken);
                            fetchWechatResponse(60001003, result);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
                case 60001003:
                    try {
                        jsonObject = new JSONObject(bundle.getString("result"));
                        //响应参数
                        openId = jsonObject.getString("openid");
                        accessToken = jsonObject.getString("access_token");
                        refreshToken = jsonObject.getString("refresh_token");
                        authScope = jsonObject.getString("scope");

                        //拼接请求地址
                        result = String.format("https://api.weixin.qq.com/sns/userinfo?access_token=%s&openid=%s", accessToken, openId);
                        fetchWechatResponse(60001004, result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 60001004:
                    try {
                        jsonObject = new JSONObject(bundle.getString("result"));
                        // The avatar URL is saved together with the login flag, so later pay
                        // clicks skip the login dialog and loadUserAvatar shows this image on
                        // later resumes.
                        String imgUrl = jsonObject.getString("headimgurl");
                        ToastUtils.show(getString(R.string.weixin_login_sucess));
                        //替换微信头像
                        SPUtils.getInstance().put(AppConstants.weixinHeadImgUrl, imgUrl);
                        //设置微信登录状态
                        SPUtils.getInstance().put("weixin_login_state", true);
                        //替换微信注销登录的标记
                        SPUtils.getInstance().put("WEIXIN_SING_OUT_TAG", "WEIXIN_SING_OUT_TAG");
                        //加载图片
                        Glide.with(RechargeActivity.this).load(imgUrl).into(userIcon);

                        EventTracker.track(RechargeActivity.this, "3001002");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                case 60001005:
                    byte[] data = bundle.getByteArray("imgdata");
                    if (data != null) {
                        BitmapFactory.decodeByteArray(data, 0, data.length);
                    } else {
                        ToastUtils.show("头像图片获取失败");
                    }

            }
        }
    }

    /**
     * The entry view is shown only when the config enables the discount dialog and the item at
     * selectedPosition has type 5.
     */
    private void updateVipEnterVisibility(int selectedPosition) {
        if (config.isVipDisVisible() && rechargeAdapter.getData().get(selectedPosition).getType() == 5) {
            vipEnterView.setVisibility(View.VISIBLE);
        } else {
            vipEnterView.setVisibility(View.GONE);
        }
    }

    /**
     * Both pay buttons share one rule. When the config requires WeChat login (value 1) and no
     * login has been recorded, the login dialog opens instead of paying. The click event is
     * reported in either case.
     */
    private void bindClickListeners() {
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedRechargeItem != null) {
                    payType = "NORMAL";
                    if (config.getWeixinLogin() == 1 && !SPUtils.getInstance().getBoolean("weixin_login_state", false)) {
                        showLoginDialog();
                    } else {
                        fetchPaymentAndPay();
                    }
                    EventReporter.reportTalkingDataEvent(RechargeActivity.this, "302003", "点击立即支付");
                }
            }
        });

        immediatelyOpenedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding the dialog right away means a later payment failure or retry happens over
                // the main screen.
                if (discountItem != null) {
                    payType = "DISCOUNT";
                    if (config.getWeixinLogin() == 1 && !SPUtils.getInstance().getBoolean("weixin_login_state", false)) {
                        showLoginDialog();
                    } else {
                        fetchPaymentAndPay();
                    }
                    vipDialogView.setVisibility(View.GONE);
                    EventReporter.reportTalkingDataEvent(RechargeActivity.this, "302002", "点击优惠弹窗的立即开通");
                }
            }
        });

        vipEnterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (vipDialogView.getVisibility() == View.GONE) {
                    vipDialogView.setVisibility(View.VISIBLE);
                }
            }
        });


        // Matches onBackPressed, except that it acts even while the dialog is already showing. The
        // first tap shows it, and any later tap closes the screen.
        actionBar.getLeftIconView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!dialogShown) {
                    dialogShown = true;
                    vipDialogView.setVisibility(View.VISIBLE);
                } else {
                    finish();
                }
            }
        });

        freeEntryText.setOnClickListener((view) -> {
            requestFreeTrial();
        });

        dialogCloseButton.setOnClickListener((view) -> {
            vipDialogView.setVisibility(View.GONE);
        });


    }

    /**
     * Picks the first type-5 item as the discount offer and fills in both price displays. Without
     * such an item it returns early, before any countdown is set. The show flag decides only the
     * final visibility of the dialog.
     */
    private void refreshVipDialog(boolean show) {
        for (RechargeItemBean bean : rechargeAdapter.getData()) {
            if (bean.getType() == 5) {
                discountItem = bean;

                dialogCostSymbol.setText(discountItem.getSymbol());
                dialogPrice.setText(discountItem.getCost());

                costSymbol.setText("-" + discountItem.getSymbol());
                discountPrice.setText(discountItem.getdPrice());

                break;
            }
        }

        if (discountItem == null) {
            return;
        }

        long countDownTime = ConfigPrefs.getLong(this, "COUNT_DOUN_TIME");

        /*
         * 若此时记数时刻为0，需要插入新值
         */
        if (countDownTime == 0 && config.getCountdownTime() > 0) {
            // A new deadline is the current epoch seconds plus the configured seconds minus an
            // offset in 0..29. For example, 600 configured and an offset of 12 gives now + 588.
            // With the constant seed, every new Random yields the same offset.
            Random random = new Random(10);
            countDownTime = System.currentTimeMillis() / 1000 + (config.getCountdownTime() - random.nextInt(30));
            ConfigPrefs.putLong(this, "COUNT_DOUN_TIME", countDownTime);
            startCountdown(countDownTime);
        } else if (countDownTime > 1 && countDownTime > System.currentTimeMillis() / 1000) {
            startCountdown(countDownTime);
        } else {
            ConfigPrefs.putLong(this, "COUNT_DOUN_TIME", 0L);
            // 无倒计时配置时不再重入，避免无限递归
            if (config.getCountdownTime() > 0) {
                // The recursive call finds the stored value at 0 and creates a fresh deadline. Its
                // visibility setting is then overridden by this call's own show check below.
                refreshVipDialog(true);
            }
        }

        // Runs after the countdown branches, so this call's show argument settles the dialog's
        // visibility.
        if (config.isVipDisVisible() && show) {
            vipDialogView.setVisibility(View.VISIBLE);
        } else {
            vipDialogView.setVisibility(View.GONE);
        }

    }

    /**
     * Fills the evaluation list with three fixed entries taken from string and drawable resources.
     */
    private void setupEvaluationList() {
        List<ProGuardContentBean> list = new ArrayList<>();
        list.add(new ProGuardContentBean(getString(R.string.evalution_c1), R.drawable.eva1_icon));
        list.add(new ProGuardContentBean(getString(R.string.evalution_c2), R.drawable.eav2_icon));
        list.add(new ProGuardContentBean(getString(R.string.evalution_c3), R.drawable.eva3_icon));


        evaluationAdapter = new MemberEvalutionAdapter(R.layout.member_evalution_item);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        evaluationRecycler.setLayoutManager(layoutManager);
        evaluationRecycler.setAdapter(evaluationAdapter);
        evaluationAdapter.setNewData(list);
    }

    /**
     * Matches by id and updates both adapters at the same index. Both must hold the payment list
     * in the same order, which loadRechargeItems ensures by filling them from the same list.
     * paymentIndex records the match for fetchPaymentAndPay.
     */
    private void selectPayMode(PayModeBean paymentBean) {
        selectedPayMode = paymentBean;
        for (int i = 0; i < payModeAdapter.getData().size(); i++) {
            if (payModeAdapter.getData().get(i).id == paymentBean.id) {
                payModeAdapter.getData().get(i).setSelect(true);
                dialogPayModeAdapter.getData().get(i).setSelect(true);
                paymentIndex = i;
            } else {
                payModeAdapter.getData().get(i).setSelect(false);
                dialogPayModeAdapter.getData().get(i).setSelect(false);
            }
            payModeAdapter.notifyDataSetChanged();
            dialogPayModeAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Two-column grid inside the discount dialog. A selection there goes through selectPayMode, so
     * it also updates the main list.
     */
    private void setupPayModeDialog() {
        dialogPayModeAdapter = new NewPayModeDialogAdapter(R.layout.pay_mode_item_dialog);
        dialogPayModeRecycler.setAdapter(dialogPayModeAdapter);
        dialogPayModeAdapter.setOnPayModeSelectListener((paymentBean) -> selectPayMode(paymentBean));

        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        dialogPayModeRecycler.setLayoutManager(gridLayoutManager);
    }

    /**
     * Two-column grid on the main screen, sharing selectPayMode with the dialog grid.
     */
    private void setupPayModeList() {
        payModeAdapter = new NewPayModeAdapter(R.layout.pay_mode_item);
        payModeRecycler.setAdapter(payModeAdapter);
        payModeAdapter.setOnPayModeSelectListener((paymentBean) -> selectPayMode(paymentBean));

        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        payModeRecycler.setLayoutManager(gridLayoutManager);
    }

    /**
     * onCreate issues this request before setupPayModeList and setupPayModeDialog run, so both
     * adapters must exist by the time the callback executes.
     */
    private void loadRechargeItems() {
        HttpClient.post("https://api.service.example/api/config/getpayment", "", new ResponseCallback(new ResponseCallback.ResponseListener() {
            @Override
            public void onSuccess(HttpResponse response) {
                if (response != null && !TextUtils.isEmpty(response.getData())) {
                    PaymentBean bean = JSON.parseObject(response.getData(), PaymentBean.class);
                    if (bean.getRechargeItem() != null && bean.getRechargeItem().size() > 0) {
                        // The first recharge item and the first payment mode are preselected, so
                        // the pay buttons always have a choice once data arrives.
                        bean.getRechargeItem().get(0).setSelect(true);
                        selectedRechargeItem = bean.getRechargeItem().get(0);
                        rechargeAdapter.setNewData(bean.getRechargeItem());

                        payModeAdapter.setNewData(bean.getPaymentList());
                        payModeAdapter.getData().get(0).setSelect(true);

                        dialogPayModeAdapter.setNewData(bean.getPaymentList());
                        dialogPayModeAdapter.getData().get(0).setSelect(true);

                        selectedPayMode = payModeAdapter.getData().get(0);
                        paymentIndex = 0;

                        // Position 0 matches the preselected item, so the entry view reflects the
                        // initial selection.
                        updateVipEnterVisibility(0);

                        refreshVipDialog(true);
                    }
                }
            }

            @Override
            public void onError(int code, String message) {
                ToastUtils.show(TextUtils.isEmpty(message) ? "服务器异常" : message);
            }
        }));
    }

    /**
     * Five fixed privileges shown in a single five-column row.
     */
    private void setupPrivilegeList() {
        privilegeItems.add(new ProGuardContentBean("快速启动", R.drawable.add_pro3));
        privilegeItems.add(new ProGuardContentBean("自由裁剪", R.drawable.add_pro7));
        privilegeItems.add(new ProGuardContentBean("视频镜像", R.drawable.add_pro8));
        privilegeItems.add(new ProGuardContentBean("视频倒放", R.drawable.add_pro9));
        privilegeItems.add(new ProGuardContentBean("vip客服", R.drawable.add_pro10));

        privilegeAdapter = new ProGuardContentAdapter(R.layout.pro_guarad_content_item);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 5);
        privilegeRecycler.setLayoutManager(gridLayoutManager);
        privilegeRecycler.setAdapter(privilegeAdapter);
        if (privilegeItems != null) {
            privilegeAdapter.setNewData(privilegeItems);
        }
    }

    /**
     * The horizontal list's listener updates the discount entry first. It then marks only the
     * tapped position as selected and makes it the item the NORMAL pay path charges.
     */
    private void setupRechargeList() {
        rechargeAdapter = new RechargeAdapter(R.layout.recharge_item);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rechargeRecycler.setLayoutManager(layoutManager);
        rechargeRecycler.setAdapter(rechargeAdapter);

        rechargeAdapter.setListener((selectedPosition -> {
            updateVipEnterVisibility(selectedPosition);
            for (int i = 0; i < rechargeAdapter.getData().size(); i++) {
                if (i == selectedPosition) {
                    rechargeAdapter.getData().get(selectedPosition).setSelect(true);
                    selectedRechargeItem = rechargeAdapter.getData().get(selectedPosition);
                } else {
                    rechargeAdapter.getData().get(i).setSelect(false);
                }
                rechargeAdapter.notifyDataSetChanged();
            }
        }));
    }

    /**
     * Sets RESULT_OK for the caller and moves show_first_video_dialog from -1 to 1. It then offers
     * a confirm popup. Confirming opens VideoListActivity before finishing, and cancelling just
     * finishes.
     */
    private void onPaySuccess() {
        setResult(RESULT_OK);

        int cutVideoTag = ConfigPrefs.getInt(this, "show_first_video_dialog");
        if (cutVideoTag == -1) {
            ConfigPrefs.putInt(this, "show_first_video_dialog", 1);
        }

        refreshAfterPayment();

        String dTitle = getString(R.string.fast_open_vip_dialog_title);
        String dContent = getString(R.string.fast_open_vip_dialog_content);
        String dcCancelText = getString(R.string.fast_open_vip_dialog_cancel);
        String dConfirmText = getString(R.string.fast_open_vip_dialog_confirm);
        new XPopup.Builder(this)
                .asConfirm(dTitle, dContent, dcCancelText, dConfirmText,
                        () -> {
                            VideoListActivity.start(RechargeActivity.this, "1");
                            finish();
                        },
                        this::finish, false)
                .show();
    }

    /**
     * The retry dialog appears only when the config is loaded and its purchase-fail flag is 1. A
     * retry runs fetchPaymentAndPay again with the current payType and payment index.
     */
    private void onPayFailure() {
        if (config == null || config.getShowPurchaseFail() != 1) {
            return;
        }
        PayAgainDialog dialog = new PayAgainDialog(this);
        dialog.setListener(() -> fetchPaymentAndPay());
        dialog.show();
    }

    /**
     * Views must be bound before bindClickListeners. config must already be loaded, because the
     * free-trial entry shows only when the config enables it and the audit status is not 1; a null
     * config hides it.
     */
    private void bindViews() {
        rechargeRecycler = findViewById(R.id.pay_recharge_view);
        privilegeRecycler = findViewById(R.id.privilege_list_recycler);
        evaluationRecycler = findViewById(R.id.eavlution_list_recycler);
        payModeRecycler = findViewById(R.id.pay_mode);
        payButton = findViewById(R.id.pay_btn);
        userIdText = findViewById(R.id.account_user_id);
        loadingView = findViewById(R.id.loading);
        userIcon = findViewById(R.id.user_icon);
        vipDialogView = findViewById(R.id.buy_vip_dialog_view);
        hourTensView = findViewById(R.id.hour_left_dialog);
        hourOnesView = findViewById(R.id.hour_right_dialog);
        minTensView = findViewById(R.id.min_left_dialog);
        minOnesView = findViewById(R.id.min_right_dialog);
        secTensView = findViewById(R.id.sec_left_dialog);
        secOnesView = findViewById(R.id.sec_right_dialog);

        timeLimitTitleView = findViewById(R.id.time_limit_title_dialog);

        dialogPayModeRecycler = findViewById(R.id.pay_mode_dialog_recycle);
        timeLimitText = findViewById(R.id.time_limit_tv);

        vipEnterView = findViewById(R.id.buy_vip_enter_view);

        immediatelyOpenedButton = findViewById(R.id.immeddiately_opened_btn);

        dialogCostSymbol = findViewById(R.id.cost_symbol_dialog);
        dialogPrice = findViewById(R.id.tv_recharge_price_dialog);

        msTensView = findViewById(R.id.ms_left_dialog);
        msOnesView = findViewById(R.id.ms_right_dialog);

        costSymbol = findViewById(R.id.cost_symbol);
        discountPrice = findViewById(R.id.dPrice_tv);

        brandTitle = findViewById(R.id.name_preferntail_tv);
        actionBar = findViewById(R.id.action_bar);

        freeEntryText = findViewById(R.id.free_entry_tv);

        dialogCloseButton = findViewById(R.id.buy_vip_dialog_close);

        timeLimitTitleView.setText("" + Build.BRAND);

        brandTitle.setText(Build.BRAND + "专属优惠");

        Glide.with(RechargeActivity.this)
                .asGif()
                .load(R.drawable.immeddiately_opened_icon)
                .into(immediatelyOpenedButton);


        if (config != null && config.getFreeTrialEntry() == 1 && AuditUtils.getAuditStatus() != 1) {
            freeEntryText.setVisibility(View.VISIBLE);
        } else {
            freeEntryText.setVisibility(View.GONE);
        }


        bindClickListeners();
    }

    /**
     * Offers three paths. Cancelling pays without logging in. WeChat login sends an authorization
     * request whose result returns through the flags handleWechatLoginResult reads on resume.
     * Password login opens LoginActivity.
     */
    private void showLoginDialog() {
        WeixinLoginDialog dialog = new WeixinLoginDialog(this);
        dialog.setListener(new WeixinLoginDialog.WeixinLoginListener() {
            @Override
            public void onCancel() {
                if (selectedRechargeItem != null) {
                    fetchPaymentAndPay();
                    EventTracker.track(RechargeActivity.this, "3001005");
                }
            }

            @Override
            public void onLogin() {
                //向微信发送请求获取用户信息
                if (wxApi.isWXAppInstalled()) {
                    EventTracker.track(RechargeActivity.this, "3001001");
                    SendAuth.Req req = new SendAuth.Req();
                    // Requests the userinfo scope, which the later user-info request relies on to
                    // get the avatar URL.
                    req.scope = "snsapi_userinfo";
                    req.state = "none";
                    wxApi.sendReq(req);
                } else {
                    ToastUtils.show("当前设备未安装微信或者版本过低");
                }
            }

            @Override
            public void onPasswordLogin() {
                LoginActivity.launch(RechargeActivity.this);
                EventTracker.track(RechargeActivity.this, "3001003");
            }
        });
        dialog.show();
    }

    /**
     * Uses the avatar URL saved by the login chain, falling back to the default icon when none is
     * stored.
     */
    private void loadUserAvatar() {
        String headUrl = SPUtils.getInstance().getString(AppConstants.weixinHeadImgUrl, "");
        if (!TextUtils.isEmpty(headUrl)) {
            Glide.with(RechargeActivity.this)
                    .load(headUrl)
                    .into(userIcon);
        } else {
            Glide.with(RechargeActivity.this)
                    .load(getDrawable(R.drawable.vip_center_icon))
                    .into(userIcon);
        }
    }

    interface UserInfoCallback {

    }

    /**
     * Stores the user in ConfigManager and shows the id padded to five digits, for example 42
     * becomes "00042". A non-numeric id makes Long.parseLong throw inside the callback. Errors
     * leave the id text unchanged.
     */
    public void loadUserInfo(UserInfoCallback listener) {
        HttpClient.post("https://api.service.example/api/user/info", "", new ResponseCallback(new ResponseCallback.ResponseListener() {
            @Override
            public void onSuccess(HttpResponse response) {
                if (StringUtils.isNotEmpty(response.getData())) {
                    UserBean bean = JSON.parseObject(response.getData(), UserBean.class);
                    ConfigManager.setUserInfo(bean);
                    long id = Long.parseLong(bean.getId());
                    userIdText.setText("用户ID: " + String.format("%05d", id));
                }
            }

            @Override
            public void onError(int code, String message) {

            }
        }));
    }

    /**
     * A result with code 2001009 and RESULT_OK closes this screen. Code 1001 is accepted with no
     * action.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1001:

                break;
            case 2001009:
                if (resultCode == RESULT_OK) {
                    finish();
                }
                break;

        }
    }


    /**
     * While the discount dialog is visible, back does nothing, since super is never called. When
     * it is hidden, the first press shows it once, and later presses report a cancel event and
     * finish.
     */
    @Override
    public void onBackPressed() {
        if (vipDialogView.getVisibility() == View.GONE) {
            if (!dialogShown) {
                dialogShown = true;
                vipDialogView.setVisibility(View.VISIBLE);
            } else {
                EventReporter.reportTalkingDataEvent(this, "302008", "取消支付");
                finish();
            }
        }
    }

    /**
     * Order matters here. wxApi and config are set before bindViews, which reads config. Views are
     * bound before the lists are set up, and wxLoginHandler is created on the main thread so login
     * steps update views safely.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityTracker.add(this);
        setContentView(R.layout.activity_recharge);
        wxApi = WXAPIFactory.createWXAPI(this, WeChatConfig.appId);
        config = ConfigManager.getConfig();
        bindViews();
        setupRechargeList();
        setupPrivilegeList();
        setupEvaluationList();
        //获取充值项并刷新数据
        loadRechargeItems();
        setupPayModeList();
        setupPayModeDialog();
        wxLoginHandler = new WechatLoginHandler();

        EventTracker.track(RechargeActivity.this, "3001009");
        EventReporter.reportTalkingDataEvent(this, "302001", "会员页访问事件");
    }


    /**
     * Cancelling both timers and clearing their handlers stops queued ticks from touching views
     * after the screen is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityTracker.remove(this);
        if (countdownTimer != null) countdownTimer.cancel();
        if (countdownHandler != null) countdownHandler.removeCallbacksAndMessages(null);
        if (millisecondTimer != null) millisecondTimer.cancel();
        if (millisecondHandler != null) millisecondHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Every return from WeChat, Alipay or the login screen passes through here. It refreshes the
     * user info, processes pending WeChat login and pay flags, reloads the avatar and checks the
     * union-pay order status.
     */
    @Override
    protected void onResume() {
        super.onResume();

        loadUserInfo(null);

        handleWechatLoginResult();
        loadUserAvatar();
        handleWechatPayResult();
        PayUtils.checkPayOrderStatus(this);
    }
}
