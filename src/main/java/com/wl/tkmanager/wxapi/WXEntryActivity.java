/*
 * Has no UI: onCreate hands its intent to the WeChat SDK with this activity as handler, then
 * finishes. Requests are ignored, and of the responses only sign-in ones count. A success writes
 * the auth code to a multi-process MMKV store before the result flag is set, and every sign-in
 * response sets that flag.
 */
package com.wl.tkmanager.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.blankj.utilcode.util.SPUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mmkv.MMKV;
import com.tordabex.home.wechat.WeChatConfig;

/**
 * WeChat answers a sign-in request here. RechargeActivity.onResume reads the outcome: SPUtils
 * "WXENTRY_RESULT_CODE" (1 ok, -1 failed) and the auth code in MMKV "InterProcessKV"
 * "wx_code_result".
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh SDK instance is made for each intent with WeChatConfig.appId; handleIntent reads
        // the extras and calls onReq or onResp on this handler.
        WXAPIFactory.createWXAPI(this, WeChatConfig.appId).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() != ConstantsAPI.COMMAND_SENDAUTH) {
            return;
        }
        boolean ok = resp.errCode == BaseResp.ErrCode.ERR_OK;
        if (ok) {
            // Multi-process mode lets another process of the app read the code; the cast holds
            // because the type check above admits only sign-in responses.
            MMKV.mmkvWithID("InterProcessKV", MMKV.MULTI_PROCESS_MODE).encode("wx_code_result", ((SendAuth.Resp) resp).code);
        }
        // Any errCode other than ERR_OK, a cancel or denial included, is stored as -1.
        SPUtils.getInstance().put("WXENTRY_RESULT_CODE", ok ? 1 : -1);
    }
}
