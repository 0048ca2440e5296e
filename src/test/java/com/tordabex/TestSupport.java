package com.tordabex;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import android.content.Intent;
import android.os.Bundle;

import backend.BackendServer;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tordabex.bean.TokenBean;
import com.tordabex.bean.UserBean;
import com.tordabex.core.ConfigManager;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

/** Shared by the tests: the backend stand-in on the port the surefire setting tk.backend names. */
public final class TestSupport {
    public static BackendServer backend() {
        return BackendServer.start(Integer.parseInt(System.getProperty("tk.backend").replaceAll(".*:", "")));
    }

    /** Runs the main looper until the condition holds (network results arrive there). */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** A new anonymous user signed in as the splash does; the app's cached user is reset to a non-member. */
    public static String newSession() {
        ConfigManager.saveToken(null);
        JSONObject session = call("/app/user/login", "{\"type\":4}");
        ConfigManager.saveToken(session.toJavaObject(TokenBean.class));
        ConfigManager.setUserInfo(new UserBean());
        return session.getString("id");
    }

    /** A blocking call to the backend stand-in with the current token; returns data, fails on an error code. */
    public static JSONObject call(String path, String body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("tk.backend") + path).openConnection();
            c.setDoOutput(true);
            if (ConfigManager.getToken() != null) c.setRequestProperty("token", ConfigManager.getToken());
            try (OutputStream o = c.getOutputStream()) {
                o.write(body.getBytes(StandardCharsets.UTF_8));
            }
            JSONObject out = JSON.parseObject(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next());
            if (out.getIntValue("code") != 200) fail(path + ": " + out);
            return out.getJSONObject("data");
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** The intent WeChat starts a callback activity with to hand back a response. */
    public static Intent fromWeChat(Class<?> target, BaseResp resp) {
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        int version = 0x26000000;
        return new Intent(org.robolectric.RuntimeEnvironment.getApplication(), target).putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_sdkVersion", version)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(null, version, "com.tencent.mm"));
    }
}
