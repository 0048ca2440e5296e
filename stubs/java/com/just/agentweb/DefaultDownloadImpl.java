/* Stand-in for AgentWeb 4.1.x (not served by this registry): turns WebView downloads into Downloader requests. */
package com.just.agentweb;

import android.Manifest;
import android.app.Activity;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.WebView;

import com.download.library.DownloadImpl;
import com.download.library.DownloadListenerAdapter;
import com.download.library.ResourceRequest;

public class DefaultDownloadImpl implements DownloadListener {
    private final Activity activity;
    private final PermissionInterceptor permissionInterceptor;

    protected DefaultDownloadImpl(Activity activity, WebView webView, PermissionInterceptor permissionInterceptor) {
        this.activity = activity;
        this.permissionInterceptor = permissionInterceptor;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                long contentLength) {
        // Only the interceptor is consulted. This stub never asks for the storage permission
        // itself, whereas AgentWeb's DefaultDownloadImpl requests missing storage permissions
        // before it starts a download.
        if (permissionInterceptor != null && permissionInterceptor.intercept(url,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, "download")) {
            return;
        }
        ResourceRequest request = createResourceRequest(url);
        request.addHeader("User-Agent", userAgent);
        String cookie = CookieManager.getInstance().getCookie(url);
        if (cookie != null) {
            request.addHeader("Cookie", cookie);
        }
        taskEnqueue(request);
    }

    protected ResourceRequest createResourceRequest(String url) {
        return DownloadImpl.getInstance().with(activity.getApplicationContext()).url(url).setEnableIndicator(true);
    }

    protected void taskEnqueue(ResourceRequest resourceRequest) {
        resourceRequest.enqueue(new DownloadListenerAdapter());
    }
}
