/*
 * Works in a fixed order: init creates the Session, the client from getMiddlewareWebClient is
 * given to AgentWeb when it is built, attach starts the load, getSonicSession hands the session to
 * SonicJsBridge, and release drops it. The anonymous client reads the helper's session field at
 * each callback, so callbacks before init or after release record nothing.
 */
package com.tordabex.home.Utils.web;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebView;

import com.just.agentweb.AgentWeb;
import com.just.agentweb.MiddlewareWebClientBase;

/**
 * Loads one page into an AgentWeb that was built without a URL, and records when the page starts
 * and finishes loading in a Session that SonicJsBridge hands to the page's scripts.
 */
public class WebHelper {
    private final String url;
    private Session session;

    public WebHelper(String url, Context context) {
        this.url = url;
    }

    public void init() {
        // Each call replaces the session with one that has a new creation time and page times of
        // 0.
        session = new Session(url);
    }

    /** Records the page timing into the current session and passes every call on. */
    public MiddlewareWebClientBase getMiddlewareWebClient() {
        return new MiddlewareWebClientBase() {
            @Override
            public void onPageStarted(WebView view, String pageUrl, Bitmap favicon) {
                // The zero check keeps only the first start, so redirects and later navigations do
                // not overwrite it.
                if (session != null && session.pageStartTime == 0) {
                    session.pageStartTime = System.currentTimeMillis();
                }
                // Passing the call on lets the rest of the middleware chain and AgentWeb's own
                // handling run.
                super.onPageStarted(view, pageUrl, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String pageUrl) {
                if (session != null && session.pageFinishTime == 0) {
                    session.pageFinishTime = System.currentTimeMillis();
                }
                super.onPageFinished(view, pageUrl);
            }
        };
    }

    public Session getSonicSession() {
        return session;
    }

    public void attach(AgentWeb agentWeb) {
        agentWeb.getWebCreator().getWebView().loadUrl(url);
    }

    public void release() {
        session = null;
    }

    /** Load timing of the first page, in ms since the epoch; 0 until it happened. */
    public static class Session {
        final String url;
        final long createTime = System.currentTimeMillis();
        long pageStartTime;
        long pageFinishTime;

        Session(String url) {
            this.url = url;
        }
    }
}
