/* Stand-in for AgentWeb 4.1.x (not served by this registry): a link in the client chain; the base methods pass each event to the next client, ending in AgentWeb's default handling. */
package com.just.agentweb;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

public class WebViewClient extends android.webkit.WebViewClient {
    android.webkit.WebViewClient next;

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        if (onlyStringFormOverridden("shouldOverrideUrlLoading", WebResourceRequest.class)) {
            return shouldOverrideUrlLoading(view, request.getUrl().toString());
        }
        return next != null && next.shouldOverrideUrlLoading(view, request);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return next != null && next.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        if (onlyStringFormOverridden("shouldInterceptRequest", WebResourceRequest.class)) {
            return shouldInterceptRequest(view, request.getUrl().toString());
        }
        return next == null ? null : next.shouldInterceptRequest(view, request);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return next == null ? null : next.shouldInterceptRequest(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (next != null) {
            next.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (next != null) {
            next.onPageFinished(view, url);
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (next != null) {
            next.onReceivedError(view, request, error);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (next != null) {
            next.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        if (next != null) {
            next.onReceivedSslError(view, handler, error);
        } else {
            super.onReceivedSslError(view, handler, error);
        }
    }

    /** A subclass that overrides only the old String form still gets the event, as with android's client. */
    private boolean onlyStringFormOverridden(String name, Class<?> modern) {
        try {
            Class<?> type = getClass();
            return type.getMethod(name, WebView.class, String.class).getDeclaringClass() != WebViewClient.class
                    && type.getMethod(name, WebView.class, modern).getDeclaringClass() == WebViewClient.class;
        } catch (NoSuchMethodException e) {
            return false;
        }
    }
}
