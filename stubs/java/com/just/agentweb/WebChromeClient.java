/* Stand-in for AgentWeb 4.1.x (not served by this registry): chrome client that drives the top progress bar. */
package com.just.agentweb;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebView;

public class WebChromeClient extends android.webkit.WebChromeClient {
    /** File chooser hook of old WebViews (before API 21). */
    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (view.getParent() instanceof WebParentLayout) {
            ((WebParentLayout) view.getParent()).setProgress(newProgress);
        }
    }
}
