/*
 * Shows a web page whose address comes from the app config, in an AgentWeb view added to a frame
 * in this screen's layout. onCreate loads the config before initWeb, because getUrl reads it when
 * loading starts. The custom client keeps every navigation inside this view and cancels loading on
 * any SSL error.
 */
package com.tordabex.home;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.tordabex.core.ConfigManager;
import com.tordabex.bean.ConfigBean;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.WebViewClient;
import com.wl.tkmanager.R;

public class HomeSeaSchoolActivity extends AppCompatActivity {

    private FrameLayout contentFrame;
    private AgentWeb agentWeb;

    private ConfigBean config;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_sea_school);
        config = ConfigManager.getConfig();
        initWeb();
    }

    private void initWeb() {
        contentFrame = findViewById(R.id.content_framt);
        agentWeb = AgentWeb.with(this)
                .setAgentWebParent(contentFrame, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                .setWebViewClient(webClient)
                .createAgentWeb()
                .ready()
                .go(getUrl());
        // A wide viewport with overview mode lets pages that declare a wide layout fit the screen
        // width.
        agentWeb.getAgentWebSettings().getWebSettings().setUseWideViewPort(true);
        agentWeb.getAgentWebSettings().getWebSettings().setLoadWithOverviewMode(true);
    }

    public String getUrl() {
        return config.getSeaSchoolUrl();
    }


    /**
     * The field initializer runs before onCreate, so the client already exists when initWeb passes
     * it to AgentWeb.
     */
    WebViewClient webClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // Links and redirects open in this page's own view.
            webView.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
            super.onPageStarted(webView, url, bitmap);
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
            // cancel aborts the request on any certificate problem; the user is not asked whether
            // to continue.
            handler.cancel();
        }

        @Override
        public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
            super.onReceivedError(webView, webResourceRequest, webResourceError);
        }
    };
}
