/* Stand-in for AgentWeb 4.1.x (not served by this registry): returning true blocks the action. */
package com.just.agentweb;

public interface PermissionInterceptor {
    boolean intercept(String url, String[] permissions, String action);
}
