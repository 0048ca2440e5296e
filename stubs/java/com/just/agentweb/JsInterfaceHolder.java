/* Stand-in for AgentWeb 4.1.x (not served by this registry): adds JavascriptInterface objects. */
package com.just.agentweb;

public interface JsInterfaceHolder {
    JsInterfaceHolder addJavaObject(String name, Object object);
}
