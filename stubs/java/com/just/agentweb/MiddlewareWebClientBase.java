/* Stand-in for AgentWeb 4.1.x (not served by this registry): a WebViewClient placed in front of the app's client; super calls pass the event on. */
package com.just.agentweb;

public class MiddlewareWebClientBase extends WebViewClient {
}
