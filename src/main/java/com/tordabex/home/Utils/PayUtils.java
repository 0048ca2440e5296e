/*
 * Handles the client side of paying for an order through Alipay or a WeChat mini program, and the
 * check made when the user comes back. Starting a payment through showAliPayQrCode or
 * launchWechatMiniProgram stores the server's order id in ConfigPrefs under pay_order_id.
 * checkPayOrderStatus later reads that id, asks the server for the order state, and clears the
 * stored id. It then either shows a reminder dialog or closes the pay activity with RESULT_OK. The
 * stored id is the only state shared between these calls, so the check does nothing unless a
 * payment was started first.
 */
package com.tordabex.home.Utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tordabex.AssistantApp;
import com.tordabex.util.StringUtils;
import com.tordabex.util.ToastUtils;
import com.tordabex.core.net.HttpClient;
import com.tordabex.base.bean.HttpResponse;
import com.tordabex.core.net.ResponseCallback;
import com.tordabex.home.dialog.CourseDialog;
import com.tordabex.home.dialog.PayNoticeDialog;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;
import com.just.agentweb.WebViewClient;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.wl.tkmanager.R;

import per.goweii.anylayer.DialogLayer;

import java.util.HashMap;
import java.util.Map;

public class PayUtils {

    /**
     * 检查订单是否完成，如果没有完成，恢复支付通知弹窗
     * @param activity
     */
    public static void checkPayOrderStatus(Activity activity) {
        //申请支付的时候，会储存支付订单id
        //检查订单是否支付状态，1：支付完成；0：没有完成
        String orderId = getPayOrderId();
        // With no stored id no payment is pending, so no request is sent.
        if (TextUtils.isEmpty(orderId)) return;
        Map<String,String> params = new HashMap<>();
        params.put("orderId",orderId);
        HttpClient.post("https://api.example/order/getOrderStatus", JSON.toJSONString(params), new ResponseCallback(new ResponseCallback.ResponseListener() {
            @Override
            public void onSuccess(HttpResponse response) {
                // A reply with empty data changes nothing, and the stored id stays for a later
                // check.
                if (StringUtils.isNotEmpty(response.getData())){
                    //0未支付，1已支付
                    int state = JSON.parseObject(response.getData()).getIntValue("state");
                    //清空缓存的订单id
                    savePayOrderId("");

                    // The id has already been cleared, so the server is asked about this order
                    // only once after a successful reply. State 0 (unpaid) shows the notice
                    // dialog, whose listener still finishes the page; any other state finishes at
                    // once.
                    if(state == 0){
                        PayNoticeDialog dialog = new PayNoticeDialog(activity);
                        dialog.setListener(() -> {
                            finishPayPage(activity);
                        });
                        dialog.show();
                    }else {
                        finishPayPage(activity);
                    }
                }
            }

            // Failures leave the stored order id in place, so the next call checks the same order
            // again.
            @Override
            public void onError(int code, String msg) {

            }
        }));
    }

    /**
     * Empty when no order was stored or when a successful status check has cleared it.
     */
    public static String getPayOrderId(){
        return ConfigPrefs.getString(AssistantApp.getApp().getApplicationContext(),"pay_order_id","");
    }

    /**
     * Sets RESULT_OK before finishing, including when an unpaid order is closed through the notice
     * dialog. A show_first_video_dialog value of -1 becomes 1. When the course dialog is due,
     * finishing waits for its onFinish callback.
     */
    private static void finishPayPage(Activity activity) {
        activity.setResult(Activity.RESULT_OK);
        if (ConfigPrefs.getInt(activity,"show_first_video_dialog") == -1)
            ConfigPrefs.putInt(activity,"show_first_video_dialog",1);
        if (CourseDialog.isFirstShow()) {
            CourseDialog courseDialog = new CourseDialog(activity);
            courseDialog.setListener(new CourseDialog.CourseListener() {
                @Override
                public void onFinish() {
                           activity.finish();
                }
            });
            courseDialog.show();
        }else {
            activity.finish();
        }
    }

    /**
     * Expects data with qrCode and orderId. The id is stored before the dialog opens, so a later
     * checkPayOrderStatus finds it even if the user dismisses the dialog. The qrCode value is
     * loaded as the page URL rather than drawn as an image.
     */
    public static void showAliPayQrCode(HttpResponse response,Activity activity) {
        JSONObject result = JSON.parseObject(response.getData());
        String qrCode = result.getString("qrCode");
        String orderId = result.getString("orderId");
        //缓存订单id
        savePayOrderId(orderId);
        AliPayWebDialog dialog = new AliPayWebDialog(activity,activity,qrCode);
        dialog.show();
    }

    /**
     * Dialog that hosts an AgentWeb page for the payment URL. The web view is built in onAttach
     * because it needs the container view from the layout set in the constructor.
     */
    public static class AliPayWebDialog extends DialogLayer {
        private String payUrl = "";
        private Context context;
        private Activity activity;
        protected FrameLayout webContainer;
        protected AgentWeb agentWeb;
        public AliPayWebDialog(Context context,Activity activity,String qrCode){
            super(context);
            this.payUrl = qrCode;
            this.context = context;
            this.activity = activity;
            contentView(R.layout.ali_pay_web_layout);
        }

        @Override
        public void onAttach() {
            super.onAttach();
            webContainer = (FrameLayout) getView(R.id.container);
        
            // AgentWeb fills the container, routes navigation through the webViewClient field
            // below, and starts loading payUrl. The WebSettings that follow are applied only after
            // go has been called.
            agentWeb = AgentWeb.with(activity)
                    .setAgentWebParent(webContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                    .useDefaultIndicator()
                    .setWebViewClient(webViewClient)
                    .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                    .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK)
                    .interceptUnkownUrl()
                    .createAgentWeb()
                    .ready()
                    .go(payUrl);
            WebSettings agentWebSettings = agentWeb.getWebCreator().getWebView().getSettings();
            agentWebSettings.setJavaScriptEnabled(true);
            agentWebSettings.setDomStorageEnabled(true);
            agentWebSettings.setUseWideViewPort(true);
            agentWebSettings.setLoadWithOverviewMode(true);
            agentWeb.getWebCreator().getWebView().requestFocus();
        }
    
        /**
         * Field initialisers run before the constructor body, so this client already exists when
         * onAttach hands it to AgentWeb.
         */
        private WebViewClient webViewClient = new WebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }
        
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning true for URLs containing .apk stops the web view from loading them. A
                // URL starting with alipay closes the dialog, and a toast warns first if nothing
                // handles the alipays scheme. Every other URL, including the alipay one, still
                // falls through to the default handling.
                if (request.getUrl().toString().contains(".apk")) {
                    return true;
                }
                if (request.getUrl().toString().startsWith("alipay")) {
                    //检查是否安装支付宝
                    if(!isAlipayInstalled(context)){
                        ToastUtils.showLongToast("支付宝未安装");
                    }
                    //退出弹窗
                    dismiss();
                }
                return super.shouldOverrideUrlLoading(view, request);
            }

            // Same rules for the String-based callback, which older WebView versions call instead
            // of the request-based one.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.contains(".apk")) {
                    return true;
                }
                if (url.startsWith("alipay")) {
                    if(!isAlipayInstalled(context)){
                        ToastUtils.showLongToast("支付宝未安装");
                    }
                    //退出弹窗
                    dismiss();
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        };

        /**
         * Asks the package manager whether any activity can open an alipays deep link; a null
         * resolution counts as not installed.
         */
        public static boolean isAlipayInstalled(Context context) {
            Uri uri = Uri.parse("alipays://platformapi/startApp");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            ComponentName componentName = intent.resolveActivity(context.getPackageManager());
            return componentName != null;
        }
    }

    /**
     * Reads the mini-program id and page path from the response and opens them through the WeChat
     * SDK; type 0 selects the release build. The order id is stored after sendReq, whatever
     * sendReq returns.
     */
    public static void launchWechatMiniProgram(IWXAPI wxapi, HttpResponse response) {
        JSONObject result = JSON.parseObject(response.getData());
        String orderId = result.getString("orderId");

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = result.getString("cmbMiniAppId"); // 填小程序原始id
        req.path = result.getString("wxPath"); //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType =0;// 可选打开 开发版，体验版和正式版
        wxapi.sendReq(req);
        //缓存订单id
        savePayOrderId(orderId);
    }

    /**
     * Passing an empty id clears the pending order, because checkPayOrderStatus skips empty ids.
     */
    public static void savePayOrderId(String orderId){
        ConfigPrefs.putString(AssistantApp.getApp().getApplicationContext(),"pay_order_id",orderId);
    }

}
