/*
 * Starts the process in two stages. onCreate sets the static app reference and the key-value
 * stores needed before the agreement. initOperation fills the shared AppConfig with package and
 * device identity, registers with WeChat, starts the OAID lookup and loads the config. Helpers
 * such as NetworkUtils, SpHelper and ConfigManager reach the Context through getApp, so they need
 * onCreate to have run first.
 */
package com.tordabex;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mmkv.MMKV;
import com.tordabex.common.AppConfig;
import com.tordabex.core.ConfigManager;
import com.tordabex.home.HotStartAdCallbacks;
import com.tordabex.home.Utils.OaidHelper;
import com.tordabex.home.wechat.WeChatConfig;

import java.util.UUID;

import jonathanfinerty.once.Once;

public class AssistantApp extends Application {
    /**
     * Set once in onCreate and null before that, which is why AppInfoUtils falls back to
     * AndroidUtilCode.
     */
    private static AssistantApp app;

    public static AssistantApp getApp() {
        return app;
    }

    /**
     * Only what the splash needs before the agreement: the key-value stores. Everything that reads
     * the device or talks to an SDK waits for initOperation.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        MMKV.initialize(this);
        Utils.init(this);
        Once.initialise(this);
        registerActivityLifecycleCallbacks(new HotStartAdCallbacks());
    }

    /**
     * Runs after the privacy agreement: device and package identity, the SDKs, the OAID and the
     * server config.
     */
    public static void initOperation() {
        AppConfig config = AppConfig.getInstance();
        PackageManager pm = app.getPackageManager();
        config.AppPackageName = app.getPackageName();
        // Version and channel come from the package's own manifest. NameNotFoundException leaves
        // the version empty and the channel unset, so the channel falls back to official below.
        try {
            config.AppVersionName = pm.getPackageInfo(app.getPackageName(), 0).versionName;
            Bundle meta = pm.getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA).metaData;
            config.ChannelName = meta == null ? null : meta.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            config.AppVersionName = "";
        }
        if (TextUtils.isEmpty(config.ChannelName)) {
            config.ChannelName = "official";
        }
        // Created once and saved under save_uuid, so every later start reports the same id. From
        // here on HttpClient sends it as the uuid header.
        String uuid = SPUtils.getInstance().getString("save_uuid");
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            SPUtils.getInstance().put("save_uuid", uuid);
        }
        config.UUID = uuid;
        config.OAID = SPUtils.getInstance().getString("save_oaid");
        config.AndroidId = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
        config.SDKVersion = String.valueOf(Build.VERSION.SDK_INT);
        config.SDKIncremental = Build.VERSION.INCREMENTAL;
        config.SystemModel = Build.MODEL;
        try {
            // getDefaultUserAgent can throw when no WebView is usable, and the JVM's http.agent
            // property is used instead.
            config.UserAgent = WebSettings.getDefaultUserAgent(app);
        } catch (RuntimeException e) {
            config.UserAgent = System.getProperty("http.agent");
        }
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        config.APNType = tm == null ? "" : tm.getNetworkOperatorName();
        config.RoMiui = systemProperty("ro.miui.ui.version.name");

        WXAPIFactory.createWXAPI(app, WeChatConfig.appId, true).registerApp(WeChatConfig.appId);
        OaidHelper.fetchOaid();
        // The first getConfig call parses and caches the config, so later readers get it without
        // touching the assets again.
        ConfigManager.getConfig();
    }

    /**
     * Calls android.os.SystemProperties.get(String) by reflection because that class is not public
     * API. Any ReflectiveOperationException, such as a missing class or method, yields "".
     */
    private static String systemProperty(String key) {
        try {
            return (String) Class.forName("android.os.SystemProperties").getMethod("get", String.class).invoke(null, key);
        } catch (ReflectiveOperationException e) {
            return "";
        }
    }
}
