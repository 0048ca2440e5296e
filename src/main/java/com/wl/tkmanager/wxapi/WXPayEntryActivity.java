/*
 * Also has no UI: it passes its intent to the WeChat SDK and finishes at once. Only pay responses
 * change anything, and other response types and all requests are ignored.
 */
package com.wl.tkmanager.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tordabex.home.wechat.WeChatConfig;

/**
 * WeChat answers a payment here. The pay pages read the outcome on resume from the default
 * preferences' "wepay_result_code": 1 paid, -1 failed or cancelled.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, WeChatConfig.appId).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Every errCode other than ERR_OK, a user cancel included, is stored as -1; apply
            // writes in the background, and the next payment overwrites the value.
            PreferenceManager.getDefaultSharedPreferences(this).edit()
                    .putInt("wepay_result_code", resp.errCode == BaseResp.ErrCode.ERR_OK ? 1 : -1).apply();
        }
    }
}
