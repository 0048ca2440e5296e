package com.tordabex.home.wechat;

/**
 * These values are public and non-final, so any code can reassign them at runtime.
 */
public class WeChatConfig {

    /*微信 AppId、AppSecret*/
    public static String appId="YOUR_WECHAT_APP_ID";
    public static String appSecret="YOUR_WECHAT_APP_SECRET";
}
