/* Stand-in for the virtual-app engine (never rebuilt): downloads a file with the served okhttp3
 * into filesDir/trans/ and reports the saved path (or the error) on the main thread. With the
 * system property tk.backend set, the request goes there (same path). */
package com.app.lib.trans;

import android.os.Handler;
import android.os.Looper;

import com.app.lib.core.manager.AppManager;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.BufferedSink;
import okio.Okio;

public final class DownloadManager {
    /** A name that is not an absolute URL (e.g. a language code) is resolved against this. */
    public static volatile String baseUrl = "https://cdn.example/trans/";

    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void download(String name, DownloadCallback callback) {
        HttpUrl url = name == null ? null : HttpUrl.parse(name);
        if (url == null && name != null) {
            HttpUrl base = HttpUrl.parse(baseUrl);
            url = base == null ? null : base.resolve(name);
        }
        if (url == null) {
            MAIN.post(() -> callback.onFailure(new IllegalArgumentException("bad download address: " + name)));
            return;
        }
        String backend = System.getProperty("tk.backend");
        HttpUrl target = backend == null || backend.isEmpty() ? url : HttpUrl.parse(backend + url.encodedPath());
        List<String> segments = url.pathSegments();
        String fileName = segments.get(segments.size() - 1);
        File dir = new File(AppManager.getInstance().getContext().getFilesDir(), "trans");
        File dest = new File(dir, fileName.isEmpty() ? "download" : fileName);
        CLIENT.newCall(new Request.Builder().url(target).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                MAIN.post(() -> callback.onFailure(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response r = response) {
                    ResponseBody body = r.body();
                    if (!r.isSuccessful() || body == null) {
                        throw new IOException("HTTP " + r.code() + " for " + r.request().url());
                    }
                    if (!dir.isDirectory() && !dir.mkdirs()) {
                        throw new IOException("cannot create " + dir);
                    }
                    try (BufferedSink sink = Okio.buffer(Okio.sink(dest))) {
                        sink.writeAll(body.source());
                    }
                    MAIN.post(() -> callback.onSuccess(dest.getAbsolutePath()));
                } catch (IOException e) {
                    dest.delete();
                    MAIN.post(() -> callback.onFailure(e));
                }
            }
        });
    }
}
