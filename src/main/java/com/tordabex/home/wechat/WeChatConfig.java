package com.tordabex.home.wechat;

/**
 * This value is public and non-final, so any code can reassign it at runtime.
 */
public class WeChatConfig {

    /*微信 AppId（AppSecret 只在服务端，由服务端换取 access_token）*/
    public static String appId="YOUR_WECHAT_APP_ID";
}
