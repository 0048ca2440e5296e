/*
 * On any broadcast this receiver gets, it creates an IWXAPI through WXAPIFactory and registers
 * WeChatConfig.appId with it. The intent's contents are ignored.
 */
package com.tordabex.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tordabex.home.wechat.WeChatConfig;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, final Intent intent) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, null);
        api.registerApp(WeChatConfig.appId);
    }
}
