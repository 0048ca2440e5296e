/* Stand-in for AgentWeb 4.1.x (not served by this registry): gives access to the WebView. */
package com.just.agentweb;

import android.webkit.WebView;

public interface WebCreator {
    WebView getWebView();
}
