package com.tordabex;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import backend.BackendServer;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tordabex.base.bean.HttpResponse;
import com.tordabex.bean.TokenBean;
import com.tordabex.bean.UserBean;
import com.tordabex.core.ConfigManager;
import com.tordabex.core.net.HttpClient;
import com.tordabex.core.net.ResponseCallback;

import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;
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

    /** Posts through the app's HttpClient and returns the answer's data, or "code:msg" on an error. */
    public static Object call(String url, String body) {
        AtomicReference<Object> out = new AtomicReference<>();
        HttpClient.post(url, body, new ResponseCallback(new ResponseCallback.ResponseListener() {
            @Override
            public void onSuccess(HttpResponse response) {
                out.set(JSON.parse(String.valueOf(response.getData())));
            }

            @Override
            public void onError(int code, String msg) {
                out.set(code + ":" + msg);
            }
        }));
        await(() -> out.get() != null);
        return out.get();
    }

    /** A fresh anonymous user, as the splash logs in: its token saved, the stored user reset; returns its id. */
    public static String login() {
        backend();
        ConfigManager.saveToken(null);
        ConfigManager.setUser(new UserBean());
        JSONObject session = (JSONObject) call("https://api.example/app/user/login", "{\"type\":4}");
        ConfigManager.saveToken(session.toJavaObject(TokenBean.class));
        return session.getString("id");
    }

    /** What the backend stand-in has stored (feedback, reports, events, links, comments). */
    public static JSONObject state() {
        return (JSONObject) call("https://api.example/__test/state", "");
    }

    /** The showing dialog that holds the view id, or null. */
    public static Dialog dialogWith(int viewId) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(viewId) != null) return d;
        }
        return null;
    }
}
