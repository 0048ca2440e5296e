/*
 * Sends requests through one shared OkHttp client and always delivers results on the main thread.
 * post, postLogin and the ResponseCallback get go through builder and enqueue, and
 * ResponseCallback parses their bodies as the server envelope. The StringResponseHandler get skips
 * the token and hands over the raw body. builder rewrites URLs and adds the token and uuid
 * headers, so every request depends on ConfigManager and AppConfig having been filled.
 */
package com.tordabex.core.net;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.tordabex.base.bean.HttpResponse;
import com.tordabex.bean.TokenBean;
import com.tordabex.common.AppConfig;
import com.tordabex.core.ConfigManager;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * JSON over HTTP with full URLs. The saved login token and the device id (AppConfig.UUID) go with
 * every request; results arrive on the main thread. When the system property tk.backend is set
 * (e.g. http://127.0.0.1:18090), each URL's scheme, host and port are replaced by it, so runs on
 * this machine reach the backend stand-in.
 */
public class HttpClient {
    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
    /**
     * One client serves all calls so that connections and threads are pooled. After 15 s to
     * connect or 30 s to read, the call fails into onFailure.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();
    private static final Handler main = new Handler(Looper.getMainLooper());

    public static void post(String url, String json, ResponseCallback callback) {
        enqueue(request(url, json), callback);
    }

    /** The SMS login answers with the user's token, which replaces the anonymous one. */
    public static void postLogin(String url, String json, ResponseCallback callback) {
        post(url, json, new ResponseCallback(new ResponseCallback.ResponseListener() {
            @Override
            public void onSuccess(HttpResponse response) {
                // An empty data leaves the stored token unchanged. The new token is saved before
                // the caller's onSuccess runs, so requests made from there already carry it.
                TokenBean token = TextUtils.isEmpty(response.getData()) ? null
                        : JSON.parseObject(response.getData(), TokenBean.class);
                if (token != null && !TextUtils.isEmpty(token.getAccessToken())) {
                    ConfigManager.saveToken(token);
                }
                callback.listener.onSuccess(response);
            }

            @Override
            public void onError(int code, String msg) {
                callback.listener.onError(code, msg);
            }
        }));
    }

    public static void get(String url, String json, ResponseCallback callback) {
        // Sends a GET with the token header, and the result goes through the same envelope parsing
        // as post.
        enqueue(builder(url, true).get().build(), callback);
    }

    public static void get(String url, StringResponseHandler handler) {
        client.newCall(builder(url, false).get().build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> handler.callback.onError(ResponseCallback.NETWORK_ERROR, e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() does blocking I/O and can be read only once, so the body is read here
                // on OkHttp's thread and only the finished text is posted.
                String body = response.body() == null ? "" : response.body().string();
                int code = response.code();
                main.post(() -> {
                    // Any 2xx status counts as success; otherwise onError gets the HTTP status and
                    // the raw body as its message.
                    if (response.isSuccessful()) {
                        handler.callback.onSuccess(body);
                    } else {
                        handler.callback.onError(code, body);
                    }
                });
            }
        });
    }

    private static Request request(String url, String json) {
        // A null json sends an empty JSON-typed body.
        return builder(url, true).post(RequestBody.create(JSON_TYPE, json == null ? "" : json)).build();
    }

    private static Request.Builder builder(String url, boolean withToken) {
        Request.Builder builder = new Request.Builder();
        HttpUrl target = HttpUrl.parse(url);
        String backend = System.getProperty("tk.backend");
        if (target != null && !TextUtils.isEmpty(backend)) {
            builder.header("X-Original-Host", target.host());
            String query = target.encodedQuery();
            url = backend + target.encodedPath() + (query == null ? "" : "?" + query);
        }
        String token = ConfigManager.getToken();
        if (withToken && !TextUtils.isEmpty(token)) {
            builder.header("token", token);
        }
        String device = AppConfig.getInstance().UUID;
        // Until initOperation has set UUID, the header is left out.
        if (!TextUtils.isEmpty(device)) {
            builder.header("uuid", device);
        }
        return builder.url(url);
    }

    private static void enqueue(Request request, ResponseCallback callback) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> callback.onFailure(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The HTTP status is not checked here: every body, even one sent with an error
                // status, goes to onBody, which decides by the envelope's code.
                String body = response.body() == null ? "" : response.body().string();
                main.post(() -> callback.onBody(body));
            }
        });
    }
}
