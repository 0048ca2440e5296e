/* Stand-in for AgentWeb 4.1.x (not served by this registry): forwards the host's life cycle to the WebView. */
package com.just.agentweb;

public interface WebLifeCycle {
    void onResume();

    void onPause();

    void onDestroy();
}
