package com.tordabex;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import backend.BackendServer;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tordabex.base.bean.HttpResponse;
import com.tordabex.bean.TokenBean;
import com.tordabex.core.ConfigManager;
import com.tordabex.core.net.HttpClient;
import com.tordabex.core.net.ResponseCallback;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import okhttp3.Request;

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

    /** Anonymous login at the stand-in, token kept as the splash keeps it; returns the user id. */
    public static String login() {
        AtomicReference<String> data = new AtomicReference<>();
        HttpClient.post("https://api.example/app/user/login", "{\"type\":4}", new ResponseCallback(new ResponseCallback.ResponseListener() {
            @Override
            public void onSuccess(HttpResponse response) {
                data.set(response.getData());
            }

            @Override
            public void onError(int code, String msg) {
                fail(msg);
            }
        }));
        await(() -> data.get() != null);
        ConfigManager.saveToken(JSON.parseObject(data.get(), TokenBean.class));
        return JSON.parseObject(data.get()).getString("id");
    }

    /** What the backend stand-in has stored (/__test/state: events, feedback, reports, links, comments). */
    public static JSONObject backendState() {
        Request request = new Request.Builder().url(System.getProperty("tk.backend") + "/__test/state").build();
        try (okhttp3.Response response = new OkHttpClient().newCall(request).execute()) {
            return JSON.parseObject(response.body().string()).getJSONObject("data");
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
