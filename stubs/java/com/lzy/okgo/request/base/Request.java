/* Stand-in for OkGo 3.0.x (not served by this registry): an HTTP request run asynchronously on OkHttp. With the system property tk.backend set, scheme, host and port are replaced by it and the original host goes in X-Original-Host. */
package com.lzy.okgo.request.base;

import android.text.TextUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Response;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.HttpUrl;

public abstract class Request<T, R extends Request> {
    protected final String url;
    private final Headers.Builder headers = new Headers.Builder();
    private Object tag;
    /**
     * The default of 0 means no resend, while OkGo defaults to its global retry count of 3.
     */
    private int retryCount;

    protected Request(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    /** How often a request that failed at the network level is sent again. */
    @SuppressWarnings("unchecked")
    public R retryCount(int retryCount) {
        this.retryCount = retryCount;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R headers(String key, String value) {
        headers.set(key, value);
        return (R) this;
    }

    /** Sets the method and body on the builder. */
    protected abstract void generateRequest(okhttp3.Request.Builder builder);

    /**
     * onStart, downloadProgress, onSuccess or onError, then onFinish, all on the main thread. A
     * non-2xx answer is an error.
     */
    public void execute(Callback<T> callback) {
        OkGo.getInstance().getDelivery().post(() -> {
            callback.onStart(this);
            okhttp3.Request request;
            try {
                request = build();
            } catch (RuntimeException e) {
                fail(callback, e);
                return;
            }
            send(request, callback, 0);
        });
    }

    private void send(okhttp3.Request request, Callback<T> callback, int attempt) {
        OkGo.getInstance().getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (attempt < retryCount) {
                    send(request, callback, attempt + 1);
                } else {
                    fail(callback, e);
                }
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                try (okhttp3.Response raw = response) {
                    // Any non-2xx code fails here, while OkGo fails only 404 and 5xx and converts
                    // the other bodies.
                    if (!raw.isSuccessful()) {
                        throw new IOException("HTTP " + raw.code() + " " + raw.message());
                    }
                    T body = callback.convertResponse(raw);
                    OkGo.getInstance().getDelivery().post(() -> {
                        callback.onSuccess(Response.success(body));
                        callback.onFinish();
                    });
                } catch (Throwable e) {
                    fail(callback, e);
                }
            }
        });
    }

    private void fail(Callback<T> callback, Throwable e) {
        OkGo.getInstance().getDelivery().post(() -> {
            callback.onError(Response.error(e));
            callback.onFinish();
        });
    }

    private okhttp3.Request build() {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().headers(headers.build()).tag(tag);
        String target = url;
        HttpUrl parsed = HttpUrl.parse(url);
        String backend = System.getProperty("tk.backend");
        if (parsed != null && !TextUtils.isEmpty(backend)) {
            builder.header("X-Original-Host", parsed.host());
            String query = parsed.encodedQuery();
            // The path and query are appended to the backend string as given, so a trailing slash
            // in the backend doubles the slash, and any fragment is dropped.
            target = backend + parsed.encodedPath() + (query == null ? "" : "?" + query);
        }
        generateRequest(builder.url(target));
        return builder.build();
    }
}
