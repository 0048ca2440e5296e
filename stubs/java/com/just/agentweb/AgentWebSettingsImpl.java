/* Stand-in for AgentWeb 4.1.x (not served by this registry): the settings used when the app gives none. */
package com.just.agentweb;

import android.webkit.DownloadListener;
import android.webkit.WebView;

class AgentWebSettingsImpl extends AbsAgentWebSettings {
    private AgentWeb agentWeb;

    @Override
    protected void bindAgentWebSupport(AgentWeb agentWeb) {
        this.agentWeb = agentWeb;
    }

    @Override
    public WebListenerManager setDownloader(WebView webView, DownloadListener downloadListener) {
        if (downloadListener == null) {
            downloadListener = new DefaultDownloadImpl(agentWeb.activity(), webView, agentWeb.getPermissionInterceptor());
        }
        return super.setDownloader(webView, downloadListener);
    }
}
