/* Stand-in for AgentWeb 4.1.x (not served by this registry): a built AgentWeb before its first page. */
package com.just.agentweb;

public class PreAgentWeb {
    private final AgentWeb agentWeb;
    private boolean ready;

    PreAgentWeb(AgentWeb agentWeb) {
        this.agentWeb = agentWeb;
    }

    /** Applies the settings and installs the clients. */
    public PreAgentWeb ready() {
        if (!ready) {
            ready = true;
            agentWeb.ready();
        }
        return this;
    }

    /** Loads the URL (nothing for an empty one). */
    public AgentWeb go(String url) {
        ready();
        return agentWeb.go(url);
    }
}
