/*
 * Payment screen for one recharge item. It loads the payment methods from the server, shows a
 * price that depends on the chosen method and its subscription flag, and starts either a one-off
 * order (Alipay SDK or WeChat Pay) or an Alipay auto-renew signing. For signing, it first asks the
 * server for an existing agreement, may ask the user to unsign it, and then opens Alipay through
 * an alipays URI. Results come back by three routes: resultHandler messages, onActivityResult for
 * request 111, and the wepay_result_code and subpay_result_code preference flags that onResume
 * checks. Success is reported to the caller as RESULT_OK before finish.
 */
package com.tordabex.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.AuthTask;
import com.tordabex.alipay.AlipayResult;
import com.tordabex.bean.AliPayBean;
import com.tordabex.bean.ConfigBean;
import com.tordabex.bean.UserBean;
import com.tordabex.core.ConfigManager;
import com.tordabex.core.net.HttpClient;
import com.tordabex.base.bean.HttpResponse;
import com.tordabex.core.net.ResponseCallback;
import com.tordabex.home.Utils.EventReporter;
import com.tordabex.home.adapter.PayModeAdapter;
import com.tordabex.home.bean.PayModeBean;
import com.tordabex.home.bean.PaymentBean;
import com.tordabex.home.bean.RechargeItemBean;
import com.tordabex.home.bean.SignInfoBean;
import com.tordabex.home.dialog.ConfirmDialog;
import com.tordabex.home.dialog.PayAgainDialog;
import com.tordabex.home.wechat.WeChatConfig;
import com.tordabex.util.ActivityTracker;
import com.tordabex.util.StringUtils;
import com.tordabex.util.ToastUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.wl.tkmanager.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付方式选择界面
 */
public class PayModeSelectActivity extends AppCompatActivity {

    /**
     * 支付方式
     */
    private RecyclerView payModeRecycler;
    /**
     * Holds the payment list; its rows carry the select and isSub flags that the selection
     * listener keeps consistent.
     */
    private PayModeAdapter payModeAdapter;
    /**
     * Null until the payment list loads or the user taps a row. The confirm button ignores taps
     * while it is null.
     */
    private PayModeBean selectedPayMode;

    /**
     * 充值项实体类
     */
    private RechargeItemBean rechargeItem;

    /**
     * Created in onCreate with the configured app id and replaced in startWechatPay with the app
     * id returned by the order.
     */
    private IWXAPI wxApi;

    private TextView rechargeNameText;
    private TextView costSymbolText;
    private TextView costText;
    private TextView originalPriceText;
    private ImageView payConfirmButton;

    /**
     * Holds either the order string for authV2 (set by createOrder) or the sign parameters for the
     * Alipay URI (set by createSignOrder). Each call overwrites it.
     */
    protected String alipayBody;

    /**
     * Expiry passed in by the caller. refreshUserInfoAndFinish treats a later expiry from the
     * server as proof that payment succeeded.
     */
    private long vipExpireTime=0;

    /**
     * Raw WeChat order JSON kept from createOrder. It is cleared after a reported failure.
     */
    private String wechatPayJson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityTracker.add(this);
        setContentView(R.layout.activity_pay_mode_select);
        // A launch carrying a data URI is a return from Alipay rather than a new payment. It
        // stores subpay_result_code 1, which checkSubPayResult reads on resume, then finishes
        // without building the screen.
        if (getIntent().getDataString() != null) {
            Log.e("TAG", "onCreate: " + getIntent().getDataString());
            PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("subpay_result_code", 1).apply();
            setResult(RESULT_OK);
            finish();
            return;
        }
        rechargeItem = (RechargeItemBean) getIntent().getSerializableExtra("PAY_MODE_BEAN");

        wxApi = WXAPIFactory.createWXAPI(this, WeChatConfig.appId);

        // The caller must supply VIP_TIME as a Long; the cast and unboxing into long throw if the
        // extra is missing.
        vipExpireTime = (Long)getIntent().getSerializableExtra("VIP_TIME");

        //默认给一个空对象
        if (rechargeItem == null){
            rechargeItem = new RechargeItemBean();
        }

        // Views and the adapter are created before loadPaymentModes, so its callback can fill the
        // adapter.
        initViews();

        loadPaymentModes();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityTracker.remove(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // WeChat and auto-renew outcomes arrive only as preference flags, so they are checked each
        // time the screen returns to the foreground.
        checkWechatPayResult();
        checkSubPayResult();
    }

    private void initViews() {
        rechargeNameText = findViewById(R.id.recharge_name);
        costSymbolText = findViewById(R.id.cost_symbol);
        costText = findViewById(R.id.cost_text);
        originalPriceText = findViewById(R.id.original_price_text);
        payModeRecycler = findViewById(R.id.pay_mode);
        payConfirmButton = findViewById(R.id.pay_confirm_btn);

        rechargeNameText.setText(rechargeItem.getName());
        payConfirmButton.setOnClickListener(v -> {
            if (selectedPayMode!=null){
                onPayClicked();
            }
        });
        setupPayModeList();
    }

    private void setupPayModeList() {
        payModeRecycler = findViewById(R.id.pay_mode);
        // The adapter receives the item and its production type, which it uses when presenting the
        // rows.
        payModeAdapter = new PayModeAdapter(R.layout.new_pay_mode_item, rechargeItem,rechargeItem.productionType);
        payModeRecycler.setAdapter(payModeAdapter);
        // Keeps a single selection, matched by id: the tapped row gets select true and the
        // reported isSub value, and every other row is reset to unselected with isSub false. The
        // price is then recomputed for the tapped method.
        payModeAdapter.setListener((bean, isSub) -> {
            selectedPayMode = bean;
            bean.isSub = isSub;
            for (int i = 0; i < payModeAdapter.getData().size(); i++) {
                if (payModeAdapter.getData().get(i).id == bean.id) {
                    payModeAdapter.getData().get(i).isSub = isSub;
                    payModeAdapter.getData().get(i).setSelect(true);
                } else {
                    payModeAdapter.getData().get(i).setSelect(false);
                    payModeAdapter.getData().get(i).isSub = false;
                }
            }
            payModeAdapter.notifyDataSetChanged();
            updatePriceDisplay(bean.getPaymentName());
        });

        payModeRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    }

    private void loadPaymentModes() {
        HttpClient.post("https://api.vendor.example/app/config/getpayment", "", new ResponseCallback(new ResponseCallback.ResponseListener() {
            @Override
            public void onSuccess(HttpResponse response) {
                // An empty or null response leaves the list empty, so selectedPayMode stays null
                // and the confirm button does nothing.
                if (response == null || TextUtils.isEmpty(response.getData())) {
                    return;
                }
                PaymentBean bean = JSON.parseObject(response.getData(), PaymentBean.class);
                if (bean.getPaymentList() != null && bean.getPaymentList().size() > 0) {
                    payModeAdapter.setNewData(bean.getPaymentList());
                    // The first method is preselected with isSub true. If that method is 支付宝, the
                    // first price shown is the renewal first-period price.
                    payModeAdapter.getData().get(0).setSelect(true);
                    payModeAdapter.getData().get(0).isSub= true;
                    selectedPayMode = payModeAdapter.getData().get(0);
                    updatePriceDisplay(payModeAdapter.getData().get(0).getPaymentName());
                }
            }

            @Override
            public void onError(int code, String error) {
                ToastUtils.show("服务器异常");
            }
        }));
    }

    /**
     * Only the two named methods change the price; any other name leaves the texts as they were.
     * Example: 支付宝 with isSub, symbol "¥", renewCostFirst "15" and cost "30" shows 15 and a
     * struck-through "¥30". Without isSub it shows 30 and hides the original price.
     */
    private void updatePriceDisplay(String paymentName) {
        switch (paymentName) {
            case "微信":
                costSymbolText.setText(rechargeItem.getSymbol());
                costText.setText(rechargeItem.getCost());
                originalPriceText.setVisibility(View.INVISIBLE);
                break;
            case "支付宝":
                if (selectedPayMode.isSub) {
                    costSymbolText.setText(rechargeItem.getSymbol());
                    costText.setText(rechargeItem.getRenewCostFirst());
                    originalPriceText.setVisibility(View.VISIBLE);
                    originalPriceText.setText(rechargeItem.getSymbol()+ rechargeItem.getCost());
                    originalPriceText.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                } else {
                    costSymbolText.setText(rechargeItem.getSymbol());
                    costText.setText(rechargeItem.getCost());
                    originalPriceText.setVisibility(View.INVISIBLE);
                }
                break;
        }
    }

    /**
     * The route depends on productionType. Type 1 always places a one-off order. Type 2 uses
     * auto-renew whenever 支付宝 is chosen. Type 3 uses auto-renew only when 支付宝 is chosen with isSub
     * set. Any other type only shows an update-the-app toast.
     */
    private void onPayClicked() {
        switch (rechargeItem.getProductionType()) {
            case 1:
                createOrder();
                break;
            case 2:
                if (selectedPayMode.getPaymentName().equals("支付宝")) {
                    startAlipayAutoRenew();
                    return;
                }
                createOrder();
                break;
            case 3:

                if (selectedPayMode.isSub && selectedPayMode.getPaymentName().equals("支付宝")) {
                    startAlipayAutoRenew();
                } else {
                    createOrder();
                }
                break;
            default:
                ToastUtils.show("当前支付不可用，请更新应用");
        }
    }

    /**
     * Posts the chosen payment id and item id. A method whose name contains 支付宝 gets its body
     * parsed for the Alipay SDK; every other method is treated as WeChat, and the raw data is used
     * as the pay request JSON. Empty data does nothing.
     */
    private void createOrder() {
        Map<String, Object> map = new HashMap<>();
        map.put("paymentId", selectedPayMode.getId());
        map.put("rechargeItemId", rechargeItem.getId());
        HttpClient.post("https://api.vendor.example/app/order/createorder", JSON.toJSONString(map), new ResponseCallback(new ResponseCallback.ResponseListener() {
            @Override
            public void onSuccess(HttpResponse response) {
                if (StringUtils.isNotEmpty(response.getData())) {
                    EventReporter.logEvent(PayModeSelectActivity.this, "7001005", "用户提交订单");
                    if (selectedPayMode.getPaymentName().contains("支付宝")) {
                        AliPayBean aliPayBean = JSON.parseObject(response.getData(), AliPayBean.class);
                        alipayBody = aliPayBean.getBody();
                        startAlipayPay();
                    } else {
                        wechatPayJson = response.getData();
                        startWechatPay(wechatPayJson);
                    }
                }
            }

            @Override
            public void onError(int code, String error) {
                if (!TextUtils.isEmpty(error)) {
                    ToastUtils.show(error);
                } else {
                    ToastUtils.show(R.string.error_server);
                }
            }
        }));
    }

    /**
     * Asks the server for signing parameters and opens Alipay through an alipays URI carrying the
     * URL-encoded body, with request code 111. JSON or encoding failures are only printed, so
     * nothing opens.
     */
    private void createSignOrder() {
        Map<String, Object> map = new HashMap<>();
        map.put("paymentId", selectedPayMode.getId());
        map.put("rechargeItemId", rechargeItem.getId());
        HttpClient.post("https://api.vendor.example/app/order/sign-createorder", JSON.toJSONString(map), new ResponseCallback(new ResponseCallback.ResponseListener() {
            @Override
            public void onSuccess(HttpResponse response) {
                if (StringUtils.isNotEmpty(response.getData())) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.getData());
                        alipayBody = jsonObject.getString("body");
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("alipays://platformapi/startapp?appId=60000157&appClearTop=false&startMultApp=YES&sign_params=" + URLEncoder.encode(alipayBody, "UTF-8")));
                        startActivityForResult(intent, 111);
                    } catch (JSONException | UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(int code, String error) {
                if (!TextUtils.isEmpty(error)) {
                    ToastUtils.show(error);
                } else {
                    ToastUtils.show(R.string.error_server);
                }
            }
        }));
    }

    /**
     * The authV2 call runs on a new thread. Its result map is sent to resultHandler as what 1, so
     * UI work happens back on the main thread.
     */
    private void startAlipayPay() {
        Runnable payRunnable = new Runnable() {
            @Override

            public void run() {
                AuthTask authTask = new AuthTask(PayModeSelectActivity.this);
                Map<String, String> result = authTask.authV2(alipayBody, true);
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                resultHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Signing needs the Alipay app installed. Without it, only a toast is shown.
     */
    private void startAlipayAutoRenew() {
        if (isPackageInstalled("com.eg.android.AlipayGphone")) {
            requestAgreementSign();
        } else {
            ToastUtils.show("如需使用自动续费功能，请先安装支付宝app");
        }
    }

    /**
     * Returns early with a toast when the existing agreement already has the item's period.
     * Otherwise both day counts are turned into labels and the user is asked to end the current
     * agreement. Example: 30 and 365 give 包月 and 包年, while 45 gives 包45天. Confirming calls
     * unsignAgreement; cancelling does nothing.
     */
    public void showTerminateContractDialog(int agreementPeronalPeriod, int rechargePeriod) {

        if (rechargePeriod == agreementPeronalPeriod) {
            ToastUtils.show("您已购买该套餐！");
            return;
        }

        // The initial value is always overwritten by the switch below, which also covers unlisted
        // counts through its default branch.
        String agreementPeriod = "包年";
        switch (agreementPeronalPeriod) {
            case 7:
                agreementPeriod = "包周";
                break;
            case 30:
                agreementPeriod = "包月";
                break;
            case 90:
                agreementPeriod = "包季";
                break;
            case 180:
                agreementPeriod = "半年";
                break;
            case 365:
                agreementPeriod = "包年";
                break;
            default:
                agreementPeriod = "包" + agreementPeronalPeriod + "天";
        }

        String period = "包年";
        switch (rechargePeriod) {
            case 7:
                period = "包周";
                break;
            case 30:
                period = "包月";
                break;
            case 90:
                period = "包季";
                break;
            case 180:
                period = "半年";
                break;
            case 365:
                period = "包年";
                break;
            default:
                period = "包" + rechargePeriod + "天";
        }

        String message = String.format(getResources().getString(R.string.terminate_contract), agreementPeriod, period);
        ConfirmDialog confirmDialog = new ConfirmDialog(this, "提示", message, new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                unsignAgreement();
            }

            @Override
            public void onCancel() {
            }
        });
        confirmDialog.show();
    }

    /**
     * Uses the agreement number from signInfo, which requestAgreementSign set just before the
     * dialog. Only a successful unsign continues to createSignOrder.
     */
    private void unsignAgreement() {
        Map<String, Object> map = new HashMap<>();
        map.put("externalAgreementNo", signInfo.getExternalAgreementNo());
        HttpClient.post("https://api.vendor.example/app/order/user-agreement-unsign", JSON.toJSONString(map), new ResponseCallback(new ResponseCallback.ResponseListener() {
            @Override
            public void onSuccess(HttpResponse response) {
                createSignOrder();
            }

            @Override
            public void onError(int code, String error) {
                if (!TextUtils.isEmpty(error)) {
                    ToastUtils.show(error);
                } else {
                    ToastUtils.show(R.string.error_server);
                }
            }
        }));
    }

    /**
     * Compares every installed package name exactly and returns true on the first match.
     */
    private Boolean isPackageInstalled(String pkgName) {
        PackageManager pm = getApplicationContext().getPackageManager();
        List<PackageInfo> pinfo = pm.getInstalledPackages(0);
        for (int i = 0; i < pinfo.size(); i++) {
            if (pinfo.get(i).packageName.equals(pkgName))
                return true;
        }
        return false;
    }

    /**
     * Existing agreement from the server, or null when there is none. resultHandler reads it for
     * message what 2.
     */
    private SignInfoBean signInfo;

    /**
     * Both a successful reply and error code 1 post what 2 to resultHandler. Empty data and code 1
     * both leave signInfo null, which leads straight to signing. Any other error only shows a
     * toast.
     */
    private void requestAgreementSign() {
        HttpClient.post("https://api.vendor.example/app/order/agreement-sign", "", new ResponseCallback(new ResponseCallback.ResponseListener() {
            @Override
            public void onSuccess(HttpResponse response) {
                if (StringUtils.isNotEmpty(response.getData())) {
                    signInfo = JSON.parseObject(response.getData(), SignInfoBean.class);
                } else {
                    signInfo = null;
                }
                Message msg = new Message();
                msg.what = 2;
                resultHandler.sendMessage(msg);
            }

            @Override
            public void onError(int code, String error) {
                if (code == 1) {
                    signInfo = null;
                    Message msg = new Message();
                    msg.what = 2;
                    resultHandler.sendMessage(msg);
                } else if (!TextUtils.isEmpty(error)) {
                    ToastUtils.show(error);
                } else {
                    ToastUtils.show(R.string.error_server);
                }
            }
        }));
    }

    @SuppressLint("HandlerLeak")
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    AlipayResult alipayResult = new AlipayResult((Map<String, String>) msg.obj);
                    String resultInfo = alipayResult.getResult();
                    String resultStatus = alipayResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtils.show(R.string.recharge_success);
                        // The result is set before finish so the caller receives RESULT_OK.
                        setResult(RESULT_OK);
                        EventReporter.logEvent(PayModeSelectActivity.this, "7001006", "用户完成支付");
                        finish();
                    } else {
                        showPurchaseFailDialog();
                    }
                    break;
                case 2:
                    if (signInfo != null) {
                        // An existing agreement is compared by period with the item's days before
                        // any new signing.
                        showTerminateContractDialog(signInfo.getPeriod(), rechargeItem.days);
                    } else {
                        createSignOrder();
                    }
                    break;
            }
        }
    };

    /**
     * The retry dialog appears only when the config flag ShowPurchaseFail is 1. Retrying reruns
     * onPayClicked with the current selection; with no config or another value, a failure is
     * silent.
     */
    private void showPurchaseFailDialog() {
        ConfigBean bean = ConfigManager.getConfig();
        if (null != bean && bean.getShowPurchaseFail() == 1) {
            PayAgainDialog againDialog = new PayAgainDialog(this);
            againDialog.setListener(() -> onPayClicked());
            againDialog.show();
        }
    }

    /**
     * The app id from the order replaces the shared WeChatConfig.appId and rebuilds the API before
     * registering. A missing key raises JSONException, which is only printed, and then no request
     * is sent.
     */
    private void startWechatPay(String json) {
        try {
            JSONObject object = new JSONObject(json);
            WeChatConfig.appId = object.getString("appid");
            wxApi = WXAPIFactory.createWXAPI(this, WeChatConfig.appId);
            wxApi.registerApp(WeChatConfig.appId);
            PayReq request = new PayReq();
            request.appId = WeChatConfig.appId;
            request.partnerId = object.getString("partnerid");
            request.prepayId = object.getString("prepayid");
            request.nonceStr = object.getString("noncestr");
            request.timeStamp = object.getString("timestamp");
            request.packageValue = object.getString("package");
            request.sign = object.getString("sign");
            wxApi.sendReq(request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For the signing request, only RESULT_CANCELED triggers a check. Success is then judged
        // by the server's user expiry, not by the result code.
        if (requestCode == 111) {
            if (resultCode == RESULT_CANCELED) {
                refreshUserInfoAndFinish();
            }
        }
    }

    /**
     * A flag of 1 finishes with RESULT_OK, and any other non-zero value shows the failure dialog.
     * The flag is reset to 0 in both cases, so the same outcome is not handled again on the next
     * resume.
     */
    private void checkWechatPayResult() {
        int resultCode = PreferenceManager.getDefaultSharedPreferences(this).getInt("wepay_result_code", 0);
        if (resultCode == 1) {
            setResult(RESULT_OK);
            PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("wepay_result_code", 0).apply();
            finish();
        } else if (resultCode != 0) {
            if (resultCode == -1) {
                //支付失败
                try {
                    new JSONObject(wechatPayJson);

                    Log.e("=test=", "==== wepay_result_code"+resultCode);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The stored order JSON is dropped after a failure; a retry creates a new order.
                wechatPayJson ="";

            }
            showPurchaseFailDialog();
            PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("wepay_result_code", 0).apply();
        }
    }

    /**
     * A flag of -1 shows the failure dialog, and 1 checks the server before finishing. The flag is
     * reset first in both cases, so a later resume does not repeat the check.
     */
    private void checkSubPayResult() {
        int resultCode = PreferenceManager.getDefaultSharedPreferences(this).getInt("subpay_result_code", 0);
        if (resultCode == -1) {
            showPurchaseFailDialog();
            PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("subpay_result_code", 0).apply();
        } else if (resultCode == 1) {
            PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("subpay_result_code", 0).apply();
            refreshUserInfoAndFinish();
        }
    }

    /**
     * Fetches the user and succeeds only when the new expiry is strictly later than vipExpireTime.
     * Example: 1000 passed in and 2000 returned gives RESULT_OK and finish; an equal value shows
     * the failure dialog. Errors and empty data leave the screen open with no message.
     */
    public void refreshUserInfoAndFinish() {

        HttpClient.post("https://api.vendor.example/app/user/info", "", new ResponseCallback(new ResponseCallback.ResponseListener() {
            @Override
            public void onSuccess(HttpResponse response) {
                if (StringUtils.isNotEmpty(response.getData())) {
                    UserBean userBean = JSON.parseObject(response.getData(), UserBean.class);
                    if (userBean.getExpireTime()>vipExpireTime){
                        setResult(RESULT_OK);
                        finish();
                    }else {
                        showPurchaseFailDialog();
                    }
                }
            }

            @Override
            public void onError(int code, String error) {

            }
        }));
    }

}
