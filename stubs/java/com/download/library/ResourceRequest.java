/* Stand-in for Downloader 4.1.x (not served by this registry): one HTTP download over OkHttp, callbacks on the main thread. */
package com.download.library;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class ResourceRequest extends Extra {
    private static final String CHANNEL = "downloads";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private boolean started;

    ResourceRequest(Context context) {
        super(context);
    }

    public ResourceRequest url(String url) {
        this.url = url;
        return this;
    }

    /** Progress is reported for every chunk instead of about once a second. */
    public ResourceRequest quickProgress() {
        quickProgress = true;
        return this;
    }

    public ResourceRequest addHeader(String name, String value) {
        if (!TextUtils.isEmpty(name)) {
            headers.put(name, value == null ? "" : value);
        }
        return this;
    }

    /** Shows the download in a notification. */
    public ResourceRequest setEnableIndicator(boolean enable) {
        enableIndicator = enable;
        return this;
    }

    /** Opens the finished file with a viewer app. */
    public ResourceRequest autoOpenIgnoreMD5() {
        autoOpen = true;
        return this;
    }

    public ResourceRequest setRetry(int retry) {
        this.retry = Math.max(0, retry);
        return this;
    }

    /** The longest time a read may block before the attempt fails. */
    public ResourceRequest setBlockMaxTime(long millis) {
        blockMaxTime = millis;
        return this;
    }

    public void enqueue(DownloadListenerAdapter listener) {
        new Thread(() -> run(listener), "Downloader").start();
    }

    private void run(DownloadListenerAdapter listener) {
        OkHttpClient client = new OkHttpClient.Builder()
                .readTimeout(blockMaxTime, TimeUnit.MILLISECONDS).build();
        long begin = SystemClock.elapsedRealtime();
        File file = null;
        Throwable error = null;
        for (int attempt = 0; attempt <= retry; attempt++) {
            try {
                file = fetch(client, listener, begin);
                error = null;
                break;
            } catch (Throwable e) {
                error = e;
            }
        }
        Uri uri = file == null ? null : Uri.fromFile(file);
        Throwable result = error;
        MAIN.post(() -> {
            notify(result == null ? "下载完成" : "下载失败", -1, -1);
            boolean handled = listener.onResult(result, uri, url, this);
            if (!handled && result == null && autoOpen) {
                open(uri);
            }
        });
    }

    private File fetch(OkHttpClient client, DownloadListenerAdapter listener, long begin) throws IOException {
        Request.Builder builder = new Request.Builder().url(url);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        try (Response response = client.newCall(builder.build()).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            String disposition = response.header("Content-Disposition");
            String mime = body.contentType() == null ? null : body.contentType().toString();
            long length = body.contentLength();
            if (!started) {
                started = true;
                String agent = headers.get("User-Agent");
                MAIN.post(() -> listener.onStart(url, agent, disposition, mime, length, this));
            }
            File file = new File(directory(), URLUtil.guessFileName(url, disposition, mime));
            long done = 0;
            long lastReport = 0;
            byte[] buffer = new byte[8192];
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    long now = SystemClock.elapsedRealtime();
                    if (quickProgress || now - lastReport >= 1000) {
                        lastReport = now;
                        long downloaded = done;
                        MAIN.post(() -> {
                            notify(file.getName(), downloaded, length);
                            listener.onProgress(url, downloaded, length, now - begin);
                        });
                    }
                }
            }
            return file;
        }
    }

    private File directory() throws IOException {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = new File(context.getFilesDir(), "download");
        }
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        return dir;
    }

    private void notify(String text, long done, long length) {
        if (!enableIndicator) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "下载", NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(context, CHANNEL);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setContentTitle(text).setContentText(url).setOnlyAlertOnce(true)
                .setSmallIcon(done < 0 ? android.R.drawable.stat_sys_download_done : android.R.drawable.stat_sys_download);
        if (done >= 0) {
            builder.setProgress(100, length > 0 ? (int) (done * 100 / length) : 0, length <= 0);
        }
        manager.notify(url.hashCode(), builder.build());
    }

    private void open(Uri uri) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, type == null ? "*/*" : type)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
            // No viewer, or file:// URIs refused (API 24+ without a FileProvider): the file stays in place.
        }
    }
}
